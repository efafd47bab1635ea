/*
 * Robolectric tests that drive the login, WeChat login, phone binding and My screens against the
 * server reached through Host. Host.waitFor waits until a condition holds. Host.follow opens the
 * activity a screen has started. Host.smsCode returns the code sent to a phone. State is shared
 * between tests through that server and the app's UserSession store. Phone tests therefore use a
 * fresh random number, and each test sets up the session it needs.
 */
package com.Solvivio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.Solvivio.app.Host;
import com.Solvivio.app.MsApplication;
import com.Solvivio.app.R;
import com.Solvivio.app.wxapi.WXEntryActivity;
import com.Solvivio.data.DiskCache;
import com.Solvivio.data.ImageLoader;
import com.Solvivio.data.UserSession;
import com.Solvivio.model.Goods;
import com.Solvivio.util.ParseUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Random;

/** Login by phone, login with WeChat, binding a phone and the My screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * The session must return this exact URL, and the cache file name is derived from it.
	 */
	static final String AVATAR = "http://shop.example/img/5b8fd6_96x96.png";

	/** A phone number no one else has used on the shared stub server. */
	static String newPhone() {
		// Example: nextInt giving 42 yields 13900000042; zero padding keeps every number at 11
		// digits.
		return "139" + String.format("%08d", new Random().nextInt(100000000));
	}

	@Test
	public void phoneLogin() {
		// Host.follow below expects the finished login to have started MyActivity.
		MsApplication.activityClass = MyActivity.class; // as the main screen's user button leaves it
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		String phone = newPhone();
		login.phoneEdit.setText(phone);
		login.verifyButton.performClick();
		// the reply brings a nonce, and the code goes to the phone (the stub's log); the button
		// counts down from 59
		Host.waitFor(() -> login.nonceStr != null && login.countdown < 60);
		// Both checks together show the countdown has started; the button's label must show the
		// same number.
		assertTrue(login.countdown <= 59 && login.verifyButton.isSelected());
		assertEquals(login.countdown + "", login.verifyButton.getText().toString());
		// The code is read back from the server, so the login uses what was actually sent.
		String code = Host.smsCode(phone);
		login.codeEdit.setText(code);
		login.loginButton.performClick();
		// Finishing marks the reply as handled; the toast is checked only after it.
		Host.waitFor(login::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		MyActivity my = Host.follow(login, MyActivity.class);
		// The My screen shows the phone just used and offers the quit row.
		assertEquals(phone, my.phoneView.getText().toString());
		assertEquals(View.VISIBLE, my.quitLayout.getVisibility());
	}

	@Test
	public void loginChecks() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// This prefix is rejected by ParseUtils, as the list below also checks.
		login.phoneEdit.setText("15412345678");
		login.verifyButton.performClick();
		// The verify and login buttons show different messages for the same invalid number.
		assertEquals("输入手机号", ShadowToast.getTextOfLatestToast());
		login.loginButton.performClick();
		assertEquals("输入正确的手机号", ShadowToast.getTextOfLatestToast());
		login.phoneEdit.setText("18812345678");
		login.loginButton.performClick();
		// With a valid number and an empty code, the refusal is local and no request is sent.
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		// the shop checks the code itself
		login.codeEdit.setText("1234");
		login.loginButton.performClick();
		// Four toasts means the three local refusals plus the server's answer, so this waits for
		// the reply.
		Host.waitFor(() -> ShadowToast.shownToastCount() == 4);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(new UserSession(login).isLoggedIn());
		// a reply that comes after the screen closed shows no dialog
		login.finish();
		// Each dialog method must leave its field null once the screen is finishing.
		login.showLoading();
		login.showTipDialog("登录成功");
		assertNull(login.progressDialog);
		assertNull(login.tipDialog);
		for (String phone : new String[] {"13012345678", "15012345678", "15912345678", "18012345678"}) {
			// Prefixes the parser accepts.
			assertTrue(phone, ParseUtils.isMobileNumber(phone));
		}
		for (String phone : new String[] {"15412345678", "14712345678", "17012345678", "1381234567", "138123456789", "1381234567a"}) {
			// Rejected prefixes, plus numbers with 10 or 12 digits and one containing a letter.
			assertFalse(phone, ParseUtils.isMobileNumber(phone));
		}
	}

	@Test
	public void weChatLoginThenBindPhone() {
		// The controller is kept so the screen can be paused and resumed after binding.
		ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class).setup();
		MyActivity my = controller.get();
		// Logged out at the start, so the quit row is hidden.
		assertEquals(View.GONE, my.quitLayout.getVisibility());
		// Tapping the nickname starts the WeChat sign-in.
		my.nicknameView.performClick();
		// the WeChat stand-in answers by starting WXEntryActivity with a code
		WXEntryActivity entry = Host.follow(my, WXEntryActivity.class);
		Host.waitFor(entry::isFinishing);
		// account_changed refreshes the open My screen
		Host.waitFor(() -> my.nicknameView.getText().toString().startsWith("微信用户"));
		assertEquals(View.VISIBLE, my.quitLayout.getVisibility());
		UserSession session = new UserSession(my);
		// WXEntryActivity's onResponse saved the WeChat user, including the avatar URL, into the
		// session.
		assertEquals(AVATAR, session.getWxHeadImgUrl());

		my.phoneView.performClick();
		LoginPhoneActivity bind = Host.follow(my, LoginPhoneActivity.class);
		String phone = newPhone();
		bind.phoneEdit.setText(phone);
		bind.codeButton.performClick();
		// Same countdown check as in the phone login.
		Host.waitFor(() -> bind.nonceStr != null && bind.countdown < 60);
		assertEquals(bind.countdown + "", bind.codeButton.getText().toString());
		bind.codeEdit.setText(Host.smsCode(phone));
		bind.loginButton.performClick();
		Host.waitFor(bind::isFinishing);
		// Pausing and resuming makes the screen read the session again and show the bound phone.
		controller.pause().resume();
		assertEquals(phone, my.phoneView.getText().toString());
		// Binding keeps the member id from the WeChat login and still shows the WeChat nickname.
		assertEquals(session.getMemberId(), new UserSession(my).getMemberId());
		assertEquals(session.getWxNickname(), my.nicknameView.getText().toString());
	}

	@Test
	public void myScreen() {
		// The session is filled before the screen is built, so onCreate reads it.
		UserSession session = new UserSession(RuntimeEnvironment.getApplication());
		session.setMemberId("1001");
		session.setPhoneNum("13800001111");
		session.saveWxUser(new Goods("{\"openid\":\"o1\",\"nickname\":\"Ann\",\"headimgurl\":\"" + AVATAR + "\"}"));
		// A pending new order must show the dot on the My screen.
		session.setNewOrder(true);
		ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class).setup();
		MyActivity my = controller.get();
		assertEquals("13800001111", my.phoneView.getText().toString());
		assertEquals("Ann", my.nicknameView.getText().toString());
		assertEquals(View.VISIBLE, my.findViewById(R.id.neworder_dot).getVisibility());
		// the avatar comes through ImageLoader, is rounded into a new bitmap and kept on disk
		Host.waitFor(() -> my.avatarView.getDrawable() != null);
		// Rounding keeps the avatar's 96-pixel width.
		assertEquals(96, ((BitmapDrawable) my.avatarView.getDrawable()).getBitmap().getWidth());
		assertTrue(new File(DiskCache.getInstance(my).getCacheDir(), ImageLoader.toFileName(AVATAR)).exists());

		// entries and screens are paired by index.
		int[] entries = {R.id.order, R.id.address, R.id.share, R.id.feedback, R.id.customer};
		Class<?>[] screens = {OrderListActivity.class, AddressActivity.class, Share7DiscountActivity.class,
				FeedbackActivity.class, Customer7DiscountActivity.class};
		for (int i = 0; i < entries.length; i++) {
			my.findViewById(entries[i]).performClick();
			// getNextStartedActivity removes each start as it reads it, so every click is matched
			// only against its own screen.
			assertEquals(screens[i].getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
		}
		my.quitLayout.performClick();
		// Quitting both logs out and closes the screen.
		assertTrue(my.isFinishing());
		assertFalse(new UserSession(my).isLoggedIn());
		// once gone, the screen hears no more account changes
		controller.pause().stop().destroy();
		// The lifecycle runs to destroy first, the order Android uses, so any receiver
		// unregistered there is gone before this lookup.
		Intent changed = new Intent("com.Solvivio.app.action.account_changed");
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(changed).isEmpty());
	}
}
