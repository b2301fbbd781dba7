/*
 * Static image helpers: reading a drawable resource as a bitmap, decoding a file scaled down to
 * about screen width, shrinking a bitmap's JPEG toward the upload limit, and passing URI lookup
 * through to KYUtils.
 */
package com.miterel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 图片读取与压缩
 */
public class ImageUtil {

	/** 上传图片的大小上限 */
	private static final int MAX_UPLOAD_BYTES = 200 * 1024;

	public interface OnCompressFinishListener extends KYUtils.OnCompressFinishListener {
	}

	/** 以 RGB_565 读资源图片省内存；selector 等非位图资源画成位图 */
	public static Bitmap readDrawableBitmap(Context context, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = null;
		// A null decode and an exception are handled alike; both fall through to the Drawable path
		// below.
		try {
			InputStream in = context.getResources().openRawResource(resId);
			bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
		} catch (Exception e) {
			// 不是位图文件
		}
		if (bitmap != null) {
			return bitmap;
		}
		Drawable drawable = context.getResources().getDrawable(resId);
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size report -1, so each side is kept at least 1 pixel.
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/** 按屏幕宽度缩小读入的图片文件，读不到返回 null */
	public static Bitmap buildThumBitmap(String path, KYPreferences pref) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int maxWidth = pref.getScreenWidth() > 0 ? pref.getScreenWidth() : KYUtils.SCREEN_WIDTH;
		int sample = 1;
		// Only powers of two: with outWidth 4000 and maxWidth 1080, 4000/2 = 2000 still reaches
		// 1080 so sample becomes 2, and 4000/4 = 1000 ends the loop, giving a bitmap 2000 pixels
		// wide.
		while (options.outWidth / (sample * 2) >= maxWidth) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 压成 JPEG，质量逐步降低直到不超过上限（最低 10） */
	public static byte[] compressImageByte(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int quality = 100;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality steps down 100, 90, ... to 10; at 10 the bytes are returned even if still over
		// 204800, and a 300 KB result at 100 that drops to 180 KB at 90 stops there.
		while (baos.size() > MAX_UPLOAD_BYTES && quality > 10) {
			quality -= 10;
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		return baos.toByteArray();
	}

	public static LoadImage findUriByImage(Context context, Uri uri, Bitmap bitmap,
			OnCompressFinishListener listener) {
		return KYUtils.findUriByImage(context, uri, bitmap, listener);
	}
}
