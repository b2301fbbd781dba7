/*
 * Loads the group buys once with tag 298 into list and lets the user tick rows, which keeps their
 * uGIds in checked. clickDelete sends one tag 299 request per ticked id. Replies come back through
 * bindData, and each 299 reply is paired with the oldest id in deleting, so the pairing depends on
 * replies arriving in the order the requests were sent. A successful delete removes that row, sets
 * RESULT_OK and redraws; a failed one leaves the row in place.
 */
package com.miterel.ui.shop.group;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYShopService;
import com.miterel.mode.KYUserGroup;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists all of the user's group buys (tag 298: pp -1, st -1) with a tick on each row. Deleting
 * sends userCancelGroupOn (tag 299) for each ticked uGId and drops the rows the server accepts.
 */
public class DeleteGroupListActivity extends KYMenuActivity {

	private ListView listView;
	private LinearLayout layout_emptyTip;
	private MyAdapter adapter;
	private List<KYUserGroup> list = new ArrayList<KYUserGroup>();
	/** 选中的uGId */
	private Set<Integer> checked = new HashSet<Integer>();
	/** 按发出顺序等待结果的uGId */
	private List<Integer> deleting = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.DeleteGroupListActivity_title);
		hideNextBtn();
		listView = (ListView) findViewById(R.id.listView);
		layout_emptyTip = (LinearLayout) findViewById(R.id.layout_emptyTip);
		adapter = new MyAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int uGId = list.get(position).getuGId();
				// remove returns false when the id was not ticked, so this one call both unticks
				// and detects the untick case. Tapping the same row twice adds the id and then
				// removes it.
				if (!checked.remove(uGId)) {
					checked.add(uGId);
				}
				adapter.notifyDataSetChanged();
			}
		});
		requestData();
	}

	private void requestData() {
		super.showProgressDialog();
		// Sends the user's own uid followed by -1 and -1; the reply arrives in bindData as tag
		// 298.
		new NetWorkTask().execute(this, 298, pref.getUserUid(), -1, -1, kyHandler);
	}

	public void clickDelete(View v) {
		if (checked.isEmpty()) {
			KYUtils.showToast(this, R.string.DeleteGroupListActivity_tip1);
			return;
		}
		// Requests go out in the set's iteration order, and deleting records that same order.
		for (Integer uGId : checked) {
			deleting.add(uGId);
			new NetWorkTask().execute(this, 299, pref.getUserUid(), uGId, kyHandler);
		}
		// Ticks are cleared once the requests are sent, so a row whose delete failed has to be
		// ticked again.
		checked.clear();
	}

	@Override
	public void bindData(int tag, Object object) {
		switch (tag) {
		case 298:
			list.clear();
			// A null or non-list reply leaves the list empty, which shows the empty tip.
			if (object != null && object instanceof List<?>) {
				@SuppressWarnings("unchecked")
				List<KYUserGroup> groups = (List<KYUserGroup>) object;
				list.addAll(groups);
			}
			showList();
			kyHandler.sendEmptyMessage(5);
			break;
		case 299:
			// An empty queue gives 0, which can only remove a row whose uGId is 0.
			int uGId = deleting.isEmpty() ? 0 : deleting.remove(0);
			// Only a Boolean true counts as success; anything else leaves the row and the result
			// code unchanged.
			if (object != null && object instanceof Boolean && (Boolean) object) {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getuGId() == uGId) {
						list.remove(i);
						break;
					}
				}
				// Set on every success, so once any delete succeeds the activity finishes with
				// RESULT_OK.
				setResult(Activity.RESULT_OK);
				showList();
			}
			break;
		}
	}

	private void showList() {
		layout_emptyTip.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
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
		return inflater.inflate(R.layout.activity_delete_group_list, null);
	}

	class MyAdapter extends BaseAdapter {
		private Context context;

		public MyAdapter(Context context) {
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
			// Row ids are the uGIds, the same key that checked uses.
			return list.get(position).getuGId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are reused, so every field is bound again below. The skill text is reset
			// first so a row without a service doesn't keep text from an earlier row.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_delete_grouplist, null);
			}
			ImageView iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
			ImageView iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			TextView tv_skill = (TextView) convertView.findViewById(R.id.tv_skill);
			TextView tv_shopName = (TextView) convertView.findViewById(R.id.tv_shopName);
			KYUserGroup userGroup = list.get(position);
			KYShopService shopService = userGroup.getShopService();
			tv_skill.setText("");
			if (shopService != null) {
				if (shopService.getWorks() != null && shopService.getWorks().size() > 0) {
					KYUtils.loadImage(context, shopService.getWorks().get(0).getS(), iv_img);
				}
				tv_skill.setText(shopService.getSkill());
			}
			tv_shopName.setText(userGroup.getShopInfo() != null ? userGroup.getShopInfo().getShopName() : "");
			// The tick image follows checked, so notifyDataSetChanged after a toggle redraws it.
			iv_check.setImageResource(checked.contains(userGroup.getuGId()) ? R.drawable.ic_check_yes : R.drawable.ic_check_no);
			return convertView;
		}
	}
}
