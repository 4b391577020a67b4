/*
 * Deletes a praise on the server by its id alone and returns null. The local database is not
 * touched here.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.rpc.FeedbackService;
import com.mellelia.app.util.AppUtil;

public class DeletePraiseAgent extends AbstractAgent {
	private String praiseId;

	public void setParams(String praiseId) {
		this.praiseId = praiseId;
	}

	@Override
	protected Object doExecute() throws HttpRPCException {
		FeedbackService feedbackService = HttpRPC.getService(
				FeedbackService.class, AppUtil.getServerAddr());
		feedbackService.deletePraise(praiseId);
		return null;
	}

}
