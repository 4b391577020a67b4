/*
 * Claims a once-per-day points award for one rule type. It reads a local ReadState keyed by the
 * rule type's name and calls the points service only when no record exists or the stored rule time
 * lies outside today's start-to-end range. It then stamps the current time into that local record
 * and, when the server returns true, queues a toast. setParams must run before execution.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.enums.PointsRuleType;
import com.mellelia.app.model.ReadState;
import com.mellelia.app.rpc.PointsService;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.DateUtil;
import com.mellelia.app.util.ViewUtil;

import java.util.Date;

public class AddEveryDayPointsLogAgent extends AbstractAgent<Boolean> {

	private PointsRuleType ruleType;
	private String userId;

	public void setParams(PointsRuleType type, String userId) {
		this.ruleType = type;
		this.userId = userId;
	}

	@Override
	protected Boolean doExecute() throws HttpRPCException {
		boolean res = false;
		final ReadState readState = AppUtil.getDBHelper().getReadStateById(
				ruleType.name());
		Date curDate = AppUtil.getCurrentTime().getTime();
		// Example: a stored time of yesterday 23:00 is before today's start, so the request is
		// sent; today 08:00 falls inside the range, so nothing is sent and false is returned. A
		// record whose rule time is null does not qualify.
		if (readState == null
				|| (readState.getRuleModifyTime() != null && (readState
						.getRuleModifyTime().getTime() > DateUtil.getTodayDateOfEnd(curDate)
						.getTime() || readState.getRuleModifyTime().getTime() < DateUtil.getTodayDateOfStart(curDate)
						.getTime()))) {
			PointsService serv = HttpRPC.getService(PointsService.class,
					AppUtil.getServerAddr());
			res = serv.addEveryDayUserPointsLog(AppUtil.getSessionId(),
					ruleType.name(), userId);
			// The local timestamp is written whatever res is, so a false reply still holds off
			// another request until the next day.
			if (readState == null) {

				ReadState readState1 = new ReadState();
				readState1.setReaded(false);
				readState1.setPointsGot(false);
				readState1
						.setId(ruleType.name());
				readState1.setPush(false);
				readState1.setRuleModifyTime(curDate);
				AppUtil.getDBHelper().addReadState(readState1);
			} else {
				readState.setRuleModifyTime(curDate);
				AppUtil.getDBHelper().updateReadState(readState);
			}
			// 成功
			if (res) {
				// The toast is queued through AppUtil.invokeLater rather than shown inline, and
				// only after the local record is saved.
				AppUtil.invokeLater(new Runnable() {
					@Override
					public void run() {
						ViewUtil.showToast(ruleType.toString() + "积分成功！");
					}
				});
			}
		}
		return res;
	}
}
