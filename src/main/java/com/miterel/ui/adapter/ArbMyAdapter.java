/*
 * Binds the user's arbitrations, in progress or finished, to list rows, and picks the title and
 * time text from the arbitration status. Each row shows the bounty, the vote counts with
 * percentage labels and rings, and both parties with the submitter on the left. Each avatar opens
 * either the signed-in user's homepage or another user's page. Rows come from a static list shared
 * by all instances; addListData fills it and setData replaces it. getView writes each row's values
 * into instance fields before setting views.
 */
package com.miterel.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.miterel.R;
import com.miterel.base.KYListItemLayout;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYArbitration;
import com.miterel.mode.KYEvt;
import com.miterel.mode.KYInvitation;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.from.menu.PersonalHomepage;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: ArbMyAdapter.java
 * @Package com.miterel.ui.adapter
 * @Description: 我的中心 --排在中间部分
 */
public class ArbMyAdapter extends BaseAdapter {

	/**
	 * The list is static, so all instances share one list; it is separate from the other
	 * arbitration adapters' lists and stays null until filled.
	 */
	public static List<KYInvitation> kyInvitations;
	private Context mContext;
	private KYEvt kyEvt;

	private KYArbitration kyArbitration;
	private KYUserInfo inviter;
	private KYUserInfo invitee;
	private KYInvitation kyInvitation;

	private double amount;
	private String inviter_headimg;
	private String inviter_nick;
	private String invitee_headimg;
	private String invitee_nick;
	private int positive_num;
	private int negative_num;
	private int positive_rank = 50;// 比率
	/**
	 * Holds the deadline text for the row being bound; it is only shown while status is 0.
	 */
	private String rt = "";
	
	private int status; // 0 仲裁中, 其他 已结束
	private KYPreferences pref;
	
	/**
	 * The context is cast to Activity, so passing anything else throws ClassCastException.
	 */
	public ArbMyAdapter(Context context, KYPreferences pref) {
		mContext = (Activity) context;
		this.pref = pref;
	}

	/**
	 * Appends to the shared list and creates it on the first call.
	 */
	public void addListData(List<KYInvitation> kyInvitations) {
		if (ArbMyAdapter.kyInvitations == null) {
			ArbMyAdapter.kyInvitations = new ArrayList<KYInvitation>();
		}
		ArbMyAdapter.kyInvitations.addAll(kyInvitations);
	}

	/**
	 * Replaces the shared list with the given reference; null empties the view, since getCount
	 * then returns 0.
	 */
	public void setData(ArrayList<KYInvitation> items) {
		ArbMyAdapter.kyInvitations = items;
	}

