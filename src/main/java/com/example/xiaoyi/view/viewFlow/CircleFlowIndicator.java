/*
 * Draws a row of dots for a ViewFlow, one per view, using the active paint for the current
 * position and the inactive paint for the rest. setViewFlow supplies the count and onSwitched
 * supplies the position, and each triggers a redraw. Before setViewFlow the count is 0, so the
 * view has no dot width and draws nothing.
 */
package com.example.xiaoyi.view.viewFlow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one circle per view of the ViewFlow, the current one filled white and the others grey.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private ViewFlow mViewFlow;
	private int mCurrentPosition;
	private float mRadius;
	private float mSeparation;
	private Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mRadius = 4 * density;
		mSeparation = 12 * density;
		mPaintActive.setColor(Color.WHITE);
		mPaintInactive.setColor(Color.parseColor("#88FFFFFF"));
	}

	private int getCount() {
		return mViewFlow == null ? 0 : mViewFlow.getViewsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Width is two radii plus one separation per gap between centres. Example: at density 2,
		// radius 8 and separation 24, three dots need 16 + 2 * 24 = 64 px plus padding.
		int width = (count == 0 ? 0 : (int) (2 * mRadius + (count - 1) * mSeparation))
				+ getPaddingLeft() + getPaddingRight();
		int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float total = 2 * mRadius + (count - 1) * mSeparation;
		// x begins at the first dot's centre, placed so the whole row of dots is centred in the
		// view's width.
		float x = (getWidth() - total) / 2 + mRadius;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			// The position is taken modulo the count, so position 7 with 3 views marks dot 1,
			// which matches the wrapping in AdImageAdapter.
			canvas.drawCircle(x + i * mSeparation, y, mRadius,
					i == mCurrentPosition % count ? mPaintActive : mPaintInactive);
		}
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		// The count decides the measured width, so a new layout pass is requested; invalidate
		// alone would redraw at the old size.
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		mCurrentPosition = position;
		invalidate();
	}

	/** This flow switches views without scrolling, so there is nothing to follow here. */
	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
	}
}
