package com.miterel.ui.makewish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.ui.page.MineFrame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 心愿管理（商户）：读出已设的免单心愿，打开它的设置；开关心愿活动 */
@RunWith(RobolectricTestRunner.class)
public class WishManagerJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.user(7).setShopId(5);
		MineFrame.isHaveService = false;
		MineFrame.isHaveMember = false;
	}

	@Test
	public void opensTheFreeWishSetupAndSwitchesWishesOn() {
		backend.reply("shopGetWishings", 0, "", "{\"statis\":{\"st\":2},\"wishings\":[{\"swid\":8,\"discount\":0,\"expTime\":3,\"needCnt\":10}]}", null);
		backend.reply("shopChangeStatus", 0, "", null, null);
		WishManager screen = Robolectric.buildActivity(WishManager.class).setup().get();
		TestSupport.until(() -> backend.requests("shopGetWishings").size() == 1);
		TestSupport.until(() -> {
			screen.findViewById(R.id.relative_free1).performClick();
			return shadowOf(screen).peekNextStartedActivityForResult() != null;
		});
		Intent setUp = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(WishListSetUp.class.getName(), setUp.getComponent().getClassName());
		assertEquals(8, setUp.getIntExtra("swid", 0));
		assertEquals(10, setUp.getIntExtra("needCnt", 0));

		screen.findViewById(R.id.iv_switch).performClick();
		TestSupport.until(() -> backend.requests("shopChangeStatus").size() == 1);
		assertTrue(backend.last("shopChangeStatus").body().contains("\"st\":"));
	}

	@Test
	public void aNewWishNeedsServicesAndMembersFirst() {
		WishManager screen = Robolectric.buildActivity(WishManager.class).setup().get();
		screen.findViewById(R.id.free_wish_create).performClick();
		assertEquals(screen.getString(R.string.myMore_item30), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
