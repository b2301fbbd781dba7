/*
 * Lets the user take a photo with the system camera and uploads it for verification. The button in
 * onCreate, or the camera item of the picture dialog, names a timestamped file and starts the
 * camera. onActivityResult turns the result into bytes, either in a compression callback or
 * directly, and sends them with request tag 17. bindData takes the tag-17 reply; when it is a
 * two-element string array, it sends the first element with the user id as request tag 34.
 * mFilePath links the launch to the result, so it is also kept across instance-state saves.
 */
package com.miterel.ui.personal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.util.ImageUtil;
import com.miterel.util.LoadImage;
import com.miterel.util.NetWorkTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 视频认证
 *
 */
public class VideoAuthentication extends KYMenuActivity{
	private Button btn_video_auth;
	private File mFilePath;
	/**
	 * TAKE_PICTURE and LOCAL_PICTURE double as list indexes in the picture dialog, so their values
	 * follow the order of the items in R.array.insert_picture.
	 */
	private final int INSERT_PICTURE_DIALOG = 5;
	private final int TAKE_PICTURE = 0;
	private final int LOCAL_PICTURE = 1;
	private final int CROP_IMAGE = 2;
	private final int SHOW_PROGRESS_DIALOG = 3;
	private byte[] mImageBytes;
	/**
	 * getCropImageIntent uses these as both the crop aspect ratio and the output size, giving a
	 * square 120 by 120 image.
	 */
	private int ICON_WIDTH_SIZE = 120;// 修改成自己的数值
	private int ICON_HEIGHT_SIZE = 120;// 修改成自己的数值
	private final String IMAGE_DATA = "data";
	private Uri currImageURI = null;
	private Bitmap bitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera runs in another activity, so this one may be recreated before the result
		// comes back. The saved path lets onActivityResult still find the photo file.
		if (savedInstanceState != null && savedInstanceState.getString("mFilePath") != null) {
			mFilePath = new File(savedInstanceState.getString("mFilePath"));
		}
		setTopTitle(R.string.video_title);
		hideNextBtn();
		btn_video_auth = (Button) findViewById(R.id.btn_video_auth);
		btn_video_auth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 启动系统照相机
				if (KYUtils.checkSDCard()) {
					if (KYUtils.checkFileDirectory()) {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// The file name is the current time in milliseconds, so each shot gets a
						// new file. EXTRA_OUTPUT tells the camera to write the full image there.
						mFilePath = new File(KYUtils.SAVE_FILE_PATH_DIRECTORY,
								System.currentTimeMillis() + ".jpg");
						Uri uri = Uri.fromFile(mFilePath);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						startActivityForResult(intent, TAKE_PICTURE);
					} else {
						KYUtils.showToast(VideoAuthentication.this,
								R.string.str_no_directory);
					}
				} else {
					KYUtils.showToast(VideoAuthentication.this,
							R.string.str_no_sdcard);
				}
			}
		});
	}
	
	
	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {}

	@Override
	protected View getCenterView() {
		View view = inflater.inflate(R.layout.activity_video_authentication, null);
		return view;
	}
	
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case INSERT_PICTURE_DIALOG:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.str_loading_image)
					.setItems(R.array.insert_picture,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case TAKE_PICTURE:
										if (KYUtils.checkSDCard()) {
											if (KYUtils.checkFileDirectory()) {
												// 启动系统照相机
												Intent intent = new Intent(
														MediaStore.ACTION_IMAGE_CAPTURE);
												mFilePath = new File(
														KYUtils.SAVE_FILE_PATH_DIRECTORY,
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
														VideoAuthentication.this,
														R.string.str_no_directory);
											}
										} else {
											KYUtils.showToast(
													VideoAuthentication.this,
													R.string.str_no_sdcard);
										}
										break;
									case LOCAL_PICTURE:
										// Picks from the shared media store, where the user's photos are.
										Uri selectImgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
										Intent localExtImg = new Intent(
												Intent.ACTION_PICK, selectImgUri);
										startActivityForResult(localExtImg,
												LOCAL_PICTURE);
										break;

									}
									// Runs after either choice, and also after any other index,
									// which matches no case.
									dismissDialog(INSERT_PICTURE_DIALOG);
								}
							}).create();
			break;
		case SHOW_PROGRESS_DIALOG:
			ProgressDialog _progressDlg = new ProgressDialog(VideoAuthentication.this);
			_progressDlg.setMessage(getString(R.string.str_loading_image));
			_progressDlg.setIndeterminate(true);
			_progressDlg.setCancelable(true);
			_progressDlg
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							switch (keyCode) {
							// Returning false afterwards leaves the key unconsumed, so the
							// dialog's normal back handling still runs.
							case KeyEvent.KEYCODE_BACK:
								// 请求返回操作时先隐藏loading进度条
								VideoAuthentication.this.removeDialog(SHOW_PROGRESS_DIALOG);
								break;
							}
							return false;
						}
					});
			dialog = _progressDlg;
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	
	// 拍完照后执行该方法
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so nothing is uploaded and no dialog is shown.
		if (resultCode == RESULT_OK) {
			Bitmap loadbp = null;
			switch (requestCode) {
			case TAKE_PICTURE:
				Bitmap mBitmap = null;
				// With EXTRA_OUTPUT set, the camera may return no intent or no "data" extra. In
				// that case mBitmap stays null and the saved file is the source.
				if (data != null) {
					Bundle bunlde = data.getExtras();

					if (bunlde != null) {
						if (bunlde.containsKey(IMAGE_DATA)) {
							mBitmap = (Bitmap) bunlde.get(IMAGE_DATA);
						}

					}
				}

				// The scan broadcast makes the new file visible to apps that read the media store.
				if (mFilePath != null) {
					Uri mImageCaptureUri = Uri.parse("file://" + mFilePath);
					Intent mediaScanIntent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
							mImageCaptureUri);
					sendBroadcast(mediaScanIntent);
				}
				currImageURI = Uri.parse("file://" + mFilePath);
				// The listener uploads when background compression finishes. When the returned
				// LoadImage reports no compression, the block below encodes its bitmap itself and
				// uploads.
				LoadImage loadImage = KYUtils.findUriByImage(this,
						currImageURI, mBitmap,
						new KYUtils.OnCompressFinishListener() {

							@Override
							public void finishListener(LoadImage data) {
								if (data != null) {
									mImageBytes = data.getImageByte();
									if (mImageBytes != null) {
										showDialog(DIALOG_PROGRESS_PICTURE);
										new NetWorkTask()
												.execute(
														VideoAuthentication.this,
														17,
														mImageBytes,
														kyHandler);
									} else {
										KYUtils.showToast(VideoAuthentication.this,
												getString(R.string.fail_upload_picture));
									}
								}
							}
						});

				if (loadImage != null) {
					if (!loadImage.isCompress()) {
						bitmap = loadImage.getBitmap();
						try {
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							if (bitmap != null) {
								// Quality 100 is the highest JPEG setting.
								bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
										baos);
							}
							mImageBytes = baos.toByteArray();
							baos.flush();
							baos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						showDialog(DIALOG_PROGRESS_PICTURE);
						new NetWorkTask().execute(VideoAuthentication.this,
								17, mImageBytes,
								kyHandler);
					}
				}
				break;
			case CROP_IMAGE:
				// Reads the bitmap that a crop activity returns under "data", as the return-data
				// extra in getCropImageIntent requests. The chosen bitmap is encoded as PNG and
				// uploaded with the same tag 17.
				Bitmap crop_bitmap = null;
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						crop_bitmap = (Bitmap) bundle.getParcelable(IMAGE_DATA);
					}
				}
				loadImage = ImageUtil
						.findUriByImage(VideoAuthentication.this, currImageURI,
								crop_bitmap,
								new ImageUtil.OnCompressFinishListener() {
									@Override
									public void finishListener(LoadImage data) {
										if (data != null) {
											bitmap = data.getBitmap();
										}
									}
								});
				if (loadImage != null) {
					// When the image was not compressed, the loaded bitmap replaces whatever the
					// listener set. Otherwise bitmap keeps the listener's value or one from an
					// earlier result.
					if (!loadImage.isCompress()) { // 没压缩过
						loadbp = loadImage.getBitmap();
						bitmap = loadbp;
					}			
				}
				try {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					mImageBytes = baos.toByteArray();
					baos.flush();
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				new NetWorkTask().execute(VideoAuthentication.this, 17, mImageBytes, kyHandler);
				
				break;
			}
		}
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mFilePath != null) {
			outState.putString("mFilePath", mFilePath.getPath());
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 裁剪图片方法实现
	 * @param photoUri
	 */
	public Intent getCropImageIntent(Uri photoUri) {
		// Builds an intent for the platform crop action on photoUri, with a fixed square aspect
		// and an output of ICON_WIDTH_SIZE by ICON_HEIGHT_SIZE. Because return-data is true, the
		// cropped bitmap comes back in the result extras rather than as a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("aspectX", ICON_WIDTH_SIZE);
		intent.putExtra("aspectY", ICON_HEIGHT_SIZE);
		intent.putExtra("outputX", ICON_WIDTH_SIZE);
		intent.putExtra("outputY", ICON_HEIGHT_SIZE);
		intent.putExtra("return-data", true);
		return intent;
	}
	
	@Override
	public void bindData(int tag, Object object) {
		// Only tag 17 is handled here, and the parent bindData is not called. A non-null String[]
		// whose length is not two is dropped without a message; any other reply shows the failure
		// toast.
		if (tag == 17) {
			if (object != null && object instanceof String[]) {
				String[] headImg = (String[])object;
				if (headImg.length == 2) {
					String address_headimg = headImg[0];
					//上传头像成功
					new NetWorkTask().execute(VideoAuthentication.this,
							34, pref.getUserUid(),address_headimg, kyHandler);
				}
			} else {
				KYUtils.showToast(getApplicationContext() , R.string.fail_upload_picture);
			}
		} 
	}
}
