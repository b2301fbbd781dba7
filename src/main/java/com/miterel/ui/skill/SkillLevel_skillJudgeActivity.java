/*
 * Shows a skill's score, a five-star rating and three bars that grow to each rating's share of all
 * ratings. onCreate reads a KYSkillRankScore from the intent. initView fills the texts and stars,
 * and initLine turns the three counts into target pixel widths and label widths. setLinesAnim
 * starts one timer per bar. Each tick posts a message to mHandler on the UI thread, which widens
 * that bar and its count label by 5 px until the target is met and then cancels that bar's task.
 * The width fields are shared by initLine, the handler and the layout-param helpers.
 */
package com.miterel.ui.skill;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYSkillRankScore;
import com.miterel.util.ImageUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 技能评分：显示得分、好评星级，并按评价次数以动画条形图显示各项评价，条形宽度不超过屏幕宽度
 */
public class SkillLevel_skillJudgeActivity extends KYMenuActivity {

	// 传入参数
	private KYSkillRankScore skillRankScore;

	
	/**
	 * Number of full stars to draw; initView fills stars 1 through this value, and any value
	 * outside 1–5 leaves every star empty.
	 */
	private int goodEva;
	/**
	 * Counts for the three bars, read from the evaluation array in reverse order; they stay 0 when
	 * the array is missing or not exactly three long.
	 */
	private int judgeNum1;
	private int judgeNum2;
	private int judgeNum3;
	/**
	 * Total number of ratings, the divisor for every bar's ratio.
	 */
	private int judgeSum;

	/**
	 * Share of judgeSum for each bar; a value of 1 or more paints that bar red when its animation
	 * ends.
	 */
	private float judgeRatio1;
	private float judgeRatio2;
	private float judgeRatio3;

	/** 页面参数 */
	private TextView tv_getScore;
	private TextView tv_sum;
	private ImageView iv_judge_star1;
	private ImageView iv_judge_star2;
	private ImageView iv_judge_star3;
	private ImageView iv_judge_star4;
	private ImageView iv_judge_star5;
	private RelativeLayout layout_num1;
	private RelativeLayout layout_num2;
	private RelativeLayout layout_num3;
	private TextView tv_num1;
	private TextView tv_num2;
	private TextView tv_num3;
	private View v_line1;
	private View v_line2;
	private View v_line3;

	/** 动画 */
	private int width1;
	private int width2;
	private int width3;
	/**
	 * Target width per bar: lineWidth times its ratio, capped at lineWidth.
	 */
	private int lineWidth1;
	private int lineWidth2;
	private int lineWidth3;
	/**
	 * Full track width, the screen width minus the line margin dimension; it also caps the label
	 * containers.
	 */
	private int lineWidth;
	private int lineHeight;
	private int signHeight;
	/**
	 * Width of each count label, picked by how many characters its count has.
	 */
	private int signWidth1;
	private int signWidth2;
	private int signWidth3;

