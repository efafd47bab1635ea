/*
 * Walks a logged-in member through three screens reached from the member screen and the main
 * screen. Sending empty feedback is refused with a toast. Sending real text shows a "sent" tip
 * dialog, and the feedback screen finishes after a delay. The customer-service row opens its
 * titled page, and the main screen's info button opens the rules page in a web view at
 * ApiUrls.weixinRuleUrl. OrdersTest.member() runs first so that the feedback goes out as a fresh
 * member.
 */
package com.Solvivio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.Solvivio.app.ApiUrls;
import com.Solvivio.app.Host;
import com.Solvivio.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Feedback, customer service and the rules page. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
	@Test
	public void feedbackCustomerServiceAndRules() throws Exception {
		OrdersTest.member();
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		my.feedbackLayout.performClick();
		FeedbackActivity feedback = Host.follow(my, FeedbackActivity.class);
		// With the text box still empty, sending must stop at the toast, and no tip dialog is
		// looked for.
		feedback.sendButton.performClick();
		assertEquals("总得写点啥吧，您的意见很重要哒", ShadowToast.getTextOfLatestToast());
		feedback.infoEdit.setText("希望多些15分钟拍");
		feedback.sendButton.performClick();
		Host.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tips_view) != null);
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip.isShowing());
		assertEquals("已发送", OrdersTest.text(tip.findViewById(R.id.dialog_tips_view), R.id.tipTextView));
		assertFalse(feedback.isFinishing());
		// The screen is still open right after the tip appears, and it is finishing once five
		// seconds of main-looper time have run, so its closing delay is at most five seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(feedback.isFinishing());

		my.customerLayout.performClick();
		Customer7DiscountActivity service = Host.follow(my, Customer7DiscountActivity.class);
		assertEquals("联系客服", service.titleView.getText().toString());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_info).performClick();
		WebActivity rules = Host.follow(main, WebActivity.class);
		assertEquals("规则", rules.titleView.getText().toString());
		assertEquals(ApiUrls.weixinRuleUrl, shadowOf(rules.webView).getLastLoadedUrl());
	}
}
