/*
 * Builds a SendAuth request for the snsapi_userinfo scope and sends it through a WeChat API
 * created for APP_ID.
 */
package com.Solvivio.app.wxapi;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Asks WeChat to sign the user in; the answer arrives in WXEntryActivity.
 */
public class WxLoginHandler {
	private IWXAPI api;

	public WxLoginHandler(Activity activity) {
		api = WXAPIFactory.createWXAPI(activity, WXEntryActivity.APP_ID);
	}

	public void login() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// sendReq only hands the request off; the result never returns to this object.
		api.sendReq(req);
	}
}
