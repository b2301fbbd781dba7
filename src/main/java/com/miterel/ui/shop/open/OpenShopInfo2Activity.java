/*
 * Lets a user attach a logo and a background image to a shop and then submit a slogan and an
 * introduction. clickImage1 or clickImage2 records the slot and opens a dialog offering the camera
 * or the gallery. onActivityResult sends logo picks through a square crop into uploadLogo, and
 * background picks straight into uploadBg. Both uploads run a NetWorkTask with tag 33, and
 * bindData stores the returned pair of strings in kyImage1 or kyImage2. finish(View) needs a
 * finished logo upload and a non-empty intro before it submits with tag 254, and a non-negative
 * Integer reply closes the screen.
 */
package com.miterel.ui.shop.open;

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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYImage;
import com.miterel.mode.KYShopInfo;
import com.miterel.util.ImageUtil;
import com.miterel.util.NetWorkTask;

import java.io.File;

public class OpenShopInfo2Activity extends KYMenuActivity { 
	/**
	 * iv_img1 shows the logo, iv_img2 the background, and iv_img3 only a fixed drawable set in
	 * findView.
	 */
	private ImageView iv_img1,iv_img2,iv_img3;
	private EditText et_desc1, et_desc2;
	
	/**
	 * Holds the compressed bytes of the latest upload, overwritten by each new logo or background
	 * upload.
	 */
	private byte[] mImageBytes;
	/**
	 * bitmap1 is put into iv_img1 only once its upload succeeds in bindData, while bitmap2 is
	 * shown as soon as uploadBg starts the upload.
	 */
	private Bitmap bitmap1,bitmap2;
	/**
	 * Server references returned by an upload; finish requires kyImage1, but kyImage2 may still be
	 * null when the shop info is sent.
	 */
	private KYImage kyImage1,kyImage2;

	/**
	 * TAKE_PICTURE and LOCAL_PICTURE are compared with the index of the tapped item in the
	 * insert_picture array, so the array order must match them.
	 */
	private final int TAKE_PICTURE = 0;
	private final int LOCAL_PICTURE = 1;
	private final int INSERT_PICTURE_DIALOG = 2;
	/**
	 * The camera writes into this file, and the result intent does not carry it, so the path is
	 * saved in onSaveInstanceState and restored in onCreate for when the activity is recreated
	 * while the camera is open.
	 */
	private File mFilePath;
	private Uri currImageURI = null;
	/**
	 * Selects the slot (true = logo, false = background). It is read again when the picker
	 * results come back, so a later tap changes where an earlier pick lands.
	 */
	private boolean isClickOne = true;
	/**
	 * Set just before each upload starts and read in bindData to decide which slot the server
	 * reply fills.
	 */
	private boolean uploadIsLogo = true;
	private int shopId = 0;

	/**
	 * The three request codes must stay distinct because onActivityResult tells the camera,
	 * gallery and crop results apart only by them.
	 */
	private final int requestCode_takePhoto = 0x65;
	private final int requestCode_choosePciture = 0x66;
	private final int requestCode_crop = 0x67;
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		if (savedInstanceState != null)
			mFilePath = (File) savedInstanceState.getSerializable("mFilePath");
		setTopTitle(R.string.OpenBusinessInfo_title2);
		// Defaults to 0 when the caller passes no shopId.
		shopId = getIntent().getIntExtra("shopId", 0);
		hideNextBtn();
		
