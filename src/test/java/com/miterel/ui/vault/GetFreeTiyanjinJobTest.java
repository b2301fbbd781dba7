/*
 * Covers the free trial-money task screen, GetFreeTiyanjin. The first test reaches it from the
 * PersonVault wallet, lets the mTag bits from getMissionStatus mark the finished tasks, and checks
 * that a finished task opens nothing while an open one starts its own screen. The second test
 * builds the screen directly and checks that it closes with a toast when the status request fails.
 */
package com.miterel.ui.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.ui.from.menu.PersonVault;
import com.miterel.ui.personal.IDAuthentication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 领体验金：钱包进入，按任务状态标出已完成的任务，未完成的任务打开对应页面；状态取不到即退出 */
@RunWith(RobolectricTestRunner.class)
public class GetFreeTiyanjinJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.user(7);
	}

	@Test
	public void marksFinishedTasksAndOpensAnOpenOne() throws Exception {
		// Reply for the getCashbox call of the wallet screen.
		backend.reply("getCashbox", 0, "", "{\"cash\":1}", null);
		// Bits 1 and 2 set: the first two tasks are done.
		backend.reply("getMissionStatus", 0, "", "{\"mTag\":3}", null);
		PersonVault vault = Robolectric.buildActivity(PersonVault.class).setup().get();
		vault.findViewById(R.id.tv_getFree).performClick();
		Intent intent = shadowOf(vault).getNextStartedActivity();
		GetFreeTiyanjin free = Robolectric.buildActivity(GetFreeTiyanjin.class, intent).setup().get();
		// The content layout becoming visible marks that the status reply has been applied.
		TestSupport.until(() -> free.findViewById(R.id.layout_all).getVisibility() == View.VISIBLE);
		assertTrue(backend.last("getMissionStatus").body().contains("\"uid\":7"));
		Button first = (Button) free.findViewById(R.id.btn_item1);
		// mTag 3 is binary 011, so task 1's bit is set and its button shows state2. Task 5's bit
		// is clear, so its button shows state1.
		assertEquals(free.getString(R.string.getFreeTiyanjin_state2), first.getText().toString());
		assertEquals(free.getString(R.string.getFreeTiyanjin_state1),
				((Button) free.findViewById(R.id.btn_item5)).getText().toString());

		first.performClick();
		// A finished task starts no screen.
		assertNull(shadowOf(free).getNextStartedActivity());
		free.findViewById(R.id.btn_item5).performClick();
		intent = shadowOf(free).getNextStartedActivity();
		assertEquals(IDAuthentication.class.getName(), intent.getComponent().getClassName());
		// The identity screen receives requestCode5 as its who extra.
		assertEquals(GetFreeTiyanjin.requestCode5, intent.getIntExtra("who", 0));
	}

	@Test
	public void noStatusClosesTheScreen() throws Exception {
		// A non-zero code with no data ends the screen with personVault_tip3.
		backend.reply("getMissionStatus", 3, "", null, null);
		GetFreeTiyanjin free = Robolectric.buildActivity(GetFreeTiyanjin.class).setup().get();
		TestSupport.until(free::isFinishing);
		assertEquals(free.getString(R.string.personVault_tip3), ShadowToast.getTextOfLatestToast());
	}
}
