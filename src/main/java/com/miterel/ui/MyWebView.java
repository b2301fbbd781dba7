/*
 * Generic web page screen. onCreate reads url and title from the intent, enables JavaScript, keeps
 * link navigation inside this WebView and loads the page. Another screen can request a reload
 * after a share succeeds through the static handler, which exists only between onCreate and
 * onDestroy. Both the top back button and the system back key go through back, which steps through
 * page history before closing.
 */
package com.miterel.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;

/**
 * 网页界面：加载"url"，标题取"title"，没有标题时用网页自己的标题
 */
public class MyWebView extends KYMenuActivity {
	/** 1001：本页发起的分享已成功，重新加载页面 */
	public static Handler handler;
	private WebView webView;
	private String url;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNextBtn();
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		final String title = intent.getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			setTopTitle(title);
		}

		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the url here and returning true keeps every followed link inside this
				// WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				// title is captured as final so the callback knows whether the caller gave one; a
				// caller's title is never replaced by the page's.
				if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(pageTitle)) {
					setTopTitle(pageTitle);
				}
			}
		});
		// An empty url leaves the WebView blank, with the title still set from the extra.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1001 && webView != null) {
					webView.reload();
				}
			}
		};
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_mywebview, null);
	}

	@Override
	protected void back() {
		// 网页能后退时先后退
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	protected void next() {
	}

	@Override
	protected void onDestroy() {
		handler = null;
		super.onDestroy();
	}
}
