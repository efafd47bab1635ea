/*
 * Process-wide holder of the thread pool and the network check used by every request and download.
 * init must run once with a Context before getInstance, which otherwise throws. submit hands work
 * to a cached pool that is created on first use and recreated if it has been shut down.
 */
package com.Solvivio.task;

import android.content.Context;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TaskExecutor {

	private static TaskExecutor instance;
	ExecutorService executor;
	Context context;

	private TaskExecutor(Context context) {
		this.context = context;
	}

	public static TaskExecutor getInstance() {
		if (instance == null) {
			throw new RuntimeException("taskcontext hasn't init.");
		} else {
			return instance;
		}
	}

	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new TaskExecutor(context);
		}
	}

	public Future submit(Runnable runnable) {
		return getExecutor().submit(runnable);
	}

	public Future submit(Callable callable) {
		return getExecutor().submit(callable);
	}

	public ExecutorService getExecutor() {
		if (executor == null || executor.isShutdown()) {
			// A cached pool has no thread limit, so waiter threads that block on other futures
			// can't starve the tasks they wait for.
			executor = Executors.newCachedThreadPool();
		}
		return executor;
	}

	/**
	 * 检测网络是否可用
	 * @return
	 */
	public boolean isNetworkAvailable() {
		return NetworkState.getInstance(context).isConnected();
	}
}
