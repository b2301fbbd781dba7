/*
 * Gathers the basic details for opening either a business shop (isBusiness, the default) or a
 * personal one, as step one of the opening flow. The map picker and the category pickers report
 * back through onActivityResult, which updates the address label, coordinates and category text.
 * submit checks the fields in order, builds a KYShopInfo and sends it under tag 254. When bindData
 * gets a non-negative shop id, it marks this page OK and opens the second info page. This page
 * finishes as soon as that page returns.
 */
package com.miterel.ui.shop.open;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYLocation;
import com.miterel.mode.KYShopInfo;
import com.miterel.util.NetWorkTask;

/**
 * @describe 开通个人 和 商户 基本信息
 * 
 */
public class OpenShopInfo1Activity extends KYMenuActivity {

	/**
	 * The two category codes launch different pickers, but onActivityResult handles their replies
	 * the same way.
	 */
	private final int requestCode_info2 = 100;
	private final int requestCode_map = 101;
	private final int requestCode_class1 = 102;
	private final int requestCode_class2 = 103;

	private EditText et_inviteCode;
	private EditText et_businessName;
	private EditText et_address;
	private EditText et_name;
	private EditText et_phone;
	private TextView tv_class;
	private TextView tv_address;
	private TextView tv_businessNameTip, tv_tip2;

	/**
	 * Chooses the titles, hints, category picker and shop type, and whether the address fields are
	 * required.
	 */
	private boolean isBusiness = true;

	// 选择的地址信息
	private double latitude;
	private double longitude;
	private String addrTu;

	/**
	 * Stays 0 unless the caller passes one, and is sent with the shop info as it is.
	 */
	private int shopId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isBusiness = getIntent().getBooleanExtra("isBusiness", true);
		shopId = getIntent().getIntExtra("shopId", shopId);
		if (isBusiness) {
			setTopTitle(R.string.OpenBusinessInfo_title1);
		} else {
			setTopTitle(R.string.OpenBusinessInfo_title3);
		}
		hideNextBtn();
		findView();

