/*
 * Lets the user start a group-buy offer: pick one shop service, set a group price below that
 * service's unit price, a participant count of at least two, a validity period from a picker, an
 * introduction and up to eight work images. Gallery images are sent as a batch of request 150
 * calls and a camera photo as one request 33; each reply reaches bindData, which appends to works
 * and rebuilds the thumbnail grid through notifyUpdateWorks. Long-pressing a thumbnail sends
 * request 171 and, on success, removes that entry. finish(View) checks the fields in a fixed order
 * before submitting request 279, whose successful reply returns RESULT_OK and closes the screen.
 */
package com.miterel.ui.shop.group;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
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
 * 发起拼团
 *
 */
public class StartGroupActivity extends KYMenuActivity {
	
	private LinearLayout layout_skill_no;
	private LinearLayout layout_skill_have;
	private ImageView iv_skillImg;
	private TextView tv_skillName;
	private TextView tv_skillPrice;
	private EditText et_price;
	private EditText et_people;
	private TextView tv_time;
	private EditText et_intro;
	private PickerManager pickerManager;
	/**
	 * Option labels for the validity picker, loaded from resources in initData before any picker
	 * is shown.
	 */
	private String[] periodOfValidityArray;
	private int sskid;
	/**
	 * Unit price of the chosen service; the group price entered in finish(View) must be strictly
	 * below it.
	 */
	private int sPrice;
	private final int requestCode_skill = 100;
	/**
	 * Both maps are handed to ServiceSelect in chooseSkill, so the picker reopens with the
	 * previous choice; onActivityResult replaces them from its result.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, KYShopService> selectMaps = new HashMap<Integer, KYShopService>();
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();
	private List<KYShopService> list;
	
	/**************** 服务作品 ****************/
	private LinearLayout layout_works_content;
	/**
	 * Maximum number of work images; once reached, the grid drops its add cell.
	 */
	private final int NUM_WORK = 8;
	private boolean isFullWorks = false;
	/**
	 * Grid position of the long-pressed thumbnail, read later by the delete dialog and by the 171
	 * reply to find the matching works entry.
	 */
	private int currentIndex = 0;
	private int skid = 0;
	private List<KYImage> works = new ArrayList<KYImage>();
	/**
	 * Copy of works.size() taken at the last grid rebuild; the index maps in the delete code rely
	 * on it matching the grid on screen.
	 */
	private int worksCount;
	
	/**************** 图片相关 ****************/
	private final int TAKE_PICTURE = 0;
	private final int LOCAL_PICTURE = 1;
	private final int LOCAL_PICTURE_INTENT = 3;
	private final int TAKE_PICTURE_INTENT = 4;
	private final int INSERT_PICTURE_DIALOG = 5;
	private final int DIALOG_ID_DELETE_PICTURE = 6;
	private final int PICTURE_DELETE = 0;
	private final int PICTURE_CANCLE = 1;
	
	/**
	 * Slot limit; the gallery picker is told total minus worksCount, so it cannot push the list
	 * past eight.
	 */
	private int total = NUM_WORK;
	private Bitmap bitmap;
	private byte[] mImageBytes;
	/**
	 * size counts gallery images sent in the current batch and imgSize counts replies received;
	 * the grid is rebuilt when they are equal.
	 */
	private int size = 0;
	private int imgSize = 0;
	
	/**
	 * Camera output file, kept in the saved state so it survives recreation of the activity while
	 * the camera app is in front.
	 */
	private File mFilePath;
	
	/**
	 * Receives the picker's choice; msg.getData() carries the chosen label under "choose", which
	 * becomes the validity text.
	 */
	public static Handler handler;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
			mFilePath = (File) savedInstanceState.getSerializable("mFilePath");
				
