/*
 * Walks the sign-up flow from KYLogin through RegisterAccount and RegisterPerfect to MainActivity,
 * scripting every server call with BackendStandIn and then checking the JSON bodies the app sent.
 * open() always reaches RegisterAccount through the login page's register button, so every test
 * also covers that navigation. The first screen checks the phone, has the server send an SMS and
 * validates the code. The second screen needs a head picture picked from the gallery and uploaded;
 * only then does it register and log in. Each test starts from fresh preferences, so the
 * auto-login flag checked at the end comes only from this run.
 */
package com.miterel.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.miterel.R;
import com.miterel.TestSupport;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.ui.login.KYLogin;
import com.miterel.ui.page.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import standin.BackendStandIn;

/** 注册：登录页点注册，手机号取验证码（服务器发短信），填验证码和密码，验证通过去完善资料（头像、昵称、生日、性别），注册后登录进主页 */
@RunWith(RobolectricTestRunner.class)
public class RegisterAccountJobTest {

	private BackendStandIn backend;
	private KYPreferences pref;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
		// pref is kept so the final assertion can read the auto-login flag that registration
		// writes.
		pref = TestSupport.freshPreferences();
	}

	private static RegisterAccount open() {
		KYLogin login = Robolectric.buildActivity(KYLogin.class).setup().get();
		TestSupport.touch(login.findViewById(R.id.imgBtn_register));
		// getNextStartedActivity consumes the intent, which is then handed to buildActivity so
		// RegisterAccount starts with exactly what the login page sent.
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterAccount.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(RegisterAccount.class, intent).setup().get();
	}

	private static void type(RegisterAccount reg, int id, String text) {
		((EditText) reg.findViewById(id)).setText(text);
	}

	@Test
	public void phoneCodeAndProfileRegisterAndLogIn() throws Exception {
		// With sendSmsBy set to server, the app goes on to call sendSms; the smsId 55 from that
		// answer must come back later in the validatePhone body.
		backend.reply("checkPhone", 0, "", "{\"sendSmsBy\":\"server\",\"phoneSt\":0,\"isNeedRegCode\":0}", null);
		backend.reply("sendSms", 0, "", "{\"smsId\":55}", null);
		backend.reply("validatePhone", 0, "", "{}", null);
		RegisterAccount reg = open();
		type(reg, R.id.et_account, "13800000000");
		TestSupport.touch(reg.findViewById(R.id.btn_getVer));
		// The test waits both for the sendSms request and for the app to settle before it reads
		// the checkPhone body.
		TestSupport.until(() -> backend.last("sendSms") != null && TestSupport.settled());
		assertEquals("13800000000", new JSONObject(backend.last("checkPhone").body()).getString("phone"));

		type(reg, R.id.et_verify, "123456");
		type(reg, R.id.et_password, "secret");
		TestSupport.touch(reg.findViewById(R.id.reg_next));
		// peekNextStartedActivity leaves the intent in place, so it can still be taken with
		// getNextStartedActivity after the request body is checked.
		TestSupport.until(() -> shadowOf(reg).peekNextStartedActivity() != null);

		JSONObject body = new JSONObject(backend.last("validatePhone").body());
		// The typed code "123456" is sent as the number 123456 under validateNum, together with
		// the smsId from the sendSms answer.
		assertEquals(123456, body.getInt("validateNum"));
		assertEquals(55, body.getInt("smsId"));
		Intent perfect = shadowOf(reg).getNextStartedActivity();
		assertEquals(RegisterPerfect.class.getName(), perfect.getComponent().getClassName());
		assertEquals("13800000000", perfect.getStringExtra("acc"));
		// Account and password reach RegisterPerfect as the acc and pwd extras; the password is
		// sent to login later only as a hash.
		assertEquals("secret", perfect.getStringExtra("pwd"));

		// The profile step needs a head picture before it registers.
		RegisterPerfect profile = Robolectric.buildActivity(RegisterPerfect.class, perfect).setup().get();
		TestSupport.touch(profile.findViewById(R.id.imgBtn_ok));
		assertEquals(profile.getString(R.string.nouploadfail), ShadowToast.getTextOfLatestToast());
		// Refusing without a picture is decided locally: a toast appears and no register request
		// is sent.
		assertNull(backend.last("register"));

		// 从相册选头像：相册应用返回一个 content 地址，其 DATA 列是图片文件
		File photo = new File(profile.getFilesDir(), "head.jpg");
		// A real 40x40 JPEG is written so that the path the cursor returns points at a decodable
		// file.
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Uri picked = Uri.parse("content://gallery.example/images/9");
		// The cursor maps the picked content Uri to one row whose DATA column holds the photo's
		// absolute path, and the app reads the file location from that column.
		RoboCursor row = new RoboCursor();
		row.setColumnNames(Arrays.asList(MediaStore.Images.ImageColumns.DATA));
		row.setResults(new Object[][] {{photo.getAbsolutePath()}});
		shadowOf(profile.getContentResolver()).setCursor(picked, row);
		// The upload answer gives small and large paths; the large one, /l/head.jpg, is what
		// register later sends as headImg.L.
		backend.reply("upImg", 0, "", "{\"S\":\"/s/head.jpg\",\"L\":\"/l/head.jpg\"}", null);
		TestSupport.touch(profile.findViewById(R.id.kyRiv_headImage));
		// Item 1 of the head-image dialog is the gallery choice, and tapping it starts an
		// ACTION_PICK intent.
		TestSupport.touch(ShadowAlertDialog.getLatestAlertDialog().getListView().getChildAt(1));
		Intent gallery = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// Returning RESULT_OK with the content Uri is what starts the path lookup and then the
		// upload.
		shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		TestSupport.until(() -> profile.getString(R.string.success_upload_headimg).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(BackendStandIn.UPLOAD_PORT, backend.last("upImg").port);

		// 昵称、生日（选择器默认 1993-01-01）、性别（点“女”），确定后注册并登录
		((EditText) profile.findViewById(R.id.et_nickname)).setText("小李");
		TestSupport.touch(profile.findViewById(R.id.tv_age));
		// The date popup is confirmed without changes, so the birthday asserted below is the
		// picker's default.
		TestSupport.touch(TestSupport.popup().getContentView().findViewById(R.id.btn_datetime_sure));
		// The female option is found by its text anywhere in the window that holds imgBtn_ok.
		TestSupport.touch(TestSupport.withText(profile.findViewById(R.id.imgBtn_ok).getRootView(), profile.getString(R.string.female)));
		// Both register and login are scripted before the final tap, because that one tap runs
		// them in turn and ends in MainActivity.
		backend.reply("register", 0, "", "{}", null);
		backend.reply("login", 0, "", "{\"uid\":43,\"nickname\":\"小李\",\"headImg\":\"/s/head.jpg\",\"hxName\":\"hx43\"}", null);
		TestSupport.touch(profile.findViewById(R.id.imgBtn_ok));
		TestSupport.next(profile, MainActivity.class);
		assertTrue(profile.isFinishing());

		JSONObject user = new JSONObject(backend.last("register").body()).getJSONObject("userInfo");
		assertEquals("13800000000", user.getString("phone"));
		assertEquals("小李", user.getString("nickname"));
		assertEquals("1993-01-01", user.getString("birthday"));
		assertEquals(profile.getString(R.string.female), user.getString("sex"));
		assertEquals("/l/head.jpg", user.getJSONObject("headImg").getString("L"));
		JSONObject login = new JSONObject(backend.last("login").body());
		assertEquals("13800000000", login.getString("phone"));
		// The login request carries KYUtils.SHA1 of the typed password, not the password itself.
		assertEquals(KYUtils.SHA1("secret"), login.getString("loginPwd"));
		assertTrue(pref.getAntoLogin());
	}

	@Test
	public void aPickedPictureWithoutAFilePathIsNotFound() throws Exception {
		// Only validatePhone is scripted: with all three fields filled, reg_next goes straight to
		// validation, without checkPhone or sendSms.
		backend.reply("validatePhone", 0, "", "{}", null);
		RegisterAccount reg = open();
		type(reg, R.id.et_account, "13800000000");
		type(reg, R.id.et_verify, "123456");
		type(reg, R.id.et_password, "secret");
		TestSupport.touch(reg.findViewById(R.id.reg_next));
		TestSupport.until(() -> shadowOf(reg).peekNextStartedActivity() != null);
		RegisterPerfect profile = Robolectric.buildActivity(RegisterPerfect.class, shadowOf(reg).getNextStartedActivity()).setup().get();

		// 相册应用返回的 content 地址只有显示名，没有 DATA 列
		Uri picked = Uri.parse("content://gallery.example/images/9");
		RoboCursor row = new RoboCursor();
		// The cursor has only a DISPLAY_NAME column and no DATA column, so the path lookup fails;
		// the app shows 找不到图片 and never sends upImg.
		row.setColumnNames(Arrays.asList(MediaStore.MediaColumns.DISPLAY_NAME));
		row.setResults(new Object[][] {{"head.jpg"}});
		shadowOf(profile.getContentResolver()).setCursor(picked, row);
		TestSupport.touch(profile.findViewById(R.id.kyRiv_headImage));
		TestSupport.touch(ShadowAlertDialog.getLatestAlertDialog().getListView().getChildAt(1));
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals("找不到图片", ShadowToast.getTextOfLatestToast());
		assertNull(backend.last("upImg"));
	}

	@Test
	public void aWrongPhoneOrMissingCodeIsRefusedBeforeSending() {
		RegisterAccount reg = open();
		// Seven digits fail the phone format check at btn_getVer, before any request is made.
		type(reg, R.id.et_account, "1380000");
		reg.findViewById(R.id.btn_getVer).performClick();
		assertEquals(reg.getString(R.string.str_phone_format_error), ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_account, "13800000000");
		// With a valid phone but an empty code field, reg_next shows register_tip1; neither tap
		// reaches the server.
		reg.findViewById(R.id.reg_next).performClick();
		assertEquals(reg.getString(R.string.register_tip1), ShadowToast.getTextOfLatestToast());
		assertTrue(backend.requests("checkPhone").isEmpty());
		assertNull(backend.last("validatePhone"));
	}

	@Test
	public void aWrongCodeShowsTheServersMessageAndStays() {
		// A nonzero code with a message makes the toast show that message, and RegisterPerfect is
		// never started.
		backend.reply("validatePhone", 5, "验证码错误", null, null);
		RegisterAccount reg = open();
		type(reg, R.id.et_account, "13800000000");
		type(reg, R.id.et_verify, "111111");
		type(reg, R.id.et_password, "secret");
		reg.findViewById(R.id.reg_next).performClick();
		TestSupport.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(reg).getNextStartedActivity());
	}
}
