/*
 * Drives one request from a TaskRequest. execute submits a RequestCallable, plus a RequestWaiter
 * that waits up to timeout for it, and every outcome reaches the TaskRequest Handler as a Message.
 * The what code tells the listener the outcome: 1 for a text reply, 4 for an empty one, a numeric
 * reply's own value, 0 for a failure and 11 for a timeout. The cancelled flag keeps the waiter
 * from reporting once cancel has run.
 */
package com.Solvivio.task;

import android.os.Message;
import android.text.TextUtils;

import com.Solvivio.util.LogUtils;
import com.Solvivio.util.ParseUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class RequestTask {

	private boolean cancelled;
	private boolean finished;
	private List callbacks;
	private RequestCallable callable;
	long timeout;
	private TaskRequest request;
	Future requestFuture;
	//计时
	private Future timeoutFuture;

	/**
	 * 构造方法
	 * @param params 签名后的参数
	 * @param request 请求
	 */
	public RequestTask(SignedParams params, TaskRequest request) {
		// Milliseconds that RequestWaiter waits on the request future.
		timeout = 60000;
		callbacks = new LinkedList();
		callable = new RequestCallable(this, params, request);
		this.request = request;
	}

	/**
	 * 自定义异步消息
	 */
	final void postMessage(int what, Object content) {
		Message message = new Message();
		message.obj = content;
		message.what = what;
		request.sendMessage(message);
	}
	/**
	 * 请求返回数据
	 * @param result
	 */
	void onResult(String result) {
		Message message = new Message();
		message.obj = result;
		if (TextUtils.isEmpty(result)) {
			message.what = 4;
		} else if (ParseUtils.isNumeric(result)) {
			// A reply that is a number is passed on as the message code, not as data.
			message.what = ParseUtils.parseInt(result, 0);
		} else {
			message.what = 1;
		}
		LogUtils.print("httpTaskResult", result);
		request.sendMessage(message);
		// ResultCallbacks run only for a text reply, on the waiter thread, after the Message has
		// been queued.
		if (message.what == 1) {
			for (Iterator i = callbacks.iterator(); i.hasNext(); ((ResultCallback) i.next()).onResult(result));
		}
		return;
	}

	private void sendError(Throwable throwable) {
		postMessage(0, throwable);
	}

	void handleFailure(ExecutionException e) {
		if (isCancelled()) {
			return;
		} else {
			cancelTasks();
			reportFailure(e);
			return;
		}
	}

	private void reportFailure(ExecutionException e) {
		// The listener gets the exception thrown inside the callable, not the ExecutionException
		// wrapper.
		sendError(e.getCause());
	}

	private void cancelTasks() {
		cancelled = true;
		if (requestFuture != null) {
			requestFuture.cancel(true);
		}
		if (timeoutFuture != null) {
			timeoutFuture.cancel(true);
		}
	}

	private void start() {
		requestFuture = TaskExecutor.getInstance().submit(callable);
		timeoutFuture = TaskExecutor.getInstance().submit(new RequestWaiter(this));
	}

	public void cancel() {
		if (!finished) {
			cancelTasks();
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void execute() {
		start();
	}
}
