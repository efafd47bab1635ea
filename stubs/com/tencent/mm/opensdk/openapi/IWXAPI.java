package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.UUID;

/**
 * Stand-in for the WeChat open SDK's IWXAPI; it lets the code run and is no WeChat. Answers come
 * the way WeChat sends them, as an intent starting <package>.wxapi.WXEntryActivity (sign-in: the
 * user agrees, with a random code) or <package>.wxapi.WXPayEntryActivity (payment: unpaid, the
 * user cancelled, unless a test called setPayErrCode). Shares are taken and get no answer.
 */
public class IWXAPI {
	private static int payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
	private Context context;

	IWXAPI(Context context) {
		this.context = context;
	}

	/**
	 * For tests only: the error code later payments answer with (0 paid).
	 */
	public static void setPayErrCode(int errCode) {
		payErrCode = errCode;
	}

	/**
	 * Always returns true, where the SDK returns false when a request cannot be sent.
	 */
	public boolean sendReq(BaseReq req) {
		Intent intent = new Intent();
		if (req instanceof SendAuth.Req) {
			intent.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
			intent.putExtra("errCode", BaseResp.ErrCode.ERR_OK);
			intent.putExtra("code", UUID.randomUUID().toString());
		} else if (req instanceof PayReq) {
			intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
			intent.putExtra("errCode", payErrCode);
		} else {
			return true;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	/**
	 * Handles any intent and returns true; the SDK returns false for intents WeChat did not send.
	 */
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		BaseResp resp;
		if (intent.hasExtra("code")) {
			SendAuth.Resp auth = new SendAuth.Resp();
			auth.code = intent.getStringExtra("code");
			resp = auth;
		} else {
			resp = new BaseResp();
		}
		resp.errCode = intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_USER_CANCEL);
		handler.onResp(resp);
		return true;
	}
}
