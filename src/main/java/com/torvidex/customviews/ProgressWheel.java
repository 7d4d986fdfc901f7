package com.torvidex.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * The vending progress wheel: a grey ring with a green bar over it and a text in the middle. The
 * bar either shows progress in degrees (0 to 360, drawn clockwise from the top) or, while
 * spinning, a short bar that turns round. incrementProgress and setText may be called from any
 * thread.
 */
public class ProgressWheel extends View {

	private static final int BAR_COLOR = 0xFF5BA848;
	private static final int RIM_COLOR = 0xFFDDDDDD;
	private static final int TEXT_COLOR = 0xFF333333;
	private static final int SPIN_BAR_LENGTH = 60;
	private static final int SPIN_STEP = 10;
	private static final long SPIN_FRAME_MILLIS = 20;

	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF circleBounds = new RectF();

	private volatile int progress = 0;
	private volatile String text = "";
	private volatile boolean spinning = false;
	private int spinOffset = 0;

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float barWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		barPaint.setColor(BAR_COLOR);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(barWidth);
		rimPaint.setColor(RIM_COLOR);
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(barWidth);
		textPaint.setColor(TEXT_COLOR);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40,
				getResources().getDisplayMetrics()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = barPaint.getStrokeWidth() / 2f;
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
		circleBounds.set(left + half, top + half, left + size - half, top + size - half);

		canvas.drawArc(circleBounds, 0, 360, false, rimPaint);
		if (spinning) {
			canvas.drawArc(circleBounds, spinOffset - 90, SPIN_BAR_LENGTH, false, barPaint);
			spinOffset = (spinOffset + SPIN_STEP) % 360;
			postInvalidateDelayed(SPIN_FRAME_MILLIS);
		} else {
			canvas.drawArc(circleBounds, -90, progress, false, barPaint);
		}

		float textY = circleBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
		canvas.drawText(text, circleBounds.centerX(), textY, textPaint);
	}

	/**
	 * Shows progress degrees of the ring (0 to 360) and ends spinning.
	 */
	public void setProgress(int progress) {
		spinning = false;
		this.progress = Math.max(0, Math.min(360, progress));
		postInvalidate();
	}

	/**
	 * One degree more progress, up to 360.
	 */
	public synchronized void incrementProgress() {
		setProgress(progress + 1);
	}

	public int getProgress() {
		return progress;
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		postInvalidate();
	}

	public String getText() {
		return text;
	}

	/**
	 * Turns a short bar round the ring until setProgress or stopSpinning.
	 */
	public void spin() {
		spinning = true;
		postInvalidate();
	}

	public void stopSpinning() {
		spinning = false;
		postInvalidate();
	}

	public boolean isSpinning() {
		return spinning;
	}
}
