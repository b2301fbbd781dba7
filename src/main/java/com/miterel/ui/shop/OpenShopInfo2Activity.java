/*
 * Lets the user add a logo, an optional background picture, a slogan and an introduction to the
 * shop created in step one. A tapped slot sets isClickOne. That flag then steers the whole chain:
 * camera or gallery, a square crop for the logo only, JPEG compression and an upload with tag 33.
 * For that reason it must stay unchanged until the upload result arrives. bindData stores each
 * upload's two returned strings as the KYImage of that slot and only then shows the bitmap.
 * finish(View) needs the logo and the introduction, then sends tag 254 with shopId and closes on
 * success.
 */
package com.miterel.ui.shop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYImage;
import com.miterel.mode.KYShopInfo;
import com.miterel.util.NetWorkTask;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 开通商户2
 */
public class OpenShopInfo2Activity extends KYMenuActivity
{
	private ImageView iv_img1;
	private ImageView iv_img2;
	private ImageView iv_img3;

	private EditText et_desc1;
	private EditText et_desc2;

	/**
	 * Each bitmap is held here until its upload result arrives; only then is it shown in its slot.
	 */
	private Bitmap bitmap1;// 图片1
	private Bitmap bitmap2;// 图片2

	private KYImage kyImage1;
	private KYImage kyImage2;

	private byte[] mImageBytes;
	/**
	 * TAKE_PICTURE and LOCAL_PICTURE are compared with the tapped item index of
	 * R.array.insert_picture, so their values must match the array's order.
	 */
	private final int TAKE_PICTURE = 0;// 拍照
	private final int LOCAL_PICTURE = 1;// 从相册中选择图像
	private final int INSERT_PICTURE_DIALOG = 2;// 添加类图片提示dialog

	/** 保存相片的地址 */
	private File mFilePath;
	/** 图片的URI地址 */
	private Uri currImageURI = null;

	/** 是否点击的是第一张图片 */
	private boolean isClickOne = true;
	/** 店铺ID */
	private int shopId = 0;

	/**
	 * These codes may repeat other screens' codes, since each screen only sees results of its own
	 * requests.
	 */
	private final int requestCode_takePhoto = 101;// 拍照requestCode
	private final int requestCode_choosePciture = 102;// 相册requestCode
	private final int requestCode_crop = 103;// 裁剪requestCode

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The camera writes to mFilePath. Restoring it keeps the photo's path if this activity is
		// recreated while the camera is open.
		if (savedInstanceState != null)
			mFilePath = (File) savedInstanceState.getSerializable("mFilePath");
		setTopTitle(R.string.OpenBusinessInfo_title2);

		// The id comes from step one; 0 when the extra is absent.
		shopId = getIntent().getIntExtra("shopId", 0);

