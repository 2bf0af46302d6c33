package com.torrevan.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torrevan.android.model.DatedViewSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar graph of the player's stats: one slot per entry, holding the player's value (getPeople)
 * beside the field average (getViews), the pair scaled to its own larger value. PlayerActivity
 * shows this view rotated 180 degrees, so bars hang from the top and the first entry is drawn in
 * the rightmost slot; on screen they stand on the bottom and read left to right.
 */
public class GaugeGraphView extends View {
	private static final int PLAYER_COLOR = Color.rgb(0x33, 0xB5, 0xE5);
	private static final int FIELD_COLOR = Color.rgb(0xAA, 0xAA, 0xAA);

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<DatedViewSummary> mEntries = new ArrayList<DatedViewSummary>();
	private int mNumDays = 1;

	public GaugeGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the number of slots across the view. */
	public void setNumDays(int numDays) {
		mNumDays = Math.max(1, numDays);
		invalidate();
	}

	public void updateGraphWith(List<DatedViewSummary> entries) {
		mEntries = new ArrayList<DatedViewSummary>(entries);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int slots = Math.max(mNumDays, mEntries.size());
		float slotWidth = (float) getWidth() / slots;
		float barWidth = slotWidth / 3;
		float height = getHeight();

		for (int i = 0; i < mEntries.size(); i++) {
			DatedViewSummary entry = mEntries.get(i);
			long max = Math.max(entry.getPeople(), entry.getViews());
			if (max <= 0) {
				continue;
			}
			float left = (slots - 1 - i) * slotWidth + slotWidth / 6;

			// The right bar of the pair is the player's, so it shows on the left once rotated.
			mPaint.setColor(FIELD_COLOR);
			canvas.drawRect(left, 0, left + barWidth, height * entry.getViews() / max, mPaint);
			mPaint.setColor(PLAYER_COLOR);
			canvas.drawRect(left + barWidth, 0, left + 2 * barWidth, height * entry.getPeople() / max, mPaint);
		}
	}
}
