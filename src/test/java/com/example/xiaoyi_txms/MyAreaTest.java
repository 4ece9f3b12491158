package com.example.xiaoyi_txms;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xiaoyi.activity.MainActivity;
import com.example.xiaoyi.view.pull_push.PullToRefreshListView;

/** What the tests of the 我的 tab's screens share. */
public abstract class MyAreaTest extends AppTest {

	/** Shows the 我的 tab and clicks the item that opens the screen. */
	protected static <T extends Activity> T open(MainActivity main, int item, Class<T> cls) {
		// cd4 is the 我的 tab.
		click(main, R.id.cd4);
		click(main, item);
		return next(main, cls);
	}

	/** The list inside the pull-to-refresh view. */
	protected static ListView list(View v) {
		// R.id.listview is a PullToRefreshListView. The rows live in its inner ListView.
		return ((PullToRefreshListView) v.findViewById(R.id.listview)).getRefreshableView();
	}

	protected static ListView list(Activity a) {
		return list(a.getWindow().getDecorView());
	}

	/** The list of page i of a two-tab pager. */
	protected static ListView page(ViewPager pager, int i) {
		// This relies on the pager's children being in page order.
		return list(pager.getChildAt(i));
	}

	/** The rows of a list with the pull header. */
	protected static int rows(ListView list) {
		// A missing adapter counts as 0 rows, so waits can poll before data loads. For example, 5
		// adapter items with 1 header give 4 rows.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	/** Row i as the adapter draws it (with its listeners). */
	protected static View row(ListView list, int i) {
		// Row 0 is the first data row. A null convertView makes the adapter build a fresh view.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
