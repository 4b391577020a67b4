/*
 * Fetches one page of a user's points changes around a date. setParams stores the user id,
 * direction and split date; doExecute adds the session id and the fixed page size
 * AppUtil.FETCH_SIZE and calls getPointsLogList.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.PointsLog;
import com.mellelia.app.rpc.UserService;
import com.mellelia.app.util.AppUtil;

import java.util.Date;
import java.util.List;

/**
 * 获得积分变化列表
 * 
 */
public class GetPointsLogAgent extends AbstractAgent<List<PointsLog>> {

	private String userId;
	private boolean isAfter = true;
	private Date logDate;

	/**
	 * 设置用户id参数以及刷新方向属性
	 * 
	 * @param userId
	 *            根据用户id查询积分变化列表
	 * @param isAfter
	 *            刷新方向
	 * @param logDate
	 *            查询的分割时间
	 */
	public void setParams(String userId, boolean isAfter, Date logDate) {
		this.userId = userId;
		this.logDate = logDate;
		this.isAfter = isAfter;
	}

	/**
	 * 是否刷新最新的
	 * 
	 * @return 返回isAfter
	 */
	public boolean isAfter() {
		return isAfter;
	}

	@Override
	protected List<PointsLog> doExecute() throws HttpRPCException {
		UserService service = HttpRPC.getService(UserService.class,
				AppUtil.getServerAddr());
		// The page size is not configurable here: every call asks for AppUtil.FETCH_SIZE entries,
		// and the session id is read fresh on each run.
		List<PointsLog> pointsLogs = service.getPointsLogList(
				AppUtil.getSessionId(), userId, logDate, isAfter,
				AppUtil.FETCH_SIZE);
		return pointsLogs;
	}

}
