/*
 * Shows a list of completed wishes for the current user and shop. onCreate attaches a MyAdpter to
 * the list and fires network request 320 with the user uid and shop id. The reply arrives in
 * bindData, which hands a returned list to the adapter. When the list is empty, or the reply is
 * not a list, bindData hides the ListView and shows the empty tip instead. The adapter builds each
 * row through a ViewHolder kept in the recycled row's tag.
 */
package com.miterel.ui.makewish;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.mode.KYWishRecord;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.List;

public class WishRecord extends KYMenuActivity {

	/**
	 * Set only when request 320 returns a List, and it is the same list object the adapter then
	 * holds.
	 */
	private List<KYWishRecord> kyWishRecords;
	private MyAdpter adapter;
    private LinearLayout layout_emptyTip;
    private ListView listView;
    private ImageView iv_emptyTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNextBtn();
		setTopTitle(R.string.wish_successrecord);
        listView = (ListView) findViewById(R.id.listView);
        layout_emptyTip = (LinearLayout) findViewById(R.id.layout_emptyTip);
        iv_emptyTip = (ImageView) findViewById(R.id.iv_emptyTip);
		KYUtils.loadImage(this, R.drawable.img_empty_shop, iv_emptyTip);
	
		// The adapter starts with an empty list, so the ListView shows no rows until request 320
		// returns.
		adapter = new MyAdpter(this);
		listView.setAdapter(adapter);
		requestData();
	}

	private void requestData() {
		// The result comes back asynchronously through kyHandler to bindData with tag 320, and
		// bindData handles no other tag.
		new NetWorkTask().execute(this, 320, pref.getUserUid(), pref.getShopId(), kyHandler);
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

	@Override
	@SuppressWarnings("unchecked")
	public void bindData(int tag, Object object) {
		if(tag == 320){
				// A null or non-List reply is treated like an empty result, so the list is hidden
				// and the tip is shown. The cast is unchecked, so every element is assumed to be a
				// KYWishRecord.
				if(object != null && object instanceof List<?>){
					kyWishRecords = (List<KYWishRecord>) object;
					// An empty list is still passed to the adapter below, which then reports a
					// count of 0.
					if(kyWishRecords.size()==0){
						listView.setVisibility(View.GONE);
						layout_emptyTip.setVisibility(View.VISIBLE);
					}
					adapter.setListData(kyWishRecords);
					adapter.notifyDataSetChanged();
				}else{
					listView.setVisibility(View.GONE);
					layout_emptyTip.setVisibility(View.VISIBLE);
				}

		}
	};
	
	/**
	 * 适配器
	 */
	class MyAdpter extends BaseAdapter {
        
        private List<KYWishRecord> kyWishRecords = new ArrayList<KYWishRecord>();
		private Context context;

		public MyAdpter(Context context) {
			this.context = context;
		}

		/**
		 * Keeps the caller's list reference rather than a copy; passing null makes getCount return
		 * 0.
		 */
		public void setListData(List<KYWishRecord> kyWishRecords) {
			this.kyWishRecords = kyWishRecords;
		}

		@Override
		public int getCount() {
			return kyWishRecords != null ? kyWishRecords.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Rows read records straight from the list in getView, so this item lookup and
			// getItemId are not relied on.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is given. Its ViewHolder is stored as the
		// view's tag so that recycled rows skip the findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.wish_list_item, null);
			holder = new ViewHolder();
			holder.findView(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
			KYWishRecord kyWishRecord = kyWishRecords.get(position);
			// A null entry leaves the recycled row showing whatever it held before.
			if(kyWishRecord !=null){
				//头像 昵称
				KYUtils.loadImage(context, kyWishRecord.getHeadimgurl(), holder.headimg);
			    holder.tv_nick.setText(kyWishRecord.getNickname());
			    holder.time_finish.setText("完成时间："+KYUtils.parseToMyDate_Point(kyWishRecord.getEt()));
			    // Shows current over needed supporters; for example, 3 of 10 gives 支持人数：3/10.
			    holder.party_num.setText("支持人数："+kyWishRecord.getCurCnt()+"/"+kyWishRecord.getNeedCnt());
			    // Discount codes 0, 1 and 5 each map to a drawable. Any other value loads nothing
			    // and leaves the image view as it was.
			    if(kyWishRecord.getDiscount()==0){
			    	KYUtils.loadImage(context, R.drawable.wish_free_discount, holder.img_discount);
			    }else if(kyWishRecord.getDiscount() == 1){
			    	KYUtils.loadImage(context, R.drawable.wish_one_discount, holder.img_discount);
			    }else if(kyWishRecord.getDiscount() == 5){
			    	KYUtils.loadImage(context, R.drawable.wish_five_discount, holder.img_discount);
			    }
			}

		
		return convertView;
	}
	
		// 控件的映射关系，注意：viewhodler类中的成员变量不能用static修饰
		class ViewHolder {
			private KYRoundImageView headimg;
			private TextView tv_nick;
			private TextView time_finish;
			private TextView party_num;
			private ImageView img_discount;
			/**
			 * Takes the holder as a parameter, and getView always passes the same holder it is
			 * called on.
			 */
			private void findView(ViewHolder holder , View view){
				 holder.headimg = (KYRoundImageView)view.findViewById(R.id.headimg);
				 holder.tv_nick = (TextView)view.findViewById(R.id.tv_nick);
				 holder.time_finish  = (TextView)view.findViewById(R.id.time_finish);
				 holder.party_num = (TextView)view.findViewById(R.id.party_num);
				 holder.img_discount = (ImageView)view.findViewById(R.id.img_discount);
			}

		}
	}
}
