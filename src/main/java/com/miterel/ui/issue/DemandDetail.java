/*
 * Shows one demand and its bidders, paged, in a pull-to-refresh list, and lets the viewer bid,
 * chat, reply, share, or (as the poster) choose, invite or pay bidders and delete the demand. Each
 * server call goes through NetWorkTask with a numeric tag, and its result comes back to bindData,
 * which branches on that tag, updates the fields and the adapter, and often starts a fresh tag-98
 * reload. Clicks are handled in onClick. Actions that other classes trigger arrive as messages on
 * the static handler, keyed by the WHAT_ constants. What the page shows depends on two things:
 * whether the demand's pid equals the logged-in uid, and the demand's numeric state. kyDemand
 * stays null until a tag-98 result arrives unless the intent carried it, so next() and the invite
 * path need that load first.
 */
package com.miterel.ui.issue;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYDemand;
import com.miterel.mode.KYDemandBid;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.LoadingActivity;
import com.miterel.ui.ShareToSinaActivity;
import com.miterel.ui.adapter.DemandDetailAdapter;
import com.miterel.ui.chat.ChatActivity;
import com.miterel.ui.dialog.InputDescriptionDialog;
import com.miterel.ui.dialog.ReplyDialog;
import com.miterel.ui.dialog.ShareDialog;
import com.miterel.ui.dialog.TipDialog;
import com.miterel.ui.login.KYLogin;
import com.miterel.ui.page.MainActivity;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.util.NetWorkTask;
import com.miterel.wxapi.SendToWXActivity;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener for the bid, chat, choose, invite and share controls, and
 * HttpCallback, whose onResult turns a share result into a handler message.
 */
@SuppressLint("HandlerLeak")
public class DemandDetail extends KYMenuActivity implements View.OnClickListener,HttpCallback {

	/** 投标 **/
	public static final int WHAT_BID_DEMAND = 100;
	/** 编辑投标 **/
	public static final int WHAT_EDIT_BID_DEMAND = 101;
	/** 显示编辑对话框 **/
	public static final int WHAT_SHOW_EDIT_DIALOG = 102;
	/**
	 * msg.obj holds a Bundle with the serialized "demand" and "bidder"; the handler opens InviteTa
	 * for a result with them.
	 */
	public final static int WHAT_GOTO_INVITETA = 103;
	/** 显示回复对话框 **/
	public static final int WHAT_SHOW_REPLY_DIALOG = 104;
	/** 回复 **/
	public static final int WHAT_REPLY = 105;
	/** 分享到腾讯微博成功 **/
	public static final int SHARE_SUCCESS_QQWEIBO = 106;
	/** 分享到新浪微博成功 **/
	public static final int SHARE_SUCCESS_SINAWEIBO = 107;
	/**
	 * Handled with no toast, unlike the other share results.
	 */
	public static final int SHARE_SUCCESS_WEIXIN = 108;
	/** 分享失败 **/
	public static final int SHARE_FAILED = 109;
	/** 0元项目雇佣人员 **/
	public static final int WHAT_ZERO_DEMAND = 110;
	/** 刷新adapter **/
	public static final int WHAT_NOTIFYDATA_SETCHANGED = 111;
	
	/**
	 * Posted by the background thread in bindData three seconds after the share tip appears, to
	 * hide iv_tip again.
	 */
	public static final int WHAT_HIDE_TIP_SHARE = 112;
	
	/**
	 * Static, and reassigned in every onCreate, so messages sent through it reach the most
	 * recently created instance of this activity.
	 */
	public static Handler handler;
	public static ShareDialog shareDialog;
	/**
	 * Places still open, peopleNum minus peopleChoose, taken from each tag-98 result; the invite
	 * button label caps it at 10.
	 */
	public static int needNum = 0;
	/**
	 * Cleared as soon as a page request is sent and after a short page, so reaching the end of the
	 * list sends at most one request at a time.
	 */
	private boolean isCanLoadMore = true;// 标记是否能加载更多
	/**
	 * Set before a full reload; when the result arrives, clearData empties the adapter before the
	 * new data goes in, and also resets this flag.
	 */
	private boolean isRefresh = false;   // 标记是否是刷新操作
	/**
	 * Index of the last bidder page asked for; the skip sent is pageNumber * pageSize, and every
	 * reload resets it to 0.
	 */
	private int pageNumber = 0;
	private int pageSize = 10;
	private PullToRefreshListView listView;
	/**
	 * Replaced, not appended, by each result, so it holds only the latest page; the adapter keeps
	 * what is shown.
	 */
	private List<KYDemandBid> users = new ArrayList<KYDemandBid>();
	/**
	 * firstVisibleItem + visibleItemCount from the latest onScroll; it equals listView.getCount(),
	 * headers and footers included, when the last row is on screen.
	 */
	private int lastItemCount;
	/**
	 * When true, bindData lays the page out in the poster's form even if the demand belongs to
	 * someone else.
	 */
	private boolean isPush = false;// 是否是推送消息
	private DemandDetailAdapter demandDetailAdapter;
	
	private LinearLayout layout_btn;
	private Button btn_choose;
	private Button btn_invite;
	
	private LinearLayout layout_bottom;
	private ImageView iv_bid;
	private ImageView iv_bid2;
	private ImageView iv_chat;
	private TextView tv_tip;
	private ImageView iv_tip;
	
