/*
 * Passes a list of ids to the local database helper's praise search and returns the strings it
 * finds, with no server call.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.util.AppUtil;

import java.util.List;

/**
 * 查询本地已点赞的记录
 */
public class ZanAgent extends AbstractAgent<List<String>>{
	private List<String> ids;
	public void setParams(List<String> ids){
		this.ids = ids;
	}
	@Override
	protected List<String> doExecute() throws HttpRPCException {
		return AppUtil.getDBHelper().searchPraise(ids);
	}

}
