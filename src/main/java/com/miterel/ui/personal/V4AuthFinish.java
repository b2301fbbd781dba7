/*
 * Shows the outcome of level-4 certification. Type 1 from the "type" extra fills the tips for a
 * wait for review, and type 2 fills those for a finished certification. In both, parts are wrapped
 * by KYUtils.changeTextColorToRed and rendered through Html.fromHtml. The OK button and the back
 * key both call back(), which returns RESULT_OK to the caller before finishing.
 */
package com.miterel.ui.personal;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;

public class V4AuthFinish extends KYMenuActivity {
	public static final int TYPE_V4_WAIT = 1;//等待审核
	public static final int TYPE_V4_FINISH = 2;//认证成功
	/**
	 * Screen variant; values other than TYPE_V4_WAIT and TYPE_V4_FINISH set no title and leave the
	 * tip texts from the layout.
	 */
	private int type;
	private ImageButton imgBtn_ok;
	
	private TextView tv_tip1,tv_tip2,tv_tip3,tv_tip4,tv_tip5,tv_tip6;
	private ImageView iv_icon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getIntExtra("type", 0);
		if(type == TYPE_V4_WAIT){
			setTopTitle(R.string.V4Auth_title);
		}else if(type == TYPE_V4_FINISH){
			setTopTitle(R.string.V4Auth_tip31);
		}
		hideNextBtn();
		
		findView();
		initView();
		
		imgBtn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	private void initView() {
		if(type == TYPE_V4_WAIT){
			tv_tip1.setText(getString(R.string.V4Auth_tip18));
			tv_tip2.setText(getString(R.string.V4Auth_tip19));
			tv_tip3.setText(getString(R.string.V4Auth_tip20));
			//v4
			Spanned cs_1 = Html.fromHtml(getString(R.string.V4Auth_tip21_1)
					+KYUtils.changeTextColorToRed("V4")
					+getString(R.string.V4Auth_tip21_2));
			tv_tip4.setText(cs_1);
			//1000元
			Spanned cs_2 = Html.fromHtml(KYUtils.changeTextColorToRed("1000")+getString(R.string.V4Auth_tip22));
			tv_tip5.setText(cs_2);
			
			tv_tip6.setText(getString(R.string.V4Auth_tip23));
		}else if(type ==TYPE_V4_FINISH){
			tv_tip1.setText(getString(R.string.V4Auth_tip32));
			// The finished variant has no second tip.
			tv_tip2.setVisibility(View.GONE);
			tv_tip3.setText(getString(R.string.V4Auth_tip33));
			//v4
			Spanned cs_1 = Html.fromHtml(getString(R.string.V4Auth_tip34_1)
					+KYUtils.changeTextColorToRed("V4")
					+getString(R.string.V4Auth_tip34_2));
			tv_tip4.setText(cs_1);
			//5000元
			Spanned cs_2 = Html.fromHtml(KYUtils.changeTextColorToRed("5000")+getString(R.string.V4Auth_tip22));
			tv_tip5.setText(cs_2);
			
			tv_tip6.setText(getString(R.string.V4Auth_tip23));
		}
		
	}

	private void findView() {
		tv_tip1 = (TextView) findViewById(R.id.tv_tip1);
		tv_tip2  = (TextView) findViewById(R.id.tv_tip2);
		tv_tip3  = (TextView) findViewById(R.id.tv_tip3);
		tv_tip4  = (TextView) findViewById(R.id.tv_tip4);
		tv_tip5  = (TextView) findViewById(R.id.tv_tip5);
		tv_tip6  = (TextView) findViewById(R.id.tv_tip6);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		imgBtn_ok = (ImageButton) findViewById(R.id.imgBtn_ok);
	}

	@Override
	protected void back() {
		// Every exit through back() reports RESULT_OK, whether it comes from the OK button or the
		// back key.
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// back() runs first, and the key event is still passed on to the superclass.
			back ();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void next() {
		
	}

	@Override
	protected View getCenterView() {
		return  inflater.inflate(R.layout.activity_v4auch_finish,null);
	}
}
