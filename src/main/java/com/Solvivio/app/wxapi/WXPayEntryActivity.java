/*
 * Receives WeChat Pay's answer, records it in the shared MsApplication.config under pay_result and
 * pay_type, starts PaySuccssActivity and closes itself.
 */
package com.Solvivio.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.Solvivio.activity.PaySuccssActivity;
import com.Solvivio.app.MsApplication;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat Pay delivers its result here; the result screen shows it.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, WXEntryActivity.APP_ID).handleIntent(getIntent(), this);
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only ERR_OK counts as paid; a cancel or any error code gets the failure text. Both
		// values are written before the result screen starts, so they are in place when it opens.
		MsApplication.config.put("pay_result", resp.errCode == BaseResp.ErrCode.ERR_OK ? "付款成功" : "付款失败");
		MsApplication.config.put("pay_type", "微信支付");
		startActivity(new Intent(this, PaySuccssActivity.class));
		finish();
	}
}
