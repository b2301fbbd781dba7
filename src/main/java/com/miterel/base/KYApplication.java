/*
 * Process-wide holder for the logged-in user and for lists that several screens hand to each
 * other, reached through the static getInstance set in onCreate. onCreate also starts the chat and
 * image libraries and fixes Glide's view tag key. It registers lifecycle callbacks so
 * ActivityHolder tracks every activity from creation to destruction. cleanUserInfo only drops the
 * in-memory data; signing out of chat is the separate logout call.
 */
package com.miterel.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bumptech.glide.request.target.ViewTarget;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.miterel.R;
import com.miterel.mode.KYExplain;
import com.miterel.mode.KYInvitation;
import com.miterel.mode.KYReviewer;
import com.miterel.mode.KYUserInfo;
import com.miterel.util.ActivityHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * 应用：保存当前登录用户和几处界面间共用的数据
 */
public class KYApplication extends Application {

	/**
	 * Null until onCreate runs, so code that runs earlier in the process gets null from
	 * getInstance.
	 */
	private static KYApplication instance;

	/** Glide 只可设一次标记 id（同一进程里的第二个 Application 不再设） */
	private static boolean glideTagSet = false;
	/** 聊天服务是否已连接 */
	public static boolean isConnected = false;

	private KYUserInfo currentKYUserInfo;
	/** 首页悬浮提醒的邀约 */
	private List<KYInvitation> kyInvitations;
	/** 仲裁详情里的说明和评审人（我的 / 别人的） */
	private List<KYExplain> myArbKYExplain;
	private List<KYReviewer> myArbKYReviewer;
	private List<KYExplain> otherArbKYExplain;
	private List<KYReviewer> otherArbKYReviewer;

	public static KYApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so that anything called during the rest of onCreate can already use
		// getInstance.
		instance = this;
		EMChat.getInstance().init(this); // 聊天 SDK：登录过的账号在下次启动时自动登录，直到退出
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// 列表行用 setTag 存 ViewHolder，Glide 的请求另存在 glide_tag 下，清除行的图片时不冲突
		if (!glideTagSet) {
			// Has to be set before any ViewTarget is used; KYUtils.loadBackground builds its own
			// ViewTarget, which then stores its request under this id.
			ViewTarget.setTagId(R.id.glide_tag);
			glideTagSet = true;
		}
		// 记下打开的界面，退出时由 ActivityHolder 一并关闭
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				// Each activity is added when it is created and removed again in
				// onActivityDestroyed, so the holder's list follows the activity lifecycle.
				ActivityHolder.getInstance().addActivity(activity);
			}
			public void onActivityDestroyed(Activity activity) {
				ActivityHolder.getInstance().removeFinished(activity);
			}
			public void onActivityStarted(Activity activity) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
		});
	}

	/** 退出聊天账号 */
	public void logout() {
		EMChatManager.getInstance().logout();
	}

	/** 注销时清空内存里的用户数据 */
	public void cleanUserInfo() {
		// Only the references held here are cleared; lists already handed to screens stay with
		// them, and later getter calls return null.
		currentKYUserInfo = null;
		kyInvitations = null;
		myArbKYExplain = null;
		myArbKYReviewer = null;
		otherArbKYExplain = null;
		otherArbKYReviewer = null;
	}

	public KYUserInfo getCurrentKYUserInfo() {
		return currentKYUserInfo;
	}

	public void setCurrentKYUserInfo(KYUserInfo currentKYUserInfo) {
		this.currentKYUserInfo = currentKYUserInfo;
	}

	public List<KYInvitation> getKyInvitations() {
		return kyInvitations;
	}

	public void setKyInvitations(List<KYInvitation> kyInvitations) {
		this.kyInvitations = kyInvitations;
	}

	public List<KYExplain> getMyArbKYExplain() {
		return myArbKYExplain;
	}

	public void setMyArbKYExplain(List<KYExplain> myArbKYExplain) {
		this.myArbKYExplain = myArbKYExplain;
	}

	public List<KYReviewer> getMyArbKYReviewer() {
		return myArbKYReviewer;
	}

	public void setMyArbKYReviewer(List<KYReviewer> myArbKYReviewer) {
		this.myArbKYReviewer = myArbKYReviewer;
	}

	public List<KYExplain> getOtherArbKYExplain() {
		return otherArbKYExplain;
	}

	public void setOtherArbKYExplain(List<KYExplain> otherArbKYExplain) {
		this.otherArbKYExplain = otherArbKYExplain;
	}

	public List<KYReviewer> getOtherArbKYReviewer() {
		return otherArbKYReviewer;
	}

	public void setOtherArbKYReviewer(List<KYReviewer> otherArbKYReviewer) {
		this.otherArbKYReviewer = otherArbKYReviewer;
	}
}
