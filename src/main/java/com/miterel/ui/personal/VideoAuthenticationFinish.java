/*
 * Shows the finish screen of the video verification flow with the next button hidden. Both the OK
 * button and the back action just close the activity, returning to whatever lies beneath it.
 */
package com.miterel.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;

public class VideoAuthenticationFinish extends KYMenuActivity{

	private ImageButton imgBtn_ok;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.video_title);
		hideNextBtn();
		imgBtn_ok = (ImageButton) findViewById(R.id.imgBtn_ok);
		imgBtn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {}

	@Override
	protected View getCenterView() {
		View view = inflater.inflate(R.layout.activity_video_authentication_finish, null);
		return view;
	}

}
