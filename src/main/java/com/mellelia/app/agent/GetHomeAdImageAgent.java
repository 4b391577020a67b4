/*
 * Fetches one home-page ad image as a raw stream and tags it with its id and display order, so
 * callers can match each stream to its ad and slot.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.common.ImageStream;
import com.mellelia.app.rpc.UserPrizeService;
import com.mellelia.app.util.AppUtil;

import java.io.InputStream;

/**
 * 获得广告图片的代理
 * 
 */
public class GetHomeAdImageAgent extends AbstractAgent<ImageStream> {
	private String adImageId;
	private int order;

	/**
	 * 设置用于查询的参数
	 * 
	 * @param adImageId
	 *            广告图片的id
	 */
	public void setParams(String adImageId, int order) {
		this.adImageId = adImageId;
		this.order = order;
	}

	@Override
	protected ImageStream doExecute() throws HttpRPCException {
		UserPrizeService serv = HttpRPC.getService(UserPrizeService.class,
				AppUtil.getServerAddr());
		InputStream in = serv.getAdImageById(adImageId);
		// The stream is not read or closed here; whoever consumes the ImageStream owns it.
		return new ImageStream(adImageId, in, order);
	}

}
