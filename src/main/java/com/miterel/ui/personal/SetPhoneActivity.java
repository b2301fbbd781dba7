/*
 * Lets the user choose who may see their phone number with three switches, and sends the choice as
 * one integer code. The code from the Intent is decoded into switch states: 15 turns on switch 1
 * and hides the rows of switches 2 and 3. Codes 1 and 2 turn on switch 2 or switch 3, 3 turns on
 * both, and any other value leaves all off. The OK button encodes the switches back the same way
 * and saves the code through NetWorkTask with tag 173. On success, bindData closes the screen with
 * RESULT_OK.
 */
package com.miterel.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.util.NetWorkTask;

public class SetPhoneActivity extends KYMenuActivity implements View.OnClickListener{

		private ImageView iv_switch1;
		private ImageView iv_switch2;
		private ImageView iv_switch3;
		private LinearLayout layout_item2;
		private LinearLayout layout_item3;
		private boolean isOn1 ,isOn2 , isOn3;
		private ImageButton imgBtn_ok;
		
		/**
		 * Visibility code (15, 1, 2, 3 or 0), read from the "phoneVisible" extra and rebuilt when
		 * OK is pressed.
		 */
		private int phoneVisible = 0;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.setPhone_title);
		hideNextBtn();
		
		// Views must be found before the switch, because case 15 hides the rows.
		findView();
		phoneVisible = getIntent().getIntExtra("phoneVisible", 0);
		switch (phoneVisible) {
		case 15:
			isOn1 = true;
			
			layout_item2.setVisibility(View.GONE);
			layout_item3.setVisibility(View.GONE);
			
			break;

		case 1:
			isOn2 = true;
			break;
		case 2:
			isOn3 = true;
			break;
		case 3:
			isOn2 = true;
			isOn3 = true;
			break;

		default:
			break;
		}

		initView();
		addListener();
	}

	private void addListener() {
		iv_switch1.setOnClickListener(this);
		iv_switch2.setOnClickListener(this);
		iv_switch3.setOnClickListener(this);
		imgBtn_ok.setOnClickListener(this);
	}

	private void initView() {
		setSwitchState(isOn1,iv_switch1);
		setSwitchState(isOn2,iv_switch2);
		setSwitchState(isOn3,iv_switch3);
	}

	private void findView() {
		iv_switch1 = (ImageView) findViewById(R.id.iv_switch1);
		iv_switch2 = (ImageView) findViewById(R.id.iv_switch2);
		iv_switch3 = (ImageView) findViewById(R.id.iv_switch3);
		layout_item2 = (LinearLayout) findViewById(R.id.layout_item2);
		layout_item3 = (LinearLayout) findViewById(R.id.layout_item3);
		imgBtn_ok = (ImageButton) findViewById(R.id.imgBtn_ok);
	}
	
	private void setSwitchState (boolean isOn,ImageView imageView){
		if (isOn) {
			imageView.setImageResource(R.drawable.ic_switch_on);
		}else {
			imageView.setImageResource(R.drawable.ic_switch_off);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == iv_switch1) {
			isOn1 = !isOn1;
			setSwitchState(isOn1, iv_switch1);
			
			// While switch 1 is on it hides the other two rows; their states are kept and shown
			// again when it is turned off.
			if(isOn1 ){
				layout_item2.setVisibility(View.GONE);
				layout_item3.setVisibility(View.GONE);
			}else{
				layout_item2.setVisibility(View.VISIBLE);
				layout_item3.setVisibility(View.VISIBLE);
			}
			
		}else if (v == iv_switch2) {
			isOn2 = !isOn2;
			setSwitchState(isOn2, iv_switch2);
		}else if (v == iv_switch3) {
			isOn3 = !isOn3;
			setSwitchState(isOn3, iv_switch3);
		}else if(v == imgBtn_ok){
			// Switch 1 overrides the others and gives 15 whatever switches 2 and 3 show; otherwise
			// switches 2 and 3 both on give 3, and both off give 0.
			if(isOn1){//不给别人看
				phoneVisible = 15;
			}else if(isOn2 && !isOn3){
				phoneVisible = 1;
			}else if(!isOn2 && isOn3){
				phoneVisible = 2;
			}else if(isOn2 && isOn3){
				phoneVisible = 3;
			}else{
				phoneVisible = 0;
			}
			save();
		}
	}
	
	private void save(){
		showProgressDialog();
		new NetWorkTask().execute(this, 173,pref.getUserUid(),phoneVisible,kyHandler);
	}
	
	@Override
	public void bindData(int tag, Object object) {
		if(tag == 173){
			// A false or non-Boolean result keeps the screen open; handler message 5 is sent
			// either way.
			if(object instanceof Boolean){
				boolean isSuccess = (Boolean) object;
				if(isSuccess){
					KYUtils.showToast(getApplicationContext(), getString(R.string.setPhone_tip_success));
					setResult(RESULT_OK);	
					finish();
				}
			}
			kyHandler.sendEmptyMessage(5);
		}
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
		return  inflater.inflate(R.layout.activity_set_phone,null);
	}
}
