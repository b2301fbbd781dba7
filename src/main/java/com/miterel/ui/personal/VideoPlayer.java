/*
 * Plays one video in a full-screen, portrait-locked activity titled with the nick extra. onCreate
 * plays a cached copy under /miterel/videocache/ on external storage when the cache reports it
 * present and loaded. Otherwise it streams the URL from the video extra. onPause records the
 * playback position in progress, and onResume seeks back to it and restarts, so playback continues
 * when the activity returns to the foreground.
 */
package com.miterel.ui.personal;

import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.util.StringUtils;
import com.miterel.util.VideoFileImage;
import com.miterel.voice.FileUtils;

public class VideoPlayer extends KYMenuActivity implements View.OnTouchListener{
    String videoUri;
    String nick;
    VideoView videoView;
    MediaController mController;
    int progress = 0;
    VideoFileImage videoFileImage;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		
		videoFileImage = VideoFileImage.getinVideoFileCache();
		videoView=(VideoView) findViewById(R.id.videoView);
		mController=new MediaController(this);
		videoView.setMediaController(mController);
		videoUri=getIntent().getStringExtra("video");
		nick = getIntent().getStringExtra("nick");
		
		setTopTitle(nick);
		if(!StringUtils.isEmpty(videoUri))
		{
			// The cache name comes from convertUrlToFileName on the URL. The same call builds the
			// local path below, so the checked file and the played file share one name.
			if(new FileUtils().isFileExist("/miterel/videocache/", videoFileImage.convertUrlToFileName(videoUri))&&
					new FileUtils().isLoadSuccess2(videoFileImage.convertUrlToFileName(videoUri)))
			{//先判断本地是否已下载了对应文件
				videoView.setVideoPath(Environment.getExternalStorageDirectory().getAbsolutePath()+"/miterel/videocache/"+videoFileImage.convertUrlToFileName(videoUri));
			}
			else
				videoView.setVideoURI(Uri.parse(videoUri));//直连
			videoView.requestFocus();
			videoView.start();
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
	@Override
	protected void back() {
		finish();
	}
	@Override
	protected void next() {}
	@Override
	protected View getCenterView() {
		View view = inflater.inflate(R.layout.player, null);
		return view;
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        progress =  videoView.getCurrentPosition();
    }
    
    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, when progress is still 0, so the first call
        // seeks to the start.
        super.onResume();
        videoView.seekTo(progress);
        videoView.start();
    }

}
