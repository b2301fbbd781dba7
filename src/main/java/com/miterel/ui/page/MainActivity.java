package com.miterel.ui.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.miterel.R;
import com.miterel.alipay.SignatureUtil;
import com.miterel.base.KYApplication;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.chat.HXChatService;
import com.miterel.define.widget.AlwaysMarqueeTextView;
import com.miterel.mode.KYEvt;
import com.miterel.mode.KYInvitation;
import com.miterel.mode.KYInviteDemand;
import com.miterel.mode.KYMoneyGift;
import com.miterel.mode.KYUserBargain;
import com.miterel.mode.KYUserGroup;
import com.miterel.mode.KYUserInfo;
import com.miterel.mode.KYUserWish;
import com.miterel.service.LoginHXChat;
import com.miterel.service.UpdateService;
import com.miterel.sql.DataBaseSQL;
import com.miterel.ui.ActivityFuzhi;
import com.miterel.ui.ActivityPage;
import com.miterel.ui.LoadingActivity;
import com.miterel.ui.MyWebView;
import com.miterel.ui.arbitrate.ArbitrateResult;
import com.miterel.ui.auction.AuctionJpush;
import com.miterel.ui.auction.MyAuctionDetail;
import com.miterel.ui.chat.ChatActivity;
import com.miterel.ui.complaint.ComplaintDetail;
import com.miterel.ui.from.menu.SearchOther;
import com.miterel.ui.get.GetDetail;
import com.miterel.ui.information.ChatList;
import com.miterel.ui.information.NotificationMain;
import com.miterel.ui.invite.InviteDetailActivity;
import com.miterel.ui.invite.JudgeInvite;
import com.miterel.ui.invite.PayAcceptInviteActivity;
import com.miterel.ui.issue.DemandDetail;
import com.miterel.ui.issue.PrepayActivity;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.ui.shake.ShakeActivity;
import com.miterel.ui.shop.ShopQRCodeActivity;
import com.miterel.ui.skill.RemindSkillUpgradeActivity;
import com.miterel.ui.skill.SkillDetailActivity;
import com.miterel.util.ActivityHolder;
import com.miterel.util.IBindData;
import com.miterel.util.ImageUtil;
import com.miterel.util.NetWorkTask;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements IBindData {


	public MainActivity getMainActivity() {
		return mainThis;
	}
	/**
	 * True from onResume until onStop, so other code can tell whether this screen is in the
	 * foreground.
	 */
	public static boolean currentFrame = false;

	// 底部菜单栏5个tab
	public static final byte TAB_LEFTTAB = 0;
	public static final byte TAB_LCENTERTAB = 1;
	public static final byte TAB_CENTERTAB = 2;
	public static final byte TAB_RCENTERTAB = 3;
	public static final byte TAB_RIGHTTAB = 4;

	protected static final int DIALOG_PROGRESS_ID = 1000;

	/**
	 * Holds a TAB_ constant from 0 to 4, which is also the index into fragments.
	 */
	private byte index; // 底部菜单栏tab当前选中索引值
	private byte index2; // 切换前选中的tab索引值

	private RelativeLayout btn_lefttab;

	private TextView lefttab_text;
	private TextView lcentertab_text;
	private TextView centertab_text;
	private TextView rcentertab_text;
	private TextView righttab_text;


	private TextView rcenternum;
	private TextView lcentertabnum;
	private TextView rightnum;

	private ImageView lefttab_icon;
	private ImageView lcentertab_icon;
	private ImageView centertab_icon;
	private ImageView righttab_icon;
	private ImageView btn_my_message;
	private ImageView rcentertab_icon;

	private int message = 7;
	private int search  = 9;
	public int msgtotal = 0; // 消息提醒总数量
	public int mytotal = 0; // 我的提醒总数量
	public int invitetotal = 0; // 邀约提醒总数量

	private int lastX, lastY;

	String skill = "";

	// 对话框对象

	protected Dialog progressDialog;

	private ICancelProgressDialogListener cancelListener;

	private MainActivity mainThis;

	public static DataBaseSQL dataBaseAdapter;

	private Fragment[] fragments;

	// Frames
	private HomeFrame mainFrame;

	private MessageFrame messageFrame;

	private FindFrame findFrame;

	private InviteFrame inviteFrame;

	private MineFrame mineFrame;

	/**
	 * Starts at 0, matching mainFrame, which onCreate adds and shows.
	 */
	private int currentTabIndex;

	/**
	 * 页面切换管理类
	 */
	private ViewPager layout_inviteTip;
	private AwesomePagerAdapter adapter;


	private KYPreferences pref;

	private AlwaysMarqueeTextView tv_title;

	private ImageView nearby_search;
	private RelativeLayout linear_invite;

	private ImageView iv_left;
	private ImageView iv_right;
	private ImageView iv_shake;
	private RelativeLayout layout_title;
	String shopLogo;
	String shopName;
	String url;
	private ImageView iv_2code;

	final int pos = 0;// 默认为0

	/**
	 * 处理各页面链接跳转的handler
	 */
	public static Handler handler;
	public static int mine = 3;
	public static int message_num = 4;
	public static int jpushinvite = 5;
	public static int cancle_login = 6;
	public static int forbidden_exit = 8;
	public static int update_invite = 10;
	public static int cancle_invite = 11;
	public static int remove_demand = 12;
	public static boolean isinvite = true;

	private List<KYInviteDemand> invitations = new ArrayList<KYInviteDemand>();

	private int requestCode_moneygift = 102;
	public static final int WHAT_DOWNLOAD_CIKU = 13;
	public static final int WHAT_SHOW_SKILL_UPGRADE = 14;

	public static final int WHICH_SHARE_GetDetail = 1; // 分享的页面 - GetDetail
	public static final int WHICH_SHARE_Detail_VotingPhoto = 2; // 分享的页面 -
																// Detail_VotingPhoto
	public static final int WHICH_SHARE_DetailElection = 3; // 分享的页面 -
															// DetailElection
	public static final int WHICH_SHARE_VotingActivityForModel = 4; // 分享的页面 -
																	// VotingActivityForModel
	public static final int WHICH_SHARE_TipShareSkillActivity = 5; // 分享的页面 -
																	// TipShareSkillActivity
	public static final int WHICH_SHARE_SkillDetailActivity = 6; // 分享的页面 -
																	// SkillDetailActivity
	public static final int WHICH_SHARE_TipShareDemandActivity = 7; // 分享的页面
																	// -
																	// TipShareDemandActivity
	public static final int WHICH_SHARE_MyWebView = 8; // 分享的页面 - MyWebView
	public static int whichShare = 0; // 标识具体分享的页面

	private int wishing_pay = 1;
	private int bargain_pay = 2;
	private int uswid = 0;
	private int ushid = 0;

	private boolean isMove = false; // 用于判断是否是点击事件

	/**
	 * 请求词库数据
	 */
	private void requestDataCiku() {

		new NetWorkTask()
				.execute(this, 245, pref.getUserUid());
	}

	/**
	 * 获取悬浮邀约列表
	 */
	private void request_getFloat() {

		new NetWorkTask()
				.execute(this, 226, pref.getUserUid(),
						pref.getLatitude(), pref.getLongitude());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);

		initView();
		
		// 新用户获取红包
		if (!pref.getCheckGift()) {
			new NetWorkTask()
					.execute(this, 239, pref.getUserUid(),
							"newUser");
		}


		// 请求词库数据
		requestDataCiku();

		adapter = new AwesomePagerAdapter(this);

		mainFrame = new HomeFrame();
		messageFrame = new MessageFrame();
		findFrame = new FindFrame();
		inviteFrame = new InviteFrame();
		mineFrame = new MineFrame();

		fragments = new Fragment[] { mainFrame, messageFrame, findFrame,
				inviteFrame, mineFrame };

		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, mainFrame).show(mainFrame)
				.commit();

		// The unread chat count is seeded only when auto-login is on and a connection exists.
		if (pref.getAntoLogin() && KYApplication.isConnected)
			pref.setChatNum(containChatCount());

		// 处理其他界面的链接跳转
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);

				if (msg.what == mine) {

					rightnum.setVisibility(View.VISIBLE);
					if (MineFrame.msgHandler != null) {
						MineFrame.msgHandler.sendEmptyMessage(10);
					}
				} else if (msg.what == message_num) {

					lcentertabnum.setVisibility(View.VISIBLE);
				} else if (msg.what == jpushinvite) {

					// arg1 == 1 refreshes the invite list without lighting the invite-tab badge.
					int stage = msg.arg1;
					if (stage != 1) {
						rcenternum.setVisibility(View.VISIBLE);
					}

					if (InviteFrame.handler != null)
						InviteFrame.handler.sendEmptyMessage(InviteFrame.LOGIN_SUCCESS);
					request_getFloat();
				} else if (msg.what == cancle_login) {
					// 不做处理

				} else if (msg.what == message) {

					startActivity(new Intent(getApplicationContext(),
							ChatList.class));
				} else if (msg.what == forbidden_exit) {

					exitApp();
				} else if (msg.what == search) {
					Pattern p = Pattern.compile("[0-9]*");
					Matcher m = p.matcher(skill);
					// An all-digit search shorter than 10 characters is treated as a user id. Nine
					// digits at most (999999999) always fits in an int, so parseInt cannot
					// overflow. Any other text opens the general search with the raw string.
					if (m.matches() && skill.length() < 10) {
						int uid = Integer.parseInt(skill);
						KYUtils.hideInputMethod(MainActivity.this);
						showDialog(DIALOG_PROGRESS_ID);
						new NetWorkTask().execute(MainActivity.this, 6, uid, pref.getUserUid(), kyHandler);

					} else {
						startActivity(new Intent(MainActivity.this,
								SearchOther.class).putExtra("skill", skill));
					}
				} else if (msg.what == update_invite) {

					request_getFloat();
				} else if (msg.what == cancle_invite) {// 取消邀约

					linear_invite.setVisibility(View.GONE);
				} else if (msg.what == remove_demand) {// 删除已结束的动态

					// Drops the first floating item. The panel is hidden once the list is empty,
					// because notifying with zero pages would leave an empty panel showing.
					if (adapter.invitations.size() > 0) {
						adapter.invitations.remove(0);
						if (adapter.invitations.size() > 0) {
							adapter.notifyDataSetChanged();
						} else {
							linear_invite.setVisibility(View.GONE);
						}
					}
				} else if (msg.what == WHAT_DOWNLOAD_CIKU) { // 重新请求词库
					requestDataCiku();
				} else if (msg.what == WHAT_SHOW_SKILL_UPGRADE) {
					Bundle bundle = msg.getData();
					if (bundle != null) {
						startActivity(new Intent(MainActivity.this,
								RemindSkillUpgradeActivity.class).putExtra("LV",
								bundle.getInt("LV")).putExtra("skillLevelStr",
								bundle.getString("skillLevelStr")).putExtra(
								"skillStr", bundle.getString("skillStr"))
								.putExtra("tipStr",
										bundle.getString("tipStr")));
					}
				} else if (msg.what == 15) {
					startActivity(new Intent(getApplicationContext(),
							ActivityFuzhi.class));
				} else if (msg.what == 16) {
					// Shows the QR-code button and keeps the shop data that the iv_2code click
					// passes on. Keys missing from the bundle become "".
					iv_2code.setVisibility(View.VISIBLE);
					Bundle bundle = msg.getData();
					if (bundle != null) {
						shopLogo = bundle.getString("shopLogo", "");
						shopName = bundle.getString("shopName", "");
						url = bundle.getString("url", "");
					}
				}
			};
		};
		isFromPush();


		iv_shake.setOnTouchListener(new MyTouchListener());
	}

	/**
	 * Builds a request signature. Entries are sorted by key, the "sign" entry is skipped, only the
	 * values are joined with no separator, the appKey is added at the end, and the result is
	 * hashed with SHA-256. For example, {b:"2", a:"1", sign:"x"} with appKey "k" hashes "12k". An
	 * empty map hashes the appKey alone. A null value is appended as the text "null", and a null
	 * key makes the TreeMap copy throw.
	 */
	public static String signGen(Map<String, String> paramMap, String appKey) {
		StringBuffer sigStrBuffer = new StringBuffer();
		// 根据key进行排序
		Map<String, String> sortMap = new TreeMap<String, String>(paramMap);
		// 拼接参数值
		for (Map.Entry<String, String> entry : sortMap.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			// 如果是sign参数，忽略
			if (key.equals("sign"))
				continue;
			sigStrBuffer.append(value);
		}
		String sigStr = sigStrBuffer.toString() + appKey;// 参数值末尾连接上秘钥字符串
		String serverSig = SignatureUtil.encode("SHA-256", sigStr);// 使用SHA-256生成签名
		return serverSig;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(MainActivity.this);

		// Restarts the chat service on each resume if a logged-in, auto-login user has no running
		// instance.
		if (pref.getUserUid() > 0 && pref.getAntoLogin()
				&& !isServiceRunning(this, "com.miterel.chat.HXChatService"))
			startService(new Intent(MainActivity.this, HXChatService.class));

		currentFrame = true;

		// The three badges are recomputed from pref and the stored maps on every resume, so counts
		// changed in other screens show up when the user returns.
		msgtotal = pref.getChatNum() + pref.getAdverNum() + pref.getLookmeNum();

		if (msgtotal > 0)
			lcentertabnum.setVisibility(View.VISIBLE);
		else
			lcentertabnum.setVisibility(View.GONE);

		mytotal = pref.getFansNum() + pointDemandNum();
		if (mytotal > 0)
			rightnum.setVisibility(View.VISIBLE);
		else
			rightnum.setVisibility(View.GONE);

		invitetotal = pointInviteNum();
		if (invitetotal > 0)
			rcenternum.setVisibility(View.VISIBLE);
		else
			rcenternum.setVisibility(View.GONE);
		// isinvite is a static one-shot flag: the floating invite list is requested once per
		// session, and later refreshes come from handler messages jpushinvite and update_invite.
		if (pref.getUserUid() > 0 && pref.getAntoLogin() && isinvite) {
			isinvite = false;
			request_getFloat();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(MainActivity.this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		currentFrame = false;
	}

	/**
	 * 统计是否有过聊天
	 * 
	 * @return
	 */
	protected int containChatCount() {
		int count = 0;
		String data = dataBaseAdapter
				.query("select id from tablefriend");
		try {
			// Only this exact empty form skips parsing. Any other empty result still parses and
			// adds nothing.
			if (data != null && !data.equals("{data:[]}")) {
				JSONObject jsonObject1 = new JSONObject(data);
				JSONArray jsonArray = jsonObject1.optJSONArray("data");
				if (jsonArray.length() > 0) {
					for (int j = 0; j < jsonArray.length(); j++) {
						JSONObject jsonObject2 = jsonArray.optJSONObject(j);

						if (jsonObject2 != null) {
							String id = jsonObject2.optString("id");
							if (!id.equals("1") && !id.equals("2")
									&& !id.equals("3")) {
								try {
									EMConversation conversation = EMChatManager
											.getInstance()
											.getConversation(id);
									int num = 0;
									if (conversation != null)
										num = conversation.getUnreadMsgCount();
									count += num;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

					}
					return count;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * 存储未审核通过的需求ID
	 * 
	 * @param sid
	 *            需求id
	 * @param role
	 *            对于需求是B 对于专属是C
	 *
	 */
	@SuppressLint("UseSparseArrays")
	public void setDemandDid(int sid, String role) {
		try {

			SharedPreferences sharedPreferences = getSharedPreferences(
					"base64", Activity.MODE_PRIVATE);
			String base64Dynamicauction = sharedPreferences.getString(
					"dynamicdemand", "");
			// On first use the stored value is "". It decodes to zero bytes, so the
			// ObjectInputStream constructor throws, and control goes to the catch block, which
			// starts a new map.
			byte[] base64ProductDynamicauctionBytes = Base64.decode(
					base64Dynamicauction.getBytes(), Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					base64ProductDynamicauctionBytes);
			ObjectInputStream ois = new ObjectInputStream(bais);
			HashMap<Integer, String> dynamicauctionHashMap = (HashMap<Integer, String>) ois
					.readObject();
			if (dynamicauctionHashMap == null) {
				dynamicauctionHashMap = new HashMap<Integer, String>();
			}
			dynamicauctionHashMap.put(sid, role);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(dynamicauctionHashMap);

			Editor editor = sharedPreferences.edit();
			String dynamicauctionBase64 = new String(Base64.encode(
					baos.toByteArray(), Base64.DEFAULT));
			editor.putString("dynamicdemand", dynamicauctionBase64);
			editor.commit();
			oos.close();
		} catch (Exception e) {
			// Any failure while reading, whether the first run or unreadable data, lands here. The
			// stored map is then replaced by a map holding only the current entry, so earlier
			// entries are dropped.
			try {
				SharedPreferences sharedPreferences = getSharedPreferences(
						"base64", Activity.MODE_PRIVATE);

				HashMap<Integer, String> dynamicauctionHashMap = new HashMap<Integer, String>();

				dynamicauctionHashMap.put(sid, role);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(baos);
				oos.writeObject(dynamicauctionHashMap);

				Editor editor = sharedPreferences.edit();
				String dynamicauctionBase64 = new String(Base64.encode(
						baos.toByteArray(), Base64.DEFAULT));
				editor.putString("dynamicdemand", dynamicauctionBase64);
				editor.commit();
				oos.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * 统计动态点的个数
	 * 
	 * @return
	 */
	public int pointDemandNum() {

		int size = 0;
		try {

			SharedPreferences sharedPreferences = getSharedPreferences(
					"base64", Activity.MODE_PRIVATE);
			String base64Product = sharedPreferences.getString(
					"dynamicdemand", "");
			byte[] base64ProductDynamiCauctionBytes = Base64.decode(
					base64Product.getBytes(), Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					base64ProductDynamiCauctionBytes);
			ObjectInputStream ois = new ObjectInputStream(bais);
			HashMap<Integer, String> chatTradyAndBlack = (HashMap<Integer, String>) ois
					.readObject();
			if (chatTradyAndBlack != null)
				size = chatTradyAndBlack.size();
			else
				size = 0;
			ois.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * 邀约点的个数
	 * 
	 * @return
	 */
	public int pointInviteNum() {

		int size = 0;
		try {

			SharedPreferences sharedPreferences = getSharedPreferences("invite",
					Activity.MODE_PRIVATE);
			String base64Product = sharedPreferences.getString(
					"dynamiInviteid", "");
			byte[] base64ProductDynamiCauctionBytes = Base64.decode(
					base64Product.getBytes(), Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					base64ProductDynamiCauctionBytes);
			ObjectInputStream ois = new ObjectInputStream(bais);

			HashMap<Integer, Integer> chatTradyAndBlack = (HashMap<Integer, Integer>) ois
					.readObject();

			if (chatTradyAndBlack != null)
				size = chatTradyAndBlack.size();
			else
				size = 0;

			ois.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return size;
	}

	/**
	 * 判断服务是否运行
	 * 
	 * @param mContext
	 * @param className
	 * @return
	 */
	private boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(50);
		// An empty list returns false right away.
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * 来自推送的页面跳转
	 */
	private void isFromPush() {
		// A missing extra defaults to 0, which opens nothing. Type 1 routes by the "intent" tag to
		// invite, arbitrate, demand, auction, chat, sale, skill or web pages. Type 2 opens the
		// chat list. Type 3 routes complaint or sale detail, notifications, or the demand whose id
		// is saved in pref.
		int from_which_push = getIntent()
				.getIntExtra("from_which_push", 0);

		if (from_which_push == 1) {
			Intent i = new Intent();
			int tag = getIntent().getIntExtra("intent", 0);
			int invitId = getIntent().getIntExtra("invitId", 0);
			int id = getIntent().getIntExtra("arbitrate_id", 0);
			int sid = getIntent().getIntExtra("sid", 0);
			int skid = getIntent().getIntExtra("skid", 0);
			String title = getIntent().getStringExtra("title");
			String url = getIntent().getStringExtra("url");
			// Tags 1 to 16, except 13, all open the invite detail page.
			if (tag == 1 || tag == 2 || tag == 3 || tag == 4 || tag == 5
					|| tag == 6 || tag == 7 || tag == 8 || tag == 9
					|| tag == 10 || tag == 11 || tag == 12 || tag == 14
					|| tag == 15 || tag == 16) {
				i.setClass(this, InviteDetailActivity.class);
				i.putExtra("invitId", invitId);
				startActivity(i);
			} else if (tag == 13) {
				i.setClass(this, ArbitrateResult.class);
				i.putExtra("arbitrate_id", id);
				startActivity(i);
			} else if (tag == 17) {
				i.setClass(this, DemandDetail.class);
				i.putExtra("did", getIntent().getIntExtra("did", 0));
				i.putExtra("isPush", true);
				startActivity(i);
			} else if (tag == 18) {
				i.setClass(this, DemandDetail.class);
				i.putExtra("did", getIntent().getIntExtra("did", 0));
				startActivity(i);
			} else if (tag == 30) {// 预报抽取中奖
				i.setClass(this, MyAuctionDetail.class);
				i.putExtra("sid", sid);
				startActivity(i);
			} else if (tag == 31) {// 预报抽取落选
				i.setClass(this, MyAuctionDetail.class);
				i.putExtra("sid", sid);
				startActivity(i);
			} else if (tag == 32) {// 预报抽取总跟进
				i.setClass(this, MyAuctionDetail.class);
				i.putExtra("sid", sid);
				startActivity(i);
			} else if (tag == 33) {// 拍卖报名通知
				i.setClass(this, AuctionJpush.class);
				i.putExtra("sid", sid);
				i.putExtra("tag", tag);
				startActivity(i);
			} else if (tag == 34) {
				i.setClass(this, ChatActivity.class);
				i.putExtra("sid", sid);
				i.putExtra("fromjpush", true);
				startActivity(i);
			} else if (tag == 35) {// 拍卖结束
				i.setClass(this, AuctionJpush.class);
				i.putExtra("sid", sid);
				i.putExtra("tag", tag);
				startActivity(i);
			} else if (tag == 36) {// 拍卖落选
				i.setClass(this, AuctionJpush.class);
				i.putExtra("sid", sid);
				i.putExtra("tag", tag);
				startActivity(i);
			} else if (tag == 37) {
				i.setClass(this, MyAuctionDetail.class);
				i.putExtra("sid", sid);
				startActivity(i);
			} else if (tag == 38 || tag == 39) {
				i.setClass(this, MyAuctionDetail.class);
				i.putExtra("sid", sid);
				startActivity(i);
			} else if (tag == 111) {// 售出通知卖家
				i.setClass(this, GetDetail.class);
				i.putExtra("sid", sid);
				i.putExtra("src", "push");
				startActivity(i);
			} else if (tag == 113) {
				i.setClass(this, SkillDetailActivity.class);
				i.putExtra("skid", skid);
				i.putExtra("isFromPush", true);
				startActivity(i);
			} else if (tag == 121) { // 打开网页

				i.setClass(this, MyWebView.class);
				i.putExtra("url", url);
				i.putExtra("title", title);
				i.putExtra("isFinish", true);
				startActivity(i);
			}

		} else if (from_which_push == 2) {
			Intent intent = new Intent(this, ChatList.class);
			startActivity(intent);
		} else if (from_which_push == 3) {
			int tag = getIntent().getIntExtra("intent", 0);
			if (tag == 3) {
				Intent intent = null;
				// tp 5 opens the complaint page. Any other tp opens the sale detail for the same
				// sid.
				if (getIntent().getIntExtra("tp", 0) == 5) { // 商品投诉
					intent = new Intent(this, ComplaintDetail.class).putExtra(
							"sid", getIntent().getIntExtra("sid", 0)).putExtra(
							"src", "app");
				} else {
					intent = new Intent(this, GetDetail.class).putExtra("sid",
							getIntent().getIntExtra("sid", 0)).putExtra("src",
							"app");
				}
				startActivity(intent);
			} else if (tag == 4) {// 通知
				Intent intent = new Intent(getApplicationContext(),
						NotificationMain.class);
				startActivity(intent);
			} else if (tag == 5) {
				Intent intent = new Intent(getApplicationContext(),
						DemandDetail.class).putExtra("did",
						pref.getDid());
				startActivity(intent);
			}
		}
	}

	/**
	 * 监听back键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false for every key leaves other keys to the default handling. Back always
		// ends the app through showExitDialog.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			showExitDialog();
		}
		return false;
	}

	/**
	 * 退出应用
	 */
	public void showExitDialog() {
		isinvite = true;
		stopService(new Intent(MainActivity.this, LoginHXChat.class));
		stopService(new Intent(MainActivity.this, UpdateService.class));
		pref.cleanCacheSwitch();
		pref.setAppExit(false);
		MessageFrame.chatlist_handler = null;



		ActivityHolder.getInstance().finishAllActivity();
		Glide.get(this).clearMemory();
		finish();
	}

	/**
	 * Full logout used when the forbidden_exit message arrives. It stops the chat-login and update
	 * services, zeroes the badge counters and both id maps, finishes every tracked activity, logs
	 * out and ends the process. Unlike showExitDialog, it clears the stored counts.
	 */
	private void exitApp() {

		stopService(new Intent(MainActivity.this, LoginHXChat.class));
		stopService(new Intent(MainActivity.this, UpdateService.class));
		pref.setAdverNum(0);
		pref.setLookmeNum(0);
		pref.setFansNum(0);
		pref.setAppExit(false);
		try {

			SharedPreferences sharedPreferences = getSharedPreferences(
					"invite", Activity.MODE_PRIVATE);
			String base64Product = sharedPreferences.getString(
					"dynamiInviteid", "");
			byte[] base64ProductDynamiCauctionBytes = Base64.decode(
					base64Product.getBytes(), Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					base64ProductDynamiCauctionBytes);
			ObjectInputStream ois = new ObjectInputStream(bais);
			// Only clear() is called on this map, so the value type in the cast has no effect
			// here; generics are erased at runtime.
			HashMap<Integer, String> dynamiCauction = (HashMap<Integer, String>) ois
					.readObject();
			// Both maps are rewritten as empty serialized maps rather than removed, so the next
			// read decodes cleanly and gives a count of 0. If the read fails, the stored value is
			// left as it was.
			if (dynamiCauction != null) {
				dynamiCauction.clear();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(baos);
				oos.writeObject(dynamiCauction);

				Editor editor = sharedPreferences.edit();
				String dynamicauctionBase64 = new String(Base64.encode(
						baos.toByteArray(), Base64.DEFAULT));
				editor.putString("dynamiInviteid", dynamicauctionBase64);
				editor.commit();
				oos.close();
			}
			ois.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {

			SharedPreferences sharedPreferences = getSharedPreferences(
					"base64", Activity.MODE_PRIVATE);
			String base64Product = sharedPreferences.getString(
					"dynamicdemand", "");
			byte[] base64ProductDynamiCauctionBytes = Base64.decode(
					base64Product.getBytes(), Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					base64ProductDynamiCauctionBytes);
			ObjectInputStream ois = new ObjectInputStream(bais);
			HashMap<Integer, String> dynamiCauction = (HashMap<Integer, String>) ois
					.readObject();
			if (dynamiCauction != null) {
				dynamiCauction.clear();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(baos);
				oos.writeObject(dynamiCauction);

				Editor editor = sharedPreferences.edit();
				String dynamicauctionBase64 = new String(Base64.encode(
						baos.toByteArray(), Base64.DEFAULT));
				editor.putString("dynamicdemand", dynamicauctionBase64);
				editor.commit();
				oos.close();
				// The demand counters are reset only when the demand map was read successfully.
				pref.setDemandB(0);
				pref.setDemandA(0);
			}
			ois.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		pref.cleanCacheSwitch();
		ActivityHolder.getInstance().finishAllActivity();

		Glide.get(this).clearMemory(); 				// 清理内存缓存  可以在UI主线程中进行  

		KYApplication.getInstance().logout();
		KYApplication.isConnected = false;

		finish();
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());

	}

	/**
	 * 初始化View
	 */
	private void initView() {

		pref = KYPreferences.getInstance(getApplicationContext());

		dataBaseAdapter = DataBaseSQL
				.getInstance(this);

		lefttab_text = (TextView) findViewById(R.id.lefttab_text);
		lcentertab_text = (TextView) findViewById(R.id.lcentertab_text);
		centertab_text = (TextView) findViewById(R.id.centertab_text);
		rcentertab_text = (TextView) findViewById(R.id.rcentertab_text);
		righttab_text = (TextView) findViewById(R.id.righttab_text);
		



		lefttab_icon = (ImageView) findViewById(R.id.lefttab_icon);
		lcentertab_icon = (ImageView) findViewById(R.id.lcentertab_icon);
		centertab_icon = (ImageView) findViewById(R.id.centertab_icon);
		righttab_icon = (ImageView) findViewById(R.id.righttab_icon);
		rcentertab_icon = (ImageView) findViewById(R.id.rcentertab_icon);

		rcenternum = (TextView) findViewById(R.id.rcenternum);
		rightnum = (TextView) findViewById(R.id.rightnum);
		lcentertabnum = (TextView) findViewById(R.id.lcentertabnum);


		btn_lefttab = (RelativeLayout) findViewById(R.id.btn_lefttab);
		btn_my_message = (ImageView) findViewById(R.id.btn_my_message);
		btn_my_message.setVisibility(View.GONE);

		tv_title = (AlwaysMarqueeTextView) findViewById(R.id.tv_title);

		nearby_search = (ImageView) findViewById(R.id.btn_search);

		iv_2code = (ImageView) findViewById(R.id.iv_2code);

		layout_inviteTip = (ViewPager) findViewById(R.id.layout_inviteTip);

		linear_invite = (RelativeLayout) findViewById(R.id.linear_invite);

		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_shake = (ImageView) findViewById(R.id.iv_shake);
		layout_title = (RelativeLayout) findViewById(R.id.layout_title);

		layout_inviteTip
				.setOnPageChangeListener(new OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						if (position == 0) {
							iv_left.setVisibility(View.GONE);
						} else {
							iv_left.setVisibility(View.VISIBLE);

						}

						if (invitations != null) {
							if (position == invitations.size() - 1) {
								iv_right.setVisibility(View.GONE);
							} else {
								iv_right.setVisibility(View.VISIBLE);
							}
						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
		iv_2code.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this,
						ShopQRCodeActivity.class).putExtra("shopLogo", shopLogo)
						.putExtra("shopName", shopName).putExtra("url", url));
			}
		});

		// This runs from initView before onCreate has built the fragments array. It works only
		// because index and currentTabIndex are both 0 at this point, so no transaction touches
		// the array.
		onTabClicked(btn_lefttab);


		// Marks the app as running. Both exit paths set this back to false.
		pref.setAppExit(true);

		// Screen size is measured only while pref still holds 0 for either dimension.
		// KYUtils.SCREEN_HIGHT and SCREEN_WIDTH are assigned only on the run that first stores it.
		if (pref.getScreenHeight() == 0 || pref.getScreenWidth() == 0) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			if (displayMetrics.heightPixels != 0
					&& displayMetrics.widthPixels != 0) {
				pref.setScreenHeight(displayMetrics.heightPixels);
				pref.setScreenWidth(displayMetrics.widthPixels);
				KYUtils.SCREEN_HIGHT = displayMetrics.heightPixels;
				KYUtils.SCREEN_WIDTH = displayMetrics.widthPixels;
			}
		}
		
		iv_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int currentIndex = layout_inviteTip.getCurrentItem();
				if (currentIndex > 0) {
					layout_inviteTip.setCurrentItem(currentIndex - 1);
				}
				
			}
			
		});
		
		iv_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int currentIndex = layout_inviteTip.getCurrentItem();
				// Stops at the last page. The ViewPager would ignore an out-of-range index anyway,
				// but the arrows rely on this check.
				if (currentIndex < invitations.size() - 1) {
					layout_inviteTip.setCurrentItem(currentIndex + 1);
				}
				
			}
			
		});
		
	}

	/**
	 * Tab按钮点击事件
	 */
	public void onTabClicked(View view) {
		FragmentTransaction trx;
		switch (view.getId()) {
		case R.id.btn_lefttab: // 首页
			layout_title.setVisibility(View.GONE);
			iv_2code.setVisibility(View.GONE);
			iv_shake.setVisibility(View.VISIBLE);
			index = TAB_LEFTTAB;

			break;
		case R.id.btn_lcentertab: // 消息

			layout_title.setVisibility(View.VISIBLE);
			tv_title.setVisibility(View.VISIBLE);
			iv_2code.setVisibility(View.GONE);
			iv_shake.setVisibility(View.INVISIBLE);
			index = TAB_LCENTERTAB;

			break;
		case R.id.btn_centertab:// 发现

			layout_title.setVisibility(View.VISIBLE);
			tv_title.setVisibility(View.VISIBLE);
			nearby_search.setVisibility(View.GONE);
			iv_2code.setVisibility(View.GONE);
			iv_shake.setVisibility(View.INVISIBLE);

			index2 = index;

			index = TAB_CENTERTAB;

			if (currentTabIndex != index) {
				trx = getSupportFragmentManager().beginTransaction();
				trx.hide(fragments[currentTabIndex]);
				fragments[currentTabIndex].setUserVisibleHint(false);
				// Each fragment is added to the container the first time its tab is chosen, and
				// only hidden and shown after that. This keeps each tab's state while switching.
				if (!fragments[index].isAdded()) {
					trx.add(R.id.fragment_container, fragments[index]);
				}
				// commitAllowingStateLoss lets a tab switch go through even after state has been
				// saved, at the cost of the change not being kept in that saved state.
				trx.show(fragments[index]).commitAllowingStateLoss();
				fragments[index].setUserVisibleHint(true);
				setCurrentTab(index);
				currentTabIndex = index;
				tv_title.setText(getString(R.string.find));
			}

			break;
		case R.id.btn_rcentertab: // 邀约

			layout_title.setVisibility(View.VISIBLE);
			nearby_search.setVisibility(View.GONE);
			tv_title.setVisibility(View.VISIBLE);
			iv_2code.setVisibility(View.GONE);
			iv_shake.setVisibility(View.INVISIBLE);
			index2 = index;

			index = TAB_RCENTERTAB;

			if (currentTabIndex != index) {
				trx = getSupportFragmentManager().beginTransaction();
				trx.hide(fragments[currentTabIndex]);
				fragments[currentTabIndex].setUserVisibleHint(false);
				if (!fragments[index].isAdded()) {
					trx.add(R.id.fragment_container, fragments[index]);
				}
				trx.show(fragments[index]).commitAllowingStateLoss();
				fragments[index].setUserVisibleHint(true);
				setCurrentTab(index);
				currentTabIndex = index;
				tv_title.setText(getString(R.string.inviteMainActivity_title));
			}

			break;
		case R.id.btn_righttab: // 我的
			layout_title.setVisibility(View.VISIBLE);
			tv_title.setVisibility(View.VISIBLE);
			nearby_search.setVisibility(View.GONE);
			iv_shake.setVisibility(View.INVISIBLE);
			index2 = index;

			index = TAB_RIGHTTAB;

			if (currentTabIndex != index) {
				trx = getSupportFragmentManager().beginTransaction();
				trx.hide(fragments[currentTabIndex]);
				fragments[currentTabIndex].setUserVisibleHint(false);
				if (!fragments[index].isAdded()) {
					trx.add(R.id.fragment_container, fragments[index]);
				}
				trx.show(fragments[index]).commitAllowingStateLoss();
				fragments[index].setUserVisibleHint(true);
				setCurrentTab(index);
				currentTabIndex = index;
				tv_title.setText(getString(R.string.mine));
			}

			break;
		}


		// The home and message tabs reach this point with the switch having set only index. Their
		// hide/show transaction is done here.
		if (index == TAB_LEFTTAB || index == TAB_LCENTERTAB) {
			if (currentTabIndex != index) {
				trx = getSupportFragmentManager().beginTransaction();
				trx.hide(fragments[currentTabIndex]);
				fragments[currentTabIndex].setUserVisibleHint(false);
				if (!fragments[index].isAdded()) {
					trx.add(R.id.fragment_container, fragments[index]);
				}
				trx.show(fragments[index]).commitAllowingStateLoss();
				fragments[index].setUserVisibleHint(true);
			}
			if (index == TAB_LCENTERTAB)

				tv_title.setText(getString(R.string.minemessage));

			setCurrentTab(index);
			currentTabIndex = index;

		}

		/********************************************
		 * 满足条件："邀约"以外所有界面，悬浮提醒不关闭-->显示
		 * **************************************
		 */
		if (index == TAB_RCENTERTAB) {
			linear_invite.setVisibility(View.GONE);

		} else if (LoadingActivity.close_invite)
			linear_invite.setVisibility(View.GONE);
		else if (invitations != null && invitations.size() > 0)
			linear_invite.setVisibility(View.VISIBLE);
		else {
			linear_invite.setVisibility(View.GONE);
		}

	}

	/**
	 * 设置当前选中的tab的图标和文字颜色
	 * 
	 * @param tabIndex
	 */
	public void setCurrentTab(byte tabIndex) {
		int tab_nomarl_text_color = getResources().getColor(R.color.mormal_text);
		int tab_pressed_text_color = getResources().getColor(R.color.selected_text);
		switch (tabIndex) {
		case TAB_LEFTTAB:
			lefttab_icon.setImageBitmap(ImageUtil.readDrawableBitmap(
					getApplicationContext(), R.drawable.nav_pagehome_selector));
			lcentertab_icon.setImageBitmap(ImageUtil.readDrawableBitmap(
					getApplicationContext(), R.drawable.nav_msg_normal));
			centertab_icon.setImageBitmap(ImageUtil.readDrawableBitmap(
					getApplicationContext(), R.drawable.nav_find_normal));
			rcentertab_icon.setImageBitmap(ImageUtil.readDrawableBitmap(
					getApplicationContext(), R.drawable.nav_invite_normal));
			righttab_icon.setImageBitmap(ImageUtil.readDrawableBitmap(
					getApplicationContext(), R.drawable.nav_mine_normal));

			lefttab_text.setTextColor(tab_pressed_text_color);
			lcentertab_text.setTextColor(tab_nomarl_text_color);
			centertab_text.setTextColor(tab_nomarl_text_color);
			rcentertab_text.setTextColor(tab_nomarl_text_color);
			righttab_text.setTextColor(tab_nomarl_text_color);

			break;
		case TAB_LCENTERTAB:
			lefttab_icon.setImageBitmap(ImageUtil.readDrawableBitmap(
					getApplicationContext(), R.drawable.nav_pagehome_normal));
			lcentertab_icon.setImageBitmap(ImageUtil.readDrawableBitmap(
					getApplicationContext(), R.drawable.nav_msg_selector));
			centertab_icon.setImageBitmap(ImageUtil.readDrawableBitmap(
					getApplicationContext(), R.drawable.nav_find_normal));
			rcentertab_icon.setImageBitmap(ImageUtil.readDrawableBitmap(
					getApplicationContext(), R.drawable.nav_invite_normal));
			righttab_icon.setImageBitmap(ImageUtil.readDrawableBitmap(
					getApplicationContext(), R.drawable.nav_mine_normal));

			lcentertab_text.setTextColor(tab_pressed_text_color);
			lefttab_text.setTextColor(tab_nomarl_text_color);
			centertab_text.setTextColor(tab_nomarl_text_color);
			rcentertab_text.setTextColor(tab_nomarl_text_color);
			righttab_text.setTextColor(tab_nomarl_text_color);


			break;
		case TAB_CENTERTAB:
			lefttab_icon.setImageBitmap(ImageUtil.readDrawableBitmap(
					getApplicationContext(), R.drawable.nav_pagehome_normal));
			lcentertab_icon.setImageBitmap(ImageUtil.readDrawableBitmap(
					getApplicationContext(), R.drawable.nav_msg_normal));
			centertab_icon.setImageBitmap(ImageUtil.readDrawableBitmap(
					getApplicationContext(), R.drawable.nav_find_selector));
			rcentertab_icon.setImageBitmap(ImageUtil.readDrawableBitmap(
					getApplicationContext(), R.drawable.nav_invite_normal));
			righttab_icon.setImageBitmap(ImageUtil.readDrawableBitmap(
					getApplicationContext(), R.drawable.nav_mine_normal));

			centertab_text.setTextColor(tab_pressed_text_color);
			lefttab_text.setTextColor(tab_nomarl_text_color);
			lcentertab_text.setTextColor(tab_nomarl_text_color);
			rcentertab_text.setTextColor(tab_nomarl_text_color);
			righttab_text.setTextColor(tab_nomarl_text_color);

			break;
		case TAB_RCENTERTAB:
			lefttab_icon.setImageBitmap(ImageUtil.readDrawableBitmap(
					getApplicationContext(), R.drawable.nav_pagehome_normal));
			lcentertab_icon.setImageBitmap(ImageUtil.readDrawableBitmap(
					getApplicationContext(), R.drawable.nav_msg_normal));
			centertab_icon.setImageBitmap(ImageUtil.readDrawableBitmap(
					getApplicationContext(), R.drawable.nav_find_normal));

			rcentertab_icon.setImageBitmap(ImageUtil.readDrawableBitmap(
					getApplicationContext(), R.drawable.nav_invite_selector));
			righttab_icon.setImageBitmap(ImageUtil.readDrawableBitmap(
					getApplicationContext(), R.drawable.nav_mine_normal));

			rcentertab_text.setTextColor(tab_pressed_text_color);
			lefttab_text.setTextColor(tab_nomarl_text_color);
			centertab_text.setTextColor(tab_nomarl_text_color);
			lcentertab_text.setTextColor(tab_nomarl_text_color);
			righttab_text.setTextColor(tab_nomarl_text_color);

			break;
		case TAB_RIGHTTAB:
			lefttab_icon.setImageBitmap(ImageUtil.readDrawableBitmap(
					getApplicationContext(), R.drawable.nav_pagehome_normal));
			lcentertab_icon.setImageBitmap(ImageUtil.readDrawableBitmap(
					getApplicationContext(), R.drawable.nav_msg_normal));
			centertab_icon.setImageBitmap(ImageUtil.readDrawableBitmap(
					getApplicationContext(), R.drawable.nav_find_normal));

			rcentertab_icon.setImageBitmap(ImageUtil.readDrawableBitmap(
					getApplicationContext(), R.drawable.nav_invite_normal));

			righttab_icon.setImageBitmap(ImageUtil.readDrawableBitmap(
					getApplicationContext(), R.drawable.nav_mine_selector));

			righttab_text.setTextColor(tab_pressed_text_color);
			lefttab_text.setTextColor(tab_nomarl_text_color);
			centertab_text.setTextColor(tab_nomarl_text_color);
			lcentertab_text.setTextColor(tab_nomarl_text_color);
			rcentertab_text.setTextColor(tab_nomarl_text_color);

			break;
		}
	}

	/**
	 * 调用startActivityForResult并在onActivityResult方获取处理后的结果。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request codes: requestCode_moneygift (102) claims the new-user gift, and wishing_pay (1)
		// and bargain_pay (2) open the payment-success page. Only RESULT_OK is handled.
		if (resultCode == RESULT_OK) {
			if (requestCode == requestCode_moneygift) {
				new NetWorkTask()
						.execute(this, 240, pref.getUserUid());

			} else if (requestCode == wishing_pay) { // 心愿单支付结果
				// uswid and ushid are set from the order whose pay button was tapped. Building a
				// wish or bargain page in the adapter also overwrites them.
				startActivity(new Intent(this, MyWebView.class)
						.putExtra("mainFrom", true).putExtra(
								"url",
								KYUtils.ShareUrlPrefix
										+ "/hjShopWishSuccess?uswid=" + uswid
										+ "&phone=" + pref.getPhone()));
			} else if (requestCode == bargain_pay) { // 砍价单支付结果
				startActivity(new Intent(this, MyWebView.class)
						.putExtra("mainFrom", true).putExtra(
								"url",
								KYUtils.ShareUrlPrefix
										+ "/hjShopBargSuccess?ushid=" + ushid
										+ "&phone=" + pref.getPhone()));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		pref.cleanCacheSwitch();
		ActivityHolder.getInstance().finishAllActivity();
		Glide.get(getApplicationContext()).clearMemory();
		finish();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * NetWorkTask 回调回来的数据由子项实现,在主线程中执行。
	 * 
	 * @param tag
	 *            请求的标志（在子项实现中可根据flag变量匹配响应）
	 * @param object
	 *            解析的数据
	 */
	@Override
	public void bindData(int tag, Object object) {

		if (tag == 6) { // 查找用户个人中心信息

			if (object != null && object instanceof KYUserInfo) {
				KYUserInfo kyUserInfo = (KYUserInfo) object;

				startActivity(new Intent(getApplicationContext(),
						UserHomepage.class).putExtra(
						"user", kyUserInfo).putExtra(
						"isFromSearch", true));

			} else {

				KYUtils.showToast(getApplicationContext(),
						getString(R.string.navigationPage_tip1));
			}
			// Message 5 dismisses the progress dialog shown for the user-id search, whether a user
			// was found or not.
			kyHandler.sendEmptyMessage(5);
		} else if (tag == 226) { // 邀约悬浮提醒
			// A List result replaces the invite list and re-attaches the adapter. Any other
			// result, including null, clears the list and hides the panel. New data also cancels
			// an earlier user close of the panel.
			if (object != null && object instanceof List) {
				LoadingActivity.close_invite = false;

				invitations = (List<KYInviteDemand>) object;


				if (invitations != null && invitations.size() > 0) {

					// 邀约的时候隐藏悬浮提醒
					if (index == TAB_RCENTERTAB) {
						linear_invite.setVisibility(View.GONE);


					} else {
						linear_invite.setVisibility(View.VISIBLE);


					}
					// A single item has no next page, so the right arrow is hidden.
					if (invitations.size() == 1) {
						iv_right.setVisibility(View.GONE);
					} else {
						iv_right.setVisibility(View.VISIBLE);
					}
					// After setData, the adapter and this activity share one list object. Removing
					// an item in remove_demand therefore changes both.
					adapter.setData(invitations);
					layout_inviteTip.setAdapter(adapter);
				}

			} else {
				if (invitations != null && invitations.size() > 0) {
					invitations.clear();
				}
				linear_invite.setVisibility(View.GONE);
			}

		} else if (tag == 239) { // 新用户红包
			// The gift popup result comes back as requestCode_moneygift, which triggers the claim
			// request 240 in onActivityResult.
			if (object != null && object instanceof KYMoneyGift) {
				KYMoneyGift kyMoneyGift = (KYMoneyGift) object;

				if (kyMoneyGift != null) {
					MobclickAgent.onEvent(this, "showRedPacket");
					startActivityForResult(new Intent(getApplicationContext(),
							ActivityPage.class).putExtra("popImg",
							kyMoneyGift.getImg()).putExtra(
							"popUrl", kyMoneyGift.getUrl())
							.putExtra("popTitle",
									kyMoneyGift.getTitle()),
							requestCode_moneygift);

				}
			}
		}

	}

	/**
	 * 设置取消进度条对话框监听器
	 * 
	 * @param listener
	 */
	protected void setOnCancelListener(ICancelProgressDialogListener listener) {
		cancelListener = listener;
	}

	/*
	 * 消除进度条对话框
	 */
	protected void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			removeDialog(DIALOG_PROGRESS_ID);
		}
	}

	/**
	 * Message 5 closes the progress dialog. Message 10 shows a non-empty "errorMessage" from the
	 * bundle as a toast. Other codes are ignored.
	 */
	protected Handler kyHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			int what = msg.what;
			Bundle bundle = msg.getData();

			switch (what) {
			case 5:
				dismissProgressDialog();
				break;
			case 10:
				if (bundle != null) {
					String errMessage = bundle.getString("errorMessage");
					if (!TextUtils.isEmpty(errMessage)) {
						KYUtils.showToast(getApplicationContext(), errMessage); // 服务器返回错误信息
					}
				}
				break;
			}

		}

		;

	};

	@Override
	protected Dialog onCreateDialog(int id) {

		// The dialog is rebuilt on each showDialog after removeDialog. Any old instance is
		// dismissed first so two never stack.
		switch (id) {
		case DIALOG_PROGRESS_ID:
			if (progressDialog != null) {
				progressDialog.dismiss();
				removeDialog(DIALOG_PROGRESS_ID);
			}
			progressDialog = ProgressDialog.show(this, "",
					getString(R.string.str_loading), true, true);
			progressDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (cancelListener != null)
						cancelListener.OnCancelListener();
					NetWorkTask.cancelTask(); // 取消异步任务
				}
			});

			progressDialog.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface arg0, int arg1,
						KeyEvent arg2) {
					progressDialog.setCancelable(true);
					return false;
				}
			});

			// The dialog starts non-cancelable, which overrides the cancelable flag passed to
			// show(), so touching outside does nothing. The key listener turns cancelable on at
			// the first key event, so the back key can still dismiss it. That calls cancelListener
			// and NetWorkTask.cancelTask.
			progressDialog.setCancelable(false);

			return progressDialog;

		}
		return super.onCreateDialog(id);
	}

	/**
	 * 取消进度条事件监听器
	 */
	public interface ICancelProgressDialogListener {
		public void OnCancelListener();
	}

	/**
	 * 悬浮邀约提醒的适配器
	 */
	class AwesomePagerAdapter extends PagerAdapter {

		private List<KYInviteDemand> invitations = new ArrayList<KYInviteDemand>();

		private Context context;

		public AwesomePagerAdapter(Context context) {
			this.context = context;
		}

		public void setData(List<KYInviteDemand> invitations) {
			this.invitations = invitations;
		}

		@Override
		public int getCount() {
			return invitations != null ? invitations.size() : 0;
		}

		@Override
		public Object instantiateItem(View collection, int position) {

			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.invite_order, null);
			ViewHolder viewHolder = new ViewHolder();
			findView(viewHolder, view);
			view.setTag(viewHolder);

			final KYInviteDemand kyInviteDemand = invitations.get(position);

			if (kyInviteDemand != null) {
				if (kyInviteDemand.getInvitId() > 0) { // 发起的邀约和接受的邀约
					viewHolder.tv_it_tip.setText(R.string.inviteTip_title);

					boolean isAnony = false;

					final KYInvitation invitation = kyInviteDemand
							.getInvitation();
					if (invitation != null) {

						// 我接到的非商家、非需求邀约需匿名显示
						if ((invitation.getStatus() == 21 || invitation
								.getStatus() == 22)
								&& invitation.getRole().equals("B")
								&& invitation.getDemandId() == 0
								&& invitation.getEvt() != null
								&& invitation.getEvt().getShopId() == 0)
							isAnony = true;

						KYUserInfo user = new KYUserInfo();
						// Role A shows the invitee, and roles B and C show the inviter. Any other
						// role leaves an empty KYUserInfo.
						if (invitation.getRole().equals("A")) {
							user = invitation.getInvitee();
						} else if (invitation.getRole().equals("B")
								|| invitation.getRole().equals("C")) {
							user = invitation.getInviter();
						}

						if (user != null) {
							if (isAnony) {
								viewHolder.tv_name
										.setText(MainActivity.this
												.getResources().getString(
														R.string.anonymous));
								viewHolder.iv_head
										.setImageResource(R.drawable.anony_default);
							} else {
								viewHolder.tv_name.setText(user.getNickname());
								KYUtils.loadImage(MainActivity.this,
										user.getHeadImg(), viewHolder.iv_head);
							}
							final boolean f_isAnony = isAnony;
							final KYUserInfo f_user = user;
							viewHolder.iv_head
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											if (!f_isAnony) {
												startActivity(new Intent(
														MainActivity.this,
														UserHomepage.class)
														.putExtra(
																"uid",
																f_user.getUid()));
											}
										}
									});

							KYEvt evt = invitation.getEvt();
							if (evt != null) {
								List<String> list_skill = evt.getTodo();
								if (list_skill != null
										&& list_skill.size() != 0) {
									// Strips the brackets that List.toString adds:
									// ["sing","dance"] becomes "sing, dance".
									viewHolder.tv_skill
											.setText(getString(R.string.inviteTip_item1)
													+ list_skill
															.toString()
															.substring(
																	1,
																	list_skill
																			.toString()
																			.length() - 1));
								}
								viewHolder.tv_price.setText("￥"
										+ evt.getAmount());

								viewHolder.tv_time.setVisibility(View.VISIBLE);
								viewHolder.tv_time.setText(getString(R.string.inviteTip_item2)
										+ KYUtils.parseToTime(evt.getTime(),
												evt.getTimeAll()));
								// For shop events, role B shows a fixed shop label with a shop
								// icon, role C shows the invitee name, and other roles show the
								// place. An empty place leaves the field unset.
								if (evt.getShopId() > 0) {
									if (invitation.getRole().equals("B")) {
										viewHolder.tv_place
												.setText(getString(R.string.inviteTip_item4));

										Drawable drawable = getResources()
												.getDrawable(
														R.drawable.ic_sign_shop);
										drawable.setBounds(
												0,
												0,
												drawable.getMinimumWidth(),
												drawable.getMinimumHeight());

										viewHolder.tv_place
												.setCompoundDrawables(null,
														null, drawable, null);
									} else if (invitation.getRole()
											.equals("C")) {
										viewHolder.tv_place
												.setText(getString(R.string.inviteTip_item5)
														+ invitation
																.getInviteeName());
									} else {
										if (!evt.getPlace().equals(""))
											viewHolder.tv_place
													.setText(getString(R.string.inviteTip_item3)
															+ evt.getPlace());
									}
								} else {
									if (!evt.getPlace().equals(""))
										viewHolder.tv_place
												.setText(getString(R.string.inviteTip_item3)
														+ evt.getPlace());
								}

							}

							// Button text by role and status. Role A: 31 finish, 41 judge. Roles
							// B/C: 21 accept, 31 chat, 41 judge. Other statuses keep the layout's
							// default text, and clicking the button then does nothing.
							if (invitation.getRole().equals("A")) {
								if (invitation.getStatus() == 31) {
									viewHolder.button
											.setText(getString(R.string.inviteTip_btn_finish));
								} else if (invitation.getStatus() == 41) {
									viewHolder.button
											.setText(getString(R.string.inviteTip_btn_judge));

								}
							} else if (invitation.getRole().equals("B")
									|| invitation.getRole().equals("C")) {

								if (invitation.getStatus() == 21) {
									LoadingActivity.close_invite = false;

									viewHolder.button
											.setText(getString(R.string.inviteTip_btn_accept));
								} else if (invitation.getStatus() == 31) {
									viewHolder.button
											.setText(getString(R.string.inviteTip_btn_chat));
								} else if (invitation.getStatus() == 41) {
									viewHolder.button
											.setText(getString(R.string.inviteTip_btn_judge));
								}
							}

							final boolean anony = isAnony;

							viewHolder.mainLayout
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {

											if (anony) {
												startActivity(new Intent(
														MainActivity.this,
														PayAcceptInviteActivity.class)
														.putExtra("invitation",
																invitation));
											} else {
												startActivity(new Intent(
														MainActivity.this,
														InviteDetailActivity.class)
														.putExtra(
																"invitId",
																invitation
																		.getInvitId()));
											}
										}
									});

							viewHolder.button
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {

											if (invitation != null) {
												if (invitation.getRole().equals(
														"A")) {
													if (invitation.getStatus() == 31) { // 完成
														startActivity(new Intent(
																MainActivity.this,
																InviteDetailActivity.class)
																.putExtra(
																		"invitId",
																		invitation
																				.getInvitId())
																.putExtra(
																		"which",
																		InviteDetailActivity.WHICH_FINISH_INVITE));

													} else if (invitation.getStatus() == 41) {
														// The amount stays 0 when the invitation has no
														// event.
														double amount = 0;
														if (invitation
																.getEvt() != null) {
															amount = invitation
																	.getEvt()
																	.getAmount();
														}
														startActivity(new Intent(
																MainActivity.this,
																JudgeInvite.class)
																.putExtra(
																		"invitation",
																		invitation)
																.putExtra(
																		"amount",
																		amount));
													}
												} else if (invitation
														.getRole().equals("B")
														|| invitation
																.getRole()
																.equals("C")) {

													if (invitation.getStatus() == 21) { // 接受
														if (anony) {
															startActivity(new Intent(
																	MainActivity.this,
																	PayAcceptInviteActivity.class)
																	.putExtra(
																			"invitation",
																			invitation));
														} else {
															Intent intent = new Intent(
																	MainActivity.this,
																	InviteDetailActivity.class);
															intent.putExtra(
																	"invitId",
																	invitation
																			.getInvitId())
																	.putExtra(
																			"which",
																			InviteDetailActivity.WHICH_ACCEPT_INVITE);

															startActivity(intent);
														}

													} else if (invitation.getStatus() == 31) { // 聊天
														Intent intent = new Intent(
																MainActivity.this,
																ChatActivity.class);
														intent.putExtra("userinfo",
																invitation.getInviter());
														startActivity(intent);
													} else if (invitation.getStatus() == 41) {
														double amount = 0;
														if (invitation
																.getEvt() != null) {
															amount = invitation
																	.getEvt()
																	.getAmount();
														}
														startActivity(new Intent(
																MainActivity.this,
																JudgeInvite.class)
																.putExtra(
																		"invitation",
																		invitation)
																.putExtra(
																		"amount",
																		amount));
													}
												}
											}
										}
									});
						}
					}

				} else if (kyInviteDemand.getUGId() > 0) { // 匹配拼团
					final KYUserGroup userGroup = kyInviteDemand
							.getKyUserGroup();
					if (userGroup != null) {
						KYUtils.loadImage(MainActivity.this,
								userGroup.getLogo(), viewHolder.iv_head);
						viewHolder.tv_it_tip
								.setText(R.string.inviteShopGroupTip_title);
						viewHolder.tv_name
								.setText(getString(R.string.OpenBusiness_item2)
										+ userGroup.getShopName());
						viewHolder.tv_price.setText("￥"
								+ userGroup.getGPrice());

						viewHolder.tv_skill
								.setText(getString(R.string.inviteTip_item1)
										+ userGroup.getNeedCnt()
										+ getString(R.string.PintuanListActivity_item3)
										+ "," + userGroup.getSkill());
						viewHolder.tv_time.setVisibility(View.GONE);
						viewHolder.tv_place
								.setText(getString(R.string.PintuanListActivity_item13));

						viewHolder.button
								.setText(getString(R.string.wish_wait_xiaofei));
						viewHolder.button
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										startActivity(new Intent(
												MainActivity.this,
												MyWebView.class)
												.putExtra(
														"url",
														KYUtils.ShareUrlPrefix
																+ "/hjShopGroupSuccess?uGid="
																+ userGroup
																		.getuGId()
																+ "&phone="
																+ pref.getPhone()));
									}
								});
					}
				} else if (kyInviteDemand.getUswid() > 0) {

					final KYUserWish userWish = kyInviteDemand.getKyUserWish();
					if (userWish != null) {
						uswid = userWish.getUswid();
						// The wish price goes into the skill line and the payment cost. The
						// original price is what tv_price shows.
						final double gPrice = userWish.getGPrice();
						KYUtils.loadImage(MainActivity.this,
								userWish.getLogo(), viewHolder.iv_head);

						// mySt 1 means waiting to pay, and the button opens PrepayActivity with
						// wishing_pay as both pay_type and request code. mySt 2 means paid, and
						// the button opens the success page. Other values leave the tip, place and
						// button unset.
						if (userWish.getMySt() == 1) {
							viewHolder.tv_it_tip
									.setText(R.string.wish_order_nopay);
							viewHolder.tv_place
									.setText(getString(R.string.wish_status_wait_pay));
							viewHolder.button
									.setText(getString(R.string.wish_pay));
							viewHolder.button
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											final double cost = gPrice;
											uswid = userWish.getUswid();
											startActivityForResult(
													new Intent(
															MainActivity.this,
															PrepayActivity.class)
															.putExtra("cost",
																	cost)
															.putExtra(
																	"pay_type",
																	MainActivity.this.wishing_pay)
															.putExtra("uswid",
																	uswid),
													wishing_pay);
										}
									});
						} else if (userWish.getMySt() == 2) { // 支付后立即消费
							viewHolder.tv_it_tip
									.setText(R.string.wish_order_pay);
							viewHolder.tv_place
									.setText(getString(R.string.wish_status_wait_xiaofei));
							viewHolder.button
									.setText(getString(R.string.wish_wait_xiaofei));
							viewHolder.button
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											startActivity(new Intent(
													MainActivity.this,
													MyWebView.class)
													.putExtra("mainFrom", true)
													.putExtra(
															"url",
															KYUtils.ShareUrlPrefix
																	+ "/hjShopWishSuccess?uswid="
																	+ userWish.getUswid()
																	+ "&phone="
																	+ pref.getPhone()));
										}
									});
						}

						viewHolder.tv_name
								.setText(getString(R.string.OpenBusiness_item2)
										+ userWish.getShopName());
						viewHolder.tv_price.setText("￥"
								+ userWish.getOPrice());
						viewHolder.tv_skill
								.setText(getString(R.string.inviteTip_item1)
										+ getString(R.string.wish) + gPrice
										+ getString(R.string.rmb)
										+ "," + userWish.getSkill());
						viewHolder.tv_time.setVisibility(View.GONE);
					}
				} else if (kyInviteDemand.getUshid() > 0) {
					final KYUserBargain userBargain = kyInviteDemand
							.getKyUserBargain();
					if (userBargain != null) {
						ushid = userBargain.getUshid();
						final double dPrice = userBargain.getDPrice();
						KYUtils.loadImage(MainActivity.this,
								userBargain.getLogo(), viewHolder.iv_head);

						// Same flow as the wish order, using bargain_pay and the bargain price.
						if (userBargain.getMySt() == 1) {
							viewHolder.tv_it_tip
									.setText(R.string.bargain_order_nopay);
							viewHolder.tv_place
									.setText(getString(R.string.wish_status_wait_pay));
							viewHolder.button
									.setText(getString(R.string.wish_pay));
							viewHolder.button
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											final double cost = dPrice;
											ushid = userBargain.getUshid();
											startActivityForResult(
													new Intent(
															MainActivity.this,
															PrepayActivity.class)
															.putExtra("cost",
																	cost)
															.putExtra(
																	"pay_type",
																	MainActivity.this.bargain_pay)
															.putExtra("ushid",
																	ushid),
													MainActivity.this.bargain_pay);
										}
									});
						} else if (userBargain.getMySt() == 2) { // 支付后立即消费
							viewHolder.tv_it_tip
									.setText(R.string.bargain_order_pay);
							viewHolder.tv_place
									.setText(getString(R.string.wish_status_wait_xiaofei));
							viewHolder.button
									.setText(getString(R.string.wish_wait_xiaofei));
							viewHolder.button
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											startActivity(new Intent(
													MainActivity.this,
													MyWebView.class)
													.putExtra("mainFrom", true)
													.putExtra(
															"url",
															KYUtils.ShareUrlPrefix
																	+ "/hjShopBargSuccess?ushid="
																	+ userBargain.getUshid()
																	+ "&phone="
																	+ pref.getPhone()));
										}
									});
						}

						viewHolder.tv_name
								.setText(getString(R.string.OpenBusiness_item2)
										+ userBargain.getShopName());
						viewHolder.tv_price.setText("￥"
								+ userBargain.getOPrice());
						viewHolder.tv_skill
								.setText(getString(R.string.inviteTip_item1)
										+ getString(R.string.wish) + dPrice
										+ getString(R.string.rmb)
										+ "," + userBargain.getSkill());
						viewHolder.tv_time.setVisibility(View.GONE);
					}
				} else {
					KYUtils.loadImage(MainActivity.this,
							kyInviteDemand.getHeadImg(), viewHolder.iv_head);
					viewHolder.tv_it_tip.setText(R.string.inviteDemandTip_title);
					viewHolder.tv_name.setText(kyInviteDemand.getNickname());
					viewHolder.tv_price.setText("￥"
							+ kyInviteDemand.getPrice());

					// Only the first skill of the demand is shown.
					if (kyInviteDemand.getSkills().size() > 0) {
						viewHolder.tv_skill
								.setText(getString(R.string.inviteTip_item)
										+ kyInviteDemand.getSkills().get(0));

					}

					viewHolder.tv_time.setVisibility(View.VISIBLE);
					// A fixed-time demand shows its time, and any other demand shows its valid-day
					// value.
					if (kyInviteDemand.isFixedTime()) {

						viewHolder.tv_time
								.setText(getString(R.string.inviteTip_item2)
										+ kyInviteDemand.getTime());
					} else {
						viewHolder.tv_time
								.setText(getString(R.string.inviteTip_item2)
										+ kyInviteDemand.getValidDay());
					}
					viewHolder.tv_place
							.setText(getString(R.string.inviteTip_item3)
									+ kyInviteDemand.getPlace());
					viewHolder.button
							.setText(getString(R.string.inviteTip_btn_invite));

					viewHolder.button.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {

							if (kyInviteDemand != null) {

								Intent intent = new Intent(MainActivity.this,
										DemandDetail.class);
								intent.putExtra("did",
										kyInviteDemand.getDid());
								intent.putExtra("float_demand", true);

								startActivity(intent);

							}

						}
					});

					viewHolder.iv_head.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							int uid = kyInviteDemand.getUid();
							startActivity(new Intent(MainActivity.this,
									UserHomepage.class).putExtra(
									"uid", uid));
						}
					});
				}

				viewHolder.iv_close.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Closing the panel is remembered in LoadingActivity.close_invite. It
						// keeps the panel hidden on tab switches until new invite data arrives.
						linear_invite.setVisibility(View.GONE);
						LoadingActivity.close_invite = true;
					}
				});

			}

			((ViewPager) collection).addView(view);
			return view;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * No pager state is saved, so the current page is not restored after recreation.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		/**
		 * POSITION_NONE makes notifyDataSetChanged rebuild every page, so removing the first item
		 * redraws the remaining ones instead of keeping stale views.
		 */
		@Override
		public int getItemPosition(Object object) {

			return POSITION_NONE;
		}

		private void findView(ViewHolder viewHolder, View view) {
			viewHolder.tv_it_tip = (TextView) view.findViewById(R.id.tv_it_tip);
			viewHolder.tv_it_num = (TextView) view.findViewById(R.id.tv_it_num);
			viewHolder.iv_close = (ImageView) view.findViewById(R.id.iv_close);
			viewHolder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
			viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.tv_price = (TextView) view.findViewById(R.id.tv_price);
			viewHolder.tv_skill = (TextView) view.findViewById(R.id.tv_skill);
			viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			viewHolder.tv_place = (TextView) view.findViewById(R.id.tv_place);
			viewHolder.button = (Button) view.findViewById(R.id.button);
			viewHolder.mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
		}

		private class ViewHolder {

			private Button button;
			private RelativeLayout mainLayout;
			private TextView tv_skill;
			private TextView tv_it_tip;
			private TextView tv_it_num;
			private TextView tv_price;
			private ImageView iv_head;
			private ImageView iv_close;
			private TextView tv_name;
			private TextView tv_time;
			private TextView tv_place;
		}

	}

	/**
	 * Drag handler for the floating shake icon. It returns true for every event so it owns the
	 * whole gesture. A tap is an up event with no position change since the down event.
	 */
	class MyTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			int dx;
			int dy;
			switch (action) {
			case MotionEvent.ACTION_DOWN:

				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();

				break;
			case MotionEvent.ACTION_MOVE:

				dx = (int) event.getRawX() - lastX;
				dy = (int) event.getRawY() - lastY;

				int left = v.getLeft() + dx;
				int top = v.getTop() + dy;
				int right = v.getRight() + dx;
				int bottom = v.getBottom() + dy;

				// During a drag the icon is kept inside the screen width and never goes above y =
				// 290 px. Its bottom stays above the screen height minus the title bar height.
				if (left < 0) {
					left = 0;
					right = left + v.getWidth();
				}

				if (right > pref.getScreenWidth()) {
					right = pref.getScreenWidth();
					left = right - v.getWidth();
				}

				if (top < 290) {
					top = 290;
					bottom = top + v.getHeight();
				}
				int scree_height = pref.getScreenHeight()
						- getResources().getDimensionPixelSize(
								R.dimen.TitleBarHeight);
				if (bottom > scree_height) {
					bottom = scree_height;
					top = bottom - v.getHeight();
				}
				v.layout(left, top, right, bottom);


				// Any change in raw coordinates counts as a drag, even one pixel, so that gesture
				// no longer opens ShakeActivity on release.
				if ((int) event.getRawX() != lastX
						|| (int) event.getRawY() != lastY) {

					isMove = true;

				}

				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();

				break;
			case MotionEvent.ACTION_UP:
				if (!isMove) {

					startActivity(new Intent(MainActivity.this,
							ShakeActivity.class));
				} else {
					// On release the icon is clamped vertically between 0 and screen height minus
					// 100 px, then snapped to the nearer side. For example, with a width of 1080
					// and an icon 100 wide at left 400, the centre is 450, which is less than 540,
					// so it sticks to the left edge.
					int y_dy = (int) event.getRawY() - lastY;
					int y_top = v.getTop() + y_dy;
					int y_bom = v.getBottom() + y_dy;
					if (y_top < 0) {
						y_top = 0;
						y_bom = y_top + v.getHeight();
					}
					int max = pref.getScreenHeight() - 100;
					if (y_bom > max) {
						y_bom = max;
						y_top = y_bom - v.getHeight();
					}
					if (v.getLeft() + v.getWidth() / 2 < pref.getScreenWidth() / 2) {

						v.layout(0, y_top, v.getWidth(), y_bom);

					} else {

						v.layout(pref.getScreenWidth() - v.getWidth(), y_top,
								pref.getScreenWidth(), y_bom);

					}
				}

				// Reset so the next gesture starts as a tap.
				isMove = false;
				break;

			default:
				break;
			}
			return true;
		}

	}
}
