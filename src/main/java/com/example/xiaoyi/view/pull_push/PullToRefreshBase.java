package com.example.xiaoyi.view.pull_push;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a refreshable view. Pulling down while that view is at its top shows "正在刷新..." in the
 * header and calls the OnRefreshListener; onRefreshComplete puts the header back. The touch is
 * watched here, before it reaches the wrapped view, so the view's own touch listeners stay free.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	protected TextView mHeaderView;
	protected T mRefreshableView;
	private OnRefreshListener mOnRefreshListener;
	private boolean mRefreshing;
	/**
	 * A value of -1 means no pull is being tracked for the current gesture.
	 */
	private float mDownY = -1;
	private float mPullDistance;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// A pull must go further than 60dp to refresh, for example 180 px at density 3.
		mPullDistance = 60 * getResources().getDisplayMetrics().density;
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setPadding(0, 20, 0, 20);
		mHeaderView.setTextColor(Color.parseColor("#999999"));
		mHeaderView.setText("下拉刷新");
		mRefreshableView = createRefreshableView(context);
		// Only the wrapped view is added here. mHeaderView must exist before this call, because
		// createRefreshableView places it.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Builds the wrapped view and puts mHeaderView at its top. */
	protected abstract T createRefreshableView(Context context);

	/** True when the wrapped view is scrolled to its very top. */
	protected abstract boolean isReadyForPull();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * Until this is called, mRefreshing stays true and every further pull is ignored.
	 */
	public void onRefreshComplete() {
		mRefreshing = false;
		mHeaderView.setText("下拉刷新");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A pull is tracked only when the gesture starts with the view at its top.
			mDownY = isReadyForPull() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDownY >= 0 && !mRefreshing) {
				mHeaderView.setText(ev.getY() - mDownY > mPullDistance ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			// The top is checked again on release because the view may have scrolled during the
			// move.
			if (mDownY >= 0 && !mRefreshing && ev.getY() - mDownY > mPullDistance && isReadyForPull()) {
				mRefreshing = true;
				mHeaderView.setText("正在刷新...");
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh();
				}
			} else if (!mRefreshing) {
				mHeaderView.setText("下拉刷新");
			}
			mDownY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (!mRefreshing) {
				mHeaderView.setText("下拉刷新");
			}
			mDownY = -1;
			break;
		}
		// Events always reach the children; nothing here consumes them.
		return super.dispatchTouchEvent(ev);
	}
}
