/*
 * Shows the three mock-election stages, requesting their schedule once on creation and, when the
 * reply arrives, rendering a date range, status text and button image for each stage. requestData
 * shows a progress dialog and starts a NetWorkTask with tag 164. bindData receives that result,
 * stores it in times, then calls initView and addListener, so the stage buttons only respond once
 * data is in. initView also sets isFinish, which onClick reads to send the bottom layout to either
 * the results screen or the rules screen. Every click handler requires times to hold exactly three
 * non-null entries and otherwise does nothing.
 */
package com.miterel.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYElectionTime;
import com.miterel.util.NetWorkTask;

import java.util.List;

/**
 * 模拟选举主页
 */
public class ModelElectionMain extends KYMenuActivity implements
		View.OnClickListener {
	private Button btn_election1, btn_election2, btn_election3;
	private TextView tv_time1, tv_time2, tv_time3, tv_rule, tv_result;
	private LinearLayout layout_button;
	private ImageView iv_result;
	/**
	 * Stage schedules in stage order, expected to hold exactly three entries; null until bindData
	 * accepts a List.
	 */
	private List<KYElectionTime> times;
	
	/**
	 * True only when initView saw all three stages with st 3; decides where layout_button leads.
	 */
	private boolean isFinish = false;
	/**
	 * Passed as an argument of the request; set to 1 before the single request made in onCreate.
	 */
	private int tp = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout_title.setVisibility(View.GONE);
		findView();
		tp = 1;
		requestData();
		// layout_button is wired before any data arrives, so an early tap reaches onClick's guard
		// and does nothing; the stage buttons are wired later, in bindData.
		layout_button.setOnClickListener(this);
	}

	private void addListener() {
		btn_election1.setOnClickListener(this);
		btn_election2.setOnClickListener(this);
		btn_election3.setOnClickListener(this);
	}

	private void findView() {
		btn_election1 = (Button) findViewById(R.id.btn_election1);
		btn_election2 = (Button) findViewById(R.id.btn_election2);
		btn_election3 = (Button) findViewById(R.id.btn_election3);
		tv_time1 = (TextView) findViewById(R.id.tv_time1);
		tv_time2 = (TextView) findViewById(R.id.tv_time2);
		tv_time3 = (TextView) findViewById(R.id.tv_time3);
		layout_button = (LinearLayout) findViewById(R.id.layout_button);
		tv_rule = (TextView) findViewById(R.id.tv_rule);
		tv_result = (TextView) findViewById(R.id.tv_result);
		iv_result = (ImageView) findViewById(R.id.iv_result);
	}

	private void initView() {
		// Anything but three non-null entries leaves the views as inflated and isFinish unchanged.
		if (times == null 
				|| times.size() !=3
				|| times.get(0) == null
				|| times.get(1) == null
				|| times.get(2) == null) {
			return;
		}
		String tip1 = getString(R.string.ModelElectionMain_time1);
		String tip2 = getString(R.string.ModelElectionMain_time2);
		String tip3 = getString(R.string.ModelElectionMain_time3);
		String tip4 = getString(R.string.ModelElectionMain_time4);
		// Each range is the formatted start and end joined by a dash, all three built the same
		// way.
		String time1 = KYUtils.parseToMyDate_Point(times.get(0).getsTime()) + "-" 
					+ KYUtils.parseToMyDate_Point(times.get(0).geteTime()) ;
		String time2 = KYUtils.parseToMyDate_Point(times.get(1).getsTime()) + "-" 
				+ KYUtils.parseToMyDate_Point(times.get(1).geteTime()) ;
		String time3 = KYUtils.parseToMyDate_Point(times.get(2).getsTime()) + "-" 
				+ KYUtils.parseToMyDate_Point(times.get(2).geteTime()) ;
		
		
		// 设置时间
		// st: 1 = 未开始, 2 = 进行中, 3 = 已结束
		switch (times.get(0).getSt()) {
		// Not started gets the off image; in progress and ended both get the on image and differ
		// only in the tip3 or tip4 suffix. An st outside 1 to 3 matches no case and leaves this
		// stage's views untouched; the same holds for the two switches below.
		case 1:
			tv_time1.setText(tip1 + time1 + tip2);
			btn_election1.setBackgroundResource(R.drawable.ic_model_election1_off);
			break;
		case 2:
			tv_time1.setText(tip1 + time1 + tip3);
			btn_election1.setBackgroundResource(R.drawable.ic_model_election1_on);
			break;
		case 3:
			tv_time1.setText(tip1 + time1 + tip4);
			btn_election1.setBackgroundResource(R.drawable.ic_model_election1_on);
			break;
		}
		switch (times.get(1).getSt()) {
		case 1:
			tv_time2.setText(tip1 + time2 + tip2);
			btn_election2.setBackgroundResource(R.drawable.ic_model_election2_off);
			break;
		case 2:
			tv_time2.setText(tip1 + time2 + tip3);
			btn_election2.setBackgroundResource(R.drawable.ic_model_election2_on);
			break;
		case 3:
			tv_time2.setText(tip1 + time2 + tip4);
			btn_election2.setBackgroundResource(R.drawable.ic_model_election2_on);
			break;
		}
		switch (times.get(2).getSt()) {
		case 1:
			tv_time3.setText(tip1 + time3 + tip2);
			btn_election3.setBackgroundResource(R.drawable.ic_model_election3_off);
			break;
		case 2:
			tv_time3.setText(tip1 + time3 + tip3);
			btn_election3.setBackgroundResource(R.drawable.ic_model_election3_on);
			break;
		case 3:
			tv_time3.setText(tip1 + time3 + tip4);
			btn_election3.setBackgroundResource(R.drawable.ic_model_election3_on);
			break;
		}
		// Example: st values 3, 3, 2 make isFinish false, so the rules text shows and the result
		// views stay hidden.
		if (times.get(0).getSt() == 3 && times.get(1).getSt() == 3 && times.get(2).getSt() == 3) {
			// 如果选举全部结束
			isFinish = true;
		} else {
			// 否则，设为未结束
			isFinish = false;
		}

		// 选举是否已经完成，默认为未完成
		if (isFinish) {
			// 显示选举结果
			tv_rule.setVisibility(View.GONE);
			iv_result.setVisibility(View.VISIBLE);
			tv_result.setVisibility(View.VISIBLE);
		} else {
			// 显示规则
			tv_rule.setVisibility(View.VISIBLE);
			iv_result.setVisibility(View.GONE);
			tv_result.setVisibility(View.GONE);
		}
	}

	@Override
	protected void back() {
	}

	@Override
	protected void next() {
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_model_election_main, null);
	}

	@Override
	public void onClick(View v) {
		if (times == null
				|| times.size() != 3
				|| times.get(0) == null
				|| times.get(1) == null
				|| times.get(2) == null){
			return;
		}
		// All three schedules go into every launch, whichever stage was tapped;
		// Rule_VotingActivity reads this same bundle under keys time1 to time3.
		Bundle bundle = new Bundle();
		bundle.putSerializable("time1", times.get(0));
		bundle.putSerializable("time2", times.get(1));
		bundle.putSerializable("time3", times.get(2));
		if (v == btn_election1) {
			// A stage that hasn't started only shows a toast; in progress or ended opens
			// VotingActivityForModel with the stage number and that stage's st.
			if (times.get(0).getSt() == 1) {
				KYUtils.showToast(this, getString(R.string.ModelElectionMain_tip1));
			} else {
				startActivity(new Intent(this, VotingActivityForModel.class)
						.putExtra("stage", 1)
						.putExtra("st", times.get(0).getSt())
						.putExtra("bundle", bundle));
			}
		} else if (v == btn_election2) {
			if (times.get(1).getSt() == 1) {
				KYUtils.showToast(this, getString(R.string.ModelElectionMain_tip1));
			} else {
				startActivity(new Intent(this, VotingActivityForModel.class)
						.putExtra("stage", 2)
						.putExtra("st", times.get(1).getSt())
						.putExtra("bundle", bundle));
			}
		} else if (v == btn_election3) {
			if (times.get(2).getSt() == 1) {
				KYUtils.showToast(this, getString(R.string.ModelElectionMain_tip1));
			} else {
				startActivity(new Intent(this, VotingActivityForModel.class)
						.putExtra("stage", 3)
						.putExtra("st", times.get(2).getSt())
						.putExtra("bundle", bundle));
			}
		} else if (v == layout_button) {
			// isFinish reflects the last initView run, so the choice follows the most recent
			// reply.
			if (isFinish) {
				startActivity(new Intent(this, ElectionResult.class));
			} else {
				startActivity(new Intent(this, Rule_VotingActivity.class).putExtra("bundle", bundle));
			}
		}
	}

	private void requestData(){
		showProgressDialog();
		// bindData acts only on tag 164, the tag passed here.
		new NetWorkTask().execute(this,
				164,
				pref.getUserUid(), tp, kyHandler);
	}
	
	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		if (tag == 164 
				&& object != null && object instanceof List) {
			// The list's elements are not checked by this cast; initView's and onClick's guards
			// catch a wrong size or null entries.
			times = (List<KYElectionTime>) object;
			if (times != null) {
				initView();
				// Listeners are added even if the list fails initView's guard, but onClick's
				// identical guard then ignores the taps.
				addListener();
			}
			
		} 
		// Sent after every response, whether or not it was the expected list.
		kyHandler.sendEmptyMessage(5);
	}
}
