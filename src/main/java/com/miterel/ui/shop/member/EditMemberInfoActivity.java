/*
 * Edits a shop member's name, job, birthday and head image and submits them, creating a new
 * KYUserInfo when no userInfo extra was passed. The head image comes either from the camera,
 * written to mFilePath, or from the gallery, resolved to a file path; both routes end in
 * uPLoadPicture, which builds a thumbnail, rotates it when needed, compresses it to JPEG and sends
 * it as NetWorkTask tag 33. Server replies reach bindData: tag 33 stores the returned image URL
 * and shows the bitmap, and tag 263 confirms the save and returns RESULT_OK. The chosen birthday
 * comes back from PickerManager through handler.
 */
package com.miterel.ui.shop.member;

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
import android.widget.LinearLayout;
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

/**
 * <b>功能描述 ：</b> 编辑店铺成员资料Activity
 *
 */
public class EditMemberInfoActivity extends KYMenuActivity {
	private EditText et_name, et_job;
	private ImageView iv_head;
	private TextView tv_birthday;
	private LinearLayout layout_sex;
	private final int TAKE_PICTURE = 0;		// 拍摄一张照片的请求码 
	private final int LOCAL_PICTURE = 1;	// 使用一张已经存在的照片的请求码 
	private final int INSERT_PICTURE_DIALOG = 2;	// 上传头像的dialog
	/**
	 * Kept in a field and in saved state because this activity may be recreated while the camera
	 * app runs; without it the TAKE_PICTURE result would find null and report a missing file.
	 */
	private File mFilePath;					// 拍摄照片的保存路径
	
	// 选中图片的URI
	private Uri currImageURI = null;
	/**
	 * Null when started without an extra; ok() then fills a fresh instance.
	 */
	private KYUserInfo userInfo;
	private Handler handler;
	private PickerManager pickerManager;
	
	/**
	 * Set from the existing record in initView or from a tag-33 reply; ok() refuses to submit
	 * while it is empty, so a new member needs a finished upload.
	 */
	private String headImgUrl = null;				//上传成功后返回的图片URL
	/**
	 * Held until the upload reply arrives, so the preview changes only once the server has
	 * returned a URL.
	 */
	private Bitmap bitmap;							// 上传的显示图片
	private byte[] mImageBytes;						//file转换成的byte[]
	
	/**
	 * Read by showDateTimePicker as three parts separated by '-': year, month and day.
	 */
	private String birthdayStr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
			mFilePath = (File) savedInstanceState.getSerializable("mFilePath");
		setTopTitle(R.string.AddPersonActivity_title2);
		
		findView();
		
		userInfo = (KYUserInfo)getIntent().getSerializableExtra("userInfo");
		
		if (userInfo != null) {
			initView();
		}
		
