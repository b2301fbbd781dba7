/*
 * Shows one auction's detail screen: a pull-to-refresh list backed by AuctionDetailAdapter holding
 * the auction, its bidders and its comments, plus a bottom bar for bidding, chatting, sharing and
 * commenting. Each server action goes through NetWorkTask with a numeric tag and kyHandler, and
 * bindData has a branch for each of those same numbers that updates the adapter, the paging flags
 * and the footer. A public static Handler takes bid amounts, comment text and button requests as
 * messages. Bidding has two steps: a prepare request either opens AttendInAuction for the margin
 * or shows the add-price dialog, and a WHAT_BID_AUCTION message with the added price then sends
 * the bid.
 */
package com.miterel.ui.auction;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYAuction;
import com.miterel.mode.KYAuctionBid;
import com.miterel.mode.KYAuctionComment;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.adapter.AuctionDetailAdapter;
import com.miterel.ui.chat.ChatActivity;
import com.miterel.ui.dialog.AuctionBidDialog;
import com.miterel.ui.dialog.ReplyDialog;
import com.miterel.ui.register.RegisterPerfect;
import com.miterel.util.NetWorkTask;
import com.miterel.wxapi.SendToWXActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍卖详情
 */
@SuppressLint("HandlerLeak")
public class AuctionDetail extends KYMenuActivity implements View.OnClickListener {

	/**
	 * listView
	 */
	private PullToRefreshListView listView;

	/**
	 * ---底部布局
	 * ---聊天按钮
	 */
	private LinearLayout layout_bottom;
	/**
	 * iv_comment is bound to the view with id iv_discuss in findView.
	 */
	private ImageView iv_bid, iv_chat, iv_share, iv_comment;
	private Button btn_chat;
	
	/**
	 * This banner is filled in findView for states 23, 25 and 26, and again in bindData when a
	 * state 26 auction has a score of 1.
	 */
	private LinearLayout linearstate_auction;
	private TextView state_auction;

	public static boolean CANCLEDIALOG;
	/**
	 * Static and starts true. bindData sets it false when it first opens the add-price dialog, so
	 * later prepare results with the margin already paid show no dialog while it stays false.
	 */
	public static boolean isshow = true;

	/**
	 * Public and static, so any class can post to it. Each onCreate assigns a new instance, so
	 * messages reach the most recently created activity.
	 */
	public static Handler handler;

	/**
	 * 从上一个页面进来，判断落标，待付款和待评价页面，显示不同数据
	 */
	int state;
	
	/**
	 * Picks which set of banner texts findView uses, and which of the two low-score messages
	 * bindData shows.
	 */
	boolean auction;
	
	/**
	 * When true, back() returns RESULT_OK to the caller before finishing.
	 */
	boolean reflesh;
	
	/**
	 * Read only for state 25 when auction is false, to choose between the two refund messages.
	 */
	boolean iswinner;

	/**
	 * 竞拍列表、评论列表
	 */
	private List<KYAuctionBid> bidders = new ArrayList<KYAuctionBid>();
	private List<KYAuctionComment> comments = new ArrayList<KYAuctionComment>();
	/**
	 * The comment being replied to. It is set by a WHAT_SHOW_REPLY_DIALOG message and read by
	 * requestData_Reply, so a reply needs that message first.
	 */
	private KYAuctionComment auctionComment;
	/**
	 * Keeps page loads from overlapping: each flag is set false when a page request goes out, and
	 * the response sets it true again only when a full page arrived.
	 */
	private boolean isCanLoadMoreBidder = true, isCanLoadMoreComment = true;
	/**
	 * Set by refreshAuctionDetail so the next detail response empties the adapter through
	 * clearData, which resets it to false.
	 */
	private boolean isRefresh = false;
	/**
	 * Page counters. The skip sent to the server is the counter times pageSize; for example, a
	 * counter of 2 gives skip 20.
	 */
	private int pageNumberBidder = 0, pageNumberComment = 0;
	private int pageSize = 10;
	/**
	 * Position just past the last visible row, updated in onScroll. When it equals the list's
	 * count, the end of the list is in view.
	 */
	private int lastItemCountBidder, lastItemCountComment;
	/**
	 * 详情页对象
	 */
	private AuctionDetailAdapter auctionDetailAdapter;

