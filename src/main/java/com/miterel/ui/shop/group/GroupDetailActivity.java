/*
 * Shows the detail screen for a shop group offer held in a KYShopGroup. onCreate reads the object
 * from the "shopGroup" extra, fills the views through initView, then asks NetWorkTask for fresh
 * detail under tag 282; bindData swaps in the reply and runs initView again, so initView must be
 * safe to repeat. Starting a group sends tag 288, and its KYUserGroup reply opens PayGroupActivity
 * for a result; a RESULT_OK under requestCode_pay fetches the detail again. The share fields that
 * initView builds are read by onClick once the user picks a target in the share panel that next()
 * reveals.
 */
package com.miterel.ui.shop.group;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.miterel.mode.KYShopGroup;
import com.miterel.mode.KYShopInfo;
import com.miterel.mode.KYShopService;
import com.miterel.mode.KYUserGroup;
import com.miterel.mode.MerchantsJudge;
import com.miterel.ui.MyWebView;
import com.miterel.ui.from.menu.PersonalHomepage;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.ui.personal.ViewBigPicture;
import com.miterel.ui.shop.MerchantsDetails;
import com.miterel.ui.shop.invite.CreateShopInviteActivity;
import com.miterel.ui.shop.judge.EvaluationManagement;
import com.miterel.ui.shop.open.MapMarkerActivity;
import com.miterel.util.NetWorkTask;
import com.miterel.wxapi.SendToWXActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 拼团详情
 */
