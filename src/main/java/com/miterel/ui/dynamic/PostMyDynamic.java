/*
 * Composes and submits a post made of text and up to nine uploaded pictures, optionally linked to
 * one of the user's selling skills, depending on the "tp" intent extra. On start it sends request
 * 340 to check whether posting is allowed. Pictures come from the camera or from
 * EnterEditSmallPicture, and each one is thumbnailed, compressed and uploaded with request 150.
 * Replies arrive in bindData, are collected in list2, and are merged into list once the whole
 * batch has answered. The grid adapter draws list, and deleting a picture goes through a dialog
 * and request 185. next() checks the input and sends request 151 with an HTML body and the small
 * image URLs.
 */
package com.miterel.ui.dynamic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYGridView;
import com.miterel.mode.KYCheckMyFn;
import com.miterel.mode.KYSKRankingRet;
import com.miterel.mode.KYSellingSkill;
import com.miterel.mode.KYUserInfo;
import com.miterel.mode.WorkPicture;
import com.miterel.ui.activities.EnterEditSmallPicture;
import com.miterel.ui.skill.SaleSkillActivity;
import com.miterel.util.ImageUtil;
import com.miterel.util.NetWorkTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PostMyDynamic extends KYMenuActivity {
	/**
	 * Request code for the picture picker; the camera uses TAKE_PICTURE (0) as its request code
	 * instead.
	 */
	public final static int request_showpicture = 1;

	private EditText et_desc;
	private KYGridView gridView;
	private LinearLayout layout_skill;
	private LinearLayout layout_emptyTip;
	private ScrollView scrollView;

	private Button btn_postSkill;

	/**
	 * Compressed bytes of the last camera image, filled by uPLoadPicture.
	 */
	private byte[] mImageBytes;
	/**
	 * Target file for the camera app; it is kept in the saved instance state so the path survives
	 * if the activity is recreated while the camera is in front.
	 */
	private File mFilePath;
	private Bitmap bitmap;
	/**
	 * list holds the uploaded pictures shown in the grid, each with a small (S) and large (L) URL;
	 * list2 collects the upload results of the current batch only.
	 */
	private List<WorkPicture> list = new ArrayList<WorkPicture>();;
	private List<WorkPicture> list2 = new ArrayList<WorkPicture>();
	private MyAdapter_gridView adapter_gridView;
	/**
	 * Small and large URL of the picture chosen for deletion; the array is sent as the argument of
	 * request 185.
	 */
	private String[] delImgUri = new String[2];
	/**
	 * Position in list of the picture pending deletion, set by the grid's delete icon and read
	 * when the 185 reply arrives.
	 */
	private int index = 0;
	/**
	 * Mirrors list.size(); total - alreadyUpload is the number of free slots passed to the picker,
	 * e.g. 9 - 4 = 5.
	 */
	private int alreadyUpload = 0;
	private int total = 9;
	/**
	 * Keyed by small URL; an entry is dropped when its picture is deleted.
	 */
	private Map<String, Boolean> unpass = new HashMap<String, Boolean>();
	/**
	 * Number of uploads started in the current batch, compared with imgSize in bindData.
	 */
	private int size;
	/**
	 * Post type from the intent; 2, 6 and 7 select the title, whether an image is required and the
	 * extra argument of request 151.
	 */
	private int tp;
	/**
	 * Selected skill id; 0 means no skill has been chosen.
	 */
	private int skid;
	/**
	 * Time of the last accepted submit; next() rejects taps within 5000 ms of it.
	 */
	private long lastClickTime = 0;

	/**
	 * Positions of the items in the delete dialog, compared with the clicked index.
	 */
	private final int PICTURE_DELETE = 0;
	private final int PICTURE_CANCLE = 1;
	private final int MAX_IMG = 9;
	/**
	 * Positions of the items in the insert-picture dialog.
	 */
	private final int TAKE_PICTURE = 0;
	private final int LOCAL_PICTURE = 1;
	private final int CANCLE_PICTURE = 2;
	/**
	 * Ids passed to showDialog and handled in onCreateDialog.
	 */
	private final int INSERT_PICTURE_DIALOG = 1;
	private final int DIALOG_ID_DELETE_PICTURE = 2;
	/**
	 * Set only for tp 6 with the "skillwork" extra; next() then requires a chosen skill.
	 */
	private boolean haveSkid = false;
	private final int requestCode_sellSkill = 101;

	/**
	 * Selector icons of the skill rows, in the same order as the filtered skill list built by
	 * setSkill.
	 */
	List<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * Result of request 340; its reason text is shown when posting is disabled.
	 */
	private KYCheckMyFn kyCheckMyFn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
			mFilePath = (File) savedInstanceState.getSerializable("mFilePath");
		setNextBtnText(R.string.PostMyDynamic_nextButton);

		findView();
		// The permission check is sent first, so a disabled user gets the blocking dialog however
		// the screen was opened.
		requestDataCheckMyFnPost();

		tp = getIntent().getIntExtra("tp", 0);
		skid = getIntent().getIntExtra("skid", 0);
		if (tp == 2) {
			setTopTitle(R.string.PostMyDynamic_title);
		} else if (tp == 6) {
			et_desc.setHint(getString(R.string.PostMyDynamic_hint2));
			if ((Boolean) getIntent().getBooleanExtra("skillwork", false)) {
				this.haveSkid = true;
				this.findViewById(R.id.linear).setVisibility(View.VISIBLE);
				// Request 6 loads the user's info; bindData passes it to setSkill to build the
				// skill rows.
				new NetWorkTask().execute(this, 6, pref.getUserUid(),
						pref.getUserUid(), kyHandler);
			}
			setTopTitle(R.string.PostMySkill_title);
		} else if (tp == 7) {
			setTopTitle(R.string.PostMyDynamic_title2);
		}
		// The adapter constructor reads list.size() into alreadyUpload, so it must be created
		// after list is initialised.
		adapter_gridView = new MyAdapter_gridView(this);
		gridView.setAdapter(adapter_gridView);

		// After the user returns with RESULT_OK, onActivityResult reloads the skills.
		btn_postSkill.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(PostMyDynamic.this,
						SaleSkillActivity.class).putExtra("sign", true), requestCode_sellSkill);
			}
		});

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("mFilePath", mFilePath);
	}

	private void findView() {
		et_desc = (EditText) findViewById(R.id.et_desc);
		gridView = (KYGridView) findViewById(R.id.gridView);
		layout_skill = (LinearLayout) findViewById(R.id.layout_skill);
		layout_emptyTip = (LinearLayout) findViewById(R.id.layout_emptyTip);
		btn_postSkill = (Button) findViewById(R.id.btn_postSkill);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
	}

	/**
	 * Rebuilds the skill rows from scratch, leaving out skills whose state is 3. With no skills
	 * left it hides the next button and shows the empty tip instead of the list.
	 */
	private void setSkill(KYUserInfo kyUserInfo) {
		layout_skill.removeAllViews();
		imageViews.clear();
		List<KYSellingSkill> kySellingSkillsTemp = kyUserInfo
				.getSellingSkills();
		List<KYSellingSkill> kySellingSkills = new ArrayList<KYSellingSkill>();
		if (kySellingSkillsTemp != null) {
			for (int i = 0; i < kySellingSkillsTemp.size(); i++) {
				if (kySellingSkillsTemp.get(i).getState() != 3) {
					kySellingSkills.add(kySellingSkillsTemp.get(i));
				}
			}
		}

		// Final so the click listeners can pass it to setImageState.
		final int size = kySellingSkills.size();
		if (size == 0) {
			hideNextBtn();
			layout_emptyTip.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
		} else {
			layout_emptyTip.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			for (int i = 0; i < size; i++) {
				RelativeLayout layoutItem = (RelativeLayout) inflater.inflate(
						R.layout.item_post_skill, null);
				ImageView img_auth = (ImageView) layoutItem
						.findViewById(R.id.img_auth);
				TextView skill = (TextView) layoutItem.findViewById(R.id.skill);
				TextView price = (TextView) layoutItem.findViewById(R.id.price);
				ImageView select_skill = (ImageView) layoutItem
						.findViewById(R.id.select_skill);
				imageViews.add(select_skill);
				layout_skill.addView(layoutItem);

				final KYSellingSkill kySellingSkill = kySellingSkills.get(i);
				final int pos = i;
				if (kySellingSkill != null) {
					// Tapping a row's icon stores that skill's id in skid and highlights only that
					// row.
					imageViews.get(i).setOnClickListener(
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									skid = kySellingSkill.getSkid();
									setImageState(pos, size, imageViews);
								}
							});

					KYSKRankingRet kyskRankingRet = kySellingSkill
							.getSkRankingRet();
					// Levels 1 to 6 each map to their own badge; any other level leaves the badge
					// empty.
					if (kyskRankingRet != null) {
						try {
							select_skill.setImageBitmap(ImageUtil
									.readDrawableBitmap(
											getApplicationContext(),
											R.drawable.nornal_skill));
							if (kyskRankingRet.getLV() == 1) {
								img_auth.setImageBitmap(ImageUtil
										.readDrawableBitmap(
												getApplicationContext(),
												R.drawable.skilllevel1));
							} else if (kyskRankingRet.getLV() == 2) {
								img_auth.setImageBitmap(ImageUtil
										.readDrawableBitmap(
												getApplicationContext(),
												R.drawable.skilllevel2));
							} else if (kyskRankingRet.getLV() == 3) {
								img_auth.setImageBitmap(ImageUtil
										.readDrawableBitmap(
												getApplicationContext(),
												R.drawable.skilllevel3));
							} else if (kyskRankingRet.getLV() == 4) {
								img_auth.setImageBitmap(ImageUtil
										.readDrawableBitmap(
												getApplicationContext(),
												R.drawable.skilllevel4));
							} else if (kyskRankingRet.getLV() == 5) {
								img_auth.setImageBitmap(ImageUtil
										.readDrawableBitmap(
												getApplicationContext(),
												R.drawable.skilllevel5));
							} else if (kyskRankingRet.getLV() == 6) {
								img_auth.setImageBitmap(ImageUtil
										.readDrawableBitmap(
												getApplicationContext(),
												R.drawable.skilllevel6));
							}
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						}
					}

					skill.setText(getString(R.string.skill)
							+ kySellingSkill.getSkillName());

					if (kySellingSkill.getPrice() != null) {
						price.setText(kySellingSkill.getPrice().getUnit()
								+ getString(R.string.EditMyInfo_price_unit));
					}
				}
			}
		}
	}

	/**
	 * Gives the icon at pos the selected image and every other icon the normal image; for example
	 * pos 1 with size 3 selects row 1 and clears rows 0 and 2.
	 */
	void setImageState(int pos, int size, List<ImageView> imageViews) {
		for (int i = 0; i < size; i++) {
			try {
				if (i == pos) {
					imageViews.get(i).setImageBitmap(
							ImageUtil.readDrawableBitmap(
									getApplicationContext(),
									R.drawable.select_skill));
				} else {
					imageViews.get(i).setImageBitmap(
							ImageUtil.readDrawableBitmap(
									getApplicationContext(),
									R.drawable.nornal_skill));
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
	}

	// camera dialog
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case INSERT_PICTURE_DIALOG:
			dialog = new AlertDialog.Builder(this).setItems(
					R.array.insert_dynamicpicture,
					new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case TAKE_PICTURE:
								// The camera path needs both the SD card and the save directory;
								// otherwise a toast explains which one is missing.
								if (KYUtils.checkSDCard()) {
									if (KYUtils.checkFileDirectory()) {
										Intent i = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);

										// Naming the file by the current time in milliseconds
										// keeps each capture in its own file.
										mFilePath = new File(
												KYUtils.SAVE_FILE_PATH_DIRECTORY,
												System.currentTimeMillis()
														+ ".jpg");
										Uri localUri = Uri.fromFile(mFilePath);
										i.putExtra(MediaStore.EXTRA_OUTPUT,
												localUri);

										// The photo is read back from mFilePath in
										// onActivityResult.
										startActivityForResult(i, TAKE_PICTURE);
									} else {
										KYUtils.showToast(
												PostMyDynamic.this,
												R.string.str_no_directory);
									}
								} else {
									KYUtils.showToast(PostMyDynamic.this,
											R.string.str_no_sdcard);
								}
								break;
							case LOCAL_PICTURE:
								// The picker receives the number of free slots so the user cannot
								// select more than nine pictures in total.
								startActivityForResult(
										new Intent(
												PostMyDynamic.this,
												EnterEditSmallPicture.class)
												.putExtra("total",
														total - alreadyUpload),
										request_showpicture);
								break;
							case CANCLE_PICTURE:
								dismissDialog(INSERT_PICTURE_DIALOG);
								break;
							default:
								break;
							}
							// Runs after every choice, so the dialog closes whichever item was
							// picked.
							dismissDialog(INSERT_PICTURE_DIALOG);
						}
					}).create();
			break;
		case DIALOG_ID_DELETE_PICTURE:
			dialog = new AlertDialog.Builder(this).setItems(
					R.array.delete_picture,
					new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case PICTURE_DELETE:
								// bindData sends message 5 to kyHandler once the 185 reply
								// arrives.
								showProgressDialog();
								// request 185: delete picture
								new NetWorkTask().execute(PostMyDynamic.this,
										185, delImgUri,
										kyHandler);
								break;
							case PICTURE_CANCLE:
								dismissDialog(DIALOG_ID_DELETE_PICTURE);
								break;
							default:
								break;
							}
							dismissDialog(DIALOG_ID_DELETE_PICTURE);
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
	 * The dialog cannot be cancelled, so the only way out is its button, which closes the
	 * activity.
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

	/** 查询能否发表印象约事 */
	private void requestDataCheckMyFnPost() {
		new NetWorkTask().execute(this, 340, pref.getUserUid(),
				kyHandler);
	}

	/**
	 * Count of request-150 replies received in the current batch.
	 */
	private int imgSize;

	@SuppressWarnings("unchecked")
	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		if (tag == 150) { // 上传图片
			if (object != null && object instanceof String[]) {
				String[] img = (String[]) object;
				// A usable reply has three strings; index 0 is the small URL and index 1 the large
				// one.
				if (img.length == 3) {
					String s = img[0];
					String l = img[1];

					WorkPicture workPicture = new WorkPicture();
					workPicture.setL(l);
					workPicture.setS(s);
					list2.add(workPicture);
				}
			}

			// Failed replies are counted too, so the batch still completes; for example, if 3
			// uploads start and one fails, list2 holds 2 pictures and they are merged when imgSize
			// reaches 3.
			imgSize++;
			if (imgSize == size) {
				kyHandler.sendEmptyMessage(5);
				// Resetting both counters readies the next batch.
				this.imgSize = 0;
				this.size = 0;
				if (adapter_gridView != null) {
					if (KYUtils.isLog) {
						for (int i = 0; i < list2.size(); i++) {
							Log.d("ChatService", "增加的图片个数:" + list2.size() + "big:"
									+ list2.get(i).getL() + "  small:"
									+ list2.get(i).getS() + "  wid:"
									+ list2.get(i).getWid());

						}
					}
					adapter_gridView.addData(list2);
					adapter_gridView.notifyDataSetChanged();
				}

			}
			
		} else if (tag == 185) { // 删除图片
			if (object instanceof Boolean) {
				boolean is_del = (Boolean) object;
				if (is_del == true) {
					KYUtils.showToast(getApplicationContext(),
							R.string.success_delete_picture);
					String key = "";
					// index was set by the delete icon before the dialog opened.
					if (list.get(index) != null) {
						key = list.get(index).getS();
					}
					if (unpass.containsKey(key)) {
						unpass.remove(key);
					}
					list.remove(index);
					alreadyUpload = list.size();
					// Setting the adapter again redraws the grid without the removed picture.
					gridView.setAdapter(adapter_gridView);
				}
			}
			kyHandler.sendEmptyMessage(5);

		} else if (tag == 151) { // 提交印象约事
			// Only a true reply closes the screen with RESULT_OK; otherwise the user stays and can
			// retry.
			if (object instanceof Boolean && (Boolean) object) {
				KYUtils.showToast(getApplicationContext(),
						R.string.PostMyDynamic_tip2);
				setResult(RESULT_OK);
				finish();
			}
			kyHandler.sendEmptyMessage(5);
		} else if (tag == 6) {// 载入的技能
			if (object != null && object instanceof KYUserInfo) {
				KYUserInfo kyUserInfo = (KYUserInfo) object;
				if (kyUserInfo != null) {
					setSkill(kyUserInfo);
				}
			}
			kyHandler.sendEmptyMessage(5);
		} else if (tag == 340) {// 查询能否发表印象约事
			// A disabled result blocks the screen with showTipDialog.
			if (object != null && object instanceof KYCheckMyFn) {
				kyCheckMyFn = (KYCheckMyFn) object;
				if (kyCheckMyFn.isDisable()) {
					showTipDialog();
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
		// Taps within 5 seconds of the last accepted submit only show a toast.
		if (System.currentTimeMillis() - lastClickTime > 5000) {

			String descStr = et_desc.getText().toString().trim();
			if (descStr.length() == 0) {
				KYUtils.showToast(this,
						getString(R.string.PostMyDynamic_tip1));
				return;
			}
			
			// Types 6 and 7 need at least one picture; type 2 can be text only.
			if ((tp == 6 || tp == 7) && list.size() == 0) {
				KYUtils.showToast(this,
						getString(R.string.PostMyDynamic_tip3));
				return;
			}
		
			if (haveSkid && skid == 0) {// 说明是技能约事，必须选择技能
				KYUtils.showToast(this,
						getString(R.string.PostMyDynamic_tip4));
				return;
			}
			
			// The trimmed text is passed through KYUtils.changeMinganci before it goes into the
			// body.
			descStr = KYUtils.changeMinganci(this, descStr);

			StringBuffer buffer = new StringBuffer();
			// The body is the text in p tags followed by one img tag per large URL; for example,
			// "hi" with one picture whose L is "a" gives <p>hi<p><img src="a"><br><p>. The small
			// URLs are sent as a separate list.
			buffer.append("<p>" + descStr + "<p>");

			List<String> smallImages = new ArrayList<String>();
			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					buffer.append("<img src=\"" + list.get(i).getL()
							+ "\"><br><p>");
					smallImages.add(list.get(i).getS());
				}
			}
	
			
			// The three types differ only in the last argument: none for 2, skid for 6, the shop
			// id for 7.
			if (tp == 2) {
				new NetWorkTask().execute(this, 151, pref.getUserUid(),
						buffer.toString(), "", tp, smallImages, kyHandler);
			} else if (tp == 6) {
				new NetWorkTask().execute(this, 151, pref.getUserUid(),
						buffer.toString(), "", tp, smallImages, kyHandler, skid);
			} else if (tp == 7) {
				new NetWorkTask().execute(this, 151, pref.getUserUid(),
						buffer.toString(), "", tp, smallImages, kyHandler,
						pref.getShopId());

			}
			this.lastClickTime = System.currentTimeMillis();
		}else{
			
			 KYUtils.showToast(this, getString(R.string.pay_tip2));
			 
		}

	}

	@Override
	protected View getCenterView() {
		View v = inflater.inflate(R.layout.activity_post_my_dynamic, null);
		return v;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == TAKE_PICTURE) {
				// mFilePath is null if no capture was started through the dialog.
				if (mFilePath != null) {
					// 利用系统的广播更新相册
					Uri scanFile = Uri.parse("file://" + mFilePath);
					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scanFile));
					uPLoadPicture(mFilePath.getAbsolutePath());
				} else {
					KYUtils.showToast(getApplicationContext(),
							getString(R.string.notfoundfile));
					return;
				}
			} else if (requestCode == request_showpicture) {
				if (data == null) {
					return;
				}
				Bundle bundle = data.getExtras();
				if (bundle == null) {
					return;
				}
				// Each selected path becomes its own upload, and size counts only the uploads
				// actually started. An empty path or a failed thumbnail stops the loop, but
				// uploads already sent still complete the batch; for example, if the second of
				// three paths fails, size is 1 and the batch ends on the first reply.
				this.size = 0;
				boolean first = false;
				list2 = new ArrayList<WorkPicture>();
				HashMap<Integer, String> selectMap = (HashMap<Integer, String>) bundle
						.getSerializable("selectmap");
				@SuppressWarnings("rawtypes")
				Iterator iter = selectMap.entrySet().iterator();
				while (iter.hasNext()) {
					@SuppressWarnings("rawtypes")
					Map.Entry entry = (Map.Entry) iter.next();
					String path = (String) entry.getValue();

					if (TextUtils.isEmpty(path)) {
						KYUtils.showToast(this,
								getString(R.string.notfoundfile));
						return;
					}

					Bitmap bitmap = ImageUtil.buildThumBitmap(path, pref);
					if (bitmap == null) {
						KYUtils.showToast(this,
								getString(R.string.PersonalHomepage_tip7));
						return;
					}

					if (KYUtils.isNeedRotate(path)) {
						bitmap = KYUtils.rotaingImage(bitmap);
					}
					this.size++;
					if (!first) {
						first = true;
						// The progress dialog is shown once, before the first upload of the batch.
						showProgressDialog();
					}
					byte[] mImageBytes = ImageUtil.compressImageByte(bitmap);
					new NetWorkTask().execute(
							this,
							150,
							String.valueOf(this.size),
							1,
							1, mImageBytes,
							kyHandler);
				}
			} else if (requestCode == requestCode_sellSkill) {
				// Returning from SaleSkillActivity shows the skill list again and reloads the
				// skills, which may now include the new one.
				btn_next.setVisibility(View.VISIBLE);
				layout_emptyTip.setVisibility(View.GONE);
				scrollView.setVisibility(View.VISIBLE);
				new NetWorkTask().execute(this, 6, pref.getUserUid(),
						pref.getUserUid(), kyHandler);
			}
		}
	}

	/**
	 * Uploads one camera image as a batch of one. imgSize is reset and size set to 1, so the first
	 * reply to request 150 merges the picture into the grid.
	 */
	private void uPLoadPicture(String path) {
		if (TextUtils.isEmpty(path)) {
			KYUtils.showToast(this, getString(R.string.notfoundfile));
			return;
		}

		Bitmap bitmap = ImageUtil.buildThumBitmap(path, pref);
		if (bitmap == null) {
			KYUtils.showToast(this,
					getString(R.string.PersonalHomepage_tip7));
			return;
		}

		if (KYUtils.isNeedRotate(path)) {
			bitmap = KYUtils.rotaingImage(bitmap);
		}
		mImageBytes = ImageUtil.compressImageByte(bitmap);
		this.imgSize = 0;
		this.size = 1;
		list2 = new ArrayList<WorkPicture>();
		showDialog(DIALOG_PROGRESS_ID);
		new NetWorkTask().execute(this, 150,
				String.valueOf(0), 1,
				1, mImageBytes, kyHandler);

	}

	/**
	 * Draws list as picture cells; while there are fewer than MAX_IMG pictures, a leading add tile
	 * comes first.
	 */
	class MyAdapter_gridView extends BaseAdapter {

		private Context context;
		private boolean isFull;
		private WorkPicture picture;
		private RelativeLayout.LayoutParams lp;

		public MyAdapter_gridView(Context context) {
			this.context = context;
			alreadyUpload = list.size();
			lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			// Each cell is square, a quarter of the screen width minus the margin.
			lp.width = (pref.getScreenWidth() - context
					.getResources().getDimensionPixelOffset(
							R.dimen.EnterEditCompetition_margin)) / 4;
			lp.height = lp.width;
		}

		/**
		 * Appends a finished batch to list and keeps alreadyUpload in step, which shrinks the free
		 * slots for the next picker call.
		 */
		public void addData(List<WorkPicture> attachmentFileObjList) {
			if (list == null) {
				list = new ArrayList<WorkPicture>();
			}
			list.addAll(attachmentFileObjList);
			alreadyUpload = list.size();
		}

		@Override
		public int getCount() {
			if (list.size() >= MAX_IMG) {
				isFull = true;
				return list.size();
			} else {
				isFull = false;
				return list.size() + 1;
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_gridview_choose_image, null);
				findView(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// When full, a position maps straight to list; otherwise position 0 is the add tile
			// and position p shows list[p - 1].
			if (isFull) {
				picture = list.get(position);
				holder.unpass.setVisibility(View.GONE);
				if (picture != null) {
					KYUtils.loadImage(PostMyDynamic.this, picture.getS(),
							holder.iv_img);
				}
				holder.iv_set.setVisibility(View.VISIBLE);
			} else {
				if (position == 0) {
					holder.iv_img.setImageResource(R.drawable.election_add);
					holder.iv_set.setVisibility(View.GONE);
				} else {
					holder.unpass.setVisibility(View.GONE);
					picture = list.get(position - 1);
					if (picture != null) {
						KYUtils.loadImage(PostMyDynamic.this, picture.getS(),
								holder.iv_img);
					}
					holder.iv_set.setVisibility(View.VISIBLE);
				}
			}
			// Only the add tile reacts to a tap on the image, by opening the insert-picture
			// dialog.
			holder.iv_img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isFull) {
						if (position == 0) {
							showDialog(INSERT_PICTURE_DIALOG);
						}
					}
				}
			});
			// Stores the picture's index and both URLs before opening the delete dialog; the
			// server request is sent only if the user confirms.
			holder.iv_set.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (isFull) {
						index = position;
					} else {
						if (position > 0) {
							index = position - 1;
						}
					}
					String s = list.get(index).getS();
					String l = list.get(index).getL();
					delImgUri[0] = s;
					delImgUri[1] = l;
					showDialog(DIALOG_ID_DELETE_PICTURE);
				}
			});
			return convertView;
		}

		private void findView(ViewHolder holder, View convertView) {
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.iv_set = (ImageView) convertView.findViewById(R.id.iv_set);
			holder.unpass = (ImageView) convertView.findViewById(R.id.unpass);
			// Applies the square cell size computed in the constructor.
			holder.iv_img.setLayoutParams(lp);
		}

		class ViewHolder {
			ImageView iv_img, iv_set, unpass;
		}
	}
}
