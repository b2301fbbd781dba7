/*
 * Shows a one-screen notice that a skill has gone up a level, built from four extras of the
 * starting Intent. onCreate sets the layout and copies the extras into fields. It then binds the
 * views with findView, and only after that fills them with initView, which picks a picture by LV
 * and joins string resources with the passed texts. Tapping the fourth text closes the screen.
 */
package com.miterel.ui.skill;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.util.ImageUtil;

public class RemindSkillUpgradeActivity extends Activity {

	/**
	 * Level read from the "LV" extra, 0 when absent; only the values 2 to 6 change the picture.
	 */
	private int LV;
	/**
	 * The "xxx" defaults are always overwritten in onCreate, with null when the matching extra is
	 * missing.
	 */
	private String skillLevelStr = "xxx";
	private String skillStr = "xxx";
	private String tipStr = "xxx";

	private ImageView iv_img;
	private TextView tv_tip1;
	private TextView tv_tip2;
	private TextView tv_tip3;
	private TextView tv_tip4;

	/** 页面首次加载调用 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remind_skill_upgrade);

		Intent intent = getIntent();
		LV = intent.getIntExtra("LV", 0);
		skillLevelStr = intent.getStringExtra("skillLevelStr");
		skillStr = intent.getStringExtra("skillStr");
		tipStr = intent.getStringExtra("tipStr");

		// findView must run before initView, because initView writes to the views findView binds;
		// in the other order those fields would still be null.
		findView();
		initView();
		tv_tip4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		// Each LV from 2 to 6 maps to its own drawable; any other value, the default 0 included,
		// keeps whatever picture the layout already gives iv_img.
		switch (LV) {
		case 2:
			iv_img.setImageBitmap(ImageUtil.readDrawableBitmap(
					getApplicationContext(),
					R.drawable.ic_skill_level_updata_remind1));
			break;
		case 3:
			iv_img.setImageBitmap(ImageUtil.readDrawableBitmap(
					getApplicationContext(),
					R.drawable.ic_skill_level_updata_remind2));
			break;
		case 4:
			iv_img.setImageBitmap(ImageUtil.readDrawableBitmap(
					getApplicationContext(),
					R.drawable.ic_skill_level_updata_remind3));
			break;
		case 5:
			iv_img.setImageBitmap(ImageUtil.readDrawableBitmap(
					getApplicationContext(),
					R.drawable.ic_skill_level_updata_remind4));
			break;
		case 6:
			iv_img.setImageBitmap(ImageUtil.readDrawableBitmap(
					getApplicationContext(),
					R.drawable.ic_skill_level_updata_remind5));
			break;
		}
		// A missing extra is joined here as the text "null", because Java string concatenation
		// turns a null reference into that word.
		tv_tip1.setText(getString(R.string.skillLevelUpdata_tip1)
				+ skillLevelStr + getString(R.string.skillLevelUpdata_tip2));
		tv_tip2.setText(getString(R.string.skillLevelUpdata_tip3) + skillStr);
		tv_tip3.setText(tipStr);
	}

	// ===========================================以上为主要逻辑======================================

	private void findView() {
		iv_img = (ImageView) findViewById(R.id.iv_img);
		tv_tip1 = (TextView) findViewById(R.id.tv_tip1);
		tv_tip2 = (TextView) findViewById(R.id.tv_tip2);
		tv_tip3 = (TextView) findViewById(R.id.tv_tip3);
		tv_tip4 = (TextView) findViewById(R.id.tv_tip4);
	}

}
