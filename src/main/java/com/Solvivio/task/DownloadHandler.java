/*
 * Moves progress reports onto the thread whose Looper this Handler was built on; every message,
 * whatever its code, makes the downloader call its listeners' onProgress.
 */
package com.Solvivio.task;

import android.os.Handler;
import android.os.Message;

class DownloadHandler extends Handler {

	final FileDownloader downloader;

	DownloadHandler(FileDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public void handleMessage(Message msg) {
		downloader.notifyProgress();
	}

}
