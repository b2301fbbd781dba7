/*
 * Robolectric tests for editing the birthday in EditMyInfo, reached from the mine tab through
 * MyMore. Touching the birthday row opens a popup with WheelView wheels, which scrollUntil turns
 * until a condition holds. tv_show previews the picked date, and btn_datetime_sure copies it into
 * the birthday field. btn_next, confirmed in a dialog, sends updateProfile and finishes the
 * screen. The second test uses a 31st to check the picker never yields a day the chosen month
 * lacks.
 */
package com.miterel.ui.personal;

import static com.miterel.TestSupport.follow;
import static com.miterel.TestSupport.touch;
import static com.miterel.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.ui.MyMore;
import com.miterel.ui.page.MainActivity;
import com.miterel.util.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;

import standin.BackendStandIn;

/** 编辑资料：从“我的”→更多进来，点生日，转滚轮选一个新生日，确定，保存发给服务器 */
@RunWith(RobolectricTestRunner.class)
public class EditMyInfoJobTest {

	@Test
	public void aBirthdayTurnedOnTheWheelsIsSaved() throws Exception {
		BackendStandIn backend = BackendStandIn.start();
		MainActivity main = TestSupport.mine(backend, "{\"uid\":42,\"nickname\":\"小王\",\"hxName\":\"hx42\",\"birthday\":\"1990-01-05\"}");
		touch(TestSupport.scrollTo(main, R.id.layout_mymore));
		MyMore more = follow(main, MyMore.class);
		touch(more.findViewById(R.id.layout_personalInfo_right));
		EditMyInfo edit = follow(more, EditMyInfo.class);
		TextView birthday = (TextView) edit.findViewById(R.id.tv_birthday);
		// The field starts with the birthday in the user JSON given to mine.
		assertEquals("1990-01-05", birthday.getText().toString());

		touch(edit.findViewById(R.id.layout_birthday));
		assertTrue("no picker", TestSupport.popup() != null && TestSupport.popup().isShowing());
		View picker = TestSupport.popup().getContentView();
		WheelView year = (WheelView) picker.findViewById(R.id.wheel1);
		// The year wheel's index is the year minus 1900: index 90 is 1990, so the turn stops at
		// the first year after 1990.
		TestSupport.scrollUntil(year, () -> year.getCurrentItem() + 1900 > 1990);
		String chosen = ((TextView) picker.findViewById(R.id.tv_show)).getText().toString();
		// Only the year changes: month and day stay 01-05 and the year lands in the 1990s.
		assertTrue(chosen, chosen.matches("199\\d-01-05") && !chosen.equals("1990-01-05"));
		touch(picker.findViewById(R.id.btn_datetime_sure));
		assertEquals(chosen, birthday.getText().toString());

		backend.reply("updateProfile", 0, "", "{}", null);
		touch(edit.findViewById(R.id.btn_next));
		// The save asks for confirmation, and only the positive button sends the request.
		touch(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		until(edit::isFinishing);
		String body = backend.last("updateProfile").body();
		// The request carries the picked birthday and the user's uid 42.
		assertTrue(body, body.contains("\"birthday\":\"" + chosen + "\"") && body.contains("\"uid\":42"));
	}

	/** 生日 1990-01-31：把月份转到小月或二月，日子不超出该月，存下的是真有的日子 */
	@Test
	public void aDayPastTheNewMonthsEndIsNotSaved() throws Exception {
		BackendStandIn backend = BackendStandIn.start();
		MainActivity main = TestSupport.mine(backend, "{\"uid\":42,\"nickname\":\"小王\",\"hxName\":\"hx42\",\"birthday\":\"1990-01-31\"}");
		touch(TestSupport.scrollTo(main, R.id.layout_mymore));
		MyMore more = follow(main, MyMore.class);
		touch(more.findViewById(R.id.layout_personalInfo_right));
		EditMyInfo edit = follow(more, EditMyInfo.class);
		touch(edit.findViewById(R.id.layout_birthday));
		View picker = TestSupport.popup().getContentView();
		WheelView month = (WheelView) picker.findViewById(R.id.wheel2);
		// The month wheel's index plus one is the month. The turn stops on the first month, among
		// those listed, that has fewer than 31 days.
		TestSupport.scrollUntil(month, () -> Arrays.asList(2, 4, 6, 9, 11).contains(month.getCurrentItem() + 1));
		String chosen = ((TextView) picker.findViewById(R.id.tv_show)).getText().toString();
		SimpleDateFormat realDate = new SimpleDateFormat("yyyy-MM-dd");
		// With lenient parsing off, a date such as 1990-02-31 throws ParseException instead of
		// rolling over into the next month, which fails the test.
		realDate.setLenient(false);
		realDate.parse(chosen);
		touch(picker.findViewById(R.id.btn_datetime_sure));

		backend.reply("updateProfile", 0, "", "{}", null);
		touch(edit.findViewById(R.id.btn_next));
		touch(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		until(edit::isFinishing);
		String body = backend.last("updateProfile").body();
		// What is saved is the same valid date the picker showed.
		assertTrue(body, body.contains("\"birthday\":\"" + chosen + "\""));
	}
}
