/*
 * Shows a call screen with the peer's name and a fixed text saying calls are unavailable. An
 * incoming call puts the coming-call text in front of that message. The hang-up button only
 * finishes the activity.
 */
package com.miterel.ui.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.miterel.R;

/**
 * 视频通话界面。这里没有视频通话引擎：来电（"isComingCall"）只显示对方（"username"）的邀请，
 * 说明暂不支持，挂断即关闭。
 */
public class VideoCallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_call);
		setTitle(R.string.VideoCallActivity_title);

		TextView tv_nick = (TextView) findViewById(R.id.tv_nick);
		TextView tv_call_state = (TextView) findViewById(R.id.tv_call_state);
		Button btn_hangup_call = (Button) findViewById(R.id.btn_hangup_call);

		// A missing "username" extra gives null, which the TextView shows as empty text.
		tv_nick.setText(getIntent().getStringExtra("username"));
		// An absent extra defaults to false, so the screen is treated as an outgoing call.
		if (getIntent().getBooleanExtra("isComingCall", false)) {
			// The two strings are joined with a newline so the state text shows on two lines.
			tv_call_state.setText(getString(R.string.VideoCallActivity_coming) + "\n"
					+ getString(R.string.VideoCallActivity_unavailable));
		} else {
			tv_call_state.setText(R.string.VideoCallActivity_unavailable);
		}
		btn_hangup_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No call session is held here, so closing the screen is all that hang-up does.
				finish();
			}
		});
	}
}
