/*
 * Asks the notice service how many notices of a type come relative to a publish time, and returns
 * that count.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.enums.NoticeType;
import com.mellelia.app.rpc.NoticeService;
import com.mellelia.app.util.AppUtil;

import java.util.Date;

public class GetAfterNoticeCountAgent extends AbstractAgent<Integer> {

	private NoticeType type;
	private Date publishTime;
	
	public void setParams(NoticeType type,Date publishTime) {
		this.type = type;
		this.publishTime = publishTime;
	}

	@Override
	protected Integer doExecute() throws HttpRPCException {
		NoticeService serv = HttpRPC.getService(NoticeService.class,
				AppUtil.getServerAddr());
		// Both values come from setParams and are passed as given.
		return serv.preNoticesCountByModifyTime(type, publishTime);
	}

}
