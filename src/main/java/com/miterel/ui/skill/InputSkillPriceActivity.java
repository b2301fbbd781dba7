/*
 * Lets the user choose one of four price types and enter a whole-number price of at least 1. A
 * duration row, in 10-minute steps, is shown only for type 13. Tapping a type row sets the type
 * code, and setState() redraws the checkmarks and the duration row from it. The duration picker
 * reports its choice through a Handler as an index into durationArray. On save, the unit and type
 * are returned in the launching intent, and so is the duration in minutes when the type is 13.
 */
package com.miterel.ui.skill;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.util.wheelview.PickerManager;

/**
 * 输入技能定价
 */
public class InputSkillPriceActivity extends KYMenuActivity implements View.OnClickListener {
	private EditText et_priceUnit;
	private TextView tv_priceType;
	private TextView tv_type1;
	private TextView tv_type2;
	private TextView tv_type3;
	private TextView tv_type4;
	
	private TextView tv_duration;
	private LinearLayout layout_duration;
	
	/**
	 * Price-type code: 13, 1, 22 and 21 belong to the first through fourth rows, and
	 * KYUtils.getPriceType turns the code into the label text.
	 */
	private int type = 0;
	/**
	 * Duration in minutes, always a multiple of 10 when set by the picker; 0 matches the first
	 * entry of durationArray.
	 */
	private int duration;
	private PickerManager pickerManager;
	private Handler handler;
	/**
	 * Index i stands for i times 10 minutes, so the seven entries cover 0 to 60.
	 */
	private String[] durationArray = {"不设置", "10分钟", "20分钟","30分钟","40分钟","50分钟","60分钟",};
	private int durationIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.inputSkillPrice_title);
		setNextBtnText(R.string.save);
		findView();

		Intent intent = getIntent();
		if (intent != null) {
			int priceUnit = intent.getIntExtra("priceUnit", 0);
			type = intent.getIntExtra("priceType", 0);
			
			// An incoming type of 0 is replaced by 13, so the first row starts out selected.
			if(type==0) type=13;
			
			duration = intent.getIntExtra("duration", 0);
			// Must come after findView() because it writes to the row views. It also derives
			// durationIndex from the incoming duration.
			setState();
			tv_priceType.setText(KYUtils.getPriceType(this, type));
			
			if (priceUnit != 0) {
				// A price of 0 leaves the field blank rather than showing "0".
				et_priceUnit.setText(priceUnit + "");
			}
		}
		addListener();
		
		
		// Receives the picker's selection: arg1 is the chosen index, for example 4, which shows
		// "40分钟" and sets duration to 40. Returning false lets the Handler's own handleMessage run
		// as well.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == PickerManager.WHAT_TIME) {
					durationIndex = msg.arg1;
					tv_duration.setText(durationArray[durationIndex]);
					duration = durationIndex * 10;
				}
				return false;
			}
		});
		pickerManager = new PickerManager(inflater, pref, handler, this);
	}

	private void addListener() {
		tv_type1.setOnClickListener(this);
		tv_type2.setOnClickListener(this);
		tv_type3.setOnClickListener(this);
		tv_type4.setOnClickListener(this);
		layout_duration.setOnClickListener(this);
	}

	private void findView() {
		et_priceUnit = (EditText) findViewById(R.id.et_priceUnit);
		tv_priceType = (TextView) findViewById(R.id.tv_priceType);
		tv_type1 = (TextView) findViewById(R.id.tv_type1);
		tv_type2 = (TextView) findViewById(R.id.tv_type2);
		tv_type3 = (TextView) findViewById(R.id.tv_type3);
		tv_type4 = (TextView) findViewById(R.id.tv_type4);
		
		tv_duration = (TextView) findViewById(R.id.tv_duration);
		layout_duration = (LinearLayout) findViewById(R.id.layout_duration);
	}

	@Override
	protected void next() {
		String inputStr = et_priceUnit.getText().toString().trim();
		if (inputStr.length() == 0) {
			KYUtils.showToast(this, R.string.inputSkillPrice_tip1);
			et_priceUnit.setText("");
		} else {
			// The price is parsed as an int of yuan. The minimum check below reports the limit by
			// joining the tip text, the number 1 and the yuan string.
			int unit = Integer.parseInt(inputStr);
			int min = 1;
			if(unit<min){
				KYUtils.showToast(this, getString(R.string.inputSkillPrice_tip3) + min + getString(R.string.yuan));
			}
			else if (type == 0) {
				KYUtils.showToast(this, R.string.inputSkillPrice_tip2);
			} else {
				Intent intent = getIntent();
				intent.putExtra("unit", unit);
				intent.putExtra("type", type);
				// Duration is sent only for type 13, matching the only type that shows the
				// duration row.
				if (type == 13) {
					intent.putExtra("duration", duration);
				}
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		KYUtils.hideInputMethod(this);
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_input_skill_price, null);
	}

	@Override
	public void onClick(View v) {
		// Any type row first hides the keyboard and the duration row. The first row then shows the
		// duration row again because it is type 13.
		if(v==tv_type1 || v==tv_type2 || v==tv_type3 || v==tv_type4){
			KYUtils.hideInputMethod(this);
			layout_duration.setVisibility(View.GONE);
			
			if(v==tv_type1){
				type = 13;
				layout_duration.setVisibility(View.VISIBLE);
			}
			else if(v==tv_type2){
				type = 1;
			}
			else if(v==tv_type3){
				type = 22;
			}
			else if(v==tv_type4){
				type = 21;
			}
			setState();
			tv_priceType.setText(KYUtils.getPriceType(this, type));
		}else if(v==layout_duration){
			KYUtils.hideInputMethod(this);
			// Opens the single-choice picker on the current index; its answer comes back through
			// the Handler in onCreate.
			pickerManager.showChooseItemSingle(v, durationArray, durationIndex);
		}
	}
	
	/**
	 * Redraws the four rows as unselected, marks the row matching type, and syncs the duration
	 * text and visibility with the current values. Codes outside the four leave every row
	 * unmarked.
	 */
	private void setState() {
		Drawable drawableNo = getResources().getDrawable(R.drawable.ic_skill_choose_no);
		Drawable drawableYes = getResources().getDrawable(R.drawable.ic_skill_choose_yes);
		// setCompoundDrawables draws using each drawable's bounds, so the bounds are set to the
		// intrinsic minimum size first.
		drawableNo.setBounds(0, 0, drawableNo.getMinimumWidth(), drawableNo.getMinimumHeight());
		drawableYes.setBounds(0, 0, drawableYes.getMinimumWidth(), drawableYes.getMinimumHeight());
		
		tv_type1.setCompoundDrawables(drawableNo, null, null, null);
		tv_type2.setCompoundDrawables(drawableNo, null, null, null);
		tv_type3.setCompoundDrawables(drawableNo, null, null, null);
		tv_type4.setCompoundDrawables(drawableNo, null, null, null);
		switch (type) {
		case 13:
			tv_type1.setCompoundDrawables(drawableYes, null, null, null);
			break;
		case 1:
			tv_type2.setCompoundDrawables(drawableYes, null, null, null);
			break;
		case 22:
			tv_type3.setCompoundDrawables(drawableYes, null, null, null);
			break;
		case 21:
			tv_type4.setCompoundDrawables(drawableYes, null, null, null);
			break;
		default:
			break;
		}
		
		// Turns minutes back into a picker index, for example 30 becomes 3; this keeps the
		// picker's starting choice in step with the stored duration.
		durationIndex = duration / 10;
		tv_duration.setText(durationArray[durationIndex]);
		if(type==13){
			layout_duration.setVisibility(View.VISIBLE);
		}else{
			layout_duration.setVisibility(View.GONE);
		}
	}
}
