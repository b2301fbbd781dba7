/*
 * Collects the payee name, account number, bank and a photo to bind a withdrawal account, then
 * opens the withdrawal form for that account. The photo comes from the camera or the gallery
 * through a dialog; onActivityResult resolves it to a file path and uPLoadPicture scales, may
 * rotate, and JPEG-encodes it before sending request 33. bindData keeps the two returned strings
 * in kyImage, and submit will not send request 233 until the name, image, account and bank are all
 * present. Its KYWithdrawCash reply launches ShopWithdrawCashActivity with isFromBind set, and
 * this screen finishes when that one returns.
 */
package com.miterel.ui.vault;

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
import com.miterel.mode.KYWithdrawCash;
import com.miterel.ui.shop.management.MoneyManagementActivity;
import com.miterel.util.ImageUtil;
import com.miterel.util.NetWorkTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class ShopWithdrawCashBindActivity extends KYMenuActivity{
	
	private EditText et_name,et_account,et_bank;
	private ImageView iv_add;
	private String payee,account,bank;
	/**
	 * Holds the uploaded image's two strings from the tag-33 reply; it stays null until an upload
	 * succeeds, and submit stops while it is null.
	 */
	private KYImage kyImage;
	private int tp = 1;
	private double balance;
	private int bindId;
	/**
	 * Its value 101 differs from TAKE_PICTURE 0 and LOCAL_PICTURE 1, so onActivityResult can tell
	 * the withdrawal form's return apart from image picks.
	 */
	private final int requestCode_withdraw = 101;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera output file, so the TAKE_PICTURE result can still find the photo if
		// the activity was recreated while the camera was open.
		if (savedInstanceState != null)
			mFilePath = (File) savedInstanceState.getSerializable("mFilePath");
		setTopTitle(R.string.ShopWithdrawCashBindActivity_title);
		hideNextBtn();
		findView();
		Intent intent = getIntent();
		bindId = intent.getIntExtra("bindId", 0);
		balance = intent.getDoubleExtra("balance", 0);
		payee = intent.getStringExtra("payee");
		account = intent.getStringExtra("account");
		bank = intent.getStringExtra("bank");
		// Prefills only the values that are present, so an empty extra leaves the field's hint
		// visible.
		if (!TextUtils.isEmpty(payee)) {
			et_name.setText(payee);
		}
		if (!TextUtils.isEmpty(account)) {
			et_account.setText(account);
		}
		if (!TextUtils.isEmpty(bank)) {
			et_bank.setText(bank);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("mFilePath", mFilePath);
	}
	
	/**
	 * Public with a View parameter so a layout can bind it as a click handler. Checks the name,
	 * then the uploaded image, then the account, then the bank; the first one missing shows its
	 * toast and nothing is sent.
	 */
	public void submit(View view){
		payee = et_name.getText().toString().trim();
		account = et_account.getText().toString().trim();
		bank = et_bank.getText().toString().trim();
		if(payee.equals("")){
			KYUtils.showToast(this,getString(R.string.ShopWithdrawCashBindActivity_tip2));
			et_name.requestFocus();
		}else if(kyImage == null){
			KYUtils.showToast(this,getString(R.string.ShopWithdrawCashBindActivity_tip3));
		}else if(account.equals("")){
			KYUtils.showToast(this,getString(R.string.ShopWithdrawCashBindActivity_tip4));
			et_account.requestFocus();
		}
		else if(bank.equals("")){
			KYUtils.showToast(this,getString(R.string.ShopWithdrawCashBindActivity_tip5));
			et_bank.requestFocus();
		}
		else{
			requestData_bind();
		}
	}
	
	private void requestData_bind(){
		showProgressDialog();
		// Sends the literal 2, the bind id taken from the intent (0 when absent) and the kyImage
		// set by the upload reply, with the handler last so the reply reaches bindData.
		new NetWorkTask().execute(this, 233, pref.getUserUid(),payee,account,2,bindId,bank,kyImage, pref.getShopId(),kyHandler);
	}
	
	private void findView(){
		et_name = (EditText)findViewById(R.id.et_name);
		et_account  = (EditText)findViewById(R.id.et_account);
		et_bank = (EditText) findViewById(R.id.et_bank);
		iv_add = (ImageView)findViewById(R.id.iv_add);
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
		return inflater.inflate(R.layout.activity_shop_withdraw_bind, null);
	}

	@Override
	public void bindData(int tag, Object object) {
		if(tag == 233){
			if(object != null && object instanceof KYWithdrawCash){
				KYWithdrawCash result = (KYWithdrawCash)object;
				if(result != null){
					// Keeps the bind id from the server reply, replacing the value from the
					// launching intent.
					bindId = result.getBindId();
					// Forwards the server's account details and limits together with the balance
					// this screen received; isFromBind true stops the form from offering an
					// account change.
					startActivityForResult(new Intent(ShopWithdrawCashBindActivity.this,ShopWithdrawCashActivity.class)
					.putExtra("bindId", result.getBindId())
					.putExtra("payee", result.getPayee()).putExtra("account", result.getAccount())
					.putExtra("tp", result.getTp()).putExtra("tip", result.getTip())
					.putExtra("ps", result.getPs()).putExtra("bank", result.getBank())
					.putExtra("min", result.getMin()).putExtra("max", result.getMax())
					.putExtra("balance", balance).putExtra("isFromBind", true)
					, requestCode_withdraw);
					// Lets a live MoneyManagementActivity refresh its withdrawal info; skipped
					// when its static handler is null.
					if (MoneyManagementActivity.handler != null) {
						MoneyManagementActivity.handler.sendEmptyMessage(MoneyManagementActivity.updateWithdrawInfo);
					}
				}
			}
		}else if(tag == 33){
			if(object != null && object instanceof String[]){
				String[] img = (String[])object;
				// Accepts only a two-element array, storing element 0 as S and element 1 as L, and
				// then shows the bitmap that uPLoadPicture built before the upload.
				if(img.length == 2){
					kyImage = new KYImage();
					kyImage.setS(img[0]);
					kyImage.setL(img[1]);
					iv_add.setImageBitmap(bitmap);
				}
			}
		}else if(tag == 255){
			// Reply to requestData; a true result confirms with a toast, returns RESULT_OK and
			// closes.
			if(object != null && object instanceof Boolean){
				Boolean isSuccess = (Boolean) object;
				if(isSuccess){
					KYUtils.showToast(this,R.string.OpenBusinessInfo_tip15);
					setResult(RESULT_OK);
					finish();
				}
			}
		}
		// Sent after every reply, whatever the tag.
		kyHandler.sendEmptyMessage(5);
	}
	
	public void addImage(View view){
		// showDialog builds the dialog through onCreateDialog on its first call and reuses it
		// after that.
		showDialog(INSERT_PICTURE_DIALOG);
	}
	
	// 选择图片来源对话框
	private final int INSERT_PICTURE_DIALOG = 2;
	private final int TAKE_PICTURE = 0;
	private final int LOCAL_PICTURE = 1;

	private Uri currImageURI = null;
	private File mFilePath;
	// 上传的图片
	private Bitmap bitmap;
	// 发送到服务器的图片数据
	private byte mImageBytes[];

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case INSERT_PICTURE_DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.ShopWithdrawCashBindActivity_tip1);
			// The tapped position is matched against TAKE_PICTURE and LOCAL_PICTURE, so the order
			// of the array's items must follow these constants.
			builder.setItems(R.array.insert_picture,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent;
							switch (which) {
							case TAKE_PICTURE:
								// The camera opens only when both the storage check and the
								// directory check pass; otherwise a toast is shown and no intent
								// is sent.
								if (KYUtils.checkSDCard()) {
									if (KYUtils.checkFileDirectory()) {
										intent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										// The file name comes from the current time in
										// milliseconds; the path is kept in mFilePath because,
										// with EXTRA_OUTPUT set, the TAKE_PICTURE branch below
										// reads the photo from mFilePath rather than from the
										// returned intent.
										mFilePath = new File(
												KYUtils.SAVE_FILE_PATH_DIRECTORY,
												System.currentTimeMillis()
														+ ".jpg");
										Uri u = Uri.fromFile(mFilePath);
										intent.putExtra(MediaStore.EXTRA_OUTPUT,
												u);
										startActivityForResult(intent,
												TAKE_PICTURE);
									} else {
										KYUtils.showToast(
												ShopWithdrawCashBindActivity.this,
												R.string.str_no_directory);
									}
								} else {
									KYUtils.showToast(
											ShopWithdrawCashBindActivity.this,
											R.string.str_no_sdcard);
								}
								break;
							case LOCAL_PICTURE:
								Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
								intent = new Intent(Intent.ACTION_PICK, uri);
								startActivityForResult(intent, LOCAL_PICTURE);
								break;

							default:
								break;
							}

							// Hides the cached dialog after any choice so it can be shown again
							// later.
							dismissDialog(INSERT_PICTURE_DIALOG);
						}
					});
			dialog = builder.create();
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
		// Image results are handled only on RESULT_OK; a cancelled pick or photo changes nothing.
		if ((resultCode == RESULT_OK)) {
			switch (requestCode) {
			case LOCAL_PICTURE:
				// 接收从图库选择的图片
				if (data != null) {
					currImageURI = data.getData();
					if (currImageURI != null) {
						// Asks the content resolver for the file-path column; a missing column or
						// an empty cursor gives a null path, which ends in a toast.
						Cursor cursor = this.getContentResolver().query(
								currImageURI, null, null, null, null);
						if (cursor != null) {
							int columnIndex = cursor
									.getColumnIndex(MediaStore.Images.Media.DATA); // 取出文件路径
							String picturePath = (cursor.moveToFirst() && columnIndex >= 0) ? cursor.getString(columnIndex) : null;
							cursor.close();
							// A path that is the text "null" is rejected the same way as a null
							// path.
							if (picturePath == null
									|| picturePath.equals("null")) {
								Toast toast = Toast.makeText(this, "找不到图片",
										Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								return;
							}
							uPLoadPicture(picturePath, false);
						} else {
							// With no cursor, the URI's own path is tried as a file path.
							File file = new File(currImageURI.getPath());
							if (!file.exists()) {
								Toast toast = Toast.makeText(this, "找不到图片",
										Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								return;
							}
							uPLoadPicture(file.getAbsolutePath(), false);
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
			case TAKE_PICTURE:
				// 接收拍照获取的照片
				if (mFilePath != null) {
					// The scan broadcast lets the gallery index the new photo.
					Uri u = Uri.parse("file://" + mFilePath);
					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, u));
					uPLoadPicture(mFilePath.getAbsolutePath(), false);
				} else {
					KYUtils.showToast(getApplicationContext(),
							getString(R.string.notfoundfile));
				}
				break;

			default:
				break;
			}
		}
		// Checked outside the RESULT_OK block, so this screen closes whenever the withdrawal form
		// returns and passes RESULT_OK on only when it was given.
		if (requestCode == requestCode_withdraw) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
			}
			finish();
		}
	}

	/**
	 * 上传图片逻辑
	 */
	private void uPLoadPicture(String path, boolean headimg) {
		// An empty path only shows a toast. A thumbnail is built using pref, running out of memory
		// shows a toast, and any other failure returns without a message.
		if (!path.equals("")) {
			try {
				bitmap = ImageUtil.buildThumBitmap(path, pref);
				if (KYUtils.isNeedRotate(path)) {
					bitmap = KYUtils.rotaingImage(bitmap);
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				KYUtils.showToast(this,
						getString(R.string.ShopChangeBindAccountActivity_tip2));
				return;
			} catch (Exception e) {
				return;
			}
			try {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				if (bitmap != null) {
					// Encoded at quality 100 and sent as request 33 together with the flag true;
					// the tag-33 reply in bindData then fills kyImage.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
					mImageBytes = os.toByteArray();
					showProgressDialog();
					new NetWorkTask().execute(this, 33, mImageBytes, true, kyHandler);
					// Runs after the bytes have been copied out; closing a ByteArrayOutputStream
					// has no effect on data already taken.
					os.flush();
					os.close();
				} else {
					KYUtils.showToast(this,
							getString(R.string.PersonalHomepage_tip7));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			KYUtils.showToast(this, getString(R.string.notfoundfile));
		}
	}
	
	private void requestData(String licenseId){
		showProgressDialog();
		// Sends request 255 with the license id and the current kyImage; bindData handles its
		// reply.
		new NetWorkTask().execute(this, 255, pref.getUserUid(),pref.getShopId(),licenseId,kyImage,kyHandler);
	}
	
}
