/*
 * Signs the user in for an invitation using the device location from the Baidu LocationClient.
 * onReceiveLocation stops the client after its first callback and forwards a usable fix to handler
 * as message 1, which stores latitude, longitude and address and sets first_location. Pressing
 * btn_signIn sends the tag 86 request after a 2000 ms delay once a fix is stored; otherwise it
 * sets second_location and restarts location, so the next fix sends it instead. bindData turns the
 * tag 86 result into message 2, which shows both profiles and btn_double, or message 3, which
 * shows only the user and btn_one. Either button then sends tag 88.
 */
package com.miterel.ui.invite;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.miterel.R;
import com.miterel.base.InvitePage;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.mode.KYUserInfo;
import com.miterel.util.IBindData;
import com.miterel.util.NetWorkTask;

import java.text.DecimalFormat;
import java.util.Date;

/**
 * 签到
 * 
 */
public class SignIn extends InvitePage implements BDLocationListener, IBindData {

	private Button btn_signIn, btn_double, btn_one;
	private TextView tv_nick1, tv_nick2, tv_tip;
	private ImageView iv_head1, iv_head2;
	private RelativeLayout personer, trader;
	private String latitude ;
	private String longitude ;
	private String address;
	private LocationClient mLocClient;
	private Animation animation1;
	/**
	 * Press and release timestamps in milliseconds; the release thread uses their difference to
	 * end the scale animation on a 2500 ms boundary.
	 */
	private long stopTime;
	private long startTime;
	/**
	 * Both ids come from intent extras and default to 0; invitId goes into tag 88 requests and uid
	 * into tag 86 requests.
	 */
	private int invitId;
	private KYRoundImageView iv_cicle;
	private int uid;
	/**
	 * first_location turns true once a fix with an address has been stored; second_location
	 * records a press made before any fix, so that the handler sends tag 86 when the fix arrives.
	 */
	private boolean first_location=false,second_location=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setTopTitle(getString(R.string.SignIn_title));
		hideNextBtn();

		// The fix reaches the views only through handler messages, which run on the thread that
		// created handler, so the views found below are set before message 1 is handled.
		initBDLocation();
	
		
		btn_signIn = (Button) findViewById(R.id.btn_signIn);
		btn_double = (Button) findViewById(R.id.btn_double);
		btn_one = (Button) findViewById(R.id.btn_one);
		iv_cicle = (KYRoundImageView) findViewById(R.id.iv_cicle);
		personer = (RelativeLayout) findViewById(R.id.personer);
		trader = (RelativeLayout) findViewById(R.id.trader);
		iv_head1 = (ImageView) findViewById(R.id.iv_head1);
		iv_head2 = (ImageView) findViewById(R.id.iv_head2);
		tv_nick1 = (TextView) findViewById(R.id.tv_nick1);
		tv_nick2 = (TextView) findViewById(R.id.tv_nick2);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		invitId = getIntent().getIntExtra("invitId", 0);
		uid = getIntent().getIntExtra("uid", 0);
		animation1 = AnimationUtils.loadAnimation(this, R.anim.scale);