		// The stored location seeds the map picker, so it opens at that place until a point is
		// picked. These values reach the server only if the address label has text at submit.
		latitude = Double.parseDouble(pref.getLatitude());
		longitude = Double.parseDouble(pref.getLongitude());
		addrTu = pref.getAddress();
	}

	private void findView() {
		et_inviteCode = (EditText) findViewById(R.id.et_inviteCode);
		et_businessName = (EditText) findViewById(R.id.et_businessName);
		et_address = (EditText) findViewById(R.id.et_address);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		tv_class = (TextView) findViewById(R.id.tv_class);
		tv_businessNameTip = (TextView) findViewById(R.id.tv_businessNameTip);
		tv_tip2 = (TextView) findViewById(R.id.tv_tip2);
		tv_address = (TextView) findViewById(R.id.tv_address);

		if (isBusiness) {
			tv_businessNameTip.setText(getString(R.string.OpenBusinessInfo_item2));
			tv_tip2.setVisibility(View.GONE);
			tv_address.setHint(getString(R.string.OpenBusinessInfo_item9));
		} else {
			tv_businessNameTip.setText(getString(R.string.OpenBusinessInfo_item27));
			tv_tip2.setVisibility(View.VISIBLE);
			tv_address.setHint(getString(R.string.OpenBusinessInfo_item29));
		}
	}

	// 点击选择店铺地址
	public void clickAddress(View view) {
		// 地图选择地址
		startActivityForResult(new Intent(this, MapMarkerActivity.class)
				.putExtra("lat", latitude).putExtra("lon", longitude)
				.putExtra("addr", addrTu), requestCode_map);
	}

	// 业务分类
	public void clickClass(View view) {
		if (isBusiness) {
			startActivityForResult(new Intent(this, OpenShopClass1Activity.class),
					requestCode_class1);
		} else {
			startActivityForResult(new Intent(this, OpenShopClass2Activity.class),
					requestCode_class2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Checked before the result code, so returning from step two closes this page even when
		// that page was cancelled.
		if (requestCode == requestCode_info2) {
			finish();
		}
		if (resultCode == RESULT_OK) {
			if (requestCode == requestCode_map) {
				// Missing coordinates read as 0.
				latitude = data.getDoubleExtra("lat", 0);
				longitude = data.getDoubleExtra("lon", 0);
				addrTu = data.getStringExtra("addr");
				tv_address.setText(addrTu);
			} else if (requestCode == requestCode_class1) {
				if (data != null) {
					tv_class.setText(data.getStringExtra("class"));
				}
			} else if (requestCode == requestCode_class2) {
				if (data != null) {
					tv_class.setText(data.getStringExtra("class"));
				}
			}
		}
	}

	// 提交
	public void submit(View view) {

		String inviteCodeStr = et_inviteCode.getText().toString().trim();
		// An empty invite code is sent as 0.
		int inviteCode = 0;
		if (!TextUtils.isEmpty(inviteCodeStr)) {
			inviteCode = Integer.parseInt(inviteCodeStr);
		}

		String busName = et_businessName.getText().toString().trim();
		String classStr = tv_class.getText().toString().trim();
		String addrTuStr = tv_address.getText().toString().trim();
		String addr = et_address.getText().toString().trim();
		String name = et_name.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		// The checks run in this order and stop at the first empty field, each with its own tip.
		// The map address and the detailed address are required only for a business.
		if (TextUtils.isEmpty(busName)) {
			if (isBusiness) {
				KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip1));
			} else {
				KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip12));
			}
			return;
		}
		if (TextUtils.isEmpty(classStr)) {
			KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip13));
			return;
		}

		if (isBusiness && TextUtils.isEmpty(addrTuStr)) {
			KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip4));
			return;
		}
		if (isBusiness && TextUtils.isEmpty(addr)) {
			KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip5));
			return;
		}
		if (TextUtils.isEmpty(name)) {
			KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip6));
			return;
		}
		if (TextUtils.isEmpty(phone)) {
			KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip7));
			return;
		}

		KYShopInfo shopInfo = new KYShopInfo();
		if (isBusiness) {
			shopInfo.setTp(shopInfo.getTP1());
		} else {
			shopInfo.setTp(shopInfo.getTP2());
		}
		shopInfo.setInviteCode(inviteCode);
		shopInfo.setShopName(busName);
		shopInfo.setClassStr(classStr);
		// Coordinates are attached only when the address label has text. They are either the
		// picked point or the stored location.
		if (!TextUtils.isEmpty(addrTuStr)) {
			shopInfo.setLocAddr(addrTuStr);

			KYLocation location = new KYLocation();
			location.setLat(latitude + "");
			location.setLon(longitude + "");

			shopInfo.setLocation(location);
		}
		shopInfo.setAddr(addr);
		shopInfo.setContact(name);
		shopInfo.setPhone(phone);
		shopInfo.setShopId(shopId);

		requestData(shopInfo);
	}

	private void requestData(KYShopInfo businessInfo) {
		showProgressDialog();
		new NetWorkTask().execute(this, 254, pref.getUserUid(),
				businessInfo, kyHandler);
	}

	@Override
	public void bindData(int tag, Object object) {
		if (tag == 254) {
			if (object != null && object instanceof Integer) {
				// This local shadows the field, so the field keeps the id this page was opened
				// with.
				int shopId = (Integer) object;
				// Any id from 0 up counts as success; for example, 0 opens step two with shopId 0.
				// A negative id or a non-Integer reply does nothing further here.
				if (shopId > -1) {
					// Set before step two opens, so the caller sees OK even if the user backs out
					// of step two.
					setResult(RESULT_OK);
					
					KYUtils.showToast(this, "开通商户成功");

					// 跳转下一步信息页面
					startActivityForResult(
							new Intent(this, OpenShopInfo2Activity.class)
									.putExtra("shopId", shopId),
							requestCode_info2);

				}
			}
		}

		kyHandler.sendEmptyMessage(5);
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
		return inflater.inflate(R.layout.activity_open_shop_info1, null);
	}

}
