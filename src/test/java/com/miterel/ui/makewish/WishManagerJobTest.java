/*
 * Checks the shop owner's wish manager: it reads the saved free wish and its service, opens that
 * slot's setup screen, lets the shown service reopen the service picker, and on finish sends the
 * slot's fields back unchanged; the activity switch then sends a status change. A second test
 * shows that with no services and no members, creating a wish is refused with a toast. The static
 * flags on MineFrame are reset before each test because they outlive a single test.
 */
package com.miterel.ui.makewish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

/** 心愿管理（商户）：读出已设的免单心愿，打开它的设置，点所示服务可改选，完成时保存；开关心愿活动 */
@RunWith(RobolectricTestRunner.class)
public class WishManagerJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		// The user also needs a shop id, because every request here is a shop request.
		TestSupport.user(7).setShopId(5);
		// Static flags shared across tests; both false means the shop has neither services nor
		// members, which the second test relies on.
		MineFrame.isHaveService = false;
		MineFrame.isHaveMember = false;
	}

	@Test
	public void savesTheFreeWishFromItsSlotAndSwitchesWishesOn() {
		// One saved free wish: id 8, discount 0, expiry 3, needing 10 people, holding service 3;
		// the wish activity's state is 2.
		backend.reply("shopGetWishings", 0, "", "{\"statis\":{\"st\":2},\"wishings\":[{\"swid\":8,\"discount\":0,\"expTime\":3,"
				+ "\"needCnt\":10,\"sskids\":[3]}]}", null);
		// Two services the shop offers; only 3 belongs to the slot, so 4 must not end up in the
		// save.
		backend.reply("shopGetServiceList", 0, "", "[{\"sskid\":3,\"skill\":\"洗车\",\"price\":{\"unit\":80,\"type\":1}},"
				+ "{\"sskid\":4,\"skill\":\"打蜡\",\"price\":{\"unit\":50,\"type\":1}}]", null);
		// Empty success answers for the save and the status switch, queued before the screen
		// starts.
		backend.reply("shopCreateWishing", 0, "", null, null);
		backend.reply("shopChangeStatus", 0, "", null, null);
		WishManager screen = Robolectric.buildActivity(WishManager.class).setup().get();
		// Waits until the wishes were read and the resulting work settled, so the slot shows the
		// saved data before it is touched.
		TestSupport.until(() -> backend.last("shopGetWishings") != null && TestSupport.settled());
		TestSupport.touch(screen.findViewById(R.id.relative_free1));
		WishListSetUp setUp = TestSupport.follow(screen, WishListSetUp.class);

		// The slot's service shows; a touch on it opens the picker again.
		ViewGroup services = (ViewGroup) setUp.findViewById(R.id.layout_skill_have);
		// Exactly one service view, the slot's own, once the setup screen has matched the slot's
		// ids to the service list.
		TestSupport.until(() -> services.getChildCount() == 1);
		assertEquals("洗车", ((TextView) services.findViewById(R.id.tv_skill)).getText().toString());
		TestSupport.touch(services.getChildAt(0));
		// The picker is only opened, never answered, so the slot keeps service 3 for the save
		// below.
		TestSupport.next(setUp, ServiceSelect.class);

		// The finish button is looked up by its text within the form holding the people field, and
		// scrolled into view before the touch.
		View form = (View) setUp.findViewById(R.id.et_people).getParent();
		TestSupport.touch(TestSupport.scrollTo(TestSupport.withText(form, setUp.getString(R.string.finish))));
		TestSupport.until(() -> backend.last("shopCreateWishing") != null);
		String body = backend.last("shopCreateWishing").body();
		// Every field read from the saved wish goes back in the save: service 3, id 8, discount 0,
		// 10 people and expiry 3.
		assertTrue(body, body.contains("\"sskids\":[3]") && body.contains("\"swid\":8") && body.contains("\"discount\":0")
				&& body.contains("\"needCnt\":10") && body.contains("\"expTime\":3"));

		TestSupport.touch(screen.findViewById(R.id.iv_switch));
		TestSupport.until(() -> backend.requests("shopChangeStatus").size() == 1);
		// Only the presence of the state field is checked, not its value.
		assertTrue(backend.last("shopChangeStatus").body().contains("\"st\":"));
	}

	@Test
	public void aNewWishNeedsServicesAndMembersFirst() {
		// No replies are queued: with both static flags false the refusal comes before any
		// request.
		WishManager screen = Robolectric.buildActivity(WishManager.class).setup().get();
		screen.findViewById(R.id.free_wish_create).performClick();
		assertEquals(screen.getString(R.string.myMore_item30), ShadowToast.getTextOfLatestToast());
		// Nothing starts after the refusal.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
