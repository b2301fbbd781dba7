/*
 * Takes the bitmap in the static frame field, shows it and decodes it as a QR code with zxing.
 * Decoded text is returned under "cCode" with result code 2 and the screen closes; otherwise a
 * toast appears and the screen stays open. decode is static and does not use the activity, so it
 * can be called on any bitmap.
 */
package com.miterel.ui.saoma;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;

/**
 * 扫描二维码(消费码)。相机是设备，这里不打开相机：画面由 frame 交给本界面(相机的替身)，
 * 用 zxing 解码，解出的消费码像 KYShowDialog 手输的一样以"cCode"返回结果码 2
 */
public class CaptureActivity extends KYMenuActivity {
	/** 相机替身交来的一帧画面 */
	public static Bitmap frame;
	private ImageView preview_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.saoma);
		hideNextBtn();
		preview_view = (ImageView) findViewById(R.id.preview_view);
		// If frame is not set before launch, nothing is shown or decoded.
		if (frame != null) {
			preview_view.setImageBitmap(frame);
			handleFrame(frame);
		}
	}

	/** 解码一帧，解出则返回结果并关闭，否则提示继续扫描 */
	private void handleFrame(Bitmap bitmap) {
		String text = decode(bitmap);
		if (text != null) {
			setResult(2, new Intent().putExtra("cCode", text));
			finish();
		} else {
			KYUtils.showToast(this, getString(R.string.saoma_fail));
		}
	}

	/** 解码二维码，没有二维码时返回null */
	public static String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Holds ARGB pixels row by row, one int each; a 640x480 bitmap needs 307200 ints.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(width, height, pixels)));
		try {
			Result result = new QRCodeReader().decode(binaryBitmap);
			return result.getText();
		} catch (NotFoundException e) {
			return null;
		} catch (ChecksumException e) {
			return null;
		} catch (FormatException e) {
			return null;
		}
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.saoma, null);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
	}
}
