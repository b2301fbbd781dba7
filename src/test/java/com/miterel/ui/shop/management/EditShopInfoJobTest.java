/*
 * Exercises shop profile editing, licence checks and the shop QR code. EditShopInfoActivity loads
 * getShopInfo. A tapped field opens EditInputShopInfoActivity, whose result is handed back by
 * hand, and saving posts the whole profile to saveShopInfo. SubmitLicenseActivity must refuse
 * until it has both a licence number and a picture. ShopQRCodeActivity must draw the url extra as
 * a QR code that decodes back to the same text.
 */
package com.miterel.ui.shop.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.ui.shop.ShopQRCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 店铺资料：改店名后保存；营业执照提交前的检查；店铺二维码 */
@RunWith(RobolectricTestRunner.class)
public class EditShopInfoJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.user(7);
	}

	@Test
	public void editsTheShopNameAndSaves() {
		// The answer includes logo and loc so the save body can be checked for fields the test
		// never touches; they must be sent back as loaded.
		backend.reply("getShopInfo", 0, "", "{\"shopId\":4,\"name\":\"小店\",\"locAddr\":\"中山路\",\"addr\":\"1号\","
				+ "\"contact\":\"王五\",\"phone\":\"13800000000\",\"intro\":\"老店\",\"logo\":{\"S\":\"s.png\",\"L\":\"l.png\"},"
				+ "\"loc\":{\"lat\":\"31.5\",\"lon\":\"121.25\"}}", null);
		EditShopInfoActivity edit = Robolectric.buildActivity(EditShopInfoActivity.class).setup().get();
		TextView name = (TextView) edit.findViewById(R.id.tv_shopName);
		// The name shows only after the fetch completes, which is after setup returns.
		TestSupport.until(() -> "小店".contentEquals(name.getText()));

		// Tapping the name opens the input screen. The intent is kept so the result can be
		// delivered against it.
		name.performClick();
		Intent started = shadowOf(edit).getNextStartedActivity();
		EditInputShopInfoActivity input = Robolectric.buildActivity(EditInputShopInfoActivity.class, started).setup().get();
		// The name takes up to 20 characters: the long field.
		EditText field = (EditText) input.findViewById(R.id.et_input2);
		assertEquals("小店", field.getText().toString());
		field.setText("新店");
		input.findViewById(R.id.btn_next).performClick();
		// Robolectric does not pass results between activities built separately, so the input
		// screen's result code and intent are delivered to the editor by hand before the updated
		// name is checked.
		shadowOf(edit).receiveResult(started, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		assertEquals("新店", name.getText().toString());

		backend.reply("saveShopInfo", 0, "", "{\"shopId\":4}", null);
		// The save button is found by its text. The screen finishes with RESULT_OK and the
		// OpenBusinessInfo_tip16 toast only after the saveShopInfo answer arrives, hence the wait.
		TestSupport.withText(edit.getWindow().getDecorView(), edit.getString(R.string.save)).performClick();
		TestSupport.until(edit::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals(edit.getString(R.string.OpenBusinessInfo_tip16), ShadowToast.getTextOfLatestToast());
		String body = backend.last("saveShopInfo").body();
		// The body must carry the new name plus the untouched latitude 31.5 and small logo s.png,
		// which shows the whole loaded profile is sent and not only the edited field.
		assertTrue(body, body.contains("\"name\":\"新店\"") && body.contains("31.5") && body.contains("s.png"));
	}

	@Test
	public void licenceNeedsItsNumberAndAPicture() {
		SubmitLicenseActivity license = Robolectric.buildActivity(SubmitLicenseActivity.class).setup().get();
		// With nothing filled in, the number is checked first and tip2 is shown. Once a number is
		// typed, the picture check fails next with tip3.
		license.findViewById(R.id.btn_next).performClick();
		assertEquals(license.getString(R.string.OpenBusinessInfo_tip2), ShadowToast.getTextOfLatestToast());
		((EditText) license.findViewById(R.id.et_businessNum)).setText("91310000");
		license.findViewById(R.id.btn_next).performClick();
		assertEquals(license.getString(R.string.OpenBusinessInfo_tip3), ShadowToast.getTextOfLatestToast());
		// Neither refusal finishes the screen or sends a requestShopAuth request.
		assertFalse(license.isFinishing());
		assertTrue(backend.requests("requestShopAuth").isEmpty());
	}

	@Test
	public void qrCodeCarriesTheShopUrl() throws Exception {
		ShopQRCodeActivity qr = Robolectric.buildActivity(ShopQRCodeActivity.class, new Intent()
				.putExtra("shopName", "小店").putExtra("url", "http://m.example/merchDetail?sid=4")).setup().get();
		assertEquals("小店", ((TextView) qr.findViewById(R.id.tv_shopName)).getText().toString());
		// The bitmap is read back from the ImageView and decoded with ZXing, so the test checks
		// what is encoded, not how it is drawn.
		Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
		// getPixels fills a width*height array of ARGB ints, the layout RGBLuminanceSource takes.
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
		assertEquals("http://m.example/merchDetail?sid=4", text);
	}
}
