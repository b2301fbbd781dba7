package com.miterel.ui.personal;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYApplication;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.CheckActivity;
import com.miterel.ui.MyMore;
import com.miterel.ui.SearchConditionChoose;
import com.miterel.util.NetWorkTask;
import com.miterel.util.wheelview.PickerManager;

/** 
 * @fileName:EditMyInfo.java 
 * @desc:修改个人信息 
 */

// @formatter:off
public class EditMyInfo extends KYMenuActivity {

	private Intent intent;
	
	// 当前用户的内存数据
	private KYUserInfo kyUserInfo;
	// 模拟用户修改个人信息时操作的个人信息数据
	private KYUserInfo editUserInfo;

	private PickerManager pickerManager;
	private Handler handler;

	private boolean isEdit = false;// 个人信息是否编辑过
	private boolean isEditNickname = false;// 是否修改（编辑）过昵称
	private boolean isEditSpaceTime = false;// 是否修改（编辑）过闲暇时光
	private boolean isEditBirthday = false;// 是否修改（编辑）过生日
	private boolean isEditLike = false;// 是否修改（编辑）过兴趣爱好
	private boolean isEditJob = false;// 是否修改（编辑）过职业
	private boolean isEditCompany = false;// 是否修改（编辑）过公司
	private boolean isEditSchool = false;// 是否修改（编辑）过学校
	private boolean isEditPlace = false;// 是否修改（编辑）过常出没位置
	private boolean isEditIncome = false;// 是否修改（编辑）过收入水平
	private boolean isEditHeight = false;// 是否修改（编辑）过身高
	private boolean isEditWeight = false;// 是否修改（编辑）过体重
	
	private LinearLayout layout_nickname;
	private LinearLayout layout_spaceTime;
	private LinearLayout layout_birthday;
	private LinearLayout layout_height;
	private LinearLayout layout_weight;
	private LinearLayout layout_like;
	private LinearLayout layout_job;
	private LinearLayout layout_company;
	private LinearLayout layout_scholl;
	private LinearLayout layout_income;
	private LinearLayout layout_usualPlace;

	private TextView tv_nickname;
	private TextView tv_spaceTime;
	private TextView tv_birthday;
	private TextView tv_height;
	private TextView tv_weight;
	private TextView tv_like;
	private TextView tv_job;
	private TextView tv_company;
	private TextView tv_scholl;
	private TextView tv_income;
	private TextView tv_usualPlace;
	
	private String nicknameStr;// 昵称
	private String spaceTimeStr;// 闲暇时光
	private String birthdayStr;// 生日
	private int heightInt;// 身高
	private int weightInt;// 体重
	private String likeStr;// 兴趣爱好
	private String jobStr;// 职业
	private String companyStr;// 公司
	private String schoolStr;// 学校
	private String incomeStr;// 收入水平
	private String placeStr;// 常出没位置
	private KYApplication kyApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//顶部右侧按钮
		setNextBtnText(R.string.save);
		//顶部中间标题
		setTopTitle(R.string.EditMyInfo);
		kyApplication=(KYApplication) getApplicationContext();
		kyUserInfo=kyApplication.getCurrentKYUserInfo();
		// initData() runs only when both the current user and its clone exist. Otherwise the
		// fields stay null or 0 and initView() leaves the views as the layout sets them.
		if(kyUserInfo != null){
			// The edits go into a separate object from clone(), so kyUserInfo stays the unchanged
			// baseline that every isEdit* comparison checks against. The application's current
			// user is only replaced in bindData after a successful save.
			editUserInfo = (KYUserInfo) kyUserInfo.clone();
			if(editUserInfo != null){
				initData();
			}
		}
		// initData() must come first, because initView() reads the fields it fills.
		findView();
		initView();