	private Button btn_chat;
	private Button btn_tip;
	
	/**
	 * Demand id from the URL query or the intent extra; 0 means no id, and then no request is
	 * sent.
	 */
	private int did;
	
	private InputDescriptionDialog inputDescDialog;
	private KYUserInfo kyUserInfo;
	private KYDemand kyDemand;
	private TipDialog tipDialog;

	private final int requestCode_InviteTa = 1001;
	private final int requestCode_InviteThem = 1002;
	private String shareContent = "";
	private String shareUrl = "";
	/**
	 * Kept from the WHAT_GOTO_INVITETA message so the tip dialog can name the bidder when an
	 * invite screen returns -2.
	 */
	private String bidderName = "";
	private int bidderId;
	private String replyContent = "";// 回复内容
    private boolean isAnony = false;// 是否匿名
	/**
	 * Time the bid dialog last opened; a bid click within 5000 ms of it shows a toast instead.
	 */
	private long lastClickTime = 0;
	private boolean isBlacked;//是否被加入黑名单
	private boolean isChooseState = false;// 是否处于选择状态
	/**
	 * 0 when the intent had no "dist" extra; the adapter is then built without a distance.
	 */
	private double dist;//当前地址与周围人的距离
	private ReplyDialog replyDialog;// 回复对话框
	
	private LinearLayout layout_share;
	private TextView tv_share1,tv_share2,tv_share3;
	private View view_share_empty;
	
	/**
	 * When set, onDestroy sends remove_demand to MainActivity's handler.
	 */
	private boolean float_demand = false;
	private boolean isFromUrl = false;// 通过url过来的
	private boolean isFromWeb = false;// 从官网过来的
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Views must be found before addListener and the list setup below use them.
		findView();
		
		shareDialog = new ShareDialog(DemandDetail.this);

		Intent intent = getIntent();
		// A non-null data Uri means the page was opened from a link and not by an in-app intent.
		Uri locationUri = intent.getData();// 接受通过scheme跳转过来的Uri，即通过url链接过来的
		
		if (locationUri != null) {

			// A user who is not set to log in automatically is sent to KYLogin. finish() does not
			// stop the rest of onCreate, but did stays 0 there, so no load is requested.
			if (pref.getAntoLogin()) {
				isFromUrl = true;
				String idStr = locationUri.getQueryParameter("did");
				if(!TextUtils.isEmpty(idStr)){
					// The "did" query value, parsed as an int; an empty or missing value leaves
					// did at 0.
					did = Integer.parseInt(idStr);
				}
			} else {
				startActivity(new Intent(this, KYLogin.class));
				finish();
			}
		} else {
			// In-app entry: the demand, its id and the display flags all come from intent extras.
			float_demand = intent.getBooleanExtra("float_demand", false);
			kyDemand = (KYDemand) intent.getSerializableExtra("kyDemand");
			did = intent.getIntExtra("did", 0);
			isPush = intent.getBooleanExtra("isPush", false);
			dist = intent.getDoubleExtra("dist", 0);
			isFromWeb = intent.getBooleanExtra("isFromWeb", false);
		}

		// Builds the chat partner from the poster's fields when the intent carried the demand; on
		// link entry kyDemand is null here, and bindData builds it after the first load.
		if (kyDemand != null) {

			kyUserInfo = new KYUserInfo();
			kyUserInfo.setUid(kyDemand.getPid());
			kyUserInfo.setNickname(kyDemand.getNickname());
			kyUserInfo.setSex(kyDemand.getSex());
			kyUserInfo.setHeadImg(kyDemand.getHeadImg());
		}
		addListener();
		
		tipDialog = new TipDialog(this, pref);

		if (did != 0)
			requestData_SelDemand();

		// A dist of exactly 0 counts as no distance and picks the constructor without it.
		if (demandDetailAdapter == null) {
			if(dist == 0){
				demandDetailAdapter = new DemandDetailAdapter(this, pref);
			}else{
				demandDetailAdapter = new DemandDetailAdapter(this, pref, dist);
			}
			listView.setAdapter(demandDetailAdapter);
		}

