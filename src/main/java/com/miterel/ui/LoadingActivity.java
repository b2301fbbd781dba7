/*
 * Launch screen that prepares shared state and then routes the user onward. onCreate resets
 * process-wide flags, records channel, version and screen size in KYPreferences, wipes app files
 * after an upgrade and starts location. It then either calls login at once or shows the stored
 * advert picture for one second first. login chooses a saved-credential sign-in, an openid
 * sign-in, the main page or the login page; bindData handles the sign-in codes 1 and 158, and a
 * what of 10 on kyHandler sends the user to KYLogin. Request 186 refreshes the advert picture in
 * preferences, which only a later launch reads.
 */
package com.miterel.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.miterel.R;
import com.miterel.base.FileHelper;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYHpModule;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.login.KYLogin;
import com.miterel.ui.page.MainActivity;
import com.miterel.util.ActivityHolder;
import com.miterel.util.IBindData;
import com.miterel.util.ImageFileCache;
import com.miterel.util.MyBDLoaction;
import com.miterel.util.NetWorkTask;
import com.miterel.util.StringUtils;
import com.miterel.util.VideoFileImage;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <b>描述：</b>app加载页面<br/>
 */
public class LoadingActivity extends Activity implements IBindData{

	private KYPreferences pref;
	private ImageView img1,img2,img3;
	private int localVersion;
	private String localVersionName;
	private String channelCode;
	/**
	 * Static, so values from an earlier session in the same process persist; onCreate sets both
	 * back to false on each launch.
	 */
	public static boolean close_invite = false;
	public static boolean update_invite = false;
	private LinearLayout linearItem;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_loading);
		pref = KYPreferences.getInstance(LoadingActivity.this);
		
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		linearItem = (LinearLayout) findViewById(R.id.linearLayout);
		KYUtils.loadImage(LoadingActivity.this, R.drawable.img_loading_top, img1);
		KYUtils.loadImage(LoadingActivity.this, R.drawable.img_loading_bottom, img2);
		new VideoFileImage(getApplicationContext());
		new ImageFileCache();
		
		
		MobclickAgent.openActivityDurationTrack(false); //禁止默认的页面统计方式，这样将不会再自动统计Activity。
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.setDebugMode(KYUtils.isLog);//调试模式
		
		close_invite = false;
		update_invite = false;
		KYUtils.isshow_push = false;
		KYUtils.CHANGENETWORK = false;
		
		// The channel code read from the bundled asset is turned into a name for the analytics
		// library and also saved raw in preferences below.
		channelCode = KYUtils.getassets(this, "channel.txt");
		AnalyticsConfig.setChannel(getChannelName(channelCode));
		// If the package lookup fails, localVersion stays 0 and localVersionName stays null, so
		// the upgrade branch below cannot fire and a null name is saved.
		try {
			localVersion = getPackageManager().getPackageInfo(
					getApplicationContext().getPackageName(), 0).versionCode;
			localVersionName = getPackageManager().getPackageInfo(
					getApplicationContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		
		pref.setLocalName(localVersionName);
		pref.setChannelCode(channelCode);
		//非第一次登陆发现版本更新,清理cache,清理预存
		if (localVersion > pref.getLocalVersion()) {
			// 删除Image
			FileHelper.deleteAllFile(new File(KYUtils.getAppFilesDir(this)));
			// Runs when the installed versionCode exceeds the stored one, e.g. installed 12
			// against stored 11. App files are deleted, auto-login is turned off so login sends
			// the user to KYLogin, and the stored version becomes 12 so the wipe happens once per
			// upgrade.
			pref.setAntoLogin(false);
			pref.setLocalVersion(localVersion);
			pref.cleanCacheSwitch();//清除自动发送feed流以及认证推送开关
		}
		DisplayMetrics dm =new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// A zero size would overwrite previously saved dimensions, so stored and static screen
		// sizes change only when both values are non-zero.
		if (dm.heightPixels != 0 && dm.widthPixels != 0) {
			pref.setScreenHeight(dm.heightPixels);
			pref.setScreenWidth(dm.widthPixels);
			KYUtils.SCREEN_HIGHT = dm.heightPixels;
			KYUtils.SCREEN_WIDTH = dm.widthPixels;
		}
		MyBDLoaction.startBDLocation(getApplicationContext(), pref);//获得位置信息
		// Uses the advert picture saved on an earlier launch; the request below only stores a new
		// one for next time.
		getLayout(pref.getAdverPic());
		// Only a stored uid above 0 triggers the advert request, whose result is handled in
		// bindData case 186.
		if (pref.getUserUid() > 0) {//获取广告信息
			new NetWorkTask().execute(this, 186, pref.getUserUid(),"loading",
					pref.getLatitude(), pref.getLongitude(), false);
		}
	}
	
	/**
	 * An empty picture string goes straight to login. Otherwise the default layout is hidden, the
	 * picture is loaded into img3 without a transition, and login runs 1000 ms later so the
	 * picture stays visible for about one second.
	 */
	private void getLayout(final String adverPic){
		if (adverPic.equals("")) {
			login();
		}else {
			linearItem.setVisibility(View.GONE);
			img3.setVisibility(View.VISIBLE);
			RequestOptions options = new RequestOptions();
			options.dontAnimate();
			Glide.with(getApplicationContext()).load(adverPic).apply(options).into(img3);
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					login();
				}
			}, 1000);
		}
	}


	/**
	 * 判断渠道
	 */
	String getChannelName(String channelCode) {
		// Each listed four-digit code maps to one fixed name; any code not in the chain, such as
		// "0018", returns the empty string.
		String channelName = "";
		if (channelCode.equals("0000")) {
			channelName = "miterel";
		} else if (channelCode.equals("0001")) {
			channelName = "androidmarket";
		} else if (channelCode.equals("0002")) {
			channelName = "gfan";
		} else if (channelCode.equals("0003")) {
			channelName = "eoemarket";
		} else if (channelCode.equals("0004")) {
			channelName = "anzhi";
		} else if (channelCode.equals("0005")) {
			channelName = "yingyonghui";
		} else if (channelCode.equals("0006")) {
			channelName = "lenovo";
		} else if (channelCode.equals("0007")) {
			channelName = "nduoa";
		} else if (channelCode.equals("0008")) {
			channelName = "anzhuo";
		} else if (channelCode.equals("0009")) {
			channelName = "mumayi";
		} else if (channelCode.equals("0010")) {
			channelName = "qq";
		} else if (channelCode.equals("0011")) {
			channelName = "wangyi";
		} else if (channelCode.equals("0012")) {
			channelName = "samsung";
		} else if (channelCode.equals("0013")) {
			channelName = "huawei";
		} else if (channelCode.equals("0014")) {
			channelName = "oppo";
		} else if (channelCode.equals("0015")) {
			channelName = "91market";
		} else if (channelCode.equals("0016")) {
			channelName = "liqucn";
		} else if (channelCode.equals("0017")) {
			channelName = "360";
		} else if (channelCode.equals("0020")) {
			channelName = "baidu";
		} else if (channelCode.equals("0021")) {
			channelName = "emarket";
		} else if (channelCode.equals("0024")) {
			channelName = "xiaomi";
		} else if (channelCode.equals("0025")) {
			channelName = "lexun";
		} else if (channelCode.equals("0026")) {
			channelName = "mobileMM";
		} else if (channelCode.equals("0028")) {
			channelName = "zhongxing";
		} else if (channelCode.equals("0030")) {
			channelName = "wandoujia";
		} else if (channelCode.equals("0031")) {
			channelName = "tianyi";
		} else if (channelCode.equals("0032")) {
			channelName = "meizu";
		} else if (channelCode.equals("0033")) {
			channelName = "maopao";
		} else if (channelCode.equals("0035")) {
			channelName = "wocom";
		} else if (channelCode.equals("0040")) {
			channelName = "huisuoping";
		} else if (channelCode.equals("0041")) {
			channelName = "waps";
		} else if (channelCode.equals("0042")) {
			channelName = "waps1";
		} else if (channelCode.equals("0043")) {
			channelName = "miterel1";
		} else if (channelCode.equals("0044")) {
			channelName = "ppzs";
		} else if (channelCode.equals("0045")) {
			channelName = "tieba1";
		} else if (channelCode.equals("0046")) {
			channelName = "tieba2";
		} else if (channelCode.equals("0047")) {
			channelName = "tieba3";
		} else if (channelCode.equals("0048")) {
			channelName = "tieba4";
		} else if (channelCode.equals("0049")) {
			channelName = "tieba5";}
		return channelName;
	}
	
	/**
	 * With auto-login off the user goes to KYLogin. With it on, a bound phone signs in with the
	 * stored username and password (request 1); otherwise a non-empty openid signs in with openid
	 * and pf (request 158). Both requests pass kyHandler, and this activity is not finished in
	 * those branches, so it stays open waiting for the outcome.
	 */
	private void login(){
		if (pref.getAntoLogin()) {
            if (pref.getBindPhone()) {
            	pref.setBindPhone(true);
				new NetWorkTask().execute(LoadingActivity.this, 1,
						pref.getUsername(), pref.getPassword(),kyHandler);
            }else {
				if (!pref.getOpenid().equals("")) {
					new NetWorkTask().execute(LoadingActivity.this, 158,pref.getOpenid(),pref.getPf(),
							pref.getUserUid(),kyHandler);
				}else {
					// No credentials remain, so auto-login is cleared and the main page opens
					// without signing in.
					pref.setAntoLogin(false);
					Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
          
        } else {
        	startActivity(new Intent(LoadingActivity.this, KYLogin.class));
			finish();
        }
	}
	
	/**
	 * Receives sign-in failures; only what 10 is handled, and any other value is ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler kyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			Bundle bundle = msg.getData();
			switch (what) {
			// Routes to the login page, then shows the errorMessage from the bundle as a toast
			// when it is non-empty.
			case 10:
				startActivity(new Intent(LoadingActivity.this, KYLogin.class));
				finish();
				String error = "";
				if (bundle != null) {
					error = bundle.getString("errorMessage");	// 得到错误
					if (!TextUtils.isEmpty(error)) {							
						KYUtils.showToast(LoadingActivity.this, error);
					}					
				}				
				break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on this screen ends the whole app through showExitDialog instead of just closing
		// the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
		}
		return false;
	}
	@Override
	public void bindData(int requestWhat, Object object) {
		switch (requestWhat) {
		// Both sign-in requests share one success path: only a KYUserInfo result opens
		// MainActivity, and any other object leaves the user on this screen.
		case 1:
		case 158:
			if (object != null && object instanceof KYUserInfo) {
				Intent intent = new Intent(LoadingActivity.this,MainActivity.class);
				// Push extras from the launching intent are forwarded. A value of 1 copies title,
				// url and the id fields; 2 copies intent, sid, tp and did; any other value,
				// including the default 0, passes only from_which_push itself. Missing int extras
				// arrive as 0.
				int from_which_push = getIntent().getIntExtra("from_which_push", 0);
				intent.putExtra("from_which_push", from_which_push);
				if (from_which_push == 1) {
					intent.putExtra("title", getIntent().getStringExtra("title"));
					intent.putExtra("url", getIntent().getStringExtra("url"));
					intent.putExtra("invitId", getIntent().getIntExtra("invitId", 0));
					intent.putExtra("arbitrate_id",getIntent().getIntExtra("arbitrate_id", 0));
					intent.putExtra("intent", getIntent().getIntExtra("intent", 0));
					intent.putExtra("did", getIntent().getIntExtra("did", 0));
					intent.putExtra("sid", getIntent().getIntExtra("sid", 0));
					intent.putExtra("skid", getIntent().getIntExtra("skid", 0));
				}else if (from_which_push == 2) {
					intent.putExtra("intent", getIntent().getIntExtra("intent", 0)).putExtra("sid", getIntent().getIntExtra("sid", 0))
									.putExtra("tp",getIntent().getIntExtra("tp", 0)).putExtra("did",  getIntent().getIntExtra("did", 0));
				}
				startActivity(intent);
				finish();
			}
			break;
		case 186:
			// Stores the image of the first item of the first module. A null result, a non-list,
			// an empty list or an empty image clears the stored picture, so the next launch skips
			// the advert.
			if (object != null && object instanceof List ) {
				@SuppressWarnings("unchecked")
				List<KYHpModule> modelList =(ArrayList<KYHpModule>) object;
				if (modelList != null && !modelList.isEmpty() && modelList.get(0) != null && modelList.get(0).getItems() != null 
						&& !modelList.get(0).getItems().isEmpty()
						&& modelList.get(0).getItems().get(0) != null && !StringUtils.isEmpty(modelList.get(0).getItems().get(0).getImg())) {
					pref.setAdverPic(modelList.get(0).getItems().get(0).getImg());
				}else {
					pref.setAdverPic("");
				}
			}else {
				pref.setAdverPic("");
			}
			break;
		}
	}
	
	 /**
	  * Cancels pending network tasks, clears neighbour caches, reports the process end to
	  * analytics, finishes every tracked activity and then terminates the process.
	  */
	 public void showExitDialog() {
			NetWorkTask.cancelCurrentAllTask(getApplicationContext());
			pref.cleanCacheNeighbor();//退出时清除缓存
			pref.cleanNetworkGetNeighborUser();
			MobclickAgent.onKillProcess(this);   //首先执行
			ActivityHolder.getInstance().finishAllActivity();
			finish();
			System.exit(0);
			android.os.Process.killProcess(android.os.Process.myPid());
	}
	 
	@Override
	public void onResume() {
		super.onResume();
		// Page timing is reported by hand because automatic activity tracking was switched off in
		// onCreate; the simple class name must match the one passed to onPageEnd.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();	
	}
}
