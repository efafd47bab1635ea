/*
 * Feeds sample reply bodies to RequestTask.onResult and checks the code the callback gets and the
 * toast LoginActivity.showErrorMessage shows for it. It then checks how SignedParams builds its
 * sign source, its query string and the sign appended to it.
 */
package com.Solvivio.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.Solvivio.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** How a reply's body becomes a code and a message, and how requests are signed. */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {

	@Test
	public void responseCodes() {
		// showErrorMessage is an instance method of LoginActivity, so a started activity is built
		// first.
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A one-element array lets the lambda record the last code it was given.
		int[] got = new int[1];
		TaskRequest request = new TaskRequest(activity, 2, (code, result, tag) -> {
			got[0] = code;
			activity.showErrorMessage(code);
		}, "test");
		// body, code, message shown (null: none)
		String[][] cases = {{"", "4", "---"}, {"0", "0", "服务出错啦"}, {"9", "9", "用户名或密码错误"},
				{"-3", "-3", "用户名或密码错误"}, {"11", "11", "网络错误，请检查您的网络设置"}, {"12", "12", "网络超时"},
				{"7", "7", null}, {"12a", "1", null}, {"{\"status\":\"succ\"}", "1", null}};
		// An empty body becomes 4; a body that is not a whole number, such as 12a or JSON, becomes
		// 1; 7 passes through as 7 with no toast.
		for (String[] c : cases) {
			// Toasts are counted before each case so a case with no message can prove none was
			// added.
			int toasts = ShadowToast.shownToastCount();
			new RequestTask(new SignedParams(), request).onResult(c[0]);
			// Idling the main looper runs work posted to the main thread, so the callback and any
			// toast have happened before the checks.
			shadowOf(Looper.getMainLooper()).idle();
			// The body is the assertion message, so a failure names its case.
			assertEquals(c[0], Integer.parseInt(c[1]), got[0]);
			if (c[2] == null) {
				assertEquals(c[0], toasts, ShadowToast.shownToastCount());
			} else {
				assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			}
		}
	}

	@Test
	public void signing() throws Exception {
		SignedParams params = new SignedParams();
		params.put("tel", "138+1");
		params.put("Pass", "1234");
		params.put("on", "true");
		params.put("off", "false");
		// keys sorted as they are, each followed by its value; true and false become 1 and 0
		String source = "Pass1234off0on1tel138(x)1";
		assertEquals(source, params.buildSignSource(params.keySet()));
		String query = params.toQueryString();
		// The sign is the upper-case MD5 of the upper-case MD5 of the source followed by the key,
		// and it comes last as &sign=.
		assertTrue(query, query.endsWith("&sign=" + md5(md5(source).toUpperCase() + "your-sign-key").toUpperCase()));
		// In the query the key Pass appears as pass and true stays true, unlike in the sign
		// source.
		assertTrue(query, query.contains("pass=1234") && query.contains("tel=138(x)1") && query.contains("on=true"));
		// values are URL-encoded, so they keep &, = and spaces; a request with no parameters is signed too
		params.put("content", "a&b=c d");
		assertTrue(params.toQueryString(), params.toQueryString().contains("content=a%26b%3Dc%20d&"));
		// With no parameters the query begins at once with &sign=, signed over an empty source.
		assertTrue(new SignedParams().toQueryString().startsWith("&sign=" + md5(md5("").toUpperCase() + "your-sign-key").toUpperCase()));
	}

	/**
	 * Lower-case hex of the MD5 of the UTF-8 bytes, padded to 32 digits so leading zeros are kept.
	 */
	static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
