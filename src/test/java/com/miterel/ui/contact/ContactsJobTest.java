/*
 * Robolectric tests for the contact lists that ContactsActivity opens: follows, fans, friends and,
 * through the More menu, the blacklist, all shown by Attentions. Canned user pages come from
 * users, and each test reads the request bodies back to check the paging fields skip and limit and
 * the uid sent. List counts always include one header and one footer row around the users, so data
 * rows start at position 1. name forces the ListView to build its children before reading a
 * nickname.
 */
package com.miterel.ui.contact;

import static com.miterel.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.base.KYListItemLayout;
import com.miterel.base.KYPreferences;
import com.miterel.ui.from.menu.ContactsActivity;
import com.miterel.ui.personal.UserHomepage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 通讯录：关注、粉丝、好友列表（分页 10 条），点一人进他的主页；我的 → 更多 → 黑名单，长按移出 */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		TestSupport.user(5);
	}

	/**
	 * Builds a JSON array of count users with consecutive uids starting at from, each named 用户
	 * plus the uid; users(8, 2) gives uids 8 and 9.
	 */
	private static String users(int from, int count) {
		StringBuilder json = new StringBuilder("[");
		for (int i = from; i < from + count; i++) {
			json.append(i > from ? "," : "").append("{\"uid\":").append(i)
					.append(",\"nickname\":\"用户").append(i).append("\",\"sex\":\"男\",\"age\":20}");
		}
		return json.append(']').toString();
	}

	/** 从通讯录点一行，打开它的列表 */
	private Attentions open(int row) {
		ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		contacts.findViewById(row).performClick();
		Intent intent = shadowOf(contacts).getNextStartedActivity();
		assertEquals(Attentions.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(Attentions.class, intent).setup().get();
	}

	private static String name(ListView list, int position) {
		// populateItems makes the ListView create its child views, without which getChildAt
		// returns nothing; position includes the header row.
		shadowOf(list).populateItems();
		return ((KYListItemLayout) list.getChildAt(position)).neightbor_name.getText().toString();
	}

	@Test
	public void followedUsersListOpensAProfile() throws Exception {
		backend.reply("getAttentUsers", 0, "", users(8, 2), null);
		Attentions attentions = open(R.id.layout_attention);
		assertEquals(attentions.getString(R.string.attention),
				((TextView) attentions.findViewById(R.id.tv_title)).getText().toString());
		ListView list = (ListView) attentions.findViewById(R.id.listView);
		until(() -> list.getCount() == 4); // 下拉刷新的头 + 两人 + 状态脚
		String body = backend.last("getAttentUsers").body();
		// The first page asks for the current user 5 starting at skip 0 with a page size of 10.
		assertTrue(body, body.contains("\"uid\":5") && body.contains("\"skip\":0") && body.contains("\"limit\":10"));
		// Position 2 is the second data row (header at 0, uid 8 at 1), so it holds uid 9.
		assertEquals("用户9", name(list, 2));

		shadowOf(list).performItemClick(2);
		Intent home = shadowOf(attentions).getNextStartedActivity();
		assertEquals(UserHomepage.class.getName(), home.getComponent().getClassName());
		assertEquals(9, home.getIntExtra("uid", 0));
		// The profile is told it was opened from a list through the fromAttention extra.
		assertTrue(home.getBooleanExtra("fromAttention", false));
	}

	@Test
	public void fansRowClearsBadgeAndEmptyListShowsTip() throws Exception {
		KYPreferences.getInstance(RuntimeEnvironment.getApplication()).setFansNum(3);
		backend.reply("getFans", 0, "", "[]", null);
		ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		TextView badge = (TextView) contacts.findViewById(R.id.btn_num_fans);
		assertEquals("3", badge.getText().toString());
		contacts.findViewById(R.id.layout_fans).performClick();
		// Clicking the fans row hides the badge and resets the stored fans count to 0 before the
		// list opens.
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals(0, KYPreferences.getInstance(contacts).getFansNum());
		Intent intent = shadowOf(contacts).getNextStartedActivity();
		// The fans row passes fromwhich 2 to Attentions.
		assertEquals(2, intent.getIntExtra("fromwhich", 0));

		Attentions fans = Robolectric.buildActivity(Attentions.class, intent).setup().get();
		// An empty reply hides the list and shows layout_emptyTip instead.
		until(() -> fans.findViewById(R.id.listView).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, fans.findViewById(R.id.layout_emptyTip).getVisibility());
		assertTrue(backend.last("getFans") != null);
	}

	@Test
	public void returningFromAChangedProfileReloadsFromTheFirstPage() throws Exception {
		backend.reply("getFriends", 0, "", users(100, 10), null);
		Attentions friends = open(R.id.layout_friend);
		ListView list = (ListView) friends.findViewById(R.id.listView);
		// 12 rows = header + a full page of 10 friends + footer, and a full page makes the footer
		// offer str_more_content.
		until(() -> list.getCount() == 12);
		assertEquals(friends.getString(R.string.str_more_content),
				((TextView) friends.findViewById(R.id.more_text)).getText().toString());

		// 在对方主页取消关注后回来：列表从第一页重新加载
		backend.reply("getFriends", 0, "", users(200, 1), null);
		shadowOf(list).performItemClick(1);
		Intent home = shadowOf(friends).getNextStartedActivity();
		// The profile result is handed over by hand as RESULT_OK, which makes the list reload.
		shadowOf(friends).receiveResult(home, Activity.RESULT_OK, null);
		until(() -> list.getCount() == 3);
		// Exactly two requests, the second with skip 0, shows the list was reloaded from the start
		// rather than given a next page; the one-user reply leaves header + 1 + footer = 3 rows.
		assertEquals(2, backend.requests("getFriends").size());
		assertTrue(backend.last("getFriends").body().contains("\"skip\":0"));
		assertEquals("用户200", name(list, 1));
	}

	@Test
	public void theBlacklistFromMoreDropsAUserOnLongPress() throws Exception {
		backend.reply("getBlacklist", 0, "", users(8, 2), null);
		backend.reply("removeBlockUser", 0, "", "{}", null);
		Attentions black = TestSupport.more(backend, R.string.MoreTitle_Blacklist, Attentions.class);
		assertEquals(black.getString(R.string.blackperson), ((TextView) black.findViewById(R.id.tv_title)).getText().toString());
		ListView list = (ListView) black.findViewById(R.id.listView);
		until(() -> list.getCount() == 4);
		// The blacklist request carries uid 42, not the 5 set in setUp.
		assertTrue(backend.last("getBlacklist").body().contains("\"uid\":42"));
		// The blacklist shows the delete_balck toast once it has loaded.
		assertEquals(black.getString(R.string.delete_balck), ShadowToast.getTextOfLatestToast());

		// Long-pressing position 2 picks uid 9; after the confirm, removeBlockUser names that uid
		// and the list shrinks to header + uid 8 + footer.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> list.getCount() == 3);
		assertTrue(backend.last("removeBlockUser").body().contains("\"blockUid\":9"));
		assertEquals(black.getString(R.string.blackList_tip1), ShadowToast.getTextOfLatestToast());
		assertEquals("用户8", name(list, 1));
	}
}
