/*
 * Lets the user pick received chat messages from one conversation and submit them as a report.
 * onCreate reads the peer from the intent, getChatRecord fills list from the chat SDK's local
 * conversation, and list_check keeps one flag per row at the same index, flipped by row taps and
 * read by the adapter to draw check icons. next turns the checked rows into KYTipProof entries and
 * addTipData sends them through NetWorkTask. bindData receives the outcome and opens
 * TipSuccessActivity on success, and onActivityResult closes this screen when that one returns.
 */
package com.miterel.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.DateUtils;
import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.mode.KYChattingMessage;
import com.miterel.mode.KYTipProof;
import com.miterel.mode.KYUserInfo;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Tip extends KYMenuActivity {

	private KYUserInfo kyUserInfo;

	/**
	 * Rows shown by the adapter, newest message first; list_check must stay the same length so
	 * each index matches.
	 */
	private List<KYChattingMessage> list = new ArrayList<KYChattingMessage>();
	private MyAdapter adapter;
	private ListView listView;
	private List<Boolean> list_check = new ArrayList<Boolean>();
	/**
	 * Rebuilt from scratch on every next() call.
	 */
	private List<KYTipProof> list_tipMsg = new ArrayList<KYTipProof>();

	private String toChatUsername;
	private String headimg;

	private int uid;
	/**
	 * Passed unchanged into the request; it is 0 when the intent has no type extra.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.Tip_title);
		setNextBtnText(R.string.Tip_btn_submit);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new MyAdapter(this);
		kyUserInfo = (KYUserInfo) getIntent().getSerializableExtra("userinfo");
		type = getIntent().getIntExtra("type", 0);
		// Without the userinfo extra, uid, toChatUsername and headimg keep their default values.
		if (kyUserInfo != null) {
			uid = kyUserInfo.getUid();
			toChatUsername = kyUserInfo.getHxName();
			headimg = kyUserInfo.getHeadImg();
		}
		getChatRecord();

		// Runs after getChatRecord so that one unchecked flag is added per loaded row; the loop
		// counts from 1 but still adds list.size() entries.
		for (int i = 1; i <= list.size(); i++) {
			list_check.add(false);
		}

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Flips this row's flag and redraws, so getView shows the new check icon.
				boolean isCheck = list_check.get(position);
				list_check.set(position, !isCheck);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Reads at most the 50 newest messages, walking backward from the last index, and keeps only
	 * received text, image and voice ones. With 120 messages, for example, i runs 0 to 49 and
	 * reads indexes 119 down to 70, so list ends up newest first and may hold fewer than 50 rows.
	 */
	private void getChatRecord() {
		// Any exception stops loading and leaves list with only the rows added so far.
		try {
			EMConversation conversation = EMChatManager.getInstance()
					.getConversation(toChatUsername);
			if (conversation.getMsgCount() > 0) {
				int count = conversation.getMsgCount();
				for (int i = 0; i < (count > 50 ? 50 : count); i++) {
					EMMessage emMessage = conversation.getMessage(count - 1 - i);
					if (emMessage.direct == EMMessage.Direct.RECEIVE) {
						if (emMessage.getType() == EMMessage.Type.TXT
								|| emMessage.getType() == EMMessage.Type.IMAGE
								|| emMessage.getType() == EMMessage.Type.VOICE) {
							KYChattingMessage kyChattingMessage = new KYChattingMessage();
							kyChattingMessage.setUid(uid);
							// Type codes 1, 3 and 4 are the cases getView switches on; a text row
							// stores the message text, while image and voice rows store the remote
							// URL.
							if (emMessage.getType() == EMMessage.Type.TXT) {
								kyChattingMessage.setMessageType(1);
								kyChattingMessage
										.setMessageContent(((TextMessageBody) emMessage
												.getBody()).getMessage());
							} else if (emMessage.getType() == EMMessage.Type.IMAGE) {
								kyChattingMessage.setMessageType(3);
								kyChattingMessage
										.setMessageContent(((ImageMessageBody) emMessage
												.getBody()).getRemoteUrl());
							} else if (emMessage.getType() == EMMessage.Type.VOICE) {
								kyChattingMessage.setMessageType(4);
								kyChattingMessage
										.setMessageContent(((VoiceMessageBody) emMessage
												.getBody()).getRemoteUrl());
							}
							kyChattingMessage.setMessageTime(emMessage
									.getMsgTime());
							kyChattingMessage.setHeadImg(headimg);
							// Keeps the SDK message so that the adapter and next() can reach its
							// body and type.
							kyChattingMessage.setMessage(emMessage);
							list.add(kyChattingMessage);
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
		// A fresh list, so a repeated submit does not carry over an earlier selection.
		list_tipMsg = new ArrayList<KYTipProof>();
		for (int i = 0; i < list_check.size(); i++) {
			if (list_check.get(i)) {
				KYTipProof kyTipProof = new KYTipProof();
				KYChattingMessage kyChattingMessage = list.get(i);
				// Content is the formatted time, two spaces, then the text or the remote URL.
				kyTipProof.setContent(KYUtils.parseToMyTime_haveS(kyChattingMessage.getMessageTime())+"  "+kyChattingMessage.getMessageContent());
				kyTipProof.setTime(kyChattingMessage.getMessageTime());
				if (kyChattingMessage.getMessage().getType() == EMMessage.Type.TXT) {
					kyTipProof.setType("txt");
				} else if (kyChattingMessage.getMessage().getType() == EMMessage.Type.IMAGE) {
					kyTipProof.setType("img");
				} else if (kyChattingMessage.getMessage().getType() == EMMessage.Type.VOICE) {
					kyTipProof.setType("audio");
				}
				list_tipMsg.add(kyTipProof);
			}
		}
		// When nothing is checked, a hint is shown instead of sending.
		if (list_tipMsg.size() == 0) {
			KYUtils.showToast(this, getString(R.string.Tip_tip1));
		} else {
			addTipData();
		}
	}

	/**
	 * Request code for TipSuccessActivity, matched in onActivityResult.
	 */
	private final int requestCode_tipSuccess = 100;

	public void addTipData() {
		// 67 is the same code that the case in bindData handles.
		new NetWorkTask().execute(this, 67, pref.getUserUid(),
				kyUserInfo.getUid(), list_tipMsg, type, kyHandler);
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_tip, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the success screen, whatever its result code, reports RESULT_OK to this
		// screen's caller and closes it.
		if (requestCode == requestCode_tipSuccess) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void bindData(int requestCode, Object object) {
		switch (requestCode) {
		case 67: {
			// Only a Boolean true opens the success screen; false, null or any other type leaves
			// the user here.
			if (object != null && object instanceof Boolean) {
				boolean issuccess = ((Boolean) object).booleanValue();
				if (issuccess) {
					startActivityForResult(new Intent(this,
							TipSuccessActivity.class), requestCode_tipSuccess);
				}
			}
			// Sent for every outcome of request 67, failure included.
			kyHandler.sendEmptyMessage(5);
			break;

		}
		}
	}

	class MyAdapter extends BaseAdapter {
		private Context context;

		public MyAdapter(Context ctx) {
			context = ctx;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click listener uses position instead.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final KYChattingMessage message = list.get(position);
			final EMMessage emMessage = message.getMessage();
			ViewHolder viewHolder;
			// Recycled rows come back with their ViewHolder in the tag, so each content case below
			// sets the visibility of all three content views.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_tip, null);
				viewHolder = new ViewHolder();
				findView(convertView, viewHolder);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The first row always shows its time; each later row shows it only when DateUtils
			// finds it not close enough to the previous row's time.
			if (position == 0) {
				viewHolder.tv_time.setText(DateUtils
						.getTimestampString(new Date(message.getMessageTime())));
				viewHolder.tv_time.setVisibility(View.VISIBLE);
			} else {
				if (DateUtils.isCloseEnough(message.getMessageTime(),
						list.get(position - 1).getMessageTime())) {
					viewHolder.tv_time.setVisibility(View.GONE);
				} else {
					viewHolder.tv_time.setText(DateUtils
							.getTimestampString(new Date(message
									.getMessageTime())));
					viewHolder.tv_time.setVisibility(View.VISIBLE);
				}
			}

			KYUtils.loadImage(Tip.this, message.getHeadImg(),
					viewHolder.iv_head_left);

			// An OutOfMemoryError while setting the check icon is swallowed and the icon is left
			// as it was.
			try {
				if (list_check.get(position)) {
					viewHolder.iv_check
							.setImageResource(R.drawable.ic_checked_yes);
				} else {
					viewHolder.iv_check
							.setImageResource(R.drawable.ic_checked_no);
				}
			} catch (OutOfMemoryError e) {
			}

			switch (message.getMessageType()) {
			case 1: {
				viewHolder.iv_image_left.setVisibility(View.GONE);
				viewHolder.layout_voice.setVisibility(View.GONE);
				viewHolder.tv_text_left.setVisibility(View.VISIBLE);
				Spannable span = SmileUtils.getSmiledText(context,
						message.getMessageContent());
				viewHolder.tv_text_left.setText(span,
						TextView.BufferType.SPANNABLE);
				break;
			}
			case 3: {
				viewHolder.tv_text_left.setVisibility(View.GONE);
				viewHolder.layout_voice.setVisibility(View.GONE);
				viewHolder.iv_image_left.setVisibility(View.VISIBLE);
				// Placeholder first; showImageView may then replace the background with the real
				// thumbnail.
				viewHolder.iv_image_left
						.setImageResource(R.drawable.ic_default);
				try {
					viewHolder.iv_image_left
							.setBackgroundResource(R.drawable.ic_default);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}

				ImageMessageBody imgBody = (ImageMessageBody) emMessage.getBody();
				// The thumbnail is only looked up when the SDK body has a local URL; the paths are
				// built from the remote and thumbnail URLs.
				if (imgBody.getLocalUrl() != null) {
					String filePath = ImageUtils.getImagePath(imgBody.getRemoteUrl());
					String thumbernailPath = ImageUtils.getThumbnailImagePath(imgBody.getThumbnailUrl());
					showImageView(thumbernailPath, viewHolder.iv_image_left, filePath, imgBody.getRemoteUrl(), emMessage, false);
				}
				try {
					// The frame overlay is drawn as the foreground image over whatever background
					// was set.
					viewHolder.iv_image_left.setImageResource(R.drawable.bg_chatting_img_left);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				viewHolder.iv_image_left.setScaleType(ImageView.ScaleType.FIT_XY);
				break;
			}
			case 4: {
				viewHolder.layout_voice.setVisibility(View.VISIBLE);
				viewHolder.tv_text_left.setVisibility(View.GONE);
				viewHolder.iv_image_left.setVisibility(View.GONE);

				final VoiceMessageBody voiceBody = (VoiceMessageBody) emMessage
						.getBody();
				// The length text and the play listener are set only for a positive length, and
				// the length is shown with a trailing double quote mark.
				if (voiceBody.getLength() > 0) {
					viewHolder.tv_length.setText(voiceBody.getLength() + "\"");
					viewHolder.iv_voice_left.setOnClickListener(new VoicePlayClickListener(
							emMessage, viewHolder.iv_voice_left, null, this,
							ChatActivity.activity, null));
				}
				break;
			}
			}

			return convertView;
		}

		private void findView(View convertView, ViewHolder viewHolder) {
			viewHolder.iv_head_left = (KYRoundImageView) convertView
					.findViewById(R.id.iv_head_left);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);

			viewHolder.tv_text_left = (TextView) convertView
					.findViewById(R.id.tv_text_left);
			viewHolder.tv_length = (TextView) convertView
					.findViewById(R.id.tv_length);
			viewHolder.iv_image_left = (ImageView) convertView
					.findViewById(R.id.iv_image_left);
			viewHolder.iv_check = (ImageView) convertView
					.findViewById(R.id.iv_check);
			viewHolder.iv_voice_left = (ImageView) convertView
					.findViewById(R.id.iv_voice_left);
			viewHolder.layout_voice = (LinearLayout) convertView
					.findViewById(R.id.layout_voice);
		}

		/**
		 * Shows a cached thumbnail, sized to fit, as the view's background, or hands the work to
		 * LoadImageTask when the cache has none. Always returns true.
		 */
		private boolean showImageView(final String thumbernailPath, final ImageView iv,
				final String localFullSizePath, final String remoteDir,
				final EMMessage msg, final boolean isFromMe) {

			// first check if the thumbnail image already loaded into cache
			Bitmap bitmap = null;
			try {
				bitmap = ImageCache.getInstance().get(thumbernailPath);
			} catch (OutOfMemoryError e) {
				Log.d("ChatService", "Bitmap:" + e.toString());
			}
			double imageSize_max = context.getResources().getDimension(
					R.dimen.chatActivity_imageSize_max);
			if (bitmap != null) {
				// thumbnail image is already loaded, reuse the drawable
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				double maxSize;
				// Uses a third of the stored screen width, with integer division; the dimen is the
				// fallback when no width is stored.
				if (pref.getScreenWidth() != 0) {
					maxSize = (pref.getScreenWidth() * 1 / 3);
				} else {
					maxSize = imageSize_max;
				}
				// The longer side gets maxSize and the other side scales by ratio: with maxSize
				// 360 and a 200x100 bitmap, the width is 360 and the height 100*360/200 = 180.
				if (width > height) {
					lp.width = (int) maxSize;
					lp.height = (int) (height * maxSize / width);
				} else {
					lp.width = (int) (width * maxSize / height);
					lp.height = (int) maxSize;
				}
				iv.setLayoutParams(lp);

				try {
					BitmapDrawable drawable = new BitmapDrawable(bitmap);
					iv.setBackgroundDrawable(drawable);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (isFromMe) {
					iv.setImageResource(R.drawable.bg_chatting_img_right);
				} else {
					iv.setImageResource(R.drawable.bg_chatting_img_left);
				}
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				// On a cache miss the async task gets the paths, the target view and
				// imageSize_max, and loads and sizes the image itself.
				new LoadImageTask().execute(thumbernailPath, localFullSizePath,
						remoteDir, msg.getChatType(), iv,
						ChatActivity.activity, msg, pref, imageSize_max, null,
						isFromMe);
			}

			return true;
		}

		/**
		 * The views of one row, found once in findView and kept in the row's tag.
		 */
		class ViewHolder {
			private KYRoundImageView iv_head_left;
			private TextView tv_time;
			private TextView tv_text_left;
			private TextView tv_length;
			private ImageView iv_image_left;
			private ImageView iv_voice_left;
			private ImageView iv_check;
			private LinearLayout layout_voice;

		}
	}
}
