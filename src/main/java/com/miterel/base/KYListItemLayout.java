/*
 * A list-row view that, when constructed, inflates one of five row layouts into itself, chosen by
 * an integer row type, and keeps that layout's child views in public fields so callers can fill
 * the row without looking views up again. Only the constructor assigns these fields. Each branch
 * fills just the fields of its own layout, so every field that belongs to the other layouts stays
 * null for the life of the object. Callers must read only the fields that match the type the row
 * was built with. A type that matches no branch leaves an empty row with every field null.
 */
package com.miterel.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.define.widget.KYCircleVersus;
import com.miterel.define.widget.KYRoundImageView;

/**
 * 自定义列表子项
 */
public class KYListItemLayout extends LinearLayout {

	public Button btn1;// 按钮
	public Button btn2;
	public Button btn3;
	public LinearLayout arbitrate_linearlayout;
	public ImageView positive_btn_support;
	public TextView positive_tv_supportnum;
	/**
	 * Assigned for both the arbitrate row type and the arbitrate-detail row type, so code that
	 * reads this field gets a left avatar for either type.
	 */
	public KYRoundImageView iv_head_left;
	public KYCircleVersus circle_left;
	public TextView positive_nick;
	public TextView tv_title;
	public TextView tv_time;
	public TextView tv_price;
	public ImageView negative_btn_support;
	public TextView negative_tv_supportnum;
	public KYCircleVersus circle_right;
	public KYRoundImageView iv_head_right;
	public TextView negative_nick;
	public TextView neightbor_price;
	public TextView neightbor_tv_levelpass;
	/**
	 * The rank and image containers, together with the price container, are looked up only for the
	 * arbitrate row type.
	 */
	public RelativeLayout positive_rank_relative;
	public RelativeLayout negative_rank_relative;
	public RelativeLayout positive_image;
	public RelativeLayout negative_image;
	public RelativeLayout price_relativelayout;
	public TextView positive_tv_supportrank;
	public TextView negative_tv_supportrank;
	/**
	 * The fields from here through review_date_right are filled only for the arbitrate-detail row
	 * type.
	 */
	public TextView tv_content_left;
	public TextView tv_time_left;
	public TextView tv_content_right;
	public TextView tv_time_right;
	public RelativeLayout layout_left;
	public RelativeLayout layout_right;

	/**
	 * Avatar containers for the left and right sides, filled only for the arbitrate-detail row
	 * type.
	 */
	public RelativeLayout leftHeadRelativeLayout;
	public RelativeLayout rightHeadRelativeLayout;

	/**
	 * Set from the same ids as iv_head_left and iv_head_right in the arbitrate layout, but only in
	 * the arbitrate-detail branch.
	 */
	public KYRoundImageView arb_iv_head_left;
	public KYRoundImageView arb_iv_head_right;

	public TextView review_nick_left;
	public TextView review_year_left;
	public TextView review_date_left;
	public TextView review_nick_right;
	public TextView review_year_right;
	public TextView review_date_right;

	// 排行
	public LinearLayout layout_top;
	/**
	 * The fields from here through iv3_rep5 are filled only for the ranking row type. The
	 * unsuffixed group and the groups with suffixes 1, 2 and 3 repeat the same kinds of views
	 * within that one layout.
	 */
	public RelativeLayout layout_bottom;
	public LinearLayout layoutId;
	public LinearLayout layoutId1;
	public LinearLayout layoutId2;
	public LinearLayout layoutId3;
	public LinearLayout linear_layout1;
	public LinearLayout linear_layout2;
	public LinearLayout linear_layout3;
	public LinearLayout linear_headbackgroud;// 头像背景
	public ImageView iv_head;
	public ImageView iv_head1;
	public ImageView iv_head2;
	public ImageView iv_head3;
	public TextView rank_text;
	public TextView rank_text1;
	public TextView rank_text2;
	public TextView rank_text3;

	public TextView tv_nick;
	public TextView tv_nick1;
	public TextView tv_nick2;
	public TextView tv_nick3;
	public TextView tv_ranknum;
	public TextView tv_ranknum1;
	public TextView tv_ranknum2;
	public TextView tv_ranknum3;
	public TextView tv_age;
	public TextView tv_distance_time;
	public ImageView iv_gender;
	/**
	 * Each of the groups iv_rep, iv1_rep, iv2_rep and iv3_rep has five image slots, numbered 1 to
	 * 5.
	 */
	public ImageView iv_rep1;
	public ImageView iv_rep2;
	public ImageView iv_rep3;
	public ImageView iv_rep4;
	public ImageView iv_rep5;

