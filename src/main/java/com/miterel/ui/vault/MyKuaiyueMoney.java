/*
 * Shows the user's coin balance and a list of coin packages to buy, and lets the user buy
 * properties with coins. On creation the balance comes from the "KYB" intent extra and the package
 * list is requested. bindData then takes each network result by tag, fills kyMoneys, kyProps or
 * KYB, and either redraws the screen or opens the buy dialog. Buying a package starts
 * BuyKYBActivity. The property dialog reports its choice back through handler, which sends a
 * purchase request. After any purchase the balance is requested again and RESULT_OK is set for the
 * caller.
 */
package com.miterel.ui.vault;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYMoney;
import com.miterel.mode.KYProps;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.dialog.BuyPropertyDialog;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 快约币
 * 
 */
@SuppressLint("HandlerLeak")
public class MyKuaiyueMoney extends KYMenuActivity implements View.OnClickListener {

	private TextView tv_kuaiyueMoney;
	private LinearLayout layout_items;
	private Button btn_buy;
	private Button btn_get;
	private BuyPropertyDialog buyPropertyDialog;
	
	/**
	 * Receives BuyPropertyDialog's choice; it is passed to the dialog when the dialog is first
	 * built in showBuyDialog.
	 */
	private Handler handler;
	
	private final int requestCode_buy = 100;
	
	/**
	 * Coin balance shown in the header. It starts from the intent extra and is overwritten by tag
	 * 103 and tag 198 results.
	 */
	private int KYB = 0;
	
	private List<KYMoney> kyMoneys = new ArrayList<KYMoney>();
	
	/**
	 * Cached list of properties for sale. The buy button reuses it until a purchase sets
	 * isHaveChange.
	 */
	private List<KYProps> kyProps = new ArrayList<KYProps>();
	
