/*
 * Runs a subclass's doExecute on the AsyncTask thread pool and reports to the registered listeners
 * on the main thread. start moves to the main looper when needed, onPreExecute fires the start
 * event, and the background outcome comes back either as a value or wrapped in a Failure, which
 * onPostExecute turns into a success or a failure event. Only the most recent task is kept, so
 * stop reaches only that one.
 */
package com.mellelia.app.agent;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.mitavio.io.httprpc.HttpRPCException;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;

/**
 * 后台任务Agent：doExecute在后台线程执行，监听器在UI线程收到onStarted、onSucceeded或onFailed，
 * 三者带同一个任务号（start时的毫秒时间）。
 */
public abstract class AbstractAgent<T> {

	/** 同一个监听器只保存一次 */
	private final CopyOnWriteArrayList<AgentListener<? super T>> listeners = new CopyOnWriteArrayList<AgentListener<? super T>>();

	/**
	 * Replaced on every execute call.
	 */
	private AsyncTask<Void, Void, Object> task;

	/** 后台抛出的异常，和结果区分开 */
	private static final class Failure {
		final Throwable error;

		Failure(Throwable error) {
			this.error = error;
		}
	}

	protected abstract T doExecute() throws HttpRPCException;

	public void addListener(AgentListener<? super T> lis) {
		listeners.addIfAbsent(lis);
	}

	public void removeAllListeners() {
		listeners.clear();
	}

	/**
	 * 可在任意线程调用；非UI线程调用时任务转到UI线程启动。
	 */
	public final long start() {
		// Returned at once, even when the task itself is only posted to start later on the main
		// thread.
		final long seq = System.currentTimeMillis();
		if (Looper.myLooper() == Looper.getMainLooper()) {
			execute(seq);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					execute(seq);
				}
			});
		}
		return seq;
	}

	private void execute(final long seq) {
		task = new AsyncTask<Void, Void, Object>() {
			@Override
			protected void onPreExecute() {
				fireStarted(seq);
			}

			@Override
			protected Object doInBackground(Void... params) {
				try {
					return doExecute();
				} catch (Throwable e) {
					// Catching Throwable keeps any error inside the worker, and wrapping it lets
					// onPostExecute tell it apart from a real result, including null.
					return new Failure(e);
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object o) {
				if (o instanceof Failure) {
					Throwable e = ((Failure) o).error;
					e.printStackTrace();
					// Unwraps one level so that a wrapped HttpRPCException still reports its own
					// message and code.
					if (e instanceof ExecutionException) {
						e = e.getCause();
					}
					if (e instanceof HttpRPCException) {
						fireFailed(e.getMessage(), ((HttpRPCException) e).getCode(), seq);
					} else {
						// Anything that is not an HttpRPCException, including an
						// ExecutionException with no cause, reaches listeners as this generic
						// message with code 9999.
						fireFailed("未知错误", 9999, seq);
					}
				} else {
					fireSucceeded((T) o, seq);
				}
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 取消正在执行的任务，取消后监听器收不到结果。
	 */
	public void stop() {
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
	}

	private void fireStarted(long seq) {
		for (AgentListener<? super T> l : listeners) {
			l.onStarted(seq);
		}
	}

	private void fireSucceeded(T result, long seq) {
		for (AgentListener<? super T> l : listeners) {
			l.onSucceeded(result, seq);
		}
	}

	private void fireFailed(String msg, int code, long seq) {
		for (AgentListener<? super T> l : listeners) {
			l.onFailed(msg, code, seq);
		}
	}
}
