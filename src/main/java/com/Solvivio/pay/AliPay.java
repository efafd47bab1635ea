/*
 * A Handler that is also its own worker Runnable. pay stores orderInfo and starts a thread that
 * calls the Alipay SDK's payV2, then sends the resultStatus back as message 0. handleMessage runs
 * on the thread that created this object. It writes the result and pay type into
 * MsApplication.config and starts PaySuccssActivity.
 */
package com.Solvivio.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.Solvivio.activity.PaySuccssActivity;
import com.Solvivio.app.MsApplication;
import com.Solvivio.model.Goods;
import com.alipay.sdk.app.PayTask;

/**
 * Hands payInfo's orderInfo to Alipay and shows the result screen. Create it on the main thread:
 * the result comes back through this handler.
 */
public class AliPay extends Handler implements Runnable {
	private Activity activity;
	/**
	 * Set by pay before the thread starts; read by run on that thread.
	 */
	private String orderInfo;

	public AliPay(Activity activity) {
		this.activity = activity;
	}

	public void pay(Goods payInfo) {
		orderInfo = payInfo.getString("orderInfo");
		// The SDK call blocks until the user leaves Alipay, so it runs off the main thread.
		new Thread(this).start();
	}

	@Override
	public void run() {
		// payV2's second argument asks the SDK to show its own loading view. Only resultStatus is
		// taken from the returned map.
		obtainMessage(0, new PayTask(activity).payV2(orderInfo, true).get("resultStatus")).sendToTarget();
	}

	@Override
	public void handleMessage(Message msg) {
		// "9000" is Alipay's paid status; any other is unpaid.
		MsApplication.config.put("pay_result", "9000".equals(msg.obj) ? "付款成功" : "付款失败");
		// As on the WeChat path, config is written before the result screen starts.
		MsApplication.config.put("pay_type", "支付宝");
		activity.startActivity(new Intent(activity, PaySuccssActivity.class));
	}
}
