package com.miterel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;

/**
 * 扶植计划：系统消息(tp 2)或菜单打开，显示扶植计划的网页
 */
public class ActivityFuzhi extends KYMenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 直接交给网页界面显示
		startActivity(new Intent(this, MyWebView.class)
				.putExtra("url", KYUtils.ShareUrlPrefix + "/fuzhi?uid=" + pref.getUserUid())
				.putExtra("title", getString(R.string.fuzhi)).putExtra("isList", 0));
		finish();
	}

	@Override
	protected View getCenterView() {
		return new View(this);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
	}
}
