/*
 * Lets the user edit a shop's profile and submit it. The shop arrives as a "shopInfo" intent
 * extra, or is fetched with request tag 261 when that extra is absent, and initView copies it into
 * the text views. Each text field is edited in a child activity started for result; the request
 * code tells onActivityResult which view gets the returned "value". The logo and background image
 * come from the camera or gallery, the logo after a square crop; each is compressed and uploaded
 * with tag 33. clickOk validates the views and sends a new KYShopInfo with tag 254, and bindData
 * handles the replies to all three tags.
 */
package com.miterel.ui.shop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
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
import com.miterel.ui.shop.management.EditInputShopInfoActivity;
import com.miterel.ui.shop.open.MapMarkerActivity;
import com.miterel.util.NetWorkTask;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 修改店铺信息
 * 
 */
public class EditShopInfoActivity extends KYMenuActivity {
	/**
	 * These views hold the values being edited; clickOk reads them back rather than kyShopInfo, so
	 * whatever they show is what gets submitted.
	 */
	private TextView tv_shopName, tv_addr1, tv_addr2, tv_name, tv_phone, tv_info, tv_intro;
	private ImageView iv_logo, iv_backgroud;
	private KYShopInfo kyShopInfo;
	private String addrTu;
	/**
	 * Camera output file. It is saved in onSaveInstanceState and restored in onCreate, so the path
	 * is still known if the activity is recreated while the camera is open.
	 */
	private File mFilePath;
	private byte[] mImageBytes;
	/**
	 * Set by initView from the shop's location or from the stored preference location, replaced by
	 * the map picker's result, and sent as strings in clickOk.
	 */
	private double latitude;
	private double longitude;
	/**
	 * kyImage1 is the logo and kyImage2 the background, both holding server paths set in bindData
	 * after an upload succeeds; clickOk requires the logo but not the background.
	 */
	private KYImage kyImage1, kyImage2;
	/**
	 * Bitmaps handed to uPLoadPicture, kept so bindData can show them only once the upload has
	 * returned paths.
	 */
	private Bitmap bitmap1, bitmap2;

	/**
	 * Each request code is distinct so onActivityResult can route every result to its field or
	 * image step.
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
	 * These match the item positions of R.array.insert_picture, which the dialog listener receives
	 * as "which".
	 */
	private final int TAKE_PICTURE = 0;
	private final int LOCAL_PICTURE = 1;

	private final int INSERT_PICTURE_DIALOG = 2;

	/**
	 * The image currently being processed; cropImage reads it, so it must be set before the crop
	 * is started.
	 */
	private Uri currImageURI = null;
	/**
	 * True while the logo is being picked, false for the background. It is set by the two click
	 * handlers and read by the dialog title, onActivityResult, uPLoadPicture and bindData to
	 * choose the image slot.
	 */
	private boolean isClickOne = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The map SDK is initialized with the application context before anything else in onCreate
		// runs.
		SDKInitializer.initialize(getApplicationContext());
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
			mFilePath = (File) savedInstanceState.getSerializable("mFilePath");
		// 设置标题
		setTopTitle(R.string.EditShopInfoActivity_title);
		// The next button is hidden because next() does nothing here.
		hideNextBtn();
		findView();
		// With a passed-in shop the views fill at once; otherwise bindData calls initView when the
		// tag 261 reply arrives.
		kyShopInfo = (KYShopInfo) getIntent().getSerializableExtra("shopInfo");
		if (kyShopInfo != null)
			initView();
		else {
			requestData_shopInfo();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("mFilePath", mFilePath);
	}

	// 获取商店信息
	private void requestData_shopInfo() {
		NetWorkTask task = new NetWorkTask();
		// Arguments are the context, the tag 261 that bindData later receives, the user id and the
		// handler.
		Object[] os = { this, 261, pref.getUserUid(), kyHandler };
		// An AsyncTask goes through the instrumentation wrapper and anything else is executed
		// directly; every request in this class uses the same pattern.
		if (!(task instanceof AsyncTask)) {
			task.execute(os);
		} else {
			NBSAsyncTaskInstrumentation.execute((AsyncTask) task, os);
		}
	}

