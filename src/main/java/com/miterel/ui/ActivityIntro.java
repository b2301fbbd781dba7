/*
 * Shows a full-width explanation image chosen by the integer "which" intent extra. onCreate reads
 * the extra and finds the image view, then initView maps the value to an image size, a drawable
 * and, for three values, a top title. It then loads the drawable and sizes the view to the screen
 * width while keeping the image's aspect ratio.
 */
package com.miterel.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;

public class ActivityIntro extends KYMenuActivity {

	/**
	 * Values expected in the "which" intent extra; each one selects the image size and the
	 * resources used in initView.
	 */
	public static final int which_group = 101;
	public static final int which_xuyuanjizan = 102;
	public static final int which_birthday = 103;
	public static final int which_coupons = 104;
	public static final int which_zhekou = 105;
	public static final int which_xiadanfanxian = 106;
	public static final int which_bargain = 107;

	
	int which;
	ImageView imageView;
	int imgWidth = 0, imgHeight = 0;
	
	@Override
	protected void back() {

	}

	@Override
	protected void next() {

	}

	@Override
	protected View getCenterView() {

		return inflater.inflate(R.layout.activity_intro, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// A missing extra yields 0, which matches none of the cases in initView.
		which = getIntent().getIntExtra("which", 0);
		imageView = (ImageView) findViewById(R.id.iv_emptyTip);
		initView();
	}

	private void initView() {
		
		int id = 0;
		int imgWidth = 0, imgHeight = 0;
		switch (which) {

		case which_group:
			imgWidth = 960;
			imgHeight = 1541;
			id = R.drawable.activity_ground;
			setTopTitle("快乐.拼团说明");
			break;
		case which_xuyuanjizan:
			imgWidth = 960;
			imgHeight = 1706;
			id = R.drawable.activity_wish;
			setTopTitle("快乐.许愿说明");
			break;
		case which_birthday:
			imgWidth = 960;
			imgHeight = 1542;
			id = 0;
			break;
		case which_coupons:
			imgWidth = 960;
			imgHeight = 1267;
			id = 0;
			break;
		case which_zhekou:
			imgWidth = 959;
			imgHeight = 1540;
			id = 0;
			break;
		case which_xiadanfanxian:
			imgWidth = 960;
			imgHeight = 1689;
			id = 0;
			break;
		case which_bargain:
			imgWidth = 960;
			imgHeight = 1541;
			id = R.drawable.activity_bargain;
			setTopTitle("快乐.砍价说明");
			break;
		}
		
		// Values other than group, wish and bargain leave id at 0 and set no title.
		KYUtils.loadImage(this, id, imageView);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		params.width = pref.getScreenWidth();
		// Integer division keeps the image's aspect ratio, e.g. screen width 1080 with which_group
		// gives 1080 * 1541 / 960 = 1733.
		params.height = params.width * imgHeight / imgWidth;
		imageView.setLayoutParams(params);
	}

}
