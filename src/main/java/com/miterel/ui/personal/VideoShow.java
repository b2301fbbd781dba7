/*
 * Records a video with the system camera into a file it names itself, plays that file once the
 * camera returns OK, and on next() hands the path back as the result. mFilePath is the one piece
 * of state linking these steps, so it is saved and restored across activity recreation.
 */
package com.miterel.ui.personal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;

import java.io.File;

/**
 * 拍摄个人视频：调用系统相机录像，预览后点“上传”把文件路径交回个人主页
 * （"personerpage" 为 true，"path" 为视频文件）。
 */
public class VideoShow extends KYMenuActivity implements View.OnClickListener {

	/**
	 * Request code matched in onActivityResult; results for any other request are ignored.
	 */
	private static final int TAKE_VIDEO = 0;

	private VideoView videoView;
	private Button btn_record;
	/** 录像输出文件，录完且存在时才可上传 */
	private File mFilePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the path chosen before the camera opened, for the case where this activity was
		// recreated while the camera app was running.
		if (savedInstanceState != null)
			mFilePath = (File) savedInstanceState.getSerializable("mFilePath");
		setTopTitle(R.string.profile_video_title);
		setNextBtnText(R.string.profile_video_upload);
		videoView = (VideoView) findViewById(R.id.videoView);
		btn_record = (Button) findViewById(R.id.btn_record);
		btn_record.setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("mFilePath", mFilePath);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_record) {
			if (KYUtils.checkSDCard()) {
				if (KYUtils.checkFileDirectory()) {
					Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
					// Each recording gets a new file named from the current time in milliseconds
					// plus ".mp4". The path is set before the camera starts, even if the take is
					// later cancelled.
					mFilePath = new File(KYUtils.SAVE_FILE_PATH_DIRECTORY,
							System.currentTimeMillis() + ".mp4");
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFilePath));
					startActivityForResult(intent, TAKE_VIDEO);
				} else {
					KYUtils.showToast(this, R.string.str_no_directory);
				}
			} else {
				KYUtils.showToast(this, R.string.str_no_sdcard);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TAKE_VIDEO && resultCode == RESULT_OK) {
			// The file must exist before it is played; if it is missing, a toast is shown instead.
			if (mFilePath != null && mFilePath.exists()) {
				videoView.setVideoPath(mFilePath.getAbsolutePath());
				videoView.start();
			} else {
				KYUtils.showToast(this, R.string.notfoundfile);
			}
		}
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
		// Also covers a cancelled take, where the path was set but the file does not exist.
		if (mFilePath == null || !mFilePath.exists()) {
			KYUtils.showToast(this, R.string.profile_video_none);
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra("personerpage", true)
				.putExtra("path", mFilePath.getAbsolutePath()));
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the player so playback does not go on past the activity.
		if (videoView != null) {
			videoView.stopPlayback();
		}
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.videoshow, null);
	}

}
