/*
 * Exercises the user's own homepage. open scripts getProfile, starts PersonalHomepage and waits
 * for the nickname in the title. Each test then follows one path out: phone visibility, profile
 * editing, gift cells, the photo wall, video upload or the price unit. Child screens are built
 * from the intent the homepage started, and their result code and intent go back through
 * receiveResult so the homepage's result handling runs. Uploads are checked to arrive on the
 * upload port, and later requests to carry uid 7.
 */
package com.miterel.ui.from.menu;

import static com.miterel.TestSupport.next;
import static com.miterel.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.base.KYPreferences;
import com.miterel.ui.more.BindPhone;
import com.miterel.ui.personal.ChangePrice;
import com.miterel.ui.personal.EditMyInfo;
import com.miterel.ui.personal.SetPhoneActivity;
import com.miterel.ui.personal.VideoShow;
import com.miterel.util.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.BackendStandIn;

/** 我的主页：载入自己的资料，设置手机号谁能看，进入编辑资料，照片墙，视频，服务价格 */
@RunWith(RobolectricTestRunner.class)
public class PersonalHomepageJobTest {

	private BackendStandIn backend;
	private KYPreferences pref;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		// The preferences returned here let a test set phone binding before open.
		pref = TestSupport.loggedIn(7);
	}

	/**
	 * bMI goes into the profile JSON unchanged. With 0 the edit click opens EditMyInfo; with 1 it
	 * starts nothing.
	 */
	private PersonalHomepage open(int bMI) throws Exception {
		backend.reply("getProfile", 0, "", "{\"uid\":7,\"nickname\":\"阿明\",\"phoneVisible\":0,\"price\":{\"unit\":80,\"type\":1},\"bMI\":" + bMI + "}", null);
		PersonalHomepage page = Robolectric.buildActivity(PersonalHomepage.class).setup().get();
		TextView title = (TextView) page.findViewById(R.id.tv_title);
		// Waiting for the nickname ensures the getProfile reply has been applied before any click.
		until(() -> "阿明".contentEquals(title.getText()));
		return page;
	}

	@Test
	public void hidePhoneAndEditProfile() throws Exception {
		// With the phone bound, the image click opens SetPhoneActivity rather than BindPhone.
		pref.setBindPhone(true);
		PersonalHomepage page = open(0);
		assertTrue(backend.last("getProfile").body().contains("\"uid\":7"));

		page.findViewById(R.id.iv_image).performClick();
		SetPhoneActivity phone = Robolectric.buildActivity(SetPhoneActivity.class,
				next(page, SetPhoneActivity.class)).setup().get();
		// The reply is scripted before the switch and OK clicks so the update finds an answer.
		backend.reply("updateProfile", 0, "", "{}", null);
		phone.findViewById(R.id.iv_switch1).performClick();
		phone.findViewById(R.id.imgBtn_ok).performClick();
		until(phone::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(phone).getResultCode());
		assertEquals(phone.getString(R.string.setPhone_tip_success), ShadowToast.getTextOfLatestToast());
		String body = backend.last("updateProfile").body();
		// The profile came with phoneVisible 0; after one click on the first switch, the value
		// sent is 15.
		assertTrue(body, body.contains("\"phoneVisible\":15"));

		page.findViewById(R.id.iv_edit).performClick();
		next(page, EditMyInfo.class);
	}

	@Test
	public void unboundPhoneGoesToBindingAndLockedProfileIsNotEdited() throws Exception {
		pref.setBindPhone(false);
		// An unbound flag together with an empty phone routes the image click to BindPhone.
		pref.setPhone("");
		PersonalHomepage page = open(1);
		page.findViewById(R.id.iv_image).performClick();
		next(page, BindPhone.class);

		page.findViewById(R.id.iv_edit).performClick();
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void fiveKindsOfGiftsFillTheFourGiftCells() throws Exception {
		// There are five props but only four gift cells. tv_gift1 shows the first name with 礼物
		// appended and tv_gift4 the fourth, so 钻戒 gets no cell.
		backend.reply("getProfile", 0, "", "{\"uid\":7,\"nickname\":\"阿明\",\"price\":{\"unit\":80,\"type\":1},\"props\":["
				+ "{\"pname\":\"玫瑰\",\"hisNum\":3},{\"pname\":\"跑车\"},{\"pname\":\"游艇\"},{\"pname\":\"蛋糕\"},{\"pname\":\"钻戒\"}]}", null);
		PersonalHomepage page = Robolectric.buildActivity(PersonalHomepage.class).setup().get();
		TextView title = (TextView) page.findViewById(R.id.tv_title);
		until(() -> "阿明".contentEquals(title.getText()));
		assertEquals("玫瑰礼物", ((TextView) page.findViewById(R.id.tv_gift1)).getText().toString());
		assertEquals("蛋糕礼物", ((TextView) page.findViewById(R.id.tv_gift4)).getText().toString());
	}

	/** 照片墙的第 n 格（0 头像，1 视频，2 起照片） */
	private static ViewGroup tile(PersonalHomepage page, int n) {
		return (ViewGroup) ((ViewGroup) page.findViewById(R.id.layout_image)).getChildAt(n);
	}

	/** 点最新对话框的第 which 项 */
	private static void choose(int which) {
		ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// The view is null; position and id are both the item index, which is all the dialog's
		// list needs.
		items.performItemClick(null, which, which);
	}

	@Test
	public void addAPhotoFromTheGalleryAndDeleteIt() throws Exception {
		PersonalHomepage page = open(0);
		// The gallery result points at this file, so it holds an actual 40×30 JPEG image.
		File photo = File.createTempFile("wall", ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// upImg answers with small and large paths, and the following addImage must carry the
		// w1.jpg path.
		backend.reply("upImg", 0, "", "{\"S\":\"/s/w1.jpg\",\"L\":\"/l/w1.jpg\"}", null);
		backend.reply("addImage", 0, "", "{}", null);
		// Tile 2 is the first photo slot. Item 1 of its dialog is the gallery, answered by an
		// ACTION_PICK intent.
		tile(page, 2).performClick();
		choose(1);
		Intent gallery = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// Returning the picked file runs upImg on the upload port, then addImage, then the success
		// toast.
		shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		until(() -> backend.last("addImage") != null);
		assertEquals(BackendStandIn.UPLOAD_PORT, backend.last("upImg").port);
		String added = backend.last("addImage").body();
		assertTrue(added, added.contains("w1.jpg") && added.contains("\"uid\":7"));
		assertEquals(page.getString(R.string.success_upload_picture), ShadowToast.getTextOfLatestToast());

		backend.reply("delImage", 0, "", "{}", null);
		// A long click on the same tile offers delete as item 0, and that sends delImage with the
		// same path.
		tile(page, 2).performLongClick();
		choose(0);
		until(() -> page.getString(R.string.success_delete_picture).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(backend.last("delImage").body().contains("w1.jpg"));
		// After the delete the photo wall is left with three children.
		assertEquals(3, ((ViewGroup) page.findViewById(R.id.layout_image)).getChildCount());
	}

	@Test
	public void aRecordedVideoIsUploadedAndTheProfileReloaded() throws Exception {
		PersonalHomepage page = open(0);
		backend.reply("upVideo", 0, "", "{\"I\":\"/v/c.jpg\",\"V\":\"/v/c.mp4\"}", null);
		// Tile 1 is the video slot, and item 0 leads to VideoShow. Its intent is kept as record,
		// the request that the result must answer.
		tile(page, 1).performClick();
		choose(0);
		Intent record = next(page, VideoShow.class);
		VideoShow show = Robolectric.buildActivity(VideoShow.class, record).setup().get();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // Robolectric 每个测试后复原
		show.findViewById(R.id.btn_record).performClick();
		Intent camera = shadowOf(show).getNextStartedActivity();
		// The camera intent names an output Uri. The test writes bytes there itself, and the
		// upload body must later contain them.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			out.write("clip-bytes".getBytes("UTF-8"));
		}
		shadowOf(show).receiveResult(camera, Activity.RESULT_OK, null);
		show.findViewById(R.id.btn_next).performClick();
		assertTrue(show.isFinishing());

		// Handing VideoShow's result to the homepage uploads the clip and then reloads the
		// profile, which is why the wait counts two getProfile requests.
		shadowOf(page).receiveResult(record, shadowOf(show).getResultCode(), shadowOf(show).getResultIntent());
		until(() -> backend.requests("getProfile").size() == 2);
		BackendStandIn.Request upload = backend.last("upVideo");
		assertEquals(BackendStandIn.UPLOAD_PORT, upload.port);
		assertTrue(upload.body(), upload.body().contains("clip-bytes"));
		assertEquals("上传视频成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void thePickedPriceTypeIsSentWithTheUnit() throws Exception {
		PersonalHomepage page = open(0);
		// 主页留着 REQUESTCODE_CHANGEPRICE（0x6A）的结果处理，启动改价页的入口不在代码里：由测试启动
		page.startActivityForResult(new Intent(page, ChangePrice.class), 0x6A);
		// next confirms that ChangePrice was started and returns the intent, so the result can be
		// returned under it.
		Intent intent = next(page, ChangePrice.class);
		ChangePrice change = Robolectric.buildActivity(ChangePrice.class, intent).setup().get();
		TextView unitType = (TextView) change.findViewById(R.id.tv_dw);
		// Price type 1 in the profile shows as 元/小时.
		assertEquals("元/小时", unitType.getText().toString());

		unitType.performClick();
		View picker = shadowOf(change.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) picker.findViewById(R.id.wheel1)).setCurrentItem(2);
		picker.findViewById(R.id.btn_datetime_sure).performClick();
		// Idling runs the work posted by the confirm click before the label is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("元/天", unitType.getText().toString());
		((TextView) change.findViewById(R.id.price_input)).setText("300");
		change.findViewById(R.id.btn_next).performClick();
		assertTrue(change.isFinishing());

		backend.reply("modifyPriceUnit", 0, "", "{}", null);
		// The result goes back under request code 0x6A, and the homepage then sends
		// modifyPriceUnit with unit 300 and type 22.
		shadowOf(page).receiveResult(intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		until(() -> page.getString(R.string.PersonalHomepage_tip9).equals(ShadowToast.getTextOfLatestToast()));
		String body = backend.last("modifyPriceUnit").body();
		assertTrue(body, body.contains("\"unit\":300") && body.contains("\"type\":22"));
	}
}
