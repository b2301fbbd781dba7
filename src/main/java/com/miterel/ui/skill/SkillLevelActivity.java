/*
 * Shows a skill's level page: it reads the skill from the intent extra, asks a network task for
 * rank data, and bindData passes the reply to initView and initScore. Those fill the score text,
 * hearts, level icons, city and national ranks, and seven per-source score rows. initView then
 * calls setLineViewAndAnim, which sizes seven progress lines and schedules a TimerTask on mTimer;
 * each tick posts WHAT_LINE to mHandler, which widens the current line on the UI thread. The raise
 * rows get click listeners only after rank data arrives, and three of them come back through
 * onActivityResult to reload both the rank and the skill.
 */
package com.miterel.ui.skill;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYRank;
import com.miterel.mode.KYSKRankingRet;
import com.miterel.mode.KYSellingSkill;
import com.miterel.mode.KYSkillRank;
import com.miterel.ui.MyWebView;
import com.miterel.util.ImageUtil;
import com.miterel.util.NetWorkTask;

import java.util.Timer;
import java.util.TimerTask;

//技能等级页面
public class SkillLevelActivity extends KYMenuActivity implements View.OnClickListener {

	// 各种分数
	private TextView tv_score;
	private ImageView iv_judge_star1, iv_judge_star2, iv_judge_star3, iv_judge_star4, iv_judge_star5;
	private View v_line0, v_line1, v_line2, v_line3, v_line4, v_line5,v_line6;
	private TextView tv_level1, tv_level2, tv_level3, tv_level4,
			tv_level5, tv_level6;
	/**
	 * Holds tv_level1 to tv_level6 in order, filled at the end of findView, so index LV-1 is the
	 * label of level LV.
	 */
	private TextView[] levelTextViews = new TextView[6];
	private ImageView iv_level, iv_level1, iv_level2, iv_level3, iv_level4,
			iv_level5, iv_level6;
	/**
	 * Level icons 1 to 6 at indexes 0 to 5, resized by setLevelShowBig.
	 */
	private ImageView[] levelImageViews = new ImageView[6];
	private TextView tv_rank2, tv_rank3;

	// 各种提升
	private LinearLayout layout_raise1, layout_raise2, layout_raise3,
			layout_raise4, layout_raise5, layout_raise6,layout_raise7;
	private TextView tv_getScore1, tv_getScore2, tv_getScore3, tv_getScore4,
			tv_getScore5, tv_getScore6,tv_getScore7;

	// DATA
	private KYSellingSkill kySellingSkill;
	private KYSkillRank kySkillRank;

	/**
	 * Stays 0 when no skill extra was passed, and in that case onCreate sends no rank request.
	 */
	private int skid = 0;

	private final int requestCode_skillInfo = 100,
			requestCode_shareSkill = 101, requestCode_postWorks = 102;

	/**
	 * LV is the level from the rank reply and score is the total skill score; initView sets both
	 * before setLineViewAndAnim reads them.
	 */
	private int LV = 0, score = 0;
	/**
	 * Lower score bounds of levels 2 to 5; setLineViewAndAnim uses each pair of neighbours to turn
	 * the score into progress within the current level.
	 */
	private final int SCORE1 = 300, SCORE2 = 1500, SCORE3 = 4500,
			SCORE4 = 10000;

	// 进度条相关属性
	private final int WHAT_LINE = 100;
	/**
	 * lineSize is the full length of one of the seven lines, and levelProgress is the 0-to-1
	 * fraction of line LV to fill.
	 */
	private float levelProgress, lineSize;
	/**
	 * widthMax is the target width of line LV and height is the line thickness. width is the
	 * animated width of the line being grown, and it resets to 0 when the animation moves to the
	 * next line.
	 */
	private int widthMax, height, width;
	private Timer mTimer = new Timer();
	private MyTimerTask mTimerTask;
	private int mTimerInterval = 30;// 定时30毫秒
	/**
	 * Index 0 to 6 of the line the handler is widening; it only advances while it is below LV.
	 */
	private int currentLine = 0;
	private Handler mHandler;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTopTitle(R.string.SkillLevel_title);

