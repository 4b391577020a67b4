/*
 * Fetches one page of notices relative to a date without a notice type, using the three-argument
 * getNoticeList. setParams stores date, direction and count; isAfter lets the caller see the
 * direction after the result arrives.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.Notice;
import com.mellelia.app.rpc.NoticeService;
import com.mellelia.app.util.AppUtil;

import java.util.Date;
import java.util.List;

/**
 * 获取通知列表的代理
 * 
 */
public class GetNoticeListNewAgent extends AbstractAgent<List<Notice>> {
	private Date dateTime = null;
	private int count;
	/**
	 * Defaults to false, unlike the tender, lost-and-found and preview list agents, which default
	 * to true.
	 */
	private boolean isAfter = false;

	/**
	 * 设置请求通知列表所需的参数
	 */
	public void setParams(Date dateTime, boolean isAfter, int count) {
		this.dateTime = dateTime;
		this.isAfter = isAfter;
		this.count = count;
	}

	/**
	 * 是否是刷新
	 * 
	 * @return 若isAfter为true则是刷新
	 */
	public boolean isAfter() {
		return isAfter;
	}

	@Override
	protected List<Notice> doExecute() throws HttpRPCException {
		List<Notice> noticeList = null;
		NoticeService serv = HttpRPC.getService(NoticeService.class,
				AppUtil.getServerAddr());
		/* 查询服务器上数据 */
		noticeList = serv.getNoticeList(dateTime, isAfter, count);
		return noticeList;
	}

}
