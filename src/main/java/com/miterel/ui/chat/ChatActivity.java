/*
 * One-to-one chat screen. onCreate either opens the conversation from a passed KYUserInfo or
 * fetches the user by "uid" with request 6. initChat then sets the title, loads the EMConversation
 * by the peer's chat name and calls refresh. refresh copies text, image and voice messages into
 * the adapter's list, clears the unread count and scrolls to the end; it runs on open, on resume,
 * after each send, and when chatHandler gets what 100. While in front, onResume publishes this
 * instance and its handler through static fields, and onDestroy clears them only if they still
 * point here.
 */
package com.miterel.ui.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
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
import com.miterel.mode.KYUserInfo;
import com.miterel.sql.DataBaseSQL;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天界面：与一个用户的会话（文字、图片、语音消息），输入文字经 EMChatManager 发送。
 * 对方由 "userinfo" 给出，只有 "uid" 时先取对方资料（请求 6）。标题是对方昵称，右上角进入举报（Tip）。
 */
@SuppressLint("HandlerLeak")
public class ChatActivity extends KYMenuActivity {

	/** HXChatService：当前会话收到新消息 */
	public static final int WHAT_MESSAGE_SERVICE = 100;
	/** TipDialog：在聊天中同意、拒绝邀约 */
	public static final int WHAT_ACCEPT = 101;
	public static final int WHAT_REFUSE = 102;

	/**
	 * Set in onResume and cleared in onDestroy; handler and chatingHandler both refer to
	 * chatHandler.
	 */
	public static ChatActivity activity;
	public static Handler handler;
	public static Handler chatingHandler;
	/** 当前聊天对象的环信账号 */
	public static String toChatUsername;
	/**
	 * True only between onResume and onPause.
	 */
	public static boolean isRunning = false;
	/** 刚发布的技能 id（SaleSkillActivity 设置） */
	public static int skid;

	/**
	 * View types 0 to 5. getViewTypeCount returns 6, so the list keeps a separate recycle pool for
	 * each row layout.
	 */
	private static final int TYPE_SENT_TXT = 0;
	private static final int TYPE_RECEIVED_TXT = 1;
	private static final int TYPE_SENT_IMAGE = 2;
	private static final int TYPE_RECEIVED_IMAGE = 3;
	private static final int TYPE_SENT_VOICE = 4;
	private static final int TYPE_RECEIVED_VOICE = 5;

	private final int requestCode_tip = 100;

	private KYUserInfo kyUserInfo;
	private EMConversation conversation;
	private DataBaseSQL dataBaseAdapter;
	private ListView lv_chatting;
	private EditText et_sendmessage;
	private Button btn_send;
	private MessageAdapter adapter;
	/**
	 * A filtered copy of the conversation, rebuilt in full by every refresh; the adapter reads
	 * only this list.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	/**
	 * When true, tapping the peer's avatar closes the chat instead of opening another homepage.
	 */
	private boolean isFromUserinfo;
	private Handler chatHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNextBtnText(R.string.Tip_title);
		dataBaseAdapter = DataBaseSQL.getInstance(this);
		lv_chatting = (ListView) findViewById(R.id.lv_chatting);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		btn_send = (Button) findViewById(R.id.btn_send);
		adapter = new MessageAdapter();
		lv_chatting.setAdapter(adapter);

