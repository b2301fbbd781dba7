/*
 * Builds the "Mine" tab. It binds ten entry rows to one click handler and shows the cached
 * nickname, uid and avatar from KYPreferences. Then, on every onResume, it re-reads the badge
 * counts and starts MineFrameTask, which fetches the profile and, when the user has a shop id, the
 * shop info. The task's result updates the header and goes through setShop, which fills the static
 * shop fields, sends the shop to MainActivity's handler and redraws the shop row. Other code
 * reaches this fragment through the static msgHandler, which exists only between onCreateView and
 * onDestroyView.
 */
package com.miterel.ui.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.http.KYAPIDataMode;
import com.miterel.mode.KYShopInfo;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.MyMore;
import com.miterel.ui.from.menu.ContactsActivity;
import com.miterel.ui.from.menu.PersonVault;
import com.miterel.ui.from.menu.PersonalHomepage;
import com.miterel.ui.from.menu.SellSkillMain;
import com.miterel.ui.issue.MyIssuanceList;
import com.miterel.ui.more.Setting;
import com.miterel.ui.personal.PersonalAuthentication;
import com.miterel.ui.shop.management.PromoteShopActivity;
import com.miterel.ui.skill.UsersSkillWork;

/**
 * 主界面第五个tab "我的"：个人信息、钱包、粉丝、需求、技能、店铺等入口
 */
public class MineFrame extends Fragment implements View.OnClickListener {
	/** 消息：9 绑定了手机，10 有新的需求/粉丝提醒，fans 粉丝已查看，12 店铺添加了成员 */
	public static Handler msgHandler;
	public static final int fans = 11;

	/** 当前用户开了店 */
	public static boolean isShowShop = false;
	/** 店铺已有服务 */
	public static boolean isHaveService = false;
	/** 店铺已有成员 */
	public static boolean isHaveMember = false;
	/** 店铺入口的提示红点：0 还没有服务，1 还没有成员 */
	public static boolean[] showShopTipPoint = new boolean[2];
	/**
	 * These static shop fields are written only by setShop, so they keep the last fetched shop
	 * after this view is destroyed.
	 */
	public static int shopInviteCode;
	public static String shopName = "";
	public static String shopLogo = "";

	private KYPreferences pref;
	private KYShopInfo kyShopInfo;

