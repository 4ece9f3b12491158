package com.example.xiaoyi_txms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.xiaoyi.activity.LoginActivity;
import com.example.xiaoyi.activity.MainActivity;
import com.example.xiaoyi.utils.EncryptionUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.AccountApi;
import backend.Backend;

/**
 * Base of the app's tests: the backend stand-in runs in-process on the port of txms.baseUrl, the
 * screens are started as the app starts them and the main looper is idled until replies have come.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * One backend is shared by every test class in the JVM, so rows added by earlier tests are
	 * still in its store.
	 */
	protected static Backend backend;
	private static int accounts;

	@BeforeClass
	public static void startBackend() throws Exception {
		// Started only once; later @BeforeClass calls reuse the running backend.
		if (backend == null) {
			// The port comes from the txms.baseUrl system property, so the app's requests reach
			// this in-process backend.
			backend = Backend.start(URI.create(System.getProperty("txms.baseUrl")).getPort());
		}
	}

	/** Lets replies still on their way land while this test's app is alive, not in the next test. */
	@After
	public void settle() throws InterruptedException {
		// Stops a backend that was told to fail from also failing the next test.
		backend.failing = false;
		long end = System.currentTimeMillis() + 10000;
		// Ends after three polls in a row, about 150 ms, find the backend idle, or after 10 s. A
		// single idle poll could fall between two requests.
		for (int calm = 0; calm < 3 && System.currentTimeMillis() < end; ) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			calm = backend.busy() ? 0 : calm + 1;
		}
	}

	/** Idles the main looper until the condition holds (OkHttp answers on its own threads). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A registered account (level "4") with a fresh mobile, password "123456". */
	protected static Map<String, Object> newMember() {
		// For example, the third account gets "13900000003": "1390000" followed by four
		// zero-padded digits.
		String mobile = String.format("1390000%04d", ++accounts);
		return AccountApi.addMember(backend.store(), mobile, mobile + "@example.com", EncryptionUtils.getMD5Str("123456"));
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the activity that the given one started last, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails if a different screen was started. The started intent is taken off the queue, so
		// the next call sees the following one.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return start(cls, intent);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// performClick returns false when the view has no click listener, so tapping a view with
		// no handler fails the test.
		assertTrue(v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A small PNG in the app's cache, as the gallery hands it over. */
	protected static Uri png(Activity a) throws IOException {
		File file = new File(a.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	/** Hands the result that the finished screen set back to the screen that started it, as Android would. */
	protected static void returnTo(Activity caller, Activity finished) {
		// finished.getIntent() is the intent the caller started it with, because next() passes it
		// through. The caller's request code is matched by that intent.
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in through LoginActivity and returns the MainActivity it opens. */
	protected static MainActivity login(Map<String, Object> member) {
		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.user_name, (String) member.get("mobile"));
		type(login, R.id.user_pwd, "123456");
		click(login, R.id.login);
		// The login screen finishes only after the login reply has come.
		waitFor(login::isFinishing);
		return next(login, MainActivity.class);
	}
}
