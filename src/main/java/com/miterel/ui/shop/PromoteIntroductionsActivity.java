/*
 * Shows one of five promotion introduction screens, chosen by the int extra "which", which should
 * match one of the which_ constants that PromoteShopActivity sends. initView sets the title, loads
 * the picture, sizes it to the screen width and reveals only the matching button, so findView has
 * to run before it. Two of the buttons open a setup screen for a result; on RESULT_OK the matching
 * list screen opens and this one finishes. The other buttons only show a tip.
 */
package com.miterel.ui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.ui.coupons.MineCoupons;
import com.miterel.ui.coupons.SetUpCounons;
import com.miterel.ui.shop.group.MyGroupListActivity;
import com.miterel.ui.shop.group.StartGroupActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 具体推广项，入门推广
 * 推广介绍
 * 店铺管理，推广店铺
 */
public class PromoteIntroductionsActivity extends KYMenuActivity implements View.OnClickListener {
	public static final int which_group = 101;//活动团购的编号
	public static final int which_xuyuanjizan = 102;
	public static final int which_birthday = 103;//生日蛋糕券
	public static final int which_coupons = 104;//优惠券
	public static final int which_xiadanfanxian = 105;//下单返现
	
	/**
	 * Defaults to 0 when the extra is missing, and no case of initView matches 0.
	 */
	private int which = 0;//根据由哪个跳转而来显示相应的布局和title
	
	private ImageView imageView;
	private Button btn1;
	private ImageView btn2;
	private ImageView btn3;
	private ImageView btn4;
	private Button btn5;
	private View view_empty5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findView();
		which = getIntent().getIntExtra("which", 0);
		initView();
		addListener();
	}

	/**
	 * 添加点击事件
	 */
	private void addListener() {
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
	}

	/**
	 * 根据which显示不同的布局和标题，并且根据图片大小调整imageView高度
	 */
	private void initView() {
		// w and h are the picture's pixel size and are used only for its aspect ratio; each of the
		// five cases sets both.
		int drawableId = 0,w = 0,h = 0;//图片资源id，图片宽，高
		switch (which) {
		case which_group:// 参与拼团
			setTopTitle(R.string.PromoteIntroductionsActivity_title1);
			drawableId = R.drawable.img_promote1;
			w = 959;
			h = 1548;
			btn1.setVisibility(View.VISIBLE);
			break;
		case which_xuyuanjizan:// 集赞
			setTopTitle(R.string.PromoteIntroductionsActivity_title2);
			drawableId = R.drawable.img_promote2;
			w = 960;
			h = 1540;
			btn2.setVisibility(View.VISIBLE);
			break;
		case which_birthday:// 生日蛋糕券
			setTopTitle(R.string.PromoteIntroductionsActivity_title3);
			drawableId = R.drawable.img_promote3;
			w = 960;
			h = 1542;
			btn3.setVisibility(View.VISIBLE);
			break;
		case which_coupons:// 设置优惠卷
			setTopTitle(R.string.PromoteIntroductionsActivity_title4);
			drawableId = R.drawable.img_promote4;
			w = 960;
			h = 1267;
			btn4.setVisibility(View.VISIBLE);
			break;
		case which_xiadanfanxian:// 下单返现
			setTopTitle(R.string.PromoteIntroductionsActivity_title5);
			drawableId = R.drawable.img_promote5;
			w = 960;
			h = 1689;
			// Only the order-cashback screen shows the extra spacer view.
			view_empty5.setVisibility(View.VISIBLE);
			btn5.setVisibility(View.VISIBLE);
			break;
		}
		KYUtils.loadImage(PromoteIntroductionsActivity.this, drawableId, imageView);
		//根据图片和屏幕宽度，重新设置imageView的宽高
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.width = pref.getScreenWidth();
		// Keeps the picture's proportions at full width; with a 1080-pixel screen and the group
		// picture, 1080 * 1548 / 959 gives 1742 after integer division.
		lp.height = lp.width * h / w;
		imageView.setLayoutParams(lp);
	}

	/**
	 * 找到相对应的id值
	 */
	private void findView() {
		// btn1 and btn5 are Buttons and btn2 to btn4 ImageViews, matching the layout's views;
		// addListener routes all five to onClick.
		imageView = (ImageView) findViewById(R.id.imageView);
		btn1 = (Button) findViewById(R.id.btn1);
		btn5 = (Button) findViewById(R.id.btn5);
		btn2 = (ImageView) findViewById(R.id.btn2);
		btn3 = (ImageView) findViewById(R.id.btn3);
		btn4 = (ImageView) findViewById(R.id.btn4);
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
	
	/**
	 * Request codes for the two buttons that expect a result; onActivityResult tells them apart,
	 * so they must differ from each other.
	 */
	private final int requestCode_startGroup = 100;//开启拼团
	private final int requestCode_setUpCounons = 101;//开启设置优惠券
	
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Only btn1 and btn4 start a screen; the other three buttons show the same tip toast.
		if (v == btn1) {//开启拼团
			startActivityForResult(new Intent(this,StartGroupActivity.class), requestCode_startGroup);
		} else if (v == btn2) {//集赞
			KYUtils.showToast(this, R.string.PromoteIntroductionsActivity_tip);
		} else if (v == btn3) {//生日蛋糕券
			KYUtils.showToast(this, R.string.PromoteIntroductionsActivity_tip);
		} else if (v == btn4) {//优惠券设置
			startActivityForResult(new Intent(getApplicationContext(), SetUpCounons.class), requestCode_setUpCounons);
		}else if (v == btn5) {//下单返现
			KYUtils.showToast(this, R.string.PromoteIntroductionsActivity_tip);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as backing out of the setup screen, leaves this
		// screen open.
		if (resultCode == RESULT_OK) {
			if (requestCode == requestCode_startGroup) {//开启拼团
				// Finishing after the list opens means going back from the list skips this
				// introduction.
				startActivity(new Intent(this, MyGroupListActivity.class));
				finish();
			} else if (requestCode == requestCode_setUpCounons) {//优惠券设置
				startActivity(new Intent(this, MineCoupons.class));
				finish();
			}
		}
	}
}
