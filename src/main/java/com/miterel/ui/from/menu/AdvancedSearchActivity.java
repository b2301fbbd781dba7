/*
 * Screen for editing advanced search filters. It reads the current filters from the launching
 * intent's "value" bundle, draws them as highlighted buttons and summary texts, and lets the user
 * change them, either directly or through skill and range picker screens whose results land in
 * onActivityResult. On confirm, setOK parses the summary texts back into numbers and skills,
 * stores gender, spare time and online time in pref, and returns the full set in a result bundle.
 * Button labels double as the selection values, so selection state is compared by label text.
 */
package com.miterel.ui.from.menu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.ui.SearchConditionChoose;
import com.miterel.ui.register.RegisterSkillMore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * Description 搜索高级选项
 */
public class AdvancedSearchActivity extends KYMenuActivity implements
		View.OnClickListener {

	/** 请求技能请求码 **/
	public static final int REQUEST_SKILL = 1001;
	/**
	 * Request codes for the range picker; onActivityResult uses them to choose which summary text
	 * receives the returned value.
	 */
	public static final int REQUEST_PRICE = 1002;
	public static final int REQUEST_REPUTATION = 1003;
	public static final int REQUEST_CHARM = 1004;

	private ImageButton imgBtn_ok;

	private Button btn_all_gender;
	private Button btn_boy;
	private Button btn_girl;

	private Button btn_all_time;
	private Button btn_everyday;
	private Button btn_weekend;
	private Button btn_sparetime;

	private Button btn_online_time1;
	private Button btn_online_time2;
	private Button btn_online_time3;

	/** 开关,展开/收缩高级搜索 **/
	private ImageView iv_switch;

	private LinearLayout layout_advancedSearch;
	private LinearLayout layout_skill;
	private LinearLayout layout_price;
	private LinearLayout layout_rep;
	private LinearLayout layout_cha;

	private LinearLayout layout_switch;

	private TextView tv_skill;
	private TextView tv_price;
	private TextView tv_rep;
	private TextView tv_cha;

	/**
	 * Whether the advanced section is expanded; setOK reads skills and ranges from the summary
	 * texts only while this is true.
	 */
	private boolean isOpenMore = false;

	private String sex;
	private String spaceTime;
	private String onlineTime;
	/**
	 * Replaced by the bundle's list in initValue and by the skill screen's list in
	 * onActivityResult; setOK clears and refills whichever list is current.
	 */
	private List<String> skills = new ArrayList<String>();
	/**
	 * Zero means no bound on that side; initView and setOK both treat 0 as unset when building or
	 * parsing the summary text.
	 */
	private int priceMin = 0;
	private int priceMax = 0;
	private int reputationMin = 0;
	private int reputationMax = 0;
	private int charmMin = 0;
	private int charmMax = 0;

	/**
	 * Button label texts read in findView, used as the selection values.
	 */
	private String genderAll;
	private String genderBoy;
	private String genderGril;

	/**
	 * Current selection, changed by every initGender call; setOK copies it into sex.
	 */
	private String whichGender;

	private String timeAll;
	private String timeEveryday;
	private String timeWeekend;
	private String timeSparetime;

	private String whichTime;

	private String onLineTime1;
	private String onLineTime2;
	private String onLineTime3;

	private String whichOnlineTime;

	/**
	 * Working copies of the summary texts during setOK parsing.
	 */
	private String priceStr;
	private String reputationStr;
	private String charmStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: findView must load the label strings before initView compares against
		// them, and initValue must fill the filter fields before initView draws them.
		setTopTitle(getString(R.string.AdvancedSearch_title));
		hideNextBtn();
		findView();
		initValue();
		initView();
		addListener();
	}

	/**
	 * 
	 * @Description 初始化数据
	 */
	private void initValue() {
		// The launching intent must carry a bundle extra named "value"; without it this is null
		// and the next line throws.
		Bundle bundle = this.getIntent().getBundleExtra("value");

		sex = bundle.getString("sex");
		spaceTime = bundle.getString("spaceTime");
		onlineTime = bundle.getString("onlineTime");
		// The skill list is kept only when the bundle has one, so the field's empty list stays
		// otherwise.
		if (bundle.getSerializable("skills") != null)
			skills = (List<String>) bundle.getSerializable("skills");
		// Missing keys default to 0, meaning no bound.
		priceMin = bundle.getInt("priceMin", 0);
		priceMax = bundle.getInt("priceMax", 0);
		reputationMin = bundle.getInt("reputationMin", 0);
		reputationMax = bundle.getInt("reputationMax", 0);
		charmMin = bundle.getInt("charmMin", 0);
		charmMax = bundle.getInt("charmMax", 0);
	}

	/**
	 * 
	 * @Description 初始化控件状态
	 */
	private void initView() {

		// An empty or missing value falls back to the "all" label; online time falls back to the
		// second button's label instead.
		if (TextUtils.isEmpty(sex)) {
			whichGender = genderAll;
		} else {
			whichGender = sex;
		}
		initGender(whichGender);

		if (TextUtils.isEmpty(spaceTime)) {
			whichTime = timeAll;
		} else {
			whichTime = spaceTime;
		}
		initTime(whichTime);

		if (TextUtils.isEmpty(onlineTime)) {
			whichOnlineTime = onLineTime2;
		} else {
			whichOnlineTime = onlineTime;
		}
		initOnlineTime(whichOnlineTime);

		// All skills are shown, joined by commas. setOK later rebuilds the skill list from this
		// text, splitting it on commas.
		if (skills != null && skills.size() != 0) {
			tv_skill.setText(TextUtils.join(",", skills));
		}

		// The price text is built in one of two forms that setOK parses back: min 100 with max 0
		// shows "100" followed by the tip1 text, and 100 with 300 shows "100-300". Nothing is
		// written when min is 0.
		if (priceMin != 0) {
			if (priceMax == 0) {
				tv_price.setText(String.valueOf(priceMin)
						+ getString(R.string.AdvancedSearch_tip1));
			} else {
				tv_price.setText(priceMin + "-" + priceMax);
			}
		}

		// Reputation is shown only when a maximum is set: max 80 with min 0 shows "80" plus tip2,
		// min 20 with max 80 shows "20-80" plus tip4.
		if (reputationMax != 0) {
			if (reputationMin == 0) {
				tv_rep.setText(String.valueOf(reputationMax)
						+ getString(R.string.AdvancedSearch_tip2));
			} else {
				tv_rep.setText(reputationMin + "-" + reputationMax
						+ getString(R.string.AdvancedSearch_tip4));
			}
		}

		// Charm accepts three forms, matching the three cases setOK parses: max only with tip3,
		// min only with tip1, or "min-max".
		if (charmMax != 0 || charmMin != 0) {
			if (charmMin == 0) {
				tv_cha.setText(String.valueOf(charmMax)
						+ getString(R.string.AdvancedSearch_tip3));
			} else if (charmMax == 0) {
				tv_cha.setText(String.valueOf(charmMin)
						+ getString(R.string.AdvancedSearch_tip1));
			} else {
				tv_cha.setText(charmMin + "-" + charmMax);
			}
		}
	}

	/**
	 * 
	 * @Description 设置按钮状态
	 */
	@SuppressWarnings("deprecation")
	private void setButtonState(Button btn, boolean state) {
		if (state) {
			btn.setBackgroundResource(R.drawable.btn_search_dialog_item_select);
		} else {
			btn.setBackgroundResource(R.drawable.btn_search_dialog_item_normal);
		}
	}

	/**
	 * Each flags array must hold one entry per button, in button order.
	 */
	private void setOnlineTime(boolean[] flags) {
		setButtonState(btn_online_time1, flags[0]);
		setButtonState(btn_online_time2, flags[1]);
		setButtonState(btn_online_time3, flags[2]);
	}

	private void setTime(boolean[] flags) {
		setButtonState(btn_all_time, flags[0]);
		setButtonState(btn_everyday, flags[1]);
		setButtonState(btn_weekend, flags[2]);
		setButtonState(btn_sparetime, flags[3]);
	}

	private void setGender(boolean[] flags) {
		setButtonState(btn_all_gender, flags[0]);
		setButtonState(btn_boy, flags[1]);
		setButtonState(btn_girl, flags[2]);
	}

	/**
	 * Records the choice even when it matches no label, in which case no button highlight changes.
	 */
	private void initGender(String gender) {
		whichGender = gender;
		if (gender.equals(genderAll)) {
			setGender(new boolean[] { true, false, false });
		} else if (gender.equals(genderBoy)) {
			setGender(new boolean[] { false, true, false });
		} else if (gender.equals(genderGril)) {
			setGender(new boolean[] { false, false, true });
		}
	}

	private void initTime(String time) {
		whichTime = time;
		// Only the matching button is highlighted and the rest reset, so exactly one button shows
		// as chosen when the value matches a label.
		if (time.equals(timeAll)) {
			setTime(new boolean[] { true, false, false, false });
		} else if (time.equals(timeEveryday)) {
			setTime(new boolean[] { false, true, false, false });
		} else if (time.equals(timeWeekend)) {
			setTime(new boolean[] { false, false, true, false });
		} else if (time.equals(timeSparetime)) {
			setTime(new boolean[] { false, false, false, true });
		}
	}

	private void initOnlineTime(String time) {
		whichOnlineTime = time;
		if (time.equals(onLineTime1)) {
			setOnlineTime(new boolean[] { true, false, false });
		} else if (time.equals(onLineTime2)) {
			setOnlineTime(new boolean[] { false, true, false });
		} else if (time.equals(onLineTime3)) {
			setOnlineTime(new boolean[] { false, false, true });
		}
	}

	/**
	 * 
	 * @Description 设置事件监听
	 */
	private void addListener() {
		btn_all_gender.setOnClickListener(this);
		btn_boy.setOnClickListener(this);
		btn_girl.setOnClickListener(this);

		btn_all_time.setOnClickListener(this);
		btn_everyday.setOnClickListener(this);
		btn_weekend.setOnClickListener(this);
		btn_sparetime.setOnClickListener(this);

		btn_online_time1.setOnClickListener(this);
		btn_online_time2.setOnClickListener(this);
		btn_online_time3.setOnClickListener(this);

		layout_switch.setOnClickListener(this);
		layout_skill.setOnClickListener(this);
		layout_price.setOnClickListener(this);

		// The reputation and charm rows respond to taps only when pref.getAuth() is at least 3;
		// otherwise they keep whatever text initView gave them.
		if (pref.getAuth() >= 3) {
			layout_rep.setOnClickListener(this);
			layout_cha.setOnClickListener(this);
		}
		imgBtn_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

		// Views are matched by identity against the fields set in findView.
		if (view == btn_all_gender) {
			initGender(genderAll);
		} else if (view == btn_boy) {
			initGender(genderBoy);
		} else if (view == btn_girl) {
			initGender(genderGril);
		} else if (view == btn_all_time) {
			initTime(timeAll);
		} else if (view == btn_everyday) {
			initTime(timeEveryday);
		} else if (view == btn_weekend) {
			initTime(timeWeekend);
		} else if (view == btn_sparetime) {
			initTime(timeSparetime);
		} else if (view == btn_online_time1) {
			initOnlineTime(onLineTime1);
		} else if (view == btn_online_time2) {
			initOnlineTime(onLineTime2);
		} else if (view == btn_online_time3) {
			initOnlineTime(onLineTime3);
		} else if (view == layout_switch) {
			// Toggling also decides whether setOK will read the advanced values or reset them.
			isOpenMore = !isOpenMore;
			if (isOpenMore) {
				layout_advancedSearch.setVisibility(View.VISIBLE);
				iv_switch.setImageResource(R.drawable.ic_problem_hide);
			} else {
				layout_advancedSearch.setVisibility(View.GONE);
				iv_switch.setImageResource(R.drawable.ic_problem_show);
			}
		} else if (view == layout_skill) {
			Intent intent = new Intent(this, RegisterSkillMore.class);

			// Existing skills are passed so the skill screen can start with them selected.
			if (skills != null && skills.size() > 0) {
				intent.putExtra("isHaveSkill", true);
				intent.putStringArrayListExtra("skills",
						(ArrayList<String>) skills);
			}
			intent.putExtra("who", RegisterSkillMore.who_advancedSearch);
			this.startActivityForResult(intent, REQUEST_SKILL);
		} else if (view == layout_price) {
			// The first argument is the picker's key; the current summary text is sent as its
			// starting value.
			startChooseActivity(2, getString(R.string.AdvancedSearch_tip5),
					tv_price.getText().toString().trim(), REQUEST_PRICE);

		} else if (view == layout_rep) {
			startChooseActivity(4, getString(R.string.AdvancedSearch_tip6),
					tv_rep.getText().toString().trim(), REQUEST_REPUTATION);

		} else if (view == layout_cha) {
			startChooseActivity(5, getString(R.string.AdvancedSearch_tip7),
					tv_cha.getText().toString().trim(), REQUEST_CHARM);

		} else if (view == imgBtn_ok) {

			setOK();
		}
	}

	/**
	 * 
	 * @Description 点击完成
	 */
	private void setOK() {
		// Commits the pending selections made by the init methods.
		sex = whichGender;
		spaceTime = whichTime;
		onlineTime = whichOnlineTime;
		// The list is emptied before refilling, so when the section is collapsed the result
		// carries no skills.
		skills.clear();

		if (isOpenMore) {
			String skill = tv_skill.getText().toString().trim();
			// Text equal to the unlimited string means no skill filter; "a,b" splits into two
			// entries, a single name is added as one.
			if (!skill.equals(getString(R.string.unlimited))) {
				if (skill.contains(",")) {
					String[] temp = skill.split(",");
					for (int i = 0; i < temp.length; i++) {
						skills.add(temp[i]);
					}
				} else {
					if (!skill.equals(getString(R.string.unlimited))) {
						skills.add(skill);
					}
				}
			}

			// 价格
			priceStr = tv_price.getText().toString();
			reputationStr = tv_rep.getText().toString();
			charmStr = tv_cha.getText().toString();

			// Parsing reverses initView's format. Example: "100-300" gives min 100 and max 300;
			// "100" followed by tip1 has tip1 stripped and gives min 100, max 0. A text not
			// matching these forms throws NumberFormatException from parseInt.
			if (priceStr.equals(getString(R.string.unlimited))) {
				priceStr = "";
				priceMin = 0;
				priceMax = 0;
			} else {
				// A split that does not yield exactly two parts leaves the previous min and max
				// unchanged.
				if (priceStr.contains("-")) {
					String[] array = priceStr.split("-");
					if (array.length == 2) {
						priceMin = Integer.parseInt(array[0]);
						priceMax = Integer.parseInt(array[1]);
					}
				} else {
					priceStr = priceStr.replace(
							getString(R.string.AdvancedSearch_tip1), "");
					priceMin = Integer.parseInt(priceStr);
					priceMax = 0;
				}
			}

			if (reputationStr.equals(getString(R.string.unlimited))) {
				reputationStr = "";
				reputationMin = 0;
				reputationMax = 0;
			} else {
				// The tip4 suffix is removed before splitting, so "20-80" plus tip4 gives min 20
				// and max 80; text with tip2 gives only a maximum.
				if (reputationStr.contains("-")) {
					reputationStr = reputationStr.replace(
							getString(R.string.AdvancedSearch_tip4), "");
					String[] array = reputationStr.split("-");
					if (array.length == 2) {
						reputationMin = Integer.parseInt(array[0]);
						reputationMax = Integer.parseInt(array[1]);
					}
				} else if (reputationStr
						.contains(getString(R.string.AdvancedSearch_tip2))) {
					reputationStr = reputationStr.replace(
							getString(R.string.AdvancedSearch_tip2), "");
					reputationMin = 0;
					reputationMax = Integer.parseInt(reputationStr);
				}
			}

			if (charmStr.equals(getString(R.string.unlimited))) {
				charmStr = "";
				charmMin = 0;
				charmMax = 0;
			} else {
				// Checks run in order: a dash first, then tip3 for a maximum only, then tip1 for a
				// minimum only; text matching none leaves the previous values.
				if (charmStr.contains("-")) {
					String[] array = charmStr.split("-");
					if (array.length == 2) {
						charmMin = Integer.parseInt(array[0]);
						charmMax = Integer.parseInt(array[1]);
					}
				} else if (charmStr
						.contains(getString(R.string.AdvancedSearch_tip3))) {
					charmStr = charmStr.replace(
							getString(R.string.AdvancedSearch_tip3), "");
					charmMin = 0;
					charmMax = Integer.parseInt(charmStr);
				} else if (charmStr
						.contains(getString(R.string.AdvancedSearch_tip1))) {
					charmStr = charmStr.replace(
							getString(R.string.AdvancedSearch_tip1), "");
					charmMin = Integer.parseInt(charmStr);
					charmMax = 0;
				}
			}
		} else {
			// With the advanced section collapsed, every range is reset to 0 so the result applies
			// no range filters.
			priceMin = 0;
			priceMax = 0;
			reputationMin = 0;
			reputationMax = 0;
			charmMin = 0;
			charmMax = 0;
		}

		// The result uses the same keys initValue reads, so a caller can pass it back in unchanged
		// to reopen the screen with these filters.
		Bundle value = new Bundle();
		value.putString("sex", sex);
		value.putString("spaceTime", spaceTime);
		value.putString("onlineTime", onlineTime);
		value.putSerializable("skills", (Serializable) skills);
		value.putInt("priceMin", priceMin);
		value.putInt("priceMax", priceMax);
		value.putInt("reputationMin", reputationMin);
		value.putInt("reputationMax", reputationMax);
		value.putInt("charmMin", charmMin);
		value.putInt("charmMax", charmMax);
		// Only gender, spare time and online time are stored in pref; skills and ranges reach the
		// caller solely through the result.
		pref.setSearch_Sex(sex);
		pref.setSearch_SpaceTime(spaceTime);
		pref.setSearch_OnlineTime(onlineTime);
		Intent intent = new Intent();
		intent.putExtras(value);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 
	 * @Description 启动选择条件界面
	 */
	private void startChooseActivity(int which, String title, String value,
			int requestCode) {
		Intent intent = new Intent(AdvancedSearchActivity.this,
				SearchConditionChoose.class);
		// The picker returns its choice under "value", which onActivityResult writes straight into
		// the summary text.
		intent.putExtra("key", which);
		intent.putExtra("title", title);
		intent.putExtra("value", value);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void back() {
		// Finishing without setResult returns RESULT_CANCELED with no data, so the caller's
		// filters stay as they were.
		finish();
	}

	@Override
	protected void next() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The skill list is taken only when the skill screen finishes with RESULT_CANCELED and
		// returns data; any other combination goes to the range branch.
		if (requestCode == REQUEST_SKILL && resultCode == RESULT_CANCELED) {
			if (data != null) {
				skills = data.getStringArrayListExtra("skills");
				// A missing list becomes empty, so the text shows the unlimited string and setOK
				// later adds no skills.
				if (skills == null) {
					skills = new ArrayList<String>();
				}
				if (skills.size() > 0) {
					String str = TextUtils.join(",", skills);
					tv_skill.setText(str);
				} else {
					tv_skill.setText(getString(R.string.unlimited));
				}
			}
		} else {
			// The result code is not checked here, so any returned data with a matching request
			// code replaces the summary text.
			if (data != null) {
				String string = data.getStringExtra("value");
				if (requestCode == REQUEST_PRICE) {
					tv_price.setText(string);
				} else if (requestCode == REQUEST_REPUTATION) {
					tv_rep.setText(string);
				} else if (requestCode == REQUEST_CHARM) {
					tv_cha.setText(string);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void findView() {

		btn_all_gender = (Button) findViewById(R.id.btn_all_gender);
		btn_boy = (Button) findViewById(R.id.btn_boy);
		btn_girl = (Button) findViewById(R.id.btn_girl);

		btn_all_time = (Button) findViewById(R.id.btn_all_time);
		btn_everyday = (Button) findViewById(R.id.btn_everyday);
		btn_weekend = (Button) findViewById(R.id.btn_weekend);
		btn_sparetime = (Button) findViewById(R.id.btn_sparetime);

		btn_online_time1 = (Button) findViewById(R.id.btn_online_time1);
		btn_online_time2 = (Button) findViewById(R.id.btn_online_time2);
		btn_online_time3 = (Button) findViewById(R.id.btn_online_time3);

		layout_switch = (LinearLayout) findViewById(R.id.layout_switch);
		layout_advancedSearch = (LinearLayout) findViewById(R.id.layout_advancedSearch);
		layout_skill = (LinearLayout) findViewById(R.id.layout_skill);
		layout_price = (LinearLayout) findViewById(R.id.layout_price);
		layout_rep = (LinearLayout) findViewById(R.id.layout_rep);
		layout_cha = (LinearLayout) findViewById(R.id.layout_cha);

		tv_skill = (TextView) findViewById(R.id.tv_skill);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_rep = (TextView) findViewById(R.id.tv_rep);
		tv_cha = (TextView) findViewById(R.id.tv_cha);

		iv_switch = (ImageView) findViewById(R.id.iv_switch);
		imgBtn_ok = (ImageButton) findViewById(R.id.imgBtn_ok);

		// The highlighted background is set under the same pref.getAuth() condition that attaches
		// their click listeners.
		if (pref.getAuth() >= 3) {
			layout_rep.setBackgroundResource(R.drawable.bg_item_all_selector);
			layout_cha.setBackgroundResource(R.drawable.bg_item_all_selector);
		}

		// The label texts become the selection values compared by the init methods and onClick.
		genderAll = btn_all_gender.getText().toString();
		genderGril = btn_girl.getText().toString();
		genderBoy = btn_boy.getText().toString();

		timeAll = btn_all_time.getText().toString();
		timeEveryday = btn_everyday.getText().toString();
		timeWeekend = btn_weekend.getText().toString();
		timeSparetime = btn_sparetime.getText().toString();

		onLineTime1 = btn_online_time1.getText().toString();
		onLineTime2 = btn_online_time2.getText().toString();
		onLineTime3 = btn_online_time3.getText().toString();
	}

	@Override
	protected View getCenterView() {
		// Inflated with no parent; the ids looked up in findView come from this layout.
		return inflater.inflate(R.layout.activity_advanced_search, null);
	}
}
