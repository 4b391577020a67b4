/*
 * Fetches one page of tender notices relative to a date. setParams stores the split date,
 * direction and page size, and doExecute forwards them to getInvestmentInfoList; isAfter lets the
 * caller see which direction a finished result belongs to.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.InvestmentInfo;
import com.mellelia.app.rpc.NoticeService;
import com.mellelia.app.util.AppUtil;

import java.util.Date;
import java.util.List;

/**
 * 获取招投标列表的代理
 * 
 */
public class GetInvestListAgent extends AbstractAgent<List<InvestmentInfo>>
{
	private Date dateTime = null;
	private int count;
	/**
	 * Defaults to true, so a run without setParams asks for entries after a null date with count
	 * 0.
	 */
	private boolean isAfter = true;

	/**
	 * 设置请求招投标信息列表所需的参数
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
	protected List<InvestmentInfo> doExecute() throws HttpRPCException
	{
		List<InvestmentInfo> InvesrList = null;
		NoticeService serv = HttpRPC.getService(NoticeService.class,
				AppUtil.getServerAddr());
		/** 查询服务器上数据 */
		InvesrList = serv.getInvestmentInfoList(dateTime,isAfter, count);
		return InvesrList;
	}

}
