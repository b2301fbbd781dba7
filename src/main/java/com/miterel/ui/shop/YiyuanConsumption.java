/*
 * Shows the details behind a consumption code and lets the user pick one person to redeem it with.
 * A first request sends the code and gets a KYOneBuy back. Its service fills a header row, and its
 * user infos fill one selectable row each beneath the header. Picking a row stores that person's
 * uid and skid in shared fields. The confirm action then sends those fields, along with the
 * signature and code, in a second request. Both replies arrive in bindData, told apart by their
 * request tags.
 */
package com.miterel.ui.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.mode.KYOneBuy;
import com.miterel.mode.KYShopService;
import com.miterel.mode.KYUserInfo;
import com.miterel.util.NetWorkTask;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YiyuanConsumption extends KYMenuActivity {

	/**
	 * Consumption code from the launching intent; it is sent in both requests, hashed into the
	 * signature and shown in the header row.
	 */
	private String cCode;
	private ListView listView;
	private Button bt_finish;
	private MyAdpter adapter;
	/**
	 * Stays null until the first reply has been bound, so it must be filled before the second
	 * request is sent.
	 */
	private String sign;
	/**
	 * Holds at most one entry, because every new selection clears the map before adding its uid,
	 * so only one row can show as checked.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();
	/**
	 * Uid of the selected person; 0 means nobody has been picked yet, and the confirm action
	 * refuses to send in that case.
	 */
	private int employee;
	private int skid;

	/**
	 * Request tags passed to NetWorkTask and handed back to bindData, which uses them to tell
	 * which reply arrived.
	 */
	private static final int CONSUMPTION_CODE = 341;
	private static final int CONSUMPTION_OPER = 327;

	/**
	 * Set when the first reply carries no KYOneBuy; from then on the confirm action only closes
	 * the screen.
	 */
	private boolean finish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cCode = getIntent().getStringExtra("cCode");
		listView = (ListView) findViewById(R.id.listView);
		bt_finish = (Button) findViewById(R.id.next);
		bt_finish.setVisibility(View.VISIBLE);
		bt_finish.setText(getString(R.string.sure));
		setTopTitle(R.string.wish_consumption3);
		adapter = new MyAdpter();
		requestData();
		// RESULT_OK is set straight away, so leaving through back() also reports OK, but without
		// the "finish" extra.
		setResult(RESULT_OK);
	}

	private void requestData() {
		new NetWorkTask().execute(this, CONSUMPTION_CODE, cCode, pref.getUserUid(), pref.getShopId(), kyHandler);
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

	/**
	 * Confirm action: it sends the second request only after a row has been selected, otherwise it
	 * shows a toast. When there was nothing to redeem, it just closes the screen.
	 */
	public void finish(View view) {
		if(finish){
			finish();
		}else{
			if (employee > 0) {
				new NetWorkTask().execute(this, CONSUMPTION_OPER, pref.getUserUid(), pref.getShopId(), employee, skid, sign, cCode, kyHandler);
			} else {
				KYUtils.showToast(getApplicationContext(),getString(R.string.wish_select_skiller));
			}
		}
	}

	@Override
	public void bindData(int tag, Object object) {
		if (tag == CONSUMPTION_CODE) {
			if (object != null && object instanceof KYOneBuy) {
				KYOneBuy oneBuy = (KYOneBuy) object;
				// If hashing throws, the exception is only printed and sign keeps its old value.
				try {
					// Signature over uid, fid and code, sent with the consumption request
					sign = KYUtils.SHA1(String.valueOf(oneBuy.getUid()) + String.valueOf(oneBuy.getFid()) + cCode + "SIGN_SALT_PLACEHOLDER");
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The adapter is attached only here, after the data has arrived, so the list stays
				// blank until the first reply is bound.
				if (adapter != null) {
					listView.setAdapter(adapter);
					adapter.setListData(oneBuy);
					adapter.notifyDataSetChanged();
				}
			} else {
				// Attaching the adapter with no KYOneBuy yields a single row, which getView fills
				// with the empty-tip image.
				finish = true;
				if (adapter != null) {
					listView.setAdapter(adapter);
				}
			}

		} else if (tag == CONSUMPTION_OPER) {
			if (object instanceof Boolean && (Boolean) object) {
				// Only a reply of Boolean true reaches here; the extra tells the caller that the
				// code was used, while any other reply leaves the screen open.
				setResult(RESULT_OK, new Intent().putExtra("finish", true));
				finish();
			}
		}
	}
	
	/**
	 * Row 0 is a header built from the KYOneBuy service, and row n shows user info n-1.
	 */
	class MyAdpter extends BaseAdapter {
		KYOneBuy wishSM;
		List<KYUserInfo> infos = new ArrayList<KYUserInfo>();
		public void setListData(KYOneBuy wishSM) {
			if (wishSM != null) {
				this.infos = wishSM.getUserInfos();
				this.wishSM = wishSM;
			}
		}

		@Override
		public int getCount() {
			// Adds one row for the header; for example, three user infos give four rows. A null
			// list still gives the single header or empty-tip row.
			return infos != null ? infos.size() + 1 : 1;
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
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.onebuy_item_xiaofeima, null);
				holder = new ViewHolder();
				holder.findView(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (wishSM != null) {
				if (position == 0) {
					holder.relative1.setVisibility(View.VISIBLE);
					holder.relative2.setVisibility(View.GONE);
					holder.relative3.setVisibility(View.VISIBLE);
					holder.relative4.setVisibility(View.GONE);
					// The header loads the image of the service's first work, if it has any, and
					// shows the skill, the price line and the code; tv_pay is always hidden.
					KYShopService service = wishSM.getService();
					if (service != null) {
						if (service.getWorks() != null && service.getWorks().size() > 0) {
							KYUtils.loadImage(getApplicationContext(), service.getWorks().get(0).getS(), holder.iv_img);
						}
						holder.tv_skill.setText(service.getSkill());
						holder.tv_pay.setVisibility(View.GONE);
						holder.tv_oldprice.setText(getString(R.string.MyPintInviteListActivity_item15) + service.getPrice().getUnit() + getString(R.string.yuan));
					}
					holder.tc_code.setText(cCode + "");
				} else {
					if (infos != null && infos.size() > 0) {
						holder.relative2.setVisibility(View.VISIBLE);
						holder.relative1.setVisibility(View.GONE);
						// Position minus one skips the header, so row 1 shows the first user info.
						final KYUserInfo info = infos.get(position - 1);
						if (info != null) {
							final int uid = info.getUid();
							final int _skid = info.getSkid();
							KYUtils.loadImage(getApplicationContext(), info.getHeadImg(), holder.iv_head);
							holder.tv_skill2.setText(info.getNickname()+"." +info.getJob());
							holder.tv_sellCnt.setText("订单"+ info.getSellCnt()+"单");
							KYUtils.setRep2(info.getLevels().getRep(), holder.iv_judge_star1, holder.iv_judge_star2,
									holder.iv_judge_star3, holder.iv_judge_star4, holder.iv_judge_star5,getApplicationContext());
							// The listener is attached before setChecked below. On a recycled
							// view, any callback then refers to this row's uid and not to the row
							// the view showed before.
							holder.select_picture.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									if (isChecked) {
										// Clears the previous pick, then refreshes the list so
										// every row re-reads mSelectMap and unchecks any other
										// button.
										mSelectMap.clear();
										mSelectMap.put(uid, true);
										employee = uid;
										skid = _skid;
										notifyDataSetChanged();
									}
								}
							});
							// Rows absent from the map show as unchecked, so only the stored uid
							// appears selected after each refresh.
							holder.select_picture.setChecked(mSelectMap.containsKey(uid)?mSelectMap.get(uid):false);
						}
					}
				}
			}else{
				// Reached while no KYOneBuy has been bound, which happens after a failed first
				// reply.
				KYUtils.loadImage(getApplicationContext(), R.drawable.consumption_no_shop, holder.iv_emptyTip);
			}
			return convertView;
		}

		class ViewHolder {
			private RelativeLayout relative1;
			private RelativeLayout relative2;
			private RelativeLayout relative3;
			private RelativeLayout relative4;
			private ImageView iv_img;
			private KYRoundImageView iv_head;
			private TextView tc_code;
			private TextView tv_skill;
			private TextView tv_pay;
			private TextView tv_oldprice;
			private TextView tv_skill2;
			private TextView tv_sellCnt;
			private TextView type_xiaofei;
			private RadioButton select_picture;
			private ImageView iv_emptyTip;
			private ImageView iv_judge_star1;
			private ImageView iv_judge_star2;
			private ImageView iv_judge_star3;
			private ImageView iv_judge_star4;
			private ImageView iv_judge_star5;

			/**
			 * Resolves every view of a newly inflated row once. It also sets the fixed
			 * consumption-type label, so recycled rows skip both steps.
			 */
			private void findView(ViewHolder holder, View convertView) {
				relative1 = (RelativeLayout) convertView.findViewById(R.id.relative1);
				relative2 = (RelativeLayout) convertView.findViewById(R.id.relative2);
				relative3 = (RelativeLayout) convertView.findViewById(R.id.relative3);
				relative4 = (RelativeLayout) convertView.findViewById(R.id.relative4);
				iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
				holder.iv_head = (KYRoundImageView) convertView.findViewById(R.id.iv_head);
				holder.tv_skill = (TextView) convertView.findViewById(R.id.tv_skill);
				holder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
				holder.tv_oldprice = (TextView) convertView.findViewById(R.id.tv_oldprice);
				holder.tc_code = (TextView) convertView.findViewById(R.id.tc_code);
				holder.tv_skill2 = (TextView) convertView.findViewById(R.id.tv_skill2);
				holder.tv_sellCnt = (TextView) convertView.findViewById(R.id.tv_sellCnt);
				holder.select_picture = (RadioButton) convertView.findViewById(R.id.select_picture);
				holder.tv_sellCnt = (TextView) convertView.findViewById(R.id.tv_sellCnt);
				holder.type_xiaofei = (TextView) convertView.findViewById(R.id.type_xiaofei);
				holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
				holder.iv_emptyTip = (ImageView) convertView.findViewById(R.id.iv_emptyTip);
				holder.type_xiaofei.setText(getString(R.string.wish_consumption4));
				holder.iv_judge_star1 = (ImageView) convertView.findViewById(R.id.iv_judge_star1);
				holder.iv_judge_star2 = (ImageView) convertView.findViewById(R.id.iv_judge_star2);
				holder.iv_judge_star3 = (ImageView) convertView.findViewById(R.id.iv_judge_star3);
				holder.iv_judge_star4 = (ImageView) convertView.findViewById(R.id.iv_judge_star4);
				holder.iv_judge_star5 = (ImageView) convertView.findViewById(R.id.iv_judge_star5);
			}
		}
	}
}
