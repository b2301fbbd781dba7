package com.miterel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.ui.from.menu.ArbitrateMainActivity;
import com.miterel.ui.from.menu.Charity;
import com.miterel.ui.from.menu.ShareToFriendActivity;
import com.miterel.ui.personal.EditMyInfo;

/**
 * "我的"里的更多：顶部是自己的昵称和用户ID，下面是分享、爱心公益、我的仲裁
 */
public class MyMore extends KYMenuActivity implements View.OnClickListener {
	/** 7：资料已修改，刷新顶部的昵称 */
	public static Handler msgHandler;
	private TextView username, tv_uid;
	private View layout_personalInfo_right, layout_myshare, layout_lovepublicwelfare, layout_myarbitration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.mymore);
		hideNextBtn();

		username = (TextView) findViewById(R.id.username);
		tv_uid = (TextView) findViewById(R.id.tv_uid);
		layout_personalInfo_right = findViewById(R.id.layout_personalInfo_right);
		layout_myshare = findViewById(R.id.layout_myshare);
		layout_lovepublicwelfare = findViewById(R.id.layout_lovepublicwelfare);
		layout_myarbitration = findViewById(R.id.layout_myarbitration);
		layout_personalInfo_right.setOnClickListener(this);
		layout_myshare.setOnClickListener(this);
		layout_lovepublicwelfare.setOnClickListener(this);
		layout_myarbitration.setOnClickListener(this);
		showUser();

		msgHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 7) {
					showUser();
				}
			}
		};
	}

	private void showUser() {
		username.setText(pref.getNick());
		tv_uid.setText(getString(R.string.mine_uid, pref.getUserUid()));
	}

	@Override
	public void onClick(View v) {
		if (v == layout_personalInfo_right) {
			startActivity(new Intent(this, EditMyInfo.class));
		} else if (v == layout_myshare) {
			startActivity(new Intent(this, ShareToFriendActivity.class));
		} else if (v == layout_lovepublicwelfare) {
			startActivity(new Intent(this, Charity.class));
		} else if (v == layout_myarbitration) {
			startActivity(new Intent(this, ArbitrateMainActivity.class));
		}
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.my_more, null);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
	}

	@Override
	protected void onDestroy() {
		msgHandler = null;
		super.onDestroy();
	}
}