		setTopTitle(R.string.StartPintuanActivity_title);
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
				return false;
			}
		});
		// Built after the handler exists, since the picker reports its choice through it.
		pickerManager = new PickerManager(StartGroupActivity.this,handler);
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("mFilePath", mFilePath);
	}
	
	private void initData() {
		
		periodOfValidityArray = getResources().getStringArray(R.array.pintuanPeriodOfValidity);		
	}
	
	private void findView() {
		
		layout_skill_no = (LinearLayout) findViewById(R.id.layout_skill_no);
		layout_skill_have = (LinearLayout) findViewById(R.id.layout_skill_have);
		iv_skillImg = (ImageView) findViewById(R.id.iv_skillImg);
		tv_skillName = (TextView) findViewById(R.id.tv_skillName);
		tv_skillPrice = (TextView) findViewById(R.id.tv_skillPrice);
		tv_time = (TextView) findViewById(R.id.tv_time);
		
		et_price =(EditText) findViewById(R.id.et_price);
		et_people =(EditText) findViewById(R.id.et_people);

		layout_skill_no.setVisibility(View.VISIBLE);
		layout_skill_have.setVisibility(View.GONE);

		et_intro = (EditText) findViewById(R.id.et_intro);
		
		layout_works_content = (LinearLayout) findViewById(R.id.layout_works_content);
		// Draws the grid at once, so an empty form shows just the add cell.
		notifyUpdateWorks();
		
	}
	
	/**
	 * Rebuilds every grid cell from works. While not full, cell 0 is the add button and cell i
	 * shows works[worksCount - i], newest first: with 3 works there are 4 cells and cell 1 shows
	 * works[2], cell 3 shows works[0]. When full, there is no add cell and cell i shows
	 * works[worksCount - i - 1], so cell 0 shows works[7].
	 */
	private void notifyUpdateWorks() {

		worksCount = works.size();
		if (worksCount == NUM_WORK) {
			isFullWorks = true;
		} else {
			isFullWorks = false;
		}

		// Old cells are dropped first; otherwise each rebuild would append a second copy of the
		// grid.
		layout_works_content.removeAllViews();
		
		int size;
		if (isFullWorks) {
			size = worksCount;
		} else {
			size = worksCount + 1;
		}

		ImageView[] ivArray = new ImageView[size];
		for (int i = 0; i < size; i++) {
			ivArray[i] = getImageView();
			if (!isFullWorks && i == 0) {
				ivArray[0].setImageResource(R.drawable.per_add);
			} else {
				if (works.size() != 0) {
					// The works.size() check above keeps an empty list from being indexed; the add
					// cell already takes cell 0 in that case.
					String imgUrl = works.get( isFullWorks?worksCount - i -1:worksCount - i ).getS();
					KYUtils.loadImage(this, imgUrl, ivArray[i]);
				}
			}

			final int position = i;
			ivArray[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isFullWorks) {
						if (position == 0) {
							showDialog(INSERT_PICTURE_DIALOG);
						}
					}
				}
			});
			
			final int index = i;
			ivArray[i].setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// The add cell cannot be long-pressed; only image cells set currentIndex and
					// open the delete dialog.
					if (isFullWorks || position > 0) {
						currentIndex = index;
						showDialog(DIALOG_ID_DELETE_PICTURE);
					}
					return false;
				}
			});
			
			layout_works_content.addView(ivArray[i]);
		}
	}
	
	private ImageView getImageView() {
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageResource(R.drawable.ic_default);
		LinearLayout.LayoutParams lp_img = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int space_works = getResources().getDimensionPixelOffset(R.dimen.sellMySkill_space_works);
		// Four square cells share the row width minus the margin; for example, a 1080 px screen
		// with a 40 px margin gives (1080 - 40) / 4 = 260 px per side.
		lp_img.width = (int) ((pref.getScreenWidth() - getResources().getDimension(R.dimen.sellMySkill_margin)) / 4);
		lp_img.height = lp_img.width;
		lp_img.setMargins(0, 0, space_works, 0);
		imageView.setLayoutParams(lp_img);
		return imageView;
	}
	
	//选择技能
	public void chooseSkill(View view){
		
		startActivityForResult(new Intent(this,ServiceSelect.class)
		.putExtra("mSelectMap",mSelectMap).putExtra("selectMaps",selectMaps),requestCode_skill);
		
	}
	
	public void clickTimeItem(View view) {
		

		// The current text is passed so the picker can open on the value already chosen.
		pickerManager.showSearchConditon(view,periodOfValidityArray,tv_time.getText().toString());

	}
	
	public void finish(View view){
		
		int gPrice,needCnt;
		String price = et_price.getText().toString();
		String people = et_people.getText().toString();
		
		String day = tv_time.getText().toString().trim();
	
		String intro = et_intro.getText().toString().trim();
				
		// Checks run in order and only the first failure is shown; sskid of 0 means no service has
		// been chosen yet.
		if (sskid==0) {
			KYUtils.showToast(this, R.string.StartPintuanActivity_tip1);
		} else if (TextUtils.isEmpty(price)) {
			KYUtils.showToast(this, R.string.StartPintuanActivity_tip2);
		} else if ((gPrice = Integer.parseInt(price)) == 0) {
			KYUtils.showToast(this, R.string.StartPintuanActivity_tip8);
		} else if ((gPrice = Integer.parseInt(price)) >= sPrice) {
			KYUtils.showToast(this, R.string.StartPintuanActivity_tip7);
		} else if (TextUtils.isEmpty(people)) {
			KYUtils.showToast(this, R.string.StartPintuanActivity_tip3);
		} else if ((needCnt = Integer.parseInt(people)) < 2) {
			KYUtils.showToast(this, R.string.StartPintuanActivity_tip4);
		} else if (TextUtils.isEmpty(day)) {
			KYUtils.showToast(this, R.string.StartPintuanActivity_tip5);
		} else {
			
			int expiry;
			// drop the trailing unit character
			expiry = Integer.parseInt( day.substring(0,day.length()-1));
			
			// Intro and images are checked only after the earlier fields pass and the expiry has
			// been parsed.
			if (TextUtils.isEmpty(intro)) {
				KYUtils.showToast(this, R.string.AddBargainActivity_tip11);
			} else if (worksCount == 0) {
				KYUtils.showToast(this, R.string.AddBargainActivity_tip12);
			} else {
				 requestData(gPrice, needCnt, expiry, intro, works);
			}
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case INSERT_PICTURE_DIALOG:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.str_loading_image)
					.setItems(R.array.insert_picture,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case LOCAL_PICTURE:
										// The picker is told how many slots remain: with 3 works
										// it may return at most 8 - 3 = 5 images.
										startActivityForResult(new Intent(
												StartGroupActivity.this,
												EnterEditSmallPicture.class)
												.putExtra("total", total
														- worksCount),
												LOCAL_PICTURE_INTENT);
										break;
									case TAKE_PICTURE:
										if (KYUtils.checkSDCard()) {
											if (KYUtils.checkFileDirectory()) {
												Intent intent = new Intent(
														MediaStore.ACTION_IMAGE_CAPTURE);
												// A name built from the current time in milliseconds
												// gives each capture its own file in the app's save
												// directory.
												File out = new File(
														KYUtils.SAVE_FILE_PATH_DIRECTORY,
														System.currentTimeMillis()
																+ ".jpg");
												// Stored so onActivityResult can find the photo,
												// since the camera writes to this Uri and returns no
												// path.
												mFilePath = out;
												Uri uri = Uri.fromFile(mFilePath);
												intent.putExtra(
														MediaStore.EXTRA_OUTPUT,
														uri);
												try {
													startActivityForResult(
															intent,
															TAKE_PICTURE_INTENT);
												} catch (ActivityNotFoundException e) {
													KYUtils.showToast(StartGroupActivity.this, R.string.PersonalHomepage_tip7);
												} catch (Exception e) {
													KYUtils.showToast(StartGroupActivity.this, R.string.PersonalHomepage_tip7);
												}
											} else {
												KYUtils.showToast(
														StartGroupActivity.this,
														R.string.str_no_directory);
											}
										} else {
											KYUtils.showToast(
													StartGroupActivity.this,
													R.string.str_no_sdcard);
										}
										break;
									}
									dismissDialog(INSERT_PICTURE_DIALOG);
								}
							}).create();
			break;
		case DIALOG_ID_DELETE_PICTURE:
			dialog = new AlertDialog.Builder(StartGroupActivity.this).setItems(
					R.array.delete_picture,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case PICTURE_DELETE:
								// Turns the grid position back into a list index with the same
								// formula the grid used, depending on whether the add cell is
								// shown.
								if (worksCount == NUM_WORK) {
									requestDeleteImage(works.get(
											worksCount - currentIndex - 1).getS());
								} else {
									requestDeleteImage(works.get(
											worksCount - currentIndex).getS());
								}
								break;
							case PICTURE_CANCLE:
								dismissDialog(DIALOG_ID_DELETE_PICTURE);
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
	
	private void uPLoadPicture(String path) {

		if (TextUtils.isEmpty(path)) {
			KYUtils.showToast(this, getString(R.string.notfoundfile));
			return;
		} else {
			bitmap = ImageUtil.buildThumBitmap(path, pref);
			if (bitmap == null) {
				KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
				return;

			}

			if (KYUtils.isNeedRotate(path)) {
				bitmap = KYUtils.rotaingImage(bitmap);
			}

			mImageBytes = ImageUtil.compressImageByte(bitmap);
			requestUploadImages();
		}
	}
	
	
	private void requestUploadImages() {

		showDialog(DIALOG_PROGRESS_PICTURE);
		// Request 33 uploads one compressed camera image; its reply is handled under tag 33 in
		// bindData.
		new NetWorkTask().execute(this, 33, mImageBytes,
				true, kyHandler);
	}
	
	private void requestDeleteImage(String imgUrl) {

		// The entry is removed locally only after the 171 reply reports success.
		new NetWorkTask().execute(this, 171,
				pref.getUserUid(), skid, imgUrl, kyHandler);
	}
	
	private void requestData(int gPrice,int needCnt,int expiry,
			String intro,List<KYImage> works){
		
		// Submits the form together with the current works list; the result comes back under tag
		// 279.
		new NetWorkTask().execute(this, 279,
				pref.getUserUid(), pref.getShopId(), sskid, gPrice, 
				needCnt,expiry,intro,works, kyHandler);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Only a RESULT_OK return is handled; a cancelled picker or camera leaves the form
			// unchanged.
			if(requestCode==requestCode_skill&&data!=null){
					list = new ArrayList<KYShopService>();

					selectMaps = (HashMap<Integer, KYShopService>) data.getSerializableExtra("shopService");
					if (selectMaps != null) {
						// The old choice is cleared so that only services in the new result stay
						// marked as selected.
						if(mSelectMap.size()>0){
							mSelectMap.clear();
						}
						for (Iterator itr = selectMaps.entrySet().iterator(); itr.hasNext();) {
							Map.Entry e = (Map.Entry) itr.next();
							KYShopService service = (KYShopService) e.getValue();
							sskid = (Integer) e.getKey();							
							sPrice = service.getPrice().getUnit();
							mSelectMap.put(sskid, true);							
							list.add(service);
						}
						
					}
					// If the result had no services, the skill area stays in its no-skill state.
					if (list != null && list.size() > 0) {

						layout_skill_have.setVisibility(View.VISIBLE);
						layout_skill_no.setVisibility(View.GONE);
						// 目前选择一个服务
						for (int i = 0; i < list.size(); i++) {
							// Only the first service is used: the loop body reads list.get(0) and
							// breaks after one pass, overwriting the sskid and sPrice set above.
							KYShopService shopService = list.get(0);
							if(shopService!=null){								
								if(shopService.getWorks()!=null&& shopService.getWorks().size()>0){
									KYUtils.loadImage(this, shopService.getWorks().get(0).getS(), iv_skillImg);
								}
							}
							tv_skillName.setText(shopService.getSkill());
							tv_skillPrice.setText(getString(R.string.StartPintuanActivity_item16)+shopService.getPrice().getUnit()+
									KYUtils.getPriceType(this, shopService.getPrice().getType()));
							sskid = shopService.getSskid();
							sPrice = shopService.getPrice().getUnit();
							break;

						}

					}

			} else if (requestCode == LOCAL_PICTURE_INTENT) {
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						// A new batch resets the sent counter; the first empty path or unreadable
						// image ends the loop, so size holds only the images actually sent.
						size = 0;
						boolean first = false;
						@SuppressWarnings("unchecked")
						HashMap<Integer, String> selectMap = (HashMap<Integer, String>) bundle
								.getSerializable("selectmap");

						for (Iterator itr = selectMap.entrySet().iterator(); itr
								.hasNext();) {

							Map.Entry e = (Map.Entry) itr.next();
							String path = (String) e.getValue();
							if (TextUtils.isEmpty(path)) {
								KYUtils.showToast(this, getString(R.string.notfoundfile));
								return;
							} else {
								Bitmap bitmap = ImageUtil.buildThumBitmap(path,
										pref);
								if (bitmap == null) {
									KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
									return;
								}

								if (KYUtils.isNeedRotate(path)) {
									bitmap = KYUtils.rotaingImage(bitmap);
								}
								// The running count doubles as the sequence value sent with each
								// request 150, and the progress dialog is shown once per batch.
								size++;
								if (!first) {

									first = true;
									showProgressDialog();
								}
								byte[] mImageBytes = ImageUtil
										.compressImageByte(bitmap);

								new NetWorkTask()
										.execute(this,
												150,
												String.valueOf(size),
												1,
												1,
												mImageBytes, kyHandler);
							}

						}
					}
				}
			} else if (requestCode == TAKE_PICTURE_INTENT) {
				// The media scanner broadcast makes the new photo visible to gallery apps before
				// it is uploaded.
				Uri localUri = Uri.parse("file://" + mFilePath);
				Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								localUri);
				sendBroadcast(localIntent);
				uPLoadPicture(mFilePath.getAbsolutePath());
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
		return inflater.inflate(R.layout.activity_start_group, null);
	}

	@Override
	public void bindData(int tag, Object object) {
		
		// Each tag here is the request number passed to NetWorkTask, so replies are routed by the
		// request that made them.
		if (tag == 279) {
			if (object != null && object instanceof Boolean) {
				if ((Boolean) object) {
					KYUtils.showToast(this, R.string.StartPintuanActivity_tip6);
					setResult(RESULT_OK);
					finish();
				}
			}
		} else if (tag == 150) {
			if (object != null && object instanceof String[]) {
				String[] img = (String[]) object;
				// A 150 reply adds a work only when it is a three-element array; only its first
				// two values are kept.
				if (img.length == 3) {
					KYImage kyImage = new KYImage();
					kyImage.setS(img[0]);
					kyImage.setL(img[1]);
					works.add(kyImage);
				}
			}
			// Counts every reply, even a malformed or failed one, so the batch still completes.
			// Once the count reaches the number sent, the grid is rebuilt once and both counters
			// are reset for the next batch.
			imgSize++;
			if (imgSize == size) {
				kyHandler.sendEmptyMessage(5);
				imgSize = 0;
				size = 0;
				notifyUpdateWorks();
			}
		} else if (tag == 33) {
			if (object != null && object instanceof String[]) {
				String[] img = (String[]) object;
				// A 33 reply carries two values, and a valid one adds the image and redraws the
				// grid at once.
				if (img.length == 2) {
					KYImage kyImage = new KYImage();
					kyImage.setS(img[0]);
					kyImage.setL(img[1]);
					works.add(kyImage);
					notifyUpdateWorks();
				}
			}

		} else if (tag == 171) {
			if (object instanceof Boolean) {
				if ((Boolean) object) {
					// Uses the same grid-to-list mapping as the delete dialog, based on worksCount
					// from the last rebuild.
					if (worksCount == NUM_WORK) {
						works.remove(worksCount - currentIndex - 1);
					} else {
						works.remove(worksCount - currentIndex);
					}
					notifyUpdateWorks();
				}
			}
		}
		// Sent after every reply, whatever its tag or outcome.
		kyHandler.sendEmptyMessage(5);
	}
}