public class GroupDetailActivity extends KYMenuActivity implements
		android.view.View.OnClickListener {
	/**
	 * The two share targets in the share panel. Both are handled in onClick and differ only in
	 * that tv_share1 also sends "friend" as true.
	 */
	private TextView tv_share1, tv_share2;

	private KYViewPager viewPager;
	private LinearLayout layout_judgeImg, layout_introdution, layout_images,
			layout_btns, layout_share, layout_images_content;
	private RelativeLayout layout_image, layout_judge;
	private TextView tv_img_index, tv_img_sum, tv_skill, tv_distance,
			tv_peoleNum, tv_price, tv_priceOld, tv_desc, tv_judgeSum,
			tv_judge_name, tv_judge_service, tv_judge_content, tv_judge_person,
			tv_judge_time, tv_shopName, tv_shopBuySum, tv_shopAddr,
			tv_priceLeft, tv_priceRight, tv_judge_more, tv_introdution;
	private KYRoundImageView iv_judge_headImg;
	private ImageView iv_judge_star1, iv_judge_star2, iv_judge_star3,
			iv_judge_star4, iv_judge_star5, iv_judgeImg1, iv_judgeImg2,
			iv_judgeImg3, iv_shopLogo, iv_phone, iv_distance;
	private Button btn_pinNum;

	/**
	 * The group being shown. bindData replaces it on a tag 282 reply, and every request method
	 * reads its ids, so it must be non-null before any request is sent.
	 */
	private KYShopGroup shopGroup;
	/**
	 * Taken from shopGroup in initView and may stay null. buy passes it unchanged as the
	 * "shopService" extra.
	 */
	private KYShopService shopService;

	/**
	 * Set from the shop info in initView, not from shopGroup.getShopId(). It stays 0 until a shop
	 * info arrives and is read by moreService and by the "more evaluations" link.
	 */
	private int shopId;
	private String phone;
	/**
	 * Filled only when the group carries a service, and shareImage only when that service has work
	 * images. Otherwise the share intents carry nulls.
	 */
	private String shareUrl, shareTitle, shareDesc, shareImage;
	/**
	 * Both come from the shop info. The screen shows locAddr followed by addr, while buy joins
	 * them as addr followed by locAddr.
	 */
	private String locAddr, addr;
	/**
	 * Stay 0.0 until a shop location with a non-empty latitude string is parsed. clickAddr passes
	 * them to the map as they are.
	 */
	private double lat, lon;

	/**
	 * The same list reference is handed to the pager adapter through setData and is read by
	 * changeWorksOrder.
	 */
	private List<KYImage> works;

	/**
	 * Passed to startActivityForResult for PayGroupActivity and matched again in onActivityResult.
	 */
	private final int requestCode_pay = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.PintuanDetailActivity_title);
		setNextBtnText(R.string.share);

		// findView must run before initView, because initView writes to every view field it sets.
		findView();
		// If the extra is missing, nothing is filled and no request is sent, but the share
		// listeners below are still attached.
		shopGroup = (KYShopGroup) getIntent()
				.getSerializableExtra("shopGroup");
		if (shopGroup != null) {
			initView();
			requestData_detail();
		}

		tv_share1.setOnClickListener(this);
		tv_share2.setOnClickListener(this);
	}

	/**
	 * 对控件进行赋值
	 */
	private void initView() {
		// The action buttons appear only when st equals 2 and the group belongs to a shop other
		// than the user's own shop id stored in pref.
		if (shopGroup.getSt() == 2
				&& shopGroup.getShopId() != pref.getShopId()) {
			layout_btns.setVisibility(View.VISIBLE);
		} else {
			layout_btns.setVisibility(View.GONE);
		}

		tv_peoleNum.setText(shopGroup.getNeedCnt()
				+ "" + getString(R.string.PintuanDetailActivity_item1));
		// 价格
		tv_price.setText(getString(R.string.PintuanDetailActivity_item2)
				+ shopGroup.getgPrice() + getString(R.string.yuan));

		btn_pinNum.setText(shopGroup.getNeedCnt()
				+ "" + getString(R.string.PintuanDetailActivity_item15));
		// The left button label shows the group price. The right one is filled below with the
		// service's regular unit price.
		tv_priceLeft.setText("¥" + shopGroup.getgPrice()
				+ getString(R.string.yuan));

		shopService = shopGroup.getShopService();
		if (shopService != null) {
			// Runs after shopService is assigned, because initWorks reads that field to build the
			// pager.
			initWorks();

			tv_skill.setText(shopService.getSkill());
			if (shopService.getPrice() != null) {
				tv_priceOld.setText(getString(R.string.PintuanDetailActivity_item3)
						+ shopService.getPrice().getUnit()
						+ getString(R.string.yuan));
				// Strikes through the regular price so it reads as the price being undercut.
				tv_priceOld.getPaint()
						.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

				tv_priceRight.setText("¥" + shopService.getPrice().getUnit()
						+ getString(R.string.yuan));
			}
			tv_desc.setText(shopService.getIntro());

			// For example, groupId 7, shopId 3 and sskid 12 give the prefix followed by
			// "/getFightGroups?groupId=7&shopId=3&sskid=12".
			shareUrl = KYUtils.ShareUrlPrefix + "/getFightGroups?groupId="
					+ shopGroup.getGroupId() + "&shopId="
					+ shopGroup.getShopId() + "&sskid="
					+ shopGroup.getSskid();
			// Joins a resource text, the skill, a second resource text, the group price and the
			// currency word into one title.
			shareTitle = getString(R.string.MyShopServiceDetailActivity_item14)
					+ shopService.getSkill()
					+ getString(R.string.MyShopServiceDetailActivity_item15)
					+ shopGroup.getgPrice() + getString(R.string.yuan);
			shareDesc = getString(R.string.MyShopServiceDetailActivity_item16);
		}

		// 判断评价信息是否有效
		if (shopGroup.getEvaluations() != null
				&& shopGroup.getEvaluations().size() > 0) {
			layout_judge.setVisibility(View.VISIBLE);
			// The summary is written only when exactly three counts are present. They are printed
			// in the order index 2, 1, 0 between four resource strings; any other length leaves
			// the old text in place.
			int[] evaluates = shopGroup.getEvaluate();
			if (evaluates != null && evaluates.length == 3) {
				tv_judgeSum
						.setText(new StringBuilder(
								getString(R.string.PintuanDetailActivity_item11))
								.append(evaluates[2])
								.append(getString(R.string.PintuanDetailActivity_item12))
								.append(evaluates[1])
								.append(getString(R.string.PintuanDetailActivity_item13))
								.append(evaluates[0])
								.append(getString(R.string.PintuanDetailActivity_item14))
								.toString());
			}
			// Only the first evaluation in the list is rendered here.
			final MerchantsJudge merchantsJudge = shopGroup.getEvaluations()
					.get(0);
			if (merchantsJudge != null) {
				KYUtils.loadImage(getApplicationContext(),
						merchantsJudge.getHeadImg(), iv_judge_headImg);
				tv_judge_name.setText(merchantsJudge.getNick());
				KYUtils.setRep2(merchantsJudge.getScore(), iv_judge_star1,
						iv_judge_star2, iv_judge_star3, iv_judge_star4,
						iv_judge_star5, getApplicationContext());
				// Timely values 1, 3 and 5 choose service1, service2 and service3 after a shared
				// prefix. Any other positive value shows the view but keeps its earlier text.
				if (merchantsJudge.getTimely() > 0) {
					tv_judge_service.setVisibility(View.VISIBLE);
					if (merchantsJudge.getTimely() == 1) {
						tv_judge_service
								.setText(new StringBuilder(
										getString(R.string.PintuanDetailActivity_item23))
										.append(getString(R.string.service1))
										.toString());
					} else if (merchantsJudge.getTimely() == 3) {
						tv_judge_service
								.setText(new StringBuilder(
										getString(R.string.PintuanDetailActivity_item23))
										.append(getString(R.string.service2))
										.toString());
					} else if (merchantsJudge.getTimely() == 5) {
						tv_judge_service
								.setText(new StringBuilder(
										getString(R.string.PintuanDetailActivity_item23))
										.append(getString(R.string.service3))
										.toString());
					}
				} else {
					tv_judge_service.setVisibility(View.GONE);
				}
				if (TextUtils.isEmpty(merchantsJudge.getMsg())) {
					tv_judge_content.setVisibility(View.GONE);
				} else {
					tv_judge_content.setVisibility(View.VISIBLE);
					tv_judge_content.setText(merchantsJudge.getMsg());
				}

				// Thumbnails fill the slots in order, one slot per image, for one to three images.
				List<KYImage> image = merchantsJudge.getImgs();
				if (image.size() > 0) {
					layout_judgeImg.setVisibility(View.VISIBLE);
					int size = image.size();
					if (size == 1) {
						KYUtils.loadImage(getApplicationContext(),
								(image.get(0).getL()), iv_judgeImg1);
					} else if (size == 2) {
						KYUtils.loadImage(getApplicationContext(),
								(image.get(0).getL()), iv_judgeImg1);
						KYUtils.loadImage(getApplicationContext(),
								(image.get(1).getL()), iv_judgeImg2);
					} else if (size == 3) {
						KYUtils.loadImage(getApplicationContext(),
								(image.get(0).getL()), iv_judgeImg1);
						KYUtils.loadImage(getApplicationContext(),
								(image.get(1).getL()), iv_judgeImg2);
						KYUtils.loadImage(getApplicationContext(),
								(image.get(2).getL()), iv_judgeImg3);
					}
				} else {
					layout_judgeImg.setVisibility(View.GONE);
				}
				// Written as prefix, nickname, ".", job; for example nickname "Li" and job
				// "Stylist" give prefix + "Li.Stylist". The text is left untouched when there is
				// no sale skill.
				if (merchantsJudge.getSaleSkill() != null) {
					tv_judge_person
							.setText(new StringBuilder(
									getString(R.string.PintuanDetailActivity_item17))
									.append(merchantsJudge.getSaleSkill()
											.getNickname())
									.append(".")
									.append(merchantsJudge.getSaleSkill()
											.getJob()).toString());
				}
				tv_judge_time.setText(KYUtils.parseToMyDate(merchantsJudge
						.getTime()));

				// A tap on the reviewer's avatar compares the inviter uid with the signed-in uid.
				// A match opens the user's own homepage with no extras; anyone else gets
				// UserHomepage with "uid".
				iv_judge_headImg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int uid = merchantsJudge.getInviter();
						if (uid == pref.getUserUid()) {
							startActivity(new Intent(GroupDetailActivity.this,
									PersonalHomepage.class));
						} else {
							startActivity(new Intent(GroupDetailActivity.this,
									UserHomepage.class).putExtra("uid", uid));
						}
					}
				});
				if (shopGroup.isMoreEvals()) {
					tv_judge_more.setVisibility(View.VISIBLE);
					// The click reads the shopId field at click time, so it picks up the value
					// assigned further down in this method from the shop info.
					tv_judge_more
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									startActivity(new Intent(
											GroupDetailActivity.this,
											EvaluationManagement.class)
											.putExtra("shopId", shopId)
											.putExtra("other", true));
								}
							});
				} else {
					tv_judge_more.setVisibility(View.GONE);
				}
			}
		} else {
			layout_judge.setVisibility(View.GONE);
		}

		KYShopInfo shopInfo = shopGroup.getShopInfo();
		if (shopInfo != null) {
			shopId = shopInfo.getShopId();
			phone = shopInfo.getPhone();
			// Uses the small logo variant, while the galleries below load large variants through
			// getL.
			KYUtils.loadImage(this, shopInfo.getLogo().getS(), iv_shopLogo);
			tv_shopName.setText(shopInfo.getShopName());
			tv_shopBuySum.setText(getString(R.string.PintuanDetailActivity_item20)
					+ shopInfo.getSellCnt());
			addr = shopInfo.getAddr();
			locAddr = shopInfo.getLocAddr();
			tv_shopAddr.setText(locAddr + shopInfo.getAddr());

			// With no location, both distance views are hidden. With a location, they are shown
			// but filled only when the latitude string is non-empty.
			if (shopInfo.getLocation() == null) {
				tv_distance.setVisibility(View.GONE);
				iv_distance.setVisibility(View.GONE);
			} else {
				tv_distance.setVisibility(View.VISIBLE);
				iv_distance.setVisibility(View.VISIBLE);
				if (shopInfo.getLocation() != null
						&& !TextUtils.isEmpty(shopInfo.getLocation().getLat())) {
					// Both strings must parse as decimal numbers. The parsed values feed
					// clickAddr.
					lat = Double.parseDouble(shopInfo.getLocation().getLat());
					lon = Double.parseDouble(shopInfo.getLocation().getLon());
					// One decimal place in the default locale, so a distance of 3.26 shows as
					// "3.3km".
					tv_distance.setText(String.format("%.1f", shopInfo.getDist()) + "km");
					KYUtils.loadImage(this, R.drawable.merchants_location,
							iv_distance);
				}
			}
		}

		if (!TextUtils.isEmpty(shopGroup.getIntrodution())) {
			layout_introdution.setVisibility(View.VISIBLE);
			tv_introdution.setText(shopGroup.getIntrodution());
		} else {
			layout_introdution.setVisibility(View.GONE);
		}

		// Each intro image is inflated from its own layout item, widened to the screen width,
		// fitted with FIT_CENTER and appended in list order.
		if (shopGroup.getImages() != null && shopGroup.getImages().size() > 0) {
			layout_images.setVisibility(View.VISIBLE);

			// initView runs again after the detail reply, so old image views are removed first;
			// without this the images would be appended twice.
			layout_images_content.removeAllViews();
			for (int i = 0; i < shopGroup.getImages().size(); i++) {
				ImageView iv_img = (ImageView) LayoutInflater.from(this)
						.inflate(R.layout.item_image_goup_detail, null);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.width = pref.getScreenWidth();
				iv_img.setLayoutParams(lp);
				iv_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
				KYUtils.loadImage(this, shopGroup.getImages().get(i).getL(),
						iv_img);
				layout_images_content.addView(iv_img);
			}
		} else {
			layout_images.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化图片
	 */
	private void initWorks() {
		works = shopService.getWorks();
		if (works != null && works.size() > 0) {
			// The share thumbnail is the small variant of the first work, while the pager pages
			// load the large variant.
			shareImage = works.get(0).getS();
		}
		if (works != null && works.size() != 0) {
			layout_image.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Makes the pager a square as wide as the screen.
			lp.width = pref.getScreenWidth();
			lp.height = lp.width;
			viewPager.setLayoutParams(lp);

			tv_img_sum.setText(String.valueOf(works.size()));
			tv_img_index.setText("1");
			viewPager.setVisibility(View.VISIBLE);
			// A new adapter is built on every call. Together with POSITION_NONE in
			// getItemPosition, this makes refreshed data replace every old page.
			pagerAdapter = new AwesomePagerAdapter();
			pagerAdapter.setData(works);
			viewPager.setAdapter(pagerAdapter);
			pagerAdapter.notifyDataSetChanged();
			// Keeps one page on each side of the current page alive.
			viewPager.setOffscreenPageLimit(1);
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int position) {
					// The counter is 1-based, so page position 0 shows "1" beside the total.
					tv_img_index.setText(String.valueOf(position + 1));
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		} else {
			layout_image.setVisibility(View.GONE);
		}
	}

	/**
	 * 反转集合
	 * 
	 * @return
	 */
	private List<KYImage> changeWorksOrder() {
		// Builds a reversed copy and leaves works itself unchanged; for example, [a, b, c] becomes
		// [c, b, a]. It is reached only from pager pages, which exist only when works is
		// non-empty.
		List<KYImage> newWorks = new ArrayList<KYImage>();
		int size = works.size();
		for (int i = 0; i < size; i++) {
			newWorks.add(works.get(size - 1 - i));
		}
		return newWorks;
	}

	/**
	 * 获取组件
	 */
	private void findView() {
		// Each cast must match the element type declared in activity_group_detail, or a
		// ClassCastException is thrown here.
		viewPager = (KYViewPager) findViewById(R.id.viewPager);

		layout_image = (RelativeLayout) findViewById(R.id.layout_image);
		layout_judge = (RelativeLayout) findViewById(R.id.layout_judge);

		tv_img_index = (TextView) findViewById(R.id.tv_img_index);
		tv_img_sum = (TextView) findViewById(R.id.tv_img_sum);
		tv_skill = (TextView) findViewById(R.id.tv_skill);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_peoleNum = (TextView) findViewById(R.id.tv_peoleNum);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_priceOld = (TextView) findViewById(R.id.tv_priceOld);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_judgeSum = (TextView) findViewById(R.id.tv_judgeSum);
		tv_judge_name = (TextView) findViewById(R.id.tv_judge_name);
		tv_judge_service = (TextView) findViewById(R.id.tv_judge_service);
		tv_judge_content = (TextView) findViewById(R.id.tv_judge_content);
		tv_judge_person = (TextView) findViewById(R.id.tv_judge_person);
		tv_judge_time = (TextView) findViewById(R.id.tv_judge_time);
		tv_shopName = (TextView) findViewById(R.id.tv_shopName);
		tv_shopBuySum = (TextView) findViewById(R.id.tv_shopBuySum);
		tv_shopAddr = (TextView) findViewById(R.id.tv_shopAddr);
		tv_priceLeft = (TextView) findViewById(R.id.tv_priceLeft);
		tv_priceRight = (TextView) findViewById(R.id.tv_priceRight);
		tv_judge_more = (TextView) findViewById(R.id.tv_judge_more);
		tv_introdution = (TextView) findViewById(R.id.tv_introdution);

		iv_judge_headImg = (KYRoundImageView) findViewById(R.id.iv_judge_headImg);
		iv_judge_star1 = (ImageView) findViewById(R.id.iv_judge_star1);
		iv_judge_star2 = (ImageView) findViewById(R.id.iv_judge_star2);
		iv_judge_star3 = (ImageView) findViewById(R.id.iv_judge_star3);
		iv_judge_star4 = (ImageView) findViewById(R.id.iv_judge_star4);
		iv_judge_star5 = (ImageView) findViewById(R.id.iv_judge_star5);
		iv_judgeImg1 = (ImageView) findViewById(R.id.iv_judgeImg1);
		iv_judgeImg2 = (ImageView) findViewById(R.id.iv_judgeImg2);
		iv_judgeImg3 = (ImageView) findViewById(R.id.iv_judgeImg3);
		iv_shopLogo = (ImageView) findViewById(R.id.iv_shopLogo);
		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		iv_distance = (ImageView) findViewById(R.id.iv_distance);

		layout_judgeImg = (LinearLayout) findViewById(R.id.layout_judgeImg);
		layout_introdution = (LinearLayout) findViewById(R.id.layout_introdution);
		layout_images = (LinearLayout) findViewById(R.id.layout_images);
		layout_images_content = (LinearLayout) findViewById(R.id.layout_images_content);

		btn_pinNum = (Button) findViewById(R.id.btn_pinNum);

		layout_btns = (LinearLayout) findViewById(R.id.layout_btns);

		layout_share = (LinearLayout) findViewById(R.id.layout_share);
		tv_share1 = (TextView) findViewById(R.id.tv_share1);
		tv_share2 = (TextView) findViewById(R.id.tv_share2);

		// setCompoundDrawables draws nothing unless the drawable has bounds, so each icon is first
		// bounded to its minimum size and then placed above its text.
		Drawable drawable = getResources().getDrawable(
				R.drawable.ic_share_weixin_q);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv_share1.setCompoundDrawables(null, drawable, null, null);
		drawable = getResources().getDrawable(R.drawable.ic_share_weixin_f);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv_share2.setCompoundDrawables(null, drawable, null, null);
	}

	/**
	 * 查看拼团规则
	 * 
	 * @param view
	 */
	public void pintuanRule(View view) {
		// Opens the web view on the fixed "/fightExpl" page under the share prefix.
		startActivity(new Intent(this, MyWebView.class).putExtra("url",
				KYUtils.ShareUrlPrefix + "/fightExpl"));
	}

	/**
	 * 查看商家更多服务
	 * 
	 * @param view
	 */
	public void moreService(View view) {
		// Sends the shopId field, which is 0 if no shop info has arrived.
		startActivity(new Intent(this, MerchantsDetails.class).putExtra(
				"shopId", shopId));
	}

	/**
	 * 打电话
	 * 
	 * @param view
	 */
	public void callPhone(View view) {
		// A null or empty phone number shows a toast instead of the confirmation dialog.
		if (!TextUtils.isEmpty(phone)) {
			showIsCallPhoneDialog();
		} else {
			KYUtils.showToast(this,
					getString(R.string.skillDetail_tip14));
		}
	}

	/**
	 * 发起拼团
	 * 
	 * @param view
	 */
	public void startGroup(View view) {
		// Sends tag 288. Its reply in bindData leads to the payment screen.
		requestData_userLaunchGroup();
	}

	/**
	 * 单独购买
	 * 
	 * @param view
	 */
	public void buy(View view) {
		// The "addr" extra puts addr before locAddr; String.valueOf turns a null addr into "null",
		// so "Room 5" and "Main St" give "Room 5Main St".
		startActivity(new Intent(this, CreateShopInviteActivity.class)
				.putExtra("shopService", shopService).putExtra("addr",
						new StringBuilder(String.valueOf(addr)).append(locAddr).toString()));
	}

	/**
	 * 点击店铺地址
	 * 
	 * @param view
	 */
	public void clickAddr(View view) {
		// Opens the map in display-only mode at the stored coordinates, labeled with locAddr
		// alone.
		startActivity(new Intent(this, MapMarkerActivity.class)
				.putExtra("lat", lat).putExtra("lon", lon)
				.putExtra("addr", locAddr).putExtra("onlyShow", true));
	}

	/**
	 * 取消分享
	 * 
	 * @param view
	 */
	public void cancelShare(View view) {
		layout_share.setVisibility(View.GONE);
	}

	/**
	 * 是否拨打电话的弹出框
	 */
	private void showIsCallPhoneDialog() {
		// Asks for confirmation first. Only the positive button reaches the private callPhone(),
		// and the negative one just dismisses.
		new AlertDialog.Builder(this)
				.setTitle(R.string.tip)
				.setMessage(getString(R.string.setPhone_tip_phone))
				.setPositiveButton(getString(R.string.EditMyInfo_yes),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								callPhone();
							}
						})
				.setNegativeButton(getString(R.string.EditMyInfo_no),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();
	}

	/**
	 * 拨打电话
	 */
	private void callPhone() {
		// ACTION_CALL places the call without the dialer asking again, which Android permits only
		// when the app holds CALL_PHONE.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ phone));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity. The panel is hidden before the share screen starts, and
		// both branches send the same URL, title, description and image.
		if (v == tv_share1) {
			layout_share.setVisibility(View.GONE);
			startActivity(new Intent(this, SendToWXActivity.class).putExtra(
					"url", shareUrl).putExtra("message", shareTitle)
					.putExtra("desc", shareDesc)
					.putExtra("friend", true)
					.putExtra("share_img", shareImage));
		} else if (v == tv_share2) {
			layout_share.setVisibility(View.GONE);
			startActivity(new Intent(this, SendToWXActivity.class).putExtra(
					"url", shareUrl).putExtra("message", shareTitle)
					.putExtra("desc", shareDesc).putExtra("share_img",
							shareImage));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A refresh happens only when the payment screen opened by bindData returns RESULT_OK. Any
		// other code, or a cancel, leaves the screen as it is.
		if (resultCode == RESULT_OK && requestCode == requestCode_pay) {
			requestData_detail();
		}
	}

	/**
	 * 拼团详情
	 */
	private void requestData_detail() {
		// The progress dialog stays up until bindData posts its message to kyHandler.
		showProgressDialog();
		// Arguments are the context, request tag 282, user uid, group id, shop id, sskid and
		// handler. The tag comes back to bindData to pick the branch.
		new NetWorkTask().execute(this, 282,
				pref.getUserUid(), shopGroup.getGroupId(),
				shopGroup.getShopId(), shopGroup.getSskid(),
				kyHandler);
	}

	/**
	 * 用户发起拼团
	 */
	private void requestData_userLaunchGroup() {
		showProgressDialog();
		// Tag 288 carries only the user uid and the group id.
		new NetWorkTask().execute(this, 288,
				pref.getUserUid(), shopGroup.getGroupId(),
				kyHandler);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
		// Called for the title bar's next button, labelled share in onCreate. It only reveals the
		// share panel, and cancelShare or a share tap hides it again.
		layout_share.setVisibility(View.VISIBLE);
	}

	@Override
	protected View getCenterView() {
		// Inflated without a parent; the base activity places the returned view.
		return inflater.inflate(R.layout.activity_group_detail, null);
	}

	@Override
	public void bindData(int tag, Object object) {
		// Replies are routed by tag. A null or wrongly typed object is ignored, but the progress
		// message is still sent below.
		if (tag == 282) {
			if (object != null && object instanceof KYShopGroup) {
				// Later requests now use the ids from this refreshed object.
				shopGroup = (KYShopGroup) object;
				if (shopGroup != null) {
					initView();
				}
			}
		} else if (tag == 288) {
			if (object != null && object instanceof KYUserGroup) {
				KYUserGroup userGroup = (KYUserGroup) object;
				if (userGroup != null) {
					// The current group is attached to the reply so the payment screen gets both.
					userGroup.setShopGroup(shopGroup);
					startActivityForResult(new Intent(this,
							PayGroupActivity.class).putExtra("userGroup",
							userGroup), requestCode_pay);
				}
			}
		}
		// 关闭进度框
		kyHandler.sendEmptyMessage(5);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the most recent pager page is cleared here. Pages the pager already removed were
		// cleared in destroyItem.
		if(lastImageView != null) {
			Glide.with(getApplicationContext()).clear(lastImageView);
		}
	}
	
	/**
	 * The page most recently built by instantiateItem, kept so onDestroy can clear its image load.
	 */
	private ImageView lastImageView;
	/**
	 * Replaced by initWorks each time the detail is rendered.
	 */
	private AwesomePagerAdapter pagerAdapter;
	@SuppressLint("NewApi")
	private class AwesomePagerAdapter extends PagerAdapter {

		/**
		 * Holds the same list object that the activity passes to setData, not a copy.
		 */
		private List<KYImage> works;

		public void setData(List<KYImage> works) {
			this.works = works;
		}

		@Override
		public int getCount() {
			// Reports zero pages until setData has been given a non-null list.
			return works!= null ? works.size() : 0;
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			// Each page is inflated from activity_bigpic, whose root must be an ImageView, and
			// sized to a screen-wide square like the pager.
			final ImageView imageView = (ImageView) inflater.inflate(R.layout.activity_bigpic, null);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.width = pref.getScreenWidth();
			lp.height = lp.width;
			imageView.setLayoutParams(lp);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			if (works != null && works.size() > 0) {
				String imgUrl = "";
				// A null entry loads an empty URL instead of reading getL from null.
				if (works.get(position) != null) {
					imgUrl = works.get(position).getL();
				}
				KYUtils.loadImage(GroupDetailActivity.this, imgUrl, imageView);
				
				// Copied into a final local so the listener can open the viewer at this page
				// index.
				final int imgIndex = position;
				imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								changeWorksOrder();
								// The viewer receives the reversed list from changeWorksOrder and
								// the tapped page's index in the pager's order as "position".
								startActivity(new Intent(
										GroupDetailActivity.this,
										ViewBigPicture.class).putExtra(
										"listImage",
										(Serializable) changeWorksOrder()).putExtra(
										"position", imgIndex));
							}
						});
			}
			((ViewPager) collection).addView(imageView);
			// Overwritten on each call, so it ends up holding whichever page was built last.
			lastImageView = imageView;
			return imageView;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			// Cancels any Glide load for the page before the view is detached, so the load cannot
			// finish into a removed view.
			Glide.with(getApplicationContext()).clear((ImageView) view);
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are identified by the ImageView itself, which instantiateItem returns as the
			// key.
			return view == object;
		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, so after a state restore the pages are rebuilt from the adapter
			// data.
			return null;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getItemPosition(Object object) {
			// Marks every existing page as gone, so notifyDataSetChanged destroys and rebuilds all
			// pages rather than reusing them.
			return POSITION_NONE;
		}
	}
}
