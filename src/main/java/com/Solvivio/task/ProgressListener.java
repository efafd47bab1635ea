/*
 * Adds start and progress events to DownloadCallback; FileDownloader sends these only to listeners
 * that implement this interface.
 */
package com.Solvivio.task;

public interface ProgressListener extends DownloadCallback {

	void onStart();

	void onProgress(long totalLength, long downloaded);

}
