/*
 * Callback contract for agent tasks: a start, a typed success result, or a failure with message
 * and code, each tagged with the task id.
 */
package com.mellelia.app.agent;

public interface AgentListener<T> {

	void onStarted(long taskId);

	void onSucceeded(T result, long taskId);

	void onFailed(String errorMsg, int errorCode, long taskId);

}
