/*
 * A list adapter whose first row is a search bar and whose remaining rows each show one KYElection
 * with its avatar, rank change, counters and a grid of work images. Taps on search, avatar, vote
 * and share are not handled here: they become Message objects sent to the Handler taken from
 * VotingActivityForModel. Taps on comment or on a grid image start Detail_VotingPhoto for a result
 * instead. The nested grid adapter shows at most nine work images, each a square sized from the
 * screen width.
 */
package com.miterel.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYGridView;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.mode.KYElection;
import com.miterel.mode.KYElectionWork;
import com.miterel.ui.activities.Detail_VotingPhoto;
import com.miterel.ui.activities.VotingActivityForModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Row positions are shifted by one against kyElections, because position 0 is always the search
 * row.
 */
public class VotingActivityForModelAdapter extends BaseAdapter {
	private Context context;
	private KYPreferences pref;
	/**
	 * When true, each election row also shows its final score in tv_voteSum; otherwise that view
	 * is hidden.
	 */
	private boolean isFinish;
	public ArrayList<KYElection> kyElections;
	/**
	 * Holds the trimmed search text so that row 0 can be refilled when it is rebound, and so that
	 * a search tap can send it.
	 */
	private String inputStr = "";
	private Handler handler = new Handler();

	public VotingActivityForModelAdapter(Context context, KYPreferences pref,
			boolean isFinish) {
		this.context = context;
		this.pref = pref;
		this.isFinish = isFinish;
		// Replaces the Handler made at field initialisation, so every message from this adapter
		// goes to the activity's static handler.
		this.handler = VotingActivityForModel.handler;
	}

	/**
	 * Appends rather than replaces, creating the list on first use; after adding three elections
	 * to an empty adapter, getCount goes from 0 to 4.
	 */
	public void addListData(ArrayList<KYElection> kyElections) {
		if (this.kyElections == null) {
			this.kyElections = new ArrayList<KYElection>();
		}
		this.kyElections.addAll(kyElections);
	}

