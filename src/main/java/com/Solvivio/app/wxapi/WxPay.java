/*
 * Copies the fields of payInfo, under the names WeChat Pay uses, onto a PayReq one by one and
 * sends it through the API created for APP_ID.
 */
package com.Solvivio.app.wxapi;

import android.app.Activity;

import com.Solvivio.model.Goods;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Hands the order's payInfo to WeChat Pay; the result arrives in WXPayEntryActivity.
 */
public class WxPay {
	private IWXAPI api;

	public WxPay(Activity activity) {
		api = WXAPIFactory.createWXAPI(activity, WXEntryActivity.APP_ID);
	}

	public void startPay(Goods payInfo) {
		PayReq req = new PayReq();
		req.appId = payInfo.getString("appid");
		req.partnerId = payInfo.getString("partnerid");
		req.prepayId = payInfo.getString("prepayid");
		// The package field goes to packageValue because package is a Java keyword.
		req.packageValue = payInfo.getString("package");
		req.nonceStr = payInfo.getString("noncestr");
		req.timeStamp = payInfo.getString("timestamp");
		// Every value is passed through unchanged, so it still matches sign.
		req.sign = payInfo.getString("sign");
		api.sendReq(req);
	}
}
