/*
 * Feeds a wealth ranking list from a static list of users that every instance shares: row 0 shows
 * the top three users side by side, and each later row shows one user from the fourth place on.
 * getCount subtracts two from the list size because the first row covers three entries, and
 * getView maps each row n above zero to list index n + 2. addListData appends to the shared list
 * and creates it on first use. Tapping any displayed user opens UserHomepage with that user's uid.
 */
package com.miterel.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.miterel.R;
import com.miterel.base.KYListItemLayout;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.personal.UserHomepage;

import java.util.ArrayList;
import java.util.List;

public class WealthRankAdapter extends BaseAdapter
{

    private Context             context;
    /**
     * Static, so data added through one adapter is seen by all of them and outlives any single
     * adapter; this class only appends to it.
     */
    public static List<KYUserInfo> wealthUserInfos;
    public static int wealth = 0;
    public static int profit = 1;
    public static int recharge = 2;
    public static int credit = 3;
    public WealthRankAdapter(Context context)
    {
        this.context = context;
    }

    public void addListData(List<KYUserInfo> wealthUserInfos)
    {
        // Creates the shared list on the first call; later calls append, so rankings from repeated
        // calls pile up in one list.
        if (WealthRankAdapter.wealthUserInfos == null) {
        	WealthRankAdapter.wealthUserInfos = new ArrayList<KYUserInfo>();
        }
        WealthRankAdapter.wealthUserInfos.addAll(wealthUserInfos);
        Log.d("Ranking",WealthRankAdapter.wealthUserInfos.size()+"财富排名总数：");
    }

    @Override
    public int getCount()
    {
        // The top three share row 0, so rows = size - 2; e.g. 10 users give 8 rows: row 0 for
        // indexes 0 to 2 and rows 1 to 7 for indexes 3 to 9.
        return wealthUserInfos == null || wealthUserInfos.isEmpty() ? 0 : wealthUserInfos.size() - 2;
    }

