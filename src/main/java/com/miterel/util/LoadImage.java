/*
 * Holds a fetched image as given: the bitmap, its compressed JPEG bytes when made, and whether
 * compression happened.
 */
package com.miterel.util;

import android.graphics.Bitmap;

/**
 * 取到的图片：位图，以及压缩后的 JPEG 数据（未压缩时为 null）
 */
public class LoadImage {

	private final Bitmap bitmap;
	private final byte[] imageByte;
	private final boolean compress;

	public LoadImage(Bitmap bitmap, byte[] imageByte, boolean compress) {
		this.bitmap = bitmap;
		this.imageByte = imageByte;
		this.compress = compress;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public byte[] getImageByte() {
		return imageByte;
	}

	/** 是否已压缩（已压缩时结果经回调送出） */
	public boolean isCompress() {
		return compress;
	}
}
