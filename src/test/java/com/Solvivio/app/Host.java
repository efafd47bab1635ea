/*
 * Helpers that let tests wait for work done off the main thread by idling Robolectric's main
 * looper in a polling loop, read the login code the shop server writes to its log for a phone, and
 * build the activity another activity last started. smsCode polls through waitFor, since the log
 * line appears only after the request is answered.
 */
package com.Solvivio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Android's part in the tests: running the main looper while replies arrive, following started activities. */
public final class Host {
	private Host() {
	}

	/** Runs the main looper until the condition holds; requests answer on other threads. */
	public static void waitFor(BooleanSupplier condition) {
		// Fifteen seconds of wall-clock time in all; the looper is idled before each check so
		// results posted to it are handled first.
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The timeout fails only after a check that came out false.
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The last code that the stub shop sent to the phone: it writes them to its log, as an SMS would go. */
	public static String smsCode(String phone) {
		// A one-element array lets the lambda hand the code out.
		String[] code = new String[1];
		waitFor(() -> {
			try {
				List<String> log = Files.readAllLines(Paths.get("target/stubserver.log"), StandardCharsets.UTF_8);
				for (String line : log) {
					// Later lines overwrite earlier ones, so the last code logged for the phone
					// wins; the code is the line's last four characters.
					if (line.startsWith("shop: code for " + phone + " is ")) {
						code[0] = line.substring(line.length() - 4);
					}
				}
			} catch (IOException e) {
				throw new AssertionError(e);
			}
			return code[0] != null;
		});
		return code[0];
	}

	/** Starts the activity that the given one started last, as Android would. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off Robolectric's queue, so each started
		// activity can be followed once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
