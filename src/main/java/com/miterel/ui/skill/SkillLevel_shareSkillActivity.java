/*
 * Shows a skill-level step screen with the caller's score, a bundled illustration and a button
 * that opens SkillDetailActivity for the skill passed in the "kySellingSkill" extra. The button
 * forwards both the skill's skid and the skill object itself. When the detail screen returns
 * RESULT_OK, this screen passes RESULT_OK back to its own caller and finishes.
 */
package com.miterel.ui.skill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.mode.KYSellingSkill;
import com.miterel.util.ImageUtil;

/**
 * 技能等级_分享成名主页
 * 
 *
 */
public class SkillLevel_shareSkillActivity extends KYMenuActivity{

	private TextView tv_score;
	private ImageView iv_img;
	private Button btn_share;
	
	private int score;
	private KYSellingSkill kySellingSkill;
	private final int requestCode_shareSkill=100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTopTitle(R.string.SkillLevel_shareSkillActivity_title);
		findView();
		
		score=getIntent().getIntExtra("score", 0);
		// The caller must supply this extra, because the button handler calls getSkid() on it
		// without a null check.
		kySellingSkill=(KYSellingSkill) getIntent().getSerializableExtra("kySellingSkill");
		initView();
		
		btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(SkillLevel_shareSkillActivity.this,SkillDetailActivity.class).putExtra("skid", kySellingSkill.getSkid()).putExtra("kySellingSkill", kySellingSkill), requestCode_shareSkill);
			}
		});
	}
	
	private void initView(){
		tv_score.setText(score+"");
		
		// An OutOfMemoryError while decoding leaves the image unset rather than closing the
		// screen.
		try{
			iv_img.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.img_skill_level_share));
		}catch(OutOfMemoryError e){
			e.printStackTrace();
		}
	}
	
	private void findView(){
		tv_score=(TextView) findViewById(R.id.tv_score);
		iv_img=(ImageView) findViewById(R.id.iv_img);
		btn_share=(Button) findViewById(R.id.btn_share);
	} 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a successful return from the detail screen closes this one; other results leave it
		// open.
		if(requestCode==requestCode_shareSkill&&resultCode==RESULT_OK){
			setResult(RESULT_OK);
			finish();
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
		return inflater.inflate(R.layout.activity_skilllevel_shareskill, null);
	}
}
