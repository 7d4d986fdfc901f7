package com.gallalio.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gallalio.wheelview.adapter.WheelArrayAdapter;

/**
 * Draws the adapter's items as equal circles spaced evenly on a ring, the item at getPosition()
 * at the top and the others clockwise after it. A tap on an item is reported to the
 * OnWheelItemClickListener, and the wheel is redrawn afterwards so that changes the listener made
 * to the items' shared drawing state show.
 */
public class WheelView extends View {

	public interface OnWheelItemClickListener {
		/**
		 * @param isSelected whether the tapped item is the one at the top (getPosition())
		 */
		void onWheelItemClick(WheelView parent, int position, boolean isSelected);
	}

	private WheelArrayAdapter<?> mAdapter;
	private Drawable[] mDrawables = new Drawable[0];
	private OnWheelItemClickListener mListener;
	private int mPosition;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Takes each item's drawable from the adapter once and keeps it for drawing.
	 */
	public void setAdapter(WheelArrayAdapter<?> adapter) {
		mAdapter = adapter;
		int count = adapter == null ? 0 : adapter.getCount();
		mDrawables = new Drawable[count];
		for (int i = 0; i < count; i++) {
			mDrawables[i] = adapter.getDrawable(i);
		}
		if (mPosition >= count) {
			mPosition = 0;
		}
		invalidate();
	}

	public WheelArrayAdapter<?> getAdapter() {
		return mAdapter;
	}

	public void setOnWheelItemClickListener(OnWheelItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * Turns the wheel so that the item at position is at the top.
	 */
	public void setPosition(int position) {
		mPosition = position;
		invalidate();
	}

	public int getPosition() {
		return mPosition;
	}

	private float outerRadius() {
		return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
	}

	/**
	 * Radius of each item: as large as lets the items nearly touch on the ring, at most a fifth of
	 * the wheel's radius.
	 */
	private float itemRadius() {
		int count = mDrawables.length;
		if (count == 0) {
			return 0;
		}
		float outer = outerRadius();
		double s = Math.sin(Math.PI / Math.max(count, 2));
		return (float) Math.min(outer * 0.9 * s / (1 + s), outer / 5f);
	}

	/** The centre of item i as {x, y}. */
	private float[] itemCenter(int i) {
		float ring = outerRadius() - itemRadius();
		double angle = Math.toRadians(-90 + (i - mPosition) * 360.0 / mDrawables.length);
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		return new float[] { cx + (float) (ring * Math.cos(angle)), cy + (float) (ring * Math.sin(angle)) };
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float r = itemRadius();
		for (int i = 0; i < mDrawables.length; i++) {
			if (mDrawables[i] == null) {
				continue;
			}
			float[] c = itemCenter(i);
			mDrawables[i].setBounds(Math.round(c[0] - r), Math.round(c[1] - r), Math.round(c[0] + r),
					Math.round(c[1] + r));
			mDrawables[i].draw(canvas);
		}
	}

	/**
	 * The item under (x, y), or -1 when the point is on no item.
	 */
	private int getItemAt(float x, float y) {
		float r = itemRadius();
		for (int i = 0; i < mDrawables.length; i++) {
			float[] c = itemCenter(i);
			float dx = x - c[0], dy = y - c[1];
			if (dx * dx + dy * dy <= r * r) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return getItemAt(event.getX(), event.getY()) >= 0;
		case MotionEvent.ACTION_UP:
			int item = getItemAt(event.getX(), event.getY());
			if (item >= 0) {
				performClick();
				if (mListener != null) {
					mListener.onWheelItemClick(this, item, item == mPosition);
				}
				invalidate();
				return true;
			}
			return false;
		default:
			return super.onTouchEvent(event);
		}
	}
}
