package com.Solvivio.task;

public interface DownloadCallback {
	void onSuccess(final Object paramObject);
	void onFailure(final Throwable paramThrowable);
}
