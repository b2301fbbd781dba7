/*
 * Steps through a list of recommended demands passed in the "demands" intent extra, showing one at
 * a time and letting the user bid on it or skip to the next. A small state machine drives the two
 * buttons: state 1 means more demands follow, state 2 means the current one is the last, and state
 * 3 shows a description field for writing a bid. A bid goes out through NetWorkTask under tag 99
 * and comes back through bindData, which moves to the next demand or finishes after the last one.
 * kyHandler shows or dismisses the progress dialog and shows error toasts for the network task.
 */
package com.miterel.ui.issue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYDemand;
import com.miterel.mode.KYDemandBid;
import com.miterel.ui.from.menu.Charity;
import com.miterel.util.IBindData;
import com.miterel.util.NetWorkTask;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 说明：推荐需求，逐个投标
 * 
 */
public class RecommendDemand extends Activity implements IBindData, View.OnClickListener {
	protected static final int DIALOG_PROGRESS_ID = 1000;

	private List<KYDemand> demands;
	private KYDemand kyDemand;
	/**
	 * Position of the demand currently shown in demands; only a successful bid or the next button
	 * advances it.
	 */
	private int index = 0;
	private TextView tv_nameAndskills, tv_price, tv_price_type, tv_skill, tv_time, tv_place,
			tv_description, tv_name, tv_age, tv_distance, tv_vd, tv_finishTime;

	private EditText et_input;
	private Button btn_left, btn_right;
	private ImageView iv_head, iv_sex, iv_price;
	private LinearLayout layout_sex;
	private LinearLayout layout_time;
	private LinearLayout layout_vd;
	private LinearLayout layout_finishTime;
	private KYPreferences pref;
	//1 还有下一个，2 最后一个，3 输入投标描述
	private int state=1;
	private  final int STATE1=1;
	private  final int STATE2=2;
	private  final int STATE3=3;
	
