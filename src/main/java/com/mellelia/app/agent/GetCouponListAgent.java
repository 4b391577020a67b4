/*
 * Fetches one page of coupons for a store. setParams stores the store id, sort order, direction
 * and page size, which doExecute passes unchanged to getCouponList; isAfter lets the caller tell
 * afterwards which direction the result belongs to.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.Coupon;
import com.mellelia.app.rpc.BusinessCircleService;
import com.mellelia.app.util.AppUtil;

import java.util.List;

/**
 * 优惠券信息列表Agent
 * 
 */
public class GetCouponListAgent extends AbstractAgent<List<Coupon>>
{

	private String storeId;
	/**
	 * Maximum number of coupons to request; it is sent as is, with no check for zero or negative
	 * values.
	 */
	private int count;
	private boolean isAfter;
	private int sortOrder;

	public GetCouponListAgent()
	{

	}

	/**
	 * 设置请求优惠券列表所需的参数
	 * 
	 * @param count
	 *        获取优惠券的最大限度
	 */
	public void setParams(String storeId, int sortOrder, boolean isAfter,
			int count)
	{
		this.storeId = storeId;
		this.sortOrder = sortOrder;
		this.isAfter = isAfter;
		this.count = count;
	}

	/**
	 * 是否是刷新
	 * 
	 * @return 若isAfter为true则是刷新
	 */
	public boolean isAfter()
	{
		return isAfter;
	}

	@Override
	protected List<Coupon> doExecute() throws HttpRPCException
	{
		List<Coupon> couponList = null;
		BusinessCircleService serv = HttpRPC.getService(
				BusinessCircleService.class, AppUtil.getServerAddr());
		// 查询服务器上数据
		couponList = serv.getCouponList(storeId, sortOrder, isAfter, count);
		return couponList;
	}

}
