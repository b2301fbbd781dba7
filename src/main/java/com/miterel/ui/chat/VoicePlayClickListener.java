/*
 * A separate listener is made for each voice message row. The static currentPlayListener and
 * isPlaying fields are shared by all rows, so any click first stops whichever row is playing.
 * Playback streams the message body's remote URL through a new MediaPlayer that is prepared
 * asynchronously. stopPlayVoice releases that player, clears the shared fields and refreshes the
 * adapter so the rows redraw their icons.
 */
package com.miterel.ui.chat;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;

/**
 * 点击语音消息：播放它的录音（远程地址）；再点正在播放的那条则停止。同一时间只播放一条。
 */
public class VoicePlayClickListener implements View.OnClickListener {

	/** 正在播放的那条语音的监听，没有播放时为 null */
	public static VoicePlayClickListener currentPlayListener;
	/**
	 * Shared by all rows. It becomes true as soon as preparation starts, not when sound is first
	 * heard.
	 */
	public static boolean isPlaying = false;

	private final EMMessage message;
	private final ImageView voiceIconView;
	private final BaseAdapter adapter;
	private MediaPlayer mediaPlayer;

	public VoicePlayClickListener(EMMessage message, ImageView v,
			ImageView iv_read_status, BaseAdapter adapter, Activity activity,
			String username) {
		this.message = message;
		this.voiceIconView = v;
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		if (isPlaying && currentPlayListener != null) {
			// Messages are compared by reference. A second click on the playing row stops it and
			// returns; a click on another row stops the old one and then plays this one.
			boolean same = currentPlayListener.message == message;
			currentPlayListener.stopPlayVoice();
			if (same) {
				return;
			}
		}
		playVoice(((VoiceMessageBody) message.getBody()).getRemoteUrl());
	}

	private void playVoice(String path) {
		// With no remote URL nothing plays, and the shared state stays as the stop above left it.
		if (path == null) {
			return;
		}
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlayVoice();
				}
			});
			// prepareAsync returns at once and onPrepared starts playback later, so the shared
			// state below is set before any sound plays.
			mediaPlayer.prepareAsync();
			isPlaying = true;
			currentPlayListener = this;
			voiceIconView.setSelected(true);
		} catch (Exception e) {
			e.printStackTrace();
			// If setting up the player throws, it is released and the shared state is reset as on
			// a normal stop.
			stopPlayVoice();
		}
	}

	public void stopPlayVoice() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			// Nulling the field lets a repeated stop, for example from onCompletion after a click,
			// skip the release.
			mediaPlayer = null;
		}
		voiceIconView.setSelected(false);
		isPlaying = false;
		currentPlayListener = null;
		if (adapter != null) {
			// Redraws the list so the row showing this message updates its icon state.
			adapter.notifyDataSetChanged();
		}
	}
}
