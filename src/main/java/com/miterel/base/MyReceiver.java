/*
 * Handles JPush broadcasts: reads the JSON extra, chooses which fields to parse by its numeric
 * "intent" tag, and keeps them in instance fields that the dispatch methods read afterwards. When
 * a notification is opened, the stored app-exit flag chooses between starting a detail screen
 * directly and starting LoadingActivity with the same ids as extras. For any other action with a
 * positive invitId, it updates an invite-to-stage map, kept in the "invite" preferences as Base64
 * of a serialized HashMap, and messages MainActivity's handler if one is set.
 */
package com.miterel.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;

import cn.jpush.android.api.JPushInterface;

import com.miterel.ui.LoadingActivity;
import com.miterel.ui.MyWebView;
import com.miterel.ui.arbitrate.ArbitrateResult;
import com.miterel.ui.auction.AuctionJpush;
import com.miterel.ui.auction.MyAuctionDetail;
import com.miterel.ui.chat.ChatActivity;
import com.miterel.ui.get.GetDetail;
import com.miterel.ui.invite.InviteDetailActivity;
import com.miterel.ui.issue.DemandDetail;
import com.miterel.ui.page.MainActivity;
import com.miterel.ui.skill.SkillDetailActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义 JPush 推送接收器
 */
public class MyReceiver extends BroadcastReceiver {

