/*
 * Downloads a preview's picture and decodes it to a Bitmap: setParams supplies the preview,
 * doExecute asks NoticeService for the picture by the preview's id and hands the stream to
 * FileUtil.readImageFromStream.
 */
package com.mellelia.app.agent;

import android.graphics.Bitmap;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.Prevue;
import com.mellelia.app.rpc.NoticeService;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.FileUtil;

/**
 * 获取预告界面中的预告图片
 * 
 */
public class GetPrevueBitmapAgent extends AbstractAgent<Bitmap>
{

	Prevue prevue = null;

	public GetPrevueBitmapAgent()
	{

	}

	/**
	 * 设置请求预告图片所需的参数
	 * 
	 * @param prevue
	 *        要获取图片的预告
	 */
	public void setParams(Prevue prevue)
	{
		this.prevue = prevue;
	}

	/**
	 * 获取当前获取预告图片的预告
	 * 
	 * @return 返回prevue
	 */
	public Prevue getPrevue()
	{
		return prevue;
	}

	@Override
	protected Bitmap doExecute() throws HttpRPCException
	{
		Bitmap bitmap = null;
		NoticeService serv = HttpRPC.getService(NoticeService.class,
				AppUtil.getServerAddr());
		// 查询服务器上预告图片
		try
		{
			// A null preview throws NullPointerException here; an RPC failure is only printed, and
			// null is returned instead of an exception.
			bitmap = FileUtil.readImageFromStream(serv.getPrevuePicture(prevue.getId()));
		} catch (HttpRPCException e)
		{
			e.printStackTrace();
		}
		return bitmap;
	}

}
