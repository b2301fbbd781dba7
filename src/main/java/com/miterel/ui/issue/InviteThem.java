/*
 * Shows a screen that turns a saved demand into an invitation to a chosen group of bidders,
 * showing the bidders' avatars in a grid and the demand's date, time, place, skills and prices.
 * Date and time pickers report back through a shared Handler, which rewrites the on-screen fields
 * and the duration value. The post button checks the account flags, validates the fields and
 * starts network task 190. The task's reply arrives in bindData, which either shows a success
 * dialog or opens payment, and the payment result is passed back to the caller.
 */
package com.miterel.ui.issue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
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
import com.miterel.define.widget.KYGridView;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.mode.KYDemand;
import com.miterel.mode.KYDemandBid;
import com.miterel.ui.CheckActivity;
import com.miterel.ui.dialog.TipDialog;
import com.miterel.ui.invite.PayActivity;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.util.IBindData;
import com.miterel.util.NetWorkTask;
import com.miterel.util.wheelview.PickerManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class InviteThem extends KYMenuActivity implements IBindData{
	/**
	 * Request code shared by startActivityForResult in bindData and the check in onActivityResult.
	 */
	private final int request_pay = 501;
	public static final int WHAT_INVITE_THEM=0xc9;
	/**
	 * Static and replaced on each onCreate; PickerManager gets this instance and posts date and
	 * time results to it.
	 */
	public static Handler handler;
	/**
	 * Static list that this class only reads; it must hold the invitees before onCreate, since the
	 * grid, the total price and the uid list sent in setOK all come from it.
	 */
	public static List<KYDemandBid> bidders = new ArrayList<KYDemandBid>();
	private LinearLayout layout_date, layout_time;
	private PickerManager pickerManager;
	private TextView tv_date;
	private TextView tv_time;
	private TextView tv_place;
	private TextView tv_price;
	private TextView tv_priceAll;
	private TextView tv_skill;
	private ImageView iv_more_date;
	private ImageView iv_more_time;
	private String[] timePeriodStart;
	private String[] timePeriodStop;
	private KYDemand demand;
	private KYGridView gridView;
	private MyAdapter adapter;
	private int width;
	private Button btn_post;
	private TipDialog tipDialog;
	/**
	 * Duration sent as timeAll; seeded from the demand, then overwritten by the "million" value of
	 * each time-picker result.
	 */
	private int millionSeconds = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.createInvite_Title);
		hideNextBtn();
		// Cell side for each avatar: screen width minus the margin, split four ways, e.g. (1080 -
		// 40) / 4 = 260 px.
		width = (pref.getScreenWidth() - getResources().getDimensionPixelSize(
				R.dimen.InviteThem_margin)) / 4;
		demand = (KYDemand) getIntent().getSerializableExtra("demand");
		findView();
		initDate();

		adapter = new MyAdapter(this);
		gridView.setAdapter(adapter);

		// Fields and click listeners are set up only when both the demand and the bidder list
		// exist; otherwise the layout keeps its defaults.
		if (demand != null && bidders != null) {
			initView();
			addListener();
		}
		tipDialog = new TipDialog(this, pref);
		// Returns false in every branch, so messages are never marked consumed.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {

				if (msg.what == PickerManager.WHAT_DATE) {
					Bundle bundle = msg.getData();
					if (bundle != null) {
						tv_date.setText(bundle.getString("date"));
					}
				} else if (msg.what == PickerManager.WHAT_TIME) {
					Bundle bundle = msg.getData();
					if (bundle != null) {
						tv_time.setText(bundle.getString("time"));
						millionSeconds = bundle.getInt("million");
					}
				} else if(msg.what == InviteThem.WHAT_INVITE_THEM){
					// arg1 of 1 closes the screen with RESULT_OK; any other value leaves it open.
					if(msg.arg1==1){
						setResult( RESULT_OK);
						 finish();
					}
				}
				return false;
			}
		});
		pickerManager = new PickerManager(this, handler);
		
		// Grid positions match indexes in bidders, so a tap opens that bidder's home page by uid.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				KYDemandBid bidder=bidders.get(position);
				startActivity(new Intent(InviteThem.this,UserHomepage.class).putExtra("uid", bidder.getUid()));
			}
			
		});
	}

	private void findView() {

		gridView = (KYGridView) findViewById(R.id.gridView);
		iv_more_date = (ImageView) findViewById(R.id.iv_more_date);
		iv_more_time = (ImageView) findViewById(R.id.iv_more_time);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_priceAll = (TextView) findViewById(R.id.tv_priceAll);
		tv_place = (TextView) findViewById(R.id.tv_place);
		tv_skill = (TextView) findViewById(R.id.tv_skill);
		btn_post = (Button) findViewById(R.id.btn_post);
		layout_date = (LinearLayout) findViewById(R.id.layout_date);
		layout_time = (LinearLayout) findViewById(R.id.layout_time);
	}

	/**
	 * Builds 49 half-hour labels, "00:00" to "24:00". Starts take the first 47 ("00:00".."23:00")
	 * and stops take the labels from index 2 ("01:00".."24:00"), so start i and stop i are always
	 * one hour apart. It also seeds millionSeconds from the demand.
	 */
	private void initDate() {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i <= 24; i++) {
			String str = "";
			if (i < 10) {
				str = "0" + i;
			} else {
				str = i + "";
			}

			list.add(str + ":" + "00");
			if (i != 24) {
				list.add(str + ":" + "30");
			}
		}
		String[] temp = new String[list.size()];
		list.toArray(temp);
		timePeriodStart = new String[temp.length - 2];
		timePeriodStop = new String[temp.length - 2];
		for (int i = 0; i < temp.length; i++) {
			if (i < temp.length - 2) {
				timePeriodStart[i] = temp[i];
			}
			if (i != 0 && i != 1) {
				timePeriodStop[i - 2] = temp[i];
			}
		}
		millionSeconds = demand.getMillionSeconds();
	}
	
	private void initView(){
		// Expects "date time" with one space; any other shape leaves both fields untouched.
		String times[] = demand.getTime().split(" ");
		if (times != null && times.length == 2) {
			tv_date.setText(times[0]);
			tv_time.setText(times[1]);
		}
		tv_place.setText(demand.getPlace());
		String skills=demand.getSkills().toString();
		// Drops the first and last characters of the skills' string form, e.g. "[a, b]" becomes
		// "a, b".
		tv_skill.setText(skills.substring(1,skills.length()-1));
		tv_price.setText(KYUtils.numberFormat.format(demand.getPrice())+ getString(R.string.issueNeed_Item8));
		// Total is the unit price times the number of invitees, e.g. 50 × 3 = 150.
		tv_priceAll.setText(KYUtils.numberFormat.format(demand.getPrice()*bidders.size()) + getString(R.string.yuan));
		millionSeconds = demand.getMillionSeconds();
	}
	
	private void addListener() {
		// A fixed-time demand hides the arrows and gives the date and time rows no listener, so
		// they can't be edited.
		if(demand.isFixedTime()){
			iv_more_date.setVisibility(View.GONE);
			iv_more_time.setVisibility(View.GONE);
		}else{
			layout_date.setOnClickListener(new MyClickListener());
			layout_time.setOnClickListener(new MyClickListener());
		}
		btn_post.setOnClickListener(new MyClickListener());
	}

	/**
	 * Checks run in order and only the first failure shows a toast; a request is sent only when
	 * all of them pass.
	 */
	private void setOK() {
		String dateStr = tv_date.getText().toString().trim();
		String timeStr = tv_time.getText().toString().trim();
		String placeStr = tv_place.getText().toString().trim();
		String thingStr = tv_skill.getText().toString().trim();
		boolean isHaveMingan = KYUtils.isHaveMingan(placeStr, InviteThem.this);
		if (dateStr.equals("")) {
			KYUtils.showToast(InviteThem.this, InviteThem.this.getString(R.string.createInvite_tip1));
		} else if (timeStr.equals("")) {
			KYUtils.showToast(InviteThem.this, InviteThem.this.getString(R.string.createInvite_tip2));
		} else if (placeStr.equals("")) {
			KYUtils.showToast(InviteThem.this, InviteThem.this.getString(R.string.createInvite_tip3));
			tv_place.setText("");
		} else if (isHaveMingan) {
			KYUtils.showToast(InviteThem.this, InviteThem.this.getString(R.string.createInvite_tip4));
		} else if (thingStr.equals("")) {
			KYUtils.showToast(InviteThem.this, InviteThem.this.getString(R.string.createInvite_tip5));
			tv_skill.setText("");
		} else {
			// The time field holds a "start-stop" range; only the start part feeds the start
			// timestamp.
			timeStr = timeStr.split("-")[0];
			long startTime = KYUtils.parseToMillionSeconds(dateStr, timeStr);
			String todo[] = thingStr.split(CheckActivity.regularExpression);
			List<Integer> list = new ArrayList<Integer>();
			for (int i = 0; i < bidders.size(); i++) {
				list.add(bidders.get(i).getUid());
			}
			requestData(list,startTime, millionSeconds,placeStr, todo);
		}
	}

	private void setBack() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, then still passes the key to the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				setBack();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads the static bidders list directly, so the grid reflects that list at draw time.
	 */
	class MyAdapter extends BaseAdapter {

		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {

			return bidders.size();
		}

		@Override
		public Object getItem(int position) {

			// getItem and getItemId return placeholders; the click listener reads bidders by
			// position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is made every call, but is replaced by the tagged one when the view
			// is reused.
			ViewHolder holder = new ViewHolder();
			KYDemandBid bid = bidders.get(position);

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_gridview_invite_them, null);
				holder.iv_head = (KYRoundImageView) convertView
						.findViewById(R.id.iv_head);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			LinearLayout.LayoutParams lp01 = new LinearLayout.LayoutParams( 
        			LinearLayout.LayoutParams.WRAP_CONTENT, //width
        			LinearLayout.LayoutParams.WRAP_CONTENT //height
        		);
        	// Width and height both use the computed cell width, so each avatar is square.
        	lp01.setMargins(5, 5, 0, 0);
            lp01.width = width;
            lp01.height = width;
            holder.iv_head.setLayoutParams(lp01);
			
			KYUtils.loadImage(InviteThem.this,bid.getHeadImg(), holder.iv_head);

			return convertView;
		}

		private class ViewHolder {
			private KYRoundImageView iv_head;
		}
	}

	private class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == layout_date) {
				// 晚上10点30以后，日期选择器预设为一个半小时后的日期，即后一天
				int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
				int minute = Calendar.getInstance().get(Calendar.MINUTE);
				// From 22:30 on, the picker starts at now plus 90 minutes (5400 s), e.g. 22:45
				// becomes 00:15 the next day.
				if (hour > 22 || (hour == 22 && minute >= 30)) {
					String dateStr = KYUtils.parseToMyDate(System
							.currentTimeMillis() + 5400 * 1000);
					if (dateStr != null && dateStr.contains("-")) {
						// parseToMyDate must return "a-b-c" with three numeric parts; otherwise no
						// picker is shown.
						String[] dateArray = dateStr.split("-");
						if (dateArray != null && dateArray.length == 3) {
							pickerManager.showDatePicker(v,
									Integer.parseInt(dateArray[0]),
									Integer.parseInt(dateArray[1]),
									Integer.parseInt(dateArray[2]), false);
						}
					}
				} else {
					pickerManager.showDatePicker(v, 0, 0, 0, false);
				}

			} else if (v == layout_time) {
				pickerManager.showChooseTimePeriod(v, timePeriodStart,
						timePeriodStop);
			} else if (v == btn_post) {
				// Forbidden accounts are stopped first; then bit 0x10 of HEADIMGTAG, when set,
				// blocks posting before any validation.
				if (KYUtils.forbidden) {
					KYUtils.showToast(getApplicationContext(), R.string.level_forbidden);
				} else {
					if ((KYUtils.HEADIMGTAG & 0x10) == 16) {
						KYUtils.showToast(getApplicationContext(), R.string.level_Insufficient);
					} else {
						setOK();
					}
				}
			}
		}
	}

	private void requestData(List<Integer> inviteeIds, long time,int timeAll,
			String place, String[] todo) {
		showProgressDialog();
		new NetWorkTask().execute(this, 190, inviteeIds, time,
				timeAll, place, todo, "", 0, pref.getUserUid(),
				kyHandler, 1, demand.getDid());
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
		return inflater.inflate(R.layout.activity_invite_them_new, null);
	}
	
	/**
	 * A successful payment passes RESULT_OK to the caller; any other outcome closes the screen
	 * with result code -2.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == request_pay){
			if(resultCode == RESULT_OK){
				setResult(RESULT_OK);
				finish();
			}else{
				setResult(-2);
				finish();
			}
		}
	}

	@Override
	public void bindData(int tag, Object object) {
		// The demand's prepay value chooses the path: PP1 shows the success dialog, while PP0
		// reads the invitee ids, balance and cost from result[0..2] and opens payment.
		if (tag == 190) {
			if(object!=null&&(object instanceof Object[])){
				Object[] result=(Object[])object;
				if(result.length !=0){
					List<Integer> invitIds = null;
					double accountNow = 0;
					double amount = 0;
					if(demand.getPrepay() == demand.getPP1()){
						//显示发布成功
						tipDialog.showTipSuccessDialog(layout_title, TipDialog.WHO_INVITE_THEM);
					}else if(demand.getPrepay() == demand.getPP0()){
						invitIds = (List<Integer>)result[0];
						accountNow = (Double)result[1];
						amount = (Double)result[2];
						Intent intent = new Intent(this, PayActivity.class);
						intent.putIntegerArrayListExtra("invitIds", (ArrayList<Integer>) invitIds);
						intent.putExtra("balance", accountNow);
						intent.putExtra("cost", amount);
						startActivityForResult(intent, request_pay);
					}
				}
			}
			// Sent after every tag-190 reply, even a null or empty one.
			kyHandler.sendEmptyMessage(5);
		}
	}
}
