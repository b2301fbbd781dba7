/*
 * Collects and submits a limited-time bargain offer for one of the shop's skills. The offer holds
 * a chosen skill, a bargain price, a required number of people, a quantity, a validity period in
 * days, an introduction and up to NUM_WORK work images. The skill comes back from ServiceSelect
 * through onActivityResult, and the validity text comes from PickerManager through the static
 * handler. Images come from the camera or the EnterEditSmallPicture picker and are uploaded with
 * NetWorkTask. Replies are handled in bindData by numeric tag (150 batch upload, 33 single upload,
 * 171 delete, 332 submit), which updates the shared works list and redraws the gallery with
 * notifyUpdateWorks.
 */
package com.miterel.ui.shop.bargain;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.mode.KYImage;
import com.miterel.mode.KYShopService;
import com.miterel.ui.activities.EnterEditSmallPicture;
import com.miterel.ui.makewish.ServiceSelect;
import com.miterel.util.ImageUtil;
import com.miterel.util.NetWorkTask;
import com.miterel.util.wheelview.PickerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 限时砍价
 */
public class AddBargainActivity extends KYMenuActivity {

	private LinearLayout layout_skill_have, layout_have_skill, layout_skill_no, layout_works_content;
	private EditText et_price, et_people, et_num, et_intro;
	private TextView tv_time;
	/**
	 * Compressed bytes of the latest camera photo, held for requestUploadImages.
	 */
	private byte[] mImageBytes;
	private Bitmap bitmap;
	
	private PickerManager pickerManager;
	/**
	 * Public and static, and handed to PickerManager in onCreate, which replaces it on each run;
	 * its callback writes the chosen validity text into tv_time.
	 */
	public static Handler handler;
	/**
	 * Filled by initData with 30 entries, one per day count from 1 to 30, offered by the picker.
	 */
	private String[] periodOfValidityArray;

	/**
	 * Request codes for onActivityResult; they share one int space with LOCAL_PICTURE_INTENT and
	 * TAKE_PICTURE_INTENT, so all four values are kept distinct.
	 */
	private final int requestCode_skill = 1, requestCode_setup = 2;

	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, KYShopService> selectMaps = new HashMap<Integer, KYShopService>();
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();

	/* 接收各技能回传的数据 */
	private List<KYShopService> list;
	/**
	 * sskid is the chosen skill's id and stays 0 until one is chosen, which finish(View) rejects;
	 * sPrice is that skill's unit price, the exclusive upper bound for the bargain price.
	 */
	private int sskid,sPrice;// 技能编号

	// 定义作品集的个数
	private final int NUM_WORK = 8;
	// 判断作品集是否已经8个
	private boolean isFullWorks = false;
	/**
	 * currentIndex is the long-pressed gallery slot, mapped to a works index the same way
	 * notifyUpdateWorks maps slots; worksCount is works.size() as of the last redraw.
	 */
	private int currentIndex = 0, worksCount;

