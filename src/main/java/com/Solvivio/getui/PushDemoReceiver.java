/*
 * Handles broadcasts by switching on the integer "action" extra. For 10001, it decodes the byte
 * payload into a Goods object. It then builds a ProductActivity intent carrying the payload's "id"
 * and asks the application's service to open the payload's "content" with that intent. For 10002,
 * it stores the delivered "clientid" in UserSession. Every other action is ignored.
 */
package com.Solvivio.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.Solvivio.activity.ProductActivity;
import com.Solvivio.app.MsApplication;
import com.Solvivio.data.UserSession;
import com.Solvivio.model.Goods;

/**
 * 继承自BroadcastReceiver, 接收并处理GetuiSdk的反馈消息。
 */
public class PushDemoReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			bundle.getString("taskid");
			bundle.getString("messageid");

			if (payload != null) {
				// The bytes are decoded with the platform default charset.
				String data = new String(payload);

				Goods goodsData = new Goods(data);
				Log.d("GetuiSdkDemo", "Got Payload:" + data);
				Intent intentProduct = new Intent(MsApplication.getInstance().getService(), ProductActivity.class);
				intentProduct.putExtra("id",String.valueOf(goodsData.getString("id")));
				MsApplication.getInstance().getService().openUrl(goodsData.getString("content"), intentProduct);
			}
			break;

		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			// A new UserSession is built for each broadcast, and the value is saved through it.
			new UserSession(context).setGetuiClientId(cid);
			break;
		default:
			break;
		}
	}
}
