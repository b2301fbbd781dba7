/*
 * Lists the strings of the array named by getClassArrayId and returns the tapped text, or text
 * typed on InputShopClassActivity, as the "class" extra with RESULT_OK. Subclasses change the list
 * by overriding getClassArrayId and getCenterView. The list view is looked up right after
 * super.onCreate, so the base class must already have placed the layout from getCenterView.
 */
package com.miterel.ui.shop.open;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;

/**
 * @describe 选择商户的业务分类，返回 "class"
 * 
 */
public class OpenShopClass1Activity extends KYMenuActivity {

	private final int requestCode_input = 100;

	private String[] classStrs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.OpenBusinessClass_title);
		hideNextBtn();

		classStrs = getResources().getStringArray(getClassArrayId());
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new ArrayAdapter<String>(this,
				R.layout.item_open_shop_class1, R.id.tv_name, classStrs));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				chooseClass(classStrs[position]);
			}
		});
	}

	/** 分类列表 */
	protected int getClassArrayId() {
		return R.array.businessClassStrs;
	}

	// 自定义分类
	public void clickInput(View view) {
		startActivityForResult(new Intent(this, InputShopClassActivity.class),
				requestCode_input);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled input screen leaves this screen open, so the user can still pick from the
		// list.
		if (resultCode == RESULT_OK && requestCode == requestCode_input
				&& data != null) {
			chooseClass(data.getStringExtra("inputClass"));
		}
	}

	/**
	 * Both the list tap and the typed class end here; the caller receives only the string, never a
	 * position.
	 */
	private void chooseClass(String classStr) {
		setResult(RESULT_OK, new Intent().putExtra("class", classStr));
		finish();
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
		return inflater.inflate(R.layout.activity_open_shop_class1, null);
	}

}
