/*
 * Shows one group-buy order identified by the "uGId" intent extra. onCreate reads the extras and,
 * for a positive id, calls requestData, whose tag-290 response arrives in bindData and is handed
 * to initView. initView fills the views by the order's st value (1, 2 or 3), builds the WeChat
 * share text, fills a grid of member slots and starts a one-second Timer. Each tick posts
 * WHAT_TIME to mHandler, which counts rtSecond down and redraws the countdown until it reaches
 * zero. onDestroy stops the timer.
 */
package com.miterel.ui.shop.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYGridView;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.mode.KYShopGroup;
import com.miterel.mode.KYShopService;
import com.miterel.mode.KYUserGroup;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.MyWebView;
import com.miterel.util.NetWorkTask;
import com.miterel.wxapi.SendToWXActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Only the two share TextViews are registered with this listener; the other public methods taking
 * a View act as separate click handlers.
 */
public class GroupOnDetailActivity extends KYMenuActivity implements View.OnClickListener{

	private TextView tv_skill,tv_shopName,tv_needNum,tv_price,tv_desc,tv_tipInvite;
	private TextView tv_share1,tv_share2;
	private TextView tv_day,tv_hour,tv_minute,tv_second;
	private TextView tv_joinNum,tv_step3,tv_step4;
	private ImageView iv_img,iv_more,iv_centerBg,iv_state,iv_tipCenter;
	private LinearLayout layout_share,layout_timeAndNum;
	private Button button;
	private MyAdapter adapter;
	private KYGridView gridView;
	/**
	 * Stays 0 when the extra is missing, and then no request is sent.
	 */
	private int uGId;
	private KYUserGroup userGroup;
	
	/**
	 * curCnt, needCnt and st are copied from userGroup in initView; needCnt also sets the grid's
	 * cell count.
	 */
	private int curCnt;
	private int needCnt;
	private int st;
	private boolean isFromPay;
	private boolean isShowShare;
	
	/**
	 * shareUrl, shareTitle and shareDesc are set only when st is 1, and shareImage only when the
	 * service has works; otherwise they stay null and are passed to the share screen as is.
	 */
	private String shareImage;
	private String shareUrl;
	private String shareTitle;
	private String shareDesc;
	
