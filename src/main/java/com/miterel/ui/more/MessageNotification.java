/*
 * Shows and edits notification preferences: the chat, sound and vibrate switches are read from
 * pref in initData and written back to pref on every tap. The quiet-hours setting is kept on the
 * server instead. onCreate requests it, bindData fills bQuiet, sTime and eTime from the reply, and
 * the switch and PickerManager's handler callback edit those fields. back() uploads them only when
 * isChangeTimeSet shows the user touched the quiet-hours controls.
 */
package com.miterel.ui.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.util.NetWorkTask;
import com.miterel.util.wheelview.PickerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通知
 * 
 * 
 */
public class MessageNotification extends KYMenuActivity implements
		View.OnClickListener {
	private ImageView iv_switch_msg_chat, iv_switch_sound, iv_switch_vibrate,
			iv_switch_time;
	private LinearLayout layout_chat, layout_sound, layout_vibrate,
			layout_soundType, layout_time, layout_time_choose;
	/**
	 * Only isOnChatMsg, isOnSound, isOnVibrate and isOnTime are toggled here; isOnSystemMsg and
	 * isOnAttention are read from pref once and only feed isShowSound.
	 */
	private boolean isOnChatMsg, isOnSystemMsg, isOnAttention, isOnSound,
			isOnVibrate, isOnTime;
	private Handler handler;
	private PickerManager pickerManager;

	private String[] timePeriodStart, timePeriodStop;
	private TextView tv_time_show;
	/**
	 * Quiet hours are whole hours 0 to 23, which are also indexes into timePeriodStart and
	 * timePeriodStop; 23 and 7 apply until a server reply overwrites them. bQuiet is 1 when quiet
	 * hours are on and 0 otherwise.
	 */
	private int sTime = 23, eTime = 7, bQuiet;
	private String time1, time2;
	/**
	 * Set by any tap on the quiet-hours switch or picker row, even if the value ends up unchanged;
	 * back() reads it to decide whether to upload.
	 */
	private boolean isChangeTimeSet=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.MoreTitle_Setting);
		hideNextBtn();

		// findView runs before the request so the views setTime touches already exist when the
		// reply reaches bindData; initTimesData fills the picker arrays before any click can open
		// the picker.
		findView();
		requestGetSmsSetting();
		initData();
		initTimesData();
		addListener();
		// The picker posts WHAT_TIME with index1 and index2, stored as the start and end hours,
		// and time1 and time2, shown in the label without reformatting. Returning false lets the
		// Handler's own handleMessage run as well.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case PickerManager.WHAT_TIME: // time period chosen in the picker
					Bundle bundle = msg.getData();
					if (bundle != null) {
						sTime = bundle.getInt("index1");
						eTime = bundle.getInt("index2");
						time1 = bundle.getString("time1");
						time2 = bundle.getString("time2");
						tv_time_show.setText(new StringBuilder(
								getString(R.string.msgNotify2_item3))
								.append("（").append(time1).append("-")
								.append(time2).append("）").toString());
					}
					break;
		
				}
				return false;
			}
		});
		// Created last because it needs the handler built just above.
		pickerManager = new PickerManager(inflater, pref, handler, this);
	}

	private void addListener() {
		layout_chat.setOnClickListener(this);
		layout_sound.setOnClickListener(this);
		layout_vibrate.setOnClickListener(this);
		layout_time.setOnClickListener(this);
		layout_time_choose.setOnClickListener(this);
	}

	private void initData() {
		isOnChatMsg = pref.getNotification_ChatMessage();
		isOnSystemMsg = pref.getNotification_SystemMessage();
		isOnAttention = pref.getNotification_Attention();
		isOnSound = pref.getNotifacationSound();
		isOnVibrate = pref.getNotifacationVibrate();
		setSwitchState(isOnChatMsg, iv_switch_msg_chat);
		setSwitchState(isOnSound, iv_switch_sound);
		setSwitchState(isOnVibrate, iv_switch_vibrate);
	}

	@Override
	public void onClick(View v) {
		if (v == layout_chat) {
			// Saved to pref at once, then the sound-type row is rechecked, since it depends on
			// this flag.
			isOnChatMsg = isOnChatMsg ? false : true;
			setSwitchState(isOnChatMsg, iv_switch_msg_chat);
			pref.setNotifacation_ChatMessage(isOnChatMsg);
			isShowSound();
		} else if (v == layout_sound) {
			isOnSound = isOnSound ? false : true;
			setSwitchState(isOnSound, iv_switch_sound);
			pref.setNotifacationSound(isOnSound);
		} else if (v == layout_vibrate) {
			isOnVibrate = isOnVibrate ? false : true;
			setSwitchState(isOnVibrate, iv_switch_vibrate);
			pref.setNotifacationVibrate(isOnVibrate);
		} else if (v == layout_time) {//免打扰时段
		    isChangeTimeSet=true;
			isOnTime = isOnTime ? false : true;
			// bQuiet mirrors the switch as 1 or 0 so requestSetSmsSetting can send it.
			bQuiet = isOnTime ?  1:0;
			setSwitchState(isOnTime, iv_switch_time);
			setSwitchTime();
		} else if (v == layout_time_choose) {
		    isChangeTimeSet=true;
			// The current sTime and eTime are passed as initial indexes, so the picker opens on
			// the hours already set.
			pickerManager.showChooseTimePeriod3(v, timePeriodStart,
					timePeriodStop, sTime, eTime);
		}
	}

	private void setSwitchTime() {
		if (isOnTime) {
			layout_time_choose.setVisibility(View.VISIBLE);
		} else {
			layout_time_choose.setVisibility(View.GONE);
		}
	}

	private void isShowSound() {
		// The sound-type row is hidden only when chat, system and attention notifications are all
		// off; any one of them on shows it.
		if (!isOnChatMsg && !isOnSystemMsg && !isOnAttention) {
			layout_soundType.setVisibility(View.GONE);
		} else {
			layout_soundType.setVisibility(View.VISIBLE);
		}
	}

	private void setSwitchState(boolean isOn, ImageView imageView) {
		if (isOn) {
			imageView.setImageResource(R.drawable.ic_switch_on);
		} else {
			imageView.setImageResource(R.drawable.ic_switch_off);
		}
	}

	private void findView() {
		iv_switch_msg_chat = (ImageView) findViewById(R.id.iv_switch_msg_chat);
		iv_switch_sound = (ImageView) findViewById(R.id.iv_switch_sound);
		iv_switch_vibrate = (ImageView) findViewById(R.id.iv_switch_shake);
		iv_switch_time = (ImageView) findViewById(R.id.iv_switch_time);

		layout_chat = (LinearLayout) findViewById(R.id.layout_chat);
		layout_sound = (LinearLayout) findViewById(R.id.layout_sound);
		layout_vibrate = (LinearLayout) findViewById(R.id.layout_shake);
		layout_soundType = (LinearLayout) findViewById(R.id.layout_soundType);
		layout_time = (LinearLayout) findViewById(R.id.layout_time);
		layout_time_choose = (LinearLayout) findViewById(R.id.layout_time_change);
		
		tv_time_show = (TextView) findViewById(R.id.tv_time_show);

	}

	@Override
	protected void back() {
		// Uploads bQuiet, sTime and eTime only if the quiet-hours controls were touched; the
		// activity finishes without waiting for the reply.
		if(isChangeTimeSet){
		    requestSetSmsSetting();
		}
		finish();
	}

	@Override
	protected void next() {

	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_message_notification, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		// back() has already finished the activity; false reports the key event as not consumed.
		return false;
	}
	private void setTime(){
	    setSwitchState(isOnTime, iv_switch_time);
	    setSwitchTime();
	    String tt1,tt2;
	    // Pads single-digit hours, e.g. sTime 7 gives 07:00 while 23 gives 23:00, matching the
	    // picker's labels.
	    if(sTime<10){
		tt1="0"+sTime+":00";
	    }else{
	       tt1=sTime+":00";
	    }
	    if(eTime<10){
		tt2="0"+eTime+":00";
	    }else{
	     tt2=eTime+":00";
	    }
	    
	    tv_time_show.setText(new StringBuilder(
		    getString(R.string.msgNotify2_item3)).append("（")
		    .append(tt1).append("-")
		    .append(tt2).append("）").toString());
	}
	private void initTimesData() {
		List<String> timeLists = new ArrayList<String>();
		// Builds 24 labels, 00:00 through 23:00, so a label's index equals its hour; the start and
		// stop arrays receive identical copies.
		for (int i = 0; i < 24; i++) {// 0~23
			String obj = "";
			if (i < 10)
				obj = "0" + i;
			else
				obj += i;
			obj += ":00";
			timeLists.add(obj);
		}
		int size = timeLists.size();
		timePeriodStart = new String[size];
		timePeriodStop = new String[size];

		for (int i = 0; i < size; i++) {
			timePeriodStart[i] = timeLists.get(i);
			timePeriodStop[i] =timeLists.get(i);
		}

	}
	private void requestGetSmsSetting() {
	    new NetWorkTask().execute(this,243, pref.getUserUid(),
			kyHandler);
	}
	private void requestSetSmsSetting() {
	    new NetWorkTask().execute(this,244, pref.getUserUid(), bQuiet, sTime, eTime,
			kyHandler);
	}

	@Override
	public void bindData(int tag, Object object) {
	    super.bindData(tag, object);
	    switch (tag) {
	    case 243: // quiet-time setting loaded
		if (object != null && object instanceof Object[]) {
		    Object[] obj = (Object[]) object;
		    // Expects exactly three Integers: quiet flag, start hour, end hour. Any other shape
		    // leaves the defaults and the switch untouched. Quiet hours count as on only when the
		    // flag is exactly 1.
		    if(obj.length==3){
			bQuiet = (Integer) obj[0];
			sTime =  (Integer) obj[1];
			eTime =   (Integer) obj[2];
			isOnTime = bQuiet==1;
			setTime();
		    }
		}
		break;
		case 244: // quiet-time setting saved
		   if (object != null && object instanceof Boolean) {
			boolean bPublish = (Boolean) object;	
		   }
		break;
	     default:
		 break;
	    }
	}

}
