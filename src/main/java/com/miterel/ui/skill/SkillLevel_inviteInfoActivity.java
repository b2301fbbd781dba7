/*
 * Shows how accepted invitations add to a skill's score. A KYSkillRankScore passed as an intent
 * extra fills the score line, order count and amount, and a button opens a web page in MyWebView.
 */
package com.miterel.ui.skill;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYSkillRankScore;
import com.miterel.ui.MyWebView;

//如何提升我的技能-接受邀约
public class SkillLevel_inviteInfoActivity extends KYMenuActivity{
	
	//DATA
	private KYSkillRankScore skillRankScore;
	
	private TextView tv_getScore,tv_sum,tv_money;
	private Button btn_demand;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTopTitle(R.string.SkillLevel_inviteInfoActivity_title);
		
		findView();
		
		// Without the extra, the three texts keep their layout values and the button still works.
		skillRankScore=(KYSkillRankScore) getIntent().getSerializableExtra("skillRankScore");
		
		if(skillRankScore!=null){
			initView();
		}
		
		btn_demand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SkillLevel_inviteInfoActivity.this, MyWebView.class).putExtra("url", "http://www.skillsite.example/weixin/list_demand.html"));
			}
		});
	}
	
	private void initView(){
		
		// The score goes through KYUtils.changeTextColorToRed, and the joined string is parsed as
		// HTML, so that markup is rendered between the two resource strings.
		Spanned getScore = Html.fromHtml(getString(R.string.SkillLevel_inviteInfoActivity_item0)+KYUtils.changeTextColorToRed(String.valueOf(skillRankScore.getScore()))+getString(R.string.score));
		tv_getScore.setText(getScore);
		tv_sum.setText(skillRankScore.getBuyCnt()+getString(R.string.single));
		tv_money.setText(skillRankScore.getBuyAmount()+getString(R.string.yuan));
	}
	
	private void findView(){
		tv_getScore=(TextView) findViewById(R.id.tv_getScore);
		tv_sum=(TextView) findViewById(R.id.tv_sum);
		tv_money=(TextView) findViewById(R.id.tv_money);
		btn_demand=(Button) findViewById(R.id.btn_demand);
		
		// setFlags replaces all paint flags with underline only, so anti-aliasing is switched back
		// on in the next line.
		tv_sum.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_sum.getPaint().setAntiAlias(true);
		tv_money.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_money.getPaint().setAntiAlias(true);
	}
	
	@Override
	protected void back() {
		finish();
	}

	/**
	 * The top bar's next button does nothing on this page.
	 */
	@Override
	protected void next() {
		
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_skilllevel_inviteinfo, null);
	}
}
