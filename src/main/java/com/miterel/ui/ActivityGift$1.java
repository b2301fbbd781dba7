package com.miterel.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

class ActivityGift$1 implements View.OnClickListener {

	final ActivityGift activity;

	ActivityGift$1(ActivityGift activitygift) {
		activity = activitygift;
	}

	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		activity.finish();
	}
}
