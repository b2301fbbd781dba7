/*
 * Lists the user's group-buy entries in four tabs and lets the user pay for, cancel, share or open
 * each one. Each clickTab handler highlights its tab, empties the current rows, sets the shared
 * request fields tag, pp and st, and calls requestData, which sends them with the user id to
 * NetWorkTask. bindData then receives results under the same tag values and creates or refills the
 * adapter. A cancel goes out under tag 299 and, on success, repeats the current tab's request, as
 * does a RESULT_OK return from the payment screen. MyAdapter picks each row's labels, buttons and
 * click targets from the entry's pp, st and mySt values.
 */
package com.miterel.ui.shop.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYShopGroup;
import com.miterel.mode.KYShopService;
import com.miterel.mode.KYUserGroup;
import com.miterel.ui.MyWebView;
import com.miterel.util.NetWorkTask;

import java.util.List;

public class MyGroupListActivity extends KYMenuActivity {

	/**
	 * Labels for the four tabs, filled in findView; index whichTab - 1 picks the highlighted one.
	 */
	private TextView[] tv_tabs = new TextView[4];
	private int whichTab = 1;
	/**
	 * Request code for the current tab's list: 295 to 298 for tabs 1 to 4, matched again in
	 * bindData. Its start value, with pp 1 and st 2, equals clickTab1's settings, so the first
	 * request loads tab 1 unless the screen was opened after payment.
	 */
	private int tag = 295;
	private int pp = 1;// pp 可选的值  1拼单，  0未付款 ，  -1全部
	private int st = 2;// pp==1 st 不可选的值  1等待成团，  2拼团成功 ， 3拼团失败  ；  pp!=1  st=-1
	
	
	private LinearLayout layout_emptyTip;
	private ImageView iv_emptyTip;
	private MyAdapter adapter;

	private PullToRefreshListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setTopTitle(R.string.MyPintInviteListActivity_title);
		hideNextBtn();
		findView();
		
		// When opened with isFromPay true, the screen starts on tab 3 (pp 1, st 1) instead. The
		// fields are set before the requestData call below so that call uses them. clearData does
		// nothing here, since no adapter exists yet.
		boolean isFromPay = getIntent().getBooleanExtra("isFromPay", false);
		if(isFromPay){
			whichTab = 3;
			initTab();
			clearData();
			tag = 297;
			pp = 1;
			st = 1;
		}
		