		// HXChatService 也会发来 110（禁言状态改变）：禁言在发送时读取，这里无需处理
		chatHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == WHAT_MESSAGE_SERVICE) {
					refresh();
				}
			}
		};

		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText(et_sendmessage.getText().toString());
			}
		});

		isFromUserinfo = getIntent().getBooleanExtra("isFromUserinfo", false);
		kyUserInfo = (KYUserInfo) getIntent().getSerializableExtra("userinfo");
		if (kyUserInfo != null) {
			initChat();
		} else {
			int uid = getIntent().getIntExtra("uid", 0);
			// Without user info or a positive uid, no conversation is opened, and sendText then
			// does nothing because conversation stays null.
			if (uid > 0) {
				showProgressDialog();
				new NetWorkTask().execute(this, 6, uid, pref.getUserUid(), kyHandler);
			}
		}
	}

	/**
	 * 有了对方资料后打开会话
	 */
	private void initChat() {
		// A null chat name leaves conversation null, so the list stays empty.
		toChatUsername = kyUserInfo.getHxName();
		setTopTitle(kyUserInfo.getNickname());
		if (toChatUsername != null) {
			conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		}
		refresh();
	}

	/**
	 * 重新读取会话中的文字、图片、语音消息，标为已读，并滚到最新一条
	 */
	private void refresh() {
		messages.clear();
		if (conversation != null) {
			// Any other message type is left out of the list.
			for (int i = 0; i < conversation.getMsgCount(); i++) {
				EMMessage message = conversation.getMessage(i);
				if (message.getType() == EMMessage.Type.TXT
						|| message.getType() == EMMessage.Type.IMAGE
						|| message.getType() == EMMessage.Type.VOICE) {
					messages.add(message);
				}
			}
			// Runs on every refresh, so messages that arrive while the screen is open are marked
			// read at once.
			conversation.resetUnreadMsgCount();
		}
		adapter.notifyDataSetChanged();
		if (messages.size() > 0) {
			// Scrolls to the last row so the newest message is visible.
			lv_chatting.setSelection(messages.size() - 1);
		}
	}

	/**
	 * 发送文字消息。空文字不发送；被禁言时只提示。
	 */
	private void sendText(String content) {
		// Whitespace-only text such as "   " trims to empty and is not sent; the input box keeps
		// it.
		if (TextUtils.isEmpty(content.trim()) || conversation == null) {
			return;
		}
		if (pref.getShutUp()) {
			KYUtils.showToast(this, R.string.forbidden_sendchat);
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		String hxName = kyUserInfo.getHxName();
		// The query returns a string; null, or the empty "{data:[]}" form, means the peer is not
		// in tablefriend yet.
		String data = dataBaseAdapter.query("select id from tablefriend where id = ?", hxName);
		if (data == null || data.equals("{data:[]}")) {
			// 如果不是好友，自动添加至好友表
			if (kyUserInfo.getLevels() != null) {
				// Only peers whose levels are set are stored, but your own profile attributes are
				// attached either way.
				dataBaseAdapter.addFriendInfo(kyUserInfo);
			}
			// 如果是首次给对方发送消息，在消息属性中附带自己的资料
			message.setAttribute("headImg", pref.getHeadimg());
			message.setAttribute("nickname", pref.getNick());
			message.setAttribute("auth", pref.getAuth());
			message.setAttribute("rep", pref.getrep());
			message.setAttribute("uid", pref.getUserUid());
		}
		message.setReceipt(hxName);
		// Adding the message to the conversation before sending lets the refresh below show it at
		// once, before the send callback fires.
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String error) {
				// A send error only shows a toast; nothing is removed from the conversation here.
				KYUtils.showToast(getApplicationContext(), error);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// Cleared only after a send has started; the early returns keep the typed text.
		et_sendmessage.setText("");
		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 前台的聊天界面接收新消息的通知
		activity = this;
		handler = chatHandler;
		chatingHandler = chatHandler;
		isRunning = true;
		// Until initChat has run, conversation is null and resume does nothing more.
		if (conversation != null) {
			toChatUsername = kyUserInfo.getHxName();
			refresh();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isRunning = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Another chat screen may have taken the static fields in its own onResume; clearing them
		// only when they still point here keeps that screen reachable.
		if (activity == this) {
			activity = null;
			handler = null;
			chatingHandler = null;
			toChatUsername = null;
		}
		// Stops voice playback so it does not go on after this screen is gone.
		if (VoicePlayClickListener.isPlaying && VoicePlayClickListener.currentPlayListener != null) {
			VoicePlayClickListener.currentPlayListener.stopPlayVoice();
		}
	}

	@Override
	protected void back() {
		finish();
	}

	/**
	 * 举报对方：勾选收到的聊天记录作为证据
	 */
	@Override
	protected void next() {
		if (kyUserInfo != null) {
			startActivityForResult(new Intent(this, Tip.class).putExtra("userinfo", kyUserInfo),
					requestCode_tip);
		}
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_chatting, null);
	}

	/**
	 * 6：对方的个人资料（只给了 uid 时）
	 */
	@Override
	public void bindData(int tag, Object object) {
		// Other tags are ignored, and message 5 is sent only for tag 6.
		if (tag == 6) {
			if (object instanceof KYUserInfo) {
				kyUserInfo = (KYUserInfo) object;
				initChat();
			}
			kyHandler.sendEmptyMessage(5);
		}
	}

	class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 6;
		}

		@Override
		public int getItemViewType(int position) {
			EMMessage message = messages.get(position);
			// Direction together with type picks one of the six layouts.
			boolean send = message.direct == EMMessage.Direct.SEND;
			if (message.getType() == EMMessage.Type.IMAGE) {
				return send ? TYPE_SENT_IMAGE : TYPE_RECEIVED_IMAGE;
			} else if (message.getType() == EMMessage.Type.VOICE) {
				return send ? TYPE_SENT_VOICE : TYPE_RECEIVED_VOICE;
			}
			return send ? TYPE_SENT_TXT : TYPE_RECEIVED_TXT;
		}

		private int getLayout(int type) {
			switch (type) {
			case TYPE_SENT_IMAGE:
				return R.layout.row_sent_picture;
			case TYPE_RECEIVED_IMAGE:
				return R.layout.row_received_picture;
			case TYPE_SENT_VOICE:
				return R.layout.row_sent_voice;
			case TYPE_RECEIVED_VOICE:
				return R.layout.row_received_voice;
			case TYPE_SENT_TXT:
				return R.layout.row_sent_message;
			default:
				return R.layout.row_received_message;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final EMMessage message = messages.get(position);
			int type = getItemViewType(position);
			if (convertView == null) {
				// A recycled view always has the same type, so it already uses the right layout
				// for this message.
				convertView = inflater.inflate(getLayout(type), null);
			}
			boolean send = message.direct == EMMessage.Direct.SEND;

			// 与上一条相隔较久时显示时间
			TextView tv_time_chat = (TextView) convertView.findViewById(R.id.tv_time_chat);
			// The first row always shows its time; later rows show it only when DateUtils judges
			// the two timestamps not close enough.
			if (position == 0 || !DateUtils.isCloseEnough(message.getMsgTime(),
					messages.get(position - 1).getMsgTime())) {
				tv_time_chat.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
				tv_time_chat.setVisibility(View.VISIBLE);
			} else {
				tv_time_chat.setVisibility(View.GONE);
			}

			ImageView iv_userhead = (ImageView) convertView.findViewById(R.id.iv_userhead);
			if (send) {
				KYUtils.loadImage(ChatActivity.this, pref.getHeadimg(), iv_userhead);
				iv_userhead.setOnClickListener(null);
			} else {
				KYUtils.loadImage(ChatActivity.this, kyUserInfo.getHeadImg(), iv_userhead);
				iv_userhead.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 从对方主页进来的，直接回到主页
						if (isFromUserinfo) {
							finish();
						} else {
							startActivity(new Intent(ChatActivity.this, UserHomepage.class)
									.putExtra("uid", kyUserInfo.getUid())
									.putExtra("isFromChat", true));
						}
					}
				});
			}

			if (message.getType() == EMMessage.Type.IMAGE) {
				ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
				ImageView iv_sendPicture = (ImageView) convertView.findViewById(R.id.iv_sendPicture);
				// The remote address is preferred; a message that has not been uploaded yet falls
				// back to its local file.
				String url = imgBody.getRemoteUrl() != null ? imgBody.getRemoteUrl()
						: imgBody.getLocalUrl();
				KYUtils.loadImage(ChatActivity.this, url, iv_sendPicture);
			} else if (message.getType() == EMMessage.Type.VOICE) {
				VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
				ImageView iv_voice = (ImageView) convertView.findViewById(R.id.iv_voice);
				TextView tv_length = (TextView) convertView.findViewById(R.id.tv_length);
				// Shown with a trailing double quote, so a length of 7 displays as 7".
				tv_length.setText(voiceBody.getLength() + "\"");
				// Each bind attaches a new listener holding this message, so a recycled row plays
				// the message it now shows.
				iv_voice.setOnClickListener(new VoicePlayClickListener(message, iv_voice, null,
						this, ChatActivity.this, null));
			} else {
				TextView tv_chatcontent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				String text = ((TextMessageBody) message.getBody()).getMessage();
				// 内容为空的系统消息，文字放在属性里
				if (text.equals("")) {
					// Sent messages read "msg2"; received ones read "outMsg", then "msg", and end
					// up with "" when neither is set.
					if (send) {
						text = message.getStringAttribute("msg2", "");
					} else {
						text = message.getStringAttribute("outMsg", "");
						if (text.equals("")) {
							text = message.getStringAttribute("msg", "");
						}
					}
				}
				Spannable span = SmileUtils.getSmiledText(ChatActivity.this, text);
				tv_chatcontent.setText(span, TextView.BufferType.SPANNABLE);
			}
			return convertView;
		}
	}
}
