package com.miterel.ui.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowAlertDialog;

import standin.BackendStandIn;

/** 服务折扣（商户）：列出折扣，确认后删除一个，该行移除 */
@RunWith(RobolectricTestRunner.class)
public class DisCountListJobTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.user(7).setShopId(5);
	}

	@Test
	public void listsDiscountsAndDeletesOne() throws Exception {
		BackendStandIn backend = BackendStandIn.start();
		backend.reply("serviceDiscountList", 0, "", "[{\"discountId\":21,\"sskid\":3,\"skill\":\"按摩\",\"dPrice\":60,\"dst\":1,"
				+ "\"price\":{\"unit\":90,\"type\":1}}]", null);
		backend.reply("switchServiceDiscountSt", 0, "", null, null);
		DisCountList screen = Robolectric.buildActivity(DisCountList.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listView);
		TestSupport.until(() -> TestSupport.rows(list).getCount() == 1);
		View row = TestSupport.rows(list).getView(0, null, list);
		assertEquals("按摩", ((TextView) row.findViewById(R.id.tv_skill)).getText().toString());
		assertEquals(screen.getString(R.string.discount_title_item16), ((TextView) row.findViewById(R.id.discount_status)).getText().toString());

		row.findViewById(R.id.btn2).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.until(() -> TestSupport.rows(list).getCount() == 0);
		String body = backend.last("switchServiceDiscountSt").body();
		assertTrue(body, body.contains("\"discountId\":21") && body.contains("\"sskid\":3"));
	}
}