	// 获取技能是传入的SKID
	private int skid = 0;
	/**
	 * Uploaded images in the order their replies arrived; the gallery shows them newest first.
	 */
	private List<KYImage> works = new ArrayList<KYImage>();
	private final int TAKE_PICTURE = 0;
	private final int LOCAL_PICTURE = 1;
	private final int LOCAL_PICTURE_INTENT = 3;
	private final int TAKE_PICTURE_INTENT = 4;
	private final int INSERT_PICTURE_DIALOG = 5;
	/**
	 * Camera photo destination, saved in onSaveInstanceState and restored in onCreate because the
	 * activity may be recreated while the camera app is in front; the TAKE_PICTURE_INTENT result
	 * reads it.
	 */
	private File mFilePath;
	private final int DIALOG_ID_DELETE_PICTURE = 6;
	private final int PICTURE_DELETE = 0;
	private final int PICTURE_CANCLE = 1;
	/**
	 * The picker receives total minus worksCount as the number still allowed, so with 5 works it
	 * allows 3 more.
	 */
	private int total = NUM_WORK;
	/**
	 * size counts uploads started in the current picker batch, and imgSize counts replies to them;
	 * bindData compares the two to tell when the batch is done.
	 */
	private int size = 0, imgSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
			mFilePath = (File) savedInstanceState.getSerializable("mFilePath");
		setTopTitle(R.string.AddBargainActivity_title);
		hideNextBtn();
		// findView must run before the handler exists because the handler writes into tv_time; it
		// also draws the first gallery, holding only the add slot.
		findView();
		initData();
		
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == PickerManager.WHAT_SEARCH_CONDITION) {
					Bundle bundle = msg.getData();
					if (bundle != null) {
						tv_time.setText(bundle.getString("choose"));
					}
				}
				// Returning false leaves the message unconsumed.
				return false;
			}
		});
		// Created after handler so the picker is given the new, non-null instance.
		pickerManager = new PickerManager(this, handler);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("mFilePath", mFilePath);
	}

	private void initData() {
		// Each entry is (i + 1) followed by the day2 string, so index 0 starts with 1 and index 29
		// with 30.
		periodOfValidityArray = new String[30];
		for (int i = 0; i < 30; i++) {
			periodOfValidityArray[i] = (i + 1) + getString(R.string.day2);
		}
	}

	private void findView() {
		layout_skill_have = (LinearLayout) findViewById(R.id.layout_skill_have);
		layout_have_skill = (LinearLayout) findViewById(R.id.layout_have_skill);
		layout_skill_no = (LinearLayout) findViewById(R.id.layout_skill_no);

		et_price = (EditText) findViewById(R.id.et_price);
		et_people = (EditText) findViewById(R.id.et_people);
		et_num = (EditText) findViewById(R.id.et_num);
		tv_time = (TextView) findViewById(R.id.tv_time);

		et_intro = (EditText) findViewById(R.id.et_intro);

		layout_works_content = (LinearLayout) findViewById(R.id.layout_works_content);
		// Needs layout_works_content found first; with works still empty this draws only the add
		// button.
		notifyUpdateWorks();
	}

	/*
	 * 选择相关技能
	 */
	public void chooseSkill(View view) {
		// Sends both selection maps so ServiceSelect can start from the current choice; the reply
		// is handled under requestCode_skill.
		startActivityForResult(
				new Intent(this, ServiceSelect.class).putExtra("mSelectMap",
						mSelectMap).putExtra("selectMaps", selectMaps),
				requestCode_skill);
	}

	/*
	 * 截至时间
	 */
	public void clickTimeItem(View view) {
		// Hides the keyboard so it does not cover the picker, and passes the current text as the
		// preselected value.
		KYUtils.hideInputMethod2(this);
		pickerManager.showSearchConditon(view,
				periodOfValidityArray, tv_time.getText().toString());
	}

	/*
	 * 完成
	 */
	public void finish(View view) {
		// Checks run in a fixed order: skill, price, people, quantity, days, intro, then at least
		// one image. The first failure shows its toast and returns without sending anything.
		String priceStr = et_price.getText().toString();
		String peopleStr = et_people.getText().toString();
		String numStr = et_num.getText().toString();
		String dayStr = tv_time.getText().toString().trim();
		String intro = et_intro.getText().toString().trim();
		// 判断选择的技能
		if (sskid == 0) {
			KYUtils.showToast(this, R.string.AddBargainActivity_tip1);
			return;
		}

		if (TextUtils.isEmpty(priceStr)) {
			KYUtils.showToast(this, R.string.AddBargainActivity_tip2);
			return;
		} 
		
		// Zero is refused, and the price must be strictly below the chosen skill's unit price;
		// with sPrice 100, a price of 99 passes and 100 fails.
		int price = Integer.parseInt(priceStr);
		if (price == 0) {
			KYUtils.showToast(this, R.string.AddBargainActivity_tip8);
			return;
		} else if (price >= sPrice) {
			KYUtils.showToast(this, R.string.AddBargainActivity_tip7);
			return;
		}
		
		
		if (TextUtils.isEmpty(peopleStr)) {
			KYUtils.showToast(this, R.string.AddBargainActivity_tip3);
			return;
		}

		int people = Integer.parseInt(peopleStr);
		// The valid range is 2 to 99 inclusive.
		if (people < 2 || people > 99) {
			KYUtils.showToast(this, R.string.AddBargainActivity_tip4);
			return;
		}

		if (TextUtils.isEmpty(numStr)) {
			KYUtils.showToast(this, R.string.AddBargainActivity_tip9);
			return;
		}
		
		int num = Integer.parseInt(numStr);
		if (num == 0) {
			KYUtils.showToast(this, R.string.AddBargainActivity_tip10);
			return;
		}

		if (TextUtils.isEmpty(dayStr)) {
			KYUtils.showToast(this, R.string.AddBargainActivity_tip5);
			return;
		}
		// Drops the last character of the picked entry to leave the day count, which matches
		// initData's entries only while the day2 string is one character long.
		int day = Integer.parseInt(dayStr.substring(0, dayStr.length() - 1));

		if (TextUtils.isEmpty(intro)) {
			KYUtils.showToast(this, R.string.AddBargainActivity_tip11);
			return;
		}

		// worksCount comes from the last notifyUpdateWorks, so it counts only images whose upload
		// reply has already been added to works.
		if (worksCount == 0) {
			KYUtils.showToast(this, R.string.AddBargainActivity_tip12);
			return;
		}

		requestData(price, people, num, day, intro, works);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {

			if (requestCode == requestCode_skill) {
				if (data != null) {
					list = new ArrayList<KYShopService>();

					// The reply's map replaces the stored one, so the next ServiceSelect launch
					// shows this choice.
					selectMaps = (HashMap<Integer, KYShopService>) data
							.getSerializableExtra("shopService");
					KYShopService shopService;

					if (selectMaps != null) {
						if (mSelectMap.size() > 0) {
							mSelectMap.clear();
						}

						// With several entries, sskid and sPrice end up as whichever entry the
						// HashMap iterates last; with one entry they are that skill's values.
						Iterator<?> itr = selectMaps.entrySet().iterator();
						while (itr.hasNext()) {
							Map.Entry e = (Map.Entry) itr.next();
							shopService = (KYShopService) e.getValue();
							// 获取所选技能的编号
							sskid = (Integer) e.getKey();
							sPrice = shopService.getPrice().getUnit();
							mSelectMap.put(sskid, true);
							list.add(shopService);
						}
					}

					// Rows are rebuilt from scratch; if nothing came back the old rows are still
					// removed, but the panel visibility is left as it was.
					layout_skill_have.removeAllViews();
					if (list != null && list.size() > 0) {
						layout_have_skill.setVisibility(View.VISIBLE);
						layout_skill_no.setVisibility(View.GONE);

						ImageView iv_more;
						KYRoundImageView iv_head;
						TextView tv_skill, tv_price, tv_content, tv_sellCnt;
						ImageView iv_judge_star1, iv_judge_star2,
								iv_judge_star3, iv_judge_star4, iv_judge_star5;

						// Builds one item_service_select row per chosen service, showing its first
						// work image, skill, price with price type, intro, sales count and star
						// score.
						for (int i = 0; i < list.size(); i++) {
							shopService = list.get(i);
							RelativeLayout view = (RelativeLayout) inflater.inflate(
									R.layout.item_service_select, null);

							view.findViewById(R.id.view).setVisibility(
									View.VISIBLE);
							iv_more = (ImageView) view
									.findViewById(R.id.iv_more);
							iv_more.setVisibility(View.VISIBLE);
							KYUtils.loadImage(getApplicationContext(),
									R.drawable.ic_more_gray, iv_more);

							iv_head = (KYRoundImageView) view
									.findViewById(R.id.iv_head);
							tv_skill = (TextView) view
									.findViewById(R.id.tv_skill);
							tv_price = (TextView) view
									.findViewById(R.id.tv_price);
							tv_content = (TextView) view
									.findViewById(R.id.tv_content);
							tv_sellCnt = (TextView) view
									.findViewById(R.id.tv_sellCnt);

							iv_judge_star1 = (ImageView) view
									.findViewById(R.id.iv_judge_star1);
							iv_judge_star2 = (ImageView) view
									.findViewById(R.id.iv_judge_star2);
							iv_judge_star3 = (ImageView) view
									.findViewById(R.id.iv_judge_star3);
							iv_judge_star4 = (ImageView) view
									.findViewById(R.id.iv_judge_star4);
							iv_judge_star5 = (ImageView) view
									.findViewById(R.id.iv_judge_star5);

							if (shopService.getWorks() != null
									&& shopService.getWorks().size() > 0) {
								KYUtils.loadImage(this, shopService.getWorks()
										.get(0).getS(), iv_head);
							}
							tv_skill.setText(shopService.getSkill());
							tv_price.setText(shopService.getPrice().getUnit()
									+ KYUtils.getPriceType(this,
											shopService.getPrice().getType()));
							tv_content.setText(shopService.getIntro());
							tv_sellCnt.setText(getString(R.string.merchantsskilldetail_item3)
									+ shopService.getSellCnt() + getString(R.string.single));
							KYUtils.setRep2(shopService.getScore(), iv_judge_star1,
									iv_judge_star2, iv_judge_star3,
									iv_judge_star4, iv_judge_star5, this);

							// Tapping a row reopens the selector with the current maps, the same
							// way chooseSkill does.
							view.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									startActivityForResult(new Intent(
											AddBargainActivity.this,
											ServiceSelect.class).putExtra(
											"mSelectMap", mSelectMap).putExtra(
											"selectMaps", selectMaps),
											requestCode_skill);
								}
							});
							layout_skill_have.addView(view);
						}
					}
				}
			} else if (requestCode == requestCode_setup) {
				// When requestCode_setup comes back OK, success is passed on to the caller and the
				// screen closes.
				setResult(RESULT_OK);
				finish();
			} else if (requestCode == LOCAL_PICTURE_INTENT) {
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						// Counters are reset per batch so replies from an earlier batch do not mix
						// into this one.
						size = 0;
						imgSize = 0;
						boolean first = false;
						HashMap<Integer, String> selectMap = (HashMap<Integer, String>) bundle
								.getSerializable("selectmap");
						Iterator<?> itr = selectMap.entrySet().iterator();
						while (itr.hasNext()) {
							Map.Entry e = (Map.Entry) itr.next();
							String path = (String) e.getValue();
							// An empty path or an unreadable image ends the loop early; uploads
							// already started still reply, but size no longer grows.
							if (TextUtils.isEmpty(path)) {
								KYUtils.showToast(this,
										getString(R.string.notfoundfile));
								return;
							}
							Bitmap bitmap = ImageUtil.buildThumBitmap(path, pref);
							if (null == bitmap) {
								KYUtils.showToast(this,
										getString(R.string.PersonalHomepage_tip7));
								return;
							}
							if (KYUtils.isNeedRotate(path)) {
								bitmap = KYUtils.rotaingImage(bitmap);
							}
							// size doubles as the sequence number sent with each upload; three
							// picked images go out as "1", "2" and "3", and the batch completes in
							// bindData after three replies.
							size++;
							// The progress dialog is shown once, before the first upload.
							if (!first) {
								first = true;
								showProgressDialog();
							}
							byte[] mImageBytes = ImageUtil.compressImageByte(bitmap);
							new NetWorkTask().execute(AddBargainActivity.this,
									150,
									String.valueOf(size), 1,
									1, mImageBytes, kyHandler);
						}
					}
				}
			} else if (requestCode == TAKE_PICTURE_INTENT) {
				// Asks the media scanner to index the new photo before it is uploaded.
				Uri fp = Uri.parse("file://" + mFilePath);
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fp));
				// mFilePath was set when the camera was launched, or restored from saved state.
				uPLoadPicture(mFilePath.getAbsolutePath());
			}
		}
	}

	/*
	 * 提交数据
	 */
	private void requestData(int gPrice, int needCnt, int num, int expiry,
			String intro, List<KYImage> works) {
		// Sends the user id, shop id and chosen skill with the form values under tag 332; the
		// reply is handled in bindData.
		new NetWorkTask().execute(this, 332,
						pref.getUserUid(), pref.getShopId(), sskid, gPrice,
						needCnt, num, expiry, intro, works, kyHandler);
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
		return inflater.inflate(R.layout.activity_add_bargain, null);
	}

	@Override
	public void bindData(int tag, Object object) {
		if (tag == 332) {
			// Only a true Boolean counts as success; any other reply keeps the screen open.
			if (object != null && object instanceof Boolean && (Boolean) object) {
				KYUtils.showToast(this,R.string.AddBargainActivity_tip6);
				setResult(RESULT_OK);
				finish();
			}
		} else if (tag == 150) {
			// Batch uploads keep only replies of exactly three strings, storing the first with
			// setS and the second with setL.
			if (object != null && object instanceof String[]) {
				String[] img = (String[]) object;
				if (img != null && img.length == 3) {
					KYImage kyImage = new KYImage();
					kyImage.setS(img[0]);
					kyImage.setL(img[1]);
					works.add(kyImage);
				}
			}
			// Every reply counts toward the batch, even a failed one or one that is not 3 long
			// and adds no image. That way the batch still completes when one upload fails or
			// returns an unexpected shape.
			imgSize++;
			// Once every started upload has replied, the counters reset and the gallery redraws
			// once for the whole batch.
			if (imgSize == size) {
				kyHandler.sendEmptyMessage(INSERT_PICTURE_DIALOG);
				imgSize = 0;
				size = 0;
				notifyUpdateWorks();
			}
		} else if (tag == 33) {
			// Single camera uploads expect two strings and redraw at once.
			if (object != null && object instanceof String[]) {
				String[] img = (String[]) object;
				if (img != null && img.length == 2) {
					KYImage kyImage = new KYImage();
					kyImage.setS(img[0]);
					kyImage.setL(img[1]);
					works.add(kyImage);
					notifyUpdateWorks();
				}
			}
		} else if (tag == 171) {
			if (object instanceof Boolean && (Boolean) object) {
				// Maps the long-pressed slot back to a works index as notifyUpdateWorks does; with
				// 3 works slot 1 is works[2], and with 8 works slot 0 is works[7].
				if (worksCount == NUM_WORK) {
					works.remove(worksCount - currentIndex - 1);
				} else {
					works.remove(worksCount - currentIndex);
				}
				notifyUpdateWorks();
			}
		}
		// Sent at the end of every bindData call, whatever the tag.
		kyHandler.sendEmptyMessage(INSERT_PICTURE_DIALOG);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog builds each dialog here once per id and reuses it; dismissDialog hides it
		// without discarding it.
		switch (id) {

		case INSERT_PICTURE_DIALOG: {
			return new AlertDialog.Builder(this)
					.setTitle(R.string.str_loading_image)
					.setItems(R.array.insert_picture,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case TAKE_PICTURE: {
										// Needs external storage and the save directory; the photo
										// file is named by the current time in milliseconds and
										// passed as EXTRA_OUTPUT so the camera writes there.
										if (KYUtils.checkSDCard()) {
											if (KYUtils.checkFileDirectory()) {
												Intent i = new Intent(
														MediaStore.ACTION_IMAGE_CAPTURE);
												mFilePath = new File(
														KYUtils.SAVE_FILE_PATH_DIRECTORY,
														System.currentTimeMillis()
																+ ".jpg");
												Uri localUri = Uri
														.fromFile(mFilePath);
												i.putExtra(
														MediaStore.EXTRA_OUTPUT,
														localUri);
												// If no camera app can take the intent, the user is
												// told the picture could not be had.
												try {
													startActivityForResult(i,
															TAKE_PICTURE_INTENT);
												} catch (ActivityNotFoundException localActivityNotFoundException) {
													KYUtils.showToast(AddBargainActivity.this, R.string.PersonalHomepage_tip7);
												} catch (Exception localException) {
													KYUtils.showToast(AddBargainActivity.this, R.string.PersonalHomepage_tip7);
												}
											} else {
												KYUtils.showToast(AddBargainActivity.this,
														R.string.str_no_directory);
											}
										} else {
											KYUtils.showToast(AddBargainActivity.this,
													R.string.str_no_sdcard);
										}
										break;
									}
									case LOCAL_PICTURE: {
										// Passes the number of free slots, for example 8 − 5 = 3.
										startActivityForResult(
												new Intent(
														AddBargainActivity.this,
														EnterEditSmallPicture.class)
														.putExtra(
																"total",
																total
																		- worksCount),
												LOCAL_PICTURE_INTENT);
									}
										break;
									}
									// Runs after either choice, closing the menu.
									dismissDialog(INSERT_PICTURE_DIALOG);
								}
							}).create();
		}

		case DIALOG_ID_DELETE_PICTURE: {
			return new AlertDialog.Builder(this)
					.setItems(R.array.delete_picture,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case PICTURE_DELETE: {
										// Uses the same slot-to-index mapping as notifyUpdateWorks
										// and sends that image's getS value; on a true reply,
										// bindData removes the same index.
										if (worksCount == NUM_WORK) {
											requestDeleteImage(works
													.get(worksCount
															- currentIndex - 1)
													.getS());
										} else {
											requestDeleteImage(works.get(
													worksCount - currentIndex)
													.getS());
										}
									}
										break;
									case PICTURE_CANCLE: {
										dismissDialog(DIALOG_ID_DELETE_PICTURE);
										break;
									}
									}
									dismissDialog(DIALOG_ID_DELETE_PICTURE);
								}
							}).create();
		}
		}
		// Ids not handled above go to the base class.
		return super.onCreateDialog(id);
	}

	/*
	 * 
	 * Description:照片的拍摄or本地获取
	 */
	private void uPLoadPicture(String picturePath) {
		// An empty path or an unreadable image each show a toast and skip the upload.
		if (TextUtils.isEmpty(picturePath)) {
			KYUtils.showToast(this, getString(R.string.notfoundfile));
		} else {
			bitmap = ImageUtil.buildThumBitmap(picturePath, pref);
			if (null == bitmap) {
				KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
			} else {
				if (KYUtils.isNeedRotate(picturePath)) {
					bitmap = KYUtils.rotaingImage(bitmap);
				}
				mImageBytes = ImageUtil.compressImageByte(bitmap);
				requestUploadImages();
			}
		}
	}

	/**
	 * Description:上传图片
	 */
	private void requestUploadImages() {
		// Shows the progress dialog, then uploads under tag 33 so bindData adds the image.
		showDialog(DIALOG_PROGRESS_PICTURE);
		new NetWorkTask().execute(this, 33,
				mImageBytes, true, kyHandler);
	}

	/**
	 * Description:删除作品集
	 */
	private void requestDeleteImage(String imgUrl) {
		// Tag 171; bindData removes the image from works only when the reply is true.
		new NetWorkTask().execute(this, 171,
				pref.getUserUid(), skid, imgUrl, kyHandler);
	}

	/**
	 * Description:获取ImageView
	 */
	private ImageView getImageView() {
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ScaleType.CENTER_CROP);
		imageView.setImageResource(R.drawable.ic_default);
		LayoutParams lp_img = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		int space_works = getResources().getDimensionPixelOffset(
				R.dimen.sellMySkill_space_works);
		// Four tiles per row: width is (screen width minus the margin dimension) / 4 and height
		// equals width, so a 1080 px screen with a 40 px margin gives 260 px squares.
		lp_img.width = (int) ((pref.getScreenWidth() - getResources()
				.getDimension(R.dimen.sellMySkill_margin)) / 4.0f);
		lp_img.height = lp_img.width;
		lp_img.setMargins(0, 0, space_works, 0);
		imageView.setLayoutParams(lp_img);
		return imageView;
	}

	/**
	 * Description:刷新作品集（最多8个），未满时首位为添加按钮
	 */
	private void notifyUpdateWorks() {
		worksCount = works.size();
		if (worksCount == NUM_WORK) {
			isFullWorks = true;
		} else {
			isFullWorks = false;
		}
		layout_works_content.removeAllViews();

		// Adds one slot for the add button unless the gallery is full, so 3 works give 4 slots and
		// 8 give 8.
		int size = isFullWorks ? worksCount : (worksCount + 1);
		ImageView[] ivArray = new ImageView[size];
		String imgUrl;
		for (int i = 0; i < size; i++) {
			ivArray[i] = getImageView();
			final int position = i;
			if (isFullWorks == false && i == 0) {
				ivArray[0].setImageResource(R.drawable.per_add);
			} else {
				if (works.size() != 0) {
					// Slots show works newest first: when not full, slot i maps to worksCount − i
					// because slot 0 is the add button; when full, it maps to worksCount − i − 1.
					imgUrl = isFullWorks ? works
							.get(worksCount - position - 1).getS() : works.get(
							worksCount - position).getS();
					KYUtils.loadImage(this, imgUrl,
							ivArray[position]);
				}
			}
			ivArray[position].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the add slot responds to a tap; image slots, and every slot of a full
					// gallery, ignore it.
					if (isFullWorks || (!isFullWorks && position != 0)) {
						return;
					}
					// 加载图片
					showDialog(INSERT_PICTURE_DIALOG);
				}
			});

			final int index = i;
			ivArray[i].setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Any image slot records its slot and opens the delete menu, while the add
					// slot is ignored; returning false leaves the long click unconsumed.
					if (isFullWorks || (!isFullWorks && position > 0)) {
						currentIndex = index;
						showDialog(DIALOG_ID_DELETE_PICTURE);
					}
					return false;
				}
			});

			layout_works_content.addView(ivArray[i]);
		}
	}
}
