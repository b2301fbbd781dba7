/*
 * An Android screen that lets the user build a user search from a list of condition rows and then
 * opens SeniorSearchUser with the chosen values. Every row starts at the "unlimited" text; tapping
 * a row either starts a chooser screen for a result or shows a wheel picker whose choice comes
 * back as handler message 102. Two fields record which row a pending choice belongs to: whichItem
 * for activity results and position for the picker. The next button reads the shown row texts back
 * by fixed index and parses them into a skill list, a sex string and integer min/max bounds.
 */
package com.miterel.ui.from.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.mode.KYItemInformation;
import com.miterel.ui.SearchConditionChoose;
import com.miterel.ui.adapter.SearchAdapter;
import com.miterel.ui.personal.SeniorSearchUser;
import com.miterel.ui.register.RegisterSkillMore;
import com.miterel.util.wheelview.PickerManager;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索附近用户
 * 
 */

public class SearchNeighborUser extends Activity {
	/**
	 * Rows are indexed by position; the next button reads index 0 as skills, 1 as sex, 2 as price,
	 * 4 as reputation and 5 as charm, so the title array must hold at least six entries or get(5)
	 * throws.
	 */
	private List<KYItemInformation> listInformations = new ArrayList<KYItemInformation>();
	private SearchAdapter adapter;
	private Button btn_back;
	private Button btn_next;
	private ListView listView;
	/**
	 * Set just before each startActivityForResult so onActivityResult knows which row to
	 * overwrite.
	 */
	private int whichItem = 0;// 修改条目
	public static final int REQUESTCODE = 1001;
	private Handler handler;
	/** 选项索引 */
	public static final int TYPE_DISTANCE = 7;// 距离
	public static final int TYPE_RELIABLE = 8;// 可靠度
	public static final int TYPE_SPACETIME = 9;// 空闲时间