		requestData();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Unpaid entries (pp 0) open payment for a result so that onActivityResult can
				// reload the list; any other value opens the detail screen by uGId.
				KYUserGroup userGroup = (KYUserGroup) parent.getItemAtPosition(position);
				if (userGroup != null) {
					if(userGroup.getPp() == 0){//未付款
						startActivityForResult(new Intent(MyGroupListActivity.this,
								PayGroupActivity.class).putExtra("userGroup", userGroup),
								requestCode_pay);
					}else{
						startActivity(new Intent(MyGroupListActivity.this, GroupOnDetailActivity.class).
								putExtra("uGId", userGroup.getuGId()));
					}
					
				}
			}
		});
		
	}
	
	private void findView() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		tv_tabs[0] = (TextView) findViewById(R.id.tv_tab1);
		tv_tabs[1] = (TextView) findViewById(R.id.tv_tab2);
		tv_tabs[2] = (TextView) findViewById(R.id.tv_tab3);
		tv_tabs[3] = (TextView) findViewById(R.id.tv_tab4);
		layout_emptyTip = (LinearLayout) findViewById(R.id.layout_emptyTip);
		iv_emptyTip = (ImageView) findViewById(R.id.iv_emptyTip);
		
		KYUtils.loadImage(this, R.drawable.img_empty_shop, iv_emptyTip);
	}
	
	/**
	 * Greys every tab, then colours tab whichTab. whichTab must be 1 to 4 or the array index
	 * fails.
	 */
	private void initTab(){
		for (int i = 0; i < tv_tabs.length; i++) {
			tv_tabs[i].setTextColor(getResources().getColor(R.color.gray3));
		}
		tv_tabs[whichTab - 1].setTextColor(getResources().getColor(R.color.color_main));
	}
	
	/**
	 * Empties the list the adapter holds, which is the list object last passed in by bindData, and
	 * redraws. Before the first non-empty result there is no adapter and nothing happens.
	 */
	private void clearData(){
		if(adapter != null){
			adapter.clearData();
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Each tab handler keeps the same order: highlight, drop the old rows so stale ones don't show
	 * while loading, set tag, pp and st, then request. Tab 1 asks for successful groups (pp 1, st
	 * 2).
	 */
	public void clickTab1(View v){
		whichTab = 1;
		initTab();
		clearData();
		tag = 295;
		pp = 1;
		st = 2;
		requestData();
	}
	
	/**
	 * Tab 2 asks for unpaid entries; st is -1 because it applies only when pp is 1.
	 */
	public void clickTab2(View v){
		whichTab = 2;
		initTab();
		clearData();
		tag = 296;
		pp = 0;
		st = -1;
		requestData();
	}
	
	/**
	 * Tab 3 asks for groups still waiting to form (pp 1, st 1).
	 */
	public void clickTab3(View v){
		whichTab = 3;
		initTab();
		clearData();
		tag = 297;
		pp = 1;
		st = 1;
		requestData();
	}
	
	/**
	 * Tab 4 asks for all entries, with both filters at -1.
	 */
	public void clickTab4(View v){
		whichTab = 4;
		initTab();
		clearData();
		tag = 298;
		pp = -1;
		st = -1;
		requestData();
	}
	
	/**
	 * Request codes for screens opened for a result; onActivityResult reloads the list after
	 * either one returns RESULT_OK.
	 */
	private final int requestCode_pay = 100;
	private final int requestCode_invite = 101;
	
	/**
	 * Confirms the cancel of entry uGId. Only the positive button sends the request, whose result
	 * comes back to bindData under tag 299.
	 */
	public void showTipDialog(final int uGId) {
		new AlertDialog.Builder(this)
				.setTitle(R.string.tip)
				.setMessage(R.string.MyPintInviteListActivity_tip1)
				.setPositiveButton(R.string.sure,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								requestData_cancel(uGId);
							}
						}).setNegativeButton(R.string.cancel, null).create().show();
	}
	
	public void showTipDialog_introduction() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.MyPintInviteListActivity_tip3)
				.setMessage(R.string.MyPintInviteListActivity_tip4)
				.setPositiveButton(R.string.MyPintInviteListActivity_tip5, null).create().show();
	}
	
	/**
	 * Turns a millisecond duration into a countdown of days, hours and minutes, dropping seconds
	 * and zero-padding each part below 10. For 90061000 ms: 90061 s, then 1501 min gives m = 1, 25
	 * h gives h = 1, and d = 1, so the text holds "01", "01", "01".
	 */
	private String getTimeStr(long time){
		int m = (int) ((time / 1000 / 60) % 60);
		int h = (int) ((time / 1000 / 60 / 60) % 24);
		int d = (int) (time / 1000 / 60 / 60 / 24);
		String dd = d > 9 ? d + "" : "0" + d;
		String hh = h > 9 ? h + "" : "0" + h;
		String mm = m > 9 ? m + "" : "0" + m;
		return getString(R.string.MyPintInviteListActivity_item16) + dd + getString(R.string.day2) + hh + getString(R.string.hour2) + mm + getString(R.string.minute);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other result codes, or a cancelled screen, leave the list as it is. The reload reuses
		// the current tab's fields, so rows return under the same tab.
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == requestCode_pay || requestCode == requestCode_invite){
				//刷新数据
				requestData();
			}
		}
	}
	
	
	/**
	 * Sends the current tag, pp and st with the user id, so callers must set those fields first.
	 * The progress dialog shown here is closed at the end of bindData.
	 */
	private void requestData(){
		super.showProgressDialog();
		new NetWorkTask().execute(this, tag, pref.getUserUid(), pp, st, kyHandler);
	}
	
	/**
	 * 299 is the cancel request's tag. It carries the entry id in place of pp and st and shows no
	 * progress dialog.
	 */
	private void requestData_cancel(int uGId){
		new NetWorkTask().execute(this, 299, pref.getUserUid(), uGId, kyHandler);
	}
	
	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
		startActivity(new Intent(this,DeleteGroupListActivity.class));
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_my_group_list, null);
	}
	

	@Override
	public void bindData(int tag, Object object) {
		switch (tag) {
		case 295:
		case 296:
		case 297:
		case 298:
			// The empty tip is hidden only when a non-empty list arrives. An empty result shows it
			// and clears the adapter's rows; a null or non-list result shows it without replacing them.
			if(object != null && object instanceof List<?>){
				@SuppressWarnings("unchecked")
				List<KYUserGroup> list = (List<KYUserGroup>) object;
				if(list.size() > 0){
					layout_emptyTip.setVisibility(View.GONE);
					// The first non-empty result creates the adapter and attaches it. Later
					// results swap the list reference inside the existing adapter, so a later
					// clearData empties the newest list.
					if(adapter == null){
						adapter = new MyAdapter(this, list);
						listView.setAdapter(adapter);
					}else{
						adapter.setList(list);
						adapter.notifyDataSetChanged();
					}
				}else{
					layout_emptyTip.setVisibility(View.VISIBLE);
					clearData();
				}
				
			}else{
				layout_emptyTip.setVisibility(View.VISIBLE);
			}
			break;
		case 299:
			//取消拼团
			if(object != null && object instanceof Boolean){
				Boolean isSuccess = (Boolean) object;
				if(isSuccess){
					KYUtils.showToast(this, R.string.MyPintInviteListActivity_tip2);
					requestData();
				}
			}
			break;
		}

		// 关闭进度框
		kyHandler.sendEmptyMessage(5);
	}
	
	
	/**
	 * Backs the list with KYUserGroup entries, and getItemId returns each entry's uGId. Rows reuse
	 * views through ViewHolder, so getView must reset every view that only some states change.
	 */
	class MyAdapter extends BaseAdapter{
		private Context context;
		private List<KYUserGroup> list;
		
		public MyAdapter(Context context, List<KYUserGroup> list) {
			super();
			this.context = context;
			this.list = list;
		}
		
		/**
		 * Keeps the caller's list object itself, so clearData later empties that same list.
		 */
		public void setList(List<KYUserGroup> list) {
			this.list = list;
		}
		
		public void clearData(){
			list.clear();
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
			return list.get(position).getuGId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row inflates the item layout and caches its child views in the tag; a recycled
			// row reads them back.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_my_pint_invitelist, null);
				holder = new ViewHolder();
				holder.findView(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final KYUserGroup userGroup = list.get(position);
			if(userGroup != null){
				KYShopService shopService = userGroup.getShopService();
				if(shopService != null){
					if(shopService.getWorks() != null && shopService.getWorks().size() > 0){
						KYUtils.loadImage(context, shopService.getWorks().get(0).getS(), holder.iv_img);
					}
					holder.tv_skill.setText(shopService.getSkill());
					holder.tv_priceOld.setText(getString(R.string.MyPintInviteListActivity_item15) + shopService.getPrice().getUnit() + getString(R.string.yuan));
					// Draws the original price struck through, beside the group price set below.
					holder.tv_priceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				}
				KYShopGroup shopGroup = userGroup.getShopGroup();
				if(shopGroup != null){
					holder.tv_numAndPrice.setText(shopGroup.getNeedCnt() + getString(R.string.MyPintInviteListActivity_item14) + "  ¥" + shopGroup.getgPrice() + getString(R.string.yuan));
				}
				if(userGroup.getShopInfo()!=null){
					holder.tv_shopName.setText(userGroup.getShopInfo().getShopName());
				}
				
				// Resets the parts that only some states fill, since a recycled row still carries
				// its last entry's text, icon, colour and buttons.
				holder.tv_num.setText("");
				holder.tv_time.setText("");
				holder.tv_time.setCompoundDrawables(null, null, null, null);
				holder.tv_stateBottom.setTextColor(getResources().getColor(R.color.gray9));
				holder.btn1.setVisibility(View.GONE);
				holder.btn2.setVisibility(View.GONE);
				if(userGroup.getPp() == 1){//已经支付定金
					switch (userGroup.getSt()) {
					case 1://拼单	可以分享，邀请别人拼团
						
						holder.tv_stateTop.setText(getString(R.string.MyPintInviteListActivity_item1));
						holder.tv_stateBottom.setText(getString(R.string.MyPintInviteListActivity_item2));
						if(shopGroup != null){
							// Shows in red how many people are still missing: with needCnt 5 and
							// curCnt 2, the text holds 3.
							Spanned spanned = Html.fromHtml(getString(R.string.MyPintInviteListActivity_item11)
									+ KYUtils.changeTextColorToRed(
									(shopGroup.getNeedCnt() - userGroup.getCurCnt()) + "")
									+ getString(R.string.people));
							holder.tv_num.setText(spanned);
						}
						
						holder.btn2.setVisibility(View.VISIBLE);
						holder.btn2.setText(getString(R.string.MyPintInviteListActivity_item12));
						// getTimeStr treats rt as a millisecond duration.
						holder.tv_time.setText(getTimeStr(userGroup.getRt()));
						break;
					case 2:
						//拼团成功  
						if(userGroup.getMySt() == 1){
							holder.tv_stateTop.setText(getString(R.string.MyPintInviteListActivity_item3));
							holder.tv_stateBottom.setText(getString(R.string.MyPintInviteListActivity_item4));
							
							holder.btn2.setVisibility(View.VISIBLE);
							holder.btn2.setText(getString(R.string.MyPintInviteListActivity_item13));
							long expiryTime = userGroup.getExpiryTime();
							holder.tv_time.setText(getString(R.string.MyPintInviteListActivity_item17) + KYUtils.parseToMyDate_Text(expiryTime));
							if(System.currentTimeMillis() > expiryTime){
								holder.tv_stateTop.setText(getString(R.string.MyPintInviteListActivity_item20));
								holder.btn2.setVisibility(View.VISIBLE);
								holder.btn2.setText(getString(R.string.MyPintInviteListActivity_item21));
							}
							Drawable drawable = context.getResources().getDrawable(R.drawable.ic_open_shop_intro);
							// setCompoundDrawables draws nothing without bounds, so the icon is
							// first sized to its minimum width and height.
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							holder.tv_time.setCompoundDrawables(null, null, drawable, null);
							
						}else if(userGroup.getMySt() == 2){
							holder.tv_stateTop.setText(getString(R.string.MyPintInviteListActivity_item18));
							holder.tv_stateBottom.setText(getString(R.string.MyPintInviteListActivity_item19));
							holder.tv_stateBottom.setTextColor(getResources().getColor(R.color.gray3));
							
							holder.btn2.setVisibility(View.VISIBLE);
							holder.btn2.setText(getString(R.string.MyPintInviteListActivity_item21));
						}
						break;
					case 3://拼团失败
						holder.tv_stateTop.setText(getString(R.string.MyPintInviteListActivity_item5));
						holder.tv_stateBottom.setText(getString(R.string.MyPintInviteListActivity_item6));
						
						holder.btn2.setVisibility(View.VISIBLE);
						holder.btn2.setText(getString(R.string.MyPintInviteListActivity_item22));
						break;
					}
				}else if(userGroup.getPp() == 0){
					holder.tv_stateTop.setText(getString(R.string.MyPintInviteListActivity_item7));
					holder.tv_stateBottom.setText(getString(R.string.MyPintInviteListActivity_item8));
					
					holder.btn1.setVisibility(View.VISIBLE);
					holder.btn2.setVisibility(View.VISIBLE);
					
					holder.btn1.setText(getString(R.string.MyPintInviteListActivity_item9));
					holder.btn2.setText(getString(R.string.MyPintInviteListActivity_item10));
				}
				
				// Listeners are set again on every bind so that a recycled row acts on its current
				// entry, not on the one it showed before. The time label reacts only in the state
				// that shows the info icon.
				holder.tv_time.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(userGroup.getSt() == 2 && userGroup.getMySt() == 1){
							showTipDialog_introduction();
						}
					}
				});
				
				holder.btn1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showTipDialog(userGroup.getuGId());
					}
				});
				
				// Routes by state. Unpaid entries go to payment for a result, and waiting groups
				// open detail with sharing shown. A successful group with mySt 1 opens a web page
				// built from uGid and the phone number until expiryTime passes, then the group
				// detail. mySt 2 and failed groups open the group detail. Expiry is checked again
				// at click time, so the result can differ from the label drawn earlier.
				holder.btn2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if( userGroup.getPp() == 0){
							startActivityForResult(new Intent(MyGroupListActivity.this,
									PayGroupActivity.class).putExtra("userGroup", userGroup),
									requestCode_pay);
						}else if(userGroup.getPp() == 1){
							if(userGroup.getSt() == 1){
								startActivity(new Intent(MyGroupListActivity.this, GroupOnDetailActivity.class).
										putExtra("uGId", userGroup.getuGId()).
										putExtra("isShowShare", true));
							}else if(userGroup.getSt() == 2){
								if(userGroup.getMySt() == 1){
									long expiryTime = userGroup.getExpiryTime();
									if(System.currentTimeMillis() > expiryTime){
										gotoGropDetail(userGroup.getShopGroup());
									}else{
										startActivity(new Intent(MyGroupListActivity.this, MyWebView.class).
												putExtra("url", KYUtils.ShareUrlPrefix + "/hjShopGroupSuccess?uGid=" 
														+ userGroup.getuGId() + "&phone=" + pref.getPhone()));
									}
								}else if(userGroup.getMySt() == 2){
									gotoGropDetail(userGroup.getShopGroup());
								}
							}else if(userGroup.getSt() == 3){
								gotoGropDetail(userGroup.getShopGroup());
							}
						}
					}
				});
			}
			return convertView;
		}
		
		/**
		 * Opens the group detail screen with the whole KYShopGroup as an extra.
		 */
		private void gotoGropDetail(KYShopGroup shopGroup){
			startActivity(new Intent(MyGroupListActivity.this,GroupDetailActivity.class)
				.putExtra("shopGroup", shopGroup));
		}
		
		
		/**
		 * Holds one row's child views so that findViewById runs only when a row is inflated.
		 */
		private class ViewHolder{
			private ImageView iv_img;
			
			private TextView tv_stateTop;
			private TextView tv_time;
			private TextView tv_skill;
			private TextView tv_shopName;
			private TextView tv_numAndPrice;
			private TextView tv_priceOld;
			private TextView tv_stateBottom;
			private TextView tv_num;
			private Button btn1;
			private Button btn2;
			
			private void findView(ViewHolder holder, View view) {
				tv_stateTop = (TextView) view.findViewById(R.id.tv_stateTop);
				tv_time = (TextView) view.findViewById(R.id.tv_time);
				tv_skill = (TextView) view.findViewById(R.id.tv_skill);
				tv_shopName = (TextView) view.findViewById(R.id.tv_shopName);
				tv_numAndPrice = (TextView) view.findViewById(R.id.tv_numAndPrice);
				tv_priceOld = (TextView) view.findViewById(R.id.tv_priceOld);
				tv_stateBottom = (TextView) view.findViewById(R.id.tv_stateBottom);
				tv_num = (TextView) view.findViewById(R.id.tv_num);
				btn1 = (Button) view.findViewById(R.id.btn1);
				btn2 = (Button) view.findViewById(R.id.btn2);
				iv_img = (ImageView) view.findViewById(R.id.iv_img);
			}
		}
	}
	
}
