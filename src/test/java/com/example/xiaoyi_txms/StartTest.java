/*
 * Walks the app from its launcher entry, checking what each control leads to. It first confirms
 * the launcher intent resolves to MainActivity. It then clicks the two home shortcuts and checks
 * the activity each opens with its index extra. Finally it switches bottom tabs, checking the
 * visible fragment, the list size, the login prompt and the register entry.
 */
package com.example.xiaoyi_txms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.example.xiaoyi.activity.LoginActivity;
import com.example.xiaoyi.activity.MainActivity;
import com.example.xiaoyi.activity.RegisterActivity;
import com.example.xiaoyi.fragment.FragmentSecond;
import com.example.xiaoyi.fragment.FragmentThird;
import com.example.xiaoyi_txms.activity.BusinessActivity;
import com.example.xiaoyi_txms.activity.DiscoverActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class StartTest extends AppTest {

	@Test
	public void launcherOpensHomeAndTabs() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.example.xiaoyi_txms");
		// Limiting the launcher intent to this package makes found.get(0) this app's entry
		// activity rather than another app's.
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
		assertEquals(MainActivity.class.getName(), found.get(0).activityInfo.name);
		MainActivity main = start(MainActivity.class, launch);

		assertNotNull(main.findViewById(R.id.home_viewflow));
		main.findViewById(R.id.zulin).performClick();
		// The -1 default makes a missing index extra fail the check instead of passing silently.
		assertEquals(3, next(main, BusinessActivity.class).getIntent().getIntExtra("index", -1));
		main.findViewById(R.id.viptongdao).performClick();
		assertEquals(3, next(main, DiscoverActivity.class).getIntent().getIntExtra("index", -1));

		click(main, R.id.cd2);
		assertTrue(visible(main) instanceof FragmentSecond);
		click(main, R.id.cd3);
		assertTrue(visible(main) instanceof FragmentThird);
		assertEquals(6, ((ListView) main.findViewById(R.id.listview)).getAdapter().getCount());

		// With no one logged in, the fourth tab must raise the 请先登录 toast and lead to
		// LoginActivity.
		click(main, R.id.cd4);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		next(main, LoginActivity.class);

		click(main, R.id.cd1);
		// Back on the first tab, move_lay must be visible before it is clicked, since the click is
		// expected to open RegisterActivity.
		assertEquals(View.VISIBLE, main.findViewById(R.id.move_lay).getVisibility());
		click(main, R.id.move_lay);
		next(main, RegisterActivity.class);
	}

	/**
	 * Returns the first fragment whose isVisible is true, or null when none is. A null result
	 * makes the instanceof checks false, so a missing tab fails the assertion instead of throwing.
	 */
	private static Fragment visible(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f.isVisible()) {
				return f;
			}
		}
		return null;
	}
}