		btn_signIn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// The scale animation runs for as long as the button is held; releasing it ends
				// the animation at the next 2500 ms boundary.
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					iv_cicle.startAnimation(animation1);
					startTime = new Date().getTime();
					if(first_location){
						// The request and the tip fading out over 3000 ms start 2000 ms after the
						// press, whether or not the button is still held.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								tv_tip.setVisibility(View.VISIBLE);
								new NetWorkTask().execute(SignIn.this, 86, pref
										.getUserUid(), latitude, longitude,
										uid, address, kyHandler);
								AlphaAnimation alphaAnimation = new AlphaAnimation(
										1.0f, 0);
								alphaAnimation.setDuration(3000);
								tv_tip.setAnimation(alphaAnimation);
								alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
											@Override
											public void onAnimationStart(Animation animation) {}
											@Override
											public void onAnimationRepeat(Animation animation) {}
											@Override
											public void onAnimationEnd(Animation animation) {
												tv_tip.setVisibility(View.INVISIBLE);	
											}});
							}
						}, 2000);
					} else {
						KYUtils.showToast(SignIn.this, getString(R.string.SignIn_tip1));
						// This is set back to false once a fix message has sent the tag 86
						// request.
						second_location=true;
						// The old client is stopped and unregistered before a new one is made, so
						// that only one client is still delivering fixes to this listener.
						if (mLocClient != null && mLocClient.isStarted()) {
							mLocClient.stop();
							mLocClient.unRegisterLocationListener(SignIn.this);
						}
						initBDLocation();
					}
					
					
				} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
					// 按钮抬起事件

					stopTime = new Date().getTime();
					// A background thread sleeps until the hold time reaches a multiple of 2500
					// ms, then posts clearAnimation to the UI thread. For a 3000 ms hold, 3000 %
					// 2500 = 500, so it sleeps 2000 ms; a hold of exactly 5000 ms gives no sleep.
					new Thread() {
						public void run() {
							try {
								if ((stopTime - startTime) % 2500 != 0) {
									Thread.sleep(2500 - (stopTime - startTime)
											% 2500);
								}
								iv_cicle.post(new Runnable() {
									@Override
									public void run() {
										iv_cicle.clearAnimation();
									}
								});
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						};
					}.start();

				}
				// Returning false leaves the event unconsumed, so the button's own touch handling
				// still runs.
				return false;
			}
		});

		btn_double.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both buttons send tag 88 with the same fields; only the mode differs, 1 here and
				// 2 for btn_one.
				new NetWorkTask().execute(SignIn.this, 88,
						pref.getUserUid(), latitude, longitude, invitId,
						address, 1, kyHandler);

			}
		});

		btn_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new NetWorkTask().execute(SignIn.this, 88,
						pref.getUserUid(), latitude, longitude, invitId,
						address, 2, kyHandler);

			}
		});
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {

	}

	/**
	 * Each call creates a new client that asks for GPS, high-accuracy mode, gcj02 coordinates and
	 * an address. onReceiveLocation stops the client on its first callback, so one call yields at
	 * most one usable fix.
	 */
	public void initBDLocation() {

		mLocClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setProdName("com.miterel");
		option.setCoorType("gcj02");
		option.setScanSpan(100);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.registerLocationListener(this);
		mLocClient.start();
		mLocClient.requestLocation();
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_sign_in, null);
	}

	@Override
	public void bindData(int tag, Object object) {
		// A tag 86 result that is a KYUserInfo becomes message 2 carrying it; anything else, null
		// included, becomes message 3.
		if (tag == 86) {
			if (object != null && object instanceof KYUserInfo) {
				KYUserInfo info = (KYUserInfo) object;

				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.obj = info;
				handler.sendMessage(msg);

			} else {
				Message msg = handler.obtainMessage();
				msg.what = 3;
				handler.sendMessage(msg);
			}
		} else if (tag == 88) {
			// Only a Boolean true counts as success for tag 88; null or any other value shows the
			// failure toast.
			if (object instanceof Boolean && (Boolean) object) {
				KYUtils.showToast(this, getString(R.string.SignIn_tip2));
			} else {
				KYUtils.showToast(this, getString(R.string.SignIn_tip3));
			}
		}
	}

	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			Bundle bundle = msg.getData();
			if (msg.what == 1) {
				
				latitude = bundle.getString("mLatitude");
				longitude = bundle.getString("mLongitude");
				address = bundle.getString("address");
				first_location = true;
				// The flag is cleared before sending, so a press made before the fix produces one
				// tag 86 request.
				if (second_location) {
					second_location = false;

					tv_tip.setVisibility(View.VISIBLE);

					new NetWorkTask().execute(SignIn.this, 86, pref
							.getUserUid(), latitude, longitude,
							uid, address, kyHandler);
					AlphaAnimation alphaAnimation = new AlphaAnimation(
							1.0f, 0);
					alphaAnimation.setDuration(3000);
					tv_tip.setAnimation(alphaAnimation);
					alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {}
								@Override
								public void onAnimationRepeat(Animation animation) {}
								@Override
								public void onAnimationEnd(Animation animation) {
									tv_tip.setVisibility(View.INVISIBLE);
								}});
				}
			} else if (msg.what == 2) {

				personer.setVisibility(View.VISIBLE);
				trader.setVisibility(View.VISIBLE);
				btn_double.setVisibility(View.VISIBLE);

				KYUserInfo traderInfo = (KYUserInfo) msg.obj;
				String headImg = "";
				String traderNick = "";
				if (traderInfo != null) {
					headImg = traderInfo.getHeadImg();
					traderNick = traderInfo.getNickname();
				}
				KYUtils.loadImage(SignIn.this, headImg, iv_head2);
				tv_nick2.setText(traderNick);

				KYUtils.loadImage(SignIn.this, pref.getHeadimg(), iv_head1);
				tv_nick1.setText(pref.getNick());

			} else if(msg.what==3){
				personer.setVisibility(View.VISIBLE);
				btn_one.setVisibility(View.VISIBLE);
				
				KYUtils.loadImage(SignIn.this, pref.getHeadimg(), iv_head1);
				tv_nick1.setText(pref.getNick());
			}

		};
	};

	@Override
	public void onReceiveLocation(BDLocation location) {
		// The client stops after the first callback, including one with no usable fix. In that
		// case nothing is stored and location is retried only when the user presses again.
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
			mLocClient.unRegisterLocationListener(this);
		}
		
		
		if (null != location) {
			
			// Only these four location types are used. Any other type, or a fix without an
			// address, sends no message and leaves first_location unchanged.
			switch (location.getLocType()) {
			case 61:
			case 161:
			case 65:
			case 162:
				//获取当前定位点的坐标  
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				// Coordinates are formatted to six decimal places, e.g. 39.9087234 becomes
				// "39.908723".
				DecimalFormat df = new DecimalFormat("0.000000");
				String mLatitude = df.format(latitude);
				String mLongitude = df.format(longitude);
				if (location.hasAddr()) {
					// 带有具体地址的信息
					String address = location.getAddrStr();
					Bundle bundle = new Bundle();
					bundle.putString("mLatitude", mLatitude);
					bundle.putString("mLongitude", mLongitude);
					bundle.putString("address", address);

					Message message = handler.obtainMessage();
					message.what = 1;
					message.setData(bundle);
					handler.sendMessage(message);
				}

				break;

			default:
				
				break;
			}
		}
		
	}
}
