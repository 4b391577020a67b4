/*
 * Fetches one page of previews relative to a date: setParams stores the split date, direction and
 * count, doExecute forwards them to getPrevueList, and isAfter reports the direction used.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.Prevue;
import com.mellelia.app.rpc.NoticeService;
import com.mellelia.app.util.AppUtil;

import java.util.Date;
import java.util.List;

/**
 * 获取预告列表的代理
 * 
 */
public class GetPrevueListAgent extends AbstractAgent<List<Prevue>>
{
	private Date dateTime = null;
	private int count;
	/**
	 * True by default; without setParams the call sends a null date and count 0.
	 */
	private boolean isAfter = true;

	/**
	 * 设置请求预告信息列表所需的参数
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
	protected List<Prevue> doExecute() throws HttpRPCException
	{
		List<Prevue> prevueList = null;
		NoticeService serv = HttpRPC.getService(NoticeService.class,
				AppUtil.getServerAddr());
		/** 查询服务器上数据 */
		prevueList = serv.getPrevueList(dateTime,isAfter, count);
		return prevueList;
	}

}
