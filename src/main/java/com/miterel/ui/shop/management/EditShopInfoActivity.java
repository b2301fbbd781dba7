/*
 * Lets a shop owner edit the shop's published details: name, map location, street address,
 * contact, phone, slogan, intro, logo and background image. The data comes from the "shopInfo"
 * Intent extra, or else from network request 261, whose reply reaches bindData and fills the views
 * through initView. Each text row opens EditInputShopInfoActivity, and each picture choice opens
 * the camera or the gallery; onActivityResult routes all of these results by request code.
 * Pictures are uploaded with request 33, and bindData records the returned pair as the logo or the
 * background. clickOk validates the fields and saves them with request 254.
 */
package com.miterel.ui.shop.management;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYImage;
import com.miterel.mode.KYLocation;
import com.miterel.mode.KYShopInfo;
import com.miterel.ui.shop.open.MapMarkerActivity;
import com.miterel.util.ImageUtil;
import com.miterel.util.NetWorkTask;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 商户发布信息
 */
public class EditShopInfoActivity extends KYMenuActivity {

	/**
	 * Request codes that onActivityResult uses to tell results apart: 100–105 are the text input
	 * screens, 106 is the map, 107 the camera, 108 the gallery and 109 the crop.
	 */
	private final int requestCode_inputShopName = 100;
	private final int requestCode_inputAddr = 101;
	private final int requestCode_inputName = 102;
	private final int requestCode_inputPhone = 103;
	private final int requestCode_inputInfo = 104;
	private final int requestCode_inputIntro = 105;
	private final int requestCode_map = 106;
	private final int requestCode_takePhoto = 107;
	private final int requestCode_choosePciture = 108;
	private final int requestCode_crop = 109;

	/**
	 * 调用照相机的Intent为TAKE_PICTURE
	 */
	private final int TAKE_PICTURE = 0;

	/**
	 * 调用本地相册使用的Intent为LOCAL_PICTURE
	 */
	private final int LOCAL_PICTURE = 1;

	/**
	 * 点击显示图片资源类型提示对话框
	 */
	private final int INSERT_PICTURE_DIALOG = 2;

	/**
	 * Target file for the camera picture. It is saved in onSaveInstanceState so that the
	 * requestCode_takePhoto branch can still find it if the activity is recreated while the camera
	 * app is in front.
	 */
	private File mFilePath;

	private TextView tv_shopName, tv_addr1, tv_addr2, tv_name, tv_phone,
			tv_info, tv_intro;

	/**
	 * Coordinates sent on save. They come from the shop's location, from prefs as a fallback, or
	 * from the map screen.
	 */
	private double latitude, longitude;

	private ImageView iv_logo, iv_backgroud;

	/**
	 * kyImage1 is the uploaded logo and kyImage2 the uploaded background. Both are set from the
	 * shop data or from an upload reply in bindData; clickOk refuses to save while kyImage1 is
	 * null.
	 */
	private KYImage kyImage1, kyImage2;

	/**
	 * Compressed bytes of the most recent picture, sent as the body of request 33.
	 */
	private byte[] mImageBytes;

	/**
	 * bitmap1 waits until the logo upload reply arrives before it is shown, while bitmap2 is shown
	 * as soon as the background is prepared.
	 */
	private Bitmap bitmap1, bitmap2;

	/**
	 * Map address text. It is passed to the map screen and shown in tv_addr1.
	 */
	private String addrTu;

	private KYShopInfo kyShopInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The Baidu map SDK is initialized with the application context before the base class sets
		// up the screen.
		SDKInitializer.initialize(getApplicationContext());
		super.onCreate(savedInstanceState);
		// Restores the pending camera file path after the activity is recreated.
		if (savedInstanceState != null)
			mFilePath = (File) savedInstanceState.getSerializable("mFilePath");
		setTopTitle(R.string.EditShopInfoActivity_title);
		hideNextBtn();
		findView();
		// Uses the shop passed by the caller if there is one. Otherwise it requests the shop from
		// the server, and the views stay empty until bindData gets the 261 reply.
		kyShopInfo = (KYShopInfo) getIntent().getSerializableExtra("shopInfo");
		if (kyShopInfo != null) {
			initView();
		} else {
			requestData_shopInfo();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("mFilePath", mFilePath);
	}

