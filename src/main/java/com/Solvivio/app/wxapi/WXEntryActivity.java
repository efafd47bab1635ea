/*
 * Activity that WeChat launches with its sign-in result. onCreate gives the intent to the SDK,
 * which calls back onResp. A granted sign-in starts a wxlogin task whose reply arrives in
 * onResponse. Every path, granted or not, ends in finish, so the screen never stays open.
 */
package com.Solvivio.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.Solvivio.app.ApiUrls;
import com.Solvivio.data.UserSession;
import com.Solvivio.model.Goods;
import com.Solvivio.task.ResponseListener;
import com.Solvivio.task.TaskManager;
import com.Solvivio.task.TaskRequest;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat delivers its sign-in answer here. The code is exchanged at member-wxlogin for the member
 * id and the WeChat user, then account_changed is broadcast.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler, ResponseListener {
	/**
	 * The app's WeChat app id.
	 */
	public static final String APP_ID = "wx_app_id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// handleIntent decodes the launching intent and calls onResp on this activity within this
		// call.
		WXAPIFactory.createWXAPI(this, APP_ID).handleIntent(getIntent(), this);
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only a granted sign-in carries a code; any other answer just closes this screen.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
			// This activity is both context and listener, so the reply comes back to onResponse,
			// tagged wxlogin.
			TaskRequest request = new TaskRequest(this, 2, this, "wxlogin");
			request.setUrl(ApiUrls.wxLoginUrl);
			// WeChat's one-time code is the only parameter; the server exchanges it for the
			// account.
			request.putParam("code", ((SendAuth.Resp) resp).code);
			TaskManager.getInstance().execute(request);
		} else {
			finish();
		}
	}

	@Override
	public void onResponse(int code, Object result, String tag) {
		// Only code 1 is handled as success. Any other code, or a reply without member_id, closes
		// the screen without touching the session.
		if (code == 1) {
			// Wraps the reply text in a Goods so its fields can be read by name.
			Goods user = new Goods(result.toString());
			if (!TextUtils.isEmpty(user.getString("member_id"))) {
				UserSession userSession = new UserSession(this);
				// The member id goes first: the WeChat user is stored under it.
				userSession.setMemberId(user.getString("member_id"));
				userSession.saveWxUser(user);
				// Screens that are already open, such as MyActivity, refresh on this broadcast.
				sendBroadcast(new Intent("com.Solvivio.app.action.account_changed"));
			}
		}
		finish();
	}
}
