/*
 * Collects the remaining profile details on a registration screen (head image, nickname, birth
 * date and sex) and submits them to the server. A tap on the head image opens a camera-or-gallery
 * dialog. The result is read in onActivityResult, then turned into a thumbnail, compressed and
 * uploaded by uPLoadPicture. When the upload answer arrives in bindData, the image addresses are
 * stored and uploadSuccess is set. That flag gates setOK. In register mode setOK submits a new
 * account and then logs in with it. Otherwise it sends a profile update for the current user.
 * Network results come back through bindData, which picks its branch by the request tag passed to
 * NetWorkTask.
 */
package com.miterel.ui.register;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.chat.HXChatService;
import com.miterel.define.widget.KYEditText;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.mode.KYUserInfo;
import com.miterel.mode.WorkPicture;
import com.miterel.service.LoginHXChat;
import com.miterel.ui.page.MainActivity;
import com.miterel.util.IBindData;
import com.miterel.util.ImageUtil;
import com.miterel.util.NetWorkTask;
import com.miterel.util.StringUtils;
import com.miterel.util.wheelview.PickerManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Runs in one of two modes chosen by the "registerAccount" intent extra: completing a new account,
 * or filling in an existing user's profile with prefilled values.
 */
@SuppressLint("HandlerLeak")
public class RegisterPerfect extends KYMenuActivity implements IBindData {

	private KYRoundImageView kyRiv_headImage;
	private KYEditText et_nickname;
	private TextView tv_age;
	private LinearLayout layout_male, layout_female;
	private ImageView iv_male, iv_female;
	private TextView tv_male, tv_female;
	private ImageButton imgBtn_ok;

	private String name;
	private int age, birthYear, birthMonth, birthDay;
	private String gender;
	private String birthTime, address;
	private String big_headimg;
	private boolean isFemale = false;
	private boolean isChooseSex = false;// true已经选择性别
	private ArrayList<String> skillArray;

	private Uri currImageURI = null;

	/**
	 * The picture-source dialog compares the picked item index against TAKE_PICTURE and
	 * LOCAL_PICTURE. The first two entries of R.array.insert_picture must therefore stay in this
	 * order. These two values are also reused as the request codes for startActivityForResult.
	 */
	private final int INSERT_PICTURE_DIALOG = 5;
	private final int TAKE_PICTURE = 0;
	private final int LOCAL_PICTURE = 1;
	private final int SHOW_PROGRESS_DIALOG = 3;
	/**
	 * Crop size in pixels, read only by getCropImageIntent; equal values give a square crop.
	 */
	private int ICON_WIDTH_SIZE = 180;
	private int ICON_HEIGHT_SIZE = 180;
	/**
	 * uploadSuccess must be true before setOK will submit anything; uploadFail only changes which
	 * toast a blocked submit shows.
	 */
	private boolean uploadSuccess = false, uploadFail = false;
	/**
	 * The "what" value that uPLoadPicture posts to registerHandler so the new thumbnail is shown.
	 */
	private int successHeadimg = 10;

	private InputMethodManager manager;

	/**
	 * The nickname limit is counted in bytes by KYEditText.setMaxByteLength, not in characters.
	 */
	private final int maxByteLength_nickname = 12;

	private PickerManager pickerManager;

	private Handler handler;

	Bitmap bitmap;

	int button;

	/**
	 * Filled only in register mode from the intent extras; they stay null or zero in profile mode.
	 */
	int validateNum;
	String username, pwd, regCode;
	boolean registerAccount;
	String deviceId;

	/**
	 * Prefill values read only in profile mode; findView applies headimg and nick.
	 */
	String headimg;

	String nick;

	String sex;

	String islist;

	int wanshan = 0;

	/**
	 * Built from the upload reply in bindData; it stays null until an upload in this session
	 * succeeds, and submitData sends it as is.
	 */
	WorkPicture workPicture;

