/*
 * Shows one shop's detail page and keeps it in step with later like, favourite and detail-screen
 * results. onCreate finds the views, wires the share sheet and navigation clicks, starts a
 * single-thread scheduler that advances the activity banner, and requests the shop using the
 * shopId extra. bindData routes results by tag: 270 stores a KYShopInfo and hands it to initData,
 * which fills the header, coupons, services, star employees, evaluations, notice, dynamics and
 * share values; 272 flips the favourite state; 146 bumps a dynamic's like count. updateDynamic
 * rebuilds the dynamics list from the kyShopInfo field, and is rerun after a like and when
 * GetDetail returns through onActivityResult. The field pos records which dynamic was last
 * touched, and ScrollTask, the Handler and MerchantsPagerAdapter share currentItem and views to
 * drive the banner and its dots.
 */
package com.miterel.ui.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYGridView;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.define.widget.KYViewPager;
import com.miterel.mode.KYAct;
import com.miterel.mode.KYActives;
import com.miterel.mode.KYCoupons;
import com.miterel.mode.KYGet;
import com.miterel.mode.KYHpModuleItem;
import com.miterel.mode.KYImage;
import com.miterel.mode.KYShopInfo;
import com.miterel.mode.KYShopService;
import com.miterel.mode.KYUserInfo;
import com.miterel.mode.MerchantsJudge;
import com.miterel.mode.StarsEmployees;
import com.miterel.ui.ShareToSinaActivity;
import com.miterel.ui.from.menu.DynamicMain;
import com.miterel.ui.from.menu.PersonalHomepage;
import com.miterel.ui.get.GetDetail;
import com.miterel.ui.page.HomeFrame;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.ui.shop.coupons.CouponsReceiveOther;
import com.miterel.ui.shop.invite.CreateShopInviteActivity;
import com.miterel.ui.shop.judge.EvaluationManagement;
import com.miterel.ui.shop.member.MemberListActivity;
import com.miterel.ui.shop.open.MapMarkerActivity;
import com.miterel.ui.shop.service.MerchantsSkillDetails;
import com.miterel.ui.shop.service.MyShopServiceDetailActivity;
import com.miterel.util.IBindData;
import com.miterel.util.ImageUtil;
import com.miterel.util.NetWorkTask;
import com.miterel.util.StringUtils;
import com.miterel.wxapi.SendToWXActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Implements IBindData so that bindData receives results keyed by the tag passed with each
 * NetWorkTask, and OnClickListener so that the three share targets and the empty backdrop of the
 * share sheet all go to onClick(View) at the end of the class.
 */
