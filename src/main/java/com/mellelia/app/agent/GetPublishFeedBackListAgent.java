/*
 * Fetches a page of publish feedback entries from the server: setParams stores an anchor date, a
 * direction flag and a page size, and doExecute passes all three unchanged to
 * FeedbackService.getPublishFeedbackList.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.PublishFeedback;
import com.mellelia.app.rpc.FeedbackService;
import com.mellelia.app.util.AppUtil;

import java.util.Date;
import java.util.List;

public class GetPublishFeedBackListAgent extends AbstractAgent<List<PublishFeedback>> {
	private Date lastPublishDate;
	private int count;
	private boolean isAfter;

	public void setParams(Date lastPublishDate, boolean isAfter, int count) {
		this.lastPublishDate = lastPublishDate;
		this.count = count;
		this.isAfter = isAfter;
	}

	/**
	 * Reports the direction flag last stored by setParams, so code handling the result can tell
	 * which side of the anchor date was requested.
	 */
	public boolean isAfter() {
		return isAfter;
	}

	@Override
	protected List<PublishFeedback> doExecute() throws HttpRPCException {

		FeedbackService service = HttpRPC.getService(FeedbackService.class, AppUtil.getServerAddr());
		return service.getPublishFeedbackList(lastPublishDate, isAfter, count);
	}

}
