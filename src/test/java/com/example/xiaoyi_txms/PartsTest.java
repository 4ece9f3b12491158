/*
 * Robolectric checks of the shared progress dialog and numeric input. One test shows and dismisses
 * the dialog from a worker thread and twice in a row, and expects it closed each time. The other
 * types into EditTexts guarded by MyNumberWatcher and expects a bad insertion to be undone.
 */
package com.example.xiaoyi_txms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.example.xiaoyi.activity.LoginActivity;
import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.dialog.MyProgressDialog;
import com.example.xiaoyi.utils.MyNumberWatcher;

import org.junit.Test;

/** The parts that every screen shares: the progress dialog and the number input. */
public class PartsTest extends AppTest {

	@Test
	public void progressDialogClosesWhateverThreadShowsIt() throws InterruptedException {
		start(LoginActivity.class, new Intent());
		// Clears any dialog the started activity left open, so the later assertions only see what
		// this test shows.
		MyProgressDialog.dismiss();
		Thread worker = new Thread(() -> {
			MyProDialog.show(false);
			MyProDialog.dismiss();
		});
		worker.start();
		worker.join();
		// Runs whatever is queued on the main looper, so any work the worker handed to the main
		// thread is done before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(MyProgressDialog.is_showing());

		MyProDialog.show(false);
		Dialog first = MyProgressDialog.loadingDialog;
		// A second show comes before any dismiss, and the single dismiss must still close the
		// dialog captured as first.
		MyProDialog.show(false);
		MyProDialog.dismiss();
		assertFalse(first.isShowing());
		assertFalse(MyProgressDialog.is_showing());
	}

	@Test
	public void numberInputCutsOnlyWhatWasTyped() {
		LoginActivity a = start(LoginActivity.class, new Intent());
		EditText money = new EditText(a);
		money.addTextChangedListener(new MyNumberWatcher("100", money));
		money.setText("12.5");
		money.getText().insert(1, ".");
		assertEquals("12.5", money.getText().toString());
		money.setText("3.45");
		// Inserting 1 at index 2 would give 3.145; the watcher must take back only that character,
		// leaving 3.45.
		money.getText().insert(2, "1");
		assertEquals("3.45", money.getText().toString());

		EditText count = new EditText(a);
		count.addTextChangedListener(new MyNumberWatcher("1", count));
		count.setText("123");
		count.getText().insert(1, ".");
		assertEquals("123", count.getText().toString());
	}
}
