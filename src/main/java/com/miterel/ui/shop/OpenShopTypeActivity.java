/*
 * Lets the user pick the kind of shop to open. Only the two merchant choices open further screens:
 * step one of the info pages with isBusiness true, or the payment screen. The studio choices show
 * a tip and the "more" choices do nothing. When either launched screen returns RESULT_OK, this
 * screen passes RESULT_OK up to its caller and closes.
 */
package com.miterel.ui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.ui.shop.open.PayShopActivity;

/**
 * 开通商户
 */
public class OpenShopTypeActivity extends KYMenuActivity
{
	private ImageView iv_img1;
	private ImageView iv_img2;
	private ImageView iv_img3;
	private ImageView iv_img4;

	/**
	 * onActivityResult treats both codes alike; they only need to differ from each other.
	 */
	private final int requestCode_info = 101;
	private final int requestCode_pay = 102;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.OpenBusiness_title);

		hideNextBtn();
		findView();
	}

	private void findView()
	{
		iv_img1 = (ImageView) findViewById(R.id.iv_img1);
		iv_img2 = (ImageView) findViewById(R.id.iv_img2);
		iv_img3 = (ImageView) findViewById(R.id.iv_img3);
		iv_img4 = (ImageView) findViewById(R.id.iv_img4);

		KYUtils.loadImage(this, R.drawable.ic_open_shop_type1, iv_img1);
		KYUtils.loadImage(this, R.drawable.ic_open_shop_type2, iv_img2);
		KYUtils.loadImage(this, R.drawable.ic_open_shop_intro, iv_img3);
		KYUtils.loadImage(this, R.drawable.ic_open_shop_intro, iv_img4);
	}

	/**
	 * 普通商户开通
	 * 
	 * @param view
	 */
	public void openNormalBusiness(View view)
	{
		// The true flag makes step one use merchant wording and require the address fields.
		startActivityForResult(new Intent(OpenShopTypeActivity.this, OpenShopInfo1Activity.class)
				.putExtra("isBusiness", true), requestCode_info);
	}

	/**
	 * VIP商户开通
	 * 
	 * @param view
	 */
	public void openVipBusiness(View view)
	{
		startActivityForResult(new Intent(OpenShopTypeActivity.this, PayShopActivity.class)
				.putExtra("isBusiness", true), requestCode_pay);
	}

	/**
	 * 了解商户更多
	 * 
	 * @param view
	 */
	public void moreOfBusiness(View view)
	{
		// 什么也不做
	}

	/**
	 * 普通工作室开通
	 * 
	 * @param view
	 */
	public void openNormalWorking(View view)
	{
		KYUtils.showToast(this, R.string.OpenBusiness_tip1);
	}

	/**
	 * VIP工作室开通
	 * 
	 * @param view
	 */
	public void openVipWorking(View view)
	{
		KYUtils.showToast(this, R.string.OpenBusiness_tip1);
	}

	/**
	 * 了解工作室更多
	 * 
	 * @param view
	 */
	public void moreOfWorking(View view)
	{
		// 什么也不做
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			// Step one sets RESULT_OK once the shop is created. A cancelled return keeps this
			// screen open so another type can be picked.
			if (requestCode == requestCode_info || requestCode == requestCode_pay)
			{
				setResult(RESULT_OK);
				finish();
			}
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
		return inflater.inflate(R.layout.activity_open_shop_type, null);
	}
}
