/*
 * Multi-choice list screen. onCreate shows either the built-in hobby list or the passed skills
 * with checkboxes, then pre-checks the options named in the incoming "value". next joins the
 * checked options with ASCII commas and returns them as "value". Incoming values are split with
 * regularExpression, so ones separated by Chinese commas or enumeration marks still match.
 */
package com.miterel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 多选界面：兴趣爱好(key 305)或邀约要做的事(传入skills)，确定后以逗号连接返回"value"
 */
public class CheckActivity extends KYMenuActivity {
	/** 拆分多选结果的分隔符(中英文逗号、顿号) */
	public static final String regularExpression = "[,，、]\\s*";
	private static final String SEPARATOR = ",";
	private static final int KEY_LIKE = 305;

	private ListView listView;
	private String[] items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		setTopTitle(intent.getStringExtra("title"));
		setNextBtnText(R.string.ensure);

		String[] skills = intent.getStringArrayExtra("skills");
		// Key 305 wins even when skills are passed, and a missing skills array falls back to the
		// hobby list too.
		if (intent.getIntExtra("key", 0) == KEY_LIKE || skills == null) {
			items = getResources().getStringArray(R.array.editMyinfo_like);
		} else {
			items = skills;
		}
		listView = (ListView) findViewById(R.id.list);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice, items));

		// 勾选上次已选的项
		String value = intent.getStringExtra("value");
		if (!TextUtils.isEmpty(value)) {
			// Example: value "a， b" splits into "a" and "b"; an item is checked only if it equals
			// a piece exactly, so pieces not in items are ignored.
			List<String> checked = Arrays.asList(value.split(regularExpression));
			for (int i = 0; i < items.length; i++) {
				listView.setItemChecked(i, checked.contains(items[i]));
			}
		}
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.basic_listview, null);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
		StringBuilder sb = new StringBuilder();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		// Walking items in display order makes the result follow list order, not click order.
		for (int i = 0; i < items.length; i++) {
			if (checked.get(i)) {
				if (sb.length() > 0) {
					sb.append(SEPARATOR);
				}
				sb.append(items[i]);
			}
		}
		// With nothing checked a toast asks for a choice and the screen stays open, so an empty
		// value is never returned.
		if (sb.length() == 0) {
			KYUtils.showToast(this, getString(R.string.please_check));
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra("value", sb.toString()));
		finish();
	}
}
