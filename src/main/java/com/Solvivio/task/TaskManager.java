/*
 * Turns a TaskRequest into a running RequestTask. The request's map is copied into SignedParams
 * and given the request's URL, then the task runs on the shared pool, and results come back
 * through the TaskRequest Handler.
 */
package com.Solvivio.task;

import com.Solvivio.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class TaskManager {

	private Map params = new HashMap();
	private static TaskManager instance;
	private Boolean enabled = false;

	private SignedParams toSignedParams(Map params) {
		SignedParams signedParams = new SignedParams();
		Set keys = params.keySet();
		for (Iterator i = keys.iterator(); i.hasNext();) {
			String key = (String) i.next();
			// Values are cast to String; TaskRequest.putParam stores every value as a String, so
			// maps filled that way pass this cast.
			signedParams.putParam(key, (String) params.get(key));
		}

		return signedParams;
	}

	public static TaskManager getInstance() {
		if (instance == null) {
			instance = new TaskManager();
		}
		return instance;
	}

	public void execute(TaskRequest task) {
		try {
			executeTask(task);
		} catch (Exception e) {
			// Exceptions thrown while starting, such as calling getInstance before
			// TaskExecutor.init, are logged with the request tag instead of reaching the caller.
			LogUtils.printError("task", "ERROR:" + task.getTag(), e);
		}
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public void executeTask(TaskRequest task) {
		SignedParams params = toSignedParams(task.getParams());
		params.setUrl(task.getUrl());
		new RequestTask(params, task).execute();
	}
}