		setNextBtnText(R.string.SkillLevel_item15);

		findView();

		kySellingSkill = (KYSellingSkill) getIntent().getSerializableExtra(
				"kySellingSkill");

		if (kySellingSkill != null) {
			skid = kySellingSkill.getSkid();

			requestData_rank();
		}
		
		// Created on the UI thread, so messages posted from the Timer's background thread are
		// handled here, where views may be changed.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case WHAT_LINE:
					// Each tick adds 8 px, so at one tick per 30 ms a line grows about 267 px per
					// second.
					width = width + 8;
					if (currentLine == 0) {
						v_line0.setLayoutParams(getParams_2());
					} else if (currentLine == 1) {
						v_line1.setLayoutParams(getParams_2());
					} else if (currentLine == 2) {
						v_line2.setLayoutParams(getParams_2());
					} else if (currentLine == 3) {
						v_line3.setLayoutParams(getParams_2());
					} else if (currentLine == 4) {
						v_line4.setLayoutParams(getParams_2());
					} else if (currentLine == 5) {
						v_line5.setLayoutParams(getParams_2());
					} else if (currentLine == 6) {
						v_line6.setLayoutParams(getParams_2());
					}
					// 如果超过这个等级了，宽度归零，当前线所属等级加一
					if (currentLine < LV) {
						if (width >= lineSize) {
							width = 0;
							currentLine = currentLine + 1;
						}
					}

