package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat open SDK's SendMessageToWX: a share request; scene 0 is a chat, 1 the
 * timeline.
 */
public class SendMessageToWX {
	/**
	 * Lacks the SDK's WXSceneSession and WXSceneTimeline constants.
	 */
	public static class Req extends BaseReq {
		public WXMediaMessage message;
		public int scene;
	}
}
