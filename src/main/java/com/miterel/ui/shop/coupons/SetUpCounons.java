/*
 * A form where a merchant creates coupons. The user picks the type (minCost or free) with two
 * image toggles, enters the amount, minimum spend and count, and picks start and end dates, then
 * sends request tag 283. onCreate fills the start date with today as yyyy-MM-dd and builds a
 * Handler. PickerManager posts WHAT_DATE messages to it, and click_data records which date row
 * opened the picker so the chosen date goes to the right field. setOK checks and parses the fields
 * and converts the dates to milliseconds, and bindData closes the screen with RESULT_OK when the
 * server returns true.
 */
package com.miterel.ui.shop.coupons;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.util.IBindData;
import com.miterel.util.NetWorkTask;
import com.miterel.util.wheelview.PickerManager;

import java.util.Calendar;

public class SetUpCounons extends KYMenuActivity implements IBindData,View.OnClickListener{
	private EditText edit1,edit2,edit3;
	private LinearLayout linear_starttime,linear_endtime;
	private ImageView image1,image2;
	private TextView tv_starttime,tv_endtime;
	private Button btn_ok;
	private PickerManager pickerManager;
	/**
	 * Which date row opened the picker: 0 none, 1 start, 2 end; handleMessage reads it to pick the
	 * target TextView.
	 */
	private int click_data = 0;
	private Handler handler;
	/**
	 * findView runs in onCreate and sets this to minCost, so minCost is the real default.
	 */
	private String tp = "free";//发送优惠券类型:minCost最小消费金额，free全场免单
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(getString(R.string.SetUpCounons_title));
		findView();
		Calendar now = Calendar.getInstance();		
		int yearNow = now.get(Calendar.YEAR);
		// Calendar.MONTH starts at 0, so 1 is added; month index 2 becomes 3 and is padded to
		// "03", and day 7 becomes "07".
		int monthNow = now.get(Calendar.MONTH) + 1;
		int dayNow = now.get(Calendar.DAY_OF_MONTH);
		String m = monthNow + "";
		String d = dayNow + "";
		if (monthNow < 10) {
			m = "0" + monthNow;
		}
		if (dayNow < 10) {
			d = "0" + dayNow;
		}
		tv_starttime.setText(new StringBuilder().append(yearNow).append("-").append(m).append("-").append(d).toString());
		handler = new Handler( new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == PickerManager.WHAT_DATE) {
					Bundle b = msg.getData();
					if (b != null) {
						if(click_data == 1){
							tv_starttime.setText(b.getString("date"));
						}else if(click_data == 2){
							tv_endtime.setText(b.getString("date"));
						}
					}
				}
				// Returning false leaves the message marked as not consumed.
				return false;
			}
		});
		pickerManager = new PickerManager(inflater, pref, handler,SetUpCounons.this);
	}
	
	void findView(){
		edit1 = (EditText)findViewById(R.id.edit1);
		edit2 = (EditText)findViewById(R.id.edit2);
		edit3 = (EditText)findViewById(R.id.edit3);
		linear_starttime = (LinearLayout)findViewById(R.id.linear_starttime);
		linear_endtime = (LinearLayout)findViewById(R.id.linear_endtime);
		image1 = (ImageView)findViewById(R.id.image1);
		image2 = (ImageView)findViewById(R.id.image2);
		tv_starttime = (TextView)findViewById(R.id.tv_starttime);
		tv_endtime = (TextView)findViewById(R.id.tv_endtime);
		btn_ok = (Button)findViewById(R.id.btn_ok);
		
		edit1.setOnClickListener(this);
		edit2.setOnClickListener(this);
		edit3.setOnClickListener(this);
		linear_starttime.setOnClickListener(this);
		linear_endtime.setOnClickListener(this);
		image1.setOnClickListener(this);
		image2.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		//默认是minCost 最小消费金额优惠券
		tp = "minCost";
		KYUtils.loadImage(getApplicationContext(), R.drawable.select_skill, image1);
		KYUtils.loadImage(getApplicationContext(), R.drawable.nornal_skill,  image2);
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
		return inflater.inflate(R.layout.coupons_setup, null);
	}
	
	@Override
	public void onClick(View v) {
		if(v == linear_starttime){
			click_data = 1;
			// Both rows open the same picker; only click_data tells the handler which field to
			// fill.
			pickerManager.showDatePicker(v, 0, 0, 0,false);
		}else if(v == linear_endtime){
			click_data = 2;
			pickerManager.showDatePicker(v, 0, 0, 0,false);
		}else if(v == image1){
			tp = "minCost";
			KYUtils.loadImage(getApplicationContext(), R.drawable.select_skill, image1);
			KYUtils.loadImage(getApplicationContext(), R.drawable.nornal_skill,  image2);
		}else if(v == image2){
			tp = "free";
			KYUtils.loadImage(getApplicationContext(), R.drawable.nornal_skill, image1);
			KYUtils.loadImage(getApplicationContext(), R.drawable.select_skill, image2);
		}else if(v == btn_ok){
			setOK();
		}
		
	}
	
	private void setOK(){
		String Edit1 = edit1.getText().toString().trim();//默认优惠金额
		String Edit2 = edit2.getText().toString().trim();//最小消费金额
		String Edit3 = edit3.getText().toString().trim();//优惠券份数
		String tv_starttimeString = tv_starttime.getText().toString().trim();
		String tv_endtimeString = tv_endtime.getText().toString().trim();
		int mincost = 0;
		// Minimum spend is required only for minCost; a free coupon sends 0.
		if(!tp.equals("free")){
			if(Edit2.equals("")){
				KYUtils.showToast(SetUpCounons.this, getString(R.string.coupons_mincost));
				return;
			}else{
				// Integer.parseInt throws NumberFormatException for text that is not a plain int;
				// nothing here catches it.
				mincost = Integer.parseInt(edit2.getText().toString().trim());
			}
		}
		
		if(Edit1.equals("")){
			KYUtils.showToast(SetUpCounons.this, getString(R.string.coupons_dismoney));
			return;
		}
		
		if(Edit3.equals("")){
			KYUtils.showToast(SetUpCounons.this, getString(R.string.coupons_num));
			return;
		}
		
		// The start date is filled in at startup, so in practice only the end date, which has no
		// default, trips these checks.
		if(tv_starttimeString.equals("")){
			KYUtils.showToast(SetUpCounons.this, getString(R.string.coupons_start_data));
			return;
		}
		
		if(tv_endtimeString.equals("")){
			KYUtils.showToast(SetUpCounons.this, getString(R.string.coupons_end_data));
			return;
		}
		
		int dismoney = Integer.parseInt(edit1.getText().toString().trim());
		int num = Integer.parseInt(edit3.getText().toString().trim());
		// Both dates are parsed from the yyyy-MM-dd text shown in the fields.
		long sTime = KYUtils.parseToMillionSeconds_onlyDate(tv_starttime.getText().toString().trim());
		long eTime = KYUtils.parseToMillionSeconds_onlyDate(tv_endtime.getText().toString().trim());
		// Sends request 283 with the user and shop ids, type, amount, minimum spend, count and
		// both times; the reply arrives in bindData.
		new NetWorkTask().execute(SetUpCounons.this,283,pref.getUserUid(),pref.getShopId(),tp,dismoney,mincost,num,sTime,eTime,kyHandler);
	}
	
	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		if(tag == 283){
			// True closes the form with RESULT_OK; false or any other reply leaves it open with
			// the entries kept.
			if(object instanceof Boolean){
				if((Boolean)object){
					setResult(RESULT_OK);
					finish();
				}
				return;
			}
		}
	}
}
