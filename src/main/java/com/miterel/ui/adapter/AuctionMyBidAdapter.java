/*
 * Renders the signed-in user's bids as list rows, one per KYAuctionBid, taking the display data
 * from the bid's nested KYAuction. getView inflates or reuses a row and caches its child views in
 * a ViewHolder through findView. It then fills in the profile, distance, prices and a countdown
 * from getTimeDate, plus a status line and action button chosen by the winner flag and the
 * auction's numeric state. A click on the button follows the same state and execType to the
 * payment, chat or invitation screens. A news badge appears when the auction's sid is a key in a
 * map deserialized from shared preferences.
 */
package com.miterel.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYAuction;
import com.miterel.mode.KYAuctionBid;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.auction.AuctionPayActivity;
import com.miterel.ui.auction.MyAuctionList;
import com.miterel.ui.chat.ChatActivity;
import com.miterel.ui.from.menu.InviteMainActivity;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class AuctionMyBidAdapter extends BaseAdapter {

	/**
	 * Row data in display order; positions passed to getView and getItem index straight into this
	 * list.
	 */
	public ArrayList<KYAuctionBid> kyAuctionBids = new ArrayList<KYAuctionBid>();
	private Context	context;

	/**
	 * Bid bound by the most recent getView call, overwritten on every bind; the click listener
	 * relies on final locals instead.
	 */
	private KYAuctionBid kyAuctionBid;

	public AuctionMyBidAdapter(Context context){
		this.context = context;
	}

	/**
	 * Appends and keeps duplicates, without clearing or notifying; the list redraws only once
	 * notifyDataSetChanged is called.
	 */
	public void addListData(ArrayList<KYAuctionBid> lists) {
		kyAuctionBids.addAll(lists);
	}

	@Override
	public int getCount() {
		return kyAuctionBids != null ? kyAuctionBids.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the count give null rather than throwing.
		return position < getCount()&&kyAuctionBids!=null ? kyAuctionBids.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder is filled for a newly inflated row, or replaced by the one stored in the
		// tag of a recycled row.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_auction_mybid, null);
			findView(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		kyAuctionBid = kyAuctionBids.get(position);
		if(kyAuctionBid!=null){
			boolean iswinner = kyAuctionBid.getIsWinner();
			final KYAuction kyAuction = kyAuctionBid.getBp();
			if(kyAuction != null){
				final int state = kyAuction.getState();
				String	auction_headimg = kyAuction.getHeadImg();
				String  auction_nick = kyAuction.getNickname();
				int auction_age =  kyAuction.getAge();
				String auction_sex = kyAuction.getSex();

				double distance = kyAuction.getDistance();
		         // Distances up to 100 are raised to 100, so a row never shows less than 0.1km: 40
		         // gives "0.1km", 2500 gives "2.5km" after dividing by 1000 and formatting to one
		         // decimal.
		         if ( distance <= 100){
		        	 distance = 100;
		         }
		        holder.tv_distance.setText(new StringBuilder(String.format("%.1f", distance/1000)).append("km").toString());

				final int sid = kyAuction.getSid();
				// The level badge is shown only when a levels object exists and is hidden
				// otherwise, so a recycled row does not keep an earlier badge.
				if (kyAuction.getLevels()!=null) {
					holder.tv_level.setVisibility(View.VISIBLE);
					final int level = kyAuction.getLevels().getAuth();
					KYUtils.setAuthOfList(level, holder.tv_level);
					} else {
						holder.tv_level.setVisibility(View.GONE);
					}
				holder.tv_bidderName.setText(auction_nick );
				holder.tv_name.setText(auction_nick );
				holder.tv_age.setText(new StringBuilder(String.valueOf(auction_age)).toString());
				// Any sex value other than the localized male string gets the female background,
				// icon and title.
				if(!auction_sex.equals(context.getString(R.string.male))){
					holder.layout_sex.setBackgroundResource(R.drawable.bg_female);
					holder.iv_sex.setImageResource(R.drawable.sign_female);
					holder.tv_title0.setText(context.getString(R.string.sheauction));
				}else{
					holder.layout_sex.setBackgroundResource(R.drawable.bg_male);
					holder.iv_sex.setImageResource(R.drawable.sign_male);
					holder.tv_title0.setText(context.getString(R.string.heauction));
				}

				int bidderSum = kyAuction.getBidderSum();
				int discussSum = kyAuction.getDiscussSum();
				final long ct = kyAuction.getCt();
				final String title = kyAuction.getTitle();
				final String details = kyAuction.getDesc();
				int startPrice = kyAuction.getStartPrice();
				int nowPrice = kyAuction.getPriceNow();
				final int execType = kyAuction.getExecType();
				final String bidauction_Name = kyAuction.getBidderName();

				long timeLeft = kyAuction.getTimeLeft();
				// Four zero-padded strings come back, in the order day, hour, minute, second.
				String[] time_remain = getTimeDate(timeLeft);
				final String day = time_remain[0];
				final String hour = time_remain[1];
				final String minute = time_remain[2];
				final String second = time_remain[3];

				// The total exec time is multiplied by 60*1000 before it is passed in; the result
				// is shown further down only if it has exactly two parts.
				final String[] times = KYUtils.parseToDateAndTime(kyAuction.getExecTime(), kyAuction.getExecTimeAll()*60*1000);


				// Recycled rows may still show a previous row's button, sign image or badge, so
				// all of them are reset here and the branches below turn them back on.
				holder.state_image.setVisibility(View.GONE);
				holder.button.setVisibility(View.GONE);
				holder.lineartradytime.setVisibility(View.VISIBLE);
				holder.image_news.setVisibility(View.GONE);
				// Winners get a state-specific status. States 11 to 15 also show an action button,
				// while 23, 25 and 26 show a sign image instead.
				if(iswinner){
					if(state==11){
						holder.button.setVisibility(View.VISIBLE);
						holder.button.setText(context.getString(R.string.payandstart));
						holder.tv_state.setText(context.getText(R.string.MyAuction_state8));
					}else if(state==12){
						holder.button.setVisibility(View.VISIBLE);
						// In state 12 execType 1 adds a tip to the status and picks the online
						// button text; execType 2 uses the plain status and the offline text.
						if(execType==1){
							holder.button.setText(context.getString(R.string.payensure_start_online));
							holder.tv_state.setText(context.getText(R.string.MyAuction_state11)+context.getString(R.string.MyAuction_tip11));
						}else if(execType==2){
							holder.button.setText(context.getString(R.string.payensure_start_offline));
							holder.tv_state.setText(context.getText(R.string.MyAuction_state11));
						}
					}else if(state==13){
						holder.button.setVisibility(View.VISIBLE);
						if(execType==1){
							holder.button.setText(context.getString(R.string.payensure_start_online));
						}else if(execType==2){
							holder.button.setText(context.getString(R.string.payensure_start_offline));
						}
						holder.tv_state.setText(context.getText(R.string.MyAuction_state11)+context.getString(R.string.MyAuction_tip12));
					}else if(state==14){
						holder.button.setVisibility(View.VISIBLE);
						holder.button.setText(context.getString(R.string.tradymiddle));
						holder.tv_state.setText(context.getText(R.string.MyAuction_state11)+context.getString(R.string.MyAuction_tip13));
					}else if(state==15){
						holder.tv_state.setText(context.getText(R.string.MyAuction_state11)+context.getString(R.string.MyAuction_tip14));
						holder.button.setVisibility(View.VISIBLE);
						holder.button.setText(context.getString(R.string.MyAuction_tip15));
					}else if(state==23){
						holder.tv_state.setText(context.getText(R.string.MyAuction_state11));
						holder.state_image.setVisibility(View.VISIBLE);
						holder.state_image.setBackgroundResource(R.drawable.ic_auction_sign_liubiao);
					}else if(state==25){
						holder.tv_state.setText(context.getText(R.string.MyAuction_state11));
						holder.state_image.setVisibility(View.VISIBLE);
						holder.state_image.setBackgroundResource(R.drawable.ic_auction_sign_drawback);
					}else if(state==26){
						holder.tv_state.setText(context.getText(R.string.MyAuction_state11)+context.getString(R.string.MyAuction_tip16));
						holder.state_image.setVisibility(View.VISIBLE);
						holder.state_image.setBackgroundResource(R.drawable.ic_auction_sign_finish);
					}
				}else{
					// Non-winners never get a button. State 25 shows the drawback sign, and any
					// state other than 2, 22 or 25 falls back to the generic status text.
					if(state==2){
						holder.tv_state.setText(context.getText(R.string.MyAuction_state7));
					}else if(state==22){
						holder.tv_state.setText(context.getText(R.string.MyAuction_state9));
					}else if(state==25){
						holder.tv_state.setText(context.getText(R.string.MyAuction_state12));
						holder.state_image.setVisibility(View.VISIBLE);
						holder.state_image.setBackgroundResource(R.drawable.ic_auction_sign_drawback);
					}else{
						holder.tv_state.setText(context.getText(R.string.MyAuction_state11));
					}
				}

				// The listener is set again on every bind, so it captures this row's final state,
				// sid, execType, auction and position.
				holder.button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String headimg = kyAuction.getHeadImg();
						String nick = kyAuction.getNickname();
						int uid = kyAuction.getPid();
						// Packs the auction owner's avatar, nickname and pid, used as uid, for the
						// next screen.
						KYUserInfo userInfo =  new KYUserInfo() ;
						userInfo.setHeadImg(headimg);
						userInfo.setNickname(nick);
						userInfo.setUid(uid);
						// State 11 first posts a what=100 message holding the row position to
						// MyAuctionList's static handler, then opens payment for a result with
						// request code 1. The cast means the adapter's context must be a
						// MyAuctionList when this branch runs.
						if(state==11){
							Bundle bundle = new Bundle();
							bundle.putInt("position", position);
							Message message = new Message();
							message.what = 100;
							message.setData(bundle);
							MyAuctionList.handler.sendMessage(message);
							((MyAuctionList)(context)).startActivityForResult(new Intent(context,AuctionPayActivity.class)
							.putExtra("sid", sid)
							.putExtra("userinfo", userInfo)
							.putExtra("execType", execType).putExtra("kyauction", kyAuction),1);
						}else if (state==12||state==13||state== 14||state==15){
							// States 12 to 15 open chat for execType 1 and the invitation screen
							// for execType 2; any other state or execType does nothing.
							if(execType==1){
								context.startActivity(new Intent(context,ChatActivity.class).putExtra("sid", sid).putExtra("bidauction", true).putExtra("userinfo", userInfo));
							}else if(execType==2){
								context.startActivity(new Intent(context,InviteMainActivity.class).putExtra("nofrommenu", true));
							}
						}
					}
				});

				holder.tv_startPrice.setText(new StringBuilder(String.valueOf(startPrice)).toString());
				holder.tv_currentPrice.setText(new StringBuilder(String.valueOf(nowPrice)).toString());
				holder.tv_day.setText(day);
				holder.tv_hour.setText(hour);
				holder.tv_minute.setText(minute);
				holder.tv_second.setText(second);

				// The title gets a parenthesized suffix marking online (1) or offline (2)
				// execution.
				if(execType==1){
					holder.tv_title.setText(new StringBuilder(String.valueOf(title)).append("(").append(context.getString(R.string.MyAuction_inviteonline)).append(")").toString());
				}else if(execType==2){
					holder.tv_title.setText(new StringBuilder(String.valueOf(title)).append("(").append(context.getString(R.string.MyAuction_inviteoffline)).append(")").toString());
				}
				holder.tv_desc.setText(new StringBuilder(String.valueOf(context.getString(R.string.auctionList_item6))).append(details).toString());
				holder.tv_time.setText(KYUtils.parseToMyTime(ct, true));
				holder.tv_bidauction.setText(new StringBuilder(String.valueOf(bidderSum)).append(context.getString(R.string.MyAuction_item7)).toString());
				holder.tv_comment.setText(new StringBuilder(String.valueOf(discussSum)).append(context.getString(R.string.MyAuction_item8)).toString());
				// Replaces the nickname written to this view earlier with the bidder name in
				// parentheses.
				holder.tv_bidderName.setText("("+bidauction_Name+")");

				KYUtils.loadImage(context.getApplicationContext(), auction_headimg, holder.iv_head);
				// Trade time is written only for a two-part result, with the parts joined by a
				// space.
				if(times!=null&&times.length==2){
					holder.tradytime.setText(new StringBuilder(String.valueOf(times[0]))
					.append(" ").append(times[1]).toString());
				}

				// Show the news badge when this auction's sid is in the stored map
				try {
					 // Decodes the stored Base64 string and deserializes it into a map keyed by
					 // sid. Any failure, such as a missing value, malformed bytes or a different
					 // stored type, is caught and logged, and the badge then stays hidden from the
					 // reset above.
					 SharedPreferences base64 = context.getSharedPreferences("base64", Context.MODE_PRIVATE);
					    String dynamicauction = base64.getString("dynamicauction", "");
					    byte[] productBytes = Base64.decode(dynamicauction.getBytes(),Base64.DEFAULT);
					    ByteArrayInputStream bais = new ByteArrayInputStream(productBytes);
					    ObjectInputStream ois = new ObjectInputStream(bais);
					    HashMap<Integer,String> chatTradyAndBlack = (HashMap<Integer, String>) ois.readObject();
					    if(chatTradyAndBlack.containsKey(sid)){
					    	holder.image_news.setVisibility(View.VISIBLE);
					    }
					    // The stream is closed only on the success path.
					    ois.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		return convertView;

	}

	 /**
	  * Looks up every child view once per inflated row; it runs before setTag so the stored holder
	  * is complete.
	  */
	 private void findView(View v, ViewHolder holder) {
		 holder.image_news = (ImageView) v.findViewById(R.id.image_news);
		 holder.state_image = (ImageView) v.findViewById(R.id.state_image);
		 holder.tv_state = (TextView) v.findViewById(R.id.tv_state);
		 holder.iv_head = (ImageView) v.findViewById(R.id.iv_head);
		 holder.tv_level = (TextView) v.findViewById(R.id.tv_level);
		 holder.tv_time = (TextView) v.findViewById(R.id.tv_time);
		 holder.tv_comment = (TextView) v.findViewById(R.id.tv_comment);
		 holder.tv_bidauction = (TextView) v.findViewById(R.id.tv_bidauction);
		 holder.tv_title = (TextView) v.findViewById(R.id.tv_title);
		 holder.tv_bidderName = (TextView) v.findViewById(R.id.tv_bidderName);
		 holder.tv_startPrice = (TextView) v.findViewById(R.id.tv_startPrice);
		 holder.tv_currentPrice = (TextView) v.findViewById(R.id.tv_currentPrice);
		 holder.tv_day = (TextView) v.findViewById(R.id.tv_day);
		 holder.tv_hour = (TextView) v.findViewById(R.id.tv_hour);
		 holder.tv_minute = (TextView) v.findViewById(R.id.tv_minute);
		 holder.tv_second = (TextView) v.findViewById(R.id.tv_second);
		 holder.tv_desc = (TextView) v.findViewById(R.id.tv_desc);
		 holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
		 holder.tv_age = (TextView) v.findViewById(R.id.tv_age);
		 holder.iv_sex = (ImageView) v.findViewById(R.id.iv_sex);
		 holder.tv_distance = (TextView) v.findViewById(R.id.tv_distance);
		 holder.layout_sex =(LinearLayout) v.findViewById(R.id.layout_sex);
		 holder.button =(Button) v.findViewById(R.id.button);
		 holder.tv_title0 =(TextView) v.findViewById(R.id.tv_title0);
		 holder.tradytime =(TextView) v.findViewById(R.id.tradytime);
		 holder.lineartradytime =(LinearLayout) v.findViewById(R.id.lineartradytime);
		  }

	 /**
	  * Static nested class, so holders keep no reference to the adapter; each field caches one
	  * child view of a row.
	  */
	 private static class ViewHolder {
			private ImageView iv_head;
			private LinearLayout layout_sex;
			private TextView tv_level;
			private TextView tv_time;
			private TextView tv_bidauction;
			private TextView tv_comment;
			private TextView tv_title;
			private TextView tv_bidderName;
			private TextView tv_startPrice;
			private TextView tv_currentPrice;
			private TextView tv_day, tv_hour,tv_minute,tv_second;
			private TextView tv_desc;
			private TextView tv_name;
			private TextView tv_age;
			private ImageView iv_sex;
			private TextView tv_distance;
			private ImageView state_image;
			private ImageView image_news;
			private Button button;
			private TextView tv_state;
			private TextView tv_title0;
			private TextView tradytime;
			private LinearLayout lineartradytime;
		}

	/**
	 * Splits milliseconds into zero-padded day, hour, minute and second strings. For example,
	 * 90061000 ms is 90061 s, which gives 1 day, 1 hour, 1 minute and 1 second, returned as
	 * "01","01","01","01".
	 */
	private String[] getTimeDate(long timeLeft) {
		// Negative time left is treated as zero, so an overdue countdown reads "00" in every
		// field.
		if (timeLeft < 0) {
			timeLeft = 0;
		}
		long timeTemp;
		timeTemp = timeLeft / 1000;
		int dayInt, hourInt, minuteInt, secondInt;

		int hourper = 60 * 60;
		int dayper = 24;
		int minuteper = 60;
		String[] time_remain = new String[4];

		// Each unit is the remainder after subtracting the larger units. With 90061 s, days are
		// 90061/3600/24 = 1, hours are (90061-86400)/3600 = 1, minutes are (3661-3600)/60 = 1, and
		// 1 second is left.
		dayInt = (int) (timeTemp / hourper / dayper);
		hourInt = (int) ((timeTemp - dayInt * hourper * dayper) / hourper);
		minuteInt = (int) ((timeTemp - dayInt * hourper * dayper - hourper
				* hourInt) / minuteper);
		secondInt = (int) (timeTemp - dayInt * hourper * dayper - hourper
				* hourInt - minuteper * minuteInt);

		String day, hour, minute, second;
		// Values under 10 get a leading zero; days of 100 or more are printed in full.
		if (dayInt < 10) {
			day = new StringBuilder("0").append(dayInt).toString();
		} else {
			day = String.valueOf(dayInt);
		}
		if (hourInt < 10) {
			hour = new StringBuilder("0").append(hourInt).toString();
		} else {
			hour = String.valueOf(hourInt);
		}
		if (minuteInt < 10) {
			minute = new StringBuilder("0").append(minuteInt).toString();
		} else {
			minute = String.valueOf(minuteInt);
		}
		if (secondInt < 10) {
			second = new StringBuilder("0").append(secondInt).toString();
		} else {
			second = String.valueOf(secondInt);
		}

		time_remain[0] = day;
		time_remain[1] = hour;
		time_remain[2] = minute;
		time_remain[3] = second;
		return time_remain;
	}

}
