/*
 * Fills the form from an incoming entry and keeps the chosen services in services. setServiceValue
 * redraws them whenever the entry loads or the static handler receives a new list.
 * clickChooseService sends the current sskids to the chooser, and sure checks the input and
 * returns a new KYFanxianService. The handler is assigned in onCreate, so it only reaches an
 * activity that has been created.
 */
package com.miterel.ui.shop.fanxian;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYFanxianService;
import com.miterel.mode.KYShopService;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets one cashback entry: an amount and the services it applies to. An entry to edit comes in as
 * the "fanxianService" extra, and the result goes back the same way. The services are picked in
 * ChooseFanxianServiceActivity, which posts them to handler as what 100.
 */
public class SetFanxianActivity extends KYMenuActivity {
	/**
	 * The what value expected from the chooser; msg.obj must then be a List<KYShopService>.
	 */
	public static final int WHAT_CHOOSE_SERVICE = 100;
	public static Handler handler;

	private EditText et_money;
	private LinearLayout layout_service;

	private List<KYShopService> services = new ArrayList<KYShopService>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.AddFanxianActivity_title);
		et_money = (EditText) findViewById(R.id.et_money);
		layout_service = (LinearLayout) findViewById(R.id.layout_service);

		KYFanxianService fanxianService = (KYFanxianService) getIntent().getSerializableExtra("fanxianService");
		if (fanxianService != null) {
			et_money.setText(String.valueOf(fanxianService.getPrice()));
			// The entry's own list becomes the working list, replacing the empty default.
			services = fanxianService.getList();
			setServiceValue();
		}

		handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == WHAT_CHOOSE_SERVICE) {
					services = (List<KYShopService>) msg.obj;
					setServiceValue();
				}
			}
		};
	}

	private void setServiceValue() {
		// Old rows are cleared first so repeated calls don't stack. Each row shows the skill, two
		// spaces, the price unit and the price-type label.
		layout_service.removeAllViews();
		for (KYShopService shopService : services) {
			TextView textView = new TextView(this);
			textView.setText(shopService.getSkill() + "  " + shopService.getPrice().getUnit()
					+ KYUtils.getPriceType(this, shopService.getPrice().getType()));
			layout_service.addView(textView);
		}
	}

	public void clickChooseService(View v) {
		// Sends the ids already chosen, in list order, so the chooser receives the current
		// selection.
		int[] sskids = new int[services.size()];
		for (int i = 0; i < sskids.length; i++) {
			sskids[i] = services.get(i).getSskid();
		}
		startActivity(new Intent(this, ChooseFanxianServiceActivity.class).putExtra("sskids", sskids));
	}

	/**
	 * Needs at least one service and an amount above 0; the first check that fails shows its toast.
	 */
	public void sure(View v) {
		String moneyStr = et_money.getText().toString().trim();
		int money = 0;
		// Examples: " 50 " trims to 50 and passes, while "12a" or an empty field leave money at 0
		// and fail the amount check.
		try {
			money = Integer.parseInt(moneyStr);
		} catch (NumberFormatException e) {
			// not a valid amount; money stays 0
		}
		// Services are checked first, so a completely empty form shows only tip1.
		if (services.isEmpty()) {
			KYUtils.showToast(this, R.string.AddFanxianActivity_tip1);
		} else if (moneyStr.length() == 0 || money <= 0) {
			KYUtils.showToast(this, R.string.AddFanxianActivity_tip2);
		} else {
			KYFanxianService fanxianService = new KYFanxianService();
			fanxianService.setPrice(money);
			fanxianService.setList(services);
			setResult(RESULT_OK, new Intent().putExtra("fanxianService", fanxianService));
			finish();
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
		return inflater.inflate(R.layout.activity_set_fanxian, null);
	}
}
