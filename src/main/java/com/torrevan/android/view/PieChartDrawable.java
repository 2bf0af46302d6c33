package com.torrevan.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * A pie chart filling the largest circle that fits its bounds: one slice per value, in the
 * matching colour, sized by its share of the sum. A zero sum draws nothing.
 */
public class PieChartDrawable extends Drawable {
	private final int[] mValues;
	private final int[] mColors;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mAlpha = 255;

	/** ctx and target are the app context and the ImageView that shows this drawable. */
	public PieChartDrawable(Context ctx, ImageView target, int[] values, int[] colors) {
		mValues = values;
		mColors = colors;
	}

	@Override
	public void draw(Canvas canvas) {
		long sum = 0;
		for (int value : mValues) {
			sum += value;
		}
		if (sum <= 0) {
			return;
		}
		Rect b = getBounds();
		float size = Math.min(b.width(), b.height());
		RectF oval = new RectF(b.centerX() - size / 2, b.centerY() - size / 2,
				b.centerX() + size / 2, b.centerY() + size / 2);

		float start = -90;
		for (int i = 0; i < mValues.length; i++) {
			float sweep = 360f * mValues[i] / sum;
			mPaint.setColor(mColors[i]);
			mPaint.setAlpha(Color.alpha(mColors[i]) * mAlpha / 255);
			canvas.drawArc(oval, start, sweep, true, mPaint);
			start += sweep;
		}
	}

	@Override
	public void setAlpha(int alpha) {
		mAlpha = alpha;
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
