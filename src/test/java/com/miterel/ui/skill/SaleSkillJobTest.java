/*
 * Walks the publishing of a skill for sale, started from the sell-skill list: choose a category,
 * write a description, set a price, then post. The form opens each part in its own screen for a
 * result; tests either drive that child screen and hand its result back with returnTo, or skip it
 * with answer, which supplies the result data directly. setUp answers chkMyFn, and
 * openFromSellSkillMain waits for that request before giving the form back. Further tests cover
 * the checks before sending, a server refusal with the back-key confirm, a camera that cannot
 * start, a photo taken while the form is recreated, and a seller barred from selling.
 */
package com.miterel.ui.skill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.ui.from.menu.SellSkillMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import standin.BackendStandIn;

/** 发布技能：从卖技能列表进入，选分类、写介绍、定价后发布 */
@RunWith(RobolectricTestRunner.class)
public class SaleSkillJobTest {

	/**
	 * Three levels: category sid 1, subcategory sid 11, skill sid 111 羽毛球; the first category row
	 * and then the first grid item reach sid 111.
	 */
	private static final String CATALOG = "[{\"sid\":1,\"sk\":\"运动\",\"desc\":\"健身 游泳\",\"child\":"
			+ "[{\"sid\":11,\"sk\":\"球类\",\"child\":[{\"sid\":111,\"sk\":\"羽毛球\",\"bPer\":0}]}]}]";

