/*
 * Opened from a push notification that carries an auction sid and a push tag. onCreate picks the
 * tip text from the tag; tags other than 33, 35 and 36 leave the layout's own text. It then
 * requests the auction summary with request 140, and bindData fills in the counterpart's nickname
 * and the current price once a KYChatAuction comes back. The detail button opens MyAuctionDetail
 * for the same sid and closes this page, so pressing back from the details does not return here.
 */
package com.miterel.ui.auction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.mode.KYChatAuction;
import com.miterel.util.NetWorkTask;

/**
 * 拍卖推送页：推送 tag 33 报名通知、35 拍卖结束、36 拍卖落选。
 * 按 sid 查询拍卖概要（tag 140），显示对方、当前价和推送说明，可进入拍卖详情。
 */
public class AuctionJpush extends KYMenuActivity implements View.OnClickListener {
	private TextView tv_tip, tv_name, tv_priceNow;
	private Button btn_detail;
	private int sid;
	private int tag;

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_auction_jpush, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.AuctionPush_title);
		hideNextBtn();
		// A missing sid becomes 0 and is still sent with request 140.
		sid = getIntent().getIntExtra("sid", 0);
		tag = getIntent().getIntExtra("tag", 0);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_priceNow = (TextView) findViewById(R.id.tv_priceNow);
		btn_detail = (Button) findViewById(R.id.btn_detail);
		btn_detail.setOnClickListener(this);
		if (tag == 33) {
			tv_tip.setText(R.string.AuctionPush_tip1);
		} else if (tag == 35) {
			tv_tip.setText(R.string.AuctionPush_tip2);
		} else if (tag == 36) {
			tv_tip.setText(R.string.AuctionPush_tip3);
		}
		showProgressDialog();
		new NetWorkTask().execute(this, 140, pref.getUserUid(), sid, kyHandler);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_detail) {
			startActivity(new Intent(this, MyAuctionDetail.class).putExtra("sid", sid));
			finish();
		}
	}

	@Override
	public void bindData(int tag, Object object) {
		if (tag == 140 && object instanceof KYChatAuction) {
			KYChatAuction auction = (KYChatAuction) object;
			if (auction.getOpUser() != null) {
				tv_name.setText(auction.getOpUser().getNickname());
			}
			tv_priceNow.setText(getString(R.string.AuctionPay_item1) + auction.getPriceNow() + getString(R.string.yuan));
		}
		// Sent whether or not a summary arrived.
		kyHandler.sendEmptyMessage(5);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
	}
}
