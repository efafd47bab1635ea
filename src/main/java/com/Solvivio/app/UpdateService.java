/*
 * Downloads an app update package and hands it to the system installer. startUpdate stores the
 * AppUpdate on the application and starts this service with the url and version. onStart then
 * calls beginDownload, which opens a temporary file and starts FileDownloader with UpdateCallback.
 * The finish task renames the file and either installs it or broadcasts completion. The static
 * fileName ties these steps together.
 */
package com.Solvivio.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;

import com.Solvivio.model.AppUpdate;
import com.Solvivio.task.ProgressListener;
import com.Solvivio.util.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

public class UpdateService extends Service {
	
	com.Solvivio.task.FileDownloader downloader;
	/**
	 * Written by openOutputFile, rewritten by renameTempFile and read by buildInstallIntent. It
	 * holds the temporary name until the $TEMP suffix is stripped.
	 */
	private static String fileName;
	com.Solvivio.task.DownloadNotification downloadNotification;
	public static final String updateDir = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "//gtx//7days//update";
	Handler uiHandler = new Handler();
	String downloadUrl;
	AppUpdate updateInfo;
	@SuppressLint("ShowToast")
	private ProgressListener downloadCallback = new UpdateCallback(this);

	/**
	 * Targets updateDir plus fileName. Called after renameTempFile for version 12, it points at
	 * UPDATE_12.apk.
	 */
	public static Intent buildInstallIntent(Context context) {
		String filePath = updateDir + "/" + fileName;
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filePath)),
				"application/vnd.android.package-archive");
		return intent;
	}

	/**
	 * Saves info on the application so that beginDownload can read it back. The extra key
	 * "udpate_url" must match the one read in onStart.
	 */
	public static void startUpdate(Activity context, AppUpdate info) {
		MsApplication app = (MsApplication) context.getApplication();
		app.setAppUpdate(info);
		Intent updateIntent = new Intent(context, UpdateService.class);
		updateIntent.putExtra("todo", "downloadupdate");
		updateIntent.putExtra("udpate_url", info.getAppUrl() + "");
		updateIntent.putExtra("version_code", info.getAppVersion());
		context.startService(updateIntent);
	}

	private long getDownloadedSize(int version) {
		return 0;
	}

	private void beginDownload(String url, int version) {
		MsApplication app = (MsApplication) getApplication();
		updateInfo = app.getAppUpdate();
		long downloadedSize = getDownloadedSize(version);
		if(downloadedSize == -1){
			LogUtils.print("UPDATE", "find exist update file");
			 Intent intent = new Intent("com.Solvivio.app.action_updatedownload_complete");
             this.sendBroadcast(intent);
			startActivity(buildInstallIntent(this));
			this.stopSelf();
		}
		else{
			LogUtils.print("UPDATE", "start download");
			downloader = new com.Solvivio.task.FileDownloader(url,
					openOutputFile(version), downloadedSize);
			// downloadCallback forwards every download event to the UI handler.
			downloader.addListener(downloadCallback);
			downloader.start();
		}
	}
	
	/**
	 * If the package info cannot be read, the local version stays 0. For example, a local version
	 * of 15 against 12 gives true.
	 */
	public static boolean isVersionAtLeast(Context context, int version){
		int localVersion = 0;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			localVersion = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return localVersion>=version;
	}

	private FileOutputStream openOutputFile(int version) {
		// Version 12 gives UPDATE_12.apk$TEMP. A missing extra arrives as -1 and gives
		// UPDATE_-1.apk$TEMP.
		fileName = "UPDATE_$VERSION.apk$TEMP".replace("$VERSION", version + "");
		FileOutputStream outputStream = null;
		File dir = new File(updateDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(updateDir, fileName);
		try {
			// Append mode keeps any bytes already in the file. If opening fails, the exception is
			// swallowed and null is returned.
			outputStream = new FileOutputStream(file, true);
		} catch (FileNotFoundException e) {

		}
		return outputStream;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Strips the suffix, so UPDATE_12.apk$TEMP becomes UPDATE_12.apk. fileName is updated whether
	 * or not renameTo succeeds.
	 */
	final void renameTempFile() {
		String downloadedFile = fileName.replace("$TEMP", "");
		File file = new File(updateDir, fileName);
		File newFile = new File(updateDir, downloadedFile);
		file.renameTo(newFile);
		fileName = downloadedFile;
	}

	@Override
	public void onStart(Intent intent, int startId) {

		super.onStart(intent, startId);
		if (intent != null && intent.getStringExtra("todo") != null
				&& intent.getStringExtra("todo").equals("downloadupdate")) {
			String url = intent.getStringExtra("udpate_url");
			int version = intent.getIntExtra("version_code", -1);
			// The url is kept so that the failure task can show it in its notification.
			downloadUrl = url;
			beginDownload(url, version);
		}
	}
	
	/**
	 * Returns true only when a running process named exactly like the package has foreground
	 * importance. A null process list counts as background.
	 */
	public boolean isAppInForeground(){
		Context context = this;
		if(getApplicationContext()!= null)
			context = getApplicationContext();
	    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);    //获取ActivityManager
	    //获取当前运行的所有应用程序
	    String packageName = context.getPackageName();        
	    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
	    if (appProcesses == null) {
	        return false;
	    }
	    //遍历所有的应用程序
	    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) { 
	        //得到每个应用程序的包名
	        if (appProcess.processName.equals(packageName)) {
	        	//判断是否为前台进程
	            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) { 
	                return true;
	            }
	        }
	    }
	    return false;
	}
}
