/*
 * Backs a list screen that shows one demand's details and the bids placed on it. Row 0 carries the
 * demand header (layout_top) and the first bid. Every later row shows one bid only. Once data has
 * arrived and there are no bids, row 0 shows just the header. Every row's views are filled from
 * kyDemand and the row's bid. Clicks do not act locally: they post messages to DemandDetail's
 * static handler, which opens pages, dialogs or refreshes the list. Selection is kept as a flag on
 * each bid plus the running count chooseNum. addListData must supply the demand before rows are
 * bound, because the header code and the click listeners read kyDemand.
 */
package com.miterel.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYDemand;
import com.miterel.mode.KYDemandBid;
import com.miterel.mode.KYReply;
import com.miterel.ui.from.menu.PersonalHomepage;
import com.miterel.ui.issue.DemandDetail;
import com.miterel.ui.personal.UserHomepage;

import java.util.ArrayList;
import java.util.List;

/**
 * Every row inflates the same item layout and toggles visibility sections, so the adapter reports
 * a single view type.
 */
public class DemandDetailAdapter extends BaseAdapter{
    private Context context;
    private KYPreferences pref;
    /**
     * The choose flag on each bid in this list is the selection state, so the adapter and the
     * activity share it through this list.
     */
    public List<KYDemandBid> bidderList = new ArrayList<KYDemandBid>();       //竞标者列表
    /**
     * Stays false until the first addListData call, so an adapter that has not been loaded reports
     * zero rows instead of an empty header placeholder.
     */
    private boolean isCanShow = false;
    
    /**
     * A value of 0 means "not supplied": setDemandInfo then shows the demand's own distance
     * instead.
     */
    private double dist = 0;                                                  //需求距离
    
    /**
     * Set in setDemandInfo and read by getReplyContent to tell the poster's replies apart;
     * setValue calls setDemandInfo first on each bind, so it is current when replies are built.
     */
    private int posterId = 0;
    private String posterName = "";
    
    /**
     * Number of bids whose choose flag is true; the iv_choose listener increments or decrements
     * it, and setChooseState(false) resets it.
     */
    private int chooseNum = 0;
    /**
     * When true, bid rows show a checkbox instead of the select and reply buttons.
     */
    private boolean isChooseState;
    /**
     * Read once at construction and compared with the demand's pid throughout to decide whether
     * the viewer is the demand's poster.
     */
    private int myUid;
    
    /**
     * Null until addListData receives a non-null demand; the listeners and setBidderInfo
     * dereference it.
     */
    public KYDemand kyDemand;
    
    /**
     * This form leaves dist at 0, so the header falls back to the demand's own distance.
     */
    public DemandDetailAdapter(Context context, KYPreferences pref) {
        this.context = context;
        this.pref = pref;
        myUid = pref.getUserUid();
    }
    
    public DemandDetailAdapter(Context context, KYPreferences pref, double dist) {
        this.context = context;
        this.pref = pref;
        this.dist = dist;
        myUid = pref.getUserUid();
    }
    
    /**
     * Appends, not replaces: passing the same bids twice duplicates rows. A null demand keeps
     * whatever demand was set earlier. It does not refresh the list itself.
     */
    public void addListData(List<KYDemandBid> listTemp, KYDemand kyDemand){
        bidderList.addAll(listTemp);
        isCanShow = true;
        if(kyDemand != null){
            this.kyDemand = kyDemand;
        }
    }
    
    //设置选择状态
    public void setChooseState(boolean isChooseState){
        this.isChooseState = isChooseState;
        if(!isChooseState){
            chooseNum = 0;
            for(int i=0; i<bidderList.size(); i++){
                bidderList.get(i).setChoose(false);
            }
        }
    }
    
    //获取选择人数
    public int getChooseNum(){
        return chooseNum;
    }
    
    //获取竞标列表
    public List<KYDemandBid> getBidderList(){
        return bidderList;
    }
    
    @Override
    public int getCount() {
        if(bidderList.size() == 0 && isCanShow){
            return 1;
        }else{
            return bidderList.size();
        }
    }
    
