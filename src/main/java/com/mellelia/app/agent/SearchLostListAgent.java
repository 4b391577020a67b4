/*
 * Fetches a list of lost-and-found entries by keyword, publish time, isAfter flag and a count, the
 * same filters the count request takes plus the count.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.LostAndFound;
import com.mellelia.app.rpc.NoticeService;
import com.mellelia.app.util.AppUtil;

import java.util.Date;
import java.util.List;

/**
 * 搜索失物招领信息 异步请求
 */
public class SearchLostListAgent extends AbstractAgent<List<LostAndFound>>{
	private String keyWord;
	private Date publishtime;
	private boolean isAfter;
	//获取数量
	private int count;

	/**
	 * Starts with no publish time and isAfter true; count stays 0 and keyWord null until setParams
	 * sets them.
	 */
	public SearchLostListAgent(){
		publishtime = null;
		isAfter = true;
	}
	public void setParams(Date publishtime,String keyWord,boolean isAfter,int count){
		this.publishtime = publishtime;
		this.keyWord = keyWord;
		this.isAfter = isAfter;
		this.count = count;
	}
	/**
	 * Exposes the flag the list was requested with, so a caller can match the result to it.
	 */
	public boolean isAfter() {
		return isAfter;
	}

	@Override
	protected List<LostAndFound> doExecute() throws HttpRPCException {
		NoticeService serv = HttpRPC.getService(NoticeService.class, AppUtil.getServerAddr());
		return serv.getLostAndFoundList(publishtime,keyWord,isAfter,count);
	}

}
