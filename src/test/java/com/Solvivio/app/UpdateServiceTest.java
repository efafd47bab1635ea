/*
 * Tests UpdateService's download notification and FileDownloader's resume path. The first test
 * drives UpdateCallback directly with one progress report and reads the notification's rendered
 * RemoteViews. The second starts a download at an offset into a file already holding four bytes;
 * when the server sends the whole file instead of the rest, the file must equal that body, not the
 * old bytes followed by it.
 */
package com.Solvivio.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Solvivio.task.DownloadCallback;
import com.Solvivio.task.FileDownloader;
import com.Solvivio.task.ProgressListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;

/** The update download: its progress notification and the file it writes. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
	@Test
	public void progressShowsDownloadedOfTotal() {
		UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
		ProgressListener callback = new UpdateCallback(service);
		callback.onStart();
		// As FileDownloader.notifyProgress reports it: total length, then bytes downloaded.
		callback.onProgress(3 << 20, 3 << 19);
		// Idling runs the notification update posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		View content = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(33333333).contentView.apply(service, new FrameLayout(service));
		// Sizes show in MB to one decimal: 1572864 / 1048576 = 1.5 and 3145728 / 1048576 = 3.0,
		// and the bar's progress is the 50 percent share.
		assertEquals("1.5MB/3.0MB", ((TextView) content.findViewById(R.id.tvState)).getText().toString());
		assertEquals(50, ((ProgressBar) content.findViewById(R.id.pbProcess)).getProgress());
		// started again by the system with no intent, it has nothing to do
		service.onStart(null, 2);
	}

	@Test
	public void resumedDownloadThatGetsTheWholeFileWritesItOnce() throws Exception {
		// The shop's files come whole (200), whatever range is asked; the device has room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		String url = "http://shop.example/img/3a7bd5_40x30.png";
		// The four bytes play a partial earlier download.
		File file = File.createTempFile("update", ".apk");
		Files.write(file.toPath(), new byte[] {1, 2, 3, 4});
		// An appending stream and offset 4 ask the server for the rest from byte 4.
		FileDownloader downloader = new FileDownloader(url, new FileOutputStream(file, true), 4);
		// The callback runs on the downloader's thread, so the outcome goes into an array that
		// waitFor polls.
		Object[] outcome = new Object[1];
		downloader.addListener(new DownloadCallback() {
			@Override
			public void onSuccess(Object result) {
				outcome[0] = "done";
			}

			@Override
			public void onFailure(Throwable error) {
				outcome[0] = error;
			}
		});
		downloader.start();
		Host.waitFor(() -> outcome[0] != null);
		assertEquals("done", outcome[0]);
		// The whole body read straight from the server is the expected file; the four old bytes
		// before it would make the arrays differ.
		byte[] whole = new URL(url).openStream().readAllBytes();
		assertArrayEquals(whole, Files.readAllBytes(file.toPath()));
	}
}
