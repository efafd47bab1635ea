/*
 * Worker thread that fetches one URL's image, first from the disk cache and then over HTTP, and
 * posts the result to every attached Handler. Messages with what 1 carry a download percentage,
 * and messages with what 0 carry the drawable. ImageLoader's soft-reference cache is filled before
 * any handler is told. The thread's name is the URL, which ImageLoader.findTask matches to attach
 * more handlers, and the task removes itself from ImageLoader's list when it ends.
 */
package com.Solvivio.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class DownloadTask extends Thread {
	final ImageLoader loader;
	public String url;
	public List handlers;
	int retryCount = 0;
	
	public DownloadTask(ImageLoader loader, String url) {
		super();
		this.loader = loader;
		this.url = url;
		setName(url);
		// Copy-on-write, so ImageLoader can attach handlers from its own thread while run iterates
		// the list.
		handlers = new CopyOnWriteArrayList();
	}

	public void addHandler(Handler h) {
		handlers.add(h);
	}

	public void run() {
		Drawable drawable = loader.diskCache.loadFromFile(loader.diskCache.getCacheDir(), ImageLoader.toFileName(url));
		if (drawable == null && url != null && !url.trim().equals("")) {
			retryCount++;
			try {
					HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
					con.setConnectTimeout(60000); 
					con.setReadTimeout(60000);
					con.setRequestProperty("Connection", "Close");
					int lenght = con.getContentLength();
					InputStream stream = con.getInputStream();
					try {
					byte[] buffer = new byte[4096];
					int read = 0;
					int c = 0;
					ByteArrayOutputStream output = new ByteArrayOutputStream();
					while (true) {
						read = stream.read(buffer);
						if (-1 == read) {
							break;
						}
						output.write(buffer, 0, read);
						c += read;
						// Progress is sent only when the length is known.
						for (Iterator iterator = handlers.iterator(); lenght > 0 && iterator.hasNext();) {
							Handler h = (Handler) iterator.next();
								// For example, 5000 of 20000 bytes read gives (5000 * 100) / 20000
								// = 25.
								h.sendMessage(h.obtainMessage(1, Integer.valueOf((c * 100) / lenght)));							
						}
					}
					byte[] bytes = output.toByteArray();
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inDither = false;  
					options.inPurgeable = true;  
					options.inInputShareable = true;  
					options.inTempStorage = new byte[32 * 1024];
					Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);					
					drawable = new BitmapDrawable(bitmap);
					output.close();
					
					stream.close();
					con.disconnect();
					}
					catch (IOException ex) {
						ex.printStackTrace();
					}
				} catch (SocketException ex) {
					ex.printStackTrace();
					// Each attempt increments retryCount, so there are five attempts in all; the
					// nested run does its own delivery and removeTask, hence the return.
					if (retryCount < 5) {
						run();
						return;
					}
				} catch (Exception ex) {
					
				}
			}
		// An interrupted task delivers nothing, and a drawable already cached under the URL is not
		// replaced.
		if (!isInterrupted() && drawable != null) {
			if (!loader.cache.containsKey(url)) {
				loader.cache.put(url, new SoftReference(drawable));
			}
			for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
				Handler h = (Handler) iterator.next();
				h.sendMessage(h.obtainMessage(0, drawable));

			}
		}
		loader.removeTask(this);
	}
}
