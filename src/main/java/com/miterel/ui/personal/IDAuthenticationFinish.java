/*
 * Shows the confirmation screen after an ID submission; the OK button and the back key both call
 * back(), which returns IDAuthentication.resultCode_finish so IDAuthentication also reports its
 * result and closes.
 */
package com.miterel.ui.personal;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;

public class IDAuthenticationFinish extends KYMenuActivity{

	private ImageButton imgBtn_ok;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.identify_Titile);
		hideNextBtn();
		
		imgBtn_ok = (ImageButton) findViewById(R.id.imgBtn_ok);
		
		imgBtn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				back();
			}
		});
	}
	
	@Override
	protected void back() {
		// IDAuthentication reacts to this code only when it launched this screen with
		// requestCode_finish.
		setResult(IDAuthentication.resultCode_finish);
		finish();
	}

	@Override
	protected void next() {

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          back();
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_identify_authentication_finish, null);
	}

}
