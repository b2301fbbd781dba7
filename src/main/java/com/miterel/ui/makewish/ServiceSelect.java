/*
 * Shows the shop's services from request 265 in a list where checking one clears the others, and
 * returns the checked one to the caller. The caller's two maps arrive as extras and are shared
 * with the adapter, whose radio listener replaces their content on each check. When request 265
 * returns no list, the button instead opens AddServiceActivity, and a successful return from there
 * repeats the request. finish(View) hands selectMaps back as "shopService" with RESULT_OK.
 */
package com.miterel.ui.makewish;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.mode.KYShopService;
import com.miterel.ui.shop.service.AddServiceActivity;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 许愿、许惠选择服务界面
 */
public class ServiceSelect extends KYMenuActivity {
	/**
	 * Checked services by sskid; replaced in onCreate by the caller's map and returned under
	 * "shopService".
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, KYShopService> selectMaps = new HashMap<Integer, KYShopService>();
	/**
	 * Same ids mapped to true; getView reads it to set each radio button.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();
	private List<KYShopService> shopServices;
	private MyAdpter adapter;
	private ListView listView;
	private Button next;

	/**
	 * Sent with request 265: "iDiscount" when the intent's "discount" extra is true, otherwise
	 * empty.
	 */
	private String type = "";
	final int request_addservice = 100;
	/**
	 * Set by bindData when request 265 gives no list; it switches finish(View) from returning a
	 * result to opening AddServiceActivity.
	 */
	private boolean add_service = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNextBtn();
		if (getIntent().getBooleanExtra("discount", false)) {
			type = "iDiscount";
		} else {
			type = "";
		}
		listView = (ListView) findViewById(R.id.listView);
		next = (Button) findViewById(R.id.next);
		next.setVisibility(View.VISIBLE);
		setTopTitle(R.string.wish_select_service);
		adapter = new MyAdpter(this);
		listView.setAdapter(adapter);
		// 传过来的已选择的技能
		mSelectMap = (HashMap<Integer, Boolean>) getIntent()
				.getSerializableExtra("mSelectMap");
		selectMaps = (HashMap<Integer, KYShopService>) getIntent()
				.getSerializableExtra("selectMaps");
		// The request is sent after the maps are read, so rows drawn from its reply see the
		// caller's selection.
		requestData();
	}

	private void requestData() {
		new NetWorkTask().execute(this, 265,
				pref.getUserUid(), pref.getShopId(), type, kyHandler);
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
		return inflater.inflate(R.layout.activity_nearby_star, null);
	}

	public void finish(View view) {
		if (add_service) {
			// Opened with request_addservice so onActivityResult can reload the list once a
			// service is added.
			startActivityForResult(new Intent(this, AddServiceActivity.class),
					request_addservice);
		} else {
			Intent intent = new Intent();
			// The map travels as a Serializable extra; ServicePreferentialSelect reads it under
			// this key.
			intent.putExtra("shopService", selectMaps);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK
				&& requestCode == request_addservice) {
			// Reloading lets bindData reset add_service and the button text if a list now comes
			// back.
			requestData();
		}
	}

	@Override
	public void bindData(int tag, Object object) {
		switch (tag) {
		case 265:
			// A reply that is not a List, null included, is taken as no services and turns the
			// button into an add-service button.
			if (null != object && object instanceof List) {
				add_service = false;
				next.setText(getString(R.string.finish));
				shopServices = (List<KYShopService>) object;
				adapter.setListData(shopServices);
				adapter.notifyDataSetChanged();
			} else {
				add_service = true;
				next.setText(getString(R.string.merchantsskilldetail_btn));
			}
			break;

		default:
			break;
		}
	}

	class MyAdpter extends BaseAdapter {
		private Context context;

		public MyAdpter(Context context) {
			this.context = context;
		}

		private List<KYShopService> shopGetServices = new ArrayList<KYShopService>();

		public void setListData(List<KYShopService> shopGetServices) {
			this.shopGetServices = shopGetServices;
		}

		@Override
		public int getCount() {
			// A null list passed to setListData gives zero rows instead of failing.
			return null != shopGetServices ? shopGetServices.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			// getView reads shopGetServices directly rather than through getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// Rows are recycled: a new row is inflated and its views looked up once, and later
			// uses take the holder from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_service_select, null);
				holder = new ViewHolder();
				holder.findView(holder, convertView);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final KYShopService shopService = shopGetServices.get(position);
			if (shopService != null) {

				final int sskid = shopService.getSskid();

				if (shopService.getWorks() != null
						&& shopService.getWorks().size() > 0) {
					KYUtils.loadImage(context, shopService.getWorks().get(0)
							.getS(), holder.iv_head);

				}
				holder.tv_skill.setText(shopService.getSkill());
				holder.tv_price.setText(shopService.getPrice().getUnit()
						+ KYUtils.getPriceType(context, shopService.getPrice()
								.getType()));
				holder.tv_content.setText(shopService.getIntro());
				holder.tv_sellCnt.setText(context
						.getString(R.string.merchantsskilldetail_item3)
						+ shopService.getSellCnt()
						+ context.getString(R.string.single));

				KYUtils.setRep2(shopService.getScore(), holder.iv_judge_star1,
						holder.iv_judge_star2, holder.iv_judge_star3,
						holder.iv_judge_star4, holder.iv_judge_star5, context);

				// 单选：选中时只保留当前服务
				holder.select_picture
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {

								// Only a check acts; unchecking is ignored. Clearing both maps
								// before adding sskid keeps a single choice, and
								// notifyDataSetChanged redraws the other rows unchecked.
								if (isChecked) {
									mSelectMap.clear();
									selectMaps.clear();
									mSelectMap.put(sskid, true);
									selectMaps.put(sskid, shopService);
									notifyDataSetChanged();
								}
							}
						});

				// The listener is set before setChecked, so checking a recycled row here fires
				// this row's listener, which clears and re-adds the same sskid and leaves the maps
				// as they were. Ids absent from mSelectMap show unchecked.
				holder.select_picture.setChecked(mSelectMap.containsKey(sskid) ? mSelectMap.get(sskid) : false);

			}
			return convertView;
		}

		class ViewHolder {
			private KYRoundImageView iv_head;
			private TextView tv_skill;
			private TextView tv_price, tv_sellCnt;
			private TextView tv_content;
			private RadioButton select_picture;
			private ImageView iv_judge_star1, iv_judge_star2, iv_judge_star3,
					iv_judge_star4, iv_judge_star5;

			/**
			 * Find the Views in the layout
			 */
			private void findView(ViewHolder holder, View view) {
				holder.iv_head = (KYRoundImageView) view
						.findViewById(R.id.iv_head);
				holder.tv_skill = (TextView) view.findViewById(R.id.tv_skill);
				holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
				holder.tv_content = (TextView) view
						.findViewById(R.id.tv_content);
				holder.select_picture = (RadioButton) view
						.findViewById(R.id.select_picture);
				// ServicePreferentialSelect inflates the same row layout without touching this
				// button, while this list always shows it.
				holder.select_picture.setVisibility(View.VISIBLE);
				holder.tv_sellCnt = (TextView) view
						.findViewById(R.id.tv_sellCnt);
				holder.iv_judge_star1 = (ImageView) view
						.findViewById(R.id.iv_judge_star1);
				holder.iv_judge_star2 = (ImageView) view
						.findViewById(R.id.iv_judge_star2);
				holder.iv_judge_star3 = (ImageView) view
						.findViewById(R.id.iv_judge_star3);
				holder.iv_judge_star4 = (ImageView) view
						.findViewById(R.id.iv_judge_star4);
				holder.iv_judge_star5 = (ImageView) view
						.findViewById(R.id.iv_judge_star5);
			}
		}

	}
}
