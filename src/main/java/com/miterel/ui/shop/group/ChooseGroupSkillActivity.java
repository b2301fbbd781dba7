/*
 * Lets the user pick one shop service and returns it to the caller. The boolean "discount" extra
 * chooses the title, the hint text, and the type string ("iDiscount" or empty) sent with request
 * 265, along with the user and shop ids. The returned list is stored in shopServices and handed to
 * the adapter as the same list object. Tapping a row puts that service in the result intent as
 * Serializable under "shopService" and finishes with RESULT_OK.
 */
package com.miterel.ui.shop.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYShopService;
import com.miterel.util.NetWorkTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChooseGroupSkillActivity extends KYMenuActivity {

	private ListView listView;

	/**
	 * The same list object the adapter shows, so a tapped position indexes the row that was
	 * displayed.
	 */
	private List<KYShopService> shopServices;

	private MyAdpter adapter;

	private TextView service_type;

	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNextBtn();
		service_type = (TextView) findViewById(R.id.service_type);
		listView = (ListView) findViewById(R.id.listView);

		if (getIntent().getBooleanExtra("discount", false)) {
			type = "iDiscount";
			setTopTitle(R.string.discount_title_item2);
			service_type.setText(getString(R.string.discount_title1));
		} else {
			type = "";
			setTopTitle(R.string.ChoosePintuanSkillActivity_title);
			service_type.setText(getString(R.string.ChoosePintuanSkillActivity_tip));
		}

		adapter = new MyAdpter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Rows exist only after bindData has filled this list, so a tap cannot arrive
				// while it is still null.
				intent.putExtra("shopService", (Serializable) shopServices.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}

		});
		requestData();

	}

	private void requestData() {
		new NetWorkTask().execute(this, 265, pref.getUserUid(), pref.getShopId(), type,
				kyHandler);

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
		return inflater.inflate(R.layout.activity_choose_group_skill, null);
	}

	@Override
	public void bindData(int tag, Object object) {
		if (tag == 265) {
			// A null or non-list result changes nothing, and the adapter keeps its initial empty
			// list.
			if (object != null && object instanceof List<?>) {
				shopServices = (List<KYShopService>) object;
				adapter.setListData(shopServices);
				adapter.notifyDataSetChanged();
			}
		}
	}

	class MyAdpter extends BaseAdapter {

		private List<KYShopService> shopGetServices = new ArrayList<KYShopService>();

		private Context context;

		public MyAdpter(Context context) {
			this.context = context;

		}

		/**
		 * Keeps the given list itself, so the adapter and the activity share one list.
		 */
		public void setListData(List<KYShopService> shopGetServices) {
			this.shopGetServices = shopGetServices;
		}

		@Override
		public int getCount() {
			return shopGetServices.size();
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
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_group_skill, null);
				viewHolder = new ViewHolder();
				findView(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			KYShopService shopService = shopGetServices.get(position);
			if (shopService != null) {
				// Services with no works, or a null works list, get no picture.
				if (shopService.getWorks() != null && shopService.getWorks().size() > 0) {
					KYUtils.loadImage(context, shopService.getWorks().get(0).getS(), viewHolder.iv_img);
				}
				viewHolder.tv_skill.setText(shopService.getSkill());
				// The price text is the unit followed by the label KYUtils gives for the price
				// type.
				viewHolder.tv_price.setText(shopService.getPrice().getUnit()
						+ KYUtils.getPriceType(context, shopService.getPrice().getType()));
			}
			return convertView;
		}

		class ViewHolder {
			private ImageView iv_img;
			private TextView tv_skill, tv_price;
		}

		private void findView(ViewHolder holder, View view) {
			holder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
			holder.tv_skill = (TextView) view.findViewById(R.id.tv_skill);
			holder.tv_price = (TextView) view.findViewById(R.id.tv_price);

		}

	}

}
