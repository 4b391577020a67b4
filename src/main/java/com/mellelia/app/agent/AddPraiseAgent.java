/*
 * Records a praise of a feedback item. It builds a Praise with a random UUID id and the current
 * time, stores it in the local database, then sends the same object to the feedback service with
 * the session id. The result is always null.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.Praise;
import com.mellelia.app.rpc.FeedbackService;
import com.mellelia.app.util.AppUtil;

import java.util.UUID;

public class AddPraiseAgent extends AbstractAgent {
	private String feedbackId;
	private String userId;

	public void setParams(String userId, String feedbackId) {
		this.feedbackId = feedbackId;
		this.userId = userId;
	}

	int count = 30;

	@Override
	protected Object doExecute() throws HttpRPCException {

		String sessionId = AppUtil.getSessionId();
		FeedbackService feedbackService = HttpRPC.getService(
				FeedbackService.class, AppUtil.getServerAddr());

		Praise praise = new Praise();
		praise.setUserId(userId);
		praise.setId(UUID.randomUUID().toString());
		praise.setFeedbackId(feedbackId);
		praise.setPraiseTime(AppUtil.getCurrentTime().getTime());
		// The local insert comes first, so if the RPC throws, the local row stays.
		AppUtil.getDBHelper().addPraise(praise);
		feedbackService.addPraise(sessionId, praise);
		return null;
	}

}
