/*
 * Runs a sticky background service that listens for chat traffic and system events and mirrors
 * them into local tables, preference counters, static UI handlers and one shared status-bar
 * notification. onCreate builds the notification, starts a five-minute timer and registers
 * receivers for connectivity and headset changes, new chat messages and command messages. Message
 * receivers store the sender's profile in tablefriend, or request it with NetWorkTask tag 106 when
 * the message lacks a uid. bindData then repeats the deferred notification step using the shared
 * num field. onDestroy unregisters the receivers, cancels the timer and restarts the service when
 * auto-login is on.
 */
package com.miterel.chat;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYUserInfo;
import com.miterel.sql.DataBaseSQL;
import com.miterel.ui.chat.ChatActivity;
import com.miterel.ui.chat.VideoCallActivity;
import com.miterel.ui.page.MainActivity;
import com.miterel.ui.page.MessageFrame;
import com.miterel.util.IBindData;
import com.miterel.util.ImageFileCache;
import com.miterel.util.NetWorkTask;
import com.miterel.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements IBindData so that bindData can handle results for tags 106 and 175. Tag 106 is the
 * same tag this class passes to NetWorkTask when a sender is unknown.
 */
public class HXChatService extends Service implements IBindData {

	private NewMessageBroadcastReceiver msgReceiver;
	private CallReceiver callReceiver;
	private Notification notification;
	private PendingIntent contentIntent;
	private DataBaseSQL dataBaseAdapter;
	private KYUserInfo kyUserInfo;
	/**
	 * Static so other classes can read it without a service reference; onCreate sets it to true.
	 */
	public static boolean service_isalive;

	private String tickerText = "";
	private Timer timer = new Timer();

	/**
	 * Static and assigned in initNotification, which onCreate calls before any receiver is
	 * registered, so receivers can use it.
	 */
	public static NotificationManager notificationManager;
	
	private KYPreferences pref;
	
	/**
	 * Unread count of the most recent sender's conversation. The receivers write it, and bindData
	 * reads it later to finish a notification that was put off while a profile was fetched.
	 */
	private int num;

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {

		// Must be read before initNotification, which copies tickerText into the notification.
		tickerText = getString(R.string.chatting_tip3);
		pref  = KYPreferences.getInstance(getApplicationContext());
		pref.setStartService(true);
		service_isalive = true;
		dataBaseAdapter = DataBaseSQL.getInstance(getApplicationContext());
		initNotification();
		
		// First run after 300000 ms, which is five minutes, then every five minutes on the Timer's
		// own thread.
		timer.schedule(task, 300000, 300000);
		IntentFilter  mFilter = new IntentFilter();  
		// Literal value of ConnectivityManager.CONNECTIVITY_ACTION, which mReceiver compares
		// against.
		mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		mFilter.addAction("android.intent.action.HEADSET_PLUG");
		registerReceiver(mReceiver,mFilter);
		
		// If any chat registration throws, the service keeps running with whatever receivers were
		// already registered.
		try {
			msgReceiver = new NewMessageBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter(EMChatManager
					.getInstance().getNewMessageBroadcastAction());
			registerReceiver(msgReceiver, intentFilter);//动态广播
			
			IntentFilter cmdIntentFilter = new IntentFilter(
					EMChatManager.getInstance().getCmdMessageBroadcastAction());
			registerReceiver(cmdMessageReceiver, cmdIntentFilter);
			
			// Called only after all three chat receivers are registered.
			EMChat.getInstance().setAppInited();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onCreate();
	}
	
	/**
	 * Bytes per megabyte, used to scale the free-space figure.
	 */
	private int MB = 1024 * 1024; 
	
	/** 
	 * 获得SD卡剩余容量，即可用大小，单位MB
	 */ 
	private int freeSpaceOnSd() { 
	   // Both block figures are cast to double before multiplying, so the product cannot overflow
	   // an int. Example: 2,000,000 free blocks of 4096 bytes give 8,192,000,000 / 1,048,576 =
	   // 7812.5, which is returned as 7812.
	   StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
	      .getPath()); 
	   double sdFreeMB = ((double)stat.getAvailableBlocks() * (double)stat.getBlockSize()) / MB; 
	   return (int) sdFreeMB; 
	}
	
