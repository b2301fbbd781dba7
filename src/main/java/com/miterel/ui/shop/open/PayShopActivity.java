/*
 * Fetches the yearly fee with request tag 324, shows it, and on pay charges it through
 * Billing.pay. In update mode a successful charge returns RESULT_OK at once; otherwise it opens
 * OpenShopInfo1Activity with the same isBusiness flag and hands that screen's result code back as
 * its own. A failed charge shows a toast and keeps the screen.
 */
package com.miterel.ui.shop.open;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.util.NetWorkTask;

import standin.billing.Billing;

/**
 * @describe 支付商户年费（开通VIP商户 / 补缴年费）
 * 
 */
public class PayShopActivity extends KYMenuActivity {

	private final int requestCode_info = 100;

	private TextView tv_type;
	private TextView tv_price;

	// true 商户，false 个人
	private boolean isBusiness;
	// true 已开通的店补缴年费，false 先缴费再填写开通信息
	private boolean isUpdate;
	// 年费（元）
	private int price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isBusiness = getIntent().getBooleanExtra("isBusiness", false);
		isUpdate = getIntent().getBooleanExtra("isUpdate", false);
		setTopTitle(isUpdate ? R.string.PayShopActivity_title2
				: R.string.PayShopActivity_title);
		hideNextBtn();

		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_type.setText(isBusiness ? R.string.PayShopActivity_item1
				: R.string.PayShopActivity_item2);

		// 获取年费价格
		showProgressDialog();
		new NetWorkTask().execute(this, 324, pref.getUserUid());
	}

	@Override
	public void bindData(int tag, Object object) {
		// Other tags, or a non-Integer result, leave the price and its text unchanged, but the
		// handler message is sent in every case.
		if (tag == 324) {
			if (object instanceof Integer) {
				price = (Integer) object;
				// PayShopActivity_item3 is a format string; the fee fills its argument.
				tv_price.setText(getString(R.string.PayShopActivity_item3, price));
			}
		}
		kyHandler.sendEmptyMessage(5);
	}

	// 立即支付
	public void pay(View view) {
		if (!Billing.pay(getString(R.string.PayShopActivity_title), price)) {
			KYUtils.showToast(this, R.string.PayShopActivity_tip1);
			return;
		}
		if (isUpdate) {
			setResult(RESULT_OK);
			finish();
		} else {
			// 缴费后填写开通信息
			startActivityForResult(new Intent(this, OpenShopInfo1Activity.class)
					.putExtra("isBusiness", isBusiness), requestCode_info);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The info screen's result code is passed on whether it was OK or cancelled, and this
		// screen closes either way.
		if (requestCode == requestCode_info) {
			setResult(resultCode);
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
		return inflater.inflate(R.layout.activity_pay_shop, null);
	}

}
