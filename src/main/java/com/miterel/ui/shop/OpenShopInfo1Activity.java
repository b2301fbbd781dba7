/*
 * Collects the first-step details for opening a merchant or a studio and submits them. The
 * isBusiness extra picks the titles, hints, category picker and which fields are required. The map
 * picker and the category pickers hand their choices back through onActivityResult, and submit
 * reads them from the screen. submit checks the fields in a fixed order, builds a KYShopInfo and
 * sends it with tag 254. bindData takes the returned shop id, marks this screen RESULT_OK and
 * opens step two with that id, and this screen closes once step two returns.
 */
package com.miterel.ui.shop;

import android.content.Intent;
import android.os.AsyncTask;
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
import com.miterel.ui.shop.open.MapMarkerActivity;
import com.miterel.ui.shop.open.OpenShopClass1Activity;
import com.miterel.ui.shop.open.OpenShopClass2Activity;
import com.miterel.util.NetWorkTask;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;

/**
 * 开通商户
 */
public class OpenShopInfo1Activity extends KYMenuActivity
{
	private EditText et_inviteCode;// 邀请码
	private EditText et_businessName;// 商家名称
	private EditText et_address;// 后街
	private EditText et_name;// 联系人
	private EditText et_phone;// 联系电话

	private TextView tv_class;// 商家分类
	private TextView tv_businessNameTip;// 商家名称提示
	private TextView tv_tip2;// 商家地址提示
	private TextView tv_address;// 商家地址

	private double latitude;// 纬度
	private double longitude;// 经度
	private String addrTu;// 图商

	/**
	 * onActivityResult tells the child screens apart only by these request codes, so each must
	 * stay distinct.
	 */
	private final int requestCode_info2 = 100;// 第2页的请求码
	private final int requestCode_map = 101;// 地图requestCode
	private final int requestCode_class1 = 102;// 商家分类1requestCode
	private final int requestCode_class2 = 103;// 商家分类2requestCode

	/** 是否是开通商家 true：开通商家 false：开通工作室 */
	private boolean isBusiness = true;
	/** 店铺ID */
	private int shopId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without extras this is a merchant (true) and shopId keeps its initial 0.
		isBusiness = getIntent().getBooleanExtra("isBusiness", true);
		shopId = getIntent().getIntExtra("shopId", shopId);
		if (isBusiness)
		{
			setTopTitle(R.string.OpenBusinessInfo_title1);
		}
		else
		{
			setTopTitle(R.string.OpenBusinessInfo_title3);
		}

		hideNextBtn();
		// findView reads isBusiness to pick texts, so it must run after the extras are read.
		findView();

