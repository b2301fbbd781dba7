/*
 * A filter screen for a search. It reads earlier criteria from the launching intent's "value"
 * bundle and marks the matching option buttons by text color. The user can change the choices, and
 * on confirm they go back as a result bundle with the same keys. The chosen values live in the
 * which* fields, auth, reputationMin/Max and skills, and the init* methods update them both at
 * start-up and on each tap. Skills are picked on a separate screen and come back through
 * onActivityResult.
 */
package com.miterel.ui.from.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.ui.register.RegisterSkillMore;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 条件搜索界面
 * 
 */
public class SearchActivity extends Activity implements View.OnClickListener {

	/**
	 * Each button group works as a single choice: setButtonState draws the chosen button in the
	 * main color and the others in gray.
	 */
	private Button btn_all_gender, btn_boy, btn_girl;// 性别
	private Button btn_all_time, btn_everyday, btn_weekend, btn_sparetime;// 有空时间
	/**
	 * There is no level-2 button, so in setAuth btn_auth3 to btn_auth6 sit at array indices 2 to 5
	 * and the index differs from the level.
	 */
	private Button btn_auth0, btn_auth1, btn_auth3, btn_auth4, btn_auth5,btn_auth6;// 认证等级
	private Button btn_online_time1,btn_online_time2,btn_online_time3;// 在线时间
	/**
	 * Four reputation ranges, matched to exact min/max pairs in initRep.
	 */
	private Button btn_rep0,btn_rep1,btn_rep2,btn_rep3;//爱哟哟信心指数
	private EditText et_price1, et_price2;// 服务报价（最小值，最大值）
	private View view_bottom,view_top;
	private LinearLayout layout_skill,layout_switch,layout_rep,layout_auth;
	private ImageView iv_switch;
	private TextView tv_skill;
	private Button btn_ok;// 确定button
	/**
	 * Set in findView. The "all" value is the button's own label, while male and female come from
	 * string resources. An incoming sex value must equal one of these exactly for a button to
	 * light up.
	 */
	private String genderAll, genderBoy, genderGril;//性别（全部，男，女）
	private String timeAll, timeEveryday, timeWeekend, timeSparetime;//时间（不限，每天，周末，业余）
	private String onLineTime1,onLineTime2,onLineTime3;;//在线时间
	/**
	 * These hold the pending choices. setOK copies them into sexStr, spaceTimeStr and
	 * onlineTimeStr on confirm.
	 */
	private String whichGender,whichTime,whichOnlineTime;//当前选择的性别，时间，在线时间
	private List<String> skills;//当前技能选择的值（单个或多个）
	private KYPreferences pref;
	/**
	 * Hold the values received from the caller, and after confirm the values sent back.
	 */
	private String sexStr,spaceTimeStr,onlineTimeStr;
	/**
	 * Zero stands for no limit here: initPrice leaves the fields blank unless both prices are
	 * non-zero, and initRep treats the pair 0,0 as unlimited.
	 */
	private int priceMin = 0, priceMax = 0, 
			auth = 0,
			reputationMin = 0,//名誉最小值
			reputationMax = 0;//名誉最大值
	/**
	 * Toggled by layout_switch to show or hide the auth and reputation rows.
	 */
	private boolean isOpenMore = false;//是否打开更多选项
	/**
	 * REQUEST_SKILL tags the skill picker launch and is matched in onActivityResult.
	 */
	public static final int REQUEST_SKILL = 1001,REQUEST_PRICE=1002,REQUEST_REPUTATION=1003,REQUEST_CHARM=1004;//请求码
	/**
	 * Read from the launching intent; it decides whether the skill row is shown.
	 */
	private boolean isHaveSkill = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		
		// Starts empty so that setOK and the skill row have a list even when the caller passes no
		// skills.
		skills = new ArrayList<String>();
		
		pref = KYPreferences.getInstance(this);
		
