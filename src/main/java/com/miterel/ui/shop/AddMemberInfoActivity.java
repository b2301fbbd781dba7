/*
 * Collects a new shop member's profile (name, sex, birthday, head photo, job) and submits it with
 * the phone-verification values handed over by the previous screen; when an existing user is
 * passed in, it asks only for the job. onCreate reads the intent extras. If a KYUserInfo came in,
 * it fills and locks the profile fields, so the birthday, sex and head click handlers do nothing.
 * A head photo from the camera or the gallery is shrunk and uploaded with request 33, and the URL
 * returned to bindData becomes headImgUrl. ok() requires headImgUrl before it builds the user and
 * sends request 258, and a true result sets RESULT_OK and finishes the screen.
 */
package com.miterel.ui.shop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYUserInfo;
import com.miterel.util.ImageUtil;
import com.miterel.util.NetWorkTask;
import com.miterel.util.wheelview.PickerManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class AddMemberInfoActivity extends KYMenuActivity {

	/**
	 * Either the user passed in from the previous screen or, on the add form, a fresh object built
	 * by ok(); in both cases it is the object sent with request 258.
	 */
	private KYUserInfo userInfo;
	
	private EditText et_name;
	private EditText et_job;
	private ImageView iv_head;
	private ImageView iv_male;
	private ImageView iv_female;
	private TextView tv_birthday;//生日
	private TextView tv_male;
	private TextView tv_female;
	
	private PickerManager pickerManager;
	private Handler handler;
	private String birthdayStr;
	
	/**
	 * isHaveUserinfo is set only in onCreate, when the intent carried a user; it switches the
	 * screen between the editable add form and the job-only form.
	 */
	private boolean isMale;
	private boolean isHaveUserinfo;
	/**
	 * The thumbnail last built for upload stays here until the tag 33 result arrives, so bindData
	 * shows exactly the image whose URL was returned.
	 */
	private Bitmap bitmap;
	private byte[] mImageBytes;
	/**
	 * These values serve both as the dialog item indexes compared in onCreateDialog and as the
	 * request codes checked in onActivityResult, so they must match the item order of
	 * R.array.insert_picture.
	 */
	private final int TAKE_PICTURE = 0;
	private final int LOCAL_PICTURE = 1;
	private final int INSERT_PICTURE_DIALOG = 2;
	/**
	 * The camera writes its full-size photo to this file; it is kept in the instance state because
	 * the camera result reads it back.
	 */
	private File mFilePath;
	private Uri currImageURI = null;
	/**
	 * Stays null until a tag 33 upload returns a two-element array, so the add form cannot be
	 * submitted without an uploaded head image.
	 */
	private String headImgUrl = null;
	
	/**
	 * Values from the phone verification screen, passed unchanged into request 258; missing int
	 * extras default to 0.
	 */
	private int smsId;
	private int validNum;
	private String loginPwd;
	private String phoneStr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restoring the photo path lets onActivityResult find the camera file when the activity
		// was recreated while the camera app was in front.
		if (savedInstanceState != null)
			mFilePath = (File) savedInstanceState.getSerializable("mFilePath");
		this.setTopTitle(R.string.AddPersonActivity_title1);
		findView();
		Intent intent = getIntent();
		userInfo = (KYUserInfo) intent.getSerializableExtra("userInfo");
		smsId = intent.getIntExtra("smsId", 0);//手机验证编号
		validNum = intent.getIntExtra("validNum", 0);//验证码
		loginPwd = intent.getStringExtra("loginPwd");//初始密码
		phoneStr = intent.getStringExtra("phone");//手机号码
		if(userInfo != null){
			isHaveUserinfo = true;
			initView();
		}
		// The picker posts the chosen date as a "birthday" string in the message data; returning
		// false means the Handler's own handleMessage still runs after this callback.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == PickerManager.WHAT_DATE) {
					Bundle bundle = msg.getData();
					birthdayStr = bundle.getString("birthday");
					tv_birthday.setText(birthdayStr);
				}
				return false;
			}
		});
		pickerManager = new PickerManager(this, handler);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("mFilePath", mFilePath);
	}
	
	private void initView(){
		et_name.setText(userInfo.getNickname());
		// Any sex value other than the localized male string is shown as female.
		if(userInfo.getSex().equals(getString(R.string.male))){
			isMale = true;
		}else{
			isMale = false;
		}
		changeSexState();
		birthdayStr = userInfo.getBirthday();
		tv_birthday.setText(birthdayStr);
		KYUtils.loadImage(this, userInfo.getHeadImg(), iv_head);
		// initView runs only after isHaveUserinfo is set, so for an existing user the name is
		// shown but cannot be edited.
		if(isHaveUserinfo){
			//不能修改姓名
			et_name.setEnabled(false);
		}
	}
	
	//根据id 获取对象  
	private void findView() {
		et_name = (EditText) findViewById(R.id.et_name);
		et_job = (EditText) findViewById(R.id.et_job);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_male = (ImageView) findViewById(R.id.iv_male);
		iv_female = (ImageView) findViewById(R.id.iv_female);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_male = (TextView) findViewById(R.id.tv_male);
		tv_female = (TextView) findViewById(R.id.tv_female); 
	}
	
	//注册点击事件。
	public void ok(View view){
		// The add form checks name, uploaded head image, birthday and job in that order, and only
		// the first missing one is reported by a toast.
		if(!isHaveUserinfo){//表示userInfo为null，add form  。
			String nameStr = et_name.getText().toString().trim();
			String jobStr = et_job.getText().toString().trim();
			
			if(TextUtils.isEmpty(nameStr)){
				KYUtils.showToast(this, R.string.AddPersonActivity_tip2);
			}else if(TextUtils.isEmpty(headImgUrl)){
				//头像
				KYUtils.showToast(this, R.string.AddPersonActivity_tip3);
			}else if(TextUtils.isEmpty(birthdayStr)){
				//出生日期
				KYUtils.showToast(this, R.string.AddPersonActivity_tip4);
			}else if(TextUtils.isEmpty(jobStr)){
			    KYUtils.showToast(this, R.string.AddPersonActivity_tip1);				
			}else{// 全部都通过验证。
				// Each tap on the add form builds a new object from the current fields.
				userInfo = new KYUserInfo();
			    userInfo.setNickname(nameStr);
				userInfo.setHeadImg(headImgUrl);
				userInfo.setBirthday(birthdayStr);
				userInfo.setPhone(phoneStr);
				String sex;
				// Sex is stored as the localized male or female string, the same form initView
				// compares against.
				if(isMale){
					sex = getString(R.string.male);
				}else{
					sex = getString(R.string.female);
				}
				userInfo.setSex(sex);
				requestData(jobStr);
			}
		}else{//userInfo is not null direct requestData(jobStr). 
			// An existing user's profile is sent as received; only the job is read and required.
			String jobStr = et_job.getText().toString().trim();
			if(TextUtils.isEmpty(jobStr)){
			    KYUtils.showToast(this, R.string.AddPersonActivity_tip1);				
			}else{
				requestData(jobStr);
			}
		}
	}
	
	public void chooseBirthday(final View view){
		if(!isHaveUserinfo){
			showDateTimePicker(view);
		}
	}
	
	public void clickMale(final View view){
		if(!isHaveUserinfo){
			isMale = true;
			changeSexState();
		}
	}
	
	public void clickFemale(final View view){
		if(!isHaveUserinfo){
			isMale = false;
			changeSexState();
		}
	}
	
	public void clickHead(View view){
		if (!isHaveUserinfo) {
			showDialog(INSERT_PICTURE_DIALOG);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case INSERT_PICTURE_DIALOG:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.AddPersonActivity_item9).setItems(
							R.array.insert_picture,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case TAKE_PICTURE:
										// The camera branch needs external storage and the save
										// directory; if either is missing, only a toast is shown
										// and no intent starts.
										if (KYUtils.checkSDCard()) {
											if (KYUtils.checkFileDirectory()) {
												Intent captureIntent = new Intent(
														MediaStore.ACTION_IMAGE_CAPTURE);
												// Naming the file by the current time in
												// milliseconds keeps each capture separate. Passing
												// its URI as EXTRA_OUTPUT makes the camera write the
												// photo there, so the result intent's data is not
												// read for this request.
												mFilePath = new File(
														KYUtils.SAVE_FILE_PATH_DIRECTORY,
														System.currentTimeMillis()
																+ ".jpg");
												Uri localUri = Uri
														.fromFile(mFilePath);
												captureIntent.putExtra(
														MediaStore.EXTRA_OUTPUT,
														localUri);
												startActivityForResult(
														captureIntent,
														TAKE_PICTURE);
											} else {
												KYUtils.showToast(
														AddMemberInfoActivity.this,
														R.string.str_no_directory);
											}
										} else {
											KYUtils.showToast(
													AddMemberInfoActivity.this,
													R.string.str_no_sdcard);
										}
										break;
									case LOCAL_PICTURE:
										Uri localUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
										Intent intent = new Intent(
												Intent.ACTION_PICK, localUri);
										startActivityForResult(intent,
												LOCAL_PICTURE);
										break;
									default:
										break;
									}
									// The dialog is dismissed after any item, including an index
									// that matches neither case.
									dismissDialog(INSERT_PICTURE_DIALOG);
								}
							}).create();
			return dialog;
		}
		return super.onCreateDialog(id);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks fall through here with no message.
		if (resultCode == RESULT_OK) {
			if (requestCode == LOCAL_PICTURE) {
				if (data != null) {
					currImageURI = data.getData();
					if (currImageURI != null) {
						// The gallery URI is resolved to a file path through the MediaStore DATA
						// column; a missing column or an empty cursor leaves picturePath null and
						// shows the not-found toast.
						Cursor cursor = getContentResolver().query(
								currImageURI, null, null, null, null);
						if (cursor != null) {
							String picturePath = null;
							if (cursor.moveToFirst()) {
								int columnIndex = cursor
										.getColumnIndex(MediaStore.Images.Media.DATA);
								if (columnIndex >= 0) {
									picturePath = cursor.getString(columnIndex);
								}
							}
							cursor.close();
							// A path holding the literal text "null" is treated the same as no
							// path.
							if (picturePath != null
									&& !picturePath.equals("null")) {
								uPLoadPicture(picturePath,false);
							} else {
								Toast toast = Toast.makeText(this, "找不到图片",
										Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						} else {
							// When the provider returns no cursor, the URI path itself is tried as
							// a file path, for example a file URI that points straight at the
							// image.
							File file = new File(currImageURI.getPath());
							if (!file.exists()) {
								Toast toast = Toast.makeText(this, "找不到图片",
										Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							} else {
								String picturePath = file.getAbsolutePath();
								uPLoadPicture(picturePath, false);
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
			} else if (requestCode == TAKE_PICTURE) {
				if (mFilePath != null) {
					// The media scanner broadcast adds the new photo to the device gallery before
					// it is uploaded.
					Uri scanFile = Uri.parse("file://" + mFilePath);
					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scanFile));
					uPLoadPicture(mFilePath.getAbsolutePath(),false);// 上传图片并保存到服务器
				} else {
					KYUtils.showToast(getApplicationContext(),
							getString(R.string.notfoundfile));
				}
			}
		}
	}
	
	private void uPLoadPicture(String path, boolean headimg){
		if (!path.equals("")) {
			try {
				// Decoding can run out of memory on large photos; that case shows a toast, while
				// any other failure returns with no message, and in both cases nothing is
				// uploaded.
				bitmap = ImageUtil.buildThumBitmap(path, pref);

				if (KYUtils.isNeedRotate(path)) {
					bitmap = KYUtils.rotaingImage(bitmap);
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				KYUtils.showToast(this,
						getString(R.string.OpenBusinessInfo_tip11));
				return;
			} catch (Exception e) {
				return;
			}
			try {
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				if (bitmap != null) {
					// JPEG at quality 100 is the byte form sent with request 33; a null bitmap
					// shows a toast instead of uploading.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
					mImageBytes = outputStream.toByteArray();
					
					showProgressDialog();
					NetWorkTask netWorkTask = new NetWorkTask();
					netWorkTask.execute(this, 33, mImageBytes, true, kyHandler);

					// The stream is closed only after the request starts; mImageBytes already
					// holds its own copy from toByteArray.
					outputStream.flush();
					outputStream.close();
				} else {
					KYUtils.showToast(this,
							getString(R.string.OpenBusinessInfo_tip13));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			KYUtils.showToast(this, getString(R.string.notfoundfile));
		}
	}
	
	/**
	 * 选择生日对话框
	 * 
	 * @param v
	 */
	private void showDateTimePicker(View v) {
		int year;
		int month;
		int day;
		// A stored birthday is read as year-month-day split on "-"; for example "1990-05-07" gives
		// 1990, 5 and 7. With no birthday, the picker opens at 1 January 1990.
		if (!TextUtils.isEmpty(birthdayStr)) {
			String[] strings = birthdayStr.split("-");
			year = Integer.parseInt(strings[0]);
			if(strings[1].startsWith("0")){
				month = Integer.parseInt(strings[1].substring(1));
			}else{
				month = Integer.parseInt(strings[1]);
			}
			if(strings[2].startsWith("0")){
				day = Integer.parseInt(strings[2].substring(1));
			}else{
				day = Integer.parseInt(strings[2]);
			}			
		} else {
			year = 1990;
			month = 1;
			day = 1;
		}
		pickerManager.showDatePicker(v, year, month, day, true);
	}
	
	/**
	 * 改变性别勾选状态
	 */
	private void changeSexState(){
		// The chosen sex is marked with the main color and the "yes" drawable, and the other side
		// gets gray and the "no" drawable.
		if(isMale){
			tv_male.setTextColor(getResources().getColor(R.color.color_main));
			tv_female.setTextColor(getResources().getColor(R.color.gray3));
			KYUtils.loadImage(this, R.drawable.ic_skill_choose_yes, iv_male);
			KYUtils.loadImage(this, R.drawable.ic_skill_choose_no, iv_female);
		}else{
			tv_male.setTextColor(getResources().getColor(R.color.gray3));
			tv_female.setTextColor(getResources().getColor(R.color.color_main));
			KYUtils.loadImage(this, R.drawable.ic_skill_choose_no, iv_male);
			KYUtils.loadImage(this, R.drawable.ic_skill_choose_yes, iv_female);
		}
	}
	
	private void requestData(String job){
		// Request 258 carries the user id and shop id from pref plus the profile, job and
		// verification values; its Boolean result is handled in bindData.
		showProgressDialog();
		NetWorkTask netWorkTask = new NetWorkTask();
		netWorkTask.execute(this, 258, pref.getUserUid(), userInfo, 
				pref.getShopId(),job, smsId, validNum,loginPwd, kyHandler);
	}
	
	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
		
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_add_member_info, null);
	}

	@Override
	public void bindData(int tag, Object object) {
		if (tag == 258) {
			// Only a Boolean true finishes with RESULT_OK, which AddMemberPhoneActivity passes on
			// before it finishes too; false or null leaves the form open for another try.
			if (object != null && (object instanceof Boolean) && (Boolean) object) {
				KYUtils.showToast(this, R.string.AddPersonActivity_tip5);
				setResult(RESULT_OK);
				finish();
			}
		}else if (tag == 33){
			if (object != null && (object instanceof String[])) {
				String[] img = (String[]) object;
				// Only a two-element array is accepted, and its second element is taken as the
				// head image URL; the preview switches to the uploaded bitmap only then.
				if(img.length == 2){
					headImgUrl = img[1];
					iv_head.setImageBitmap(bitmap);
				}
			}
		}
		// Sent after every tag, including tags neither branch handles.
		kyHandler.sendEmptyMessage(5);
	}
}
