/*
 * Binds a list of invitations to arbitration rows. Each row shows the two parties, the amount, and
 * the positive and negative vote counts, drawn as two circle values that add up to 100. Items
 * build up through addListData in a static list that every adapter instance shares. getView reads
 * that list by position, copies the invitation's fields into instance fields and fills a recycled
 * KYListItemLayout. The submitter of the arbitration goes on the left (positive) side. Status 0
 * renders as ongoing with support buttons, and any other status renders as finished with
 * percentage labels.
 */
package com.miterel.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.miterel.R;
import com.miterel.base.KYListItemLayout;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYArbitration;
import com.miterel.mode.KYEvt;
import com.miterel.mode.KYInvitation;
import com.miterel.mode.KYUserInfo;

import java.util.ArrayList;
import java.util.List;

public class ArbitrateMainAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Static, so data added through one adapter is visible to every instance. It stays null until
	 * the first addListData call.
	 */
	public static List<KYInvitation> kyInvitations;

	private KYInvitation kyInvitation;
	private KYUserInfo inviter, invitee;
	private KYEvt kyEvt;
	private KYArbitration kyArbitration;
	private int inviter_uid, invitee_uid, submitter;
	private int status;
	private String inviter_headimg, inviter_nick, invitee_headimg, invitee_nick;
	private double amount;
	/**
	 * positive_rank is a percentage from 0 to 100. 50 is the even split used when vote data is
	 * absent.
	 */
	private int positive_rank = 50, positive_num, negative_num;
	private String rt = "";

	private Drawable rightDrawable;


	public ArbitrateMainAdapter(Context context) {
		super();
		// The cast requires an Activity context; any other Context throws ClassCastException here.
		this.mContext = (Activity) context;
	}

	/**
	 * Appends rather than replaces, so repeated calls grow the shared list. The list view only
	 * redraws after notifyDataSetChanged.
	 */
	public void addListData(List<KYInvitation> kvinvitations) {
		if (kyInvitations == null) {
			kyInvitations = new ArrayList<KYInvitation>();
		}


		kyInvitations.addAll(kvinvitations);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		KYListItemLayout itemView;
		if (convertView == null) {
			itemView = new KYListItemLayout(mContext, KYUtils.ARBITRATE);
		} else {
			itemView = (KYListItemLayout) convertView;
		}

		// Loading the background resource can exhaust memory. The error is caught so the row still
		// renders without it.
		try {
			itemView.arbitrate_linearlayout
					.setBackgroundResource(R.drawable.listview_selector);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		kyInvitation = kyInvitations.get(position);
		if (kyInvitation != null) {
			inviter = kyInvitation.getInviter();
			invitee = kyInvitation.getInvitee();

			kyArbitration = kyInvitation.getArbitration();
			kyEvt = kyInvitation.getEvt();
			if (kyEvt != null) {
				amount = kyEvt.getAmount();
			}
			if (inviter != null) {
				inviter_uid = inviter.getUid();
				inviter_headimg = inviter.getHeadImg();
				inviter_nick = inviter.getNickname();
			}
			if (invitee != null) {
				invitee_uid = invitee.getUid();
				invitee_headimg = invitee.getHeadImg();
				invitee_nick = invitee.getNickname();
			}

			if (kyArbitration != null) {
				submitter = kyArbitration.getSubmitter();
				rt = kyArbitration.getRt();
				status = kyArbitration.getStatus();

				// These are fields shared across rows, so they are reset here. Otherwise a row
				// without vote data would show the previous row's counts.
				positive_num = 0;
				negative_num = 0;
				positive_rank = 50;
				if (kyArbitration.getPosVotes() != null
						&& kyArbitration.getNegVotes() != null) {
					positive_num = kyArbitration.getPosVotes().getCnt();
					negative_num = kyArbitration.getNegVotes().getCnt();

					positive_rank = KYUtils.caculatePositiveRate(positive_num, negative_num);
				}

				itemView.positive_tv_supportnum.setText(String.valueOf(positive_num));
				itemView.circle_left.setValue(positive_rank, false);
				itemView.tv_price.setText(amount + "");
				itemView.negative_tv_supportnum.setText(String.valueOf(negative_num));
				// The right circle takes the complement, e.g. a rank of 70 leaves 30 on the right.
				itemView.circle_right.setValue(100 - positive_rank, true); // invert
																			// 看向右侧

				itemView.positive_tv_supportrank.setVisibility(View.GONE);
				// All four rank and support views start hidden because rows are recycled. The
				// status branch below re-shows only the ones it needs.
				itemView.negative_tv_supportrank.setVisibility(View.GONE);
				itemView.positive_btn_support.setVisibility(View.GONE);
				itemView.negative_btn_support.setVisibility(View.GONE);

				// If the submitter matches neither party, the avatars and nicknames keep whatever
				// the recycled row last held.
				if (inviter_uid == submitter) { // 填写的人作为左侧
					KYUtils.loadImage(mContext.getApplicationContext(), inviter_headimg,
							itemView.iv_head_left); //左测正向
					KYUtils.loadImage(mContext.getApplicationContext(), invitee_headimg,
							itemView.iv_head_right);
					itemView.positive_nick.setText(inviter_nick);
					itemView.negative_nick.setText(invitee_nick);
				} else if (invitee_uid == submitter) {
					KYUtils.loadImage(mContext.getApplicationContext(), invitee_headimg,
							itemView.iv_head_left); //左测正向
					KYUtils.loadImage(mContext.getApplicationContext(), inviter_headimg,
							itemView.iv_head_right);
					itemView.positive_nick.setText(invitee_nick);
					itemView.negative_nick.setText(inviter_nick);
				}


				if (status == 0) { // 正在仲裁
					try {
						itemView.tv_title.setTextColor(mContext.getResources().getColor(
								R.color.gray));
						rightDrawable = mContext.getResources().getDrawable(
								R.drawable.ic_time_chat);
						// setCompoundDrawables draws only within the drawable's bounds, so they
						// are set to its minimum size first.
						rightDrawable.setBounds(0, 0, rightDrawable
								.getMinimumWidth(), rightDrawable
								.getMinimumHeight());
						itemView.tv_title.setCompoundDrawables(null, null, rightDrawable,
								null);

					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}

					itemView.tv_title.setText(mContext
							.getString(R.string.AdbitrateList_tip2));

					itemView.tv_time.setText(rt);
					itemView.positive_btn_support.setVisibility(View.VISIBLE);
					itemView.negative_btn_support.setVisibility(View.VISIBLE);
				} else { // 仲裁已结束

					itemView.positive_tv_supportrank
							.setVisibility(View.VISIBLE);
					itemView.positive_tv_supportrank.setText(positive_rank
							+ "%");
					itemView.tv_title.setText(mContext
							.getString(R.string.AdbitrateList_tip1));
					itemView.tv_title.setTextColor(mContext.getResources()
							.getColor(R.color.color_main));
					// Finished rows show a zeroed timer instead of rt. The two labels sum to 100,
					// e.g. 70% and 30%.
					itemView.tv_time.setText("00:00:00");
					itemView.negative_tv_supportrank
							.setVisibility(View.VISIBLE);
					itemView.negative_tv_supportrank.setText(100
							- positive_rank + "%");
				}
			}
		}

		return itemView;
	}

}
