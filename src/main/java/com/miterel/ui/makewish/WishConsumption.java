/*
 * Redeems a consume code passed in the "cCode" extra. onCreate sends the lookup request, and
 * bindData passes the answer to readCode, which builds the price text and the SHA1 sign and fills
 * the adapter. The first list row shows the service, price and code, and the remaining rows list
 * staff members with radio buttons; choosing one sets employee and skid. finish(View) sends tag
 * 327 with those values, the sign and the code, and a true answer closes the screen with a
 * "finish" result. getTitleId, getTypeId, getRequestTag, readCode and setCode are protected steps
 * that a subclass can override for another code type.
 */
package com.miterel.ui.makewish;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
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
import com.miterel.mode.KYShopService;
import com.miterel.mode.KYUserInfo;
import com.miterel.mode.KYWishSM;
import com.miterel.util.NetWorkTask;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shop: redeems a wish consume code (codes starting with "2"). The code's wish comes from tag 326,
 * the shop picks the staff member who serves it, and tag 327 confirms the consumption.
 */
public class WishConsumption extends KYMenuActivity{

	private ListView listView;
	private MyAdpter adapter;
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer,Boolean> mSelectMap=new HashMap<Integer,Boolean>();
	private String cCode;
	private Button bt_finish;
	/***
	 * 选中得的技师的uid
	 */
	private int employee;
	/**
	 * Set by setCode, and stays null if hashing throws.
	 */
	private String sign;
	private int skid;
	/**
	 * True when the lookup found no wish; confirming then only closes the screen.
	 */
	private boolean finish=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cCode=getIntent().getStringExtra("cCode");
		listView=(ListView) this.findViewById(R.id.listView);
		bt_finish=(Button) findViewById(R.id.next);
		// The base layout's button with id next is shown and labelled as the confirm button.
		bt_finish.setVisibility(View.VISIBLE);
		bt_finish.setText(getString(R.string.sure));
		setTopTitle(getTitleId());
		adapter=new MyAdpter();
		requestData();
		// RESULT_OK is set from the start, so leaving by back also returns OK, but without the
		// "finish" extra.
		setResult(Activity.RESULT_OK);
	}

	/** 标题 */
	protected int getTitleId() {
		return R.string.wish_consumption;
	}

	/** 消费类型 */
	protected int getTypeId() {
		return R.string.PromoteIntroductionsActivity_title2;
	}

	/** 查询消费码的请求 */
	protected int getRequestTag() {
		return 326;
	}

	/**
	 * Reads the looked-up code: false when it was not found. Wishes sign with uid and uswid.
	 */
	protected boolean readCode(Object object) {
		if (object!=null && object instanceof KYWishSM) {
			KYWishSM wishSM=(KYWishSM) object;
			KYShopService shopService=wishSM.getService();
			// 活动价：折扣以十分之一计，5折即原价的一半；0折按1元，同UserWishList
			String price = wishSM.getDiscount() == 0 ? "1" : String.valueOf((double) wishSM.getDiscount()*shopService.getPrice().getUnit()/10D);
			// The id is uid and uswid joined as digits, so uid 12 and uswid 345 give "12345".
			setCode(String.valueOf(wishSM.getUid())+wishSM.getUswid(), shopService,
					getString(R.string.wish_huodong)+price+getString(R.string.yuan), wishSM.getUserInfos());
			return true;
		}
		return false;
	}

	/**
	 * Signs uid, order id and code, and shows the order with its staff list.
	 */
	protected void setCode(String uidAndOrderId, KYShopService shopService, String payText, List<KYUserInfo> infos) {
		try {
			// SHA1 is computed over the id, then cCode, then a constant string; if hashing throws,
			// sign stays null and is still sent on confirm.
			sign=KYUtils.SHA1(uidAndOrderId+cCode+"SIGN_SALT_PLACEHOLDER");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Only stores the data; the adapter is attached to the list in bindData after this method
		// returns.
		adapter.setListData(shopService, payText, infos);
	}

	private void requestData() {
		NetWorkTask nt = new NetWorkTask();
		nt.execute(this, Integer.valueOf(getRequestTag()), cCode, Integer.valueOf(pref.getUserUid()), Integer.valueOf(pref.getShopId()), kyHandler);
	}

	@Override
	public void bindData(int tag, Object object) {
		if (tag == getRequestTag()) {//心愿详情的消费码
			if (!readCode(object)) {
				// No wish was found, so the confirm button will only close the screen.
				finish=true;
			}
			// Attached even when nothing was found, so the list shows its single no-shop image
			// row.
			listView.setAdapter(adapter);
		} else if (tag == 327) {
			// Any answer other than true leaves the screen open.
			if (object instanceof Boolean && (Boolean) object) {
				setResult(Activity.RESULT_OK, new Intent().putExtra("finish", true));
				finish();
			}
		}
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
	
	class MyAdpter extends BaseAdapter{
		KYShopService shopService;
		String payText;
		List<KYUserInfo> infos=new ArrayList<KYUserInfo>();
		public void setListData(KYShopService shopService, String payText, List<KYUserInfo> infos)
		{
			this.shopService=shopService;
			this.payText=payText;
			// infos is replaced by reference; a null list leaves only the header row.
			this.infos=infos;
		}
		@Override
		public int getCount() {
			// One extra row for the service header at position 0, so 3 staff members give 4 rows.
			return infos!=null?infos.size()+1:1;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.wish_item_xiaofeima,null);
				holder = new ViewHolder();
				holder.findView(holder, convertView);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder)convertView.getTag();
			}
			// Without a service, every row shows only the no-shop image.
			if (shopService!= null ) {
				// Position 0 is the order header; every other position is a staff row.
				if (position==0) {
					holder.relative1.setVisibility(View.VISIBLE);
					holder.relative2.setVisibility(View.GONE);
					holder.relative3.setVisibility(View.VISIBLE);
					holder.relative4.setVisibility(View.GONE);
					if (shopService.getWorks()!=null && shopService.getWorks().size()>0) {
						KYUtils.loadImage(getApplicationContext(),shopService.getWorks().get(0).getS(), holder.iv_img);
					}
					holder.tv_skill.setText(shopService.getSkill());
					holder.tv_pay.setText(payText);
					holder.tv_oldprice.setText(getString(R.string.MyPintInviteListActivity_item15)+shopService.getPrice().getUnit()+getString(R.string.yuan));
					holder.tv_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					holder.tc_code.setText(""+cCode);
				}else if (infos!=null && infos.size()>0) {
					holder.relative2.setVisibility(View.VISIBLE);
					holder.relative1.setVisibility(View.GONE);
					// Staff rows map list position p to infos[p - 1].
					final KYUserInfo info=infos.get(position-1);
					if (info!= null) {
						final int uid = info.getUid();
						final int _skid = info.getSkid();	
						KYUtils.loadImage(getApplicationContext(), info.getHeadImg(), holder.iv_head);
						holder.tv_skill2.setText(info.getNickname()+"."+info.getJob());
						holder.tv_sellCnt.setText("订单："+info.getSellCnt()+"单");
						KYUtils.setRep2(info.getLevels().getRep(), holder.iv_judge_star1,holder.iv_judge_star2,holder.iv_judge_star3,holder.iv_judge_star4,holder.iv_judge_star5, getApplicationContext());
						// Set before setChecked below, so that call reaches this row's listener
						// and not one left on the recycled button by another staff member.
						holder.select_picture.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								if (isChecked) {
									// Clearing first keeps only one uid selected across all rows.
									mSelectMap.clear();									
								 	mSelectMap.put(uid, true);
								 	employee=uid;
								 	skid=_skid;
								 	// Redraws the list so the other rows take their unchecked
								 	// state from the map.
								 	notifyDataSetChanged();
								}
							}
						});
						// The checked state comes from the map, not from the recycled view.
						holder.select_picture.setChecked(mSelectMap.containsKey(uid)?mSelectMap.get(uid):false);
					}
				}
			}else {
				KYUtils.loadImage(getApplicationContext(), Integer.valueOf(R.drawable.consumption_no_shop),holder.iv_emptyTip);
			}
			
			return convertView;
		}
		class ViewHolder
		{
			private RelativeLayout relative1,relative2,relative3,relative4;
			private RadioButton select_picture;
			private KYRoundImageView iv_head;
			private TextView tv_oldprice,tv_pay,tv_skill,type_xiaofei,tv_skill2,tv_sellCnt,tc_code;
			private ImageView iv_img,iv_judge_star1,iv_judge_star2,iv_judge_star3,iv_judge_star4,iv_judge_star5,iv_emptyTip;
			private void findView(ViewHolder holder,View convertView){
				relative1=(RelativeLayout) convertView.findViewById(R.id.relative1);
				relative2=(RelativeLayout) convertView.findViewById(R.id.relative2);
				relative3=(RelativeLayout) convertView.findViewById(R.id.relative3);
				relative4=(RelativeLayout) convertView.findViewById(R.id.relative4);
				holder.iv_img=(ImageView) convertView.findViewById(R.id.iv_img);
				holder.iv_head=(KYRoundImageView) convertView.findViewById(R.id.iv_head);
				holder.tv_skill=(TextView) convertView.findViewById(R.id.tv_skill);
				holder.tv_pay=(TextView) convertView.findViewById(R.id.tv_pay);
				holder.tv_oldprice=(TextView) convertView.findViewById(R.id.tv_oldprice);
				holder.tc_code=(TextView) convertView.findViewById(R.id.tc_code);
				holder.tv_skill2=(TextView) convertView.findViewById(R.id.tv_skill2);
				holder.tv_sellCnt=(TextView) convertView.findViewById(R.id.tv_sellCnt);
				holder.select_picture=(RadioButton) convertView.findViewById(R.id.select_picture);
				holder.type_xiaofei=(TextView) convertView.findViewById(R.id.type_xiaofei);
				holder.iv_emptyTip=(ImageView) convertView.findViewById(R.id.iv_emptyTip);
				// The type label text comes from getTypeId, so a subclass changes it by overriding
				// that method.
				holder.type_xiaofei.setText(getString(getTypeId()));
				holder.iv_judge_star1=(ImageView) convertView.findViewById(R.id.iv_judge_star1);
				holder.iv_judge_star2=(ImageView) convertView.findViewById(R.id.iv_judge_star2);
				holder.iv_judge_star3=(ImageView) convertView.findViewById(R.id.iv_judge_star3);
				holder.iv_judge_star4=(ImageView) convertView.findViewById(R.id.iv_judge_star4);
				holder.iv_judge_star5=(ImageView) convertView.findViewById(R.id.iv_judge_star5);
			}
		}
	}

	/** 确认消费：未查到消费码时直接关闭 */
	public  void finish(View view) {
		// No wish was found, so confirming only closes the screen.
		if (finish) {
			finish();
		}else {
			// employee stays 0 until a staff row is checked, so confirming without a choice shows
			// a hint instead of sending the request.
			if (employee>0) {
				NetWorkTask nt = new NetWorkTask();
				nt.execute(this, Integer.valueOf(327), Integer.valueOf(pref.getUserUid()), Integer.valueOf(pref.getShopId()), Integer.valueOf(employee), Integer.valueOf(skid), sign, cCode, kyHandler);
			}else {
				KYUtils.showToast(getApplicationContext(), getString(R.string.wish_select_skiller));
			}
		}
		
	}
}