	private BackendStandIn backend;
	/**
	 * Kept in a field so the publishing test can hand the form's result back to the list it came
	 * from.
	 */
	private SellSkillMain main;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.user(7);
		// An empty chkMyFn answer lets the form open normally; the disabled-seller test answers it
		// again with a disable reason.
		backend.reply("chkMyFn", 0, "", "{}", null);
	}

	/** Hands the child's result back to the screen that started it. */
	private static void returnTo(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		// receiveResult looks the intent up among those the parent started for a result, so the
		// child's own starting intent is passed.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	/** Taps a row of the form and answers the screen it opens with data. */
	private static void answer(SaleSkillActivity sale, int row, Intent data) {
		sale.findViewById(row).performClick();
		// The child screen is never built; its result is handed straight to the form.
		shadowOf(sale).receiveResult(shadowOf(sale).getNextStartedActivity(), Activity.RESULT_OK, data);
	}

	private SaleSkillActivity openFromSellSkillMain() throws Exception {
		// An empty list of the user's skills, so the list screen opens with nothing in it.
		backend.reply("getAUserSaleSkills", 0, "", "[]", null);
		main = Robolectric.buildActivity(SellSkillMain.class).setup().get();
		main.findViewById(R.id.btn_sellSkill).performClick();
		SaleSkillActivity sale = TestSupport.follow(main, SaleSkillActivity.class);
		TestSupport.until(() -> backend.last("chkMyFn") != null);
		return sale;
	}

	@Test
	public void publishesAChosenSkillWithDetailAndPrice() throws Exception {
		backend.reply("getCatalog", 0, "", CATALOG, null);
		backend.reply("saveSaleSkill", 0, "", "{\"skid\":9,\"skill\":\"羽毛球\"}", null);
		SaleSkillActivity sale = openFromSellSkillMain();

		sale.findViewById(R.id.layout_name).performClick();
		SaleSkillClassActivity classes = TestSupport.follow(sale, SaleSkillClassActivity.class);
		ListView list = (ListView) classes.findViewById(R.id.listView);
		// One category row, from CATALOG's single top entry.
		TestSupport.until(() -> list.getAdapter().getCount() == 1);
		// Opening the first category expands its grid; idling lets that apply before the grid is
		// read.
		shadowOf(list).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();
		// getView builds a fresh row for position 0, whose grid's first item is sid 111.
		GridView grid = (GridView) list.getAdapter().getView(0, null, list).findViewById(R.id.gridView);
		shadowOf(grid).performItemClick(0);
		returnTo(sale, classes);
		// The chosen name comes back through returnTo and shows on the form.
		assertEquals("羽毛球", ((TextView) sale.findViewById(R.id.tv_name)).getText().toString());

		sale.findViewById(R.id.layout_detail).performClick();
		InputSkillDetailActivity detail = TestSupport.follow(sale, InputSkillDetailActivity.class);
		((EditText) detail.findViewById(R.id.et_input)).setText("十年球龄，可以陪练也可以教基本功。");
		detail.findViewById(R.id.btn_next).performClick();
		returnTo(sale, detail);

		sale.findViewById(R.id.layout_price).performClick();
		InputSkillPriceActivity price = TestSupport.follow(sale, InputSkillPriceActivity.class);
		((EditText) price.findViewById(R.id.et_priceUnit)).setText("50");
		// Only the unit, 50, is typed here, yet the request body is later checked for type 13 as
		// well.
		price.findViewById(R.id.btn_next).performClick();
		returnTo(sale, price);

		sale.findViewById(R.id.btn_post).performClick();
		// The sellMySkill_tip5 toast marks a successful save.
		TestSupport.until(() -> sale.getString(R.string.sellMySkill_tip5).equals(ShadowToast.getTextOfLatestToast()));
		// Published from the list: back to the list, which reloads.
		returnTo(main, sale);
		// A second getAUserSaleSkills request is the list's reload.
		TestSupport.until(() -> backend.requests("getAUserSaleSkills").size() == 2);
		String body = backend.last("saveSaleSkill").body();
		// uid 7 is the current user from setUp.
		assertTrue(body, body.contains("\"skill\":\"羽毛球\"") && body.contains("\"sid\":111")
				&& body.contains("\"unit\":50") && body.contains("\"type\":13") && body.contains("\"uid\":7"));
	}

	@Test
	public void refusesMissingNameDetailOrPriceBeforeSending() throws Exception {
		SaleSkillActivity sale = openFromSellSkillMain();
		// With the form empty, the name is checked first: tip1.
		sale.findViewById(R.id.btn_post).performClick();
		assertEquals(sale.getString(R.string.saleSkill_tip1), ShadowToast.getTextOfLatestToast());

		// With a name chosen, the missing detail is next: tip2.
		answer(sale, R.id.layout_name, new Intent().putExtra("sid", 111).putExtra("sk", "羽毛球"));
		sale.findViewById(R.id.btn_post).performClick();
		assertEquals(sale.getString(R.string.saleSkill_tip2), ShadowToast.getTextOfLatestToast());

		sale.findViewById(R.id.layout_detail).performClick();
		InputSkillDetailActivity detail = TestSupport.follow(sale, InputSkillDetailActivity.class);
		((EditText) detail.findViewById(R.id.et_input)).setText("太短了");
		// Too short a text keeps the detail screen open with its tip.
		detail.findViewById(R.id.btn_next).performClick();
		assertEquals(detail.getString(R.string.inputSkillDetail_tip1), ShadowToast.getTextOfLatestToast());
		assertFalse(detail.isFinishing());
		((EditText) detail.findViewById(R.id.et_input)).setText("十年球龄，可以陪练也可以教基本功。");
		detail.findViewById(R.id.btn_next).performClick();
		returnTo(sale, detail);
		sale.findViewById(R.id.btn_post).performClick();
		// Name and detail given, the missing price gives tip3.
		assertEquals(sale.getString(R.string.saleSkill_tip3), ShadowToast.getTextOfLatestToast());

		sale.findViewById(R.id.layout_price).performClick();
		InputSkillPriceActivity price = TestSupport.follow(sale, InputSkillPriceActivity.class);
		((EditText) price.findViewById(R.id.et_priceUnit)).setText("0");
		// A price of 0 is refused; the toast names the least price, 1, between tip3 and the
		// currency string.
		price.findViewById(R.id.btn_next).performClick();
		assertEquals(price.getString(R.string.inputSkillPrice_tip3) + 1 + price.getString(R.string.yuan),
				ShadowToast.getTextOfLatestToast());
		assertFalse(price.isFinishing());
		// Every refusal happened before anything was sent.
		assertTrue(backend.requests("saveSaleSkill").isEmpty());
	}

	@Test
	public void serverRefusalIsShownAndTheFormStays() throws Exception {
		// Error code 4444 with a message; the form shows that message as a toast and stays.
		backend.reply("saveSaleSkill", 4444, "技能名称不合规", null, null);
		SaleSkillActivity sale = openFromSellSkillMain();
		answer(sale, R.id.layout_name, new Intent().putExtra("sid", 111).putExtra("sk", "羽毛球"));
		// inputStr, unit and type are the extras the form reads back from its child screens.
		answer(sale, R.id.layout_detail, new Intent().putExtra("inputStr", "十年球龄，可以陪练也可以教基本功。"));
		answer(sale, R.id.layout_price, new Intent().putExtra("unit", 50).putExtra("type", 13));
		sale.findViewById(R.id.btn_post).performClick();
		TestSupport.until(() -> "技能名称不合规".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(sale.isFinishing());
		// No screen was started after the refusal.
		assertEquals(null, shadowOf(sale).getNextStartedActivity());

		// The back key asks before the filled form is dropped, as the title bar's back does.
		sale.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		sale.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(sale.isFinishing());
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(sale.getString(R.string.saleSkill_dialog_content), shadowOf(ask).getMessage().toString());
		// Confirming drops the filled form.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(sale.isFinishing());
	}

	/** No camera can be started for a work photo: the user is told, not left with nothing happening. */
	@Test
	public void aCameraThatCannotStartIsReported() throws Exception {
		SaleSkillActivity sale = openFromSellSkillMain();
		TestSupport.takeWorkPhotoWithNoCamera(sale);
		assertEquals(sale.getString(R.string.PersonalHomepage_tip7), ShadowToast.getTextOfLatestToast());
	}

	/** The form is recreated (the screen turned) while the camera is open: the photo taken is still uploaded and shown. */
	@Test
	public void aPhotoTakenWhileTheFormIsRecreatedIsUploaded() throws Exception {
		backend.reply("getAUserSaleSkills", 0, "", "[]", null);
		// upImg answers with the small and large paths of the uploaded work.
		backend.reply("upImg", 0, "", "{\"S\":\"/s/w1.jpg\",\"L\":\"/l/w1.jpg\"}", null);
		main = Robolectric.buildActivity(SellSkillMain.class).setup().get();
		main.findViewById(R.id.btn_sellSkill).performClick();
		ActivityController<SaleSkillActivity> form = Robolectric.buildActivity(SaleSkillActivity.class,
				TestSupport.next(main, SaleSkillActivity.class)).setup();
		// Storage is set as mounted before the photo choice is made.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		((ViewGroup) form.get().findViewById(R.id.layout_works_content)).getChildAt(0).performClick();
		// The first child of the works container opened a choice dialog; its first item starts the
		// camera.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		Intent camera = shadowOf(form.get()).getNextStartedActivity();
		// The form names its output file in EXTRA_OUTPUT; the test writes a 40 by 30 JPEG there,
		// as a camera would.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}

		// recreate destroys the form and builds a new instance under the same controller, and the
		// camera result is delivered to that new instance.
		form.recreate();
		SaleSkillActivity sale = form.get();
		shadowOf(sale).receiveResult(camera, Activity.RESULT_OK, null);
		// tv_works_sum turning to 1 shows the photo was uploaded and shown after the recreation.
		TestSupport.until(() -> "1".contentEquals(((TextView) sale.findViewById(R.id.tv_works_sum)).getText()));
		// The upload request went to the backend's upload port.
		assertEquals(BackendStandIn.UPLOAD_PORT, backend.last("upImg").port);
	}

	@Test
	public void aDisabledSellerIsToldWhyAndSentBack() throws Exception {
		// A disable with a reason; the form shows the reason and then leaves.
		backend.reply("chkMyFn", 0, "", "{\"disableSaleSkill\":{\"disable\":true,\"reason\":\"多次违规\"}}", null);
		SaleSkillActivity sale = openFromSellSkillMain();
		// ProgressDialog extends AlertDialog, so it is ruled out to wait for the reason dialog
		// rather than a loading one.
		TestSupport.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("多次违规", shadowOf(dialog).getMessage().toString());
		// Confirming the reason dialog finishes the form.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(sale.isFinishing());
	}
}
