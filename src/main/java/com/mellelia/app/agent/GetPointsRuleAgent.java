/*
 * Fetches points rules relative to a date; setParams stores the date and direction, doExecute
 * forwards both, and isAfter reports the direction back to the caller.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.PointsRule;
import com.mellelia.app.rpc.PointsService;
import com.mellelia.app.util.AppUtil;

import java.util.Date;
import java.util.List;

/**
 * 获取使用规则
 * 
 */
public class GetPointsRuleAgent extends AbstractAgent<List<PointsRule>> {

	private Date dateTime;
	private boolean isAfter = false;

	public void setParams(Date dateTime, boolean isAfter) {
		this.dateTime = dateTime;
		this.isAfter = isAfter;
	}

	public boolean isAfter() {
		return isAfter;
	}

	@Override
	protected List<PointsRule> doExecute() throws HttpRPCException {
		PointsService service = HttpRPC.getService(PointsService.class,
				AppUtil.getServerAddr());
		// Integer.MAX_VALUE as the count puts no client-side limit on how many rules come back.
		return service.getPointsRulesList(dateTime, isAfter, Integer.MAX_VALUE);
	}

}
