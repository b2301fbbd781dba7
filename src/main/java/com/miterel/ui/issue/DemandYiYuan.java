/*
 * Lists the current user's entries, fetched with a tag 325 request, in a ListView through
 * MyAdpter. The first row also shows a header image. A row's btn_invite submits a tag 96 order
 * built from that row. The tag 96 result opens PrepayActivity for request code request_prepay, and
 * onActivityResult reports success or failure with a toast.
 */
package com.miterel.ui.issue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.mode.KYDemand;
import com.miterel.mode.YiYuanDemand;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布需求 义愿列表界面
 * 
 */
public class DemandYiYuan extends KYMenuActivity {
	private MyAdpter adapter;
	private ListView listView;
	private final int request_prepay = 403;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNextBtn();
		setTopTitle(R.string.issueNeed_Item9);
		listView = (ListView) findViewById(R.id.listView);
		// The adapter is created and attached once; later data replaces its list rather than the
		// adapter.
		if (adapter == null) {
			adapter = new MyAdpter(this);
			listView.setAdapter(adapter);
		}

		// The reply arrives in bindData with tag 325.
		requestData();

		// Row clicks do nothing; all row actions go through each row's btn_invite.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}

		});

	}

	/**
	 * 获取义愿列表数据
	 */
	private void requestData() {
		new NetWorkTask()
				.execute(this, 325, pref.getUserUid(), kyHandler);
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
		return inflater.inflate(R.layout.activity_list_item, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK shows the success toast; any other result, a cancel included, shows the
		// failure toast.
		if (requestCode == request_prepay) {
			if (resultCode == RESULT_OK) {
				KYUtils.showToast(this, getString(R.string.issueNeed_showToast_tip11));
			} else {
				KYUtils.showToast(this, getString(R.string.issueNeed_showToast_tip12));
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void bindData(int tag, Object object) {
		// 获取义愿列表数据
		if (tag == 325) {
			// Only a List result replaces the adapter data. It is cast unchecked to YiYuanDemand
			// elements, and null or any other type leaves the shown list unchanged.
			if (object != null && object instanceof List) {
				List<YiYuanDemand> demands = (List<YiYuanDemand>) object;
				if (adapter != null) {
					adapter.setListData(demands);
					adapter.notifyDataSetChanged();
				}
			}
			// 提交订单
		} else if (tag == 96) {
			if (object != null && object instanceof KYDemand) {
				KYDemand demand = (KYDemand) object;
				if (demand != null) {
					Intent intent = new Intent(this, PrepayActivity.class);
					intent.putExtra("cost", demand.getPrice());
					intent.putExtra("did", demand.getDid());
					startActivityForResult(intent, request_prepay);
				}

			}
			// Message 5 is sent for every tag 96 result, whether or not PrepayActivity was opened.
			kyHandler.sendEmptyMessage(5);
		}
	}

	class MyAdpter extends BaseAdapter {
		private Context context;
		/**
		 * The list starts empty, so getCount returns 0 until data arrives.
		 */
		private List<YiYuanDemand> demands = new ArrayList<YiYuanDemand>();

		public MyAdpter(Context context) {
			this.context = context;
		}

		/**
		 * The caller's list is stored as given, not copied; notifyDataSetChanged must follow for
		 * the ListView to redraw.
		 */
		public void setListData(List<YiYuanDemand> demands) {
			this.demands = demands;
		}

		@Override
		public int getCount() {
			return demands != null ? demands.size() : 0;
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
			ViewHolder holder;
			// New rows inflate the layout and keep their views in a ViewHolder tag; recycled rows
			// reuse that holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.demand_yiyuan_item, null);
				holder = new ViewHolder();
				holder.findView(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// 加载数据
			if (demands.size() > 0) {
				// The header is hidden explicitly on every other row, because a recycled row from
				// position 0 would otherwise keep it visible.
				if(position==0){
					holder.layout1.setVisibility(View.VISIBLE);
					KYUtils.loadImage(context,R.drawable.yiyuan,holder.img_yiyuan);
				}else{
					holder.layout1.setVisibility(View.GONE);
				}
				
				final YiYuanDemand yiYuanDemand = demands.get(position);
				if (yiYuanDemand != null) {
					// The skill name is wrapped in a one-element list for the tag 96 request.
					final List<String> skill = new ArrayList<String>();
					skill.add(yiYuanDemand.getSkill());
					// 加载头像
					KYUtils.loadImage(context, yiYuanDemand.getImg(),
							holder.iv_head);

					holder.tv_skill.setText(yiYuanDemand.getSkill()); // 技能名字
					holder.tv_content.setText(yiYuanDemand.getDetail()); // 义愿详情
					holder.invite_prive.setText("￥" + yiYuanDemand.getPrice());
					// The listener is replaced on every bind, so a recycled row submits the item
					// now at its position, captured as final.
					holder.btn_invite.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The progress dialog opens before the request; bindData sends message
							// 5 to kyHandler once the tag 96 result arrives.
							showProgressDialog();
							new NetWorkTask()
									.execute(
											DemandYiYuan.this,
											96,
											pref.getUserUid(),
											skill,
											yiYuanDemand.getDetail(),
											0l,
											0l,
											1,
											yiYuanDemand
													.getAddr(),
											yiYuanDemand
													.getPrice(),
											2,
											1,
											yiYuanDemand
													.getDcid(),
											kyHandler);
						}
					});
				}
			}
			return convertView;
		}

		class ViewHolder {
			private TextView tv_skill;
			private TextView invite_prive;
			private TextView tv_content;
			private KYRoundImageView iv_head;
			private Button btn_invite;
			private LinearLayout layout1;
			private ImageView img_yiyuan;

			/**
			 * Fills the given holder from the row view; the ids must exist in demand_yiyuan_item
			 * or the fields stay null.
			 */
			private void findView(ViewHolder holder, View view) {
				holder.layout1=(LinearLayout) view.findViewById(R.id.layout1);
				holder.iv_head = (KYRoundImageView) view
						.findViewById(R.id.iv_head);
				holder.tv_skill = (TextView) view.findViewById(R.id.tv_skill);
				holder.tv_content = (TextView) view
						.findViewById(R.id.tv_content);
				holder.invite_prive = (TextView) view
						.findViewById(R.id.invite_prive);
				holder.btn_invite = (Button) view.findViewById(R.id.btn_invite);
				holder.img_yiyuan=(ImageView) view.findViewById(R.id.img_yiyuan);

			}

		}

	}
}
