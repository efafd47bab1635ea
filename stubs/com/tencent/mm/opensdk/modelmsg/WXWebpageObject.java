/*
 * Implements no WXMediaMessage.IMediaObject, unlike the SDK's class.
 */
package com.tencent.mm.opensdk.modelmsg;

/**
 * Stand-in for the WeChat open SDK's WXWebpageObject: a shared web page.
 */
public class WXWebpageObject {
	public String webpageUrl;
}
