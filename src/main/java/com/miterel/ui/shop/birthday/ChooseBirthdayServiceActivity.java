/*
 * Fetches the shop's service list over the network and lets the user pick one. requestData starts
 * NetWorkTask with tag 265, and bindData takes the List delivered under that tag and hands it to
 * setServiceValue, which builds one clickable row per service. Tapping a row returns that service
 * to the caller as the "shopService" extra with RESULT_OK and closes the screen.
 */
package com.miterel.ui.shop.birthday;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYShopService;
import com.miterel.util.NetWorkTask;

import java.util.List;

/**
 * 选择服务页面
 */
public class ChooseBirthdayServiceActivity extends KYMenuActivity {
	
	private LinearLayout layout_service;
	/**
	 * Assigned only in bindData, and setServiceValue reads it, so the rows can only be built once
	 * data has arrived.
	 */
	private List<KYShopService> shopServices;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.ChooseFanxianServiceActivity_title);
		findView();
		requestData();
	}

	/**
	 * 将服务数据填入
	 */
	private void setServiceValue() {
		// Clearing first keeps a repeated delivery from stacking a second copy of the list; an
		// empty list leaves the container empty.
		layout_service.removeAllViews();
		int size = shopServices.size();
		for (int i = 0; i < size; i++) {
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater li = (LayoutInflater) getApplicationContext()
					.getSystemService(inflater);
			LinearLayout layout = (LinearLayout) li.inflate(
					R.layout.item_choose_group_skill, null);
			ImageView iv_img = (ImageView) layout.findViewById(R.id.iv_img);
			ImageView iv_check = (ImageView) layout.findViewById(R.id.iv_check);
			TextView tv_skill = (TextView) layout.findViewById(R.id.tv_skill);
			TextView tv_price = (TextView) layout.findViewById(R.id.tv_price);
			
			final KYShopService shopService = shopServices.get(i);
			// A null entry still gets a row with the layout's default texts, and its listener
			// returns a null service.
			if (shopService != null) {
				if(shopService.getWorks()!=null&&shopService.getWorks().size()>0){
					KYUtils.loadImage(this,
							shopService.getWorks().get(0).getS(), iv_img);
				}
				tv_skill.setText(shopService.getSkill());
				// The price text is the unit value followed by the price-type label, for example
				// 80 followed by the label for that type.
				tv_price.setText(shopService.getPrice().getUnit()+KYUtils.getPriceType(this, shopService.getPrice().getType()));
			}
			
			iv_check.setVisibility(View.VISIBLE);
			
			// shopService is final so that the anonymous listener captures the entry of this
			// iteration.
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent lataIntent = new Intent();
					lataIntent.putExtra("shopService", shopService);
					setResult(RESULT_OK, lataIntent);
					finish();
				}
			});
			
			// A grey divider one pixel high and as wide as the screen follows each row, so the
			// container alternates row and divider.
			View view = new View(this);
			LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.width = pref.getScreenWidth();
			lp.height = 1;
			view.setLayoutParams(lp);
			view.setBackgroundColor(getResources().getColor(R.color.grayL));
			layout_service.addView(layout);
			layout_service.addView(view);
		}
	}

	private void findView() {
		layout_service = (LinearLayout) findViewById(R.id.layout_service);
	}

	private void requestData() {
		new NetWorkTask().execute(this, 265, pref.getUserUid(),
				pref.getShopId(), "", kyHandler);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindData(int tag, Object object) {
		// Other tags and non-list results are ignored, which leaves the current rows in place.
		if (tag == 265 && object != null
				&& object instanceof List) {
			shopServices = (List<KYShopService>) object;
			setServiceValue();
		}
	}

	@Override
	protected View getCenterView() {
		View view = inflater.inflate(R.layout.activity_choose_birthday_service,
				null);
		return view;
	}

}
