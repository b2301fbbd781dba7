package com.miterel.ui.shop.bargain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.base.KYPreferences;
import com.miterel.mode.KYPrice;
import com.miterel.mode.KYShopInfo;
import com.miterel.mode.KYShopService;
import com.miterel.ui.activities.EnterEditSmallPicture;
import com.miterel.ui.makewish.ServiceSelect;
import com.miterel.ui.shop.management.PromoteShopActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 限时砍价（商户）：从推广中心进入砍价列表，新建一个砍价后列表重载；下架进行中的砍价 */
@RunWith(RobolectricTestRunner.class)
public class BargainListJobTest {

	private static final String ONE_RUNNING = "{\"shopHBs\":[{\"shid\":31,\"st\":2,\"dPrice\":40,\"needCnt\":5,"
			+ "\"shopService\":{\"skill\":\"美甲\",\"price\":{\"unit\":100,\"type\":1}}}]}";

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		KYPreferences pref = TestSupport.user(7);
		pref.setShopId(5);
		pref.setBargain(true);
	}

	@After
	public void tearDown() {
		AddBargainActivity.handler = null;
	}

	private BargainListActivity openList() {
		backend.reply("shopGetHBs", 0, "", ONE_RUNNING, null);
		BargainListActivity list = Robolectric.buildActivity(BargainListActivity.class).setup().get();
		ListView listView = (ListView) list.findViewById(R.id.listView);
		TestSupport.until(() -> TestSupport.rows(listView).getCount() == 1);
		return list;
	}

	private static View form(AddBargainActivity add) {
		return (View) add.findViewById(R.id.et_price).getParent();
	}

	private static void type(AddBargainActivity add, int id, String text) {
		((EditText) add.findViewById(id)).setText(text);
	}

	private static void chooseService(AddBargainActivity add, int unit) {
		TestSupport.withText(form(add), add.getString(R.string.wish_select_service)).performClick();
		Intent select = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(ServiceSelect.class.getName(), select.getComponent().getClassName());
		KYShopService service = new KYShopService();
		service.setSskid(9);
		service.setSkill("美甲");
		service.setPrice(new KYPrice(unit, 1));
		HashMap<Integer, KYShopService> picked = new HashMap<Integer, KYShopService>();
		picked.put(9, service);
		shadowOf(add).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("shopService", picked));
	}

	/** 点“截止时间”，在滚轮上直接确认（默认第二项，2天） */
	private static void chooseDays(AddBargainActivity add) {
		add.findViewById(R.id.tv_time).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_datetime_sure).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void submit(AddBargainActivity add) {
		TestSupport.withText(form(add), add.getString(R.string.finish)).performClick();
	}

	@Test
	public void createsABargainFromThePromotionHub() throws Exception {
		KYShopInfo shop = new KYShopInfo();
		shop.setTp("shop");
		shop.setPaid(2);
		PromoteShopActivity promote = Robolectric.buildActivity(PromoteShopActivity.class,
				new Intent().putExtra("kyShopInfo", shop)).setup().get();
		((ViewGroup) promote.findViewById(R.id.layout1)).getChildAt(2).performClick();
		assertEquals(BargainListActivity.class.getName(), shadowOf(promote).getNextStartedActivity().getComponent().getClassName());

		BargainListActivity list = openList();
		String query = backend.last("shopGetHBs").body();
		assertTrue(query, query.contains("\"shopId\":5") && query.contains("\"limit\":20") && query.contains("\"skip\":0"));
		TestSupport.withText((View) list.findViewById(R.id.listView).getParent(), list.getString(R.string.AddBargainActivity_title)).performClick();
		Intent addIntent = shadowOf(list).getNextStartedActivityForResult().intent;
		AddBargainActivity add = Robolectric.buildActivity(AddBargainActivity.class, addIntent).setup().get();

		chooseService(add, 100);
		type(add, R.id.et_price, "40");
		type(add, R.id.et_people, "5");
		type(add, R.id.et_num, "10");
		type(add, R.id.et_intro, "五人砍到四十元");
		chooseDays(add);
		assertEquals("2天", ((TextView) add.findViewById(R.id.tv_time)).getText().toString());

		// 作品集的“添加”格 → 从相册选一张图，上传
		ViewGroup works = (ViewGroup) add.findViewById(R.id.layout_works_content);
		works.getChildAt(0).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		Intent gallery = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(EnterEditSmallPicture.class.getName(), gallery.getComponent().getClassName());
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bargain.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		backend.reply("upImg", 0, "", "{\"S\":\"/s/hb.jpg\",\"L\":\"/l/hb.jpg\"}", null);
		HashMap<Integer, String> selectMap = new HashMap<Integer, String>();
		selectMap.put(0, photo.getAbsolutePath());
		Bundle picked = new Bundle();
		picked.putSerializable("selectmap", selectMap);
		shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtras(picked));
		TestSupport.until(() -> works.getChildCount() == 2);

		backend.reply("shopCreateHB", 0, "", null, null);
		submit(add);
		TestSupport.until(add::isFinishing);
		assertEquals(add.getString(R.string.AddBargainActivity_tip6), ShadowToast.getTextOfLatestToast());
		String body = backend.last("shopCreateHB").body();
		assertTrue(body, body.contains("\"sskid\":9") && body.contains("\"dPrice\":40") && body.contains("\"needCnt\":5")
				&& body.contains("\"sCnt\":10") && body.contains("\"expTime\":2") && body.contains("hb.jpg"));

		shadowOf(list).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
		TestSupport.until(() -> backend.requests("shopGetHBs").size() == 2);
	}

	@Test
	public void takingDownARunningBargainAsksFirstAndShowsTheServerRefusal() {
		BargainListActivity list = openList();
		ListView listView = (ListView) list.findViewById(R.id.listView);
		View row = TestSupport.rows(listView).getView(0, null, listView);
		assertEquals("美甲", ((TextView) row.findViewById(R.id.tv_skillName)).getText().toString());
		TextView down = (TextView) row.findViewById(R.id.btn);
		assertEquals(list.getString(R.string.PintuanListActivity_btnDown), down.getText().toString());

		backend.reply("shopRemHB", 1, "已有人参与砍价", null, null);
		down.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.until(() -> "已有人参与砍价".equals(ShadowToast.getTextOfLatestToast()));
		String body = backend.last("shopRemHB").body();
		assertTrue(body, body.contains("\"shid\":31") && body.contains("\"st\":2"));
		assertEquals(1, backend.requests("shopGetHBs").size());

		backend.reply("shopRemHB", 0, "", null, null);
		down.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.until(() -> backend.requests("shopGetHBs").size() == 2);
		assertEquals(list.getString(R.string.BargainListActivity_tip1), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theFormIsCheckedFieldByFieldBeforeSending() {
		AddBargainActivity add = Robolectric.buildActivity(AddBargainActivity.class).setup().get();
		expect(add, R.string.AddBargainActivity_tip1);
		chooseService(add, 100);
		expect(add, R.string.AddBargainActivity_tip2);
		type(add, R.id.et_price, "0");
		expect(add, R.string.AddBargainActivity_tip8);
		type(add, R.id.et_price, "100");
		expect(add, R.string.AddBargainActivity_tip7);
		type(add, R.id.et_price, "40");
		expect(add, R.string.AddBargainActivity_tip3);
		type(add, R.id.et_people, "1");
		expect(add, R.string.AddBargainActivity_tip4);
		type(add, R.id.et_people, "100");
		expect(add, R.string.AddBargainActivity_tip4);
		type(add, R.id.et_people, "99");
		expect(add, R.string.AddBargainActivity_tip9);
		type(add, R.id.et_num, "0");
		expect(add, R.string.AddBargainActivity_tip10);
		type(add, R.id.et_num, "3");
		expect(add, R.string.AddBargainActivity_tip5);
		chooseDays(add);
		expect(add, R.string.AddBargainActivity_tip11);
		type(add, R.id.et_intro, "限时砍价");
		expect(add, R.string.AddBargainActivity_tip12);
		assertTrue(backend.requests("shopCreateHB").isEmpty());
	}

	private static void expect(AddBargainActivity add, int tip) {
		submit(add);
		assertEquals(add.getString(tip), ShadowToast.getTextOfLatestToast());
	}
}
