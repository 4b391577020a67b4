/*
 * Fetches the number of lost-and-found entries matching a keyword, a publish time and an isAfter
 * flag.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.rpc.NoticeService;
import com.mellelia.app.util.AppUtil;

import java.util.Date;

/**
 * 获取失物招领总条数
 *
 */
public class SearchLostCountAgent extends AbstractAgent<Integer>{
	private String keyWord;
	private Date publishtime = null;
	/**
	 * If setParams is never called, the request goes out with a null publish time, a null keyword
	 * and isAfter true.
	 */
	private boolean isAfter = true;

	public void setParams(Date publishtime,String keyWord,boolean isAfter){
		this.publishtime = publishtime;
		this.keyWord = keyWord;
		this.isAfter = isAfter;
	}
	/**
	 * Lets a caller read back the flag the count was requested with.
	 */
	public boolean isAfter() {
		return isAfter;
	}
	@Override
	protected Integer doExecute() throws HttpRPCException {
		NoticeService serv = HttpRPC.getService(NoticeService.class, AppUtil.getServerAddr());
		return serv.getLostAndFoundCountByKeyWord(publishtime,keyWord,isAfter);
	}
}
