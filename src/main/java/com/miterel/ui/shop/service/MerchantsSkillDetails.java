/*
 * Shows the details of one shop service. onCreate reads the service id, shop id and shop name from
 * the launching Intent and starts a NetWorkTask with tag 274. bindData accepts a KYShopService
 * result and hands it to initData. initData fills the title, price, description, remarks, a square
 * pager of work images, one row per service provider and only the first entry of getLastCmt();
 * only then do the invite button and chat icon get their listener. The pager adapter opens a
 * full-screen viewer on tap, and lastImageView lets onDestroy clear the newest page's Glide load.
 */
package com.miterel.ui.shop.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.define.widget.KYViewPager;
import com.miterel.mode.KYImage;
import com.miterel.mode.KYShopService;
import com.miterel.mode.KYUserInfo;
import com.miterel.mode.MerchantsJudge;
import com.miterel.ui.from.menu.PersonalHomepage;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.ui.personal.ViewBigPicture;
import com.miterel.ui.shop.invite.CreateShopInviteActivity;
import com.miterel.ui.shop.judge.EvaluationManagement;
import com.miterel.util.NetWorkTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商铺技能详情
 */
public class MerchantsSkillDetails extends KYMenuActivity implements OnClickListener {

	private TextView tv_skill, tv_reputation, tv_priceNow, tv_priceOld, tv_desc, tv_remarks, tv_price;
	
	private Button btn_invite;
	private RelativeLayout layout_image;
	private LinearLayout layout_skiller, layout_service_judge,linear_skiller_item,linear_service_judge_item,
						 layout_price;
	/**
	 * lastImageView holds the most recently instantiated pager page. Only this one is cleared in
	 * onDestroy; pages removed earlier are cleared in destroyItem.
	 */
	private ImageView iv_chat,lastImageView;
	private KYViewPager viewPager;
	private TextView good_reputation_rate, tv_img_index, tv_img_sum,click_more_evalution;
	
	/**
	 * Both default to 0 when the Intent lacks the extra. They are sent with the request and passed
	 * on to the evaluation screen.
	 */
	private int sskid, shopId;
	private String shopName;

	/**
	 * Null until bindData receives a KYShopService. onClick reads it, which is why addListener
	 * runs only after it is set.
	 */
	private KYShopService kyShopService;
	private AwesomePagerAdapter pagerAdapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTopTitle(getString(R.string.skillDetail_title));
		hideNextBtn();
		
		// Views are looked up before the request starts so that bindData can fill them when the
		// result arrives.
		findView();
		
		sskid = this.getIntent().getIntExtra("sskid", 0);
		shopId = getIntent().getIntExtra("shopId", 0);
		shopName = getIntent().getStringExtra("shopName");
		
