/*
 * A parameter map that serializes itself as a signed query string. Every put goes through
 * putParam, and toQueryString joins the entries with lower-cased keys and URL-encoded values. sign
 * computes a double MD5 over the sorted keys and values plus a fixed string, and the result is
 * appended as the sign parameter.
 */
package com.Solvivio.task;

import android.annotation.SuppressLint;
import android.net.Uri;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class SignedParams extends HashMap<String, String> {
	private String url = "";
	private String tag = "";
	
	public static String md5(String str) {
		StringBuilder hex = new StringBuilder(16 * 2);
		try {
			MessageDigest algorithm;
			algorithm = MessageDigest.getInstance("MD5");
			byte[] bytes = algorithm.digest(str.getBytes("utf-8"));
			for (int i = 0; i < bytes.length; i++) {
				// OR-ing with 0x100 forces three hex digits so that substring(1, 3) yields a
				// zero-padded pair; byte 0x0A gives "10a" and then "0a".
				hex.append(Integer.toHexString((bytes[i] & 0xFF) | 0x100).toLowerCase().substring(1, 3));
			}
		} catch (Exception e) {
			return null;
		}
		
		return hex.toString();
	}
	
	public String toQueryString() {
		String params = "";
		
		Set<String> keys = this.keySet();
		for (String key : keys) {
			if (params.length() > 0) {
				params += "&";
			}
			
			params += key.toLowerCase() + "=" + Uri.encode(this.get(key));
		}
		
		params += "&sign=" + sign(this.keySet());
		return params;
	}

	public String putParam(String key, String value) {
		// Every "+" in a value is replaced before storing, so both the query and the signature see
		// the replaced text.
		return super.put(key, value.replace("+", "(x)"));
	}
	
	@SuppressLint("NewApi")
	public String buildSignSource(Set<String> keys) {
		List<String> keyList = new ArrayList<String>(keys);
		if (keyList.isEmpty()) {
			return "";
		} else {
			Collections.sort(keyList);
			String sb = "";
			for (String key : keyList) {
				// Example: {b=true, a=x} sorts to a, b and builds "ax" plus "b1", giving "axb1".
				if (get(key).equals("true")) {// 进行1变0处理
					sb = sb + key + "1";
				} else if (get(key).equals("false")) {
					sb = sb + key + "0";
				} else {
					sb = sb + key + get(key);
				}
				
			}
			return sb;
		}
	}
	public String sign(Set<String> keys) {
		return md5(md5(buildSignSource(keys)).toUpperCase() + "your-sign-key").toUpperCase();
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	@Override
	public String put(String key, String value){
		return putParam(key, value);
	}
}
