/*
 * Shows one contestant's election entry: avatar, nickname, rank and rank change, description,
 * counts of votes, comments and shares, and a grid of work thumbnails. The KYElection, state and
 * stage arrive as intent extras, and the views are filled and made clickable only when the
 * KYElection is non-null. Vote and share send network commands 163 and 178, and bindData updates
 * the counts shown from their results. A static handler lets other code request a share (what 1),
 * a vote (what equal to vote, 2) or the contestant's homepage (what equal to headimg, 3).
 */
package com.miterel.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYGridView;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.mode.KYElection;
import com.miterel.mode.KYElectionWork;
import com.miterel.ui.login.KYLogin;
import com.miterel.ui.page.MainActivity;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.util.NetWorkTask;
import com.miterel.wxapi.VoteWXActivity;

import java.util.ArrayList;
import java.util.List;

public class DetailElection extends KYMenuActivity implements
		View.OnClickListener {

	/** 当前点击这条点赞的类型 */
	private int vote = 2;
	/** 当前点击头像的类型 */
	private int headimg = 3;

	/**
	 * Contest id, copied from kyElection in initView; sent with vote and share requests and passed
	 * to the share screen.
	 */
	int eid;
	/** 参赛者id */
	int pid;

	/**
	 * Value 3 blocks voting with the tip4 toast; otherwise it is only forwarded to
	 * Detail_VotingPhoto.
	 */
	private int state;
	private int stage; // 竞赛状态

	public KYElection kyElection;

	private KYGridView gridView;

	private KYRoundImageView iv_head;
	/** 本人标记 */
	private ImageView iv_sign_me;
	/** 上升、下降 */
	private ImageView iv_orderDiff;
	/** 点赞、评论、分享 */
	private ImageView iv_vote, iv_comment, iv_share;

	/** 昵称、排名、名次升降、描述 */
	private TextView tv_name, tv_order, tv_orderDiff, tv_desc;
	/** 获得赞的数目、评论数目、分享数目 */
	private TextView tv_voteNum, tv_commentNum, tv_shareNum;

	/**
	 * Assigned in onCreate and set to null in onDestroy, so code sending to it must check for null
	 * first.
	 */
	public static Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		hideNextBtn();
		setTopTitle(R.string.electionDetail_title);

		findView();

		// Read after findView because initView writes into the views that findView looks up.
		kyElection = (KYElection) getIntent().getSerializableExtra("kyElection");
		state = getIntent().getIntExtra("state", 0);
		stage = getIntent().getIntExtra("stage", 0);

		if (kyElection != null) {

			initView();
			addListener();
		}
		
		handler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				if (msg.what == 1) {
					requestData_share();
				}
				else if (msg.what == vote) {
					// Repeats the own-entry and state 3 checks from onClick, but without onClick's
					// login check.
					if (kyElection.getUid() == pref.getUserUid()) {
						KYUtils.showToast(DetailElection.this,
								getString(R.string.DetailVotingPhoto_tip8));
					}
					else if (state == 3) {
						KYUtils.showToast(DetailElection.this,
								getString(R.string.DetailVotingPhoto_tip4));
					}
					else {
						requestData_vote();
					}
				}
				else if (msg.what == headimg) {
					startActivity(new Intent(DetailElection.this, UserHomepage.class)
					.putExtra("uid", kyElection.getUid()));
				}
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Drops the static reference so the finished activity is no longer reachable through it.
		handler = null;
	}

	private void addListener() {
		iv_head.setOnClickListener(this);
		iv_vote.setOnClickListener(this);
		iv_comment.setOnClickListener(this);
		iv_share.setOnClickListener(this);
	}


	private void initView() {

		List<KYElectionWork> kyWork = kyElection.getWorks();

		// pid is the contestant's uid and is sent as the participant id to the share screen.
		pid = kyElection.getUid();
		eid = kyElection.getEid();

		// The "me" badge appears only when the logged-in user is this contestant.
		if (pref.getUserUid() == this.pid) {
			iv_sign_me.setVisibility(View.VISIBLE);
		} else {
			iv_sign_me.setVisibility(View.GONE);
		}

		KYUtils.loadImage(this, kyElection.getHeadImg(), iv_head);
		tv_name.setText(kyElection.getNick());
		tv_order.setText(kyElection.getOrder() + "");
		
		// The raw difference is shown with its sign. Only a negative value picks the down icon, so
		// 0 shows the up arrow.
		tv_orderDiff.setText(kyElection.getOrderDiff() + "");
		
		if (kyElection.getOrderDiff() < 0) {
			iv_orderDiff.setImageResource(R.drawable.ic_ele_down); // 名次降
		} else {
			iv_orderDiff.setImageResource(R.drawable.ic_ele_up); // 名次升
		}

		tv_desc.setText(kyElection.getDec()); // 描述

		if (kyElection.isLikeMark()) {
			iv_vote.setImageResource(R.drawable.ic_ele_vote_yes); // 已点赞
		} else {
			iv_vote.setImageResource(R.drawable.ic_ele_vote_no); // 未点赞
		}

		// Each label is followed by its count in parentheses, for example the vote label followed
		// by "(12)".
		tv_voteNum.setText(getString(R.string.VotingActivityForModel_btn1) + "(" + kyElection.getvCnt() + ")"); // 获得赞的数目
		tv_commentNum.setText(getString(R.string.VotingActivityForModel_btn2) + "(" + kyElection.getCmtNum() + ")"); // 评论数目
		tv_shareNum.setText(getString(R.string.VotingActivityForModel_btn3) + "(" + kyElection.getSharedSum() + ")"); // 分享数目

		gridView.setAdapter(new MyAdapter_GridView(this, kyWork, kyElection));
	}

	private void findView() {

		iv_head = (KYRoundImageView) findViewById(R.id.iv_head);
		gridView = (KYGridView) findViewById(R.id.gridView);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_order = (TextView) findViewById(R.id.tv_order);
		tv_orderDiff = (TextView) findViewById(R.id.tv_orderDiff);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_voteNum = (TextView) findViewById(R.id.tv_voteNum);
		tv_commentNum = (TextView) findViewById(R.id.tv_commentNum);
		tv_shareNum = (TextView) findViewById(R.id.tv_shareNum);

		iv_sign_me = (ImageView) findViewById(R.id.iv_sign_me);
		iv_orderDiff = (ImageView) findViewById(R.id.iv_orderDiff);
		iv_vote = (ImageView) findViewById(R.id.iv_vote);
		iv_comment = (ImageView) findViewById(R.id.iv_comment);
		iv_share = (ImageView) findViewById(R.id.iv_share);

		// The center layout holds both a search panel and an election panel, and this screen shows
		// only the election one.
		findViewById(R.id.layout_search).setVisibility(View.GONE);
		findViewById(R.id.layout_election).setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {

		if (v == iv_head) { // 头像

			// The user counts as logged in only with the auto-login flag set and a positive uid.
			// Otherwise KYLogin opens with this button's code (headimg 3 or vote 2) and islist
			// "N".
			if (pref.getAntoLogin() && pref.getUserUid() > 0) {
				startActivity(new Intent(this, UserHomepage.class).putExtra(
						"uid", kyElection.getUid()) );
			} else {
				startActivity(new Intent(this, KYLogin.class).putExtra(
						"button", this.headimg).putExtra("islist", "N"));
			}

		} else if (v == iv_vote) { // 点赞

			if (pref.getAntoLogin() && pref.getUserUid() > 0) {
				if (kyElection.getUid() == pref.getUserUid()) {
					KYUtils.showToast(this,
							getString(R.string.DetailVotingPhoto_tip8));
				}
				else if (state == 3) {
					KYUtils.showToast(this,
							getString(R.string.DetailVotingPhoto_tip4));
				}
				else {
					requestData_vote();
				}
			} else {
				startActivity(new Intent(this, KYLogin.class).putExtra("button",
						this.vote).putExtra("islist", "N"));
			}
		}
		else if (v == iv_comment) { // 评论
			// Opens the photo detail at position 0 with request code 100, the same code the grid
			// cells use.
			startActivityForResult(new Intent(this, Detail_VotingPhoto.class)
					.putExtra("kyElection", kyElection)
					.putExtra("pos", 0)
					.putExtra("state", state)
					.putExtra("stage",stage), 100);
		}
		else if(v == iv_share){ // 分享
			// Records in a static field which screen started the share before the share activity
			// opens.
			MainActivity.whichShare = MainActivity.WHICH_SHARE_DetailElection;
			startActivity(new Intent(this, VoteWXActivity.class)
					.putExtra("stage", stage)// 竞赛状态
					.putExtra("eid", eid)// 竞赛id
					.putExtra("pid", pid)// 参赛者id
					);
		}
	}

	/** 点赞 */
	private void requestData_vote() {
		// bindData sends message 5 to kyHandler after every result, including failures.
		showProgressDialog();
		// Arguments in order: context, command 163, the user's uid, 0L, the contest id and the
		// handler that receives the result.
		new NetWorkTask().execute(
				this, // context
				163, // command
				pref.getUserUid(), // uid
				0L,
				eid,
				kyHandler // handler
				);
	}

	// 分享数据
	private void requestData_share() {
		// Unlike the vote request, this one shows no progress dialog first.
		new NetWorkTask().execute(
				this, //context
				178, //command
				pref.getUserUid(), //uid
				0L,
				eid,
				kyHandler); //handler
	}

	@Override
	protected void back() {
		// Reports RESULT_OK to a caller that started this screen for a result, whatever happened
		// here.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the back key is acted on, but false is returned for every key.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			back();
			break;
		}

		return false;
	}

	@Override
	protected void next() {
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_detail_election, null);
	}

	@Override
	public void bindData(int command, Object result) {
		super.bindData(command, result);

		// A vote succeeds only when the result is Boolean true. The count then rises by 2, e.g. 10
		// becomes 12, and the icon switches to voted.
		if (command == 163) {
			if (result != null && result instanceof Boolean
					&& (Boolean) (result)) {
				KYUtils.showToast(this,
						getString(R.string.DetailVotingPhoto_tip2));
				kyElection.setvCnt(kyElection.getvCnt() + 2);
				kyElection.setLikeMark(true);
				tv_voteNum
						.setText(getString(R.string.VotingActivityForModel_btn1)
								+ "(" + kyElection.getvCnt() + ")");

				iv_vote.setImageResource(R.drawable.ic_ele_vote_yes); // 图标
			}
		}
		else if (command == 178) {
			// instanceof is false for null, so a null result falls through without a separate
			// check.
			if (result instanceof Boolean && (Boolean) result) {
				KYUtils.showToast(DetailElection.this,
						getString(R.string.DetailVotingPhoto_tip3));
				kyElection.setSharedSum(kyElection.getSharedSum() + 1);
				tv_shareNum.setText(getString(R.string.VotingActivityForModel_btn3) + "("
						+ kyElection.getSharedSum() + ")");
			}
		}

		// Sent for every command passed in, whether or not it was handled above.
		kyHandler.sendEmptyMessage(5);
	}

	/**
	 * Feeds the contestant's works into the grid as square, center-cropped thumbnails about a
	 * third of the screen wide.
	 */
	class MyAdapter_GridView extends BaseAdapter {

		private Context context;
		private List<KYElectionWork> works = new ArrayList<KYElectionWork>();
		private KYElection kyElection;

		private LinearLayout layout;
		private ImageView imageView;

		public MyAdapter_GridView(Context context,
				List<KYElectionWork> works, KYElection kyElection) {
			this.context = context;
			this.works = works;
			this.kyElection = kyElection;
		}

		@Override
		public int getCount() {
			return works.size();
		}

		@Override
		public Object getItem(int position) {
			return works.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new cell is a LinearLayout wrapping one ImageView. Recycled cells keep that
			// structure, so child 0 is always the image.
			if (convertView == null) {

				layout = new LinearLayout(context);
				imageView = new ImageView(context);

				LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

				// Width is (screen width minus margin2) / 3, e.g. (1080 − 60) / 3 = 340 pixels,
				// and the height is set equal to it.
				llParams.width = (pref.getScreenWidth() - context.getResources()
						.getDimensionPixelOffset(R.dimen.votingActivityForModel_margin2)) / 3;
				llParams.height = llParams.width;

				imageView.setLayoutParams(llParams);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				layout.addView(imageView);

				convertView = layout;
			}
			// The field is reassigned on every call, so it holds only the image of the cell
			// currently being bound.
			imageView = (ImageView) ((LinearLayout) convertView).getChildAt(0);

			String imgUrl = null;
			// A null work entry leaves the URL null, and that null is still passed to loadImage.
			if (works != null) {
				KYElectionWork kyElectionWork = works.get(position);
				if (kyElectionWork != null) {
					imgUrl = works.get(position).getS();
				}
				KYUtils.loadImage(DetailElection.this, imgUrl, imageView);
			}

			// The listener is replaced on each bind so a recycled cell opens the position it now
			// shows, with request code 100.
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					((Activity) context).startActivityForResult(
							new Intent(context, Detail_VotingPhoto.class).putExtra(
									"kyElection", kyElection).putExtra("pos",
									position)
									.putExtra("stage",stage)
									.putExtra("state", state), 100);
				}
			});

			return convertView;
		}
	}

}
