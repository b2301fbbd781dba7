/*
 * Single-choice list. The "key" extra selects the option array through getItems, and the option
 * equal to the incoming "value" is pre-checked. Tapping any row returns that option as "value"
 * with RESULT_OK and closes at once, so the screen has no confirm button. An unknown key gives an
 * empty list, which leaves only going back.
 */
package com.miterel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.ui.auction.PostAuction;

/**
 * 单选条件界面：按"key"列出可选项，点选一项即以"value"返回
 */
public class SearchConditionChoose extends KYMenuActivity {
	private ListView listView;
	private String[] items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		setTopTitle(intent.getStringExtra("title"));
		hideNextBtn();

		items = getItems(intent.getIntExtra("key", 0));
		listView = (ListView) findViewById(R.id.listView);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, items));
		String value = intent.getStringExtra("value");
		for (int i = 0; i < items.length; i++) {
			// When value is null, equals returns false for every item, so nothing is pre-checked.
			if (items[i].equals(value)) {
				listView.setItemChecked(i, true);
			}
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same items array the adapter was built from, so the
				// returned text is exactly the text shown.
				setResult(RESULT_OK, new Intent().putExtra("value", items[position]));
				finish();
			}
		});
	}

	/**
	 * 2 价格，4 信用，5 魅力(附近的人搜索)；8 闲暇时光，9 职业，10 收入(个人资料)；14 拍卖时长，15 扣款比例，16 最晚成交时间(拍卖)
	 */
	private String[] getItems(int key) {
		switch (key) {
		case 2:
			return getResources().getStringArray(R.array.searchUser_price);
		case 4:
			return getResources().getStringArray(R.array.searchUser_reputation);
		case 5:
			return getResources().getStringArray(R.array.searchUser_charm);
		case 8:
			return getResources().getStringArray(R.array.editMyinfo_spaceTime);
		case 9:
			return getResources().getStringArray(R.array.editMyinfo_job);
		case 10:
			return getResources().getStringArray(R.array.editMyinfo_income);
		case 14:
			return getResources().getStringArray(R.array.auctionDuration);
		case 15:
			// Unlike the other cases, this array is PostAuction's static refundRates field rather
			// than a string resource.
			return PostAuction.refundRates;
		case 16:
			return getResources().getStringArray(R.array.auctionFinishTime);
		default:
			return new String[0];
		}
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_searchcondition_choose, null);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
	}
}
