/*
 * Receives a task's status code, its result object and the request's tag.
 */
package com.Solvivio.task;

public interface ResponseListener {
	void onResponse(int code, Object result, String tag);
}
