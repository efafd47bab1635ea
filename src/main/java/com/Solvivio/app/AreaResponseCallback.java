/*
 * Receives the reply to MsService.requestArea and saves the returned area name in the user
 * session.
 */
package com.Solvivio.app;

import android.text.TextUtils;

import com.Solvivio.data.UserSession;
import com.Solvivio.model.Goods;
import com.Solvivio.task.ResponseListener;

class AreaResponseCallback implements ResponseListener {
	final MsService service;

	AreaResponseCallback(MsService service) {
		this.service = service;
	}

	@Override
	public void onResponse(int responseCode, Object result, String action) {

		// Only response code 1 counts as success. A missing or empty area leaves the previously
		// stored area unchanged.
		if (responseCode == 1) {
			Goods goods = new Goods(result.toString());
			String area = goods.getString("area");
			if (!TextUtils.isEmpty(area)) {
				new UserSession(service.appContext).setArea(area);
			}
		}
	}
}
