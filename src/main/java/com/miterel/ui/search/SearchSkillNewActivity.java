/*
 * Search page where the user enters a skill keyword or a numeric user id. On create it sends two
 * network requests: server modules (tag 186) and keyword tips for an empty keyword (tag 222).
 * Results come back through bindData, which fills the hot-skill list or the autocomplete dropdown.
 * Typing asks for tips on the trimmed text, and an empty field shows the tips kept from the first
 * tip response. A search either looks up a user by id and opens their homepage, or opens
 * SearchResultActivity with the skill; a RESULT_OK from that screen also closes this one with
 * RESULT_OK.
 */
package com.miterel.ui.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.MyAutoCompleteTextView;
import com.miterel.mode.KYHpModule;
import com.miterel.mode.KYHpModuleItem;
import com.miterel.mode.KYSearchTip;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.util.NetWorkTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 查找技能页面
 */
public class SearchSkillNewActivity extends KYMenuActivity implements View.OnClickListener {
	
	private TextView tv_place;//选择城市
	private TextView tv_search;//搜索
	
	private TextView tv_haveALook;//看看谁有空
	private TextView tv_hot_title;//近期热门技能标题
	private TextView tv_hot_more;//查看更多热门技能
	private TextView tv_hot1;//热门的技能1
	private TextView tv_hot2;//热门的技能2
	private TextView tv_hot3;//热门的技能3
	private LinearLayout layout_hotSkill;//布局——热门的技能
	private LinearLayout hotKey_linearlayout;//布局——热门的技能的父布局
	/**
	 * Filled in findView with 25 fixed tag views, in id order; addListener gives each one a click
	 * handler, so findView must run first.
	 */
	private List<TextView> tv_sks = new ArrayList<TextView>();//热门技能（第二块）
	private MyAutoCompleteTextView authTv_skill;//搜索的技能 可提示
	
	private String hint;//提示
	
	/**
	 * Tips for the current non-empty keyword; replaced, not merged, by each later tag 222
	 * response.
	 */
	private List<KYSearchTip> list = new ArrayList<KYSearchTip>();
	/**
	 * Tips shown while the field is empty; set once from the first tag 222 response and an empty
	 * list until then.
	 */
	private List<KYSearchTip> list_empty = new ArrayList<KYSearchTip>();
	private MyArrayAdapter myAdapter;
	private MyArrayAdapter myAdapter_empty;
	
	/**
	 * Sends only the first tag 222 response to list_empty; every later one goes to list and opens
	 * the dropdown.
	 */
	private boolean isFirst = true;
	private List<KYHpModule> kyHpModules =  new ArrayList<KYHpModule>();//服务端获取的模块信息
	

	//********************************************************************************************
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout_title.setVisibility(View.GONE);//标题栏不显示
		// findView must run before addListener and before the hint is set, because both use the
		// views it looks up.
		findView();
		addListener();
		hint = getIntent().getStringExtra("hint");
		authTv_skill.setHint(hint);
		authTv_skill.setHintTextColor(getResources().getColor(R.color.EditText_hintColor));
		
