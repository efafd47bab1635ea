package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;

/**
 * Stand-in for the WeChat open SDK's WXMediaMessage: the shared message.
 */
public class WXMediaMessage {
	public String title;
	public String description;
	public Object mediaObject;
	public Bitmap thumb;

	/**
	 * Keeps the Bitmap, unlike the SDK, which stores thumbData bytes.
	 */
	public void setThumbImage(Bitmap bitmap) {
		thumb = bitmap;
	}
}