		// Built after findView() because the callback writes to tv_height, tv_weight and
		// tv_birthday. It is built before pickerManager, which needs it.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Messages 103 and 100 come from pickerManager, which was given this handler. For
				// 103, the "who" value is WHO_HEIGHT or WHO_WEIGHT, as passed to showChooseMyInfo.
				if (msg.what == PickerManager.WHAT_MYINFO) {// 身高体重
					Bundle bundle = msg.getData();
					if (bundle != null) {
						int who = bundle.getInt("who");
						String value = bundle
								.getString("info");
						if (who == WHO_HEIGHT) {
							// The picker value carries a two-character unit suffix that is cut off
							// before parsing. For example, "170cm" becomes "170" and then 170. A
							// value with a different suffix length would parse wrongly or throw.
							heightInt = Integer.parseInt(value.substring(0,
									value.length() - 2));
							tv_height.setText(value);
							editUserInfo.setHeight(heightInt);
							// 是否编辑过
							if (kyUserInfo.getHeight() == editUserInfo
									.getHeight()) {
								isEditHeight = false;
							} else {
								isEditHeight = true;
							}
						} else if (who == WHO_WEIGHT) {
							weightInt = Integer.parseInt(value.substring(0,
									value.length() - 2));
							tv_weight.setText(value);
							editUserInfo.setWeight(weightInt);
							// 是否编辑过
							if (kyUserInfo.getWeight() == editUserInfo
									.getWeight()) {
								isEditWeight = false;
							} else {
								isEditWeight = true;
							}
						}
					}
				} else if (msg.what == PickerManager.WHAT_DATE) {// 生日
					Bundle bundle = msg.getData();
					birthdayStr = bundle
							.getString("birthday");
					tv_birthday.setText(birthdayStr);
					editUserInfo.setBirthday(birthdayStr);
					// 是否编辑过
					if (kyUserInfo.getBirthday().equals(editUserInfo.getBirthday())) {
						isEditBirthday = false;
					} else {
						isEditBirthday = true;
					}
				}

