/*
 * Receives the end of a download: onSuccess with a null result, or onFailure with the cause that
 * stopped it.
 */
package com.Solvivio.task;

public interface DownloadCallback {
	void onSuccess(final Object result);
	void onFailure(final Throwable error);
}
