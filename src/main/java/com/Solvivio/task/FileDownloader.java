/*
 * Coordinates one resumable HTTP download into a caller-supplied file stream. start submits a
 * DownloadCallable that makes the request and a DownloadWaiter that waits for it. The callable
 * fills connection, startOffset, downloaded and totalLength, and the progress timer reads them
 * every 500 ms through DownloadHandler, so listeners hear onProgress on the Handler's thread. The
 * end is reported once, as onSuccess through cancel or as onFailure through handleFailure; both
 * stop the Timer, so an instance can't be started again.
 */
package com.Solvivio.task;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

@SuppressLint("HandlerLeak")
public class FileDownloader {
	// download stream
	FileOutputStream output;
	// progress listeners
	private List listeners;
	// progress timer
	private final Timer timer;
	private TimerTask progressTask;
	Handler handler;
	String url;
	HttpURLConnection connection;
	
	long startOffset;
	long downloaded;
	long totalLength;
	Future downloadFuture;
	private Future waiterFuture;
	private Callable downloadCallable;
	private boolean failed;
	private boolean cancelled;

	/**
	 * 构造方法
	 * @param url 下载地址
	 * @param output 输出数据流
	 * @param startOffset 数据开始下载的偏移量
	 */
	public FileDownloader(final String url, FileOutputStream output, long startOffset) {
		// 初始化定时器
		timer = new Timer();
		// The Handler binds to the constructing thread's Looper, so the downloader must be built
		// on a thread that has one, such as the main thread.
		handler = new DownloadHandler(this);

		this.url = url;
		this.output = output;
		this.startOffset = startOffset;

		// A copy-on-write list lets listeners be added from one thread while another walks it to
		// send callbacks.
		listeners = new CopyOnWriteArrayList();
		downloadCallable = new DownloadCallable(this);
	}

	/**
	 * 获取SD卡可用空间大小
	 *
	 * @param f
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private long availableSpace(File f) {
		StatFs stat = new StatFs(f.getPath());
		long bs = stat.getBlockSize();
		// bs is a long, so the product is computed in long and doesn't wrap on volumes larger than
		// 2 GiB.
		return stat.getAvailableBlocks() * bs;
	}
	/**
	 * 读输入数据流
	 * @param input
	 */
	void readStream(final InputStream input) throws Exception {
		// 初始化进度
		notifyProgress();
		try {
			byte[] buffer = new byte[8192];
			long length = -1;
			while ((length = input.read(buffer)) != -1) {
				// 文件写入
				output.write(buffer, 0, (int) length);
				//累积已下载的字节数
				downloaded += length;
			}
			output.flush();
			// 检测网络状态
			if (!TaskExecutor.getInstance().isNetworkAvailable()) {
				throw new Exception("network unavaliable!");
			}
		} finally {
			try {
				input.close();
				output.close();
			} catch (final IOException ignored) {
			} finally {
				// The stream is closed and dropped after one pass, so this downloader can't write
				// to it again.
				output = null;
			}
		}
	}
	void handleFailure(final ExecutionException e) {
		failed = true;
		cancelRequests();
		notifyError(e);
	}
	final void onStarted() {
		for (final Object listener : listeners) {
			if (listener instanceof ProgressListener) {
				((ProgressListener) listener).onStart();
			}
		}

		startTimer();
	}
	/**
	 * 进度通知
	 */
	void notifyProgress() {
		for (final DownloadCallback listener : (List<DownloadCallback>) listeners) {
			if (listener instanceof ProgressListener) {
				((ProgressListener) listener).onProgress(totalLength, downloaded);
			}
		}
	}
	/**
	 * 完成通知
	 */
	private void notifyFinished() {
		for (final DownloadCallback listener : (List<DownloadCallback>) listeners) {
			listener.onSuccess(null);
		}

		timer.cancel();
	}
	/**
	 * 错误通知
	 * @param e
	 */
	private void notifyError(final Throwable e) {
		for (final DownloadCallback listener : (List<DownloadCallback>) listeners) {
			// Listeners get the exception thrown inside the task, unwrapped from the
			// ExecutionException.
			listener.onFailure(e.getCause());
		}

		// A cancelled Timer rejects new schedules, so startTimer must not run after an end has
		// been reported.
		timer.cancel();
	}
	public void start() {
		downloadFuture = TaskExecutor.getInstance().submit(downloadCallable);
		// 等待任务结束
		waiterFuture = TaskExecutor.getInstance().submit((new DownloadWaiter(this)));
	}
	/**
	 * 添加事件拦截
	 * @param l
	 */
	public void addListener(DownloadCallback l) {
		listeners.add(l);
	}

	/**
	 * 取消下载并停止任务
	 */
	final void cancel() {
		cancelled = true;
		notifyFinished();
		cancelRequests();
	}
	

	/**
	 * 取消并结束所有任务
	 */
	private void cancelRequests() {
		if (downloadFuture != null) {
			// Cancelling with interrupt and disconnecting the connection together unblock a thread
			// waiting in a network read.
			downloadFuture.cancel(true);
		}

		if (waiterFuture != null) {
			waiterFuture.cancel(true);
		}

		if (connection != null) {
			connection.disconnect();
		}
	}
	/**
	 * 检测空间是否足够
	 * @param totalSize
	 * @return
	 */
	public boolean hasSpace(long totalSize) {
		return availableSpace(Environment.getExternalStorageDirectory()) > totalSize;
	}
	/**
	 * 开始计时
	 */
	public void startTimer() {
		progressTask = new ProgressTimerTask(this);
		// The first tick comes after 100 ms, then one every 500 ms until the Timer is cancelled.
		timer.schedule(progressTask, 100, 500);
	}



}