	@Override
	public int getCount() {
		return kyInvitations != null ? kyInvitations.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position < getCount() && kyInvitations != null ? kyInvitations
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		KYListItemLayout itemLayout;
		if (convertView == null) {
			itemLayout = new KYListItemLayout(mContext, KYUtils.ARBITRATE);
		} else {
			itemLayout = (KYListItemLayout) convertView;
		}
		itemLayout.arbitrate_linearlayout
				.setBackgroundResource(R.drawable.listview_selector);

		// ListView asks only for positions below getCount, so the shared list is set when this
		// runs.
		kyInvitation = kyInvitations.get(position);
		if (kyInvitation != null) {
			inviter = kyInvitation.getInviter();
			invitee = kyInvitation.getInvitee();
			kyArbitration = kyInvitation.getArbitration();
			kyEvt = kyInvitation.getEvt();

			if (kyEvt != null) {
				amount = kyEvt.getAmount();// 金额
			}

			// Only rows with an arbitration and both parties get their vote, party and title views
			// bound.
			if (kyArbitration != null && inviter != null && invitee != null) {
				final int submitter = kyArbitration.getSubmitter();

				rt = kyArbitration.getRt(); // 仲裁截至时间
				status = kyArbitration.getStatus();

				final int inviter_uid = inviter.getUid();
				inviter_headimg = inviter.getHeadImg();
				inviter_nick = inviter.getNickname();

				final int invitee_uid = invitee.getUid();
				invitee_headimg = invitee.getHeadImg();
				invitee_nick = invitee.getNickname();

				// Counts and rate come from the votes only when both vote sides exist. Otherwise
				// they are 0, 0 and 50.
				positive_num = 0;
				negative_num = 0;
				positive_rank = 50;
				if (kyArbitration.getPosVotes() != null
						&& kyArbitration.getNegVotes() != null) {
					positive_num = kyArbitration.getPosVotes().getCnt();// 支持
					negative_num = kyArbitration.getNegVotes().getCnt();// 反对人数
					positive_rank = KYUtils.caculatePositiveRate(positive_num,
							negative_num);
				}

				itemLayout.price_relativelayout.setVisibility(View.VISIBLE);
				itemLayout.positive_tv_supportnum
						.setText(String.valueOf(positive_num));// 支持人数
				itemLayout.circle_left.setValue(positive_rank, false);// 支持率
				itemLayout.tv_price.setText(amount + "");// 赏金
				itemLayout.negative_tv_supportnum
						.setText(String.valueOf(negative_num));// 反对人数
				// The right ring shows 100 minus the positive rate, so 40 percent support gives
				// 60.
				itemLayout.circle_right.setValue(100 - positive_rank, true);// 反对率

				// The party whose uid equals the submitter is drawn on the left as the positive
				// side.
				if (inviter_uid == submitter) {// 提交人显示在左边
					KYUtils.loadImage(mContext.getApplicationContext(),
							inviter_headimg, itemLayout.iv_head_left);
					itemLayout.positive_nick.setText(inviter_nick);
					KYUtils.loadImage(mContext.getApplicationContext(),
							invitee_headimg, itemLayout.iv_head_right);
					itemLayout.negative_nick.setText(invitee_nick);
				} else if (invitee_uid == submitter) {// 提交人显示在左边
					KYUtils.loadImage(mContext.getApplicationContext(),
							invitee_headimg, itemLayout.iv_head_left);
					itemLayout.positive_nick.setText(invitee_nick);
					KYUtils.loadImage(mContext.getApplicationContext(),
							inviter_headimg, itemLayout.iv_head_right);
					itemLayout.negative_nick.setText(inviter_nick);
				}

				itemLayout.positive_tv_supportrank.setVisibility(View.VISIBLE);
				itemLayout.positive_tv_supportrank.setText(positive_rank + "%");

				// Status 0 shows the in-progress title and the deadline, or 30:00:00 when rt is
				// empty; any other status shows the finished title and a zero time, as in the
				// finished list.
				if (status == 0) {
					itemLayout.tv_title.setText(mContext
							.getString(R.string.AdbitrateList_tip2));
					if (!StringUtils.isEmpty(rt)) {
						itemLayout.tv_time.setText(rt);// 仲裁截至时间
					} else {
						itemLayout.tv_time.setText("30:00:00");// 仲裁截至时间
					}
				} else {
					itemLayout.tv_title.setText(mContext
							.getString(R.string.AdbitrateList_tip1));
					itemLayout.tv_time.setText("00:00:00");
				}
				// The title colour is applied after both branches, so in-progress and finished
				// rows share it.
				itemLayout.tv_title.setTextColor(mContext.getResources()
						.getColor(R.color.color_main));

				itemLayout.negative_tv_supportrank.setVisibility(View.VISIBLE);
				itemLayout.negative_tv_supportrank
						.setText((100 - positive_rank) + "%");

				itemLayout.positive_image
						.setOnClickListener(new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Resolves the submitter's uid, the person shown on the left; it
								// stays 0 when neither party matches.
								int uid = 0;
								if (inviter_uid == submitter) {
									uid = inviter_uid;
								} else if (invitee_uid == submitter) {
									uid = invitee_uid;
								}
								// The signed-in user's uid opens the personal homepage; other uids
								// are passed as the uid extra to the user page.
								if (uid == pref.getUserUid()) {
									mContext.startActivity(new Intent(
											(Activity) mContext,
											PersonalHomepage.class));
								} else {
									mContext.startActivity(new Intent(
											(Activity) mContext,
											UserHomepage.class).putExtra("uid",
											uid));
								}
							}
						});

				itemLayout.negative_image
						.setOnClickListener(new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Resolves the party who did not submit, who is shown on the
								// right.
								int uid = 0;
								if (inviter_uid == submitter) {
									uid = invitee_uid;
								} else if (invitee_uid == submitter) {
									uid = inviter_uid;
								}
								if (uid == pref.getUserUid()) {
									mContext.startActivity(new Intent(
											(Activity) mContext,
											PersonalHomepage.class));
								} else {
									mContext.startActivity(new Intent(
											(Activity) mContext,
											UserHomepage.class).putExtra("uid",
											uid));
								}
							}
						});
			}
		}
		return itemLayout;
	}

}
