/*
 * Displays a demand passed in the intent under "kyDemand" and lets the user start prepaying it.
 * onCreate reads the demand, binds the views in findView, fills them in setValue, then wires the
 * pay button to open PrepayActivity with the demand's amount and did under request code 403. When
 * that screen returns RESULT_OK, onActivityResult shows a success toast, passes RESULT_OK back to
 * this screen's caller and closes this screen. findView must run before setValue, because setValue
 * writes into the view fields that findView assigns.
 */
package com.miterel.ui.issue;

import android.app.Activity;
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
import com.miterel.mode.KYDemand;

import java.util.List;

/**
 * Shows the details of one's own demand and lets the user prepay it.
 */
public class Detail_Of_MyDemandToPay extends KYMenuActivity{
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.DemandDetail_Title2);
		hideNextBtn();
		//get data from intent
		kyDemand = (KYDemand) getIntent().getSerializableExtra("kyDemand");
		// Order matters: every view field is null until findView runs, so calling setValue first
		// would throw a NullPointerException.
		findView();
		setValue();
		// The click sends the demand's amount as "cost" and its did as "did". The outcome comes
		// back through onActivityResult under request_prepay.
		btn_pay.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				Intent intent = new Intent(Detail_Of_MyDemandToPay.this,PrepayActivity.class);
				intent.putExtra("cost", kyDemand.getAmount());
				intent.putExtra("did", kyDemand.getDid());
				startActivityForResult(intent,request_prepay);
			}
			
		});
	}

	
	private void setValue() {
		// With no "kyDemand" extra, no view is filled and the layout keeps its defaults.
		if (kyDemand != null) {
			
			// 技能
			tv_skill0.setText(getString(R.string.DemandDetail_item12));
			
			// set time field
			if(kyDemand.isFixedTime()){
				// Exactly one group is visible. A fixed-time demand shows only its single time
				// row. Any other demand shows the validity-days row and the finish-time row
				// instead.
				layout_time.setVisibility(View.VISIBLE);
				layout_vd.setVisibility(View.GONE);
				layout_finishTime.setVisibility(View.GONE);
				//固定时间
				tv_time.setText(kyDemand.getTime());
			}else{
				layout_time.setVisibility(View.GONE);
				layout_vd.setVisibility(View.VISIBLE);
				layout_finishTime.setVisibility(View.VISIBLE);
				//有效期
				tv_vd.setText(kyDemand.getValidDay() + getString(R.string.day2));
				//任务完成时间
				tv_finishTime.setText(kyDemand.getFinishTime());
			}
			
			//需求价格
			iv_price.setImageResource(R.drawable.ic_post_price_gray);
			// The price icon and price-type label are set to the same values for every demand
			// shown here.
			tv_price_type.setText(getString(R.string.DemandPrepayState3));
				
			// set naming
			tv_name.setText(kyDemand.getNickname());

			//需求价格
			tv_price.setText(getString(R.string.DemandDetail_price) + KYUtils.numberFormat.format(kyDemand.getPrice()) + getString(R.string.yuan));

			// 年龄
			tv_age.setText(kyDemand.getAge() + "");

			// 隐藏距离
			findViewById(R.id.iv_distance).setVisibility(View.GONE);
			// Both the distance icon and its text are hidden, so no distance appears anywhere on
			// this screen.
			tv_distance.setVisibility(View.GONE);

			// set skill
			StringBuffer demand_str = new StringBuffer();
			List<String> skillList = kyDemand.getSkills();
			if (skillList != null) {
				int size = skillList.size();
				// Joins the skills with "、" and leaves no separator after the last one, e.g.
				// ["a","b","c"] gives "a、b、c". An empty list gives empty text. A null list leaves
				// tv_skill unchanged.
				for (int n = 0; n < size; n++) {
					if (n != skillList.size() - 1) {
						demand_str.append(skillList.get(n) + "、");
					} else {
						demand_str.append(skillList.get(n));
					}
				}
				tv_skill.setText(demand_str);
			}

			// 交易人数
			tv_people.setText(kyDemand.getPeopleNum() + getString(R.string.people));

			// 期望人数
			tv_people_choose.setText(getString(R.string.DemandDetail_item8) + kyDemand.getPeopleChoose()
					+ getString(R.string.people));

			//地点
			tv_place.setText(kyDemand.getPlace());

			// set description
			tv_detail.setText(kyDemand.getDescription());

			// set sex
			if (kyDemand.getSex().equals(getString(R.string.female))) {
				//女
				layout_sex.setBackgroundResource(R.drawable.bg_female);
				// The sex value is compared with the localized female string. Any other value,
				// male or not, gets the male styling.
				iv_sex.setImageResource(R.drawable.ic_female_press);

			} else {//男
				layout_sex.setBackgroundResource(R.drawable.bg_male);
				iv_sex.setImageResource(R.drawable.ic_male_press);
			}

			// set headIcon
			KYUtils.loadImage(this, kyDemand.getHeadImg(), iv_head);
		}
		
	}

	/**
	 * find id
	 */
	private void findView() {
		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		iv_price = (ImageView) findViewById(R.id.iv_price);
		// 发需求的人
		tv_name = (TextView) findViewById(R.id.tv_name);

		// 需求价格
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price_type = (TextView) findViewById(R.id.tv_price_type);

		// age
		tv_age = (TextView) findViewById(R.id.tv_age);

		// 距离
		tv_distance = (TextView) findViewById(R.id.tv_distance);

		// 技能
		tv_skill0 = (TextView) findViewById(R.id.tv_skill0);

		// 技能列表
		tv_skill = (TextView) findViewById(R.id.tv_skill);

		// 交易人数
		tv_people = (TextView) findViewById(R.id.tv_people);

		//期望人数
		tv_people_choose = (TextView) findViewById(R.id.tv_people_choose);

		tv_time = (TextView) findViewById(R.id.tv_time);

		//有效期
		tv_vd = (TextView) findViewById(R.id.tv_vd);

		//任务完成时间
		tv_finishTime = (TextView) findViewById(R.id.tv_finishTime);

		//地点
		tv_place = (TextView) findViewById(R.id.tv_place);

		//描述
		tv_detail = (TextView) findViewById(R.id.tv_detail);

		layout_sex = (LinearLayout) findViewById(R.id.layout_sex);

		btn_pay = (Button) findViewById(R.id.btn_pay);
		
		layout_time = (LinearLayout) findViewById(R.id.layout_time);		
		layout_vd = (LinearLayout) findViewById(R.id.layout_vd);		
		layout_finishTime = (LinearLayout) findViewById(R.id.layout_finishTime);	
	}


	@Override
	protected void back() {
		// Finishes without calling setResult, so the caller receives the default RESULT_CANCELED.
		finish();
	}

	@Override
	protected void next() {
		
	}
	
	
	private KYDemand kyDemand;
	private ImageView iv_head,iv_sex,iv_price;

	private TextView tv_skill0,tv_name,tv_price,tv_price_type,tv_age,tv_skill,tv_distance,tv_people,tv_people_choose,tv_time,tv_place,tv_detail;
	private TextView tv_vd,tv_finishTime;
	
	private LinearLayout layout_sex,layout_time,layout_vd,layout_finishTime;
	private Button btn_pay;
	
	/**
	 * Request code for PrepayActivity. It must match the check in onActivityResult.
	 */
	private final int request_prepay = 403;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request or result code leaves this screen open.
		if(requestCode == request_prepay && resultCode == Activity.RESULT_OK){
			KYUtils.showToast(Detail_Of_MyDemandToPay.this, getString(R.string.Dialog_prepay_success_tip1));
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	protected View getCenterView() {
		// The inflated layout must contain every id that findView looks up.
		return inflater.inflate(R.layout.activity_detail_myneed, null);
	}
	
}
