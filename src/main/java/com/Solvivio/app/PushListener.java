/*
 * Implemented by objects passed to MsService.addListener. onPush receives a freshly parsed record
 * for each socket message.
 */
package com.Solvivio.app;

import com.Solvivio.model.FastbuyRecord;

public interface PushListener {
	public void onPush(FastbuyRecord info);
}
