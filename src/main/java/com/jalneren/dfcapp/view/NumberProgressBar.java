/*
 * Draws a horizontal bar split into a reached part, a percentage label and an unreached part, laid
 * out left to right inside the padding. setMax and setProgress store values and request a redraw,
 * and onDraw derives all positions from them; bar thickness, gaps and text size are fixed at
 * construction.
 */
package com.jalneren.dfcapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 带百分比数字的横向进度条(下载新版本时显示):
 * 已完成部分 | 百分比 | 未完成部分
 */
public class NumberProgressBar extends View {

	private int max = 100;
	private int progress = 0;

	private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private float barHeight;
	private float textOffset;

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NumberProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		barHeight = dp2px(2);
		textOffset = dp2px(3);
		reachedPaint.setColor(Color.rgb(66, 145, 241));
		unreachedPaint.setColor(Color.rgb(204, 204, 204));
		textPaint.setColor(Color.rgb(66, 145, 241));
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
				getResources().getDisplayMetrics()));
	}

	private float dp2px(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	public void setMax(int max) {
		// 最大值必须大于0
		if (max > 0) {
			this.max = max;
			invalidate();
		}
	}

	public void setProgress(int progress) {
		// Progress is clamped to the range 0 to max as it stands at the time of the call.
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Height is the taller of the bar and one text line, plus vertical padding; width is the
		// spec size whatever the mode.
		int wanted = (int) Math.max(barHeight, textPaint.descent() - textPaint.ascent())
				+ getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The multiply is done in long so large progress values do not overflow; max 200 and
		// progress 50 give "25%".
		String text = (int) (progress * 100L / max) + "%";
		float textWidth = textPaint.measureText(text);
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float centerY = getHeight() / 2f;
		// The bar length excludes the label and its two gaps: a 300px width with no padding, a
		// 30px label and 6px gaps leave 258, so 50 of 200 ends the reached part at 64.5, puts the
		// text at 70.5 and starts the unreached part at 106.5.
		float usable = right - left - textWidth - textOffset * 2;
		if (usable < 0) {
			usable = 0;
		}

		// 已完成部分
		float reachedEnd = left + usable * progress / max;
		if (reachedEnd > left) {
			canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
		}
		// 百分比
		float textStart = reachedEnd + textOffset;
		// Shifts the baseline by half of ascent plus descent so the text is centred vertically on
		// the bar.
		float textY = centerY - (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(text, textStart, textY, textPaint);
		// 未完成部分
		float unreachedStart = textStart + textWidth + textOffset;
		// At 100% the label ends exactly at right, so no unreached part is drawn.
		if (unreachedStart < right) {
			canvas.drawRect(unreachedStart, centerY - barHeight / 2, right, centerY + barHeight / 2, unreachedPaint);
		}
	}
}
