/*
 * Covers the shop's bargain screens: BargainListActivity, AddBargainActivity and ServiceSelect.
 * setUp logs in user 7 with shop id 5 and bargains enabled; helpers open the list on a one-bargain
 * reply, pick a service through ServiceSelect, confirm the day wheel and press 完成 inside the form.
 * Results are handed between separately built activities with receiveResult, so the flow list,
 * form, service picker, form, list runs in that order. Tests check the shopCreateHB and shopRemHB
 * bodies, toasts, reloads seen as extra shopGetHBs requests, and the order in which the form
 * rejects fields.
 */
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.base.KYPreferences;
import com.miterel.mode.KYShopInfo;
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

	/**
	 * One bargain, shid 31 with st 2, dPrice 40 and needCnt 5, for the 美甲 service priced 100.
	 */
	private static final String ONE_RUNNING = "{\"shopHBs\":[{\"shid\":31,\"st\":2,\"dPrice\":40,\"needCnt\":5,"
			+ "\"shopService\":{\"skill\":\"美甲\",\"price\":{\"unit\":100,\"type\":1}}}]}";

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		// The shop id 5 set here is what the list query sends as shopId.
		KYPreferences pref = TestSupport.user(7);
		pref.setShopId(5);
		pref.setBargain(true);
	}

	@After
	public void tearDown() {
		// Cleared so a static handler set by a form in one test is not left for the next.
		AddBargainActivity.handler = null;
	}

	private BargainListActivity openList() {
		backend.reply("shopGetHBs", 0, "", ONE_RUNNING, null);
		BargainListActivity list = Robolectric.buildActivity(BargainListActivity.class).setup().get();
		ListView listView = (ListView) list.findViewById(R.id.listView);
		// Waits for exactly one row, the bargain in ONE_RUNNING.
		TestSupport.until(() -> TestSupport.rows(listView).getCount() == 1);
		return list;
	}

	private static View form(AddBargainActivity add) {
		// The form is the parent of the price field; text lookups are scoped to it so 选择服务 and 完成
		// are searched for inside the form.
		return (View) add.findViewById(R.id.et_price).getParent();
	}

	/** 选择服务 → the shop's three services (美甲 100, 美睫 120, 修眉 60) → ticks 美睫 → 完成, back in the form. */
	private void chooseService(AddBargainActivity add) {
		backend.reply("shopGetServiceList", 0, "", "[{\"sskid\":4,\"skill\":\"美甲\",\"price\":{\"unit\":100,\"type\":1}},"
				+ "{\"sskid\":5,\"skill\":\"美睫\",\"price\":{\"unit\":120,\"type\":1}},"
				+ "{\"sskid\":6,\"skill\":\"修眉\",\"price\":{\"unit\":60,\"type\":1}}]", null);
		// Registered before the touch so ServiceSelect loads the three services.
		TestSupport.touch(TestSupport.scrollTo(TestSupport.withText(form(add), add.getString(R.string.wish_select_service))));
		Intent pick = TestSupport.next(add, ServiceSelect.class);
		ServiceSelect select = Robolectric.buildActivity(ServiceSelect.class, pick).setup().get();
		ListView services = (ListView) select.findViewById(R.id.listView);
		TestSupport.until(() -> TestSupport.rows(services).getCount() == 3);
		// Ticks the select_picture control in the 美睫 row, sskid 5 priced 120.
		TestSupport.touch(TestSupport.scrollTo(services, "美睫", R.id.select_picture));
		TestSupport.touch(select.findViewById(R.id.next));
		TestSupport.until(select::isFinishing);
		// Robolectric does not pass ServiceSelect's result back by itself, so its result code and
		// intent are delivered to the form, which then shows 美睫.
		shadowOf(add).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		TestSupport.until(TestSupport::settled);
	}

	/** 点“截止时间”，在滚轮上直接确认（默认第二项，2天） */
	private static void chooseDays(AddBargainActivity add) {
		TestSupport.touch(TestSupport.scrollTo(add, R.id.tv_time));
		TestSupport.touch(TestSupport.popup().getContentView().findViewById(R.id.btn_datetime_sure));
	}

	private static void submit(AddBargainActivity add) {
		TestSupport.touch(TestSupport.scrollTo(TestSupport.withText(form(add), add.getString(R.string.finish))));
	}

	@Test
	public void createsABargainFromThePromotionHub() throws Exception {
		KYShopInfo shop = new KYShopInfo();
		shop.setTp("shop");
		shop.setPaid(2);
		PromoteShopActivity promote = Robolectric.buildActivity(PromoteShopActivity.class,
				new Intent().putExtra("kyShopInfo", shop)).setup().get();
		backend.reply("shopGetHBs", 0, "", ONE_RUNNING, null);
		// The bargain list is reached through the third child of layout1.
		TestSupport.touch(((ViewGroup) promote.findViewById(R.id.layout1)).getChildAt(2));
		BargainListActivity list = TestSupport.follow(promote, BargainListActivity.class);
		TestSupport.until(() -> TestSupport.rows((ListView) list.findViewById(R.id.listView)).getCount() == 1);
		String query = backend.last("shopGetHBs").body();
		// The first page asks for shop 5 with limit 20 from skip 0.
		assertTrue(query, query.contains("\"shopId\":5") && query.contains("\"limit\":20") && query.contains("\"skip\":0"));
		// The add button is found by the add page's title text next to the list.
		TestSupport.touch(TestSupport.withText((View) list.findViewById(R.id.listView).getParent(), list.getString(R.string.AddBargainActivity_title)));
		Intent addIntent = TestSupport.next(list, AddBargainActivity.class);
		AddBargainActivity add = Robolectric.buildActivity(AddBargainActivity.class, addIntent).setup().get();

		chooseService(add);
		assertEquals("美睫", ((TextView) add.findViewById(R.id.tv_skill)).getText().toString());
		// Price 40, people 5 and count 10 come back in the body as dPrice 40, needCnt 5 and sCnt
		// 10, and the 2天 choice as expTime 2.
		TestSupport.type(add, R.id.et_price, "40");
		TestSupport.type(add, R.id.et_people, "5");
		TestSupport.type(add, R.id.et_num, "10");
		chooseDays(add);
		assertEquals("2天", ((TextView) add.findViewById(R.id.tv_time)).getText().toString());
		TestSupport.type(add, R.id.et_intro, "五人砍到四十元");

		// 作品集的“添加”格 → 从相册选一张图，上传
		ViewGroup works = (ViewGroup) add.findViewById(R.id.layout_works_content);
		TestSupport.touch(TestSupport.scrollTo(works.getChildAt(0)));
		TestSupport.touch(((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getChildAt(1));
		Intent gallery = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(EnterEditSmallPicture.class.getName(), gallery.getComponent().getClassName());
		// A real 40×30 JPEG is written to the cache dir so the upload has a readable image file.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bargain.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		backend.reply("upImg", 0, "", "{\"S\":\"/s/hb.jpg\",\"L\":\"/l/hb.jpg\"}", null);
		HashMap<Integer, String> selectMap = new HashMap<Integer, String>();
		selectMap.put(0, photo.getAbsolutePath());
		Bundle picked = new Bundle();
		picked.putSerializable("selectmap", selectMap);
		// The gallery result is a selectmap from index 0 to the file path; after the upImg reply
		// the works row grows to two children.
		shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtras(picked));
		TestSupport.until(() -> works.getChildCount() == 2);

		// shopCreateHB answers with null data; success shows as toast tip6 and the form finishing.
		backend.reply("shopCreateHB", 0, "", null, null);
		submit(add);
		TestSupport.until(add::isFinishing);
		assertEquals(add.getString(R.string.AddBargainActivity_tip6), ShadowToast.getTextOfLatestToast());
		String body = backend.last("shopCreateHB").body();
		assertTrue(body, body.contains("\"sskid\":5") && body.contains("\"dPrice\":40") && body.contains("\"needCnt\":5")
				&& body.contains("\"sCnt\":10") && body.contains("\"expTime\":2") && body.contains("hb.jpg"));

		// Handing the form's result to the list makes it reload, seen as a second shopGetHBs
		// request.
		shadowOf(list).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
		TestSupport.until(() -> backend.requests("shopGetHBs").size() == 2);
	}

	@Test
	public void takingDownARunningBargainAsksFirstAndShowsTheServerRefusal() {
		BargainListActivity list = openList();
		ListView listView = (ListView) list.findViewById(R.id.listView);
		// The row is built straight from the adapter, so its button can be clicked without layout.
		View row = TestSupport.rows(listView).getView(0, null, listView);
		assertEquals("美甲", ((TextView) row.findViewById(R.id.tv_skillName)).getText().toString());
		TextView down = (TextView) row.findViewById(R.id.btn);
		assertEquals(list.getString(R.string.PintuanListActivity_btnDown), down.getText().toString());

		// Status 1 with a message makes the list toast that exact message and not reload, as the
		// single shopGetHBs request shows.
		backend.reply("shopRemHB", 1, "已有人参与砍价", null, null);
		down.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.until(() -> "已有人参与砍价".equals(ShadowToast.getTextOfLatestToast()));
		String body = backend.last("shopRemHB").body();
		// The body names the bargain shid 31 and its st 2.
		assertTrue(body, body.contains("\"shid\":31") && body.contains("\"st\":2"));
		assertEquals(1, backend.requests("shopGetHBs").size());

		// With status 0 the list reloads and shows tip1.
		backend.reply("shopRemHB", 0, "", null, null);
		down.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.until(() -> backend.requests("shopGetHBs").size() == 2);
		assertEquals(list.getString(R.string.BargainListActivity_tip1), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theFormIsCheckedFieldByFieldBeforeSending() {
		AddBargainActivity add = Robolectric.buildActivity(AddBargainActivity.class).setup().get();
		// An empty form fails first on the service; each following step fixes one field and
		// expects the next field's tip, so the checks run service, price, people, count, days,
		// intro.
		expect(add, R.string.AddBargainActivity_tip1);
		TestSupport.pull((View) form(add).getParent());
		chooseService(add);
		expect(add, R.string.AddBargainActivity_tip2);
		// Price 0 gives tip8 and 120, the price of 美睫, gives tip7, while 40 passes.
		TestSupport.type(add, R.id.et_price, "0");
		expect(add, R.string.AddBargainActivity_tip8);
		TestSupport.type(add, R.id.et_price, "120");
		expect(add, R.string.AddBargainActivity_tip7);
		TestSupport.type(add, R.id.et_price, "40");
		expect(add, R.string.AddBargainActivity_tip3);
		// People 1 and 100 both give tip4, while 99 passes.
		TestSupport.type(add, R.id.et_people, "1");
		expect(add, R.string.AddBargainActivity_tip4);
		TestSupport.type(add, R.id.et_people, "100");
		expect(add, R.string.AddBargainActivity_tip4);
		TestSupport.type(add, R.id.et_people, "99");
		expect(add, R.string.AddBargainActivity_tip9);
		// Count 0 gives tip10; 3 passes.
		TestSupport.type(add, R.id.et_num, "0");
		expect(add, R.string.AddBargainActivity_tip10);
		TestSupport.type(add, R.id.et_num, "3");
		expect(add, R.string.AddBargainActivity_tip5);
		chooseDays(add);
		// Once days are chosen, the missing intro gives tip11; with an intro the form still stops
		// at tip12.
		expect(add, R.string.AddBargainActivity_tip11);
		TestSupport.type(add, R.id.et_intro, "限时砍价");
		expect(add, R.string.AddBargainActivity_tip12);
		// None of these submits reached shopCreateHB.
		assertTrue(backend.requests("shopCreateHB").isEmpty());
	}

	private static void expect(AddBargainActivity add, int tip) {
		// Submits once and compares the latest toast with the expected tip.
		submit(add);
		assertEquals(add.getString(tip), ShadowToast.getTextOfLatestToast());
	}

	/** No camera can be started for the photo: the user is told, not left with nothing happening. */
	@Test
	public void aCameraThatCannotStartIsReported() {
		AddBargainActivity add = Robolectric.buildActivity(AddBargainActivity.class).setup().get();
		TestSupport.takeWorkPhotoWithNoCamera(add);
		assertEquals(add.getString(R.string.PersonalHomepage_tip7), ShadowToast.getTextOfLatestToast());
	}
}
