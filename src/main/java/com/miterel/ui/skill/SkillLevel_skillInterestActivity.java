/*
 * Shows a skill-level step screen that only displays the score from the "score" extra (0 if
 * absent) and a bundled illustration; it has no action besides going back.
 */
package com.miterel.ui.skill;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.util.ImageUtil;

/**
 * 技能等级_技能兴趣
 * 
 *
 */
public class SkillLevel_skillInterestActivity extends KYMenuActivity{

	private TextView tv_score;
	private ImageView iv_img;
	
	private int score;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTopTitle(R.string.SkillLevel_skillInterestActivity_title);
		// Read before findView but used only in initView, so this order is not required.
		score=getIntent().getIntExtra("score", 0);
		findView();
		
		initView();
	}
	
	private void initView(){
		tv_score.setText(score+"");
		
		// If the bitmap decode runs out of memory, the image stays empty and the score still
		// shows.
		try{
			iv_img.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.img_skill_level_interest));
		}catch(OutOfMemoryError e){
			e.printStackTrace();
		}
	}
	
	private void findView(){
		tv_score=(TextView) findViewById(R.id.tv_score);
		iv_img=(ImageView) findViewById(R.id.iv_img);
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
		return inflater.inflate(R.layout.activity_skilllevel_skillinterest, null);
	}
}
