/*
 * Fills each row of an invitation list with the other party's details, the event's time, skills,
 * pay and place, and a status text chosen by the row's role and status code. getView stores the
 * row's invitation in the shared invitation field before it calls setValue. setValue,
 * initStatusForRoleA and initStatusForRoleB read that field, so they must run only after getView
 * has set it. A row counts as anonymous under one status-and-role rule; anonymous rows show a
 * placeholder and ignore taps on the head image. A badge appears when the invitation's id is a key
 * in a map read from shared preferences.
 */
package com.miterel.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYEvt;
import com.miterel.mode.KYInvitation;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.chat.ChatActivity;
import com.miterel.ui.personal.UserHomepage;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**邀请与用户
 */
public class InviteWithUserAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows, read strings and preferences, and start activities.
	 */
	private Context mContext;
	/**
	 * Invitation of the row being bound. Each getView call overwrites it, and setValue and the
	 * status helpers read it, so it holds meaning only during one bind.
	 */
	private KYInvitation invitation;
	/**
	 * May stay null until addListData or setData runs; getCount returns 0 while it is null.
	 */
	public List<KYInvitation> inviteList;
	public InviteWithUserAdapter(Context context){
		mContext=context;
	}
	/**
	 * Appends to the list and creates it on first use. It does not notify the list view, so the
	 * caller must call notifyDataSetChanged afterwards.
	 */
	public void addListData(List<KYInvitation> kyInvitations){
		if(inviteList==null){
			inviteList=new ArrayList<KYInvitation>();
		}
		inviteList.addAll(kyInvitations);
	}
	/**
	 * 设置数据
	 * @param items
	 */
	public void setData(ArrayList<KYInvitation> items){
		// Keeps the caller's list object itself, so later changes the caller makes to items show
		// up in this adapter.
		this.inviteList=items;
	}
	@Override
	public int getCount() {
		return inviteList != null ? inviteList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for positions at or past the end.
		return position < getCount() && inviteList != null ? inviteList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		// Set before binding because setValue and the status helpers read this field instead of
		// taking the invitation as a parameter.
		invitation = inviteList.get(position);
		
		// A new row is inflated once and its child views are cached in a ViewHolder on the tag; a
		// recycled row gets its holder back from the tag.
		if (convertView == null) {
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_invite_with_user, null);
			viewHolder=new ViewHolder();
			findView(viewHolder,convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		boolean isAnony = false;
		
		if(invitation != null){
			// Anonymous only when all of these hold: status 21 or 22, role "B", demand id 0, an
			// event present, and that event's shop id 0. For example, status 22, role B, demand 0
			// and shop 0 is anonymous, while the same row with shop 3 is not.
			if((invitation.getStatus() == 21 || invitation.getStatus() == 22)
					&& invitation.getRole().equals("B")&& invitation.getDemandId()==0 && invitation.getEvt() != null && invitation.getEvt().getShopId()==0){
				isAnony = true;
			}
			
			setValue(viewHolder, isAnony);
		}
		
		// Copied to a final local so the click listener can capture it.
		final boolean flag = isAnony; 
		viewHolder.iv_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Looks up the uid in inviteList at tap time, using the same role rule as
				// setValue: role A opens the invitee, and roles B and C open the inviter. Any
				// other role leaves uid 0 and still starts the homepage.
				if(!flag) {
					int uid = 0;
					if(inviteList.get(position).getRole().equals("A")){
						uid = inviteList.get(position).getInvitee().getUid();
					} else if(inviteList.get(position).getRole().equals("B")){
						uid = inviteList.get(position).getInviter().getUid();
					} else if(inviteList.get(position).getRole().equals("C")){
						uid = inviteList.get(position).getInviter().getUid();
					}
					mContext.startActivity(new Intent(mContext, UserHomepage.class).putExtra("uid", uid));
				}
			}
		});
		return convertView;
	}
	
	private void setValue(ViewHolder viewHolder, final boolean isAnony) {
		// Starts as an empty object, so an unknown role still passes the null check below. Roles
		// A, B and C replace it with the invitee or inviter, and if that is null the whole bind is
		// skipped.
		KYUserInfo userInfo = new KYUserInfo();
		
		final int invitId = invitation.getInvitId();// 邀请ID
		
		if(invitation.getRole().equals("A")){
			userInfo = invitation.getInvitee();//被邀请人的信息
		} else if(invitation.getRole().equals("B")){
			userInfo = invitation.getInviter();//邀请人的信息
		} else if (invitation.getRole().equals("C")){
			userInfo = invitation.getInviter();
		}
		
		if(userInfo != null){
			// Hidden first so a recycled row does not keep an old badge; it becomes visible only
			// if the stored map contains this invitation id.
			viewHolder.image_news.setVisibility(View.GONE);
			try {
				// The preference is read as a Base64 string of a Java-serialized HashMap keyed by
				// invitation id, and it is decoded again on every bind. Any failure while decoding
				// or reading is caught and printed, and the badge then stays hidden.
				SharedPreferences preferences = mContext.getSharedPreferences("invite", Context.MODE_PRIVATE);  
				String dynamiInviteid = preferences.getString("dynamiInviteid", "");
				// 读取字节
				 byte[] base64 = Base64.decode(dynamiInviteid.getBytes(), Base64.DEFAULT);
			        // 封装到字节流
			      ByteArrayInputStream bais = new ByteArrayInputStream(base64); 
				// 再次封装
				ObjectInputStream ois = new ObjectInputStream(bais);
				
				@SuppressWarnings("unchecked")
				HashMap<Integer, Integer> chatTradyAndBlack = (HashMap<Integer, Integer>) ois.readObject();
				
				if(chatTradyAndBlack.containsKey(invitId)) {
					viewHolder.image_news.setVisibility(View.VISIBLE);
				}
				
				// 关闭流
				ois.close(); 
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Anonymous rows show a placeholder head and name and hide the level, gender and
			// distance views.
			if(isAnony){
				viewHolder.iv_head.setImageResource(R.drawable.anony_default);
				viewHolder.tv_level.setVisibility(View.GONE);
				viewHolder.tv_name.setText(mContext.getResources().getString(R.string.anonymous));
				viewHolder.layout_gender.setVisibility(View.GONE);
				viewHolder.layout_distance.setVisibility(View.GONE);
			} else {
				KYUtils.loadImage(mContext.getApplicationContext(), userInfo.getHeadImg(),viewHolder.iv_head);
				
				if(userInfo.getLevels()!=null){
					int level = userInfo.getLevels().getAuth();
					viewHolder.tv_level.setVisibility(View.VISIBLE);
					KYUtils.setAuthOfList(level, viewHolder.tv_level);
				} else {
					viewHolder.tv_level.setVisibility(View.GONE);
				}
				viewHolder.tv_name.setText(userInfo.getNickname());
				
				// Made visible again because an earlier anonymous bind of this recycled row may
				// have hidden them.
				viewHolder.layout_gender.setVisibility(View.VISIBLE);
				viewHolder.layout_distance.setVisibility(View.VISIBLE);
				viewHolder.tv_age.setText(userInfo.getAge()+"");
				
				// Any sex other than the localized male string gets the female styling.
				if(userInfo.getSex().equals(mContext.getString(R.string.male))) {
					viewHolder.layout_gender.setBackgroundResource(R.drawable.bg_male);
					viewHolder.iv_gender.setImageResource(R.drawable.sign_male);
				} else {
					viewHolder.layout_gender.setBackgroundResource(R.drawable.bg_female);
					viewHolder.iv_gender.setImageResource(R.drawable.sign_female);
				}
			}
			
			double distance = userInfo.getDist();
			// Uses one decimal place, so 2.345 shows as 2.3km. The text is set even for anonymous
			// rows, whose distance layout is hidden.
			viewHolder.tv_distance.setText(String.format("%.1f",distance)+"km");
			
			KYEvt evt = invitation.getEvt();
			if(evt != null){
				viewHolder.tv_time.setText(KYUtils.parseToTime(evt.getTime(), evt.getTimeAll()));//时长
				
				List<String> todo = evt.getTodo();
				if(todo != null && todo.size() != 0){
					// List.toString gives "[a, b]"; dropping the first and last characters leaves
					// "a, b".
					viewHolder.tv_skill.setText(todo.toString().substring(1,todo.toString().length()-1));
				} else {
					viewHolder.tv_skill.setText("");
				}
				
				viewHolder.tv_price.setText(evt.getAmount() + "");//薪资
				viewHolder.tv_place.setText(evt.getPlace());//地点
			}
			
			viewHolder.tv_createTime.setText(KYUtils.parseToMyTime(invitation.getCreateTime(), true));
			
			// Shown by default; only initStatusForRoleB with status 11 hides them again.
			viewHolder.iv_price.setVisibility(View.VISIBLE);
			viewHolder.tv_price_type.setVisibility(View.VISIBLE);
			
			// Role A gets the invite icon and the role-A texts; roles B and C share the invited
			// icon and initStatusForRoleB.
			if(invitation.getRole().equals("A")){
				viewHolder.iv_role.setImageResource(R.drawable.ic_sign_invite);
				initStatusForRoleA(viewHolder);
				
			} else if(invitation.getRole().equals("B")){
				viewHolder.iv_role.setImageResource(R.drawable.ic_sign_invited);
				initStatusForRoleB(viewHolder);
				
			} else if(invitation.getRole().equals("C")){
				viewHolder.iv_role.setImageResource(R.drawable.ic_sign_invited);
				initStatusForRoleB(viewHolder);
			}
			
			// Final copy so the chat listener can pass this user to ChatActivity as the "userinfo"
			// extra.
			final KYUserInfo user = userInfo;
			
			viewHolder.iv_chat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ChatActivity.class);
					intent.putExtra("userinfo", user);
					mContext.startActivity(intent);
				}
			});
			
		}
		
	}
	
	/**
	 * Maps the status code to a role-A string whose resource name ends in _1. Status 41 picks
	 * between two strings depending on whether side B has evaluated. Codes not listed hide
	 * tv_state.
	 */
	private void initStatusForRoleA(ViewHolder viewHolder){
		switch (invitation.getStatus()) {
		case 11 :
			viewHolder.tv_state.setText(mContext.getString(R.string.inviteStatus_11_1));
			break;
		case 21 :
			viewHolder.tv_state.setText(mContext.getString(R.string.inviteStatus_21_1));
			break;
		case 22 :
			viewHolder.tv_state.setText(mContext.getString(R.string.inviteStatus_22_1));
			break;
		case 31 :
			viewHolder.tv_state.setText(mContext.getString(R.string.inviteStatus_31_1));
			break;
		case 32 :
			viewHolder.tv_state.setText(mContext.getString(R.string.inviteStatus_32_1));
			break;
		case 33 :
			viewHolder.tv_state.setText(mContext.getString(R.string.inviteStatus_33_1));
			break;
		case 41 :
			// Case 41 makes tv_state visible again if the default branch hid it on a recycled row;
			// the other cases only set the text.
			viewHolder.tv_state.setVisibility(View.VISIBLE);
			if(invitation.isHaveEvaluationB()){
				viewHolder.tv_state.setText(mContext.getString(R.string.inviteStatus_41_1));
			} else {
				viewHolder.tv_state.setText(mContext.getString(R.string.inviteStatus_41_2));
			}
			break;
		case 42 :
			viewHolder.tv_state.setText(mContext.getString(R.string.inviteStatus_42_1));
			break;
		case 43 :
			viewHolder.tv_state.setText(mContext.getString(R.string.inviteStatus_43_1));
			break;
		case 44 :
			viewHolder.tv_state.setText(mContext.getString(R.string.inviteStatus_44_1));
			break;
		case 45 :
			viewHolder.tv_state.setText(mContext.getString(R.string.inviteStatus_45_1));
			break;
		case 46 :
			viewHolder.tv_state.setText(mContext.getString(R.string.inviteStatus_46_1));
			break;
		case 47 :
			viewHolder.tv_state.setText(mContext.getString(R.string.inviteStatus_47_1));
			break;
		case 48 :
			viewHolder.tv_state.setText(mContext.getString(R.string.inviteStatus_48_1));
			break;
		default:
			viewHolder.tv_state.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * Sets the status text for roles "B" and "C". For status 41 the text depends on side A's
	 * evaluation. Status 11 hides the price icon and type, 21 and 22 show them, and other statuses
	 * leave them visible as setValue set them.
	 */
	private void initStatusForRoleB(ViewHolder viewHolder){
		switch (invitation.getStatus()) {
		case 11 :
			viewHolder.tv_state.setText(mContext.getString(R.string.inviteStatus_11_2));
			viewHolder.iv_price.setVisibility(View.GONE);
			viewHolder.tv_price_type.setVisibility(View.GONE);
			break;
		case 21 :
			viewHolder.tv_state.setText(mContext.getString(R.string.inviteStatus_21_2));
			viewHolder.iv_price.setVisibility(View.VISIBLE);
			viewHolder.tv_price_type.setVisibility(View.VISIBLE);
			break;
		case 22 :
			viewHolder.tv_state.setText(mContext.getString(R.string.inviteStatus_22_2));
			viewHolder.iv_price.setVisibility(View.VISIBLE);
			viewHolder.tv_price_type.setVisibility(View.VISIBLE);
			break;
		case 31 :
			viewHolder.tv_state.setText(mContext.getString(R.string.inviteStatus_31_2));
			break;
		case 32 :
			viewHolder.tv_state.setText(mContext.getString(R.string.inviteStatus_32_2));
			break;
		case 33 :
			viewHolder.tv_state.setText(mContext.getString(R.string.inviteStatus_33_2));
			break;
		case 41 :
			viewHolder.tv_state.setVisibility(View.VISIBLE);
			if(invitation.isHaveEvaluationA()){
				viewHolder.tv_state.setText(mContext.getString(R.string.inviteStatus_41_1));
			} else {
				viewHolder.tv_state.setText(mContext.getString(R.string.inviteStatus_41_2));
			}
			break;
		case 42 :
			viewHolder.tv_state.setText(mContext.getString(R.string.inviteStatus_42_2));
			break;
		case 43 :
			viewHolder.tv_state.setText(mContext.getString(R.string.inviteStatus_43_2));
			break;
		case 44 :
			viewHolder.tv_state.setText(mContext.getString(R.string.inviteStatus_44_2));
			break;
		case 45 :
			viewHolder.tv_state.setText(mContext.getString(R.string.inviteStatus_45_2));
			break;
		case 46 :
			viewHolder.tv_state.setText(mContext.getString(R.string.inviteStatus_46_2));
			break;
		case 47 :
			viewHolder.tv_state.setText(mContext.getString(R.string.inviteStatus_47_2));
			break;
		case 48 :
			viewHolder.tv_state.setText(mContext.getString(R.string.inviteStatus_48_2));
			break;
		default:
			viewHolder.tv_state.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * Holds a row's child views so a recycled row skips findViewById.
	 */
	private static class ViewHolder{
		private LinearLayout layout_gender,layout_distance;
		private ImageView iv_head,iv_gender,image_news, iv_price,iv_role,iv_chat;
		private TextView tv_state,tv_level,tv_name,tv_levelpass,tv_age,tv_distance,tv_place;
		private TextView tv_time, tv_skill, tv_price,tv_price_type,tv_createTime;
	}
	
	/**
	 * Fills the holder from the item_invite_with_user layout; it is called only for newly inflated
	 * rows.
	 */
	private void findView(ViewHolder viewHolder,View view){
		viewHolder.layout_gender = (LinearLayout) view.findViewById(R.id.layout_gender);
		viewHolder.layout_distance = (LinearLayout) view.findViewById(R.id.layout_distance);
		
		viewHolder.iv_head = (ImageView)view.findViewById(R.id.iv_head);
		viewHolder.iv_gender=(ImageView)view.findViewById(R.id.iv_gender);
		viewHolder.image_news=(ImageView)view.findViewById(R.id.image_news);
		viewHolder.iv_price=(ImageView)view.findViewById(R.id.iv_price);
		viewHolder.iv_role=(ImageView)view.findViewById(R.id.iv_role);
		viewHolder.iv_chat=(ImageView)view.findViewById(R.id.iv_chat);
		
		viewHolder.tv_state=(TextView)view.findViewById(R.id.tv_state);
		viewHolder.tv_level=(TextView)view.findViewById(R.id.tv_level);
		viewHolder.tv_name=(TextView)view.findViewById(R.id.tv_name);
		viewHolder.tv_levelpass=(TextView)view.findViewById(R.id.tv_levelpass);
		viewHolder.tv_age=(TextView)view.findViewById(R.id.tv_age);
		viewHolder.tv_distance=(TextView)view.findViewById(R.id.tv_distance);
		viewHolder.tv_time=(TextView)view.findViewById(R.id.tv_time);
		viewHolder.tv_skill=(TextView)view.findViewById(R.id.tv_skill);
		viewHolder.tv_price=(TextView)view.findViewById(R.id.tv_price);
		viewHolder.tv_price_type = (TextView)view.findViewById(R.id.tv_price_type);
		viewHolder.tv_place=(TextView)view.findViewById(R.id.tv_place);
		viewHolder.tv_createTime = (TextView)view.findViewById(R.id.tv_createTime);
	}
}
