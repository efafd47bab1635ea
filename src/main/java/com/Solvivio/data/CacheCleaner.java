/*
 * Background thread that deletes files from the DiskCache directory by age.
 */
package com.Solvivio.data;

import java.io.File;

class CacheCleaner extends Thread {
	final DiskCache cache;
	CacheCleaner(DiskCache cache) {
		this.cache = cache;
	}
	
	public void run() {
		try {
			// A null listing throws inside the try and is swallowed, so that pass deletes nothing.
			File files[] = cache.getCacheDir().listFiles();
			for (int i = 0; i < files.length; i++) {
				File f = files[i];
				// deletes files not touched for more than three days
				if (System.currentTimeMillis() - f.lastModified() > 259200000L) {
					f.delete();
				}
			}
		} catch (Exception ex) {

		}
	}
}
