/*
 * Fetches the list of hot published feedback entries; unlike the personal feedback query, the call
 * sends no session or user id and the agent takes no parameters.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.PublishFeedback;
import com.mellelia.app.rpc.FeedbackService;
import com.mellelia.app.util.AppUtil;

import java.util.List;

/**
 * 获取发表热点意见列表Agent
 * 
 */
public class GetHotPublishFeedBackAgent extends
		AbstractAgent<List<PublishFeedback>>
{

	

	@Override
	protected List<PublishFeedback> doExecute() throws HttpRPCException
	{
		FeedbackService service = HttpRPC.getService(FeedbackService.class,
				AppUtil.getServerAddr());
		return service.getHotPublishFeedback();
	}

}
