/*
 * Lists gift bill records. onCreate sends request 203 with the user id and 0, and bindData either
 * shows the header and the list through MyAdapter or, for a null, non-list or empty result, hides
 * both and shows the empty tip. MyAdapter fills recycled rows with each KYRecord's date, amount
 * plus currency unit, and status.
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

/**
 * 礼品账单页面
 * 
 */

public class TheBillForGift extends KYMenuActivity {

	private LinearLayout layout_top, layout_emptyTip;
	private ListView listView;
	private List<KYRecord> list = new ArrayList<KYRecord>();
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.TheBillForGift_title);
		hideNextBtn();
		findView();
		requestData();
	}

	private void requestData() {
		showProgressDialog();
		// The cast boxes the 0 as a Long rather than an Integer when it is passed to execute.
		new NetWorkTask().execute(TheBillForGift.this, 203, pref.getUserUid(),
				(long) 0, kyHandler);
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
		if (tag == 203) {
			if (object != null && object instanceof List) {
				// The elements are read as KYRecord in getView.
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
						// Each reply builds a new adapter over the new list instead of updating
						// the old one.
						adapter = new MyAdapter(TheBillForGift.this, list);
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
			// Sent for every tag-203 reply, including empty and failed ones.
			kyHandler.sendEmptyMessage(5);
		}
	}

	/**
	 * getItem returns null and getItemId returns 0 for every position; only getCount and getView
	 * read the list.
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
			return list.size();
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
			ViewHolder viewHolder = null;
			// Inflates and looks up the row's views only when no recycled row is offered;
			// otherwise the holder stored in the row's tag is reused.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.item_withdraw_cash_record, null);
				viewHolder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);
				viewHolder.tv_money = (TextView) convertView
						.findViewById(R.id.tv_money);
				viewHolder.tv_state = (TextView) convertView
						.findViewById(R.id.tv_state);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			KYRecord kyRecord = list.get(position);
			viewHolder.tv_date.setText(KYUtils.parseToMyDate(kyRecord.getDate()));
			// Formats the amount with the shared numberFormat and then appends the currency unit
			// string.
			viewHolder.tv_money.setText(KYUtils.numberFormat.format(kyRecord
					.getAmount())
					+ getString(R.string.yuan));

			String statusStr = "";
			// Status 1 shows rechargeStatus1, while 0 and every other value show rechargeStatus0;
			// for example, status 2 displays the same text as 0.
			switch (kyRecord.getStatus()) {
			case 0:
				statusStr = context.getString(R.string.rechargeStatus0);
				break;

			case 1:
				statusStr = context.getString(R.string.rechargeStatus1);
				break;

			default:
				statusStr = context.getString(R.string.rechargeStatus0);
				break;
			}
			viewHolder.tv_state.setText(statusStr);
			return convertView;
		}

		class ViewHolder {
			private TextView tv_date, tv_money, tv_state;
		}
	}

}
