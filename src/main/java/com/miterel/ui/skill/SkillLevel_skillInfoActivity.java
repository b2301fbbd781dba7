/*
 * Shows how complete a skill's profile is, using the KYSellingSkill passed in the "kySellingSkill"
 * extra, and offers a button that opens SaleSkillActivity with that same skill for editing.
 * initView animates the completion ring and fills the labels for earned and missing score.
 */
package com.miterel.ui.skill;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.define.widget.KYCircleVersus;
import com.miterel.mode.KYSellingSkill;

/**
 * 技能等级_技能资料完整度
 * 
 *
 */
public class SkillLevel_skillInfoActivity extends KYMenuActivity{

	private KYCircleVersus circle_score;
	private TextView tv_bii;
	private TextView tv_scoreGet; 
	private TextView tv_scoreNo;
	private Button btn_edit;
	
	private KYSellingSkill kySellingSkill;
	private final int requestCode_edit=100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTopTitle(R.string.SkillLevel_skillInfoActivity_title);
		findView();
		
		kySellingSkill=(KYSellingSkill) getIntent().getSerializableExtra("kySellingSkill");
		initView();
		
		btn_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(SkillLevel_skillInfoActivity.this,SaleSkillActivity.class).putExtra("kySellingSkill", kySellingSkill), requestCode_edit);
			}
		});
	}
	
	private void initView(){
		// getCompRate() is a percentage and the ring takes a fraction, so a rate of 75 animates to
		// 0.75 and the label below reads "75%".
		circle_score.startCartoom(kySellingSkill.getCompRate()/100.0);
		tv_bii.setText(kySellingSkill.getCompRate()+"%");
		tv_scoreGet.setText(kySellingSkill.getCurScore()+getString(R.string.score));
		// Missing points are maxScore minus curScore; for example, 100 and 60 give "40" followed
		// by the score suffix.
		tv_scoreNo.setText((kySellingSkill.getMaxScore()-kySellingSkill.getCurScore())+getString(R.string.score));
	}
	
	private void findView(){
		circle_score=(KYCircleVersus) findViewById(R.id.circle_score);
		tv_bii=(TextView) findViewById(R.id.tv_bii);
		tv_scoreGet=(TextView) findViewById(R.id.tv_scoreGet);
		tv_scoreNo=(TextView) findViewById(R.id.tv_scoreNo);
		btn_edit=(Button) findViewById(R.id.btn_edit);
		
		// setFlags replaces every paint flag, so anti-aliasing is switched back on right after the
		// underline is set.
		tv_scoreGet.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		tv_scoreGet.getPaint().setAntiAlias(true); 
		tv_scoreNo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		tv_scoreNo.getPaint().setAntiAlias(true); 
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
		return inflater.inflate(R.layout.activity_skilllevel_skillinfo, null);
	}
}
