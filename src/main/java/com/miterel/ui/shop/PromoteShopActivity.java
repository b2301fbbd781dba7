/*
 * Builds a promotion menu of three sections, each item a row of picture, title and text taken by
 * the same index from a drawable array and two string-array resources. A click opens the matching
 * tool only when the shop info passed in as the "kyShopInfo" extra has paid equal to 2; otherwise
 * a dialog offers the upgrade screen. After a successful upgrade the shop info is fetched again
 * under tag 261, and bindData replaces kyShopInfo so that later clicks pass the check. onCreate
 * must run findView and initData before initView, which reads both.
 */
package com.miterel.ui.shop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYShopInfo;
import com.miterel.ui.coupons.MineCoupons;
import com.miterel.ui.discount.DisCountList;
import com.miterel.ui.shop.group.MyShopGroupListActivity;
import com.miterel.ui.shop.open.PayShopActivity;
import com.miterel.util.NetWorkTask;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 具体推广项
 * 推广介绍
 * 店铺管理，推广店铺
 */
public class PromoteShopActivity extends KYMenuActivity {
	private LinearLayout layout1;
	private LinearLayout layout2;
	private LinearLayout layout3;
	
	private String[] title1,desc1,title2,desc2,title3,desc3;
	
	/**
	 * Each picture array must hold at least as many entries as its section's title array, because
	 * the picture is looked up by the title's index.
	 */
	private int[] imgIds1 = {R.drawable.ic_promote_shop1,R.drawable.ic_promote_shop2,R.drawable.ic_promote_shop4};
	private int[] imgIds2 = {R.drawable.ic_promote_shop5,R.drawable.ic_promote_shop6,R.drawable.ic_promote_shop7};
	private int[] imgIds3 = {R.drawable.ic_promote_shop8,R.drawable.ic_promote_shop9,R.drawable.ic_promote_shop10,R.drawable.ic_promote_shop11,R.drawable.ic_promote_shop12};

	
	private KYShopInfo kyShopInfo;//店铺信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.PromoteShopActivity_title);
		findView();
		// Null when the extra is missing; every item click then falls through to the upgrade
		// dialog.
		kyShopInfo = (KYShopInfo) getIntent().getSerializableExtra("kyShopInfo");
		initData();
		initView();
	}

	/**
	 * 初始化从xml获取的数据
	 */
	private void initData() {
		title1 = getResources().getStringArray(R.array.PromoteShopPart1_title);
		desc1 = getResources().getStringArray(R.array.PromoteShopPart1_desc);
		title2 = getResources().getStringArray(R.array.PromoteShopPart2_title);
		desc2 = getResources().getStringArray(R.array.PromoteShopPart2_desc);
		title3 = getResources().getStringArray(R.array.PromoteShopPart3_title);
		desc3 = getResources().getStringArray(R.array.PromoteShopPart3_desc);
	}

	/**
	 * 初始化三个内容布局的父布局
	 */
	private void findView() {
		layout1 = (LinearLayout)findViewById(R.id.layout1);
		layout2 = (LinearLayout)findViewById(R.id.layout2);
		layout3 = (LinearLayout)findViewById(R.id.layout3);
	}
	
	/**
	 * 初始化三个内容布局
	 */
	private void initView() {
		// Each section is emptied before filling, so calling initView again rebuilds the rows
		// instead of duplicating them.
		layout1.removeAllViews();
		for (int i = 0; i < title1.length; i++) {
			layout1.addView(getItemLayout(imgIds1, title1, desc1, i, 1));
		}
		layout2.removeAllViews();
		for (int i = 0; i < title2.length; i++) {
			layout2.addView(getItemLayout(imgIds2, title2, desc2, i, 2));
		}
		layout3.removeAllViews();
		for (int i = 0; i < title3.length; i++) {
			layout3.addView(getItemLayout(imgIds3, title3, desc3, i, 3));
		}
	}

	/**
	 * 获取每一项的布局
	 * @param imgIds 图片资源列表
	 */
	private RelativeLayout getItemLayout(int[] imgIds,String[] title,String[] desc,final int index,final int group) {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_promote_shop, null);
		KYUtils.loadImage(this, imgIds[index], (ImageView)layout.findViewById(R.id.iv_img));
		((TextView)layout.findViewById(R.id.tv_title)).setText(title[index]);
		((TextView)layout.findViewById(R.id.tv_desc)).setText(desc[index]);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				//判断是否已升级，已升级则跳转到对应页面
				if (kyShopInfo != null && kyShopInfo.getPaid() == 2) {
					clickItem(index,group);
				}else {
					showTipDialog();
				}
			}
		});
		return layout;
	}

	private void showTipDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(R.string.PromoteShopActivity_item4).setPositiveButton(R.string.PromoteShopActivity_item5, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {//升级
				update();
			}
		}).setNegativeButton(R.string.cancel, null).create().show();
	}
	
	/**
	 * 升级
	 */
	private void update() {
		// isBusiness is true only when the shop type equals "shop", and null shop info gives
		// false; isUpdate is always true from here.
		startActivityForResult(new Intent(this, PayShopActivity.class).putExtra("isBusiness",kyShopInfo != null && "shop".equals(kyShopInfo.getTp())).putExtra("isUpdate", true), requestCode_pay);
	}
	
	private final int requestCode_pay = 100;//付款请求码
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == requestCode_pay) {//付款后重新获取店铺信息
				// Passes RESULT_OK on to the screen that opened this one, delivered when this
				// screen finishes.
				setResult(RESULT_OK);
				// Items stay locked until the fetched info reaches bindData; a result other than
				// RESULT_OK fetches nothing.
				requestData_shopInfo();
			}
		}
	}

	/**
	 * 点击到每一项，根据布局和位置于相对的跳转
	 */
	private void clickItem(int item,int group) {
		if (group == 1) {
			switch (item) {
			case 0://开启拼团
				if (pref.getIntroductionPintuan()) {// true,进入介绍页；false,进入拼团活动列表页
					startActivity(new Intent(this, PromoteIntroductionsActivity.class).putExtra("which", PromoteIntroductionsActivity.which_group));
					pref.setIntroductionPintuan(false);//置为false标记为已经进入过，以后就直接进入列表页
				}else {
					startActivity(new Intent(this, MyShopGroupListActivity.class));
				}
				break;
			case 1://集赞
				startActivity(new Intent(this, PromoteIntroductionsActivity.class).putExtra("which", PromoteIntroductionsActivity.which_xuyuanjizan));
				break;
			case 2://生日券
				startActivity(new Intent(this, PromoteIntroductionsActivity.class).putExtra("which", PromoteIntroductionsActivity.which_birthday));
				break;
			}
		}else if (group == 2) {
			switch (item) {
			case 0://优惠券设置
				// Same first-visit rule as the first row of section 1: the introduction shows
				// once, then the flag is cleared and the coupon list opens directly.
				if (pref.getIntroductionCoupons()) {
					startActivity(new Intent(this, PromoteIntroductionsActivity.class).putExtra("which", PromoteIntroductionsActivity.which_coupons));
					pref.setIntroductionCoupons(false);
				}else {
					startActivity(new Intent(this, MineCoupons.class));
				}
				break;
			case 1://折扣
				startActivity(new Intent(this,DisCountList.class));
				break;
			case 2://下单返现
				startActivity(new Intent(this, PromoteIntroductionsActivity.class).putExtra("which", PromoteIntroductionsActivity.which_xiadanfanxian));
				break;
			}
		}else if (group == 3) {
			// Rows of section 3 open no screen.
			switch (item) {
			case 0:
				
				break;
			}
		}
		
	}
	
	/**
	 * 获取店铺信息，以便判断是否需要升级
	 */
	private void requestData_shopInfo(){
		NetWorkTask task = new NetWorkTask();
		// Sends tag 261, the tag bindData matches, with the user id as the only request value.
		Object[] os = {this, 261, pref.getUserUid(), handler};
		if (!(task instanceof AsyncTask)) {
			task.execute(os);
		} else {
			NBSAsyncTaskInstrumentation.execute((AsyncTask) task, os);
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
		return inflater.inflate(R.layout.activity_promote_shop, null);
	}

	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		switch (tag) {
		case 261:
			// Any other answer keeps the previous shop info, so a failed fetch leaves access as it
			// was.
			if (object != null && object instanceof KYShopInfo) {
				kyShopInfo = (KYShopInfo)object;
			}
			break;
		}
	}
}
