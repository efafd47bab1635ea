/*
 * Runs on the Timer's thread and only posts a message to the downloader's Handler, so progress
 * callbacks to listeners happen on the Handler's thread instead.
 */
package com.Solvivio.task;

import android.os.Message;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {

	final FileDownloader downloader;
	
	ProgressTimerTask(FileDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public void run() {
		Message msg = new Message();
		msg.what = 1;
		downloader.handler.sendMessage(msg);
		
	}
	
}
