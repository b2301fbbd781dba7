/*
 * Feeds a neighbour list with user rows built from item_user_new, keeping each row's child views
 * in a holder stored as the view tag. addListData appends only users whose uid is not yet in the
 * map, so repeated pages add no duplicates, and it adds no current-user row. getView binds level,
 * head image, auth label, gender styling, age, distance, last visit time, deal count and skills.
 * The last three parts are hidden when their data is missing.
 */
package com.miterel.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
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

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NeighborUserAdapterNew extends BaseAdapter {
    /**
     * addListData checks this index so that a user already in the list is skipped when a later
     * batch repeats the uid.
     */
    public Map<Integer, KYUserInfo> kyUserInfosMap; // key = uid,value = user
    public List<KYUserInfo> kyUserInfos ;
    /**
     * Holds the user bound by the latest getView call and is overwritten for each row.
     */
    KYUserInfo neightborUserinfo;
    private Context context;
    public BasicListView mListView;
    @SuppressLint("UseSparseArrays")
    public NeighborUserAdapterNew(Context context,KYUserInfo personerInfo){
        this.context = context;
        kyUserInfosMap = new HashMap<Integer, KYUserInfo>();
        kyUserInfos = new ArrayList<KYUserInfo>();
    }
    /**
     * Only the batch is read; users are appended in arrival order, e.g. uids 3, 5, 3 give two
     * rows. A null batch throws on size().
     */
    public void addListData(List<KYUserInfo> kyUserInfos,boolean isAdd){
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_user_new, null);
            viewHolder = new ViewHolder();
            findView(viewHolder,convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if(kyUserInfos!= null){
            neightborUserinfo = kyUserInfos.get(position);
            new SoftReference<KYUserInfo>(neightborUserinfo);
            // Stays 1 without a levels object, keeping the auth label hidden since that needs 3 or
            // more.
            int level = 1;
            if(neightborUserinfo != null){
                List<String> skills = neightborUserinfo.getSkills();
                String headImg = neightborUserinfo.getHeadImg();
                String sex = neightborUserinfo.getSex();
                int age = neightborUserinfo.getAge();
                String name = neightborUserinfo.getNickname();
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
                        KYUtils.loadImage(context.getApplicationContext(), headImg, viewHolder.neightbor_head);
                viewHolder.neightbor_distance_time.setVisibility(View.VISIBLE);
                if(level >= 3){
                    viewHolder.neightbor_tv_levelpass.setVisibility(View.VISIBLE);
                    viewHolder.neightbor_tv_levelpass.setText(context.getString(R.string.neighbor_auth));
                }else{
                    viewHolder.neightbor_tv_levelpass.setVisibility(View.GONE);
                }
                // An OutOfMemoryError while setting the gender drawables is printed and binding
                // carries on, so that row keeps the gender styling its recycled view last had. Any
                // sex value other than the localized male string gets the female styling.
                try {
                if(!sex.equals(context.getString(R.string.male))){
                    viewHolder.neightbor_layout_gender.setBackgroundResource(R.drawable.bg_female);
                    viewHolder.neightbor_gender.setImageResource(R.drawable.sign_female);
                } else {
                    viewHolder.neightbor_layout_gender.setBackgroundResource(R.drawable.bg_male);
                    viewHolder.neightbor_gender.setImageResource(R.drawable.sign_male);
                }
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
                viewHolder.neightbor_age.setText(String.valueOf(age));

                /****** 距离 *******/

                double distance = neightborUserinfo.getDist();
                // Raises the value to 0.1, then formats one decimal: 0.03 shows 0.1km and 2.36
                // shows 2.4km.
                if(distance < Double.valueOf("0.1")){
                    distance = Double.valueOf("0.1");
                }
                viewHolder.neightbor_distance_time.setText(String.format("%.1f", distance)+"km");
                // A last-visit time of 0 hides the label; any other value is turned into text by
                // KYUtils.parseToCurrentOnlineTime.
                if(neightborUserinfo.getLastVisitTime() == 0){
                    viewHolder.tv_lastVisitTime.setVisibility(View.GONE);
                }else{
                    viewHolder.tv_lastVisitTime.setVisibility(View.VISIBLE);
                    viewHolder.tv_lastVisitTime.setText(KYUtils.parseToCurrentOnlineTime(neightborUserinfo.getLastVisitTime()));
                }
                // TextUtils.isEmpty also treats null as empty, so a missing deal count hides its
                // label too.
                if(TextUtils.isEmpty(neightborUserinfo.getDealCnt())){
                    viewHolder.tv_dealCnt.setVisibility(View.GONE);
                }else{
                    viewHolder.tv_dealCnt.setVisibility(View.VISIBLE);
                    viewHolder.tv_dealCnt.setText(neightborUserinfo.getDealCnt());
                }

                /****** skills *******/

                if(skills.size()>0 ){
                    // Each skill is followed by two spaces, e.g. a and b give "a  b  " with a
                    // trailing gap; an empty list shows the no-skill label instead, and a null
                    // list throws on size().
                    viewHolder.layout_skill.setVisibility(View.VISIBLE);
                    viewHolder.tv_noSkill.setVisibility(View.GONE);
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < skills.size(); i++) {
                        buffer.append(new StringBuilder().append(skills.get(i)).append("  ").toString());
                    }
                    viewHolder.tv_skill.setText(buffer.toString());
                }else{
                    viewHolder.tv_noSkill.setVisibility(View.VISIBLE);
                    viewHolder.layout_skill.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * Runs once per inflated row; each id must exist in item_user_new, or the holder field stays
     * null and binding fails.
     */
    private void findView(ViewHolder viewHolder, View view) {
        viewHolder.neightbor_head = (ImageView) view.findViewById(R.id.iv_head);
        viewHolder.neightbor_gender = (ImageView) view.findViewById(R.id.iv_gender);
        viewHolder.iv_sign = (ImageView)view.findViewById(R.id.iv_sign);
        viewHolder.neightbor_level = (TextView)view.findViewById(R.id.tv_level);
        viewHolder.neightbor_name = (TextView) view.findViewById(R.id.tv_name);
        viewHolder.neightbor_age = (TextView) view.findViewById(R.id.tv_age);
        viewHolder.neightbor_distance_time= (TextView) view.findViewById(R.id.tv_distance_time);
        viewHolder.tv_lastVisitTime = (TextView) view.findViewById(R.id.tv_lastVisitTime);
        viewHolder.tv_dealCnt = (TextView) view.findViewById(R.id.tv_dealCnt);
        viewHolder.neightbor_layout_gender = (LinearLayout)view.findViewById(R.id.layout_gender);
        viewHolder.neightbor_tv_levelpass = (TextView)view.findViewById(R.id.tv_levelpass);
        viewHolder.tv_skill=(TextView)view.findViewById(R.id.tv_skill);
        viewHolder.tv_noSkill=(TextView)view.findViewById(R.id.tv_noSkill);
        viewHolder.layout_skill = (LinearLayout)view.findViewById(R.id.layout_skill);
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
        private TextView tv_lastVisitTime;
        private TextView tv_dealCnt;
        private LinearLayout layout_skill;
        private TextView tv_noSkill;
        private TextView tv_skill;
        private LinearLayout neightbor_layout_gender; //根据男女改变背景
        private TextView neightbor_tv_levelpass;
    }

}
