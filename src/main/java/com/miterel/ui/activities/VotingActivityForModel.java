/*
 * Shows a paged, pull-to-refresh list of contest entries and lets the user vote, share, look up an
 * entrant, and sign up for or edit their own entry. A static handler built in onCreate receives
 * vote, share, search, avatar and post-login messages and turns them into network requests or
 * screen launches. Every request goes through NetWorkTask with kyHandler, and its result comes
 * back to bindData under the same integer tag. When the user is logged in, their own entry is
 * fetched first (tag 180) and placed at the head of the list before the first page (tag 159) is
 * requested. Later pages are requested with a skip offset once the list is scrolled to its end.
 * The static fields st and stage come from the launching intent and control whether voting is
 * allowed and what the bottom bar shows.
 */
package com.miterel.ui.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYElection;
import com.miterel.mode.MineElection;
import com.miterel.ui.adapter.VotingActivityForModelAdapter;
import com.miterel.ui.login.KYLogin;
import com.miterel.ui.page.MainActivity;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.util.NetWorkTask;
import com.miterel.wxapi.VoteWXActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票列表界面（模特大赛）
 */
public class VotingActivityForModel extends KYMenuActivity implements View.OnClickListener {
	/**
	 * Request code for the entry or edit screen; a RESULT_OK reply with it reloads the list.
	 * WHAT_VOTE shares the value 100, but the two are used in different places, so they do not
	 * clash.
	 */
	public static final int requestCode_VotingPhotoDetail = 100;
	public static final int WHAT_VOTE = 100;
	public static final int WHAT_SHARE = 101;
	public static final int WHAT_SEARCH = 102;
	public static final int shareSuccess = 103;
	public static final int HEADIMG = 104;
	/**
	 * Private codes passed to KYLogin as "button". The handler has cases for these same values
	 * that carry on the action that was interrupted by the login prompt.
	 */
	private final int headimg = 105;
	private final int vote = 106;
	private final int edit = 107;
	/**
	 * Status read from the intent, defaulting to 0. A value of 3 blocks voting and hides the join
	 * and rule buttons.
	 */
	public static int st;
	public static int stage;// 1-预赛，2-复赛，3-决赛
	/**
	 * Row index of the entry being voted on or shared. The results for tags 163 and 178 update the
	 * adapter item at this index.
	 */
	private int votePosition = 0;
	private PullToRefreshListView listView;// 要显示的listview控件
	private Button btn_atMe;// 评论与@我
	private RelativeLayout layout_atMe;
	private VotingActivityForModelAdapter adapter;
	private ArrayList<KYElection> list = new ArrayList<KYElection>();
	boolean firstPage = false;// 默认不是第一页

	private Button btn_rule;// 大赛规则按钮
	private Button btn_join;// 我要报名/编辑按钮
	private TextView tv_rule;
	private TextView reason;
	private LinearLayout layout_bottom;

	private LinearLayout layout_order;// 排序下拉框
	private TextView tv_order1;
	private TextView tv_order2;
	private TextView tv_order3;
	private TextView tv_order4;
	private boolean isShowOrder;// 排序下拉框是否显示
	private View view_other;// 点击其他区域，排序下拉框消失

	private int pageSize = 10; // 每页显示数量
	private int pageNo = 0; // 页码
	/**
	 * Index just past the last visible row, recorded by onScroll. The scroll listener compares it
	 * with the list count to detect the end of the list.
	 */
	private int lastItemCount; // 当前界面最后一条索引位置
	/**
	 * While true, scrolling to the end does not request another page. It is set during a refresh
	 * and once a short or empty page shows there is no more data.
	 */
	boolean isLoading = false;// 正在下载更多信息
	/**
	 * Set by refreshList so that the next page result first clears the adapter's old rows.
	 */
	boolean isreflesh = false;
	private int requestCode_CommentAndAtMe = 101;
	/**
	 * Mode sent with every list request. The second and third menu entries map to 3 and 2, so they
	 * are not in menu order.
	 */
	private int signOrderType = 1;// 排序方式（1 默认排序；2 时间最近；3 票数优先;4 我的参赛作品）