	public ImageView iv1_rep1;// 排行榜
	public ImageView iv1_rep2;
	public ImageView iv1_rep3;
	public ImageView iv1_rep4;
	public ImageView iv1_rep5;

	public ImageView iv2_rep1;
	public ImageView iv2_rep2;
	public ImageView iv2_rep3;
	public ImageView iv2_rep4;
	public ImageView iv2_rep5;

	public ImageView iv3_rep1;
	public ImageView iv3_rep2;
	public ImageView iv3_rep3;
	public ImageView iv3_rep4;
	public ImageView iv3_rep5;

	/**
	 * Filled only for the neighbour user row type. The item_user layout uses some of the same ids
	 * as the ranking layout, such as iv_head, iv_gender, tv_age and tv_distance_time. In this mode
	 * their views go into these prefixed fields instead, so iv_head, iv_gender, tv_age and
	 * tv_distance_time stay null.
	 */
	public ImageView neightbor_head;
	public ImageView neightbor_gender;
	public TextView neightbor_name;
	public TextView neightbor_age;
	public TextView neightbor_distance_time;
	public TextView neightbor_spaceTime;
	public TextView neightbor_skill;
	public LinearLayout neightbor_layout_gender;
	public TextView neightbor_level;
	
	
	/**
	 * Filled only for the advertisement news row type.
	 */
	public TextView adver_time;
	public TextView adver_content;