	@Override
	protected void onCreate(Bundle saveInstance) {
		super.onCreate(saveInstance);
		setTopTitle(R.string.MyKuaiyueMoney_title);
		setNextBtnText(R.string.MyKuaiyueMoney_btnNext);
		hideNextBtn();
		findView();
		KYB = getIntent().getIntExtra("KYB", 0);
		requestKYBList();
		addListener();
		
		// arg1 carries the property id and arg2 the quantity; any other what value is ignored.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case BuyPropertyDialog.WHAT_BUY:
					int pid = msg.arg1;
					int num = msg.arg2;
					requestBuyProps(pid, num);
					break;

				default:
					break;
				}
			};
		};
	}

	private void findView() {
		tv_kuaiyueMoney = (TextView) findViewById(R.id.tv_kuaiyueMoney);
		layout_items = (LinearLayout) findViewById(R.id.layout_items);
		btn_buy = (Button) findViewById(R.id.btn_buy);
		btn_get = (Button) findViewById(R.id.btn_get);
		// The header is text1, then the balance plus text2 passed through
		// KYUtils.changeTextColorToRed, then text3, all parsed as HTML. For example, KYB 50 puts
		// "50" followed by text2 in the middle. initView rebuilds the same string after KYB
		// changes.
		Spanned sp = Html.fromHtml(getString(R.string.MyKuaiyueMoney_text1)+KYUtils.changeTextColorToRed(KYB+ getString(R.string.MyKuaiyueMoney_text2))+ getString(R.string.MyKuaiyueMoney_text3));
		tv_kuaiyueMoney.setText(sp);
	}

	private void initView(){
		// Rows are cleared first so that a reload does not append a second copy of every package.
		layout_items.removeAllViews();
		Spanned sp = Html.fromHtml(getString(R.string.MyKuaiyueMoney_text1)+KYUtils.changeTextColorToRed(KYB+ getString(R.string.MyKuaiyueMoney_text2))+ getString(R.string.MyKuaiyueMoney_text3));
		tv_kuaiyueMoney.setText(sp);
		
		for (int i = 0; i < kyMoneys.size(); i++) {
			View view = new View(this);
			view = getView_KYBList(kyMoneys.get(i));
			layout_items.addView(view);
		}
		
	}
	
	/**
	 * Inflates one package row whose own buy button opens BuyKYBActivity with that package's RMB
	 * price and pid. Returns null when kyMoney is null.
	 */
	private View getView_KYBList(final KYMoney kyMoney) {
		View view = null;
		if(kyMoney != null)
		{
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = (LinearLayout) inflater.inflate(R.layout.item_my_kyb, null);

			TextView tv_kyb = (TextView) view.findViewById(R.id.tv_kyb);
			TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
			Button btn_buy = (Button) view.findViewById(R.id.btn_buy);
			
			tv_kyb.setText(getKYBStr(kyMoney.getnKYB()));
			tv_money.setText("￥"+KYUtils.numberFormat.format(kyMoney.getnRMB()));
			btn_buy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					buyKYB(kyMoney.getnRMB(), kyMoney.getPid());
				}
			});
			
			return view;
		}
		else
		{
			return view;
		}
		
	}
	
	/**
	 * Puts the count between text4 and text5, so 100 becomes text4 + "100" + text5.
	 */
	private String getKYBStr(int num)
	{
		return getString(R.string.MyKuaiyueMoney_text4)+num+getString(R.string.MyKuaiyueMoney_text5);
	}
	
	private void addListener() {
		btn_buy.setOnClickListener(this);
		btn_get.setOnClickListener(this);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
		startActivity(new Intent(this, TheBillForKYB.class));
	}
	
	@Override
	protected View getCenterView() {
		View view = inflater.inflate(R.layout.activity_mykuaiyue_money, null);
		return view;
	}
	
	
	//请求个人信息
	private void requestMyInfo()
	{
		showProgressDialog();
		int tag = 103;
		NetWorkTask netWorkTask = new NetWorkTask();
		// bindData handles the answer under tag 103, which sets KYB and redraws through initView.
		netWorkTask.execute(this, tag, pref.getUserUid(), kyHandler);
	}
	
	//请求快约币列表
	private void requestKYBList()
	{
		showProgressDialog();
		int tag = 197;
		NetWorkTask netWorkTask = new NetWorkTask();
		netWorkTask.execute(this, tag, pref.getUserUid(), kyHandler);
	}
	
	//请求属性列表
	private void requestSalePropsList()
	{
		showProgressDialog();
		int tag = 198;
		NetWorkTask netWorkTask = new NetWorkTask();
		netWorkTask.execute(this, tag, pref.getUserUid(), kyHandler);
	}
	
	//请求购买属性
	private void requestBuyProps(int pid, int t)
	{
		showProgressDialog();
		int tag = 199;
		NetWorkTask netWorkTask = new NetWorkTask();
		// Unlike the other requests, this one also passes the property id and quantity that came
		// from the dialog's message.
		netWorkTask.execute(this, tag, pref.getUserUid(), pid, t, kyHandler);
	}

	/**
	 * Set after any purchase so that the next buy click fetches a fresh property list and balance
	 * instead of the cached ones. showBuyDialog clears it again.
	 */
	private boolean isHaveChange = false;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code from BuyKYBActivity counts here, including RESULT_CANCELED, so the
		// balance is requested again either way.
		if(requestCode == requestCode_buy)
		{
			isHaveChange = true;
			setResult(RESULT_OK);
			requestMyInfo();
		}
	}

	
	@Override
	public void onClick(View v) {
		if(v == btn_buy )
		{
			// The cached list is reused only while it is non-empty and nothing has been bought
			// since. Otherwise tag 198 is requested, and its result opens the dialog.
			if(kyProps != null && kyProps.size() > 0 && !isHaveChange)
			{
				showBuyDialog();
			}
			else
			{
				requestSalePropsList();
			}
			
		}
		
	}

	private void buyKYB(double cost, int pid) {
		startActivityForResult(new Intent(MyKuaiyueMoney.this, BuyKYBActivity.class).putExtra("cost",cost).putExtra("pid", pid), requestCode_buy);
	}

	
	private void showBuyDialog() {
		// The dialog is built once and reused. Each show receives btn_get, the current KYB and
		// kyProps.
		if(buyPropertyDialog == null)
		{
			buyPropertyDialog = new BuyPropertyDialog(this, pref, handler, BuyPropertyDialog.WHO_BUY	);
		}
		buyPropertyDialog.showBuyDialog(btn_get, KYB, kyProps);
		isHaveChange = false;
	}

	@Override
	public void bindData(int tag, Object obj) {
		if(tag == 103) //个人信息：快约币
		{
			if(obj != null && obj instanceof KYUserInfo)
			{
				KYUserInfo kyUserInfo = (KYUserInfo) obj;
				if(kyUserInfo != null)
				{
					KYB = kyUserInfo.getKYB();
					initView();
				}
			} 
			// Sent whether or not the result parsed, so it follows every tag 103 request
			// regardless of outcome.
			kyHandler.sendEmptyMessage(5);
		}
		else if(tag == 197 )//快约币列表
		{
			if(obj != null && obj instanceof List<?>)
			{
				kyMoneys = (List<KYMoney>) obj;
				// An empty or null package list leaves the existing rows untouched.
				if(kyMoneys != null && kyMoneys.size() > 0)
				{
					initView();
				}
			}
			kyHandler.sendEmptyMessage(5);
		}
		else if(tag == 198)
		{
			if(obj != null && obj instanceof Object[] )
			{
				Object[] o = (Object[]) obj;
				
				// Expects exactly two elements, the Integer balance followed by the property list.
				// Any other length is ignored and no dialog opens.
				if(o.length == 2)
				{
					int kyb1 = (Integer) o[0];
					KYB = kyb1;
					kyProps = (List<KYProps>) o[1];
					if(kyProps != null && kyProps.size() > 0)
					{
						showBuyDialog();
					}
				}
				
			}
			
			kyHandler.sendEmptyMessage(5);
		}
		else if(tag == 199)
		{
			if(obj != null && obj instanceof Boolean )
			{
				boolean isSuccess = (Boolean) obj;
				// A false result only closes the request. On success the balance is fetched again
				// via tag 103, which redraws through initView.
				if(isSuccess)
				{
					isHaveChange = true;
					KYUtils.showToast(this, getString(R.string.MyKuaiyueMoney_tip1));
					setResult(RESULT_OK);
					requestMyInfo();
				}
				
			}
			kyHandler.sendEmptyMessage(5);
		}
		
	}

}
