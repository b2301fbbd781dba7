/*
 * Shows one introduction screen picked by the "which" extra: its title, an image scaled to the
 * screen width with its own aspect ratio, and one action button. A click on btn1 or btn4 opens a
 * creation screen for a result; on RESULT_OK the matching list screen opens and this screen
 * closes. Every other button click opens its feature, if any, and closes this screen at once.
 */
package com.miterel.ui.shop.management;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.ui.discount.DisCountList;
import com.miterel.ui.makewish.WishManager;
import com.miterel.ui.shop.bargain.BargainListActivity;
import com.miterel.ui.shop.coupons.MineCoupons;
import com.miterel.ui.shop.coupons.SetUpCounons;
import com.miterel.ui.shop.group.MyShopGroupListActivity;
import com.miterel.ui.shop.group.StartGroupActivity;

public class PromoteIntroductionsActivity extends KYMenuActivity implements View.OnClickListener {
	/**
	 * Read from the "which" extra and matched against the which_ constants below.
	 */
	private int which = 0;

	private ImageView imageView;
	private Button btn1;
	private Button btn5;
	private ImageView btn2;
	private ImageView btn3;
	private ImageView btn4;
	private ImageView btn6;
	private ImageView btn7;
	private View view_empty5;

	/**
	 * Request codes for the two buttons that wait for a result in onActivityResult.
	 */
	private final int requestCode_startGroup = 100;
	private final int requestCode_setUpCounons = 101;
	/**
	 * Values callers put in the "which" extra, as PromoteShopActivity does.
	 */
	public final static int which_group = 101;// 拼团
	public final static int which_xuyuanjizan = 102;// 许愿集赞返现
	public final static int which_birthday = 103;// 生日礼赠优惠券
	public final static int which_coupons = 104;// 推广优惠券
	public final static int which_zhekou = 105;// 下单减免
	public final static int which_xiadanfanxian = 106;
	public final static int which_bargain = 107;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are found before initView, which sets their visibility and layout.
		findView();
		which = getIntent().getIntExtra("which", 0);
		initView();
		addListener();
	}

	private void addListener() {
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn6.setOnClickListener(this);
		btn7.setOnClickListener(this);
	}

	private void initView() {
		int imgId = 0;
		int imgWidth = 0;
		int imgHeight = 0;
		switch (which) {
		case which_group:
			setTopTitle(R.string.PromoteIntroductionsActivity_title1);
			imgId = R.drawable.img_promote1;
			imgWidth = 959;
			imgHeight = 1548;
			// Each case makes just its own button visible.
			btn1.setVisibility(View.VISIBLE);
			break;
		case which_xuyuanjizan:
			setTopTitle(R.string.PromoteIntroductionsActivity_title2);
			imgId = R.drawable.img_promote2;
			imgWidth = 960;
			imgHeight = 1540;
			btn2.setVisibility(View.VISIBLE);
			break;
		case which_birthday:
			setTopTitle(R.string.PromoteIntroductionsActivity_title3);
			imgId = R.drawable.img_promote3;
			imgWidth = 960;
			imgHeight = 1542;
			btn3.setVisibility(View.VISIBLE);
			break;
		case which_coupons:
			setTopTitle(R.string.PromoteIntroductionsActivity_title4);
			imgId = R.drawable.img_promote4;
			imgWidth = 960;
			imgHeight = 1267;
			btn4.setVisibility(View.VISIBLE);
			break;
		case which_xiadanfanxian:
			setTopTitle(R.string.PromoteIntroductionsActivity_title5);
			imgId = R.drawable.img_promote5;
			imgWidth = 960;
			imgHeight = 1689;
			// This case also shows view_empty5 besides its button.
			view_empty5.setVisibility(View.VISIBLE);
			btn5.setVisibility(View.VISIBLE);
			break;
		case which_zhekou:
			setTopTitle(R.string.PromoteIntroductionsActivity_title6);
			imgId = R.drawable.img_promote6;
			imgWidth = 960;
			imgHeight = 1541;
			btn6.setVisibility(View.VISIBLE);
			break;
		case which_bargain:
			setTopTitle(R.string.PromoteIntroductionsActivity_title7);
			imgId = R.drawable.img_promote7;
			imgWidth = 960;
			imgHeight = 1541;
			btn7.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		KYUtils.loadImage(this, imgId, imageView);
		// The image's height follows the screen width and the chosen width/height pair.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		lp.width = pref.getScreenWidth();
		// Multiplying before dividing keeps precision: a 1080 screen with 959×1548 gives
		// 1080*1548/959 = 1743.
		lp.height = lp.width * imgHeight / imgWidth;
		imageView.setLayoutParams(lp);
	}

	private void findView() {
		imageView = (ImageView) findViewById(R.id.imageView);
		btn1 = (Button) findViewById(R.id.btn1);
		btn5 = (Button) findViewById(R.id.btn5);
		btn2 = (ImageView) findViewById(R.id.btn2);
		btn3 = (ImageView) findViewById(R.id.btn3);
		btn4 = (ImageView) findViewById(R.id.btn4);
		btn6 = (ImageView) findViewById(R.id.btn6);
		btn7 = (ImageView) findViewById(R.id.btn7);
		view_empty5 = findViewById(R.id.view_empty5);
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
		return inflater.inflate(R.layout.activity_group_introduction, null);
	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by identity against the fields set in findView.
		if (v == btn1) {
			startActivityForResult(new Intent(this, StartGroupActivity.class), requestCode_startGroup);
		} else if (v == btn2) {
			startActivity(new Intent(this, WishManager.class));
		} else if (v == btn3) {

		} else if (v == btn4) {// 优惠券
			startActivityForResult(new Intent(getApplicationContext(), SetUpCounons.class), requestCode_setUpCounons);
		} else if (v == btn5) {

		} else if (v == btn6) {// 折扣列表
			startActivity(new Intent(this, DisCountList.class));
		} else if (v == btn7) {// 砍价列表
			startActivity(new Intent(this, BargainListActivity.class));
		}
		// Clicks that do not wait for a result close this screen.
		if (v != btn1 && v != btn4) {
			// Reached by btn2, btn3, btn5, btn6 and btn7, whether or not a screen was started.
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result leaves this screen open, so the user can try again.
		if (resultCode == RESULT_OK) {
			if (requestCode == requestCode_startGroup) {
				// Once a group is created, its list opens and this screen closes.
				startActivity(new Intent(this, MyShopGroupListActivity.class));
				finish();
			} else if (requestCode == requestCode_setUpCounons) {// 优惠券
				startActivity(new Intent(this, MineCoupons.class));
				finish();
			}
		}
	}
}