		// The base class's progressView serves as the status footer that showStatusFooterView and
		// showLoadingFooterView update.
		listView.addFooterView(progressView);
		listView.setFooterDividersEnabled(true);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 不做处理
			}
		});
		
		// Pull-to-refresh reloads from page 0; the tag-98 request returns the demand together with
		// its first pageSize bidders.
		listView.setOnRefreshListener(this,
				new PullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						pageNumber = 0;
						isRefresh = true;
						showStatusFooterView("");
						requestData_SelDemand();
					}
				});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading pauses during a fling and resumes when scrolling stops.
				switch (scrollState) {
				// 滚动停止
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					Glide.with(DemandDetail.this).resumeRequests();
					break;
				// 快速滑动
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					Glide.with(DemandDetail.this).pauseRequests();
					break;
				default:
					break;
				}

				// Paging is skipped while a refresh is pending, so a reload and a page request are
				// not in flight together.
				if (!isRefresh) {// 非刷新操作
					if (listView != null && lastItemCount == listView.getCount()) {
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
							if (isCanLoadMore) {
								pageNumber++;
								// With pageSize 10, the first load-more sets pageNumber 1 and skip
								// 10, the next sets pageNumber 2 and skip 20.
								int skip = pageNumber * pageSize;
								// Cleared before sending; bindData's tag-102 branch sets it again
								// according to the page size returned.
								isCanLoadMore = false;
								showLoadingFooterView();
								requestData_Bidders(skip);
							}
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItemCount = firstVisibleItem + visibleItemCount;
			}
		});

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int what = msg.what;
				Bundle bundle = msg.getData();
				// The bid is anonymous when iv_bid2 opened the dialog or its anonymity toggle is on.
				if (what == WHAT_BID_DEMAND) {
					String str = (String) msg.obj;
					// The uid parameter of requestData_invited is not what gets sent; it uses
					// pref's uid itself.
					requestData_invited(pref.getUserUid(), did, str, isAnony || bundle.getBoolean("anony"));
				} else if (what == WHAT_EDIT_BID_DEMAND) {
					// Falls back to an empty description when the message carries no "desc".
					String str = "";
					if (null != bundle)
						str = bundle.getString("desc");

					requestData_editInvited(pref.getUserUid(), did, str);
				} else if (what == WHAT_SHOW_EDIT_DIALOG) {
					showEditDialog();
				} else if (what == WHAT_GOTO_INVITETA) {

					// Unlike the other messages, msg.obj here is a Bundle, not a String.
					Bundle bundle1 = (Bundle) msg.obj;
					KYDemand demand = (KYDemand) bundle1
							.getSerializable("demand");
					KYDemandBid bidder = (KYDemandBid) bundle1
							.getSerializable("bidder");
					bidderName = bidder.getNickname();
					Intent intent = new Intent(DemandDetail.this,
							InviteTa.class);
					intent.putExtra("demand", demand);
					intent.putExtra("bidder", bidder);
					startActivityForResult(intent, requestCode_InviteTa);
				} else if (what == WHAT_SHOW_REPLY_DIALOG) {
					// arg1 carries the bidder id that requestData_Reply sends later with
					// WHAT_REPLY.
					bidderId = msg.arg1;
					if (replyDialog == null) {
						replyDialog = new ReplyDialog(DemandDetail.this, ReplyDialog.WHO_DEMAND_REPLY, pref);
					}
					// The reply dialog is created once and then reused for every later reply.
					replyDialog.showDialog(layout_title);
				}else if (what == WHAT_REPLY) {
					replyContent = (String) msg.obj;
					requestData_Reply();
				} else if (what == WHAT_ZERO_DEMAND) {
					// arg1 is the single bidder to finish a zero-price demand with; the
					// multi-bidder form is in onClick.
					int bidderIdZero = msg.arg1;
					requestData_finishZeroDemand(bidderIdZero);
				} else if (what == WHAT_NOTIFYDATA_SETCHANGED) {
					// Refreshes the invite label from the adapter's choice count; with 2 chosen
					// and needNum 15 it reads "(2/10)", and with none chosen the button is
					// disabled and grey.
					demandDetailAdapter.notifyDataSetChanged();
					int chooseNum = demandDetailAdapter.getChooseNum();
					if (chooseNum > 0) {
						btn_invite.setEnabled(true);
						btn_invite.setBackgroundResource(R.drawable.btn_ok);
						btn_invite.setText(getString(R.string.DemandDetail_btn_invite)+"("+chooseNum+"/"+(needNum>10?10:needNum) + ")");
					}else{
						btn_invite.setEnabled(false);
						btn_invite.setBackgroundColor(getResources().getColor(R.color.gray9));
						btn_invite.setText(getString(R.string.DemandDetail_btn_invite));
					}
				}else if(what == SHARE_SUCCESS_QQWEIBO){
					KYUtils.showToast(DemandDetail.this, getString(R.string.shareDialog_shareSuccess));
				}else if(what == SHARE_SUCCESS_SINAWEIBO){
					KYUtils.showToast(DemandDetail.this, getString(R.string.shareDialog_shareSuccess));
				}else if(what == SHARE_SUCCESS_WEIXIN){
					// 微信分享成功不提示
				}else if(what == SHARE_FAILED){
					KYUtils.showToast(DemandDetail.this, getString(R.string.shareDialog_shareFailed));
				}else if(msg.what == 10){
					if(KYUtils.forbidden){
						KYUtils.showToast(getApplicationContext(), R.string.level_forbidden);
						return;
					}else{
						// Tests whether bit 0x10 is set; the mask equals 16 exactly when it is.
						if((KYUtils.HEADIMGTAG & 0x10) == 16){
							KYUtils.showToast(getApplicationContext(), R.string.level_Insufficient);
							return;
						}
					}
					if(isBlacked){
						KYUtils.showToast(getApplicationContext(), R.string.level_blacked);
						return;
					}
					// The dialog is created lazily and reused, so it keeps the kyDemand that was
					// current at its first creation.
					if(inputDescDialog == null)
						initDescDialog();
					inputDescDialog.showInputDescriptionDialog(layout_title,pref.getScreenHeight(),pref.getScreenWidth(),false);
				}else if(msg.what == WHAT_HIDE_TIP_SHARE){
					iv_tip.setVisibility(View.GONE);
				}
			}
		};
	}

	/**
	 * Back goes through back() so link entries return to LoadingActivity first.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// 编辑投标描述
	private void showEditDialog(){

		// Prefills the edit dialog with the user's own bid text, found by uid in users. A bid not
		// on the latest page gives an empty text.
		if(inputDescDialog == null)
			initDescDialog();

		String desc = "";
		int size = users.size();
		for(int i=0; i<size; i++){
			if(users.get(i).getUid() == pref.getUserUid()){
				desc = users.get(i).getDesc();
				break;
			}
		}
		
		inputDescDialog.setDesc(desc);
		inputDescDialog.showInputDescriptionDialog(layout_title,pref.getScreenHeight(),pref.getScreenWidth(),true);
	}

	/**
	 * Tag 122 finishes a zero-price demand with one bidder; bindData's 122/194 branch handles the
	 * Boolean result.
	 */
	private void requestData_finishZeroDemand(int bidderId) {
		showProgressDialog();
		new NetWorkTask().execute(this, 122,
				pref.getUserUid(), did, bidderId, kyHandler);
	}
	
	/**
	 * Tag 194 is the list form of tag 122 and sends every chosen bidder id at once.
	 */
	private void requestData_finishZeroDemands(List<Integer> bidderIds) {
		showProgressDialog();
		new NetWorkTask().execute(this, 194,
				pref.getUserUid(), did, bidderIds, kyHandler);
	}

	/**
	 * Tag 111 sends replyContent to bidderId; a true result reloads the page.
	 */
	private void requestData_Reply() {
		showProgressDialog();
		new NetWorkTask().execute(this, 111, pref
				.getUserUid(), did, bidderId, replyContent, kyHandler);
	}

	/**
	 * Tag 98 loads the demand and its first page; unlike the bid and reply requests, it shows no
	 * progress dialog.
	 */
	private void requestData_SelDemand() {
		new NetWorkTask().execute(this, 98, pref
				.getUserUid(), did, pageSize, kyHandler);
	}

	/**
	 * Tag 102 fetches pageSize bidders after skipping number of them, for example skip 20 for the
	 * third page.
	 */
	private void requestData_Bidders(int number) {
		new NetWorkTask().execute(this, 102, pref
				.getUserUid(), did, number, pageSize, kyHandler);
	}

	private void findView() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		layout_btn = (LinearLayout) findViewById(R.id.layout_button);
		btn_choose = (Button) findViewById(R.id.btn_choose);
		btn_invite = (Button) findViewById(R.id.btn_invite);
		
		iv_bid = (ImageView) findViewById(R.id.iv_bid);
		iv_bid2 = (ImageView) findViewById(R.id.iv_bid2);
		iv_chat = (ImageView) findViewById(R.id.iv_chat);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
		btn_chat = (Button) findViewById(R.id.btn_chat);
		btn_tip = (Button) findViewById(R.id.btn_tip);
		
		layout_share = (LinearLayout) findViewById(R.id.layout_share);
		tv_share1 = (TextView) findViewById(R.id.tv_share1);
		tv_share2 = (TextView) findViewById(R.id.tv_share2);
		tv_share3 = (TextView) findViewById(R.id.tv_share3);
		view_share_empty = findViewById(R.id.view_share_empty);
		
		iv_tip = (ImageView) findViewById(R.id.iv_tip);
	}

	private void addListener(){
		iv_bid.setOnClickListener(this);
		iv_bid2.setOnClickListener(this);
		iv_chat.setOnClickListener(this);
		btn_chat.setOnClickListener(this);
		btn_choose.setOnClickListener(this);
		btn_invite.setOnClickListener(this);
		tv_share1.setOnClickListener(this);
		tv_share2.setOnClickListener(this);
		tv_share3.setOnClickListener(this);
		view_share_empty.setOnClickListener(this);
	}
	
	/**
	 * A link entry has no in-app screen under it, so LoadingActivity is started before this one
	 * finishes.
	 */
	@Override
	protected void back() {
		if(isFromUrl)
			startActivity(new Intent(this, LoadingActivity.class));
		finish();
	}

	/**
	 * The float_demand notice goes out only if MainActivity's handler exists at that moment.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (float_demand) {
			if (MainActivity.handler != null)
				MainActivity.handler.sendEmptyMessage(MainActivity.remove_demand);
		}
	}

	/**
	 * Action for the title bar's right button; it needs kyDemand to be loaded. bindData labels the
	 * button to match these branches: in state 2 the poster goes to UserHomepage and others go to
	 * TipShareDemandActivity when the demand lists skills, passing the first skill and the price
	 * cut to an int. In any other state the poster gets the delete confirmation and others get a
	 * hidden button.
	 */
	@Override
	protected void next() {
		if(kyDemand.getState() == 2){
			// 跳转到个人首页
			if(pref.getUserUid() == kyDemand.getPid()){
				startActivity(new Intent(this,UserHomepage.class).putExtra("uid", 1007));
			}else{
				// 分享
				if(kyDemand.getSkills()!=null && kyDemand.getSkills().size()>0)
					startActivity(new Intent(this,TipShareDemandActivity.class)
									.putExtra("did", kyDemand.getDid())
									.putExtra("rcmd", kyDemand.getRcmd())
									.putExtra("skill",kyDemand.getSkills().get(0))
									.putExtra("price",(int)kyDemand.getPrice())
									.putExtra("which",3)
									.putExtra("num",kyDemand.getPeopleNum()));
			}
		}else{
			if(kyDemand.getPid() == pref.getUserUid()){
				showDeleteDemandDialog();
			}else{
				hideNextBtn();
			}
		}
	}

	/**
	 * The base activity places this inflated layout in its center area.
	 */
	@Override
	protected View getCenterView() {

		View nCenterView = inflater.inflate(R.layout.activity_detail_othersneed,
				null);

		return nCenterView;
	}
	
	@Override
	public void onClick(View v) {
		// Chat is gated like bidding, but a blacklisted viewer sees char_Insufficient instead of
		// level_blacked.
		if(v == iv_chat || v == btn_chat ){
			if(KYUtils.forbidden){
				KYUtils.showToast(getApplicationContext(), R.string.level_forbidden);
				return;
			}else{
				if((KYUtils.HEADIMGTAG & 0x10) == 16){
					KYUtils.showToast(getApplicationContext(), R.string.level_Insufficient);
					return;
				}
			}
			if(isBlacked){
				KYUtils.showToast(getApplicationContext(), R.string.char_Insufficient);
				return;
			}
			// 进入聊天界面
			Intent intent = new Intent(this,ChatActivity.class);
			intent.putExtra("who", 104);
			intent.putExtra("userinfo", kyUserInfo);
			startActivity(intent);
		}else if(v == iv_bid){
			
			// Set before the gates, so even a blocked click records the non-anonymous choice that
			// WHAT_BID_DEMAND later reads.
			isAnony = false;// 非匿名投标
			
			if(KYUtils.forbidden){
				KYUtils.showToast(getApplicationContext(), R.string.level_forbidden);
				return;
			}else{
				if((KYUtils.HEADIMGTAG & 0x10) == 16){
					KYUtils.showToast(getApplicationContext(), R.string.level_Insufficient);
					return;
				}
			}
			if(isBlacked){
				KYUtils.showToast(getApplicationContext(), R.string.level_blacked);
				return;
			}
			
			// 防止重复点击投标
			if(System.currentTimeMillis() - lastClickTime > 5*1000){
				// Example: clicks at 0 ms and 3000 ms show pay_tip2 for the second; a click at
				// 6000 ms opens the dialog and restarts the window.
				if(inputDescDialog == null)
					initDescDialog();
				
				inputDescDialog.showInputDescriptionDialog(layout_title,pref.getScreenHeight(),pref.getScreenWidth(),false);
				
				lastClickTime = System.currentTimeMillis();
			}else{
				KYUtils.showToast(this, getString(R.string.pay_tip2));
			}
		}else if(v == iv_bid2){
			
			// Same flow as iv_bid, except the bid is marked anonymous.
			isAnony = true;// 匿名投标
			
			if(KYUtils.forbidden){
				KYUtils.showToast(getApplicationContext(), R.string.level_forbidden);
				return;
			}else{
				if((KYUtils.HEADIMGTAG & 0x10) == 16){
					KYUtils.showToast(getApplicationContext(), R.string.level_Insufficient);
					return;
				}
			}
			if(isBlacked){
				KYUtils.showToast(getApplicationContext(), R.string.level_blacked);
				return;
			}
			
			// 防止重复点击投标
			if(System.currentTimeMillis() - lastClickTime > 5*1000){
				if(inputDescDialog == null)
					initDescDialog();
				
				inputDescDialog.showInputDescriptionDialog(layout_title,pref.getScreenHeight(),pref.getScreenWidth(),false);
				
				lastClickTime = System.currentTimeMillis();
			}else{
				KYUtils.showToast(this, getString(R.string.pay_tip2));
			}
		}else if(v == btn_choose){
			
			// Each tap flips between choose mode and normal mode.
			isChooseState = !isChooseState;
			if(isChooseState){
				chooseMore();
			}else{
				cancelChoose();
			}
		}else if(v == btn_invite){
			
			// Collects the bidders checked in the adapter's full list, not just the latest page in
			// users.
			List<Integer> bidderIds = new ArrayList<Integer>();
			List<KYDemandBid> bidders = new ArrayList<KYDemandBid>();
			int size = demandDetailAdapter.bidderList.size();
			for(int i=0; i<size; i++){
				if(demandDetailAdapter.bidderList.get(i).isChoose()){
					bidders.add(demandDetailAdapter.bidderList.get(i));
					bidderIds.add(demandDetailAdapter.bidderList.get(i).getUid());
				}
			}
			// 0元雇佣人员
			if(kyDemand.getPrice() == 0){
				// A zero-price demand needs no payment screen, so the chosen bidders are finished
				// directly with tag 194.
				requestData_finishZeroDemands(bidderIds);
				return;
			}
			// 邀请他们
			InviteThem.bidders = bidders;
			// InviteThem reads its bidders from a static field, which must be set before the
			// activity starts.
			startActivityForResult(new Intent(this,InviteThem.class).putExtra("demand", kyDemand), requestCode_InviteThem);
			
		}else if(v == tv_share1){
			
			// Every share option first closes the share panel. tv_share1 adds "friend" true,
			// tv_share2 leaves it out, and tv_share3 sends the text and URL joined into one
			// string.
			layout_share.setVisibility(View.GONE);
			startActivity(new Intent(this, SendToWXActivity.class).putExtra("url", shareUrl).putExtra("message", shareContent).putExtra("friend", true));
		}else if(v == tv_share2){
			
			layout_share.setVisibility(View.GONE);
			startActivity(new Intent(this, SendToWXActivity.class).putExtra("url", shareUrl).putExtra("message", shareContent));
			
		}else if(v == tv_share3){
			
			layout_share.setVisibility(View.GONE);
			startActivity(new Intent(this,ShareToSinaActivity.class).putExtra("shareContent",shareContent+shareUrl));
			
		}else if(v == view_share_empty){
			
			// A tap on the empty area only closes the panel.
			layout_share.setVisibility(View.GONE);
		}
	}
	
	/** 选择多人处理 **/
	private void chooseMore() {

		// The invite button stays as it is here; WHAT_NOTIFYDATA_SETCHANGED enables it once
		// something is chosen.
		btn_choose.setText(getString(R.string.DemandDetail_btn_cancelChoose));
		demandDetailAdapter.setChooseState(isChooseState);
		demandDetailAdapter.notifyDataSetChanged();
	}

	/** 取消选择多人处理 **/
	private void cancelChoose() {
		
		// Leaving choose mode disables invite, but its label keeps any count it last showed.
		btn_choose.setText(getString(R.string.DemandDetail_btn_choose));
		btn_invite.setEnabled(false);
		btn_invite.setBackgroundColor(getResources().getColor(R.color.gray9));
		demandDetailAdapter.setChooseState(isChooseState);
		demandDetailAdapter.notifyDataSetChanged();
	}
	
	private void initDescDialog(){
		inputDescDialog = new InputDescriptionDialog(this,kyDemand);
	}
	
	private void requestData_invited(int uid, int demandId,String desc, boolean anonymous) {
		showProgressDialog();
		new NetWorkTask().execute(this, 99, pref
				.getUserUid(), demandId,desc, anonymous, kyHandler);
	}

	/**
	 * Tag 107 replaces the user's bid text; the result is a Boolean.
	 */
	private void requestData_editInvited(int uid, int demandId, String desc) {
		showProgressDialog();
		new NetWorkTask().execute(this, 107, pref
				.getUserUid(), demandId, desc, kyHandler);
	}
	
	/**
	 * Only the positive button sends the tag-242 request; cancel just closes the dialog.
	 */
	public void showDeleteDemandDialog() {

		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.DeleteDemandDialog_title))
				.setMessage(getString(R.string.DeleteDemandDialog_tip1))
				.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								requestDeleteDemandData();
							}
						})
				.setNegativeButton(R.string.str_cancel, null).create().show();
	}
	
	private void requestDeleteDemandData(){
		new NetWorkTask().execute(this, 242,pref.getUserUid(), kyDemand.getDid(), kyHandler);
	}
	
	/**
	 * Called from bindData only when isRefresh is set, before the new data is added, so a reload
	 * replaces the adapter's list and does not add to it.
	 */
	public void clearData() {
		isRefresh = false;

		if (demandDetailAdapter != null) {

			if (demandDetailAdapter.kyDemand != null) {
				demandDetailAdapter.kyDemand = null;
			}

			if (demandDetailAdapter.bidderList != null) {
				demandDetailAdapter.bidderList.clear();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both RESULT_OK and -2 reload from page 0 and report RESULT_OK to the caller; -2 also
		// shows the tip dialog with bidderName.
		if(requestCode == requestCode_InviteTa){
			if(resultCode == RESULT_OK){
				setResult(RESULT_OK);
				pageNumber = 0;
				isRefresh = true;
				showStatusFooterView("");
				requestData_SelDemand();
			}else if(resultCode == -2){
				setResult(RESULT_OK);
				pageNumber = 0;
				isRefresh = true;
				showStatusFooterView("");
				requestData_SelDemand();
				tipDialog.setName(bidderName);
				tipDialog.showTipSuccessDialog(layout_title, TipDialog.WHO_PAY_NOT);
			}
		}else if(requestCode == requestCode_InviteThem){
			// Either result also leaves choose mode and resets the invite button before reloading.
			if(resultCode == RESULT_OK || resultCode == -2){
				isChooseState = false;
				demandDetailAdapter.setChooseState(isChooseState);
				btn_choose.setText(getString(R.string.DemandDetail_btn_choose));
				btn_invite.setEnabled(false);
				btn_invite.setBackgroundColor(getResources().getColor(R.color.gray9));
				btn_invite.setText(getString(R.string.DemandDetail_btn_invite));
				if(resultCode == RESULT_OK){
					setResult(RESULT_OK);
					pageNumber = 0;
					isRefresh = true;
					showStatusFooterView("");
					requestData_SelDemand();
				}else if(resultCode == -2){
					setResult(RESULT_OK);
					pageNumber = 0;
					isRefresh = true;
					showStatusFooterView("");
					requestData_SelDemand();
					tipDialog.setName(bidderName);
					tipDialog.showTipSuccessDialog(layout_title, TipDialog.WHO_PAY_NOT_THEM);
				}
			}
		}
		
		// Share sign-in results are passed on for every request code, after the invite handling.
		if (ShareDialog.mSsoHandler != null) {
			ShareDialog.mSsoHandler.authorizeCallBack(requestCode, resultCode,data);
		}
	}
	
	/**
	 * Receives every NetWorkTask result, keyed by the tag the request was sent with. A null or
	 * unexpected object skips that tag's work, and the method ends by sending 5 to kyHandler to
	 * close the progress dialog.
	 */
	@Override
	public void bindData(int tag, Object object) {
		if (tag == 98) {
			iv_tip.setVisibility(View.GONE);
			if (object != null) {

				if (object instanceof Object[]) {
					Object[] values = (Object[]) object;
					// Tag 98 returns a two-element array: the demand, then its first page of
					// bidders.
					if(values.length == 2){
						kyDemand = (KYDemand) values[0];
						users = (List<KYDemandBid>) values[1];
						if(isRefresh){
							clearData();
						}
						if (kyDemand != null) {
							
							int pid = kyDemand.getPid();
							
							// For example, peopleNum 5 with peopleChoose 2 gives needNum 3.
							needNum = kyDemand.getPeopleNum()-kyDemand.getPeopleChoose();
							
							if (kyUserInfo == null) {
								kyUserInfo = new KYUserInfo();
								kyUserInfo.setUid(kyDemand.getPid());
								kyUserInfo.setNickname(kyDemand.getNickname());
								kyUserInfo.setSex(kyDemand.getSex());
								kyUserInfo.setHeadImg(kyDemand.getHeadImg());
								kyUserInfo.setHxName(kyDemand.getHxName());
							}else{
								kyUserInfo.setHxName(kyDemand.getHxName());
							}
							
							isBlacked = kyDemand.getInBlackList();
							
							// Another user's demand: state 2 shows the bid bar and state 8 the
							// chat button; the title and share text use the poster's nickname.
							if(pid != pref.getUserUid() && !isPush){
								setTopTitle(kyDemand.getNickname()+ getResources().getString(R.string.DemandDetail_Title1));
								
								if(kyDemand.getState() == 2 ){
									layout_bottom.setVisibility(View.VISIBLE);
								}else if(kyDemand.getState() == 8){
									btn_chat.setVisibility(View.VISIBLE);
								}
								
								// Joins the skills with "、", so ["a","b","c"] becomes "a、b、c" with
								// no trailing separator.
								StringBuffer sb = new StringBuffer();
								List<String> skills = kyDemand.getSkills();
								if(skills != null){
									int size = skills.size();
									for(int i=0; i<size; i++){
										if(i != (skills.size()-1)){
											sb.append(skills.get(i)+"、");
										}else{
											sb.append(skills.get(i));
										}
									}
								}
								shareContent = getString(R.string.DemandDetail_share4) + getString(R.string.DemandDetail_share5) + KYUtils.numberFormat.format(kyDemand.getAmount()) + getString(R.string.DemandDetail_share6) + sb + getString(R.string.DemandDetail_share7);
							}else{
								setTopTitle(getResources().getString(R.string.DemandDetail_Title2));
								
								// Poster's view: state 3 with a reason shows that reason. State 2
								// with more than one bid on this page and more than one person
								// needed shows choose/invite. State 9 at price 0 shows btn_tip.
								// Any other case hides all three.
								if(kyDemand.getState() == 3 && !TextUtils.isEmpty(kyDemand.getReason())){
									tv_tip.setText(getString(R.string.DemandDetail_tip)+kyDemand.getReason());
									tv_tip.setVisibility(View.VISIBLE);
								}else if(kyDemand.getState() == 2 && users != null && users.size()>1 && kyDemand.getPeopleNum() > 1){
									layout_btn.setVisibility(View.VISIBLE);
								}else if(kyDemand.getState() == 9 && kyDemand.getPrice() == 0){
									btn_tip.setVisibility(View.VISIBLE);
								}else{
									tv_tip.setVisibility(View.GONE);
									layout_btn.setVisibility(View.GONE);
									btn_tip.setVisibility(View.GONE);
								}
								
								StringBuffer sb = new StringBuffer();
								List<String> skills = kyDemand.getSkills();
								if(skills != null){
									int size = skills.size();
									for(int i=0; i<size; i++){
										if(i != (skills.size()-1)){
											sb.append(skills.get(i)+"、");
										}else{
											sb.append(skills.get(i));
										}
									}
								}
								shareContent = getString(R.string.DemandDetail_share1) +KYUtils.numberFormat.format(kyDemand.getAmount())+ getString(R.string.DemandDetail_share2) + sb +getString(R.string.DemandDetail_share3);
							}
							
							// Title button label: state 2 gives the poster's "kf" text or share
							// for others, delete for the poster outside states 1 and 2, otherwise
							// the button is hidden.
							if(kyDemand.getState() == 2){
								if(pid == pref.getUserUid()){
									setNextBtnText(R.string.DemandDetail_next_kf);
								}else{
									setNextBtnText(R.string.share);
									// The share tip appears once: the pref flag is cleared at
									// once, and a thread sleeps 3000 ms and then posts
									// WHAT_HIDE_TIP_SHARE.
									if(pref.getShowTipShareDemand()){
										iv_tip.setVisibility(View.VISIBLE);
										pref.setShowTipShareDemand(false);
										Thread thread = new Thread(new Runnable() {
											@Override
											public void run() {
												try {
													Thread.sleep(3000);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
												handler.sendEmptyMessage(WHAT_HIDE_TIP_SHARE);
											}
										});
										thread.start();
									}
								}
							}else if(pid == pref.getUserUid() && kyDemand.getState() != 1){
								setNextBtnText(R.string.delete);
							}else
								hideNextBtn();
							
							// Built from did, so it points at the demand that was requested.
							shareUrl = "http://m.share-host.example/demandDetail?did="+did;
							
							if (demandDetailAdapter != null) {
								demandDetailAdapter.addListData(users,kyDemand);
								demandDetailAdapter.notifyDataSetChanged();
							}
						}

						// A short page ends paging: 7 bids with pageSize 10 show a blank footer,
						// while exactly 10 show the "more" footer and allow another load.
						if (users != null) {
							int listsize = users.size();

							if (listsize < pageSize) {
								isCanLoadMore = false;
								showStatusFooterView(" ");
							} else {
								isCanLoadMore = true;
								showStatusFooterView(getString(R.string.str_more), null);
							}
						}
					}
				
				}

			} 
			// Runs even for a null result, so the pull-to-refresh indicator always stops.
			if (listView != null)
				listView.onRefreshComplete();
		} else if (tag == 99) {

			// A successful bid comes back as a KYDemandBid. The caller then gets RESULT_OK, and
			// the page reloads to show the new bid.
			if (object != null) {
				if (object instanceof KYDemandBid) {
					if(isFromWeb){
						MobclickAgent.onEvent(this, "IndexDeBidSuccess");
					}
					KYUtils.showToast(this, getString(R.string.DemandDetail_tip2));
					setResult(RESULT_OK);
					pageNumber = 0;
					isRefresh = true;
					showStatusFooterView("");
					requestData_SelDemand();
				}
			}
		} else if (tag == 107) {

			// false means the edit was rejected and only a toast is shown; true reloads the page.
			if (object != null) {
				if (object instanceof Boolean) {
					boolean isSccess = (Boolean) object;
					if (isSccess) {
						KYUtils.showToast(this, getString(R.string.DemandDetail_tip3));
						pageNumber = 0;
						isRefresh = true;
						showStatusFooterView("");
						requestData_SelDemand();
					} else {
						KYUtils.showToast(this, getString(R.string.DemandDetail_tip4));
					}
				}
			}

		} else if (tag == 102) {
			// Set again before any checks, so a null or non-list result still lets the next scroll
			// retry.
			isCanLoadMore = true;

			if (object != null) {

				if(object instanceof List){
					List<KYDemandBid> values = (List<KYDemandBid>)object;
					
					if(values != null){
						
						users = (List<KYDemandBid>) object;
						
						int listsize = users.size();
						// An empty page stops paging without touching the adapter.
						if(listsize > 0){
							if (isRefresh) {
								clearData();
							}
							if (demandDetailAdapter != null) {
								demandDetailAdapter.addListData(users,kyDemand);
								demandDetailAdapter.notifyDataSetChanged();
							}
	
							if (listsize < pageSize) {
								isCanLoadMore = false;
								showStatusFooterView(" ");
							} else {
								isCanLoadMore = true;
								showStatusFooterView(getString(R.string.str_more), null);
							}
						}else{
							isCanLoadMore = false;
							showStatusFooterView(" ");
						}
					}
				}

			}
			if (listView != null)
				listView.onRefreshComplete();
		}else if (tag == 111) {

			if (object != null) {
				if (object instanceof Boolean) {
					boolean isSuccess = (Boolean)object;
					if (isSuccess) {
						KYUtils.showToast(this, getString(R.string.DemandDetail_tip7));
						pageNumber = 0;
						isRefresh = true;
						showStatusFooterView("");
						requestData_SelDemand();
					} else {
						KYUtils.showToast(this, getString(R.string.DemandDetail_tip8));
					}
				}
			}
			
		}else if (tag == 122 || tag == 194) {

			// On success for one or many bidders, choose mode is left and the invite button reset
			// before the reload.
			if (object != null) {
				if (object instanceof Boolean) {
					boolean isSuccess = (Boolean)object;
					if (isSuccess) {
						isChooseState = false;
						demandDetailAdapter.setChooseState(isChooseState);
						btn_choose.setText(getString(R.string.DemandDetail_btn_choose));
						btn_invite.setEnabled(false);
						btn_invite.setBackgroundColor(getResources().getColor(R.color.gray9));
						btn_invite.setText(getString(R.string.DemandDetail_btn_invite));
						KYUtils.showToast(this, getString(R.string.DemandDetail_tip9));
						pageNumber = 0;
						isRefresh = true;
						showStatusFooterView("");
						requestData_SelDemand();
					} else {
						KYUtils.showToast(this, getString(R.string.DemandDetail_tip10));
					}
				}
			}
			
		}else if (tag == 242) {
			// A true close result sets -2 as the activity result and ends this screen.
			if (object != null) {
				if (object instanceof Boolean) {
					boolean isClose = (Boolean)object;
					if (isClose) {
						KYUtils.showToast(this, getString(R.string.DeleteDemandDialog_tip2));
						setResult(-2);
						finish();
					} 
				}
			}
		}

		// 关闭进度对话框
		kyHandler.sendEmptyMessage(5);
	}

	/**
	 * Share callback: an expired result shows its error text directly and posts nothing; success
	 * posts SHARE_SUCCESS_QQWEIBO, while any other result, including null, posts SHARE_FAILED.
	 */
	@Override
	public void onResult(Object object) {
		Message msg = handler.obtainMessage();
		if(object != null){
			ModelResult result = (ModelResult) object;
			if (result.isExpires()) {
				Toast.makeText(this, result.getError_message(), Toast.LENGTH_SHORT).show();
			} else if (result.isSuccess()) {
				msg.what = SHARE_SUCCESS_QQWEIBO;
				handler.sendMessage(msg);
			}else{
				msg.what = SHARE_FAILED;
				handler.sendMessage(msg);
			}
		}else{
			msg.what = SHARE_FAILED;
			handler.sendMessage(msg);
		}
	}
}