	private ArrayList<String> chooseSkills = new ArrayList<String>();
	public static final int Requst_Skill = 1002;// 选择技能
	private PickerManager pickerManager;
	/**
	 * Row the wheel picker writes to; kept apart from whichItem because the picker answers through
	 * the handler, not onActivityResult.
	 */
	private int position = 0;
	private KYPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_neighboruser);
		// Must be loaded before the adapter is built, because the adapter takes pref.getAuth().
		pref = KYPreferences.getInstance(this);
		findViews();
		init();
		adapter = new SearchAdapter(SearchNeighborUser.this, listInformations, pref.getAuth());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MyItemClickListener());
		// Created before pickerManager, which is given this handler to post its choice back as
		// message 102 with the text under "choose".
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 102:// 选择后的结果
					Bundle data = msg.getData();
					if (data != null) {
						String choose = data.getString("choose");
						KYItemInformation kyItemInformation = listInformations.get(position);
						kyItemInformation.setContent(choose);
						adapter.notifyDataSetChanged();
					}
					break;
				}
				return false;
			}
		});
		pickerManager = new PickerManager(this, handler);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				List<String> skills = new ArrayList<String>();
				String sex = "";
				int priceMin = 0;
				int priceMax = 0;
				int reputationMin = 0;
				int reputationMax = 0;
				int charmMin = 0;
				int charmMax=0;
				/***************************** 去获取参数 ********************************************/
				// 1.skills
				String skill = listInformations.get(0).getContent();
				// A comma list such as "a,b" becomes ["a","b"]; a single value is added unless it
				// is the "unlimited" text, which leaves the list empty.
				if (skill.contains(",")) {
					String[] skillArray = skill.split(",");
					for (int i = 0; i < skillArray.length; i++) {
						skills.add(skillArray[i]);
					}
				} else {
					if (!skill.equals(getString(R.string.unlimited))) {
						skills.add(skill);
					}
				}
				// 2.性别
				if (!listInformations.get(1).getContent().equals(getString(R.string.unlimited))) {
					sex = listInformations.get(1).getContent();
				}
				// 3.measure price
				if (!listInformations.get(2).getContent().equals(getString(R.string.unlimited))) {
					String priceStr = listInformations.get(2).getContent();
					// "50-100" gives priceMin 50 and priceMax 100; any other text has the tip1
					// text removed and the rest parsed as priceMin only, and Integer.parseInt
					// throws NumberFormatException if what remains is not a number.
					if (priceStr.contains("-")) {
						String[] priceArray = priceStr.split("-");
						if (priceArray.length == 2) {
							priceMin = Integer.parseInt(priceArray[0]);
							priceMax = Integer.parseInt(priceArray[1]);
						}
					} else {
						String priceMinStr = priceStr.replace(getString(R.string.AdvancedSearch_tip1), "");
						priceMin = Integer.parseInt(priceMinStr);
					}
				}
				// 5.reputation
				if (!listInformations.get(4).getContent().equals(getString(R.string.unlimited))) {
					String reputationStr = listInformations.get(4).getContent();
					if (reputationStr.contains("-")) {
						// The tip4 text is removed before splitting, so "10-20" followed by that
						// text gives 10 and 20; a single value is read only when it contains the
						// tip2 text, and then fills reputationMax, otherwise both bounds stay 0.
						reputationStr = reputationStr.replace(getString(R.string.AdvancedSearch_tip4), "");
						String[] reputationArray = reputationStr.split("-");
						if (reputationArray.length == 2) {
							reputationMin = Integer.parseInt(reputationArray[0]);
							reputationMax = Integer.parseInt(reputationArray[1]);
						}
					} else {
						if(reputationStr.contains(getString(R.string.AdvancedSearch_tip2))){
							String reputationMinStr = reputationStr.replace(getString(R.string.AdvancedSearch_tip2), "");
							reputationMax = Integer.parseInt(reputationMinStr);
						}
					}
				}
				// 6.charm
				if (!listInformations.get(5).getContent().equals(getString(R.string.unlimited))) {
					String charmStr = listInformations.get(5).getContent();
					// Same split as price for a range; a single value with the tip3 text fills
					// charmMax, any other single value has the tip1 text removed and fills
					// charmMin.
					if (charmStr.contains("-")) {
						String[] charmArray = charmStr.split("-");
						if (charmArray.length == 2) {
							charmMin = Integer.parseInt(charmArray[0]);
							charmMax= Integer.parseInt(charmArray[1]);
						}
					} else {
						if(charmStr.contains(getString(R.string.AdvancedSearch_tip3))){
							String charmStr2 = charmStr.replace(getString(R.string.AdvancedSearch_tip3), "");
							charmMax = Integer.parseInt(charmStr2);
						}else{
							String charmStr2 = charmStr.replace(getString(R.string.AdvancedSearch_tip1), "");
							charmMin = Integer.parseInt(charmStr2);
						}
					}
				}
				// Bounds whose rows were left at "unlimited" are sent as 0 and sex as the empty
				// string.
				Intent intent = new Intent(SearchNeighborUser.this, SeniorSearchUser.class);
				intent.putExtra("skills", (Serializable) skills);
				intent.putExtra("sex", sex);
				intent.putExtra("priceMin", priceMin);
				intent.putExtra("priceMax", priceMax);
				intent.putExtra("reputationMin", reputationMin);
				intent.putExtra("reputationMax", reputationMax);
				intent.putExtra("charmMin", charmMin);
				intent.putExtra("charmMax", charmMax);
				startActivity(intent);
			}
		});
	}

	class MyItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
			// The skill screen answers under Requst_Skill, handled in onActivityResult.
			if (position == 0) {// 选择技能
				whichItem = 0;
				Intent intent = new Intent(SearchNeighborUser.this, RegisterSkillMore.class);
				intent.putExtra("who", RegisterSkillMore.who_advancedSearch);
				startActivityForResult(intent, Requst_Skill);
			} else if (position == 1) {// 性别
				// The choice returns through the handler, so showChoosePicker records the row
				// first.
				String[] array = getResources().getStringArray(R.array.searchUser_gender);
				showChoosePicker(v, array, position);
			} else if(position ==2){
				{
					whichItem = 2;
					String title=listInformations.get(position).getTitle();
					String value=listInformations.get(position).getContent();
					Intent intent = new Intent(SearchNeighborUser.this,SearchConditionChoose.class);
					intent.putExtra("key", whichItem);
					intent.putExtra("title", title);
					intent.putExtra("value", value);
					startActivityForResult(intent, REQUESTCODE);
				}
			}
			// Rows 4 and 5 respond only when the stored auth level is at least 3; row 3 and any
			// row past 5 never open anything.
			if(pref.getAuth()>=3){
				if (position == 4) {
					whichItem = 4;
					String title=listInformations.get(position).getTitle();
					String value=listInformations.get(position).getContent();
					Intent intent = new Intent(SearchNeighborUser.this,SearchConditionChoose.class);
					intent.putExtra("key", whichItem);
					intent.putExtra("title", title);
					intent.putExtra("value", value);
					startActivityForResult(intent, REQUESTCODE);
				} else if (position == 5) {
					whichItem = 5;
					String title=listInformations.get(position).getTitle();
					String value=listInformations.get(position).getContent();
					Intent intent = new Intent(SearchNeighborUser.this,SearchConditionChoose.class);
					intent.putExtra("key", whichItem);
					intent.putExtra("title", title);
					intent.putExtra("value", value);
					startActivityForResult(intent, REQUESTCODE);
				} 
			}
		}

	}

	private void showChoosePicker(View v, String[] array, int position) {
		// Stored before the picker is shown so message 102 updates the tapped row.
		this.position = position;
		pickerManager.showSearchConditon(v, array, "");
	}

	private void init() {
		String[] titleArray = getResources().getStringArray(R.array.searchUser_highLevel);
		for (int i = 0; i < titleArray.length; i++) {
			// The "unlimited" text is what the next button treats as "no filter" for each row.
			listInformations.add(new KYItemInformation(titleArray[i], getString(R.string.unlimited)));
		}
	}

	private void findViews() {
		listView = (ListView) findViewById(R.id.listView);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_next = (Button) findViewById(R.id.btn_next);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null intent, such as when the chooser is left without a result, leaves the row
		// unchanged.
		if (requestCode == REQUESTCODE) {
			if (data != null) {
				String choose = data.getStringExtra("value");
				KYItemInformation kyItemInformation = listInformations.get(whichItem);
				kyItemInformation.setContent(choose);
				adapter.notifyDataSetChanged();
			}
		} else if (requestCode == Requst_Skill) {
			if (data != null) {
				// Only the first returned skill is shown in row 0; a missing or empty list resets
				// the row to "unlimited".
				chooseSkills = data.getStringArrayListExtra("skills");
				if (chooseSkills != null && chooseSkills.size() > 0) {
					String choose = chooseSkills.get(0);
					KYItemInformation kyItemInformation = listInformations.get(whichItem);
					kyItemInformation.setContent(choose);
				} else {
					KYItemInformation kyItemInformation = listInformations.get(whichItem);
					kyItemInformation.setContent(getString(R.string.unlimited));
				}
				adapter.notifyDataSetChanged();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//umeng sdk
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//umeng sdk
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
}