		findView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("mFilePath", mFilePath);
	}
	
	
	private void findView(){
		iv_img1 = (ImageView)findViewById(R.id.iv_img1);
		iv_img2 = (ImageView)findViewById(R.id.iv_img2);
		iv_img3 = (ImageView)findViewById(R.id.iv_img3);
		
		et_desc1 = (EditText)findViewById(R.id.et_desc1);
		et_desc2 = (EditText)findViewById(R.id.et_desc2);
		
		KYUtils.loadImage(this, R.drawable.election_add, iv_img1);
		KYUtils.loadImage(this, R.drawable.election_add, iv_img2);
		KYUtils.loadImage(this, R.drawable.img_open_shop_info, iv_img3);
	}
	
	public void clickImage1(View view){
		this.isClickOne=true;
		showDialog(INSERT_PICTURE_DIALOG);
	}
	
	public void clickImage2(View view){
		this.isClickOne=false;
		showDialog(INSERT_PICTURE_DIALOG);
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		int titleId=this.isClickOne?R.string.OpenBusinessInfo_item19:R.string.OpenBusinessInfo_item20;
		switch (id) {
		case INSERT_PICTURE_DIALOG:
			dialog = new AlertDialog.Builder(this)
					.setTitle(titleId)
					.setItems(R.array.insert_picture,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									// 点击对话框后执行
									switch (which) {
									// 选择了拍摄照片
									case TAKE_PICTURE:
										// Capturing needs both external storage and the save
										// directory; otherwise a toast explains which one is
										// missing and no camera starts.
										if (KYUtils.checkSDCard()) {
											if (KYUtils.checkFileDirectory()) {
												Intent i = new Intent(
														MediaStore.ACTION_IMAGE_CAPTURE);
												// Naming the file by the current time in
												// milliseconds gives each capture a new file, for
												// example 1700000000000.jpg.
												mFilePath = new File(
														KYUtils.SAVE_FILE_PATH_DIRECTORY,
														System.currentTimeMillis()
																+ ".jpg");
												Uri mLoadUri = Uri
														.fromFile(mFilePath);
												// EXTRA_OUTPUT makes the camera write the full image
												// to mFilePath, which is why the camera result is
												// read from that path and not from the returned
												// intent.
												i.putExtra(
														MediaStore.EXTRA_OUTPUT,
														mLoadUri);
												startActivityForResult(
														i, requestCode_takePhoto);
												 
											} else {
												KYUtils.showToast(
														OpenShopInfo2Activity.this,
														R.string.str_no_directory);
											}   
										} else {
											KYUtils.showToast(
													OpenShopInfo2Activity.this,
													R.string.str_no_sdcard);
										}  
										break;
										// 选择了从本机上传照片
									case LOCAL_PICTURE:
										Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
										Intent intent = new Intent(
												Intent.ACTION_PICK, uri);
										startActivityForResult(intent, requestCode_choosePciture);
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
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled or failed results are ignored, so the slot keeps its previous image.
		if (resultCode == RESULT_OK) {
			if(requestCode==requestCode_choosePciture){

				currImageURI = data.getData();
                if (currImageURI != null) {
                	// 第一张图片（logo）需要裁剪，第二张直接上传
                	if(this.isClickOne){
                		cropImage();
                	}else{
                		// The background path needs a file path for thumbnail building, so the
                		// gallery content URI is first resolved through the media store.
                		String path = getRealPathFromURI(currImageURI);
                		uploadBg(path);
                	}
                } else {
                    KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
                }
			}else{
				if(requestCode == requestCode_takePhoto){
					if (mFilePath != null) {
                        // The camera result is rebuilt as a file URI from the saved path so the
                        // crop intent can read it.
                        currImageURI = Uri.parse("file://" + mFilePath);
                        if (currImageURI != null) {
                        	if(this.isClickOne){
                        		cropImage();
                        	}else{
                        		String path = mFilePath.getAbsolutePath();
                        		uploadBg(path);
                        	}
                        } else {
                            KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
                        }
                    } else {
                        KYUtils.showToast(getApplicationContext(), getString(R.string.notfoundfile));
                    }

				}else if(requestCode==requestCode_crop){
					
					
					// Because cropImage asks for return-data, the cropped bitmap comes back inline
					// in the "data" extra.
					Bitmap bmp = data.getParcelableExtra("data");
					uploadLogo(bmp);

				}
			}
		}
	}
	
/**
 * Queries the media store DATA column for the URI and returns the first row's value, or null when
 * the cursor has no rows, which uploadBg then reports as a missing file.
 */
public String getRealPathFromURI(Uri contentUri) {
    String res = null;
    String[] proj = {MediaStore.Images.Media.DATA};
    Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
    if(cursor.moveToFirst()){;
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        res = cursor.getString(column_index);
    }
    cursor.close();
    return res;
}

private void cropImage() {              //通过startActivityForResult来调用系统的裁剪方法
        // Asks the system crop screen for a 1:1 crop scaled to 200 by 200 pixels and returned
        // inline.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(currImageURI, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高度
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, requestCode_crop);
    }
private void uploadBg(String path) {
// An empty or null path, such as an unresolved gallery URI, stops the upload with a toast.
if (TextUtils.isEmpty(path)) {
    KYUtils.showToast(this, getString(R.string.notfoundfile));
} else {
    // The image is loaded as a reduced thumbnail, and a null result means it could not be decoded.
    Bitmap bitmap = ImageUtil
            .buildThumBitmap(path, pref);
    if (bitmap == null) {
        KYUtils.showToast(this,
                getString(R.string.OpenBusinessInfo_tip11));
    } else {
        // Photos flagged by KYUtils.isNeedRotate are turned before being shown and compressed.
        if (KYUtils.isNeedRotate(path)) {
            bitmap = KYUtils.rotaingImage(bitmap);
        }
        
        uploadIsLogo=false;
        mImageBytes=ImageUtil.compressImageByte(bitmap);
        bitmap2=bitmap;
        iv_img2.setImageBitmap(bitmap2);
        // Tag 33 is the same tag bindData checks, so the result arrives there with uploadIsLogo
        // already set to false.
        new NetWorkTask().execute(this, 33,
        		mImageBytes, true,
				kyHandler);
    }
}
}

	
	/**
	 * Receives the cropped bitmap and starts the logo upload; a missing bitmap shows the same
	 * toast as an undecodable background.
	 */
	private void uploadLogo(Bitmap bitmap){
		if(bitmap!=null){
			bitmap1=bitmap;
			uploadIsLogo=true;
			mImageBytes=ImageUtil.compressImageByte(bitmap);
			new NetWorkTask().execute(this, 33,
					mImageBytes, true,
					kyHandler);
		}else{
			KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip11));	
		}
	}
  
	public void finish(View view){
		String slogan = et_desc1.getText().toString().trim();// 宣传语
		String intro = et_desc2.getText().toString().trim();// 商家介绍
		// Checks the logo first and then the intro; the slogan may be empty.
		if(kyImage1==null){
			KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip8));	
		}else if(TextUtils.isEmpty(intro)){
			KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip10));	
		}else{
			KYShopInfo businessInfo=new KYShopInfo();
			businessInfo.setShopId(shopId);
			businessInfo.setLogo(kyImage1);
			businessInfo.setBgImg(kyImage2);
			businessInfo.setSlogan(slogan);
			businessInfo.setIntro(intro);
			requestData(businessInfo);
		}
 
	}
	
	/**
	 * Closes the screen without sending any shop info.
	 */
	public void tiaoguo(View view){
		finish();
	}
	/**
	 * 提交商家信息
	 */
	private void requestData(KYShopInfo businessInfo) {
		showProgressDialog();
		// Sends the user's uid with the shop info under tag 254, which bindData handles.
		new NetWorkTask().execute(this, 254,pref.getUserUid(),businessInfo, kyHandler);
	}
	
	@Override
	protected void back() {
		this.finish();
	}

	@Override
	protected void next() {

	}

	@Override
	protected View getCenterView() {
		View content = inflater.inflate(R.layout.activity_open_shop_info2,
				null);
		return content;
	}

	@Override
	public void bindData(int tag, Object object) {
		if(tag==254){
			// Only a non-negative Integer reply closes the screen, and message 5 goes to kyHandler
			// whether or not it succeeded.
			if (object != null && object instanceof Integer && (Integer) object > -1) {
				finish();
			} 
			kyHandler.sendEmptyMessage(5);
		
		}else if (tag == 33) {
			
			if (object != null && object instanceof String[]) {
				String[] img = (String[]) object;
				// A reply that is not a String[] of exactly two entries is ignored, so the slot
				// stays empty and finish keeps refusing a missing logo.
				if(img.length==2){
					// Uses the slot recorded when the upload started.
					if(this.uploadIsLogo){
						kyImage1=new KYImage();
						kyImage1.setS(img[0]);
						kyImage1.setL(img[1]);
						iv_img1.setImageBitmap(bitmap1);
					}else{
						kyImage2=new KYImage();
						kyImage2.setS(img[0]);
						kyImage2.setL(img[1]);
					
					}
					
				}
			} 
		} 
	}

}
