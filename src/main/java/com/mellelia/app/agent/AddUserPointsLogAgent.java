/*
 * Awards points for one item at most once, as tracked locally. It reads the ReadState keyed by
 * itemId and calls the points service only when there is no record or its pointsGot flag is null
 * or false. It then marks pointsGot true locally, whether or not the server returned true, and
 * queues a toast on success.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.enums.PointsRuleType;
import com.mellelia.app.model.ReadState;
import com.mellelia.app.rpc.PointsService;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ViewUtil;

public class AddUserPointsLogAgent extends AbstractAgent {

	private String ruleId;
	private String userId;
	private String itemId;

	public void setParams(String ruleId, String userId, String itemId) {
		this.ruleId = ruleId;
		this.userId = userId;
		this.itemId = itemId;
	}

	@Override
	protected Object doExecute() throws HttpRPCException {

		boolean res = false;
		final ReadState readState = AppUtil.getDBHelper().getReadStateById(itemId);
		// A null pointsGot counts the same as false, so such a record is still sent.
		if (readState == null || readState.getPointsGot() == null || !readState.getPointsGot()) {
			PointsService serv = HttpRPC.getService(PointsService.class,
					AppUtil.getServerAddr());
			res = serv.addUserPointsLog(AppUtil.getSessionId(), ruleId, userId, itemId);
			if (readState == null) {
				ReadState readState1 = new ReadState();
				readState1.setReaded(false);
				readState1.setPointsGot(true);
				readState1.setId(itemId);
				readState1.setPush(false);
				AppUtil.getDBHelper().addReadState(readState1);
			} else {
				readState.setPointsGot(true);
				AppUtil.getDBHelper().updateReadState(readState);
			}
			// 成功
			if (res) {
				AppUtil.invokeLater(new Runnable() {
					@Override
					public void run() {
						// ruleId must equal a PointsRuleType constant name, or valueOf throws
						// IllegalArgumentException inside the queued Runnable.
						ViewUtil.showToast(PointsRuleType.valueOf(ruleId).toString() + "积分成功！");
					}
				});
			}
		}
		return res;
	}
}
