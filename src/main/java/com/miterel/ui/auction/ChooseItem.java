/*
 * Shows a single-choice list built from the "descriptions" extra plus one appended custom row, and
 * returns the chosen text to the caller as the "value" extra with RESULT_OK. onCreate builds list
 * and the parallel list_check flags, preselecting the row equal to the "checked" extra, or the
 * custom row when nothing matches. MyAdapter draws the flags and moves them on tap, and a text
 * watcher on the custom row's EditText keeps customDesc current. next() then reads the first set
 * flag. The "who" extra only picks which toast and hint strings appear.
 */
package com.miterel.ui.auction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 从列表中选择一项，或填写自定义内容的页面.
 * <p>
 * 
 * "title"：本页面Title <br>
 * "descriptions"：所有选项的集合 <br>
 * "checked"：初始选中的内容 <br>
 * "who"：调用方标识 <br>
 */
public class ChooseItem extends KYMenuActivity {

	private ListView listView;

	private List<String> list = new ArrayList<String>();

	/**
	 * One flag per row of list, in the same order; the code keeps at most one flag true. It stays
	 * empty when the "descriptions" extra is missing.
	 */
	private List<Boolean> list_check = new ArrayList<Boolean>();

	private MyAdapter adapter;

	// 用来标识who过来的
	private int who;

	/**
	 * Values of the "who" extra; each picks the toasts in next() and the EditText hint in
	 * findView. Any other value shows no toast and keeps the layout's hint.
	 */
	public static final int WHO_DEMAND = 100;

	public static final int WHO_TITLE = 101;

	// 初始化描述内容
	private String initDesc = "";

	/**
	 * 初始描述是否在列表中.
	 */
	private boolean isCheck = false;

	// “自定义”选项当前的文本
	private String customDesc = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNextBtnText(R.string.ok);

		Intent intent = getIntent();
		setTopTitle(intent.getStringExtra("title"));

		listView = (ListView) findViewById(R.id.listView);

		// 获得上一个页面的who
		who = intent.getIntExtra("who", 0);
		// May be null, e.g. when ChooseTitleOn opens this page for a title other than its initial
		// one; the length check below covers that.
		initDesc = intent.getStringExtra("checked");

		// 要展现的选项
		list = intent.getStringArrayListExtra("descriptions");

		// With no "descriptions" extra, no adapter is set and list_check stays empty, so next()
		// can only reach the no-selection toast.
		if (list != null) {

			// 手工添加一项：“自定义”选项
			list.add(getString(R.string.createAuction_tip21));

			for (int i = 0; i < list.size(); i++) {
				list_check.add(false);
			}

			// Example: descriptions [A, B] become [A, B, custom] with flags [F, F, F]. "checked" B
			// gives [F, T, F]. "checked" C matches nothing, so it gives [F, F, T] and copies C
			// into customDesc. An empty or null value leaves every flag false.
			if (initDesc != null && initDesc.length() != 0) {

				for (int i = 0; i < list.size(); i++) {
					if (initDesc.equals(list.get(i))) {

						list_check.set(i, true);
						isCheck = true;

						break;
					}
				}

				if (!isCheck) {

					// 所填内容不在列表中，把最后一项设置为选中状态
					list_check.set(list.size() - 1, true);
					customDesc = initDesc;
				} else {
					// 所填内容在列表中，把最后一项设置为非选中状态
					list_check.set(list.size() - 1, false);
				}
			}

			adapter = new MyAdapter(this);
			listView.setAdapter(adapter);

		}

	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {

		String desc = null;

		// Stops at the first set flag. The last index is the custom row, whose text is trimmed and
		// passed through KYUtils.changeMinganci before use.
		for (int i = 0; i < list_check.size(); i++) {

			if (list_check.get(i)) {

				if (i != list_check.size() - 1) {
					desc = list.get(i);
				} else {

					// 获取到“自定义”选项的文本，进行脏词语处理
					desc = KYUtils.changeMinganci(ChooseItem.this,
							customDesc.trim());
				}

				break;
			}
		}

		// desc stays null when no row is checked. It is empty when the custom row is checked with
		// blank text. Both cases show a who-specific toast and keep the page open.
		if (desc == null) {
			if (who == WHO_DEMAND) {
				KYUtils.showToast(ChooseItem.this,
						getString(R.string.createAuction_tip19));
			} else if (who == WHO_TITLE) {
				KYUtils.showToast(ChooseItem.this,
						getString(R.string.createAuction_tip20));
			}
		} else {
			if (desc.length() == 0) {

				if (who == WHO_DEMAND) {
					KYUtils.showToast(ChooseItem.this,
							getString(R.string.createAuction_tip14));
				} else if (who == WHO_TITLE) {
					KYUtils.showToast(ChooseItem.this,
							getString(R.string.createAuction_tip18));
				}
			} else {
				setResult(RESULT_OK, new Intent().putExtra("value", desc));
				finish();
			}
		}
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_choose_item, null);
	}

	class MyAdapter extends BaseAdapter {

		private Context context;

		private ViewHolder holder;

		public MyAdapter(Context context) {
			super();
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			String description = list.get(position);

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_choose_item, null);

				holder = new ViewHolder();
				findView(holder, convertView);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The watcher added in findView reads this position, so it must be rebound each time a
			// recycled view is reused.
			holder.position = position;
			holder.textView.setText(description);
			if (list_check.get(position)) {

				holder.iv_sign.setVisibility(View.VISIBLE);

				if (position == list.size() - 1) {
					holder.et_desc.setVisibility(View.VISIBLE);

					// Shows the kept custom text, which starts as the initial text only when it
					// matched no preset, so a matched preset never ends up in the custom field.
					holder.et_desc.setText(customDesc);
				} else {
					holder.et_desc.setVisibility(View.GONE);
				}
			} else {
				holder.iv_sign.setVisibility(View.GONE);
				holder.et_desc.setVisibility(View.GONE);
			}

			// Only the title text reacts to taps, not the whole row. A tap clears every flag,
			// checks this position and redraws, which is what shows or hides the custom EditText.
			holder.textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					for (int i = 0; i < list_check.size(); i++) {
						list_check.set(i, false);
					}

					// 选择项
					list_check.set(position, true);

					adapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}

		private void findView(final ViewHolder holder, View convertView) {
			holder.textView = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.iv_sign = (ImageView) convertView.findViewById(R.id.iv_sign);
			holder.et_desc = (EditText) convertView.findViewById(R.id.et_desc);
			holder.et_desc.addTextChangedListener(new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Only edits in the view currently bound to the last row update customDesc, so
					// a recycled view shown for another row cannot overwrite it. The
					// setText(customDesc) call in getView also arrives here and writes the same
					// value back.
					if (holder.position == list.size() - 1) {
						customDesc = s.toString();
					}
				}
			});

			if (who == WHO_DEMAND) {
				holder.et_desc.setHint(context
						.getString(R.string.createAuction_hint4));
			} else if (who == WHO_TITLE) {
				holder.et_desc.setHint(context
						.getString(R.string.createAuction_hint5));
			}

		}
	}

	private class ViewHolder {

		private TextView textView;

		private ImageView iv_sign;

		private EditText et_desc;

		private int position;
	}
}
