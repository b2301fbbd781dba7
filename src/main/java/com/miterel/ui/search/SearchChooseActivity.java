/*
 * Shows the searched skill and offers two choices, each opening another screen with the same
 * "skill" extra: choose1 opens PostDemand and choose2 opens SearchOther.
 */
package com.miterel.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.ui.from.menu.SearchOther;
import com.miterel.ui.issue.PostDemand;

/**
 * 快约首页搜索有结果时展示类。
 */
public class SearchChooseActivity extends KYMenuActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle("快约");
		
		final String skill=getIntent().getStringExtra("skill");
		
		// Without a skill extra the label keeps its layout text, and both choices still forward a
		// null skill.
		if(skill!=null){
			TextView tv_skill=(TextView)findViewById(R.id.tv_skill);
			tv_skill.setText(skill);
		}
		
		findViewById(R.id.choose1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SearchChooseActivity.this, PostDemand.class).putExtra("skill", skill));
				
			}
		});
		findViewById(R.id.choose2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SearchChooseActivity.this, SearchOther.class).putExtra("skill", skill));
				
			}
		});
		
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
		// This layout holds tv_skill and the choose1 and choose2 views that onCreate looks up.
		View view = inflater.inflate(R.layout.activity_search_choose, null);
		return view;
	}
}
