package com.Solvivio.activity;

import com.Solvivio.app.wxapi.WxShare;
import com.Solvivio.data.UserSession;
import com.Solvivio.model.Goods;
import com.Solvivio.view.ShareListener;

class ProductActionCallback implements ShareListener {
	final ProductActivity activity;

	ProductActionCallback(ProductActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShareSelected(Goods product, int action) {
		WxShare api = new WxShare(activity);
		// When share returns false, the reward plays and the product is marked shared in a new
		// session; the buy button updates either way.
		if (!api.share(activity, action, product)) {
			activity.playRewardAnimation();

			activity.refreshed = true;
			activity.userSession = new UserSession(activity);
			activity.userSession.markShared(activity.product.getId());
		}
		activity.updateBuyButton();
	}
}
