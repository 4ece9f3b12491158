package com.example.xiaoyi.view.viewFlow;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Shows the adapter's view for the current position and, once the timer is started, moves on to
 * the next position every time span. The indicator is told of each switch.
 */
public class ViewFlow extends FrameLayout {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter mAdapter;
	private FlowIndicator mIndicator;
	private int mCurrentPosition;
	/**
	 * getViewsCount reports this value, not the adapter's count, so the indicator draws this many
	 * circles.
	 */
	private int mSideBuffer = 2;
	private long mTimeSpan = 3000;
	private Handler mHandler = new Handler();
	private Runnable mAutoFlow = new Runnable() {
		@Override
		public void run() {
			int next = mCurrentPosition + 1;
			// After the adapter's last position, the flow starts again at 0.
			setSelection(next < mAdapter.getCount() ? next : 0);
			// The runnable posts itself again, so the timer keeps running until its callback is
			// removed.
			mHandler.postDelayed(this, mTimeSpan);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		// The first view is shown at once, and the position is reset to 0.
		setSelection(0);
	}

	/** The number of distinct views; the indicator draws one circle for each. */
	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	public int getViewsCount() {
		return mSideBuffer;
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		// The indicator gets the flow, and with it the count, before the first switch is reported.
		mIndicator.setViewFlow(this);
		mIndicator.onSwitched(getChildAt(0), mCurrentPosition);
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void setSelection(int position) {
		mCurrentPosition = position;
		// Only one child is ever held. The old view is dropped, and a new one is built without a
		// view to reuse.
		removeAllViews();
		View view = mAdapter.getView(position, null, this);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (mIndicator != null) {
			mIndicator.onSwitched(view, position);
		}
	}

	/** Starting again replaces the running timer, so only one ever runs. */
	public void startAutoFlowTimer() {
		mHandler.removeCallbacks(mAutoFlow);
		mHandler.postDelayed(mAutoFlow, mTimeSpan);
	}
}
