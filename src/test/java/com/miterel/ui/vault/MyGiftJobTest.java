/*
 * Covers the gift wallet. The gift screen sums owned gifts into a flow total (count times value)
 * and a cash total (that flow times the configured rate). It refuses exchanges the totals don't
 * allow and otherwise opens the cash or flow exchange screen, where item rows adjust counts before
 * the request is sent. Every test starts with a 0.1 rate reply and user 7, then sets its own gift
 * list before opening a screen. The wallet route and the bill check come from the money test's
 * helpers.
 */
package com.miterel.ui.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.ui.from.menu.PersonVault;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 我的礼物：按比例折算现金，选择数量后兑换成现金；流量不足 200 不能兑换流量；看账单 */
@RunWith(RobolectricTestRunner.class)
public class MyGiftJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.user(7);
		// A rate of 0.1 turns a flow total into cash: 40 becomes 4.00 and 30 becomes 3.00.
		backend.reply("getPropsConf", 0, "", "{\"propsConfig\":{\"rate\":0.1}}", null);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The flow of the gifts, 40, is under the 200 needed to exchange for flow. */
	@Test
	public void flowUnder200IsRefused() throws Exception {
		backend.reply("getMyProps", 0, "", "[{\"pid\":11,\"pName\":\"鲜花\",\"have\":3,\"value\":10},"
				+ "{\"pid\":12,\"pName\":\"蛋糕\",\"have\":2,\"value\":5}]", null);
		MyGift gift = Robolectric.buildActivity(MyGift.class).setup().get();
		// The flow total is 3×10 + 2×5 = 40, and the gift count shown in the title is 3 + 2 = 5.
		TestSupport.until(() -> "40".equals(text(gift, R.id.tv_flowSum)));
		assertEquals(gift.getString(R.string.MyGift_text1) + "（5" + gift.getString(R.string.MyGift_text2) + "）",
				text(gift, R.id.tv_myGift));
		gift.findViewById(R.id.btn1).performClick();
		assertEquals(gift.getString(R.string.MyGift_tip3), ShadowToast.getTextOfLatestToast());
	}

	/** 我的 → 我的钱包 → 我的礼物, once the sum with this id shows this value. */
	private MyGift myGift(int id, String sum) throws Exception {
		// Opens the wallet through the money test's helper, taps the gift entry and follows the
		// screen it started. Returns only after the view with the given id shows the expected sum,
		// so the gift reply has been drawn.
		PersonVault vault = MyKuaiyueMoneyJobTest.wallet(backend);
		TestSupport.touch(vault.findViewById(R.id.tv_gift));
		MyGift gift = TestSupport.follow(vault, MyGift.class);
		TestSupport.until(() -> sum.equals(text(gift, id)));
		return gift;
	}

	/** 我的 → 我的钱包 → 我的礼物, two gift kinds: the column scrolls to 换现金, whose exchange of both kinds, one flower less, is sent */
	@Test
	public void theGiftColumnScrollsToTheCashExchange() throws Exception {
		backend.reply("getMyProps", 0, "", "[{\"pid\":11,\"pName\":\"鲜花\",\"have\":3,\"value\":10},"
				+ "{\"pid\":12,\"pName\":\"蛋糕\",\"have\":2,\"value\":5}]", null);
		MyGift gift = myGift(R.id.tv_cashSum, "4.00");
		// The cash button is reached by scrolling the gift column before it is touched.
		TestSupport.touch(TestSupport.scrollTo(gift, R.id.btn2));
		ExchangeCash cash = TestSupport.follow(gift, ExchangeCash.class);
		TestSupport.until(() -> text(cash, R.id.tv_sum).contains("4.00"));
		// The assertion pins exactly two rate requests across the gift screen and the cash screen.
		assertEquals(2, backend.requests("getPropsConf").size());
		ViewGroup items = (ViewGroup) cash.findViewById(R.id.layout_items);
		assertEquals(2, items.getChildCount());
		// With one flower fewer the total is (2×10 + 2×5) × 0.1 = 3.00, and the counts sent become
		// 2 flowers and 2 cakes.
		TestSupport.touch(items.getChildAt(0).findViewById(R.id.iv_minus));
		assertTrue(text(cash, R.id.tv_sum), text(cash, R.id.tv_sum).contains("3.00"));
		backend.reply("withdrawalProps", 0, "", null, null);
		TestSupport.touch(TestSupport.scrollTo(cash, R.id.btn_ok));
		TestSupport.until(cash::isFinishing);
		String body = backend.last("withdrawalProps").body();
		// Only the presence of both items is checked, not their order in the body.
		assertTrue(body, body.contains("{\"pid\":11,\"num\":2}") && body.contains("{\"pid\":12,\"num\":2}"));
		assertEquals(cash.getString(R.string.CutOfCash_tip4), ShadowToast.getTextOfLatestToast());
	}

	/** 我的 → 我的钱包 → 我的礼物, three gift kinds: 换流量 picks the last kind's 200M, one 蛋糕 and two 鲜花 more, a phone, 确定 */
	@Test
	public void threeGiftKindsAreExchangedForFlowToAPhone() throws Exception {
		// The flow total is 2×50 + 3×10 + 2×100 = 330, and the rows keep the reply's order: cake,
		// flower, car.
		backend.reply("getMyProps", 0, "", "[{\"pid\":12,\"pname\":\"蛋糕\",\"have\":2,\"value\":50,\"nUnit\":50},"
				+ "{\"pid\":11,\"pname\":\"鲜花\",\"have\":3,\"value\":10,\"nUnit\":10},"
				+ "{\"pid\":13,\"pname\":\"跑车\",\"have\":2,\"value\":100,\"nUnit\":100}]", null);
		MyGift gift = myGift(R.id.tv_flowSum, "330");
		TestSupport.touch(TestSupport.scrollTo(gift, R.id.btn1));
		ExchangeFlow flow = TestSupport.follow(gift, ExchangeFlow.class);
		// The screen opens with 200M selected, which here equals the two cars at 100 each.
		assertEquals("200M", text(flow, R.id.tv_changeFlow));
		ViewGroup items = (ViewGroup) flow.findViewById(R.id.layout_items);
		assertEquals(3, items.getChildCount());
		// One cake (+50) and two flowers (+20) raise 200M to 270M.
		TestSupport.touch(items.getChildAt(0).findViewById(R.id.iv_add));
		TestSupport.touch(items.getChildAt(1).findViewById(R.id.iv_add));
		TestSupport.touch(items.getChildAt(1).findViewById(R.id.iv_add));
		assertEquals("270M", text(flow, R.id.tv_changeFlow));
		TestSupport.type(flow, R.id.et_phone, "13912345678");
		backend.reply("exchangePropsTo", 0, "", null, null);
		TestSupport.touch(TestSupport.scrollTo(flow, R.id.btn_ok));
		TestSupport.until(flow::isFinishing);
		JSONObject body = new JSONObject(backend.last("exchangePropsTo").body());
		assertEquals(7, body.getInt("uid"));
		assertEquals("13912345678", body.getJSONObject("ext").getString("phone"));
		assertEquals(1, body.getInt("toWhere"));
		// props lists every row in row order with its chosen count, not the owned count: 1 cake, 2
		// flowers, 2 cars.
		assertEquals("[{\"pid\":12,\"num\":1},{\"pid\":11,\"num\":2},{\"pid\":13,\"num\":2}]",
				body.getJSONArray("props").toString());
	}

	/** 换现金, then 换流量, each recreated (as on rotation): the new screen shows the gifts again and closes */
	@Test
	public void recreatedExchangeScreensKeepTheGifts() throws Exception {
		// One kind worth 3 × 100 = 300 flow gives 30.00 cash at the 0.1 rate.
		backend.reply("getMyProps", 0, "", "[{\"pid\":11,\"pName\":\"跑车\",\"have\":3,\"value\":100,\"nUnit\":100}]", null);
		MyGift gift = myGift(R.id.tv_cashSum, "30.00");
		TestSupport.touch(TestSupport.scrollTo(gift, R.id.btn2));
		ActivityController<ExchangeCash> cash = Robolectric.buildActivity(ExchangeCash.class,
				TestSupport.next(gift, ExchangeCash.class)).setup();
		TestSupport.until(TestSupport::settled); // the first screen's rate reply lands before the screen turns
		// After recreation, the new instance has to rebuild its rows and its 30.00 total by
		// itself.
		cash.recreate();
		TestSupport.until(() -> text(cash.get(), R.id.tv_sum).contains("30.00"));
		cash.get().finish();
		cash.destroy();
		TestSupport.touch(TestSupport.scrollTo(gift, R.id.btn1));
		ActivityController<ExchangeFlow> flow = Robolectric.buildActivity(ExchangeFlow.class,
				TestSupport.next(gift, ExchangeFlow.class)).setup().recreate();
		// Three cars of 100 are owned, yet the opening selection is still 200M, so it is not the
		// whole holding.
		assertEquals("200M", text(flow.get(), R.id.tv_changeFlow));
		assertEquals(1, ((ViewGroup) flow.get().findViewById(R.id.layout_items)).getChildCount());
	}

	@Test
	public void noGiftsAreRefusedForCash() throws Exception {
		// have 0 makes the cash total 0.00, and btn2, the cash exchange, answers with a toast.
		backend.reply("getMyProps", 0, "", "[{\"pid\":11,\"pName\":\"鲜花\",\"have\":0,\"value\":10}]", null);
		MyGift gift = Robolectric.buildActivity(MyGift.class).setup().get();
		TestSupport.until(() -> "0.00".equals(text(gift, R.id.tv_cashSum)));
		gift.findViewById(R.id.btn2).performClick();
		assertEquals(gift.getString(R.string.MyGift_tip4), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theBillListsTheGiftRecords() throws Exception {
		backend.reply("getPropsBill", 0, "", MyKuaiyueMoneyJobTest.BILL, null);
		// The bill reply and the two-record check both come from the money test, so the gift bill
		// is held to the same records.
		MyKuaiyueMoneyJobTest.billShowsBothRecords(Robolectric.buildActivity(MyGift.class).setup().get(), TheBillForGift.class);
	}
}
