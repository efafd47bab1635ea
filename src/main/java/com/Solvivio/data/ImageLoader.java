/*
 * Loads images by URL, first from a memory cache of soft references, then through DownloadTask
 * workers that read the disk cache or download. loadDrawable returns a still-reachable cached
 * drawable at once. Otherwise it attaches a LoadHandler to the pending task for that URL, or
 * queues a new task, and the result arrives later through the callback. display wraps this for an
 * ImageView, tagging the view with its URL so that a late result lands only on a view still
 * showing that URL.
 */
package com.Solvivio.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.Solvivio.util.CommonUtils;
import com.Solvivio.util.LogUtils;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader {

	ConcurrentHashMap cache;
	private BlockingQueue queue;
	final DiskCache diskCache;
	private ThreadPoolExecutor executor ;
	private ConcurrentLinkedQueue recentTasks;

	private static ImageLoader instance;

	private ImageLoader(Context context) {
		this.cache = new ConcurrentHashMap();
		this.queue = new LinkedBlockingQueue(22);
		// One core thread, at most two, and 22 queued tasks; when all are taken,
		// DiscardOldestPolicy drops the oldest waiting task without running it.
		this.executor = new ThreadPoolExecutor(1, 2, 20, TimeUnit.SECONDS, queue);
		executor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardOldestPolicy());
		recentTasks = new ConcurrentLinkedQueue();
		diskCache = DiskCache.getInstance(context);
	}

	public static ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		return instance;
	}

	public static String toFileName(String url) {
		return CommonUtils.md5(url);
	}

	void saveToDisk(Drawable drawable, String url) {
		try {
			diskCache.saveToFile(drawable, toFileName(url));
		} catch (Exception ex) {
			LogUtils.printDebug("xx", ex.toString());
		}
	}

	private void addTask(DownloadTask task) {
		recentTasks.add(task);
		// Holds at most 24 tasks; adding a 25th evicts the oldest.
		if (recentTasks.size() > 24) {
			recentTasks.poll();
		}
	}

	private DownloadTask findTask(String url) {
		DownloadTask task;
		for (Iterator tasks = recentTasks.iterator(); tasks.hasNext();) {
			task = (DownloadTask) tasks.next();
			if (task.getName().equals(url)) {
				return task;
			}

		}
		return null;
	}

	void removeTask(DownloadTask task) {
		recentTasks.remove(task);
	}

	public Drawable loadDrawable(String url, LoadCallback callback) {
		return loadDrawable(url, callback, true);
	}

	@SuppressLint("HandlerLeak")
	public Drawable loadDrawable(String url, LoadCallback callback, boolean enableDownload) {
		if (url == null || url.equals("")) {
			return null;
		}
		if (cache.containsKey(url)) {
			SoftReference softReference = (SoftReference) cache.get(url);
			Drawable d = (Drawable) softReference.get();
			if (d != null) {
				callback.onLoaded(d, url);
				return d;
			} else {
				// A cleared soft reference is removed so that the URL goes on to the download
				// path.
				cache.remove(url);
			}
		}
		Handler h = new LoadHandler(this, callback, url);
		DownloadTask t = findTask(url);
		// A URL already in progress gets one more listener instead of a second download; with
		// enableDownload false and no pending task, nothing is queued and the callback is never
		// called.
		if (t != null) {
			t.addHandler(h);
		} else if (enableDownload) {
			t = new DownloadTask(this, url);
			t.addHandler(h);
			addTask(t);
			executor.execute(t);
		}
		return null;
	}

	public void display(final ImageView imageView, final String url) {
		display(imageView, url, true);
	}
	
	public void display(final ImageView imageView, final String url, boolean enableDownload) {
		if (url == null || url.equals("")) {
			return;
		}		
		imageView.setTag(url);
		final Drawable d = loadDrawable(url, new ImageViewCallback(this, imageView, url), enableDownload);
		if (d != null) {
			saveToDisk(d, url);
			imageView.setImageDrawable(d);
		}
	}
}
