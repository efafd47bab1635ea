/*
 * Passes DownloadTask messages to a LoadCallback on the thread whose Looper the handler was
 * created on.
 */
package com.Solvivio.data;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.Solvivio.util.ParseUtils;

class LoadHandler extends Handler {
	final ImageLoader loader;
	private final LoadCallback callback;
	private final String url;

	LoadHandler(ImageLoader loader, LoadCallback callback, String url) {
		super();
		this.loader = loader;
		this.callback = callback;
		this.url = url;
	}

	public void handleMessage(Message message) {
		if (message.what == 0) {
			callback.onLoaded((Drawable) message.obj, url);
			if (message.obj != null) {
				loader.saveToDisk((Drawable) message.obj, url);
			}
		} else {
			// Any other what value is progress; the percentage is parsed from the message object's
			// text, with 0 as the default.
			callback.onProgress(ParseUtils.parseInt(message.obj.toString(), 0));
		}
	}
}