	private View layout_personalInfo_left, layout_mymoney, layout_memberlevel, layout_myfans,
			layout_mySellSkill, layout_myissueNeed, layout_mySkill, layout_mymore, layout_setting, layout_shop;
	private ImageView iv_head;
	private TextView username, tv_uid, num_myfans, num_myissueNeed, tv_tipShop;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frame_mine, container, false);
		pref = KYPreferences.getInstance(getActivity());

		layout_personalInfo_left = view.findViewById(R.id.layout_personalInfo_left);
		iv_head = (ImageView) view.findViewById(R.id.iv_head);
		username = (TextView) view.findViewById(R.id.username);
		tv_uid = (TextView) view.findViewById(R.id.tv_uid);
		layout_mymoney = view.findViewById(R.id.layout_mymoney);
		layout_memberlevel = view.findViewById(R.id.layout_memberlevel);
		layout_myfans = view.findViewById(R.id.layout_myfans);
		num_myfans = (TextView) view.findViewById(R.id.num_myfans);
		layout_mySellSkill = view.findViewById(R.id.layout_mySellSkill);
		layout_myissueNeed = view.findViewById(R.id.layout_myissueNeed);
		num_myissueNeed = (TextView) view.findViewById(R.id.num_myissueNeed);
		layout_mySkill = view.findViewById(R.id.layout_mySkill);
		layout_mymore = view.findViewById(R.id.layout_mymore);
		layout_setting = view.findViewById(R.id.layout_setting);
		layout_shop = view.findViewById(R.id.layout_shop);
		tv_tipShop = (TextView) view.findViewById(R.id.tv_tipShop);

		// All ten rows share this fragment as their listener, and onClick tells them apart by
		// comparing view identity.
		View[] rows = { layout_personalInfo_left, layout_mymoney, layout_memberlevel, layout_myfans,
				layout_mySellSkill, layout_myissueNeed, layout_mySkill, layout_mymore, layout_setting, layout_shop };
		for (View row : rows) {
			row.setOnClickListener(this);
		}

		// A new handler is set on each view creation and nulled in onDestroyView, so any sender
		// must check for null first. Message 9 refetches, 10 and fans re-read both badge counts,
		// and 12 redraws the shop row.
		msgHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 9) {
					requestData();
				} else if (msg.what == 10 || msg.what == fans) {
					showNum();
				} else if (msg.what == 12) {
					showShopTip();
				}
			}
		};
		// Shows the cached values at once; the fetch started from onResume replaces the name and
		// avatar when it returns.
		showUser();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs each time the tab comes back, so counts changed on other screens show up and the
		// profile and shop are fetched again.
		showNum();
		requestData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// After this, messages cannot reach views that no longer exist.
		msgHandler = null;
	}

	private void requestData() {
		// A uid of 0 or less sends no request, so the cached header and the current shop row stay
		// as they are.
		if (pref.getUserUid() > 0) {
			new MineFrameTask(getActivity()).execute(pref.getUserUid());
		}
	}

	private void showUser() {
		username.setText(pref.getNick());
		tv_uid.setText(getString(R.string.mine_uid, pref.getUserUid()));
		KYUtils.loadImage(getActivity(), pref.getHeadimg(), iv_head);
	}

	/** 新粉丝和新需求回复的数目 */
	private void showNum() {
		// The fans badge reads getFansNum and the need badge reads getDemandB; both come only from
		// preferences.
		showNum(num_myfans, pref.getFansNum());
		showNum(num_myissueNeed, pref.getDemandB());
	}

	private void showNum(TextView tv, int num) {
		// Zero or a negative count hides the badge; a count of 3 shows "3".
		if (num > 0) {
			tv.setText(String.valueOf(num));
			tv.setVisibility(View.VISIBLE);
		} else {
			tv.setVisibility(View.GONE);
		}
	}

	private void showShopTip() {
		layout_shop.setVisibility(isShowShop ? View.VISIBLE : View.GONE);
		tv_tipShop.setVisibility(showShopTipPoint[0] || showShopTipPoint[1] ? View.VISIBLE : View.GONE);
	}

	/** 记下店铺信息，并让主界面显示店铺二维码按钮 */
	private void setShop(KYShopInfo shopInfo) {
		kyShopInfo = shopInfo;
		// A null shopInfo hides the shop row through showShopTip at the end but leaves the other
		// static shop fields as they were.
		isShowShop = shopInfo != null;
		if (shopInfo != null) {
			isHaveService = shopInfo.getSkids() != null && shopInfo.getSkids().length > 0;
			isHaveMember = shopInfo.getEmployees() != null && shopInfo.getEmployees().length > 0;
			// Example: a shop with 2 services and no employees gives {false, true}, so the tip dot
			// shows; a shop with both gives {false, false} and hides it.
			showShopTipPoint[0] = !isHaveService;
			showShopTipPoint[1] = !isHaveMember;
			shopInviteCode = shopInfo.getInviteCode();
			shopName = shopInfo.getShopName();
			shopLogo = shopInfo.getLogo() != null ? shopInfo.getLogo().getS() : "";
			// Message 16 goes out only while MainActivity's handler exists and carries the same
			// three keys that ShopQRCodeActivity reads from its intent.
			if (MainActivity.handler != null) {
				Message msg = MainActivity.handler.obtainMessage(16);
				Bundle bundle = new Bundle();
				bundle.putString("shopLogo", shopLogo);
				bundle.putString("shopName", shopName);
				bundle.putString("url", shopInfo.getUrl());
				msg.setData(bundle);
				msg.sendToTarget();
			}
		}
		// Runs for a null shop too, so the row is hidden when no shop came back.
		showShopTip();
	}

	@Override
	public void onClick(View v) {
		Context context = getActivity();
		int uid = pref.getUserUid();
		if (v == layout_personalInfo_left) {
			startActivity(new Intent(context, PersonalHomepage.class));
		} else if (v == layout_mymoney) {
			startActivity(new Intent(context, PersonVault.class));
		} else if (v == layout_memberlevel) {
			startActivity(new Intent(context, PersonalAuthentication.class));
		} else if (v == layout_myfans) {
			startActivity(new Intent(context, ContactsActivity.class));
		} else if (v == layout_mySellSkill) {
			startActivity(new Intent(context, SellSkillMain.class));
		} else if (v == layout_myissueNeed) {
			// 进入后新回复的提醒清零
			pref.setDemandB(0);
			// Redraws right away so the cleared badge is already gone when the user returns.
			showNum();
			startActivity(new Intent(context, MyIssuanceList.class));
		} else if (v == layout_mySkill) {
			// The user's own uid is passed as "selUid".
			startActivity(new Intent(context, UsersSkillWork.class).putExtra("selUid", uid));
		} else if (v == layout_mymore) {
			startActivity(new Intent(context, MyMore.class));
		} else if (v == layout_setting) {
			startActivity(new Intent(context, Setting.class));
		} else if (v == layout_shop) {
			// kyShopInfo holds whatever the latest task set, which is null until one has finished
			// with a shop.
			startActivity(new Intent(context, PromoteShopActivity.class).putExtra("kyShopInfo", kyShopInfo));
		}
	}

	/**
	 * 请求自己的资料(getProfile)，开了店的再请求店铺信息(getShopInfo)
	 */
	@SuppressLint("StaticFieldLeak")
	private class MineFrameTask extends AsyncTask<Integer, Integer, Object[]> {
		/**
		 * Set from getActivity when the task is created; if that was null, doInBackground returns
		 * null and nothing is updated.
		 */
		private Context mContext;

		MineFrameTask(Context context) {
			mContext = context;
		}

		@Override
		protected Object[] doInBackground(Integer... params) {
			if (mContext == null) {
				return null;
			}
			KYAPIDataMode mode = new KYAPIDataMode(mContext);
			// The user's own uid is passed as both arguments.
			KYUserInfo userInfo = mode.getProFile(params[0], params[0], null);
			KYShopInfo shopInfo = null;
			// The shop is requested only when preferences hold a shop id above 0; otherwise
			// result[1] stays null and setShop hides the row.
			if (pref.getShopId() > 0) {
				shopInfo = mode.getShopInfo(params[0], null);
			}
			return new Object[] { userInfo, shopInfo };
		}

		@Override
		protected void onPostExecute(Object[] result) {
			// Drops results that arrive after the fragment is detached, and the null result from a
			// missing context.
			if (result == null || !isAdded()) {
				return;
			}
			// The instanceof check also rejects a null profile, which keeps the cached name and
			// avatar.
			if (result[0] instanceof KYUserInfo) {
				KYUserInfo userInfo = (KYUserInfo) result[0];
				username.setText(userInfo.getNickname());
				KYUtils.loadImage(getActivity(), userInfo.getHeadImg(), iv_head);
			}
			setShop((KYShopInfo) result[1]);
		}
	}
}
