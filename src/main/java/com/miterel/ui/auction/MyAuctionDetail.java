/*
 * Shows one auction, chosen by the "sid" extra, with its bidders and comments in a pull-to-refresh
 * list, and lets the viewer bid, comment, reply, chat or share. Each request goes through
 * NetWorkTask with a numeric tag, and bindData dispatches the result on that same tag. Tag 125
 * loads the auction together with the first page of bidders and comments, and 136 and 137 append
 * later pages when the list is scrolled to its end. Tag 130 decides between joining and raising a
 * bid, while 126, 134 and 135 trigger a full refresh on success. The status panels are picked from
 * whether the viewer is the seller (pid) and from the auction state.
 */
package com.miterel.ui.auction;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.define.widget.PullToRefreshListView.OnRefreshListener;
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
 *我的拍卖详情页面
 */
public class MyAuctionDetail extends KYMenuActivity implements OnClickListener {
	/**
	 * Null until the first tag 125 result arrives; requestData_prepareBidAuction returns early
	 * while it is still null.
	 */
	private KYAuction kyAuction;// 当前拍卖
	/**
	 * Built only once, from the auction's seller fields in the first 125 result, and passed to the
	 * chat and pay screens; later refreshes keep the same object.
	 */
	private KYUserInfo kyUserInfo;
	private int sid;// 作品ID
	/**
	 * Message codes read by the static handler: 100 bids with arg1 as the raise, 101 starts the
	 * prepare-bid request, 102 and 103 send msg.obj as comment or reply text, and 104 stores
	 * msg.obj as the comment being replied to.
	 */
	public final static int WHAT_BID_AUCTION = 100;// 竞拍
	public final static int WHAT_REQUEST_BID_AUCTION = 101;// 竞拍
	/**
	 * Request code for AttendInAuction; onActivityResult only acts on this code.
	 */
	public final static int REQUESTCODE_PREPARE_BID_AUCTION = 200;// 竞拍
	public final static int WHAT_COMMENT = 102;// 评论
	public final static int WHAT_REPLY = 103;// 回复
	public final static int WHAT_SHOW_REPLY_DIALOG = 104;// 显示回复对话框
	private PullToRefreshListView listView;
	private TextView state_auction,state_auction2,endtext2;// 拍卖状态,成功1,没成功
	private ImageView endimage2,iv_bid,iv_chat,iv_share,iv_comment;// 拍卖状态,
	private Button btn_chat;// 聊天按钮
	private LinearLayout lineartradyend,lineartradyend2;// 交易完成
	private AuctionDetailAdapter auctionDetailAdapter;
	private AuctionBidDialog auctionBidDialog,addPriceAuctionDialog;// 竞拍dialog
	/**
	 * Public and static so messages can be posted from outside the activity; each onCreate
	 * replaces it with a handler bound to the new instance.
	 */
	public static Handler handler = null;
	private ReplyDialog commentDialog,replyDialog;// 评论dialog
	/**
	 * Set by WHAT_SHOW_REPLY_DIALOG and read by requestData_Reply as the reply target, so it must
	 * be set before a WHAT_REPLY message arrives.
	 */
	private KYAuctionComment auctionComment;//评论或回复返回值
	/**
	 * Position just past the last visible row, recorded in onScroll; when it equals the list
	 * count, the end of the list is on screen.
	 */
	private int lastItemCountBidder;
	private int lastItemCountComment;
	private List<KYAuctionBid>bidders=new ArrayList<KYAuctionBid>();
	private List<KYAuctionComment>comments=new ArrayList<KYAuctionComment>();
	/**
	 * Cleared when a page request starts so repeated idle events don't send duplicate requests;
	 * the result sets it again.
	 */
	private boolean isCanLoadMoreBidder = true;
	private boolean isCanLoadMoreComment = true;
	private boolean isRefresh = false;
	/**
	 * Seller uid from the auction; comparing it with the user's uid decides the seller or buyer
	 * view.
	 */
	private	int pid;
	private int execType;
	private String nickname;
	/**
	 * Zero-based page counters; skip = page * pageSize, so page 2 with a size of 10 skips 20 rows.
	 */
	private int pageNumberBidder = 0;
	private int pageNumberComment = 0;
	private int pageSize = 10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNextBtn();
		// Falls back to 0 when the extra is missing.
		sid = getIntent().getIntExtra("sid", 0);
		findView();
		addListener();
		requestData_SelAuction();
		// The footer is added before setAdapter, which older ListView versions require.
		listView.addFooterView(progressView);
		if (auctionDetailAdapter == null) {
			auctionDetailAdapter = new AuctionDetailAdapter(MyAuctionDetail.this, pref.getUserUid());
			listView.setAdapter(auctionDetailAdapter);
		}
		listView.setFooterDividersEnabled(true);
		listView.setOnRefreshListener(MyAuctionDetail.this, new OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshAuctionDetail();
			}
		});
		listView.setOnScrollListener(new MyScrollListener());
		handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int what=msg.what;
				switch (what) {
				case WHAT_BID_AUCTION:
					// arg1 carries the raise amount; the bid is always sent as not anonymous and
					// with no description.
					int addPrice = msg.arg1;
					requestData_bidAuction(addPrice, false, null);
					break;
				case WHAT_REQUEST_BID_AUCTION:
					requestData_prepareBidAuction();
					break;
				case WHAT_COMMENT:
					requestData_Comment((String)msg.obj);
					break;
				case WHAT_REPLY:
					requestData_Reply((String)msg.obj);
					break;
				case WHAT_SHOW_REPLY_DIALOG:
					// The comment is stored before the dialog is shown so the later reply request
					// knows its target id.
					auctionComment=(KYAuctionComment) msg.obj;
					if (replyDialog == null) {
						replyDialog = new ReplyDialog(MyAuctionDetail.this, ReplyDialog.WHO_AUCTION_REPLY, pref);
					}
					replyDialog.showDialog(layout_title);
					break;
				default:
					break;
				}
			}
		};
	}

	private void refreshAuctionDetail() {
		// Resetting both counters means the next scroll load asks for page 1 again; the load-more
		// flags are recomputed from the 125 result sizes.
		pageNumberBidder=0;
		pageNumberComment=0;
		// Makes the coming 125 result clear the adapter before refilling it, instead of merging
		// old and new rows.
		isRefresh = true;
		showStatusFooterView("");
		requestData_SelAuction();
	}

	private void requestData_Bidders(int skip) {
		// skip is a row offset, not a page number.
		new NetWorkTask().execute(MyAuctionDetail.this, 136, pref.getUserUid(), sid, skip, pageSize, kyHandler);
	}

	private void requestData_Comments(int skip) {
		new NetWorkTask().execute(MyAuctionDetail.this, 137, pref.getUserUid(), sid, skip, pageSize, kyHandler);
	}

	// 评论
	private void requestData_Comment(String comment) {
		// 134 评论
		new NetWorkTask().execute(MyAuctionDetail.this, 134, pref.getUserUid(), kyAuction.getSid(), comment, kyHandler);
	}

	// 回复
	private void requestData_Reply(String comment) {// 评论id(回复给谁)
		// 135 回复
		new NetWorkTask().execute(MyAuctionDetail.this, 135, pref.getUserUid(), auctionComment.get_id(), comment, kyHandler);
	}

	// 竞拍
	private void requestData_prepareBidAuction() {
		if (kyAuction == null) {
			return;
		}
		// 130 准备竞拍
		new NetWorkTask().execute(MyAuctionDetail.this, 130, pref.getUserUid(), kyAuction.getSid(), kyHandler);
	}

	// 竞拍
	private void requestData_bidAuction(int addPrice, boolean anonymous, String desc) {
		// 126竞拍
		new NetWorkTask().execute(MyAuctionDetail.this, 126, pref.getUserUid(), sid, anonymous, desc, kyAuction.getPriceNow(),addPrice, kyHandler);
	}

	// 根据id查询拍卖 125
	private void requestData_SelAuction() {
		// Also sends pageSize, because this result carries the first page of bidders and comments;
		// that is why scroll loading starts from page 1.
		new NetWorkTask().execute(MyAuctionDetail.this, 125, pref.getUserUid(), sid, pageSize, kyHandler);
	}

	// 设置事件监听
	private void addListener() {
		iv_bid.setOnClickListener(this);
		iv_chat.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		iv_comment.setOnClickListener(this);
		btn_chat.setOnClickListener(this);
	}

	// 初始化控件
	private void findView() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		iv_bid = (ImageView) findViewById(R.id.iv_bid);
		iv_chat = (ImageView) findViewById(R.id.iv_chat);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_comment = (ImageView) findViewById(R.id.iv_discuss);
		btn_chat = (Button)findViewById(R.id.btn_chat);// 聊天按钮
		
		lineartradyend=(LinearLayout)findViewById(R.id.lineartradyend);// 交易完成
		lineartradyend2=(LinearLayout)findViewById(R.id.lineartradyend2);// 开始交易
		state_auction=(TextView) findViewById(R.id.state_auction);// 拍卖状态,成功1,没成功0
		state_auction2=(TextView) findViewById(R.id.state_auction2);// 拍卖状态,成功1,没成功0
		endtext2=(TextView) findViewById(R.id.endtext2);// 拍卖状态,成功1,没成功0
		endimage2=(ImageView)findViewById(R.id.endimage2);// 拍卖状态,成功1,没成功0
		endimage2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The seller goes to ChatActivity and everyone else to AuctionPayActivity with the
				// trade type; both paths close this screen.
				if(pid == pref.getUserUid()){
					// 聊天
					startActivity(new Intent(MyAuctionDetail.this, ChatActivity.class).putExtra("userinfo", kyUserInfo).putExtra("sid", sid));
					finish();
				}else{
					// 支付
					startActivity(new Intent(MyAuctionDetail.this, AuctionPayActivity.class).putExtra("execType", execType).putExtra("sid", sid).putExtra("userinfo", kyUserInfo));
					finish();
				}
			}
		});
	}

	// 点击竞拍
	private void clickBid(View v) {
		// 竞拍
		requestData_prepareBidAuction();
	}

	// 点击聊天按钮
	private void clickChat() {
		// Without a head image the user is sent to RegisterPerfect; with a head image but
		// getIsHavePrice false, nothing happens.
		if (pref.getIsHaveHeadimg()) {
			if (pref.getIsHavePrice()) {
				if (KYUtils.forbidden) {
					KYUtils.showToast(getApplicationContext(), R.string.level_forbidden);
				} else if ((KYUtils.HEADIMGTAG & 0x10) == 0x10) {
					KYUtils.showToast(getApplicationContext(), R.string.level_Insufficient);
				} else {
					// 聊天
					Intent intent = new Intent(this, ChatActivity.class);
					intent.putExtra("who", 104);
					intent.putExtra("userinfo", kyUserInfo);
					startActivity(intent);
				}
			}
		} else {
			startActivity(new Intent(this, RegisterPerfect.class).putExtra("wanshan", 10));
		}
	}
	// 点击分享
	private void clickShare() {
		String text="分享竞拍";
		startActivity(new Intent(this, SendToWXActivity.class).putExtra("message", text));
	}
	// 点击评论
	private void clickComment() {
		// Created lazily and reused on later clicks.
		if (commentDialog == null) {
			commentDialog = new ReplyDialog(this, ReplyDialog.WHO_AUCTION_COMMENT, pref);
		}
		commentDialog.showDialog(layout_title);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity; iv_chat and btn_chat both lead to clickChat.
		if (v == iv_bid) {
			clickBid(v);
		} else if (v == iv_chat) {
			clickChat();
		} else if (v == iv_share) {
			clickShare();
		} else if (v == iv_comment) {
			clickComment();
		} else if (v == btn_chat) {
			clickChat();
		}
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {

	}

	@Override
	protected View getCenterView() {
		View view = inflater.inflate(R.layout.activity_myauction_detail, null);
		return view;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_PREPARE_BID_AUCTION) {
			// 报名竞拍成功 设置拍卖价格
			if (resultCode == RESULT_OK) {
				if (data != null) {
					long timeLeft = data.getLongExtra("timeLeft", 0);
					// 准备加价竞拍
					if (auctionBidDialog == null) {
						auctionBidDialog = new AuctionBidDialog(MyAuctionDetail.this, kyAuction);
					}
					auctionBidDialog.showAuctionBidDialog(iv_bid, timeLeft, true);
				}
			}
		}
	}

	public void clearData() {
		// Reset here so only the first 125 result after a refresh clears the adapter.
		isRefresh = false;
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
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindData(int tag, Object object) {
		int listsize;
		// Tag 130 chooses a path from kyAuction.isHasMe; slots 0 and 1 are cast to Integer and
		// slots 2 and 3 to Double.
		if (tag == 130) {
			if (object != null && object instanceof Object[]) {
				Object[] result = (Object[]) object;
				// The result has eight slots (KYAPIDataMode.prepareBidAuction). Slots 0 to 3 are used
				// when the user has not joined yet, and slots 4 to 6 when the user is already bidding;
				// hasMe, not slot 7, tells which. Any other length shows the failure toast.
				if (result.length == 8) {
					if (!kyAuction.isHasMe()) {
						// Not yet joined: the join screen is started for a result, and
						// onActivityResult opens the bid dialog when it returns OK.
						int sPrice = (Integer) result[0];
						int margin = (Integer) result[1];
						double cash = (Double) result[2];
						double recharge = (Double) result[3];
						startActivityForResult(new Intent(MyAuctionDetail.this, AttendInAuction.class).putExtra("kyAuction", kyAuction).putExtra("sPrice", sPrice).putExtra("margin", margin).
								putExtra("cash", cash).putExtra("recharge", recharge), REQUESTCODE_PREPARE_BID_AUCTION);
					} else if (kyAuction.isHasMe()) {
						// Already bidding: the raise dialog is shown with the current price, time
						// left and the user's last price.
						int priceNow = (Integer) result[4];
						int timeLeft = (Integer) result[5];
						int myLastPrice=(Integer) result[6];
						// 准备加价竞拍
						if (addPriceAuctionDialog == null) {
							addPriceAuctionDialog = new AuctionBidDialog(MyAuctionDetail.this, kyAuction);
						}
						addPriceAuctionDialog.showAuctionBidDialog(iv_bid, priceNow, timeLeft, myLastPrice,true);
					} else {
						KYUtils.showToast(MyAuctionDetail.this, R.string.auctionDetail_tip3);
					}
				} else {
					KYUtils.showToast(MyAuctionDetail.this, R.string.auctionDetail_tip3);
				}
			} else {
				KYUtils.showToast(MyAuctionDetail.this, R.string.auctionDetail_tip3);
			}
		} else if (tag == 126) {
			// 竞拍
			if (object != null && object instanceof Boolean) {
				Boolean isSuccess = (Boolean) object;
				// A successful bid reloads the whole page so the new price and bidder list show
				// up.
				if (isSuccess) {
					KYUtils.showToast(MyAuctionDetail.this, R.string.auctionDetail_tip2);
					refreshAuctionDetail();
				} else {
					KYUtils.showToast(MyAuctionDetail.this, R.string.auctionDetail_tip3);
				}
			} else {
				KYUtils.showToast(MyAuctionDetail.this, R.string.auctionDetail_tip3);
			}
		} else if (tag == 134) {
			// 评论
			if (object != null && object instanceof Boolean) {
				Boolean isSuccess = (Boolean) object;
				if (isSuccess) {
					KYUtils.showToast(MyAuctionDetail.this, R.string.auctionDetail_tip5);
					refreshAuctionDetail();
				} else {
					KYUtils.showToast(MyAuctionDetail.this, R.string.auctionDetail_tip6);
				}
			} else {
				KYUtils.showToast(MyAuctionDetail.this, R.string.auctionDetail_tip6);
			}
		} else if (tag == 135) {
			// 回复
			if (object != null && object instanceof Boolean) {
				Boolean isSuccess = (Boolean) object;
				if (isSuccess) {
					KYUtils.showToast(MyAuctionDetail.this, R.string.auctionDetail_tip7);
					refreshAuctionDetail();
				} else {
					KYUtils.showToast(MyAuctionDetail.this, R.string.auctionDetail_tip8);
				}
			} else {
				KYUtils.showToast(MyAuctionDetail.this, R.string.auctionDetail_tip8);
			}
		} else if(tag == 136) {
			if (object != null && object instanceof List<?>) {
				// The field is replaced by the new page, and that page is appended to the
				// adapter's list.
				bidders = (List<KYAuctionBid>) object;
				if(bidders != null) {
					if(auctionDetailAdapter != null) {
						auctionDetailAdapter.addBidderListData(bidders);
						auctionDetailAdapter.notifyDataSetChanged();
					}
					listsize = bidders.size();
					// A short page ends loading: 7 rows with a page size of 10 stop it, while
					// exactly 10 keep it on until a later page comes back short.
					if (listsize < pageSize) {
						isCanLoadMoreBidder = false;
						showStatusFooterView(" ");
					} else {
						isCanLoadMoreBidder = true;
						showStatusFooterView(getString(R.string.str_more), null);
					}
				}
			} else {
				// A non-list result sets the flag back so another idle scroll at the end can
				// retry.
				isCanLoadMoreBidder = true;
			}
		}else if(tag == 137) {
			if (object != null && object instanceof List<?>) {
				comments = (List<KYAuctionComment>) object;
				if(comments != null) {
					if(auctionDetailAdapter != null) {
						auctionDetailAdapter.addCommentListData(comments);
						auctionDetailAdapter.notifyDataSetChanged();
					}
					listsize = comments.size();
					if (listsize < pageSize) {
						isCanLoadMoreComment = false;
						showStatusFooterView(" ");
					} else {
						isCanLoadMoreComment = true;
						showStatusFooterView(getString(R.string.str_more), null);
					}
				}
			} else {
				isCanLoadMoreComment = true;
			}
		}else if (tag == 125) {
			if (object != null && object instanceof Object[]) {
				Object[] objects = (Object[]) object;
				// Expects exactly three slots (auction, bidders, comments); other lengths change
				// nothing but still end the refresh.
				if (objects.length == 3) {
				    kyAuction = (KYAuction) objects[0];
				    bidders = (List<KYAuctionBid>)objects[1];
				    comments = (List<KYAuctionComment>)objects[2];
					// Clearing runs after the new data is read and before initListData refills the
					// adapter.
					if (isRefresh) {
						clearData();
					}
					if (kyAuction != null) {
						pid=kyAuction.getPid();
						execType=kyAuction.getExecType();//交易方式
						nickname=kyAuction.getNickname();
						if (kyUserInfo==null) {
							kyUserInfo=new KYUserInfo();
							kyUserInfo.setUid(kyAuction.getPid());
							kyUserInfo.setNickname(kyAuction.getNickname());
							kyUserInfo.setSex(kyAuction.getSex());
							kyUserInfo.setHeadImg(kyAuction.getHeadImg());
						}
						// Viewer is not the seller; the panels then depend on whether the viewer
						// is the current top bidder.
						if (pid!=pref.getUserUid()) {
							setTopTitle(kyAuction.getNickname()+getString(R.string.auctionDetail_Title2));
							if(kyAuction.getBidderNow()==pref.getUserUid()){
								// State 11 shows the action panel with "付款并开始" for the winning
								// bidder, and state 21 shows the closed notice.
								if (kyAuction.getState()==11) {
									lineartradyend.setVisibility(View.GONE);
									lineartradyend2.setVisibility(View.VISIBLE);
									endtext2.setText("付款并开始");
									state_auction2.setText("恭喜竞拍成功\r\n付款并开始本次交易吧。");
								}else if (kyAuction.getState()==21) {
									lineartradyend2.setVisibility(View.GONE);
									lineartradyend.setVisibility(View.VISIBLE);
									state_auction.setText("此次拍卖已被审核关闭，您支付的竞拍担保金已退回您的快约小金库");
								}
							}else{
								lineartradyend2.setVisibility(View.GONE);
								lineartradyend.setVisibility(View.VISIBLE);
								// Losing bidders always get the closed panel, and the message
								// depends on states 22, 21 or any other state.
								if (kyAuction.getState()==22) {
									state_auction.setText("此次拍卖已被拍卖方关闭，您支付的竞拍担保金已退回您的快约小金库");
								}else if (kyAuction.getState()==21) {
									state_auction.setText("此次拍卖已被审核关闭，您支付的竞拍担保金已退回您的快约小金库");
								}else{
									state_auction.setText("此次拍卖已结束，您未竞拍成功，您支付的竞拍担保金已退回您的快约小金库");
								}
							}
						}else{
							// Seller view: states 11, 24 and 21 show the notice panel, while 12
							// shows the action panel with "先聊聊".
							setTopTitle(getResources().getString(R.string.auctionDetail_Title1));
							if (kyAuction.getState()==11) {
								lineartradyend2.setVisibility(View.GONE);
								lineartradyend.setVisibility(View.VISIBLE);
								state_auction.setText("您的拍卖已结束，等待"+kyAuction.getBidderName()+"付款并开始。");
							}else if (kyAuction.getState()==12) {
								lineartradyend.setVisibility(View.GONE);
								lineartradyend2.setVisibility(View.VISIBLE);
								endtext2.setText("先聊聊");
								state_auction2.setText(kyAuction.getBidderName() + "已成功付款，等待开始吧。");
							}else if (kyAuction.getState()==24) {
								lineartradyend2.setVisibility(View.GONE);
								lineartradyend.setVisibility(View.VISIBLE);
								state_auction.setText("矮油，你的拍卖已结束，竞拍人还在火星一个都没回来额。");
							}else if (kyAuction.getState()==21) {
								lineartradyend2.setVisibility(View.GONE);
								lineartradyend.setVisibility(View.VISIBLE);
								state_auction.setText("您的拍卖信息未通过审核，重新编辑再发布吧。");
							}
						}
						if(auctionDetailAdapter != null) {
							auctionDetailAdapter.initListData(bidders,comments,kyAuction);
							auctionDetailAdapter.notifyDataSetChanged();
						}
					}
					// Both blocks set the footer, and the comments block runs last, so its result
					// decides the footer text when both lists are present.
					if(bidders != null) {
						listsize = bidders.size();
						if (listsize < pageSize) {
							isCanLoadMoreBidder = false;
							showStatusFooterView(" ");
						} else {
							isCanLoadMoreBidder = true;
							showStatusFooterView(getString(R.string.str_more), null);
						}
					}
					if(comments != null) {
						listsize = comments.size();
						if (listsize < pageSize) {
							isCanLoadMoreComment = false;
							showStatusFooterView(" ");
						} else {
							isCanLoadMoreComment = true;
							showStatusFooterView(getString(R.string.str_more), null);
						}
					}
				}
			}
			// Runs for every 125 result, even a malformed one, so the pull indicator always stops.
			if(listView != null) {
				listView.onRefreshComplete();
			}
		}
	}

	/**
	 * Loads more rows only for the tab that adapter.getWhich reports, and each tab keeps its own
	 * position, page and flag.
	 */
	class MyScrollListener implements OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				// 开启滚动
				break;
			// Image loading through Glide is paused during a fling and resumed once scrolling
			// stops.
			case OnScrollListener.SCROLL_STATE_IDLE:
				// 滚动空闲
				KYUtils.glideResumeRequests(MyAuctionDetail.this);
				break;
			case OnScrollListener.SCROLL_STATE_FLING:
				// 开始滚动
				KYUtils.glidePauseRequests(MyAuctionDetail.this);
				break;
			}
			if (listView != null) {
				if (auctionDetailAdapter.getWhich() == AuctionDetailAdapter.WHICH_BIDDER) {
					// Loads only when the end of the list is visible and scrolling is idle; for
					// example, pageNumberBidder goes from 0 to 1 and the request skips 10 rows.
					if (lastItemCountBidder == listView.getCount()) {
						if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && isCanLoadMoreBidder) {
							pageNumberBidder++;
							int skip = pageNumberBidder * pageSize;
							// The flag is cleared before the request so further idle events wait
							// for the result.
							isCanLoadMoreBidder = false;
							showLoadingFooterView();
							requestData_Bidders(skip);
						}
					}
				} else if (auctionDetailAdapter.getWhich() == AuctionDetailAdapter.WHICH_COMMENT) {
					if (lastItemCountComment == listView.getCount()) {
						if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && isCanLoadMoreComment) {
							pageNumberComment++;
							int skip = pageNumberComment * pageSize;
							isCanLoadMoreComment = false;
							showLoadingFooterView();
							requestData_Comments(skip);
						}
					}
				}
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Records the end position separately per tab so switching tabs doesn't trigger a load
			// for the other list.
			if (auctionDetailAdapter.getWhich() == AuctionDetailAdapter.WHICH_BIDDER) {
				lastItemCountBidder = firstVisibleItem + visibleItemCount;
			} else if (auctionDetailAdapter.getWhich() == AuctionDetailAdapter.WHICH_COMMENT) {
				lastItemCountComment = firstVisibleItem + visibleItemCount;
			}
		}
	}
}
