/*
 * Reads shopLogo, shopName and url from the intent and loads the logo only when one is given. It
 * draws url as a QR code through the static encode, which turns a zxing BitMatrix into a
 * black-and-white bitmap. A missing or empty url leaves the QR image empty, and an encoding
 * failure is only printed to the log.
 */
package com.miterel.ui.shop;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @describe 店铺二维码：传入 shopLogo、shopName、url，把 url 编成二维码显示
 * 
 */
public class ShopQRCodeActivity extends KYMenuActivity {

	/**
	 * Requested width and height, in pixels, of the QR bitmap.
	 */
	private static final int QR_SIZE = 400;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.ShopQRCodeActivity_title);
		hideNextBtn();

		ImageView iv_logo = (ImageView) findViewById(R.id.iv_logo);
		TextView tv_shopName = (TextView) findViewById(R.id.tv_shopName);
		ImageView iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);

		String shopLogo = getIntent().getStringExtra("shopLogo");
		if (!TextUtils.isEmpty(shopLogo)) {
			KYUtils.loadImage(this, shopLogo, iv_logo);
		}
		tv_shopName.setText(getIntent().getStringExtra("shopName"));
		String url = getIntent().getStringExtra("url");
		if (!TextUtils.isEmpty(url)) {
			try {
				iv_qrcode.setImageBitmap(encode(url, QR_SIZE));
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 生成二维码图片
	 */
	public static Bitmap encode(String content, int size) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// Text is encoded as UTF-8, so non-ASCII characters in the content are kept.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = new QRCodeWriter().encode(content,
				BarcodeFormat.QR_CODE, size, size, hints);
		// The size is read back from the matrix instead of being taken from size, and the pixel
		// array is sized to match it.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Fills row by row: with width 400, module (x 3, y 2) lands at index 2 * 400 + 3 =
				// 803. Set modules are black and the rest are white.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_qrcode, null);
	}

}