					// 结束动画
					if (currentLine > LV || (currentLine == LV && width >= widthMax)) {
						if (mTimerTask != null) {
							mTimerTask.cancel();
							mTimerTask = null;
						}
					}
					break;
				}
			}
		};
	}

	// 通过一系列的计算,每条进度线长度
	private RelativeLayout.LayoutParams getParams_2() {
		// A fresh params object on every tick carries the current width and the fixed height.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.width = width;
		lp.height = height;
		return lp;
	}

	// 设置进度条高度，长度,每个等级对应的进度
	private void setLineViewAndAnim() {
		// 进度条高度
		height = getResources().getDimensionPixelOffset(
				R.dimen.skillLevel_lineHeight);

		// 等级小
		float line = getResources().getDimension(R.dimen.skillLevel_signSize1);
		// The seven lines share equally the screen width left after five small level icons and one
		// large icon. For example, 1080 − 5×60 − 90 = 690 px gives a lineSize of 98.57.
		float withLine = KYUtils.SCREEN_WIDTH - 5 * line;
		// 等级大
		float line1 = getResources().getDimension(
				R.dimen.skillLevel_signSize2);
		withLine -= line1;
		// 每条进度线长度
		lineSize = withLine / 7.0f;

		// 各个等级对应进度
		switch (LV) {
		// Progress within the current level: at LV 2 with score 900, (900 − 300) / (1500 − 300) =
		// 0.5, so widthMax is half of lineSize.
		case 1:
			levelProgress = score / (float) SCORE1;
			break;
		case 2:
			levelProgress = (score - SCORE1) / (float) (SCORE2 - SCORE1);
			break;
		case 3:
			levelProgress = (score - SCORE2) / (float) (SCORE3 - SCORE2);
			break;
		case 4:
			levelProgress = (score - SCORE3) / (float) (SCORE4 - SCORE3);
			break;
		case 5:
			// At level 5 the partial line is empty when score equals SCORE4 exactly, and full for
			// any other score.
			if(score==10000){
				levelProgress = 0;
			}else{
				levelProgress = 1;
			}
			break;
		case 6:
			levelProgress = 1;
			break;
		}
		// 这条进度要走的距离
		widthMax = (int) (lineSize * levelProgress);

		// Enlarges the current level's label and icon before the timer starts; LV indexes the
		// arrays as LV-1 there, so it has to be 1 to 6.
		setLevelShowBig(LV);
		// 定时器线程开始
		mTimerTask = new MyTimerTask();
		// The first tick comes after 30 ms and then one every 30 ms on the Timer thread, until the
		// handler cancels the task.
		mTimer.schedule(mTimerTask, mTimerInterval, mTimerInterval);
	}

	// 定时器线程发送消息给handler
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Only posts a message; views are changed in mHandler on the UI thread, not here.
			Message msg = mHandler.obtainMessage(WHAT_LINE);
			msg.sendToTarget();
		}
	}

	// 当前等级大的显示
	private void setLevelShowBig(int which) {
		int i;
		// Resets all six labels and icons to normal size first, so a previously enlarged level
		// does not stay big when the level changes.
		for (i = 0; i < levelTextViews.length; i++) {
			levelTextViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(
							R.dimen.skillLevel_levelSizeNormal));
		}
		levelTextViews[which - 1].setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources()
						.getDimension(R.dimen.skillLevel_levelSizeBig));

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int signSize1 = getResources().getDimensionPixelOffset(
				R.dimen.skillLevel_signSize1);
		lp.width = signSize1;
		lp.height = signSize1;
		// One params instance is shared by all six icons, all at the small size.
		for (i = 0; i < levelImageViews.length; i++) {
			levelImageViews[i].setLayoutParams(lp);
		}

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int signSize2 = getResources().getDimensionPixelOffset(
				R.dimen.skillLevel_signSize2);
		lp2.width = signSize2;
		lp2.height = signSize2;
		levelImageViews[which - 1].setLayoutParams(lp2);
	}

	// 设置动画效果
	private void setTextAnim() {
		// Scales both rank numbers from 10% to full size over 500 ms, with the pivot given as
		// absolute pixel values.
		Animation anim = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f,
				0.5f, 0.5f);
		anim.setDuration(500);
		tv_rank2.startAnimation(anim);
		tv_rank3.startAnimation(anim);
	}

	// 初始化评分
	private void initView() {
		// Everything down to setLineViewAndAnim needs the ranking part of the reply. Without it,
		// the hearts, score text and lines are left as they were, and only the ranks are filled.
		KYSKRankingRet skillRankingRet = kySkillRank.getSkRankingRet();
		if (skillRankingRet != null) {
			
			String str = skillRankingRet.getStr();
			int level = skillRankingRet.getLevel();
			LV = skillRankingRet.getLV();
			int[] levelArr = new int[] { R.drawable.ic_skill_level1,
					R.drawable.ic_skill_level2, R.drawable.ic_skill_level3,
					R.drawable.ic_skill_level4, R.drawable.ic_skill_level5,
					R.drawable.ic_skill_level6 };
			// An LV outside 1 to 6 falls back to the first level icon.
			if (LV > 0 && LV < 7) {
				iv_level.setImageBitmap(ImageUtil.readDrawableBitmap(
						getApplicationContext(), levelArr[LV - 1]));
			} else {
				iv_level.setImageBitmap(ImageUtil.readDrawableBitmap(
						getApplicationContext(), levelArr[0]));
			}

			// Cases fall through, so level 3 fills hearts 3, 2 and 1; a level outside 1 to 5 fills
			// none.
			switch (skillRankingRet.getLevel()) {
			case 5:
				iv_judge_star5.setImageBitmap(ImageUtil.readDrawableBitmap(
						getApplicationContext(),
						R.drawable.ic_skill_level_heart1));
			case 4:
				iv_judge_star4.setImageBitmap(ImageUtil.readDrawableBitmap(
						getApplicationContext(),
						R.drawable.ic_skill_level_heart1));
			case 3:
				iv_judge_star3.setImageBitmap(ImageUtil.readDrawableBitmap(
						getApplicationContext(),
						R.drawable.ic_skill_level_heart1));
			case 2:
				iv_judge_star2.setImageBitmap(ImageUtil.readDrawableBitmap(
						getApplicationContext(),
						R.drawable.ic_skill_level_heart1));
			case 1:
				iv_judge_star1.setImageBitmap(ImageUtil.readDrawableBitmap(
						getApplicationContext(),
						R.drawable.ic_skill_level_heart1));
				break;
			}

			score = kySkillRank.getSkScore();
			// 主页文本分数
			if (LV > 4) {
				findViewById(R.id.layout_judge_star).setVisibility(View.GONE);
				tv_score.setText(str
						+ getString(R.string.SkillLevel_item2)
						+ score + getString(R.string.score));
			} else {
				findViewById(R.id.layout_judge_star).setVisibility(
						View.VISIBLE);
				tv_score.setText(str + level
						+ getString(R.string.SkillLevel_item2)
						+ score + getString(R.string.score));
			}

			setLineViewAndAnim();
		}

		KYRank cityRank = kySkillRank.getCityRank();
		KYRank natRank = kySkillRank.getNatRank();
		// A missing city or national rank shows as 0.
		if (cityRank != null) {
			tv_rank2.setText(String.valueOf(cityRank.getRank()));
		} else {
			tv_rank2.setText(String.valueOf(0));
		}
		if (natRank != null) {
			tv_rank3.setText(String.valueOf(natRank.getRank()));
		} else {
			tv_rank3.setText(String.valueOf(0));
		}

		setTextAnim();
	}
	
	
	// 初始化积分
	private void initScore() {
		// Each missing sub-score object counts as 0. The seven values fill the score rows in the
		// same order as layout_raise1 to layout_raise7.
		int skillInfoScore = kySkillRank.getSkInfoScore();// 根据技能详情
		int invFinScore = 0;
		if (kySkillRank.getInvFinScore() != null) {
			invFinScore = kySkillRank.getInvFinScore().getScore();// 根据邀约成单量
		}
		int invEvaScore = 0;
		if (kySkillRank.getInvEvaScore() != null) {
			invEvaScore = kySkillRank.getInvEvaScore().getScore();// 根据技能评论
		}
		int invRepScore = 0;
		if (kySkillRank.getInvRepScore() != null) {
			invRepScore = kySkillRank.getInvRepScore().getScore();// 根据及时应约及时服务
		}
		int shareScore = kySkillRank.getShareScore();// 分享
		int skwScore = kySkillRank.getSkwScore();// 晒技能作品
		int skFavScore = kySkillRank.getFavScore();// 标注兴趣


		tv_getScore1.setText(getString(R.string.SkillLevel_item14)
				+ skillInfoScore + getString(R.string.score));
		tv_getScore2.setText(getString(R.string.SkillLevel_item14)
				+ invFinScore + getString(R.string.score));
		tv_getScore3.setText(getString(R.string.SkillLevel_item14)
				+ invEvaScore + getString(R.string.score));
		tv_getScore4.setText(getString(R.string.SkillLevel_item14)
				+ invRepScore + getString(R.string.score));
		tv_getScore5.setText(getString(R.string.SkillLevel_item14)
				+ shareScore + getString(R.string.score));
		tv_getScore6.setText(getString(R.string.SkillLevel_item14)
				+ skwScore + getString(R.string.score));
		tv_getScore7.setText(getString(R.string.SkillLevel_item14)
				+ skFavScore + getString(R.string.score));
	}
	
	
	/**
	 * Called only from bindData after kySkillRank has been set, so onClick can read it without a
	 * null check.
	 */
	private void addListener() {
		layout_raise1.setOnClickListener(this);
		layout_raise2.setOnClickListener(this);
		layout_raise3.setOnClickListener(this);
		layout_raise4.setOnClickListener(this);
		layout_raise5.setOnClickListener(this);
		layout_raise6.setOnClickListener(this);
		layout_raise7.setOnClickListener(this);
	}

	// 初始化控件
	private void findView() {
		tv_score=(TextView) findViewById(R.id.tv_score);
		iv_judge_star1=(ImageView) findViewById(R.id.iv_judge_star1);
		iv_judge_star2=(ImageView) findViewById(R.id.iv_judge_star2);
		iv_judge_star3=(ImageView) findViewById(R.id.iv_judge_star3);
		iv_judge_star4=(ImageView) findViewById(R.id.iv_judge_star4);
		iv_judge_star5=(ImageView) findViewById(R.id.iv_judge_star5);
		
		v_line0=findViewById(R.id.v_line0);
		v_line1=findViewById(R.id.v_line1);
		v_line2=findViewById(R.id.v_line2);
		v_line3=findViewById(R.id.v_line3);
		v_line4=findViewById(R.id.v_line4);
		v_line5=findViewById(R.id.v_line5);
		v_line6=findViewById(R.id.v_line6);
		
		tv_level1=(TextView) findViewById(R.id.tv_level1);
		tv_level2=(TextView) findViewById(R.id.tv_level2);
		tv_level3=(TextView) findViewById(R.id.tv_level3);
		tv_level4=(TextView) findViewById(R.id.tv_level4);
		tv_level5=(TextView) findViewById(R.id.tv_level5);
		tv_level6=(TextView) findViewById(R.id.tv_level6);
		
		iv_level=(ImageView) findViewById(R.id.iv_level);
		iv_level1=(ImageView) findViewById(R.id.iv_level1);
		iv_level2=(ImageView) findViewById(R.id.iv_level2);
		iv_level3=(ImageView) findViewById(R.id.iv_level3);
		iv_level4=(ImageView) findViewById(R.id.iv_level4);
		iv_level5=(ImageView) findViewById(R.id.iv_level5);
		iv_level6=(ImageView) findViewById(R.id.iv_level6);
		
		tv_rank2=(TextView) findViewById(R.id.tv_rank2);
		tv_rank3=(TextView) findViewById(R.id.tv_rank3);
		
		layout_raise1=(LinearLayout) findViewById(R.id.layout_raise1);
		layout_raise2=(LinearLayout) findViewById(R.id.layout_raise2);
		layout_raise3=(LinearLayout) findViewById(R.id.layout_raise3);
		layout_raise4=(LinearLayout) findViewById(R.id.layout_raise4);
		layout_raise5=(LinearLayout) findViewById(R.id.layout_raise5);
		layout_raise6=(LinearLayout) findViewById(R.id.layout_raise6);
		layout_raise7=(LinearLayout) findViewById(R.id.layout_raise7);
		
		tv_getScore1=(TextView) findViewById(R.id.tv_getScore1);
		tv_getScore2=(TextView) findViewById(R.id.tv_getScore2);
		tv_getScore3=(TextView) findViewById(R.id.tv_getScore3);
		tv_getScore4=(TextView) findViewById(R.id.tv_getScore4);
		tv_getScore5=(TextView) findViewById(R.id.tv_getScore5);
		tv_getScore6=(TextView) findViewById(R.id.tv_getScore6);
		tv_getScore7=(TextView) findViewById(R.id.tv_getScore7);
		
		levelTextViews[0]=tv_level1;
		levelTextViews[1]=tv_level2;
		levelTextViews[2]=tv_level3;
		levelTextViews[3]=tv_level4;
		levelTextViews[4]=tv_level5;
		levelTextViews[5]=tv_level6;
		
		levelImageViews[0]=iv_level1;
		levelImageViews[1]=iv_level2;
		levelImageViews[2]=iv_level3;
		levelImageViews[3]=iv_level4;
		levelImageViews[4]=iv_level5;
		levelImageViews[5]=iv_level6;
		
	}

	@Override
	public void onClick(View v) {
		// Rows 1, 5 and 6 are started for a result so that onActivityResult reloads the data; the
		// other rows only display their own score.
		if (v == layout_raise1) {
			startActivityForResult(
					new Intent(SkillLevelActivity.this,
							EditSkillForLevelActivity.class).putExtra(
							"kySellingSkill", kySellingSkill),
					requestCode_skillInfo);
		} else if (v == layout_raise2) {
			startActivity(new Intent(SkillLevelActivity.this,
					SkillLevel_inviteInfoActivity.class).putExtra(
					"skillRankScore", kySkillRank.getInvFinScore()));
		} else if (v == layout_raise3) {
			startActivity(new Intent(SkillLevelActivity.this,
					SkillLevel_skillJudgeActivity.class).putExtra(
					"skillRankScore", kySkillRank.getInvEvaScore()));
		} else if (v == layout_raise4) {
			startActivity(new Intent(SkillLevelActivity.this,
					SkillLevel_skillTimeActivity.class).putExtra(
					"skillRankScore", kySkillRank.getInvRepScore()));
		} else if (v == layout_raise5) {
			startActivityForResult(
					new Intent(SkillLevelActivity.this,
							SkillLevel_shareSkillActivity.class).putExtra(
							"score", kySkillRank.getShareScore()).putExtra(
							"kySellingSkill", kySellingSkill),
					requestCode_shareSkill);
		} else if (v == layout_raise6) {
			startActivityForResult(
					new Intent(SkillLevelActivity.this,
							SkillLevel_postWorkActivity.class).putExtra(
							"score", kySkillRank.getSkwScore()).putExtra("skid",
							kySellingSkill.getSkid()), requestCode_postWorks);
		} else if (v == layout_raise7) {
			startActivity(new Intent(SkillLevelActivity.this,
					SkillLevel_skillInterestActivity.class).putExtra(
					"score", kySkillRank.getFavScore()));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code, including a cancel, triggers the reload and marks this page's own
		// result as OK for its caller.
		if (requestCode == requestCode_skillInfo
				|| requestCode == requestCode_shareSkill
				|| requestCode == requestCode_postWorks) {

			setResult(RESULT_OK);

			requestData_rank();

			requestData_skill();
		}
	}

	// 网络请求
	private void requestData_rank() {
		// Shows the progress dialog, which bindData closes through kyHandler once the reply is
		// delivered.
		showProgressDialog();

		NetWorkTask netWorkTask = new NetWorkTask();
		netWorkTask.execute(this,
				250,
				pref.getUserUid(), skid, kyHandler);
	}

	// 网络请求
	private void requestData_skill() {
		showProgressDialog();

		// Fetches the skill again, so the next click on rows 1, 5 or 6 passes the updated object.
		NetWorkTask netWorkTask = new NetWorkTask();
		netWorkTask.execute(this,
				168,
				pref.getUserUid(), skid, kyHandler);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
		// 技能积分规则说明
		startActivity(new Intent(SkillLevelActivity.this, MyWebView.class)
				.putExtra("url",
						"http://www.skillsite.example/weixin/rankPrivRule.html"));
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_skilllevel, null);
	}

	@Override
	public void bindData(int requestCode, Object object) {
		// A rank reply runs initView, initScore and addListener; a skill reply only replaces
		// kySellingSkill for later clicks.
		if (requestCode == 250) {
			if (object != null && object instanceof KYSkillRank) {
				kySkillRank = (KYSkillRank) object;
				if (kySkillRank != null) {
					initView();
					initScore();
					addListener();
				}
			}
		} else if (requestCode == 168) {
			if (object != null && object instanceof KYSellingSkill) {
				kySellingSkill = (KYSellingSkill) object;
			}
		}
		// 关闭进度对话框
		kyHandler.sendEmptyMessage(5);
	}
}