public class MerchantsDetails extends KYMenuActivity implements IBindData,
		OnClickListener {

	/**
	 * Every launch of GetDetail from this page uses this code, and onActivityResult acts only when
	 * it comes back paired with result code 100 and non-null data.
	 */
	public static final int requestCode_getDetail = 101;
	private ImageView backgroundImg;
	private KYRoundImageView logoImg;
	private ImageView iv_judge_star1, iv_judge_star2, iv_judge_star3,
			iv_judge_star4, iv_judge_star5;
	private ImageView iv_signInvite;// 邀约电话
	private ImageView iv_distance;// 距离
	private ImageView iv_person4, iv_person5, iv_person6;// 熟练工头像
	private ImageView iv_shopTagVip;// 认证标志
	private TextView tv_desc;// 灵魂印记
	private TextView tv_skill;
	private TextView tv_distance;
	private TextView invitenum;
	private TextView fansnum;
	private TextView tv_person4, tv_person5, tv_person6;// 熟练工名字
	private TextView tv_intro;// 公告内容
	private TextView click_more_evalution;
	private TextView click_more_dynamic;
	private ImageView collection;// 收藏
	private ImageView share;// 分享
	private TextView tv_shopTitle;
	private RelativeLayout linear_activity;
	private LinearLayout linear_coupons, linear_merchants_service,
			linear_merchants_service_item, linear_evaluation,
			linear_evaluation_item, linear_starskiller, linear_notice,
			linear_skill_dynamic, linear_skill_dynamic_item;
	/**
	 * Each separator is turned visible together with the section it sits above, so a section left
	 * hidden keeps its separator hidden too.
	 */
	private View view3, view4, view5, view6, view7, view8;// 分割线
	/**
	 * Runs ScrollTask on its own background thread; onDestroy shuts it down so the banner stops
	 * advancing once the page is gone.
	 */
	private ScheduledExecutorService scheduledExecutorService;// 滚动播放
	private KYViewPager viewPager;
	/**
	 * Replaced by the object delivered to bindData under tag 270; updateDynamic, the tag 146
	 * branch and onActivityResult all read this field rather than initData's parameter.
	 */
	private KYShopInfo kyShopInfo = new KYShopInfo();
	private ArrayList<View> views;
	private MerchantsPagerAdapter pagerAdapter;
	private ScrollTask scrollTask;
	/**
	 * Index of the banner page to show next; ScrollTask moves it forward modulo the page count and
	 * changeImageHandler applies it to viewPager.
	 */
	private int currentItem = 0;// 当前页面
	private boolean running = true;
	private LinearLayout imageButtonLayout;
	/**
	 * Favourite state: seeded from the shop data in initData and changed by tag 272 results; the
	 * collection click uses it to choose which action code to send.
	 */
	private boolean bFav;
	private LinearLayout layout_share;
	private TextView tv_share1, tv_share2, tv_share3;
	private View view_share_empty;
	/**
	 * Read from the "shopId" intent extra with 0 as the default, and passed on to every screen
	 * opened for this shop.
	 */
	private int shopId;
	/**
	 * The four share values stay null until initData runs; onClick reads them when a share target
	 * is chosen.
	 */
	private String shareTitle;
	private String shareDesc;
	private String shareUrl;
	private String shareImage;
	/**
	 * From the "ismine" extra, default false; when true the favourite icon is not made visible,
	 * invite buttons are hidden and service rows open the owner's service detail screen.
	 */
	private boolean ismine;

	private RelativeLayout btn_centertab, btn_centertab2;
	
	/** 为了更新图片 */
	private Handler changeImageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base title bar is hidden because the merchants_details layout carries its own back
		// view, shop title and share icon.
		layout_title.setVisibility(View.GONE);

		// Read before any view setup because initData later relies on it to choose between owner
		// and visitor behaviour.
		ismine = this.getIntent().getBooleanExtra("ismine", false);

		btn_centertab = (RelativeLayout) this.findViewById(R.id.btn_centertab);
		btn_centertab2 = (RelativeLayout) this
				.findViewById(R.id.btn_centertab2);
		viewPager = (KYViewPager) findViewById(R.id.viewPager);
		imageButtonLayout = (LinearLayout) findViewById(R.id.button_layout);
		linear_coupons = (LinearLayout) findViewById(R.id.linear_coupons);
		backgroundImg = (ImageView) findViewById(R.id.backgroundImg);
		iv_judge_star1 = (ImageView) findViewById(R.id.iv_judge_star1);
		iv_judge_star2 = (ImageView) findViewById(R.id.iv_judge_star2);
		iv_judge_star3 = (ImageView) findViewById(R.id.iv_judge_star3);
		iv_judge_star4 = (ImageView) findViewById(R.id.iv_judge_star4);
		iv_judge_star5 = (ImageView) findViewById(R.id.iv_judge_star5);
		iv_signInvite = (ImageView) findViewById(R.id.iv_signInvite);
		iv_distance = (ImageView) findViewById(R.id.iv_distance);
		iv_person4 = (ImageView) findViewById(R.id.iv_person4);
		iv_person5 = (ImageView) findViewById(R.id.iv_person5);
		iv_person6 = (ImageView) findViewById(R.id.iv_person6);
		logoImg = (KYRoundImageView) findViewById(R.id.logoImg);
		iv_shopTagVip = (ImageView) findViewById(R.id.iv_shopTagVip);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_skill = (TextView) findViewById(R.id.tv_skill);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		invitenum = (TextView) findViewById(R.id.invitenum);
		fansnum = (TextView) findViewById(R.id.fansnum);
		tv_person4 = (TextView) findViewById(R.id.tv_person4);
		tv_person5 = (TextView) findViewById(R.id.tv_person5);
		tv_person6 = (TextView) findViewById(R.id.tv_person6);
		tv_intro = (TextView) findViewById(R.id.tv_intro);
		click_more_evalution = (TextView) findViewById(R.id.click_more_evalution);
		click_more_dynamic = (TextView) findViewById(R.id.click_more_dynamic);
		tv_shopTitle = (TextView) findViewById(R.id.tv_shopTitle);
		linear_activity = (RelativeLayout) findViewById(R.id.linear_activity);
		linear_merchants_service = (LinearLayout) findViewById(R.id.linear_merchants_service);
		linear_merchants_service_item = (LinearLayout) findViewById(R.id.linear_merchants_service_item);
		linear_starskiller = (LinearLayout) findViewById(R.id.linear_starskiller);
		linear_notice = (LinearLayout) findViewById(R.id.linear_notice);
		linear_evaluation = (LinearLayout) findViewById(R.id.linear_evaluation);
		linear_evaluation_item = (LinearLayout) findViewById(R.id.linear_evaluation_item);
		linear_skill_dynamic = (LinearLayout) findViewById(R.id.linear_skill_dynamic);
		linear_skill_dynamic_item = (LinearLayout) findViewById(R.id.linear_skill_dynamic_item);
		view3 = findViewById(R.id.view3);
		view4 = findViewById(R.id.view4);
		view5 = findViewById(R.id.view5);
		view6 = findViewById(R.id.view6);
		view7 = findViewById(R.id.view7);
		view8 = findViewById(R.id.view8);
		btn_back = (Button) findViewById(R.id.btn_back);
		collection = (ImageView) findViewById(R.id.collection);
		share = (ImageView) findViewById(R.id.share);
		layout_share = (LinearLayout) this.findViewById(R.id.layout_share);
		tv_share1 = (TextView) this.findViewById(R.id.tv_share1);
		tv_share2 = (TextView) this.findViewById(R.id.tv_share2);
		tv_share3 = (TextView) this.findViewById(R.id.tv_share3);
		view_share_empty = this.findViewById(R.id.view_share_empty);

		// setCompoundDrawables draws a drawable at its current bounds, so each share icon is given
		// bounds of its minimum size first; with empty bounds the icon would not appear above the
		// text.
		Drawable drawable_share1 = getResources().getDrawable(
				R.drawable.ic_share_weixin_q);
		drawable_share1.setBounds(0, 0, drawable_share1.getMinimumWidth(),
				drawable_share1.getMinimumHeight());
		tv_share1.setCompoundDrawables(null, drawable_share1, null, null);

		Drawable drawable_share2 = getResources().getDrawable(
				R.drawable.ic_share_weixin_f);
		drawable_share2.setBounds(0, 0, drawable_share2.getMinimumWidth(),
				drawable_share2.getMinimumHeight());
		tv_share2.setCompoundDrawables(null, drawable_share2, null, null);

		Drawable drawable_share3 = getResources().getDrawable(
				R.drawable.ic_share_weibo);
		drawable_share3.setBounds(0, 0, drawable_share3.getMinimumWidth(),
				drawable_share3.getMinimumHeight());
		tv_share3.setCompoundDrawables(null, drawable_share3, null, null);

		// All four share views use this activity as listener, so onClick(View) tells them apart by
		// comparing the clicked view with each field.
		tv_share1.setOnClickListener(this);
		tv_share2.setOnClickListener(this);
		tv_share3.setOnClickListener(this);
		view_share_empty.setOnClickListener(this);

		// A single-thread scheduler is enough because only ScrollTask runs on it.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 定时轮播图片，需定时执行的代码
		scrollTask = new ScrollTask();
		// First run after 2 seconds, then every 8 seconds; it starts before any banner exists, in
		// which case ScrollTask leaves currentItem at 0 and just posts a jump to that item.
		scheduledExecutorService.scheduleAtFixedRate(scrollTask, 2, 8,
				TimeUnit.SECONDS);
		// Keeps the dot row in step with the page shown, whether the page changed by a swipe or by
		// ScrollTask.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			// Repaints every dot on each selection: the dot whose index equals the new position
			// gets the focus drawable and all others the normal one, so a swipe from page 2 to
			// page 0 lights dot 0 and dims dot 2.
			public void onPageSelected(int postion) {
				// Nothing to repaint while getLayout has not added any dots.
				if (viewPager == null
						|| imageButtonLayout.getChildCount() <= 0) {
					return;
				}
				// 轮播，到相应页就切换相应的圆点
				for (int i = 0; i < imageButtonLayout.getChildCount(); i++) {
					// Decoding errors, including OutOfMemoryError, are printed and the loop goes
					// on to the next dot instead of leaving the whole row unpainted.
					try {
						if (i == postion) {
							// 设置当前为定位高亮显示
							((ImageView) imageButtonLayout.getChildAt(postion))
									.setImageBitmap(ImageUtil
											.readDrawableBitmap(
													getApplicationContext(),
													R.drawable.indicator_foucs));
						} else {
							((ImageView) imageButtonLayout.getChildAt(i))
									.setImageBitmap(ImageUtil
											.readDrawableBitmap(
													getApplicationContext(),
													R.drawable.indicator_nomal));
						}
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		});

		// Static icons for share, phone and location are set here because they do not depend on
		// the shop data.
		KYUtils.loadImage(getApplicationContext(),
				R.drawable.merchants_share, share);
		KYUtils.loadImage(getApplicationContext(),
				R.drawable.merchants_phone, iv_signInvite);
		KYUtils.loadImage(getApplicationContext(),
				R.drawable.merchants_location, iv_distance);

		// The request carries tag 270 together with the user's uid and the shop id; bindData
		// matches that same tag when the result comes back.
		shopId = getIntent().getIntExtra("shopId", 0);
		new NetWorkTask().execute(this, 270,
				pref.getUserUid(), shopId, kyHandler);
		// Sends action 2 when the shop is already a favourite and action 1 otherwise; bindData
		// under tag 272 treats a returned 1 as favourite and 2 as not, so bFav false sends 1 and a
		// returned 1 sets bFav true.
		collection.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bFav) {
					new NetWorkTask().execute(MerchantsDetails.this, 272,
							pref.getUserUid(), shopId, 2, kyHandler);
				} else {
					new NetWorkTask().execute(MerchantsDetails.this, 272,
							pref.getUserUid(), shopId, 1, kyHandler);
				}
			}
		});
		// Only reveals the share sheet; the actual share happens in onClick(View) with the values
		// that initData stored.
		share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_share.setVisibility(View.VISIBLE);
			}
		});
		// Opens the full evaluation list with "other" set to true, the same target as tapping any
		// single evaluation row.
		click_more_evalution.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MerchantsDetails.this,
						EvaluationManagement.class).putExtra("shopId", shopId)
						.putExtra("other", true));
			}
		});
		// Opens the full dynamics list for this shop.
		click_more_dynamic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MerchantsDetails.this,
						DynamicMain.class).putExtra("shopId", shopId));
			}
		});
		// The page's own back view closes the activity directly, since the base title bar with its
		// back() hook is hidden.
		this.findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Both coupon tabs open the same coupon screen for this shop; only one of them is inside a
		// visible block, depending on how many coupons there are.
		btn_centertab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MerchantsDetails.this, CouponsReceiveOther.class).putExtra("shopId", shopId));
			}
		});
		btn_centertab2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MerchantsDetails.this, CouponsReceiveOther.class).putExtra("shopId", shopId));
			}
		});
	}

	@Override
	protected void onDestroy() {
		// shutdownNow stops future ScrollTask runs, and clearing the handler's queue drops page
		// changes already posted, so neither touches viewPager after the activity is destroyed.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
		changeImageHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Left empty; the back view set up in onCreate calls finish() itself.
	 */
	@Override
	protected void back() {
	}

	/**
	 * Left empty; this page has no next action.
	 */
	@Override
	protected void next() {
	}

	@Override
	protected View getCenterView() {
		// Inflated with no parent; every id looked up in onCreate and initData belongs to this
		// layout.
		return inflater.inflate(R.layout.merchants_details, null);
	}

	/**
	 * Fills every section of the page from one KYShopInfo and is called from bindData for tag 270.
	 * Each optional section stays hidden unless its list or text is non-empty, and service and
	 * evaluation rows are appended to their containers; the dynamics list is built separately by
	 * updateDynamic from the kyShopInfo field, which bindData sets to the same object before
	 * calling here.
	 */
	void initData(final KYShopInfo kyShopInfo) {
		bFav = kyShopInfo.getBFav();
		// For the owner's own shop the favourite icon keeps the visibility it has in the layout.
		if (!ismine) {
			collection.setVisibility(View.VISIBLE);
			if (bFav) {
				KYUtils.loadImage(getApplicationContext(),
						R.drawable.uncollection, collection);
			} else {
				KYUtils.loadImage(getApplicationContext(),
						R.drawable.collection, collection);
			}
		}
		// The banner box is made exactly as wide as the screen and half as tall, so a 1080 px wide
		// screen gives a 1080 by 540 box; CENTER_CROP then fills that 2:1 box without distorting
		// the picture.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.width = pref.getScreenWidth();
		layoutParams.height = layoutParams.width / 2;
		backgroundImg.setLayoutParams(layoutParams);
		backgroundImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Large background and logo images, each with a bundled fallback drawable.
		KYUtils.loadImage(getApplicationContext(), kyShopInfo.getBgImg().getL(),
				backgroundImg, R.drawable.merchants_bg);
		KYUtils.loadImage(getApplicationContext(), kyShopInfo.getLogo().getL(),
				logoImg, R.drawable.ic_shop_logo);
		tv_skill.setText(kyShopInfo.getShopName());
		tv_shopTitle.setText(kyShopInfo.getShopName());
		// The shop score is spread over the five header star views by setRep2.
		KYUtils.setRep2(kyShopInfo.getScore(), iv_judge_star1, iv_judge_star2,
				iv_judge_star3, iv_judge_star4, iv_judge_star5,
				getApplicationContext());

		// The counts are concatenated with an empty string because setText(int) would treat a bare
		// number as a string resource id.
		invitenum.setText(kyShopInfo.getSellCnt() + "");
		fansnum.setText(kyShopInfo.getFavNum() + "");
		// The shown address is the location address followed by the street address; the map and
		// invite screens are given the same concatenated string.
		tv_distance.setText(kyShopInfo.getLocAddr() + kyShopInfo.getAddr());
		// The map click parses the stored latitude and longitude strings into doubles and opens
		// the map screen in display-only mode with the address.
		tv_distance.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MerchantsDetails.this,
						MapMarkerActivity.class).putExtra("lat",
						Double.parseDouble(kyShopInfo.getLocation().getLat()))
						.putExtra("lon",
								Double.parseDouble(kyShopInfo.getLocation()
										.getLon()))
						.putExtra(
								"addr",
								kyShopInfo.getLocAddr() + kyShopInfo.getAddr())
						.putExtra("onlyShow", true));
			}
		});
		tv_desc.setText(kyShopInfo.getSlogan());
		// A paid value of 2 selects the vip tag drawable and any other value the non-vip one.
		if (kyShopInfo.getPaid() == 2) {
			KYUtils.loadImage(getApplicationContext(),
					R.drawable.ic_shop_tag_vip, iv_shopTagVip);
		} else {
			KYUtils.loadImage(getApplicationContext(),
					R.drawable.ic_shop_tag_novip, iv_shopTagVip);
		}

		// The activity block is shown when actives exist and either coupons or activities are
		// non-empty; within it the banner and the coupon strip are each shown only for their own
		// non-empty list.
		KYActives kyActives = kyShopInfo.getActives();
		if (kyActives != null
				&& (kyActives.getCoupons().size() > 0
						|| kyActives.getAct().size() > 0 ? true : false)) {
			view3.setVisibility(View.VISIBLE);
			linear_activity.setVisibility(View.VISIBLE);
			if (kyActives.getAct().size() > 0) {
				viewPager.setVisibility(View.VISIBLE);
				imageButtonLayout.setVisibility(View.VISIBLE);
				// Builds the banner pages and their dots; viewPager and the dot row were made
				// visible just above.
				getLayout(kyActives.getAct());
			}
			List<KYCoupons> kyCoupons = kyActives.getCoupons();
			if (kyCoupons.size() > 0) {
				linear_coupons.setVisibility(View.VISIBLE);
				// The coupon slots are fixed views in the page layout, not inflated rows, so at
				// most two coupons can be shown.
				LinearLayout linear = (LinearLayout) findViewById(R.id.linear);
				LinearLayout linear2 = (LinearLayout) findViewById(R.id.linear2);
				TextView dismoney = (TextView) findViewById(R.id.dismoney);
				TextView dismoney2 = (TextView) findViewById(R.id.dismoney2);
				TextView dismoney3 = (TextView) findViewById(R.id.dismoney3);
				TextView coupons = (TextView) findViewById(R.id.coupons);
				TextView coupons2 = (TextView) findViewById(R.id.coupons2);
				TextView coupons3 = (TextView) findViewById(R.id.coupons3);
				ImageView centertab_icon = (ImageView) findViewById(R.id.centertab_icon);
				ImageView centertab_icon2 = (ImageView) findViewById(R.id.centertab_icon2);

				KYUtils.loadImage(getApplicationContext(), R.drawable.coupons_more, centertab_icon);
				KYUtils.loadImage(getApplicationContext(), R.drawable.coupons_more,
						centertab_icon2);

				// One coupon fills the single-coupon block (linear2 with dismoney3 and coupons3);
				// two or more fill the two-slot block with the first two entries, so three coupons
				// still show only coupons 0 and 1.
				if (kyCoupons.size() == 1) {
					linear2.setVisibility(View.VISIBLE);
					if (kyCoupons.get(0) != null) {
						dismoney3.setText(getString(R.string.kyprice)
								+ kyCoupons.get(0).getDisMoney());
						// getTp() must not be null here. "minCost" shows the threshold wrapped in
						// the two coupon strings and "free" shows the free text; any other type
						// leaves the text as laid out.
						if (kyCoupons.get(0).getTp().equals("minCost")) {
							coupons3.setText(getString(R.string.coupons_man)
									+ kyCoupons.get(0).getMinCost()
									+ getString(R.string.coupons_man_price));
						} else if (kyCoupons.get(0).getTp().equals("free")) {
							coupons3.setText(getString(R.string.coupons_free));
						}
					}
				} else if (kyCoupons.size() >= 2) {
					linear.setVisibility(View.VISIBLE);
					if (kyCoupons.get(0) != null) {
						dismoney.setText(getString(R.string.kyprice)
								+ kyCoupons.get(0).getDisMoney());
						if (kyCoupons.get(0).getTp().equals("minCost")) {
							coupons.setText(getString(R.string.coupons_man)
									+ kyCoupons.get(0).getMinCost()
									+ getString(R.string.coupons_man_price));
						} else if (kyCoupons.get(0).getTp().equals("free")) {
							coupons.setText(getString(R.string.coupons_free));
						}
					}
					if (kyCoupons.get(1) != null) {
						dismoney2.setText(getString(R.string.kyprice)
								+ kyCoupons.get(1).getDisMoney());
						if (kyCoupons.get(1).getTp().equals("minCost")) {
							coupons2.setText(getString(R.string.coupons_man)
									+ kyCoupons.get(1).getMinCost()
									+ getString(R.string.coupons_man_price));
						} else if (kyCoupons.get(1).getTp().equals("free")) {
							coupons2.setText(getString(R.string.coupons_free));
						}
					}
				}
			}
		}
		// Each service becomes one inflated row appended to linear_merchants_service_item.
		if (kyShopInfo.getServices().size() > 0) {
			view4.setVisibility(View.VISIBLE);
			linear_merchants_service.setVisibility(View.VISIBLE);
			for (int i = 0; i < kyShopInfo.getServices().size(); i++) {
				LinearLayout serviceItem = (LinearLayout) inflater.inflate(
						R.layout.merchants_service_item, null);
				View view = serviceItem.findViewById(R.id.view);
				TextView tv_service_skiller = (TextView) serviceItem
						.findViewById(R.id.tv_service_skiller);
				TextView tv_service_price = (TextView) serviceItem
						.findViewById(R.id.tv_service_price);
				LinearLayout layout_price = (LinearLayout) serviceItem
						.findViewById(R.id.layout_price);
				TextView tv_priceOld = (TextView) serviceItem
						.findViewById(R.id.tv_priceOld);
				// Sets the strike-through paint flag so the original price reads as crossed out
				// next to the discounted one.
				tv_priceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				TextView tv_priceNow = (TextView) serviceItem
						.findViewById(R.id.tv_priceNow);
				TextView tv_service_details = (TextView) serviceItem
						.findViewById(R.id.tv_service_details);
				TextView invitenum_rate = (TextView) serviceItem
						.findViewById(R.id.invitenum_rate);
				TextView tv_reputation = (TextView) serviceItem
						.findViewById(R.id.tv_reputation);
				LinearLayout linear_works = (LinearLayout) serviceItem
						.findViewById(R.id.linear_works);
				ImageView iv_person1 = (ImageView) serviceItem
						.findViewById(R.id.iv_person1);
				ImageView iv_person2 = (ImageView) serviceItem
						.findViewById(R.id.iv_person2);
				ImageView iv_person3 = (ImageView) serviceItem
						.findViewById(R.id.iv_person3);
				LinearLayout layout_haveMember = (LinearLayout) serviceItem
						.findViewById(R.id.layout_haveMember);
				LinearLayout layout_members = (LinearLayout) serviceItem
						.findViewById(R.id.layout_members);
				Button btn_invite = (Button) serviceItem
						.findViewById(R.id.btn_invite);
				// Shop owners do not invite themselves, so the invite button is hidden on their
				// own services.
				if (ismine) {
					btn_invite.setVisibility(View.GONE);
				}
				// The first row hides its top divider and later rows show it, so dividers appear
				// only between rows; evaluations and dynamics use the same rule.
				if (i == 0) {
					view.setVisibility(View.GONE);
				} else {
					view.setVisibility(View.VISIBLE);
				}
				final KYShopService shopGetService = kyShopInfo.getServices()
						.get(i);
				if (shopGetService != null) {
					// The reputation tag is shown only when getiRP() is positive.
					if (shopGetService.getiRP() > 0) {
						tv_reputation.setVisibility(View.VISIBLE);
					} else {
						tv_reputation.setVisibility(View.GONE);
					}
					tv_service_skiller.setText(shopGetService.getSkill());
					if (shopGetService.getPrice() != null) {
						// With a positive discount, the struck-through original unit price and the
						// discounted price are shown, each followed by the type suffix; e.g. unit
						// 100 and dPrice 80 give 原价:100 and 折扣价:80. Otherwise a single line shows
						// 100 plus the suffix. A null price leaves both views as laid out.
						String type = KYUtils.getPriceType(this, shopGetService.getPrice().getType());
						if (shopGetService.getiDiscount() > 0) {
							layout_price.setVisibility(View.VISIBLE);
							tv_service_price.setVisibility(View.GONE);
							tv_priceOld.setText("原价:"
									+ shopGetService.getPrice().getUnit()
									+ type);
							tv_priceNow.setText("折扣价:"
									+ shopGetService.getdPrice() + type);
						} else {
							layout_price.setVisibility(View.GONE);
							tv_service_price.setVisibility(View.VISIBLE);
							tv_service_price.setText(shopGetService.getPrice()
									.getUnit() + type);
						}
					}
					tv_service_details.setText(shopGetService.getIntro());
					// The booking count is per service, but the positive-rate figure is the
					// shop-level value, so every service row shows the same percentage.
					invitenum_rate.setText("预约人数:"
							+ shopGetService.getSellCnt() + "\t\t好评率:"
							+ kyShopInfo.getGoodEvPer() + "%");
					// At most three work images are shown: a service with five works shows the
					// first three, one with two shows two and hides the third slot.
					List<KYImage> kyImages = shopGetService.getWorks();
					if (kyImages.size() > 0) {
						linear_works.setVisibility(View.VISIBLE);
						int imagesize = kyImages.size();
						if (imagesize > 3) {
							imagesize = 3;
						}
						if (imagesize == 1) {
							iv_person1.setVisibility(View.VISIBLE);
							iv_person2.setVisibility(View.GONE);
							iv_person3.setVisibility(View.GONE);
							KYUtils.loadImage(getApplicationContext(),
									kyImages.get(0).getL(), iv_person1);
						} else if (imagesize == 2) {
							iv_person1.setVisibility(View.VISIBLE);
							iv_person2.setVisibility(View.VISIBLE);
							iv_person3.setVisibility(View.GONE);
							KYUtils.loadImage(getApplicationContext(),
									kyImages.get(0).getL(), iv_person1);
							KYUtils.loadImage(getApplicationContext(),
									kyImages.get(1).getL(), iv_person2);
						} else if (imagesize == 3) {
							iv_person1.setVisibility(View.VISIBLE);
							iv_person2.setVisibility(View.VISIBLE);
							iv_person3.setVisibility(View.VISIBLE);
							KYUtils.loadImage(getApplicationContext(),
									kyImages.get(0).getL(), iv_person1);
							KYUtils.loadImage(getApplicationContext(),
									kyImages.get(1).getL(), iv_person2);
							KYUtils.loadImage(getApplicationContext(),
									kyImages.get(2).getL(), iv_person3);
						}
					} else {
						linear_works.setVisibility(View.GONE);
					}
					// The member strip is cleared and then gets one head per user; a tapped head
					// opens the viewer's own homepage when the uid matches the logged-in user,
					// otherwise that user's homepage.
					final List<KYUserInfo> infos = shopGetService.getUsers();
					if (infos != null && infos.size() > 0) {
						layout_haveMember.setVisibility(View.VISIBLE);
						layout_members.removeAllViews();
						for (int j = 0; j < infos.size(); j++) {
							// A final copy of the loop index is needed so each click listener
							// reads its own user from infos.
							final int click = j;
							View last = inflater.inflate(
									R.layout.layout_shop_service_member, null);
							ImageView iv_head = (ImageView) last
									.findViewById(R.id.iv_head);
							KYUtils.loadImage(getApplicationContext(), infos
									.get(j).getHeadImg(), iv_head);
							layout_members.addView(last);
							iv_head.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									int uid = infos.get(click).getUid();
									if (MerchantsDetails.this.pref
											.getUserUid() == uid) {
										startActivity(new Intent(
												MerchantsDetails.this,
												PersonalHomepage.class));
									} else {
										startActivity(new Intent(
												MerchantsDetails.this,
												UserHomepage.class).putExtra(
												"uid", uid));
									}
								}
							});
						}
					} else {
						layout_haveMember.setVisibility(View.GONE);
					}
					// The invite screen receives the service object itself plus the same
					// concatenated address shown in the header.
					btn_invite.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							startActivity(new Intent(MerchantsDetails.this,
									CreateShopInviteActivity.class)
									.putExtra("shopService", shopGetService)
									.putExtra(
											"addr",
											kyShopInfo.getLocAddr()
													+ kyShopInfo.getAddr()));
						}

					});
					// The owner gets the editable service detail with the service object; a
					// visitor gets the skill detail screen keyed by sskid, shop id and shop name.
					serviceItem.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (ismine) {
								startActivity(new Intent(
										MerchantsDetails.this,
										MyShopServiceDetailActivity.class)
										.putExtra("shopService", shopGetService));
							} else {
								int sskid = shopGetService.getSskid();
								startActivity(new Intent(
										MerchantsDetails.this,
										MerchantsSkillDetails.class).putExtra(
										"sskid", sskid).putExtra("shopId",
										shopId).putExtra("shopName",
										kyShopInfo.getShopName()));
							}
						}
					});
				}
				// The row is appended even when its service entry is null, in which case it shows
				// only the layout defaults.
				linear_merchants_service_item.addView(serviceItem);
			}
		}
		// Star employees fill three fixed slots by index, so only entries 0 to 2 appear and a null
		// entry leaves its slot unfilled; tapping the section opens the full member list.
		if (kyShopInfo.getStarsEmployees().size() > 0) {
			linear_starskiller.setVisibility(View.VISIBLE);
			view5.setVisibility(View.VISIBLE);
			for (int i = 0; i < kyShopInfo.getStarsEmployees().size(); i++) {
				StarsEmployees starsEmployees = kyShopInfo.getStarsEmployees()
						.get(i);
				if (starsEmployees != null) {
					if (i == 0) {
						KYUtils.loadImage(getApplicationContext(),
								starsEmployees.getHeadImg(), iv_person4);
						tv_person4.setText(starsEmployees.getNickname());
					} else if (i == 1) {
						KYUtils.loadImage(getApplicationContext(),
								starsEmployees.getHeadImg(), iv_person5);
						tv_person5.setText(starsEmployees.getNickname());
					} else if (i == 2) {
						KYUtils.loadImage(getApplicationContext(),
								starsEmployees.getHeadImg(), iv_person6);
						tv_person6.setText(starsEmployees.getNickname());
					}
				}
			}
			linear_starskiller.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(MerchantsDetails.this,
							MemberListActivity.class).putExtra("shopId", shopId));
				}
			});
		}
		// Each evaluation becomes one inflated row appended to linear_evaluation_item.
		if (kyShopInfo.getEvaluations().size() > 0) {
			linear_evaluation.setVisibility(View.VISIBLE);
			view6.setVisibility(View.VISIBLE);
			for (int i = 0; i < kyShopInfo.getEvaluations().size(); i++) {

				RelativeLayout evaluationItem = (RelativeLayout) inflater
						.inflate(R.layout.merchants_evaluation_item, null);
				View view = evaluationItem.findViewById(R.id.view);
				KYRoundImageView iv_evaluation_head = (KYRoundImageView) evaluationItem
						.findViewById(R.id.iv_evaluation_head);
				TextView evaluation_nick = (TextView) evaluationItem
						.findViewById(R.id.judge);
				ImageView iv_judge1 = (ImageView) evaluationItem
						.findViewById(R.id.iv_judge1);
				ImageView iv_judge2 = (ImageView) evaluationItem
						.findViewById(R.id.iv_judge2);
				ImageView iv_judge3 = (ImageView) evaluationItem
						.findViewById(R.id.iv_judge3);
				ImageView iv_judge4 = (ImageView) evaluationItem
						.findViewById(R.id.iv_judge4);
				ImageView iv_judge5 = (ImageView) evaluationItem
						.findViewById(R.id.iv_judge5);
				TextView service_timely = (TextView) evaluationItem
						.findViewById(R.id.service_timely);
				TextView service_comment = (TextView) evaluationItem
						.findViewById(R.id.service_comment);
				LinearLayout linear3 = (LinearLayout) evaluationItem
						.findViewById(R.id.linear3);
				ImageView img1 = (ImageView) evaluationItem
						.findViewById(R.id.img1);
				ImageView img2 = (ImageView) evaluationItem
						.findViewById(R.id.img2);
				ImageView img3 = (ImageView) evaluationItem
						.findViewById(R.id.img3);
				TextView time = (TextView) evaluationItem
						.findViewById(R.id.time);
				if (i == 0) {
					view.setVisibility(View.GONE);
				} else {
					view.setVisibility(View.VISIBLE);
				}
				final MerchantsJudge merchantsJudge = kyShopInfo
						.getEvaluations().get(i);
				if (merchantsJudge != null) {
					KYUtils.loadImage(getApplicationContext(),
							merchantsJudge.getHeadImg(), iv_evaluation_head);
					evaluation_nick.setText(merchantsJudge.getNick());
					KYUtils.setRep2(merchantsJudge.getScore(), iv_judge1,
							iv_judge2, iv_judge3, iv_judge4, iv_judge5,
							getApplicationContext());
					// A timely value of 1, 3 or 5 shows the service prefix followed by service1,
					// service2 or service3 respectively; other positive values show the view with
					// its layout text, and 0 or below hides it.
					int timely = merchantsJudge.getTimely();
					if (timely > 0) {
						service_timely.setVisibility(View.VISIBLE);
						if (timely == 1) {
							service_timely.setText(getString(R.string.service)
									+ getString(R.string.service1));
						} else if (timely == 3) {
							service_timely.setText(getString(R.string.service)
									+ getString(R.string.service2));
						} else if (timely == 5) {
							service_timely.setText(getString(R.string.service)
									+ getString(R.string.service3));
						}
					} else {
						service_timely.setVisibility(View.GONE);
					}
					// getMsg() must not be null; an empty message hides the comment line.
					if (!merchantsJudge.getMsg().equals("")) {
						service_comment.setVisibility(View.VISIBLE);
						service_comment.setText(merchantsJudge.getMsg());
					} else {
						service_comment.setVisibility(View.GONE);
					}
					List<KYImage> image = merchantsJudge.getImgs();
					// Counts of 1 to 3 load that many images into img1, img2 and img3 in order; an
					// empty list hides the image row.
					if (image.size() > 0) {
						linear3.setVisibility(View.VISIBLE);
						int imageSize = image.size();
						if (imageSize == 1) {
							KYUtils.loadImage(getApplicationContext(),
									image.get(0).getL(), img1);
						} else if (imageSize == 2) {
							KYUtils.loadImage(getApplicationContext(),
									image.get(0).getL(), img1);
							KYUtils.loadImage(getApplicationContext(),
									image.get(1).getL(), img2);
						} else if (imageSize == 3) {
							KYUtils.loadImage(getApplicationContext(),
									image.get(0).getL(), img1);
							KYUtils.loadImage(getApplicationContext(),
									image.get(1).getL(), img2);
							KYUtils.loadImage(getApplicationContext(),
									image.get(2).getL(), img3);
						}
					} else {
						linear3.setVisibility(View.GONE);
					}

					// With a sold skill the line reads the item6 label, the skill name, a tab gap
					// and the formatted time; without one it shows only the formatted time.
					if (merchantsJudge.getSaleSkill() != null) {
						time.setText(getString(R.string.merchantsskilldetail_item6)
								+ merchantsJudge.getSaleSkill().getSkill()
								+ "\t\t"
								+ KYUtils.parseToMyTime(
										merchantsJudge.getTime(), true));
					} else {
						time.setText(KYUtils.parseToMyTime(
								merchantsJudge.getTime(), true));
					}

					// The head opens a homepage for the evaluation's inviter, the viewer's own
					// page when the uid matches the logged-in user.
					iv_evaluation_head.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							int uid = merchantsJudge.getInviter();
							if (MerchantsDetails.this.pref.getUserUid() == uid) {
								startActivity(new Intent(
										MerchantsDetails.this,
										PersonalHomepage.class));
							} else {
								startActivity(new Intent(
										MerchantsDetails.this,
										UserHomepage.class).putExtra("uid", uid));
							}
						}
					});
					// Tapping any evaluation row opens the full evaluation list, like the "more"
					// link.
					evaluationItem.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(MerchantsDetails.this,
									EvaluationManagement.class).putExtra(
									"shopId", shopId).putExtra("other", true));
						}
					});
				}
				linear_evaluation_item.addView(evaluationItem);
			}
		}
		// The notice section appears only when the intro is non-empty according to
		// StringUtils.isEmpty.
		if (!StringUtils.isEmpty(kyShopInfo.getIntro())) {
			linear_notice.setVisibility(View.VISIBLE);
			view7.setVisibility(View.VISIBLE);
			tv_intro.setText(kyShopInfo.getIntro());
		}
		// Builds the dynamics section; it reads the kyShopInfo field, which bindData has already
		// set to the object being shown.
		updateDynamic();

		// ACTION_DIAL opens the dialer with the shop's number filled in and does not place the
		// call, so no call permission is involved.
		iv_signInvite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + kyShopInfo.getPhone()));
				startActivity(intent);
			}
		});

		// For shopId 42 the link is the shared prefix followed by "/merchDetail?sid=42".
		shareUrl = KYUtils.ShareUrlPrefix + "/merchDetail?sid=" + shopId;
		// The share title puts the shop name in 【】 brackets and appends a fixed string; the
		// description is a fixed string and the picture is the small logo.
		shareTitle = "【" + kyShopInfo.getShopName() + "】"
				+ getString(R.string.MyShopServiceDetailActivity_item17);
		shareDesc = getString(R.string.MyShopServiceDetailActivity_item18);
		shareImage = kyShopInfo.getLogo().getS();
	}

	/**
	 * Loads a drawable resource and gives it bounds of its minimum size so setCompoundDrawables
	 * can draw it. Any failure, including OutOfMemoryError, is printed and null is returned, which
	 * setCompoundDrawables takes as no icon on that side.
	 */
	private Drawable getDrawable_2(int resId) {
		try {
			Drawable drawable = getApplicationContext().getResources()
					.getDrawable(resId);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			return drawable;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Index into getNewSkills() of the dynamic the user last touched; each like, comment, share,
	 * grid and row click sets it before acting, and bindData for tag 146 and onActivityResult
	 * update the entry at this index.
	 */
	private int pos;

	/**
	 * 点击是技能动态的item，跳转到技能动态详情页面
	 */
	private void clickLinear4(KYGet kyGet) {
		// Strips markup before passing the text on. Example: "<p>Hi&nbsp;there</p>\n" becomes
		// "Hithere".
		int sid = 0;
		// sid stays 0 without a dynamic, but in that case nothing is launched below.
		if (kyGet != null) {
			sid = kyGet.getSid();
		}

		if (kyGet != null) {
			// Started for result so the counts GetDetail returns can update this dynamic through
			// onActivityResult; the content extra is the description after stripping.
			startActivityForResult(new Intent(this, GetDetail.class)
					.putExtra("src", "app").putExtra("sid", sid)
					.putExtra(
							"content",
							kyGet.getDesc()
									.replaceAll("<[/]?[^>]+[/]?>", "")
									.replace("\n", "").replace("&nbsp;", "")
									.replace("\t", "")).putExtra(
							"isFromDynamic", true), requestCode_getDetail);
		}
	}

	/**
	 * Calls the base handler first, then dispatches by tag; tags other than 270, 272 and 146 are
	 * left to the base class.
	 */
	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		if (tag == 270) {
			// The field is set before initData so later like updates and detail results work on
			// this same object; a null result leaves the page unfilled.
			kyShopInfo = (KYShopInfo) object;
			if (kyShopInfo != null) {
				initData(kyShopInfo);
			}
		} else if (tag == 272) {
			// Only an Integer result is used: 1 marks the shop as a favourite with the
			// uncollection icon, 2 clears it with the collection icon, any other value changes
			// nothing.
			if (object != null && object instanceof Integer) {
				int coll = (Integer) object;
				if (coll == 1) {
					bFav = true;
					KYUtils.loadImage(getApplicationContext(),
							R.drawable.uncollection, collection);
				} else if (coll == 2) {
					bFav = false;
					KYUtils.loadImage(getApplicationContext(),
							R.drawable.collection, collection);
				}
			}
		} else if (tag == 146) {
			// A true result updates the counts locally instead of reloading: the dynamic at pos
			// gets likeMark 1 and its likeSum goes up by one, e.g. 4 becomes 5 and shows "(5)"
			// once updateDynamic rebuilds the list.
			boolean isSucess = false;
			if (object != null && object instanceof Boolean) {
				isSucess = (Boolean) object;
				if (isSucess) {
					if (kyShopInfo.getNewSkills().size() > 0) {
						kyShopInfo.getNewSkills().get(pos).setLikeMark(1);
						kyShopInfo.getNewSkills()
								.get(pos)
								.setLikeSum(
										kyShopInfo.getNewSkills().get(pos)
												.getLikeSum() + 1);
						updateDynamic();
					}
				}
			}
		}
	}

	/**
	 * Counts from GetDetail replace the stored like, comment and share sums of the dynamic at pos;
	 * likeMark is set to 1 when the like count is positive and is not cleared otherwise.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == requestCode_getDetail && resultCode == 100) {
			if (data != null) {
				Bundle bundle = new Bundle();
				bundle = data.getExtras();

				// Bundle.getInt returns 0 for a missing key, so an absent count resets that sum to
				// 0; e.g. like 3, comment 2 and no share key store 3, 2 and 0.
				int like = bundle.getInt("like");
				int comment = bundle.getInt("comment");
				int share = bundle.getInt("share");
				if (kyShopInfo.getNewSkills().size() > 0) {
					if (like > 0) {
						kyShopInfo.getNewSkills().get(pos).setLikeMark(1);
					}
					kyShopInfo.getNewSkills().get(pos).setLikeSum(like);
					kyShopInfo.getNewSkills().get(pos).setCommentSum(comment);
					kyShopInfo.getNewSkills().get(pos).setShareSum(share);
					updateDynamic();
				}
			}
		}
	}

	/** 获取首页海报图片的ArrayList */
	private void getLayout(List<KYAct> kyActs) {
		// Builds one banner page and one indicator dot per non-null activity, then installs a
		// fresh adapter over those pages.
		views = new ArrayList<View>();
		for (int i = 0; i < kyActs.size(); i++) {
			RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(
					R.layout.merchants_coupons_item, null);
			ImageView coupons_image = (ImageView) relativeLayout
					.findViewById(R.id.coupons_image);
			TextView coupons_type = (TextView) relativeLayout
					.findViewById(R.id.coupons_type);
			TextView coupons_title = (TextView) relativeLayout
					.findViewById(R.id.coupons_title);
			TextView coupons_ground = (TextView) relativeLayout
					.findViewById(R.id.coupons_ground);
			TextView party_num = (TextView) relativeLayout
					.findViewById(R.id.party_num);
			TextView coupons_into = (TextView) relativeLayout
					.findViewById(R.id.coupons_into);
			TextView coupons_more = (TextView) relativeLayout
					.findViewById(R.id.coupons_more);
			final KYAct kyAct = kyActs.get(i);
			if (kyAct != null) {
				// Each page carries a KYHpModuleItem with the activity's more URL, type text, type
				// and this shop's id; tapping the page or its "more" link posts it with what 102
				// to HomeFrame.handler when that handler exists.
				final KYHpModuleItem moduleItem = new KYHpModuleItem();

				moduleItem.setTarget(kyAct.getMoreUrl());
				moduleItem.settTitle(kyAct.getTypeStr());
				moduleItem.settType(kyAct.getType());
				moduleItem.setShopId(shopId);

				coupons_title.setText(kyAct.getH1());
				coupons_ground.setText(kyAct.getH2());
				// The participant count is shown after a fixed label.
				party_num.setText("已参加人数:" + kyAct.getAllCnt());
				coupons_into.setText(kyAct.getH3());
				KYUtils.loadImage(getApplicationContext(), kyAct.getImg()
						.getL(), coupons_image);
				coupons_type.setText(kyAct.getTypeStr());
				views.add(relativeLayout);
				/** 小圆点的设置 */
				View view = inflater.inflate(R.layout.button, null);
				ImageView imageButton = (ImageView) view
						.findViewById(R.id.imageButton);

				imageButton.setScaleType(ImageView.ScaleType.FIT_XY);
				// Dots are square at banner_point_size with 8 px left and right margins.
				LayoutParams layoutParams = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				int size = getResources().getDimensionPixelOffset(
						R.dimen.banner_point_size);
				layoutParams.width = size;
				layoutParams.height = size;
				layoutParams.setMargins(8, 0, 8, 0);
				imageButton.setLayoutParams(layoutParams);
				// The first dot starts focused to match page 0, which the pager shows first.
				if (i == 0) {
					KYUtils.loadImage(this, R.drawable.indicator_foucs,
							imageButton);
				} else {
					KYUtils.loadImage(this, R.drawable.indicator_nomal,
							imageButton);
				}
				imageButtonLayout.addView(view);

				coupons_more.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (HomeFrame.handler != null) {
							Message message = HomeFrame.handler.obtainMessage();
							message.obj = moduleItem;
							message.what = 102;
							HomeFrame.handler.sendMessage(message);
						}
					}
				});
				relativeLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (HomeFrame.handler != null) {
							Message message = HomeFrame.handler.obtainMessage();
							message.obj = moduleItem;
							message.what = 102;
							HomeFrame.handler.sendMessage(message);
						}
					}
				});
			}
		}
		// A new adapter replaces any previous one and reads the views list built above.
		pagerAdapter = new MerchantsPagerAdapter();
		pagerAdapter.setData(views);
		viewPager.setAdapter(pagerAdapter);
		// Keeps one page on each side of the current one attached.
		viewPager.setOffscreenPageLimit(1);
	}

	/**
	 * Runs on the scheduler thread. Under a lock on viewPager it moves currentItem forward modulo
	 * the page count, so three pages cycle 0, 1, 2, 0, and then posts an empty message so
	 * changeImageHandler applies the index on the UI thread.
	 */
	private class ScrollTask implements Runnable {
		public void run() {
			if (running) {
				synchronized (viewPager) {
					if (views != null && views.size() > 0) {
						currentItem = (currentItem + 1) % views.size();
					}
					changeImageHandler.obtainMessage().sendToTarget();
				}
			}
		}
	}

	/**
	 * Serves the prebuilt banner views; instantiateItem attaches the view at a position to the
	 * pager and destroyItem detaches it, and pages are matched to their keys by identity.
	 */
	class MerchantsPagerAdapter extends PagerAdapter {
		private List<View> views;

		public void setData(ArrayList<View> view) {
			this.views = view;
		}

		@Override
		public int getCount() {
			// A null list means no pages.
			return views != null ? views.size() : 0;
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			View view = null;
			if (views != null) {
				view = views.get(position);
				((KYViewPager) collection).addView(view);
			}
			return view;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((KYViewPager) collection).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE tells ViewPager that no page keeps its position, so every page is
			// rebuilt whenever the data set is reported as changed.
			return POSITION_NONE;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * No pager state is saved or restored; the pages are rebuilt from the shop data.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

	}

	/**
	 * Rebuilds the dynamics list from the kyShopInfo field, clearing the container first so
	 * repeated calls after likes or detail results do not duplicate rows. Grid sizes come first:
	 * with a 1080 px screen, a 40 px margin and 10 px spacing, gridWidth1 is 1040, imageWidth is
	 * (1040 - 20) / 3 = 340 and gridWidth2 is 1040 - 340 - 10 = 690, exactly two cells and one
	 * gap.
	 */
	void updateDynamic() {
		int linear_skill_dynamic_item_horizontalSpacing = getApplicationContext()
				.getResources().getDimensionPixelOffset(
						R.dimen.DynamicMain_gridView_horizontalSpacing);
		gridWidth1 = pref.getScreenWidth()
				- getApplicationContext().getResources()
						.getDimensionPixelOffset(R.dimen.DynamicMain_gridView_margin);
		imageWidth = (gridWidth1 - linear_skill_dynamic_item_horizontalSpacing * 2) / 3;
		gridWidth2 = gridWidth1 - imageWidth
				- linear_skill_dynamic_item_horizontalSpacing;
		if (kyShopInfo.getNewSkills().size() > 0) {
			linear_skill_dynamic_item.removeAllViews();
			linear_skill_dynamic.setVisibility(View.VISIBLE);
			view8.setVisibility(View.VISIBLE);
			for (int i = 0; i < kyShopInfo.getNewSkills().size(); i++) {
				RelativeLayout newSkillsItem = (RelativeLayout) inflater
						.inflate(R.layout.merchants_skilldynamic_item, null);
				View view = newSkillsItem.findViewById(R.id.view);
				KYRoundImageView iv_head = (KYRoundImageView) newSkillsItem
						.findViewById(R.id.iv_head);
				TextView tv_time = (TextView) newSkillsItem
						.findViewById(R.id.tv_time);
				TextView tv_name = (TextView) newSkillsItem
						.findViewById(R.id.tv_name);
				TextView tv_msg = (TextView) newSkillsItem
						.findViewById(R.id.tv_msg);
				tv_like = (TextView) newSkillsItem.findViewById(R.id.tv_like);
				tv_comment = (TextView) newSkillsItem
						.findViewById(R.id.tv_comment);
				tv_share = (TextView) newSkillsItem.findViewById(R.id.tv_share);
				ImageView iv_image = (ImageView) newSkillsItem
						.findViewById(R.id.iv_image);
				final KYGridView gridView = (KYGridView) newSkillsItem
						.findViewById(R.id.gridView);
				TextView tv_from_skill = (TextView) newSkillsItem
						.findViewById(R.id.tv_from_skill);
				if (i == 0) {
					view.setVisibility(View.GONE);
				} else {
					view.setVisibility(View.VISIBLE);
				}
				final KYGet get = kyShopInfo.getNewSkills().get(i);
				if (get != null) {
					final int position = i;
					// A dynamic already liked (likeMark 1) shows the clicked like icon, otherwise
					// the plain one.
					if (get.getLikeMark() == 1) {
						tv_like.setCompoundDrawables(
								getDrawable_2(R.drawable.ic_get_like_clicked),
								null, null, null);// 设置左边的图标
					} else {
						tv_like.setCompoundDrawables(
								getDrawable_2(R.drawable.ic_get_like), null,
								null, null);// 设置左边的图标
					}
					tv_comment.setCompoundDrawables(
							getDrawable_2(R.drawable.ic_get_discuss), null,
							null, null);// 设置左边的图标
					tv_share.setCompoundDrawables(
							getDrawable_2(R.drawable.ic_get_share), null, null,
							null);// 设置左边的图标
					// For tp 6 the linked text line is shown; for every other type it is hidden.
					if (get.getTp() == 6) {
						tv_from_skill.setVisibility(View.VISIBLE);
						tv_from_skill.setText(get.getLnkCom());
					} else {
						tv_from_skill.setVisibility(View.GONE);
					}
					tv_msg.setText(get.getDesc());
					tv_name.setText(get.getPu().getNickname());
					tv_time.setText(get.getTime());
					// Counts are shown in parentheses, e.g. a like sum of 5 reads "(5)".
					tv_like.setText("(" + get.getLikeSum() + ")");
					tv_comment.setText("(" + get.getCommentSum() + ")");
					tv_share.setText("(" + get.getShareSum() + ")");
					iv_head.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							int uid = get.getPu().getUid();
							if (MerchantsDetails.this.pref.getUserUid() == uid) {
								startActivity(new Intent(
										MerchantsDetails.this,
										PersonalHomepage.class));
							} else {
								startActivity(new Intent(
										MerchantsDetails.this,
										UserHomepage.class).putExtra("uid", uid));
							}
						}
					});
					// Records this row's index, then sends tag 146 with the dynamic's sid;
					// bindData applies the like locally when the result is true.
					tv_like.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							pos = position;
							new NetWorkTask().execute(
									MerchantsDetails.this, 146,
									pref.getUserUid(), get.getSid(), true, kyHandler);
						}
					});
					// Comment and share both open GetDetail for result with the stripped
					// description, after recording this row's index so the returned counts land on
					// it.
					tv_comment.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							pos = position;
							startActivityForResult(
									new Intent(MerchantsDetails.this,
											GetDetail.class)
											.putExtra("src", "app")
											.putExtra("sid", get.getSid())
											.putExtra(
													"content",
													get.getDesc()
															.replaceAll(
																	"<[/]?[^>]+[/]?>",
																	"")
															.replace("\n", "")
															.replace("&nbsp;",
																	"")
															.replace("\t", ""))
											.putExtra("isFromDynamic", true),
									requestCode_getDetail);
						}
					});
					tv_share.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							pos = position;
							startActivityForResult(
									new Intent(MerchantsDetails.this,
											GetDetail.class)
											.putExtra("src", "app")
											.putExtra("sid", get.getSid())
											.putExtra(
													"content",
													get.getDesc()
															.replaceAll(
																	"<[/]?[^>]+[/]?>",
																	"")
															.replace("\n", "")
															.replace("&nbsp;",
																	"")
															.replace("\t", ""))
											.putExtra("isFromDynamic", true),
									requestCode_getDetail);
						}
					});
					// Grid cell taps and row taps both record this row's index and go through
					// clickLinear4.
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int itemPosition, long id) {
							pos = position;
							clickLinear4(get);
						}
					});
					newSkillsItem.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							pos = position;
							clickLinear4(get);
						}
					});

					KYUtils.loadImage(getApplicationContext(), get.getPu()
							.getHeadImg(), iv_head);
					// A null image list counts as zero images. One image uses the single view;
					// more than one uses the grid, where exactly four get two columns at
					// gridWidth2, forming a 2 by 2 block, and any other count gets three columns
					// at gridWidth1; zero hides both.
					int imageSize = 0;
					if (get.getImages() != null) {
						imageSize = get.getImages().size();
					}
					if (imageSize == 1) {
						iv_image.setVisibility(View.VISIBLE);
						gridView.setVisibility(View.GONE);
						KYUtils.loadImage(getApplicationContext(), get
								.getImages().get(0), iv_image);
					} else if (imageSize > 1) {
						gridView.setVisibility(View.VISIBLE);
						iv_image.setVisibility(View.GONE);
						gridView.setAdapter(new MyAdapter_GridView(
								getApplicationContext(), get.getImages()));
						LayoutParams layoutParams = new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT);
						if (imageSize == 4) {
							layoutParams.width = gridWidth2;
							gridView.setNumColumns(2);
						} else {
							layoutParams.width = gridWidth1;
							gridView.setNumColumns(3);
						}
						gridView.setLayoutParams(layoutParams);
					} else {
						iv_image.setVisibility(View.GONE);
						gridView.setVisibility(View.GONE);
					}
				}
				linear_skill_dynamic_item.addView(newSkillsItem);
			}
		}
	}

	/**
	 * Shared between updateDynamic and the grid adapter; updateDynamic computes the widths at its
	 * start, before any adapter builds cells that read imageWidth.
	 */
	private TextView tv_like, tv_comment, tv_share;
	private int gridWidth1 = 0;
	private int gridWidth2 = 0;
	private int imageWidth = 0;

	/**
	 * Grid adapter over image URLs for one dynamic, showing at most nine cells.
	 */
	class MyAdapter_GridView extends BaseAdapter {
		private List<String> images = new ArrayList<String>();

		protected LayoutInflater mInflater;

		public MyAdapter_GridView(Context context, List<String> images) {
			this.images = images;

			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// Caps the cell count at nine, so twelve images show the first nine.
			return images.size() <= 9 ? images.size() : 9;
		}

		public Object getItem(int position) {
			return images.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 viewHolder = null;
			// A new cell is inflated, its image sized to an imageWidth square and its holder
			// stored as the tag; recycled cells reuse the stored holder and keep that size.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.image_gridview, null);
				viewHolder = new ViewHolder2();
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.image);
				LayoutParams layoutParams = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				layoutParams.width = imageWidth;
				layoutParams.height = layoutParams.width;
				viewHolder.imageView.setLayoutParams(layoutParams);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder2) convertView.getTag();
			}
			// Null or empty URLs are skipped rather than passed to the loader.
			if (!TextUtils.isEmpty(images.get(position))) {
				KYUtils.loadImage(getApplicationContext(),
						images.get(position), viewHolder.imageView);
			}
			return convertView;
		}

	}

	/**
	 * Holds a cell's image view so recycled cells skip the lookup.
	 */
	private class ViewHolder2 {
		private ImageView imageView;
	}

	/**
	 * Each share target hides the sheet first and then launches its screen. The first two start
	 * SendToWXActivity with the same url, title, description and image, the first also passing
	 * friend true; the third starts ShareToSinaActivity with the title followed by the url;
	 * tapping the empty backdrop only hides the sheet.
	 */
	@Override
	public void onClick(View v) {
		if (v == tv_share1) {// 朋友圈
			layout_share.setVisibility(View.GONE);
			startActivity(new Intent(MerchantsDetails.this,
					SendToWXActivity.class).putExtra("url",
					this.shareUrl).putExtra("message",
					this.shareTitle).putExtra("desc",
					this.shareDesc).putExtra("friend", true).putExtra("share_img", shareImage));
		} else if (v == tv_share2) {// 好友
			layout_share.setVisibility(View.GONE);
			startActivity(new Intent(MerchantsDetails.this,
					SendToWXActivity.class).putExtra("url",
					this.shareUrl).putExtra("message",
					this.shareTitle).putExtra("desc",
					this.shareDesc).putExtra("share_img", shareImage));
		} else if (v == tv_share3) {// 微博
			layout_share.setVisibility(View.GONE);
			startActivity(new Intent(MerchantsDetails.this,
					ShareToSinaActivity.class).putExtra("shareContent",
					this.shareTitle + shareUrl));
		} else if (v == view_share_empty) {
			layout_share.setVisibility(View.GONE);
		}
	}
}
