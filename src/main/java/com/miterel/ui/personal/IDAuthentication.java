/*
 * Lets the user attach photos of an ID card, either by taking a camera shot into a new file or by
 * picking an image from the media store, uploads each photo, then submits the collected upload
 * results for review. A tap on either slot records the slot in which_pivture and opens the source
 * dialog. onActivityResult turns the returned image into a file path for uPLoadPicture, which
 * starts network task 33. bindData for tag 33 appends the returned pair to list and shows the
 * thumbnail in the recorded slot. The submit button sends list as task 83, and a true answer opens
 * IDAuthenticationFinish, whose result makes this screen return resultCode_IDAuthentication to its
 * caller and close.
 */
package com.miterel.ui.personal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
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
import android.widget.ImageView;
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

/**
 * 身份证认证
 */
public class IDAuthentication extends KYMenuActivity implements View.OnClickListener{
	private ImageView imageView1, imageView2 , image_cd1 , image_cd2;//管理证照ImageView
	/**
	 * Saved in onSaveInstanceState and restored in onCreate, because the activity may be recreated
	 * while the camera app runs; without that, the TAKE_PICTURE result would find this null and
	 * show the not-found toast.
	 */
	private File mFilePath;//拍摄照片路径
	private byte[] mImageBytes;//管理照片二进制数据
	/**
	 * TAKE_PICTURE and LOCAL_PICTURE are request codes matched in onActivityResult;
	 * INSERT_PICTURE_DIALOG is the id passed to showDialog and handled in onCreateDialog.
	 */
	private final int TAKE_PICTURE = 0;//拍摄照片区别
	private final int LOCAL_PICTURE = 1;//本地照片区别
	private final int INSERT_PICTURE_DIALOG = 2;//选择插入图片
	// 选取的本地图片的uri
	private Uri currImageURI = null;
	/**
	 * Holds the most recent thumbnail; bindData shows whatever this field holds when an upload
	 * answer arrives.
	 */
	private Bitmap bitmap;
	private Button btn_identify_auth;
	/**
	 * Returned by IDAuthenticationFinish.back() and checked together with requestCode_finish in
	 * onActivityResult.
	 */
	public static final int resultCode_finish = 112;
	private final int requestCode_finish = 111;
	
	public IDAuthentication() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
			mFilePath = (File) savedInstanceState.getSerializable("mFilePath");
		setTopTitle(R.string.identify_Titile);
		hideNextBtn();
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		btn_identify_auth = (Button) findViewById(R.id.btn_identify_auth);
		
		image_cd1 = (ImageView) findViewById(R.id.image_cd1);
		image_cd2 = (ImageView) findViewById(R.id.image_cd2);
		
		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		btn_identify_auth.setOnClickListener(this);
		KYUtils.loadImage(this, R.drawable.election_add, imageView1);
		KYUtils.loadImage(this, R.drawable.election_add, imageView2);
		
