package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask; no Alipay. payV2 answers unpaid (resultStatus "6001",
 * the user cancelled) unless a test called setResultStatus.
 */
public class PayTask {
	private static String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	/**
	 * For tests only: the resultStatus later payments answer with ("9000" paid).
	 */
	public static void setResultStatus(String status) {
		resultStatus = status;
	}

	/**
	 * Opens no payment; the SDK's map also carries result and memo.
	 */
	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", resultStatus);
		return result;
	}
}
