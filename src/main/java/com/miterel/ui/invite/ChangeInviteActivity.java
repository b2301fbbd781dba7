/*
 * Screen for changing an existing invitation's date, time, place and activity, shown in the
 * create-invitation layout with the coupon and tip areas hidden. onCreate reads the invitation
 * from the "invitation" extra, builds the half-hour time tables, and fills in the other party's
 * profile and the current event values. It then creates the Handler through which PickerManager
 * reports picked dates and times. Clicks open pickers or child screens, whose results come back
 * through the Handler or onActivityResult and are written into the text views. The OK button
 * validates those texts and sends them under tag 41, and bindData finishes with RESULT_OK on
 * success.
 */
package com.miterel.ui.invite;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYInvitation;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.CheckActivity;
import com.miterel.ui.chat.ChatActivity;
import com.miterel.ui.personal.EditInputInfo;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.util.IBindData;
import com.miterel.util.NetWorkTask;
import com.miterel.util.wheelview.PickerManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 修改约会
 *
 */
public class ChangeInviteActivity extends KYMenuActivity implements IBindData {
    private LinearLayout layout_gender,layout_date,layout_time,layout_place;
    private Button btn1;
    private ImageView iv_head, iv_rep_star1,iv_rep_star2,iv_rep_star3,iv_rep_star4,iv_rep_star5,iv_gender, iv_chat;
    private TextView tv_level, tv_name, tv_sign, tv_rep, tv_age, tv_distance, tv_skill, tv_date, tv_time, tv_place, tv_price,tv_tip1,tv_tip2;
    private RelativeLayout layout_tip;

    private KYInvitation kyInvitation;
    private KYUserInfo kyUserInfo;

    private PickerManager pickerManager;
    /**
     * Time-period tables built by initDate: entry i of timePeriodStop is always one hour after
     * entry i of timePeriodStart.
     */
    private String[] timePeriodStart;
    private String[] timePeriodStop;

