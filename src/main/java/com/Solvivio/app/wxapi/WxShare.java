/*
 * Builds a WeChat web page message from a Goods and sends it to the chosen scene. loadThumb takes
 * a bundled resource when share_img_id is set. Otherwise it takes the disk-cached copy of
 * share_imgurl. A missing thumbnail just leaves the message without one. share negates sendReq's
 * result, and ShareSelectCallback relies on that.
 */
package com.Solvivio.app.wxapi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.Solvivio.data.DiskCache;
import com.Solvivio.data.ImageLoader;
import com.Solvivio.model.Goods;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares a web page to WeChat from wx_title, wx_send, share_url and, for the thumbnail,
 * share_img_id (a resource) or share_imgurl (read from the image disk cache).
 */
public class WxShare {
	private IWXAPI api;

	public WxShare(Context context) {
		api = WXAPIFactory.createWXAPI(context, WXEntryActivity.APP_ID);
	}

	private Bitmap loadThumb(Context context, Goods goods) {
		// -1 means no resource id; any other value is decoded as a drawable resource.
		if (goods.getInt("share_img_id") != -1) {
			return BitmapFactory.decodeResource(context.getResources(), goods.getInt("share_img_id"));
		}
		DiskCache cache = DiskCache.getInstance(context);
		// The file name comes from ImageLoader.toFileName(url), so this only finds images
		// ImageLoader has already stored; nothing is downloaded here.
		Drawable drawable = cache.loadFromFile(cache.getCacheDir(), ImageLoader.toFileName(goods.getString("share_imgurl")));
		// A null from the cache fails instanceof, so an uncached image gives no thumbnail rather
		// than an exception.
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}

	/**
	 * scene 0 sends to a chat, 1 to the timeline. Returns true when WeChat did not take the request.
	 */
	public boolean share(Activity activity, int scene, Goods goods) {
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = goods.getString("share_url");
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = page;
		msg.title = goods.getString("wx_title");
		msg.description = goods.getString("wx_send");
		// The thumbnail is read from disk or resources on the caller's thread, before the request
		// is sent.
		Bitmap thumb = loadThumb(activity, goods);
		if (thumb != null) {
			msg.setThumbImage(thumb);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		req.scene = scene;
		return !api.sendReq(req);
	}
}
