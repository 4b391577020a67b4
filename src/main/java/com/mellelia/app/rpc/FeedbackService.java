/*
 * Declares feedback and praise calls bound to the FeedbackServiceImpl identifier. Four operations
 * come in pairs. One member of each pair passes the caller explicitly through userId or userToken.
 * The other, deprecated member is marked @HttpRPCSessionTokenRequired and leaves out one of those
 * arguments. deletePraise has no such pair. The list queries take a Date with an int limit, and
 * getPublishFeedbackList also takes a boolean direction.
 */
package com.mellelia.app.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.HttpRPCSessionTokenRequired;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;
import com.mellelia.app.model.Feedback;
import com.mellelia.app.model.Praise;
import com.mellelia.app.model.PublishFeedback;

import java.util.Date;
import java.util.List;

@ServerInvoking(identifier = "com.mellelia.app.server.rpcimpl.app.FeedbackServiceImpl",
		method = InvokingMethod.SERVICE_MAPPING)
public interface FeedbackService {
	
	/** 
	 * 获取意见反馈
	 */
	List<PublishFeedback> getPublishFeedbackList(Date modifiedTime, boolean direction, int limit) throws HttpRPCException;
	
	/*** 意见反馈页面，获取热门分享列表*/
	List<PublishFeedback> getHotPublishFeedback() throws HttpRPCException;
	
	/*** 意见反馈页面，点赞列表*/
	List<Praise> getPraiseList(String userId, String userToken, Date modifiedTime,
			int limit) throws HttpRPCException;
	
	@HttpRPCSessionTokenRequired
	@Deprecated
	List<Praise> getPraiseList(String userId, Date modifiedTime, int limit) 
			throws HttpRPCException;

	
	/**
	 * 获取我的意见反馈列表
	 */
	List<Feedback> getMyPublishFeedback(String userId, String userToken) throws HttpRPCException;
	
	@HttpRPCSessionTokenRequired
	@Deprecated
	List<Feedback> getMyPublishFeedback(String userId) throws HttpRPCException;
	
	
	/**
	 * 点赞
	 */
	void addPraise(String userId, Praise praise) throws HttpRPCException;
	
	@HttpRPCSessionTokenRequired
	@Deprecated
	void addPraise(Praise praise) throws HttpRPCException;
	
	/**
	 * 取消点赞
	 */
	void deletePraise(String praiseId) throws HttpRPCException;
	
	/**
	 * 添加意见反馈
	 */
	void addFeedback(String userId, Feedback feedback) throws HttpRPCException;
	
	@HttpRPCSessionTokenRequired
	@Deprecated
	void addFeedback(Feedback feedback) throws HttpRPCException;

}