    /**
     * Event length reported by the time picker under "million"; it stays 0 until a time is picked
     * and is sent as newTimeAll.
     */
    private int millionSeconds=0;
    private String[] invitInfo;
    private String dateStr,timeStr,placeStr,thingStr;
    private Handler handler;
    private final int request_invitPlace = 401;
    private final int request_chooseSkill = 402;
    public ChangeInviteActivity(){
    	
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KYUtils.isshow_push=true;
     	setTopTitle(R.string.changeInvite_Title);
     	hideNextBtn();
     	kyInvitation = (KYInvitation) getIntent().getSerializableExtra("invitation");

        findView();

        initDate();

        // Without an invitation, no profile or event data is shown and no click listeners are
        // registered.
        if (kyInvitation!=null) {
            initView();
        }

        // The Handler must exist before PickerManager is built, since it is passed to that
        // constructor.
        handler=new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == PickerManager.WHAT_DATE) {
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        tv_date.setText(bundle.getString("date"));
                    }
                }
                else if(msg.what==PickerManager.WHAT_TIME)
                {
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        tv_time.setText(bundle.getString("time"));

                        //计算约会价格
                        double price;
                        // Type 1 prices per hour: a unit of 50 with a picked length of 1.5 hours
                        // gives 75, shown as "75.00" plus the currency text. Any other type uses
                        // the unit as a flat price.
                        if(kyInvitation.getPrice().getType()==1)
                            price = kyInvitation.getPrice().getUnit() * bundle.getDouble("hour");
                        else
                            price = kyInvitation.getPrice().getUnit() ;
                        millionSeconds=bundle.getInt("million");
                        DecimalFormat df = new DecimalFormat("#.00");
                        tv_price.setText(""+df.format(price)+getString(R.string.yuan));

                    }
                }
                return false;
            }
        });
        pickerManager = new PickerManager(this, handler);
    }

    /**
     * The avatar always opens the profile; the chat icon, date, time, place and OK button get
     * listeners only when changing is allowed.
     */
    private void addListener(boolean isCanchange)
    {
        iv_head.setOnClickListener(new MyClickListener());
        if(isCanchange)
        {
            iv_chat.setOnClickListener(new MyClickListener());
            layout_date.setOnClickListener(new MyClickListener());
            layout_time.setOnClickListener(new MyClickListener());
            layout_place.setOnClickListener(new MyClickListener());
            btn1.setOnClickListener(new MyClickListener());
        }
    }
    
    private void initView()
    {
        // Role "A" shows the invitee as the other party, and any other role shows the inviter.
        // Everything below, up to the source check, runs only when that user is present.
        if(kyInvitation.getRole().equals("A"))
            kyUserInfo=kyInvitation.getInvitee();
        else
            kyUserInfo = kyInvitation.getInviter();

            if(kyUserInfo!=null) {
                KYUtils.loadImage(this, kyUserInfo.getHeadImg(), iv_head);
                if(kyUserInfo.getLevels()!=null)
                {
                    if(kyUserInfo.getLevels().getAuth()>=3)
                        tv_sign.setText(getString(R.string.neighbor_auth));
                    KYUtils.setAuthOfList(kyUserInfo.getLevels().getAuth(), tv_level);
                    KYUtils.setRep(kyUserInfo,iv_rep_star1,iv_rep_star2,iv_rep_star3,iv_rep_star4,iv_rep_star5,this);
                    tv_rep.setText(""+kyUserInfo.getLevels().getRep());
                }
                tv_name.setText(kyUserInfo.getNickname());
                tv_age.setText("" + kyUserInfo.getAge());
                if(kyUserInfo.getSex().equals(getString(R.string.male))){
                    iv_gender.setImageResource(R.drawable.sign_male);
                    layout_gender.setBackgroundResource(R.drawable.bg_male);
                }else{
                    iv_gender.setImageResource(R.drawable.sign_female);
                    layout_gender.setBackgroundResource(R.drawable.bg_female);
                }
                double dist=kyUserInfo.getDist();
                // One decimal place, e.g. 3.26 becomes "3.3km".
                tv_distance.setText(""+String.format("%.1f", dist)+"km");

            String[] times = KYUtils.parseToDateAndTime(kyInvitation.getEvt().getTime(), kyInvitation.getEvt().getTimeAll());
            tv_date.setText(times[0]);
            tv_time.setText(times[1]);
            tv_place.setText(kyInvitation.getEvt().getPlace());
            tv_skill.setText(KYUtils.parseArrayToString(kyInvitation.getEvt().getTodo()));
            tv_price.setText(kyInvitation.getEvt().getAmount() + getString(R.string.yuan));

            // Exec type 1 locks the place to the online label and removes its arrow.
            if(kyInvitation.getExecType()==1)
            {
                layout_place.setEnabled(false);
                tv_place.setText(getString(R.string.createInvite_online));
                findViewById(R.id.iv_more_place).setVisibility(View.GONE);
            }

            long timeNow=System.currentTimeMillis();
            long timeStart = kyInvitation.getEvt().getTime();
            // Within two hours of the start, or after it, the invitation is locked. A start 90
            // minutes ahead gives 5,400,000 ms, below the 7,200,000 ms limit, so the tip shows,
            // the date and time arrows go, the button is grayed and disabled, and only the avatar
            // listener is added.
            if(timeStart-timeNow<2*60*60*1000) {
                layout_tip.setVisibility(View.VISIBLE);
                tv_tip1.setVisibility(View.VISIBLE);
                tv_tip2.setVisibility(View.GONE);
                findViewById(R.id.iv_more_date).setVisibility(View.GONE);
                findViewById(R.id.iv_more_time).setVisibility(View.GONE);
                tv_tip1.setText(getString(R.string.createInvite_tip9));
                btn1.setBackgroundResource(R.drawable.btn_invite_gray);
                btn1.setText(getString(R.string.changeInvite_Button2));
                btn1.setEnabled(false);
                addListener(false);
            }else {
                addListener(true);
            }
            }
        // Source 4 disables the place row whether or not the profile was shown.
        if(kyInvitation.getSrc()==4)
        {
            layout_place.setEnabled(false);
        }
    }

    /**
     * Builds 49 labels from "00:00" to "24:00" in half-hour steps, with no "24:30". Starts take
     * the first 47 ("00:00" to "23:00") and stops the last 47 ("01:00" to "24:00"), so start[0]
     * "00:00" pairs with stop[0] "01:00".
     */
    private void initDate() {
        List<String> list=new ArrayList<String>();
       int i;
       for(i=0;i<=24;i++)
       {
           String str;
           if(i<10)
            str = "0" + i;
           else
               str = i + "";
           list.add(str + ":00");
           if(i!=24)
            list.add(str+":30");
       }
       String[] temp=new String[list.size()];
       list.toArray(temp);
       timePeriodStart=new String[temp.length-2];
       timePeriodStop=new String[temp.length-2];
        for(i=0;i<temp.length;i++)
        {
            if(i<temp.length-2)
                timePeriodStart[i]=temp[i];
            if(i!=0&&i!=1)
                timePeriodStop[i-2]=temp[i];
        }
    }

    /**
     * Collects the five displayed values into invitInfo, then finishes.
     */
    private void setBack()
    {
        invitInfo=new String[5];
        invitInfo[0]=tv_date.getText().toString().trim();
        invitInfo[1]=tv_time.getText().toString().trim();
        invitInfo[2]=tv_place.getText().toString().trim();
        invitInfo[3]=tv_skill.getText().toString().trim();
        invitInfo[4]=tv_price.getText().toString().trim();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is still passed to super after setBack, so the default handling runs as well.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                setBack();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens CheckActivity with the current activity text and the other user's skills as an array.
     * The choice returns under request_chooseSkill, and onActivityResult writes it into tv_skill.
     */
    private void chooseSkill() {
        Intent intent = new Intent(this, CheckActivity.class);
        intent.putExtra("title", getString(R.string.createInvite_thing));
        intent.putExtra("key", request_invitPlace);
        intent.putExtra("value", tv_skill.getText().toString().trim());
        String[] skills=new String[kyUserInfo.getSkills().size()];
        intent.putExtra("skills",kyUserInfo.getSkills().toArray(skills));
        startActivityForResult(intent, request_chooseSkill);
    }

    /**
     * Time of the last request sent by setOK, used to ignore repeat taps within five seconds.
     */
    private long lastClickTime = 0;
    /**
     * Checks the fields in the order date, time, place, place containing "***", activity, and
     * shows the tip for the first one that fails. Validation failures do not touch lastClickTime.
     */
    private void setOK()
    {
        dateStr = tv_date.getText().toString().trim();
        timeStr = tv_time.getText().toString().trim();
        placeStr = tv_place.getText().toString().trim();
        thingStr = tv_skill.getText().toString().trim();
        if (dateStr.equals("")) {
            KYUtils.showToast(this, getString(R.string.createInvite_tip1));
        }
        else if (timeStr.equals("")) {
            KYUtils.showToast(this, getString(R.string.createInvite_tip2));
        }
        else if (placeStr.equals("")) {
            KYUtils.showToast(this, getString(R.string.createInvite_tip3));
            tv_place.setText("");
        }
        else if (placeStr.contains("***")) {
            KYUtils.showToast(this, getString(R.string.createInvite_tip4));
        }
        else if (thingStr.equals("")) {
            KYUtils.showToast(this, getString(R.string.createInvite_tip5));
            tv_skill.setText("");
        }
        else {
            // Keeps the part before the first "-", so a period like "09:00-11:00" gives the start
            // "09:00" that is combined with the date.
            timeStr=timeStr.split("-")[0];
            long startTime=KYUtils.parseToMillionSeconds(dateStr, timeStr);
            String[] todo=thingStr.split(CheckActivity.regularExpression);
            //防止重复提交
            if (System.currentTimeMillis() - lastClickTime > 5000)
            {
                requestData(kyInvitation.getInvitId(), startTime, millionSeconds, placeStr, todo,"");
                lastClickTime = System.currentTimeMillis();
            }
            else
            KYUtils.showToast(this, getString(R.string.pay_tip2));
        }
    }

    private void requestData(int invitId, long newTime,int newTimeAll,String newPlace,String[] newTodo,String newReason)
    {
        showProgressDialog();
        // Tag 41 is the tag bindData matches, and setOK always passes "" as the reason.
        new NetWorkTask().execute(ChangeInviteActivity.this, 41,
                pref.getUserUid(),invitId,newTime,newTimeAll,newPlace,newTodo,newReason,kyHandler);
    }

    private void findView() {
        iv_head = (ImageView) findViewById(R.id.iv_head);
        iv_rep_star1=(ImageView)findViewById(R.id.iv_rep_star1);
        iv_rep_star2=(ImageView)findViewById(R.id.iv_rep_star2);
        iv_rep_star3=(ImageView)findViewById(R.id.iv_rep_star3);
        iv_rep_star4=(ImageView)findViewById(R.id.iv_rep_star4);
        iv_rep_star5=(ImageView)findViewById(R.id.iv_rep_star5);
        iv_gender = (ImageView) findViewById(R.id.iv_gender);
        iv_chat = (ImageView) findViewById(R.id.iv_chat);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        tv_rep = (TextView) findViewById(R.id.tv_rep);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_skill = (TextView) findViewById(R.id.tv_skill);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_place = (TextView) findViewById(R.id.tv_place);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_tip1=(TextView) findViewById(R.id.tv_tip1);
        tv_tip2=(TextView) findViewById(R.id.tv_tip2);
        layout_tip=(RelativeLayout) findViewById(R.id.layout_tip);
        layout_gender = (LinearLayout) findViewById(R.id.layout_gender);
        layout_date=(LinearLayout) findViewById(R.id.layout_date);
        layout_time=(LinearLayout) findViewById(R.id.layout_time);
        layout_place=(LinearLayout) findViewById(R.id.layout_place);
        btn1 = (Button) findViewById(R.id.btn1);
        btn1.setText(getString(R.string.changeInvite_Button));
        // The shared create-invitation layout has a tip area and a coupon row. Both start hidden
        // here, and initView may show the tip again.
        findViewById(R.id.layout_tip).setVisibility(View.GONE);
        findViewById(R.id.layout_coupon).setVisibility(View.GONE);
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
        View view = inflater.inflate(R.layout.activity_create_invite_new, null);
        return view;
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 finishes with RESULT_OK whether or not the child succeeded, adding a
        // toast on failure. The place result is applied whenever data is present, regardless of
        // resultCode.
        if (requestCode == request_chooseSkill && resultCode == RESULT_OK) {
            if (data != null) {
                tv_skill.setText(data.getStringExtra("value"));
            }
        }
		else if(requestCode == 1)
		{
			if(resultCode==RESULT_OK){
				setResult(RESULT_OK);
	            finish();
			}
			else{
                KYUtils.showToast(this, getString(R.string.createInvite_tip8));
				setResult(RESULT_OK);
				finish();
			}
			
		}
        else if (requestCode == request_invitPlace && data != null) {
            tv_place.setText(data.getStringExtra("value"));
        }
	}
    
    class MyClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if (v == layout_date) {
                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                int minute = Calendar.getInstance().get(Calendar.MINUTE);
                // Before 22:30 the picker opens with zeros. From 22:30 on, it opens on the date 90
                // minutes from now when that date splits into three "-" parts; at 23:00, for
                // example, that is 00:30 on the next day.
                if (hour <= 22 && !(hour == 22 && minute >= 30)) {
                    pickerManager.showDatePicker(v, 0, 0, 0, false);
                } else {
                    String dateStr = KYUtils.parseToMyDate(System.currentTimeMillis() + 90 * 60 * 1000);
                    if (dateStr != null && dateStr.contains("-")) {
                        String[] dateArray = dateStr.split("-");
                        if (dateArray != null && dateArray.length == 3) {
                            pickerManager.showDatePicker(v, Integer.parseInt(dateArray[0]), Integer.parseInt(dateArray[1]), Integer.parseInt(dateArray[2]), false);
                        }
                    }
                }
            }  else if (v == layout_time) {
                pickerManager.showChooseTimePeriod(v,timePeriodStart,timePeriodStop);
            }else if (v == layout_place) {
                Intent intent = new Intent(ChangeInviteActivity.this, EditInputInfo.class);
                intent.putExtra("who", request_invitPlace);
                intent.putExtra("value", tv_place.getText().toString());
                startActivityForResult(intent, request_invitPlace);
            } else if(v==btn1){
                // KYUtils.forbidden blocks submitting with a toast before any validation runs.
                if(KYUtils.forbidden){
                    KYUtils.showToast(getApplicationContext(),R.string.level_forbidden);
                }else{
                    setOK();
                }
            }else if(v==iv_head)
            {
                startActivity(new Intent(ChangeInviteActivity.this,UserHomepage.class).putExtra("uid", kyUserInfo.getUid()));
            }else if(v==iv_chat)
            {
                Intent intent = new Intent(ChangeInviteActivity.this,ChatActivity.class);
                intent.putExtra("userinfo",kyUserInfo);
                startActivity(intent);
            }
        }

    }

	@Override
	public void bindData(int tag, Object object) {
		// Mirrors the cancel screen: only a Boolean true closes with RESULT_OK, and 0x05 is sent
		// for every tag-41 result.
		if(tag==41){
			if(object!=null&&object instanceof Boolean){
				boolean result = (Boolean) object;
				if(result){
	            KYUtils.showToast(this, getString(R.string.invitTipMessage_changeInvit_success));
	            setResult(RESULT_OK);
				finish();
				}
			}
           kyHandler.sendEmptyMessage(0x05);
		}
	}
    @Override
    protected void onStop() {
        super.onStop();
        // Clears the push flag set in onCreate; onDestroy clears it again.
        KYUtils.isshow_push=false;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        KYUtils.isshow_push=false;
    }
}
