/*
 * Feeds a list that shows one auction in detail. Row 0 carries the auction header (poster, prices,
 * countdown, time and place, the two counters and the join button), and each row also shows a
 * bidder or a comment, chosen by the shared which mode. getView stores the current bidder or
 * comment in a field and sets section visibility by position and mode. setValue then fills the
 * header through setAuctionInfo and the row through setBidderInfo or setCommentInfo, and
 * addListener wires clicks. Tapping a header counter flips which and calls notifyDataSetChanged,
 * so the list is rebuilt from the other list. Join and reply taps are posted as messages to the
 * static handler of the hosting screen.
 */
package com.miterel.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYAuction;
import com.miterel.mode.KYAuctionBid;
import com.miterel.mode.KYAuctionComment;
import com.miterel.mode.KYReply;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.auction.AuctionDetail;
import com.miterel.ui.auction.MyAuctionDetail;
import com.miterel.ui.personal.UserHomepage;

import java.util.ArrayList;
import java.util.List;

public class AuctionDetailAdapter extends BaseAdapter {
	/**
	 * Values of which: rows come from bidderList in WHICH_BIDDER mode and from commentList in
	 * WHICH_COMMENT mode, and getCount, getView and every setter branch on it.
	 */
	public static final int WHICH_BIDDER = 1;
	public static final int WHICH_COMMENT = 2;

	/**
	 * This class only appends to these lists with addAll, so calling initListData again adds the
	 * same entries a second time rather than replacing them.
	 */
	public List<KYAuctionBid> bidderList = new ArrayList<KYAuctionBid>();
	public List<KYAuctionComment> commentList = new ArrayList<KYAuctionComment>();
	public KYAuction kyAuction;
	
	/**
	 * Working fields written by getView for the row being bound and read by setValue,
	 * setBidderInfo, setCommentInfo and getReplyContent. They are never cleared, so when the
	 * active list is empty they still hold what the last bound row left.
	 */
	private KYAuctionBid bidder;
	private KYAuctionComment comment;
	private Context context;
	/**
	 * Id of the viewing user, compared with the poster id and with bidder and comment uids to
	 * decide which buttons, distances and profile taps apply.
	 */
	private int myUid;
	/**
	 * Filled from kyAuction in setAuctionInfo. Until a position-0 row has been bound they keep 0
	 * and the empty string, and getReplyContent would label replies with those.
	 */
	private int posterId = 0;
	private String posterName = "";
	/**
	 * Starts in bidder mode and is changed by the two add methods and by taps on the header
	 * counters.
	 */
	private int which = WHICH_BIDDER ;
	
	public AuctionDetailAdapter(Context context,int uid){
		this.context = context;
		this.myUid = uid;
	}
	
	/**
	 * 初始化列表
	 * @param bList
	 * @param cList
	 * @param kyAuction
	 */
	public void initListData(List<KYAuctionBid> bList,List<KYAuctionComment> cList,KYAuction kyAuction){
		// Appends to the current lists and leaves which unchanged, so the mode shown stays
		// whatever was active before.
		this.bidderList.addAll(bList);
		this.commentList.addAll(cList);
		this.kyAuction = kyAuction;
	}
	/**
	 * 增加竞价列表
	 * @param bList
	 */
	public void addBidderListData(List<KYAuctionBid> bList){
		// Setting the mode before appending means the next rebuild of the list draws its rows from
		// bidderList.
		this.which=WHICH_BIDDER;
		this.bidderList.addAll(bList);
	}
	
	/**
	 * 增加评论列表
	 * @param cList
	 */
	public void addCommentListData(List<KYAuctionComment> cList){
		// Likewise for comments: the next rebuild draws its rows from commentList.
		this.which = WHICH_COMMENT;
		this.commentList.addAll(cList);
	}
	
	/**
	 * 获取当前标识
	 */
	public int getWhich(){
		return which;
	}
	
	@Override
	public int getCount() {
		int num = 0;
		if(which == WHICH_BIDDER){
			// Never reports fewer than 1 row, because the header lives in position 0 and must
			// appear even when the active list is empty. For example, 0 bids gives 1 row and 3
			// bids give 3 rows.
			num = bidderList.size()==0?1:bidderList.size();
		}else if (which == WHICH_COMMENT){
			num = commentList.size()==0?1:commentList.size();
		}
		return num;
	}