	private void requestData_shopInfo() {
		// Request 261 with the user uid; the reply arrives in bindData with sid 261.
		new NetWorkTask().execute(this, 261,
				pref.getUserUid(), kyHandler);
	}

	private void initView() {
		KYLocation kyLocation = kyShopInfo.getLocation();
		// Falls back to the coordinates stored in prefs when the location is missing or either
		// coordinate is empty. Whichever strings are used must parse as doubles.
		if (kyLocation == null || TextUtils.isEmpty(kyLocation.getLat())
				|| TextUtils.isEmpty(kyLocation.getLon())) {
			latitude = Double.parseDouble(pref.getLatitude());
			longitude = Double.parseDouble(pref.getLongitude());
		} else {
			latitude = Double.parseDouble(kyLocation.getLat());
			longitude = Double.parseDouble(kyLocation.getLon());
		}
		addrTu = kyShopInfo.getLocAddr();
		tv_addr1.setText(addrTu);
		tv_shopName.setText(kyShopInfo.getShopName());
		tv_addr2.setText(kyShopInfo.getAddr());
		tv_name.setText(kyShopInfo.getContact());
		tv_phone.setText(kyShopInfo.getPhone());
		tv_info.setText(kyShopInfo.getSlogan());
		tv_intro.setText(kyShopInfo.getIntro());
		if (kyShopInfo.getLogo() != null) {
			kyImage1 = kyShopInfo.getLogo();
			KYUtils.loadImage(this, kyImage1.getS(), iv_logo);
		}
		if (kyShopInfo.getBgImg() != null) {
			kyImage2 = kyShopInfo.getBgImg();
			KYUtils.loadImage(this, kyImage2.getS(), iv_backgroud);
		}
	}

	private void findView() {
		tv_shopName = (TextView) findViewById(R.id.tv_shopName);
		tv_addr1 = (TextView) findViewById(R.id.tv_addr1);
		tv_addr2 = (TextView) findViewById(R.id.tv_addr2);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_info = (TextView) findViewById(R.id.tv_info);
		tv_intro = (TextView) findViewById(R.id.tv_intro);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		iv_backgroud = (ImageView) findViewById(R.id.iv_backgroud);
	}

	/**
	 * The input screen gets the title, hint, current trimmed value, maximum length and a
	 * numeric-only flag, and it returns the edited text in the "value" extra under the given
	 * request code.
	 */
	private void gotoInputInfo(int title, int hint, String value, int maxLength,
			boolean isNumber, int requestCode) {
		startActivityForResult(new Intent(this, EditInputShopInfoActivity.class)
				.putExtra("title", getString(title))
				.putExtra("hint", getString(hint)).putExtra("value", value)
				.putExtra("maxLength", maxLength)
				.putExtra("isNumber", isNumber), requestCode);
	}

	public void clickShopName(View view) {
		// The limits passed are 20 characters for the shop name, 30 for the address, 4 for the
		// contact, 11 numeric for the phone, 50 for the slogan and 500 for the intro.
		gotoInputInfo(R.string.EditShopInfoActivity_item2,
				R.string.EditShopInfoActivity_hint1, tv_shopName.getText()
						.toString().trim(), 20, false, requestCode_inputShopName);
	}

	/**
	 * true means the picture flow is for the logo and false means the background. onCreateDialog,
	 * onActivityResult and bindData all read it, so the value at the time of the upload reply
	 * decides which image receives that reply.
	 */
	private boolean isClickOne = true;

	public void clickLogo(View view) {
		isClickOne = true;
		showDialog(INSERT_PICTURE_DIALOG);
	}

	public void clickBackgroud(View view) {
		isClickOne = false;
		showDialog(INSERT_PICTURE_DIALOG);
	}

	public void clickAddr1(View view) {
		// The map screen gets the current coordinates and address and returns "lat", "lon" and
		// "addr".
		startActivityForResult(
				new Intent(this, MapMarkerActivity.class)
						.putExtra("lat", latitude).putExtra("lon", longitude)
						.putExtra("addr", addrTu), requestCode_map);
	}