	private void initView() {
		KYLocation kyLocation = kyShopInfo.getLocation();
		// Without a usable lat and lon on the shop, the stored preference location is used;
		// Double.parseDouble throws if either string is not a number.
		if (kyLocation == null || TextUtils.isEmpty(kyLocation.getLat()) || TextUtils.isEmpty(kyLocation.getLon())) {
			latitude = Double.parseDouble(pref.getLatitude());
			longitude = Double.parseDouble(pref.getLongitude());
		} else {
			latitude = Double.parseDouble(kyLocation.getLat());
			longitude = Double.parseDouble(kyLocation.getLon());
		}
		// Also kept in a field so clickAddr1 can seed the map picker with it.
		addrTu = kyShopInfo.getLocAddr();
		tv_addr1.setText(addrTu);
		tv_shopName.setText(kyShopInfo.getShopName());
		tv_addr2.setText(kyShopInfo.getAddr());
		tv_name.setText(kyShopInfo.getContact());
		tv_phone.setText(kyShopInfo.getPhone());
		tv_info.setText(kyShopInfo.getSlogan());
		tv_intro.setText(kyShopInfo.getIntro());

		// Only the small variant, from getS, is loaded into the view.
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

	// 输入信息
	private void gotoInputInfo(int titleId, int hintId, String value, int maxLength, boolean isNumber, int requestCode) {
		startActivityForResult(new Intent(this, EditInputShopInfoActivity.class)
				.putExtra("title", getString(titleId)).putExtra("hint", getString(hintId))
				.putExtra("value", value).putExtra("maxLength", maxLength)
				.putExtra("isNumber", isNumber), requestCode);
	}

	public void clickShopName(View view) {
		// The shop name is limited to 10 characters of free text.
		gotoInputInfo(R.string.EditShopInfoActivity_item2, R.string.EditShopInfoActivity_hint1,
				tv_shopName.getText().toString().trim(), 10, false, requestCode_inputShopName);
	}

	public void clickLogo(View view) {
		isClickOne = true;
		showDialog(INSERT_PICTURE_DIALOG);
	}

	public void clickBackgroud(View view) {
		isClickOne = false;
		showDialog(INSERT_PICTURE_DIALOG);
	}

	/**
	 * The map picker starts at the current coordinates and address and returns "lat", "lon" and
	 * "addr".
	 */
	public void clickAddr1(View view) {
		startActivityForResult(new Intent(this, MapMarkerActivity.class)
				.putExtra("lat", latitude)
				.putExtra("lon", longitude)
				.putExtra("addr", addrTu),
				requestCode_map);
	}

	public void clickAddr2(View view) {
		gotoInputInfo(R.string.EditShopInfoActivity_item6, R.string.EditShopInfoActivity_hint2, tv_addr2.getText().toString().trim(), 30, false,
				requestCode_inputAddr);
	}

	public void clickName(View view) {
		gotoInputInfo(R.string.EditShopInfoActivity_item8, R.string.EditShopInfoActivity_hint3, tv_name.getText().toString().trim(), 4, false,
				requestCode_inputName);
	}

	public void clickPhone(View view) {
		// The phone field is numeric and allows 11 characters.
		gotoInputInfo(R.string.EditShopInfoActivity_item9, R.string.EditShopInfoActivity_hint4,
				tv_phone.getText().toString().trim(), 11, true, requestCode_inputPhone);
	}

	public void clickInfo(View view) {
		gotoInputInfo(R.string.EditShopInfoActivity_item11, R.string.EditShopInfoActivity_hint5, tv_info.getText().toString().trim(), 50, false,
				requestCode_inputInfo);
	}

	public void clickIntro(View view) {
		gotoInputInfo(R.string.EditShopInfoActivity_item12, R.string.EditShopInfoActivity_hint6, tv_intro.getText().toString().trim(), 500, false,
				requestCode_inputIntro);
	}

	public void clickOk(View view) {
		String shopName = tv_shopName.getText().toString().trim();
		String addrTu = tv_addr1.getText().toString().trim();
		String addr = tv_addr2.getText().toString().trim();
		String name = tv_name.getText().toString().trim();
		String phone = tv_phone.getText().toString().trim();
		String desc1 = tv_info.getText().toString().trim();
		String desc2 = tv_intro.getText().toString().trim();

		// Checks run in order and only the first failure shows a toast. The slogan and the
		// background image are optional.
		if (TextUtils.isEmpty(shopName)) {
			KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip1));
		} else if (kyImage1 == null) {
			KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip8));
		} else if (TextUtils.isEmpty(addrTu)) {
			KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip4));
		} else if (TextUtils.isEmpty(addr)) {
			KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip5));
		} else if (TextUtils.isEmpty(name)) {
			KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip6));
		} else if (TextUtils.isEmpty(phone)) {
			KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip7));
		} else if (TextUtils.isEmpty(desc2)) {
			KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip10));
		} else {
			// A new object is built instead of editing kyShopInfo; the shop id comes from
			// preferences, not from the loaded shop.
			KYShopInfo shopInfo = new KYShopInfo();
			shopInfo.setTp(shopInfo.getTP1());
			shopInfo.setShopName(shopName);
			KYLocation location = new KYLocation();
			// String concatenation turns 39.9 into "39.9".
			location.setLat(latitude + "");
			location.setLon(longitude + "");
			shopInfo.setLocation(location);
			shopInfo.setLocAddr(addrTu);
			shopInfo.setAddr(addr);
			shopInfo.setContact(name);
			shopInfo.setPhone(phone);
			shopInfo.setShopId(pref.getShopId());
			shopInfo.setLogo(kyImage1);
			shopInfo.setBgImg(kyImage2);
			shopInfo.setSlogan(desc1);
			shopInfo.setIntro(desc2);
			requestData(shopInfo);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The title depends on which image was clicked, so isClickOne must be set before
		// showDialog.
		Dialog dialog = null;
		int titleId;
		if (isClickOne)
			titleId = R.string.OpenBusinessInfo_item19;
		else
			titleId = R.string.OpenBusinessInfo_item20;
		switch (id) {
		case INSERT_PICTURE_DIALOG:
			dialog = new AlertDialog.Builder(this).setTitle(titleId).setItems(R.array.insert_picture, new DialogInterface.OnClickListener() {
				// 看arrays里 string-array的定义
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case TAKE_PICTURE:// 打开摄像头
						if (KYUtils.checkSDCard()) {
							if (KYUtils.checkFileDirectory()) {
								Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								// Named from the current millisecond time plus ".jpg" inside
								// KYUtils.SAVE_FILE_PATH_DIRECTORY; the camera writes the photo to
								// this file.
								mFilePath = new File(KYUtils.SAVE_FILE_PATH_DIRECTORY, System.currentTimeMillis() + ".jpg");
								Uri localUri = Uri.fromFile(mFilePath);
								i.putExtra(MediaStore.EXTRA_OUTPUT, localUri);
								startActivityForResult(i, requestCode_takePhoto);
							} else {
								KYUtils.showToast(EditShopInfoActivity.this, R.string.str_no_directory);
							}
						} else {
							KYUtils.showToast(EditShopInfoActivity.this, R.string.str_no_sdcard);
						}
						break;
					case LOCAL_PICTURE:// 获取本地照片
						Uri localUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
						Intent intent = new Intent(Intent.ACTION_PICK, localUri);
						startActivityForResult(intent, requestCode_choosePciture);
						break;
					}
					// The dialog is dismissed after either choice.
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
	 * 上传图片
	 * 
	 * @param bitmap
	 */
	private void uPLoadPicture(Bitmap bitmap) {
		if (bitmap != null) {
			// Stored before the upload so bindData can display it in the matching view on success.
			if (isClickOne)
				bitmap1 = bitmap;
			else
				bitmap2 = bitmap;
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			try {
				int encoding_rate = 100;

				// JPEG quality falls as the image grows. A 3000x2000 landscape image has w=3000,
				// which is over 2560 and at most 4200, so it gets 80. A square image takes the
				// else branch.
				if (w > h) {
					if (w < 800)
						encoding_rate = 100;
					else if (w < 1280)
						encoding_rate = 95;
					else if (w <= 2000)
						encoding_rate = 90;
					else if (w <= 2560)
						encoding_rate = 85;
					else if (w <= 4200)
						encoding_rate = 80;
					else if (w <= 5000)
						encoding_rate = 75;
					else
						encoding_rate = 70;
				} else {
					// Here the first test is on w, the later ones on h. 1080x1920 has w not below
					// 800 and h at most 2000, so it gets 90; 600x1000 gets 100 because w is below
					// 800.
					if (w < 800)
						encoding_rate = 100;
					else if (h < 1280)
						encoding_rate = 95;
					else if (h <= 2000)
						encoding_rate = 90;
					else if (h <= 2560)
						encoding_rate = 85;
					else if (h <= 4200)
						encoding_rate = 80;
					else if (h <= 5000)
						encoding_rate = 75;
					else
						encoding_rate = 70;
				}

				ByteArrayOutputStream os = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, encoding_rate, os);
				mImageBytes = os.toByteArray();
				showProgressDialog();
				NetWorkTask task = new NetWorkTask();
				// Tag 33, the JPEG bytes, a true flag and the handler; bindData receives the reply
				// under tag 33.
				Object[] os1 = { this, 33, mImageBytes, true, kyHandler };
				if (!(task instanceof AsyncTask)) {
					task.execute(os1);
				} else {
					NBSAsyncTaskInstrumentation.execute((AsyncTask) task, os1);
				}
				// The bytes were already copied by toByteArray, so closing the stream after
				// sending does not affect the upload.
				os.flush();
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip11));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored and leave every view and image unchanged.
		if (resultCode == RESULT_OK) {
			if (data != null) {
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
			// Missing coordinates default to 0.
			if (requestCode == requestCode_map) {
				latitude = data.getDoubleExtra("lat", 0);
				longitude = data.getDoubleExtra("lon", 0);
				addrTu = data.getStringExtra("addr");
				tv_addr1.setText(addrTu);
			} else if (requestCode == requestCode_choosePciture) {
				if (data != null) {
					currImageURI = data.getData();
					if (currImageURI != null) {
						// The logo goes through the square crop, whose result comes back under
						// requestCode_crop; the background is decoded and uploaded at full size.
						if (isClickOne) {
							cropImage();
						} else {
							Bitmap bitmap = decodeUriAsBitmap(currImageURI);
							// Whether to rotate is decided from the file path the media store
							// reports for the picked URI.
							if (KYUtils.isNeedRotate(getRealPathFromURI(currImageURI))) {
								bitmap = KYUtils.rotaingImage(bitmap);
							}
							uPLoadPicture(bitmap);
						}
					} else {
						KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
					}
				} else {
					KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
				}
			} else if (requestCode == requestCode_takePhoto) {
				if (mFilePath != null) {
					// The URI is built from the saved camera file path, since the camera result
					// carries no data here.
					currImageURI = Uri.parse("file://" + mFilePath);
					if (currImageURI != null) {
						if (isClickOne)
							cropImage();
						else {
							Bitmap bitmap = decodeUriAsBitmap(currImageURI);
							if (KYUtils.isNeedRotate(mFilePath.getPath())) {
								bitmap = KYUtils.rotaingImage(bitmap);
							}
							uPLoadPicture(bitmap);
						}
					} else {
						KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
					}
				} else {
					KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
				}
			} else if (requestCode == requestCode_crop) {
				// Because cropImage asks for return-data, the cropped 200x200 bitmap arrives in
				// the "data" extra.
				Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
				uPLoadPicture(bitmap);
			}
		}
	}

	/**
	 * Reads the DATA column for the URI and returns null when the query has no first row.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String res = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
		if (cursor.moveToFirst()) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			res = cursor.getString(column_index);
		}
		cursor.close();
		return res;
	}

	/**
	 * Returns null when the stream cannot be opened, which makes uPLoadPicture show its toast.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = NBSBitmapFactoryInstrumentation.decodeStream(getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	// 剪切图片
	private void cropImage() {
		// Requests a square 1:1 crop of currImageURI, scaled to 200x200 and returned in the result
		// intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(currImageURI, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY是剪裁图片的宽高	
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode_crop);
	}

	// 修改店铺
	private void requestData(KYShopInfo kyShopInfo) {
		showProgressDialog();
		NetWorkTask task = new NetWorkTask();
		Object[] os = { this, 254, pref.getUserUid(), kyShopInfo, kyHandler };
		if (!(task instanceof AsyncTask)) {
			task.execute(os);
		} else {
			NBSAsyncTaskInstrumentation.execute((AsyncTask) task, os);
		}
	}

	@Override
	protected void back() {
		finish();
	}

	/**
	 * Left empty; onCreate hides the button that would call it.
	 */
	@Override
	protected void next() {

	}

	@Override
	protected View getCenterView() {
		// Supplies this activity's layout as the center view of the menu activity.
		return inflater.inflate(R.layout.activity_edit_shop_info, null);
	}

	@Override
	public void bindData(int tag, Object object) {
		// A tag 33 reply must be a two-element String[], the small path then the large one; it
		// fills the slot chosen by isClickOne and shows the locally kept bitmap.
		if (tag == 33) {
			if (object != null && object instanceof String[]) {
				String[] img = (String[]) object;
				if (img != null && img.length == 2) {
					if (isClickOne) {
						kyImage1 = new KYImage();
						kyImage1.setS(img[0]);
						kyImage1.setL(img[1]);
						iv_logo.setImageBitmap(bitmap1);
					} else {
						kyImage2 = new KYImage();
						kyImage2.setS(img[0]);
						kyImage2.setL(img[1]);
						iv_backgroud.setImageBitmap(bitmap2);
					}
				}
			}
		} else if (tag == 254) {
			// A non-negative id counts as success: the activity reports RESULT_OK and closes. A
			// negative id leaves the user on the form.
			if (object != null && object instanceof Integer) {
				int sid = (Integer) object;
				if (sid > -1) {
					KYUtils.showToast(this, R.string.OpenBusinessInfo_tip16);
					setResult(RESULT_OK);
					finish();
				}
			}
		} else if (tag == 261) {
			// Reply to the fetch in requestData_shopInfo; it replaces kyShopInfo and refills the
			// views.
			if (object != null && object instanceof KYShopInfo) {
				kyShopInfo = (KYShopInfo) object;
				initView();
			}
		}
		// Message 5 goes to the handler after every tag, whether or not the reply was used.
		kyHandler.sendEmptyMessage(5);

	}
}
