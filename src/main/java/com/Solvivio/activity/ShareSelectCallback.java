/*
 * Sends the chosen product to WeChat through WxShare for ProductActivity. WxShare.share returns
 * true when WeChat refuses the request, so the false branch is the accepted share.
 */
package com.Solvivio.activity;

import com.Solvivio.app.wxapi.WxShare;
import com.Solvivio.data.UserSession;
import com.Solvivio.model.Goods;
import com.Solvivio.view.ShareListener;

class ShareSelectCallback implements ShareListener {
	final ProductActivity activity;

	ShareSelectCallback(ProductActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShareSelected(Goods product, int scene) {
		WxShare api = new WxShare(activity);
		// When share returns false, the reward plays and the product is marked shared in a new
		// session; the buy button updates either way.
		if (!api.share(activity, scene, product)) {
			activity.playRewardAnimation();

			activity.shared = true;
			// A fresh UserSession replaces the activity's field before markShared records this
			// product's id.
			activity.userSession = new UserSession(activity);
			activity.userSession.markShared(activity.product.getId());
		}
		activity.updateBuyButton();
	}
}
