/*
 * Runs one download attempt for a FileDownloader on an executor thread. It checks the network,
 * opens a GET that asks for bytes from startOffset onward, and fills the downloader's connection,
 * offset and length fields before handing the body to readStream. Any exception thrown here
 * becomes the future's failure, which DownloadWaiter passes to handleFailure.
 */
package com.Solvivio.task;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

class DownloadCallable implements Callable {

	final FileDownloader downloader;
	
	DownloadCallable(final FileDownloader downloader) {
		this.downloader = downloader;
	}

	public Void download() throws Exception {
			// 检测网络状态
			if (!TaskExecutor.getInstance().isNetworkAvailable()) {
				throw new Exception("network unavaliable!");
			}
			URL url;
			url = new URL(downloader.url);
			downloader.connection = (HttpURLConnection) url.openConnection();
			// An open-ended range resumes from startOffset; a server that honours it answers 206
			// with only the remaining bytes.
			downloader.connection.setRequestProperty("Range", "bytes=" + downloader.startOffset + "-");
			downloader.connection.setConnectTimeout(60000);
			downloader.connection.setRequestMethod("GET");
			downloader.connection.setDoInput(true);
			// onStarted runs before connect, so listeners get onStart and the progress timer
			// starts even if the connection then fails.
			downloader.onStarted();
			downloader.connection.connect();
			if (downloader.connection.getResponseCode() != HttpURLConnection.HTTP_OK
					&& downloader.connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				throw new Exception(downloader.connection.getResponseCode()+"");
			}
			// Only the bytes still to come are checked against free space, so a resumed 206
			// download needs room for its remainder only.
			if (!downloader.hasSpace(downloader.connection.getContentLength())) {
				throw new Exception("磁盘空间不足");
			}
			// A 200 reply ignored the range and sends the whole file, so it is written from the start.
			if (downloader.connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				downloader.startOffset = 0;
				downloader.output.getChannel().truncate(0);
			}
			// Example: startOffset 1000 and a 206 with content length 4000 give downloaded 1000
			// and totalLength 5000; after a 200 the offset is 0 and totalLength equals the content
			// length.
			downloader.downloaded = downloader.startOffset;
			downloader.totalLength = downloader.connection
					.getContentLength() + downloader.startOffset;
			InputStream input = downloader.connection.getInputStream();
			downloader.readStream(input);
		return null;
	}
	
	@Override
	public Object call() throws Exception {
		return download();
	}

}
