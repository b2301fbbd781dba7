/*
 * Shows a skill score and three evaluation counts taken from a KYSkillRankScore intent extra,
 * drawing each count as a horizontal bar that grows to its share of the total. onCreate fills the
 * texts through initView, computes target widths in initLine, builds a Handler, then setLinesAnim
 * starts three timers that each post a message every 30 ms. On the main thread the handler widens
 * the matching bar by 5 px, keeps its count label at the bar tip, and cancels that bar's task once
 * it reaches its target. Bars whose share is at least the whole total switch to a second
 * background.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYSkillRankScore;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 技能档－技能接单数
 */
public class SkillLevel_skillTimeActivity extends KYMenuActivity {
	
	private TextView tv_getScore,tv_time,tv_sum,tv_num1,tv_num2,tv_num3;
	private View v_line1,v_line2,v_line3;
	private RelativeLayout layout_num1,layout_num2,layout_num3;
	/**
	 * Each task is set to null once its bar finishes, so the handler cancels it only once.
	 */
	private TimerTask mTimerTask1,mTimerTask2,mTimerTask3;
	private Timer mTimer1 = new Timer();
	private Timer mTimer2 = new Timer();
	private Timer mTimer3 = new Timer();
	private Handler mHandler;
	/** 设置Message的标识 */
	private final int WHAT_LINE1 = 100;
	private final int WHAT_LINE2 = 101;
	private final int WHAT_LINE3 = 102;
	/** 设置执行TimerTask的时间间隔(毫秒) */
	private int mTimerInterval = 30; 
	/** 已执行的width */
	private int width1,width2,width3;
	/**
	 * lineWidth is the full bar length, the screen width minus a margin; the heights come from
	 * dimension resources.
	 */
	private int lineWidth,lineHeight,signHeight;
	/** 需要走的宽度 */
	private int lineWidth1,lineWidth2,lineWidth3;
	/**
	 * Pixel width of each count label, chosen by how many digits the count has.
	 */
	private int signWidth1,signWidth2,signWidth3;
	/** 百分比 */
	private float ratio1,ratio2,ratio3;
	/** 评价满意数 */
	private int goodEvaRep;
	/** 三种评价 */
	private int judgeNum1,judgeNum2,judgeNum3;
	/** 评价总数 */
	private int judgeSum;
	
