/*
 * Describes one API call and receives its outcome. The caller sets the URL and parameters,
 * TaskManager signs and sends them, and RequestTask posts Messages to this Handler. Because it is
 * a Handler built on the caller's Looper thread, the listener runs on that thread.
 */
package com.Solvivio.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public class TaskRequest extends Handler {


	private String url = "";
	private int method = 2;
	private Map params = new HashMap();
	int type;
	private ResponseListener listener;
	private String tag;// 标签
	private Context context;// 上下文对象

	/**
	 * @param listener
	 *            回调句柄
	 * @param tag
	 *            标签
	 */
	public TaskRequest(Context context, int type, ResponseListener listener,
			String tag) {
		this.context = context;
		this.tag = tag;
		this.type = type;
		this.listener = listener;
	}

	public Map getParams() {
		return params;
	}


	/**
	 * 结果返回
	 * @param msg
	 */
	@Override
	public void handleMessage(Message msg) {
		listener.onResponse(msg.what, msg.obj, tag);
	}
	
	public void setMethod(int method) {
		this.method = method;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void putParam(String key, Object value) {
		// Each value is stored as its string form, so null becomes "null".
		params.put(key, "" + value);
	}

	public String getUrl() {
		return url;
	}

	public String getTag() {
		return tag;
	}
}
