/*
 * Fetches the content of one points rule; setParams picks the rule type and doExecute sends its
 * enum constant name to getPointsRuleContent.
 */
package com.mellelia.app.agent;

import android.util.Log;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.enums.PointsRuleType;
import com.mellelia.app.model.PointsRule;
import com.mellelia.app.rpc.PointsService;
import com.mellelia.app.util.AppUtil;

/**
 * 获取积分使用说明
 * 
 */
public class GetPointsRuleContentAgent extends AbstractAgent<PointsRule> {

	/**
	 * 要获取的积分规则
	 */
	private PointsRuleType ruleId;

	/**
	 * 设置参数
	 * 
	 * @param ruleId
	 *            要获取的积分规则
	 */
	public void setParams(PointsRuleType ruleId) {
		this.ruleId = ruleId;
	}

	@Override
	protected PointsRule doExecute() throws HttpRPCException {
		PointsService service = HttpRPC.getService(PointsService.class,
				AppUtil.getServerAddr());
		// Logs the rule's name and toString at info level; a null ruleId throws
		// NullPointerException here, before any request is made.
		Log.i("$$$$$$$$$$$$$$$$$:" + ruleId.name(), "&&&&&&&&&&&&&&&&&&&&:"
				+ ruleId.toString());
		return service.getPointsRuleContent(ruleId.name());
	}

}
