/*
 * Fetches the feedback the current user has published; the session id and user id are read from
 * AppUtil at run time, so the agent has no parameters and depends on the login state at that
 * moment.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.Feedback;
import com.mellelia.app.rpc.FeedbackService;
import com.mellelia.app.util.AppUtil;

import java.util.List;

/**
 * 获取个人意见列表Agent
 * 
 */
public class GetMineFeedBackAgent extends AbstractAgent<List<Feedback>>
{

	@Override
	protected List<Feedback> doExecute() throws HttpRPCException
	{
		FeedbackService service = HttpRPC.getService(FeedbackService.class,
				AppUtil.getServerAddr());
		return service.getMyPublishFeedback(AppUtil.getSessionId(),
				AppUtil.getUserId());
	}

}
