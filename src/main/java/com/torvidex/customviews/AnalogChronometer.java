package com.torvidex.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * The car-charging clock: a dial whose hands show the time elapsed since start(), hours on the
 * short hand, minutes on the long one and seconds on the thin one. It redraws once a second while
 * running.
 */
public class AnalogChronometer extends View {

	private static final int DIAL_COLOR = 0xFF333333;
	private static final int SECOND_HAND_COLOR = 0xFF5BA848;

	private final Paint dialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint handPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint secondPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private long base;
	private long stoppedElapsed;
	private boolean running;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (running) {
				invalidate();
				postDelayed(this, 1000);
			}
		}
	};

	public AnalogChronometer(Context context) {
		this(context, null);
	}

	public AnalogChronometer(Context context, AttributeSet attrs) {
		super(context, attrs);
		float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				getResources().getDisplayMetrics());
		dialPaint.setColor(DIAL_COLOR);
		dialPaint.setStyle(Paint.Style.STROKE);
		dialPaint.setStrokeWidth(stroke);
		handPaint.setColor(DIAL_COLOR);
		handPaint.setStrokeWidth(stroke * 2);
		handPaint.setStrokeCap(Paint.Cap.ROUND);
		secondPaint.setColor(SECOND_HAND_COLOR);
		secondPaint.setStrokeWidth(stroke);
		secondPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	/**
	 * Starts counting from zero.
	 */
	public void start() {
		base = SystemClock.elapsedRealtime();
		running = true;
		removeCallbacks(tick);
		post(tick);
	}

	/**
	 * Stops counting; the hands stay at the elapsed time.
	 */
	public void stop() {
		stoppedElapsed = getElapsedTime();
		running = false;
		removeCallbacks(tick);
	}

	/**
	 * Milliseconds since start(), or 0 before it.
	 */
	public long getElapsedTime() {
		return running ? SystemClock.elapsedRealtime() - base : stoppedElapsed;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (running) {
			removeCallbacks(tick);
			post(tick);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(tick);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - dialPaint.getStrokeWidth();
		if (radius <= 0) {
			return;
		}

		canvas.drawCircle(cx, cy, radius, dialPaint);
		for (int i = 0; i < 12; i++) {
			drawHand(canvas, i * 30f, radius * 0.85f, radius, dialPaint);
		}

		long seconds = getElapsedTime() / 1000;
		float secondAngle = (seconds % 60) * 6f;
		float minuteAngle = ((seconds / 60) % 60) * 6f + (seconds % 60) / 10f;
		float hourAngle = ((seconds / 3600) % 12) * 30f + ((seconds / 60) % 60) / 2f;
		drawHand(canvas, hourAngle, 0, radius * 0.5f, handPaint);
		drawHand(canvas, minuteAngle, 0, radius * 0.75f, handPaint);
		drawHand(canvas, secondAngle, 0, radius * 0.85f, secondPaint);
	}

	/**
	 * A line along the direction angle (degrees clockwise from 12 o'clock), from the centre
	 * distance from to the distance to.
	 */
	private void drawHand(Canvas canvas, float angle, float from, float to, Paint paint) {
		double radians = Math.toRadians(angle - 90);
		float cos = (float) Math.cos(radians);
		float sin = (float) Math.sin(radians);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		canvas.drawLine(cx + from * cos, cy + from * sin, cx + to * cos, cy + to * sin, paint);
	}
}
