/*
 * Blocks on a pool thread until the download future ends. Normal completion goes through cancel,
 * which fires onSuccess and stops the timer, while a thrown exception goes to handleFailure.
 */
package com.Solvivio.task;

import java.util.concurrent.ExecutionException;

class DownloadWaiter implements Runnable {

	final FileDownloader downloader;

		/**
		 * 等待下载完成
		 * @param downloader
		 */
		DownloadWaiter(FileDownloader downloader) {
			this.downloader = downloader;
		}

		@Override
		public void run() {
			try {
				downloader.downloadFuture.get();
				downloader.cancel();
			} catch (final InterruptedException e) {
			} catch (final ExecutionException e) {
				downloader.handleFailure(e);
			}

		}

}
