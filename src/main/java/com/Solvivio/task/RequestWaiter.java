/*
 * Waits on the request future for at most task.timeout milliseconds and turns the outcome into a
 * report; each branch first checks isCancelled so that a cancelled task stays silent.
 */
package com.Solvivio.task;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class RequestWaiter implements Runnable {
	
	final RequestTask task;
	
	RequestWaiter(final RequestTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		try {
			Object obj = task.requestFuture.get(task.timeout,
					TimeUnit.MILLISECONDS);
			if (!task.isCancelled()) {
				// A null reply becomes the string "null" through String.valueOf.
				task.onResult(String.valueOf(obj));
			}

		} catch (TimeoutException e) {
			if (!task.isCancelled()) {
				task.postMessage(11, e);
			}

		} catch (InterruptedException e) {
			if (!task.isCancelled()) {
				task.cancel();
			}

		} catch (ExecutionException e) {
			if (!task.isCancelled()) {
				task.handleFailure(e);
			}
			e.printStackTrace();
			
		}
	}

}
