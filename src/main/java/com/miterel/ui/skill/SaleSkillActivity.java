/*
 * Collects a skill's name, detail, price, remark, an execution-type switch and up to eight work
 * images, then submits them all in one network request. The request either creates a new skill
 * (skid 0) or edits the one passed in as kySellingSkill. Each text field is edited on a separate
 * screen started for a result, and onActivityResult copies the returned values into fields and
 * labels. Every network call goes through NetWorkTask with a numeric tag, and bindData handles the
 * reply by that same tag; after setup, the works list is changed only there. On creation a
 * permission check is requested, and a disabled result shows a dialog that closes the screen.
 */
package com.miterel.ui.skill;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYCheckMyFn;
import com.miterel.mode.KYImage;
import com.miterel.mode.KYSellingSkill;
import com.miterel.ui.ActivityPage;
import com.miterel.ui.activities.EnterEditSmallPicture;
import com.miterel.ui.chat.ChatActivity;
import com.miterel.ui.from.menu.SellSkillMain;
import com.miterel.util.ImageUtil;
import com.miterel.util.NetWorkTask;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 发布技能。
 */
public class SaleSkillActivity extends KYMenuActivity implements OnClickListener
{
	/**
	 * Views looked up once in findView; initView and addListener need them, so findView must run
	 * first.
	 */
	private LinearLayout layout_works_content;
	private RelativeLayout layout_name,layout_detail,layout_price,layout_remark;
	private TextView tv_topTip,tv_name,tv_detail,tv_price,tv_remark,tv_works_sum,tv_name_edit,tv_detail_edit,tv_price_edit,tv_remark_edit;
	private Button btn_post;
	private ImageView iv_switch;
	
	/**固定的skillclass*/
	private String skillClass;
	/**技能分类id、价格、价格类型、时长*/
	private int sid,priceUnit,priceType,duration;
	/**为true时发布成功后直接返回*/
	private boolean sign;
	/**私人订制模板*/
	private String inputStr1,inputStr2,inputStr3,inputStr4;
	/**作品*/
	private final int NUM_WORK = 8;//要设计为八张
	/**
	 * True when the grid holds NUM_WORK images; the grid then has no plus tile, which shifts how
	 * grid positions map to list indexes.
	 */
	private boolean isFullWorks=false;
	/**
	 * Grid position of the last long-pressed thumbnail, not an index into works; the delete dialog
	 * and the delete reply both convert it back with the same formula notifyUpdateWorks uses.
	 */
	private int currentIndex=0;
	/**skid(新发布时为0)*/
	private int skid=0;
	/**
	 * Current text values; they are sent in setOK and checked by back() to decide whether leaving
	 * needs a confirmation.
	 */
	private String inputName,inputDetail,inputRemark;
	/**
	 * Toggles between 1 and 2 in onClick; 2 shows the switch as on. back() treats any value other
	 * than 1 as unsaved input.
	 */
	private int execType=1;
	/**
	 * Oldest image first; notifyUpdateWorks draws the list in reverse, so the newest image sits
	 * next to the plus tile.
	 */
	private List<KYImage> works=new ArrayList<KYImage>();
	
	/**图片相关请求码与对话框id*/
	private final int TAKE_PICTURE =0, LOCAL_PICTURE =1,LOCAL_PICTURE_INTENT=3,
			TAKE_PICTURE_INTENT=4 ,INSERT_PICTURE_DIALOG=5,DIALOG_ID_DELETE_PICTURE=6;
	private final int PICTURE_DELETE = 0,PICTURE_CANCLE = 1;
	/**
	 * worksCount is cached by notifyUpdateWorks; total caps how many images the gallery picker may
	 * return. size counts gallery uploads started, imgSize counts their replies, and both return
	 * to 0 once they match.
	 */
	private int worksCount,total=8,size=0,imgSize=0;
	private KYSellingSkill kySellingSkill;
	private File mFilePath;
	/**
	 * Compressed bytes of the most recent image, overwritten for every picture before its upload
	 * task is started.
	 */
	private byte[] mImageBytes;
	private Bitmap bitmap;
	/**拍照得到的图片存储对象*/
	private Uri currImageURI = null;
	/**上次点击发布的时间**/
	private long lastClickTime=0;
	/**
	 * 是否来自于导航栏
	 */
	private boolean isFromNavigation=false;
	/**
	 * Kept well above the picture request codes (3 and 4) so that onActivityResult can tell every
	 * result apart.
	 */
	private final int requestCode_name=100,requestCode_detail=101, requestCode_price=102,
			requestCode_remark = 103, requestCode_class = 104,requestCode_mySkills=105,
			requestCode_detail_per=106,requestCode_tipShareSkill=107;
	/**
	 * Set by the class picker; for a new skill (skid 0) it makes the detail row open the four-part
	 * template screen instead of the plain text editor. Entering a name by hand clears it.
	 */
	private boolean isBPer=false;
	
