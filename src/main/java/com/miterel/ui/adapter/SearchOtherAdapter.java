/*
 * Shows a list of user cards, merging each incoming batch so that each uid appears once, in
 * first-seen order. The map answers whether a uid is already present and the list holds display
 * order; addListData writes both together, so they stay in step. getView fills a cached ViewHolder
 * with the avatar, name, age, gender styling, distance, free time and skills. It also sets a
 * recommendation mark and an authentication badge and label taken from the user's levels.
 */
package com.miterel.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.BasicListView;
import com.miterel.mode.KYUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchOtherAdapter extends BaseAdapter {

    /**
     * Keyed by uid and used only to detect duplicates; kyUserInfos gives the order in which rows
     * appear.
     */
    public Map<Integer, KYUserInfo> kyUserInfosMap;
    public List<KYUserInfo> kyUserInfos;
    public BasicListView mListView;

    @SuppressLint("UseSparseArrays")
    public SearchOtherAdapter(Context context) {
        this.context = context;
        kyUserInfosMap = new HashMap<Integer, KYUserInfo>();
        kyUserInfos = new ArrayList<KYUserInfo>();
    }

    /**
     * Keeps the first user seen for each uid and drops later ones, including repeats within the
     * same batch. For example, adding uids 5, 7, 5 and then 7, 9 leaves rows 5, 7, 9. Nothing is
     * ever removed.
     */
    public void addListData(List<KYUserInfo> userInfos) {
        // 添加新的数据
        for (int i = 0; i < userInfos.size(); i++) {
            KYUserInfo neightborUserinfo = userInfos.get(i);
            if (!kyUserInfosMap.containsKey(neightborUserinfo.getUid())) {
                kyUserInfosMap.put(neightborUserinfo.getUid(),
                        neightborUserinfo);
                kyUserInfos.add(neightborUserinfo);
            }
        }

    }

    /**
     * Set in the constructor and used for inflation, image loading and string lookups.
     */
    private Context context;

    @Override
    public int getCount() {
        return kyUserInfos != null ? kyUserInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position < getCount() && kyUserInfos != null ? kyUserInfos
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created along with the inflated row and kept in its tag, so findView runs
        // once per row view.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_user, null);
            holder = new ViewHolder();
            findView(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (kyUserInfos != null) {
            KYUserInfo neightborUserinfo = kyUserInfos.get(position);
            if (neightborUserinfo != null) {
                List<String> skills = neightborUserinfo.getSkills();
                String headImg = neightborUserinfo.getHeadImg();
                String sex = neightborUserinfo.getSex();
                int age = neightborUserinfo.getAge();
                String spaceTime = neightborUserinfo.getLeisure();
                String nickname = neightborUserinfo.getNickname();
                boolean isrecommend = neightborUserinfo.getRecommended();
                // Defaults to 1 when the user has no levels, which hides the badge below and keeps
                // the authenticated label off.
                int level = 1;
                if (neightborUserinfo.getLevels() != null) {
                    level = neightborUserinfo.getLevels().getAuth();
                    holder.neightbor_level.setVisibility(View.VISIBLE);
                    KYUtils.setAuthOfList(level,
                            holder.neightbor_level);
                } else {
                    holder.neightbor_level.setVisibility(View.GONE);
                }
                holder.neightbor_name.setText(nickname);
                KYUtils.loadImage(context.getApplicationContext(), headImg,
                        holder.neightbor_head);
                if (isrecommend) {
                    holder.iv_sign.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_sign.setVisibility(View.GONE);
                }
                // Distance is always shown and tv_personal always hidden, because a recycled row
                // keeps whatever visibility it had before.
                holder.neightbor_distance_time.setVisibility(View.VISIBLE);
                holder.tv_personal.setVisibility(View.GONE);

                // A level of 3 or more, read from getLevels().getAuth(), shows the authenticated
                // label.
                if (level >= 3) {//认证
                    holder.neightbor_tv_levelpass.setVisibility(View.VISIBLE);
                    holder.neightbor_tv_levelpass.setText(context.getString(R.string.neighbor_auth));
                } else {
                    holder.neightbor_tv_levelpass.setVisibility(View.GONE);
                }
                // Any sex value other than the localized male string gets the female background
                // and icon.
                if (!sex.equals(context
                        .getString(R.string.male))) {
                    holder.neightbor_layout_gender
                            .setBackgroundResource(R.drawable.bg_female);
                    holder.neightbor_gender
                            .setImageResource(R.drawable.sign_female);
                } else {
                    holder.neightbor_layout_gender
                            .setBackgroundResource(R.drawable.bg_male);
                    holder.neightbor_gender
                            .setImageResource(R.drawable.sign_male);
                }

                holder.neightbor_age.setText(String.valueOf(age));
                double distance = neightborUserinfo.getDist();
                // Distances under 0.1 are raised to 0.1, so a user 0.03 km away shows "0.1km"
                // rather than "0.0km".
                if (distance < 0.1) {
                    distance = 0.1;
                }
                holder.neightbor_distance_time.setText(String.format("%.1f",
                        distance)
                        + "km");
                holder.neightbor_spaceTime.setText(spaceTime);
                // Strips the brackets from List.toString, so [hiking, chess] becomes "hiking,
                // chess". An empty list clears the text so a recycled row does not keep the
                // previous user's skills.
                if (skills.size() > 0) {
                    holder.neightbor_skill.setText(skills.toString().substring(
                            1, skills.toString().length() - 1));
                } else {
                    holder.neightbor_skill.setText("");
                }
            }
        }
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter; each field is filled by findView from the
     * item_user layout.
     */
    private static class ViewHolder {

        private ImageView neightbor_head;
        private ImageView iv_sign;
        private ImageView neightbor_gender;
        private TextView neightbor_level;
        private TextView neightbor_name;
        private TextView neightbor_age;
        private TextView neightbor_distance_time;
        private TextView neightbor_spaceTime;
        private TextView neightbor_skill;
        private LinearLayout neightbor_layout_gender;
        private TextView neightbor_tv_levelpass;
        private TextView tv_personal;
    }

    private void findView(ViewHolder holder, View convertView) {
        holder.neightbor_head = (ImageView) convertView
                .findViewById(R.id.iv_head);
        holder.neightbor_gender = (ImageView) convertView
                .findViewById(R.id.iv_gender);
        holder.iv_sign = (ImageView) convertView
                .findViewById(R.id.iv_sign);
        holder.neightbor_level = (TextView) convertView
                .findViewById(R.id.tv_level);
        holder.neightbor_name = (TextView) convertView
                .findViewById(R.id.tv_name);
        holder.neightbor_age = (TextView) convertView
                .findViewById(R.id.tv_age);
        holder.neightbor_distance_time = (TextView) convertView
                .findViewById(R.id.tv_distance_time);
        holder.neightbor_spaceTime = (TextView) convertView
                .findViewById(R.id.tv_spaceTime);
        holder.neightbor_skill = (TextView) convertView
                .findViewById(R.id.tv_skill);
        holder.neightbor_layout_gender = (LinearLayout) convertView
                .findViewById(R.id.layout_gender);
        holder.neightbor_tv_levelpass = (TextView) convertView
                .findViewById(R.id.tv_levelpass);
        holder.tv_personal = (TextView) convertView
                .findViewById(R.id.tv_personal);
    }

}
