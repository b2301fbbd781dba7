/*
 * Robolectric tests for the invite tab of MainActivity. Each test first tells the backend what
 * getInvitList returns, because the first page is requested as soon as the tab opens.
 * openInviteTab then finds the InviteFrame, waits for a data row, and returns its ListView. The
 * tests check the request body BackendStandIn recorded, and the rows and footer the adapter
 * renders. rows builds the page JSON, firstRow skips non-invitation rows, and footer reads the
 * load-more text.
 */
package com.miterel.ui.page;

import static com.miterel.TestSupport.next;
import static com.miterel.TestSupport.until;
import static com.miterel.TestSupport.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.mode.KYInvitation;
import com.miterel.ui.invite.InviteDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.BackendStandIn;

/** 我的邀约：主页的“邀约”页签列出进行中的邀约，点一行进入详情，翻到底再取下一页 */
@RunWith(RobolectricTestRunner.class)
public class InviteFrameJobTest {

	/**
	 * Started fresh in setUp, so replies and recorded requests never carry over between tests.
	 */
	private BackendStandIn backend;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		user(3);
	}

	/**
	 * Builds a JSON array of count invitations with consecutive invitId values starting at from;
	 * every other field is the same. For example, rows(100, 20) gives ids 100 to 119, and count 0
	 * gives "[]".
	 */
	private static String rows(int from, int count) {
		StringBuilder rows = new StringBuilder("[");
		for (int id = from; id < from + count; id++) {
			// The comma goes only before the second and later objects, so the array stays valid
			// JSON.
			rows.append(id == from ? "" : ",").append("{\"role\":\"A\",\"invitId\":").append(id)
					.append(",\"status\":21,\"invitee\":{\"uid\":8,\"nickname\":\"小王\",\"sex\":\"男\"},")
					.append("\"evt\":{\"time\":1900000000000,\"timeAll\":3600000,\"place\":\"体育馆\",\"todo\":[\"游泳\"],\"amount\":200}}");
		}
		return rows.append("]").toString();
	}

	/** 打开主页，点“邀约”页签，等第一页列出来，返回第一个列表 */
	private ListView openInviteTab() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_rcentertab).performClick();
		// A one-element array lets the lambda store the fragment it finds, since a lambda can only
		// capture effectively final locals.
		InviteFrame[] frame = new InviteFrame[1];
		until(() -> {
			// The fragment list is scanned again on every poll because the frame may be attached,
			// or get its view, only after the click.
			for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
				if (fragment instanceof InviteFrame && fragment.getView() != null) {
					frame[0] = (InviteFrame) fragment;
				}
			}
			return frame[0] != null;
		});
		ListView listView = (ListView) frame[0].getView().findViewById(R.id.listView);
		// Waits for an actual KYInvitation row rather than any row, since header or footer rows
		// may exist before the first page arrives.
		until(() -> firstRow(listView) >= 0);
		return listView;
	}

	/**
	 * Returns the position of the first item that is a KYInvitation, or -1 when there is none.
	 * Header and footer positions hold no KYInvitation, so they are skipped.
	 */
	private static int firstRow(ListView listView) {
		for (int i = 0; i < listView.getCount(); i++) {
			if (listView.getItemAtPosition(i) instanceof KYInvitation) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Renders the adapter's last position and reads its more_text, so this relies on the load-more
	 * row being the last adapter item.
	 */
	private static String footer(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		return ((TextView) adapter.getView(adapter.getCount() - 1, null, listView).findViewById(R.id.more_text))
				.getText().toString();
	}

	@Test
	public void listsMyInvitationsAndOpensOne() {
		backend.reply("getInvitList", 0, "", rows(90, 1), null);
		ListView listView = openInviteTab();
		String body = backend.last("getInvitList").body();
		// The first page asks for skip 0 with the full status list shown.
		assertTrue(body, body.contains("\"status\":[11,21,22,31,32,33,45]") && body.contains("\"skip\":0"));

		int row = firstRow(listView);
		TextView state = (TextView) listView.getAdapter().getView(row, null, listView).findViewById(R.id.tv_state);
		// The single row carries status 21, so its state label must be the inviteStatus_21_1
		// string.
		assertEquals(main.getString(R.string.inviteStatus_21_1), state.getText().toString());
		listView.performItemClick(null, row, 0);
		// Clicking the row opens the detail screen with the only id rows(90, 1) produced.
		assertEquals(90, next(main, InviteDetailActivity.class).getIntExtra("invitId", 0));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageUntilAShortOne() {
		backend.reply("getInvitList", 0, "", rows(100, 20), null);
		ListView listView = openInviteTab();
		// A full page of 20 rows leaves the footer offering more.
		assertEquals(main.getString(R.string.str_more), footer(listView));

		// Registered before the scroll is simulated, so the next request gets this three-row page.
		backend.reply("getInvitList", 0, "", rows(200, 3), null);
		// The listener is read from AbsListView's mOnScrollListener field by reflection. The test
		// calls it directly, reporting every item as visible and then the idle state, to act as a
		// scroll to the end.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(listView, "mOnScrollListener");
		scroll.onScroll(listView, 0, listView.getCount(), listView.getCount());
		scroll.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		until(() -> backend.requests("getInvitList").size() == 2);
		// The second request skips the 20 rows already loaded.
		assertTrue(backend.last("getInvitList").body().contains("\"skip\":20"));
		// A page of 3 is shorter than 20, so the footer switches to the no-more-content text.
		until(() -> main.getString(R.string.str_not_more_content).equals(footer(listView)));
		// 20 + 3 = 23 data rows remain once header and footer views are subtracted.
		assertEquals(23, listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount());
	}
}
