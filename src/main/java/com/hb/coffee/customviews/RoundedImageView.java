/*
 * Clips the image to a round shape that is rebuilt from the view's current size on every draw.
 */
package com.hb.coffee.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView clipped to a circle that fits its bounds (a rounded rectangle when it is not
 * square).
 */
public class RoundedImageView extends ImageView {

	/**
	 * Reused across draws so onDraw allocates nothing; it is reset before each use because
	 * addRoundRect appends to whatever the path already holds.
	 */
	private final Path clipPath = new Path();
	private final RectF bounds = new RectF();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Half the shorter side: a 200x100 view gets radius 50, so its ends are semicircles, and a
		// square view becomes a circle.
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		bounds.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
		// save and restore limit the clip to this view's own image drawing.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