	/**
	 * Camera photos are written into this folder on external storage, one timestamped .jpg per
	 * shot.
	 */
	public final String SAVE_FILE_PATH_DIRECTORY = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/" + "miterel/photo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera app can cause this activity to be recreated before its result arrives.
		// Restoring mFilePath lets onActivityResult still find the photo instead of showing the
		// "file not found" toast.
		if (savedInstanceState != null)
			mFilePath = (File) savedInstanceState.getSerializable("mFilePath");
		setTopTitle(R.string.register_title7);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		registerAccount = getIntent().getBooleanExtra("registerAccount", false);
		wanshan = getIntent().getIntExtra("wanshan", 0);

		hideNextBtn();

		button = getIntent().getIntExtra("button", 0);
		islist = getIntent().getStringExtra("islist");
		// Register mode keeps the credentials for submitData and the later login, while profile
		// mode keeps the values used to prefill the form.
		if (registerAccount) {
			validateNum = getIntent().getIntExtra("validateNum", 0);
			username = getIntent().getStringExtra("acc");

			pwd = getIntent().getStringExtra("pwd");

			deviceId = KYUtils.getDeviceId(this);

			regCode = getIntent().getStringExtra("regCode");

		} else {
			headimg = getIntent().getStringExtra("headimg");
			nick = getIntent().getStringExtra("nick");
			sex = getIntent().getStringExtra("sex");
			age = getIntent().getIntExtra("age", 0);
		}
		// Must run after the extras are read, because findView uses headimg and nick to prefill
		// the head image and nickname.
		findView();
		kyRiv_headImage.setOnClickListener(new MyClickListener());
		tv_age.setOnClickListener(new MyClickListener());
		layout_male.setOnClickListener(new MyClickListener());
		layout_female.setOnClickListener(new MyClickListener());
		imgBtn_ok.setOnClickListener(new MyClickListener());

		// Receives the date chosen in PickerManager. The age is taken from the bundle rather than
		// computed here, and the year, month and day are kept for setOK to format.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == PickerManager.WHAT_DATE) {
					Bundle bundle = msg.getData();
					age = bundle.getInt("age");
					birthYear = bundle.getInt("year");
					birthMonth = bundle.getInt("month");
					birthDay = bundle.getInt("day");

