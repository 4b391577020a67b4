/*
 * Binds an IC card to a user through the user service and returns its Boolean answer. It sends the
 * current session id, the user id, the card value, and the physical and logical card numbers.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.rpc.UserService;
import com.mellelia.app.util.AppUtil;

public class BindingICCardAgent extends AbstractAgent<Boolean> {
	private String userId;
	private String icLogicCardNum;
	private String icPhyCardNum;
	private String ICCard;
	
	public void setParams(String userId, String ICCard, String icPhyCardNum, String icLogicCardNum) {
		this.userId = userId;
		this.ICCard = ICCard;
		this.icLogicCardNum = icLogicCardNum;
		this.icPhyCardNum = icPhyCardNum;
	}

	@Override
	protected Boolean doExecute() throws HttpRPCException {
		String sessionId = AppUtil.getSessionId();
		UserService service = HttpRPC.getService(UserService.class,
				AppUtil.getServerAddr());
		
		// The physical number is passed before the logical one, the same order setParams takes
		// them in.
		return service.bindIcCard(sessionId, userId, ICCard, icPhyCardNum, icLogicCardNum);
	}

}
