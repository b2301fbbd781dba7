/*
 * Animates a number shown in a TextView from a start value to a target value. The with* methods
 * and setDuration only store values and return this for chaining. start builds a ValueAnimator
 * between the two values, formats each frame through show and calls the EndListener when the
 * animation ends. The withNumber overload called last decides between whole-number and two-decimal
 * display.
 */
package com.miterel.define.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 数字从起始值滚动到目标值的文本，整数显示为整数，小数保留两位
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {

	/**
	 * fromNumber stays 0 if withFromNumber is never called.
	 */
	private float fromNumber;
	private float number;
	/**
	 * Only withNumber sets this flag; the overload used for the start value does not affect it.
	 */
	private boolean isInt;
	private long duration = 1000;
	private EndListener mEndListener;
	/**
	 * "##0.00" always prints at least one integer digit and exactly two decimals: 0.5 shows "0.50"
	 * and 3.14159 shows "3.14".
	 */
	private final DecimalFormat format = new DecimalFormat("##0.00");

	/**
	 * 动画结束回调
	 */
	public interface EndListener {
		public void onEndFinish();
	}

	public RiseNumberTextView(Context context) {
		super(context);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RiseNumberTextView withFromNumber(int number) {
		this.fromNumber = number;
		return this;
	}

	public RiseNumberTextView withFromNumber(float number) {
		this.fromNumber = number;
		return this;
	}

	@Override
	public RiseNumberTextView withNumber(int number) {
		this.number = number;
		isInt = true;
		return this;
	}

	@Override
	public RiseNumberTextView withNumber(float number) {
		this.number = number;
		isInt = false;
		return this;
	}

	@Override
	public RiseNumberTextView setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	@Override
	public void setOnEnd(EndListener callback) {
		mEndListener = callback;
	}

	@Override
	public void start() {
		// The values are read when start runs, so later calls to the setters do not change an
		// animation already running.
		ValueAnimator animator = ValueAnimator.ofFloat(fromNumber, number);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				show((Float) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The listener is read when the animation ends, so setting it after start still
				// takes effect.
				if (mEndListener != null) {
					mEndListener.onEndFinish();
				}
			}
		});
		animator.start();
	}

	private void show(float value) {
		if (isInt) {
			// Math.round rounds halves up, so 2.5 shows "3" and every frame shows a whole number.
			setText(String.valueOf(Math.round(value)));
		} else {
			setText(format.format(value));
		}
	}
}