	/**发布权限检查结果**/
	private KYCheckMyFn kyCheckMyFn;
	/**是否是从索引中进入*************/
	private boolean isFromIndex=false;
	/**邀请人id*********************/
	private int invUid=0;
	
	/**
	 * The camera file path is restored first, because the camera app may run while this activity
	 * is destroyed, and the camera result still needs that path. The intent extras must be read
	 * before initView, since initView branches on skillClass and kySellingSkill.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(savedInstanceState!=null)
			mFilePath=(File)savedInstanceState.getSerializable("mFilePath");
		hideNextBtn();
		findView();
		
		Intent i=getIntent();
		sid=i.getIntExtra("sid", 0);
		invUid=i.getIntExtra("invUid", 0);
		skillClass=i.getStringExtra("skillClass");
		// The caller may pass sign either as a boolean or as the string "me"; either one turns on
		// the return-right-after-publishing path in bindData.
		sign=i.getBooleanExtra("sign", false) || "me".equals(i.getStringExtra("sign"));
		kySellingSkill=(KYSellingSkill)i.getSerializableExtra("kySellingSkill");
		isFromNavigation=i.getBooleanExtra("isFromNavigation", false);
		isFromIndex=i.getBooleanExtra("isFromIndex", false);
		
		initView();
		addListener();
		requestDataCheckMyFnPost();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saves the camera output path so onActivityResult can still find the photo after the
		// activity has been recreated.
		outState.putSerializable("mFilePath", mFilePath);
	}
	
	private void findView()
	{
		layout_name=(RelativeLayout)findViewById(R.id.layout_name);
		layout_detail=(RelativeLayout)findViewById(R.id.layout_detail);
		layout_price=(RelativeLayout)findViewById(R.id.layout_price);
		layout_remark=(RelativeLayout)findViewById(R.id.layout_remark);
		tv_topTip=(TextView)findViewById(R.id.tv_topTip);
		tv_name=(TextView)findViewById(R.id.tv_name);
		tv_detail=(TextView)findViewById(R.id.tv_detail);
		tv_price=(TextView)findViewById(R.id.tv_price);
		tv_remark=(TextView)findViewById(R.id.tv_remark);
		tv_works_sum=(TextView)findViewById(R.id.tv_works_sum);
		tv_name_edit=(TextView)findViewById(R.id.tv_name_edit);
		tv_detail_edit=(TextView)findViewById(R.id.tv_detail_edit);
		tv_price_edit=(TextView)findViewById(R.id.tv_price_edit);
		tv_remark_edit=(TextView)findViewById(R.id.tv_remark_edit);
		layout_works_content=(LinearLayout)findViewById(R.id.layout_works_content);
		iv_switch=(ImageView)findViewById(R.id.iv_switch);
		btn_post=(Button)findViewById(R.id.btn_post);
	}
	
	private void setSwitchState()
	{
		// Only the value 2 shows the on image; any other value shows off.
		if(execType==2)
			iv_switch.setImageResource(R.drawable.ic_switch_on);
		else
			iv_switch.setImageResource(R.drawable.ic_switch_off);
	}
	
	/**
	 * Builds one square thumbnail cell: its width is the screen width minus the section margin,
	 * divided by four, and its height equals that width. For example, a 1080 px screen with a 40
	 * px margin gives 260 x 260 px cells, each with a space_works gap on its right.
	 */
	private ImageView getImageView()
	{
		ImageView iv = new ImageView(SaleSkillActivity.this);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setImageResource(R.drawable.ic_default);
		LinearLayout.LayoutParams lp_img=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int space_works=this.getResources().getDimensionPixelOffset(R.dimen.sellMySkill_space_works);
		lp_img.width=(int)((pref.getScreenWidth()-this.getResources().getDimension(R.dimen.sellMySkill_margin))/4f);
		lp_img.height=lp_img.width;
		lp_img.setMargins(0, 0, space_works, 0);
		iv.setLayoutParams(lp_img);
		return iv;
	}
	
