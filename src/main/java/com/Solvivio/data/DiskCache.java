/*
 * Process-wide singleton that keeps drawables as PNG files in an images folder under the app cache
 * path. ImageLoader writes through saveToFile, and DownloadTask reads through loadFromFile before
 * going to the network. startCleanup runs CacheCleaner on a new thread to age files out.
 */
package com.Solvivio.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.WindowManager;

import com.Solvivio.app.MsApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DiskCache {
	private static DiskCache instance;
	private File cacheDir;
	Context context;
	WindowManager windowManager;

	/**
	 * The context from the first call is kept; contexts passed later are ignored.
	 */
	public static synchronized DiskCache getInstance(Context context) {
		if (instance == null) {
			instance = new DiskCache(context);
		}
		return instance;
	}

	private DiskCache(Context context) {
		this.context = context;
		File appCacheDir = new File(MsApplication.getCacheDirPath());
		cacheDir = new File(appCacheDir, "images");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * Null for a null drawable, or when the cast to BitmapDrawable or the compression fails;
	 * saveToFile treats null as nothing to write.
	 */
	private byte[] toPngBytes(Drawable drawable) {
		byte[] buffer = null;
		if (drawable != null) {
			try {
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				buffer = out.toByteArray();
			} catch (Exception ex) {

			}
		}
		return buffer;
	}

	/**
	 * Null when loading throws, in which case a garbage collection is also requested.
	 */
	public Drawable loadFromFile(File dir, String name) {
		try {
			return Drawable.createFromPath((new File(dir, name)).getAbsolutePath());
		} catch (Exception ex) {
			ex.printStackTrace();
			System.gc();
		}
		return null;
	}

	public File getCacheDir() {
		return cacheDir;
	}

	/**
	 * An existing file is not rewritten; only its modification time is refreshed, which holds off
	 * CacheCleaner's age check. A drawable that gives no PNG bytes leaves no file, and a failed
	 * write removes its partial file.
	 */
	public void saveToFile(Drawable drawable, String name) {
		File file = new File(getCacheDir(), name);
		if (!file.exists()) {
			byte[] buffer = toPngBytes(drawable);
			if (buffer == null) {
				return;
			}
			try (FileOutputStream fos = new FileOutputStream(file)) {
				fos.write(buffer);
			} catch (IOException ex) {
				file.delete();
			}

		} else {
			file.setLastModified(System.currentTimeMillis());
		}
	}

	public void startCleanup() {
		(new CacheCleaner(this)).start();
	}
}