		// Only WHAT_DATE messages are handled; returning false lets the Handler's own
		// handleMessage run as well.
		handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == PickerManager.WHAT_DATE) {
					Bundle b = msg.getData();
					birthdayStr = b.getString("birthday");
					tv_birthday.setText(birthdayStr);
				}
				return false;
			}
		});
		
		// Created after handler because the picker reports chosen dates through it.
		pickerManager = new PickerManager(this, handler);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("mFilePath", mFilePath);
	}
	
	private void initView() {
		// Seeding the URL from the record lets ok() pass without a new upload.
		headImgUrl = userInfo.getHeadImg();
		birthdayStr = userInfo.getBirthday();
		tv_birthday.setText(birthdayStr);
		et_name.setText(userInfo.getNickname());
		et_job.setText(userInfo.getJob());
		KYUtils.loadImage(this, headImgUrl, iv_head);
	}
	
	private void findView() {
		et_name = (EditText) findViewById(R.id.et_name);
		et_job = (EditText) findViewById(R.id.et_job);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		layout_sex = (LinearLayout) findViewById(R.id.layout_sex);
		// Sex is not edited on this screen, so its row is hidden.
		layout_sex.setVisibility(View.GONE);
	}
	
	/**
	 * 确定按钮 
	 * @param view
	 */
	public void ok(View view) {
		if (userInfo == null) {
			userInfo = new KYUserInfo();
		}
		
		String nameStr = et_name.getText().toString().trim();
		String jobStr = et_job.getText().toString().trim();
		
		// Checks run in the order name, head image, birthday, job; the first empty one shows its
		// tip and nothing is sent. The job is not stored on userInfo but passed separately to
		// requestData.
		if (TextUtils.isEmpty(nameStr)) {
			KYUtils.showToast(this, R.string.AddPersonActivity_tip2);
		} else if (TextUtils.isEmpty(headImgUrl)) {
			KYUtils.showToast(this, R.string.AddPersonActivity_tip3);
		} else if (TextUtils.isEmpty(birthdayStr)) {
			KYUtils.showToast(this, R.string.AddPersonActivity_tip4);
		} else if (TextUtils.isEmpty(jobStr)) {
			KYUtils.showToast(this, R.string.AddPersonActivity_tip1);
		} else {
			userInfo.setNickname(nameStr);
			userInfo.setHeadImg(headImgUrl);
			userInfo.setBirthday(birthdayStr);
			requestData(jobStr);
		}
	}
	
	/**
	 * 选择生日 
	 * @param view 
	 */
	public void chooseBirthday(View view) {
		showDateTimePicker(view);
	}
	
	/**
	 * 点击头像处理选择照片或者拍照 
	 * @param view 
	 */
	public void clickHead(View view) {
		showDialog(INSERT_PICTURE_DIALOG);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case INSERT_PICTURE_DIALOG:
			// Managed dialog: showDialog builds it once through this method and then reuses it, so
			// dismissDialog below is what hides it after a choice.
			dialog = new AlertDialog.Builder(this).setTitle(R.string.AddPersonActivity_item9).setItems(R.array.insert_picture, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent i;
					switch (which) {
					//拍摄照片 
					case 0:
						// 首先判断是否有sdcard
						if (KYUtils.checkSDCard()) {
							if (KYUtils.checkFileDirectory()) {
								i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								// The file name comes from the current time in milliseconds;
								// passing its URI in EXTRA_OUTPUT makes the camera write the full
								// image there, so the result intent's data is not read for this
								// request.
								mFilePath = new File(KYUtils.SAVE_FILE_PATH_DIRECTORY, System.currentTimeMillis() + ".jpg");
								Uri uri = Uri.fromFile(mFilePath);
								i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
								startActivityForResult(i, TAKE_PICTURE);
							} else {
								KYUtils.showToast(EditMemberInfoActivity.this, R.string.str_no_directory);
							}
						} else {
							KYUtils.showToast(EditMemberInfoActivity.this, R.string.str_no_sdcard);
						}
						
						break;
					//本地图 
					case 1:
						Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
						i = new Intent(Intent.ACTION_PICK, uri);
						startActivityForResult(i, LOCAL_PICTURE);
						break;
					}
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
		String picturePath = null;
		// Cancelled or failed picks and captures do nothing.
		if (resultCode == RESULT_OK) {
			// 从图片库取图片
			if (requestCode == LOCAL_PICTURE) {
				if (data != null) {
					currImageURI = data.getData();

					if (currImageURI != null) {
						// 查询图片的路径
						Cursor cursor = getContentResolver().query(currImageURI, null, null, null, null);
						if (cursor != null) {
							// 根据索引值获取图片路径
							int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
							// getColumnIndex gives -1 when the provider has no DATA column, and an
							// empty cursor has no first row; both cases give null and lead to the
							// not-found toast.
							picturePath = (cursor.moveToFirst() && column_index >= 0) ? cursor.getString(column_index) : null;
							// 关闭游标
							cursor.close();
							if (picturePath == null || picturePath.equals("null")) {
								Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							} else {
								uPLoadPicture(picturePath, false);
							}
						} else {
							// Without a cursor, the URI's path is tried directly as a file path.
							File file = new File(currImageURI.getPath());
							if (!file.exists()) {
								Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							} else {
								picturePath = file.getAbsolutePath();
								uPLoadPicture(picturePath, false);
							}
						}
					} else {
						KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
					}
				} else {
					KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
				}
				// 拍摄新照片上传处理部分
			} else if (requestCode == TAKE_PICTURE) {
				if (mFilePath != null) {
					// The media-scan broadcast announces the new photo before the same file is
					// uploaded.
					Uri uri = Uri.parse("file://" + mFilePath);
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
					uPLoadPicture(mFilePath.getAbsolutePath(), false);
				} else {
					KYUtils.showToast(getApplicationContext(), getString(R.string.notfoundfile));
				}
			}
		}
	}
	
	/**
	 * 压缩图片并上传
	 * @param path 图片路径
	 * @param headimg
	 */
	private void uPLoadPicture(String path, boolean headimg) {
		// An empty path only shows the not-found toast.
		if (!path.equals("")) {
			try {
				// Running out of memory shows a tip and stops; any other failure while decoding or
				// rotating stops without a message.
				bitmap = ImageUtil.buildThumBitmap(path, pref);
				if (KYUtils.isNeedRotate(path)) {
					bitmap = KYUtils.rotaingImage(bitmap);
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip11));
				return;
			} catch (Exception e) {
				return;
			}

			try {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				if (bitmap != null) {
					// Quality 100 keeps the JPEG at full quality; the progress dialog is shown
					// before the task starts, and its tag-33 reply arrives in bindData.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
					mImageBytes = os.toByteArray();
					showProgressDialog();
					new NetWorkTask().execute(this, 33, mImageBytes, true, kyHandler);
					os.flush();
					os.close();
				} else {
					KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip13));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			KYUtils.showToast(this, getString(R.string.notfoundfile));
		}
	}
	
	/** 日期 */
	private void showDateTimePicker(View v) {

		int year, month, day;
		// Example: "1988-07-05" splits into "1988", "07" and "05"; the leading zeros are cut off,
		// giving month 7 and day 5. An empty birthday opens the picker at 1 January 1990.
		if (!TextUtils.isEmpty(birthdayStr)) {
			String[] birthdayArray = birthdayStr.split("-");
			year = Integer.parseInt(birthdayArray[0]);
			if (birthdayArray[1].startsWith("0")) {
				month = Integer.parseInt(birthdayArray[1].substring(1));
			} else {
				month = Integer.parseInt(birthdayArray[1]);
			}
			
			if (birthdayArray[2].startsWith("0")) {
				day = Integer.parseInt(birthdayArray[2].substring(1));
			} else {
				day = Integer.parseInt(birthdayArray[2]);
			}
		} else {
			year = 1990;
			month = 1;
			day = 1;
		}

		pickerManager.showDatePicker(v, year, month, day, true);
	}
	
	
	/**
	 * 提交店员数据 
	 * @param job 
	 */
	private void requestData(String job) {
		showProgressDialog();
		
		// Tag 263 carries the current user's uid, the edited userInfo and the job; its Boolean
		// reply is handled in bindData.
		new NetWorkTask().execute(this, 
				263,
				pref.getUserUid(),
				userInfo, job
				, kyHandler);
	}
	
	@Override
	protected void back() {
		finish();
	}
	@Override
	protected void next() {}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_add_member_info, null);
	}
	
	@Override
	public void bindData(int tag, Object object) {
		if (tag == 263) {
			if (object != null && object instanceof Boolean) {
				// A false reply leaves the screen open with the entered data.
				if ((Boolean)object) {
					KYUtils.showToast(this, R.string.AddPersonActivity_tip7);
					setResult(RESULT_OK);
					finish();
				}
			}
		} else if (tag == 33) {
			if (object != null && object instanceof String[]) {
				String[] img = (String[]) object;
				// Only a two-element reply is used, with the URL at index 1; any other shape
				// leaves headImgUrl and the preview unchanged.
				if (img.length == 2) {
					headImgUrl = img[1];
					iv_head.setImageBitmap(bitmap);
				}
			}
		}
		
		// Sent after every reply, whatever the tag or outcome, including after finish().
		kyHandler.sendEmptyMessage(5);
	}
}