		// bindData accepts a result only under this same tag 274; the user uid, shopId and sskid
		// are the request arguments.
		new NetWorkTask().execute(this, 274, pref.getUserUid(),
				shopId, sskid, kyHandler);
		
	}

		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity through back() and is reported as handled; any other
		// key goes to the superclass.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * 初始化展示作品图
	 * 
	 * @param works
	 */
	private void initWorks(List<KYImage> works) {
		// A null or empty list hides the whole image area and leaves the pager without an adapter.
		if (works == null || works.size() == 0) {
			layout_image.setVisibility(View.GONE);
			return;
		}
		layout_image.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// The width is the screen width and the height copies it, giving a square pager: on a
		// 1080-pixel-wide screen the pager is 1080 by 1080.
		lp.width = pref.getScreenWidth();
		lp.height = lp.width;
		viewPager.setLayoutParams(lp);
		// The counter starts at 1 of n. onPageSelected turns the zero-based position into a
		// one-based index, so page 0 shows 1 and page 2 shows 3.
		tv_img_sum.setText(works.size() + "");
		tv_img_index.setText("1");
		viewPager.setVisibility(View.VISIBLE);
		pagerAdapter = new AwesomePagerAdapter();
		pagerAdapter.setData(works);
		viewPager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();
		// Keeps one page on each side of the current one attached, so destroyItem runs for pages
		// further away.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tv_img_index.setText((position + 1) + "");
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	/**
	 * Builds a new list in reverse order and only reads the input: [a, b, c] becomes [c, b, a],
	 * and an empty list gives an empty list.
	 */
	private List<KYImage> changeWorksOrder(List<KYImage> works){
		List<KYImage> newWorks = new ArrayList<KYImage>();
		int size =works.size();
		for (int i = 0; i < size; i++) {
			newWorks.add(works.get(size-1-i));
		}
		return newWorks;
	}

	/**
	 * 添加监听器
	 */
	private void addListener() {
		// Both views route to onClick, which reads kyShopService, so this is called only from
		// bindData after that field is set.
		btn_invite.setOnClickListener(this);
		iv_chat.setOnClickListener(this);
	}

	/**
	 * 初始化View
	 */
	private void findView() {
		viewPager = (KYViewPager) findViewById(R.id.viewPager);
		layout_image = (RelativeLayout) findViewById(R.id.layout_image);
		tv_img_index = (TextView) findViewById(R.id.tv_img_index);
		tv_img_sum = (TextView) findViewById(R.id.tv_img_sum);

		tv_skill = (TextView) findViewById(R.id.tv_skill);
		tv_reputation = (TextView) findViewById(R.id.tv_reputation);

		tv_price = (TextView) findViewById(R.id.tv_price);
		layout_price = (LinearLayout) findViewById(R.id.layout_price);
		tv_priceOld = (TextView) findViewById(R.id.tv_priceOld);
		// The strike-through paint flag shows the original price as crossed out next to the
		// discount price.
		tv_priceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tv_priceNow = (TextView) findViewById(R.id.tv_priceNow);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_remarks = (TextView) findViewById(R.id.tv_remarks);

		good_reputation_rate = (TextView) findViewById(R.id.good_reputation_rate);
		layout_skiller = (LinearLayout) findViewById(R.id.layout_skiller);
		layout_service_judge = (LinearLayout) findViewById(R.id.layout_service_judge);
		linear_skiller_item = (LinearLayout) findViewById(R.id.linear_skiller_item);
		linear_service_judge_item= (LinearLayout) findViewById(R.id.linear_service_judge_item);

		btn_invite = (Button) findViewById(R.id.btn_invite);
		iv_chat = (ImageView) findViewById(R.id.iv_chat);
		click_more_evalution = (TextView) findViewById(R.id.click_more_evalution);
		
		KYUtils.loadImage(getApplicationContext(), R.drawable.btn_invite_chat, iv_chat);
		// An OutOfMemoryError while setting the button background is caught and printed, so the
		// screen still opens without that background.
		try {
			btn_invite.setBackgroundResource(R.drawable.btn_invite_red);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		click_more_evalution.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the evaluation list for this shop and service, using the shopId and sskid
				// read in onCreate.
				startActivity(new Intent(MerchantsSkillDetails.this, EvaluationManagement.class)
							.putExtra("shopId", shopId)
							.putExtra("other", true)//区分显示哪个数据
							.putExtra("sskid", sskid));
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == btn_invite) {
			// The invite screen gets the whole service plus an address built as getLocAddr()
			// followed directly by getAddr(). String.valueOf turns a null first part into the text
			// "null".
			startActivity(new Intent(this, CreateShopInviteActivity.class)
					.putExtra("shopService", kyShopService)
					.putExtra("addr", 
							new StringBuilder(String.valueOf(kyShopService.getLocAddr()))
										.append(kyShopService.getAddr()).toString()));
		}
	}

	/**
	 * 处理返回数据
	 */
	@Override
	public void bindData(int tag, Object object) {
		// Only a KYShopService under tag 274 is bound, and instanceof already rules out null.
		if (tag == 274 && object != null && object instanceof KYShopService) {
			kyShopService = (KYShopService) object;
			if (kyShopService != null) {
				initData(kyShopService);
				addListener();
			}
		}
		// Message 5 is sent on every call, whether or not the result was accepted.
		kyHandler.sendEmptyMessage(5);
	}

	/**
	 * 初始化显示信息
	 * 
	 * @param kyShopService
	 */
	@SuppressLint("InflateParams")
	void initData(KYShopService kyShopService) {
		tv_skill.setText(kyShopService.getSkill());
		// The reputation label is shown only when getiRP() is positive.
		if (kyShopService.getiRP() > 0) {
			tv_reputation.setVisibility(View.VISIBLE);
		} else {
			tv_reputation.setVisibility(View.GONE);
		}

		// Without a price object, both price views keep their current state. A positive discount
		// shows the struck-through unit price and getdPrice(); otherwise a single line is shown.
		// For unit 100, dPrice 80 and type text t, the lines read 原价:100t and 折扣价:80t.
		if (kyShopService.getPrice() != null) {
			String type = KYUtils.getPriceType(this, kyShopService.getPrice()
					.getType());
			if (kyShopService.getiDiscount() > 0) {
				layout_price.setVisibility(View.VISIBLE);
				tv_price.setVisibility(View.GONE);
				tv_priceOld.setText("原价:" + kyShopService.getPrice().getUnit()
						+ type);
				tv_priceNow.setText("折扣价:" + kyShopService.getdPrice() + type);
			} else {
				layout_price.setVisibility(View.GONE);
				tv_price.setVisibility(View.VISIBLE);
				tv_price.setText(new StringBuilder(String.valueOf(kyShopService.getPrice().getUnit())).append(type).toString());
			}
		}
		tv_desc.setText(kyShopService.getIntro());
		// TextUtils.isEmpty hides the remarks for both null and empty text.
		if (TextUtils.isEmpty(kyShopService.getRemark())) {
			tv_remarks.setVisibility(View.GONE);
		} else {
			tv_remarks.setVisibility(View.VISIBLE);
			tv_remarks.setText("备注：" + kyShopService.getRemark());
		}

		// initWorks is called only for a non-empty list, so with no works the image area keeps the
		// visibility its layout gives it.
		if (kyShopService.getWorks().size() > 0) {
			initWorks(kyShopService.getWorks());

		}
		//服务商
		if (kyShopService.getUsers()!=null&&kyShopService.getUsers().size() > 0) {
			layout_skiller.setVisibility(View.VISIBLE);
			RelativeLayout serviceItem;
			LinearLayout linear3;
			KYRoundImageView iv_evaluation_head;
			TextView service_skiller_job,ordernum,judge;
			ImageView iv_judge1,iv_judge2,iv_judge3,iv_judge4,iv_judge5;
			ImageView img1,img2,img3;
			for (int i = 0; i < kyShopService.getUsers().size(); i++) {
				// The row is inflated without a parent, which the InflateParams suppression
				// covers. It takes its layout params when addView puts it in linear_skiller_item.
				serviceItem = (RelativeLayout) inflater.inflate(
						R.layout.merchants_skill_details_user_item, null);
				iv_evaluation_head = (KYRoundImageView) serviceItem.findViewById(R.id.iv_evaluation_head);
				service_skiller_job = (TextView) serviceItem.findViewById(R.id.service_skiller_job);
				ordernum = (TextView) serviceItem.findViewById(R.id.ordernum);
				judge = (TextView) serviceItem.findViewById(R.id.judge);
				iv_judge1 = (ImageView) serviceItem.findViewById(R.id.iv_judge1);
				iv_judge2 = (ImageView) serviceItem.findViewById(R.id.iv_judge2);
				iv_judge3 = (ImageView) serviceItem.findViewById(R.id.iv_judge3);
				iv_judge4 = (ImageView) serviceItem.findViewById(R.id.iv_judge4);
				iv_judge5 = (ImageView) serviceItem.findViewById(R.id.iv_judge5);
				
				linear3 = (LinearLayout) serviceItem.findViewById(R.id.linear3);
				img1 = (ImageView) serviceItem.findViewById(R.id.img1);
				img2 = (ImageView) serviceItem.findViewById(R.id.img2);
				img3 = (ImageView) serviceItem.findViewById(R.id.img3);
				
				// A null entry still has its blank row added below, with no data and no click
				// handler.
				final KYUserInfo userInfo = kyShopService.getUsers().get(i);
				if (userInfo != null) {
					KYUtils.loadImage(getApplicationContext(), userInfo.getHeadImg(), iv_evaluation_head);
					service_skiller_job.setText(new StringBuilder(String.valueOf(userInfo.getNickname())).append(" . ").append(userInfo.getJob()).toString());
					ordernum.setText("订单: "+userInfo.getSellCnt() +"单");
					judge.setText("服务评分：");
					
					// setRep2 receives the provider's rep level and the five star views.
					KYUtils.setRep2(userInfo.getLevels().getRep(), iv_judge1, iv_judge2, 
							iv_judge3, iv_judge4, iv_judge5, getApplicationContext());
					//服务商图片
					List<KYImage> image = userInfo.getImages(); 
					// At most three small thumbnails (getS) are shown, and unused slots are
					// INVISIBLE rather than GONE, so shown ones keep their places. With 5 images,
					// size is capped at 3 and images 0 to 2 are loaded.
					if(image.size()>0){
						linear3.setVisibility(View.VISIBLE);
						int size = image.size();
						if(size>=3){
							size = 3;
						}
						if(size==1){
							img1.setVisibility(View.VISIBLE);
							img2.setVisibility(View.INVISIBLE);
							img3.setVisibility(View.INVISIBLE);
							KYUtils.loadImage(getApplicationContext(), image.get(0).getS(), img1);
						}else if(size==2){
							img1.setVisibility(View.VISIBLE);
							img2.setVisibility(View.VISIBLE);
							img3.setVisibility(View.INVISIBLE);
							KYUtils.loadImage(getApplicationContext(), image.get(0).getS(), img1);
							KYUtils.loadImage(getApplicationContext(), image.get(1).getS(), img2);
						}else if(size==3){
							img1.setVisibility(View.VISIBLE);
							img2.setVisibility(View.VISIBLE);
							img3.setVisibility(View.VISIBLE);
							KYUtils.loadImage(getApplicationContext(), image.get(0).getS(), img1);
							KYUtils.loadImage(getApplicationContext(), image.get(1).getS(), img2);
							KYUtils.loadImage(getApplicationContext(), image.get(2).getS(), img3);
						}
					}else{
						linear3.setVisibility(View.GONE);
					}
					
					// userInfo is captured per row. A tap opens PersonalHomepage when its uid
					// equals the logged-in uid, otherwise UserHomepage with that uid.
					iv_evaluation_head.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int uid = userInfo.getUid();
							if (uid == pref.getUserUid()) {
								startActivity(new Intent(MerchantsSkillDetails.this, PersonalHomepage.class));
							} else {
								startActivity(new Intent(MerchantsSkillDetails.this, UserHomepage.class).putExtra("uid", uid));
							}
						}
					});
					
				}
				linear_skiller_item.addView(serviceItem);
			}
			
		} else {
			layout_skiller.setVisibility(View.GONE);
		}

		// The section is built only when getLastCmt() is non-empty, so the loop bound of 1
		// guarantees index 0 exists.
		if (kyShopService.getLastCmt().size() > 0) {
			layout_service_judge.setVisibility(View.VISIBLE);
			int[] evaluate = kyShopService.getEvaluate();
			// evaluate holds counts ordered bad, middle, good: {1, 4, 20} shows 好评(20) 中评(4)
			// 差评(1). Any other length leaves the label unchanged.
			if(evaluate.length==3){
				good_reputation_rate.setText("好评("+evaluate[2]+") "+" 中评("+evaluate[1]+") "+" 差评("+evaluate[0]+")");
			}
			
			RelativeLayout evaluationItem;
			LinearLayout linear3;
			KYRoundImageView iv_evaluation_head;
			TextView evaluation_nick,service_comment,service_timely,time;
			ImageView iv_judge1,iv_judge2,iv_judge3,iv_judge4,iv_judge5;
			ImageView img1,img2,img3;
			
			for (int i = 0; i < 1; i++) {   //第一条评价
				evaluationItem= (RelativeLayout) inflater.inflate(
						R.layout.merchants_evaluation_item, null);
				iv_evaluation_head=(KYRoundImageView) evaluationItem.findViewById(R.id.iv_evaluation_head);
				// The commenter's nickname goes into the view with id judge.
				evaluation_nick=(TextView) evaluationItem.findViewById(R.id.judge);
				iv_judge1=(ImageView) evaluationItem.findViewById(R.id.iv_judge1);
				iv_judge2=(ImageView) evaluationItem.findViewById(R.id.iv_judge2);
				iv_judge3=(ImageView) evaluationItem.findViewById(R.id.iv_judge3);
				iv_judge4=(ImageView) evaluationItem.findViewById(R.id.iv_judge4);
				iv_judge5=(ImageView) evaluationItem.findViewById(R.id.iv_judge5);
				
				service_timely=(TextView) evaluationItem.findViewById(R.id.service_timely);
				service_comment=(TextView) evaluationItem.findViewById(R.id.service_comment);
				linear3=(LinearLayout) evaluationItem.findViewById(R.id.linear3);
				img1 = (ImageView) evaluationItem.findViewById(R.id.img1);
				img2 = (ImageView) evaluationItem.findViewById(R.id.img2);
				img3 = (ImageView) evaluationItem.findViewById(R.id.img3);
				time=(TextView) evaluationItem.findViewById(R.id.time);
				
				final MerchantsJudge merchantsJudge = kyShopService.getLastCmt().get(i);
				
				if (merchantsJudge != null) {
					
					KYUtils.loadImage(getApplicationContext(), merchantsJudge.getHeadImg(), iv_evaluation_head);
					evaluation_nick.setText(merchantsJudge.getNick());
					
					KYUtils.setRep2(merchantsJudge.getScore(), iv_judge1, iv_judge2, 
							iv_judge3, iv_judge4, iv_judge5, getApplicationContext());
					
					// A value of 0 or below hides the line. The values 1, 3 and 5 each append a
					// different service string to R.string.service, and other positive values show
					// the line with its text unchanged.
					if(merchantsJudge.getTimely()>0){
						service_timely.setVisibility(View.VISIBLE);
						if(merchantsJudge.getTimely()==1){
							service_timely.setText(new StringBuilder(getString(R.string.service)).append(getString(R.string.service1)).toString());
						}else if(merchantsJudge.getTimely()==3){
							service_timely.setText(new StringBuilder(getString(R.string.service)).append(getString(R.string.service2)).toString());
						}else if(merchantsJudge.getTimely()==5){
							service_timely.setText(new StringBuilder(getString(R.string.service)).append(getString(R.string.service3)).toString());
						}
					}else{
						service_timely.setVisibility(View.GONE);
					}
					
					// The comment text is shown only when getMsg() differs from the empty string.
					if(!merchantsJudge.getMsg().equals("")){
						service_comment.setVisibility(View.VISIBLE);
						service_comment.setText(merchantsJudge.getMsg());
					}else{
						service_comment.setVisibility(View.GONE);
					}
					List<KYImage> image = merchantsJudge.getImgs(); 
					// Uses the same three-slot cap as the provider rows but loads the large size
					// via getL. Slots beyond the count are not hidden here, so they keep the
					// layout's visibility.
					if(image.size()>0){
						linear3.setVisibility(View.VISIBLE);
						int size = image.size();
						if(size>=3){
							size = 3;
						}
						if(size==1){
							img1.setVisibility(View.VISIBLE);
							KYUtils.loadImage(getApplicationContext(), image.get(0).getL(), img1);
						}else if(size==2){
							img1.setVisibility(View.VISIBLE);
							img2.setVisibility(View.VISIBLE);
							KYUtils.loadImage(getApplicationContext(), image.get(0).getL(), img1);
							KYUtils.loadImage(getApplicationContext(), image.get(1).getL(), img2);
						}else if(size==3){
							img1.setVisibility(View.VISIBLE);
							img2.setVisibility(View.VISIBLE);
							img3.setVisibility(View.VISIBLE);
							KYUtils.loadImage(getApplicationContext(), image.get(0).getL(), img1);
							KYUtils.loadImage(getApplicationContext(), image.get(1).getL(), img2);
							KYUtils.loadImage(getApplicationContext(), image.get(2).getL(), img3);
						}
					}else{
						linear3.setVisibility(View.GONE);
					}
					
				// With a sale skill, the line reads the item6 label, the skill name, two tabs,
				// then the formatted time; otherwise it shows only the time.
				if(merchantsJudge.getSaleSkill()!=null){
					time.setText(new StringBuilder(getString(R.string.merchantsskilldetail_item6)).append(merchantsJudge.getSaleSkill().getSkill()).append("\t\t").append(KYUtils.parseToMyTime(merchantsJudge.getTime(), true)).toString());
				}else{
					time.setText(KYUtils.parseToMyTime(merchantsJudge.getTime(), true));
				}
					
					
					iv_evaluation_head.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The avatar links to the homepage of getInviter(), with the same
							// own-versus-other choice as the provider rows.
							int uid = merchantsJudge.getInviter();
							if (uid == pref.getUserUid()) {
								startActivity(new Intent(MerchantsSkillDetails.this, PersonalHomepage.class));
							} else {
								startActivity(new Intent(MerchantsSkillDetails.this, UserHomepage.class).putExtra("uid", uid));
							}
						}
					});
				}

				linear_service_judge_item.addView(evaluationItem);
			}

		} else {
			layout_service_judge.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void back() {
		// Shared by the back key handler; the activity simply finishes.
		finish();
	}

	@Override
	protected void next() {

	}

	@Override
	protected View getCenterView() {
		// The body layout for this screen, inflated without a parent.
		return inflater.inflate(R.layout.merchants_skillservice_details, null);
	}
	
	@SuppressLint("NewApi")
	private class AwesomePagerAdapter extends PagerAdapter {
		/**
		 * Holds the list passed to setData rather than a copy, so getCount and instantiateItem see
		 * that same list.
		 */
		private List<KYImage> works;

		public void setData(List<KYImage> works) {
			this.works = works;
		}

		@Override
		public int getCount() {
			// Reports 0 pages until setData has been called.
			return works == null ? 0 : works.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Each page is a new ImageView, sized square to the screen width and cropped to fill
			// it.
			ImageView imageView = (ImageView) inflater.inflate(R.layout.activity_bigpic, null);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			lp.width = pref.getScreenWidth();
			lp.height = lp.width;
			imageView.setLayoutParams(lp);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			if (works != null && works.size() > 0) {
				// For a null entry, imgUrl keeps its initial value instead of reading getL().
				String imgUrl = "";
				if (works.get(position) != null) {
					imgUrl = works.get(position).getL();
				}
				KYUtils.loadImage(MerchantsSkillDetails.this, imgUrl, imageView);
				final int imgIndex = position;
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The viewer receives the reversed copy of works as a Serializable list,
						// together with the tapped page index.
						changeWorksOrder(works);
						startActivity(new Intent(MerchantsSkillDetails.this, ViewBigPicture.class)
										.putExtra("listImage", (Serializable)changeWorksOrder(works))
										.putExtra("position", imgIndex));
					}
				});
			}
			((ViewPager) container).addView(imageView);
			// Remembered so onDestroy can clear the newest page's image load.
			lastImageView = imageView;
			return imageView;
		}

		@Override
		public void destroyItem(View container, int position, Object view) {
			// The Glide request is cleared before the view is removed, so a page leaving the pager
			// stops its load.
			Glide.with(getApplicationContext()).clear((ImageView)view);
			((ViewPager) container).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its own view, so identity comparison is enough.
			return view == object;
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means no adapter state is saved or restored.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and recreate every page whenever
			// notifyDataSetChanged is called.
			return POSITION_NONE;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the last created page is cleared here; older pages were cleared as the pager
		// destroyed them.
		if(lastImageView!=null){
			Glide.with(getApplicationContext()).clear(lastImageView);
		}
	}

}
