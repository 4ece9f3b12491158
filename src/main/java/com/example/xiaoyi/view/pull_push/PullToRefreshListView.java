package com.example.xiaoyi.view.pull_push;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Pull-to-refresh ListView. The refresh header is the list's header row, so adapter positions are
 * one less than the list's item positions.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView listView = new ListView(context);
		// Passing false makes the header unselectable. Because it is the first row, the list's top
		// is also the header's top.
		listView.addHeaderView(mHeaderView, null, false);
		return listView;
	}

	@Override
	protected boolean isReadyForPull() {
		// The list is ready when the first row is visible and not partly scrolled out. An empty
		// list is always ready.
		return mRefreshableView.getFirstVisiblePosition() == 0
				&& (mRefreshableView.getChildCount() == 0 || mRefreshableView.getChildAt(0).getTop() >= 0);
	}
}
