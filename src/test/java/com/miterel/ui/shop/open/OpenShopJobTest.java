/*
 * Follows shop opening from the type choice to the second info step. payToOpen gets past
 * PayShopActivity, whose button is refused until Billing is set paid. OpenShopInfo1Activity is
 * then filled, with its class and map address chosen on child screens, and saved through
 * saveShopInfo, which starts OpenShopInfo2Activity with the new shop id. The next and back helpers
 * share the started field, so each back must follow the next that opened the same child. Billing's
 * paid flag is reset after every test.
 */
package com.miterel.ui.shop.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.miterel.R;
import com.miterel.TestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;
import standin.billing.Billing;

/** 开店：VIP 商户先缴年费，再选分类、在地图上标出位置、填写信息后提交 */
@RunWith(RobolectricTestRunner.class)
public class OpenShopJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.user(7);
	}

	@After
	public void unpaid() {
		Billing.setPaid(false);
	}

	/**
	 * Buttons are found by their visible string, so a changed label breaks the lookup.
	 */
	private static void tap(Activity activity, int textId) {
		TestSupport.withText(activity.getWindow().getDecorView(), activity.getString(textId)).performClick();
	}

	/**
	 * Holds the intent that the latest next call consumed, which back reuses as the request being
	 * answered. JUnit builds a new instance for each test, so it never carries over between tests.
	 */
	private Intent started;

	/** Starts the activity the screen started last. */
	private <T extends Activity> T next(Activity from, Class<T> type) {
		// The class is checked before the child is built from this same intent, so a wrong screen
		// fails here, and the child sees exactly the extras its parent set.
		started = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	/** Hands the finished screen's result back to the one that started it. */
	private void back(Activity from, Activity to) {
		// The child must already have finished. Its result code and data are then delivered
		// against the intent saved by next.
		assertTrue(to.isFinishing());
		shadowOf(from).receiveResult(started, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
	}

	private OpenShopInfo1Activity payToOpen() {
		backend.reply("getShopAnnualFeePlan", 0, "", "{\"price\":365}", null);
		OpenShopTypeActivity type = Robolectric.buildActivity(OpenShopTypeActivity.class).setup().get();
		tap(type, R.string.ShopBtn_openVipBusiness);
		PayShopActivity pay = next(type, PayShopActivity.class);
		TextView price = (TextView) pay.findViewById(R.id.tv_price);
		// Polls until the fetched price, 365, fills the PayShopActivity_item3 format, so the pay
		// tap runs with the plan loaded.
		TestSupport.until(() -> pay.getString(R.string.PayShopActivity_item3, 365).contentEquals(price.getText()));

		// Unpaid: the billing stand-in refuses, the shop form stays closed.
		tap(pay, R.string.PayShopActivity_btn);
		assertEquals(pay.getString(R.string.PayShopActivity_tip1), ShadowToast.getTextOfLatestToast());
		// peek confirms nothing started without consuming anything.
		assertNull(shadowOf(pay).peekNextStartedActivity());

		Billing.setPaid(true);
		tap(pay, R.string.PayShopActivity_btn);
		return next(pay, OpenShopInfo1Activity.class);
	}

	@Test
	public void paysThenOpensAShopWithClassAndMapAddress() {
		OpenShopInfo1Activity info = payToOpen();

		tap(info, R.string.ShopBtn_submit);
		// An empty form fails on tip1; once the name is filled, it fails next on tip13. This shows
		// the checks run in order and stop at the first failure.
		assertEquals(info.getString(R.string.OpenBusinessInfo_tip1), ShadowToast.getTextOfLatestToast());
		((EditText) info.findViewById(R.id.et_businessName)).setText("小店");
		tap(info, R.string.ShopBtn_submit);
		assertEquals(info.getString(R.string.OpenBusinessInfo_tip13), ShadowToast.getTextOfLatestToast());

		info.findViewById(R.id.tv_class).performClick();
		OpenShopClass1Activity classes = next(info, OpenShopClass1Activity.class);
		((ListView) classes.findViewById(R.id.listView)).performItemClick(null, 1, 1);
		back(info, classes);
		assertEquals("健身运动", ((TextView) info.findViewById(R.id.tv_class)).getText().toString());

		info.findViewById(R.id.tv_address).performClick();
		MapMarkerActivity map = next(info, MapMarkerActivity.class);
		((MapView) map.findViewById(R.id.bmapView)).getMap().click(new LatLng(31.5, 121.25));
		((EditText) map.findViewById(R.id.et_address)).setText("中山路");
		map.findViewById(R.id.tv_sure).performClick();
		back(info, map);

		((EditText) info.findViewById(R.id.et_address)).setText("1号");
		((EditText) info.findViewById(R.id.et_name)).setText("王五");
		((EditText) info.findViewById(R.id.et_phone)).setText("13800000000");
		backend.reply("saveShopInfo", 0, "", "{\"shopId\":12}", null);
		tap(info, R.string.ShopBtn_submit);
		// Saving is asynchronous. Once it returns shopId 12, step two is started with that id and
		// the success toast is shown.
		TestSupport.until(() -> shadowOf(info).peekNextStartedActivity() != null);
		Intent step2 = shadowOf(info).getNextStartedActivity();
		assertEquals(OpenShopInfo2Activity.class.getName(), step2.getComponent().getClassName());
		assertEquals(12, step2.getIntExtra("shopId", 0));
		assertEquals("开通商户成功", ShadowToast.getTextOfLatestToast());
		String body = backend.last("saveShopInfo").body();
		assertTrue(body, body.contains("\"name\":\"小店\"") && body.contains("健身运动") && body.contains("中山路")
				&& body.contains("31.5") && body.contains("121.25"));
	}

	/** The second step's logo, still uploading when the background is tapped, is saved as the logo. */
	@Test
	public void aLogoStillUploadingWhenTheBackgroundIsTappedIsSavedAsTheLogo() throws Exception {
		// Builds step two directly with shop id 12, skipping step one.
		OpenShopInfo2Activity info = Robolectric.buildActivity(OpenShopInfo2Activity.class,
				new Intent().putExtra("shopId", 12)).setup().get();
		info.findViewById(R.id.iv_img1).performClick();
		// The second choice in the picture dialog starts a picker. Its uri result starts a crop,
		// and the crop's 200x200 bitmap result starts the upload.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		Intent gallery = shadowOf(info).getNextStartedActivity();
		shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/5")));
		Intent crop = shadowOf(info).getNextStartedActivity();
		// The upImg answer must be registered before the crop result is delivered, because
		// delivering it starts the upload.
		backend.reply("upImg", 0, "", "{\"S\":\"/s/logo.jpg\",\"L\":\"/l/logo.jpg\"}", null);
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		// iv_img2 is tapped while the upload may still be running, yet the upload's answer must
		// still end up as the logo.
		info.findViewById(R.id.iv_img2).performClick();
		TestSupport.until(() -> backend.last("upImg") != null && TestSupport.settled());

		((EditText) info.findViewById(R.id.et_desc2)).setText("专业理发");
		backend.reply("saveShopInfo", 0, "", "{\"shopId\":12}", null);
		TestSupport.withText(info.getWindow().getDecorView(), info.getString(R.string.finish)).performClick();
		TestSupport.until(() -> backend.last("saveShopInfo") != null);
		JSONObject body = new JSONObject(backend.last("saveShopInfo").body());
		assertEquals("/s/logo.jpg", body.getJSONObject("logo").getString("S"));
		// bgImg must be absent: the one upload went only to logo.
		assertFalse(body.has("bgImg"));
	}

	@Test
	public void aServerErrorOpensNoSecondStep() {
		// With isBusiness false, step one is built directly without paying. The class is set
		// straight on the TextView and the address is left empty, and the save request still goes
		// out.
		OpenShopInfo1Activity info = Robolectric.buildActivity(OpenShopInfo1Activity.class,
				new Intent().putExtra("isBusiness", false)).setup().get();
		((EditText) info.findViewById(R.id.et_businessName)).setText("工作室");
		((TextView) info.findViewById(R.id.tv_class)).setText("摄影");
		((EditText) info.findViewById(R.id.et_name)).setText("王五");
		((EditText) info.findViewById(R.id.et_phone)).setText("13800000000");
		// Code 3 with a message: the toast shows that message, no second step starts, and the
		// screen stays open.
		backend.reply("saveShopInfo", 3, "名称已被使用", null, null);
		tap(info, R.string.ShopBtn_submit);
		TestSupport.until(() -> "名称已被使用".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(info).peekNextStartedActivity());
		assertFalse(info.isFinishing());
	}
}
