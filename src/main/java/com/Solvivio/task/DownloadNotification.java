/*
 * Keeps one status-bar notification in step with a download's state. The constructor builds a
 * RemoteViews layout and an ongoing Notification once, and updateProgress, showFailure and
 * showComplete edit those same objects. refresh then reposts them under a fixed id, so each call
 * replaces the earlier notification instead of adding one. Nothing appears until show or one of
 * the update methods is called.
 */
package com.Solvivio.task;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.Solvivio.activity.MainActivity;
import com.Solvivio.app.R;
import com.Solvivio.app.UpdateService;

import java.text.DecimalFormat;

public class DownloadNotification {
	private Context context;
	private Notification notification;
	private RemoteViews remoteViews;
	private NotificationManager notificationManager;

	public DownloadNotification(final Context context) {
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		initRemoteViews();
		initNotification();
	}

	
	
	/**
	 * 计算比率
	 * @param numerator 分子
	 * @param denominator 分母
	 * @return
	 */
	private int percent(Long numerator, Long denominator) {
		int p = 0;
		// Returns 0 when either value is null or zero, so a download whose length is not yet known
		// shows an empty bar.
		if (numerator != null && denominator != null) {
			if (numerator != 0 && denominator != 0) {
				p = denominator != 0 ? (int) (Double.longBitsToDouble(numerator) / Double.longBitsToDouble(denominator) * 100) : p;
			}
		}

		return p;
	}
	/**
	 * 文件大小format
	 * 
	 */
	public static String formatSize(long size){
		DecimalFormat df = new DecimalFormat("0.0");
		// Example: 1536 bytes gives kb 1.5, which is not above 1024, and prints as 1KB because
		// longValue truncates; 3145728 bytes gives kb 3072 and prints as 3.0MB.
		Double kb = size / (double) 1024;

		if (kb > 1024) 
			return df.format(kb / (double) 1024) + "MB";
		else
			return kb.longValue() + "KB";
	}


	/**
	 * 初始化 remoteViews
	 */
	private void initRemoteViews() {
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_download);
		remoteViews.setTextViewText(R.id.tvAppName, "7天拍.apk");
		remoteViews.setTextViewText(R.id.tvState, "0/0");
		// The bar starts indeterminate until the first updateProgress sets a real value.
		remoteViews.setProgressBar(R.id.pbProcess, 100, 0, true);
	}
	/**
	 * notification
	 * 
	 */
	private void initNotification() {
		notification = new Notification(R.drawable.ic_launcher, "开始下载", System.currentTimeMillis());
		notification.icon = R.drawable.ic_launcher;
		// The ongoing flag keeps the notification from being swiped away while the download runs.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.contentView = remoteViews;

		Intent intent = new Intent(context, MainActivity.class);

		notification.contentIntent = PendingIntent.getActivity(context, 200, intent, PendingIntent.FLAG_CANCEL_CURRENT);

	}

	public void show() {
		refresh();
	}

	/**
	 * 更新进度
	 * @param totalLength
	 * @param downloaded
	 */
	public void updateProgress(long totalLength, long downloaded) {
		remoteViews.setProgressBar(R.id.pbProcess, 100, percent(downloaded, totalLength), false);
		remoteViews.setTextViewText(R.id.tvState, formatSize(downloaded) + "/" + formatSize(totalLength));
		refresh();
	}
	public void showFailure(String msg) {
		remoteViews.setTextViewText(R.id.tvState, "下载失败");
		// Assigning the flag replaces the ongoing flag, so the failed notification can be
		// dismissed and is removed when tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		Intent intent = new Intent(context, MainActivity.class);

		notification.contentIntent = PendingIntent.getActivity(context, 200, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		refresh();

	}
	/**
	 * 显示完成
	 */
	public void showComplete() {
		remoteViews.setProgressBar(R.id.pbProcess, 100, 100, false);
		remoteViews.setTextViewText(R.id.tvState, "下载完成");
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// Tapping the finished notification fires the install intent; FLAG_CANCEL_CURRENT with the
		// same request code replaces the PendingIntent made earlier.
		notification.contentIntent = PendingIntent.getActivity(context, 200, UpdateService.buildInstallIntent(context), PendingIntent.FLAG_CANCEL_CURRENT);
		refresh();
	}
	public void refresh() {
		notificationManager.notify(33333333, notification);
	}
}
