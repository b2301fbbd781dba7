/*
 * Drives the neighbour list screen against scripted replies for searchUsers2. Each test opens
 * NeighborUserMain, waits until the list adapter counts the users plus two extra rows, then checks
 * the request body, the footer text and what an item click starts. The footer reads
 * no-more-content after a short page and more after a full page of ten. In these tests the saved
 * auto-login flag decides whether a click opens the user's homepage or the login screen.
 */
package com.miterel.ui.from.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.base.KYPreferences;
import com.miterel.ui.login.KYLogin;
import com.miterel.ui.personal.UserHomepage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/** 附近的人：首页打开，列出附近用户，点一位进入其主页；不足一页即无更多 */
@RunWith(RobolectricTestRunner.class)
public class NeighborUserMainJobTest {

	private BackendStandIn backend;
	private KYPreferences pref;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		// The preferences are kept so a test can change saved settings before the screen opens; 7
		// is the uid the request body must carry.
		pref = TestSupport.user(7);
	}

	/**
	 * Builds a JSON array of count users with consecutive uids starting at from, so users(8, 2)
	 * gives uids 8 and 9, named 邻居8 and 邻居9. A comma goes before every element except the first.
	 */
	private static String users(int from, int count) {
		StringBuilder b = new StringBuilder("[");
		for (int i = 0; i < count; i++) {
			b.append(i == 0 ? "" : ",").append("{\"uid\":").append(from + i)
					.append(",\"nickname\":\"邻居").append(from + i).append("\",\"dist\":1.5,\"sex\":\"女\"}");
		}
		return b.append("]").toString();
	}

	private static String footer(NeighborUserMain main) {
		return ((TextView) main.findViewById(R.id.more_text)).getText().toString();
	}

	@Test
	public void listsNeighborsAndOpensOne() throws Exception {
		// Without this flag, as in the second test, the same item click leads to KYLogin instead
		// of a homepage.
		pref.setAntoLogin(true);
		backend.reply("searchUsers2", 0, "", users(8, 2), null);
		NeighborUserMain main = Robolectric.buildActivity(NeighborUserMain.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.listView);
		// The pull-to-refresh header and the footer stand around the two users.
		TestSupport.until(() -> list.getAdapter().getCount() == 4);
		String body = backend.last("searchUsers2").body();
		assertTrue(body, body.contains("\"uid\":7") && body.contains("\"skip\":0"));
		// Position 1 is the first user because position 0 is the pull-to-refresh header.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("邻居8", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals(main.getString(R.string.str_not_more_content), footer(main));

		list.performItemClick(row, 1, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(UserHomepage.class.getName(), intent.getComponent().getClassName());
		// 8 is the uid of the first generated user, the one at position 1.
		assertEquals(8, intent.getIntExtra("uid", 0));
	}

	@Test
	public void aFullPageOffersMoreAndAGuestIsSentToLogIn() throws Exception {
		// Ten users form a full page, so the adapter count is 12: ten users, the header and the
		// footer.
		backend.reply("searchUsers2", 0, "", users(20, 10), null);
		NeighborUserMain main = Robolectric.buildActivity(NeighborUserMain.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.listView);
		TestSupport.until(() -> list.getAdapter().getCount() == 12);
		assertEquals(main.getString(R.string.str_more), footer(main));

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		assertEquals(KYLogin.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