	private int tp = 1;

	/**
	 * Static so that code outside this instance can post messages here. onDestroy sets it back to
	 * null.
	 */
	public static Handler handler;
	/**
	 * Entry id saved from the share message and used again when the shareSuccess message arrives.
	 */
	int eid2;
	Resources res;
	Drawable img_on;
	Drawable img_point_red;
	int uid = 0;
	int eid = 0;
	int pid = 0;// 模特id

	/**
	 * Makes bindData set up the bottom bar and the comment badge only once per load; refreshList
	 * clears it.
	 */
	boolean first_showedit = false;// 底部按钮是否已显示
	boolean isHis = true;// 评论与@我红点是否显示
	int unReadCnt = 0;

	KYElection election;
	MineElection mineElection;
	int statu;// 自己报名作品的状态，3 时显示未通过原因

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.VotingActivityForModel_Title);
		setNextBtnText(R.string.VotingActivityForModel_order1);
		res = this.getResources();
		img_on = res.getDrawable(R.drawable.ic_ele_show);
		// The 5-pixel horizontal shift leaves a small gap between the title button's text and the
		// arrow icon.
		img_on.setBounds(5, 0, img_on.getMinimumWidth() + 5, img_on.getMinimumHeight());
		img_point_red = res.getDrawable(R.drawable.point_red);
		img_point_red.setBounds(0, 0, img_point_red.getMinimumWidth(), img_point_red.getMinimumHeight());
		btn_next.setCompoundDrawables(null, null, img_on, null);
		// Read before findView, because findView uses stage to hide the fourth sort option.
		st = getIntent().getIntExtra("st", 0);
		stage = getIntent().getIntExtra("stage", 0);
		findView();

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				Bundle bundle;
				switch (msg.what) {
				case WHAT_VOTE:
					// arg1 carries the entry id and arg2 its row. Both are kept so the post-login
					// vote case and the vote result can use them.
					eid = msg.arg1;
					votePosition = msg.arg2;
					if (pref.getAntoLogin() && pref.getUserUid() > 0) {
						// Users cannot vote for their own entry, and voting is refused when st is
						// 3. Both checks come before any request is sent.
						int workUid = adapter.kyElections.get(votePosition).getUid() ; 
						if(workUid==pref.getUserUid()){
							KYUtils.showToast(VotingActivityForModel.this, getString(R.string.DetailVotingPhoto_tip8));
							return;
						}
						if (st == 3) {
							KYUtils.showToast(VotingActivityForModel.this, getString(R.string.DetailVotingPhoto_tip4));
							return;
						}
						requestData_vote(eid);
					} else {
						// When not logged in, eid is already stored, so the vote code arriving
						// later can send the vote without this message.
						startActivity(new Intent(VotingActivityForModel.this, KYLogin.class).putExtra("button", vote).putExtra(
								"islist", "L"));
					}
					break;
				case WHAT_SHARE:
					bundle = msg.getData();
					// If the message has no bundle, the previous eid2, pid and votePosition are
					// reused.
					if (bundle != null) {
						eid2 = bundle.getInt("eid");
						pid = bundle.getInt("pid");
						votePosition = bundle.getInt("pos");
					}
					// Marks which screen started the share. The shareSuccess case then reports the
					// share for eid2.
					MainActivity.whichShare = MainActivity.WHICH_SHARE_VotingActivityForModel;
					startActivity(new Intent(VotingActivityForModel.this, VoteWXActivity.class).putExtra("eid", eid2).putExtra(
							"pid", pid).putExtra("stage", stage));
					break;
				case WHAT_SEARCH:
					String uidStr = (String) msg.obj;
					// An empty search string only shows a hint. Any other string is parsed as a
					// decimal int, so it is expected to hold only digits.
					if (uidStr.length() == 0) {
						KYUtils.showToast(VotingActivityForModel.this, getString(R.string.VotingActivityForModel_tip4));
						return;

					}
					int uidInt = Integer.parseInt(uidStr);
					requestData_joinUser(uidInt);
					break;
				case shareSuccess:
					requestData_share(eid2);
					break;
				case HEADIMG:
					uid = msg.arg1;
					if (pref.getAntoLogin() && pref.getUserUid() > 0) {
						startActivity(new Intent(VotingActivityForModel.this, UserHomepage.class).putExtra("uid", uid));
					} else {

						startActivity(new Intent(VotingActivityForModel.this, KYLogin.class).putExtra("button", headimg)
								.putExtra("islist", "L"));
					}
					break;
				// Post-login case: shows the comment entry now that the user is logged in, then
				// opens the homepage for the uid stored by HEADIMG.
				case headimg:
					if (pref.getAntoLogin() && pref.getUserUid() > 0) {
						layout_atMe.setVisibility(View.VISIBLE);
					}
					startActivity(new Intent(VotingActivityForModel.this, UserHomepage.class).putExtra("uid", uid));
					break;
				case vote:
					if (pref.getAntoLogin() && pref.getUserUid() > 0) {
						layout_atMe.setVisibility(View.VISIBLE);
					}
					if (st == 3) {
						KYUtils.showToast(VotingActivityForModel.this, getString(R.string.DetailVotingPhoto_tip4));
						return;
					}
					requestData_vote(eid);
					break;
				// Post-login case for the join button: reloads the list so the user's own entry
				// and the bottom bar are fetched again under the new login.
				case edit:
					refreshList();
					break;
				default:
					break;
				}
			}
		};
		// The adapter is created only once. isFinish is true only when both st and stage equal 3.
		if (adapter == null) {
			boolean isFinish = false;
			if (st==3 && stage==3) {
				isFinish = true;
			}
			adapter = new VotingActivityForModelAdapter(this, pref,isFinish);
			listView.setAdapter(adapter);
		}
		// The footer is added after the adapter is set. It shows loading, "more" or "no more
		// content" status at the bottom of the list.
		listView.addFooterView(progressView);
		listView.setFooterDividersEnabled(false);
		// 请求模特大赛的数据
		requestFirstModelData();

		// 滚动事件的处理
		listView.setOnScrollListener(new MyScrollListener_model());
		listView.setOnRefreshListener(this, new MyRefreshListener_model());
		addListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler = null;
	}

	/**
	 * Clicks are routed to onClick. The comment button uses a touch listener instead, so it can be
	 * dragged as well as tapped.
	 */
	private void addListener() {
		btn_rule.setOnClickListener(this);
		btn_join.setOnClickListener(this);
		tv_order1.setOnClickListener(this);
		tv_order2.setOnClickListener(this);
		tv_order3.setOnClickListener(this);
		tv_order4.setOnClickListener(this);
		btn_atMe.setOnTouchListener(new MyTouchListener());
		view_other.setOnClickListener(this);
	}

	private void findView() {
		listView = (PullToRefreshListView) findViewById(R.id.listView_votemodel);
		btn_rule = (Button) findViewById(R.id.btn_rule);
		btn_join = (Button) findViewById(R.id.btn_join);

		layout_order = (LinearLayout) findViewById(R.id.layout_order);
		tv_order1 = (TextView) findViewById(R.id.tv_order1);
		tv_order2 = (TextView) findViewById(R.id.tv_order2);
		tv_order3 = (TextView) findViewById(R.id.tv_order3);
		tv_order4 = (TextView) findViewById(R.id.tv_order4);
		btn_atMe = (Button) findViewById(R.id.btn_atMe);

		view_other = findViewById(R.id.view_other);
		layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
		tv_rule = (TextView) findViewById(R.id.tv_rule);
		reason = (TextView) findViewById(R.id.reason);
		layout_atMe = (RelativeLayout) findViewById(R.id.layout_atMe);
		if (pref.getAntoLogin() && pref.getUserUid() > 0) {
			layout_atMe.setVisibility(View.VISIBLE);
		}
		// The fourth sort option is hidden in stages 2 and 3.
		if (stage == 2 || stage == 3) {
			tv_order4.setVisibility(View.GONE);
		}
	}

	/**
	 * Resets paging to page 0 and blocks scroll paging until data arrives. It then repeats the
	 * first load, including the own-entry request when the user is logged in. Rows already in the
	 * adapter stay visible until the response arrives.
	 */
	private void refreshList() {
		// 请求数据
		if (list.size() > 0) {
			list.clear();
		}
		this.showStatusFooterView("");
		isLoading = true;
		isreflesh = true;
		pageNo = 0;
		firstPage = false;// 默认不是第一页
		first_showedit = false;
		requestFirstModelData();
	}

	/**
	 * Called from bindData only when isreflesh is set. It clears the flag and empties the
	 * adapter's items so that addListData starts from an empty list.
	 */
	public void pushDataToAdapter() {
		isreflesh = false;
		if (adapter != null) {
			if (adapter.kyElections != null && adapter.kyElections.size() > 0) {
				adapter.kyElections.clear();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored. A reply from the comment screen removes the
		// red dot drawable from its button.
		if (resultCode == RESULT_OK) {
			if (requestCode == requestCode_VotingPhotoDetail) {
				// 请求数据
				refreshList();
			} else if (requestCode == requestCode_CommentAndAtMe) {
				btn_atMe.setCompoundDrawables(null, null, null, null);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// layout_bottom only gets this listener when the join button is hidden. In that case a tap
		// anywhere on the bar opens the rules.
		if (v == btn_rule || v == layout_bottom) {
			// 大赛规则
			Bundle bundle = getIntent().getBundleExtra("bundle");
			startActivity(new Intent(this, Rule_VotingActivity.class).putExtra("bundle", bundle));
		} else if (v == btn_join) {
			// 我要报名前，判断是否登录

			if (pref.getAntoLogin() && pref.getUserUid() > 0) {
				// Opens sign-up or edit with the user's own entry, which is null if they have not
				// joined yet. A RESULT_OK reply with requestCode_VotingPhotoDetail reloads the
				// list.
				startActivityForResult(new Intent(getApplicationContext(), EnterEditCompetition.class).putExtra("election",
						election), requestCode_VotingPhotoDetail);
			} else {

				startActivity(new Intent(this, KYLogin.class).putExtra("button", edit).putExtra("islist", "L"));

			}
		} else if (v == tv_order1) {
			signOrderType = 1;
			chooseOrderType(tv_order1, R.string.VotingActivityForModel_order1);
		} else if (v == tv_order2) {
			signOrderType = 3;
			chooseOrderType(tv_order2, R.string.VotingActivityForModel_order2);
		} else if (v == tv_order3) {
			signOrderType = 2;
			chooseOrderType(tv_order3, R.string.VotingActivityForModel_order3);
		} else if (v == tv_order4) {
			signOrderType = 4;
			chooseOrderType(tv_order4, R.string.VotingActivityForModel_order4);
		} else if (v == view_other) {
			this.hideOrder();
		}

	}

	/**
	 * 重置排序样式
	 * 
	 */
	private void chooseOrderType(TextView tv, int id) {
		tv_order1.setTextColor(getResources().getColor(R.color.grayB));
		tv_order2.setTextColor(getResources().getColor(R.color.grayB));
		tv_order3.setTextColor(getResources().getColor(R.color.grayB));
		tv_order4.setTextColor(getResources().getColor(R.color.grayB));
		tv.setTextColor(getResources().getColor(R.color.color_main));
		btn_next.setText(getString(id));
		this.hideOrder();

		refreshList();

	}

	/**
	 * 点击其他区域隐藏
	 * 
	 */
	private void hideOrder() {
		isShowOrder = false;
		layout_order.setVisibility(View.GONE);
	}

	/**
	 * 通过接口：报名好友的参赛信息
	 */
	private void requestData_joinUser(int uid) {
		showProgressDialog();
		// Results come back to bindData under tag 179. A found entry opens its detail screen;
		// otherwise a hint is shown.
		new NetWorkTask().execute(this, 179, pref.getUserUid(), uid, stage,
				kyHandler);

	}

	/**
	 * 通过接口:分享成功,通知服务器进行数据更新
	 */
	private void requestData_share(int eid) {
		showProgressDialog();
		new NetWorkTask().execute(this, 178, pref.getUserUid(), 0l, eid, kyHandler);
	}

	/**
	 * 通过接口：给模特进行投票
	 */
	private void requestData_vote(int eid) {
		showProgressDialog();
		new NetWorkTask().execute(this, 163, pref.getUserUid(), 0l, eid, kyHandler);
	}

	/**
	 * skip is the number of entries to pass over; pageSize limits each reply to 10 entries.
	 */
	private void requestVotingForModelData(int skip) {
		new NetWorkTask().execute(this, 159, pref.getUserUid(), tp, stage, signOrderType,
				skip, pageSize, kyHandler);

	}

	/**
	 * 请求模特大赛的数据
	 */
	private void requestFirstModelData() {
		if (pref.getAntoLogin() && pref.getUserUid() > 0) {
			new NetWorkTask().execute(this, 180, pref.getUserUid(), pref.getUserUid(), stage,
					kyHandler);
		} else {
			requestVotingForModelData(0);
		}
	}

	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		if (tag == 159) {
			// 模特投票列表
			if (object != null && object instanceof List)
			{
				// The first reply is appended after the own entry, if one was added by tag 180.
				// Later pages replace list, so it holds only the newest page before being passed
				// to the adapter.
				if (!firstPage) {
					// 第一页
					firstPage = true;
					List<KYElection> kyElections = (ArrayList<KYElection>) object;
					list.addAll(kyElections);
				} else {
					list = (ArrayList<KYElection>) object;
				}
				int listsize = list.size();
				if (listsize > 0) {

					if (isreflesh) {
						// 清除原有的数据，添加最新的数据
						this.pushDataToAdapter();
					}

					if (adapter != null) {
						adapter.addListData(list);
						adapter.notifyDataSetChanged();
					}

					// A page with fewer than pageSize entries ends paging. For example, 7 entries
					// with pageSize 10 sets isLoading and shows "no more content".
					if (listsize < pageSize) {
						isLoading = true;
						this.showStatusFooterView(getString(R.string.str_not_more_content));
					} else {
						isLoading = false;
						this.showStatusFooterView(getString(R.string.str_more), btnMoreOnClickListener);

					}
				} else {
					isLoading = true;
					this.showStatusFooterView(getString(R.string.str_not_more_content));
				}

			} else {
				// A reply that is not a list. On the first page this still shows the own entry if
				// list holds it. If nothing is shown and a refresh is pending, the old rows are
				// cleared.
				if (!firstPage) {
					// 第一页
					firstPage = true;
					int listsize = list.size();
					if (listsize > 0) {

						if (isreflesh) {
							// 清除原有的数据，添加最新的数据
							this.pushDataToAdapter();
						}

						if (adapter != null) {
							adapter.addListData(list);
							adapter.notifyDataSetChanged();
						}

						if (listsize < pageSize) {
							isLoading = true;
							this.showStatusFooterView(getString(R.string.str_not_more_content));
						}
					} else {
						if (isreflesh) {
							// 清除原有的数据
							this.pushDataToAdapter();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
						isLoading = true;
						this.showStatusFooterView(getString(R.string.str_not_more_content));
					}
				} else {
					isLoading = true;
					this.showStatusFooterView(getString(R.string.str_not_more_content));
				}

			}
			if (listView != null) {
				listView.onRefreshComplete();
			}
			// Runs on the first reply after each load. It shows the red dot when unReadCnt from
			// tag 180 is above 0, and picks the bottom bar layout from st, the user's own entry
			// and stage.
			if (!first_showedit) {
				first_showedit = true;
				if (pref.getAntoLogin() && pref.getUserUid() > 0) {
					layout_atMe.setVisibility(View.VISIBLE);
				}
				// 评论与@我显示红点
				if (unReadCnt > 0) {
					isHis = false;
					btn_atMe.setCompoundDrawables(null, null, img_point_red, null);
				}
				layout_bottom.setVisibility(View.VISIBLE);
				if (st == 3) {
					layout_bottom.setOnClickListener(this);
					btn_rule.setVisibility(View.GONE);
					btn_join.setVisibility(View.GONE);
					tv_rule.setVisibility(View.VISIBLE);
				} else {
					btn_rule.setVisibility(View.VISIBLE);
					btn_join.setVisibility(View.VISIBLE);
					tv_rule.setVisibility(View.GONE);
					if (election != null) {
						// 已经报名
						btn_join.setText(getString(R.string.VotingActivityForModel_btn_edit));
						String nonpass_reason = election.getReason();
						// Status 3 shows the reason text from the user's own entry. Other statuses
						// leave the reason view as it was.
						if (statu == 3) {
							reason.setVisibility(View.VISIBLE);
							reason.setText(nonpass_reason);
						}
					} else if (stage == 1) {
						// 预赛阶段，可以报名
						btn_join.setText(getString(R.string.VotingActivityForModel_btn_join));
					} else {
						layout_bottom.setOnClickListener(this);
						// 复赛、决赛阶段，不能报名
						btn_rule.setVisibility(View.GONE);
						btn_join.setVisibility(View.GONE);
						tv_rule.setVisibility(View.VISIBLE);
					}
				}
			}
		} else if (tag == 163) {
			// 投票接口
			if (object != null && object instanceof Boolean) {
				boolean isSuccess = (Boolean) object;
				if (isSuccess) {
					// 更新投票的总数
					KYUtils.showToast(this, getString(R.string.DetailVotingPhoto_tip2));
					// The vote count is raised by 2 and the entry is marked as liked on the row
					// saved in votePosition, without reloading the list.
					adapter.kyElections.get(votePosition).setvCnt(adapter.kyElections.get(votePosition).getvCnt() + 2);
					adapter.kyElections.get(votePosition).setLikeMark(true);
					adapter.notifyDataSetChanged();
				}
			}
		} else if (tag == 178) {
			// 分享接口，成功即更新分享次数
			if (object != null && object instanceof Boolean) {
				boolean isSuccess = (Boolean) object;
				if (isSuccess) {
					KYUtils.showToast(this, getString(R.string.DetailVotingPhoto_tip3));
					adapter.kyElections.get(votePosition).setSharedSum(adapter.kyElections.get(votePosition).getSharedSum() + 1);
					adapter.notifyDataSetChanged();
				}
			}
		} else if (tag == 179) {
			// 好友报名信息接口
			if (object != null && object instanceof KYElection) {
				KYElection election = (KYElection) object;
				startActivity(new Intent(this, DetailElection.class).putExtra("kyElection", election).putExtra("state", st).putExtra("stage", stage));
			} else {
				KYUtils.showToast(this, getString(R.string.VotingActivityForModel_tip5));
			}
		} else if (tag == 180) {
			// 查看自己的报名详情
			if (object != null && object instanceof MineElection) {
				mineElection = (MineElection) object;
				if (mineElection != null && mineElection.getElection() != null) {
					election = mineElection.getElection();
					if (election != null) {
						statu = election.getSt();
					}
					unReadCnt = mineElection.getUnreadCnt();
					list.add(election);
				}
			}

			requestVotingForModelData(0);
		}
		// Sent after every tag, including ones not handled above.
		kyHandler.sendEmptyMessage(5);// 重置全局的dialog关闭
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
		isShowOrder = !isShowOrder;
		if (isShowOrder) {
			layout_order.setVisibility(View.VISIBLE);
		} else {
			layout_order.setVisibility(View.GONE);
		}
	}

	/**
	 * 模特大赛的下拉刷新监听类
	 * 
	 */
	private class MyRefreshListener_model implements PullToRefreshListView.OnRefreshListener {
		@Override
		public void onRefresh() {
			refreshList();
		}
	}

	/**
	 * 模特大赛的滚动事件监听类
	 * 
	 */
	private class MyScrollListener_model implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// 监听图片滑动
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				KYUtils.glideResumeRequests(VotingActivityForModel.this);
				break;
			case SCROLL_STATE_FLING:
				KYUtils.glidePauseRequests(VotingActivityForModel.this);
				break;
			default:
				break;
			}

			// Loads the next page once scrolling stops at the end of the list and no load is in
			// progress. The count includes header and footer rows, matching lastItemCount from
			// onScroll.
			if (listView != null && lastItemCount == listView.getCount() && scrollState == SCROLL_STATE_IDLE
					&& !isLoading) {
				// pageNo is incremented before the offset is built. For example, going from pageNo
				// 0 to 1 gives skip 1 × 10 = 10.
				int number = pageNo = pageNo + 1;

				number = number * pageSize;
				if (KYUtils.isAvailable(VotingActivityForModel.this)) {
					showLoadingFooterView();
					requestVotingForModelData(number);
				} else {
					KYUtils.showToast(VotingActivityForModel.this, R.string.str_http_failed);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			lastItemCount = firstVisibleItem + visibleItemCount;
		}
	}

	/**
	 * Raw screen coordinates of the last touch, and whether the current gesture has moved. They
	 * are shared across the events of one drag.
	 */
	int lastX;
	int lastY;
	boolean isMove = false;

	/**
	 * 评论与@我图标拖动监听类
	 */
	class MyTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Raw coordinates are used because the view itself moves while it is being
				// dragged.
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				int dx = (int) event.getRawX() - lastX;
				int dy = (int) event.getRawY() - lastY;

				int left = v.getLeft() + dx;
				int top = v.getTop() + dy;
				int right = v.getRight() + dx;
				int bottom = v.getBottom() + dy;

				// Keeps the button on screen. For example, with a width of 80, a left of -5
				// becomes 0 and right becomes 80. The bottom limit is the screen height minus the
				// title bar height.
				if (left < 0) {
					left = 0;
					right = left + v.getWidth();
				}

				if (right > pref.getScreenWidth()) {
					right = pref.getScreenWidth();
					left = right - v.getWidth();
				}

				if (top < 0) {
					top = 0;
					bottom = top + v.getHeight();
				}

				int h = pref.getScreenHeight() - getResources().getDimensionPixelSize(R.dimen.TitleBarHeight);
				if (bottom > h) {
					bottom = h;
					top = bottom - v.getHeight();
				}

				// Moves the view by setting its bounds directly rather than changing its layout
				// parameters.
				v.layout(left, top, right, bottom);

				if ((int) event.getRawX() != lastX || (int) event.getRawY() != lastY) {
					isMove = true;
				}
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_UP:

				// A touch with no movement counts as a tap and opens the comment screen with the
				// red-dot state and the contest flags. isMove is then cleared for the next
				// gesture.
				if (!isMove) {
					startActivityForResult(new Intent(VotingActivityForModel.this, CommentAndAtMe.class).putExtra("isHis", isHis)
							.putExtra("state", st)
							.putExtra("stage", stage), requestCode_CommentAndAtMe);
				}
				isMove = false;
				break;
			}
			// Returning true consumes every event, so the button's own click handling never runs.
			return true;
		}

	}

	@Override
	protected View getCenterView() {
		// The inflated layout holds every view that findView looks up, so it must be in place
		// before findView runs in onCreate.
		return inflater.inflate(R.layout.activity_modelelection, null);
	}

	BtnMoreOnClickListener btnMoreOnClickListener = new BtnMoreOnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};
}
