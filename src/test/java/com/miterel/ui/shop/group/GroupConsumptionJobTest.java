/*
 * Tests redeeming a group-purchase code from the settle panel on the invite tab of MainActivity,
 * signed in as user 7 with shop 5. Each test calls openSettle first, which builds MainActivity,
 * sets main and opens the settle panel. A typed code goes through the result of KYShowDialog, and
 * a scanned code through the result of CaptureActivity. Both paths must start GroupConsumption
 * with the code in the cCode extra.
 */
package com.miterel.ui.shop.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.define.widget.KYShowDialog;
import com.miterel.ui.page.InviteFrame;
import com.miterel.ui.page.MainActivity;
import com.miterel.ui.saoma.CaptureActivity;
import com.miterel.ui.shop.ShopQRCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.BackendStandIn;

/** 核销消费码：邀约页“结算”里输入或扫描拼团消费码（4 开头），选服务人员后确认核销 */
@RunWith(RobolectricTestRunner.class)
public class GroupConsumptionJobTest {

	private BackendStandIn backend;
	/**
	 * Set only by openSettle, and tests read it only after calling that.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.user(7).setShopId(5);
	}

	/** 打开邀约页，点“结算”，返回邀约页 */
	private View openSettle() {
		backend.reply("getInvitList", 0, "", "[]", null);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_rcentertab).performClick();
		InviteFrame[] frame = new InviteFrame[1];
		// The invite fragment appears only after the tab click, so the fragments are checked again
		// until one has a view. The one-slot array lets the lambda hand that fragment out.
		TestSupport.until(() -> {
			for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
				if (fragment instanceof InviteFrame && fragment.getView() != null) {
					frame[0] = (InviteFrame) fragment;
				}
			}
			return frame[0] != null;
		});
		frame[0].getView().findViewById(R.id.jiesuan).performClick();
		return frame[0].getView();
	}

	@Test
	public void redeemsATypedGroupCode() {
		openSettle().findViewById(R.id.xiaofeima).performClick();
		// The typed path first opens KYShowDialog for a result. The test answers with result code
		// 2 and code 4123456 in cCode, then idles the main looper so the result handling can start
		// GroupConsumption.
		Intent dialog = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(KYShowDialog.class.getName(), dialog.getComponent().getClassName());
		shadowOf(main).receiveResult(dialog, 2, new Intent().putExtra("cCode", "4123456"));
		ShadowLooper.idleMainLooper();
		Intent redeem = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(GroupConsumption.class.getName(), redeem.getComponent().getClassName());
		assertEquals("4123456", redeem.getStringExtra("cCode"));

		// One staff member, uid 9 with skid 2. The adapter reports 2 rows for this reply, and row
		// 1 holds the member whose radio button gets checked.
		backend.reply("userGroupConsumption", 0, "", "{\"uGId\":77,\"shopService\":{\"skill\":\"洗车\",\"price\":{\"unit\":80}},"
				+ "\"groupOn\":{\"gPrice\":50},\"userInfos\":[{\"uid\":9,\"nickname\":\"小张\",\"skid\":2,\"levels\":{\"rep\":4}}]}", null);
		backend.reply("genInvitByScanQRCode", 0, "", null, null);
		GroupConsumption screen = Robolectric.buildActivity(GroupConsumption.class, redeem).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listView);
		TestSupport.until(() -> list.getAdapter() != null);
		assertEquals(2, TestSupport.rows(list).getCount());
		assertTrue(backend.last("userGroupConsumption").body().contains("4123456"));
		View staff = TestSupport.rows(list).getView(1, null, list);
		((RadioButton) staff.findViewById(R.id.select_picture)).setChecked(true);
		screen.findViewById(R.id.next).performClick();
		// The screen finishes after the confirm. The genInvitByScanQRCode body must name employee
		// 9, skid 2 and the typed code.
		TestSupport.until(screen::isFinishing);
		String body = backend.last("genInvitByScanQRCode").body();
		assertTrue(body, body.contains("\"employee\":9") && body.contains("\"skid\":2") && body.contains("\"cCode\":\"4123456\""));
	}

	@Test
	public void aScannedCodeOpensTheSameScreenAsATypedOne() throws Exception {
		openSettle().findViewById(R.id.saoma).performClick();
		Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
		// CaptureActivity reads the static frame while it is being set up. The frame is built from
		// code 4305519 at size 300 and cleared right after, so later screens are built with no
		// frame.
		CaptureActivity.frame = ShopQRCodeActivity.encode("4305519", 300);
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		CaptureActivity.frame = null;
		assertTrue(scanner.isFinishing());
		// The scanner's own result code and intent are handed to main, just as a return from that
		// screen delivers them.
		shadowOf(main).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		ShadowLooper.idleMainLooper();
		Intent redeem = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(GroupConsumption.class.getName(), redeem.getComponent().getClassName());
		assertEquals("4305519", redeem.getStringExtra("cCode"));
	}
}