		// The stored position and address are the map picker's starting point until the picker
		// returns new ones.
		latitude = Double.parseDouble(pref.getLatitude());
		longitude = Double.parseDouble(pref.getLongitude());
		addrTu = pref.getAddress();
	}

	private void findView()
	{
		et_inviteCode = (EditText) findViewById(R.id.et_inviteCode);
		et_businessName = (EditText) findViewById(R.id.et_businessName);
		et_address = (EditText) findViewById(R.id.et_address);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		tv_class = (TextView) findViewById(R.id.tv_class);
		tv_businessNameTip = (TextView) findViewById(R.id.tv_businessNameTip);
		tv_tip2 = (TextView) findViewById(R.id.tv_tip2);
		tv_address = (TextView) findViewById(R.id.tv_address);

		if (isBusiness)
		{
			tv_businessNameTip.setText(getString(R.string.OpenBusinessInfo_item2));
			tv_tip2.setVisibility(View.GONE);
			tv_address.setHint(getString(R.string.OpenBusinessInfo_item9));
		}
		else
		{
			tv_businessNameTip.setText(getString(R.string.OpenBusinessInfo_item27));
			tv_tip2.setVisibility(View.VISIBLE);
			tv_address.setHint(getString(R.string.OpenBusinessInfo_item29));
		}
	}

	/**
	 * 点击地图标志
	 * 
	 * @param view
	 */
	public void clickAddress(View view)
	{
		startActivityForResult(new Intent(this, MapMarkerActivity.class)
		.putExtra("lat", latitude)
		.putExtra("lon", longitude)
		.putExtra("addr", addrTu),
		requestCode_map);
	}

	public void clickClass(View view)
	{
		if (isBusiness)
		{
			startActivityForResult(new Intent(this, OpenShopClass1Activity.class), requestCode_class1);
		}
		else
		{
			startActivityForResult(new Intent(this, OpenShopClass2Activity.class), requestCode_class2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// This is checked before resultCode, so step two closing with any result also closes this
		// step.
		if (requestCode == requestCode_info2)
		{
			// 第2步完成就关闭第1步
			finish();
		}

		if (resultCode == RESULT_OK)
		{
			if (requestCode == requestCode_map)
			{
				// Missing extras fall back to 0.0 coordinates; the returned address is shown and
				// later sent as the location address.
				latitude = data.getDoubleExtra("lat", 0D);
				longitude = data.getDoubleExtra("lon", 0D);
				addrTu = data.getStringExtra("addr");
				tv_address.setText(addrTu);
			}
			else if (requestCode == requestCode_class1)
			{
				if (data != null)
				{
					tv_class.setText(data.getStringExtra("class"));
				}
			}
			else if (requestCode == requestCode_class2)
			{
				if (data != null)
				{
					tv_class.setText(data.getStringExtra("class"));
				}
			}
		}
	}

	/**
	 * 提交商家基本信息
	 * 
	 * @param view
	 */
	public void submit(View view)
	{
		// The invitation code is optional, and a blank field sends 0.
		int inviteCode = 0;// 邀请码
		String inviteCodeStr = et_inviteCode.getText().toString().trim();
		if (!TextUtils.isEmpty(inviteCodeStr))
		{
			inviteCode = Integer.parseInt(inviteCodeStr);
		}
		String busName = et_businessName.getText().toString().trim();// 商家名称
		String classStr = tv_class.getText().toString().trim();// 商家分类
		String addrTuStr = tv_address.getText().toString().trim();// 地址图标
		String addr = et_address.getText().toString().trim();// 后街
		String name = et_name.getText().toString().trim();// 联系人
		String phone = et_phone.getText().toString().trim();// 联系电话

		// The first failing check shows its toast and nothing is sent. The two address checks
		// apply only to merchants, so a studio with both addresses blank passes once the name,
		// category, contact and phone are filled.
		if (TextUtils.isEmpty(busName))
		{
			if (isBusiness)
			{
				KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip1));
			}
			else
			{
				KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip12));
			}
		}
		else if (TextUtils.isEmpty(classStr))
		{
			KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip13));
		}
		else if (isBusiness && TextUtils.isEmpty(addrTuStr))
		{
			KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip4));
		}
		else if (isBusiness && TextUtils.isEmpty(addr))
		{
			KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip5));
		}
		else if (TextUtils.isEmpty(name))
		{
			KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip6));
		}
		else if (TextUtils.isEmpty(phone))
		{
			KYUtils.showToast(this, getString(R.string.OpenBusinessInfo_tip7));
		}
		else
		{
			KYShopInfo shopInfo = new KYShopInfo();
			if (isBusiness)
			{
				shopInfo.setTp(shopInfo.getTP1());
			}
			else
			{
				shopInfo.setTp(shopInfo.getTP2());
			}
			shopInfo.setInviteCode(inviteCode);
			shopInfo.setShopName(busName);
			shopInfo.setClassStr(classStr);
			// A location is attached only when a map address is shown. The coordinates become
			// strings by concatenation, so 31.5 becomes "31.5".
			if (!TextUtils.isEmpty(addrTuStr))
			{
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

			// 提交数据
			requestData(shopInfo);
		}
	}

	/**
	 * 申请开通商户请求
	 * 
	 * @param businessInfo
	 */
	private void requestData(KYShopInfo businessInfo)
	{
		showProgressDialog();
		NetWorkTask task = new NetWorkTask();
		// The array holds the context, tag 254, user id, payload and handler. The tag comes back
		// as the first argument of bindData.
		Object[] params = {this, 254, pref.getUserUid(), businessInfo, kyHandler};
		// When the task is an AsyncTask it is run through the instrumentation wrapper, otherwise
		// through its own execute.
		if (!(task instanceof AsyncTask))
		{
			task.execute(params);
		}
		else
		{
			NBSAsyncTaskInstrumentation.execute((AsyncTask) task, params);
		}
	}

	@Override
	protected void back()
	{
		finish();
	}

	@Override
	protected void next()
	{
	}

	@Override
	protected View getCenterView()
	{
		return inflater.inflate(R.layout.activity_open_shop_info1, null);
	}

	@Override
	public void bindData(int tag, Object object)
	{
		// Only an Integer result counts. The local shopId is the server's id, and any value above
		// -1, including 0, is success.
		if (tag == 254 && object != null && object instanceof Integer)
		{
			int shopId = (Integer) object;
			if (shopId > -1)
			{
				setResult(RESULT_OK);
				KYUtils.showToast(this, "开通商户成功");
				// Step two gets the new id so it can update the same shop. Its return triggers
				// finish here.
				startActivityForResult(new Intent(this, OpenShopInfo2Activity.class)
				.putExtra("shopId", shopId), requestCode_info2);
			}
		}
		// Message 5 goes to the shared handler on every path, accepted or not.
		kyHandler.sendEmptyMessage(5);
	}
}
