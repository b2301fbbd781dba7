/*
 * Base class for the home category screens. onCreate hides the inherited next button and adds a
 * right-aligned search and message button pair to the inherited title bar. Clicks become messages
 * for MenuPageHandler instead of being handled inline, and subclasses supply search() and
 * message(). Each resume reloads the unread counts from the inherited preferences.
 */
package com.miterel.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miterel.R;
import com.miterel.mode.KYInvitation;

/**
 * 首页分类列表界面的基类：标题栏右侧有搜索和消息两个按钮，按钮事件经MenuPageHandler分发
 */
public abstract class MenuPage extends KYMenuActivity {
	/** MenuPageHandler的消息：1004 搜索，1005 消息，cancle 关闭，message_num 有新消息，1008 刷新邀约，1009 打开ActivityFuzhi */
	protected final static int cancle = 1006;
	protected final static int message_num = 1007;
	// 只请求状态为21的邀约
	protected final int[] status = {KYInvitation.STATUS21};
	protected ImageView btn_my_message;
	private ImageView btn_search;
	protected MenuPageHandler menuHandler;
	/** 未读的广告消息数和“谁看过我”数，消息按钮打开ChatList时带上 */
	protected int noReadAdverNum;
	protected int noReadLookmeNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the listeners below are set, because every click posts to it.
		menuHandler = new MenuPageHandler(this);
		hideNextBtn();
		View menu = inflater.inflate(R.layout.menupage, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Added to the inherited layout_title, aligned to its right edge and at full height.
		layout_title.addView(menu, params);
		btn_search = (ImageView) menu.findViewById(R.id.btn_search);
		btn_my_message = (ImageView) menu.findViewById(R.id.btn_my_message);
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuHandler.sendEmptyMessage(1004);
			}
		});
		btn_my_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuHandler.sendEmptyMessage(1005);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on each resume so that counts changed on other screens are current when the
		// message button is pressed.
		noReadAdverNum = pref.getAdverNum();
		noReadLookmeNum = pref.getLookmeNum();
	}

	/** 显示搜索按钮 */
	protected void showSearch() {
		btn_search.setVisibility(View.VISIBLE);
	}

	protected abstract void search();

	protected abstract void message();

	@Override
	protected void next() {
		// The inherited next action is routed to search, so both paths reach the same subclass
		// method.
		search();
	}
}
