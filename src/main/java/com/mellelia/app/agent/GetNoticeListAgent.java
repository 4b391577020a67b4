/*
 * Fetches one page of notices of one type relative to a date. setParams stores the date,
 * direction, urgency and count; doExecute turns the urgency flag into a NoticeType and forwards
 * the rest to getNoticeList.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.enums.NoticeType;
import com.mellelia.app.model.Notice;
import com.mellelia.app.rpc.NoticeService;
import com.mellelia.app.util.AppUtil;

import java.util.Date;
import java.util.List;

/**
 * 通知列表Agent
 * 
 */
public class GetNoticeListAgent extends AbstractAgent<List<Notice>>
{
	private int count;
	private boolean isAfter = false;
	private Date dateTime = null;
	private boolean isUgent = false;

	/**
	 * 设置请求通知列表所需的参数
	 * 
	 * @param count
	 *        获取个数的最大限度
	 */
	public void setParams(Date dateTime, boolean isAfter, boolean isUgent,
			int count)
	{
		this.dateTime = dateTime;
		this.isAfter = isAfter;
		this.isUgent = isUgent;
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
	protected List<Notice> doExecute() throws HttpRPCException
	{
		NoticeService serv = HttpRPC.getService(NoticeService.class,
				AppUtil.getServerAddr());
		// isUgent true selects NoticeType.emergency, false NoticeType.normal; date, direction and
		// count are passed the same way in both branches.
		return isUgent ? serv.getNoticeList(NoticeType.emergency, dateTime,
				isAfter, count) : serv.getNoticeList(NoticeType.normal,
				dateTime, isAfter, count);
	}

}
