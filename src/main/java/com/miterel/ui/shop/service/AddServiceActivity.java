/*
 * Builds the screen for adding or editing a shop service: name, intro, remark and price rows, an
 * album of up to eight work pictures, and a panel for choosing the members who provide the
 * service. Each text row opens an input screen for a result, and onActivityResult copies the
 * returned value into a field and its label. Pictures are uploaded as soon as they are picked or
 * taken, and the returned URLs are kept in works; the album is redrawn from that list. Network
 * calls go through NetWorkTask with kyHandler, and bindData reacts by tag: 266 for the submit, 150
 * and 33 for uploads, 63 for deletes and 259 for the member list. A shopService extra switches the
 * screen to edit mode and preloads every field.
 */
package com.miterel.ui.shop.service;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYImage;
import com.miterel.mode.KYShopService;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.ActivityPage;
import com.miterel.ui.activities.EnterEditSmallPicture;
import com.miterel.ui.shop.member.AddMemberPhoneActivity;
import com.miterel.ui.skill.InputSkillDetailActivity;
import com.miterel.ui.skill.InputSkillNameActivity;
import com.miterel.ui.skill.InputSkillPriceActivity;
import com.miterel.ui.skill.InputSkillRemarkActivity;
import com.miterel.util.ImageUtil;
import com.miterel.util.NetWorkTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <P>
 * 描述：添加商家服务Activity
 * </P>
 * 
 */
public class AddServiceActivity extends KYMenuActivity implements OnClickListener
{
	//UI控件
	private RelativeLayout layout_name, layout_detail, layout_price, layout_remark;
	private Button btn_post;
	private TextView tv_name, tv_detail, tv_price, tv_remark, tv_works_sum;
	private TextView tv_name_edit, tv_detail_edit, tv_price_edit, tv_remark_edit;
	private LinearLayout layout_works_content;
	/**
	 * Price amount, price type and duration as returned by the price input screen; setOK treats a
	 * priceUnit of 0 as no price set.
	 */
	private int priceUnit, priceType, duration;
	private String inputName, inputDetail, inputRemark;
	/**
	 * Album limit: when works holds this many pictures, the add tile is hidden and every tile is a
	 * picture.
	 */
	private final int NUM_WORK = 8; // 相册显示数量
	private int worksCount; // 已上传作品数量
	private boolean isFullWorks = false; // 图片已满8张
	private File mFilePath; // 拍照路径
	/**
	 * Tile position of the picture last long-pressed, counted with the add tile as position 0 when
	 * the album is not full; the delete dialog and the tag 63 reply turn it back into an index
	 * into works.
	 */
	private int currentIndex = 0; // 当前长按图片位置
	/**
	 * TAKE_PICTURE and LOCAL_PICTURE match the item positions in R.array.insert_picture, and
	 * PICTURE_DELETE and PICTURE_CANCLE match those in R.array.delete_picture.
	 */
	private final int TAKE_PICTURE = 0;
	private final int LOCAL_PICTURE = 1;
	private final int LOCAL_PICTURE_INTENT = 3;
	private final int TAKE_PICTURE_INTENT = 4;
	private final int INSERT_PICTURE_DIALOG = 5;
	private final int DIALOG_ID_DELETE_PICTURE = 6;
	private final int PICTURE_DELETE = 0;
	private final int PICTURE_CANCLE = 1;
	/**
	 * Compressed bytes of the camera picture, set by uPLoadPicture and read by
	 * requestUploadImages.
	 */
	private byte[] mImageBytes;
	private Bitmap bitmap;
	/**
	 * Time of the last accepted submit, used by setOK to refuse another submit within five
	 * seconds.
	 */
	private long lastClickTime = 0;
	private KYShopService shopService;
	/**
	 * 0 while adding; initView sets the edited service's id, and bindData uses this to tell an add
	 * from an edit.
	 */
	private int sskid = 0;
	/**
	 * Uploaded pictures, oldest first; notifyUpdateWorks shows them newest first.
	 */
	private List<KYImage> works = new ArrayList<KYImage>();
	/**
	 * Member uids sent with the submit, rebuilt from selectMaps_uid on each accepted submit.
	 */
	private List<Integer> employees = new ArrayList<Integer>();
	private final int requestCode_name = 100;
	private final int requestCode_detail = 101;
	private final int requestCode_price = 102;
	private final int requestCode_remark = 103;
	private final int requestCode_mySkills= 104;// 我的技能
	private final int requestCode_tipShareSkill= 105;//跳转Tip分享文章页面
	private final int requestCode_add=106;
	
	/**
	 * total is the album limit passed to the picker as the free slot count; size counts the
	 * multi-picture uploads started and imgSize counts their replies in bindData.
	 */
	private int total = NUM_WORK, size = 0, imgSize = 0;//参数传递:还能添加图片数量total
	
