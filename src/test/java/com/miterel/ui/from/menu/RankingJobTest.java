/*
 * Checks the ranking screen. Ranking first asks getRankList for the wealth board (wealth -1, skip
 * 0, limit 20), and its adapter folds the first three users into one row before giving each later
 * rank its own row. A click on a top-three cell opens that user's homepage with their uid. The
 * right tab sends a second request keyed on rep.
 */
package com.miterel.ui.from.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.base.KYListItemLayout;
import com.miterel.ui.adapter.WealthRankAdapter;
import com.miterel.ui.personal.UserHomepage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/** 排行榜：财富榜列出前三与其后名次，点一位进入其主页；切到信誉榜按信誉排序 */
@RunWith(RobolectricTestRunner.class)
public class RankingJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.user(7);
		// The board's rows are held in a static list: start without another test's rows.
		WealthRankAdapter.wealthUserInfos = null;
	}

	/**
	 * User i gets uid 10+i and nickname 榜i, so 榜2 has uid 12.
	 */
	private static String users(int count) {
		StringBuilder b = new StringBuilder("[");
		for (int i = 1; i <= count; i++) {
			b.append(i == 1 ? "" : ",").append("{\"uid\":").append(10 + i).append(",\"nickname\":\"榜").append(i)
					.append("\",\"sex\":\"男\",\"age\":20}");
		}
		return b.append("]").toString();
	}

	@Test
	public void wealthBoardShowsTheTopThreeAndTheRest() throws Exception {
		backend.reply("getRankList", 0, "", users(4), null);
		Ranking ranking = Robolectric.buildActivity(Ranking.class).setup().get();
		ListView list = (ListView) ranking.findViewById(R.id.left_listview);
		// Header, the top-three row, the fourth's row, footer.
		TestSupport.until(() -> list.getAdapter().getCount() == 4);
		String body = backend.last("getRankList").body();
		// All three fields must be present, since together they set the board, the sort and the
		// page start.
		assertTrue(body, body.contains("\"wealth\":-1") && body.contains("\"skip\":0") && body.contains("\"limit\":20"));

		KYListItemLayout top = (KYListItemLayout) list.getAdapter().getView(1, null, list);
		assertEquals("榜1", top.tv_nick1.getText().toString());
		assertEquals("榜3", top.tv_nick3.getText().toString());
		KYListItemLayout fourth = (KYListItemLayout) list.getAdapter().getView(2, null, list);
		// Ranks show as two digits, so the fourth user reads 04.
		assertEquals("04", fourth.rank_text.getText().toString());
		assertEquals("榜4", fourth.tv_nick.getText().toString());
		assertEquals(ranking.getString(R.string.str_not_more_content),
				((TextView) ranking.findViewById(R.id.more_text)).getText().toString());

		// linear_layout2 is the second cell of the top-three row, so this opens 榜2's homepage, uid
		// 12.
		top.linear_layout2.performClick();
		Intent intent = shadowOf(ranking).getNextStartedActivity();
		assertEquals(UserHomepage.class.getName(), intent.getComponent().getClassName());
		assertEquals(12, intent.getIntExtra("uid", 0));

		ranking.findViewById(R.id.btn_righttab).performClick();
		// The test waits on the request count rather than the list, since the switch is proven by
		// the new request body.
		TestSupport.until(() -> backend.requests("getRankList").size() == 2);
		assertTrue(backend.last("getRankList").body().contains("\"rep\":-1"));
	}
}