    @Override
    public Object getItem(int position) {
        return bidderList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // Rows are not told apart by id; every row reports 0.
        return 0;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final KYDemandBid bidder;
        // An empty list means this is the header-only placeholder row. bidder stays null, so
        // setValue skips the bid part.
        if(bidderList.size() > 0){
            bidder = bidderList.get(position);
        }else{
            bidder = null;
        }
        
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            // Inflated without a parent, so the layout's root layout params are not applied from
            // the ListView.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_detail_demand, null);
            findView(convertView,holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only row 0 shows the demand header. With no bids, the bid section of that row is hidden
        // so the header stands alone.
        if(position == 0){
            holder.layout_top.setVisibility(View.VISIBLE);
            if(bidderList.size() == 0){
                holder.layout_user.setVisibility(View.GONE);
            }else{
                holder.layout_user.setVisibility(View.VISIBLE);
            }
        }else{
            holder.layout_top.setVisibility(View.GONE);
            holder.layout_user.setVisibility(View.VISIBLE);
        }
        // Values first, then listeners. Listeners are re-bound on every call because a recycled
        // view would otherwise act on the position it last showed.
        setValue(holder, position, bidder);
        addListener(holder, position);
        return convertView;
    }
    
    /**
     * Each listener captures pos. Several of them index bidderList with it and read kyDemand, so
     * they assume a real bid row and a loaded demand.
     */
    private void addListener(final ViewHolder holder, final int pos){
        //发布者头像点击监听
        holder.iv_head.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Compares against the preference's current uid rather than the cached myUid.
                // Tapping the poster's own head does nothing for the poster.
                if(pref.getUserUid() != kyDemand.getPid()){
                    Intent intent = new Intent(context, UserHomepage.class);
                    intent.putExtra("uid", kyDemand.getPid());
                    context.startActivity(intent);
                }
            }
        });
        
        //竞标者头像点击事件
        holder.iv_user_head.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Opens a profile only if the bid exists, has a non-zero uid, and is either not
                // anonymous or being viewed by the poster. Otherwise a toast is shown. The
                // bidder's own tap opens PersonalHomepage instead of UserHomepage.
                if(bidderList.get(pos) != null && (!bidderList.get(pos).getAnony() || myUid == kyDemand.getPid()) && bidderList.get(pos).getUid() != 0){
                    if(pref.getUserUid() == bidderList.get(pos).getUid()){
                        Intent intent = new Intent(context, PersonalHomepage.class);
                        context.startActivity(intent);
                    }else{
                        Intent intent = new Intent(context, UserHomepage.class);
                        intent.putExtra("uid", bidderList.get(pos).getUid());
                        // Extra flag passed to UserHomepage when the poster opens a bidder from
                        // their own demand.
                        if(myUid == kyDemand.getPid()){
                            intent.putExtra("isFromMyDemandDetail", true);
                        }
                        context.startActivity(intent);
                    }
                }else{
                    KYUtils.showToast(context, context.getString(R.string.DemandDetail_tip13));
                }
            }
        });
        
        //输入选标页面
        holder.tv_user_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = DemandDetail.handler.obtainMessage();
                // Only the poster triggers anything. A price of 0 sends just the bidder uid in
                // arg1. Any other price sends a Bundle holding the serialized demand and bid under
                // "demand" and "bidder".
                if(myUid == kyDemand.getPid()){
                    if(kyDemand.getPrice() == 0){
                        message.what = DemandDetail.WHAT_ZERO_DEMAND;
                        KYDemandBid bidder = bidderList.get(pos);
                        message.arg1 = bidder.getUid();
                    }else{
                        message.what = DemandDetail.WHAT_GOTO_INVITETA;
                        KYDemandBid bidder = bidderList.get(pos);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("demand", kyDemand);
                        bundle.putSerializable("bidder", bidder);
                        message.obj = bundle;
                    }
                    DemandDetail.handler.sendMessage(message);
                }
            }
        });
        
        //弹出回复按钮
        holder.tv_replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the bidder's uid in arg1 so the activity's reply dialog knows which bid
                // thread it targets.
                Message message = DemandDetail.handler.obtainMessage();
                message.what = DemandDetail.WHAT_SHOW_REPLY_DIALOG;
                KYDemandBid bidder = bidderList.get(pos);
                message.arg1 = bidder.getUid();
                DemandDetail.handler.sendMessage(message);
            }
        });
        
        //选择竞标者
        holder.iv_choose.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The cap is min(needNum, 10). Example: needNum 3 with 3 chosen — tapping an
                // unchecked bid is refused with a toast, while tapping a checked one unchecks it
                // and drops the count to 2. With needNum 15, the cap is 10.
                boolean isChoose = bidderList.get(pos).isChoose();
                if(isChoose || chooseNum < (DemandDetail.needNum > 10 ? 10 : DemandDetail.needNum)){
                    if(isChoose){
                        isChoose = false;
                    }else{
                        isChoose = true;
                    }
                    bidderList.get(pos).setChoose(isChoose);
                    if(isChoose){
                        chooseNum++;
                    }else{
                        chooseNum--;
                    }
                    // The tick image is set only in setBidderInfo, so the activity is asked to
                    // refresh the list for the change to appear.
                    DemandDetail.handler.sendEmptyMessage(DemandDetail.WHAT_NOTIFYDATA_SETCHANGED);
                }else{
                    if(DemandDetail.needNum > 10){
                        KYUtils.showToast(context, context.getString(R.string.DemandDetail_tip11));
                    }else{
                        KYUtils.showToast(context, context.getString(R.string.DemandDetail_tip11));
                    }
                }
            }
        });
    }
    
    /**
     * Fills the header views from kyDemand. It runs for every row whenever the demand is set,
     * though only row 0 shows the header.
     */
    private void setDemandInfo(ViewHolder holder, int position){
        //设置被吸引性别文字
        if(myUid == kyDemand.getPid()){
            holder.tv_skill0.setText(context.getString(R.string.DemandDetail_item12));
        }else{
            if(kyDemand.getSex().equals(context.getString(R.string.female))){
                holder.tv_skill0.setText(context.getString(R.string.DemandDetail_item10));
            }else{
                holder.tv_skill0.setText(context.getString(R.string.DemandDetail_item11));
            }
        }
        
        //设置需求时间
        if(kyDemand.isFixedTime()){
            holder.layout_time.setVisibility(View.VISIBLE);
            holder.layout_vd.setVisibility(View.GONE);
            holder.layout_finishTime.setVisibility(View.GONE);
            holder.tv_time.setText(kyDemand.getTime());
        }else{
            holder.layout_time.setVisibility(View.GONE);
            holder.layout_vd.setVisibility(View.VISIBLE);
            holder.layout_finishTime.setVisibility(View.VISIBLE);
            holder.tv_vd.setText(kyDemand.getValidDay() + context.getString(R.string.day2));
            holder.tv_finishTime.setText(kyDemand.getFinishTime());
        }
        
        //设置支付状态
        if(kyDemand.getPrepay() == kyDemand.getPP0()){
            holder.iv_price.setVisibility(View.GONE);
            holder.tv_price_type.setText(context.getString(R.string.DemandPrepayState1));
        }else if(kyDemand.getPrepay() == kyDemand.getPP1()){
            holder.iv_price.setVisibility(View.VISIBLE);
            holder.iv_price.setImageResource(R.drawable.ic_post_price);
            holder.tv_price_type.setText(context.getString(R.string.DemandPrepayState2));
        }else if(kyDemand.getPrepay() == kyDemand.getPP2()){
            holder.iv_price.setImageResource(R.drawable.ic_post_price_gray);
            holder.tv_price_type.setText(context.getString(R.string.DemandPrepayState3));
        }
        
        //发布人Id
        posterId = kyDemand.getPid();
        
        //发布人姓名
        posterName = kyDemand.getNickname();
        
        //等级
        if(kyDemand.getLevels() != null){
            int level = kyDemand.getLevels().getAuth();
            holder.tv_level.setVisibility(View.VISIBLE);
            KYUtils.setAuthOfList(level, holder.tv_level);
        }else{
            holder.tv_level.setVisibility(View.GONE);
        }
        
        holder.tv_name.setText(posterName);
        String priceStr = context.getString(R.string.issueNeed_Item8);
        // Shown as prefix string + price formatted by KYUtils.numberFormat + suffix string.
        holder.tv_price.setText(context.getString(R.string.DemandDetail_price) + KYUtils.numberFormat.format(kyDemand.getPrice()) + priceStr);
        holder.tv_age.setText(kyDemand.getAge() + "");
        // The poster does not see a distance to their own demand.
        if(myUid == kyDemand.getPid()){
            holder.tv_distance.setVisibility(View.GONE);
            holder.iv_distance.setVisibility(View.GONE);
        }else{
            holder.tv_distance.setVisibility(View.VISIBLE);
            holder.iv_distance.setVisibility(View.VISIBLE);
            // When no distance was passed in, the local dist shadows the field and takes the
            // demand's distance. Both branches format to one decimal, e.g. 12.34 → "12.3km".
            if(dist == 0){
                double dist = kyDemand.getDist(); 
                holder.tv_distance.setText(String.format("%.1f", dist) + "km");
            }else{
                holder.tv_distance.setText(String.format("%.1f", dist) + "km");
            }
        }
        
        holder.tv_invited.setText(kyDemand.getInvited() + context.getString(R.string.homepage_demandList_bid));
        
        //技能列表
        StringBuffer skill = new StringBuffer();
        List<String> skills = kyDemand.getSkills();
        if(skills != null){
            int size = skills.size();
            for (int i = 0; i < size; i++) {
                if(i != skills.size() - 1){
                    skill.append(skills.get(i) + "、");
                }else{
                    skill.append(skills.get(i));
                }
            }
            holder.tv_skill.setText(skill);
        }
        
        holder.tv_people.setText(kyDemand.getPeopleNum() + context.getString(R.string.people));
        
        holder.tv_people_choose.setText(context.getString(R.string.DemandDetail_item8) + kyDemand.getPeopleChoose() + context.getString(R.string.people));
        
        holder.tv_place.setText(kyDemand.getPlace());
        holder.tv_detail.setText(kyDemand.getDescription());
        holder.tv_like.setText(kyDemand.getVisit() + context.getString(R.string.homepage_demandList_visit));
        
        //设置性别布局背景
        if(kyDemand.getSex().equals(context.getString(R.string.female))){
            holder.layout_sex.setBackgroundResource(R.drawable.bg_female);
            holder.iv_sex.setImageResource(R.drawable.ic_female_press);
        }else{
            holder.layout_sex.setBackgroundResource(R.drawable.bg_male);
            holder.iv_sex.setImageResource(R.drawable.ic_male_press);
        }
        
        //主页头像
        KYUtils.loadImage(context.getApplicationContext(), kyDemand.getHeadImg(), holder.iv_head);
        
        //进行中-显示消息数量  >>  未进行-显示叹号  >>  其余-消失
        if(myUid == kyDemand.getPid()){
            holder.layout_notify.setVisibility(View.VISIBLE);
            
            if(kyDemand.getState() == 2 && kyDemand.getPush() != 0){
                holder.layout_pushNum.setVisibility(View.VISIBLE);
                holder.tv_push.setVisibility(View.GONE);
                holder.tv_notifyNum.setText(kyDemand.getPush() + "");
            }else if(kyDemand.getState() == 1 || (kyDemand.getState() == 2 && kyDemand.getPush() == 0)){
                holder.layout_pushNum.setVisibility(View.GONE);
                holder.tv_push.setVisibility(View.VISIBLE);
            }else{
                holder.layout_notify.setVisibility(View.GONE);
            }
        }else{
            holder.layout_notify.setVisibility(View.GONE);
        }
    }
    
    /**
     * Fills the bid section for one row. position indexes bidderList, which is non-empty whenever
     * this runs.
     */
    private void setBidderInfo(ViewHolder holder, int position, KYDemandBid bidder){
        //竞标者按钮
        if(isChooseState){
            holder.iv_choose.setVisibility(View.VISIBLE);
            holder.tv_user_btn.setVisibility(View.GONE);
            holder.tv_replyButton.setVisibility(View.GONE);
            if(bidderList.get(position).isChoose()){
                holder.iv_choose.setImageResource(R.drawable.ic_check_yes);
            }else{
                holder.iv_choose.setImageResource(R.drawable.ic_check_no);
            }
            if(bidder.isWinner()){
                holder.iv_choose.setVisibility(View.GONE);
                holder.tv_user_btn.setVisibility(View.VISIBLE);
                holder.tv_user_btn.setText(context.getString(R.string.DemandDetail_bidder_btn3));
                holder.tv_user_btn.setEnabled(false);
                holder.tv_user_btn.setBackgroundResource(R.drawable.btn_ok_press);
            }else{
                holder.iv_choose.setVisibility(View.VISIBLE);
                holder.tv_user_btn.setVisibility(View.GONE);
            }
        }else{
            holder.iv_choose.setVisibility(View.GONE);
            if(bidder.isWinner()){
                holder.tv_user_btn.setVisibility(View.VISIBLE);
                holder.tv_user_btn.setText(context.getString(R.string.DemandDetail_bidder_btn3));
                holder.tv_user_btn.setEnabled(false);
                holder.tv_user_btn.setBackgroundResource(R.drawable.btn_ok_press);
            }else{
                if(kyDemand.getState() == 2){
                    holder.tv_user_btn.setEnabled(true);
                    holder.tv_user_btn.setBackgroundResource(R.drawable.btn_ok);
                    if(myUid == kyDemand.getPid()){
                        holder.tv_user_btn.setVisibility(View.VISIBLE);
                        holder.tv_user_btn.setText(context.getString(R.string.DemandDetail_bidder_btn1));
                        // This visibility is overridden below, where the reply-button rule is
                        // applied to every row.
                        holder.tv_replyButton.setVisibility(View.VISIBLE);
                    }else{
                        holder.tv_user_btn.setVisibility(View.GONE);
                    }
                }else{
                    holder.tv_user_btn.setVisibility(View.GONE);
                }
            }
        }
        
        if(bidder.getLevels() != null){
            int level = bidder.getLevels().getAuth();
            holder.tv_user_level.setVisibility(View.VISIBLE);
            KYUtils.setAuthOfList(level, holder.tv_user_level);
        }else{
            holder.tv_user_level.setVisibility(View.GONE);
        }

        String bidderName = bidder.getNickname();
        
        // Shortens the name only when not choosing, the demand is in state 2, the viewer is the
        // poster, and the name is over two characters, e.g. "Alice" → "A…", while "Al" stays as
        // is.
        if(!isChooseState && kyDemand.getState() == 2 && myUid == kyDemand.getPid() && bidderName.length() > 2){
            holder.tv_user_name.setText(bidderName.substring(0, 1) + "…");
        }else{
            holder.tv_user_name.setText(bidderName);
        }
        
        holder.tv_user_age.setText(bidder.getAge() + "");
        double dist = bidder.getDist();
        holder.tv_user_distance.setText(String.format("%.1f", dist) + "km");
        
        // The description is prefixed with a label coloured by KYUtils, then parsed as HTML and
        // cast to Spannable for display.
        Spannable sp = (Spannable) Html.fromHtml(KYUtils.changeTextColorToRed(context.getString(R.string.DemandDetail_bidder_skillDesc)) + bidder.getDesc());
        holder.tv_user_description.setText(sp);
        
        //设置性别
        if(bidder.getSex().equals(context.getString(R.string.female))){
            holder.layout_user_sex.setBackgroundResource(R.drawable.bg_female);
            holder.iv_user_sex.setImageResource(R.drawable.ic_female_press);
        }else{
            holder.layout_user_sex.setBackgroundResource(R.drawable.bg_male);
            holder.iv_user_sex.setImageResource(R.drawable.ic_male_press);
        }
        
        // Only replies written by the poster or by this bidder are rendered. If none qualify, the
        // built string is empty and tv_reply is hidden.
        List<KYReply> replyList = bidder.getReplyList();
        boolean isHaveReply = false;
        if(replyList != null && replyList.size() != 0){
            isHaveReply = true;
            Spannable reply = (Spannable) Html.fromHtml(getReplyContent(replyList, bidderName, bidder));
            if(reply.length() != 0){
                holder.tv_reply.setVisibility(View.VISIBLE);
                holder.tv_reply.setText(reply);
            }else{
                holder.tv_reply.setVisibility(View.GONE);
            }
        }else{
            holder.tv_reply.setVisibility(View.GONE);
        }
        // The reply button is shown in state 2 outside choose mode, to the poster or to this
        // bidder once the thread has at least one reply.
        if(kyDemand.getState() == 2 && (myUid == kyDemand.getPid() || (myUid == bidder.getUid() && isHaveReply)) && !isChooseState){
            holder.tv_replyButton.setVisibility(View.VISIBLE);
        }else{
            holder.tv_replyButton.setVisibility(View.GONE);
        }
        //竞标者头像
        if(bidder.getAnony()){
            KYUtils.loadImage(context.getApplicationContext(), Integer.valueOf(R.drawable.anony_default), holder.iv_user_head);
        }else{
            KYUtils.loadImage(context.getApplicationContext(), bidder.getHeadImg(), holder.iv_user_head);
        }
    }
    
    /**
     * Builds HTML with one line per reply: speaker, a connector string, the listener, another
     * connector string, then the message, with names coloured black. Replies from anyone other
     * than posterId or the bidder are skipped. The "<br>" separator is chosen by loop index, so if
     * the first reply is skipped, the output starts with "<br>".
     */
    private String getReplyContent(List<KYReply> replyList, String bidderName, KYDemandBid bidder){
        StringBuffer reply = new StringBuffer();
        for (int i = 0; i < replyList.size(); i++) {
            KYReply kyReply = replyList.get(i);
            String content = null;
            if(kyReply.getFromUid() == posterId){
                content = KYUtils.changeTextColor(posterName, "\"#000000\"") + context.getString(R.string.DemandDetail_tip5) + KYUtils.changeTextColor(bidderName, "\"#000000\"")
                        + context.getString(R.string.DemandDetail_tip6) + kyReply.getMsg();
            }else if(kyReply.getFromUid() == bidder.getUid()){
                content = KYUtils.changeTextColor(bidderName, "\"#000000\"") + context.getString(R.string.DemandDetail_tip5) + KYUtils.changeTextColor(posterName, "\"#000000\"")
                        + context.getString(R.string.DemandDetail_tip6) + kyReply.getMsg();
            }
            if(content != null){
                if(i == 0){
                    reply.append(content);
                }else{
                    reply.append("<br>" + content);
                }
            }
        }
        return reply.toString();
    }
    
    /**
     * The demand part must run before the bid part because getReplyContent reads posterId and
     * posterName set by setDemandInfo. A null bid (the placeholder row) skips the bid part.
     */
    private void setValue(ViewHolder holder, int position, KYDemandBid bidder) {
        if(kyDemand != null){
            setDemandInfo(holder, position);
        }
        
        if(bidder != null){
            setBidderInfo(holder, position, bidder);
        }
    }

    /**
     * Looks up every header and bid view once per inflated layout. tv_like is bound to the
     * tv_visit id.
     */
    private void findView(View view, ViewHolder holder) {
        holder.layout_top = (LinearLayout) view.findViewById(R.id.layout_top);
        holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
        holder.iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
        holder.iv_price = (ImageView) view.findViewById(R.id.iv_price);
        holder.iv_distance = (ImageView) view.findViewById(R.id.iv_distance);
        holder.tv_level = (TextView) view.findViewById(R.id.tv_level);
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
        holder.tv_price_type = (TextView) view.findViewById(R.id.tv_price_type);
        holder.tv_age = (TextView) view.findViewById(R.id.tv_age);
        holder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
        holder.tv_skill0 = (TextView) view.findViewById(R.id.tv_skill0);
        holder.tv_skill = (TextView) view.findViewById(R.id.tv_skill);
        holder.tv_people = (TextView) view.findViewById(R.id.tv_people);
        holder.tv_people_choose = (TextView) view.findViewById(R.id.tv_people_choose);
        holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
        holder.tv_vd = (TextView) view.findViewById(R.id.tv_vd);
        holder.tv_finishTime = (TextView) view.findViewById(R.id.tv_finishTime);
        holder.tv_place = (TextView) view.findViewById(R.id.tv_place);
        holder.tv_detail = (TextView) view.findViewById(R.id.tv_detail);
        holder.tv_reply = (TextView) view.findViewById(R.id.tv_reply);
        holder.layout_sex = (LinearLayout) view.findViewById(R.id.layout_sex);
        
        holder.tv_like = (TextView) view.findViewById(R.id.tv_visit);
        holder.tv_invited = (TextView) view.findViewById(R.id.tv_invited);
        holder.tv_notifyNum = (TextView) view.findViewById(R.id.tv_notifyNum);
        holder.tv_push = (TextView) view.findViewById(R.id.tv_push);
        holder.layout_time = (LinearLayout) view.findViewById(R.id.layout_time);
        holder.layout_vd = (LinearLayout) view.findViewById(R.id.layout_vd);
        holder.layout_finishTime = (LinearLayout) view.findViewById(R.id.layout_finishTime);
        holder.layout_notify = (LinearLayout) view.findViewById(R.id.layout_notify);
        holder.layout_pushNum = (LinearLayout) view.findViewById(R.id.layout_pushNum);
        
        holder.layout_user = (RelativeLayout) view.findViewById(R.id.layout_user);
        holder.iv_user_head = (ImageView) view.findViewById(R.id.iv_user_head);
        holder.tv_user_level = (TextView) view.findViewById(R.id.tv_user_level);
        holder.tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        holder.tv_user_age = (TextView) view.findViewById(R.id.tv_user_age);
        holder.tv_user_distance = (TextView) view.findViewById(R.id.tv_user_distance);
        holder.tv_user_btn = (TextView) view.findViewById(R.id.tv_user_btn);
        holder.tv_replyButton = (TextView) view.findViewById(R.id.tv_replyButton);
        holder.tv_user_description = (TextView) view.findViewById(R.id.tv_user_description);
        holder.iv_user_sex = (ImageView) view.findViewById(R.id.iv_user_sex);
        holder.iv_choose = (ImageView) view.findViewById(R.id.iv_choose);
        holder.layout_user_sex = (LinearLayout) view.findViewById(R.id.layout_user_sex);
    }
    
    /**
     * Cached view references stored in each row view's tag, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private LinearLayout layout_top;                                      //顶部布局
        private ImageView iv_head;                                            //头像
        private TextView tv_level, tv_like, tv_invited;                       //等级认证、Like(浏览)次数、入標次数
        private TextView tv_name, tv_price, tv_price_type, tv_distance, tv_age;//姓名、标的、价格类型、距离、年龄
        private TextView tv_time, tv_vd, tv_finishTime, tv_place;             //约会时间、有效期、完成期限、约会地点
        private TextView tv_skill0, tv_skill, tv_people, tv_people_choose;    //被吸引性别、约会技能、期望人数、后续约会人数
        private TextView tv_reply, tv_detail;                                 //回复、需求详细介绍
        private ImageView iv_sex, iv_price, iv_distance;                      //性别图标、价格图标、距离图标
        private TextView tv_notifyNum, tv_push;                               //通知图标、顶标图标
        private LinearLayout layout_sex;
        private LinearLayout layout_time, layout_vd, layout_finishTime;
        private LinearLayout layout_notify, layout_pushNum;
        private RelativeLayout layout_user;
        private ImageView iv_user_head, iv_user_sex, iv_choose;              //用户头像、性别、选择
        private TextView tv_user_level, tv_user_name, tv_user_age;             //等级、姓名、年龄
        private TextView tv_user_distance, tv_user_btn, tv_replyButton, tv_user_description;
        private LinearLayout layout_user_sex;
    }
}
