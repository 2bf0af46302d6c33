/*
 * Animates without a timer: each onDraw while mAnimated is set draws the arc at mAngle, moves the
 * angle on and posts the next redraw. The loop therefore stops at the first draw after
 * setAnimated(false).
 */
package com.torrevan.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A "playing" indicator: while animated it draws a quarter arc that turns around the view's
 * centre; otherwise it draws nothing.
 */
public class Sweep extends View {
	private static final int FRAME_DELAY = 40;
	/**
	 * At 12 degrees per 40 ms frame, one full turn takes 30 frames, about 1.2 seconds.
	 */
	private static final int STEP_DEGREES = 12;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private boolean mAnimated;
	private int mAngle;

	public Sweep(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
	}

	public void setAnimated(boolean animated) {
		mAnimated = animated;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!mAnimated) {
			return;
		}
		// The stroke is centred on the oval's edge, so insetting the oval by the stroke width
		// keeps the whole stroke inside the view.
		float inset = mPaint.getStrokeWidth();
		mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
		canvas.drawArc(mOval, mAngle, 90, false, mPaint);
		mAngle = (mAngle + STEP_DEGREES) % 360;
		postInvalidateDelayed(FRAME_DELAY);
	}
}
