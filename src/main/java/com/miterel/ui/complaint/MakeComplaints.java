/*
 * Lets the user write a complaint with a title and a body, with pictures from the camera or
 * gallery placed inline. Each picture is shown as an img span in the body, and its compressed
 * bytes are kept in contentMap under the same address used as the span's src. On post, clickSave
 * turns the body into paragraph HTML and sends one request with key 150 per picture. bindData
 * swaps each old address for the returned one and counts the replies. Once every picture has
 * answered it sends the final post with key 151. On creation a key 340 request checks whether
 * posting is disabled.
 */
package com.miterel.ui.complaint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYCheckMyFn;
import com.miterel.util.IBindData;
import com.miterel.util.ImageUtil;
import com.miterel.util.NetWorkTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 投诉界面
 * **/

public class MakeComplaints extends KYMenuActivity implements View.OnClickListener,
		IBindData {
	// 圖片
	private File mFilePath;
	/**
	 * Holds the thumbnail most recently built by uPLoadPicture; it is also what gets saved to the
	 * media store when a rotation was needed.
	 */
	private Bitmap bitmap;
	private byte[] mImageBytes;
	/**
	 * Maps the address written in an img src to that picture's compressed bytes; clickSave uploads
	 * one request per entry, and bindData compares its size with uploadedCount to know when all
	 * replies are in.
	 */
	private HashMap<String, byte[]> contentMap = new HashMap<String, byte[]>();
	private ContentResolver contentresolver;
	// 投诉内容
	private String content = "";
	private String title = "";
	// 上传图片
	private final int TAKE_PICTURE = 0;
	/**
	 * TAKE_PICTURE and LOCAL_PICTURE are the item indices 0 and 1 of the insert-picture dialog, so
	 * they must follow the order of R.array.insert_picture.
	 */
	private final int LOCAL_PICTURE = 1;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private final int LOCAL_PICTURE_INTENT = 3;
	private final int TAKE_PICTURE_INTENT = 4;
	private final int INSERT_PICTURE_DIALOG = 5;
	// 图片对象
	private Uri currImageURI = null;
	/**
	 * The HTML body built by clickSave; bindData rewrites addresses inside it as uploads answer,
	 * and the final post sends its current text.
	 */
	String imageTextContent = "";
	String postContent = "";
	/**
	 * Time of the last accepted post attempt, used to ignore repeats within 5000 ms.
	 */
	private long lastClickTime = 0;
	private final int tp = 5;
	/**
	 * Camera shots are written here as <millis>.jpg, so each shot gets a new file.
	 */
	public final String SAVE_FILE_PATH_DIRECTORY = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/"
			+ "miterel/photo";
	// ===================控件
	private Button btn_chooseImg;
	private Button btn_post;
	private EditText et_input;
	private EditText et_input_title;

	/** 已处理的图片上传数量 */
	int uploadedCount;

	/**
	 * Body length limit in characters: a 256 MB heap gives 262144 KB, and 262144 / 8 = 32768
	 * characters.
	 */
	private float MAXSIZE;

	/**
	 * Filled by the key 340 reply; showTipDialog reads its reason.
	 */
	private KYCheckMyFn kyCheckMyFn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pending camera file, so a camera result that arrives after the activity is
		// recreated still finds its path.
		if (savedInstanceState != null)
			mFilePath = (File) savedInstanceState.getSerializable("mFilePath");

		setTopTitle(R.string.makeComplaints_title);
		hideNextBtn();
		findView();
		// Only starts the check; the reply comes back through bindData with key 340.
		requestDataCheckMyFnPost();
		contentresolver = getContentResolver();

		btn_chooseImg.setOnClickListener(this);
		btn_post.setOnClickListener(this);

		/* 允许使用的最大内存 */
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		/* 内容长度上限：最大内存的1/8 */
		MAXSIZE = (maxMemory / 8);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera target path across recreation; onCreate reads the same "mFilePath" key.
		outState.putSerializable("mFilePath", mFilePath);
	}

	private void findView() {
		btn_chooseImg = (Button) findViewById(R.id.button1);
		btn_post = (Button) findViewById(R.id.button2);
		et_input = (EditText) findViewById(R.id.editText1);
		et_input_title = (EditText) findViewById(R.id.editText2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (contentMap != null) {
			contentMap.clear();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// 插入图片
		case INSERT_PICTURE_DIALOG:
			// Built once by showDialog and then reused; any item choice ends by dismissing it.
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.str_loading_image)
					.setItems(R.array.insert_picture,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									switch (whichButton) {
									// 拍摄照片
									case TAKE_PICTURE:
										if (KYUtils.checkSDCard()) {
											if (KYUtils.checkFileDirectory()) {
												Intent intent2 = new Intent(
														MediaStore.ACTION_IMAGE_CAPTURE);
												// Kept in a field because onActivityResult reads the
												// photo back from this path, not from the returned
												// Intent.
												mFilePath = new File(
														SAVE_FILE_PATH_DIRECTORY,
														System.currentTimeMillis()
																+ ".jpg");
												Uri uri5 = Uri
														.fromFile(mFilePath);
												intent2.putExtra(
														MediaStore.EXTRA_OUTPUT,
														uri5);
												startActivityForResult(
														intent2,
														TAKE_PICTURE_INTENT);
											} else {
												KYUtils.showToast(
														MakeComplaints.this,
														R.string.str_no_directory);
											}
										} else {
											KYUtils.showToast(
													MakeComplaints.this,
													R.string.str_no_sdcard);
										}
										break;
									// 选择本地图库图片
									case LOCAL_PICTURE:
										// Opens a picker over external images; the chosen item
										// returns with LOCAL_PICTURE_INTENT.
										Uri uri1 = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
										Intent intent = new Intent(
												Intent.ACTION_PICK, uri1);
										startActivityForResult(intent,
												LOCAL_PICTURE_INTENT);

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
			break;
		}
		return dialog;
	}

	private void hideSoftInputWin() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Hides the keyboard before the checks so their toasts are not covered.
		imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
	}

	/**
	 * Checks the input, builds the HTML body, then either posts at once or uploads the pictures
	 * first.
	 */
	private void clickSave() {
		// Reset on every attempt so counting in bindData starts from zero.
		uploadedCount = 0;
		hideSoftInputWin();
		content = et_input.getText().toString();
		title = et_input_title.getText().toString();
		if (title.length() == 0) {
			KYUtils.showToast(getApplicationContext(),
					getString(R.string.makeComplaints_tip1));
			return;
		}
		if (content.length() == 0) {
			KYUtils.showToast(getApplicationContext(),
					getString(R.string.makeComplaints_tip2));
			return;
		}
		// The length is counted on the plain text, so inserted pictures add little to it.
		if (content.length() > MAXSIZE) {
			KYUtils.showToast(getApplicationContext(),
					getString(R.string.postGetSkill_tip5));
			return;
		}

		String[] pgs;
		Spanned spannable = et_input.getEditableText();
		// Html.toHtml writes each picture span as an img tag whose src is the address from
		// uPLoadPicture.
		imageTextContent = Html.toHtml(spannable);

		// Collects the img tags in document order so they can be restored after the markup is
		// stripped.
		Pattern p = Pattern.compile("<img[^>]*>", Pattern.DOTALL
				| Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(imageTextContent);

		ArrayList<String> imgs = new ArrayList<String>();
		while (m.find()) {
			imgs.add(m.group());
		}

		// Swapping tags for a placeholder lets Html.fromHtml strip every other tag and entity
		// without losing the pictures; replaceFirst then puts them back one by one, in the same
		// order.
		imageTextContent = imageTextContent.replaceAll("<img[^>]*>", "__img__");
		imageTextContent = Html.fromHtml(imageTextContent).toString();

		for (int i = 0; imgs.size() > i; i++) {
			imageTextContent = imageTextContent.replaceFirst("__img__",
					imgs.get(i));
		}
		// Runs of newlines become paragraph breaks, so blank lines do not create empty paragraphs
		// between text.
		pgs = imageTextContent.split("\n+");

		StringBuilder sb = new StringBuilder();
		sb.append("<p>");
		for (int i = 0; i < pgs.length; i++) {
			// A title of only spaces passes the empty check above; then the first paragraph gets
			// the getDetail_pre prefix, followed by a <br> when it starts with a picture.
			if (i == 0 && title.trim().length() == 0) {
				if (pgs[i].startsWith("<img")) {
					sb.append(getString(R.string.getDetail_pre)).append("<br>")
							.append(pgs[i]).append("<p>");
				} else {
					// Word filtering runs on text paragraphs only, so img src addresses are never
					// changed.
					pgs[i] = KYUtils.changeMinganci(this, pgs[i]);
					sb.append(getString(R.string.getDetail_pre)).append(pgs[i])
							.append("<p>");
				}
			} else {
				if (!pgs[i].startsWith("<img")) {
					pgs[i] = KYUtils.changeMinganci(this, pgs[i]);
				}
				sb.append(pgs[i]).append("<p>");
			}
		}
		sb.append("</p>");
		imageTextContent = sb.toString();

		// Text left after removing pictures and p/br tags, used only for the minimum-length check:
		// a picture plus "hello" leaves 5 characters and is rejected.
		postContent = imageTextContent.replaceAll("<img[^>]*>", "")
				.replaceAll("<[/]?(p|br)>", "").replaceAll("\n+", "");

		if (postContent.length() < 10) {
			KYUtils.showToast(this, getString(R.string.postGetSkill_tip6));
			return;
		}

		// Pressing post again within 5 s shows pay_tip2 and sends nothing.
		if (System.currentTimeMillis() - lastClickTime > 5000) {
			// Without pictures the body is posted directly with key 151.
			if (contentMap == null || contentMap.size() <= 0) {
				showDialog(DIALOG_PROGRESS_ID);
				new NetWorkTask().execute(this, 151,
						pref.getUserUid(), imageTextContent,
						KYUtils.changeMinganci(this, title),
						5, null, kyHandler);
			} else {
				// Makes sure the picture progress dialog is shown once, however many pictures
				// there are.
				boolean isFirst = false;
				for (Iterator<?> it = contentMap.entrySet().iterator(); it
						.hasNext();) {
					Map.Entry<String, byte[]> entry = (Map.Entry<String, byte[]>) it
							.next();
					String key = entry.getKey();
					byte[] value = entry.getValue();
					if (value != null) {
						// 加载提示
						if (!isFirst) {
							isFirst = true;
							showDialog(DIALOG_PROGRESS_PICTURE);
							// Disabled only on the image-upload path. It is enabled again when the
							// final post (key 151) answers, whether it succeeded or not, or when
							// the last upload reply is malformed.
							btn_post.setEnabled(false);
						}
						// Each upload passes its map key; bindData expects the reply's third
						// element to be that old address, which it then replaces.
						new NetWorkTask().execute(this,
								150, key, 0, 0,
								value, kyHandler);
					} else {
						contentMap.remove(key);
					}
				}
			}
			// Updated only after the checks pass, so an invalid attempt does not start the 5 s
			// wait.
			lastClickTime = System.currentTimeMillis();
		} else {
			KYUtils.showToast(this, getString(R.string.pay_tip2));
		}

	}

	@Override
	public void onClick(View v) {
		if (v == btn_chooseImg) {
			showDialog(INSERT_PICTURE_DIALOG);
		} else if (v == btn_post) {
			clickSave();
		}
	}

	/**
	 * Called by Html.fromHtml for each img src; it returns null when decoding fails.
	 */
	private Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			try {
				Uri uri = Uri.parse(source);
				Bitmap bitmap = getimage(contentresolver, uri);
				drawable = getMyDrawable(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return drawable;
		}

	};

	/**
	 * Bounds are set to the bitmap's own size so the span takes up that space in the text.
	 */
	private static Drawable getMyDrawable(Bitmap bitmap) {
		Drawable drawable = new BitmapDrawable(bitmap);
		int imgHeight = drawable.getIntrinsicHeight();
		int imgWidth = drawable.getIntrinsicWidth();
		drawable.setBounds(0, 0, imgWidth, imgHeight);
		return drawable;
	}

	/**
	 * Reads only the size first, then decodes again with a sample size. For a 3000x2000 picture on
	 * a 1080-wide screen: 3000/1080 = 2, ×5 = 10, /4 = 2.
	 */
	private Bitmap getimage(ContentResolver cr, Uri uri) {
		// 读入图片
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
			newOpts.inJustDecodeBounds = true;
			bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri), null,
					newOpts); // 此时返回bm为空

			newOpts.inJustDecodeBounds = false;
			int w = newOpts.outWidth;
			int h = newOpts.outHeight;
			// 按屏幕尺寸计算缩放比例
			int tempSize = 1;
			// Square pictures never match either branch, so they keep sample size 1.
			if (w > h && w > pref.getScreenWidth()) {
				tempSize = (w / pref.getScreenWidth() * 5) / 4;
			} else if (h > w && h > pref.getScreenHeight()) {
				// For a 3000x4000 picture on a 1920-high screen: 4000/1920 = 2, ×2 = 4.
				tempSize = (h / pref.getScreenHeight() * 2);
			}
			newOpts.inSampleSize = tempSize;// 设置缩放比例
			// 重新读入图片，注意此时已经把inJustDecodeBounds
			// 设回false了
			bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri), null,
					newOpts);
		} catch (Exception e) {
			System.out.println("文件不存在");
		}

		return bitmap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or camera returns here without changing anything.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case LOCAL_PICTURE_INTENT:
			if (data == null) {
				KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
				return;
			}

			currImageURI = data.getData();
			if (currImageURI == null) {
				KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
				return;
			}
			// The media store's DATA column gives a file path for the thumbnail builder.
			Cursor cursor = getContentResolver().query(currImageURI, null,
					null, null, null);
			if (cursor != null) {
				int columnIndex = cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				// A null path covers both an empty cursor and a missing DATA column.
				final String pathImage = (cursor.moveToFirst() && columnIndex >= 0) ? cursor.getString(columnIndex) : null;
				cursor.close();
				cursor = null;

				if (pathImage == null || pathImage.equals("null")) {
					Toast toast = Toast.makeText(this, "找不到图片",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					break;
				}
				uPLoadPicture(pathImage);
			} else {
				// When no cursor is returned, the URI's own path is tried as a file.
				File file = new File(currImageURI.getPath());
				if (file.exists()) {
					uPLoadPicture(file.getAbsolutePath());
				} else {
					Toast toast = Toast.makeText(this, "找不到图片",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
			break;
		case TAKE_PICTURE_INTENT:
			if (mFilePath != null) {
				// The broadcast asks the media scanner to index the new photo so it shows up in
				// the gallery.
				Uri uri = Uri.parse("file://" + mFilePath);
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
				currImageURI = Uri.parse("file://" + mFilePath);
				if (currImageURI != null) {
					uPLoadPicture(mFilePath.getAbsolutePath());
				}
			} else {
				KYUtils.showToast(getApplicationContext(),
						getString(R.string.notfoundfile));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Uploads nothing itself: it builds and compresses a thumbnail, puts an img span at the
	 * cursor, and stores the bytes for clickSave to upload.
	 */
	private void uPLoadPicture(String path) {
		if (TextUtils.isEmpty(path)) {
			KYUtils.showToast(this, getString(R.string.notfoundfile));
			return;
		}

		bitmap = ImageUtil.buildThumBitmap(path, pref);
		if (bitmap == null) {
			KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
			return;
		}

		// Rotation is checked from the file at path, and the rotated bitmap replaces the unrotated
		// one.
		if (KYUtils.isNeedRotate(path)) {
			bitmap = KYUtils.rotaingImage(bitmap);
		}

		mImageBytes = ImageUtil.compressImageByte(bitmap);

		Editable editable = et_input.getEditableText();

		int currentPosition = et_input.getSelectionStart();

		// currImageURI must be set by the caller before this runs. It serves as the image
		// source and, unless the image is rotated, as the contentMap key.
		String currentPath = currImageURI.toString();

		// 旋转后的图片存入媒体库，以其地址显示
		if (KYUtils.isNeedRotate(path)) {
			// A rotated picture is saved to the media store, and its new content address becomes
			// both the src and the map key.
			currentPath = Uri
					.parse(MediaStore.Images.Media.insertImage(
							getContentResolver(), bitmap, null, null))
					.toString();
		}

		// fromHtml calls imageGetter here, which decodes the address again for display.
		editable.insert(currentPosition, Html.fromHtml("<br>" + "<img src='"
				+ currentPath + "'/></br>", imageGetter, null));

		// Using the same string as the src lets bindData find this picture in the generated HTML;
		// inserting the same address twice keeps one map entry and one upload.
		contentMap.put(currentPath, mImageBytes);
	}

	/**
	 * The dialog cannot be cancelled, and its button closes the screen, so a disabled user cannot
	 * post.
	 */
	public void showTipDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(R.string.tipDisablePostTitle)
				.setMessage(kyCheckMyFn.getReason())
				.setPositiveButton(R.string.tipDisablePostOk,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});
		AlertDialog alertDialog = builder.create();
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	private void requestDataCheckMyFnPost() {
		// Its reply is handled in bindData under key 340.
		new NetWorkTask().execute(this, 340,
				pref.getUserUid(), kyHandler);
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
		// Supplies the content layout for the menu activity frame.
		return inflater.inflate(R.layout.activity_make_complaints, null);
	}

	@Override
	public void bindData(int caseKey, Object data) {
		super.bindData(caseKey, data);
		if (caseKey == 150) {
			if (data != null && data instanceof String[]) {
				String[] img = (String[]) data;
				// 返回结果有效
				if (img.length == 3) {
					// 当前图片的大图地址
					String large_picture = img[1];
					// 旧图片地址
					String oldURI = img[2];
					// An empty old address leaves the body unchanged.
					if (!oldURI.equals("")) {
						imageTextContent = imageTextContent.replace(oldURI,
								large_picture);
					}
				}
				// Counting happens for every reply, so the final step fires even when some
				// pictures are not replaced.
				uploadedCount++;

				// When the last reply arrives, the body with the replaced addresses is posted.
				if (uploadedCount == contentMap.size()) {
					new NetWorkTask().execute(this,
							151, pref.getUserUid(),
							imageTextContent, KYUtils.changeMinganci(this, title),
							5, null, kyHandler);
				}
			} else {
				uploadedCount++;
				if (uploadedCount == contentMap.size()) {
					// Every reply was malformed or missing, so message 5 goes to kyHandler, the
					// same message sent after key 151, and the post is dropped.
					kyHandler.sendEmptyMessage(5);
					btn_post.setEnabled(true);
					// 提示上传失败
					KYUtils.showToast(this, getString(R.string.post_fail));
				}
			}
		} else if (caseKey == 151) {
			// Only a true reply closes the screen with RESULT_OK; a false or unexpected reply
			// leaves it open with the button enabled again.
			if (data instanceof Boolean) {
				boolean isSuccess = (Boolean) data;
				if (isSuccess) {
					KYUtils.showToast(this, getString(R.string.post_success));
					setResult(RESULT_OK);
					back();
				}
			}
			btn_post.setEnabled(true);
			kyHandler.sendEmptyMessage(5);
		} else if (caseKey == 340) {
			// Replies that are not KYCheckMyFn are ignored, and posting then stays allowed.
			if (data != null && data instanceof KYCheckMyFn) {
				kyCheckMyFn = (KYCheckMyFn) data;
				if (kyCheckMyFn.isDisable()) {
					showTipDialog();
				}
			}
		}
	}

}
