/*
 * Tests the app-wide machinery outside the screens: a push SDK broadcast becomes a notification
 * that opens the product, screen-on and connectivity broadcasts reopen a dropped socket, images
 * load into views and persist on disk under names from ImageLoader.toFileName, and the cache's
 * cleaner deletes files older than three days. The tests share the application through `app`,
 * whose service starts asynchronously, so each network test waits for it first.
 */
package com.Solvivio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import com.Solvivio.activity.ProductActivity;
import com.Solvivio.data.DiskCache;
import com.Solvivio.data.ImageLoader;
import com.Solvivio.data.UserSession;
import com.igexin.sdk.PushManager;

import org.java_websocket.client.WebSocketClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The push SDK's receiver, network and screen events, and images with their disk cache. */
@RunWith(RobolectricTestRunner.class)
public class PushEventsTest {
	MsApplication app = (MsApplication) RuntimeEnvironment.getApplication();

	@Test
	public void pushReceiver() {
		// MsService's start initializes the push SDK, whose client id broadcast gets stored
		Host.waitFor(() -> app.getService() != null && !new UserSession(app).getGetuiClientId().isEmpty());
		// setPackage limits the broadcast to this app.
		Intent push = new Intent(PushManager.ACTION).setPackage(app.getPackageName());
		// The receiver reads the action code and the payload bytes; the payload's id picks the
		// product and its content becomes the ticker text.
		push.putExtra("action", 10001);
		push.putExtra("payload", "{\"id\":\"102\",\"content\":\"Sale 102 is on\"}".getBytes());
		app.sendBroadcast(push);
		NotificationManager manager = app.getSystemService(NotificationManager.class);
		Host.waitFor(() -> shadowOf(manager).size() == 1);
		// The receiver posts the notification under id 1.
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals("Sale 102 is on", notification.tickerText.toString());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(ProductActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("102", open.getStringExtra("id"));
	}

	@Test
	public void networkScreenEventsAndImages() throws Exception {
		Host.waitFor(() -> app.getService() != null && app.getService().socketClient.isOpen());
		WebSocketClient socket = app.getService().socketClient;
		// Each broadcast in turn must reopen the socket after it is closed.
		for (String action : new String[] {Intent.ACTION_SCREEN_ON, ConnectivityManager.CONNECTIVITY_ACTION}) {
			socket.close(); // the connection drops
			// close() finishes asynchronously, so the broadcast is sent only once the socket
			// reports closed.
			Host.waitFor(socket::isClosed);
			assertFalse(socket.isOpen());
			app.sendBroadcast(new Intent(action));
			Host.waitFor(socket::isOpen);
		}

		String url = "http://shop.example/img/3a7bd5_40x30.png";
		ImageView view = new ImageView(app);
		// The image comes from the shop server and is written to the cache directory under the
		// name toFileName gives its address.
		ImageLoader.getInstance(app).display(view, url);
		Host.waitFor(() -> view.getDrawable() != null);
		File dir = DiskCache.getInstance(app).getCacheDir();
		File file = new File(dir, ImageLoader.toFileName(url));
		assertTrue(file.exists());
		// a file on disk is used without asking the server, which has no such image
		String missing = "http://shop.example/img/none.png";
		// Copying the cached file under the name of an address the server lacks shows that display
		// reads the disk before the network.
		Files.copy(file.toPath(), new File(dir, ImageLoader.toFileName(missing)).toPath());
		ImageView other = new ImageView(app);
		ImageLoader.getInstance(app).display(other, missing);
		Host.waitFor(() -> other.getDrawable() != null);
		// a drawable that gives no image leaves no empty file behind
		DiskCache.getInstance(app).saveToFile(new ColorDrawable(Color.RED), "color");
		assertFalse(new File(dir, "color").exists());
	}

	@Test
	public void cacheDropsFilesOlderThanThreeDays() throws Exception {
		DiskCache cache = DiskCache.getInstance(app);
		File old = new File(cache.getCacheDir(), "old"), recent = new File(cache.getCacheDir(), "recent");
		// 86400000 ms is 24 × 60 × 60 × 1000, one day.
		long day = 86400000L;
		assertTrue(old.createNewFile() && recent.createNewFile());
		// One minute past and one minute short of three days put the files on either side of the
		// cutoff.
		old.setLastModified(System.currentTimeMillis() - 3 * day - 60000);
		recent.setLastModified(System.currentTimeMillis() - 3 * day + 60000);
		cache.startCleanup();
		// startCleanup runs the work on a CacheCleaner thread; joining every such thread waits for
		// it to finish before the checks.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().equals("com.Solvivio.data.CacheCleaner")) {
				thread.join();
			}
		}
		assertFalse(old.exists());
		assertTrue(recent.exists());
	}
}