	private KYSkillRankScore skillRankScore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.SkillLevel_skillTimeActivity_title);
		
		findView();
		
		// Without this extra, initView and initLine are skipped and every target width stays 0, so
		// on the first tick width1 = 5 >= 0 draws a 10 px stub and cancels the task.
		skillRankScore = (KYSkillRankScore) getIntent().getSerializableExtra("skillRankScore");
		if (skillRankScore!=null) {
			goodEvaRep = skillRankScore.getGoodEvaRep();
			judgeSum = skillRankScore.getEvaCnt();
			int[] evaluates = skillRankScore.getEvaluate();
			if (evaluates!=null&&evaluates.length==3) {
				// The array is read in reverse: judgeNum1 takes index 2 and judgeNum3 takes index
				// 0. If the array is null or not exactly 3 long, all three counts stay 0.
				judgeNum1 = evaluates[2];
				judgeNum2 = evaluates[1];
				judgeNum3 = evaluates[0];
			}
			initView();
			initLine();
		}
		
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case WHAT_LINE1:
					width1 = width1+5;
					// Below the target the current width is drawn; past it the width is clamped to
					// the target, so the last step never overshoots.
					if (width1<=lineWidth1) {
						v_line1.setLayoutParams(getLayoutParams_line(width1));
						layout_num1.setLayoutParams(getLayoutParams_signLayout(width1,signWidth1));
					}else {
						v_line1.setLayoutParams(getLayoutParams_line(lineWidth1));
						layout_num1.setLayoutParams(getLayoutParams_signLayout(lineWidth1,signWidth1));
					}
					layout_num1.setGravity(Gravity.RIGHT);
					// With a target of 203 px, ticks draw 5 to 200, the tick at 205 clamps to 203
					// and cancels, about 41 ticks or 1.2 s in all.
					if (width1>=lineWidth1) {
						// A ratio of 1 or more means this count is at least judgeSum.
						if (ratio1>=1) {
							v_line1.setBackgroundResource(R.drawable.bg_skilljudge_line_red2);
						}
						if (mTimerTask1!=null) {
							mTimerTask1.cancel();
							mTimerTask1 = null;
						}
					}
					break;
				case WHAT_LINE2:
					width2 = width2+5;
					if (width2<=lineWidth2) {
						v_line2.setLayoutParams(getLayoutParams_line(width2));
						layout_num2.setLayoutParams(getLayoutParams_signLayout(width2,signWidth2));
					}else {
						v_line2.setLayoutParams(getLayoutParams_line(lineWidth2));
						layout_num2.setLayoutParams(getLayoutParams_signLayout(lineWidth2,signWidth2));
					}
					layout_num2.setGravity(Gravity.RIGHT);
					if (width2>=lineWidth2) {
						if (ratio2>=1) {
							v_line2.setBackgroundResource(R.drawable.bg_skilljudge_line_red2);
						}
						if (mTimerTask2!=null) {
							mTimerTask2.cancel();
							mTimerTask2 = null;
						}
					}
					break;
				case WHAT_LINE3:
					width3 = width3+5;
					if (width3<=lineWidth3) {
						v_line3.setLayoutParams(getLayoutParams_line(width3));
						layout_num3.setLayoutParams(getLayoutParams_signLayout(width3,signWidth3));
					}else {
						v_line3.setLayoutParams(getLayoutParams_line(lineWidth3));
						layout_num3.setLayoutParams(getLayoutParams_signLayout(lineWidth3,signWidth3));
					}
					layout_num3.setGravity(Gravity.RIGHT);
					if (width3>=lineWidth3) {
						if (ratio3>=1) {
							v_line3.setBackgroundResource(R.drawable.bg_skilljudge_line_red2);
						}
						if (mTimerTask3!=null) {
							mTimerTask3.cancel();
							mTimerTask3 = null;
						}
					}
					break;
				default:
					break;
				}
			}};
		// Must follow the handler assignment, because the timer tasks call mHandler.obtainMessage
		// and would throw on a null handler.
		setLinesAnim();
	}
	
	private void setLinesAnim() {
		// TimerTask.run runs on the Timer's own thread, so it only posts a message; the view
		// changes happen in handleMessage.
		mTimerTask1 = new TimerTask() {
			@Override
			public void run() {
				//需要做的事:发送消息
				Message msg = mHandler.obtainMessage(WHAT_LINE1);
				msg.sendToTarget();
			}
		};
		// The first run comes after one interval, then repeats at the same interval.
		mTimer1.schedule(mTimerTask1,mTimerInterval,mTimerInterval);
		
		mTimerTask2 = new TimerTask() {
			@Override
			public void run() {
				//需要做的事:发送消息
				Message msg = mHandler.obtainMessage(WHAT_LINE2);
				msg.sendToTarget();
			}
		};
		mTimer2.schedule(mTimerTask2,mTimerInterval,mTimerInterval);
		
		mTimerTask3 = new TimerTask() {
			@Override
			public void run() {
				//需要做的事:发送消息
				Message msg = mHandler.obtainMessage(WHAT_LINE3);
				msg.sendToTarget();
			}
		};
		mTimer3.schedule(mTimerTask3,mTimerInterval,mTimerInterval);
	}
	
	private void initLine() {
		int margin = getResources().getDimensionPixelOffset(R.dimen.skillLevel_skillJudge_line_margin2);
		lineWidth = KYUtils.SCREEN_WIDTH-margin;
		lineHeight = getResources().getDimensionPixelOffset(R.dimen.skillLevel_skillJudge_line_height);
		signHeight = getResources().getDimensionPixelOffset(R.dimen.skillLevel_skillJudge_sign_height);
		// getSignWidth returns 0 for any digit count outside 1 to 6.
		signWidth1 = getSignWidth(String.valueOf(judgeNum1).length());
		signWidth2 = getSignWidth(String.valueOf(judgeNum2).length());
		signWidth3 = getSignWidth(String.valueOf(judgeNum3).length());
		// Float division: 45 of 90 gives 0.5, so on a 600 px line the target is 300. With judgeSum
		// 0, a zero count gives NaN, which casts to 0, and a positive count gives Infinity, which
		// casts to Integer.MAX_VALUE and is then clamped.
		ratio1 = (float)judgeNum1/judgeSum;
		ratio2 = (float)judgeNum2/judgeSum;
		ratio3 = (float)judgeNum3/judgeSum;
		lineWidth1 = (int) (lineWidth*ratio1);
		// Clamp for a count larger than the total, which would otherwise push the bar past the
		// full line.
		if (lineWidth1>lineWidth) {
			lineWidth1 = lineWidth;
		}
		lineWidth2 = (int) (lineWidth*ratio2);
		if (lineWidth2>lineWidth) {
			lineWidth2 = lineWidth;
		}
		lineWidth3 = (int) (lineWidth*ratio3);
		if (lineWidth3>lineWidth) {
			lineWidth3 = lineWidth;
		}
		tv_num1.setLayoutParams(getLayoutParams_sign(signWidth1));
		tv_num2.setLayoutParams(getLayoutParams_sign(signWidth2));
		tv_num3.setLayoutParams(getLayoutParams_sign(signWidth3));
	}

	private void initView() {
		Spanned fromHtml = Html.fromHtml(getString(R.string.SkillLevel_skillTimeActivity_item0)+
				KYUtils.changeTextColorToRed(String.valueOf(skillRankScore.getScore()))+getString(R.string.score));
		tv_getScore.setText(fromHtml);
		tv_time.setText(goodEvaRep+"%");
		tv_sum.setText(judgeSum+getString(R.string.ci));
		tv_num1.setText(judgeNum1+getString(R.string.ci));
		tv_num2.setText(judgeNum2+getString(R.string.ci));
		tv_num3.setText(judgeNum3+getString(R.string.ci));
	}
	
	private int getSignWidth(int num){
		int width = 0;
		switch (num) {
		case 1:
			width = getResources().getDimensionPixelOffset(R.dimen.skillLevel_skillJudge_sign_width1);
			break;
		case 2:
			width = getResources().getDimensionPixelOffset(R.dimen.skillLevel_skillJudge_sign_width2);
			break;
		case 3:
			width = getResources().getDimensionPixelOffset(R.dimen.skillLevel_skillJudge_sign_width3);
			break;
		case 4:
			width = getResources().getDimensionPixelOffset(R.dimen.skillLevel_skillJudge_sign_width4);
			break;
		case 5:
			width = getResources().getDimensionPixelOffset(R.dimen.skillLevel_skillJudge_sign_width5);
			break;
		case 6:
			width = getResources().getDimensionPixelOffset(R.dimen.skillLevel_skillJudge_sign_width6);
			break;
		}
		return width;
	}

	/**
	 * Keeps at least a 10 px stub, so a zero share still shows a bar.
	 */
	private LayoutParams getLayoutParams_line(int width){
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (width<10) {
			lp.width = 10;
		}else {
			lp.width = width;
		}
		lp.height = lineHeight;
		return lp;
	}
	
	/**
	 * The label box reaches half a label width past the bar end. With right gravity, the label's
	 * centre then sits on the bar tip. Width 100 and label 40 give 120; width 10 gives 30, raised
	 * to 40; the result never exceeds lineWidth.
	 */
	private LinearLayout.LayoutParams getLayoutParams_signLayout(int width,float signWidth){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.width = (int) (width+signWidth/2);
		if (lp.width<signWidth) {
			lp.width = (int) signWidth;
		}
		if (lp.width>lineWidth) {
			lp.width = lineWidth;
		}
		lp.height = signHeight;
		return lp;
	}
	
	/**
	 * Fixes the count text to the size chosen for its digit count.
	 */
	private LayoutParams getLayoutParams_sign(int signWidth){
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.width = signWidth;
		lp.height = signHeight;
		return lp;
	}
	
	private void findView() {
		//头
		tv_getScore = (TextView) findViewById(R.id.tv_getScore);
		//中
		tv_sum = (TextView) findViewById(R.id.tv_sum);
		tv_time = (TextView) findViewById(R.id.tv_time);
		layout_num1 = (RelativeLayout) findViewById(R.id.layout_num1);
		layout_num2 = (RelativeLayout) findViewById(R.id.layout_num2);
		layout_num3 = (RelativeLayout) findViewById(R.id.layout_num3);
		tv_num1 = (TextView) findViewById(R.id.tv_num1);
		tv_num2 = (TextView) findViewById(R.id.tv_num2);
		tv_num3 = (TextView) findViewById(R.id.tv_num3);
		v_line1 = findViewById(R.id.v_line1);
		v_line2 = findViewById(R.id.v_line2);
		v_line3 = findViewById(R.id.v_line3);
		
		// setFlags replaces every paint flag with underline alone, so antialiasing has to be
		// turned back on after it.
		tv_sum.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_sum.getPaint().setAntiAlias(true);
		tv_time.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_time.getPaint().setAntiAlias(true);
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
		// Supplies the layout that holds the ids findView looks up.
		return inflater.inflate(R.layout.activity_skilllevel_skilltime, null);
	}
}