	private final int WHAT_TIME = 100;
	/**
	 * Remaining countdown in seconds; it is changed only inside mHandler's handleMessage.
	 */
	private long rtSecond;
	/**
	 * Timer ticks run on a background thread, so the task only posts a message and the views are
	 * updated by mHandler.
	 */
	private Timer timer;
	private TimerTask task;
	private Handler mHandler;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.PintuanInvitingActivity_title);
		findView();
		Intent mIntent = getIntent();
		uGId = mIntent.getIntExtra("uGId", 0);
		isFromPay = mIntent.getBooleanExtra("isFromPay", false);
		isShowShare = mIntent.getBooleanExtra("isShowShare", false);
		if(isShowShare){
			layout_share.setVisibility(View.VISIBLE);
		}
		// With no id, userGroup stays null, so initView never runs and no timer is created.
		if(uGId > 0){
			requestData();
		}
		tv_share1.setOnClickListener(this);
		tv_share2.setOnClickListener(this);
		// A Handler built without a Looper binds to the thread running onCreate, so handleMessage
		// runs on the UI thread.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case WHAT_TIME:
					// Example: with rtSecond 2, the first tick shows 1, the second shows 0, and
					// the third cancels the timer and task.
					if(rtSecond > 0){
						rtSecond--;
						updataTime();
					}else{
						timer.cancel();
						task.cancel();
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	
	private void initView(){
		curCnt = userGroup.getCurCnt();
		st = userGroup.getSt();
		KYShopService shopService = userGroup.getShopService();
		KYShopGroup shopGroup = userGroup.getShopGroup();
		// If either object is null, needCnt stays 0: the grid shows no cells and no share text is
		// built.
		if(shopService != null && shopGroup != null){
			needCnt = shopGroup.getNeedCnt();
			if(shopService.getWorks() != null 
					&& shopService.getWorks().size() > 0){
				shareImage = shopService.getWorks().get(0).getS();
				KYUtils.loadImage(GroupOnDetailActivity.this, shareImage, iv_img);
			}
			tv_skill.setText(shopService.getSkill());
			tv_needNum.setText(shopGroup.getNeedCnt() 
					+ getString(R.string.PintuanInvitingActivity_item1));
			tv_price.setText(getString(R.string.PintuanInvitingActivity_item2) 
					+ shopGroup.getgPrice() + getString(R.string.yuan));
			if(st == 1 || st == 3){
				if(userGroup.getShopInfo() != null){
					tv_shopName.setText(userGroup.getShopInfo().getShopName());
				}
				tv_tipInvite.setVisibility(View.GONE);
				layout_timeAndNum.setVisibility(View.VISIBLE);
				KYUtils.loadImage(GroupOnDetailActivity.this, 
						R.drawable.ic_pint_text1, iv_tipCenter);
				// rt is read as milliseconds; negative values clamp to 0 and the division
				// truncates, so 90500 becomes 90 seconds.
				rtSecond = userGroup.getRt() > 0 ? userGroup.getRt() : 0;
				rtSecond = rtSecond/1000;
				updataTime();
				tv_joinNum.setText(getString(R.string.PintuanInvitingActivity_item5) 
						+ curCnt + getString(R.string.people) + "/" 
						+ needCnt + getString(R.string.people));
				if(st == 1){
					KYUtils.loadImage(GroupOnDetailActivity.this, 
							R.drawable.ic_pint_st1, iv_state);
					button.setVisibility(View.VISIBLE);
					// Shows how many members are still needed; with needCnt 5 and curCnt 3 the
					// number is 2.
					button.setText(getString(R.string.PintuanInvitingActivity_item10) 
							+ (needCnt - curCnt) + getString(R.string.PintuanInvitingActivity_item11));
					
					// The link uses the id from the intent, not the one returned by the server.
					shareUrl = KYUtils.ShareUrlPrefix + "/fightGroups?uGid=" + uGId;
					shareTitle = getString(R.string.PintuanInvitingActivity_item17) 
							+ shopService.getSkill() 
							+ getString(R.string.PintuanInvitingActivity_item18)
							+ shopGroup.getgPrice() + getString(R.string.yuan);
					shareDesc = getString(R.string.PintuanInvitingActivity_item19) 
							+ (needCnt - curCnt) 
							+ getString(R.string.PintuanInvitingActivity_item20);
				}else if(st == 3){//拼团失败
					KYUtils.loadImage(GroupOnDetailActivity.this, 
							R.drawable.ic_pint_st3, iv_state);
					button.setVisibility(View.GONE);
				}
			}else if(st == 2){
				tv_shopName.setText(getString(R.string.PintuanInvitingActivity_item15));
				KYUtils.loadImage(GroupOnDetailActivity.this, 
						R.drawable.ic_pint_st2, iv_state);
				KYUtils.loadImage(GroupOnDetailActivity.this, 
						R.drawable.ic_pint_text2, iv_tipCenter);
				tv_tipInvite.setVisibility(View.VISIBLE);
				layout_timeAndNum.setVisibility(View.GONE);
				if(userGroup.getMySt() == 1){
					button.setVisibility(View.VISIBLE);
					button.setText(getString(R.string.PintuanInvitingActivity_item9));
					// Compares the device clock in milliseconds with the expiry time and hides the
					// button once it has passed.
					if((System.currentTimeMillis()) > userGroup.getExpiryTime()){//已过期
						button.setVisibility(View.GONE);
					}
				}else if(userGroup.getMySt() == 2){
					button.setVisibility(View.GONE);
				}
				// setCompoundDrawables draws with the drawable's own bounds, so setBounds must
				// come first or the icon has no size.
				Drawable drawable1 = getResources().getDrawable(R.drawable.ic_number3_gray);
				drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
				tv_step3.setCompoundDrawables(drawable1, null, null, null);
				tv_step3.setTextColor(getResources().getColor(R.color.gray9));
				
				Drawable drawable2 = getResources().getDrawable(R.drawable.ic_number4_red);
				drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
				tv_step4.setCompoundDrawables(drawable2, null, null, null);
				tv_step4.setTextColor(getResources().getColor(R.color.color_main));
			}
		}
		adapter = new MyAdapter(this, userGroup.getUsers());
		gridView.setAdapter(adapter);
		
		// The timer starts in every state. When st is 2, rtSecond is never set, so it is still 0
		// and the first tick cancels the timer.
		task = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = WHAT_TIME;
				mHandler.sendMessage(message);
			}
		};
		timer = new Timer(true);
		// The first tick comes one second after scheduling and then one each second; Timer(true)
		// uses a daemon thread.
		timer.schedule(task, 1000, 1000);
	}
	
	private void updataTime(){
		// Example: rtSecond 93784 splits into day 1, hour 2, minute 3 and second 4; days have no
		// cap.
		int second = (int) (rtSecond%60);
		int minute = (int) ((rtSecond/60)%60);
		int hour = (int) (((rtSecond/60)/60)%24);
		int day = (int) (((rtSecond/60)/60)/24);
		// Values below 10 get a leading zero. Larger values, including days of 100 or more, are
		// shown unchanged.
		tv_day.setText(day > 9 ? (day + "") : ("0" + day));
		tv_hour.setText(hour > 9 ? (hour + "") : ("0" + hour));
		tv_minute.setText(minute > 9 ? (minute + "") : ("0" + minute));
		tv_second.setText(second > 9 ? (second + "") : ("0" + second));
	}
	
	private void findView(){
		button = (Button) findViewById(R.id.button);
		iv_img = (ImageView) findViewById(R.id.iv_img);
		iv_more = (ImageView) findViewById(R.id.iv_more);
		iv_centerBg = (ImageView) findViewById(R.id.iv_centerBg);
		iv_state = (ImageView) findViewById(R.id.iv_state);
		iv_tipCenter = (ImageView) findViewById(R.id.iv_tipCenter);
		
		tv_skill = (TextView) findViewById(R.id.tv_skill);
		tv_shopName = (TextView) findViewById(R.id.tv_shopName);
		tv_needNum = (TextView) findViewById(R.id.tv_needNum);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_tipInvite = (TextView) findViewById(R.id.tv_tipInvite);
		tv_day = (TextView) findViewById(R.id.tv_day);
		tv_hour = (TextView) findViewById(R.id.tv_hour);
		tv_minute = (TextView) findViewById(R.id.tv_minute);
		tv_second = (TextView) findViewById(R.id.tv_second);
		tv_joinNum = (TextView) findViewById(R.id.tv_joinNum);
		tv_step3 = (TextView) findViewById(R.id.tv_step3);
		tv_step4 = (TextView) findViewById(R.id.tv_step4);
		
		gridView = (KYGridView) findViewById(R.id.gridView);
		layout_share = (LinearLayout) findViewById(R.id.layout_share);
		layout_timeAndNum = (LinearLayout) findViewById(R.id.layout_timeAndNum);
		tv_share1 = (TextView) findViewById(R.id.tv_share1);
		tv_share2 = (TextView) findViewById(R.id.tv_share2);
		// The share icons sit above their text and need explicit bounds for the same reason as the
		// step icons.
		KYUtils.loadImage(GroupOnDetailActivity.this, R.drawable.bg_pint, iv_centerBg);
		Drawable drawable1 = getResources().getDrawable(R.drawable.ic_share_weixin_q);
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
		tv_share1.setCompoundDrawables(null, drawable1, null, null);
		Drawable drawable2 = getResources().getDrawable(R.drawable.ic_share_weixin_f);
		drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
		tv_share2.setCompoundDrawables(null, drawable2, null, null);
	}
	
	/**
	 * Valid only after bindData has set userGroup; the shop group object is passed as an intent
	 * extra.
	 */
	public void clickShopGroup(View v){
		startActivity(new Intent(this, GroupDetailActivity.class)
		.putExtra("shopGroup", userGroup.getShopGroup()));
	}
	
	public void cancelShare(View v){
		layout_share.setVisibility(View.GONE);
	}
	
	public void pintuanRule(View v){
		startActivity(new Intent(this, MyWebView.class).putExtra("url", KYUtils.ShareUrlPrefix + "/fightExpl"));
	}
	
	/**
	 * When st is 2, opens a web page with the order id and the user's phone as query values; in
	 * every other state, shows the share panel.
	 */
	public void clickButton(View v){
		if(st == 2){
			startActivity(new Intent(this, MyWebView.class)
			.putExtra("url", KYUtils.ShareUrlPrefix + "/hjShopGroupSuccess?uGid=" 
			+ userGroup.getuGId() + "&phone=" + pref.getPhone()));
		}else{
			layout_share.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The two share targets differ only in the "friend" extra, which is set to true for
		// tv_share1 alone.
		if(v == tv_share1){
			layout_share.setVisibility(View.GONE);
			startActivity(new Intent(this, SendToWXActivity.class)
			.putExtra("url", shareUrl)
			.putExtra("message", shareTitle)
			.putExtra("desc", shareDesc)
			.putExtra("friend", true)
			.putExtra("share_img", shareImage));
		}else if(v == tv_share2){
			layout_share.setVisibility(View.GONE);
			startActivity(new Intent(this, SendToWXActivity.class)
			.putExtra("url", shareUrl)
			.putExtra("message", shareTitle)
			.putExtra("desc", shareDesc)
			.putExtra("share_img", shareImage));
		}
	}
	
	private void requestData(){
		showProgressDialog();
		// Tag 290 must match the check in bindData; the user id and order id are passed as request
		// arguments.
		new NetWorkTask().execute(this, 290,
				pref.getUserUid(),
				uGId, 
				kyHandler);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key runs back(), which finishes the activity, and then still passes the event
		// to super.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				back();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void back() {
		// When the page was opened after paying, the group list is started before this page
		// finishes.
		if (isFromPay) {
			startActivity(new Intent(this, MyGroupListActivity.class)
			.putExtra("isFromPay", isFromPay));
		}
		finish();
	}
	
	@Override
	protected void next() {
	}
	
	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_group_on_detail, null);
	}
	
	@Override
	public void bindData(int tag, Object value) {
		// Only a KYUserGroup result for tag 290 fills the view. Message 5 is sent to kyHandler on
		// every call, whatever the tag.
		if(tag == 290 
				&& value != null && value instanceof KYUserGroup){
			userGroup = (KYUserGroup) value;
			if(userGroup != null){
				initView();
			}
		}
		kyHandler.sendEmptyMessage(5);
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling and clearing both stops the background ticks once the page is gone.
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		if(task != null){
			task.cancel();
			task = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Draws needCnt avatar slots. The first list.size() slots show members' head images, slot 0
	 * gets the iv_tz mark, and the rest show a default picture. With needCnt 5 and two users,
	 * positions 0 and 1 show heads and 2 to 4 show the default.
	 */
	private class MyAdapter extends BaseAdapter{
		
		private Context context;
		private List<KYUserInfo> list;
		
		public MyAdapter(Context context, List<KYUserInfo> list){
			this.context = context;
			this.list = list;
		}
		@Override
		public int getCount() {
			// The count comes from needCnt, not the list size, so empty slots are drawn too.
			return needCnt;
		}

		@Override
		public Object getItem(int position) {
			// Items and ids are not used by this grid, so fixed values are returned.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled views reuse the ViewHolder kept in the tag and skip the findViewById
			// lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_head_pintuan_inviting, null);
				holder = new ViewHolder();
				holder.findView(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(position < list.size()){
				KYUserInfo userInfo = list.get(position);
				// A null entry leaves the recycled cell's earlier image and mark unchanged.
				if(userInfo != null){
					KYUtils.loadImage(context, userInfo.getHeadImg(), holder.iv_head);
					if(position == 0){
						holder.iv_tz.setVisibility(View.VISIBLE);
					}else{
						holder.iv_tz.setVisibility(View.GONE);
					}
				}
			}else{
				KYUtils.loadImage(context, R.drawable.ic_pint_default, holder.iv_head);
				holder.iv_tz.setVisibility(View.GONE);
			}
			return convertView;
		}
		
		private class ViewHolder{
			private KYRoundImageView iv_head;
			private ImageView iv_tz;
			
			/**
			 * Fills the holder passed in rather than this, so it works on whichever holder the
			 * caller gives.
			 */
			private void findView(ViewHolder holder, View convertView){
				holder.iv_head = (KYRoundImageView) convertView.findViewById(R.id.iv_head);
				holder.iv_tz = (ImageView) convertView.findViewById(R.id.iv_tz);
			}
		}
		
	}

}
