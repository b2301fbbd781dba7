/*
 * Settings page under "mine". It shows the current nickname and uid from preferences, opens a
 * screen for each row, starts a version check and handles logout. Other screens can ask this page
 * to redraw its header after a profile edit through the static msgHandler. The handler is set in
 * onCreate and cleared in onDestroy, so senders must check it for null. The version check runs
 * NetWorkTask with tag 72, and bindData picks the reply up by the same tag and hands it to
 * MessageHandler.
 */
package com.miterel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYApplication;
import com.miterel.base.KYMenuActivity;
import com.miterel.mode.ServerVersion;
import com.miterel.service.MessageHandler;
import com.miterel.ui.contact.Attentions;
import com.miterel.ui.from.menu.ArbitrateMainActivity;
import com.miterel.ui.from.menu.Charity;
import com.miterel.ui.from.menu.ShareToFriendActivity;
import com.miterel.ui.login.KYLogin;
import com.miterel.ui.more.ChangePassword;
import com.miterel.ui.more.FeedbackActivity;
import com.miterel.ui.more.FrequentlyAskedQuestions;
import com.miterel.ui.page.HomeFrame;
import com.miterel.ui.personal.EditMyInfo;
import com.miterel.util.ActivityHolder;
import com.miterel.util.NetWorkTask;

/**
 * "我的"里的更多：顶部是自己的昵称和用户ID，下面是分享、爱心公益、我的仲裁，
 * 修改密码、黑名单、意见反馈、常见问题、检查更新和退出登录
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
		// These rows are matched by id in onClick instead of through fields, so a new row needs an
		// id here and a branch there.
		for (int row : new int[] { R.id.layout_changePassword, R.id.layout_blacklist, R.id.layout_feedback,
				R.id.layout_problem, R.id.layout_detectionUpdates, R.id.layout_exitTheAccount }) {
			findViewById(row).setOnClickListener(this);
		}
		showUser();

		// A Handler built without a looper binds to the thread running onCreate, the main thread,
		// so handleMessage can update the header views directly.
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
		// mine_uid is a format string that receives the uid as its single argument.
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
		} else if (v.getId() == R.id.layout_changePassword) {
			startActivity(new Intent(this, ChangePassword.class));
		} else if (v.getId() == R.id.layout_blacklist) {
			startActivity(new Intent(this, Attentions.class).putExtra("fromwhich", 4));
		} else if (v.getId() == R.id.layout_feedback) {
			startActivity(new Intent(this, FeedbackActivity.class));
		} else if (v.getId() == R.id.layout_problem) {
			startActivity(new Intent(this, FrequentlyAskedQuestions.class));
		} else if (v.getId() == R.id.layout_detectionUpdates) {
			// The 72 passed here is the tag that bindData checks; kyHandler is the handler given
			// to the task for its reply.
			new NetWorkTask().execute(this, 72, pref.getUserUid(), pref.getLocalVersion(), HomeFrame.APP_NAME, kyHandler);
		} else if (v.getId() == R.id.layout_exitTheAccount) {
			// 清空保存的账号和内存里的用户数据（含 KYApplication 的），退出聊天账号，回到登录界面
			pref.cleanUserInfo();
			KYApplication.getInstance().logout();
			startActivity(new Intent(this, KYLogin.class));
			// The login screen is started before ActivityHolder finishes the tracked activities,
			// so the user lands on login once the others close.
			ActivityHolder.getInstance().finishAllActivity();
		}
	}

	/** 检查更新的结果：有新版弹更新框，否则弹已是最新版本 */
	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		// Other tags are left to the super call above. A ServerVersion result posts 1000 with that
		// object. Anything else, including null, posts 1001 with the local version name.
		if (tag == 72) {
			MessageHandler handler = new MessageHandler(this, 1);
			if (object instanceof ServerVersion) {
				handler.obtainMessage(1000, object).sendToTarget();
			} else {
				handler.obtainMessage(1001, pref.getLocalName()).sendToTarget();
			}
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
		// Clearing the static reference keeps other screens from posting to a page whose views are
		// gone and releases the activity.
		msgHandler = null;
		super.onDestroy();
	}
}
