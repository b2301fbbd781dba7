/*
 * Shows a prompt screen for sharing one demand to three targets and reports a completed share to
 * the server. onCreate reads the demand's fields from the launching intent, builds the share
 * title, text and link, and installs a static handler. Clicking a share view records a platform
 * tag in pf, sets MainActivity.whichShare and opens the matching share screen. When
 * WHAT_SHARE_SUCCESS reaches the static handler, requestData_share sends the user id, demand id,
 * tp and pf through NetWorkTask, and bindData then posts message 5 to kyHandler; onResume logs an
 * analytics event each time the screen resumes.
 */
package com.miterel.ui.issue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.ui.ShareToSinaActivity;
import com.miterel.ui.page.MainActivity;
import com.miterel.util.NetWorkTask;
import com.miterel.wxapi.GetSkillSendWXActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class TipShareDemandActivity extends KYMenuActivity implements View.OnClickListener {

	public static final int WHAT_SHARE_SUCCESS = 100;
	/**
	 * Static so another screen can post WHAT_SHARE_SUCCESS back here; it is replaced in every
	 * onCreate, so only the most recently created instance receives it.
	 */
	public static Handler handler;

	private TextView tv_tip, tv_share1, tv_share2, tv_share3;
	private ImageView iv_img;

	private int which;
	private int did;
	private String rcmd;
	private String skill;
	private int price;
	private int num;

	private String shareTitle = "";
	private String shareContent = "";
	private String shareUrl = "";

	private String tp = "demand";
	/**
	 * Platform tag sent with the share report; it stays empty until a share view is clicked and
	 * each click overwrites it, so the report carries the last platform chosen.
	 */
	private String pf = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNextBtn();
		setTopTitle(R.string.TipShareDemand_title);
		findView();
		addListener();
		// Absent extras leave the int fields at 0 and the string fields null.
		which = getIntent().getIntExtra("which", 0);
		did = getIntent().getIntExtra("did", 0);
		rcmd = getIntent().getStringExtra("rcmd");
		skill = getIntent().getStringExtra("skill");
		price = getIntent().getIntExtra("price", 0);
		num = getIntent().getIntExtra("num", 0);
		try {
			// skill arrives URL-encoded, e.g. "a%20b" or "a+b" both decode to "a b"; if decoding
			// throws, the encoded value is kept.
			skill = URLDecoder.decode(skill, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		shareTitle = getString(R.string.TipShareDemand_shareTitle);
		// The share text places the skill and the integer price between three string resources.
		shareContent = getString(R.string.TipShareDemand_shareContent1) + skill
				+ getString(R.string.TipShareDemand_shareContent2) + price
				+ getString(R.string.TipShareDemand_shareContent3);
		// The link carries the demand id and rcmd as query parameters, appended as they are.
		shareUrl = "http://m.share-demo.example/demandDetail?did=" + did
				+ "&rcmd=" + rcmd;
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == WHAT_SHARE_SUCCESS)
					requestData_share();
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		HashMap<String, String> map = new HashMap<String, String>();
		// The "from" label depends on which; values other than 1, 2 or 3 leave "from" out of the
		// event.
		if (which == 1) {
			map.put("from", "需求大厅");
		} else if (which == 2) {
			map.put("from", "首页");
		} else if (which == 3) {
			map.put("from", "需求详情");
		}
		map.put("did", did + "");
		map.put("skill", skill);
		map.put("price", price + "元");
		// num 0 stands for an unknown head count, so a fixed placeholder label is logged instead
		// of a count.
		if (num == 0) {
			map.put("people", "未知");
		} else {
			map.put("people", num + "人");
		}
		MobclickAgent.onEvent(this, "clickDemandRecommend", map);
	}

	private void addListener() {
		tv_share1.setOnClickListener(this);
		tv_share2.setOnClickListener(this);
		tv_share3.setOnClickListener(this);
	}

	private void findView() {
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		tv_share1 = (TextView) findViewById(R.id.tv_share1);
		tv_share2 = (TextView) findViewById(R.id.tv_share2);
		tv_share3 = (TextView) findViewById(R.id.tv_share3);
		iv_img = (ImageView) findViewById(R.id.iv_img);
		// Fake bold is drawn by the paint, so no bold font is needed.
		tv_tip.getPaint().setFakeBoldText(true);
		// Loading this image can exhaust memory; the error is caught and the view is left without
		// the image.
		try {
			iv_img.setImageResource(R.drawable.img_share_demand_praise);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == tv_share1) {
			// 朋友圈
			MainActivity.whichShare = MainActivity.WHICH_SHARE_TipShareDemandActivity;
			pf = "wx-circle";
			startActivity(new Intent(this, GetSkillSendWXActivity.class)
					.putExtra("url", shareUrl)
					.putExtra("message", shareContent)
					.putExtra("isFromDemand", true));
		} else if (v == tv_share2) {
			// 微信
			MainActivity.whichShare = MainActivity.WHICH_SHARE_TipShareDemandActivity;
			pf = "wx-friend";
			// The friend share passes the title as message and the text as desc with the friend
			// flag, whereas the circle share sends only the text as message.
			startActivity(new Intent(this, GetSkillSendWXActivity.class)
					.putExtra("url", shareUrl).putExtra("message", shareTitle)
					.putExtra("desc", shareContent).putExtra("friend", true)
					.putExtra("isFromDemand", true));
		} else if (v == tv_share3) {
			// 微博
			MainActivity.whichShare = MainActivity.WHICH_SHARE_TipShareDemandActivity;
			pf = "sina";
			// Weibo receives the link appended to the text as one string.
			startActivity(new Intent(this, ShareToSinaActivity.class).putExtra(
					"shareContent", shareContent + shareUrl).putExtra(
					"isFromDemand", true));
		}
	}

	/**
	 * 上报分享结果
	 */
	private void requestData_share() {
		// The dialog is shown before the request; the result arrives in bindData with tag 251.
		showProgressDialog();
		new NetWorkTask().execute(this,
				251,
				pref.getUserUid(), did, tp, pf, "", kyHandler);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_tip_share_demand, null);
	}

	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		if (tag == 251) {
			if (object != null) {
				if (object instanceof Boolean) {
				}
			}
		}
		// Posted for every tag, not only 251, after the base class has handled the result.
		kyHandler.sendEmptyMessage(5);
	}
}
