/*
 * Runs one HTTP request for a RequestTask on a pool thread and returns the reply string as the
 * future's value.
 */
package com.Solvivio.task;

import java.io.InputStream;
import java.util.concurrent.Callable;

class RequestCallable implements Callable {

	final RequestTask task;
	SignedParams params;
	int type;
	InputStream stream;
	public RequestCallable(RequestTask task, SignedParams params, TaskRequest request) {
		this.task = task;
		this.params = params;
		this.type = request.type;
	}

	public String doRequest() throws Exception {
			// 检测网络状态
			if (!TaskExecutor.getInstance().isNetworkAvailable()) {
				// The message "-1" reaches RequestTask.handleFailure as the cause and is sent to
				// the request as an error message with code 0.
				throw new Exception("-1");
			}
			switch (type) {
			// Type 1 is GET; type 2 is a form POST or, when a stream is set, a multipart upload;
			// any other type falls back to GET.
			case 1:
				return HttpHelper.get(params);
			case 2:
				if (stream != null)
					return HttpHelper.upload(stream, params);
				return HttpHelper.post(params);
			default:
				return HttpHelper.get(params);
			}
	}
	@Override
	public Object call() throws Exception {
		return this.doRequest();
	}

}
