/*
 * Shows a list of records fetched for the current user. onCreate sets the title, hides the next
 * button, looks up the views and then starts a NetWorkTask with tag 202 while a progress dialog is
 * shown. The result is handled in bindData under that tag. It either shows the header row and the
 * list, backed by MyAdapter, or hides both and shows the empty-tip layout. MyAdapter renders each
 * KYRecord as a date, an amount followed by the yuan string, and a status text.
 */
package com.miterel.ui.vault;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYRecord;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.List;

public class TheBillForKYB extends KYMenuActivity {

	/**
	 * layout_top is always hidden and shown together with listView, the opposite of
	 * layout_emptyTip.
	 */
	private LinearLayout layout_top, layout_emptyTip;

	private ListView listView;

	private MyAdapter adapter;

	/**
	 * Starts empty and is replaced by the list that bindData receives.
	 */
	private List<KYRecord> list = new ArrayList<KYRecord>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.TheBillForKYB_title);
		hideNextBtn();
		// The views are looked up before the request starts, because bindData toggles them when
		// the result arrives.
		findView();
		requestData();
	}

	private void requestData() {
		showProgressDialog();
		// Tag 202 is the value bindData matches; the user uid and 0L are passed through to the
		// task.
		new NetWorkTask().execute(this, 202, pref.getUserUid(), 0L, kyHandler);
	}

	private void findView() {
		layout_top = (LinearLayout) findViewById(R.id.layout_top);
		layout_emptyTip = (LinearLayout) findViewById(R.id.layout_emptyTip);
		listView = (ListView) findViewById(R.id.listView);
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
		return inflater.inflate(R.layout.activity_the_bill, null);
	}

	@Override
	public void bindData(int tag, Object object) {
		if (tag == 202) {
			// A null or non-List result falls to the same empty-tip branch as an empty list. The
			// cast is unchecked, so every element must be a KYRecord or getView will fail.
			if (object != null && object instanceof List<?>) {
				list = (List<KYRecord>) object;
				if (list != null) {
					if (list.size() == 0) {
						layout_top.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
						layout_emptyTip.setVisibility(View.VISIBLE);
					} else {
						layout_emptyTip.setVisibility(View.GONE);
						layout_top.setVisibility(View.VISIBLE);
						listView.setVisibility(View.VISIBLE);
						// A new adapter is built over the received list each time a result
						// arrives.
						adapter = new MyAdapter(this, list);
						listView.setAdapter(adapter);
					}
				} else {
					layout_top.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
					layout_emptyTip.setVisibility(View.VISIBLE);
				}
			} else {
				layout_top.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				layout_emptyTip.setVisibility(View.VISIBLE);
			}
			// Message 5 is sent on every tag-202 result, whatever branch ran above.
			kyHandler.sendEmptyMessage(5);
		}
	}

	/**
	 * Keeps its own reference to the list given at construction. getItem and getItemId return
	 * fixed values, so rows are reached only by position in getView.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;

		private List<KYRecord> list;

		public MyAdapter(Context context, List<KYRecord> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			// Holder pattern: a recycled row already carries its ViewHolder as its tag, so
			// findViewById runs only once per inflated row.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_withdraw_cash_record, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			KYRecord record = list.get(position);
			viewHolder.tv_date.setText(KYUtils.parseToMyDate(record.getDate()));
			viewHolder.tv_money.setText(new StringBuilder(String.valueOf(KYUtils.numberFormat.format(record.getAmount()))).append(getString(R.string.yuan)).toString());

			String statusStr;
			// Only status 1 shows rechargeStatus1; status 0 and any other value, for example 7,
			// show rechargeStatus0.
			switch (record.getStatus()) {
			case 0:
				statusStr = this.context.getString(R.string.rechargeStatus0);
				break;
			case 1:
				statusStr = this.context.getString(R.string.rechargeStatus1);
				break;
			default:
				statusStr = this.context.getString(R.string.rechargeStatus0);
				break;
			}
			viewHolder.tv_state.setText(statusStr);
			return convertView;
		}

		class ViewHolder {
			private TextView tv_date;
			private TextView tv_money;
			private TextView tv_state;
		}
	}
}
