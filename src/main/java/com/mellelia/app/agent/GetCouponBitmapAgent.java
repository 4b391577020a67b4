/*
 * Downloads a coupon's picture and decodes it to a Bitmap. setParams must supply the coupon first;
 * doExecute reads its id, asks BusinessCircleService for the picture stream and passes it to
 * FileUtil.readImageFromStream.
 */
package com.mellelia.app.agent;

import android.graphics.Bitmap;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.Coupon;
import com.mellelia.app.rpc.BusinessCircleService;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.FileUtil;

/**
 * 获取优惠信息界面中的优惠券图片
 * 
 */
public class GetCouponBitmapAgent extends AbstractAgent<Bitmap>
{

	Coupon coupon = null;

	public GetCouponBitmapAgent()
	{

	}

	/**
	 * 设置请求优惠券图片所需的参数
	 * 
	 * @param coupon
	 *        要获取图片的优惠券
	 */
	public void setParams(Coupon coupon)
	{
		this.coupon = coupon;
	}

	/**
	 * 获取当前获取优惠券图片的优惠券
	 * 
	 * @return 返回coupon
	 */
	public Coupon getCoupon()
	{
		return coupon;
	}

	@Override
	protected Bitmap doExecute() throws HttpRPCException
	{
		Bitmap bitmap = null;
		BusinessCircleService serv = HttpRPC.getService(
				BusinessCircleService.class, AppUtil.getServerAddr());
		// 查询服务器上优惠券图片
		try
		{
			// A null coupon throws NullPointerException here; an RPC failure is caught below, so
			// callers get null instead of an exception.
			bitmap = FileUtil.readImageFromStream(serv.getCouponPicture(coupon.getId()));
		} catch (HttpRPCException e)
		{
			e.printStackTrace();
		}
		return bitmap;
	}

}