	/**
	 * One timer per bar so the three bars animate independently; when a bar finishes, only its
	 * task is cancelled.
	 */
	private Timer mTimer1 = new Timer();
	private Timer mTimer2 = new Timer();
	private Timer mTimer3 = new Timer();
	private TimerTask mTimerTask1;
	private TimerTask mTimerTask2;
	private TimerTask mTimerTask3;
	/**
	 * Tick period in milliseconds, used as both the first delay and the repeat period.
	 */
	private int mTimerInterval = 30;
	private final int WHAT_LINE1 = 100;
	private final int WHAT_LINE2 = 101;
	private final int WHAT_LINE3 = 102;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.SkillLevel_skillJudgeActivity_title);
		findView();// 查找控件
		
		// The counts come only from this extra; without it initView and initLine are skipped,
		// every target width stays 0, and each bar stops on its first tick at the 10 px minimum.
		skillRankScore = (KYSkillRankScore) getIntent().getSerializableExtra("skillRankScore");
		if(skillRankScore != null) {
			this.goodEva = skillRankScore.getGoodEva();
			this.judgeSum = skillRankScore.getEvaCnt();
			int [] evas = skillRankScore.getEvaluate();
			// evas[2] feeds bar 1 and evas[0] feeds bar 3, so the top bar shows the last array
			// entry.
			if(evas != null && evas.length == 3){
				this.judgeNum1 = evas[2];
				this.judgeNum2 = evas[1];
				this.judgeNum3 = evas[0];
			}
			initView();
			initLine();
		}
		

		// Created on the main thread without a Looper argument, so messages from the timer threads
		// are handled on the UI thread, where views may be changed; it must exist before
		// setLinesAnim runs because the tasks read mHandler.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case WHAT_LINE1:
					// Example: with lineWidth1 of 103 the width goes 5, 10 … 100, then 105, which
					// passes the target, so the else branch sets exactly 103 and the task is
					// cancelled.
					width1 += 5;
					if (width1 <= lineWidth1) {
						v_line1.setLayoutParams(getLayoutParams_line(width1));
						layout_num1.setLayoutParams(getLayoutParams_signLayout(width1,signWidth1));
					} else {
						v_line1.setLayoutParams(getLayoutParams_line(lineWidth1));
						layout_num1.setLayoutParams(getLayoutParams_signLayout(lineWidth1,signWidth1));
					}
					// Right gravity keeps the container's content against its right edge, which is
					// the end nearest the bar's tip.
					layout_num1.setGravity(Gravity.RIGHT);
					if (width1 >= lineWidth1) {
						// A ratio of 1 or more means the bar was clamped to the full track, and
						// this is marked by the red background.
						if (judgeRatio1 >= 1f) {
							v_line1.setBackgroundResource(R.drawable.bg_skilljudge_line_red2);
						}						
						// Messages already queued before the cancel still arrive, and the null
						// check keeps them from cancelling twice.
						if (mTimerTask1 != null) {
							mTimerTask1.cancel();
							mTimerTask1 = null;
						}
					}
					break;
				case WHAT_LINE2:
					width2 += 5;
					if (width2 <= lineWidth2) {
						v_line2.setLayoutParams(getLayoutParams_line(width2));
						layout_num2.setLayoutParams(getLayoutParams_signLayout(width2,signWidth2));
					} else {
						v_line2.setLayoutParams(getLayoutParams_line(lineWidth2));
						layout_num2.setLayoutParams(getLayoutParams_signLayout(lineWidth2,signWidth2));
					}
					layout_num2.setGravity(Gravity.RIGHT);
					if (width2 >= lineWidth2) {
						if (judgeRatio2 >= 1f) {
							v_line2.setBackgroundResource(R.drawable.bg_skilljudge_line_red2);
						}						
						if (mTimerTask2 != null) {
							mTimerTask2.cancel();
							mTimerTask2 = null;
						}
					}
					break;
				case WHAT_LINE3:
					width3 += 5;
					if (width3 <= lineWidth3) {
						v_line3.setLayoutParams(getLayoutParams_line(width3));
						layout_num3.setLayoutParams(getLayoutParams_signLayout(width3,signWidth3));
					} else {
						v_line3.setLayoutParams(getLayoutParams_line(lineWidth3));
						layout_num3.setLayoutParams(getLayoutParams_signLayout(lineWidth3,signWidth3));
					}
					layout_num3.setGravity(Gravity.RIGHT);
					if (width3 >= lineWidth3) {
						if (judgeRatio3 >= 1f) {
							v_line3.setBackgroundResource(R.drawable.bg_skilljudge_line_red2);
						}						
						if (mTimerTask3 != null) {
							mTimerTask3.cancel();
							mTimerTask3 = null;
						}
					}
					break;

				default:
					break;
				}
			}
		};
		setLinesAnim();
	}

	
	/**
	 * The three tasks only post a message carrying their bar's code; all drawing happens in
	 * mHandler.
	 */
	private void setLinesAnim() {
		// 条形1
		mTimerTask1 = new TimerTask() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage(WHAT_LINE1);
				msg.sendToTarget();
			}
		};
		mTimer1.schedule(mTimerTask1, mTimerInterval, mTimerInterval);

		// 条形2
		mTimerTask2 = new TimerTask() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage(WHAT_LINE2);
				msg.sendToTarget();
			}
		};
		mTimer2.schedule(mTimerTask2, mTimerInterval, mTimerInterval);

		// 条形3
		mTimerTask3 = new TimerTask() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage(WHAT_LINE3);
				msg.sendToTarget();
			}
		};
		mTimer3.schedule(mTimerTask3, mTimerInterval, mTimerInterval);

	}


	private void initLine() {
		int margin = getResources().getDimensionPixelOffset(R.dimen.skillLevel_skillJudge_line_margin);
		lineWidth = KYUtils.SCREEN_WIDTH - margin;
		lineHeight = getResources().getDimensionPixelOffset(R.dimen.skillLevel_skillJudge_line_height);
		signHeight = getResources().getDimensionPixelOffset(R.dimen.skillLevel_skillJudge_sign_height);
		
		// Label widths depend only on the number's character count, and counts longer than six
		// characters get width 0 from getSignWidth.
		signWidth1 = getSignWidth(String.valueOf(judgeNum1).length());
		signWidth2 = getSignWidth(String.valueOf(judgeNum2).length());
		signWidth3 = getSignWidth(String.valueOf(judgeNum3).length());

		// Float division: 12 of 10 ratings gives 1.2. A zero judgeSum gives Infinity for a
		// positive count, which the int cast turns into a huge value that the clamp reduces to
		// lineWidth. It gives NaN for a zero count, which the cast turns into 0.
		judgeRatio1 = (float) judgeNum1 / (float) judgeSum;
		judgeRatio2 = (float) judgeNum2 / (float) judgeSum;
		judgeRatio3 = (float) judgeNum3 / (float) judgeSum;
		
		// Example: a lineWidth of 600 and a ratio of 0.25 give 150, while a ratio of 1.2 gives
		// 720, which is clamped to 600.
		lineWidth1 = (int) (lineWidth * judgeRatio1);
		if (lineWidth1 > lineWidth) {
			lineWidth1 = lineWidth;
		}

		lineWidth2 = (int) (lineWidth * judgeRatio2);
		if (lineWidth2 > lineWidth) {
			lineWidth2 = lineWidth;
		}

		lineWidth3 = (int) (lineWidth * judgeRatio3);
		if (lineWidth3 > lineWidth) {
			lineWidth3 = lineWidth;
		}
		
		tv_num1.setLayoutParams(getLayoutParams_sign(signWidth1));
		tv_num2.setLayoutParams(getLayoutParams_sign(signWidth2));
		tv_num3.setLayoutParams(getLayoutParams_sign(signWidth3));
		
	}

	private void initView() {

		// The joined string is parsed with Html.fromHtml, so any markup around the score becomes
		// styled text.
		Spanned span = Html.fromHtml(getString(R.string.SkillLevel_skillJudgeActivity_item0) + 
				 KYUtils.changeTextColorToRed(String.valueOf(skillRankScore.getScore())) + getString(R.string.score));

		tv_getScore.setText(span);

		tv_sum.setText(judgeSum + getString(R.string.ci));
		tv_num1.setText(judgeNum1 + getString(R.string.ci));
		tv_num2.setText(judgeNum2 + getString(R.string.ci));
		tv_num3.setText(judgeNum3 + getString(R.string.ci));

		// Every star is reset to empty first because the switch below only sets full stars.
		iv_judge_star1.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_per_star_red_empty));
		iv_judge_star2.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_per_star_red_empty));
		iv_judge_star3.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_per_star_red_empty));
		iv_judge_star4.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_per_star_red_empty));
		iv_judge_star5.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_per_star_red_empty));
		
		// Cases fall through with no break until case 1, so a goodEva of 3 fills stars 3, 2 and 1.
		switch (goodEva) {
		case 5://5星 
			iv_judge_star5.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_per_star_red_full));
		case 4://4星
			iv_judge_star4.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_per_star_red_full));
		case 3://3星
			iv_judge_star3.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_per_star_red_full));
		case 2://2星
			iv_judge_star2.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_per_star_red_full));
		case 1://1星
			iv_judge_star1.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_per_star_red_full));
			break;

		default:
			break;
		}
	}


	/**
	 * Maps a length of 1 to 6 onto its dimension resource; any other length returns 0.
	 */
	private int getSignWidth(int signLength){
		int signWidth = 0 ;
		switch (signLength) {
		case 1:
			signWidth = getResources().getDimensionPixelOffset(R.dimen.skillLevel_skillJudge_sign_width1);
			break;
		case 2:
			signWidth = getResources().getDimensionPixelOffset(R.dimen.skillLevel_skillJudge_sign_width2);
			break;
		case 3:
			signWidth = getResources().getDimensionPixelOffset(R.dimen.skillLevel_skillJudge_sign_width3);
			break;
		case 4:
			signWidth = getResources().getDimensionPixelOffset(R.dimen.skillLevel_skillJudge_sign_width4);
			break;
		case 5:
			signWidth = getResources().getDimensionPixelOffset(R.dimen.skillLevel_skillJudge_sign_width5);
			break;
		case 6:
			signWidth = getResources().getDimensionPixelOffset(R.dimen.skillLevel_skillJudge_sign_width6);
			break;

		default:
			break;
		}
		return signWidth ;
	}
	
	/**
	 * Bar params for a RelativeLayout parent with a 10 px minimum width, so a bar with no ratings
	 * still shows a stub; the height is the lineHeight set in initLine.
	 */
	private LayoutParams getLayoutParams_line(int width) {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (width < 10) {
			lp.width = 10;
		} else {
			lp.width = width;
		}
		lp.height = lineHeight;
		return lp;
	}

	
	/**
	 * The container is as wide as the bar plus half the label, so under right gravity the label
	 * ends half its width past the bar's tip. The width is raised to at least the label width so
	 * the label fits, then capped at lineWidth. Example: a bar of 100 and a label of 40 give 120,
	 * and a bar of 10 with a label of 40 gives 40.
	 */
	private android.widget.LinearLayout.LayoutParams getLayoutParams_signLayout(int width,float signWidth) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.width = (int) (width + signWidth / 2f);
		if (lp.width < signWidth) {
			lp.width = (int) signWidth;
		}
		if (lp.width > lineWidth) {
			lp.width = lineWidth;
		}
		lp.height = signHeight;

		return lp;
	}

	
	/**
	 * Fixed size for a count label: its length-based width and signHeight.
	 */
	private android.widget.RelativeLayout.LayoutParams getLayoutParams_sign(int signWidth) {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.width = signWidth;
		lp.height = signHeight;
		return lp;
	}

	
	private void findView() {
		tv_getScore = (TextView) findViewById(R.id.tv_getScore);
		tv_sum = (TextView) findViewById(R.id.tv_sum);

		iv_judge_star1 = (ImageView) findViewById(R.id.iv_judge_star1);
		iv_judge_star2 = (ImageView) findViewById(R.id.iv_judge_star2);
		iv_judge_star3 = (ImageView) findViewById(R.id.iv_judge_star3);
		iv_judge_star4 = (ImageView) findViewById(R.id.iv_judge_star4);
		iv_judge_star5 = (ImageView) findViewById(R.id.iv_judge_star5);

		layout_num1 = (RelativeLayout) findViewById(R.id.layout_num1);
		layout_num2 = (RelativeLayout) findViewById(R.id.layout_num2);
		layout_num3 = (RelativeLayout) findViewById(R.id.layout_num3);

		tv_num1 = (TextView) findViewById(R.id.tv_num1);
		tv_num2 = (TextView) findViewById(R.id.tv_num2);
		tv_num3 = (TextView) findViewById(R.id.tv_num3);

		v_line1 = findViewById(R.id.v_line1);
		v_line2 = findViewById(R.id.v_line2);
		v_line3 = findViewById(R.id.v_line3);

		// setFlags replaces every paint flag, which drops anti-aliasing, so the next line turns it
		// back on.
		tv_sum.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下画线
		tv_sum.getPaint().setAntiAlias(true);   //抗锯齿
	}

	@Override
	protected void back() {
		// Back just closes this screen.
		finish();
	}

	@Override
	protected void next() {

	}

	@Override
	protected View getCenterView() {
		// Returns this screen's body layout, inflated without a parent view.
		return inflater.inflate(R.layout.activity_skilllevel_skilljudge, null);
	}

}
