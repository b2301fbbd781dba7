package com.miterel.ui.from.menu;

import static com.miterel.ui.personal.ProfileSteps.next;
import static com.miterel.ui.personal.ProfileSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.ui.more.BindPhone;
import com.miterel.ui.personal.EditMyInfo;
import com.miterel.ui.personal.ProfileSteps;
import com.miterel.ui.personal.SetPhoneActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 我的主页：载入自己的资料，设置手机号谁能看，进入编辑资料 */
@RunWith(RobolectricTestRunner.class)
public class PersonalHomepageJobTest {

	private BackendStandIn backend;
	private KYPreferences pref;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		pref = ProfileSteps.login(7);
	}

	private PersonalHomepage open(int bMI) throws Exception {
		backend.reply("getProfile", 0, "", "{\"uid\":7,\"nickname\":\"阿明\",\"phoneVisible\":0,\"bMI\":" + bMI + "}", null);
		PersonalHomepage page = Robolectric.buildActivity(PersonalHomepage.class).setup().get();
		TextView title = (TextView) page.findViewById(R.id.tv_title);
		until(() -> "阿明".contentEquals(title.getText()));
		return page;
	}

	@Test
	public void hidePhoneAndEditProfile() throws Exception {
		pref.setBindPhone(true);
		PersonalHomepage page = open(0);
		assertTrue(backend.last("getProfile").body().contains("\"uid\":7"));

		page.findViewById(R.id.iv_image).performClick();
		SetPhoneActivity phone = Robolectric.buildActivity(SetPhoneActivity.class,
				next(page, SetPhoneActivity.class)).setup().get();
		backend.reply("updateProfile", 0, "", "{}", null);
		phone.findViewById(R.id.iv_switch1).performClick();
		phone.findViewById(R.id.imgBtn_ok).performClick();
		until(phone::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(phone).getResultCode());
		assertEquals(phone.getString(R.string.setPhone_tip_success), ShadowToast.getTextOfLatestToast());
		String body = backend.last("updateProfile").body();
		assertTrue(body, body.contains("\"phoneVisible\":15"));

		page.findViewById(R.id.iv_edit).performClick();
		next(page, EditMyInfo.class);
	}

	@Test
	public void unboundPhoneGoesToBindingAndLockedProfileIsNotEdited() throws Exception {
		pref.setBindPhone(false);
		pref.setPhone("");
		PersonalHomepage page = open(1);
		page.findViewById(R.id.iv_image).performClick();
		next(page, BindPhone.class);

		page.findViewById(R.id.iv_edit).performClick();
		assertNull(shadowOf(page).getNextStartedActivity());
	}
}
