/*
 * Runs the shake screen. A two-image guide shows first, and only after the second image is tapped
 * does the activity create the ShakeListener, the vibrator and the sounds. On a shake it animates
 * the two panels, plays the shake sound and stops listening. It then schedules a step two seconds
 * later that plays the match sound, requests content and listens again. The reply arrives in
 * bindData, which opens ShakeOutTheContent. onPause clears that pending step and onResume runs it,
 * so a shake interrupted by leaving the screen still completes.
 */
package com.miterel.ui.shake;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.mode.KYShakeContent;
import com.miterel.util.NetWorkTask;

import java.io.IOException;
import java.util.HashMap;

/**
 * 摇一摇功能
 * */
public class ShakeActivity extends KYMenuActivity implements View.OnClickListener {
	private ImageView iv_guide1, iv_guide2;
	private RelativeLayout layout_guide, mImgUp, mImgDn;

	private ShakeListener mShakeListener = null;
	private Vibrator mVibrator;
	/**
	 * Main-thread handler for the two-second delayed step; onPause removes everything queued on
	 * it.
	 */
	private final Handler mHandler = new Handler();
	// The shake's delayed step; a pause cancels it and the next resume runs it.
	private Runnable mPendingShake;

	private SoundPool sndPool;
	/**
	 * Key 0 holds the sound ID of the shaking sound and key 1 that of the match sound; both are
	 * filled by the background thread in loadSound.
	 */
	private HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.ShakeActivity_title);
		setNextBtnText(R.string.ShakeActivity_next);

		findView();
		initView();
	}

	private void initView() {
		// The guide covers the screen first; no shake listener exists until the user steps through
		// both guide images.
		layout_guide.setVisibility(View.VISIBLE);
		addListener();
	}

	/**
	 * 添加摇动监听
	 */
	private void addShakeListener() {
		mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
		loadSound();
		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			public void onShake() {
				startAnim(); // 开始 摇一摇手掌的动画效果
				// Listening stays off until the delayed step restarts it, so more shakes during
				// the two-second animation do nothing.
				mShakeListener.stop();
				if (pref.getShakeSound()) {
					// Full volume on both channels, priority 0, no loop, and a playback rate of
					// 1.2, so the clip plays a little faster than normal.
					sndPool.play(soundPoolMap.get(0), 1, 1, 0, 0, (float) 1.2);
				}

				mPendingShake = new Runnable() {
					public void run() {
						// Cleared before anything else, so that a later onResume treats this shake
						// as finished and just restarts the listener.
						mPendingShake = null;
						if (pref.getShakeSound()) {
							sndPool.play(soundPoolMap.get(1), 1, 1, 0, 0, 1);
						}
						requestData();
						mVibrator.cancel();
						mShakeListener.start();
					}

				};
				// 2000 ms matches the two one-second halves of startAnim, so the match sound and
				// the request follow the end of the animation.
				mHandler.postDelayed(mPendingShake, 2000);
			}
		});
	}

	private void requestData() {
		// The reply returns through bindData with tag 241.
		new NetWorkTask().execute(this, 241, pref.getUserUid(), kyHandler);
	}

	private void addListener() {
		iv_guide1.setOnClickListener(this);
		iv_guide2.setOnClickListener(this);
	}

	private void findView() {
		mImgUp = (RelativeLayout) findViewById(R.id.shakeImgUp);
		mImgDn = (RelativeLayout) findViewById(R.id.shakeImgDown);

		layout_guide = (RelativeLayout) findViewById(R.id.layout_guide);
		iv_guide1 = (ImageView) findViewById(R.id.iv_guide1);
		iv_guide2 = (ImageView) findViewById(R.id.iv_guide2);
	}

	private void loadSound() {
		// At most two streams play at once, one for each of the two sounds; the last argument is
		// SoundPool's quality value.
		sndPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);

		// 开启一个线程去加载声音资源
		new Thread() {
			public void run() {
				try {
					soundPoolMap.put(0, sndPool.load(getAssets().openFd("sound/shake_sound_male.mp3"), 1)); // 播放摇的声音
					soundPoolMap.put(1, sndPool.load(getAssets().openFd("sound/shake_match.mp3"), 1)); // 播放摇到的声音
				} catch (IOException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * 手掌摇晃时的动画效果
	 */
	public void startAnim() {

		// Each panel moves half its own height away during the first second, then from 1000 ms
		// moves back by the same amount and ends where it began. The top panel goes up and the
		// bottom panel goes down, which opens a gap between them for two seconds.
		AnimationSet animup = new AnimationSet(true);
		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimup0.setDuration(1000);
		TranslateAnimation mytranslateanimup1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimup1.setDuration(1000);
		mytranslateanimup1.setStartOffset(1000);
		animup.addAnimation(mytranslateanimup0);
		animup.addAnimation(mytranslateanimup1);
		mImgUp.startAnimation(animup);

		AnimationSet animdn = new AnimationSet(true);
		TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimdn0.setDuration(1000);
		TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimdn1.setDuration(1000);
		mytranslateanimdn1.setStartOffset(1000);
		animdn.addAnimation(mytranslateanimdn0);
		animdn.addAnimation(mytranslateanimdn1);
		mImgDn.startAnimation(animdn);
	}

	/**
	 * 手机震动
	 */
	public void startVibrato() {
		// The pattern is wait 500 ms, vibrate 200 ms, wait 500 ms, vibrate 200 ms; -1 plays it
		// once without repeating.
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1);
	}

	@Override
	public void onClick(View v) {
		// First tap swaps to the second guide image; tapping that one hides the guide, records
		// that the guide was seen and starts shake detection.
		if (v == iv_guide1) {
			iv_guide1.setVisibility(View.GONE);
			iv_guide2.setVisibility(View.VISIBLE);
		} else if (v == iv_guide2) {
			layout_guide.setVisibility(View.GONE);
			pref.setIsFirstIntoShake(false);
			addShakeListener();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A step that onPause removed is posted again at once. Otherwise listening restarts, but
		// only if the guide has already been passed and the listener exists.
		if (mPendingShake != null) {
			mHandler.post(mPendingShake);
		} else if (mShakeListener != null) {
			mShakeListener.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Passing null removes every queued callback, including a pending shake step, which
		// mPendingShake still holds for onResume.
		mHandler.removeCallbacksAndMessages(null);
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
		startActivity(new Intent(this, MoreForShakeActivity.class));
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_shake, null);
	}

	@Override
	public void bindData(int tag, Object object) {
		// A KYShakeContent reply is passed on as the extra "kyShakeContent"; a null reply or any
		// other type still opens the result screen, only without the extra.
		if (tag == 241) {
			if (object != null) {
				if (object instanceof KYShakeContent) {
					KYShakeContent kyShakeContent = (KYShakeContent) object;
					startActivity(new Intent(this, ShakeOutTheContent.class).putExtra("kyShakeContent", kyShakeContent));
				} else {
					startActivity(new Intent(this, ShakeOutTheContent.class));
				}
			} else {
				startActivity(new Intent(this, ShakeOutTheContent.class));
			}

		}
	}
}
