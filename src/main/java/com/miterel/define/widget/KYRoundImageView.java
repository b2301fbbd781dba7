/*
 * Clips an ImageView's drawing to a circle or a rounded rectangle. The constructor reads the shape
 * and the corner radius from XML attributes. onDraw rebuilds a clip path from the padded content
 * area on every frame and then lets ImageView draw inside it.
 */
package com.miterel.define.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.miterel.R;

/**
 * 圆形或圆角图片：属性 type 为 circle（默认）时裁成圆形，为 round 时按 borderRadius 裁成圆角
 */
public class KYRoundImageView extends ImageView {

	/**
	 * These match the integer read from the type attribute; any value other than TYPE_ROUND draws
	 * a circle.
	 */
	public static final int TYPE_CIRCLE = 0;
	public static final int TYPE_ROUND = 1;

	private int type = TYPE_CIRCLE;
	private float borderRadius;
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

	public KYRoundImageView(Context context) {
		this(context, null);
	}

	public KYRoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KYRoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The default radius is 10dp converted to pixels (20px at density 2); it is used when the
		// attribute is absent or when there are no attrs.
		borderRadius = 10 * context.getResources().getDisplayMetrics().density;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KYRoundOrCircleImageView);
			borderRadius = a.getDimension(R.styleable.KYRoundOrCircleImageView_borderRadius, borderRadius);
			type = a.getInt(R.styleable.KYRoundOrCircleImageView_type, TYPE_CIRCLE);
			a.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path and rect are reused fields, so no allocation happens per draw; reset clears the
		// last shape so that a size or padding change takes effect.
		clipPath.reset();
		rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		if (type == TYPE_ROUND) {
			clipPath.addRoundRect(rect, borderRadius, borderRadius, Path.Direction.CW);
		} else {
			// The radius is half the shorter side of the content area, centred, so a 200x100 area
			// gives radius 50.
			clipPath.addCircle(rect.centerX(), rect.centerY(),
					Math.min(rect.width(), rect.height()) / 2, Path.Direction.CW);
		}
		// save and restore keep the clip from leaking into whatever draws on this canvas
		// afterwards.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
