package com.miterel.util;

import android.graphics.drawable.Drawable;

/**
 * 图片加载回调接口，主要用于图片下载后的处理，比如设置Image等。
 */
interface ImageLoadCallback {
	/**
	 * 图片加载完毕后的回调函数
	 * @method imageLoad
	 * @param  drawable
	 * @return void
	 */
	void imageLoad(Drawable drawable);
}