					tv_age.setText(age + getString(R.string.yearsOld));
				}
				return false;
			}
		});
		// Created after the handler because PickerManager reports its result through it.
		pickerManager = new PickerManager(this, handler);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("mFilePath", mFilePath);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(this, "DLRegisterPerfectAll");
	}

	/**
	 * Time of the last accepted submit; starting at 0 lets the first press always pass the
	 * 5-second check in setOK.
	 */
	private long lastClickTime = 0;

	private void setOK() {

		MobclickAgent.onEvent(this, "DLPerfectClickSure");
		// In profile mode a prefilled head image already sets uploadSuccess in findView, so the
		// user can submit without uploading again.
		if (uploadSuccess) {
			name = et_nickname.getText().toString().trim();
			if (isFemale) {
				gender = getString(R.string.female);
			} else {
				gender = getString(R.string.male);
			}

			// Zero-pads the month and day. For example, year 1993, month 3 and day 7 give
			// "1993-03-07", while month 11 stays "11". This is built before validation, but a
			// missing date is rejected just below.
			String month = birthMonth < 10 ? "0" + birthMonth : birthMonth
					+ "";
			String day = birthDay < 10 ? "0" + birthDay : birthDay + "";
			birthTime = birthYear + "-" + month + "-" + day;

			if (TextUtils.isEmpty(name)) {
				KYUtils.showToast(this, getString(R.string.register_tip5));
				requestFocusForEditText(et_nickname);
				return;
			} else if (birthYear == 0) {
				KYUtils.showToast(this, getString(R.string.register_tip6));
				showDateTimePicker(tv_age);
				return;
			} else if (!isChooseSex) {
				KYUtils.showToast(getApplicationContext(),
						getString(R.string.register_tip7));
				return;
			} else {

				// A second press within 5000 ms only shows a toast. lastClickTime is updated only
				// after a request is actually sent.
				if (System.currentTimeMillis() - lastClickTime > 5 * 1000) {
					name = KYUtils.changeMinganci(this, name);

					showProgressDialog();
					// Register mode creates the account through submitData; profile mode sends an
					// update for pref.getUserUid() with the uploaded image address.
					if (registerAccount) {
						MobclickAgent.onEvent(this, "DLPerfectSubmitRegister");
						submitData(username, pwd, name, gender, birthTime,
								workPicture);
					} else {
						MobclickAgent.onEvent(this, "DLSubmitRegisterPerfect");
						new NetWorkTask().execute(this,
								121,
								pref.getUserUid(), name, gender, birthTime,
								address, skillArray, "", 0, 0,
								kyHandler);

					}

					lastClickTime = System.currentTimeMillis();
				} else {// 频率过大...
					KYUtils.showToast(this, getString(R.string.pay_tip2));
				}

			}
		} else if (uploadFail) {
			KYUtils.showToast(getApplicationContext(), R.string.uploadfail);
		} else {
			KYUtils.showToast(getApplicationContext(), R.string.nouploadfail);
		}
	}

	/**
	 * Sends the credentials, profile fields, image addresses, device id, regCode and validateNum
	 * as request 170; bindData handles the reply.
	 */
	private void submitData(String username, String password, String nick,
			String gender, String birthTime, WorkPicture workPicture) {
		new NetWorkTask().execute(this, 170, username,
				password, name, gender, birthTime, workPicture, deviceId,
				regCode, validateNum, kyHandler);
	}

	/**
	 * Puts the cursor after the last character so the user can keep typing, then opens the
	 * keyboard.
	 */
	private void requestFocusForEditText(EditText editText) {
		editText.requestFocus();
		editText.setSelection(editText.getText().toString().length());
		KYUtils.showInputMethod(editText, this);
	}

	/**
	 * The tip dialog appears only on the first choice, because isChooseSex is never set back to
	 * false. Later taps only switch the highlight between the two buttons.
	 */
	private void setSex(boolean isFe) {
		if (!isChooseSex) {
			isChooseSex = true;
			showTipDialog();
		}

		isFemale = isFe;
		if (isFemale) {
			layout_female.setBackgroundResource(R.color.color_main);
			tv_female.setTextColor(getResources().getColor(R.color.white));
			iv_female.setImageResource(R.drawable.ic_female_press);
			layout_male.setBackgroundResource(R.color.white);
			tv_male.setTextColor(getResources().getColor(R.color.black));
			iv_male.setImageResource(R.drawable.ic_male_normal);
		} else {
			layout_male.setBackgroundResource(R.drawable.btn_male_reg);
			tv_male.setTextColor(getResources().getColor(R.color.white));
			iv_male.setImageResource(R.drawable.ic_male_press);
			layout_female.setBackgroundResource(R.color.white);
			tv_female.setTextColor(getResources().getColor(R.color.black));
			iv_female.setImageResource(R.drawable.ic_female_normal);
		}
	}

	private void showTipDialog() {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.register_tip8))
				.setMessage(getString(R.string.register_tip9))
				.setNegativeButton("OK", null).create().show();
	}

	private TextView textview1;

	/**
	 * If a head image address came in the intent, it is shown and treated as already uploaded.
	 * Setting address this way means a profile-mode submit sends the existing image address.
	 */
	private void findView() {
		kyRiv_headImage = (KYRoundImageView) findViewById(R.id.kyRiv_headImage);
		et_nickname = (KYEditText) findViewById(R.id.et_nickname);
		tv_age = (TextView) findViewById(R.id.tv_age);
		layout_male = (LinearLayout) findViewById(R.id.layout_male);
		layout_female = (LinearLayout) findViewById(R.id.layout_female);
		iv_male = (ImageView) findViewById(R.id.iv_male);
		iv_female = (ImageView) findViewById(R.id.iv_female);
		tv_male = (TextView) findViewById(R.id.tv_male);
		tv_female = (TextView) findViewById(R.id.tv_female);
		imgBtn_ok = (ImageButton) findViewById(R.id.imgBtn_ok);
		et_nickname.setMaxByteLength(maxByteLength_nickname);

		textview1 = (TextView) findViewById(R.id.textview1);
		textview1.setText(getString(R.string.register_tip17));

		if (!StringUtils.isEmpty(headimg)) {
			KYUtils.loadImage(this, headimg, kyRiv_headImage);
			address = headimg;
			uploadSuccess = true;
		}
		et_nickname.setText(nick);

	}

	/**
	 * Opens the picker at 1 January 1993; the date arrives later in the handler set up in
	 * onCreate.
	 */
	private void showDateTimePicker(View v) {
		pickerManager.showDatePicker(v, 1993, 1, 1, true);
	}

	/**
	 * Builds the managed dialogs that showDialog asks for by id.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case SHOW_PROGRESS_DIALOG:
			ProgressDialog pd = new ProgressDialog(this);
			dialog = pd;
			pd.setMessage(getString(R.string.str_loading_headimg));
			pd.setIndeterminate(true);
			pd.setCancelable(true);
			pd.setOnKeyListener(new Dialog.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Removing the dialog on back makes the next showDialog build a new one.
					// Returning false still lets the key go through its normal handling.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						removeDialog(SHOW_PROGRESS_DIALOG);
					}
					return false;
				}
			});
			break;
		case INSERT_PICTURE_DIALOG:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.str_loading_headimg)
					.setItems(R.array.insert_picture,
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case TAKE_PICTURE:
										// 打开相机
										if (KYUtils.checkSDCard()) {
											// Because EXTRA_OUTPUT is set, the camera writes the
											// full photo to mFilePath. onActivityResult therefore
											// reads that file rather than the returned intent.
											if (KYUtils.checkFileDirectory()) {
												Intent intent = new Intent(
														MediaStore.ACTION_IMAGE_CAPTURE);
												mFilePath = new File(
														SAVE_FILE_PATH_DIRECTORY,
														System.currentTimeMillis()
																+ ".jpg");
												Uri uri = Uri.fromFile(mFilePath);
												intent.putExtra(
														MediaStore.EXTRA_OUTPUT,
														uri);
												startActivityForResult(intent,
														TAKE_PICTURE);
											} else {
												KYUtils.showToast(
														RegisterPerfect.this,
														R.string.str_no_directory);
											}
										} else {
											KYUtils.showToast(
													RegisterPerfect.this,
													R.string.str_no_sdcard);
										}
										break;
									case LOCAL_PICTURE:
										// 打开相册
										Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
										Intent intent = new Intent(
												Intent.ACTION_PICK, uri);
										startActivityForResult(intent,
												LOCAL_PICTURE);
										break;
									default:
										break;
									}
									// The dialog is dismissed after any choice, even when the SD
									// card or directory check failed.
									dismissDialog(INSERT_PICTURE_DIALOG);
								}
							}).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that were cancelled or failed are ignored, leaving the current head image in
		// place.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TAKE_PICTURE:
				// 查看相机拍照获得的图片
				if (mFilePath != null) {
					Uri inUri = Uri.parse("file://" + mFilePath);
					// Asks the media scanner to index the new photo so it appears in the gallery.
					sendBroadcast(
							new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
									inUri));
					 uPLoadPicture(mFilePath.getAbsolutePath());
				} else {
					KYUtils.showToast(getApplicationContext(),getString(R.string.notfoundfile));
				}
				break;
			case LOCAL_PICTURE:
				// 查看相册获得的文件
				if (data != null) {
					currImageURI = data.getData();
					if (currImageURI != null) {
						ContentResolver contentReslover = getContentResolver();
						// Finds the file path through the DATA column. If the query returns no
						// cursor, the code falls back to the URI's own path, which works when the
						// picker returns a file URI.
						Cursor cursor = contentReslover.query(currImageURI,
								null, null, null, null);
						if (cursor != null) {
							String picturePath = null;
							if (cursor.moveToFirst()) {
								int columnIndex = cursor
										.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
								if (columnIndex >= 0) {
									picturePath = cursor
											.getString(columnIndex);
								}
							}
							cursor.close();
							if (picturePath != null
									&& !picturePath.equals("null")) {
								uPLoadPicture(picturePath);
							} else {
								Toast toast = Toast.makeText(this, "找不到图片",
										Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						} else {
							File file = new File(currImageURI.getPath());
							if (file.exists()) {
								uPLoadPicture(file.getAbsolutePath());
							} else {
								Toast toast = Toast.makeText(this, "找不到图片",
										Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						}
					} else {
						KYUtils.showToast(this,
								getString(R.string.PersonalHomepage_tip7));
					}
				} else {
					KYUtils.showToast(this,
							getString(R.string.PersonalHomepage_tip7));
				}
				break;
			}
		}
	}

	/**
	 * 上传图片
	 */
	private byte[] mImageBytes;
	private File mFilePath;

	private int number = 0;

	/**
	 * Shows the thumbnail once the posted message is handled. Setting uploadFail here makes a
	 * blocked submit show the uploadfail toast rather than the nouploadfail one.
	 */
	private Handler registerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == successHeadimg && bitmap != null) {
				uploadFail = true;
				kyRiv_headImage.setImageBitmap(bitmap);
			}
		}
	};

	/**
	 * Builds a thumbnail, rotates it if KYUtils.isNeedRotate says so, and compresses it into
	 * mImageBytes. It then posts the preview and uploads the bytes as request 17. mImageBytes is
	 * kept so bindData can resend the same bytes on failure.
	 */
	private void uPLoadPicture(String picturePth) {
		if (TextUtils.isEmpty(picturePth)) {
			KYUtils.showToast(this, getString(R.string.notfoundfile));
		} else {
			bitmap = ImageUtil.buildThumBitmap(picturePth,pref);
			if (bitmap == null) {
				KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
			} else {
				if (KYUtils.isNeedRotate(picturePth)) {
					bitmap = KYUtils.rotaingImage(bitmap);
				}
				mImageBytes = ImageUtil.compressImageByte(bitmap);
				registerHandler.sendEmptyMessage(successHeadimg);
				// Resets the retry counter so each new picture gets its own retries in bindData.
				number = 0;
				if(registerAccount) {
					MobclickAgent.onEvent(this, "DLPerfectUploadHeadImg");
				}
				new NetWorkTask().execute(RegisterPerfect.this,
						 17,mImageBytes,kyHandler);
			}
		}
	}

	
	@Override
	protected void onDestroy() {
		// Drops references to the view, file and image bytes, and recycles crop_bitmap if it is
		// still live.
		super.onDestroy();
		if (kyRiv_headImage != null) {
			kyRiv_headImage.setImageBitmap(null);
			kyRiv_headImage = null;
		}
		if(mFilePath != null) {
			mFilePath = null;
		}
		if(mImageBytes != null) {
			mImageBytes = null;
		}
		if(crop_bitmap != null) {
			if(!crop_bitmap.isRecycled()) {
				crop_bitmap.recycle();
			}
			crop_bitmap = null;
		}
	}

	private Bitmap crop_bitmap;

	/**
	 * Builds an intent for the system crop action. It asks for a square crop of ICON_WIDTH_SIZE by
	 * ICON_HEIGHT_SIZE pixels, returned as data in the result.
	 */
	public Intent getCropImageIntent(Uri photoUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("aspectX", ICON_WIDTH_SIZE);
		intent.putExtra("aspectY", ICON_HEIGHT_SIZE);
		intent.putExtra("outputX", ICON_WIDTH_SIZE);
		intent.putExtra("outputY", ICON_HEIGHT_SIZE);
		intent.putExtra("return-data", true);
		return intent;
	}

	@Override
	protected void back() {
		// Notifies MainActivity through its static handler, only when that handler exists, before
		// closing.
		if (MainActivity.handler != null) {
			MainActivity.handler.sendEmptyMessage(MainActivity.cancle_login);
		}
		finish();
	}

	@Override
	protected void next() {
	}

	@Override
	protected View getCenterView() {
		View view = inflater.inflate(R.layout.activity_reg_personalinfo, null);
		return view;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed to back(). Returning false for every key lets other keys keep their
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return false;
	}

	/**
	 * One listener type serves every clickable view and tells them apart by reference against the
	 * fields set in findView.
	 */
	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == kyRiv_headImage) {
				if(registerAccount) {
					MobclickAgent.onEvent(RegisterPerfect.this, "DLPerfectChooseHeadImg");
				}
				KYUtils.hideInputMethod(RegisterPerfect.this);
				showDialog(INSERT_PICTURE_DIALOG);
			} else if (v == tv_age) {
				manager.hideSoftInputFromWindow(
						et_nickname.getApplicationWindowToken(), 0);
				showDateTimePicker(v);
			} else if (v == layout_male) {
				setSex(false);
			} else if (v == layout_female) {
				setSex(true);
			} else if (v == imgBtn_ok) {
				setOK();
			}
		}

	}

	/**
	 * Names a file as the literal IMG, the current date and time in yyyyMMdd_HHmmss form, and
	 * ".jpg".
	 */
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	@Override
	public void bindData(int tag, Object object) {
		// The profile-update reply. MainActivity opens only when a KYUserInfo comes back, while
		// kyHandler gets message 5 on every outcome.
		if (tag == 121) {
			if (object != null && object instanceof KYUserInfo) {
				MobclickAgent.onEvent(this, "DLSubmitRegisterPerfectSuccess");
				pref.setAntoLogin(true);
				startActivity(new Intent(this, MainActivity.class));
				finish();
			}
			kyHandler.sendEmptyMessage(5);
		} else if (tag == 17) {
			// Any String[] counts as success. The addresses are stored only when exactly two come
			// back: the first is the small image and the second the large one.
			if (object != null && object instanceof String[]) {
				String[] headImg = (String[]) object;
				if (headImg.length == 2) {
					address = headImg[0];
					big_headimg = headImg[1];
					workPicture = new WorkPicture();
					workPicture.setL(big_headimg);
					workPicture.setS(address);
				}
				uploadSuccess = true;
				if(registerAccount) {
				KYUtils.showToast(this, R.string.success_upload_headimg);
				}
				MobclickAgent.onEvent(this, "DLPerfectUploadHeadImgSuccess");
			} else {
				// Resends the same bytes while the counter is at most 3. That gives one first try
				// plus three retries, so the failure toast appears when the fourth attempt fails.
				number++;
				if (number <= 3) {
					new NetWorkTask().execute(RegisterPerfect.this,
							 17,mImageBytes,kyHandler);
				} else {
					KYUtils.showToast(getApplicationContext(),
							R.string.fail_upload_headimg);
				}
			}
		} else if (tag == 1) {
			// The login reply after registering. It saves the credentials for automatic login and
			// starts the chat services. It then tells RegisterAccount, through its static handler,
			// to close and opens MainActivity.
			if (object != null && object instanceof KYUserInfo) {
				KYUserInfo kyUserInfo = (KYUserInfo) object;
				String id = kyUserInfo.getHxName();
				pref.setAntoLogin(true);
				pref.setBindPhone(true);
				pref.setUsername(username);
				// By this point pwd holds the SHA1 value set in the tag 170 branch, so the hash is
				// what gets stored.
				pref.setPassword(pwd);
				startService(new Intent(getApplicationContext(),
						HXChatService.class));
				startService(new Intent(this, LoginHXChat.class).putExtra("id",
						id).putExtra("pwd", pwd));
				if (RegisterAccount.handler != null) {
					RegisterAccount.handler
							.sendEmptyMessage(RegisterAccount.cancle);
				}
				MobclickAgent.onEvent(this, "DLPerfectLoginSuccess");

				startActivity(new Intent(this, MainActivity.class));
				kyHandler.sendEmptyMessage(5);
				finish();
			} else {
				kyHandler.sendEmptyMessage(5);
			}
		} else if (tag == 170) {
			// On successful registration the password is replaced by its SHA1 value and used to
			// log in as request 1. If hashing throws, pwd stays unchanged and the login uses the
			// plain value.
			if (object instanceof Boolean && (Boolean) object) {
				try {
					pwd = KYUtils.SHA1(pwd);
				} catch (Exception e) {
					e.printStackTrace();
				}
				MobclickAgent.onEvent(this, "DLPerfectRegisterSuccess");
				new NetWorkTask().execute(RegisterPerfect.this,
						1, username, pwd, kyHandler);
			} else {
				kyHandler.sendEmptyMessage(5);
			}

		}

	}
}