	public void clickAddr2(View view) {
		gotoInputInfo(R.string.EditShopInfoActivity_item6,
				R.string.EditShopInfoActivity_hint2, tv_addr2.getText()
						.toString().trim(), 30, false, requestCode_inputAddr);
	}

	public void clickName(View view) {
		gotoInputInfo(R.string.EditShopInfoActivity_item8,
				R.string.EditShopInfoActivity_hint3, tv_name.getText()
						.toString().trim(), 4, false, requestCode_inputName);
	}

	public void clickPhone(View view) {
		gotoInputInfo(R.string.EditShopInfoActivity_item9,
				R.string.EditShopInfoActivity_hint4, tv_phone.getText()
						.toString().trim(), 11, true, requestCode_inputPhone);
	}

	public void clickInfo(View view) {
		gotoInputInfo(R.string.EditShopInfoActivity_item11,
				R.string.EditShopInfoActivity_hint5, tv_info.getText()
						.toString().trim(), 50, false, requestCode_inputInfo);
	}

	public void clickIntro(View view) {
		gotoInputInfo(R.string.EditShopInfoActivity_item12,
				R.string.EditShopInfoActivity_hint6, tv_intro.getText()
						.toString().trim(), 500, false, requestCode_inputIntro);
	}

	public void clickOk(View view) {
		String shopName = tv_shopName.getText().toString().trim();
		String addr1 = tv_addr1.getText().toString().trim();
		String addr2 = tv_addr2.getText().toString().trim();
		String contact = tv_name.getText().toString().trim();
		String phone = tv_phone.getText().toString().trim();
		String slogan = tv_info.getText().toString().trim();
		String intro = tv_intro.getText().toString().trim();
		// The checks run in this order and the first one that fails shows its toast, so only one
		// message appears per tap. The slogan and the background are not required.
		if (TextUtils.isEmpty(shopName)) {
			KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip1));
		} else if (kyImage1 == null) {
			KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip8));
		} else if (TextUtils.isEmpty(addr1)) {
			KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip4));
		} else if (TextUtils.isEmpty(addr2)) {
			KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip5));
		} else if (TextUtils.isEmpty(contact)) {
			KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip6));
		} else if (TextUtils.isEmpty(phone)) {
			KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip7));
		} else if (TextUtils.isEmpty(intro)) {
			KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip10));
		} else {
			KYShopInfo shopInfo = new KYShopInfo();
			shopInfo.setTp(shopInfo.getTP1());
			shopInfo.setShopName(shopName);
			KYLocation kyLocation = new KYLocation();
			// Coordinates travel as strings, so 39.9 becomes "39.9".
			kyLocation.setLat(latitude + "");
			kyLocation.setLon(longitude + "");
			shopInfo.setLocation(kyLocation);
			shopInfo.setLocAddr(addr1);
			shopInfo.setAddr(addr2);
			shopInfo.setContact(contact);
			shopInfo.setPhone(phone);
			// The shop id comes from prefs, not from the loaded kyShopInfo.
			shopInfo.setShopId(pref.getShopId());
			shopInfo.setLogo(kyImage1);
			shopInfo.setBgImg(kyImage2);
			shopInfo.setSlogan(slogan);
			shopInfo.setIntro(intro);
			requestData(shopInfo);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		String title;
		// The dialog title names the logo or the background depending on which row was tapped.
		if (isClickOne) {
			title = getString(R.string.OpenBusinessInfo_item19);
		} else {
			title = getString(R.string.OpenBusinessInfo_item20);
		}
		Dialog dialog = null;
		switch (id) {
		case INSERT_PICTURE_DIALOG:
			dialog = new AlertDialog.Builder(this)
					.setTitle(title)
					.setItems(R.array.insert_picture,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// which is the position of the chosen entry in
									// R.array.insert_picture; position 0 takes a photo and
									// position 1 picks from the gallery.
									switch (which) {
									case TAKE_PICTURE:
										// The SD card and the save directory must both be present
										// before a camera file is created; otherwise a toast
										// explains which one is missing.
										if (KYUtils.checkSDCard()) {
											if (KYUtils.checkFileDirectory()) {
												// 拍照
												Intent intent = new Intent(
														MediaStore.ACTION_IMAGE_CAPTURE);
												// The file is named after the current time in
												// milliseconds, for example 1700000000000.jpg.
												mFilePath = new File(
														KYUtils.SAVE_FILE_PATH_DIRECTORY,
														System.currentTimeMillis()
																+ ".jpg");
												Uri uri = Uri
														.fromFile(mFilePath);
												// EXTRA_OUTPUT makes the camera write the full
												// picture to mFilePath, which is where the
												// requestCode_takePhoto branch reads it.
												intent.putExtra(
														MediaStore.EXTRA_OUTPUT,
														uri);
												startActivityForResult(intent,
														requestCode_takePhoto);
											} else {
												KYUtils.showToast(
														EditShopInfoActivity.this,
														R.string.str_no_directory);
											}
										} else {
											KYUtils.showToast(
													EditShopInfoActivity.this,
													R.string.str_no_sdcard);
										}
										break;

									case LOCAL_PICTURE:
										Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
										Intent intent = new Intent(
												Intent.ACTION_PICK, uri);
										startActivityForResult(intent,
												requestCode_choosePciture);
										break;
									default:
										break;
									}
									// The dialog is dismissed after any choice so that a later
									// showDialog can show it again.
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

	/**
	 * Background path: the picture is scaled to a thumbnail with ImageUtil and prefs, rotated when
	 * KYUtils says it needs rotating, compressed into mImageBytes, shown at once and uploaded. An
	 * empty path or a failed decode only shows a toast.
	 */
	private void uploadBg(String realPathFromURI) {
		if (TextUtils.isEmpty(realPathFromURI)) {
			KYUtils.showToast(this, getString(R.string.notfoundfile));
			return;
		}
		Bitmap bitmap = ImageUtil.buildThumBitmap(realPathFromURI, pref);
		if (bitmap == null) {
			KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip11));
		} else {
			if (KYUtils.isNeedRotate(realPathFromURI)) {
				bitmap = KYUtils.rotaingImage(bitmap);
			}
			mImageBytes = ImageUtil.compressImageByte(bitmap);
			bitmap2 = bitmap;
			iv_backgroud.setImageBitmap(bitmap2);
			new NetWorkTask().execute(this, 33,
					mImageBytes, true, kyHandler);
		}
	}

	/**
	 * Logo path: the cropped bitmap is compressed and uploaded. It is shown in iv_logo only when
	 * bindData gets the 33 reply.
	 */
	private void uploadLogo(Bitmap bitmap) {
		if (bitmap != null) {
			bitmap1 = bitmap;
			mImageBytes = ImageUtil.compressImageByte(bitmap);
			new NetWorkTask().execute(this, 33,
					mImageBytes, true, kyHandler);
		} else {
			KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip11));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; cancelled screens change nothing.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				// Results from the text input screens replace the matching row with the returned
				// "value".
				String value = data.getStringExtra("value");
				if (requestCode == requestCode_inputShopName) {
					tv_shopName.setText(value);
				} else if (requestCode == requestCode_inputAddr) {
					tv_addr2.setText(value);
				} else if (requestCode == requestCode_inputName) {
					tv_name.setText(value);
				} else if (requestCode == requestCode_inputPhone) {
					tv_phone.setText(value);
				} else if (requestCode == requestCode_inputInfo) {
					tv_info.setText(value);
				} else if (requestCode == requestCode_inputIntro) {
					tv_intro.setText(value);
				}
			}
			if (requestCode == requestCode_map) {
				// A missing coordinate extra reads as 0.
				latitude = data.getDoubleExtra("lat", 0);
				longitude = data.getDoubleExtra("lon", 0);
				addrTu = data.getStringExtra("addr");
				tv_addr1.setText(addrTu);
			} else if (requestCode == requestCode_choosePciture) {
				if (data != null) {
					// A gallery picture goes to the crop screen when it is the logo. When it is
					// the background, it is uploaded from the file path found through the media
					// store.
					currImageURI = data.getData();
					if (currImageURI != null) {
						if (isClickOne) {
							cropImage();// 对图片进行裁剪处理
						} else {
							uploadBg(getRealPathFromURI(currImageURI));
						}
					} else {
						KYUtils.showToast(this,
								getString(R.string.PersonalHomepage_tip7));
					}
				} else {
					KYUtils.showToast(this,
							getString(R.string.PersonalHomepage_tip7));
				}
			} else if (requestCode == requestCode_takePhoto) {
				if (mFilePath != null) {
					// The camera picture is reached through a file URI built from mFilePath; it is
					// cropped for the logo or uploaded from its absolute path for the background.
					currImageURI = Uri.parse("file://" + mFilePath);
					if (currImageURI != null) {
						if (isClickOne) {
							cropImage();// 对图片进行裁剪处理
						} else {
							uploadBg(mFilePath.getAbsolutePath());
						}
					} else {
						KYUtils.showToast(this,
								getString(R.string.PersonalHomepage_tip7));
					}
				} else {
					KYUtils.showToast(this,
							getString(R.string.PersonalHomepage_tip7));
				}
			} else if (requestCode == requestCode_crop) {
				// Because cropImage sets "return-data", the cropped 200×200 bitmap comes back in
				// the "data" extra.
				Bitmap stitchBmp = data.getParcelableExtra("data");
				uploadLogo(stitchBmp);
			}
		}
	}

	/**
	 * Looks up the media store DATA column for the URI and returns the path from the first row, or
	 * null when the query has no rows.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		String res = null;
		Cursor cursor = getContentResolver().query(contentUri, proj, null,
				null, null);
		if (cursor.moveToFirst()) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			res = cursor.getString(column_index);
		}
		cursor.close();
		return res;
	}

	private Uri currImageURI = null;

	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/**
	 * 图片裁剪
	 */
	private void cropImage() {
		// The crop is fixed at a 1:1 ratio with 200×200 output, and the bitmap is returned in the
		// result Intent rather than written to a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(currImageURI, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 宽高的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode_crop);
	}

	private void requestData(KYShopInfo shopInfo) {
		// Shows a progress dialog before request 254; bindData then sends message 5 to kyHandler
		// for every 254 reply.
		showProgressDialog();
		new NetWorkTask().execute(this, 254,
				pref.getUserUid(), shopInfo, kyHandler);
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
		return inflater.inflate(R.layout.activity_edit_shop_info, null);
	}

	@Override
	public void bindData(int sid, Object object) {
		if (sid == 33) {
			if (object != null && object instanceof String[]) {
				String[] img = (String[]) object;
				// The reply must be exactly two strings: the first goes to setS and the second to
				// setL. Any other shape is ignored, and the previous image is kept.
				if (img.length == 2) {
					if (isClickOne) {
						kyImage1 = new KYImage();
						kyImage1.setS(img[0]);
						kyImage1.setL(img[1]);
						iv_logo.setImageBitmap(bitmap1);
					} else {
						kyImage2 = new KYImage();
						kyImage2.setS(img[0]);
						kyImage2.setL(img[1]);
					}
				}
			}
		} else if (sid == 254) {
			if (object != null && object instanceof Integer) {
				int sid2 = (Integer) object;
				// A reply of zero or more counts as success: it shows a toast, returns RESULT_OK
				// to the caller and closes the screen. A negative reply leaves the screen open.
				if (sid2 > -1) {
					KYUtils.showToast(this, R.string.OpenBusinessInfo_tip16);
					setResult(RESULT_OK);
					finish();
				}
			}
			// Sent after every 254 reply, whether it succeeded or failed.
			kyHandler.sendEmptyMessage(5);
		} else if (sid == 261) {
			// A 261 reply replaces kyShopInfo and refills every view from it.
			if (object != null && object instanceof KYShopInfo) {
				kyShopInfo = (KYShopInfo) object;
				initView();
			}
		}
	}
}