	/**
	 * 评论对话框
	 */
	private ReplyDialog commentDialog;
	private ReplyDialog replyDialog;

	private AuctionBidDialog auctionBidDialog;
	/**
	 * Used when the margin is already paid, while auctionBidDialog is used after AttendInAuction
	 * returns.
	 */
	private AuctionBidDialog addPriceAuctionDialog;

	private KYAuction kyAuction;
	private KYUserInfo kyUserInfo;

	/**
	 * Both come from the intent in setValue. A sid of 0 means onCreate makes no detail request.
	 */
	private int sid, pid;

	/**
	 * Request code for AttendInAuction. onActivityResult reacts only to this code together with
	 * RESULT_OK and non-null data.
	 */
	public final static int REQUESTCODE_PREPARE_BID_AUCTION = 200;
	/**
	 * Message codes for the static handler. The handler also handles 15 to 18, written as plain
	 * numbers.
	 */
	public final static int WHAT_BID_AUCTION = 100;
	public final static int WHAT_REQUEST_BID_AUCTION = 101;
	public final static int WHAT_COMMENT = 102;
	public final static int WHAT_REPLY = 103;
	public final static int WHAT_SHOW_REPLY_DIALOG = 104;

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_detail_auction, null);
	}

	/**
	 * 初始化控件，初始化数据
	 * 底部按钮判断
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNextBtn();

		//得到从上一个页面传过来的落标或待付款、待评价的竞拍的state
		state = getIntent().getIntExtra("state", 0);
		//判断该竞拍是用户自己发起的还是参与的竞拍
		auction = getIntent().getBooleanExtra("auction", false);
		reflesh = getIntent().getBooleanExtra("reflesh", false);
		iswinner = getIntent().getBooleanExtra("iswinner", false);

		// findView reads auction and state, and setValue and addListener need the views, so the
		// extras must be read first and these calls must stay in this order.
		findView();
		addListener();
		setValue();

		// Without a sid, no detail request is made and the list starts empty. Otherwise
		// progressView is added as a footer while the first load runs.
		if (sid != 0) {
			requestData_SelAuction();
			listView.addFooterView(progressView);
		}

		/**
		 * 对列表进行初始化的设置
		 */
		if (auctionDetailAdapter == null) {
			// Created once with the current user's uid. Every later result is pushed into this
			// adapter.
			auctionDetailAdapter = new AuctionDetailAdapter(this, pref.getUserUid());
			listView.setAdapter(auctionDetailAdapter);
		}
		listView.setFooterDividersEnabled(true);
		listView.setOnRefreshListener(this, new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshAuctionDetail();
			}
		});
		listView.setOnScrollListener(new MyScrollListener());

		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.what == WHAT_BID_AUCTION) {
					// 出价
					int addPrice = msg.arg1;
					// arg1 carries the amount to add. The bid is sent with unseen false and no
					// buyer note.
					requestData_bidAuction(addPrice, false, null);

				} else if (msg.what == WHAT_REQUEST_BID_AUCTION) {
					// 跳出竞拍的弹出框
					if (pref.getIsHaveHeadimg()) {
						if (pref.getIsHavePrice()) {
							// The forbidden flag is checked first. Then, if bit 0x10 of
							// KYUtils.HEADIMGTAG is set, only the level toast is shown.
							if (KYUtils.forbidden) {
								KYUtils.showToast(getApplicationContext(), R.string.level_forbidden);
							} else if ((KYUtils.HEADIMGTAG&0x10)==0x10) {
								KYUtils.showToast(getApplicationContext(), R.string.level_Insufficient);
							} else {
								requestData_prepareBidAuction();
							}
						}
					} else {
						startActivity(new Intent(AuctionDetail.this, RegisterPerfect.class).putExtra("wanshan", 18));
					}

				} else if (msg.what == WHAT_COMMENT) {
					String comment = (String) msg.obj;
					requestData_Comment(comment);

				} else if (msg.what == WHAT_REPLY) {
					String comment = (String) msg.obj;
					requestData_Reply(comment);

				} else if (msg.what == WHAT_SHOW_REPLY_DIALOG) {
					auctionComment = (KYAuctionComment) msg.obj;
					// Created on first use and reused, anchored on layout_title like the comment
					// dialog.
					if (replyDialog == null) {
						replyDialog = new ReplyDialog(AuctionDetail.this, ReplyDialog.WHO_AUCTION_REPLY, pref);
					}
					replyDialog.showDialog(layout_title);
					
				}else if(msg.what == 15){//竞拍
					
					// Messages 15, 17 and 18 check only the forbidden flag and the 0x10 bit. They
					// run no head image, price or block-list check, unlike the matching branches
					// in onClick.
					if (KYUtils.forbidden) {
						KYUtils.showToast(getApplicationContext(), R.string.level_forbidden);
					} else if ((KYUtils.HEADIMGTAG&0x10)==0x10) {
						KYUtils.showToast(getApplicationContext(), R.string.level_Insufficient);
					} else {
						clickBid(iv_bid);
					}
					
				}else if(msg.what == 16){//聊天
					
					// clickChat runs its own head image, price, level and block-list checks.
					clickChat();
					
				}else if(msg.what == 17){//评论
					
					if (KYUtils.forbidden) {
						KYUtils.showToast(getApplicationContext(), R.string.level_forbidden);
					} else if ((KYUtils.HEADIMGTAG&0x10)==0x10) {
						KYUtils.showToast(getApplicationContext(), R.string.level_Insufficient);
					} else {
						clickComment();
					}
					
				}else if(msg.what == 18){//参与竞拍
					
					if (KYUtils.forbidden) {
						KYUtils.showToast(getApplicationContext(), R.string.level_forbidden);
					} else if ((KYUtils.HEADIMGTAG&0x10)==0x10) {
						KYUtils.showToast(getApplicationContext(), R.string.level_Insufficient);
					} else {
						requestData_prepareBidAuction();
					}
				}
			};
		};

	}

	class MyScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Glide image loads pause while the list flings and resume when it goes idle. Touch
			// scrolling leaves them as they are.
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				KYUtils.glideResumeRequests(AuctionDetail.this);// 继续加载
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				KYUtils.glidePauseRequests(AuctionDetail.this);// 暂停加载
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				break;
			default:
				break;
			}
			if (listView != null) {
				// Only the list the adapter currently shows is paged. Each list has its own
				// counter, flag and last-visible position.
				if (auctionDetailAdapter.getWhich() == AuctionDetailAdapter.WHICH_BIDDER) {
					// 竞拍者
					if (lastItemCountBidder == listView.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& isCanLoadMoreBidder) {
						// Example: after the first page pageNumberBidder is 0. Reaching the end
						// while idle makes it 1 and requests skip 10, and the flag stays false
						// until the tag 136 reply.
						pageNumberBidder++;
						int page = pageNumberBidder * pageSize;
						isCanLoadMoreBidder = false;
						showLoadingFooterView();
						requestData_Bidders(page);
					}
				} else if (auctionDetailAdapter.getWhich() == AuctionDetailAdapter.WHICH_COMMENT) {
					// 评论人
					if (lastItemCountComment == listView.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& isCanLoadMoreComment) {
						pageNumberComment++;
						int page = pageNumberComment * pageSize;
						isCanLoadMoreComment = false;
						showLoadingFooterView();
						requestData_Comments(page);
					}
				}
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (auctionDetailAdapter.getWhich() == AuctionDetailAdapter.WHICH_BIDDER) {
				// 竞拍者
				lastItemCountBidder = firstVisibleItem + visibleItemCount;
			} else if (auctionDetailAdapter.getWhich() == AuctionDetailAdapter.WHICH_COMMENT) {
				// 评论人
				lastItemCountComment = firstVisibleItem + visibleItemCount;
			}
		}
	}

	private void refreshAuctionDetail() {
		// Refresh resets both counters but not the load-more flags. The tag 125 reply sets those
		// again from the sizes of the returned lists.
		pageNumberBidder = 0;
		pageNumberComment = 0;
		isRefresh = true;
		showStatusFooterView("");
		requestData_SelAuction();
	}

	/**
	 * 请求某个拍卖的参与人
	 * 
	 * @param skip
	 */
	private void requestData_Bidders(int skip) {
		// Tag 136 is the bindData branch that appends the returned bidders to the adapter.
		new NetWorkTask().execute(this, 136, pref.getUserUid(), sid, skip, pageSize,
				kyHandler);
	}

	/**
	 * 请求某个拍卖的评论
	 * 
	 * @param skip
	 */
	private void requestData_Comments(int skip) {
		new NetWorkTask().execute(this, 137, pref.getUserUid(), sid, skip, pageSize, kyHandler);
	}

	/**
	 * 请求评论
	 * 
	 * @param comment
	 */
	private void requestData_Comment(String comment) {
		// Uses the sid of the loaded kyAuction rather than the sid field, so kyAuction must
		// already be set.
		new NetWorkTask().execute(this, 134, pref.getUserUid(), kyAuction.getSid(), comment,
				kyHandler);
	}

	/**
	 * 请求回复
	 */
	private void requestData_Reply(String comment) {
		// The selected comment's id is sent as a Long. The reply goes out under tag 135.
		new NetWorkTask().execute(this, 135, pref.getUserUid(), Long.valueOf(auctionComment.get_id()), comment,
				kyHandler);
	}

	/**
	 * 请求参与竞拍
	 */
	private void requestData_prepareBidAuction() {
		// Does nothing until kyAuction has been set, either from the intent or from a detail
		// response.
		if (kyAuction == null) {
			return;
		}
		new NetWorkTask().execute(this, 130, pref.getUserUid(), kyAuction.getSid(), kyHandler);
	}

	/**
	 * 请求竞拍
	 */
	private void requestData_bidAuction(int addPrice, boolean unseen, String buyerDesc) {
		// Sends the current price from kyAuction along with the added amount. A true result under
		// tag 126 shows a toast and refreshes the page.
		new NetWorkTask()
				.execute(this, 126, pref.getUserUid(), sid, unseen, buyerDesc, kyAuction.getPriceNow(), addPrice, kyHandler);
	}

	/**
	 * 请求某个拍卖的详情
	 */
	private void requestData_SelAuction() {
		// pageSize caps the first bidder and comment pages, which come back together under tag
		// 125.
		new NetWorkTask().execute(this, 125, pref.getUserUid(), sid, pageSize, kyHandler);
	}

	/**
	 * 设置拍卖详情数据
	 */
	private void setValue() {

		// The auction passed in the intent gives the title and the chat partner before the network
		// detail arrives.
		kyAuction = (KYAuction) getIntent().getSerializableExtra("kyAuction");
		if (kyAuction != null) {
			kyUserInfo = new KYUserInfo();
			kyUserInfo.setUid(kyAuction.getPid());
			kyUserInfo.setNickname(kyAuction.getNickname());
			kyUserInfo.setSex(kyAuction.getSex());
			kyUserInfo.setHeadImg(kyAuction.getHeadImg());
		}

		sid = getIntent().getIntExtra("sid", 0);
		pid = getIntent().getIntExtra("pid", 0);

		// The user's own auction gets the plain title and no bottom bar. Another user's auction
		// shows the bar only in state 2. When pid doesn't match and there is no kyAuction, the
		// title and bar stay as laid out.
		if (pid == pref.getUserUid()) {
			// 自己的拍卖，隐藏底部按钮
			setTopTitle(getResources().getString(R.string.auctionDetail_Title1));
			layout_bottom.setVisibility(View.GONE);

		} else if (kyAuction != null) {
			// 当别人的拍卖，显示底部按钮
			setTopTitle(kyAuction.getNickname() + getString(R.string.auctionDetail_Title2));
			if (kyAuction.getState() == 2) {
				layout_bottom.setVisibility(View.VISIBLE);
			} else {
				layout_bottom.setVisibility(View.GONE);
			}
		}
	}

	private void addListener() {
		iv_bid.setOnClickListener(this);
		iv_chat.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		iv_comment.setOnClickListener(this);
		btn_chat.setOnClickListener(this);
	}

	private void findView() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
		iv_bid = (ImageView) findViewById(R.id.iv_bid);
		iv_chat = (ImageView) findViewById(R.id.iv_chat);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_comment = (ImageView) findViewById(R.id.iv_discuss);
		btn_chat = (Button) findViewById(R.id.btn_chat);
		
		linearstate_auction = (LinearLayout) findViewById(R.id.linearstate_auction);
		state_auction = (TextView) findViewById(R.id.state_auction);
		
		// Banner text depends on both the role flag and the state. Any state other than 23, 25 or
		// 26 leaves the banner as laid out.
		if(auction){
			if (state == 23) {
				linearstate_auction.setVisibility(View.VISIBLE);
				String state_msg ="竞拍方未按时支付竞拍费用，竞拍方所支付的竞拍担保金已转入您的快约小金库";
				state_auction.setText(state_msg);
			} else if(state == 25){
				linearstate_auction.setVisibility(View.VISIBLE);
				String state_msg ="您未按时开始本次拍卖，竞拍方所支付的竞拍 费用已退回";
				state_auction.setText(state_msg);
			} else if (state == 26) {
				linearstate_auction.setVisibility(View.VISIBLE);
				String state_msg ="恭喜您，完成本次拍卖，竞拍方支付的竞拍费用已转入您的快约小金库中";
				state_auction.setText(state_msg);
			}
			
		}else{
			if (state == 23) {
				linearstate_auction.setVisibility(View.VISIBLE);
				String state_msg = "您未按时支付竞拍费用，您所支付的竞拍担保金已转入拍卖方的快约小金库";
				state_auction.setText(state_msg);
			} else if(state == 25){
				linearstate_auction.setVisibility(View.VISIBLE);
				String state_msg = iswinner ? "拍卖方未按时开始本次拍卖，您所支付的竞拍费用已退回到您的快约小金库中":"您的此次竞拍失败，您所支付的竞拍费用已退回到您的快约小金库中";
				state_auction.setText(state_msg);
			} else if (state == 26) {
				linearstate_auction.setVisibility(View.VISIBLE);
				String state_msg ="恭喜您，完成本次拍卖，您支付的竞拍费用已转入拍卖方的快约小金库中";
				state_auction.setText(state_msg);
			}
		}
	}

	/**
	 * 竞拍
	 */
	private void clickBid(View v) {
		// The View argument is unused. Every bid starts with the prepare request, whose answer
		// arrives under tag 130.
		requestData_prepareBidAuction();
	}

	/**
	 * 聊天
	 */
	private void clickChat() {
		// Checks run in order: head image, price flag, forbidden flag, the 0x10 level bit, then
		// the block list. Only the first failing check has an effect.
		if (pref.getIsHaveHeadimg()) {
			if (pref.getIsHavePrice()) {
				//普通贴的用户状态
				if (KYUtils.forbidden) {
					KYUtils.showToast(getApplicationContext(), R.string.level_forbidden);
				} else if ((KYUtils.HEADIMGTAG&0x10)==0x10) {
					KYUtils.showToast(getApplicationContext(), R.string.level_Insufficient);
				} else {
					// 判别是否是黑名单中的人
					if (KYUtils.blockmeMap != null && KYUtils.blockmeMap.containsKey(kyUserInfo == null ? 0 : kyUserInfo.getUid())) {
						// Uses the uid of kyUserInfo, or 0 when it is null, as the block-list key.
						KYUtils.showToast(getApplicationContext(), R.string.char_Insufficient);
					} else {
					// Opens the chat with who set to 104 and the KYUserInfo built from the
					// auction.
					Intent intent = new Intent(this, ChatActivity.class);
					intent.putExtra("who", 104);
					intent.putExtra("userinfo", kyUserInfo);
					startActivity(intent);
					}
				}
			}
		} else {
			startActivity(new Intent(AuctionDetail.this, RegisterPerfect.class).putExtra("wanshan", 16));
		}
	}

	/**
	 * 分享
	 */
	private void clickShare() {
		// Needs kyAuction to be set. The title is placed between two string resources.
		String shareContent = getString(R.string.auctionDetail_share1) + kyAuction.getTitle()
				+ getString(R.string.auctionDetail_share2);
		startActivity(new Intent(AuctionDetail.this, SendToWXActivity.class).putExtra("message", shareContent));
	}

	/**
	 * 评论
	 */
	private void clickComment() {
		// Created on first use and reused for later comments.
		if (commentDialog == null) {
			commentDialog = new ReplyDialog(this, ReplyDialog.WHO_AUCTION_COMMENT, pref);
		}
		commentDialog.showDialog(layout_title);
	}

	@Override
	public void onClick(View view) {

		// Bid and comment run the same checks as clickChat in the same order, each with its own
		// block-list toast and wanshan value (15 and 17).
		if (view == iv_bid) {
			// 竞拍
			if (pref.getIsHaveHeadimg()) {
				if (pref.getIsHavePrice()) {
					//普通贴的用户状态
					if (KYUtils.forbidden) {
						KYUtils.showToast(getApplicationContext(), R.string.level_forbidden);
					} else if ((KYUtils.HEADIMGTAG&0x10)==0x10) {
						KYUtils.showToast(getApplicationContext(), R.string.level_Insufficient);
					} else {
						// 判别是否是黑名单中的人
						if (KYUtils.blockmeMap != null && KYUtils.blockmeMap.containsKey(kyUserInfo == null ? 0 : kyUserInfo.getUid())) {
													KYUtils.showToast(getApplicationContext(), R.string.auction_Insufficient);
						} else {
						clickBid(view);
						}
					}
				}
			} else {
				startActivity(new Intent(AuctionDetail.this, RegisterPerfect.class).putExtra("wanshan", 15));
			}
		} else if (view == iv_chat) {
			// 聊天
			clickChat();

		} else if (view == iv_share) {
			// 分享
			clickShare();

		} else if (view == iv_comment) {
			// 评论
			if (pref.getIsHaveHeadimg()) {
				if (pref.getIsHavePrice()) {
					//普通贴的用户状态
					if (KYUtils.forbidden) {
						KYUtils.showToast(getApplicationContext(), R.string.level_forbidden);
					} else if ((KYUtils.HEADIMGTAG&0x10)==0x10) {
						KYUtils.showToast(getApplicationContext(), R.string.level_Insufficient);
					} else {
						// 判别是否是黑名单中的人
						if (KYUtils.blockmeMap != null && KYUtils.blockmeMap.containsKey(kyUserInfo == null ? 0 : kyUserInfo.getUid())) {
													KYUtils.showToast(getApplicationContext(), R.string.comment_Insufficient);
						} else {
						clickComment();
						}
					}
				}
			} else {
				startActivity(new Intent(AuctionDetail.this, RegisterPerfect.class).putExtra("wanshan", 17));
			}
		} else if (view == btn_chat) {
			// 聊天
			clickChat();
		}
	}

	@Override
	protected void back() {
		// A successful bid or comment has already set RESULT_OK in bindData, whatever this flag
		// holds.
		if (reflesh) {
			setResult(RESULT_OK);
		}
		finish();
	}

	@Override
	protected void next() {
	}

	@Override
	protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// timeLeft defaults to 0 when the result does not carry it.
		if (requestCode == REQUESTCODE_PREPARE_BID_AUCTION && resultCode == RESULT_OK && data != null) {
			long timeLeft = data.getLongExtra("timeLeft", 0);
			// 由参与竞拍过来的
			if (auctionBidDialog == null) {
				auctionBidDialog = new AuctionBidDialog(AuctionDetail.this, kyAuction);
			}
			auctionBidDialog.showAuctionBidDialog(iv_bid, timeLeft, true);
		}
	}

	/**
	 * 将数据都清空
	 */
	public void clearData() {
		// Empties the adapter's lists in place and drops its auction, so the following
		// initListData starts from nothing.
		if (auctionDetailAdapter != null) {
			if (auctionDetailAdapter.kyAuction != null) {
				auctionDetailAdapter.kyAuction = null;
			}
			if (auctionDetailAdapter.bidderList != null) {
				auctionDetailAdapter.bidderList.clear();
			}
			if (auctionDetailAdapter.commentList != null) {
				auctionDetailAdapter.commentList.clear();
			}
		}
		isRefresh = false;
	}

	@Override
	public void bindData(int tag, Object data) {
		// Prepare-bid reply: an 8-element array of start price, margin, cash, recharge balance,
		// current price, time left, the user's last price and whether the margin is paid.
		if (tag == 130) {
			// 参与竞拍
			if (data != null && data instanceof Object[]) {
				Object[] result = (Object[]) data;
				// Arrays of any other length are ignored and nothing is shown.
				if (result.length == 8) {
					final int sPrice = (Integer) result[0];
					final int margin = (Integer) result[1];
					double cash = (Double) result[2];
					double recharge = (Double) result[3];
					final int priceNow = (Integer) result[4];
					final int timeLeft = (Integer) result[5];
					final int myLastPrice = (Integer) result[6];
					boolean hasPaidMargin = (Boolean) result[7];
					// Margin not paid: open AttendInAuction with the prices and balances. Its
					// result comes back to onActivityResult.
					if (!hasPaidMargin) {
						startActivityForResult(new Intent(AuctionDetail.this, AttendInAuction.class)
								.putExtra("kyAuction", kyAuction).putExtra("sPrice", sPrice).putExtra("margin", margin)
								.putExtra("cash", cash).putExtra("recharge", recharge), REQUESTCODE_PREPARE_BID_AUCTION);
					} else {
						// Margin paid: the add-price dialog opens only if isHasMe is true.
						// Otherwise tip3 is shown.
						if (kyAuction.isHasMe()) {
							if (addPriceAuctionDialog == null) {
								addPriceAuctionDialog = new AuctionBidDialog(AuctionDetail.this, kyAuction);
							}
							if (isshow) {
								isshow = false;
								CANCLEDIALOG = true;
								addPriceAuctionDialog.showAuctionBidDialog(iv_bid, priceNow, timeLeft, myLastPrice, true);
							}
						} else {
							KYUtils.showToast(AuctionDetail.this, R.string.auctionDetail_tip3);
						}
					}
				}
			}
		} else if (tag == 126) {
			// 确认竞拍(返回的是true或失败)
			if (data != null && data instanceof Boolean) {
				Boolean isSuccess = ((Boolean) data).booleanValue();
				// Success refreshes the page and marks the result OK for the caller. A false
				// result does nothing.
				if (isSuccess) {
					KYUtils.showToast(AuctionDetail.this, R.string.auctionDetail_tip2);
					refreshAuctionDetail();
					setResult(RESULT_OK);
				}
			}
		} else if (tag == 134) {
			// 评论拍卖详情
			if (data != null && data instanceof Boolean) {
				Boolean isSuccess = ((Boolean) data).booleanValue();
				if (isSuccess) {
					KYUtils.showToast(AuctionDetail.this, R.string.auctionDetail_tip5);
					refreshAuctionDetail();
					setResult(RESULT_OK);
				}
			}
		} else if (tag == 135) {
			// 评论回复
			if (data != null && data instanceof Boolean) {
				Boolean isSuccess = ((Boolean) data).booleanValue();
				if (isSuccess) {
					KYUtils.showToast(AuctionDetail.this, R.string.auctionDetail_tip7);
					refreshAuctionDetail();
				}
			}
		} else if (tag == 136) {
			if (data != null && data instanceof List<?>) {
				// Each page is appended. A page shorter than pageSize (for example 7 of 10) ends
				// bidder paging and blanks the footer.
				bidders = (List<KYAuctionBid>) data;
				if (bidders != null) {
					if (auctionDetailAdapter != null) {
						auctionDetailAdapter.addBidderListData(bidders);
						auctionDetailAdapter.notifyDataSetChanged();
					}
					int listsize = bidders.size();
					if (listsize < pageSize) {
						isCanLoadMoreBidder = false;
						showStatusFooterView(" ");
					} else {
						isCanLoadMoreBidder = true;
						showStatusFooterView(getString(R.string.str_more), null);
					}
				}
			} else {
				isCanLoadMoreBidder = true;
			}
		} else if (tag == 137) {
			// 评论列表
			if (data != null && data instanceof List<?>) {
				// Each comment page is appended with the same short-page rule as bidders.
				comments = (List<KYAuctionComment>) data;
				if (comments != null) {
					if (auctionDetailAdapter != null) {
						auctionDetailAdapter.addCommentListData(comments);
						auctionDetailAdapter.notifyDataSetChanged();
					}
					int listsize = comments.size();
					if (listsize < pageSize) {
						isCanLoadMoreComment = false;
						showStatusFooterView(" ");
					} else {
						isCanLoadMoreComment = true;
						showStatusFooterView(getString(R.string.str_more), null);
					}
				} else {
					isCanLoadMoreComment = false;
					showStatusFooterView(" ");
				}
			} else {
				// A response that is not a list stops comment paging. The bidder branch instead
				// lets bidder paging try again.
				isCanLoadMoreComment = false;
				showStatusFooterView(" ");
			}
		} else if (tag == 125) {
			// 某个拍卖的信息
			if (data != null && data instanceof Object[]) {
				Object[] objects = (Object[]) data;
				if (objects.length == 3) {
					// All three pieces are replaced. On a refresh, clearData first empties the
					// adapter so initListData does not add to old rows.
					kyAuction = (KYAuction) objects[0];
					bidders = (List<KYAuctionBid>) objects[1];
					comments = (List<KYAuctionComment>) objects[2];

					if (isRefresh) {
						clearData();
					}
					if (kyAuction != null) {
						if (state == 26) {
							// A missing evaluation counts as score 0, so only a score of exactly 1
							// changes the state 26 banner.
							int score = kyAuction.getEvaluate()!=null? kyAuction.getEvaluate().getScore() : 0;
							if (score == 1) {
								linearstate_auction.setVisibility(View.VISIBLE);
								String state_msg =  auction ? "额，被差评了，下次一定要好评哦" : "哦。您给出了差评，差评退款已转入您的小金库中了";
								state_auction.setText(state_msg);
							}
						}
						
						// Built only when the intent carried no auction, so chat still has a
						// partner.
						if (kyUserInfo == null) {
							kyUserInfo = new KYUserInfo();
							kyUserInfo.setUid(kyAuction.getPid());
							kyUserInfo.setNickname(kyAuction.getNickname());
							kyUserInfo.setSex(kyAuction.getSex());
							kyUserInfo.setHeadImg(kyAuction.getHeadImg());
						}
						// The bar is recomputed from the fresh data: shown only for another user's
						// auction in state 2.
						if (kyAuction.getPid() != pref.getUserUid() && kyAuction.getState() == 2) {
							layout_bottom.setVisibility(View.VISIBLE);
						} else {
							layout_bottom.setVisibility(View.GONE);
						}
						if (auctionDetailAdapter != null) {
							auctionDetailAdapter.initListData(bidders, comments, kyAuction);
							auctionDetailAdapter.notifyDataSetChanged();
						}
					}

					// The comments check runs last, so its footer text wins. For example, 10
					// bidders and 3 comments leave bidder paging on but a blank footer.
					if (bidders != null) {
						int listsize = bidders.size();
						if (listsize < pageSize) {
							isCanLoadMoreBidder = false;
							showStatusFooterView(" ");
						} else {
							isCanLoadMoreBidder = true;
							showStatusFooterView(getString(R.string.str_more), null);
						}
					}
					if (comments != null) {
						int listsize = comments.size();
						if (listsize < pageSize) {
							isCanLoadMoreComment = false;
							showStatusFooterView(" ");
						} else {
							isCanLoadMoreComment = true;
							showStatusFooterView(getString(R.string.str_more), null);
						}
					} else {
						isCanLoadMoreComment = false;
						showStatusFooterView(" ");
					}
				}
			}
			// Stops the pull-to-refresh indicator for every tag 125 reply, even one with an
			// unexpected shape or length.
			if (listView != null) {
				listView.onRefreshComplete();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While CANCLEDIALOG is true, the back key only dismisses the add-price dialog and never
		// calls back(). The flag is static, is set true at the dialog's opening in bindData, and is
		// shared by every instance. Other keys get the default handling; for back, false is returned.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (CANCLEDIALOG) {
			if (addPriceAuctionDialog != null) {
				addPriceAuctionDialog.dismiss();
			}
		} else {
			back();
		}
		return false;
	}

}
