/*
 * Callbacks TopupAgent reports to, each carrying the seq returned by start.
 */
package com.mellelia.app.agent.card;

public interface WriteCardAgentListener<T> {

	void onStarted(long seq);

	void onInitSucceed(long seq);

	void onApplySucceed(long seq);

	void onSucceed(T result, long seq);

	void onFailed(String msg, int errorCode, long seq);
}
