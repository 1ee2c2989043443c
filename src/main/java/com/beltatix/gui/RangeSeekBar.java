package com.beltatix.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar with a progress thumb (a circle on the line) and two range thumbs (flags under the
 * line) marking a selected range between the boundaries. Values map linearly onto the width
 * minus one thumb radius at each end. The selected range is kept as fractions of the
 * boundaries, so it survives setBoundaries until resetBoundaries.
 */
public class RangeSeekBar extends View {
	private static final int NONE = 0;
	private static final int PROGRESS = 1;
	private static final int LOWER = 2;
	private static final int UPPER = 3;

	private final float radius;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private int absoluteMin = 0;
	private int absoluteMax = 0;
	private double normalizedMin = 0d;
	private double normalizedMax = 1d;
	private int progress = 0;
	private int pressedThumb = NONE;
	private OnRangeSeekBarChangeListener listener;

	public interface OnRangeSeekBarChangeListener {
		void onRangeSeekBarValuesChanged(RangeSeekBar bar, Integer minValue, Integer maxValue);
		void onStartTrackingTouch(RangeSeekBar seekBar);
		void onStopTrackingTouch(RangeSeekBar seekBar);
		void onProgressChanged(RangeSeekBar seekBar, int progress, boolean fromUser);
	}

	public RangeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 10 * context.getResources().getDisplayMetrics().density;
		linePaint.setColor(Color.GRAY);
		linePaint.setStrokeWidth(radius / 3);
		rangePaint.setColor(Color.rgb(0x33, 0xB5, 0xE5));
		rangePaint.setStrokeWidth(radius / 3);
		progressPaint.setColor(Color.rgb(0xFF, 0x88, 0x00));
	}

	/**
	 * Moves the progress thumb; no listener call.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	/**
	 * Sets the absolute range; the selected range keeps its fractions of it.
	 */
	public void setBoundaries(int min, int max) {
		absoluteMin = min;
		absoluteMax = max;
		invalidate();
	}

	/**
	 * Selects the whole span again.
	 */
	public void resetBoundaries() {
		normalizedMin = 0d;
		normalizedMax = 1d;
		invalidate();
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (4 * radius), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f;
		float lower = toX(normalizedMin);
		float upper = toX(normalizedMax);
		canvas.drawLine(radius, y, getWidth() - radius, y, linePaint);
		canvas.drawLine(lower, y, upper, y, rangePaint);
		// The lower flag points left and the upper one right, so they bracket the range.
		drawFlag(canvas, lower, y, -radius);
		drawFlag(canvas, upper, y, radius);
		canvas.drawCircle(toX(normalize(progress)), y, radius, progressPaint);
	}

	private void drawFlag(Canvas canvas, float x, float y, float width) {
		path.reset();
		path.moveTo(x, y);
		path.lineTo(x, y + 2 * radius);
		path.lineTo(x + width, y + 2 * radius);
		path.close();
		canvas.drawPath(path, rangePaint);
	}

	/**
	 * DOWN picks the thumb nearest the touch (the range thumbs are centred one radius below the
	 * line), MOVE puts that thumb under the finger and UP or CANCEL ends the drag.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressedThumb = nearestThumb(event.getX(), event.getY());
			if (listener != null) {
				listener.onStartTrackingTouch(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			double value = Math.min(1d, Math.max(0d, (event.getX() - radius) / (getWidth() - 2 * radius)));
			if (pressedThumb == PROGRESS) {
				progress = toValue(value);
				if (listener != null) {
					listener.onProgressChanged(this, progress, true);
				}
			} else if (pressedThumb != NONE) {
				if (pressedThumb == LOWER) {
					normalizedMin = Math.min(value, normalizedMax);
				} else {
					normalizedMax = Math.max(value, normalizedMin);
				}
				if (listener != null) {
					listener.onRangeSeekBarValuesChanged(this, toValue(normalizedMin), toValue(normalizedMax));
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pressedThumb = NONE;
			if (listener != null) {
				listener.onStopTrackingTouch(this);
			}
			break;
		}
		return true;
	}

	/**
	 * Ties between the range thumbs go to the upper one when the touch is right of them.
	 */
	private int nearestThumb(float x, float y) {
		float line = getHeight() / 2f;
		double toProgress = Math.hypot(x - toX(normalize(progress)), y - line);
		double toLower = Math.hypot(x - toX(normalizedMin), y - line - radius);
		double toUpper = Math.hypot(x - toX(normalizedMax), y - line - radius);
		if (toProgress <= toLower && toProgress <= toUpper) {
			return PROGRESS;
		}
		if (toLower < toUpper || (toLower == toUpper && x <= toX(normalizedMin))) {
			return LOWER;
		}
		return UPPER;
	}

	private float toX(double normalized) {
		return (float) (radius + normalized * (getWidth() - 2 * radius));
	}

	private double normalize(int value) {
		// Until setBoundaries gives a span, everything sits at the start.
		if (absoluteMax == absoluteMin) {
			return 0d;
		}
		return (value - absoluteMin) / (double) (absoluteMax - absoluteMin);
	}

	private int toValue(double normalized) {
		return (int) Math.round(absoluteMin + normalized * (absoluteMax - absoluteMin));
	}
}
