/*
 * Lets the user supply one picture, from the camera or the gallery, uploads it, and then submits
 * it as a level request. The work runs through chained callbacks. The upload button opens a
 * two-item dialog, and the chosen app returns to onActivityResult. uPLoadPicture encodes the file
 * as a JPEG and sends request tag 33. bindData takes the two returned image names and sends tag 83
 * with the user uid, the picture list and getAuthLevel(). A true reply opens the wait screen, and
 * its RESULT_OK makes this activity finish with RESULT_OK too, passing success back up the chain.
 */
package com.miterel.ui.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.WorkPicture;
import com.miterel.util.ImageUtil;
import com.miterel.util.NetWorkTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class V5AuthType2 extends KYMenuActivity {

	private Button btn_upload;
	/**
	 * Target file for the camera app. It must outlive the trip to the camera, so it is written to
	 * the saved instance state and restored from it.
	 */
	private File mFilePath;
	private final int TAKE_PICTURE = 0;
	private final int LOCAL_PICTURE = 1;
	private final int INSERT_PICTURE_DIALOG = 2;
	private Uri currImageURI = null;
	private final int requestCode_finish = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity can be destroyed and recreated while the camera app is in front, so the
		// path is restored here before onActivityResult reads it.
		if (savedInstanceState != null)
			mFilePath = (File) savedInstanceState.getSerializable("mFilePath");
		setTopTitle(R.string.V5Auth_title);
		hideNextBtn();
		btn_upload = (Button) findViewById(R.id.btn_upload);
		btn_upload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(INSERT_PICTURE_DIALOG);
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("mFilePath", mFilePath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are dropped for every request code, including requestCode_finish, so
		// only RESULT_OK from the wait screen closes this activity.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case TAKE_PICTURE:
			if (mFilePath != null) {
				// Tells the media scanner about the new photo; the upload itself reads straight
				// from the file path.
				Uri uri = Uri.parse("file://" + mFilePath);
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

				String path = mFilePath.getAbsolutePath();

				uPLoadPicture(path, false);
			} else {
				KYUtils.showToast(getApplicationContext(),
						getString(R.string.notfoundfile));
			}
			break;
		case LOCAL_PICTURE:
			if (data == null) {
				KYUtils.showToast(V5AuthType2.this,
						getString(R.string.PersonalHomepage_tip7));
				return;
			}
			currImageURI = data.getData();
			if (currImageURI != null) {
				// A content URI is turned into a file path through the DATA column. When the
				// provider returns no cursor, the URI's own path is tried as a file instead.
				Cursor cursor = getContentResolver().query(currImageURI,
						null, null, null, null);
				if (cursor != null) {
					String fileSrc = null;
					if (cursor.moveToFirst()) {
						int idx = cursor
								.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
						if (idx >= 0) {
							fileSrc = cursor.getString(idx);
						}
					}
					cursor.close();

					// An empty cursor, a missing column and the literal text "null" all count as
					// no path.
					if (fileSrc == null || fileSrc.equals("null")) {
						Toast toast = Toast.makeText(this, "找不到图片",
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					}
					uPLoadPicture(fileSrc, false);
					return;
				}
				File file = new File(currImageURI.getPath());
				if (!file.exists()) {
					Toast toast = Toast.makeText(this, "找不到图片",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				String fileSrc = file.getAbsolutePath();

				uPLoadPicture(fileSrc, false);
			} else {
				KYUtils.showToast(V5AuthType2.this,
						getString(R.string.PersonalHomepage_tip7));
			}
			break;
		case requestCode_finish:
			setResult(Activity.RESULT_OK);
			finish();
			break;
		}
	}

	private byte[] mImageBytes;
	private Bitmap bitmap;

	private void uPLoadPicture(String fileSrc, boolean headimg) {
		// An empty path shows the not-found toast; any other path is decoded into a thumbnail
		// using settings from pref.
		if (!fileSrc.equals("")) {
			try {
				bitmap = ImageUtil.buildThumBitmap(fileSrc, pref);

				if (KYUtils.isNeedRotate(fileSrc))
					bitmap = KYUtils.rotaingImage(bitmap);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				KYUtils.showToast(V5AuthType2.this,
						getString(R.string.PersonalHomepage_tip7));
				return;
			} catch (Exception e) {
				// Any other decoding failure returns without a toast and without sending a
				// request.
				return;
			}
			try {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				if (bitmap != null) {
					// Quality 100 keeps full JPEG quality. These bytes are what request tag 33
					// uploads, and the progress dialog opened here stays up until bindData
					// dismisses it.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
					mImageBytes = os.toByteArray();
					showProgressDialog();
					new NetWorkTask().execute(this,
							33,
							mImageBytes, true, kyHandler);

					os.flush();
					os.close();
				} else
					KYUtils.showToast(V5AuthType2.this,
							getString(R.string.PersonalHomepage_tip7));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else
			KYUtils.showToast(V5AuthType2.this,
					getString(R.string.notfoundfile));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case INSERT_PICTURE_DIALOG:
			return new AlertDialog.Builder(this)
					.setTitle(R.string.str_loading_image)
					.setItems(R.array.insert_picture,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:// 拍照
										if (KYUtils.checkSDCard()) {
											if (KYUtils.checkFileDirectory()) {
												Intent i = new Intent(
														MediaStore.ACTION_IMAGE_CAPTURE);
												// Option 0 needs an SD card and the save directory.
												// The file is named after the current time in
												// milliseconds, so each capture writes a new file.
												mFilePath = new File(
														KYUtils.SAVE_FILE_PATH_DIRECTORY,
														System.currentTimeMillis()
																+ ".jpg");
												Uri uri = Uri.fromFile(mFilePath);
												i.putExtra(
														MediaStore.EXTRA_OUTPUT,
														uri);
												startActivityForResult(
														i,
														TAKE_PICTURE);
											} else
												KYUtils.showToast(
														V5AuthType2.this,
														R.string.str_no_directory);
										} else
											KYUtils.showToast(
													V5AuthType2.this,
													R.string.str_no_sdcard);
										break;
									case 1: {// 从手机选择
										Uri localUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
										Intent localIntent = new Intent(
												Intent.ACTION_PICK,
												localUri);
										startActivityForResult(
												localIntent,
												LOCAL_PICTURE);
										break;
									}
									}
									dismissDialog(INSERT_PICTURE_DIALOG);
								}
							}).create();
		}
		return super.onCreateDialog(id);
	}

	private void requestAuth(List<WorkPicture> workPictures) {
		new NetWorkTask().execute(this,
				83, pref.getUserUid(),
				workPictures, getAuthLevel(), kyHandler);
	}

	/** 认证级别，随 tag 83 提交 */
	protected String getAuthLevel() {
		// Sent as the level value with request tag 83. Overriding it together with getWaitIntent
		// would point this same upload flow at another level.
		return "lv5";
	}

	/** 提交成功后的等待审核界面 */
	protected Intent getWaitIntent() {
		return new Intent(this, V5AuthFinish.class).putExtra("type",
				V5AuthFinish.TYPE_V5_WAIT);
	}

	@Override
	public void bindData(int tag, Object object) {
		if (tag == 33) {
			if (object != null && object instanceof String[]) {
				String[] img = (String[]) object;
				// The reply must hold exactly two strings: index 0 goes into S and index 1 into L
				// of a single WorkPicture, which becomes the one-item list sent with tag 83.
				if (img != null && img.length == 2) {
					String S = img[0];
					String L = img[1];
					WorkPicture workPicture = new WorkPicture();
					workPicture.setL(L);
					workPicture.setS(S);
					List<WorkPicture> workpiclist = new ArrayList<WorkPicture>();
					workpiclist.add(workPicture);
					requestAuth(workpiclist);
				}

			} else {
				// 5: dismiss the progress dialog
				kyHandler.sendEmptyMessage(5);
			}

		} else if (tag == 83) {
			// The dialog is dismissed for every tag 83 reply. Only a Boolean true moves on; any
			// other reply leaves the user on this screen.
			kyHandler.sendEmptyMessage(5);
			if (object instanceof Boolean) {
				Boolean b = (Boolean) object;
				if (b) {
					Intent intent = getWaitIntent();
					// Started for a result so that the wait screen's RESULT_OK reaches the
					// requestCode_finish case.
					startActivityForResult(intent, requestCode_finish);
				}
			}
		}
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
		return inflater.inflate(R.layout.activity_v4auch_type2, null);
	}

}
