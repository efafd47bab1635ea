/*
 * Sets up process-wide state at launch. It initializes the task executor, binds MsService so that
 * MsServiceConnection can store it in the service field, picks a cache directory, and enables
 * background tasks according to network availability. It also keeps a static list of live
 * activities, at most one per class, maintained through addActivity and removeActivity. It carries
 * the AppUpdate handed over by UpdateService.startUpdate until the download reads it back.
 */
package com.Solvivio.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.Solvivio.data.DiskCache;
import com.Solvivio.model.AppUpdate;
import com.Solvivio.model.Goods;
import com.Solvivio.task.NetworkState;
import com.Solvivio.task.TaskExecutor;
import com.Solvivio.task.TaskManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MsApplication extends Application {
	public static Bitmap bitmap;
	public static Class activityClass;
	private static MsApplication instance;
	private static List activities = new ArrayList();
	public static Goods config = new Goods("");
	private static String cacheDirPath;
	private List pendingTasks;
	MsService service;
	
	private AppUpdate appUpdate;
	public static MsApplication getInstance() {
		return instance;
	}
	
	/**
	 * Finishes and forgets the first tracked activity whose fully qualified class name equals
	 * name. Later matches are left alone, and an unknown name does nothing.
	 */
	public static void finishActivityByName(String name)
	{
		for(int i = 0;i < activities.size();i++){
			Activity activity = (Activity) activities.get(i);
			if(activity.getClass().getName().equals(name))
			{
				activities.remove(i);
				activity.finish();
				break;
			}
		}
	}
	
	public static String getCacheDirPath(){
		return cacheDirPath;
	}
	
	/**
	 * Prefers a gtx/7days folder on mounted external storage, creating it when absent. Otherwise
	 * it falls back to the app's internal cache directory.
	 */
	private void initCacheDir(){
		File dir;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			dir = new File(Environment.getExternalStorageDirectory() + "/gtx/7days/");
			if (!dir.exists()) {
				dir.mkdirs();
			}
		} else {
			dir = getApplicationContext().getCacheDir();
		}
		cacheDirPath = dir.getAbsolutePath();
	}
	
	/**
	 * Keeps one instance per activity class: an earlier activity of the same class is removed and
	 * finished before the new one is appended.
	 */
	public void addActivity(Activity activity) {
		for (int i = 0; i < activities.size(); i++) {
			Activity ac = (Activity) activities.get(i);
			if (ac.getClass().getName().equals(activity.getClass().getName())) {
				activities.remove(i);
				ac.finish();
				break;
			}
		}
		activities.add(activity);
	}

	public void setAppUpdate(AppUpdate appUpdate) {
		this.appUpdate = appUpdate;
	}
	
	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}


	public MsService getService() {
		return service;
	}


	public AppUpdate getAppUpdate() {
		return appUpdate;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The executor is initialized before anything else. The bind that follows completes
		// asynchronously, so service stays null until MsServiceConnection runs.
		TaskExecutor.init(getApplicationContext());
   		//绑定Service
		bindService(new Intent(this, MsService.class), new MsServiceConnection(this),
                Context.BIND_AUTO_CREATE);
		
        initCacheDir();
        // instance is assigned only here, after the bind request, so getInstance returns null
        // before onCreate reaches this point.
        instance = this;
        pendingTasks = new LinkedList();
        try {
        	// Background tasks are enabled, and disk cache cleanup starts, only when a network is
        	// available. Any exception from the check is caught and ignored so startup continues.
        	Boolean enabled = NetworkState.getInstance(this).isAvailable();
        	TaskManager.getInstance().setEnabled(enabled);
        	if(enabled){
        		DiskCache.getInstance(getApplicationContext())
        			.startCleanup();
        	}
		} catch (Exception e) {
		
		}
	}
}
