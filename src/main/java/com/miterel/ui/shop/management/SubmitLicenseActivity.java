/*
 * Lets the user photograph or pick a business-license image, uploads it at once, then submits a
 * license number with it. clickImage opens a dialog that starts either the camera, writing to a
 * timestamped file, or the gallery picker. onActivityResult resolves a file path and hands it to
 * uPLoadPicture, which builds a thumbnail, rotates it if needed, compresses it to JPEG and sends
 * request tag 33. bindData turns the tag-33 reply into kyImage and shows the bitmap. next()
 * requires both a number and kyImage before sending tag 255, and a true reply finishes with
 * RESULT_OK.
 */
package com.miterel.ui.shop.management;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYImage;
import com.miterel.util.ImageUtil;
import com.miterel.util.NetWorkTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 提交营业执照
 */
public class SubmitLicenseActivity extends KYMenuActivity {

	private EditText et_businessNum;
	private ImageView iv_img;
	private Bitmap bitmap;
	private byte[] mImageBytes; //上传照片
	/**
	 * Camera output file, set before the camera starts and kept in the saved state so the result
	 * can still find it if the activity is recreated.
	 */
	private File mFilePath;

	/**
	 * Stays null until a tag-33 reply with two strings arrives; next() refuses to submit while it
	 * is null.
	 */
	private KYImage kyImage; // 营业执照
	private int sid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
			mFilePath = (File) savedInstanceState.getSerializable("mFilePath");

		setTopTitle(R.string.SubmitLicense_title);
		setNextBtnText(R.string.finish);

		et_businessNum = (EditText) findViewById(R.id.et_businessNum);

		iv_img = (ImageView) findViewById(R.id.iv_img);
		KYUtils.loadImage(this, R.drawable.election_add, iv_img);

