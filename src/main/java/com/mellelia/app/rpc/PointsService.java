/*
 * Declares points-rule reads and user-points logging calls bound to the PointsServiceImpl
 * identifier. Both logging calls return a boolean. Each has a deprecated overload that lacks the
 * last argument: phoneIMEI for addUserPointsLog and password for addEveryDayUserPointsLog. The
 * rule list pages by a Date, a boolean direction and an int limit.
 */
package com.mellelia.app.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;
import com.mellelia.app.model.PointsRule;
import com.mellelia.app.model.wrap.PointsHotlistWrap;

import java.util.Date;
import java.util.List;

@ServerInvoking(identifier = "com.mellelia.app.server.rpcimpl.app.PointsServiceImpl",
		method = InvokingMethod.SERVICE_MAPPING)
public interface PointsService {

	/**
	 * 获得积分规则列表
	 */
	public List<PointsRule> getPointsRulesList(Date mTime, boolean direction, int limit) throws HttpRPCException;
	
	/** 积分规则 */
	public PointsRule getPointsRule(String ruleId)throws HttpRPCException;

	
	/** 积分规则, 加载内容 */
	public PointsRule getPointsRuleContent(String ruleId)throws HttpRPCException;

	/** 添加一次用户积分log */
	@Deprecated
	public boolean addUserPointsLog(String userId, String description, String ruleId) throws HttpRPCException;
	
	/** 添加一次用户积分log */ 
	public boolean addUserPointsLog(String userId, String description, String ruleId, String phoneIMEI) throws HttpRPCException;

	/** 每日登录加积分 */
	@Deprecated
	public boolean addEveryDayUserPointsLog(String userId, String deviceNum) throws HttpRPCException;
	
	/** 每日登录加积分 */
	public boolean addEveryDayUserPointsLog(String userId, String deviceNum, String password) throws HttpRPCException;

	/**
	 * Takes no arguments and returns a single PointsHotlistWrap.
	 */
	public PointsHotlistWrap getLatestPointsHotlist()throws HttpRPCException;

}
