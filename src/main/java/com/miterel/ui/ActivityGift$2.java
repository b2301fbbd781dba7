package com.miterel.ui;

import android.content.Intent;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

class ActivityGift$2 implements View.OnClickListener {

	final ActivityGift activity;

	ActivityGift$2(ActivityGift activitygift) {
		activity = activitygift;
	}

	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		activity.startActivity((new Intent(activity, MyWebView.class))
				.putExtra(
						"url",
						(new StringBuilder(String.valueOf(activity.popUrl)))
								.append("?uid=").append(activity.pref.getUserUid())
								.toString())
				.putExtra("title", activity.popTitle).putExtra("isList", 0));
		activity.finish();
	}
}