		// findView must run first. initValue touches layout_skill, and initView compares against
		// option strings that findView reads from the button labels.
		findView();
		initValue();
		initView();
		addListener();
	}
	
	/**
	 * 初始化记录值
	 */
	private void initValue(){
		Intent intent = getIntent();
		if(intent!=null){
			isHaveSkill = intent.getBooleanExtra("isHaveSkill", false); 
			if(isHaveSkill){
				layout_skill.setVisibility(View.VISIBLE);
			}else{
				layout_skill.setVisibility(View.GONE);
			}
			// If a key is missing, a string falls back to null and an int to 0, and initView then
			// maps these to the defaults.
			Bundle bundle = intent.getBundleExtra("value");
			if(bundle!=null){
				sexStr = bundle.getString("sex");
				spaceTimeStr = bundle.getString("spaceTime");
				onlineTimeStr = bundle.getString("onlineTime");
				priceMin = bundle.getInt("priceMin",0);
				priceMax = bundle.getInt("priceMax",0);
				// Only a non-null value replaces the empty list made in onCreate.
				if(bundle.getSerializable("skills")!=null)
					skills = (List<String>) bundle.getSerializable("skills");
				auth = bundle.getInt("auth",0);
				reputationMin = bundle.getInt("reputationMin",0);
				reputationMax = bundle.getInt("reputationMax",0);
			}
		}
	}
	
	/**
	 * 根据记录的值初始化界面
	 */
	private void initView(){
		// An empty or null value falls back to a default: gender and free time go to "all", and
		// online time goes to the second option, not the first.
		if(TextUtils.isEmpty(sexStr)){
			whichGender = genderAll;
		}else{
			whichGender = sexStr;
		}
		initGender(whichGender);
		
		if(TextUtils.isEmpty(spaceTimeStr)){
			whichTime = timeAll;
		}else{
			whichTime = spaceTimeStr;
		}
		initTime(whichTime);
		
		if(TextUtils.isEmpty(onlineTimeStr)){
			whichOnlineTime = onLineTime2;
		}else{
			whichOnlineTime = onlineTimeStr;	
		}
		initOnlineTime(whichOnlineTime);
		
		// Only the first skill is shown in the skill row.
		if(skills!=null && skills.size()!=0)
			tv_skill.setText(skills.get(0));
		
		initPrice();
		
		initAuth(auth);
		initRep(reputationMin, reputationMax);
	}
	
	/**
	 * 初始化最高最低价格
	 */
	private void initPrice(){
		// Both bounds must be non-zero for the fields to be filled. For example, priceMin 0 with
		// priceMax 200 leaves both fields blank.
		if(priceMin!=0 && priceMax!=0){
			et_price1.setText(priceMin+"");
			et_price2.setText(priceMax+"");
		}
	}
	
	/**
	 * 设置button选中时的状态
	 * @param btn button
	 * @param isSelect 是否选中
	 */
	private void setButtonState(Button btn,boolean isSelect){
		// A selection is shown only through text color; no other button state changes.
		if(isSelect){
			btn.setTextColor(getResources().getColor(R.color.color_main));
		}else{
			btn.setTextColor(getResources().getColor(R.color.gray));
		}
	}
	/**
	 * 设置信心指数button选中时的状态
	 * @param isSelect
	 */
	private void setRep(boolean[] isSelect){
		// The array needs at least four entries, in the order btn_rep0 to btn_rep3.
		setButtonState(btn_rep0, isSelect[0]);
		setButtonState(btn_rep1, isSelect[1]);
		setButtonState(btn_rep2, isSelect[2]);
		setButtonState(btn_rep3, isSelect[3]);
	}
	
	/**
	 * 设置认证状态button选中时的状态
	 * @param isSelect
	 */
	private void setAuth(boolean[] isSelect){
		// The array needs six entries, in the order level 0, 1, 3, 4, 5, 6.
		setButtonState(btn_auth0, isSelect[0]);
		setButtonState(btn_auth1, isSelect[1]);
		setButtonState(btn_auth3, isSelect[2]);
		setButtonState(btn_auth4, isSelect[3]);
		setButtonState(btn_auth5, isSelect[4]);
		setButtonState(btn_auth6, isSelect[5]);
	}
	
	/**
	 * 设置有空时间button选中时的状态
	 * @param isSelect
	 */
	private void setTime(boolean[] isSelect){
		setButtonState(btn_all_time, isSelect[0]);
		setButtonState(btn_everyday, isSelect[1]);
		setButtonState(btn_weekend, isSelect[2]);
		setButtonState(btn_sparetime, isSelect[3]);
	}
	
	/**
	 * 设置在线时间button选中时的状态
	 * @param isSelect
	 */
	private void setOnlineTime(boolean[] isSelect){
		setButtonState(btn_online_time1, isSelect[0]);
		setButtonState(btn_online_time2, isSelect[1]);
		setButtonState(btn_online_time3, isSelect[2]);
	}
	
	/**
	 * 设置性别button选中时的状态
	 * @param isSelect
	 */
	private void setGender(boolean[] isSelect){
		setButtonState(btn_all_gender, isSelect[0]);
		setButtonState(btn_boy, isSelect[1]);
		setButtonState(btn_girl, isSelect[2]);
	}
	
	/**
	 * 初始化性别选择
	 * @param gender
	 */
	private void initGender(String gender){
		whichGender = gender;//记录当前选择
		// If gender matches none of the three strings, whichGender still stores it, but no color
		// changes, so the old highlight stays.
		if(gender.equals(genderAll)){//选择全部
			boolean[] isSelect = {true,false,false};
			setGender(isSelect);
		}else if(gender.equals(genderBoy)){//选择男
			boolean[] isSelect = {false,true,false};
			setGender(isSelect);
		}else if(gender.equals(genderGril)){//选择女
			boolean[] isSelect = {false,false,true};
			setGender(isSelect);
		}
	}
	
	private void initTime(String time){
		// As with gender, an unmatched value is kept but leaves the button colors as they were.
		whichTime = time;//记录当前选择
		if(time.equals(timeAll)){//选择全部
			boolean[] isSelect = {true,false,false,false};
			setTime(isSelect);
		}else if(time.equals(timeEveryday)){//选择每天
			boolean[] isSelect = {false,true,false,false};
			setTime(isSelect);
		}else if(time.equals(timeWeekend)){//选择周末
			boolean[] isSelect = {false,false,true,false};
			setTime(isSelect);
		}else if(time.equals(timeSparetime)){//选择业余
			boolean[] isSelect = {false,false,false,true};
			setTime(isSelect);
		}
	}
	
	private void initOnlineTime(String onLineTime){
		// The value is recorded before matching, so setOK returns it even if no button matches.
		whichOnlineTime = onLineTime;//记录当前选择
		if(onLineTime.equals(this.onLineTime1)){
			boolean[] isSelect = {true,false,false};
			setOnlineTime(isSelect);
		}else if(onLineTime.equals(this.onLineTime2)){
			boolean[] isSelect = {false,true,false};
			setOnlineTime(isSelect);
		}else if(onLineTime.equals(this.onLineTime3)){
			boolean[] isSelect = {false,false,true};
			setOnlineTime(isSelect);
		}
	}
	
	private void initAuth(int auth){
		this.auth = auth;
		// A value of 2 or any other unlisted value falls to default. It is still kept in this.auth
		// and returned by setOK, but the buttons keep their old colors.
		switch (auth) {
		case 0://不限
			boolean[] isSelect = {true,false,false,false,false,false};
			setAuth(isSelect);
			break;
		case 1:
			boolean[] isSelect2 = {false,true,false,false,false,false};
			setAuth(isSelect2);
			break;
		case 3:
			boolean[] isSelect3 = {false,false,true,false,false,false};
			setAuth(isSelect3);
			break;
		case 4:
			boolean[] isSelect4 = {false,false,false,true,false,false};
			setAuth(isSelect4);
			break;
		case 5:
			boolean[] isSelect5 = {false,false,false,false,true,false};
			setAuth(isSelect5);
			break;
		case 6:
			boolean[] isSelect6 = {false,false,false,false,false,true};
			setAuth(isSelect6);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 选择爱哟呦信心指数
	 * @param min 最小值
	 * @param max 最大值
	 */
	private void initRep(int min,int max){
		reputationMin = min;
		reputationMax = max;
		// Pairs must match exactly. For example, initRep(3,5) stores 3 and 5 but highlights no
		// button.
		if(min == 0 && max == 0){//不限
			boolean[] isSelect = {true,false,false,false};
			setRep(isSelect);
		}else if(min==0&&max==3){//低
			boolean[] isSelect = {false,true,false,false};
			setRep(isSelect);
		}else if(min==3&&max==4){//中
			boolean[] isSelect = {false,false,true,false};
			setRep(isSelect);
		}else if(min==4&&max==5){//高
			boolean[] isSelect = {false,false,false,true};
			setRep(isSelect);
		}
	}
	
	private void addListener() {
		// These three groups can always be clicked, whatever the user's level.
		Button[] btns = {btn_all_gender, btn_boy, btn_girl,
						 btn_online_time1,btn_online_time2,btn_online_time3,
						 btn_all_time,btn_everyday,btn_weekend,btn_sparetime};
		for (int i = 0; i < btns.length; i++) {
			btns[i].setOnClickListener(this);
		}
		
		layout_skill.setOnClickListener(this);
		layout_switch.setOnClickListener(this);// 展开更多选项
		btn_ok.setOnClickListener(this);
		
		// 认证等级达到3及以上才可选择认证与信心指数条件
		if(pref.getAuth()>=3){
			// Reached only when pref.getAuth() is 3 or more. Below that, the auth and reputation
			// buttons get no listener: they still show the values passed in, taps do nothing, and
			// setOK passes those values back unchanged.
			Button[] btns2 = {
					btn_auth0,btn_auth1,btn_auth3,btn_auth4,btn_auth5,btn_auth6,
					btn_rep0,btn_rep1,btn_rep2,btn_rep3
			};
			for (int i = 0; i < btns2.length; i++) {
				btns2[i].setOnClickListener(this);
			}
		}
		// The empty areas above and below the panel close the screen without setting a result, so
		// the caller does not get RESULT_OK.
		view_top.setOnClickListener(this);
		view_bottom.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each branch only updates the selection state and colors. Nothing reaches the caller
		// until btn_ok runs setOK.
		if (v == btn_all_gender) {// 全部
			initGender(genderAll);
		} else if (v == btn_boy) {// 男
			initGender(genderBoy);
		} else if (v == btn_girl) {// 女
			initGender(genderGril);
		} else if(v == btn_online_time1){//其间在线
			this.initOnlineTime(onLineTime1);
		} else if(v == btn_online_time2){//其间在线
			this.initOnlineTime(onLineTime2);
		} else if(v == btn_online_time3){//其间在线
			this.initOnlineTime(onLineTime3);
		}else if (v == btn_all_time) {// 全部
			initTime(timeAll);
		} else if (v == btn_everyday) {// 每天
			initTime(timeEveryday);
		} else if (v == btn_weekend) {// 周末
			initTime(timeWeekend);
		} else if (v == btn_sparetime) {// 业余
			initTime(timeSparetime);
		} else if(v == layout_skill){
			// 技能选择界面
			Intent intent = new Intent(this,RegisterSkillMore.class);
			// Passes the current list so the picker can show it already chosen.
			if(skills!=null && skills.size()>0){//原先有选择数据，进行界面数据技能初始化
				intent.putExtra("isHaveSkill", true);
				intent.putStringArrayListExtra("skills", (ArrayList<String>) skills);
			}
			intent.putExtra("who", RegisterSkillMore.who_advancedSearch);//条件搜索技能
			startActivityForResult(intent, REQUEST_SKILL);
		} else if (v == layout_switch) {// 展开更多选项
			// Flips between shown and hidden on each tap and swaps the arrow icon to match.
			isOpenMore = isOpenMore ? false : true;
			if(isOpenMore){
				layout_auth.setVisibility(View.VISIBLE);
				layout_rep.setVisibility(View.VISIBLE);
				iv_switch.setImageResource(R.drawable.ic_problem_hide);
			}else{
				layout_auth.setVisibility(View.GONE);
				layout_rep.setVisibility(View.GONE);
				iv_switch.setImageResource(R.drawable.ic_problem_show);
			}
		} else if(v == btn_ok){//点击“完成”按钮，返回结果
			this.setOK();
		}else if (v == btn_auth0) {// 认证等级--不限
			initAuth(0);
		} else if (v == btn_auth1) {
			initAuth(1);
		} else if (v == btn_auth3) {
			initAuth(3);
		} else if (v == btn_auth4) {
			initAuth(4);
		} else if (v == btn_auth5) {
			initAuth(5);
		} else if (v == btn_auth6) {
			initAuth(6);
		} else if (v == btn_rep0) {// 信心指数
			initRep(0,0);
		} else if (v == btn_rep1) {// 信心指数--0~3颗星
			initRep(0,3);
		} else if (v == btn_rep2) {// 信心指数--3-4颗星
			initRep(3,4);
		} else if (v == btn_rep3) {// 信心指数--4-5颗星
			initRep(4,5);
		}else if(v==view_bottom || v == view_top){
			finish();
		}
	}
	
	/**
	 * 保存选择的数据<br/>
	 * 并将数据返回
	 */
	private void setOK(){
		// Commits the pending choices to the values that will be returned.
		sexStr = whichGender;
		onlineTimeStr = whichOnlineTime;
		spaceTimeStr = whichTime;
		String priceMinStr = et_price1.getText().toString().trim();
		String priceMaxStr = et_price2.getText().toString().trim();
		// An empty price field keeps the earlier bound, which is the caller's value or 0.
		if(priceMinStr.length()!=0)
			priceMin = Integer.parseInt(priceMinStr);
		if(priceMaxStr.length()!=0)
			priceMax = Integer.parseInt(priceMaxStr);
		
		// The skill row text is turned back into a list. "A,B" becomes [A, B], a single name
		// becomes [A], and the "unlimited" string leaves the list empty.
		String skill = tv_skill.getText().toString().trim();
		skills.clear();//清空原先已选择的技能
		if(!skill.equals(getString(R.string.unlimited))){
		if(skill.contains(",")){
			String[] ss = skill.split(",");
			for(int i=0;i<ss.length;i++){
				skills.add(ss[i]);
			}
		}else if(!skill.equals(getString(R.string.unlimited))){
				skills.add(skill);
			}
		}
		
		
		// For example, min 50 with max 20 shows a toast and returns, leaving the screen open. Min
		// 50 with an empty max field and a stored max of 0 does the same. Prices and skills are
		// already updated by the time this check runs.
		if(priceMin>priceMax){//最大值比最小值更小
			KYUtils.showToast(this, getString(R.string.searchActivity_tip1));
			return;
		}
		
		// 将选择的条件放到Bundle中
		Bundle bundle = new Bundle();
		// The keys match those read in initValue, so the caller can pass this bundle back as
		// "value" to reopen the screen with the same choices.
		bundle.putString("sex", sexStr);
		bundle.putString("spaceTime", spaceTimeStr);
		bundle.putString("onlineTime", onlineTimeStr);
		bundle.putInt("priceMin", priceMin);
		bundle.putInt("priceMax", priceMax);
		bundle.putSerializable("skills", (Serializable)skills);
		bundle.putInt("auth", auth);
		bundle.putInt("reputationMin", reputationMin);
		bundle.putInt("reputationMax", reputationMax);
		//保存到本地配置
		pref.setSearch_Sex(sexStr);
		pref.setSearch_SpaceTime(spaceTimeStr);
		pref.setSearch_OnlineTime(onlineTimeStr);
		// Bundle放到intent中
		Intent intent = new Intent();
		intent.putExtras(bundle);
		// intent放入RESULT中
		setResult(RESULT_OK, intent);
		finish();
	}

	/** 初始化该类的所有布局 */
	private void findView() {
		btn_all_gender = (Button) findViewById(R.id.btn_all_gender);// 全部
		btn_boy = (Button) findViewById(R.id.btn_boy);// 帅锅
		btn_girl = (Button) findViewById(R.id.btn_girl);// 美女
		
		btn_online_time1 = (Button) findViewById(R.id.btn_online_time1);//其间在线
		btn_online_time2 = (Button) findViewById(R.id.btn_online_time2);//其间在线
		btn_online_time3 = (Button) findViewById(R.id.btn_online_time3);//其间在线
		
		btn_all_time = (Button) findViewById(R.id.btn_all_time);// 全部时间
		btn_everyday = (Button) findViewById(R.id.btn_everyday);// 每天
		btn_weekend = (Button) findViewById(R.id.btn_weekend);// 周末
		btn_sparetime = (Button) findViewById(R.id.btn_sparetime);// 业余时间
		
		et_price1 = (EditText) findViewById(R.id.et_price1);
		et_price2 = (EditText) findViewById(R.id.et_price2);// 报价
		
		layout_skill = (LinearLayout)findViewById(R.id.layout_skill);//技能帮帮更多选择
		tv_skill = (TextView)findViewById(R.id.tv_skill);//已选择的技能帮帮
		
		layout_switch = (LinearLayout) findViewById(R.id.layout_switch);
		iv_switch = (ImageView)findViewById(R.id.iv_switch);
		btn_ok = (Button) findViewById(R.id.btn_ok);// 确认

		layout_auth = (LinearLayout) findViewById(R.id.layout_auth);//认证等级
		layout_rep = (LinearLayout) findViewById(R.id.layout_rep);//爱哟哟信心指数
		
		btn_auth0 = (Button) findViewById(R.id.btn_auth0);// 认证--不限
		btn_auth1 = (Button) findViewById(R.id.btn_auth1);
		btn_auth3 = (Button) findViewById(R.id.btn_auth3);
		btn_auth4 = (Button) findViewById(R.id.btn_auth4);
		btn_auth5 = (Button) findViewById(R.id.btn_auth5);
		btn_auth6 = (Button) findViewById(R.id.btn_auth6);
		
		btn_rep0 = (Button) findViewById(R.id.btn_rep0);// 信心指数
		btn_rep1 = (Button) findViewById(R.id.btn_rep1);// 信心指数--0~3
		btn_rep2 = (Button) findViewById(R.id.btn_rep2);// 信心指数--3~4
		btn_rep3 = (Button) findViewById(R.id.btn_rep3);// 信心指数--4~5
		

		view_bottom = findViewById(R.id.view);//底部自由区域的view
		view_top = findViewById(R.id.view_top);//顶部自由区域的view
		
		// The "all" options and every time option are read from the visible button labels, so the
		// init* matching compares against what the layout displays.
		genderAll = btn_all_gender.getText().toString();
		genderGril = getString(R.string.female);
		genderBoy = getString(R.string.male);
		
		timeAll = btn_all_time.getText().toString();
		timeEveryday = btn_everyday.getText().toString();
		timeWeekend = btn_weekend.getText().toString();
		timeSparetime = btn_sparetime.getText().toString();
		
		onLineTime1 = btn_online_time1.getText().toString();
		onLineTime2 = btn_online_time2.getText().toString();
		onLineTime3 = btn_online_time3.getText().toString();
		
		// If decoding a background runs out of memory, the error is printed and the screen still
		// opens with whatever backgrounds were already set.
		try {
			et_price1.setBackgroundResource(R.drawable.bg_search_price);
			et_price2.setBackgroundResource(R.drawable.bg_search_price);
			btn_ok.setBackgroundResource(R.drawable.bg_search_ok);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker's list is read when it returns RESULT_CANCELED with data. An empty list
		// resets the row to the "unlimited" text, which setOK then turns into an empty skill list.
		if(requestCode==REQUEST_SKILL && resultCode==RESULT_CANCELED && data!=null){
			 skills = data.getStringArrayListExtra("skills");
			if(skills!=null && skills.size()>0){
				String choose = skills.get(0);
				tv_skill.setText(choose);
			}else{
				tv_skill.setText(getString(R.string.unlimited));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onPageStart here is paired with onPageEnd in onPause, both using the class's simple name
		// as the page label.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

}
