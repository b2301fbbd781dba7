/*
 * Adapts an ImageView to ImageLoadCallback, so a loaded drawable is set straight onto that view on
 * the handler's thread.
 */
package com.miterel.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * CallBackImpl 是一个实现类，用于对图片加载完毕后的过程处理，比如设置Image为加载完毕的图片资源
 */

public class CallBackImpl implements ImageLoadCallback {

	private ImageView imageView;

	public CallBackImpl(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void imageLoad(Drawable drawable) {
		imageView.setImageDrawable(drawable);
	}
}
