/*
 * Holds the HTTP endpoints the client calls. Each one is built by concatenation onto a single base
 * address when the class loads.
 */
package com.Solvivio.app;

public class ApiUrls {
	public static String[] apiHosts = { "http://shop.example/client/" };
	public static String baseUrl = "http://shop.example/";
	/**
	 * These fields are not final and are computed once, at class initialization. Reassigning
	 * baseUrl later therefore changes neither clientUrl nor any address built from it.
	 */
	public static String clientUrl = baseUrl + "client/";
	public static String weixinRuleUrl = baseUrl + "weixin-rule.html";
	public static String authCodeUrl = clientUrl + "member-get_auth_code.html";
	public static String loginUrl = clientUrl + "member-login.html";
	public static String wxLoginUrl = clientUrl + "member-wxlogin.html";
	public static String orderAddUrl = clientUrl + "order-add.html";
	public static String orderCreateUrl = clientUrl + "order-create.html";
	/**
	 * Entries that end in a dash, or lack an extension, are prefixes that callers complete. For
	 * example, PriceWatcher appends a fastbuy id and ".html" to actUrl, so id 42 gives
	 * fastbuy-act-42.html.
	 */
	public static String memberOrdersUrl = clientUrl + "member-orders-";
	public static String memberOrderUrl = clientUrl + "member-get_order-";
	public static String adviseUrl = clientUrl + "member-advise.html";
	public static String bindingUrl = clientUrl + "member-binding.html";
	public static String areaUrl = clientUrl + "fastbuy-getarea.html";
	public static String productListUrl = clientUrl + "fastbuy-getList";
	public static String productUrl = clientUrl + "fastbuy-getproduct-";
	public static String actUrl = clientUrl + "fastbuy-act-";
	public static String tipsUrl = clientUrl + "member-tips";
	public static String cancelTipUrl = clientUrl + "member-canceltip";
	public static String payListUrl = clientUrl + "fastbuy-getpayList-";
	public static String canBuyUrl = clientUrl + "fastbuy-canbuy-";
	public static String fastTipsUrl = clientUrl + "fastbuy-tips";
	public static String appUpdateUrl = clientUrl + "fastbuy-app_update";
	public static String welcomeUrl = baseUrl+"welcome.html";
}
