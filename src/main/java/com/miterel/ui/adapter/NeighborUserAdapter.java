/*
 * Feeds a neighbour list with user rows, inflating one layout per row and keeping its child views
 * in a holder stored as the view tag. addListData builds the list: it can put the current user in
 * first, then appends each user whose uid is not yet in the map, so repeated pages add no
 * duplicates. getView binds each row. While the static isHavePerson flag is set, row 0 is treated
 * as the current user's own row. Other rows show distance and an auth label.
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

public class NeighborUserAdapter extends BaseAdapter {
    /**
     * addListData checks this index so that a user already in the list is skipped when a later
     * batch repeats the uid.
     */
    public Map<Integer, KYUserInfo> kyUserInfosMap; // key = uid,value = user
    public List<KYUserInfo> kyUserInfos ;
    private Context context;
    public BasicListView mListView;
    public static final int SORT_1 = 101;
    public static final int  SORT_2= 102;
    public static final int SORT_3 = 103;
    public static final int SORT_4 = 104;
    public static final int SORT_5 = 105;
    private KYUserInfo personerInfo;
    /**
     * Static, so once one instance adds the current user, every instance treats its row 0 as the
     * personal row; nothing here sets it back to false.
     */
    public static boolean isHavePerson;
    @SuppressLint("UseSparseArrays")
    public NeighborUserAdapter(Context context,KYUserInfo personerInfo){
        this.context = context;
        kyUserInfosMap = new HashMap<Integer, KYUserInfo>();
        kyUserInfos = new ArrayList<KYUserInfo>();
        this.personerInfo = personerInfo;
    }
    /**
     * With isAdd true and a current user given, that user goes in ahead of this batch, so it lands
     * at index 0 only if the list was empty. Batch users keep their arrival order and a uid
     * already seen is skipped, e.g. uids 7, 9, 7 add two rows. A null batch throws on size().
     */
    public void addListData(List<KYUserInfo> kyUserInfos,boolean isAdd){
        // 本人信息放在列表首位
        if(this.personerInfo != null && isAdd ){
            this.kyUserInfos.add(personerInfo);
            isHavePerson = true;
        }
        for (int i = 0; i < kyUserInfos.size(); i++) {
            KYUserInfo info = kyUserInfos.get(i);
            if(!this.kyUserInfosMap.containsKey(info.getUid())){
                this.kyUserInfosMap.put(info.getUid(),info);
                this.kyUserInfos.add(info);
            }
        }
    }
    public void setListView(BasicListView listView){
        mListView = listView;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (kyUserInfos != null)
            count = kyUserInfos.size();
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object obj = null;
        if (position < getCount() && kyUserInfos != null)
            obj = kyUserInfos.get(position);
        return obj;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent ) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // The holder goes into the tag so that recycled rows skip the findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_user, null);
            viewHolder = new ViewHolder();
            findView(viewHolder,convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if(kyUserInfos!= null){
            KYUserInfo neightborUserinfo = kyUserInfos.get(position);
            // Stays 1 when the user has no levels object, which keeps the auth label hidden since
            // that needs 3 or more.
            int level = 1;
            if(neightborUserinfo != null){
                List<String> skills = neightborUserinfo.getSkills();
                String headImg = neightborUserinfo.getHeadImg();
                String sex = neightborUserinfo.getSex();
                int age = neightborUserinfo.getAge();
                String name = neightborUserinfo.getNickname();
                double pii = neightborUserinfo.getPii();
                /****** LEVEL *********/
                if(neightborUserinfo.getLevels() != null){
                    level = neightborUserinfo.getLevels().getAuth();
                    viewHolder.neightbor_level.setVisibility(View.VISIBLE);
                    KYUtils.setAuthOfList(level,viewHolder.neightbor_level);
                }else{
                    viewHolder.neightbor_level.setVisibility(View.GONE);
                }
                /****** head,name,distance,sex,age *******/
                viewHolder.neightbor_name.setText(name);
                if(isHavePerson){
                    /**个人信息**/
                    if(position == 0){
                        KYUtils.loadImage(context.getApplicationContext(), headImg, viewHolder.neightbor_head);
                        viewHolder.iv_sign.setVisibility(View.GONE);
                        viewHolder.neightbor_distance_time.setVisibility(View.GONE);
                        viewHolder.neightbor_tv_levelpass.setVisibility(View.GONE);
                viewHolder.tv_personal.setVisibility(View.VISIBLE);
                viewHolder.tv_personal.setText(new StringBuilder().append(context.getString(R.string.neighborList_text1)).append((int)(pii * 100)).append(context.getString(R.string.neighborList_text2)).toString());
                viewHolder.neightbor_spaceTime.setText(context.getString(R.string.currentonline));
            }else{
                KYUtils.loadImage(context.getApplicationContext(), headImg, viewHolder.neightbor_head);
                viewHolder.neightbor_distance_time.setVisibility(View.VISIBLE);
                viewHolder.tv_personal.setVisibility(View.GONE);
                viewHolder.iv_sign.setVisibility(View.VISIBLE);
                // Ordinary rows clear this label so a recycled own row does not leave its online
                // text behind.
                viewHolder.neightbor_spaceTime.setText("");
                // Level 3 or more shows the auth label; lower levels hide it, which recycled rows
                // need.
                if(level >= 3){
                    viewHolder.neightbor_tv_levelpass.setVisibility(View.VISIBLE);
                    viewHolder.neightbor_tv_levelpass.setText(context.getString(R.string.neighbor_auth));
                }else{
                    viewHolder.neightbor_tv_levelpass.setVisibility(View.GONE);
                }
            }
                }else{
                    // Without a personal row every position is an ordinary user; iv_sign is not
                    // touched in this branch, so it keeps the visibility its view was inflated or
                    // last bound with.
                    KYUtils.loadImage(context.getApplicationContext(), headImg, viewHolder.neightbor_head);
                    viewHolder.neightbor_distance_time.setVisibility(View.VISIBLE);
                    viewHolder.tv_personal.setVisibility(View.GONE);
                    if(level >= 3){
                        viewHolder.neightbor_tv_levelpass.setVisibility(View.VISIBLE);
                        viewHolder.neightbor_tv_levelpass.setText(context.getString(R.string.neighbor_auth));
                    }else{
                        viewHolder.neightbor_tv_levelpass.setVisibility(View.GONE);
                    }
                }
                // Any sex value other than the localized male string gets the female styling, an
                // empty string included.
                if(!sex.equals(context.getString(R.string.male))){
                    viewHolder.neightbor_layout_gender.setBackgroundResource(R.drawable.bg_female);
                    viewHolder.neightbor_gender.setImageResource(R.drawable.sign_female);
                } else {
                    viewHolder.neightbor_layout_gender.setBackgroundResource(R.drawable.bg_male);
                    viewHolder.neightbor_gender.setImageResource(R.drawable.sign_male);
                }
                viewHolder.neightbor_age.setText(String.valueOf(age));

                /****** 距离 *******/

                double distance = neightborUserinfo.getDist();
                // Distances under 0.1 are raised to 0.1, so a very near user never reads 0.0km;
                // the format keeps one decimal, e.g. 0.03 shows 0.1km and 2.36 shows 2.4km.
                if(distance < Double.valueOf("0.1")){
                    distance = Double.valueOf("0.1");
                }
                viewHolder.neightbor_distance_time.setText(String.format("%.1f", distance)+"km");

                /****** skills *******/

                if(skills.size()>0 ){
                    // List.toString gives a form such as [a, b]; cutting off the first and last
                    // characters leaves a, b.
                    viewHolder.neightbor_skill.setText(skills.toString().substring(1,skills.toString().length()-1));
                }else{
                    viewHolder.neightbor_skill.setText("");
                }
            }
        }
        return convertView;
    }

    /**
     * Runs once per inflated row; each id must exist in item_user, or the holder field stays null
     * and binding fails.
     */
    private void findView(ViewHolder viewHolder, View view) {
        viewHolder.neightbor_head = (ImageView) view.findViewById(R.id.iv_head);
        viewHolder.neightbor_gender = (ImageView) view.findViewById(R.id.iv_gender);
        viewHolder.iv_sign = (ImageView)view.findViewById(R.id.iv_sign);
        viewHolder.neightbor_level = (TextView)view.findViewById(R.id.tv_level);
        viewHolder.neightbor_name = (TextView) view.findViewById(R.id.tv_name);
        viewHolder.neightbor_age = (TextView) view.findViewById(R.id.tv_age);
        viewHolder.neightbor_distance_time= (TextView) view.findViewById(R.id.tv_distance_time);
        viewHolder.neightbor_spaceTime= (TextView) view.findViewById(R.id.tv_spaceTime);
        viewHolder.neightbor_skill=(TextView)view.findViewById(R.id.tv_skill);
        viewHolder.neightbor_layout_gender = (LinearLayout)view.findViewById(R.id.layout_gender);
        viewHolder.neightbor_tv_levelpass = (TextView)view.findViewById(R.id.tv_levelpass);
        viewHolder.tv_personal = (TextView)view.findViewById(R.id.tv_personal);
    }
    /**
     * Static nested holder, so it holds no reference to the adapter.
     */
    private static class ViewHolder {
        private ImageView neightbor_head;
        private ImageView neightbor_gender;
        private ImageView iv_sign;
        private TextView neightbor_level;
        private TextView neightbor_name;
        private TextView neightbor_age;
        private TextView neightbor_distance_time;
        private TextView neightbor_spaceTime;
        private TextView neightbor_skill;
        private LinearLayout neightbor_layout_gender; //根据男女改变背景
        private TextView neightbor_tv_levelpass;
        private TextView tv_personal;
    }

}
