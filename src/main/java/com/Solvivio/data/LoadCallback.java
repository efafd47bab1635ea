/*
 * Receives download progress and the loaded drawable for a URL.
 */
package com.Solvivio.data;

import android.graphics.drawable.Drawable;

public interface LoadCallback {
	public abstract void onProgress(int progress);
	public abstract void onLoaded(Drawable drawable, String url);
}
