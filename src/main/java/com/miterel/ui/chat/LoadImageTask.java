/*
 * Loads a chat image thumbnail in the background and sizes it for the message bubble.
 * doInBackground tries the thumbnail file first, then the full image decoded at reduced size, then
 * downloads the remote image to the thumbnail path; any bitmap it gets is also stored in
 * ImageCache under the thumbnail path. onPostExecute runs on the main thread and fits the bitmap
 * into a box whose long side is a third of the screen width, or the passed default when the width
 * is unknown. It then draws the image behind the left or right bubble frame.
 */
package com.miterel.ui.chat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miterel.R;
import com.miterel.base.KYPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 加载聊天图片的缩略图：先读本地缩略图，没有就读本地原图，再没有就把远程图片下载为缩略图。
 * 读到的图片放进 ImageCache，并按 Tip 的规则（长边为屏宽的三分之一）设置到 ImageView 上。
 *
 * Parameters of execute: thumbnail path, full-size path, remote address, chat type, ImageView,
 * activity, message, preferences, default max size, (unused), whether the message is mine.
 */
public class LoadImageTask extends AsyncTask<Object, Void, Bitmap> {

	private ImageView iv;
	private Activity activity;
	private KYPreferences pref;
	private double imageSize_max;
	private boolean isFromMe;

	@Override
	protected Bitmap doInBackground(Object... args) {
		// The casts depend on the argument order given in the class comment; a wrong type throws
		// ClassCastException.
		String thumbernailPath = (String) args[0];
		String localFullSizePath = (String) args[1];
		String remoteDir = (String) args[2];
		iv = (ImageView) args[4];
		activity = (Activity) args[5];
		pref = (KYPreferences) args[7];
		imageSize_max = (Double) args[8];
		isFromMe = (Boolean) args[10];

		Bitmap bitmap = null;
		try {
			if (thumbernailPath != null && new File(thumbernailPath).exists()) {
				bitmap = BitmapFactory.decodeFile(thumbernailPath);
			} else if (localFullSizePath != null && new File(localFullSizePath).exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// inSampleSize 4 keeps a quarter of the width and height, one sixteenth of the
				// pixels, so a 2000x1600 image decodes as 500x400.
				options.inSampleSize = 4;
				bitmap = BitmapFactory.decodeFile(localFullSizePath, options);
			} else if (remoteDir != null && remoteDir.startsWith("http") && thumbernailPath != null) {
				File file = new File(thumbernailPath);
				file.getParentFile().mkdirs();
				InputStream in = new URL(remoteDir).openStream();
				// Written to a ".tmp" file and renamed afterwards, so a half-finished download
				// never sits at the thumbnail path that the first branch reads.
				File tmp = new File(thumbernailPath + ".tmp");
				OutputStream out = new FileOutputStream(tmp);
				try {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
					out.close();
				}
				tmp.renameTo(file);
				bitmap = BitmapFactory.decodeFile(thumbernailPath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		if (bitmap != null && thumbernailPath != null) {
			ImageCache.getInstance().put(thumbernailPath, bitmap);
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// Nothing is drawn if loading failed or the activity is closing.
		if (bitmap == null || iv == null || (activity != null && activity.isFinishing())) {
			return;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		double maxSize = imageSize_max;
		if (pref != null && pref.getScreenWidth() != 0) {
			// Integer division: a 1080 px screen gives 360.
			maxSize = pref.getScreenWidth() / 3;
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The long side gets maxSize and the other side keeps the ratio: 400x300 with maxSize 360
		// gives 360x270, and a square image takes the else branch and gets 360x360.
		if (width > height) {
			lp.width = (int) maxSize;
			lp.height = (int) (height * maxSize / width);
		} else {
			lp.width = (int) (width * maxSize / height);
			lp.height = (int) maxSize;
		}
		iv.setLayoutParams(lp);
		// The photo becomes the background and the bubble frame drawable becomes the foreground
		// image, stretched over it by FIT_XY.
		iv.setBackgroundDrawable(new BitmapDrawable(iv.getResources(), bitmap));
		iv.setImageResource(isFromMe ? R.drawable.bg_chatting_img_right
				: R.drawable.bg_chatting_img_left);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
	}
}
