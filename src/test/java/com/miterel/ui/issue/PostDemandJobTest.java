/*
 * Tests PostDemand's form and the prepay that follows it. fill builds the form with skill, head
 * count, validity and price, and waits first for chkMyFn, which the page requests on start.
 * postDemand's reply supplies the did that PrepayActivity receives along with cost = people ×
 * price. PrepayActivity then shows either the pay panel or the not-enough panel, depending on
 * getCashbox. Offline demands under 20 are refused locally, and server errors surface as toasts.
 */
package com.miterel.ui.issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.ui.from.menu.DemandMain;
import com.miterel.ui.vault.Recharge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 发布需求并预付：填写需求，服务器给出需求号，再从余额预付；余额不足时去充值 */
@RunWith(RobolectricTestRunner.class)
public class PostDemandJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.loggedIn(5);
		// Every PostDemand sends chkMyFn when it starts, so the reply sits in setUp for all tests.
		backend.reply("chkMyFn", 0, "", "{\"disableSaleSkill\":{\"disable\":false}}", null);
	}

	private PostDemand fill(String people, String money) throws Exception {
		PostDemand post = Robolectric.buildActivity(PostDemand.class).setup().get();
		TestSupport.until(() -> backend.last("chkMyFn") != null);
		((EditText) post.findViewById(R.id.et_skill)).setText("摄影");
		((EditText) post.findViewById(R.id.et_people)).setText(people);
		post.findViewById(R.id.layout_periodOfValidity).performClick();
		// The validity field is set through its picker; fill confirms whatever the picker shows by
		// default.
		TestSupport.clickInPopup(R.id.btn_datetime_sure);
		((EditText) post.findViewById(R.id.et_Description)).setText("周末拍一组照片");
		((EditText) post.findViewById(R.id.et_money)).setText(money);
		return post;
	}

	@Test
	public void postedDemandIsPrepaidFromTheBalance() throws Exception {
		backend.reply("postDemand", 0, "", "{\"did\":31}", null);
		backend.reply("getCashbox", 0, "", "{\"cash\":100,\"recharge\":100}", null);
		backend.reply("prepay", 0, "", "{}", null);
		PostDemand post = fill("2", "30");
		post.findViewById(R.id.btn_post).performClick();

		Intent intent = TestSupport.next(post, PrepayActivity.class);
		String body = backend.last("postDemand").body();
		assertTrue(body, body.contains("摄影") && body.contains("周末拍一组照片"));
		// 2 people × 30 each gives a cost of 60.
		assertEquals(60d, intent.getDoubleExtra("cost", 0), 0);
		assertEquals(31, intent.getIntExtra("did", 0));

		PrepayActivity prepay = Robolectric.buildActivity(PrepayActivity.class, intent).setup().get();
		View pay = prepay.findViewById(R.id.layout_pay);
		// Both panels show until the balance has come: the other one goes.
		TestSupport.until(() -> prepay.findViewById(R.id.layout_notEnough).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, pay.getVisibility());
		// The cost is shown with two decimals followed by the yuan string: 60 becomes "60.00".
		assertEquals("60.00" + prepay.getString(R.string.yuan),
				((TextView) prepay.findViewById(R.id.tv_cost_pay)).getText().toString());
		prepay.findViewById(R.id.imgBtn_ok).performClick();
		TestSupport.until(() -> TestSupport.popup() != null && TestSupport.popup().isShowing());
		// prepay is read only after the success popup appears, so the request has been recorded.
		assertTrue(backend.last("prepay").body().contains("\"did\":31"));
		TestSupport.clickInPopup(R.id.btnOK);
		// Confirming the popup finishes PrepayActivity with RESULT_OK.
		assertTrue(prepay.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(prepay).getResultCode());
	}

	@Test
	public void shortBalanceOpensRecharge() throws Exception {
		backend.reply("postDemand", 0, "", "{\"did\":31}", null);
		// cash 12.5 is below the 60 due, so the not-enough panel must win and the pay button must
		// hide.
		backend.reply("getCashbox", 0, "", "{\"cash\":12.5,\"recharge\":40}", null);
		PostDemand post = fill("2", "30");
		post.findViewById(R.id.btn_post).performClick();
		PrepayActivity prepay = TestSupport.follow(post, PrepayActivity.class);
		View notEnough = prepay.findViewById(R.id.layout_notEnough);
		TestSupport.until(() -> prepay.findViewById(R.id.layout_pay).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, notEnough.getVisibility());
		assertFalse(prepay.findViewById(R.id.imgBtn_ok).isShown());
		TestSupport.touch(prepay.findViewById(R.id.layout_recharge));
		Intent intent = TestSupport.next(prepay, Recharge.class);
		// The balance is passed as the text "12.5", taken from cash and not from recharge.
		assertEquals("12.5", intent.getStringExtra("balance"));
	}

	@Test
	public void offlineDemandBelowTwentyIsRefusedAndServerErrorsAreShown() throws Exception {
		// One person at 10: under the offline minimum of 20 once offline is chosen.
		PostDemand post = fill("1", "10");
		post.findViewById(R.id.layout_offline).performClick();
		((EditText) post.findViewById(R.id.et_place)).setText("体育馆");
		post.findViewById(R.id.btn_post).performClick();
		// The toast puts 20 between two strings; a changed minimum changes this expected text.
		assertEquals(post.getString(R.string.issueNeed_showToast_tip10_1) + 20
				+ post.getString(R.string.issueNeed_showToast_tip10_2), ShadowToast.getTextOfLatestToast());
		assertTrue(backend.requests("postDemand").isEmpty());

		// A non-zero code with a message: the message itself must appear as a toast, and no next
		// screen may open.
		backend.reply("postDemand", 7, "余额不足", null, null);
		((EditText) post.findViewById(R.id.et_money)).setText("20");
		post.findViewById(R.id.btn_post).performClick();
		// String.valueOf lets the check tolerate no toast yet, since it then compares against
		// "null".
		TestSupport.until(() -> "余额不足".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(post).getNextStartedActivity());
	}

	/** From the demand hall's 发布需求: after a touch on 线下, a price under 20 is refused and 20 is sent with the place. */
	@Test
	public void offlineTouchedInTheHallsFormAsksTwentyAtLeast() throws Exception {
		DemandMain hall = BrowseDemandsJobTest.demandHall(backend, "[" + BrowseDemandsJobTest.DEMAND + "]");
		TestSupport.touch(hall.findViewById(R.id.btn_post));
		PostDemand post = TestSupport.follow(hall, PostDemand.class);
		((EditText) post.findViewById(R.id.et_skill)).setText("摄影");
		((EditText) post.findViewById(R.id.et_people)).setText("1");
		TestSupport.touch(post.findViewById(R.id.layout_periodOfValidity));
		TestSupport.touch(TestSupport.popup().getContentView().findViewById(R.id.btn_datetime_sure));
		TestSupport.touch(post.findViewById(R.id.tv_offline));
		((EditText) post.findViewById(R.id.et_place)).setText("体育馆");
		((EditText) post.findViewById(R.id.et_Description)).setText("周末拍一组照片");
		((EditText) post.findViewById(R.id.et_money)).setText("10");
		// btn_post is found by scrolling its grandparent, so the button is on screen before it is
		// touched.
		View send = TestSupport.scrollTo((View) post.findViewById(R.id.btn_post).getParent().getParent(), R.id.btn_post);
		TestSupport.touch(send);
		assertEquals(post.getString(R.string.issueNeed_showToast_tip10_1) + 20
				+ post.getString(R.string.issueNeed_showToast_tip10_2), ShadowToast.getTextOfLatestToast());
		assertTrue(backend.requests("postDemand").isEmpty());

		((EditText) post.findViewById(R.id.et_money)).setText("20");
		TestSupport.touch(send);
		TestSupport.until(() -> backend.last("postDemand") != null);
		String body = backend.last("postDemand").body();
		// At 20 the offline demand is accepted, and the place and price are sent as site and bid.
		assertTrue(body, body.contains("\"site\":\"体育馆\"") && body.contains("\"bid\":20"));
	}
}
