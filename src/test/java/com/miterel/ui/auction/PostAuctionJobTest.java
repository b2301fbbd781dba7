/*
 * Walks the form for posting an auction. Choosing a title goes through ChooseTitleOn to
 * InputActionContent for a custom title, ChooseItem sets the demand, and the start price is
 * checked before postAuction is sent. Each picker is a screen started for a result, so answer
 * waits for it to finish and hands its result to the screen that started it, innermost first. The
 * other tests check that a typed custom demand survives a second tap, and that the meeting time
 * picker keeps its end time when the start moves. A static title list in KYUtils is cleared after
 * each test.
 */
package com.miterel.ui.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.base.KYUtils;
import com.miterel.util.wheelview.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 发起拍卖：自定义拍品（ChooseTitleOn → InputActionContent），选拍品需求（ChooseItem），起拍价不足 10 元不发 */
@RunWith(RobolectricTestRunner.class)
public class PostAuctionJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.loggedIn(5);
	}

	@After
	public void tearDown() {
		// The field is static, so if it were left set, titles fetched in one test would carry into
		// the next.
		KYUtils.auctionChooseTitleOnList = null;
	}

	/** 把 from 的结果交回启动它的页面 */
	private static void answer(Activity to, Intent started, Activity from) throws InterruptedException {
		// Waiting for isFinishing makes sure the screen has set its result before the result is
		// read.
		TestSupport.until(from::isFinishing);
		shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	@Test
	public void onlineAuctionIsPosted() throws Exception {
		PostAuction post = Robolectric.buildActivity(PostAuction.class).setup().get();

		backend.reply("getATitleAndDescAll", 0, "", "[{\"title\":\"陪练\",\"desc\":[\"一小时\"]}]", null);
		post.findViewById(R.id.layout_item).performClick();
		Intent titles = TestSupport.next(post, ChooseTitleOn.class);
		ChooseTitleOn chooseTitle = Robolectric.buildActivity(ChooseTitleOn.class, titles).setup().get();
		ListView titleList = (ListView) chooseTitle.findViewById(R.id.listView);
		// The one fetched title gives two rows. Tapping position 1 starts InputActionContent.
		TestSupport.until(() -> titleList.getAdapter() != null && titleList.getAdapter().getCount() == 2);
		titleList.performItemClick(null, 1, 0);
		Intent custom = TestSupport.next(chooseTitle, InputActionContent.class);
		InputActionContent input = Robolectric.buildActivity(InputActionContent.class, custom).setup().get();
		((EditText) input.findViewById(R.id.et_title)).setText("教吉他");
		((EditText) input.findViewById(R.id.et_desc)).setText("线上教一小时");
		input.findViewById(R.id.btn_next).performClick();
		// The order matters: the custom text goes back to ChooseTitleOn first, which then finishes
		// and returns it to PostAuction.
		answer(chooseTitle, custom, input);
		answer(post, titles, chooseTitle);

		post.findViewById(R.id.layout_demand).performClick();
		Intent demands = TestSupport.next(post, ChooseItem.class);
		ChooseItem item = Robolectric.buildActivity(ChooseItem.class, demands).setup().get();
		ListView itemList = (ListView) item.findViewById(R.id.listView);
		// The row view is built straight from the adapter and its tv_title is tapped. This row is
		// what puts 态度友好 into remark, as the body check below shows.
		itemList.getAdapter().getView(1, null, itemList).findViewById(R.id.tv_title).performClick();
		item.findViewById(R.id.btn_next).performClick();
		answer(post, demands, item);

		EditText price = (EditText) post.findViewById(R.id.et_startPrice);
		// With the price empty, the tip5 toast shows. A price of 9 gives tip16, and neither tap
		// sends postAuction.
		post.findViewById(R.id.imgBtn_ok).performClick();
		assertEquals(post.getString(R.string.createAuction_tip5), ShadowToast.getTextOfLatestToast());
		price.setText("9");
		post.findViewById(R.id.imgBtn_ok).performClick();
		assertEquals(post.getString(R.string.createAuction_tip16), ShadowToast.getTextOfLatestToast());
		assertTrue(backend.requests("postAuction").isEmpty());

		backend.reply("postAuction", 0, "", "{}", null);
		price.setText("20");
		// A price of 20 passes. The screen finishes with RESULT_OK, and the body carries the
		// title, description, remark, sPrice 20 and execType 1.
		post.findViewById(R.id.imgBtn_ok).performClick();
		TestSupport.until(post::isFinishing);
		String body = backend.last("postAuction").body();
		assertTrue(body, body.contains("\"title\":\"教吉他\"") && body.contains("线上教一小时")
				&& body.contains("\"remark\":\"态度友好\"") && body.contains("\"sPrice\":20") && body.contains("\"execType\":1"));
		assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
		assertEquals(post.getString(R.string.createAuction_tip9), ShadowToast.getTextOfLatestToast());
	}

	/** 自定义需求：输入后再点一次「自定义」，所填文字仍被带回 */
	@Test
	public void aTypedDemandIsKept() throws Exception {
		PostAuction post = Robolectric.buildActivity(PostAuction.class).setup().get();
		// scrollTo brings the row on screen, so touch acts on a view that is shown.
		TestSupport.touch(TestSupport.scrollTo(post, R.id.layout_demand));
		Intent demands = TestSupport.next(post, ChooseItem.class);
		ChooseItem item = Robolectric.buildActivity(ChooseItem.class, demands).setup().get();
		ListView itemList = (ListView) item.findViewById(R.id.listView);
		String custom = item.getString(R.string.createAuction_tip21);
		TestSupport.touch(TestSupport.scrollTo(itemList, custom, R.id.tv_title));
		EditText desc = (EditText) TestSupport.scrollTo(itemList, custom, R.id.et_desc);
		TestSupport.touch(desc);
		desc.setText("自带球拍");
		// The second tap on the custom title must keep the typed 自带球拍, which the final check on
		// tv_demand confirms.
		TestSupport.touch(TestSupport.scrollTo(itemList, custom, R.id.tv_title));
		TestSupport.touch(item.findViewById(R.id.btn_next));
		answer(post, demands, item);
		assertEquals("自带球拍", ((TextView) post.findViewById(R.id.tv_demand)).getText().toString());
	}

	/** 见面拍卖：日期选择器开过两次后，再选时段，先定结束、再往后拨开始，结束时间不变 */
	@Test
	public void theEndTimeStaysWhenTheStartMovesAfterTwoDatePicks() throws Exception {
		PostAuction post = Robolectric.buildActivity(PostAuction.class).setup().get();
		// btn_type2 switches to the meeting type, whose date and time rows are used below.
		TestSupport.touch(post.findViewById(R.id.btn_type2));
		// The date picker is opened and cancelled twice before the time picker is opened. The
		// end-time check below depends on that order.
		for (int i = 0; i < 2; i++) {
			TestSupport.touch(TestSupport.scrollTo(post, R.id.layout_date_off));
			TestSupport.touch(TestSupport.popup().getContentView().findViewById(R.id.btn_datetime_cancel));
		}
		TestSupport.touch(TestSupport.scrollTo(post, R.id.layout_time_off));
		View picker = TestSupport.popup().getContentView();
		WheelView start = (WheelView) picker.findViewById(R.id.wheel1);
		WheelView end = (WheelView) picker.findViewById(R.id.wheel2);
		TextView shown = (TextView) picker.findViewById(R.id.tv_show);
		// Moves the end wheel to index 12 or later first. Its time is the part after the dash in
		// tv_show.
		TestSupport.scrollUntil(end, () -> end.getCurrentItem() >= 12);
		String endTime = shown.getText().toString().split("-")[1];
		int from = start.getCurrentItem();
		// Then turns the start wheel forward by at least one step, and checks that the end half of
		// tv_show did not change.
		TestSupport.scrollUntil(start, () -> start.getCurrentItem() > from);
		assertEquals(endTime, shown.getText().toString().split("-")[1]);
		TestSupport.touch(picker.findViewById(R.id.btn_datetime_sure));
		// Confirming copies the picker's shown range into tv_time_off.
		assertEquals(shown.getText().toString(), ((TextView) post.findViewById(R.id.tv_time_off)).getText().toString());
	}
}