		// Defaults to 0 when the extra is absent.
		sid = getIntent().getIntExtra("sid", 0);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("mFilePath", mFilePath);
	}

	/**
	 * ui 处理
	 */
	public void clickImage(View view) {
		// Dialog id 2 is built by onCreateDialog.
		showDialog(INSERT_PICTURE_DIALOG);
	}

	/**
	 * 照片 Dialog Const
	 */
	private final int TAKE_PICTURE = 0;
	private final int LOCAL_PICTURE = 1;
	private final int INSERT_PICTURE_DIALOG = 2;
	private Uri currImageURI = null;

	/**
	 * 照片Dialog 控制
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			case INSERT_PICTURE_DIALOG:
				dialog = new AlertDialog.Builder(this).setTitle(R.string.OpenBusinessInfo_item6).setItems(R.array.insert_picture, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The item index doubles as the request code, so TAKE_PICTURE and
						// LOCAL_PICTURE must match the order of the insert_picture array.
						switch (which) {
							case TAKE_PICTURE:
								if (KYUtils.checkSDCard()) {
									if (KYUtils.checkFileDirectory()) {
										Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
										// Named from the current milliseconds so each capture gets
										// a new file.
										mFilePath = new File(KYUtils.SAVE_FILE_PATH_DIRECTORY, System.currentTimeMillis() + ".jpg");
										Uri localUri = Uri.fromFile(mFilePath);
										i.putExtra(MediaStore.EXTRA_OUTPUT, localUri);
										startActivityForResult(i, TAKE_PICTURE);
									} else {
										KYUtils.showToast(SubmitLicenseActivity.this, R.string.str_no_directory);
									}
								} else {
									KYUtils.showToast(SubmitLicenseActivity.this, R.string.str_no_sdcard);
								}
								break;

							case LOCAL_PICTURE:
								Uri localUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
								Intent intent = new Intent(Intent.ACTION_PICK, localUri);
								startActivityForResult(intent, LOCAL_PICTURE);
								break;
						}
						// Dismissed for every item, including one that starts nothing.
						dismissDialog(INSERT_PICTURE_DIALOG);
					}
				}).create();
				return dialog;
		}

		return super.onCreateDialog(id);
	}

	/**
	 * 选择 或者拍摄返回照片并处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed picks are ignored without a message.
		if (resultCode == RESULT_OK) {
			String thePath = "";
			if (requestCode == LOCAL_PICTURE) { //选择照片返回
				if (data != null) {
					currImageURI = data.getData();
					if (null != currImageURI) {
						// The DATA column gives the file path; when no cursor comes back, the
						// URI's own path is tried as a file instead.
						Cursor cursor = getContentResolver().query(currImageURI, null, null, null, null);
						if (cursor != null) {
							int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
							// Null when the cursor is empty or has no DATA column; the literal
							// text "null" is rejected as well.
							thePath = (cursor.moveToFirst() && column_index >= 0) ? cursor.getString(column_index) : null;
							cursor.close();
							if (thePath != null && !thePath.equals("null")) {
								uPLoadPicture(thePath, false);
							} else {
								Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						} else {
							File file = new File(currImageURI.getPath());
							if (!file.exists()) {
								Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							} else {
								thePath = file.getAbsolutePath();
								uPLoadPicture(thePath, false);
							}
						}
					} else {
						KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
					}
				} else {
					KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
				}
			} else if (requestCode == TAKE_PICTURE) { //拍摄照片
				if (mFilePath != null) {
					Uri localUri = Uri.parse("file://" + mFilePath);
					// Asks the media scanner to index the new photo.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri));
					uPLoadPicture(mFilePath.getAbsolutePath(), false);
				} else {
					KYUtils.showToast(getApplicationContext(), getString(R.string.notfoundfile));
				}
			}

		}
	}

	/**
	 * 上传图片
	 * 
	 * @param path 图片路径
	 * @param headimg 是否头像
	 */
	private void uPLoadPicture(String path, boolean headimg) {
		if (!path.equals("")) {
			try {
				// Out of memory shows a tip; any other exception returns without a message.
				bitmap = ImageUtil.buildThumBitmap(path, pref);
				if (KYUtils.isNeedRotate(path)) {
					bitmap = KYUtils.rotaingImage(bitmap);
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip14));
				return;
			} catch (Exception e) {
				return;
			}

			try {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				if (bitmap != null) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
					// The request gets the copied byte array, so flushing and closing the stream
					// after it is sent does not affect the upload.
					mImageBytes = os.toByteArray();
					showProgressDialog();// 提交进度
					new NetWorkTask().execute(this, 33, mImageBytes, true, kyHandler);
					os.flush();
					os.close();
				} else {
					KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			KYUtils.showToast(this, getString(R.string.notfoundfile));
		}
	}

	/**
	 * 提交数据
	 */
	private void requestData(String licenseId) {
		showProgressDialog();// 提交进度
		// Tag 255 carries the uid, shop id, license number and uploaded image; bindData matches
		// the reply by that tag.
		new NetWorkTask().execute(this, 255, pref.getUserUid(), pref.getShopId(), licenseId, kyImage, kyHandler);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
		// Trimming makes a number made only of spaces count as empty.
		String busNum = et_businessNum.getText().toString().trim();
		if (TextUtils.isEmpty(busNum)) { //设置营业执照号码
			KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip2));
		} else if (kyImage == null) { // 设置图片
			KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip3));
		} else { // 上传
			requestData(busNum);

		}
	}

	@Override
	protected View getCenterView() {
		View view = inflater.inflate(R.layout.activity_submit_license, null);
		return view;
	}

	@Override
	public void bindData(int tag, Object object) {
		if (tag == 33) { //上传照片 
			if (object != null && object instanceof String[]) {
				String[] img = (String[]) object;
				// Only exactly two strings are accepted: the first goes to S, the second to L.
				// Otherwise kyImage and the preview stay unchanged.
				if (img.length == 2) {
					kyImage = new KYImage();
					kyImage.setS(img[0]);
					kyImage.setL(img[1]);
					iv_img.setImageBitmap(bitmap);
				}
			}
		} else if (tag == 255) {
			if (object != null && object instanceof Boolean) {
				Boolean isSuccess = (Boolean) object;
				// A false reply leaves the screen open with no message.
				if (isSuccess) {
					KYUtils.showToast(this, R.string.OpenBusinessInfo_tip15);
					setResult(RESULT_OK);
					finish();
				}

			}
		}
		// Sent after every reply, matched or not, to close the progress dialog opened before each
		// request.
		kyHandler.sendEmptyMessage(5);// 进度条消失
	}
}
