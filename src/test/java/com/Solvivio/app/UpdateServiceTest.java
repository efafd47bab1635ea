package com.Solvivio.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Solvivio.task.ProgressListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The update download's progress notification. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
	@Test
	public void progressShowsDownloadedOfTotal() {
		UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
		ProgressListener callback = new UpdateCallback(service);
		callback.onStart();
		// As FileDownloader.notifyProgress reports it: total length, then bytes downloaded.
		callback.onProgress(3 << 20, 3 << 19);
		shadowOf(Looper.getMainLooper()).idle();
		View content = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(33333333).contentView.apply(service, new FrameLayout(service));
		assertEquals("1.5MB/3.0MB", ((TextView) content.findViewById(R.id.tvState)).getText().toString());
		assertEquals(50, ((ProgressBar) content.findViewById(R.id.pbProcess)).getProgress());
	}
}
