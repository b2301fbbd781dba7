/*
 * Builds three blocks of mock-election rule text from the three stage schedules passed in the
 * "bundle" extra, and sizes two background images to the screen width. onCreate reads time1 to
 * time3 from that bundle and calls initView only when the bundle is present. initView formats each
 * stage's start and end with parseToMyDate_Hour and picks the wording by whether the first stage
 * has started. It then assembles each block as HTML with <br> breaks, colours parts through
 * KYUtils.changeTextColor, and sets the parsed Spanned into tv_rule1 to tv_rule3.
 */
package com.miterel.ui.activities;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYElectionTime;

/**
 * 模拟选举规则
 */
public class Rule_VotingActivity extends KYMenuActivity {
	private ImageView iv_bg1, iv_bg4;
	private TextView tv_rule1, tv_rule2, tv_rule3;
	/**
	 * Any of these is null when the bundle lacks its key; initView checks them before formatting.
	 */
	private KYElectionTime time1,time2,time3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout_title.setVisibility(View.GONE);
		setTopTitle(R.string.Rule_VotingActivity_Title);
		hideNextBtn();
		findView();
		// Without the bundle initView never runs, so the images keep their layout size and the
		// rule views their layout text.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			time1 = (KYElectionTime)bundle.getSerializable("time1");
			time2 = (KYElectionTime)bundle.getSerializable("time2");
			time3 = (KYElectionTime)bundle.getSerializable("time3");
			initView();
		}
	}

	private void initView() {
	    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
	    lp.width  = pref.getScreenWidth();
	    // Height keeps a 640 by 653 proportion to the screen width with integer division; width
	    // 1080 gives 705240 / 640 = 1101.
	    lp.height = (lp.width * 653 )/640;
		iv_bg1.setLayoutParams(lp);
		
		
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
	    lp1.width  = pref.getScreenWidth();
	    // Same scaling with 1096: width 1080 gives 1183680 / 640 = 1849.
	    lp1.height = (lp1.width * 1096 )/640;
		iv_bg4.setLayoutParams(lp1);
		
		String s_time1 = "";
		String e_time1 = "";
		String s_time2 = "";
		String e_time2 = "";
		String s_time3 = "";
		String e_time3 = "";
		// Formatting needs all three; if only time2 or time3 is missing, the started branch below
		// still runs with the initial strings.
		if (time1 != null && time2 != null && time3 != null) {
			s_time1 = KYUtils.parseToMyDate_Hour(time1.getsTime());
			e_time1 = KYUtils.parseToMyDate_Hour(time1.geteTime());
			s_time2 = KYUtils.parseToMyDate_Hour(time2.getsTime());
			e_time2 = KYUtils.parseToMyDate_Hour(time2.geteTime());
			s_time3 = KYUtils.parseToMyDate_Hour(time3.getsTime());
			e_time3 = KYUtils.parseToMyDate_Hour(time3.geteTime());
		}
		
		// The colour values carry their own double quotes.
		String red = "\"#ef523c\"";
		String blue = "\"#870e04\"";
		String jinhuangse = "\"#ef523c\"";
		String wait = getString(R.string.Rule_VotingActivity_tip1);
		// getsTime is compared with System.currentTimeMillis, so it is read as epoch milliseconds.
		// Once stage one has started, wait names its start time, s_time1 becomes tip8 plus the
		// coloured end time and tip9, and stages two and three become start, tip2 and end ranges.
		if (time1 != null && System.currentTimeMillis() >= time1.getsTime()) {
			wait = getString(R.string.Rule_VotingActivity_rule1_tip1)
					+ s_time1 + getString(R.string.Rule_VotingActivity_rule1_tip2);
			s_time1 = getString(R.string.Rule_VotingActivity_rule1_tip8)
					+ KYUtils.changeTextColor(e_time1 + getString(R.string.Rule_VotingActivity_rule1_tip9),red);
			s_time2 = s_time2 + getString(R.string.Rule_VotingActivity_rule2_tip2) + e_time2;
			s_time3 = s_time3 + getString(R.string.Rule_VotingActivity_rule3_tip2) + e_time3;
		} else {
			// Before stage one starts, or with time1 null, stage one shows tip2 and stages two and
			// three both show the tip1 text.
			s_time1 = getString(R.string.Rule_VotingActivity_tip2);
			wait = getString(R.string.Rule_VotingActivity_tip1);
			s_time2 = wait;
			s_time3 = wait;
		}
		
		// Html.fromHtml turns the <br> separators into line breaks, so the resource text is parsed
		// as HTML as well.
		Spanned s1 = Html .fromHtml(KYUtils.changeTextColor(wait, red) + "<br>"
								+ getString(R.string.Rule_VotingActivity_rule1_tip3)
								+ "<br>"
								+ getString(R.string.Rule_VotingActivity_rule1_tip4)
								+ "<br>"
								+ getString(R.string.Rule_VotingActivity_rule1_tip5)
								+ "<br>"
								+ KYUtils.changeTextColor(
										getString(R.string.Rule_VotingActivity_rule1_tip6),red)
								+ "<br>"
								+ getString(R.string.Rule_VotingActivity_rule1_tip7)
								+ "<br>" + s_time1 + "<br>" 
								+ getString(R.string.Rule_VotingActivity_rule1_tip10) 
								+ KYUtils .changeTextColor(
											getString(R.string.Rule_VotingActivity_rule1_tip11),red) 
								+ "<br>"
								+ getString(R.string.Rule_VotingActivity_rule1_tip12) 
								+ "<br>"
								+  getString(R.string.Rule_VotingActivity_rule1_tip13));
		
		// Stage two's block colours its time line and tip6 with the second colour.
		Spanned s2 = Html .fromHtml(getString(R.string.Rule_VotingActivity_rule2_tip1)
								+ "<br>"
								+ KYUtils.changeTextColor(s_time2, blue)
								+ "<br>"
								+ getString(R.string.Rule_VotingActivity_rule2_tip3)
								+ "<br>"
								+ getString(R.string.Rule_VotingActivity_rule2_tip4)
								+ "<br>"
								+ getString(R.string.Rule_VotingActivity_rule2_tip5) 
								+ "<br>"
								+ KYUtils .changeTextColor(getString(R.string.Rule_VotingActivity_rule2_tip6),blue)
								+ "<br>"
								+ getString(R.string.Rule_VotingActivity_rule2_tip7));
		
		// Literal percent signs sit between tip5, tip6, tip7 and tip8, so those resources supply
		// the text around each sign.
		Spanned s3 = Html .fromHtml(KYUtils.changeTextColor(getString(R.string.Rule_VotingActivity_rule3_tip1),jinhuangse)
								+ "<br>"
								+ KYUtils.changeTextColor(s_time3, jinhuangse)
								+ "<br>"
								+ getString(R.string.Rule_VotingActivity_rule3_tip3)
								+ "<br>"
								+ KYUtils.changeTextColor(
										getString(R.string.Rule_VotingActivity_rule3_tip4),
										jinhuangse)
								+ getString(R.string.Rule_VotingActivity_rule3_tip5) + "%"
								+ getString(R.string.Rule_VotingActivity_rule3_tip6) + "%"
								+ getString(R.string.Rule_VotingActivity_rule3_tip7) + "%"
								+ getString(R.string.Rule_VotingActivity_rule3_tip8) + "<br>"
								+ KYUtils.changeTextColor(
										getString(R.string.Rule_VotingActivity_rule3_tip9),jinhuangse));
		

		tv_rule1.setText(s1);
		tv_rule2.setText(s2);
		tv_rule3.setText(s3);
	}

	private void findView() {
		iv_bg1 = (ImageView) findViewById(R.id.iv_bg1);
		iv_bg4 = (ImageView) findViewById(R.id.iv_bg4);
		tv_rule1 = (TextView) findViewById(R.id.tv_rule1);
		tv_rule2 = (TextView) findViewById(R.id.tv_rule2);
		tv_rule3 = (TextView) findViewById(R.id.tv_rule3);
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
		return inflater.inflate(
				R.layout.activity_rule_voting, null);
	}

	/**
	 * Loads each requested URL in the same WebView and returns true so the load is not handed
	 * elsewhere.
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String input) {
			view.loadUrl(input);
			return true;
		}
	}

}
