/*
 * Reuses V5AuthType1 and changes only the layout, the title and the inherited money field, chosen
 * from the "v" extra after super.onCreate has run.
 */
package com.miterel.ui.personal;

import android.os.Bundle;
import android.view.View;

import com.miterel.R;

/**
 * 充值升级 V4/V5/V6（"v" 为目标等级）：与 V5AuthType1 一样先查余额（tag 103），
 * 再显示还需充值的钱数。
 */
public class V4AuthType1 extends V5AuthType1 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra counts as 4, and any value other than 5 or 6 also gets 1890.
		int v = getIntent().getIntExtra("v", 4);
		// 各等级的升级钱数，V5、V6 与 V5AuthType1、V6AuthType1 相同
		if (v == 5) {
			money = 18900;
			setTopTitle(R.string.V5Auth_tip12);
		} else if (v == 6) {
			money = 990000;
			setTopTitle(R.string.V6Auth_tip12);
		} else {
			money = 1890;
			setTopTitle(R.string.V4Auth_tip12);
		}
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_v4auch_type1, null);
	}

}