		KYUtils.loadImage(this, R.drawable.pic_identify2, image_cd1);
		KYUtils.loadImage(this, R.drawable.pic_identify, image_cd2);
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("mFilePath", mFilePath);
	}
	
	/**
	 * 1 means imageView1 and 2 means imageView2 were tapped last; bindData uses it to choose the
	 * slot for the uploaded thumbnail.
	 */
	private int which_pivture = 0;
	
	@Override
	public void onClick(View v) {
		if (v==imageView1) {
			which_pivture = 1;
			this.showDialog(INSERT_PICTURE_DIALOG);
		}else if (v==imageView2) {
			which_pivture = 2;
			this.showDialog(INSERT_PICTURE_DIALOG);
		}else if (v==btn_identify_auth) {
			// list gains one entry per accepted upload, so one uploaded photo is already enough to
			// submit.
			if (list!=null&&list.size()>0) {
				showProgressDialog();
				requestAuth(list);
			}else {
				KYUtils.showToast(getApplicationContext(),"请上传身份证照片");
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
		return inflater.inflate(R.layout.activity_identify_authentication, null);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id) {
		case INSERT_PICTURE_DIALOG:
			// Item 0 takes a photo and item 1 picks one from the gallery; the dialog is closed
			// after either choice.
			dialog = new AlertDialog.Builder(IDAuthentication.this)
					.setTitle(R.string.str_loading_id)
					.setItems(R.array.insert_picture, 
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						    switch (which) {
						    case 0://拍照
						        // 判断SD卡
						        if (KYUtils.checkSDCard()) {
						          // 检查文件夹是否存在并创建
						          boolean isCreateFileDir = KYUtils.checkFileDirectory();
						          if (isCreateFileDir) {
						            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						            // A timestamped name gives each capture its own file, and
						            // EXTRA_OUTPUT makes the camera write there, so the
						            // TAKE_PICTURE result reads the image from mFilePath rather
						            // than from the returned intent.
						            mFilePath = new File(KYUtils.SAVE_FILE_PATH_DIRECTORY, System.currentTimeMillis()
						                + ".jpg");
						            Uri localUri = Uri.fromFile(mFilePath);
						            i.putExtra(MediaStore.EXTRA_OUTPUT, localUri);
						            startActivityForResult(i, TAKE_PICTURE);
						          } else {
						            KYUtils.showToast(IDAuthentication.this, R.string.str_no_directory);
						          }
						        } else {
						          KYUtils.showToast(IDAuthentication.this, R.string.str_no_sdcard);
						        }
						        break;
						      case 1: {
						          // 如果是调用android默认的资源文件管理器
						          Uri localUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
						          Intent intent = new Intent(Intent.ACTION_PICK, localUri);
						          startActivityForResult(intent, LOCAL_PICTURE);
						        }
						        break;
						      default:
						        break;
						    }
						    dismissDialog(INSERT_PICTURE_DIALOG);
						}
					}).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The finish screen returns resultCode_finish (112), not RESULT_OK, so its result skips
		// the picture handling and reaches the else-if below.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TAKE_PICTURE: {
				if (mFilePath != null) {
					// 广播通知媒体库更新，在发送广播时要给一个intent对象指定一个路径，就是SDcard的路径，这里要注意SDcard一定要是存在的。
					Uri data2 = Uri.parse("file://" + mFilePath);
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data2));
					uPLoadPicture(mFilePath.getAbsolutePath(), false);
				} else {
					KYUtils.showToast(getApplicationContext(), getString(R.string.notfoundfile));
				}
			}
				break;
			case LOCAL_PICTURE: {
				if (data != null) {
					currImageURI = data.getData();
					if (currImageURI != null) {
						ContentResolver resolver = this.getContentResolver();
						Cursor cursor = resolver.query(currImageURI, null, null, null, null);
						if (cursor != null) {
							// getColumnIndex gives -1 when the provider has no DATA column; an
							// empty cursor or a missing column leaves picturePath null and leads
							// to the toast below.
							int columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
							String picturePath = (cursor.moveToFirst() && columnIndex >= 0) ? cursor.getString(columnIndex) : null; // 获取照片路径
							cursor.close();
							if (picturePath == null || picturePath.equals("null")) {
								Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								// Leaves the switch, so no upload starts.
								break;
							}
							uPLoadPicture(picturePath, false);
						} else {
							// With no cursor, the URI path is tried directly as a file path.
							File file = new File(currImageURI.getPath());
							if (file.exists()) {
								uPLoadPicture(file.getAbsolutePath(), false);
							} else {
								Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								break;
							}
						}
					} else {
						KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
					}
				} else {
					KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
				}
			}
				break;
			default:
				break;
			}
		}else if (requestCode==requestCode_finish && resultCode==resultCode_finish) {
			setResult(PersonalAuthentication.resultCode_IDAuthentication);
			finish();
		}
	}
	
	/**
	 * Builds a thumbnail with ImageUtil.buildThumBitmap, rotates it when KYUtils.isNeedRotate says
	 * so, encodes it as JPEG at quality 100 into mImageBytes and starts task 33. An empty path or
	 * a null bitmap shows a toast; OutOfMemoryError shows a toast, and any other exception returns
	 * with no message.
	 */
	private void uPLoadPicture(String path, boolean headimg) {
		if (!path.equals("")) {
			try {
				bitmap = ImageUtil.buildThumBitmap(path,pref);
				// 如果图片需要旋转，就进行旋转
				if (KYUtils.isNeedRotate(path)) {
					bitmap = KYUtils.rotaingImage(bitmap);
				}
			} catch (OutOfMemoryError oe) {
				oe.printStackTrace();
				KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
				return;
			} catch (Exception e) {
				return;
			}
			try {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				if (bitmap!=null) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
					mImageBytes = os.toByteArray();
					showProgressDialog();
					// The answer comes back in bindData under tag 33.
					new NetWorkTask().execute(this, 33, mImageBytes, true,kyHandler);
					os.flush();
					os.close();
				}else {
					KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			KYUtils.showToast(this, getString(R.string.notfoundfile));
			return;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * One WorkPicture per accepted upload; this class only appends to it.
	 */
	private  List<WorkPicture> list = new ArrayList<WorkPicture>();
	
	/**
	 * 上传认证
	 */
	private void requestAuth(List<WorkPicture> list ){
		NetWorkTask nwt = new NetWorkTask();
		// Task 83 carries the user uid, the collected pictures and the level tag "lv3"; its answer
		// comes back in bindData under tag 83.
		nwt.execute(this,83,pref.getUserUid(),list,"lv3",kyHandler);
	}
	
	@Override
    public void bindData(int tag, Object object) {
        if (tag == 33) {
        	String[] img = null;
        	if (object != null && object instanceof String[]) {
	          img = (String[]) object;
	          
	          // A usable answer is exactly two strings: img[0] becomes S and img[1] becomes L. Any
	          // other answer adds nothing, and the slot stays clickable.
	          if (img.length == 2) {
					String S = img[0], L = img[1];
					WorkPicture workPicture = new WorkPicture();
					workPicture.setL(L);
					workPicture.setS(S);
					list.add(workPicture);
					if (which_pivture == 1) {
						// A filled slot stops taking clicks, so its picture cannot be replaced.
						imageView1.setClickable(false);
						imageView1.setImageBitmap(bitmap);
					}else if (which_pivture == 2) {
						imageView2.setClickable(false);
						imageView2.setImageBitmap(bitmap);
					}
				}
	        }
        	// Sent for every tag 33 answer, whether or not it was usable.
        	kyHandler.sendEmptyMessage(5);
        }else if (tag==83) {//上传认证
			kyHandler.sendEmptyMessage(5);
			if (object instanceof Boolean) {
				boolean b = (Boolean) object;
				if (b) {
					// The finish screen answers with resultCode_finish, which onActivityResult
					// turns into a result for PersonalAuthentication.
					startActivityForResult(new Intent(this, IDAuthenticationFinish.class), requestCode_finish);
				}
			}
		}
	}
}