	private LinearLayout layout_skillservice,linearskill;//技能人列表，技能人
	private GridView gridView;//技能人
	
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, String> selectMaps_headImg = new HashMap<Integer, String>();//保存选中头像
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Integer> selectMaps_uid = new HashMap<Integer, Integer>();//保存选中uid
	/**
	 * True while the member panel is shown; the back key then closes the panel instead of the
	 * screen.
	 */
	boolean showskill=false;
	private List<KYUserInfo> list;//技能人列表
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();
	private boolean isFromMine = false;
	private boolean isHaveMember = false;
	/**
	 * Counts tag 259 replies so that only the first one in edit mode preloads the service's
	 * members.
	 */
	private int requestTime = 0;
	/****************************************Activity生命周期***************************************/
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Restores the camera output path so a picture taken after the activity was recreated can
		// still be found in onActivityResult.
		if (savedInstanceState != null)
			mFilePath = (File) savedInstanceState.getSerializable("mFilePath");
		setTopTitle(R.string.AddService_title);
		hideNextBtn();
		findView();
		// Both extras are read after findView, because initView writes into the views it found.
		isFromMine = getIntent().getBooleanExtra("isFromMine", false);
		shopService = (KYShopService) getIntent().getSerializableExtra("shopService");
		if (shopService != null)
			initView();
		addListener();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Kept across recreation because the camera app writes to this file while this activity
		// may be destroyed.
		outState.putSerializable("mFilePath", mFilePath);
	}
	
	/****************************************控件绑定***************************************/
	
	private void findView()
	{
		layout_name = (RelativeLayout) findViewById(R.id.layout_name);
		layout_detail = (RelativeLayout) findViewById(R.id.layout_detail);
		layout_price = (RelativeLayout) findViewById(R.id.layout_price);
		layout_remark = (RelativeLayout) findViewById(R.id.layout_remark);
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_detail = (TextView) findViewById(R.id.tv_detail);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_works_sum = (TextView) findViewById(R.id.tv_works_sum);
		
		tv_name_edit = (TextView) findViewById(R.id.tv_name_edit);
		tv_detail_edit = (TextView) findViewById(R.id.tv_detail_edit);
		tv_price_edit = (TextView) findViewById(R.id.tv_price_edit);
		tv_remark_edit = (TextView) findViewById(R.id.tv_remark_edit);
		
		layout_works_content = (LinearLayout) findViewById(R.id.layout_works_content);
		
		btn_post = (Button) findViewById(R.id.btn_post);
		
		linearskill = (LinearLayout) findViewById(R.id.linearskill);
		layout_skillservice=(LinearLayout) findViewById(R.id.layout_skillservice);
		
		// The add-member row asks for the shop's member list; the tag 259 reply opens the panel,
		// or the add-by-phone screen when the list is empty.
		findViewById(R.id.layout_addMember).setOnClickListener(new OnClickListener(){

		public void onClick(View v) {
		        requestData();
		}});
		// Tapping the view outside the panel and the close button both hide the panel and keep the
		// current choices.
		findViewById(R.id.view).setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v) {
		showskill=false;
		linearskill.setVisibility(View.GONE);
		}});
		findViewById(R.id.closeskiller).setOnClickListener(new OnClickListener(){
		public void onClick(View arg0) {
		showskill=false;
		linearskill.setVisibility(View.GONE);	
		}});
		// Confirming hides the panel and redraws the chosen members' heads from the selection
		// maps.
		findViewById(R.id.sureskill).setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
	    showskill=false;
	    linearskill.setVisibility(View.GONE);	    
	    notifyUpdateSkiller();
		}});

		gridView = (GridView) findViewById(R.id.gridView);
		// Row taps do nothing; choosing is done through each item's checkbox.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		}});
		
		
		// Draws the empty album with just the add tile, so the screen has it before any data
		// arrives.
		notifyUpdateWorks(); // 初始化作品集合图片
	}
	
	/**
	 * 初始化
	 */
	private void initView()
	{
		// Edit mode: copies the service into the input fields and labels, so an untouched field is
		// submitted with its old value.
		setTopTitle(R.string.AddService_title2);
		sskid = shopService.getSskid();
		inputName = shopService.getSkill();
		inputDetail = shopService.getIntro();
		inputRemark = shopService.getRemark();
		
		tv_name.setText(inputName);
		duration = shopService.getDuration();
		if (shopService.getPrice() != null)
		{
			priceUnit = shopService.getPrice().getUnit();
			priceType = shopService.getPrice().getType();
			// The label is the amount followed by the type's text; for type 13 with a nonzero
			// duration, the duration and its two text parts are added, for example amount, type
			// text, duration text, 60, unit text.
			String priceStr = priceUnit + KYUtils.getPriceType(this, priceType);
			if (priceType == 13 && duration != 0)
			{
				priceStr = priceUnit + KYUtils.getPriceType(this, priceType) + getString(R.string.saleSkill_item3_duration1) + duration + getString(R.string.saleSkill_item3_duration2);
			}
			tv_price.setText(priceStr);
		}
		
		tv_detail.setText(inputDetail);
		tv_remark.setText(inputRemark);
		
		// The works list is replaced by the service's list when that list is not null, and the
		// album is redrawn.
		if (shopService.getWorks() != null)
			works = shopService.getWorks();
		if (works != null)
		{
			tv_works_sum.setText(works.size() + "");
			notifyUpdateWorks(); // 刷新作品集
		}
		// The shop's member list comes back under tag 259, where the service's members are marked
		// as chosen.
		requestData();
	}
	
	/**
	 * 数据初始化
	 * @param list
	 */
	private void initMember(List<KYUserInfo> list)
	{
		// Marks as chosen each member of the loaded list whose uid matches one of the service's
		// users, keyed by that member's position in list. The inner loop stops at the first match,
		// so a uid shown twice is marked once. The chosen heads are then drawn.
		List<KYUserInfo> chooseUsers = shopService.getUsers();
		int size = chooseUsers.size();
		for (int i = 0; i < size; i++)
		{
			for (int j = 0; j < list.size(); j++)
			{
				if (chooseUsers.get(i).getUid() == list.get(j).getUid())
				{
					mSelectMap.put(j, true);
					selectMaps_headImg.put(j, list.get(j).getHeadImg());
					selectMaps_uid.put(j, list.get(j).getUid());
					break;
				}
			}
		}
		notifyUpdateSkiller();
	}
	
	/**
	 * 获取缩放值为CENTER_CROP的ImageView
	 * 
	 * @return
	 */
	private ImageView getImageView()
	{
		// Album tile: a square of a quarter of the screen width after the margin, for example
		// (1080 − 40) / 4 = 260 px, with a right gap, showing the default image until loadImage
		// replaces it.
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ScaleType.CENTER_CROP);
		imageView.setImageResource(R.drawable.ic_default);
		
		LayoutParams lp_img = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		int space_works = getResources().getDimensionPixelOffset(R.dimen.sellMySkill_space_works);
		lp_img.width = (int) ((pref.getScreenWidth() - getResources().getDimension(R.dimen.sellMySkill_margin)) / 4);
		lp_img.height = lp_img.width;
		lp_img.setMargins(0, 0, space_works, 0);
		imageView.setLayoutParams(lp_img);
		
		return imageView;
	}
	/**
	 * 获取缩放值为CENTER_CROP的头像
	 * 
	 * @return
	 */
	private ImageView getImageView2()
	{
		// Member head tile: built like the album tile but an eighth of the width, so half its
		// size.
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ScaleType.CENTER_CROP);
		imageView.setImageResource(R.drawable.ic_default);
		
		LayoutParams lp_img = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		int space_works = getResources().getDimensionPixelOffset(R.dimen.sellMySkill_space_works);
		lp_img.width = (int) ((pref.getScreenWidth() - getResources().getDimension(R.dimen.sellMySkill_margin)) / 8);
		lp_img.height = lp_img.width;
		lp_img.setMargins(0, 0, space_works, 0);
		imageView.setLayoutParams(lp_img);
		
		return imageView;
	}
	
	/**
	 * 刷新作品集
	 */
	private void notifyUpdateWorks()
	{
		// Rebuilds every album tile from works. When fewer than eight pictures are held, tile 0 is
		// the add tile and tile i shows works.get(worksCount − i); with 3 pictures, tiles 1, 2, 3
		// show works 2, 1, 0, newest first. With eight, tile i shows works.get(7 − i).
		worksCount = works.size();
		if (worksCount == NUM_WORK)
			isFullWorks = true;
		else
			isFullWorks = false;
		tv_works_sum.setText(worksCount + "");
		layout_works_content.removeAllViews(); // 移除子控件
		
		int size;
		if (isFullWorks)
			size = worksCount;
		else
			size = worksCount + 1;
		
		final ImageView[] ivArray = new ImageView[size];
		for (int i = 0; i < size; i++)
		{
			ivArray[i] = getImageView();
			String imgUrl;
			if (!isFullWorks && i == 0)
				ivArray[0].setImageResource(R.drawable.per_add);
			else if (works.size() != 0)
			{
				if (isFullWorks)//如果作品集图片数量为8张，foreach组装数据：
				{
					imgUrl = works.get((worksCount - i - 1)).getS();
				}
				else
				{
					imgUrl = works.get((worksCount - i)).getS();
				}
				KYUtils.loadImage(this, imgUrl, ivArray[i]);
				
			}
			// position and index are the same tile number; tap only acts on the add tile, and
			// long-press only on picture tiles.
			final int position = i;
			ivArray[i].setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// 添加照片点击事件
					if (!isFullWorks && position == 0)
						showDialog(INSERT_PICTURE_DIALOG);
				}
			});
			
			final int index = i;
			ivArray[i].setOnLongClickListener(new OnLongClickListener()
			{
				
				@Override
				public boolean onLongClick(View v)
				{
					if (isFullWorks || position > 0)
					{
						// Stored for the delete dialog, which is created once by onCreateDialog
						// and reads the field when an item is picked.
						currentIndex = index;
						showDialog(DIALOG_ID_DELETE_PICTURE); // 长按删除作品集
					}
					// Returning false lets the long-press also go on to the normal click handling.
					return false;
				}
			});
			
			layout_works_content.addView(ivArray[i]);
		}
	}
	
	/**
	 * 刷新技能人图片集
	 */
	private void notifyUpdateSkiller()
	{
		// Draws one head per chosen member, in list position order, skipping positions whose head
		// URL is empty.
		layout_skillservice.removeAllViews(); //移除
		
		List<String> headImgList = new ArrayList<String>();
		// Reads list, so it needs a member list from a tag 259 reply first.
		for (int i = 0, size = list.size(); i < size; i++)
		{
			if(!TextUtils.isEmpty(selectMaps_headImg.get(i))){
				headImgList.add(selectMaps_headImg.get(i));
			}
		}
		
		int size = headImgList.size(); 
		
		final ImageView[] ivArray = new ImageView[size];
		for (int i = 0; i < size; i++)
		{   
			ivArray[i] = getImageView2();
			KYUtils.loadImage(this, headImgList.get(i), ivArray[i]);
			layout_skillservice.addView(ivArray[i]);
		}
	}
	
	/**
	 * 绑定监听事件
	 */
	private void addListener()
	{
		layout_name.setOnClickListener(this);
		layout_detail.setOnClickListener(this);
		// The price row only opens its editor when ActivityPage.isNeedSubmit is false; otherwise
		// the price stays as loaded.
		if(!ActivityPage.isNeedSubmit){
			layout_price.setOnClickListener(this);
		}
		layout_remark.setOnClickListener(this);
		btn_post.setOnClickListener(this);
	}
	
	/****************************************点击事件***************************************/
	
	
	@Override
	public void onClick(View v)
	{
		if (v == layout_name) // 技能名称
		{
			// Each row passes its current value to the input screen, which returns the new one
			// under "inputStr", or unit, type and duration for price.
			startActivityForResult(new Intent(this, InputSkillNameActivity.class).putExtra("initText", inputName), requestCode_name);
		}
		else if (v == layout_detail) // 技能简介
		{
			startActivityForResult(new Intent(this, InputSkillDetailActivity.class).putExtra("initText", inputDetail), requestCode_detail);
		}
		else if (v == layout_price) // 收费标准
		{
			startActivityForResult(new Intent(this, InputSkillPriceActivity.class).putExtra("priceUnit", priceUnit).putExtra("priceType", priceType).putExtra("duration", duration), requestCode_price);
		}
		else if (v == layout_remark) // 备注
		{
			startActivityForResult(new Intent(this, InputSkillRemarkActivity.class).putExtra("initText", inputRemark), requestCode_remark);
		}
		else if (v == btn_post) // 提交服务
		{
			setOK();
		}
	}
	
	/**
	 * 对输入内容进行验证，并提交
	 */
	private void setOK()
	{
		// Checks name, intro, price amount and picture count in that order and shows the first
		// missing one as a toast; remark and members are optional.
		if (TextUtils.isEmpty(inputName))
			KYUtils.showToast(this, R.string.saleSkill_tip1);
		else if (TextUtils.isEmpty(inputDetail))
			KYUtils.showToast(this, R.string.saleSkill_tip2);
		else if (priceUnit == 0)
			KYUtils.showToast(this, R.string.saleSkill_tip3);
		else if (worksCount == 0)
			KYUtils.showToast(this, R.string.saleSkill_tip8);
		else
		{
			// Refuses a second submit within five seconds of the last accepted one.
			if (System.currentTimeMillis() - lastClickTime > 5 * 1000)
			{
				// 防止重复提交
				this.employees.clear();
				// Member uids are taken from the selection map's values, in HashMap iteration
				// order.
				Iterator<?> itr = selectMaps_uid.entrySet().iterator();
				while (itr.hasNext()) {
						Map.Entry e = (Map.Entry) itr.next();
						int employees = (Integer) e.getValue();
						this.employees.add(employees);
						}
				showProgressDialog();
				// Name, intro and remark go through KYUtils.changeMinganci before sending, and the
				// fields keep the changed text.
				if (!TextUtils.isEmpty(inputDetail))
				{
					inputDetail = KYUtils.changeMinganci(AddServiceActivity.this, inputDetail);
				}
				if (!TextUtils.isEmpty(inputName))
				{
					inputName = KYUtils.changeMinganci(AddServiceActivity.this, inputName);
				}
				if(!TextUtils.isEmpty(inputRemark)){
					inputRemark = KYUtils.changeMinganci(AddServiceActivity.this, inputRemark);
				}
				
				// Submit, answered in bindData under tag 266; sskid 0 adds a service, any other
				// value edits that one.
				new NetWorkTask().execute(AddServiceActivity.this, // 
						266, // 
						pref.getUserUid(), // 当前登陆用户
						inputDetail, // 技能简介
						inputName, // 技能名称
						priceUnit, // 收费标准,金额
						priceType, // 收费类型
						sskid, // 商家技能ID
						works, // 添加的作品
						this.employees, // 所选的技能人
						inputRemark, // 备注
						pref.getShopId(), // 商家ID
						duration, // 时间时长
						kyHandler);
				
				// Stamped after the task is started, so the five-second window counts from this
				// submit.
				lastClickTime = System.currentTimeMillis();
				
			}
			else
			{
				KYUtils.showToast(this, getString(R.string.pay_tip2));
			}
		}
	}
	
	/****************************************Dialog***************************************/
	
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Builds the picture source dialog and the delete dialog; showDialog keeps each built
		// dialog and reuses it.
		Dialog dialog = null;
		switch (id)
		{
			case INSERT_PICTURE_DIALOG:
				dialog = new AlertDialog.Builder(this).setTitle(R.string.str_loading_image).setItems(R.array.insert_picture, new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						switch (which)
						{
							case TAKE_PICTURE: // 拍照
								if (KYUtils.checkSDCard())// 是否存在SD卡
								{
									if (KYUtils.checkFileDirectory())// 检测文件夹是否存在，没有就创建文件夹
									{
										Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
										// The picture file is named by the current time in
										// milliseconds inside KYUtils.SAVE_FILE_PATH_DIRECTORY;
										// EXTRA_OUTPUT makes the camera app write the full picture
										// there.
										mFilePath = new File(KYUtils.SAVE_FILE_PATH_DIRECTORY, System.currentTimeMillis() + ".jpg");
										Uri uri = Uri.fromFile(mFilePath);
										intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
										
										// Both failures to start the camera show the same toast.
										try
										{
											startActivityForResult(intent, TAKE_PICTURE_INTENT);
										}
										catch (ActivityNotFoundException e)
										{
											KYUtils.showToast(AddServiceActivity.this, R.string.PersonalHomepage_tip7);
										}
										catch (Exception e)
										{
											KYUtils.showToast(AddServiceActivity.this, R.string.PersonalHomepage_tip7);
										}
									}
									else
									{
										KYUtils.showToast(AddServiceActivity.this, R.string.str_no_directory);
									}
									
								}
								else
								{
									KYUtils.showToast(AddServiceActivity.this, R.string.str_no_sdcard);
								}
								break;
							case LOCAL_PICTURE: // 从相册选取
								// The picker is told how many more pictures fit, for example 8 − 3
								// = 5 when three are held.
								startActivityForResult(new Intent(AddServiceActivity.this, EnterEditSmallPicture.class).putExtra("total", total-worksCount), LOCAL_PICTURE_INTENT);
								break;
						}
						
						dismissDialog(INSERT_PICTURE_DIALOG);
					}
				}).create();
				break;
			case DIALOG_ID_DELETE_PICTURE:
				dialog = new AlertDialog.Builder(this).setItems(R.array.delete_picture, new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						switch (which)
						{
							case PICTURE_DELETE:
								// Maps the long-pressed tile back to its works index with the same
								// formula notifyUpdateWorks uses, and asks the server to delete
								// that picture's small URL.
								if (worksCount == NUM_WORK){
									requestDeleteImage(works.get(worksCount - currentIndex - 1).getS());
								}else {
									requestDeleteImage(works.get(worksCount - currentIndex).getS());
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
	
	/****************************************拍照***************************************/
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Most results are handled only on RESULT_OK; the two finishing codes and the name result
		// are checked after that block for any result.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			if(requestCode == LOCAL_PICTURE_INTENT)//多张从相册里面选取照片并上传
			{
				if(data!=null)
				{
					Bundle bundle=data.getExtras();
					if(bundle!=null)
					{
						// Each picked picture is turned into a thumbnail, rotated if its file asks
						// for it, compressed and uploaded with its running number as the second
						// argument. An empty path or a failed thumbnail shows a toast and stops
						// the loop, so size then counts only the uploads already started. The
						// progress dialog is shown once, before the first upload.
						size=0;
						boolean first=false;
						HashMap<Integer, String> selectMap = (HashMap<Integer, String>) bundle.getSerializable("selectmap");
						Iterator<?> itr = selectMap.entrySet().iterator();
						while (itr.hasNext()) {
						Map.Entry e = (Map.Entry) itr.next();
						String path = (String) e.getValue();
						if (TextUtils.isEmpty(path))
						{
							KYUtils.showToast(this, getString(R.string.notfoundfile));
							return;
						}
						Bitmap bitmap = ImageUtil.buildThumBitmap(path, pref);
						if (bitmap == null)
						{
							KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
							return;
						}
						else
						{
							if (KYUtils.isNeedRotate(path))
							{
								bitmap = KYUtils.rotaingImage(bitmap);
							}
						}	
						
						size+=1;
						if(!first){
							first=true;
							 showProgressDialog();
						}							
						byte[] mImageBytes = ImageUtil.compressImageByte(bitmap);
						
						new NetWorkTask().execute(this, 150,String.valueOf(size), 
							      1,1, mImageBytes, kyHandler);    	
						}
					}	
				}
			}
			else if (requestCode == TAKE_PICTURE_INTENT) // 手机拍照
			{
				// Tells the media scanner about the new camera file so it shows in the gallery,
				// then uploads it.
				Uri scanFile = Uri.parse("file://" + mFilePath);
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scanFile));
				uPLoadPicture(mFilePath.getAbsolutePath());
			}
			else if (requestCode == requestCode_detail && data != null) // 修改服务描述
			{
				inputDetail = data.getStringExtra("inputStr");
				tv_detail.setText(inputDetail);
				if (!TextUtils.isEmpty(inputDetail))
					tv_detail_edit.setVisibility(View.VISIBLE);
				else
					tv_detail_edit.setVisibility(View.GONE);
			}
			else if (requestCode == requestCode_remark && data != null) // 修改服务备注
			{
				inputRemark = data.getStringExtra("inputStr");
				tv_remark.setText(inputRemark);
				if (!TextUtils.isEmpty(inputRemark))
					tv_remark_edit.setVisibility(View.VISIBLE);
				else
					tv_remark_edit.setVisibility(View.GONE);
			}
			else if (requestCode == requestCode_price && data != null) // 修改收费标准
			{
				priceUnit = data.getIntExtra("unit", 0);
				priceType = data.getIntExtra("type", 0);
				duration = data.getIntExtra("duration", 0);
				String priceStr = priceUnit + KYUtils.getPriceType(AddServiceActivity.this, priceType);
				if (priceType == 13 && duration != 0)
				{
					priceStr = priceUnit + KYUtils.getPriceType(AddServiceActivity.this, priceType) + getString(R.string.saleSkill_item3_duration1) + duration + getString(R.string.saleSkill_item3_duration2);
				}
				tv_price.setText(priceStr);
				// The edit mark shows only when both amount and type are nonzero.
				if (priceUnit != 0 && priceType != 0)
					tv_price_edit.setVisibility(View.VISIBLE);
				else
					tv_price_edit.setVisibility(View.GONE);
			}//从技能人添加返回刷新
			else if(requestCode==requestCode_add){
				    //更新人列表
				    requestData();
			
			}
		}
		// These two codes finish this screen with RESULT_OK whatever the returned result.
		if (requestCode == requestCode_mySkills||requestCode==requestCode_tipShareSkill)
		{
			setResult(RESULT_OK);
			finish();
		}
		
		// 技能名称
		if (requestCode == requestCode_name && data != null)
		{
			inputName = data.getStringExtra("inputStr");
			tv_name.setText(inputName);
			if (!TextUtils.isEmpty(inputName))
				tv_name_edit.setVisibility(View.VISIBLE);
			else
				tv_name_edit.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * 上传图片，服务器生成URL
	 */
	private void uPLoadPicture(String path)
	{
		// Builds a thumbnail of the camera file, rotates it if needed and stores the compressed
		// bytes in mImageBytes, which requestUploadImages then sends; without a path or a
		// thumbnail it shows a toast and uploads nothing.
		if (TextUtils.isEmpty(path))
		{
			KYUtils.showToast(this, getString(R.string.notfoundfile));
			return;
		}
		bitmap = ImageUtil.buildThumBitmap(path, pref);
		if (bitmap == null)
		{
			KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
			return;
		}
		else
		{
			if (KYUtils.isNeedRotate(path))
			{
				bitmap = KYUtils.rotaingImage(bitmap);
			}
		}
		
		mImageBytes = ImageUtil.compressImageByte(bitmap);
		requestUploadImages();
	}
	
	/**
	 * 上传图片
	 */
	private void requestUploadImages()
	{
		// The reply comes back in bindData under tag 33, which adds the picture to works.
		showDialog(DIALOG_PROGRESS_PICTURE);
		new NetWorkTask().execute(this, // 
				33, // 
				mImageBytes, //
				true, kyHandler);
	}
	
	/**
	 * 删除图片
	 */
	private void requestDeleteImage(String imgUrl)
	{
		// The reply comes back in bindData under tag 63, which removes the picture from works only
		// if the server answers true.
		new NetWorkTask().execute(this, // 
				63, // 
				pref.getUserUid(), //
				imgUrl, // 
				kyHandler);
	}
	
	/**
	 * Asks before leaving; the positive button finishes the screen and the negative one just
	 * closes the dialog.
	 */
	public void showIsBackDialog()
	{
		new AlertDialog.Builder(this).setTitle(R.string.saleSkill_dialog_title).setMessage(R.string.saleSkill_dialog_content).setPositiveButton(R.string.saleSkill_dialog_btn1, new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				AddServiceActivity.this.finish();
			}
		}).setNegativeButton(R.string.saleSkill_dialog_btn2, null).create().show();
	}
	
	@Override
	protected void back()
	{
		// The title bar back action closes the screen without asking.
		finish();
	}
	
	@Override
	protected void next()
	{
		
	}
	
	@Override
	protected View getCenterView()
	{
		// Inflates the screen's layout with no parent, for KYMenuActivity to place.
		return inflater.inflate(R.layout.activity_addservice, null);
	}
	
	public void showSellSuccessDialog2()
	{
		// Shows a message whose only button closes the dialog and finishes the screen.
		new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(getString(R.string.sellMySkill_tip11)).setNegativeButton(getString(R.string.sellMySkill_tip9), new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				finish();
			}
		}).create().show();
	}
	
	// 监听android系统返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The back key closes the member panel if it is open; otherwise it calls back(). Only
			// the second case returns true, and every other key returns false.
			boolean isFinish = false;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (showskill) {
				  showskill=false;
				  linearskill.setVisibility(View.GONE);
				} else
				{  back();
				  isFinish = true;
				}
			}
			return isFinish;
			}
		
	/**
	 * <P>
	 * 描述：请求技能人列表
	 * </P>
	 *
	 */
	private void requestData(){
	// Shows the progress dialog, which the kyHandler message sent at the end of bindData follows.
	showProgressDialog();
	new NetWorkTask().execute(this, // 
    259, // 
    pref.getUserUid(), //
    pref.getShopId(),
	kyHandler);
	}
	
	
	@Override
	public void bindData(int tag, Object object)
	{
		// Submit reply: only a KYShopService counts as success. An add finishes with RESULT_OK,
		// first opening the service list when isFromMine is set; an edit returns the updated
		// service under "shopService".
		if (tag == 266){
		    if (object != null && object instanceof KYShopService) {
			if (sskid == 0) {
			//添加
			if (isFromMine) {
			startActivity(new Intent(getApplicationContext(), ShopServiceListActivity.class)); 
			}
			setResult(RESULT_OK);
			finish();
			} else {
			//编辑
			Intent intent = new Intent();
			intent.putExtra("shopService", (KYShopService) object);
			setResult(RESULT_OK, intent);
			finish();
			}
		     }
			
		}
		else if(tag==150){// 上传多张图片
	    	    // Each upload reply of three strings adds a picture from the first two. imgSize
	    	    // counts every reply, failed or not, and when it reaches size both reset and the
	    	    // album is redrawn once. With three pictures started, the third reply triggers the
	    	    // redraw.
	    	    if (object != null&& object instanceof String[]) {
	    	    String[] img=(String[])object;
	    	    if(img.length==3){
	    	    	    KYImage kyImage=new KYImage();
	    	        kyImage.setS(img[0]);
	    	         kyImage.setL(img[1]);
	    	         works.add(kyImage);	    	         
	    	    }	    	   
	    	  }
	    	    imgSize++;
	    	    //线程已经全部处理完
                if(imgSize==size){                	
                imgSize=0;
                size=0;
	    	    notifyUpdateWorks();
                kyHandler.sendEmptyMessage(5);
                }
	    	    
	    	  
		}
		else if (tag == 33)// 上传一张图片
		{
			// A reply of exactly two strings becomes a picture with small and large URLs, appended
			// as the newest.
			if (object != null && object instanceof String[])
			{
				String[] img = (String[]) object;
				if (img.length == 2)
				{
					KYImage kyImage = new KYImage();
					kyImage.setS(img[0]);
					kyImage.setL(img[1]);
					works.add(kyImage);
					notifyUpdateWorks();
				}
			}
		}
		else if (tag == 63)
		{
			if (object instanceof Boolean)
			{
				if ((Boolean) object)
				{
					// Uses worksCount as it was when the delete was asked for, so the index
					// matches the tile that was long-pressed.
					if (worksCount == NUM_WORK)
					{
						works.remove(worksCount - currentIndex - 1);
					}
					else
					{
						works.remove(worksCount - currentIndex);
					}
					notifyUpdateWorks();
				}
			}
		}else if(tag==259){
		// Replaces list; the selection maps keep their positions and apply to the new list as is.
		if(object!=null&& object instanceof List){
			list=(List<KYUserInfo>)object;
			
			// When editing, the first list only marks the service's current members as chosen, so
			// they are submitted unless the user changes them. Later, an empty member list sends
			// the user to add a member by phone. Returning with RESULT_OK requests the list again.
			if (shopService != null && requestTime++ == 0) {
				initMember(list);
			} else if(list.size()>0){
			showskill = true;
			
			linearskill.setVisibility(View.VISIBLE);
			gridView.setAdapter(new SkillerGridView(this, list)); 
			}else{
				startActivityForResult(new Intent(this,AddMemberPhoneActivity.class), requestCode_add);
			}
		}
			
		}
		
		// Sent after every tag, whatever the result.
		kyHandler.sendEmptyMessage(5);
	}
	
	
	/**
	 * Grid adapter for the member panel: each item shows a member's head, "nickname.job" and a
	 * checkbox whose state comes from mSelectMap by position.
	 */
	class SkillerGridView extends BaseAdapter {
	    private List<com.miterel.mode.KYUserInfo> info = new ArrayList<com.miterel.mode.KYUserInfo>();
	    private Context context;
	    private int gridWidth1 = 0;
	    private int imageWidth = 0;
	    public SkillerGridView(Context context,List<com.miterel.mode.KYUserInfo> info) {
	        this.context = context;
	        int space = context.getResources().getDimensionPixelOffset(R.dimen.DynamicMain_gridView_horizontalSpacing);
	        
	            gridWidth1 = pref.getScreenWidth() - context.getResources().getDimensionPixelOffset(R.dimen.DynamicMain_gridView_margin);
	            // imageWidth is a third of the grid width after two horizontal gaps, for example
	            // (1000 − 2 × 20) / 3 = 320 px.
	            imageWidth = (gridWidth1 - (space * 2)) / 3; 

	        this.info = info;
	    }
	    
	          
	    @Override
	    public int getCount() {
	        return (info != null) ? info.size() : 0;
	    }
	    
	    @Override
	    public Object getItem(int position) {
	        return (info != null) ? info.get(position) : null;
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        
	        ViewHolder viewHolder = null;
	        // Item views are reused through a ViewHolder kept in the view's tag, so only new views
	        // are inflated.
	        if (convertView == null) {
	            convertView = inflater.inflate(R.layout.skill_gridview_item, null);
				
	            viewHolder = new ViewHolder();
	            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
	            viewHolder.nick = (TextView) convertView.findViewById(R.id.nick);
				viewHolder.child_checkbox = (CheckBox) convertView.findViewById(R.id.child_checkbox);
	            
	            convertView.setTag(viewHolder);
	        }
	        else {
	            viewHolder = (ViewHolder) convertView.getTag();
	        }
	        
	        if (info.size() > 0) {
	            
	            KYUserInfo kyUserInfo = info.get(position);
	            if (kyUserInfo != null) {
	                KYUtils.loadImage(context.getApplicationContext(), kyUserInfo.getHeadImg(), viewHolder.imageView);
					viewHolder.nick.setText(kyUserInfo.getNickname() + "." +kyUserInfo.getJob());
					// A reused checkbox is set from mSelectMap every time, so it never shows the
					// state of the row it showed before.
					viewHolder.child_checkbox.setChecked(mSelectMap.containsKey(position)?mSelectMap.get(position):false);
					viewHolder.child_checkbox.setOnClickListener(new OnClickListener() {
			            @Override
			            public void onClick(View arg0) {
							
			                // Toggling by position keeps the three selection maps in step: all
			                // three entries are added together or all removed together.
			                KYUserInfo userInfo = info.get(position);
							if(!mSelectMap.containsKey(position)){
								mSelectMap.put(position, true);
								selectMaps_headImg.put(position, userInfo.getHeadImg());
								selectMaps_uid.put(position, userInfo.getUid());
							}else{
								mSelectMap.remove(position);
								selectMaps_headImg.remove(position);
								selectMaps_uid.remove(position);
							}
			            }
			        });      
	            }
	        }
	        
	        return convertView;
	    }
	    
	    /**
	     * Holds an item's views so reuse skips findViewById.
	     */
	    private class ViewHolder {
	        private ImageView imageView;
	        private TextView nick;
			private CheckBox child_checkbox;
	    }
	}
	
	
}