	@Override
	public int getCount() {
		// One extra row for the search bar, but only once data exists; with a null list no row is
		// shown, not even the search bar.
		return kyElections != null ? kyElections.size() + 1 : 0;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 maps to null because it is the search row; position 3 returns
		// kyElections.get(2).
		return position < getCount() && position != 0 && kyElections != null ? kyElections
				.get(position - 1) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_animation_voting_model, null);
			viewHolder = new ViewHolder();
			findView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Row 0 reuses the same inflated layout as the election rows and only toggles which
		// sub-layout is visible.
		if (position == 0) {
			viewHolder.layout_search.setVisibility(View.VISIBLE);
			viewHolder.layout_election.setVisibility(View.GONE);

			final ViewHolder holder = viewHolder;
			viewHolder.et_search.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Reads the text from the captured holder and trims it, so leading and
					// trailing spaces never reach the search message.
					inputStr = holder.et_search.getText().toString().trim();
				}
			});
			// Restores the last query so a recycled or rebound search row keeps its text.
			viewHolder.et_search.setText(inputStr);

			viewHolder.iv_search.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends WHAT_SEARCH with the current query as obj.
					Message message = handler.obtainMessage();
					message.what = VotingActivityForModel.WHAT_SEARCH;
					message.obj = inputStr;
					handler.sendMessage(message);
				}
			});
		} else if (kyElections != null) {
			// Any other position p shows element p - 1 of kyElections.
			viewHolder.layout_search.setVisibility(View.GONE);
			viewHolder.layout_election.setVisibility(View.VISIBLE);

			KYElection kyElection = kyElections.get(position - 1);
			if (kyElection != null) {
				List<KYElectionWork> kyWork = kyElection.getWorks();

				// The "me" marker appears only on the entry whose uid equals the logged-in user's
				// uid.
				if (pref.getUserUid() == kyElection.getUid()) {
					viewHolder.iv_sign_me.setVisibility(View.VISIBLE);
				} else {
					viewHolder.iv_sign_me.setVisibility(View.GONE);
				}

				// 头像
				KYUtils.loadImage(context.getApplicationContext(),
						kyElection.getHeadImg(), viewHolder.iv_head);
				viewHolder.tv_name.setText(kyElection.getNick());

				if (isFinish) {
					viewHolder.tv_voteSum.setVisibility(View.VISIBLE);
					viewHolder.tv_voteSum.setText(context
							.getString(R.string.VotingActivityForModel_tip6)
							+ "("
							+ kyElection.getFinalScore()
							+ ")");
				} else {
					viewHolder.tv_voteSum.setVisibility(View.GONE);
				}

				viewHolder.tv_order.setText(kyElection.getOrder() + "");
				viewHolder.tv_orderDiff.setText(kyElection.getOrderDiff() + "");
				// A negative rank difference gets the down icon, and zero or positive gets the up
				// icon, so an unchanged rank shows as rising.
				if (kyElection.getOrderDiff() < 0) {
					viewHolder.iv_orderDiff
							.setImageResource(R.drawable.ic_ele_down);
				} else {
					viewHolder.iv_orderDiff
							.setImageResource(R.drawable.ic_ele_up);
				}

				if (kyElection.isLikeMark()) {
					viewHolder.iv_vote.setImageResource(R.drawable.ic_ele_vote_yes);
				} else {
					viewHolder.iv_vote.setImageResource(R.drawable.ic_ele_vote_no);
				}

				viewHolder.tv_desc.setText(kyElection.getDec());

				// Each counter is the label string followed by the number in brackets, for example
				// a label with 12 votes gives "label(12)".
				viewHolder.tv_voteNum.setText(context
						.getString(R.string.VotingActivityForModel_btn1)
						+ "("
						+ kyElection.getvCnt() + ")");
				viewHolder.tv_commentNum.setText(context
						.getString(R.string.VotingActivityForModel_btn2)
						+ "("
						+ kyElection.getCmtNum() + ")");
				viewHolder.tv_shareNum.setText(context
						.getString(R.string.VotingActivityForModel_btn3)
						+ "("
						+ kyElection.getSharedSum() + ")");

				// A new grid adapter is set on every bind, so recycled rows never keep images from
				// a previous election.
				viewHolder.gridView.setAdapter(new MyAdapter_GridView(context,
						kyWork, kyElection));

				// 头像跳转
				final int uid = kyElection.getUid();
				// uid and eid are copied into final locals so the click listeners below send this
				// row's values and not those of a later rebinding.
				final int eid = kyElection.getEid();
				viewHolder.iv_head.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Message message = handler.obtainMessage();
						message.what = VotingActivityForModel.HEADIMG;
						message.arg1 = uid;
						handler.sendMessage(message);
					}
				});

				// 点赞
				final int pos = position - 1;
				// Sends WHAT_VOTE with the election id in arg1 and the list index (position - 1)
				// in arg2.
				viewHolder.iv_vote.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Message message = handler.obtainMessage();
						message.what = VotingActivityForModel.WHAT_VOTE;
						message.arg1 = eid;
						message.arg2 = pos;
						handler.sendMessage(message);
					}
				});

				// 评论
				final KYElection election = kyElections.get(position - 1);
				viewHolder.iv_comment.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Does nothing when the election has no works; otherwise it opens the
						// detail screen at the first work (pos 0).
						if (election.getWorks() == null
								|| election.getWorks().size() == 0) {
							return;
						}
						((Activity) VotingActivityForModelAdapter.this.context)
								.startActivityForResult(
										new Intent(
												VotingActivityForModelAdapter.this.context,
												Detail_VotingPhoto.class)
												.putExtra("kyElection", election)
												.putExtra("stage",
														VotingActivityForModel.stage)
												.putExtra("pos", 0), VotingActivityForModel.requestCode_VotingPhotoDetail);
					}
				});
				
				//活动分享
				viewHolder.iv_share.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The share message carries its values in a Bundle, with the user id
						// stored under the key "pid".
						Bundle bundle = new Bundle();
						bundle.putInt("pid", uid);
						bundle.putInt("pos", pos);
						bundle.putInt("eid", eid);
						Message message = handler.obtainMessage();
						message.what = VotingActivityForModel.WHAT_SHARE;
						message.setData(bundle);
						handler.sendMessage(message);
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Runs once per inflated view; the ViewHolder it fills is then stored as the view's tag and
	 * reused.
	 */
	private void findView(ViewHolder viewHolder, View view) {
		viewHolder.layout_search = (RelativeLayout) view
				.findViewById(R.id.layout_search);
		viewHolder.layout_election = (RelativeLayout) view
				.findViewById(R.id.layout_election);

		viewHolder.et_search = (EditText) view.findViewById(R.id.et_search);
		viewHolder.iv_search = (ImageView) view.findViewById(R.id.iv_search);

		viewHolder.iv_head = (KYRoundImageView) view.findViewById(R.id.iv_head);
		viewHolder.gridView = (KYGridView) view.findViewById(R.id.gridView);
		viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);// 名字
		viewHolder.tv_order = (TextView) view.findViewById(R.id.tv_order);// 当前排名
		viewHolder.tv_orderDiff = (TextView) view
				.findViewById(R.id.tv_orderDiff);// 排名差值
		viewHolder.tv_desc = (TextView) view.findViewById(R.id.tv_desc);// 描述
		viewHolder.tv_voteNum = (TextView) view.findViewById(R.id.tv_voteNum);// 得票数量
		viewHolder.tv_commentNum = (TextView) view
				.findViewById(R.id.tv_commentNum);// 评论数量
		viewHolder.tv_shareNum = (TextView) view.findViewById(R.id.tv_shareNum);// 转发数量
		viewHolder.tv_voteSum = (TextView) view.findViewById(R.id.tv_voteSum);

		viewHolder.iv_sign_me = (ImageView) view.findViewById(R.id.iv_sign_me);// 我
		viewHolder.iv_orderDiff = (ImageView) view
				.findViewById(R.id.iv_orderDiff);// 上升下降
		viewHolder.iv_vote = (ImageView) view.findViewById(R.id.iv_vote);// 是否已经点赞
		viewHolder.iv_comment = (ImageView) view.findViewById(R.id.iv_comment);// 去评论
		viewHolder.iv_share = (ImageView) view.findViewById(R.id.iv_share);// 分享
	}

	/**
	 * Caches the child views of both sub-layouts, so one holder type serves the search row and the
	 * election rows.
	 */
	private class ViewHolder {
		private ImageView iv_vote, iv_comment, iv_share, iv_sign_me, iv_search,
				iv_orderDiff;

		private TextView tv_name, tv_order, tv_voteSum, tv_orderDiff,
				tv_desc, tv_voteNum, tv_commentNum, tv_shareNum;

		private EditText et_search;
		private KYRoundImageView iv_head;
		private KYGridView gridView;

		private RelativeLayout layout_search, layout_election;

	}

	// 九宫格图片适配器，最多显示9张
	class MyAdapter_GridView extends BaseAdapter {
		/**
		 * The works default is replaced by the constructor argument, which may be null; getCount
		 * and getView both check for that.
		 */
		protected LayoutInflater mInflater;
		private Context context;
		private KYElection kyElection;
		private List<KYElectionWork> works = new ArrayList<KYElectionWork>();

		public MyAdapter_GridView(Context context, List<KYElectionWork> works,
				KYElection kyElection) {
			this.context = context;
			this.works = works;
			this.kyElection = kyElection;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			if (works == null) {
				return 0;
			}
			// The count is capped at nine: an election with 12 works shows 9 cells, one with 4
			// shows 4.
			return works.size() < 9 ? works.size() : 9;
		}

		@Override
		public Object getItem(int position) {
			// Indexes works directly, with no null check and no cap at nine.
			return works.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder2 viewHolder2;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.image_gridview, null);
				viewHolder2 = new ViewHolder2();
				viewHolder2.imageView = (ImageView) convertView
						.findViewById(R.id.image);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				// Cell width is the screen width minus the margin dimension, split into three
				// columns with integer division; 1080 and 60 give 340 px. Height equals width, so
				// every cell is square.
				lp.width = (pref.getScreenWidth() - context.getResources()
						.getDimensionPixelOffset(
								R.dimen.votingActivityForModel_margin)) / 3;
				lp.height = lp.width;
				viewHolder2.imageView.setLayoutParams(lp);
				convertView.setTag(viewHolder2);
			} else {
				viewHolder2 = (ViewHolder2) convertView.getTag();
			}

			// If the work at this position is null, loadImage still gets called, with a null URL.
			String imgUrl = null;
			if (works != null) {
				KYElectionWork work = works.get(position);
				if (work != null) {
					imgUrl = works.get(position).getS();
				}
				KYUtils.loadImage(context.getApplicationContext(), imgUrl,
						viewHolder2.imageView);
			}

			// Opens the detail screen at the tapped image's position, and also passes the
			// activity's stage and state values.
			viewHolder2.imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					((Activity) context).startActivityForResult(
							new Intent(context, Detail_VotingPhoto.class)
									.putExtra("kyElection", kyElection)
									.putExtra("pos", position)
									.putExtra("stage", VotingActivityForModel.stage)
									.putExtra("state", VotingActivityForModel.st),
							VotingActivityForModel.requestCode_VotingPhotoDetail);
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches the single image view of a grid cell.
	 */
	private class ViewHolder2 {
		private ImageView imageView;
	}
}