		requestData_getClientModule();
		// With isFirst still true, the first tip response to arrive is stored as the empty-field
		// tips rather than shown.
		requestData_su("");//关键字提示（空关键字）
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//友盟
		MobclickAgent.onEvent(this, "searchClick");
	}
	
	/**
	 * 绑定数据，最新热门技能显示
	 * @param kyHpModules
	 */
	private void setValueForHotSkill(List<KYHpModule> kyHpModules) {
		// Handles two module kinds by getUiDef: "hotKey" hides hotKey_linearlayout, and
		// "hotKeyList" rebuilds the hot-skill rows; other modules and null entries are skipped.
		int size = kyHpModules.size();
		for (int i = 0; i < size; i++) {
			final KYHpModule hpModule = kyHpModules.get(i);
			if (hpModule != null) {
				if (hpModule.getUiDef().equals("hotKey")) {
					hotKey_linearlayout.setVisibility(View.GONE);
				} else if (hpModule.getUiDef().equals("hotKeyList")) {
					tv_hot_title.setText(hpModule.getTitle());//近期热门技能 标题
					// Clears old rows so a second module response rebuilds the list instead of
					// adding duplicate rows.
					layout_hotSkill.removeAllViews();//每次都刷新一下
					LayoutInflater layoutInflater = (LayoutInflater) this
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					List<KYHpModuleItem> items = hpModule.getItems();
					// A null item list leaves layout_hotSkill empty but keeps the title just set.
					for (int j = 0; items != null && j < items.size(); j++) {
						final KYHpModuleItem item = items.get(j);
						// Captured as final so each row's click handler searches its own skill
						// title.
						final String skill = item.gettTitle();
						// 添加关键字描述
						final LinearLayout layoutItem = (LinearLayout) layoutInflater.inflate(R.layout.item_hot_skill, null);
						layout_hotSkill.addView(layoutItem);
						//绑定事件
						LinearLayout layout_hot_item = (LinearLayout) layoutItem.findViewById(R.id.layout_hot_item);
						TextView tv_title = (TextView) layoutItem.findViewById(R.id.tv_title);
						TextView tv_num = (TextView) layoutItem.findViewById(R.id.tv_num);
						tv_title.setText(skill);
						tv_num.setText(item.getCnt());
						layout_hot_item.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("skill", skill);
								MobclickAgent.onEvent(SearchSkillNewActivity.this, "searchHot", map);
								// Uses requestCode_searchResult so that a RESULT_OK from the
								// result screen also closes this page in onActivityResult.
								startActivityForResult(new Intent(SearchSkillNewActivity.this, SearchResultActivity.class)
								.putExtra("skill", skill),requestCode_searchResult);
							}
						});
					}
				}
			}
		}
	}
	
	private void addListener() {
		// 返回键
		findViewById(R.id.tv_kuaiyue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_place.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		
		// 启通软键盘或外接键盘回车键绑定事件
		authTv_skill.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter searches only on ACTION_UP and consumes that event; the matching
				// ACTION_DOWN returns false and passes through.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						clickSearch(false);
						return true;
					}
				} else if (keyCode == KeyEvent.KEYCODE_BACK) {
					// Back finishes the page but still returns false, so the event is not marked
					// as handled.
					finish();
				}
				return false;
			}
		});
		//点击输入框
		authTv_skill.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (authTv_skill.getText().toString().trim().equals("")) {
					setTipData_Empty();//下拉显示 我的查找（历史）
				}
			}
		});
		//焦点改变
		authTv_skill.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Non-short-circuit &: the text is read even when focus is lost, but the tips show
				// only with focus and an empty field.
				if (authTv_skill.getText().toString().trim().equals("") & hasFocus) {
					setTipData_Empty();//下拉显示 我的查找（历史）
				}
			}
		});
		//下拉子选项点击事件
		authTv_skill.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView tv = (TextView) view.findViewById(R.id.tv_skill);
				authTv_skill.setText(tv.getText().toString().trim());
				// Puts the cursor after the chosen text before searching, with isChoose true so
				// the pick is logged as a dropdown choice.
				authTv_skill.setSelection(authTv_skill.getText().toString().trim().length());
				//点击下拉控件表示开始查找‘技能’
				clickSearch(true);
			}
		});
		
		TextWatcher tw = new TextWatcher() {
			// 输入框文本改变前
			@Override
			public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
			}
			// 输入框文本改变时
			@Override
			public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
				// Each text change sends one tip request for the trimmed text; an empty or blank
				// field shows the stored tips instead and sends nothing.
				if (authTv_skill.getText().toString().trim().equals("")) {
					setTipData_Empty();//下拉显示 我的查找（历史）
				} else {
					requestData_su(authTv_skill.getText().toString().trim());//关键字提示
				}
			}
			// 输入框文本改变后
			@Override
			public void afterTextChanged(Editable paramEditable) {
				if (authTv_skill.getText().toString().trim().equals("")) {
					setTipData_Empty();//下拉显示 我的查找（历史）
				}
			}
		};
		authTv_skill.addTextChangedListener(tw);
		//下面热门技能—— 第二块 点击技能进入查找详情页
		for(int i=0;i<tv_sks.size();i++){
			// Copied into a final local so each click handler reads its own tag's current text.
			final int index = i;
			tv_sks.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 友盟
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("skill", tv_sks.get(index).getText().toString());
					MobclickAgent.onEvent(SearchSkillNewActivity.this, "searchTag", map);
					startActivityForResult(new Intent(SearchSkillNewActivity.this, SearchResultActivity.class)
					.putExtra("skill", tv_sks.get(index).getText().toString()),requestCode_searchResult);
				}
			});
		}
	}
	/**
	 * 开始查找‘技能’
	 */
	private void clickSearch(boolean isChoose) {
		// Blank or whitespace-only input does nothing; input for which KYUtils.isHaveMingan
		// returns true shows a toast and does not search.
		String skill = authTv_skill.getText().toString().trim();
		if (skill.length() != 0) {
			if (KYUtils.isHaveMingan(skill, this)) {
				KYUtils.showToast(this, getString(R.string.navigationPage_tip2));
			} else {
				// 判断输入内容是否为纯数字且小于10位
				Pattern p = Pattern.compile("[0-9]*");
				Matcher m = p.matcher(skill);
				// All-digit input under 10 characters is taken as a user id: "12345" parses to
				// 12345 and goes to the tag 6 request, while "1234567890" (10 digits) is searched
				// as a skill. The length limit keeps parseInt in int range, since at most
				// 999999999 can reach it.
				if (m.matches() && skill.length() < 10) {
					int uid = Integer.parseInt(skill);
					//友盟
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("uid", new StringBuilder(String.valueOf(uid)).toString());
					MobclickAgent.onEvent(this, "searchInputUid", map);
					//去查用户
					KYUtils.hideInputMethod(this);
					showDialog(DIALOG_PROGRESS_ID);
					// The result comes back through bindData with tag 6, which opens UserHomepage
					// or shows a not-found toast.
					new NetWorkTask().execute(this, 6, uid, pref.getUserUid(), kyHandler);
				}else {
					//友盟
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("skill", skill);
					if(isChoose){//下拉tips选择
						MobclickAgent.onEvent(this, "searchInputChoose", map);
					}else{//键盘输入内容
						MobclickAgent.onEvent(this, "searchInputContent", map);
					}
					//去查技能
					startActivityForResult(new Intent(this, SearchResultActivity.class).putExtra("skill", skill),requestCode_searchResult);
					KYUtils.hideInputMethod(this);
				}
				// Closes the dropdown in both branches so tips do not stay over the page after a
				// search.
				authTv_skill.dismissDropDown();
			}
		}
	}
	@Override
	public void onClick(View v) {
		if(v==tv_place){//选择城市
		}else if(v==tv_search){//搜索
			clickSearch(false);
		}
	}
	@SuppressLint("NewApi")
	private void findView() {
		tv_place = (TextView) findViewById(R.id.tv_place);
		authTv_skill = (MyAutoCompleteTextView) findViewById(R.id.authTv_skill);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_haveALook = (TextView) findViewById(R.id.tv_haveALook);
		tv_hot_title = (TextView) findViewById(R.id.tv_hot_title);
		tv_hot_more = (TextView) findViewById(R.id.tv_hot_more);
		tv_hot1 = (TextView) findViewById(R.id.tv_hot1);
		tv_hot2 = (TextView) findViewById(R.id.tv_hot2);
		tv_hot3 = (TextView) findViewById(R.id.tv_hot3);
		layout_hotSkill = (LinearLayout) findViewById(R.id.layout_hotSkill);
		hotKey_linearlayout = (LinearLayout) findViewById(R.id.hotKey_linearlayout);
		//******************************************************************
		int[] ids={R.id.tv_sk1,R.id.tv_sk2,R.id.tv_sk3,R.id.tv_sk4,R.id.tv_sk5,R.id.tv_sk6,R.id.tv_sk7,R.id.tv_sk8,
				R.id.tv_sk9,R.id.tv_sk10,R.id.tv_sk11,R.id.tv_sk12,R.id.tv_sk13,R.id.tv_sk14,R.id.tv_sk15,R.id.tv_sk16,
				R.id.tv_sk17,R.id.tv_sk18,R.id.tv_sk19,R.id.tv_sk20,R.id.tv_sk21,R.id.tv_sk22,R.id.tv_sk23,R.id.tv_sk24,R.id.tv_sk25};
		// Backgrounds go by tag position: 0–2 hot1, 3–9 hot2, 10–13 hot4, 14–15 hot6, 16–20 hot8,
		// 21 hot9 and 22–24 hot10.
		for(int i=0;i<ids.length;i++){
			tv_sks.add((TextView) findViewById(ids[i]));
			switch (i) {
			case 0:
			case 1:
			case 2:
				KYUtils.loadImageForTextView(getApplicationContext(), R.drawable.bg_search_skill_hot1, tv_sks.get(i));
				break;
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
				KYUtils.loadImageForTextView(getApplicationContext(), R.drawable.bg_search_skill_hot2, tv_sks.get(i));
				break;
			case 10:
			case 11:
			case 12:
			case 13:
				KYUtils.loadImageForTextView(getApplicationContext(), R.drawable.bg_search_skill_hot4, tv_sks.get(i));
				break;
			case 14:
			case 15:
				KYUtils.loadImageForTextView(getApplicationContext(), R.drawable.bg_search_skill_hot6, tv_sks.get(i));
				break;
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
				KYUtils.loadImageForTextView(getApplicationContext(), R.drawable.bg_search_skill_hot8, tv_sks.get(i));
				break;
			case 21:
				KYUtils.loadImageForTextView(getApplicationContext(), R.drawable.bg_search_skill_hot9, tv_sks.get(i));
				break;
			case 22:
			case 23:
			case 24:
				KYUtils.loadImageForTextView(getApplicationContext(), R.drawable.bg_search_skill_hot10, tv_sks.get(i));
				break;
			}
		}
		//******************************************************************
		KYUtils.loadImageForTextView(getApplicationContext(), R.drawable.ic_search_more_down, tv_place);
		KYUtils.loadImageForTextView(getApplicationContext(), R.drawable.ic_search_more_right, tv_haveALook);
	}
	/**
	 * 显示点击之后的显示tips
	 */
	private void setTipData() {
		// A new adapter on each call binds the list object that list holds at that moment, which
		// matters because bindData replaces it.
		myAdapter = new MyArrayAdapter(this, R.layout.item_search_list, list);
		authTv_skill.setAdapter(myAdapter);
		authTv_skill.showDropDown();
	}
	/**
	 * 显示点击之后的显示tips
	 */
	private void setTipData_Empty() {
		// Binds whatever list_empty holds now; before the first tip response that is an empty
		// list, so the dropdown has no rows.
		myAdapter_empty = new MyArrayAdapter(this, R.layout.item_search_list, list_empty);
		authTv_skill.setAdapter(myAdapter_empty);
		authTv_skill.showDropDown();
	}
	/**
	 * 父页面为ListView子页面为TextView的自定义适配器
	 */
	class MyArrayAdapter extends ArrayAdapter<KYSearchTip> {
		private int mResourceId;// 资源文件id

		public MyArrayAdapter(Context context, int textViewResourceId, List<KYSearchTip> objects) {
			super(context, textViewResourceId, objects);
			mResourceId = textViewResourceId;// 这里传递的是R.layout值

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			KYSearchTip kySearchTip = getItem(position);
			// 给子View赋值
			LayoutInflater inflater = getLayoutInflater();
			// Inflates a fresh row for every position and ignores convertView.
			View view = inflater.inflate(mResourceId, null);// 根据id得到子视图
			TextView tv_skill = (TextView) view.findViewById(R.id.tv_skill);
			TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
			tv_skill.setText(kySearchTip.getName());
			// Count text is the count followed by the R.string.people text, so a count of 12 shows
			// "12" then that text.
			tv_num.setText(new StringBuilder(String.valueOf(kySearchTip.getCnt())).append(getString(R.string.people)).toString());
			return view;
		}

		class ViewHolder {
			TextView tv_skill;//技能名
			TextView tv_num;//找该技能的人数
		}
	}

	/**
	 * No startActivityForResult in this class uses this code; if a result does arrive with it, the
	 * tip dropdown is closed.
	 */
	private final int requestCode_choose = 100;

	private final int requestCode_searchResult = 101;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==requestCode_choose){
			authTv_skill.dismissDropDown();//消失tips
		}else if(requestCode==requestCode_searchResult){//查找结果
			// Only RESULT_OK passes through; any other result code leaves this page open for
			// another search.
			if(resultCode==RESULT_OK){
				setResult(RESULT_OK);
				finish();
			}
		}
	}
	/**
	 * 关键字提示
	 * @param q
	 */
	private void requestData_su(String q) {
		// Sends the trimmed keyword with the user uid; the response comes back to bindData as tag
		// 222.
		new NetWorkTask().execute(this, 222, pref.getUserUid(), q, kyHandler);
	}
	/**
	 * 获取服务端模块
	 */
	private void requestData_getClientModule() {
		showProgressDialog();
		// Shows a progress dialog before sending; the module list comes back through bindData as
		// tag 186.
		new NetWorkTask().execute(this, 186, pref.getUserUid(), "baidu", pref.getLatitude(), pref.getLongitude(), false);
	}
	/**
	 * 绑定数据
	 */
	@Override
	public void bindData(int tag, Object object) {
		if(tag == 186){//获取服务端模块
			// A non-list or empty response leaves the hot-skill views as they were.
			if (object!=null && object instanceof List) {
				kyHpModules = (ArrayList<KYHpModule>) object;
				if (kyHpModules != null && kyHpModules.size() > 0) {
					setValueForHotSkill(kyHpModules);//绑定数据，最新热门技能显示
				}
			}
		}else if (tag == 222) {//关键字提示
			if(object!=null && object instanceof List){
				if(isFirst){
					list_empty = (List<KYSearchTip>) object;
					isFirst = false;
				}else{
						// Clears the old list object before swapping in the new response; an
						// adapter still bound to that old object then sees it empty.
						list.clear();
						list = (List<KYSearchTip>) object;
						setTipData();
				}
			}
		}else if (tag == 6) {//查用户
			if (object!=null && object instanceof KYUserInfo) {
				KYUserInfo kyUserInfo = (KYUserInfo) object;
				startActivity(new Intent(this,UserHomepage.class).putExtra("user", kyUserInfo).putExtra("isFromSearch", true));
			}else{
				KYUtils.showToast(this,getString(R.string.navigationPage_tip1));
			}
		}
		// Runs for every tag, including unknown ones and failed or null responses.
		kyHandler.sendEmptyMessage(5);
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
		// Inflated with a null parent, so this call does not apply the root layout params from
		// activity_search_skill_new.
		return inflater.inflate(R.layout.activity_search_skill_new, null);
	}
}