	/**
	 * Rebuilds the whole grid from works on each call, so callers only need to change the list and
	 * then call this method.
	 */
	private void notifyUpdateWorks()
	{
		worksCount= works.size();
		if (worksCount == NUM_WORK)
			isFullWorks=true;
		else
			isFullWorks=false;
		tv_works_sum.setText(worksCount+"");
		
		layout_works_content.removeAllViews();
		ImageView ivArray[]; 
		// With fewer than eight images, one extra cell is added at position 0 for the plus tile.
		if (isFullWorks)
			ivArray = new ImageView[worksCount];
		else
			ivArray = new ImageView[worksCount+1];
		
		for(int i=0;i<ivArray.length;i++)
		{
			ivArray[i] = getImageView();
			//加号的绘制
			if (isFullWorks == false && i==0)
			{
				ivArray[0].setImageResource(R.drawable.per_add);
			}
			else {
				if (works.size() != 0)
				{
					// Maps a grid position to a list index in reverse. With 3 images and no full
					// grid, i=1 shows works.get(2) and i=3 shows works.get(0). With 8 images, i=0
					// shows works.get(7) and i=7 shows works.get(0).
					String imgUrl=isFullWorks?works.get(worksCount-i-1).getS():works.get(worksCount-i).getS();
					
					KYUtils.loadImage(this, imgUrl, ivArray[i]);
				}
			}
			
			final int position=i;
			ivArray[i].setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					if (isFullWorks == false && position == 0)
					{
						showDialog(INSERT_PICTURE_DIALOG);
					}
				}
			});
			ivArray[i].setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// The plus tile (position 0 while the grid is not full) cannot be deleted; any
					// other cell records its position and asks whether to delete it. Returning
					// false also lets a normal click fire afterwards.
					if(isFullWorks||position>0)// 长按事件
					{
						currentIndex=position;
						showDialog(DIALOG_ID_DELETE_PICTURE);
					}
					return false;
				}
			});
			
			layout_works_content.addView(ivArray[i]);
		}
	}
	
	private void initView()
	{
		//topTip
		if(TextUtils.isEmpty(skillClass))
			tv_topTip.setVisibility(View.GONE);
		else
			tv_topTip.setText(getString(R.string.saleSkill_topTip)+skillClass);
		
		// Editing copies every value of the existing skill into the fields, so back() and setOK
		// see the same state as after manual input.
		if(kySellingSkill!=null)//编辑
		{
			setTopTitle(R.string.saleSkill_title2);
			skid=kySellingSkill.getSkid();
			inputName=kySellingSkill.getSkillName();
			inputDetail=kySellingSkill.getDesc();
			execType=kySellingSkill.getExecType();
			setSwitchState();
			inputRemark=kySellingSkill.getRemark();
			
			tv_name.setText(inputName);
			duration=kySellingSkill.getDuration();
			
			if(kySellingSkill.getPrice()!=null)
			{
				priceUnit=kySellingSkill.getPrice().getUnit();
				priceType=kySellingSkill.getPrice().getType();
				String priceStr=priceUnit+KYUtils.getPriceType(SaleSkillActivity.this, priceType);
				// For priceType 13 with a nonzero duration, the duration text is added after the
				// price label; the same rule is repeated after a price edit in onActivityResult.
				if(priceType==13 && duration!=0)
					priceStr=priceUnit+KYUtils.getPriceType(SaleSkillActivity.this, priceType)+getString(R.string.saleSkill_item3_duration1)+duration+getString(R.string.saleSkill_item3_duration2);
				tv_price.setText(priceStr);
			}
			
			tv_detail.setText(inputDetail);
			tv_remark.setText(inputRemark);
			
			// The list returned by the skill object is used directly; when it is null, the grid is
			// not drawn.
			works=kySellingSkill.getWorks();
			if(works!=null)
			{
				tv_works_sum.setText(works.size()+"");
				notifyUpdateWorks();
			}
		}else//添加
		{
			setTopTitle(R.string.saleSkill_title);
			tv_works_sum.setText("0");
			// A new skill starts with only the plus tile. That tile has its own listener, because
			// notifyUpdateWorks has not run yet.
			ImageView iv = getImageView();
			iv.setImageResource(R.drawable.per_add);
			layout_works_content.addView(iv);
			iv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					showDialog(INSERT_PICTURE_DIALOG);
				}
			});
			// In this mode the price is preset to 1 with type 13, and its arrow is hidden;
			// addListener also leaves the price row without a listener.
			if(ActivityPage.isNeedSubmit)// 默认内容
			{
				priceUnit=1;
				priceType=13;
				tv_price.setText(priceUnit+KYUtils.getPriceType(SaleSkillActivity.this, priceType));
				findViewById(R.id.iv_more_price).setVisibility(View.GONE);
			}
		}
		
	}
	
	private void addListener()
	{
		// A skill with an sskid above 0 has a locked name and switch: those rows get no click
		// listener.
		boolean isFromShop=false;
		if(kySellingSkill!=null && kySellingSkill.getSskid()>0)
		{
			isFromShop=true;
		}
		
		if(!isFromShop)
		{
			layout_name.setOnClickListener(this);
			iv_switch.setOnClickListener(this);
		}
		
		layout_detail.setOnClickListener(this);
		/**来自店铺的技能价格不可编辑*/
		if(!ActivityPage.isNeedSubmit && !isFromShop)
			layout_price.setOnClickListener(this);
		layout_remark.setOnClickListener(this);
		btn_post.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		if(v==layout_name)
		{
			// The name comes either from free text (when isNeedSubmit is set) or from the class
			// picker, which also returns sid and isBPer.
			if(ActivityPage.isNeedSubmit)
				startActivityForResult(new Intent(this,InputSkillNameActivity.class)
				.putExtra("initText", inputName),requestCode_name);
			else
				startActivityForResult(new Intent(this,SaleSkillClassActivity.class), requestCode_class);
		}
		else if(v==layout_detail)
		{
			// The template screen is only used for new skills; an edited skill always opens its
			// detail as plain text.
			if(isBPer && skid==0)
			{
				startActivityForResult(new Intent(this,InputSkillDetailPerActivity.class)
				.putExtra("inputStr1", inputStr1)
				.putExtra("inputStr2", inputStr2)
				.putExtra("inputStr3", inputStr3)
				.putExtra("inputStr4", inputStr4),requestCode_detail_per);
			}
			else
				startActivityForResult(new Intent(this,InputSkillDetailActivity.class)
				.putExtra("initText", inputDetail),requestCode_detail);
		}
		else if(v==layout_price)
		{
			// The current price values are passed in, so the price screen opens with what is
			// already shown.
			startActivityForResult(new Intent(this,InputSkillPriceActivity.class)
			.putExtra("priceUnit", priceUnit)
			.putExtra("priceType", priceType)
			.putExtra("duration", duration),requestCode_price);
		}
		else if(v==layout_remark)
		{
			startActivityForResult(new Intent(this,InputSkillRemarkActivity.class)
			.putExtra("initText", inputRemark),requestCode_remark);
		}
		else if(v==btn_post)
			setOK();
		else if(v==iv_switch)
		{
			if(execType==1)
				execType=2;
			else
				execType=1;
			setSwitchState();
		}
	}
	
	/**确定点击*/
	private void setOK()
	{
		// The checks run in a fixed order: name, then detail, then price. Only the first missing
		// item is reported. A price of 0 counts as missing.
		if (TextUtils.isEmpty(inputName)) {
			KYUtils.showToast(this, R.string.saleSkill_tip1);
		}
		else if(TextUtils.isEmpty(inputDetail)){
			KYUtils.showToast(this, R.string.saleSkill_tip2);
		}
		else if(priceUnit==0){
			KYUtils.showToast(this, R.string.saleSkill_tip3);
		}
		else if(System.currentTimeMillis()-lastClickTime>5000){
			showProgressDialog();
			// Each non-empty text goes through KYUtils.changeMinganci, and the result is stored
			// back, so a later retry sends the already-processed text.
			if (!TextUtils.isEmpty(inputDetail))
				inputDetail = KYUtils.changeMinganci(this, inputDetail);
			if (!TextUtils.isEmpty(inputName))
				inputName = KYUtils.changeMinganci(this, inputName);
			if (!TextUtils.isEmpty(inputRemark))
				inputRemark = KYUtils.changeMinganci(this, inputRemark);
			
			// The order of these arguments is the contract with NetWorkTask for tag 167; the reply
			// comes back in bindData under the same tag.
			new NetWorkTask().execute(
					this,
					167,
					pref.getUserUid(),
					inputDetail,
					inputName,
					priceUnit,
					priceType,
					skid,
					works,
					execType,
					inputRemark,
					sid,
					duration,
					invUid,
					kyHandler);
			lastClickTime=System.currentTimeMillis();
		}
		else{
			KYUtils.showToast(this, getString(R.string.pay_tip2));
		}
	}
	
	/***
	 * 弹出对话框，上传图片的对话框
	 */
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog = null;
		switch (id)
		{
			// The item positions match R.array.insert_picture: 0 takes a new photo with the
			// camera, 1 picks from the gallery.
			case INSERT_PICTURE_DIALOG:
				dialog=new AlertDialog.Builder(this)
				.setTitle(R.string.str_loading_image)
				.setItems(R.array.insert_picture,
						new android.content.DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface dialog,int which)
							{
								switch (which) 
								{
								case 0:// 拍照
									if (KYUtils.checkSDCard())
									{
										if(KYUtils.checkFileDirectory())
										{
											Intent i = new Intent(
													MediaStore.ACTION_IMAGE_CAPTURE);
											// The photo is written to a timestamped file whose
											// path is kept in mFilePath; onActivityResult reads
											// that field to upload the photo.
											mFilePath=new File(KYUtils.SAVE_FILE_PATH_DIRECTORY,System.currentTimeMillis()+".jpg");
											Uri localUri = Uri.fromFile(mFilePath);
											i.putExtra(MediaStore.EXTRA_OUTPUT,
													localUri);
											try {
												startActivityForResult(i,TAKE_PICTURE_INTENT);
												break;
											} catch (ActivityNotFoundException e1) {
												KYUtils.showToast(SaleSkillActivity.this, R.string.PersonalHomepage_tip7);
											} catch (Exception e) {
												KYUtils.showToast(SaleSkillActivity.this, R.string.PersonalHomepage_tip7);
											}
										}else
										{
											KYUtils.showToast(SaleSkillActivity.this, R.string.str_no_directory);
										}
									}
									else
									{
										KYUtils.showToast(SaleSkillActivity.this, R.string.str_no_sdcard);
										
									}
									break;
								case 1:// 从相册中找图片
									// Tells the picker how many slots are left. With 3 images,
									// total - worksCount lets it return at most 5.
									startActivityForResult(new Intent(SaleSkillActivity.this,
											EnterEditSmallPicture.class).putExtra(
											"total", total - worksCount),
											LOCAL_PICTURE_INTENT);
									break;
								}
								SaleSkillActivity.this.dismissDialog(INSERT_PICTURE_DIALOG);
							}
						}).create();
				break;
			case DIALOG_ID_DELETE_PICTURE:
				dialog = new AlertDialog.Builder(this).setItems(
						R.array.delete_picture,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case PICTURE_DELETE:// 删除
									// The grid position is converted back to a list index with the
									// same reverse formula used for drawing. Nothing is removed
									// locally until bindData gets a successful tag 171 reply.
									if (worksCount == NUM_WORK)
									{
										requestDeleteImage(works.get(worksCount-currentIndex-1).getS());
									}
									else
										requestDeleteImage(works.get(worksCount-currentIndex).getS());
									
									break;
								case PICTURE_CANCLE:
									SaleSkillActivity.this.dismissDialog(DIALOG_ID_DELETE_PICTURE);
									break;
								}
								SaleSkillActivity.this.dismissDialog(DIALOG_ID_DELETE_PICTURE);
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
		// The picture and field results are used only with RESULT_OK; the blocks after this one
		// run whatever the result code was.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			if (requestCode == LOCAL_PICTURE_INTENT)
			{
				if (data != null)
				{
					Bundle bundle = data.getExtras();
					if (bundle != null)
					{
						// Gallery images are uploaded one task each, numbered by size. bindData
						// counts the replies in imgSize and refreshes the grid once both counts
						// match.
						size = 0;
						@SuppressWarnings("unchecked")
						HashMap<Integer, String> selectMap = (HashMap<Integer, String>) bundle.getSerializable("selectmap");
						Iterator<?> itr = selectMap.entrySet().iterator();
						boolean first = false;
						while (itr.hasNext()) 
						{
							Map.Entry e = (Map.Entry) itr.next();
							String path = (String) e.getValue();
							// An empty path or an image that cannot be decoded stops the loop.
							// Uploads already started for earlier entries still finish.
							if (TextUtils.isEmpty(path)) 
							{
								KYUtils.showToast(SaleSkillActivity.this,getString(R.string.notfoundfile));
								return;
							}
							Bitmap bitmap = ImageUtil.buildThumBitmap(path, pref);
							if(bitmap==null)
							{
								KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
								return;
							}
							if(KYUtils.isNeedRotate(path))
								bitmap = KYUtils.rotaingImage(bitmap);
							
							size++;

							// 压缩
							if (!first) 
							{
								first = true;
								showProgressDialog();
							}
							mImageBytes = ImageUtil.compressImageByte(bitmap);
							
							new NetWorkTask().execute(this,150,String.valueOf(size),1,1,mImageBytes, kyHandler);
						}
					}
				}
			}else if(requestCode==TAKE_PICTURE_INTENT)//获取拍照图片
			{
				// Asks the media scanner to index the new photo before uploading it.
				Uri scanFile=Uri.parse("file://"+mFilePath);
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scanFile));
				uPLoadPicture(mFilePath.getAbsolutePath());
			}
			else if(requestCode==requestCode_detail && data!=null)
			{
				inputDetail=data.getStringExtra("inputStr");
				tv_detail.setText(inputDetail);
				if(!TextUtils.isEmpty(inputDetail))
					tv_detail_edit.setVisibility(View.VISIBLE);
				else
					tv_detail_edit.setVisibility(View.GONE);
			}
			else if(requestCode==requestCode_detail_per && data!=null)
			{
				inputDetail=data.getStringExtra("inputStr");
				inputStr1=data.getStringExtra("inputStr1");
				inputStr2=data.getStringExtra("inputStr2");
				inputStr3=data.getStringExtra("inputStr3");
				inputStr4=data.getStringExtra("inputStr4");
				tv_detail.setText(inputDetail);
				if(!TextUtils.isEmpty(inputDetail))
					tv_detail_edit.setVisibility(View.VISIBLE);
				else
					tv_detail_edit.setVisibility(View.GONE);
			}
			else if(requestCode==requestCode_remark && data!=null)
			{
				inputRemark=data.getStringExtra("inputStr");
				tv_remark.setText(inputRemark);
				if(!TextUtils.isEmpty(inputRemark))
					tv_remark_edit.setVisibility(View.VISIBLE);
				else
					tv_remark_edit.setVisibility(View.GONE);
			}
			else if(requestCode==requestCode_price && data!=null)
			{
				priceUnit=data.getIntExtra("unit", 0);
				priceType=data.getIntExtra("type", 0);
				duration=data.getIntExtra("duration", 0);
				String priceStr=priceUnit+KYUtils.getPriceType(SaleSkillActivity.this, priceType);
				if(priceType==13 && duration!=0)
					priceStr=priceUnit+KYUtils.getPriceType(SaleSkillActivity.this, priceType)+getString(R.string.saleSkill_item3_duration1)+duration+getString(R.string.saleSkill_item3_duration2);
				tv_price.setText(priceStr);
				if(priceUnit==0 || priceType==0)
					tv_price_edit.setVisibility(View.GONE);
				else
					tv_price_edit.setVisibility(View.VISIBLE);
			}
			else if(requestCode==requestCode_class)//选择技能分类
			{
				// Choosing a class sets sid, the name and isBPer together, so the detail row
				// follows the template rule of the chosen class.
				sid=data.getIntExtra("sid", 0);
				inputName=data.getStringExtra("sk");
				isBPer=data.getBooleanExtra("isBPer", false);
				tv_name.setText(inputName);
				if(!TextUtils.isEmpty(inputName))
					tv_name_edit.setVisibility(View.VISIBLE);
				else
					tv_name_edit.setVisibility(View.GONE);
			}
			
		}
		// Returning from the follow-up screens closes this one with RESULT_OK, whatever result
		// those screens set.
		if(requestCode==requestCode_mySkills || requestCode==requestCode_tipShareSkill)
		{
			setResult(RESULT_OK);
			finish();
		}
		// This block needs only data, not RESULT_OK. Typing a name replaces any class-derived name
		// and turns off the template detail.
		if (requestCode == requestCode_name && data != null)
		{
			inputName=data.getStringExtra("inputStr");
			isBPer=false;
			tv_name.setText(inputName);
			if(!TextUtils.isEmpty(inputName))
				tv_name_edit.setVisibility(View.VISIBLE);
			else
				tv_name_edit.setVisibility(View.GONE);
		}
	}

	/***
	 * 上传图片
	 * 
	 * @param path
	 */
	private void uPLoadPicture(String path) 
	{
		if (TextUtils.isEmpty(path)) {
			KYUtils.showToast(this, getString(R.string.notfoundfile));
		} else {
			// The thumbnail is built, rotated if needed and compressed before the single-image
			// upload request (tag 33) is sent.
			bitmap = ImageUtil.buildThumBitmap(path, pref);
			
			if(bitmap==null)
			{
				KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
			}
			else{
				if(KYUtils.isNeedRotate(path))
					bitmap = KYUtils.rotaingImage(bitmap);
				
				mImageBytes = ImageUtil.compressImageByte(bitmap);
				requestUploadImages();
			}
		}
	}

	/***
	 * 请求上传图片的接口
	 */
	private void requestUploadImages() {
		showDialog(DIALOG_PROGRESS_PICTURE);
		new NetWorkTask().execute(this, 33, mImageBytes,true,
				kyHandler);
	}
	
	/**删除图片*/
	private void requestDeleteImage(String imgUrl)
	{
		// The server deletes the image first; the list entry is removed only when bindData
		// receives a successful reply.
		new NetWorkTask().execute(
				this,
				171,
				pref.getUserUid(),
				skid,
				imgUrl,
				kyHandler);
	}
	
	public void showIsBackDialog()
	{
		new AlertDialog.Builder(this)
		.setTitle(R.string.saleSkill_dialog_title)
        .setMessage(R.string.saleSkill_dialog_content)
        .setPositiveButton(R.string.saleSkill_dialog_btn1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
         })
         .setNegativeButton(R.string.saleSkill_dialog_btn2, null).create().show();
	}
	
	@Override
	protected void back() {
		// Only a new skill asks for confirmation, and only when any value differs from its start
		// state: some text, a price, execType other than 1, or at least one image. Edits to an
		// existing skill close without asking.
		if(skid==0 && (!TextUtils.isEmpty(inputName) || !TextUtils.isEmpty(inputDetail)
				|| !TextUtils.isEmpty(inputRemark) || !TextUtils.isEmpty(inputStr1) || !TextUtils.isEmpty(inputStr2)
				|| !TextUtils.isEmpty(inputStr3) || !TextUtils.isEmpty(inputStr4) || priceUnit!=0 || priceType!=0
				|| execType!=1 || works.size()!=0))
			showIsBackDialog();
		else
			finish();
	}

	@Override
	protected void next() {
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_sale_skill, null);
	}
	
	public void showSellSuccessDialog2()
	{
		new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(
				getString(R.string.sellMySkill_tip11))
				.setNegativeButton(getString(R.string.sellMySkill_tip9),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
								dialog.dismiss();
								finish();
							}
						}).create().show();
	}
	
	/**
	 * The hardware back key goes through back(), so it gets the same unsaved-input check as the
	 * toolbar button.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void showTipDialog()
	{
		AlertDialog.Builder oKDialog;
		oKDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.tipDisablePostTitle)
				.setMessage(kyCheckMyFn.getReason())
				.setPositiveButton(R.string.tipDisablePostOk,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});

		// The dialog cannot be cancelled, so its button is the only way out, and that button
		// finishes the activity.
		AlertDialog alertDialog = oKDialog.create(); // 创建对话框
		alertDialog.setCancelable(false);
		alertDialog.show();
	}
	
	/***
	 * 请求检查是否允许发布技能
	 */
	private void requestDataCheckMyFnPost() {
		new NetWorkTask().execute(SaleSkillActivity.this,
				340, pref.getUserUid(), kyHandler);
	}

	@Override
	public void bindData(int tag, Object object) 
	{
		// A publish reply is an Object[] of length 2: a success flag and the resulting skill. Any
		// other shape is ignored.
		if (tag == 167) 
		{
			if (object != null && object instanceof Object[]) 
			{
				Object objects[] = (Object[]) object;
				if (objects.length == 2) 
				{
					Boolean isSuccess = (Boolean) objects[0];
					if (isSuccess) 
					{
						setResult(RESULT_OK);
						// For a new skill, the next step depends on the flags: the share-tip
						// screen in isNeedSubmit mode, an immediate return when sign is set, or
						// the skill list otherwise. The two screens started for a result close
						// this activity when they return.
						if (skid == 0)
						{
							if(isFromIndex)
							{
								MobclickAgent.onEvent(this, "IndexSaleSkillSuccess");
							}
							if(ActivityPage.isNeedSubmit)
							{
								KYSellingSkill kySellingSkill=(KYSellingSkill)objects[1];
								
								MobclickAgent.onEvent(this, "RPSaleSkillSuccess");
								
								startActivityForResult(new Intent(SaleSkillActivity.this, TipShareSkillActivity.class)
										.putExtra("kySellingSkill", kySellingSkill),requestCode_tipShareSkill);
							}
							else
							{
								KYUtils.showToast(this,
										getString(R.string.sellMySkill_tip5));
								if(sign)
								{
									KYSellingSkill kySellingSkill=(KYSellingSkill)objects[1];
									if(kySellingSkill!=null)
										ChatActivity.skid=kySellingSkill.getSkid();
									setResult(RESULT_OK);
									SaleSkillActivity.this.finish();
								}else
									startActivityForResult(new Intent(SaleSkillActivity.this,
											SellSkillMain.class), requestCode_mySkills);
							}
						}
						else
						{
							KYUtils.showToast(this,
									getString(R.string.sellMySkill_tip6));
							SaleSkillActivity.this.finish();
						}
					}
				}
			}
		} 
		else if (tag == 150) 
		{
			if (object != null && object instanceof String[]) 
			{
				String img[] = (String[]) object;
				// Each gallery reply counts toward imgSize even when it carries no image, so a
				// failed upload does not keep the batch from completing. Only replies of length 3
				// add an image.
				if (img.length == 3)
				{
					KYImage kyImage = new KYImage();
					kyImage.setS(img[0]);
					kyImage.setL(img[1]);
					works.add(kyImage);
				}
			}

			imgSize++;
			if (imgSize == size)
			{
				// 全部上传完成
				kyHandler.sendEmptyMessage(5);
				imgSize = 0;
				size=0;
				notifyUpdateWorks();
			}
		}
		else if(tag==33)
		{
			if (object != null && object instanceof String[]) 
			{
				String img[] = (String[]) object;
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
		else if(tag==171)
		{
			if (object instanceof Boolean) 
			{
				boolean isSuccess = (Boolean) object;
				if (isSuccess) 
				{	
					// Uses the same position-to-index formula as the delete dialog, with
					// worksCount still at its value from before the removal.
					if (worksCount == NUM_WORK)
						works.remove(worksCount-currentIndex-1);
					else
						works.remove(worksCount-currentIndex);
					notifyUpdateWorks();
				}
			}
		}
		else if (tag == 340)
		{
			if (object != null && object instanceof KYCheckMyFn) 
			{
				kyCheckMyFn = (KYCheckMyFn) object;
				if (kyCheckMyFn.isDisable()) {
					showTipDialog();
				}
			}
		}
		// This message is sent after every tag, so each reply, whether it succeeded or not, ends
		// with the same handler message.
		kyHandler.sendEmptyMessage(5);
	}
}