	/**
	 * labType is compared with == against KYUtils constants in a fixed order: arbitrate, arbitrate
	 * detail, ranking, neighbour user, then advertisement news. The first match wins, so at most
	 * one layout is ever inflated into this row.
	 */
	public KYListItemLayout(Context context, int labType) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (labType == KYUtils.ARBITRATE) {
			// A non-null root is passed, so LayoutInflater attaches the inflated views to this row
			// and returns this row itself. That means inner is this object, and each
			// inner.findViewById searches the whole row.
			View inner = inflater.inflate(
					R.layout.item_arbitrate, this);
			// findViewById returns null when an id is absent from the inflated layout. The cast of
			// that null still succeeds, so the field simply stays null.
			arbitrate_linearlayout = (LinearLayout) inner
					.findViewById(R.id.arbitrate_linearlayout);
			positive_btn_support = (ImageView) inner
					.findViewById(R.id.positive_btn_support);
			positive_tv_supportrank = (TextView) inner
					.findViewById(R.id.positive_tv_supportrank);
			positive_tv_supportnum = (TextView) inner
					.findViewById(R.id.positive_tv_supportnum);
			iv_head_left = (KYRoundImageView) inner
					.findViewById(R.id.iv_head_left);
			circle_left = (KYCircleVersus) inner.findViewById(R.id.circle_left);
			positive_nick = (TextView) inner.findViewById(R.id.positive_nick);
			tv_title = (TextView) inner.findViewById(R.id.tv_title);
			tv_time = (TextView) inner.findViewById(R.id.tv_time);
			tv_price = (TextView) inner.findViewById(R.id.tv_price);
			negative_btn_support = (ImageView) inner
					.findViewById(R.id.negative_btn_support);
			negative_tv_supportrank = (TextView) inner
					.findViewById(R.id.negative_tv_supportrank);
			negative_tv_supportnum = (TextView) inner
					.findViewById(R.id.negative_tv_supportnum);
			circle_right = (KYCircleVersus) inner
					.findViewById(R.id.circle_right);
			iv_head_right = (KYRoundImageView) inner
					.findViewById(R.id.iv_head_right);
			negative_nick = (TextView) inner.findViewById(R.id.negative_nick);

			positive_rank_relative = (RelativeLayout) inner
					.findViewById(R.id.positive_rank_relative);
			negative_rank_relative = (RelativeLayout) inner
					.findViewById(R.id.negative_rank_relative);
			positive_image = (RelativeLayout) inner
					.findViewById(R.id.positive_image);
			negative_image = (RelativeLayout) inner
					.findViewById(R.id.negative_image);
			price_relativelayout = (RelativeLayout) inner
					.findViewById(R.id.price_relativelayout);

		} else if (labType == KYUtils.OTHER_ARBITRATE_DETAILS) {
			// The detail layout is inflated into the same row; none of the arbitrate-only fields
			// such as tv_title or circle_left are set in this branch.
			View inner = inflater.inflate(
					R.layout.item_arbitrate_detail, this);

			tv_content_left = (TextView) inner
					.findViewById(R.id.tv_content_left);
			tv_time_left = (TextView) inner.findViewById(R.id.tv_time_left);
			tv_content_right = (TextView) inner
					.findViewById(R.id.tv_content_right);
			tv_time_right = (TextView) inner.findViewById(R.id.tv_time_right);
			layout_left = (RelativeLayout) inner.findViewById(R.id.layout_left);
			layout_right = (RelativeLayout) inner
					.findViewById(R.id.layout_right);
			leftHeadRelativeLayout = (RelativeLayout) inner
					.findViewById(R.id.leftHeadRelativeLayout);
			rightHeadRelativeLayout = (RelativeLayout) inner
					.findViewById(R.id.rightHeadRelativeLayout);

			// The detail layout reuses the ids iv_head_left and iv_head_right from the arbitrate
			// layout. Here the views are stored under the arb_ prefix.
			arb_iv_head_left = (KYRoundImageView) inner
					.findViewById(R.id.iv_head_left);
			// Aliasing the left avatar into iv_head_left lets code written for the arbitrate row
			// reach the same view in a detail row. There is no matching alias for the right side,
			// so iv_head_right stays null in this mode.
			iv_head_left = arb_iv_head_left;
			arb_iv_head_right = (KYRoundImageView) inner
					.findViewById(R.id.iv_head_right);

			review_nick_left = (TextView) inner
					.findViewById(R.id.review_nick_left);
			review_year_left = (TextView) inner
					.findViewById(R.id.review_year_left);
			review_date_left = (TextView) inner
					.findViewById(R.id.review_date_left);

			review_nick_right = (TextView) inner
					.findViewById(R.id.review_nick_right);
			review_year_right = (TextView) inner
					.findViewById(R.id.review_year_right);
			review_date_right = (TextView) inner
					.findViewById(R.id.review_date_right);
		} else if (labType == KYUtils.RANKING) {
			View inner = inflater.inflate(
					R.layout.item_ranking, this);
			layout_top = (LinearLayout) inner.findViewById(R.id.layout_top);
			layout_bottom = (RelativeLayout) inner
					.findViewById(R.id.layout_bottom);
			layoutId = (LinearLayout) inner.findViewById(R.id.layoutId);
			layoutId1 = (LinearLayout) inner.findViewById(R.id.layoutId1);
			layoutId2 = (LinearLayout) inner.findViewById(R.id.layoutId2);
			layoutId3 = (LinearLayout) inner.findViewById(R.id.layoutId3);

			linear_layout1 = (LinearLayout) inner
					.findViewById(R.id.linear_layout1);
			linear_layout2 = (LinearLayout) inner
					.findViewById(R.id.linear_layout2);
			linear_layout3 = (LinearLayout) inner
					.findViewById(R.id.linear_layout3);
			// Called on this row instead of on inner, but because inner is this row the result is
			// the same.
			linear_headbackgroud = (LinearLayout) findViewById(R.id.linear_headbackgroud);
			iv_head = (ImageView) inner.findViewById(R.id.iv_head);
			iv_head1 = (ImageView) inner.findViewById(R.id.iv_head1);
			iv_head2 = (ImageView) inner.findViewById(R.id.iv_head2);
			iv_head3 = (ImageView) inner.findViewById(R.id.iv_head3);

			rank_text = (TextView) inner.findViewById(R.id.rank_text);
			rank_text1 = (TextView) inner.findViewById(R.id.rank_text1);
			rank_text2 = (TextView) inner.findViewById(R.id.rank_text2);
			rank_text3 = (TextView) inner.findViewById(R.id.rank_text3);

			tv_nick = (TextView) inner.findViewById(R.id.tv_nick);
			tv_nick1 = (TextView) inner.findViewById(R.id.tv_nick1);
			tv_nick2 = (TextView) inner.findViewById(R.id.tv_nick2);
			tv_nick3 = (TextView) inner.findViewById(R.id.tv_nick3);

			tv_ranknum = (TextView) inner.findViewById(R.id.tv_ranknum);
			tv_ranknum1 = (TextView) inner.findViewById(R.id.tv_ranknum1);
			tv_ranknum2 = (TextView) inner.findViewById(R.id.tv_ranknum2);
			tv_ranknum3 = (TextView) inner.findViewById(R.id.tv_ranknum3);

			tv_age = (TextView) inner.findViewById(R.id.tv_age);
			tv_distance_time = (TextView) inner
					.findViewById(R.id.tv_distance_time);
			iv_gender = (ImageView) inner.findViewById(R.id.iv_gender);

			iv_rep1 = (ImageView) inner.findViewById(R.id.iv_rep1);
			iv_rep2 = (ImageView) inner.findViewById(R.id.iv_rep2);
			iv_rep3 = (ImageView) inner.findViewById(R.id.iv_rep3);
			iv_rep4 = (ImageView) inner.findViewById(R.id.iv_rep4);
			iv_rep5 = (ImageView) inner.findViewById(R.id.iv_rep5);

			iv1_rep1 = (ImageView) inner.findViewById(R.id.iv1_rep1);
			iv1_rep2 = (ImageView) inner.findViewById(R.id.iv1_rep2);
			iv1_rep3 = (ImageView) inner.findViewById(R.id.iv1_rep3);
			iv1_rep4 = (ImageView) inner.findViewById(R.id.iv1_rep4);
			iv1_rep5 = (ImageView) inner.findViewById(R.id.iv1_rep5);

			iv2_rep1 = (ImageView) inner.findViewById(R.id.iv2_rep1);
			iv2_rep2 = (ImageView) inner.findViewById(R.id.iv2_rep2);
			iv2_rep3 = (ImageView) inner.findViewById(R.id.iv2_rep3);
			iv2_rep4 = (ImageView) inner.findViewById(R.id.iv2_rep4);
			iv2_rep5 = (ImageView) inner.findViewById(R.id.iv2_rep5);

			iv3_rep1 = (ImageView) inner.findViewById(R.id.iv3_rep1);
			iv3_rep2 = (ImageView) inner.findViewById(R.id.iv3_rep2);
			iv3_rep3 = (ImageView) inner.findViewById(R.id.iv3_rep3);
			iv3_rep4 = (ImageView) inner.findViewById(R.id.iv3_rep4);
			iv3_rep5 = (ImageView) inner.findViewById(R.id.iv3_rep5);

		} else if (labType == KYUtils.NEIGHTBORUSERINFO) {
			View inner = inflater.inflate(
					R.layout.item_user, this);
			// The ids here match those in the ranking layout, but they are resolved in item_user
			// because only that layout was inflated.
			neightbor_head = (ImageView) inner.findViewById(R.id.iv_head);
			neightbor_gender = (ImageView) inner.findViewById(R.id.iv_gender);
			neightbor_name = (TextView) inner.findViewById(R.id.tv_name);
			neightbor_age = (TextView) inner.findViewById(R.id.tv_age);
			neightbor_distance_time = (TextView) inner
					.findViewById(R.id.tv_distance_time);
			neightbor_spaceTime = (TextView) inner
					.findViewById(R.id.tv_spaceTime);
			neightbor_skill = (TextView) inner.findViewById(R.id.tv_skill);
			neightbor_layout_gender = (LinearLayout) inner
					.findViewById(R.id.layout_gender);
			neightbor_level = (TextView) inner.findViewById(R.id.tv_level);
			// Makes the level label visible whatever visibility item_user gives it, so every
			// neighbour row shows its level.
			neightbor_level.setVisibility(VISIBLE);
		} 
		else if (labType == KYUtils.ADVERNEWS) {
			// Only the time and content text views are cached for the advertisement news row type.
			View inner = inflater.inflate(
					R.layout.adver_itemnews, this);
			adver_time=(TextView)inner.findViewById(R.id.adver_time);
			adver_content=(TextView)inner.findViewById(R.id.adver_content);
		}
	}
}
