/*
 * Fetches one page of lost-and-found entries around a date: setParams stores the split date,
 * direction and count, doExecute passes them straight to getLostAndFoundList, and isAfter reports
 * the direction used so the caller can tell which way the page runs.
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
 * 获取失物招领列表的代理
 * 
 */
public class GetLostListAgent extends AbstractAgent<List<LostAndFound>>
{
	private Date dateTime = null;
	private int count;
	/**
	 * True by default; without setParams the request goes out with a null date and count 0.
	 */
	private boolean isAfter = true;

	/**
	 * 设置请求列表所需的参数
	 */
	public void setParams(Date dateTime,boolean isAfter, int count)
	{
		this.dateTime = dateTime;
		this.isAfter = isAfter;
		this.count = count;
	}

	/**
	 * 是否是刷新
	 * @return 若isAfter为true则是刷新
	 */
	public boolean isAfter()
	{
		return isAfter;
	}
	@Override
	protected List<LostAndFound> doExecute() throws HttpRPCException
	{
		List<LostAndFound> lostList = null;
		NoticeService serv = HttpRPC.getService(NoticeService.class,
				AppUtil.getServerAddr());
		/** 查询服务器上数据 */
		lostList = serv.getLostAndFoundList(dateTime,isAfter, count);
		return lostList;
	}

}
