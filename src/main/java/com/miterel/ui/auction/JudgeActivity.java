/*
 * Rates an auction party with one to five stars and a reason, which a one-star rating requires.
 * Star taps update scoreInt, the score text and the star images. The submit button validates and
 * sends a NetWorkTask request tagged 141 with the user uid, the "sid" and "to" extras, the score
 * and the reason. bindData shows the outcome and closes the page only on a true result. The
 * "backRatio" extra is shown as a percentage.
 */
package com.miterel.ui.auction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.util.NetWorkTask;

/**
 * 竞拍评价界面
 */
public class JudgeActivity extends KYMenuActivity {

	private ImageView iv_star1;

	private ImageView iv_star2;

	private ImageView iv_star3;

	private ImageView iv_star4;

	private ImageView iv_star5;

	private TextView tv_judge;

	private EditText et_judge;

	private ImageButton imgBtn;

	private TextView tv_backRatio;

	private int sid;

	private int toUid;

	private double backRatio;

	// 得分描述
	private String scoreStr;

	// 1 - 5
	private int scoreInt = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTopTitle(R.string.acutionJudgeTitle);
		hideNextBtn();

		findView();

		// This is the text that four and five stars share, matching scoreInt's default of 5.
		// Submitting without tapping a star therefore sends a score of 5.
		scoreStr = getString(R.string.acutionJudgeTip4);

		Intent intent = getIntent();
		sid = intent.getIntExtra("sid", 0);
		toUid = intent.getIntExtra("to", 0);
		backRatio = intent.getDoubleExtra("backRatio", 0);

		// The ratio is multiplied by 100 before printing, e.g. 0.5 shows as 50.0% after the tip
		// text. A missing extra shows 0.0%.
		tv_backRatio.setText(new StringBuilder(
				getString(R.string.acutionJudgeTip7)).append(backRatio * 100)
				.append("%").toString());

		addListener();

	}

	/**
	 * 提交评价.
	 */
	private void requestData(int scoreInt, String reasonStr) {

		showProgressDialog();

		NetWorkTask task = new NetWorkTask();
		task.execute(JudgeActivity.this, 141,
				pref.getUserUid(), sid, toUid, scoreInt, reasonStr, kyHandler);
	}

	private void setAState(ImageView iv, boolean isSelect) {
		if (isSelect) {
			iv.setImageResource(R.drawable.ic_star_judge_select);
		} else {
			iv.setImageResource(R.drawable.ic_star_judge_normal);
		}
	}

	/**
	 * Expects five flags in star order; a shorter array throws ArrayIndexOutOfBoundsException.
	 */
	private void setStarStates(boolean[] states) {
		setAState(iv_star1, states[0]);
		setAState(iv_star2, states[1]);
		setAState(iv_star3, states[2]);
		setAState(iv_star4, states[3]);
		setAState(iv_star5, states[4]);
	}

	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Tapping star n sets scoreInt to n and lights stars 1 to n. Two and three stars share
			// one text, and four and five share another.
			if (v == iv_star1 || v == iv_star2 || v == iv_star3
					|| v == iv_star4 || v == iv_star5) {
				if (v == iv_star1) {
					scoreInt = 1;
					scoreStr = getString(R.string.acutionJudgeTip2);

					setStarStates(new boolean[] { true, false, false, false,
							false });

				} else if (v == iv_star2) {
					scoreInt = 2;
					scoreStr = getString(R.string.acutionJudgeTip3);

					setStarStates(new boolean[] { true, true, false, false,
							false });

				} else if (v == iv_star3) {
					scoreInt = 3;
					scoreStr = getString(R.string.acutionJudgeTip3);

					setStarStates(new boolean[] { true, true, true, false,
							false });

				} else if (v == iv_star4) {
					scoreInt = 4;
					scoreStr = getString(R.string.acutionJudgeTip4);

					setStarStates(new boolean[] { true, true, true, true, false });

				} else if (v == iv_star5) {
					scoreInt = 5;
					scoreStr = getString(R.string.acutionJudgeTip4);

					setStarStates(new boolean[] { true, true, true, true, true });

				}

				tv_judge.setText(scoreStr);

			} else if (v == imgBtn) {
				String reasonStr = KYUtils.changeMinganci(JudgeActivity.this,
						et_judge.getText().toString().trim());

				// Only a one-star rating needs a reason; other scores are sent even with an empty
				// one. The check runs on the trimmed text after KYUtils.changeMinganci.
				if (scoreInt == 1) {
					if (reasonStr.length() == 0) {
						KYUtils.showToast(JudgeActivity.this,
								getString(R.string.auctionJudgeTip9));
					} else {
						requestData(scoreInt, reasonStr);
					}
				} else {
					requestData(scoreInt, reasonStr);
				}
			}
		}
	}

	private void addListener() {
		iv_star1.setOnClickListener(new MyClickListener());
		iv_star2.setOnClickListener(new MyClickListener());
		iv_star3.setOnClickListener(new MyClickListener());
		iv_star4.setOnClickListener(new MyClickListener());
		iv_star5.setOnClickListener(new MyClickListener());
		imgBtn.setOnClickListener(new MyClickListener());
	}

	private void findView() {
		iv_star1 = (ImageView) findViewById(R.id.iv_star1);
		iv_star2 = (ImageView) findViewById(R.id.iv_star2);
		iv_star3 = (ImageView) findViewById(R.id.iv_star3);
		iv_star4 = (ImageView) findViewById(R.id.iv_star4);
		iv_star5 = (ImageView) findViewById(R.id.iv_star5);

		tv_judge = (TextView) findViewById(R.id.tv_judge);
		tv_backRatio = (TextView) findViewById(R.id.tv_backRatio);

		et_judge = (EditText) findViewById(R.id.et_judge);

		imgBtn = (ImageButton) findViewById(R.id.imgBtn);
	}

	@Override
	protected void back() {
		finish();
	}

	/**
	 * The next button is hidden, so submission goes only through imgBtn.
	 */
	@Override
	protected void next() {

	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_judge, null);
	}

	@Override
	public void bindData(int tag, Object object) {
		// A true Boolean shows the success toast and closes the page. false, null or any other
		// type shows the failure toast and keeps the page open for another try.
		if (tag == 141) {
			if (object != null && object instanceof Boolean) {
				boolean result = (Boolean) object;

				if (result) {

					KYUtils.showToast(JudgeActivity.this,
							getString(R.string.auctionJudgeTip10));
					finish();
				} else {
					KYUtils.showToast(JudgeActivity.this,
							getString(R.string.auctionJudgeTip11));
				}
			} else {
				KYUtils.showToast(JudgeActivity.this,
						getString(R.string.auctionJudgeTip11));
			}
			kyHandler.sendEmptyMessage(5);
		}
	}
}
