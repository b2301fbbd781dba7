/*
 * Shows a promotion popup whose image, link and title arrive as the popImg, popUrl and popTitle
 * extras. The extras are read once in onCreate and kept in fields for the click handlers. Tapping
 * the close icon only finishes the popup. Tapping the image opens MyWebView on popUrl with the
 * user's uid appended, then finishes the popup so it does not reappear on return.
 */
package com.miterel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 活动礼包弹窗：显示活动图片，关闭或进入活动网页
 */
public class ActivityGift extends Activity {
	String popUrl;
	String popTitle;
	KYPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift);
		pref = KYPreferences.getInstance(this);
		popUrl = getIntent().getStringExtra("popUrl");
		popTitle = getIntent().getStringExtra("popTitle");

		ImageView iv_popImg = (ImageView) findViewById(R.id.iv_popImg);
		String popImg = getIntent().getStringExtra("popImg");
		// An empty or missing popImg leaves the ImageView as the layout defines it.
		if (!TextUtils.isEmpty(popImg)) {
			KYUtils.loadImage(this, popImg, iv_popImg);
		}
		findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				finish();
			}
		});
		iv_popImg.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				// The uid is appended after a literal "?": for example popUrl "p" and uid 42 give
				// the url "p?uid=42", and popTitle becomes the web page title.
				startActivity((new Intent(ActivityGift.this, MyWebView.class))
						.putExtra(
								"url",
								(new StringBuilder(String.valueOf(popUrl)))
										.append("?uid=").append(pref.getUserUid())
										.toString())
						.putExtra("title", popTitle).putExtra("isList", 0));
				finish();
			}
		});
	}
}