		hideNextBtn();
		findView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putSerializable("mFilePath", mFilePath);
	}

	private void findView()
	{
		iv_img1 = (ImageView) findViewById(R.id.iv_img1);
		iv_img2 = (ImageView) findViewById(R.id.iv_img2);
		iv_img3 = (ImageView) findViewById(R.id.iv_img3);

		et_desc1 = (EditText) findViewById(R.id.et_desc1);
		et_desc2 = (EditText) findViewById(R.id.et_desc2);

		KYUtils.loadImage(this, R.drawable.election_add, iv_img1);
		KYUtils.loadImage(this, R.drawable.election_add, iv_img2);
		KYUtils.loadImage(this, R.drawable.img_open_shop_info, iv_img3);
	}

	public void clickImage1(View view)
	{
		isClickOne = true;
		showDialog(INSERT_PICTURE_DIALOG);
	}

	public void clickImage2(View view)
	{
		isClickOne = false;
		showDialog(INSERT_PICTURE_DIALOG);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		int titleId = 0;
		if (isClickOne)
		{
			titleId = R.string.OpenBusinessInfo_item19;
		}
		else
		{
			titleId = R.string.OpenBusinessInfo_item20;
		}
		Dialog dialog;
		switch (id)
		{
			case INSERT_PICTURE_DIALOG:
				dialog = new AlertDialog.Builder(this).setTitle(titleId)
				.setItems(R.array.insert_picture, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
						switch (which)
						{
							case TAKE_PICTURE:
								// A photo needs storage and the save directory. Its file is named
								// from the current time in milliseconds, such as <millis>.jpg, and
								// the camera is told to write there.
								if (KYUtils.checkSDCard())
								{
									if (KYUtils.checkFileDirectory())
									{
										Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
										// 保存图片
										mFilePath = new File(KYUtils.SAVE_FILE_PATH_DIRECTORY,
										System.currentTimeMillis() + ".jpg");
										Uri localUri = Uri.fromFile(mFilePath);
										i.putExtra(MediaStore.EXTRA_OUTPUT, localUri);
										startActivityForResult(i, requestCode_takePhoto);
									}
									else
									{
										KYUtils.showToast(OpenShopInfo2Activity.this, R.string.str_no_directory);
									}
								}
								else
								{
									KYUtils.showToast(OpenShopInfo2Activity.this, R.string.str_no_sdcard);
								}
								break;
							case LOCAL_PICTURE:
								// EXTERNAL_CONTENT_URI lets the picker list the user's images on
								// shared storage.
								Uri localUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			if (requestCode == requestCode_choosePciture)
			{
				currImageURI = data.getData();

				if (currImageURI != null)
				{
					// 裁剪头像
					if (isClickOne)
					{
						cropImage();
					}
					else
					{
						Bitmap bitmap = decodeUriAsBitmap(currImageURI);

						if (KYUtils.isNeedRotate(currImageURI.getPath())) { // 部分手机拍照后参数错位，导致需要旋转90度
							bitmap = KYUtils.rotaingImage(bitmap);
						}
						uPLoadPicture(bitmap);
					}
				}
				else
				{
					KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
				}
			}
			else if (requestCode == requestCode_takePhoto)
			{
				if (mFilePath != null)
				{
					// The camera returns no URI of its own, so the path saved before launching it
					// is turned into a file URI.
					currImageURI = Uri.parse("file://" + mFilePath);

					if (currImageURI != null)
					{
						// 裁剪头像
						if (isClickOne)
						{
							cropImage();
						}
						else
						{
							Bitmap bitmap = decodeUriAsBitmap(currImageURI);

							if (KYUtils.isNeedRotate(currImageURI.getPath())) { // 部分手机拍照后参数错位，导致需要旋转90度
								bitmap = KYUtils.rotaingImage(bitmap);
							}
							uPLoadPicture(bitmap);
						}
					}
					else
					{
						KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
					}
				}
				else
				{
					KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
				}
			}
			else if (requestCode == requestCode_crop)
			{
				// With return-data set to true, the crop screen puts the cropped bitmap in the
				// "data" extra.
				Bitmap bitmap = data.getParcelableExtra("data");
				uPLoadPicture(bitmap);
			}
		}
	}

	/**
	 * URI格式转换成Bitmat
	 * 
	 * @param uri
	 * @return
	 */
	private Bitmap decodeUriAsBitmap(Uri uri)
	{
		Bitmap bitmap = null;
		try
		{
			// An unreadable stream leaves the bitmap null, and uPLoadPicture then shows its
			// no-image toast.
			bitmap = NBSBitmapFactoryInstrumentation.decodeStream(getContentResolver().openInputStream(uri));
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 裁剪图片
	 */
	private void cropImage()
	{
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(currImageURI, "image/*");
		intent.putExtra("crop", "true");
		// The ratio is 1:1 and the output is 200 by 200 pixels, so a cropped logo always lands in
		// the first quality band (100).
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode_crop);
	}

	/**
	 * 上传图片
	 * 
	 * @param bitmap
	 */
	private void uPLoadPicture(Bitmap bitmap)
	{
		if (bitmap != null)
		{
			if (isClickOne)
			{
				bitmap1 = bitmap;
			}
			else
			{
				bitmap2 = bitmap;
			}
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			try
			{
				int bk;
				// Landscape pictures pick quality by width. Portrait ones use quality 100 while
				// width is under 800, then pick by height. For example, 1920x1080 gives 90,
				// 1080x1920 also gives 90, and 600x3000 gives 100.
				if (w > h)
				{
					if (w < 800)
					{
						bk = 100;
					}
					else if (w < 1280)
					{
						bk = 95;
					}
					else if (w <= 2000)
					{
						bk = 90;
					}
					else if (w <= 2560)
					{
						bk = 85;
					}
					else if (w <= 4200)
					{
						bk = 80;
					}
					else if (w <= 5000)
					{
						bk = 75;
					}
					else
					{
						bk = 70;
					}
				}
				else
				{
					if (w < 800)
					{
						bk = 100;
					}
					else if (h < 1280)
					{
						bk = 95;
					}
					else if (h <= 2000)
					{
						bk = 90;
					}
					else if (h <= 2560)
					{
						bk = 85;
					}
					else if (h <= 4200)
					{
						bk = 80;
					}
					else if (h <= 5000)
					{
						bk = 75;
					}
					else
					{
						bk = 70;
					}
				}
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, bk, os);

				// toByteArray returns a copy, so the bytes sent below do not depend on the stream
				// closed afterwards.
				mImageBytes = os.toByteArray();

				showProgressDialog();
				NetWorkTask task = new NetWorkTask();
				// Tag 33 sends the compressed bytes and a true flag. bindData receives the result
				// under the same tag.
				Object[] params = {this, 33, mImageBytes, true, kyHandler};
				if (!(task instanceof AsyncTask))
				{
					task.execute(params);
				}
				else
				{
					NBSAsyncTaskInstrumentation.execute((AsyncTask) task, params);
				}

				os.flush();
				os.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip11));
		}
	}

	/**
	 * 完成
	 * 
	 * @param view
	 */
	public void finish(View view)
	{
		String desc1 = et_desc1.getText().toString().trim();
		String desc2 = et_desc2.getText().toString().trim();

		// Only the logo and the introduction are required. The slogan may be blank and the
		// background may be null.
		if (kyImage1 == null)
		{
			KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip8));
		}
		else if (TextUtils.isEmpty(desc2))
		{
			KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip10));
		}
		else
		{
			KYShopInfo businessInfo = new KYShopInfo();
			businessInfo.setShopId(shopId);
			businessInfo.setLogo(kyImage1);
			businessInfo.setBgImg(kyImage2);
			businessInfo.setSlogan(desc1);
			businessInfo.setIntro(desc2);

			// 提交数据
			requestData(businessInfo);
		}
	}

	/**
	 * 跳过
	 * 
	 * @param view
	 */
	public void tiaoguo(View view)
	{
		// Skipping closes without sending. Step one still closes too, because it finishes on any
		// return from step two.
		finish();
	}

	/**
	 * 完成商家基本信息请求
	 * 
	 * @param businessInfo
	 */
	private void requestData(KYShopInfo businessInfo)
	{
		showProgressDialog();
		NetWorkTask task = new NetWorkTask();
		// This reuses tag 254 from step one, and bindData's 254 branch treats an id above -1 as a
		// successful update.
		Object[] params = {this, 254, pref.getUserUid(), businessInfo, kyHandler};
		if (!(task instanceof AsyncTask))
		{
			task.execute(params);
		}
		else
		{
			NBSAsyncTaskInstrumentation.execute((AsyncTask) task, params);
		}
	}

	@Override
	protected void back()
	{
		finish();
	}

	@Override
	protected void next()
	{
	}

	@Override
	protected View getCenterView()
	{
		return inflater.inflate(R.layout.activity_open_shop_info2, null);
	}

	@Override
	public void bindData(int tag, Object object)
	{
		if (tag == 254)
		{
			if (object != null && object instanceof Integer)
			{
				int id = (Integer) object;
				if (id > -1)
				{
					// 更新成功
					KYUtils.showToast(this, R.string.OpenBusinessInfo_tip16);
					finish();
				}
			}
		}
		else if (tag == 33)
		{
			if (object != null && object instanceof String[])
			{
				String[] img = (String[]) object;
				// The upload result must be exactly two strings: the first goes to setS and the
				// second to setL. isClickOne at arrival time decides which slot they fill.
				if (img.length == 2)
				{
					if (isClickOne)
					{
						kyImage1 = new KYImage();
						kyImage1.setS(img[0]);
						kyImage1.setL(img[1]);

						iv_img1.setImageBitmap(bitmap1);
					}
					else
					{
						kyImage2 = new KYImage();
						kyImage2.setS(img[0]);
						kyImage2.setL(img[1]);

						iv_img2.setImageBitmap(bitmap2);
					}
				}
			}
		}
		// Message 5 goes to the handler after every result, whatever its tag or outcome.
		kyHandler.sendEmptyMessage(5);
	}
}