	private KYPreferences pref;
	/**
	 * Value of the JSON "intent" key, 0 when absent; it selects both which ids are parsed and
	 * which screen opens.
	 */
	private int tag;
	private int invitId;
	/**
	 * Stage stored in the invite map; set only for tags 0–20 other than 13, 17 and 18.
	 */
	private int stage=0;
	private int did;
	private int id;//系统仲裁
	private int sid;//群拍
	private int aid;//活动
	private String title;//活动
	private int skid;//技能
	private KYApplication kyApplication;
	private String point;
	private String role;
	//不显示有操作干预的通知右下角小红点1、有 0、没
	private int withOutDot;
	/**
	 * Parsing runs before dispatch; if the extra is missing or not valid JSON, the exception is
	 * printed and dispatch still runs with whatever the fields hold.
	 */
	@Override
	public void onReceive(Context context, Intent intent) { 
		
		// Both dispatch methods start activities through this application object's context.
		kyApplication = (KYApplication) context.getApplicationContext();
		pref = KYPreferences.getInstance(context);
		
		if (null != intent) {

			Bundle bundle = intent.getExtras();
			if (null != bundle) {
				String extraMessage = bundle.getString(JPushInterface.EXTRA_EXTRA);
				KYUtils.LogError("jpush推送来的消息："+extraMessage);
				try {
					JSONObject json = new JSONObject(extraMessage);
					tag = json.optInt("intent");
					// Tags 0–20 read arbId (13), did (17, 18) or invitId, stage and withOutDot
					// (the rest); 30–40 read sid and point; 111 reads sid, 113 skid, 121 title and
					// aid. Any other tag parses nothing beyond the tag.
					if (tag >= 0 && tag <= 20) {
						if (tag==13) {
							id = json.optInt("arbId");
						}else if (tag==17||tag==18) {
							did = json.optInt("did");
						}else {
							invitId = json.optInt("invitId");
							stage = json.optInt("stage");
							//不显示有操作干预的通知右下角小红点,1是不显示 0是显示
						withOutDot = json.optInt("withOutDot");
						}
					}
					else if (tag >= 30 && tag <= 40) {
						sid = json.optInt("sid");
						point = json.optString("point");
						}
					else if (tag == 111) {
						sid = json.optInt("sid");
					}else if (tag == 113) {
					skid = json.optInt("skid");
				}else if (tag == 121) {
					title = json.optString("t");
					aid = json.optInt("aid");
				}
				}catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				// Only a tap on the notification launches a screen; every other action goes to the
				// invite bookkeeping below.
				if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
					// True starts detail screens directly; false routes through LoadingActivity
					// with the ids as extras.
					if (pref.getAppExit()) {
						jpushIntent(context);//退出
					}else {
						jpushNoIntent(context);//未退出；
					}
				}else {
					// invitId is set only by tags 0–20 outside 13, 17 and 18, so other tags skip
					// this block while the field is 0.
					if (invitId>0) {
							try {
							SharedPreferences dynamicauction = context.getSharedPreferences("invite", Context.MODE_PRIVATE);//活动历史参加id
							String dynamicauctionBase64=dynamicauction.getString("dynamiInviteid", "");
							// An empty stored string decodes to no bytes, so the ObjectInputStream
							// constructor throws and the catch below records the invite instead.
							byte[] dynamicauctionBytes = Base64.decode(dynamicauctionBase64.getBytes(), Base64.DEFAULT);
							ByteArrayInputStream dynamicauctionBais = new ByteArrayInputStream(dynamicauctionBytes);
							ObjectInputStream dynamicauctionOis = new ObjectInputStream(dynamicauctionBais);
							@SuppressWarnings({ "unchecked" })
							HashMap<Integer, Integer> chatTradyAndBlack=(HashMap<Integer, Integer>) dynamicauctionOis.readObject();
							// Removing first, then calling setInviteId, leaves the entry with the
							// new stage, or removed when withOutDot is 1: {7→1} with invitId 7 and
							// stage 2 becomes {7→2} or {}.
							if (chatTradyAndBlack.containsKey(invitId)) {
								chatTradyAndBlack.remove(invitId);
								ByteArrayOutputStream dynamicauctionBaos = new ByteArrayOutputStream();
								ObjectOutputStream dynamicauctionOos = new ObjectOutputStream(dynamicauctionBaos);
								dynamicauctionOos.writeObject(chatTradyAndBlack);
								SharedPreferences.Editor editor = dynamicauction.edit();
								String dynamicauctionBase64Product = new String(Base64.encode(dynamicauctionBaos.toByteArray(), Base64.DEFAULT));
								editor.putString("dynamiInviteid", dynamicauctionBase64Product);
								editor.commit();
							}
							if (withOutDot!=1) {
								setInviteId(context, invitId,stage);
								}
							dynamicauctionOis.close();
						}catch (Exception e) {
							e.printStackTrace();
							setInviteId(context, invitId,stage);
						}
						// arg1 carries withOutDot; the message is sent only when the static
						// handler is non-null, otherwise nothing is notified.
						if (MainActivity.handler!=null) {
							Message msg=MainActivity.handler.obtainMessage();
							msg.arg1=withOutDot;
							msg.what=MainActivity.jpushinvite;
							MainActivity.handler.sendMessage(msg);
						}
					} 
				}
			}
		}
	}
	
	/**
	 * Maps the tag to one screen and passes the id parsed for it: 1–12 and 14–16 invite details,
	 * 13 arbitration, 17 and 18 demand details (17 adds isPush), 30–32 and 37–39 MyAuctionDetail,
	 * 33, 35 and 36 AuctionJpush with the tag, 34 chat, and 111, 113 and 121 their own screens.
	 * Any other tag, such as 0, 19, 20 or 40, starts nothing.
	 */
	private void jpushIntent(Context context) {
		Intent i = new Intent();
		// Needed because activities are started from the application context, which has no task of
		// its own.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (tag == 1 || tag == 2 || tag == 3 || tag == 4 || tag == 5
				|| tag == 6 || tag == 7 || tag == 8 || tag == 9 || tag == 10
				|| tag == 11 || tag == 12 || tag == 14 || tag == 15 || tag == 16) {
			i.setClass(context, InviteDetailActivity.class);
			i.putExtra("invitId", invitId);
			kyApplication.getApplicationContext().startActivity(i);
		} else if (tag == 13) {
			i.setClass(context, ArbitrateResult.class);
			i.putExtra("arbitrate_id", id);
			kyApplication.getApplicationContext().startActivity(i);
		} else if (tag == 17) {
			i.setClass(context, DemandDetail.class);
			i.putExtra("did", did);
			i.putExtra("isPush", true);
			kyApplication.getApplicationContext().startActivity(i);
		}else if (tag == 18) {
			i.setClass(context, DemandDetail.class);
			i.putExtra("did", did);
			kyApplication.getApplicationContext().startActivity(i);
		}else if (tag == 30) {
			i.setClass(context, MyAuctionDetail.class);
			i.putExtra("sid", sid);
			kyApplication.getApplicationContext().startActivity(i);
		}else if (tag == 31) {
			i.setClass(context, MyAuctionDetail.class);
			i.putExtra("sid", sid);
			kyApplication.getApplicationContext().startActivity(i);
		}else if (tag == 32) {
			i.setClass(context, MyAuctionDetail.class);
			i.putExtra("sid", sid);
			kyApplication.getApplicationContext().startActivity(i);
		}else if (tag == 33) {
			i.setClass(context, AuctionJpush.class);
			i.putExtra("sid", sid);
			i.putExtra("tag", tag);
			kyApplication.getApplicationContext().startActivity(i);
		}else if (tag == 34) {
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setClass(context, ChatActivity.class);
			i.putExtra("sid", sid);
			i.putExtra("fromjpush", true);
			kyApplication.getApplicationContext().startActivity(i);
		}else if (tag == 35) {
			i.setClass(context, AuctionJpush.class);
			i.putExtra("sid", sid);
			i.putExtra("tag", tag);
			kyApplication.getApplicationContext().startActivity(i);
		}else if (tag == 36) {
			i.setClass(context, AuctionJpush.class);
			i.putExtra("sid", sid);
			i.putExtra("tag", tag);
			kyApplication.getApplicationContext().startActivity(i);
		}else if (tag == 37) {
			i.setClass(context, MyAuctionDetail.class);
			i.putExtra("sid", sid);
			kyApplication.getApplicationContext().startActivity(i);
		}else if (tag == 38) {
			i.setClass(context, MyAuctionDetail.class);
			i.putExtra("sid", sid);
			kyApplication.getApplicationContext().startActivity(i);
		}else if (tag == 39) {
			i.setClass(context, MyAuctionDetail.class);
			i.putExtra("sid", sid);
			kyApplication.getApplicationContext().startActivity(i);
		}
		else if (tag == 111) {
			i.setClass(context, GetDetail.class);
			i.putExtra("sid", sid);
			i.putExtra("src", "push");
			kyApplication.getApplicationContext().startActivity(i);
		}else if (tag == 113) {
			i.setClass(context, SkillDetailActivity.class);
			i.putExtra("skid", skid);
			i.putExtra("isFromPush", true);
			kyApplication.getApplicationContext().startActivity(i);
		}else if (tag == 121) {
			i.setClass(context, MyWebView.class);
			// The activity id and title from the push fill the page's aid and t query parameters.
			i.putExtra("url","http://www.app-host.example/weixin/active.html?aid="+aid+"&t="+title);
			i.putExtra("title",title);
			kyApplication.getApplicationContext().startActivity(i);
		}
	}
	/**
	 * Every listed case starts LoadingActivity with from_which_push 1, the tag as "intent", and
	 * the extras jpushIntent would pass for that tag. Tag 211, for which onReceive parses nothing,
	 * launches with just those two extras; tags outside the listed cases start nothing.
	 */
	private void jpushNoIntent(Context context) {
		Intent i = new Intent();
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("from_which_push", 1);
		i.putExtra("intent", tag);// 推送类型
		i.setClass(context, LoadingActivity.class);
		if (tag == 1 || tag == 2 || tag == 3 || tag == 4 || tag == 5
				|| tag == 6 || tag == 7 || tag == 8 || tag == 9 || tag == 10
				|| tag == 11 || tag == 12 || tag == 14 || tag == 15 || tag == 16) {
			i.putExtra("invitId", invitId);
			kyApplication.getApplicationContext().startActivity(i);
		} else if (tag == 13) {
			i.putExtra("arbitrate_id", id);
			kyApplication.getApplicationContext().startActivity(i);
		} else if (tag == 17) {
			i.putExtra("did", did);
			kyApplication.getApplicationContext().startActivity(i);
		}else if (tag == 18) {
			i.putExtra("did", did);
			kyApplication.getApplicationContext().startActivity(i);
		}else if (tag == 30) {
			i.putExtra("sid", sid);
			kyApplication.getApplicationContext().startActivity(i);
		}else if (tag == 31) {
			i.putExtra("sid", sid);
			kyApplication.getApplicationContext().startActivity(i);
		}else if (tag == 32) {
			i.putExtra("sid", sid);
			kyApplication.getApplicationContext().startActivity(i);
		}else if (tag == 33) {
			i.putExtra("sid", sid);
			kyApplication.getApplicationContext().startActivity(i);
		}else if (tag == 34) {
			i.putExtra("sid", sid);
			kyApplication.getApplicationContext().startActivity(i);
		}else if (tag == 35) {
			i.putExtra("sid", sid);
			kyApplication.getApplicationContext().startActivity(i);
		}else if (tag == 36) {
			i.putExtra("sid", sid);
			kyApplication.getApplicationContext().startActivity(i);
		}else if (tag == 37) {
			i.putExtra("sid", sid);
			kyApplication.getApplicationContext().startActivity(i);
		}else if (tag == 38) {
			i.putExtra("sid", sid);
			kyApplication.getApplicationContext().startActivity(i);
		}else if (tag == 39) {
			i.putExtra("sid", sid);
			kyApplication.getApplicationContext().startActivity(i);
		}else if (tag == 111) {
			i.putExtra("sid", sid);
			kyApplication.getApplicationContext().startActivity(i);
		}else if (tag == 113) {
			i.putExtra("skid", skid);
			kyApplication.getApplicationContext().startActivity(i);
		}else if (tag == 121) {
			i.putExtra("url","http://www.app-host.example/weixin/active.html?aid="+aid+"&t="+title);
			i.putExtra("title",title);
			kyApplication.getApplicationContext().startActivity(i);
		}else if (tag == 211) {
			kyApplication.getApplicationContext().startActivity(i);
		}
	}


	//邀请推送<invitId,stage>
	@SuppressLint("UseSparseArrays")
	public void setInviteId(Context context,int invitId,int stage) {
		// Reads the stored map, puts invitId to stage (overwriting any earlier stage for that id)
		// and writes it back; commit saves synchronously.
		try {
			SharedPreferences dynamicauction = context.getSharedPreferences("invite", Context.MODE_PRIVATE);//活动历史参加id
			String dynamicauctionBase64=dynamicauction.getString("dynamiInviteid", "");
			byte[] dynamicauctionBytes = Base64.decode(dynamicauctionBase64.getBytes(), Base64.DEFAULT);
			ByteArrayInputStream dynamicauctionBais = new ByteArrayInputStream(dynamicauctionBytes);
			ObjectInputStream dynamicauctionOis = new ObjectInputStream(dynamicauctionBais);
			@SuppressWarnings("unchecked")
			HashMap<Integer, Integer> dynamicauctionHashMap=(HashMap<Integer, Integer>) dynamicauctionOis.readObject();
			// readObject gives null if a null was serialized, and a fresh map is used then.
			if (dynamicauctionHashMap==null) {
				dynamicauctionHashMap=new HashMap<Integer,Integer>();
			}
			// For a stored {7→1} and stage 3, invitId 7 gives {7→3} and invitId 9 gives {7→1,
			// 9→3}.
			dynamicauctionHashMap.put(invitId, stage);
			ByteArrayOutputStream dynamicauctionBaos = new ByteArrayOutputStream();
			ObjectOutputStream dynamicauctionOos = new ObjectOutputStream(dynamicauctionBaos);
			dynamicauctionOos.writeObject(dynamicauctionHashMap);
			SharedPreferences.Editor editor = dynamicauction.edit();
			String dynamicauctionBase64Product = new String(Base64.encode(dynamicauctionBaos.toByteArray(), Base64.DEFAULT));
			editor.putString("dynamiInviteid", dynamicauctionBase64Product);
			editor.commit();
			dynamicauctionOos.close();
		}catch (Exception e) {
			// Fallback when reading or writing fails, for example with nothing stored yet: the
			// stored map is replaced by one holding only this entry, so earlier entries are
			// dropped.
			try {
				SharedPreferences dynamicauction = context.getSharedPreferences("invite", Context.MODE_PRIVATE);//活动历史参加id
				HashMap<Integer,Integer> dynamicauctionHashMap=new HashMap<Integer,Integer>();
				dynamicauctionHashMap.put(invitId, stage);
				ByteArrayOutputStream dynamicauctionBaos = new ByteArrayOutputStream();
				ObjectOutputStream dynamicauctionOos = new ObjectOutputStream(dynamicauctionBaos);
				dynamicauctionOos.writeObject(dynamicauctionHashMap);
				SharedPreferences.Editor editor = dynamicauction.edit();
				String dynamicauctionBase64Product = new String(Base64.encode(dynamicauctionBaos.toByteArray(), Base64.DEFAULT));
				editor.putString("dynamiInviteid", dynamicauctionBase64Product);
				editor.commit();
				dynamicauctionOos.close();
			}catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
}
