/*
 * Lets the user tick entries from a list fetched with request 265, with some entries ticked in
 * advance, and sends the ticked ones to SetFanxianActivity. onCreate reads the preselected sskid
 * values from the intent and then starts the request. bindData stores the response and calls
 * setServiceValue, which builds one clickable row per entry. list_check holds one flag per entry,
 * matched by position, and sure reads those flags to build the result before closing the screen.
 */
package com.miterel.ui.shop.fanxian;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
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

import java.util.ArrayList;
import java.util.List;

public class ChooseFanxianServiceActivity extends KYMenuActivity {

	private List<KYShopService> shopServices;
	/**
	 * Parallel to shopServices: flag i says whether shopServices.get(i) is chosen. It is rebuilt
	 * by setServiceValue, flipped by row clicks and read by sure.
	 */
	private List<Boolean> list_check = new ArrayList<Boolean>();
	/**
	 * Ids to show as already ticked; null when the intent carries no "sskids" extra.
	 */
	private int[] sskids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.ChooseFanxianServiceActivity_title);

		findView();
		
		// Read before requestData so the ids are in place by the time bindData rebuilds the rows.
		sskids = getIntent().getIntArrayExtra("sskids");
		
		requestData();
	}

	private void setServiceValue() {
		// Clearing both the rows and the flags lets a repeated response rebuild everything instead
		// of appending a second copy.
		layout_service.removeAllViews();
		list_check.clear();

		int size = shopServices.size();
		for (int i = 0; i < size; i++) {
			list_check.add(false);
		}

		// Ticks every entry whose sskid appears anywhere in sskids. For example, sskids {7, 9}
		// against entries with sskid 3 and 7 gives flags {false, true}; unmatched or duplicate ids
		// change nothing more.
		if (sskids != null && sskids.length > 0) {
			for (int i = 0; i < shopServices.size(); i++) {
				for (int j = 0; j < sskids.length; j++) {
					if (shopServices.get(i).getSskid() == sskids[j]) {
						list_check.set(i, true);
					}
				}
			}
		}

		for (int i = 0; i < size; i++) {
			LayoutInflater inflater = (LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout layout = (LinearLayout) inflater.inflate(
					R.layout.item_choose_group_skill, null);
			final ImageView iv_img = (ImageView) layout.findViewById(R.id.iv_img);
			final ImageView iv_check = (ImageView) layout.findViewById(R.id.iv_check);
			final TextView tv_skill = (TextView) layout.findViewById(R.id.tv_skill);
			final TextView tv_price = (TextView) layout.findViewById(R.id.tv_price);

			KYShopService shopService = shopServices.get(i);
			// A null entry still gets a row and a working checkbox, only with no text or image.
			if (shopService != null) {
				// Only the first work's image is shown, and only when the list is non-empty.
				if (shopService.getWorks() != null
						&& shopService.getWorks().size() > 0)
					KYUtils.loadImage(this, shopService.getWorks().get(0)
							.getS(), iv_img);
				tv_skill.setText(shopService.getSkill());
				tv_price.setText(shopService.getPrice().getUnit()
						+ KYUtils.getPriceType(ChooseFanxianServiceActivity.this,shopService.getPrice().getType()));
			}
			iv_check.setVisibility(View.VISIBLE);

			// Each listener captures its own row index, so a click toggles only that row's flag
			// and icon.
			final int index = i;
			if (list_check.get(index)) {
				iv_check.setImageResource(R.drawable.ic_check_yes);
			} else {
				iv_check.setImageResource(R.drawable.ic_check_no);
			}
			layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					list_check.set(index, !list_check.get(index));
					if (list_check.get(index)) {
						iv_check.setImageResource(R.drawable.ic_check_yes);
					} else {
						iv_check.setImageResource(R.drawable.ic_check_no);
					}
				}
			});

			// A full-screen-wide, 1-pixel grayL divider follows every row, including the last.
			View view = new View(ChooseFanxianServiceActivity.this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.width = pref.getScreenWidth();
			lp.height = 1;
			view.setLayoutParams(lp);
			view.setBackgroundColor(getResources().getColor(R.color.grayL));
			layout_service.addView(layout);
			layout_service.addView(view);
		}
	}

	private LinearLayout layout_service;

	private void findView() {
		layout_service = (LinearLayout) findViewById(R.id.layout_service);
	}

	/**
	 * Keeps the order of shopServices and may send an empty list. The result goes through
	 * SetFanxianActivity's static handler with WHAT_CHOOSE_SERVICE instead of setResult, so that
	 * handler must be non-null here.
	 */
	public void sure(View view) {
		ArrayList<KYShopService> chooseServices = new ArrayList<KYShopService>();
		// Before any response arrives list_check is empty, so the chosen list is empty too.
		for (int i = 0; i < list_check.size(); i++) {
			if (list_check.get(i)) {
				chooseServices.add(shopServices.get(i));
			}
		}
		Message msg = SetFanxianActivity.handler.obtainMessage();
		msg.what = SetFanxianActivity.WHAT_CHOOSE_SERVICE;
		msg.obj = chooseServices;
		SetFanxianActivity.handler.sendMessage(msg);

		finish();
	}

	private void requestData() {
		new NetWorkTask().execute(this,
				265,
				pref.getUserUid(),pref.getShopId(),
				"",
				kyHandler);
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
		return inflater.inflate(
				R.layout.activity_choose_fanxian_service, null);
	}

	@Override
	public void bindData(int tag, Object object) {
		// Matches the tag sent by requestData; a response that is not a List is ignored and the
		// rows stay as they were.
		if (tag == 265) {
			if (object != null && object instanceof List) {
				shopServices = (List<KYShopService>) object;
				setServiceValue();
			}
		}
	}

}
