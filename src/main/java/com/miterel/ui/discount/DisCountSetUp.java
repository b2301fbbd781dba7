/*
 * Form for creating a discount: the user picks a shop service on ServiceSelect, picks a validity
 * period with a picker, types a discounted price, and submits with request tag 300. The picker
 * reports its choice through the static handler, which writes it into tv_time. finish(View) checks
 * in order that a service is chosen, a price is typed, the price is below the service's unit price
 * and a period is chosen. A true 300 result shows a toast, sets RESULT_OK and closes, which makes
 * DisCountList reload its list.
 */
package com.miterel.ui.discount;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYShopService;
import com.miterel.ui.makewish.ServiceSelect;
import com.miterel.util.NetWorkTask;
import com.miterel.util.wheelview.PickerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DisCountSetUp extends KYMenuActivity {
	private LinearLayout layout_skill_no,layout_skill_have;
	private ImageView iv_skillImg;
	private TextView tv_skillName,tv_skillPrice,tv_time;
	private EditText et_price;
	private PickerManager pickerManager;//时间选择器
	private final int requestCode_skill = 100; //选择技能
	/**
	 * sskid 0 means no service chosen yet; sPrice is the chosen service's unit price, the upper
	 * bound for the discount.
	 */
	private int sskid,sPrice;
	private String[] periodOfValidityArray;//有效的周期
	/**
	 * Static, and replaced by each new instance's onCreate.
	 */
	public static Handler  handler;
	private List<KYShopService> list;
	/**已经存在的*/
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, KYShopService> selectMaps = new HashMap<Integer, KYShopService>();
	/**未发布的已经选择的服务*/
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.discount_title2);
		//findView
		findView();
		initData();
		// Only WHAT_SEARCH_CONDITION is handled; its "choose" string becomes the period text.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == PickerManager.WHAT_SEARCH_CONDITION) {
					Bundle bundle = msg.getData();
					if (bundle != null) {
						tv_time.setText(bundle.getString("choose"));
					}
				}
				return false;
			}
		});
		// Created after the handler because the picker reports through it.
		pickerManager=new PickerManager(this, handler);
	}
	
	private void initData() {
		periodOfValidityArray=getResources().getStringArray(R.array.pintuanPeriodOfValidity);
	}
	
	private void findView() {
		layout_skill_no = (LinearLayout)findViewById(R.id.layout_skill_no);
		layout_skill_have = (LinearLayout)findViewById(R.id.layout_skill_have);
		iv_skillImg = (ImageView)findViewById(R.id.iv_skillImg);
		tv_skillName = (TextView)findViewById(R.id.tv_skillName);
		tv_skillPrice = (TextView)findViewById(R.id.tv_skillPrice);
		tv_time = (TextView)findViewById(R.id.tv_time);
		et_price = (EditText) findViewById(R.id.et_price);
		// Starts in the "no service chosen" state until a service comes back from ServiceSelect.
		layout_skill_no.setVisibility(View.VISIBLE);
		layout_skill_have.setVisibility(View.GONE);
	}

	/**
	 * 选择技能
	 * @param view
	 */
	public void chooseSkill(View view){
		// Both maps go along so the selection screen can show what is already chosen.
		startActivityForResult(new Intent(this, ServiceSelect.class).putExtra("mSelectMap", mSelectMap).putExtra("discount",true).putExtra("selectMaps", selectMaps), requestCode_skill);
	}
	
	/**
	 * 选择时间
	 * @param view
	 */
	public void clickTimeItem(View view){
		// The current period text is passed as the picker's present choice.
		pickerManager.showSearchConditon(view, periodOfValidityArray,tv_time.getText().toString());
	}
	
	/**
	 * 完成
	 * @param view
	 */
	public void finish(View view){
		String priceStr = et_price.getText().toString();
		String dayStr = tv_time.getText().toString().trim();
		if (sskid ==0) {
			KYUtils.showToast(this, R.string.discount_title_item8);//请选择折扣的技能
			return;
		}else if(TextUtils.isEmpty(priceStr)){
			KYUtils.showToast(this, R.string.discount_title_item9);//请输入折扣的金额
			return;
		}else{
			int dPrice = Integer.parseInt(priceStr);
			// The discount must be strictly lower: with sPrice 100, 100 is rejected and 99 is
			// accepted.
			if (dPrice>=sPrice) {
				KYUtils.showToast(this, R.string.discount_title_item10);//折扣后的金额应小于原金额
				return;
			}else if (TextUtils.isEmpty(dayStr)) {
				KYUtils.showToast(this, R.string.discount_title_item11);//请选择有效期
				return;
			}else {
				// The last character of the period text is dropped and the rest parsed, so a text
				// like "30d" sends 30.
				int tLimit = Integer.parseInt(dayStr.substring(0, dayStr.length()-1));
				requestData(dPrice,tLimit);
			}
		}
	}
	
	
	/**
	 * 请求服务器
	 * @param dPrice,tLimit
	 */
	private void requestData(int dPrice,int tLimit){
		// Sends uid, shop id, service id, discounted price and period; the answer arrives in
		// bindData under tag 300.
		new NetWorkTask().execute(this,300,pref.getUserUid(),pref.getShopId(),sskid,dPrice,tLimit,kyHandler);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case requestCode_skill:
				if (data != null) {
					list = new ArrayList<KYShopService>();
					// The returned map replaces selectMaps; if the extra is absent it becomes null
					// and the loop is skipped.
					selectMaps = (HashMap<Integer, KYShopService>) data.getSerializableExtra("shopService");
					if(selectMaps != null){
						// mSelectMap is rebuilt to hold just the returned keys, each marked true.
						if(mSelectMap.size()>0){
							mSelectMap.clear();	
						}
						 // Each entry overwrites sskid and sPrice, so after the loop they hold the
						 // last entry iterated.
						 for(Iterator itr = selectMaps.entrySet().iterator(); itr.hasNext();){
				             Map.Entry e = (Map.Entry)itr.next();
				             KYShopService service = (KYShopService) e.getValue();
				             sskid = (Integer)e.getKey();
				             sPrice = service.getPrice().getUnit();
				             mSelectMap.put(sskid, true);
				             list.add(service);
						 }
					}
					
					if (list!=null&&list.size()>0) {
						layout_skill_have.setVisibility(View.VISIBLE);
						layout_skill_no.setVisibility(View.GONE);
						// Every pass reads list.get(0), so the shown service, sskid and sPrice
						// come from the first collected service however many were returned.
						for (int i = 0; i < list.size(); i++) {
							KYShopService shopService = list.get(0);
							if(shopService != null&&shopService.getWorks() != null&&shopService.getWorks().size() > 0){
								KYUtils.loadImage(this, shopService.getWorks().get(0).getS(), iv_skillImg);
							}
							tv_skillName.setText(shopService.getSkill());
							tv_skillPrice.setText(getString(R.string.StartPintuanActivity_item16)+shopService.getPrice().getUnit()+KYUtils.getPriceType(this, shopService.getPrice().getType()));
							sskid = shopService.getSskid();
							sPrice = shopService.getPrice().getUnit();
						}
					}
				}
				break;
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
		return inflater.inflate(R.layout.discount_setup, null);
	}
	@Override
	public void bindData(int tag, Object object) {
		
		// Only tag 300 is handled; a false or null result leaves the form open for another try.
		if (tag ==300) {//折扣
			if (object!=null&&object instanceof Boolean&&(Boolean) object) {
				KYUtils.showToast(this, R.string.discount_title_item12);
				setResult(RESULT_OK);
				finish();
			} 
		}
	}
}