	private ImageView recommend_anony_image;
	/**
	 * Anonymity choice sent with every bid; both the row and the image flip it, so either tap
	 * toggles the same flag.
	 */
	private boolean anony = false;
	private LinearLayout recommen_anony_linear;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.activity_recommend_demand);
	
	  findView();
	  pref = KYPreferences.getInstance(this);
	  demands = (List<KYDemand>) getIntent().getSerializableExtra("demands");
	  
	  // With a null or empty list, or a null first entry, btn_left gets no listener and no demand
	  // is shown; btn_right is still wired below so the screen can be closed.
	  if (demands != null && demands.size() != 0) {
		kyDemand = demands.get(index);
	  
		if (kyDemand != null) {
		    	//判断是否是最后一个，然后，改变一些按钮
		    	isTheEndAndChange();
			setValue();
			
			btn_left.setOnClickListener(this);
		    }
	  }
	  btn_right.setOnClickListener(this);
	  recommen_anony_linear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!anony) {
					recommend_anony_image
							.setBackgroundResource(R.drawable.select_anonymoused);
					anony = true;
				} else {
					recommend_anony_image
							.setBackgroundResource(R.drawable.select_anonymous);
					anony = false;
				}
			}
		});
		recommend_anony_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!anony) {
					recommend_anony_image
							.setBackgroundResource(R.drawable.select_anonymoused);
					anony = true;
				} else {
					recommend_anony_image
							.setBackgroundResource(R.drawable.select_anonymous);
					anony = false;
				}
			}
		});
    }

    @SuppressLint("HandlerLeak")
    protected Handler kyHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			Bundle bundle = msg.getData();

			// 6 shows the progress dialog, 5 dismisses it, and 10 toasts the bundle's
			// "errorMessage" if it is non-empty; other codes are ignored.
			switch (what) {
			case 10:
				if (bundle != null) {
					String errMessage = bundle.getString("errorMessage");

					if (!TextUtils.isEmpty(errMessage)) {
						KYUtils.showToast(RecommendDemand.this, errMessage);
					}
				}
				break;
			case 6:
				showProgressDialog();
				break;
			case 5:
				dismissProgressDialog();
				break;
			}
		}
	};
    private Charity.ICancelProgressDialogListener cancelListener;
    protected Dialog progressDialog;

    @Override
    protected Dialog onCreateDialog(int id) {
	Dialog d;
	switch (id) {
	case DIALOG_PROGRESS_ID:
	    // Any earlier dialog is dismissed and removed first, so each showDialog call builds a
	    // fresh ProgressDialog instead of stacking a second one.
	    if (progressDialog != null) {
		progressDialog.dismiss();
		removeDialog(DIALOG_PROGRESS_ID);
	    }
	    progressDialog = ProgressDialog.show(this, "", getString(R.string.str_loading), true, true);
	    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
		    if (cancelListener != null) {
			cancelListener.OnCancelListener();
		    }
		    // Cancelling the dialog also cancels the running network task, so no reply arrives for
		    // a bid the user walked away from.
		    NetWorkTask.cancelTask();
		}
	    });

	    progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		    // The dialog starts non-cancelable; the first key event makes it cancelable, and
		    // returning false lets that same key, such as back, be handled normally and cancel it.
		    progressDialog.setCancelable(true);
		    return false;
		}
	    });
	    progressDialog.setCancelable(false);
	    d = progressDialog;
	    break;
	default:
	    d = super.onCreateDialog(id);
	    break;
	}
	return d;
    }

    protected void showProgressDialog() {
	showDialog(DIALOG_PROGRESS_ID);
    }

    /**
     * removeDialog makes the next showDialog call go through onCreateDialog again rather than
     * reuse the old instance.
     */
    protected void dismissProgressDialog() {
	if (progressDialog != null) {
	    progressDialog.dismiss();
	    removeDialog(DIALOG_PROGRESS_ID);
	}
    }

    private void requestData_invited(int uid, int did, String desc) {
	showProgressDialog();
	// 投标请求 uid,did,desc
	NetWorkTask netWorkTask = new NetWorkTask();
	// Sends the stored user id, not the uid parameter, along with the demand id, the description
	// and the anonymity flag.
	netWorkTask.execute(this, 99, pref.getUserUid(), did, desc,anony,
		kyHandler);
    }

    private void setValue() {
	// A fixed-time demand shows only its time; otherwise the validity days and the finish time are
	// shown instead.
	if (kyDemand.isFixedTime()) {
	    layout_time.setVisibility(View.VISIBLE);
	    layout_vd.setVisibility(View.GONE);
	    layout_finishTime.setVisibility(View.GONE);

	    // 定时间
	    tv_time.setText(kyDemand.getTime());
	} else {
	    layout_time.setVisibility(View.GONE);
	    layout_vd.setVisibility(View.VISIBLE);
	    layout_finishTime.setVisibility(View.VISIBLE);

	    // 有效天数
	    tv_vd.setText(kyDemand.getValidDay() + getString(R.string.day2));
	    // 完工时间
	    tv_finishTime.setText(kyDemand.getFinishTime());

	}
	// 是否预付款
	if (kyDemand.getPrepay() == kyDemand.getPP0()) {
	    iv_price.setVisibility(View.GONE);
	    tv_price_type.setText(getString(R.string.DemandPrepayState1));
	} else if (kyDemand.getPrepay() == kyDemand.getPP1()) {
	    iv_price.setVisibility(View.VISIBLE);
	    iv_price.setImageResource(R.drawable.ic_post_price);
	    tv_price_type.setText(getString(R.string.DemandPrepayState2));
	} else if (kyDemand.getPrepay() == kyDemand.getPP2()) {
	    iv_price.setImageResource(R.drawable.ic_post_price_gray);
	    tv_price_type.setText(getString(R.string.DemandPrepayState3));
	}
	// 技能

	String skill = kyDemand.getSkills().toString().trim()
		.substring(1, kyDemand.getSkills().toString().trim().length() - 1);

	Spannable spannable = (Spannable) Html.fromHtml(kyDemand.getNickname()
		+ getString(R.string.BidDemand_tip1) + KYUtils.changeTextColorToRed(skill)
		+ getString(R.string.BidDemand_tip2));
	tv_nameAndskills.setText(spannable);
	tv_skill.setText(skill);
	// 价格
	tv_price.setText(getResources().getString(R.string.DemandDetail_price)
		+ KYUtils.numberFormat.format(kyDemand.getPrice()) + getResources().getString(R.string.yuan));
	// 地点
	tv_place.setText(kyDemand.getPlace());

	// 描述
	tv_description.setText(kyDemand.getDescription());

	// 名字
	tv_name.setText(kyDemand.getNickname());

	// 年龄
	tv_age.setText(kyDemand.getAge() + "");

	double dis = kyDemand.getDist();
	// One decimal with rounding, e.g. 2.36 is shown as "2.4km".
	tv_distance.setText(String.format("%.1f", dis) + "km");
	// 性别
	if (kyDemand.getSex().equals(getString(R.string.female))) {
	    layout_sex.setBackgroundResource(R.drawable.bg_female);
	    iv_sex.setImageResource(R.drawable.ic_female_press);
	} else {
	    layout_sex.setBackgroundResource(R.drawable.bg_male);
	    iv_sex.setImageResource(R.drawable.ic_male_press);
	}
	// 头像
	KYUtils.loadImage(this, kyDemand.getHeadImg(), iv_head);
    }

    private void findView() {
	tv_nameAndskills = (TextView) findViewById(R.id.tv_nameAndskills);
	tv_price = (TextView) findViewById(R.id.tv_price);
	tv_price_type = (TextView) findViewById(R.id.tv_price_type);
	tv_skill = (TextView) findViewById(R.id.tv_skill);
	tv_time = (TextView) findViewById(R.id.tv_time);
	tv_vd = (TextView) findViewById(R.id.tv_vd);
	tv_finishTime = (TextView) findViewById(R.id.tv_finishTime);
	tv_place = (TextView) findViewById(R.id.tv_place);
	tv_description = (TextView) findViewById(R.id.tv_description);

	et_input = (EditText) findViewById(R.id.et_input);

	btn_left = (Button) findViewById(R.id.btn_ok);
	btn_right = (Button) findViewById(R.id.btn_cancel);

	iv_head = (ImageView) findViewById(R.id.iv_head);
	iv_sex = (ImageView) findViewById(R.id.iv_sex);
	iv_price = (ImageView) findViewById(R.id.iv_price);

	tv_name = (TextView) findViewById(R.id.tv_name);
	tv_age = (TextView) findViewById(R.id.tv_age);
	tv_distance = (TextView) findViewById(R.id.tv_distance);

	layout_sex = (LinearLayout) findViewById(R.id.layout_sex);
	layout_time = (LinearLayout) findViewById(R.id.layout_time);
	layout_vd = (LinearLayout) findViewById(R.id.layout_vd);
	layout_finishTime = (LinearLayout) findViewById(R.id.layout_finishTime);
	recommend_anony_image = (ImageView) findViewById(R.id.recommend_anony_image);
	recommen_anony_linear = (LinearLayout) findViewById(R.id.recommen_anony_linear);
    }

    @Override
    public void bindData(int tag, Object object) {
	switch (tag) {
	case 99:
	    // Only a KYDemandBid counts as success. Otherwise state 3 and the typed text stay as they
	    // are so the user can try again, and message 5 still closes the progress dialog.
	    if (object != null && object instanceof KYDemandBid) {
		KYDemandBid demandBid = (KYDemandBid) object;

		if (demandBid != null) {
		    KYUtils.showToast(this, getString(R.string.DemandDetail_tip2));
		    et_input.setText("");

		    // After the last demand the screen closes; otherwise the next demand is shown and the
		    // state leaves 3 for 1 or 2.
		    if(index==demands.size()-1){
			finish();
		    }else{
			index++;
			
			kyDemand = demands.get(index);
			if (kyDemand != null) {
			    setValue();
			}
			//判断是否是最后一个，然后，改变一些按钮
		    	isTheEndAndChange();
		    }
		}

	    }

	    kyHandler.sendEmptyMessage(5);
	    break;

	default:
	    break;
	}
    }

    private void isTheEndAndChange() {
	if (isTheEnd()) {
	    state=STATE2;
	    changeState();
	}else{
	    state=STATE1;
	    changeState();
	}
    }

    /**
     * True when index points at the last entry, e.g. index 2 in a list of 3.
     */
    private boolean isTheEnd() {
	if(index==demands.size()-1){
	    return true;
	}else{
	    return false;
	}
    }
    /**
     * 改变按钮状态
     */
    private void changeState(){
    	// State 1 shows bid and next, state 2 shows bid and back, and state 3 shows confirm and
    	// cancel with the description field visible.
    	switch(state){
    	case STATE1:
    		btn_left.setText(getString(R.string.recommendDemand_btn_bid));
    		btn_right.setText(getString(R.string.recommendDemand_btn_next));
    		et_input.setVisibility(View.GONE);
    		break;
    	case STATE2:
    		btn_left.setText(getString(R.string.recommendDemand_btn_bid));
    		btn_right.setText(getString(R.string.recommendDemand_btn_back));
    		et_input.setVisibility(View.GONE);
    		break;
    	case STATE3:
    		btn_left.setText(getString(R.string.recommendDemand_btn_ok));
    		btn_right.setText(getString(R.string.recommendDemand_btn_cancel));
    		et_input.setVisibility(View.VISIBLE);
    		break;
    	}
    }

    @Override
    public void onClick(View v) {
	if(v==btn_left){
		switch (state) {
		case STATE1:
		case STATE2:
			// The first press only opens the description field; the bid is sent on the second
			// press, in state 3.
			state=STATE3;
			changeState();
			break;
		case STATE3:
			String desc = et_input.getText().toString().trim();

			// Blank or whitespace-only text is refused with a toast and nothing is sent.
			if (desc.length() == 0) {
			    KYUtils.showToast(this, getString(R.string.inputDescDialog_tip1));
			} else {
			    // 敏感词过滤
			    desc = KYUtils.changeMinganci(this, desc);

			    // 网络请求
			    requestData_invited(pref.getUserUid(), kyDemand.getDid(), desc);
			}
			break;
		}
	}else if(v==btn_right){
		switch (state) {
		case STATE1:
			// State 1 can remain when the screen opens without a usable demand, so the end of
			// the list finishes the screen instead of advancing.
			if (demands == null || index >= demands.size() - 1) {
				finish();
				break;
			}
			index++;
			kyDemand = demands.get(index);
			// A null entry leaves the previous demand's values on screen while index still moves
			// on.
			if (kyDemand != null) {
			    setValue();
			}
			//判断是否是最后一个，然后，改变一些按钮
			if(isTheEnd()){
				state=STATE2;
				changeState();
			}
			break;
		case STATE2:
			//推荐结束 ，直接finish 
			finish();
			break;
		case STATE3:
			// Cancelling a bid hides the field and goes back to state 1 or 2, depending on
			// position; the typed text stays in the hidden field.
			isTheEndAndChange();
			break;
		}
	}
    }

    @Override
    protected void onResume() {
	super.onResume();

	// The page start here and the page end in onPause are recorded in pairs under the simple class
	// name.
	MobclickAgent.onPageStart(getClass().getSimpleName());
	MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
	super.onPause();

	MobclickAgent.onPageEnd(getClass().getSimpleName());
	MobclickAgent.onPause(this);
    }
}
