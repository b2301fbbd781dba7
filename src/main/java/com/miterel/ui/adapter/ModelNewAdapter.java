/*
 * Shows a list of users, one row per user, with avatar, auth badge, first selling skill and its
 * price, one or two images, gender, age, distance, deal count, last visit time and reputation
 * stars. addListData appends users to kyUserInfos and uses kyUserInfosMap, keyed by uid, to skip
 * users already held. getView recycles rows through a ViewHolder filled by findView, then binds
 * the user at that position. The images come from the first skill's works, or from the user's own
 * images when that skill has no works or there is no skill at all. One image fills iv_img1, while
 * two or more put the first two into iv_img2 and iv_img3.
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
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.BasicListView;
import com.miterel.mode.KYImage;
import com.miterel.mode.KYPrice;
import com.miterel.mode.KYSellingSkill;
import com.miterel.mode.KYUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelNewAdapter extends BaseAdapter {

    
    private Context context;
    /**
     * Read in getView for the screen width that sizes the image views.
     */
    private KYPreferences pref;
    /**
     * Keyed by uid and holds the same users as kyUserInfos; it serves only the duplicate check in
     * addListData.
     */
    public Map<Integer,KYUserInfo> kyUserInfosMap;
    /**
     * Rows in display order, indexed by getCount, getItem and getView.
     */
    public List<KYUserInfo> kyUserInfos;
    public BasicListView mListView;

    @SuppressLint("UseSparseArrays")
    public ModelNewAdapter(Context context, KYPreferences pref) {
        super();
        this.context = context;
        this.pref = pref;
        this.kyUserInfosMap =   new HashMap<Integer,KYUserInfo>();
        this.kyUserInfos    =   new ArrayList<KYUserInfo>();
    }

    /**
     * Appends in input order and skips a uid already held, including a repeat within the same
     * call, where the first one wins; the list must not be null, and rows appear only after
     * notifyDataSetChanged, which this method does not call.
     */
    public void addListData(List<KYUserInfo> infos) {

        for (int i = 0; i < infos.size(); i++) {
            KYUserInfo userInfo = infos.get(i);
            if (!kyUserInfosMap.containsKey(userInfo.getUid())) {
                kyUserInfosMap.put(userInfo.getUid(), userInfo);
                kyUserInfos.add(userInfo);
            }
        }
    }
    

    @Override
    public int getCount() {
        if (kyUserInfos != null)
            return kyUserInfos.size();

        return 0;
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end gives null instead of throwing.
        if (position < getCount()) {
            if (kyUserInfos != null)
                return kyUserInfos.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when rows change.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder viewHolder;
        // Inflating and lookups happen only for a new row; a recycled row takes its ViewHolder
        // back from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate( R.layout.item_model_new, null);
            viewHolder = new ViewHolder();
            findView(viewHolder, view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        
        if (kyUserInfos != null) {
            final KYUserInfo info = kyUserInfos.get(position);
            if (info != null){
            	KYUtils.loadImage(context.getApplicationContext(), info.getHeadImg(), viewHolder.neightbor_head);
            	// The default of 1 keeps the auth-pass badge hidden for users with no levels,
            	// since the badge needs level 3 or more.
            	int level = 1;
                if(info.getLevels() != null){
                	level = info.getLevels().getAuth();
                	viewHolder.neightbor_level.setVisibility(View.VISIBLE);
                	KYUtils.setAuthOfList(level,viewHolder.neightbor_level);
                }else{
                	viewHolder.neightbor_level.setVisibility(View.GONE);
                }
                List<KYImage> imgData = null;
                List<KYSellingSkill> kyss = info.getSellingSkills();
                // Both texts are cleared before binding so that a recycled row shows no stale
                // skill or price when this user has none.
                viewHolder.neightbor_skill.setText("");
                viewHolder.tv_price.setText("");
                // Only the first selling skill is shown. Its works take precedence, and the user's
                // images are the fallback when those works are null or empty. A null first skill
                // leaves imgData null, so no images are shown.
                if(kyss != null && kyss.size() > 0){
                    KYSellingSkill kys = kyss.get(0);
                    if(kys != null){
                        viewHolder.neightbor_skill.setText(kys.getSkillName());
                        KYPrice kyPrice = kys.getPrice();
                        if(kyPrice != null){
                        	// The price text is the unit followed by the getPriceType label.
                        	viewHolder.tv_price.setText(new StringBuilder(String.valueOf(kyPrice.getUnit())).append(KYUtils.getPriceType(context, kyPrice.getType())));
                        }
                        if(kys.getWorks() != null && kys.getWorks().size() > 0){
                        	imgData = kys.getWorks();
                        }else{
                        	if(info.getImages() != null && info.getImages().size() > 0 ){
                        		imgData = info.getImages();
                        	}
                        }                       
                    }else{
                    	viewHolder.neightbor_skill.setText("");
                    }                   
                }else{
                	if(info.getImages() != null && info.getImages().size() > 0 ){
                		imgData = info.getImages();
                	}             	
                }           

                // Any sex value other than the male string resource gets the female styling.
                if (!info.getSex().equals(context.getString(R.string.male))) {
                    viewHolder.neightbor_layout_gender.setBackgroundResource(R.drawable.bg_female);
                    viewHolder.neightbor_gender.setImageResource(R.drawable.sign_female);
                } else {
                    viewHolder.neightbor_layout_gender.setBackgroundResource(R.drawable.bg_male);
                    viewHolder.neightbor_gender.setImageResource(R.drawable.sign_male);
                }
                viewHolder.neightbor_age.setText(String.valueOf(info.getAge()));

                // Exactly 0.0 hides the distance. Otherwise values under 0.1 are raised to 0.1 and
                // shown to one decimal, so 0.05 gives "0.1km" and 3.14 gives "3.1km".
                // String.format uses the default locale for the decimal mark.
                double distance =info.getDist();
                if (distance == 0.0) {
                    viewHolder.neightbor_distance_time.setVisibility(View.GONE);
                } else {
                    viewHolder.neightbor_distance_time.setVisibility(View.VISIBLE);
                    if (distance < 0.1)
                        distance = 0.1;
                    viewHolder.neightbor_distance_time.setText(
                            new StringBuilder(String.valueOf(String.format("%.1f", distance))).append("km"));
                }
                
                // dealCnt is a string here, and the view is shown only when that string is
                // non-empty.
                if(!TextUtils.isEmpty(info.getDealCnt())){
                    viewHolder.tv_dealCnt.setVisibility(View.VISIBLE);
                    viewHolder.tv_dealCnt.setText(info.getDealCnt());
                }else{
                    viewHolder.tv_dealCnt.setVisibility(View.GONE);
                }
                

                viewHolder.tv_lastVisitTime.setText(KYUtils.parseToCurrentOnlineTime(info.getLastVisitTime()));
                viewHolder.neightbor_name.setText(info.getNickname());
                // tv_personal is hidden on every bind, whatever the data.
                viewHolder.tv_personal.setVisibility(View.GONE);
                
                if(level >= 3){
                	viewHolder.neightbor_tv_levelpass.setVisibility(View.VISIBLE);
                	viewHolder.neightbor_tv_levelpass.setText(context.getString(R.string.neighbor_auth));
                }else{
                	viewHolder.neightbor_tv_levelpass.setVisibility(View.GONE);
                }
                // Layout params are rebuilt on each bind. Both sizes are square with width
                // (screenWidth - ModelListNew_margin2 - 20) / 2, which gives 510 px for a 1080 px
                // screen and a 40 px margin. iv_img1 has no margin, while iv_img2 and iv_img3
                // share one params object with a 10 px right margin.
                if(imgData != null && imgData.size() > 0 ){
                	viewHolder.layout_image.setVisibility(View.VISIBLE);

                	LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
    						LinearLayout.LayoutParams.FILL_PARENT,
    						LinearLayout.LayoutParams.FILL_PARENT);
                	int margin  = context.getResources().getDimensionPixelOffset(
                			R.dimen.ModelListNew_margin2);
                	lp1.width    = (pref.getScreenWidth()-margin-20)/2;
    				lp1.height   = lp1.width;
    				viewHolder.iv_img1.setLayoutParams(lp1);
    				
    				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
    						LinearLayout.LayoutParams.FILL_PARENT,
    						LinearLayout.LayoutParams.FILL_PARENT);
                	lp.width    = (pref.getScreenWidth() - margin - 20)/2;
    				lp.height   = lp.width;
    				lp.setMargins(0, 0, 10, 0);
    				viewHolder.iv_img2.setLayoutParams(lp);
    				viewHolder.iv_img3.setLayoutParams(lp);
    				// With one image, the single large view shows it. With two or more, the pair
    				// views show the first two images and any further images are not shown.
    				if(imgData.size() == 1){
    					viewHolder.iv_img1.setVisibility(View.VISIBLE);
    					viewHolder.iv_img2.setVisibility(View.GONE);
    					viewHolder.iv_img3.setVisibility(View.GONE);
    					
    		            KYUtils.loadImage(context.getApplicationContext(), imgData.get(0).getS(), viewHolder.iv_img1);
    				}else if(imgData.size() >= 2){
    					viewHolder.iv_img1.setVisibility(View.GONE);
    					viewHolder.iv_img2.setVisibility(View.VISIBLE);
    					viewHolder.iv_img3.setVisibility(View.VISIBLE);
    					KYUtils.loadImage(context.getApplicationContext(), imgData.get(0).getS(), viewHolder.iv_img2);
    					KYUtils.loadImage(context.getApplicationContext(), imgData.get(1).getS(), viewHolder.iv_img3);
    				}
                }else{
                	viewHolder.layout_image.setVisibility(View.GONE);
                }
                
                // The user and the five star views from iv_judge_star1 to iv_judge_star5 are
                // passed to KYUtils.setRep for this row.
                KYUtils.setRep(info,viewHolder.iv_rep1,viewHolder.iv_rep2,
                		viewHolder.iv_rep3,viewHolder.iv_rep4,viewHolder.iv_rep5,context);
            }           
        }
        
        return view;
    }

    /**
     * Caches the row's child views so getView avoids findViewById on recycled rows.
     */
    private static class ViewHolder {
        private ImageView neightbor_head;
        private ImageView neightbor_gender;
        private ImageView iv_rep1;  
        private ImageView iv_rep2;
        private ImageView iv_rep3;
        private ImageView iv_rep4;
        private ImageView iv_rep5;
        private ImageView iv_img1;
        private ImageView iv_img2;
        private ImageView iv_img3;
        private TextView neightbor_level;
        private TextView neightbor_name;
        private TextView neightbor_age;
        private TextView neightbor_distance_time;
        private TextView tv_lastVisitTime;
        private TextView neightbor_skill;
        private LinearLayout neightbor_layout_gender;
        private LinearLayout layout_image;
        private TextView neightbor_tv_levelpass;
        private TextView tv_personal;
        private TextView tv_price;
        private TextView tv_dealCnt;
    }

    /**
     * Runs once per inflated row. Some field names differ from their ids, for example
     * neightbor_head comes from R.id.iv_head and iv_rep1 comes from R.id.iv_judge_star1.
     */
    private void findView(ViewHolder viewHolder, View convertView) {
        viewHolder.neightbor_head = (ImageView) convertView.findViewById(R.id.iv_head);
        viewHolder.neightbor_gender = (ImageView) convertView.findViewById(R.id.iv_gender);
        viewHolder.iv_rep1 = (ImageView) convertView.findViewById(R.id.iv_judge_star1);
        viewHolder.iv_rep2 = (ImageView) convertView.findViewById(R.id.iv_judge_star2);
        viewHolder.iv_rep3 = (ImageView) convertView.findViewById(R.id.iv_judge_star3);
        viewHolder.iv_rep4 = (ImageView) convertView.findViewById(R.id.iv_judge_star4);
        viewHolder.iv_rep5 = (ImageView) convertView.findViewById(R.id.iv_judge_star5);
        viewHolder.iv_img1 = (ImageView) convertView.findViewById(R.id.iv_img1);
        viewHolder.iv_img2 = (ImageView) convertView.findViewById(R.id.iv_img2);
        viewHolder.iv_img3 = (ImageView) convertView.findViewById(R.id.iv_img3);
        viewHolder.neightbor_level = (TextView) convertView.findViewById(R.id.tv_level);
        viewHolder.neightbor_name = (TextView) convertView.findViewById(R.id.tv_name);
        viewHolder.neightbor_age = (TextView) convertView.findViewById(R.id.tv_age);
        viewHolder.neightbor_distance_time = (TextView) convertView.findViewById(R.id.tv_distance_time);
        viewHolder.tv_lastVisitTime = (TextView) convertView.findViewById(R.id.tv_lastVisitTime);
        viewHolder.neightbor_skill = (TextView) convertView.findViewById(R.id.tv_skill);
        viewHolder.neightbor_layout_gender = (LinearLayout) convertView.findViewById(R.id.layout_gender);
        viewHolder.layout_image  = (LinearLayout) convertView.findViewById(R.id.layout_image);
        viewHolder.neightbor_tv_levelpass = (TextView) convertView.findViewById(R.id.tv_levelpass);
        viewHolder.tv_personal    = (TextView) convertView.findViewById(R.id.tv_personal);
        viewHolder.tv_price    = (TextView) convertView.findViewById(R.id.tv_price);
        viewHolder.tv_dealCnt    = (TextView) convertView.findViewById(R.id.tv_dealCnt);
    }

}