    @Override
    public Object getItem(int position)
    {
       // Looks up the list at the row position itself, only while that position is below getCount.
       return position < getCount() && wealthUserInfos != null ? wealthUserInfos.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
    	KYListItemLayout itemLayout;
        if (convertView == null)
        {
            // A KYListItemLayout built for KYUtils.RANKING holds both the top-three views and the
            // single-user views; recycled rows are reused by casting convertView back.
            itemLayout = new KYListItemLayout(context, KYUtils.RANKING);
        }
        else
        {
            itemLayout = (KYListItemLayout) convertView;
        }
        if (wealthUserInfos != null) {
            // All four rank number views are reset to visible on each bind, whatever the row type.
            itemLayout.tv_ranknum.setVisibility(View.VISIBLE);
            itemLayout.tv_ranknum1.setVisibility(View.VISIBLE);
            itemLayout.tv_ranknum2.setVisibility(View.VISIBLE);
            itemLayout.tv_ranknum3.setVisibility(View.VISIBLE);
            // Row 0 hides the single-user section and fills three slots from indexes 0, 1 and 2,
            // so the list needs at least three entries.
            if (position == 0) {
                itemLayout.layout_top.setVisibility(View.VISIBLE);
                itemLayout.layout_bottom.setVisibility(View.GONE);
                KYUserInfo kyUserInfo = wealthUserInfos.get(position);
                if (kyUserInfo != null) {
                    final String headImg = kyUserInfo.getHeadImg();
                    final String nick = kyUserInfo.getNickname();
                    final int uid1 = kyUserInfo.getUid();
                    final double ranknum = kyUserInfo.getWealth();
                    // Wealth is truncated to int before KYUtils.getShowNumber formats it, e.g.
                    // 1234.9 becomes 1234.
                    itemLayout.tv_ranknum1.setText(KYUtils.getShowNumber((int)ranknum));
                    KYUtils.loadImage(context.getApplicationContext()
                            , headImg, itemLayout.iv_head1);
                    itemLayout.tv_nick1.setText(nick);
                    itemLayout.rank_text1.setText("01");
                    itemLayout.linear_layout1
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v)
                        {
                        	// The click uses this user's uid, captured in a final local, as the
                        	// uid extra for UserHomepage.
                        	context.startActivity(new Intent((Activity)context,
                        			UserHomepage.class).putExtra(
                                    "uid",
                                    uid1));
                        }
                    });
                }
                KYUserInfo kyUserInfo2 = wealthUserInfos.get(position + 1);
                if (kyUserInfo2 != null) {
                    final String headImg = kyUserInfo2.getHeadImg();
                    final String nick = kyUserInfo2.getNickname();
                    final int uid2 = kyUserInfo2.getUid();
                    double ranknum = kyUserInfo2.getWealth();

                    itemLayout.tv_ranknum2.setText(KYUtils.getShowNumber((int)ranknum));
                    KYUtils.loadImage(context.getApplicationContext()
                            , headImg, itemLayout.iv_head2);
                    itemLayout.tv_nick2.setText(nick);
                    itemLayout.rank_text2.setText("02");
                    itemLayout.linear_layout2
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v)
                        {
                        	context.startActivity(new Intent((Activity)context,
                        			UserHomepage.class).putExtra(
                                    "uid",
                                    uid2));
                        }
                    });
                }
                KYUserInfo kyUserInfo3 = wealthUserInfos.get(position + 2);
                if (kyUserInfo3 != null) {
                    final String headImg = kyUserInfo3.getHeadImg();
                    final String nick = kyUserInfo3.getNickname();
                    final int uid3 = kyUserInfo3.getUid();
                    double ranknum = kyUserInfo3.getWealth();

                    itemLayout.tv_ranknum3.setText(KYUtils.getShowNumber((int)ranknum));
                    KYUtils.loadImage(context.getApplicationContext()
                            , headImg, itemLayout.iv_head3);
                    itemLayout.tv_nick3.setText(nick);
                    itemLayout.rank_text3.setText("03");
                    itemLayout.linear_layout3
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v)
                        {
                        	context.startActivity(new Intent((Activity)context,
                        			UserHomepage.class).putExtra(
                                    "uid",
                                    uid3));
                        }
                    });
                }
            } else {
                itemLayout.layout_top.setVisibility(View.GONE);
                itemLayout.layout_bottom.setVisibility(View.VISIBLE);
                // Rows after the first show the user at index position + 2, e.g. row 1 shows index
                // 3 with rank 04.
                KYUserInfo kyUserInfo = wealthUserInfos.get(position + 2);
                if (kyUserInfo != null) {
                    final String headImg = kyUserInfo.getHeadImg();
                    final String nick = kyUserInfo.getNickname();
                    final int uid = kyUserInfo.getUid();
                    final double ranknum = kyUserInfo.getWealth();
                    int age = kyUserInfo.getAge();
                    String sex = kyUserInfo.getSex();
                    KYUtils.loadImage(context.getApplicationContext()
                            , headImg, itemLayout.iv_head);
                    itemLayout.tv_nick.setText(nick);
                    itemLayout.tv_ranknum.setText(KYUtils.getShowNumber((int)ranknum));
                    // Ranks below 10 get a leading zero: rows 1 to 6 show 04 to 09, and row 7
                    // onward shows 10 and up unpadded.
                    if (position < 7) {
                    	itemLayout.rank_text.setText("0" + (position + 3));
                    } else {
                    	itemLayout.rank_text.setText((position + 3) + "");
                    }
                    itemLayout.tv_age.setText(age + "");
                    // Any sex value other than the male string gets the female style; getSex must
                    // not return null, since equals is called on it.
                    if (sex.equals(context.getString(R.string.male)))
                    {
                    	itemLayout.linear_headbackgroud.setBackgroundResource(R.drawable.bg_male);
                    	itemLayout.iv_gender.setImageResource(R.drawable.sign_male);
                    }
                    else
                    {
                    	itemLayout.linear_headbackgroud.setBackgroundResource(R.drawable.bg_female);
                    	itemLayout.iv_gender.setImageResource(R.drawable.sign_female);
                    }
                    double dist = kyUserInfo.getDist();
                    // Distance is formatted with one decimal in the default locale plus a km
                    // suffix, e.g. 3.14159 shows as 3.1km.
                    itemLayout.tv_distance_time.setText(String.format("%.1f", dist) + "km");
                    // The whole single-user section is the click target, opening UserHomepage with
                    // this row's uid.
                    itemLayout.layout_bottom
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v)
                        {
                        	context.startActivity(new Intent((Activity)context,
                        			UserHomepage.class).putExtra(
                                    "uid",
                                    uid));
                        }
                    });
                }
            }
        }
        return itemLayout;
    }

}
