/*
 * Checks the cashback list screen. The backend is primed with one record for userGetWishingList,
 * and the UserRCList activity is built. Once its list holds one row, the test checks the request
 * that was sent and the three texts of that row. The setUp user call runs before each test, so the
 * screen opens with user 7 signed in.
 */
package com.miterel.ui.shop.fanxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/** 我的返现：列出返现记录（服务名、原价与返现金额） */
@RunWith(RobolectricTestRunner.class)
public class UserRCListJobTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.user(7);
	}

	@Test
	public void listsMyCashbackRecords() throws Exception {
		BackendStandIn backend = BackendStandIn.start();
		// One record with original price 90 and cashback 15. The service name is nested under
		// shopRC.service.skill, and the row shows it in tv_skill.
		backend.reply("userGetWishingList", 0, "", "[{\"urcid\":12,\"oPrice\":90,\"rDiscount\":15,\"shopRC\":{\"service\":{\"skill\":\"保洁\"}}}]", null);
		UserRCList screen = Robolectric.buildActivity(UserRCList.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listView);
		TestSupport.until(() -> TestSupport.rows(list).getCount() == 1);
		// The request must ask for statuses 2 and 6, sent together as the st array.
		assertTrue(backend.last("userGetWishingList").body().contains("\"st\":[2,6]"));

		View row = TestSupport.rows(list).getView(0, null, list);
		assertEquals("保洁", ((TextView) row.findViewById(R.id.tv_skill)).getText().toString());
		// Each price text is a label resource, then the bare number, then the yuan resource, with
		// no decimals. So 90 shows as the old-price label + "90" + the yuan text, and 15 shows the
		// same way with the item9 label.
		assertEquals(screen.getString(R.string.wish_oldprice) + "90" + screen.getString(R.string.yuan),
				((TextView) row.findViewById(R.id.tv_wish_type)).getText().toString());
		assertEquals(screen.getString(R.string.PayFanxianMoneyActivity_item9) + "15" + screen.getString(R.string.yuan),
				((TextView) row.findViewById(R.id.tv_wish)).getText().toString());
	}
}
