/*
 * Shows a skill-level step screen with the caller's score, two bundled illustrations and a button
 * that opens PostMyDynamic to post an update. onCreate reads the "score" and "skid" extras (0 if
 * absent), fills the views, then wires the button, which forwards skid and the fixed tp value.
 * When the posting screen returns RESULT_OK, this screen returns RESULT_OK to its own caller and
 * closes.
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
import com.miterel.ui.dynamic.PostMyDynamic;
import com.miterel.util.ImageUtil;

/**
 * 技能等级_发布作品库更新介绍
 * 
 *
 */
public class SkillLevel_postWorkActivity extends KYMenuActivity{

	private TextView tv_score;
	private ImageView iv_img1;
	private ImageView iv_img2;
	private Button btn_post;

	private int score;
	private int skid;
	/**
	 * Fixed value sent as the "tp" extra to PostMyDynamic.
	 */
	private final int tp=6;
	private final int requestCode_post=101;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTopTitle(R.string.SkillLevel_postWorkActivity_title);
		// Must run before initView, which writes into the view fields this sets.
		findView();
		
		score=getIntent().getIntExtra("score", 0);
		skid=getIntent().getIntExtra("skid", 0);
		initView();
		
		btn_post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(SkillLevel_postWorkActivity.this, PostMyDynamic.class).putExtra("tp", tp).putExtra("skid", skid), requestCode_post);
			}
		});
	}
	
	private void initView(){
		// Appending "" selects the CharSequence overload; passing the int alone would be read as a
		// string resource ID.
		tv_score.setText(score+"");
		
		// If decoding the bitmap runs out of memory, the image is left empty and the screen still
		// opens.
		try{
			iv_img1.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.img_skill_level_post));
		}catch(OutOfMemoryError e){
			e.printStackTrace();
		}
		
		try{
			iv_img2.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.img_skill_level_post2));
		}catch(OutOfMemoryError e){
			e.printStackTrace();
		}
	}
	
	private void findView(){
		tv_score=(TextView) findViewById(R.id.tv_score);
		iv_img1=(ImageView) findViewById(R.id.iv_img1);
		iv_img2=(ImageView) findViewById(R.id.iv_img2);
		btn_post=(Button) findViewById(R.id.btn_post);
	} 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a successful post closes this screen; cancelling the post leaves it open.
		if(requestCode==requestCode_post&&resultCode==RESULT_OK){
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
		return inflater.inflate(R.layout.activity_skilllevel_postwork, null);
	}
}