	@Override
	public Object getItem(int position) {
		return bidderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The size checks avoid get(0) on an empty list, which getCount allows by reporting one
		// row even then.
		if(which == WHICH_BIDDER && bidderList.size()>0){
			bidder = bidderList.get(position);
		}else if ( which == WHICH_COMMENT && commentList.size()>0){
			comment = commentList.get(position);
		}
		
		// A fresh holder is made on every call but is kept only when a new row is inflated. A
		// recycled row replaces it with the holder stored in its tag.
		ViewHolder holder = new ViewHolder();
		
		if (convertView == null) {
			// Inflated without a parent. Its child views are looked up once and cached in the
			// holder through setTag, so recycled rows skip findViewById.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_detail_auction, null);
			findView(convertView,holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Position 0 always shows the header. In bidder mode it shows the bidder block only if
		// there is at least one bid, and in comment mode the comment block only if there is at
		// least one comment. Later rows hide the header and show only the active mode's block.
		// Rows are recycled, so every branch sets every block explicitly.
		if(position == 0){
			holder.layout_auctionContent.setVisibility(View.VISIBLE);
			if(which == WHICH_BIDDER){
				holder.layout_reply.setVisibility(View.GONE);
				if(bidderList.size() == 0){
					holder.layout_auctionUser.setVisibility(View.GONE);
				}else{
					holder.layout_auctionUser.setVisibility(View.VISIBLE);
				}
			}else if(which == WHICH_COMMENT){
				holder.layout_auctionUser.setVisibility(View.GONE);
				if(commentList.size() == 0){
					holder.layout_reply.setVisibility(View.GONE);
				}else{
					holder.layout_reply.setVisibility(View.VISIBLE);
				}
			}
		}else{
			holder.layout_auctionContent.setVisibility(View.GONE);
			if(which == WHICH_BIDDER){
				holder.layout_reply.setVisibility(View.GONE);
				holder.layout_auctionUser.setVisibility(View.VISIBLE);
			}else if(which == WHICH_COMMENT){
				holder.layout_auctionUser.setVisibility(View.GONE);
				holder.layout_reply.setVisibility(View.VISIBLE);
			}
		}
		
		// Values are filled before listeners are attached, and both rely on bidder or comment
		// having been set above for this position.
		setValue(holder,position);
		addListener(holder, position);
		return convertView;
	}
	
	
	/**
	 * Caches the child views of one item_detail_auction row in three groups: the auction header
	 * with poster details, one bidder block and one comment block with its replies.
	 */
	private class ViewHolder {
		private LinearLayout layout_auctionContent;
		private RelativeLayout layout_auctionUser, layout_reply;
		private ImageView iv_head;
		private ImageView iv_sex;
		private ImageView iv_sign_win;
		private TextView tv_num;
		private ImageView iv_distance;
		private ImageView iv_rep1, iv_rep2, iv_rep3, iv_rep4, iv_rep5;
		private TextView tv_name, tv_age, tv_distance;
		private TextView tv_item, tv_startPrice, tv_currentPrice;
		private TextView tv_day, tv_hour, tv_minute, tv_second;
		private TextView tv_time, tv_time_off, tv_place_off;
		private TextView tv_detail, tv_demand, tv_refundRate;
		private TextView tv_num_auction, tv_num_discuss;
		private LinearLayout layout_sex, layout_num_auction, layout_num_discuss;
		private LinearLayout layout_time, layout_time_off, layout_place_off;
		private LinearLayout layout_refundRate,layout_auction_sex;
		private Button btn_joinAuction;
		private TextView tv_auction_name, tv_auction_age, tv_auction_distance,
				tv_auction_price;
		private ImageView iv_auction_head, iv_auction_sex;
		private LinearLayout layout_reply_sex;
		private TextView tv_reply_btn, tv_reply_name, tv_reply_age,
				tv_reply_distance, tv_reply_description, tv_reply_reply;
		private ImageView iv_reply_head, iv_reply_sex;
	}
	
	/**
	 * Listeners are replaced on every bind and capture pos, so a recycled row acts on its current
	 * position. The header listeners are attached on every row but can only be tapped where the
	 * header is visible.
	 */
	private void addListener(final ViewHolder holder,final int pos){
		// 竞拍
		holder.layout_num_auction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching to bidder mode and calling notifyDataSetChanged makes getCount and
				// every getView read bidderList again. The pressed background marks the active
				// counter.
				which = WHICH_BIDDER;
				holder.layout_num_auction
						.setBackgroundResource(R.drawable.btn_post_check_press);
				holder.layout_num_discuss
						.setBackgroundResource(R.drawable.btn_post_check_normal);
				notifyDataSetChanged();
			}
		});