				// Returning false lets Handler.handleMessage run as well, and for a plain Handler
				// that does nothing.
				return false;
			}
		});

		pickerManager = new PickerManager(this, handler);
		addListener();
	}

	private void initView() {
		if (!TextUtils.isEmpty(nicknameStr)) {
			tv_nickname.setText(nicknameStr);
		}
		if (!TextUtils.isEmpty(spaceTimeStr)) {
			tv_spaceTime.setText(spaceTimeStr);
		}
		if (!TextUtils.isEmpty(birthdayStr)) {
			tv_birthday.setText(birthdayStr);
		}
		// A height of 0 means unset and is shown as empty text. Otherwise it is shown with the
		// "cm" suffix that the picker handler later strips.
		if (heightInt != 0) {
			tv_height.setText(heightInt + "cm");
		} else {
			tv_height.setText("");
		}
		if (weightInt != 0) {
			tv_weight.setText(weightInt + "kg");
		}
		if (!TextUtils.isEmpty(likeStr)) {
			tv_like.setText(likeStr);
		}
		if (!TextUtils.isEmpty(jobStr)) {
			tv_job.setText(jobStr);
		}
		if (!TextUtils.isEmpty(companyStr)) {
			tv_company.setText(companyStr);
		}
		if (!TextUtils.isEmpty(schoolStr)) {
			tv_scholl.setText(schoolStr);
		}
		if (!TextUtils.isEmpty(incomeStr)) {
			tv_income.setText(incomeStr);
		}
		if (!TextUtils.isEmpty(placeStr)) {
			tv_usualPlace.setText(placeStr);
		}
	}

	private void initData() {
		nicknameStr = editUserInfo.getNickname();
		spaceTimeStr = editUserInfo.getLeisure();
		birthdayStr = editUserInfo.getBirthday();
		heightInt = editUserInfo.getHeight();
		weightInt = editUserInfo.getWeight();
		likeStr = editUserInfo.getInterest();
		jobStr = editUserInfo.getVocation();
		companyStr = editUserInfo.getCompany();
		schoolStr = editUserInfo.getSchool();
		incomeStr = editUserInfo.getIncome();
		placeStr = editUserInfo.getUsualPlace();
	}

	/**
	 * The same number is used as the "who" extra and as the request code. This lets
	 * onActivityResult match the returned value to its field.
	 */
	private void startEditActivity(int whoRequest, String value) {
		intent = new Intent(this, EditInputInfo.class);
		intent.putExtra("who", whoRequest);
		intent.putExtra("value", value);
		startActivityForResult(intent, whoRequest);
	}

	

	/**
	 * Each row gets its own listener instance, and onClick tells the rows apart by the identity of
	 * the view.
	 */
	private void addListener() {
		layout_nickname.setOnClickListener(new MyClickListener());
		layout_spaceTime.setOnClickListener(new MyClickListener());
		layout_birthday.setOnClickListener(new MyClickListener());
		layout_height.setOnClickListener(new MyClickListener());
		layout_weight.setOnClickListener(new MyClickListener());
		layout_like.setOnClickListener(new MyClickListener());
		layout_job.setOnClickListener(new MyClickListener());
		layout_company.setOnClickListener(new MyClickListener());
		layout_scholl.setOnClickListener(new MyClickListener());
		layout_income.setOnClickListener(new MyClickListener());
		layout_usualPlace.setOnClickListener(new MyClickListener());
	}

	private void findView() {
		layout_nickname = (LinearLayout) findViewById(R.id.layout_nickname);
		layout_spaceTime = (LinearLayout) findViewById(R.id.layout_spaceTime);
		layout_birthday = (LinearLayout) findViewById(R.id.layout_birthday);
		layout_height = (LinearLayout) findViewById(R.id.layout_height);
		layout_weight = (LinearLayout) findViewById(R.id.layout_weight);
		layout_like = (LinearLayout) findViewById(R.id.layout_like);
		layout_job = (LinearLayout) findViewById(R.id.layout_job);
		layout_company = (LinearLayout) findViewById(R.id.layout_company);
		layout_scholl = (LinearLayout) findViewById(R.id.layout_scholl);
		layout_income = (LinearLayout) findViewById(R.id.layout_income);
		layout_usualPlace = (LinearLayout) findViewById(R.id.layout_usualPlace);

		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_spaceTime = (TextView) findViewById(R.id.tv_spaceTime);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_height = (TextView) findViewById(R.id.tv_height);
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_like = (TextView) findViewById(R.id.tv_like);
		tv_job = (TextView) findViewById(R.id.tv_job);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_scholl = (TextView) findViewById(R.id.tv_scholl);
		tv_income = (TextView) findViewById(R.id.tv_income);
		tv_usualPlace = (TextView) findViewById(R.id.tv_usualPlace);
	}

	// ============下面的全局变量是编辑个人信息传值的时候用的，如果别的地方有应用请注意命名===========
	public static final int REQUEST_NICKNAME = 101;// 昵称编辑
	/**
	 * The 10x codes are for free-text fields edited in EditInputInfo. The 30x codes are for chosen
	 * values and picker fields.
	 */
	public static final int REQUEST_COMPANY = 104;// 公司编辑
	public static final int REQUEST_SCHOOL = 105;// 学校编辑
	public static final int REQUEST_PLACE = 106;// 常出没编辑处

	public static final int RESULT_INPUT = 201;// 返回编辑框

	// 闲暇时光
	public static final int WHO_SPACETIME = 304;
	// 兴趣爱好
	public static final int WHO_LIKE = 305;
	// 职业
	public static final int WHO_JOB = 306;
	// 收入水平
	public static final int WHO_INCOME = 307;

	public static final int WHO_AGE = 301;
	public static final int WHO_HEIGHT = 302;
	public static final int WHO_WEIGHT = 303;
	// =============================================================================================

	public static final int NUM_HEIGHT_START = 100;// 身高开始
	public static final int NUM_HEIGHT_END = 230;// 身高结束
	public static final int NUM_WEIGHT_START = 35;// 体重开始
	public static final int NUM_WEIGHT_EDN = 100;// 体重结束

	class MyClickListener implements View.OnClickListener {

		@SuppressLint("SimpleDateFormat")
		@Override
		public void onClick(View v) {
			if (v == layout_nickname) {// 昵称编辑
				startEditActivity(REQUEST_NICKNAME, tv_nickname.getText()
						.toString().trim());
			} else if (v == layout_spaceTime) {// 闲暇时光
				intent = new Intent(EditMyInfo.this,
						SearchConditionChoose.class);
				intent.putExtra("key", 8);
				intent.putExtra("title", getString(R.string.EditMyInfo_title_spaceTime));
				intent.putExtra("value", tv_spaceTime.getText().toString()
						.trim());
				startActivityForResult(intent, WHO_SPACETIME);
			} else if (v == layout_birthday) {// 生日
				showDateTimePicker(v);
			} else if (v == layout_height) {
				int startNum;
				// An unset height (0) opens the picker at 165, inside the 100 to 230 range.
				if(heightInt == 0){
					startNum = 165;
				}else{
					startNum = heightInt;
				}
				showChoosePicker(v, NUM_HEIGHT_START, NUM_HEIGHT_END, WHO_HEIGHT, startNum);// 身高
			} else if (v == layout_weight) {
				int startNum;
				// An unset weight (0) opens the picker at 50, inside the 35 to 100 range.
				if(weightInt == 0){
					startNum = 50;
				}else{
					startNum = weightInt;
				}
				showChoosePicker(v, NUM_WEIGHT_START, NUM_WEIGHT_EDN, WHO_WEIGHT, startNum);// 体重
			} else if (v == layout_like) {// 兴趣爱好
				intent = new Intent(EditMyInfo.this, CheckActivity.class);
				intent.putExtra("key", WHO_LIKE);
				intent.putExtra("title", getString(R.string.EditMyInfo_title_like));
				intent.putExtra("value", tv_like.getText().toString().trim());
				startActivityForResult(intent, WHO_LIKE);
			} else if (v == layout_job) {// 职业
				intent = new Intent(EditMyInfo.this,
						SearchConditionChoose.class);
				intent.putExtra("key", 9);
				intent.putExtra("title", getString(R.string.EditMyInfo_title_job));
				intent.putExtra("value", tv_job.getText().toString().trim());
				startActivityForResult(intent, WHO_JOB);
			} else if (v == layout_company) {// 公司
				startEditActivity(REQUEST_COMPANY, tv_company.getText()
						.toString().trim());
			} else if (v == layout_scholl) {// 学校
				startEditActivity(REQUEST_SCHOOL, tv_scholl.getText()
						.toString().trim());
			} else if (v == layout_income) {// 收入水平
				intent = new Intent(EditMyInfo.this,
						SearchConditionChoose.class);
				intent.putExtra("key", 10);
				intent.putExtra("title", getString(R.string.EditMyInfo_title_income));
				intent.putExtra("value", tv_income.getText().toString().trim());
				startActivityForResult(intent, WHO_INCOME);
			} else if (v == layout_usualPlace) {// 常出没地点
				startEditActivity(REQUEST_PLACE, tv_usualPlace.getText()
						.toString().trim());
			}
		}
	}
	
	/**
	 * 
	 * @param v 触发view
	 * @param start 开始范围
	 * @param end 结束范围
	 * @param who 哪一个字段
	 * @param startNum 开始的默认值
	 */
	private void showChoosePicker(View v,int start,int end,int who,int startNum) {
		pickerManager.showChooseMyInfo(v,  start,  end, who,  startNum);
	}

	private void showDateTimePicker(View v) {
		int year,month,day;
		if(!TextUtils.isEmpty(birthdayStr)){
			// Expects "yyyy-MM-dd" with at least three parts. For example, "1990-01-05" gives year
			// 1990, month 1 and day 5 after the leading zeros are dropped.
			String[] birthdayArray = birthdayStr.split("-");
			year = Integer.parseInt(birthdayArray[0]);
			if(birthdayArray[1].startsWith("0")){
				month = Integer.parseInt(birthdayArray[1].substring(1));
			}else{
				month = Integer.parseInt(birthdayArray[1]);
			}
			if(birthdayArray[2].startsWith("0")){
				day = Integer.parseInt(birthdayArray[2].substring(1));
			}else{
				day = Integer.parseInt(birthdayArray[2]);
			}
		}else{
			// With no birthday stored, the picker opens at 1 January 1990.
			year = 1990;
			month = 1;
			day = 1;
		}
		pickerManager.showDatePicker(v, year, month, day, true);
	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are told apart by result code. RESULT_INPUT (201) comes back from EditInputInfo
		// for the 10x request codes, and RESULT_OK comes back from the choice screens for the 30x
		// codes. Both sets of request codes must stay distinct for the switches to route
		// correctly.
		if (resultCode == RESULT_INPUT && data != null) {// 跳编辑框编辑过来的个人信息
			String value = data.getStringExtra("value");
			switch (requestCode) {
			case REQUEST_NICKNAME:// 昵称
				editUserInfo.setNickname(value);
				tv_nickname.setText(value);
				// 是否编辑过
				if (kyUserInfo.getNickname().equals(editUserInfo.getNickname())) {
					isEditNickname = false;
				} else {
					isEditNickname = true;
				}
				break;
			case REQUEST_COMPANY:// 公司
				editUserInfo.setCompany(value);
				tv_company.setText(value);
				// 是否编辑过
				if (kyUserInfo.getCompany().equals(editUserInfo.getCompany())) {
					isEditCompany = false;
				} else {
					isEditCompany = true;
				}
				break;
			case REQUEST_SCHOOL:// 学校
				editUserInfo.setSchool(value);
				tv_scholl.setText(value);
				// 是否编辑过
				if (kyUserInfo.getSchool().equals(editUserInfo.getSchool())) {
					isEditSchool = false;
				} else {
					isEditSchool = true;
				}
				break;
			case REQUEST_PLACE:// 常出没位置
				editUserInfo.setUsualPlace(value);
				tv_usualPlace.setText(value);
				// 是否编辑过
				if (kyUserInfo.getUsualPlace().equals(editUserInfo.getUsualPlace())) {
					isEditPlace = false;
				} else {
					isEditPlace = true;
				}
				break;
			default:
				break;
			}
		} else if (resultCode == RESULT_OK && data != null) {// 选择框选择过来的个人信息
			String choose = data.getStringExtra("value");
			switch (requestCode) {
			case WHO_SPACETIME:
				editUserInfo.setLeisure(choose);
				tv_spaceTime.setText(choose);
				// 是否编辑过
				if (kyUserInfo.getLeisure().equals(editUserInfo.getLeisure())) {
					isEditSpaceTime = false;
				} else {
					isEditSpaceTime = true;
				}
				break;
			case WHO_LIKE:
				editUserInfo.setInterest(choose);
				tv_like.setText(choose);
				// 是否编辑过
				if (kyUserInfo.getInterest().equals(editUserInfo.getInterest())) {
					isEditLike = false;
				} else {
					isEditLike = true;
				}
				break;
			case WHO_JOB:
				editUserInfo.setVocation(choose);
				tv_job.setText(choose);
				// 是否编辑过
				if (kyUserInfo.getVocation().equals(editUserInfo.getVocation())) {
					isEditJob = false;
				} else {
					isEditJob = true;
				}
				break;
			case WHO_INCOME:
				editUserInfo.setIncome(choose);
				tv_income.setText(choose);
				// 是否编辑过
				if (kyUserInfo.getIncome().equals(editUserInfo.getIncome())) {
					isEditIncome = false;
				} else {
					isEditIncome = true;
				}
				break;
			default:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 
	 * 重写返回按钮.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key follows the same rule as back(). A prompt is shown only when a
		// field differs from the baseline.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			judgeIsEdit();
			if (isEdit) {
				showIsPayDialog();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void back() {
		judgeIsEdit();
		if (isEdit) {
			showIsPayDialog();
		} else {
			finish();
		}
	}

	/**
	 * 是否保存对话框
	 */
	public void showIsPayDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.tip)
				.setMessage(
						getString(R.string.EditMyInfo_tip1))
				.setPositiveButton(getString(R.string.EditMyInfo_yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								save();
							}
						})
				.setNegativeButton(getString(R.string.EditMyInfo_no),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 退出界面
								finish();
							}
						}).create();
		alertDialog.show();
	}
	
	// =================================业务逻辑================================

	// 保存个人信息
	private void save() {
		// 显示提示窗
		this.showProgressDialog();
		// 编辑个人信息异步请求
		new NetWorkTask().execute(this, 
				7, 
				editUserInfo.getNickname(),
				editUserInfo.getBirthday(),
				editUserInfo.getLeisure(),
				editUserInfo.getHeight(),
				editUserInfo.getWeight(),
				editUserInfo.getInterest(),
				editUserInfo.getVocation(),
				editUserInfo.getCompany(),
				editUserInfo.getSchool(),
				editUserInfo.getIncome(),
				editUserInfo.getUsualPlace(), pref.getUserUid(), kyHandler);
	}
	
	/**
	 * 顶部保存按钮操作
	 */
	@Override
	protected void next() {
		// If nothing differs from the baseline, the screen closes without a network request.
		// Otherwise the user confirms first, and cancelling keeps the screen and the edits.
		judgeIsEdit();
		if (isEdit) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(getString(R.string.EditMyInfo_tip2)).setMessage(R.string.change_personprofile).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					save();
				}
			}).setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alert.create().show();
		}else{
			finish();
		}
	}
	
	/**
	 * 判断编辑或者更改过个人信息
	 */
	private void judgeIsEdit(){
		// isEdit is derived fresh from all eleven field flags each time, so it never holds a stale
		// value.
		if (isEditBirthday || isEditCompany || isEditHeight || isEditIncome
				|| isEditJob || isEditLike || isEditNickname || isEditPlace
				|| isEditSchool || isEditSpaceTime || isEditWeight) {
			isEdit = true;
		} else {
			isEdit = false;
		}
	}
	
	/**
	 * 请求网络成功后调用的方法
	 */
	@Override
	public void bindData(int requestCode, Object object) {
		switch (requestCode) {
		case 7:// 编辑个人信息
			// Only a Boolean true counts as success. Any other result leaves the screen open with
			// the edits still held in editUserInfo.
			if (object instanceof Boolean && (Boolean) object) {
				if(MyMore.msgHandler != null){
					MyMore.msgHandler.sendEmptyMessage(7);//更改顶部用户名
				}
				// The saved copy becomes the current user, so the next time this screen opens it
				// clones it as the new baseline.
				kyApplication.setCurrentKYUserInfo(editUserInfo);
				KYUtils.showToast(getApplicationContext(), getString(R.string.EditMyInfo_tip3));
				Intent intent=new Intent();
				setResult(RESULT_OK,intent);
				finish();
			}
			// Sent whether or not the save succeeded.
			kyHandler.sendEmptyMessage(5);
			break;
		}
	}
	
	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_edit_myinfo, null);
	}
	
}// EditMyInfo end