	TimerTask task = new TimerTask() {
		public void run() {
			// Asks ActivityManager whether this class is listed among running services, and starts
			// it again if it is not.
			if(!isServiceRunning(HXChatService.this,"com.miterel.chat.HXChatService")) {
				startService(new Intent(HXChatService.this,
						HXChatService.class));
			}
			
			// The periodic work runs only while auto-login is set, a user uid is stored and
			// KYUtils reports the network available.
			if(pref.getAntoLogin() && pref.getUserUid() > 0 && KYUtils.isAvailable(HXChatService.this)) {
				if(freeSpaceOnSd()<= 1024) {
					// Created when free external storage is 1024 MB or less; the instance is not
					// kept.
					new ImageFileCache();
				}
				
				// Counts only ticks that pass the check above. With a five-minute period, task 176
				// runs at most every sixth tick, so at least 30 minutes apart.
				time++;
				if(time == 6) {
					time = 0;
					new NetWorkTask().execute(HXChatService.this, 176,pref.getUsername(),pref.getPassword(),pref.getOpenid(),pref.getPf(),pref.getUserUid(),pref.getBindPhone());
				}
			}
		}
	}; 
	
	/**
	 * Handles network changes and headset plug events. Both affect the shared
	 * KYUtils.CHANGENETWORK and KYUtils.wifi flags.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			// Any broadcast that is not a connectivity change with CHANGENETWORK set falls to the
			// else below. That else clears KYUtils.wifi, so the next Wi-Fi connection runs task
			// 176 again.
			if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION) &&KYUtils.CHANGENETWORK) {
				boolean noConnectivity =intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
				if(!noConnectivity) {
					//网络恢复正常
					if(KYUtils.isWifiAvailable(HXChatService.this)) {
						// KYUtils.wifi prevents repeated Wi-Fi broadcasts from each re-running
						// task 176. A non-Wi-Fi connection runs it on every broadcast.
						if(!KYUtils.wifi) {
							KYUtils.wifi = true;
							if(pref.getAntoLogin() && pref.getUserUid() > 0) {
								new NetWorkTask().execute(HXChatService.this, 176,pref.getUsername(),pref.getPassword(),pref.getOpenid(),pref.getPf(),pref.getUserUid(),pref.getBindPhone());
							}
						}
					}else {
						if(pref.getAntoLogin() && pref.getUserUid() > 0) {
							new NetWorkTask().execute(HXChatService.this, 176,pref.getUsername(),pref.getPassword(),pref.getOpenid(),pref.getPf(),pref.getUserUid(),pref.getBindPhone());
						}
					}
					KYUtils.CHANGENETWORK = true;
				}else {
					KYUtils.CHANGENETWORK = true;
					KYUtils.wifi = false;
				}
			}else {
				// A headset event also reaches this branch, because its action never equals the
				// connectivity action.
				KYUtils.CHANGENETWORK = true;
				KYUtils.wifi = false;
			}
			
			if(action.equals(Intent.ACTION_HEADSET_PLUG)) {
				if (intent.hasExtra("state")){  
					final EMChatOptions options = EMChatManager.getInstance().getChatOptions();
	                   // HEADSET_PLUG reports state 0 for unplugged, which switches to the
	                   // speaker, and 1 for plugged in, which turns the speaker off.
	                   if (intent.getIntExtra("state", 0) == 0){  
	                	   options.setUseSpeaker(true); 
	                   } else if (intent.getIntExtra("state", 0) == 1){  
	                	   options.setUseSpeaker(false); 
	                   } 
	            }   
			}
		}
	};

	/**
	 * Handles each new chat message. It settles gift records, stores or fetches the sender's
	 * profile, updates the unread count, then either refreshes an open chat or posts a
	 * notification.
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any path that sets this to true suppresses the status-bar notification for this
			// message.
			boolean isshow = false;// 为true时不在通知栏提示
			
			String from = intent.getStringExtra("from");
			String msgId = intent.getStringExtra("msgid");
			final EMMessage message = EMChatManager.getInstance().getMessage(
					msgId);// 按照messageId来获取message
			
			String headImg = "";
			String nickname = "";
			String rep = "2.5";
			int uid = 0;
			int auth = 0;
			int shopId = 0;
			String gifts = "";
			
			// Profile attributes are read only when the message carries a positive uid. Otherwise
			// the defaults stay, and the sender is looked up over the network below.
			if(message!=null) {
				try {
					uid = message.getIntAttribute("uid", 0);
					if(uid>0) {
						headImg = message.getStringAttribute("headImg", "");
						nickname = message.getStringAttribute("nickname", "");
						auth = message.getIntAttribute("auth", 0);
						rep = message.getStringAttribute("rep", "2.5");
						shopId = message.getIntAttribute("shopId", 0);
					}
					
					gifts = message.getStringAttribute("gifts", "");
					String role = message.getStringAttribute("role", "");
					String action = message.getStringAttribute("action", "");
					
					Log.d("ChatService", "role: "+role+",action: "+action+",gifts:"+gifts);
					// Gift attributes are acted on only when the message's role is "B".
					if(role.equals("B")) {//赠送礼品只有B才会执行
						if(action.equals("giftEnsure")) {
							if(!StringUtils.isEmpty(gifts)) {
								// Each comma-separated id is parsed as a long. For example,
								// "12,34" marks gifts 12 and 34 with state 1. A non-numeric entry
								// throws, and the catch below skips the remaining ids.
								String sourceStrArray[] = gifts.split(",");
						        for (int i = 0; i < sourceStrArray.length; i++) {
						        	Log.d("ChatService", "确认赠送成功:"+Long.parseLong(sourceStrArray[i]));
						        	ContentValues values = new ContentValues();
	                        		values.put("state", 1);
	                        		dataBaseAdapter.update("tablegift", values,
	                        				"giftid=?", String.valueOf(Long.parseLong(sourceStrArray[i])));
						        }
							}
						}else if(action.equals("giftBack")) {
							if(!StringUtils.isEmpty(gifts)) {
								String sourceStrArray[] = gifts.split(",");
						        for (int i = 0; i < sourceStrArray.length; i++) {
						        	Log.d("ChatService", "插入:"+Long.parseLong(sourceStrArray[i]));
	                        		// Inserts one row per returned gift, keyed by the sender with
	                        		// state 0. The sender is quoted with sqlEscapeString, and each
	                        		// gift id is already parsed as a number.
	                        		String sql = "INSERT INTO tablegift (id, giftid, state)"+
	                        				" VALUES (" + DatabaseUtils.sqlEscapeString(from) + "," + Long.parseLong(sourceStrArray[i]) + "," + 0 + ")";
	                        		dataBaseAdapter.insertSql(sql);
						        }
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			try {
				EMConversation conversation = EMChatManager.getInstance()
						.getConversation(from);
				// If this lookup throws, num keeps the value left by the previous message.
				num = conversation.getUnreadMsgCount();
				pref.setChatNum(num);
			} catch (Exception e) {
				e.printStackTrace();
			}

			String data = dataBaseAdapter.query("select id from tablefriend where id =" + DatabaseUtils.sqlEscapeString(from));
			// The query result is a string; an empty result is detected by comparing it with the
			// literal "{data:[]}".
			if (data==null || data.equals("{data:[]}")) {//不存在
				if(uid>0) {
					ContentValues values = new ContentValues();
					values.put("uid", uid);
					// shopId is stored only when queryKey reports true for tablefriend and the
					// message gave a positive shop id.
					if(dataBaseAdapter.queryKey("select * from tablefriend")) {
						if(shopId>0) {
							values.put("shopId", shopId);
						}
					}
					values.put("headImg", headImg);
					values.put("nickname", nickname);
					values.put("auth", auth);
					// rep defaults to "2.5", so parseDouble gets a number when the attribute is
					// missing.
					values.put("rep", Double.parseDouble(rep));
					values.put("id", from);
					dataBaseAdapter.insertValue("tablefriend", values);
				}else {
					// No profile is in the message, so the notification is put off. Request 106
					// fetches the profile, and bindData posts the notification once it arrives.
					isshow = true;
					new NetWorkTask().execute(HXChatService.this, 106,
							from,KYPreferences.getInstance(HXChatService.this).getUserUid(),null);
				}
			}
			
			// When the open chat screen belongs to this sender, that screen is refreshed instead
			// of posting a notification.
			if (from.equals(ChatActivity.toChatUsername) && ChatActivity.chatingHandler != null && ChatActivity.isRunning) {//通知Activity刷新
				isshow = true;
				ChatActivity.chatingHandler.sendEmptyMessage(ChatActivity.WHAT_MESSAGE_SERVICE);
			}
			
			// Unread counts reach the main screen and the chat list only when nothing above
			// suppressed the notification.
			if (num > 0 && !isshow) {
				
				if (MainActivity.handler != null && MainActivity.currentFrame) {
					MainActivity.handler.sendEmptyMessage(MainActivity.message_num);
				}
				if (MessageFrame.chatlist_handler != null && MessageFrame.isadd && pref.getAppExit()) {
					MessageFrame.chatlist_handler.sendEmptyMessage(100);
				}
				if(pref.getNotification_ChatMessage()) {
					setNotificationDefaults();
					showNotification(num);
				}
			}
			// Stops the ordered broadcast here, so lower-priority receivers of the new-message
			// action do not get it.
			abortBroadcast();//将广播终止，让它不再往后继续传播
		}
	}
	
	/**
	 * Handles command (non-chat) messages. It stores the work ids on every command, then
	 * dispatches on the action string to update counters, pseudo-friend rows and UI handlers.
	 */
	private BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isshow = false;
			// The command arrives as a parcelable message, and its body is cast to CmdMessageBody
			// to read the custom action.
			EMMessage message = intent.getParcelableExtra("message");
			CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
			final String action = cmdMsgBody.action;//获取自定义action
			String cmt = "";
			String workid = "0";
			int sid = 0;
			int tp = 0;
			int did = 0;
			String role = "";
			// If any attribute read throws, the remaining values keep their defaults. A missing
			// wid therefore stays "0" and parses to 0.
			try {
				cmt = message.getStringAttribute("cmt", "");
				workid = message.getStringAttribute("wid", "0");
				sid = message.getIntAttribute("sid", 0);
				tp = message.getIntAttribute("tp", 0);
				did = message.getIntAttribute("did", 0);
				role = message.getStringAttribute("role", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			long wid = Long.parseLong(workid);
			// These four values are saved before dispatch, so every action, even an unknown one,
			// overwrites them.
			pref.setWid(wid);
			pref.setSid(sid);
			pref.setTp(tp);
			pref.setDid(did);
			if(action.equals("exchangeTrafficToPhone")) {
				isshow = true;
				pref.setTag(1);
			}else if(action.equals("newElectionComment")) {
				isshow = true;
				pref.setTag(2);
			}else if(action.equals("newSkillComment")) {
				isshow = true;
				pref.setTag(3);
			}else if(action.equals("blockUser")) {
				isshow = false;
				// Sets the stored forbidden-login value and the static forbidden flag, then asks
				// MainActivity to exit, if it has a handler.
				pref.setForbidenLogin(17);
				KYUtils.forbidden = true;
				if(MainActivity.handler!=null) {
					MainActivity.handler.sendEmptyMessage(MainActivity.forbidden_exit);
				}
			}else if(action.equals("beBlocked")) {
				isshow = false;
				pref.setBlockedUser(true);
			}else if(action.equals("removeBlocked")) {
				isshow = false;
				pref.setBlockedUser(false);
			}else if(action.equals("receiveSystemMsg")) {
				int tp2 = 0;
				isshow = true;
				
				try {
					tp2 = message.getIntAttribute("tp", 0);
					// A cnfTag of -1 means the attribute was absent, and then neither the
					// head-image flag nor the tag changes.
					int cnfTag  = message.getIntAttribute("cnfTag", -1);
					if(cnfTag!=-1) {
						if(cnfTag == 0) {
							KYUtils.HEADIMGTAG = 0;
						}
						pref.setTag(4);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// A message with type 2 only pings MainActivity. Any other type adds one to the
				// advert counter, which drives the system-notice row below.
				if(tp2 == 2) {
					if(MainActivity.handler!=null) {
						MainActivity.handler.sendEmptyMessage(15);
					}
				}else {
					pref.setAdverNum(pref.getAdverNum()+1);
				}
				if(pref.getAdverNum()>0) {
					// Ensures a pseudo-friend row with id "3" exists, so the system notices show
					// up in the chat list.
					String data = dataBaseAdapter.query("select id from tablefriend where id ='" + 3 + "'");
					if(data == null || data.equals("{data:[]}")) {
						ContentValues values = new ContentValues();
						values.put("id", "3");
						values.put("headImg", "default");
						values.put("nickname", "系统通知");
						dataBaseAdapter.insertValue("tablefriend", values);
					}
					
					// Creates or refreshes the tablelastly time for id 3, so the notices entry is
					// ordered by the latest one.
					String time = dataBaseAdapter.query("select id from tablelastly where id ='3'");
					if(time==null || time.equals("{data:[]}")) {
						String sql = "INSERT INTO tablelastly (id, content, contenttype, time)"+
								" VALUES (" + 3 + ", \"\", 1, " + "\"" + System.currentTimeMillis()+"\""+")";
						dataBaseAdapter.insertSql(sql);
					}else {
						ContentValues values = new ContentValues();
						values.put("time", System.currentTimeMillis());
						dataBaseAdapter.update("tablelastly", values, "id=?", "3");
					}

					if(MainActivity.handler!=null) {
						MainActivity.handler.sendEmptyMessage(MainActivity.message_num);
					}
					if(MessageFrame.chatlist_handler!=null&&MessageFrame.isadd && pref.getAppExit()) {
						MessageFrame.chatlist_handler.sendEmptyMessage(100);//刷新聊天列表
					}
				}
			}else if(action.equals("newDemandBidComment")) {
				isshow = true;
				pref.setTag(5);
				if(role.equals("A")) {
					try {
						SharedPreferences preferences = getSharedPreferences("base64", MODE_PRIVATE);//获取share中的值
						String base64Product = preferences.getString("dynamicdemand", ""); //根据键获取匹配的值
		                byte[] productBytes = Base64.decode(base64Product.getBytes(), Base64.DEFAULT);
		                ByteArrayInputStream bais = new ByteArrayInputStream(productBytes);
		                ObjectInputStream ois = new ObjectInputStream(bais);
		                // The map is keyed by did only, so a did already recorded under one role
		                // is also skipped for the other role.
		                HashMap<Integer, String> chatTradyAndBlack = (HashMap<Integer, String>) ois.readObject();
		                if(!chatTradyAndBlack.containsKey(did)) {
		                	pref.setDemandA(pref.getDemandA()+1);
							//写入
		                	setDemandDid(did, "A");
		                }
		                ois.close();
					} catch (Exception e) {
						e.printStackTrace();
						pref.setDemandA(pref.getDemandA()+1);
						//写入
						setDemandDid(did, "A");
					}
				}else if(role.equals("B")){
					try {
						SharedPreferences preferences = getSharedPreferences("base64", MODE_PRIVATE);//获取share中的值
						String base64Product = preferences.getString("dynamicdemand", ""); //根据键获取匹配的值
		                byte[] productBytes = Base64.decode(base64Product.getBytes(), Base64.DEFAULT);
		                ByteArrayInputStream bais = new ByteArrayInputStream(productBytes);
		                ObjectInputStream ois = new ObjectInputStream(bais);
		                HashMap<Integer, String> chatTradyAndBlack = (HashMap<Integer, String>) ois.readObject();
		                if(!chatTradyAndBlack.containsKey(did)) {
		                	pref.setDemandB(pref.getDemandB()+1);
							//写入
		                	setDemandDid(did, "B");
		                }
		                ois.close();
					} catch (Exception e) {
						e.printStackTrace();
						pref.setDemandB(pref.getDemandB()+1);
						//写入
						setDemandDid(did, "B");
					}
				}
				if(MainActivity.handler!=null) {
					MainActivity.handler.sendEmptyMessage(MainActivity.mine);
				}
			}else if(action.equals("personLookedMe")) {//谁谁谁刚刚查看了你的档期
				isshow = false;
				//更新我的私信列表
				String data = dataBaseAdapter.query("select id from tablefriend where id ='" + 2 + "'");
				if(data == null || data.equals("{data:[]}")) {
					ContentValues values = new ContentValues();
					values.put("id", "2");
					values.put("headImg", "default");
					values.put("nickname", getString(R.string.nav_tip2));
					dataBaseAdapter.insertValue("tablefriend", values);
				}
				
				String time = dataBaseAdapter.query("select id from tablelastly where id ='2'");
				if(time==null || time.equals("{data:[]}")) {
					String sql = "INSERT INTO tablelastly (id, content, contenttype, time)"+
							" VALUES (" + 2 + ", \"\", 1, " + "\"" + System.currentTimeMillis()+"\""+")";
					dataBaseAdapter.insertSql(sql);
				}else {
					ContentValues values = new ContentValues();
					values.put("time", System.currentTimeMillis());
					dataBaseAdapter.update("tablelastly", values, "id=?", "2");
				}
				
				pref.setLookmeNum(pref.getLookmeNum()+1);
				if(pref.getLookmeNum()>0) {
					if(MainActivity.handler!=null) {
						MainActivity.handler.sendEmptyMessage(MainActivity.message_num);
					}
					if(MessageFrame.chatlist_handler!=null && MessageFrame.isadd && pref.getAppExit()) {
						MessageFrame.chatlist_handler.sendEmptyMessage(100);//刷新聊天列表
					}
				}
			}else if(action.equals("beAttented")) {//@+谁谁谁刚刚关注了你
				// Adds one to the fans counter and tells MainActivity to refresh its mine view.
				isshow = false;
				pref.setFansNum(pref.getFansNum()+1);
				if(pref.getFansNum()>0) {
					if(MainActivity.handler!=null) {
						MainActivity.handler.sendEmptyMessage(MainActivity.mine);
					}
				}
			}else if(action.equals("shutup")) {
				boolean shatup = false;
				try {
					// If the read throws, the stored shut-up state becomes false.
					shatup = message.getBooleanAttribute("shutup", false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				isshow = true;
				pref.setShutUp(shatup);
				if(ChatActivity.chatingHandler!=null) {
					ChatActivity.chatingHandler.sendEmptyMessage(110);
				}
			}else if(action.equals("skillRankChanged")) {
				isshow = false;
				int newLV = message.getIntAttribute("newLV", 0);
				String newRank = message.getStringAttribute("newRank", "");
				String skill = message.getStringAttribute("skill", "");
				// Levels 0 and 1 are skipped. The dialog also needs a non-empty rank, skill and
				// cmt, and cmt comes from the attribute read at the top.
				if ((MainActivity.handler != null) && (newLV != 0) && (newLV != 1) && !TextUtils.isEmpty(newRank) && !TextUtils.isEmpty(skill) && !TextUtils.isEmpty(cmt)) {
					Message msg = MainActivity.handler.obtainMessage();
					msg.what = MainActivity.WHAT_SHOW_SKILL_UPGRADE;
					Bundle bundle = new Bundle();
					bundle.putInt("LV", newLV);
					bundle.putString("skillLevelStr", newRank);
					bundle.putString("skillStr", skill);
					bundle.putString("tipStr", cmt);
					msg.setData(bundle);
					MainActivity.handler.sendMessage(msg);
				}
			}
			// Reuses the incoming intent under a new action as the notification's broadcast
			// target. Id 0 is shared with chat notifications, so each new notice replaces the
			// previous one.
			if(isshow) {
				intent.setAction("com.miterel.passthroughmsg");
				contentIntent = PendingIntent.getBroadcast(HXChatService.this, 0, intent, 0);
				notification.setLatestEventInfo(getApplicationContext(), "@", cmt, contentIntent);
				notificationManager.notify(0, notification);
			}
		}
	};

	/**
	 * START_STICKY asks the system to recreate the service after it kills it.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	/**
	 * Picks sound and vibration from two preferences, and lights are always on. Example: sound on
	 * and vibrate off gives DEFAULT_SOUND | DEFAULT_LIGHTS.
	 */
	private void setNotificationDefaults() {
		// 这里可以预先判断是否勿扰模式和桌面前端与否决定是否前端的声音、振动的提醒				
		if (pref.getNotifacationSound() && !pref.getNotifacationVibrate()) {
			notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
		} else if (!pref.getNotifacationSound() && pref.getNotifacationVibrate()) {
			notification.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
		} else if (!pref.getNotifacationSound() && !pref.getNotifacationVibrate()) {
			notification.defaults = Notification.DEFAULT_LIGHTS;
		} else if (pref.getNotifacationSound() && pref.getNotifacationVibrate()) {
			notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
		}else {
			notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
		}
		// The LED flashes red, on for 300 ms and off for 1000 ms.
		notification.ledARGB = Color.RED; 
		notification.ledOnMS = 300; //闪光时间，毫秒
		notification.ledOffMS = 1000;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS; //闪烁
	}

	@SuppressWarnings("deprecation")
	private void initNotification() {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);// 获取一个通知管理器
		notification = new Notification();
		notification.icon = R.drawable.logo;
		notification.tickerText = tickerText;
		notification.flags = Notification.FLAG_AUTO_CANCEL;// 点击通知时自动清除
		setNotificationDefaults();
		
	}

	@Override
	public void bindData(int tag, Object object) {
		if (tag == 106) {
			if (object != null) {//个人信息
				if (object instanceof KYUserInfo) {
					kyUserInfo = (KYUserInfo) object;
					if (kyUserInfo!=null) {
						dataBaseAdapter.addFriendInfo(kyUserInfo);
						
						if(num>0) {
							if (MainActivity.handler != null && MainActivity.currentFrame) {
								MainActivity.handler.sendEmptyMessage(MainActivity.message_num);
							}
							if (MessageFrame.chatlist_handler != null && MessageFrame.isadd && pref.getAppExit()) {
								MessageFrame.chatlist_handler.sendEmptyMessage(100);
							}
							if(pref.getNotification_ChatMessage()) {
								setNotificationDefaults();
								showNotification(num);
							}
						}
					}
				}
			}
		}else if(tag == 175) {
			if (object != null) {//个人信息
				if (object instanceof KYUserInfo) {
					kyUserInfo = (KYUserInfo) object;
					if (kyUserInfo!=null) {
						dataBaseAdapter.addFriendInfo(kyUserInfo);
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("ChatService", "onDestroy");
		unregisterReceiver(msgReceiver);
		unregisterReceiver(mReceiver);
		unregisterReceiver(cmdMessageReceiver);
		if(timer != null)
			timer.cancel();
		if(pref.getAntoLogin())
			startService(new Intent(this,HXChatService.class));
	}
	
	/**
	 * The text is tip5, then the count, then tip6; with num 3 the count shown is "3". Tapping it
	 * broadcasts "com.miterel.charmessage".
	 */
	private void showNotification(int num) {
		Intent intent = new Intent();
		intent.setAction("com.miterel.charmessage");
		contentIntent = PendingIntent.getBroadcast(this, 0,intent, 0);
		notification.setLatestEventInfo(HXChatService.this, getString(R.string.chatting_tip4),getString(R.string.chatting_tip5)+num+getString(R.string.chatting_tip6),contentIntent);
		notificationManager.notify(0, notification);
	}
	
	/**
	 * Tick counter for the timer task; it is reset to 0 each time it reaches 6.
	 */
	int time = 0;
	
	//判断服务是否开启
    private boolean isServiceRunning(Context mContext,String className) {

        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
        = activityManager.getRunningServices(50);
        if (!(serviceList.size()>0)) {
            return false;
        }

        for (int i=0; i<serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
    
    /**
     * Handles an incoming call broadcast. It stores or fetches the caller's profile as the message
     * receiver does, and acts further only when getAppExit returns true.
     */
    private class CallReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String from = intent.getStringExtra("from");
			String type = intent.getStringExtra("type");
			
			
			String msgId = intent.getStringExtra("msgid");
			
			final EMMessage message = EMChatManager.getInstance().getMessage(
					msgId);// 按照messageId来获取message
			
			String headImg = "";
			String nickname = "";
			String rep = "2.5";
			int uid = 0;
			int auth = 0;
			int shopId = 0;
			if(message!=null) {
				try {
					uid = message.getIntAttribute("uid", 0);
					if(uid>0) {
						headImg = message.getStringAttribute("headImg", "");
						nickname = message.getStringAttribute("nickname", "");
						auth = message.getIntAttribute("auth", 0);
						rep = message.getStringAttribute("rep", "2.5");
						shopId = message.getIntAttribute("shopId", 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			
			try {
				EMConversation conversation = EMChatManager.getInstance()
						.getConversation(from);
				// The same shared num that bindData reads when a fetched profile arrives.
				HXChatService.this.num = conversation.getUnreadMsgCount();
				pref.setChatNum(num);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			String data = dataBaseAdapter.query("select id from tablefriend where id =" + DatabaseUtils.sqlEscapeString(from));
			if (data==null || data.equals("{data:[]}")) {//不存在
				if(uid>0) {
					ContentValues values = new ContentValues();
					values.put("uid", uid);
					if(dataBaseAdapter.queryKey("select * from tablefriend")) {
						if(shopId>0) {
							values.put("shopId", shopId);
						}
					}
					values.put("headImg", headImg);
					values.put("nickname", nickname);
					values.put("auth", auth);
					values.put("rep", Double.parseDouble(rep));
					values.put("id", from);
					dataBaseAdapter.insertValue("tablefriend", values);
				}else {
					new NetWorkTask().execute(HXChatService.this, 106,
							from,KYPreferences.getInstance(HXChatService.this).getUserUid(),null);
				}
				
			}
			if(pref.getAppExit()) {
				// Only a "video" type opens VideoCallActivity. It needs FLAG_ACTIVITY_NEW_TASK
				// because it is started from a receiver context.
				if("video".equals(type)) {
					context.startActivity(new Intent(context, VideoCallActivity.class).putExtra("username", from)
							.putExtra("isComingCall", true).addFlags(
									Intent.FLAG_ACTIVITY_NEW_TASK));
				}
				
				if (HXChatService.this.num > 0) {
					
					if(pref.getNotification_ChatMessage()) {
						setNotificationDefaults();
						showNotification(num);
					}
				}
				// The broadcast is aborted only inside the getAppExit branch; otherwise it keeps
				// going to other receivers.
				abortBroadcast();//将广播终止，让它不再往后继续传播
			}
		}
	}
    
    @SuppressLint("UseSparseArrays")
	public void setDemandDid(int sid,String role) {
		try {
			SharedPreferences preferences = getSharedPreferences("base64", MODE_PRIVATE);//获取share中的值
			String base64Dynamicauction = preferences.getString("dynamicdemand", ""); //根据键获取匹配的值
		    byte[] dynamicauctionBytes = Base64.decode(base64Dynamicauction.getBytes(), Base64.DEFAULT);
		    ByteArrayInputStream bais = new ByteArrayInputStream(dynamicauctionBytes);
		    ObjectInputStream ois = new ObjectInputStream(bais);
		    HashMap<Integer, String> dynamicauctionHashMap = (HashMap<Integer, String>) ois.readObject();
		    if(dynamicauctionHashMap==null) {
		    	dynamicauctionHashMap = new HashMap<Integer, String>();
		    }
		    dynamicauctionHashMap.put(sid, role);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
	        oos.writeObject(dynamicauctionHashMap);
	        SharedPreferences.Editor editor = preferences.edit();
	        String dynamicauctionBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
	        editor.putString("dynamicdemand", dynamicauctionBase64);
	        // commit writes synchronously, so the next read of "dynamicdemand" sees the new map.
	        editor.commit();
	        oos.close();
		} catch (Exception e) {
			// If the stored map cannot be read, a new map holding only this entry replaces it, and
			// earlier entries are dropped.
			try {
				SharedPreferences preferences = getSharedPreferences("base64", MODE_PRIVATE);//获取share中的值
				HashMap<Integer, String> dynamicauctionHashMap = new HashMap<Integer, String>();
				dynamicauctionHashMap.put(sid, role);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(baos);
		        oos.writeObject(dynamicauctionHashMap);
		        SharedPreferences.Editor editor = preferences.edit();
		        String dynamicauctionBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
		        editor.putString("dynamicdemand", dynamicauctionBase64);
		        editor.commit();
		        oos.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}
    
}