		// 讨论
		holder.layout_num_discuss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirror of the bid counter: comment mode, discuss counter pressed, list rebuilt
				// from commentList. setAuctionInfo then also hides the join button.
				which = WHICH_COMMENT;
				holder.layout_num_discuss
						.setBackgroundResource(R.drawable.btn_post_check_press);
				holder.layout_num_auction
						.setBackgroundResource(R.drawable.btn_post_check_normal);
				notifyDataSetChanged();
			}
		});

		// 参与竞拍
		holder.btn_joinAuction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tell the hosting screen (MyAuctionDetail or AuctionDetail) through its static
				// handler; this adapter does nothing else for a join.
				(context instanceof MyAuctionDetail ? MyAuctionDetail.handler : AuctionDetail.handler).sendEmptyMessage(AuctionDetail.WHAT_REQUEST_BID_AUCTION);
			}
		});

		// 发起人头像
		holder.iv_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens UserHomepage with the poster's uid under the "uid" extra, except when the
				// viewer is the poster.
				if (myUid != kyAuction.getPid()) {
					Intent intent = new Intent(context, UserHomepage.class);
					intent.putExtra("uid", kyAuction.getPid());
					context.startActivity(intent);
				}
			}
		});

		// 竞拍参与者信息
		holder.iv_auction_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A bidder profile opens only for someone other than the viewer, and for an
				// anonymous bid only when the viewer is the auction's poster. For example, poster
				// 7 may open anonymous bidder 9, while viewer 8 may not.
				if (bidderList.get(pos) != null &&
						myUid != bidderList.get(pos).getUid() && 
						(!bidderList.get(pos).isAnony() || myUid==kyAuction.getPid())) {
					Intent intent = new Intent(context, UserHomepage.class);
					intent.putExtra("uid", bidderList.get(pos).getUid());
					context.startActivity(intent);
				}
			}
		});
		
		// 讨论参与者信息
		holder.iv_reply_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same rule for commenters but without the anonymity check: any commenter other
				// than the viewer opens.
				if (commentList.get(pos) != null && myUid != commentList.get(pos).getUid()) {
					Intent intent = new Intent(context, UserHomepage.class);
					intent.putExtra("uid", commentList.get(pos).getUid());
					context.startActivity(intent);
				}
			}
		});

		// 回复评论
		holder.tv_reply_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The handler is chosen by the same instanceof test as the join button. The tapped
				// comment travels as msg.obj, so the host knows which comment the reply targets.
				Handler target = context instanceof MyAuctionDetail ? MyAuctionDetail.handler : AuctionDetail.handler;
				Message msg = target.obtainMessage();
				msg.what = AuctionDetail.WHAT_SHOW_REPLY_DIALOG;
				KYAuctionComment comment = commentList.get(pos);
				msg.obj = comment;
				target.sendMessage(msg);
			}
		});
	}
	
	private void setValue(ViewHolder holder,int position){
		// The header is filled only on position 0 and only once initListData has set kyAuction.
		// Other rows leave header views untouched because they are hidden.
		if (kyAuction != null && position == 0) {
			setAuctionInfo(holder,position);
		}

		// Row content depends on the field getView set. A null field leaves the row's bidder or
		// comment views as they were.
		if (which == WHICH_BIDDER && bidder !=null) {// 竞价
			setBidderInfo(holder,position);
		} else if (which == WHICH_COMMENT && comment != null) {// 评论
			setCommentInfo(holder,position);
		}
	}
	
	private void setAuctionInfo(ViewHolder holder,int position){
		
		
		// Kept for getReplyContent, which needs them to label who replied to whom.
		posterId = kyAuction.getPid();
		posterName = kyAuction.getNickname();
		// 发起人不可以参与竞拍,当拍卖结束时也不可以
		if (posterId == myUid || kyAuction.getState() != KYAuction.ONGOING) {
			holder.btn_joinAuction.setVisibility(View.GONE);
		} else {
			// When joining is allowed, the button shows only in bidder mode, so its visibility
			// follows the active counter.
			if (which == WHICH_BIDDER) {
				holder.btn_joinAuction.setVisibility(View.VISIBLE);
			} else if (which == WHICH_COMMENT) {
				holder.btn_joinAuction.setVisibility(View.GONE);
			}
		}

		holder.tv_name.setText(posterName);
		holder.tv_age.setText(kyAuction.getAge() + "");
		// On the viewer's own auction, the distance icon and text are hidden.
		if (myUid == kyAuction.getPid()) {
			holder.tv_distance.setVisibility(View.GONE);
			holder.iv_distance.setVisibility(View.GONE);
		} else {
			holder.tv_distance.setVisibility(View.VISIBLE);
			holder.iv_distance.setVisibility(View.VISIBLE);
			// Shown in km with one decimal after dividing by 1000, never below 0.1. A value of 40
			// gives 0.04, which is raised to 0.1 and shown as "0.1km".
			double distance = kyAuction.getDistance() / 1000;
			if(distance < 0.1){
				distance = 0.1;
			}
			holder.tv_distance.setText(String.format("%.1f",distance) + "km");
		}
		// Sex is matched against the localized female string, and any other value falls back to
		// the male background and icon.
		if (kyAuction.getSex().equals(context.getString(R.string.female))) {
			holder.layout_sex.setBackgroundResource(R.drawable.bg_female);
			holder.iv_sex.setImageResource(R.drawable.ic_female_press);
		} else {
			holder.layout_sex.setBackgroundResource(R.drawable.bg_male);
			holder.iv_sex.setImageResource(R.drawable.ic_male_press);
		}

		KYUtils.loadImage(context.getApplicationContext(),kyAuction.getHeadImg(), holder.iv_head);
		// setRep takes a user info object, so a throwaway KYUserInfo carries only the auction's
		// levels into the five reputation icons.
		KYUserInfo kyUserInfo = new KYUserInfo();
		kyUserInfo.setLevels(kyAuction.getLevels());
		KYUtils.setRep(kyUserInfo, holder.iv_rep1,
				holder.iv_rep2, holder.iv_rep3, holder.iv_rep4,
				holder.iv_rep5, context);
		
		boolean isOnline = false;
		String type = "";
		// Exec type 1 counts as online and every other value as offline. This later decides
		// between the time-only layout and the time-plus-place layout.
		if(kyAuction.getExecType() == 1){
			isOnline = true;
			type = context.getString(R.string.auctionList_type1);
		}else {
			isOnline = false;
			type = context.getString(R.string.auctionList_type2);
		}
		
		holder.tv_item.setText(kyAuction.getTitle() + type);
		holder.tv_startPrice.setText(kyAuction.getStartPrice() + "");
		holder.tv_currentPrice.setText(kyAuction.getPriceNow() + "");
		holder.tv_detail.setText(kyAuction.getDesc());
		holder.tv_demand.setText(kyAuction.getRemark());
		
		// A ratio of 0 hides the refund row. Otherwise the fraction is shown as a whole percent,
		// e.g. 0.5 becomes "50%", with the int cast dropping any fractional percent.
		if (kyAuction.getBackRatio() == 0) {
			holder.layout_refundRate.setVisibility(View.GONE);
		} else {
			holder.layout_refundRate.setVisibility(View.VISIBLE);
			holder.tv_refundRate.setText((int) (kyAuction.getBackRatio() * 100) + "%");
		}
		holder.tv_num_auction.setText(kyAuction.getBidderSum()
				+ context.getString(R.string.auctionDetail_item10));
		holder.tv_num_discuss.setText(kyAuction.getDiscussSum()
				+ context.getString(R.string.auctionDetail_item11));

		// The button label differs when nobody has bid yet.
		if (kyAuction.getBidderSum() == 0) {
			holder.btn_joinAuction
					.setText(context.getText(R.string.auctionDetail_btn1_2));
		} else {
			holder.btn_joinAuction
					.setText(context.getText(R.string.auctionDetail_btn1_1));
		}

		// The four countdown fields are set only when the parse yields exactly four parts, in day,
		// hour, minute, second order. Otherwise they keep their previous text.
		String[] rTimes = KYUtils.parseToMyTimes(kyAuction.getTimeLeft());
		if (rTimes.length == 4) {
			holder.tv_day.setText(rTimes[0]);
			holder.tv_hour.setText(rTimes[1]);
			holder.tv_minute.setText(rTimes[2]);
			holder.tv_second.setText(rTimes[3]);
		}

		// The second argument is getExecTimeAll multiplied by 60 000, so 90 becomes 5 400 000. The
		// result is used only when it has two parts, which are joined with a space.
		String[] times = KYUtils.parseToDateAndTime(kyAuction.getExecTime(),
				kyAuction.getExecTimeAll() * 60 * 1000);
		// Online shows one time line, while offline shows the time plus the site. The other
		// layouts are hidden, so a recycled row never shows both.
		if (isOnline) {
			holder.layout_time.setVisibility(View.VISIBLE);
			holder.layout_time_off.setVisibility(View.GONE);
			holder.layout_place_off.setVisibility(View.GONE);
			if (times != null && times.length == 2) {
				holder.tv_time.setText(times[0]+" "+times[1]);
			}
		} else {
			holder.layout_time.setVisibility(View.GONE);
			holder.layout_time_off.setVisibility(View.VISIBLE);
			holder.layout_place_off.setVisibility(View.VISIBLE);
			if (times != null && times.length == 2) {
				holder.tv_time_off.setText(times[0]+" "+times[1]);
			}
			holder.tv_place_off.setText(kyAuction.getSite());
		}
	}
	
	private void setBidderInfo(ViewHolder holder,int position){
		// The rank is 1-based, and only position 0 shows the iv_sign_win mark.
		holder.tv_num.setText(""+(position+1));
		if(position == 0){
			holder.iv_sign_win.setVisibility(View.VISIBLE);
		}else{
			holder.iv_sign_win.setVisibility(View.GONE);
		}
		holder.tv_auction_name.setText(bidder.getNickname());
		holder.tv_auction_age.setText(bidder.getAge()+"");
		// Bidder distance is shown as returned with one decimal, without the divide-by-1000 and
		// 0.1 floor used for the poster and commenters.
		double distance = bidder.getDist();
		holder.tv_auction_distance.setText(String.format("%.1f",distance) + "km");
		if (bidder.getSex().equals(context.getString(R.string.female))) {
			holder.layout_auction_sex.setBackgroundResource(R.drawable.bg_female);
			holder.iv_auction_sex.setImageResource(R.drawable.ic_female_press);
		} else {
			holder.layout_auction_sex.setBackgroundResource(R.drawable.bg_male);
			holder.iv_auction_sex.setImageResource(R.drawable.ic_male_press);
		}
		// Passes anony_default as an extra drawable argument to loadImage, unlike the poster's
		// avatar.
		KYUtils.loadImage(context.getApplicationContext(),bidder.getHeadImg(), holder.iv_auction_head,R.drawable.anony_default);
		holder.tv_auction_price.setText(bidder.getPriceNow()+"");
	}


	
	private void setCommentInfo(ViewHolder holder,int position){
		// Without commenter info the method returns before touching any comment view, so a
		// recycled row keeps the previous comment's text.
		KYUserInfo commentUserInfo = comment.getCp();
		if(commentUserInfo == null){
			return;
		}
		holder.tv_reply_name.setText(commentUserInfo.getNickname());
		holder.tv_reply_age.setText(commentUserInfo.getAge() + "");
		// Divided by 1000.0 and floored at 0.1: 50 gives 0.05 and is shown as "0.1km", while 2300
		// is shown as "2.3km".
		double distance = commentUserInfo.getDist()/1000.0;
		if(distance < 0.1){
			distance = 0.1;
		}
		holder.tv_reply_distance.setText(String.format("%.1f",distance) + "km");
		if (commentUserInfo.getSex().equals(context.getString(R.string.female))) {
			holder.layout_reply_sex.setBackgroundResource(R.drawable.bg_female);
			holder.iv_reply_sex.setImageResource(R.drawable.ic_female_press);
		} else {
			holder.layout_reply_sex.setBackgroundResource(R.drawable.bg_male);
			holder.iv_reply_sex.setImageResource(R.drawable.ic_male_press);
		}
		KYUtils.loadImage(context.getApplicationContext(),
				commentUserInfo.getHeadImg(), holder.iv_reply_head,R.drawable.anony_default);
		
		// 是否有回复
		boolean isHaveReply = false;
		List<KYReply> replyList = comment.getReplyList();
		// A null or empty reply list hides the replies line and leaves isHaveReply false.
		if (replyList == null || replyList.size() == 0) {
			holder.tv_reply_reply.setVisibility(View.GONE);
		} else {
			isHaveReply = true;
			// getReplyContent returns HTML. If it drops every reply, the text is empty and the
			// line is hidden, while isHaveReply stays true for the reply button check below.
			Spannable reply = (Spannable) Html
					.fromHtml(getReplyContent(replyList,
							comment.getCp().getNickname()));
			if (reply.length() != 0) {
				holder.tv_reply_reply.setVisibility(View.VISIBLE);
				holder.tv_reply_reply.setText(reply);
			} else {
				holder.tv_reply_reply.setVisibility(View.GONE);
			}
		}

		// 发起人可回复任意留言,参与者仅在本人留言已有回复时可回复
		if (myUid == kyAuction.getPid()
				|| (myUid == comment.getUid() && isHaveReply)) {
			holder.tv_reply_btn.setVisibility(View.VISIBLE);
		} else {
			holder.tv_reply_btn.setVisibility(View.GONE);
		}

		holder.tv_reply_description.setText(comment.getContent());
	}

	/**
	 * 评论回复
	 * 
	 * @param replyList
	 * @param bidderName
	 */
	private String getReplyContent(List<KYReply> replyList, String bidderName) {
		// Builds one HTML line per reply, joined by "<br>". A poster reply reads poster, tip5,
		// commenter, tip6, message; a commenter reply swaps the names; both names go through
		// changeTextColor. Replies from any other uid are dropped. The checks read posterId and
		// the comment field, so this runs after setAuctionInfo and within the bind that set
		// comment.
		StringBuffer reply = new StringBuffer();

		for (int i = 0; i < replyList.size(); i++) {
			KYReply kyReply = replyList.get(i);
			String content = null;
			// If the poster is also the commenter, this first branch wins.
			if (kyReply.getFromUid() == posterId) {
				// 发起人回复参与者
				content = KYUtils.changeTextColor(posterName,"\"#8d8d8d\"")
						+ context.getString(R.string.DemandDetail_tip5)
						+ KYUtils.changeTextColor(bidderName,"\"#8d8d8d\"")
						+ context.getString(R.string.DemandDetail_tip6)
						+ kyReply.getMsg();
			} else if (kyReply.getFromUid() == comment.getUid()) {
				// 参与者回复发起人
				content = KYUtils.changeTextColor(bidderName,"\"#8d8d8d\"")
						+ context.getString(R.string.DemandDetail_tip5)
						+ KYUtils.changeTextColor(posterName,"\"#8d8d8d\"")
						+ context.getString(R.string.DemandDetail_tip6)
						+ kyReply.getMsg();
			}
			if (content != null) {
				// The separator depends on the index, not on whether anything was appended yet. If
				// reply 0 is dropped, the first kept line starts with "<br>".
				if (i == 0) {
					reply.append(content);
				} else {
					reply.append("<br>" + content);
				}
			}

		}

		return reply.toString();
	}
	
	/**
	 * Looks up every child once per inflated row. An id missing from item_detail_auction leaves
	 * that holder field null.
	 */
	private void findView(View convertView,ViewHolder holder){
		holder.layout_auctionContent = (LinearLayout) convertView
				.findViewById(R.id.layout_auctionContent);
		holder.layout_auctionUser = (RelativeLayout) convertView
				.findViewById(R.id.layout_auctionUser);
		holder.layout_reply = (RelativeLayout) convertView
				.findViewById(R.id.layout_reply);
		// headView
		holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
		holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
		holder.iv_distance = (ImageView) convertView
				.findViewById(R.id.iv_distance);
		holder.iv_rep1 = (ImageView) convertView.findViewById(R.id.iv_rep1);
		holder.iv_rep2 = (ImageView) convertView.findViewById(R.id.iv_rep2);
		holder.iv_rep3 = (ImageView) convertView.findViewById(R.id.iv_rep3);
		holder.iv_rep4 = (ImageView) convertView.findViewById(R.id.iv_rep4);
		holder.iv_rep5 = (ImageView) convertView.findViewById(R.id.iv_rep5);
		holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		holder.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
		holder.tv_distance = (TextView) convertView
				.findViewById(R.id.tv_distance);
		holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
		holder.tv_startPrice = (TextView) convertView
				.findViewById(R.id.tv_startPrice);
		holder.tv_currentPrice = (TextView) convertView
				.findViewById(R.id.tv_currentPrice);
		holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
		holder.tv_hour = (TextView) convertView.findViewById(R.id.tv_hour);
		holder.tv_minute = (TextView) convertView.findViewById(R.id.tv_minute);
		holder.tv_second = (TextView) convertView.findViewById(R.id.tv_second);
		holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		holder.tv_time_off = (TextView) convertView
				.findViewById(R.id.tv_time_off);
		holder.tv_place_off = (TextView) convertView
				.findViewById(R.id.tv_place_off);
		holder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
		holder.tv_demand = (TextView) convertView.findViewById(R.id.tv_demand);
		holder.tv_refundRate = (TextView) convertView
				.findViewById(R.id.tv_refundRate);
		holder.tv_num_auction = (TextView) convertView
				.findViewById(R.id.tv_num_auction);
		holder.tv_num_discuss = (TextView) convertView
				.findViewById(R.id.tv_num_discuss);
		holder.layout_sex = (LinearLayout) convertView
				.findViewById(R.id.layout_sex);
		holder.layout_num_auction = (LinearLayout) convertView
				.findViewById(R.id.layout_num_auction);
		holder.layout_num_discuss = (LinearLayout) convertView
				.findViewById(R.id.layout_num_discuss);
		holder.layout_time = (LinearLayout) convertView
				.findViewById(R.id.layout_time);
		holder.layout_time_off = (LinearLayout) convertView
				.findViewById(R.id.layout_time_off);
		holder.layout_place_off = (LinearLayout) convertView
				.findViewById(R.id.layout_place_off);
		holder.layout_refundRate = (LinearLayout) convertView
				.findViewById(R.id.layout_refundRate);
		holder.btn_joinAuction = (Button) convertView
				.findViewById(R.id.btn_joinAuction);

		// userView
		holder.iv_auction_head = (ImageView) convertView
				.findViewById(R.id.iv_auction_head);
		holder.iv_auction_sex = (ImageView) convertView
				.findViewById(R.id.iv_auction_sex);
		holder.iv_sign_win = (ImageView) convertView
				.findViewById(R.id.iv_sign_win);
		holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
		holder.tv_auction_name = (TextView) convertView
				.findViewById(R.id.tv_auction_name);
		holder.tv_auction_age = (TextView) convertView
				.findViewById(R.id.tv_auction_age);
		holder.tv_auction_distance = (TextView) convertView
				.findViewById(R.id.tv_auction_distance);
		holder.tv_auction_price = (TextView) convertView
				.findViewById(R.id.tv_auction_price);
		holder.layout_auction_sex = (LinearLayout) convertView
				.findViewById(R.id.layout_auction_sex);

		// replyView
		holder.iv_reply_head = (ImageView) convertView
				.findViewById(R.id.iv_reply_head);
		holder.iv_reply_sex = (ImageView) convertView
				.findViewById(R.id.iv_reply_sex);
		holder.tv_reply_name = (TextView) convertView
				.findViewById(R.id.tv_reply_name);
		holder.tv_reply_btn = (TextView) convertView
				.findViewById(R.id.tv_reply_btn);
		holder.tv_reply_age = (TextView) convertView
				.findViewById(R.id.tv_reply_age);
		holder.tv_reply_distance = (TextView) convertView
				.findViewById(R.id.tv_reply_distance);
		holder.tv_reply_description = (TextView) convertView
				.findViewById(R.id.tv_reply_description);
		holder.tv_reply_reply = (TextView) convertView
				.findViewById(R.id.tv_reply_reply);
		holder.layout_reply_sex = (LinearLayout) convertView
				.findViewById(R.id.layout_reply_sex);
	}
	
}
