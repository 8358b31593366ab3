/*
 * Clips each draw to a rounded rectangle the size of the view and then lets ImageView draw inside
 * it. The path is rebuilt on every draw, so a change of size needs no extra handling.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn with rounded corners (the user's picture).
 */
public class RoundAngleImageView extends ImageView {

	static final float CORNER_RADIUS_DP = 10;

	private final Path mClipPath = new Path();
	private final RectF mBounds = new RectF();

	public RoundAngleImageView(Context context) {
		super(context);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is converted from dp to pixels, so at density 2 it is 10 × 2 = 20 px.
		float radius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
		mBounds.set(0, 0, getWidth(), getHeight());
		mClipPath.reset();
		mClipPath.addRoundRect(mBounds, radius, radius, Path.Direction.CW);
		// The clip is saved and restored around the draw so it doesn't carry over to whatever
		// draws after this view.
		int saveCount = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
