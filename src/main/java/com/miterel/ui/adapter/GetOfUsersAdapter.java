/*
 * Binds a feed of KYGet posts to list rows built from the item_dynamic layout, with a nested grid
 * adapter for posts that carry several pictures. Callers append pages through addListData, which
 * drops posts whose sid is already held, so the ordered list and the sid map stay in step. For
 * each row, getView shows or hides the action buttons by post type, and initView fills text,
 * counters, icons, the picture area and the review badge. The constructor derives grid and cell
 * widths from the screen width once, and both adapters share them. Taps on the avatar or a grid
 * picture open profile, skill or detail screens.
 */
package com.miterel.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYGridView;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.mode.KYGet;
import com.miterel.ui.dynamic.UsersDynamic;
import com.miterel.ui.from.menu.PersonalHomepage;
import com.miterel.ui.get.GetDetail;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.ui.skill.SkillDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetOfUsersAdapter extends BaseAdapter{

    /**
     * Rows in display order; every entry also has its sid in kygetMap, which addListData relies on
     * to skip duplicates.
     */
    public ArrayList<KYGet> kyGets = new ArrayList<KYGet>();

    private Context context;

    /**
     * Index from sid to post, used only to reject posts already shown; anything that edits kyGets
     * directly must edit this map too.
     */
    public Map<Integer,KYGet> kygetMap = new HashMap<Integer,KYGet>();

    /**
     * Read once at construction, so the avatar handler set in getView compares against the uid
     * held when the adapter was built, not the current one.
     */
    private int myUid;

    /**
     * Full grid width for 3-column layouts.
     */
    private int gridWidth1 = 0;
    /**
     * Width for the 2-column layout used for exactly four pictures: two cells plus one spacing.
     */
    private int gridWidth2 = 0;
    /**
     * Side of one square grid cell, read by MyAdapter_GridView.
     */
    private int imageWidth = 0;

    private KYPreferences pref;

    public GetOfUsersAdapter(Context context, KYPreferences pref) {
        this.context = context;
        this.myUid = pref.getUserUid();
        this.pref = pref;
        // Worked example: screen 1080, margin 40, spacing 10 gives gridWidth1 1040, imageWidth
        // (1040 - 20) / 3 = 340, gridWidth2 1040 - 340 - 10 = 690, which is two 340 cells and one
        // gap.
        final int space = context.getResources().getDimensionPixelOffset(R.dimen.DynamicMain_gridView_horizontalSpacing);
        int gridViewMargin = context.getResources().getDimensionPixelOffset(R.dimen.DynamicMain_gridView_margin);
        gridWidth1 = pref.getScreenWidth() - gridViewMargin;
        // Integer division; the few leftover pixels are dropped rather than spread across cells.
        imageWidth = (gridWidth1 - space * 2) / 3;
        gridWidth2 = gridWidth1 - imageWidth - space;

    }

    /**
     * Appends only posts whose sid is not yet in kygetMap, keeping the incoming order; adding sids
     * 5, 7, 5 to an empty adapter adds 5 and 7. It does not call notifyDataSetChanged, so the
     * caller must.
     */
    public void addListData(ArrayList<KYGet> skills){
        for(int i = 0;i<skills.size();i++){
            KYGet get = skills.get(i);
            if(!kygetMap.containsKey(get.getSid())){
                kygetMap.put(get.getSid(),get);
                kyGets.add(get);
            }
        }
    }

    @Override
    public int getCount() {
        return kyGets != null ? kyGets.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if(position < getCount() && kyGets != null){
            return kyGets.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across inserts.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder is built each time, but when a view is recycled it is replaced by the one
        // stored in the view's tag.
        ViewHolder holder = new ViewHolder();
        KYGet kyGet = kyGets.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dynamic, null);
            findView(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Types 3 and 4 show no button bar at all. Among the rest, types 1, 2, 6 and 7 hide the
        // dislike button; only type 6 shows the link text from getLnkCom; any other type, such as
        // 5, shows dislike. Each branch sets every one of these views, so a recycled row never
        // keeps the last item's state.
        if(kyGet.getTp() == 3 || kyGet.getTp() == 4){
            holder.layout_button.setVisibility(View.GONE);
        }else{
            holder.layout_button.setVisibility(View.VISIBLE);
            if(kyGet.getTp() == 1 || kyGet.getTp() == 6 || kyGet.getTp() == 2 || kyGet.getTp() == 7){
                holder.tv_dislike.setVisibility(View.GONE);
                if(kyGet.getTp() == 6) {
                    holder.tv_from_skill.setVisibility(View.VISIBLE);
                    holder.tv_from_skill.setText(kyGet.getLnkCom());
                }else{

                    holder.tv_from_skill.setVisibility(View.GONE);
                }
            }else{
                holder.tv_dislike.setVisibility(View.VISIBLE);
                holder.tv_from_skill.setVisibility(View.GONE);
            }
        }
        initView(holder, position, kyGet);
        // This runs after initView, so this listener replaces the one initView set on the same
        // avatar.
        holder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                KYGet kyGet = kyGets.get(position);
                // When the shared flag isFromUserinfo is set, tapping the avatar closes the host
                // activity instead of opening a profile; context must be an Activity for this
                // cast.
                if(UsersDynamic.isFromUserinfo){
                    ((Activity)context).finish();
                }else{

                    // Someone else's post opens their homepage with their uid; the user's own post
                    // opens the personal homepage, which needs no extra.
                    if(myUid != kyGet.getPid()){
                        Intent intent = new Intent(context,UserHomepage.class);
                        intent.putExtra("uid",kyGet.getPid());
                        context.startActivity(intent);
                    }else{
                        Intent intent = new Intent(context,PersonalHomepage.class);
                        context.startActivity(intent);
                    }
                }

            }
        });
        return convertView;
    }

    private void initView(ViewHolder holder, final int pos, KYGet kyGet) {
        holder.tv_msg.setText(kyGet.getDesc());
        holder.tv_name.setText(kyGet.getPu().getNickname());
        holder.tv_time.setText(kyGet.getTime());
        // Counts are shown wrapped in parentheses, for example 12 likes becomes "(12)".
        holder.tv_like.setText("(" + kyGet.getLikeSum() + ")");
        holder.tv_dislike.setText("(" + kyGet.getDislikeSum() + ")");
        holder.tv_comment.setText("(" + kyGet.getCommentSum() + ")");
        holder.tv_share.setText("(" + kyGet.getShareSum() + ")");

        Drawable img_like_clicked = getDrawable(R.drawable.ic_get_like_clicked);
        Drawable img_like = getDrawable(R.drawable.ic_get_like);
        //初始化按钮状态
        try {
            // The like icon reflects whether the current user has liked the post; the other three
            // icons are fixed.
            if(kyGet.getLikeMark() == KYGet.LIKEMARK_LIKE){
                holder.tv_like.setCompoundDrawables(img_like_clicked, null, null, null);
            } else {
                holder.tv_like.setCompoundDrawables(img_like, null, null, null);
            }
            holder.tv_comment.setCompoundDrawables(getDrawable(R.drawable.ic_get_discuss), null, null, null);
            holder.tv_share.setCompoundDrawables(getDrawable(R.drawable.ic_get_share), null, null, null);
            holder.tv_dislike.setCompoundDrawables(getDrawable(R.drawable.ic_get_dislike), null, null, null);
        } catch (OutOfMemoryError e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        KYUtils.loadImage(context.getApplicationContext(),kyGet.getPu().getHeadImg(),holder.iv_head);
        holder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                KYGet kyGet = kyGets.get(pos);
                if(pref.getUserUid() != kyGet.getPid()){
                    Intent intent = new Intent(context,UserHomepage.class);
                    intent.putExtra("uid",kyGet.getPid());
                    context.startActivity(intent);
                }else{
                    Intent intent = new Intent(context,PersonalHomepage.class);
                    context.startActivity(intent);
                }

            }
        });
        // A null picture list is treated the same as an empty one.
        int imageSize = 0;
        if(kyGet.getImages() != null){
            imageSize = kyGet.getImages().size();
        }
        if (imageSize > 0) {
            if (imageSize == 1) {

                // A single picture on a type 4 post with getUsrChTp 1 is shown as a video
                // thumbnail in iv_video; any other single picture goes to iv_image. Each branch
                // hides the other two picture views.
                if(kyGet.getTp() == 4&&kyGet.getUsrChTp() == 1){
                    holder.layout_video.setVisibility(View.VISIBLE);
                    holder.iv_image.setVisibility(View.GONE);
                    holder.gridView.setVisibility(View.GONE);
                    KYUtils.loadImage(context.getApplicationContext(),kyGet.getImages().get(0),holder.iv_video);
                }else{
                    holder.iv_image.setVisibility(View.VISIBLE);
                    holder.layout_video.setVisibility(View.GONE);
                    holder.gridView.setVisibility(View.GONE);
                    KYUtils.loadImage(context.getApplicationContext(),kyGet.getImages().get(0),holder.iv_image);
                }


            } else {

                holder.gridView.setVisibility(View.VISIBLE);
                holder.iv_image.setVisibility(View.GONE);
                holder.layout_video.setVisibility(View.GONE);
                // A new grid adapter is built on every bind, so the grid always shows this post's
                // pictures, capped at nine.
                holder.gridView.setAdapter(new MyAdapter_GridView(context,kyGet.getImages()));

                // Exactly four pictures use a 2 by 2 grid at gridWidth2, so cells keep the same
                // imageWidth size as in 3-column grids; 2, 3 or 5 to 9 pictures use three columns
                // at full width.
                if (imageSize == 4) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    lp.width = gridWidth2;
                    holder.gridView.setLayoutParams(lp);
                    holder.gridView.setNumColumns(2);
                } else {

                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    lp2.width = gridWidth1;
                    holder.gridView.setLayoutParams(lp2);
                    holder.gridView.setNumColumns(3);
                }
                holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int sid = 0;
                        // sid falls back to 0 when no post is bound; the detail screen receives
                        // whatever value results here.
                        if(kyGet != null){
                            sid = kyGet.getSid();
                        }
                        // Picture taps do nothing unless getAntoLogin returns true.
                        if(pref.getAntoLogin()){
                            // Type 3 opens the skill detail with the skill id and poster; type 4
                            // opens the poster's homepage; every other type opens the post detail
                            // for result with request code 101.
                            if(kyGet.getTp() == 3){
                                ((Activity)context).startActivity(new Intent(context,
                                        SkillDetailActivity.class).putExtra("skid",kyGet.getSkid()).
                                        putExtra("kyUserInfo",kyGet.getPu()));
                            }else{
                                if(kyGet.getTp() == 4){
                                    if(pref.getUserUid() != kyGet.getPid()){
                                        Intent intent = new Intent(context,UserHomepage.class);
                                        intent.putExtra("uid",kyGet.getPid());
                                        ((Activity)context).startActivity(intent);
                                    }else{
                                        Intent intent = new Intent(context,PersonalHomepage.class);
                                        ((Activity)context).startActivity(intent);
                                    }
                                }else{
                                    ((Activity)context).startActivityForResult(new Intent(context,
                                            GetDetail.class).putExtra("src", "app").putExtra("sid",
                                            sid).putExtra(
                                            "content",
                                            kyGet.getDesc()
                                                    .replaceAll("<[/]?[^>]+[/]?>", "")
                                                    .replace("\n", "").replace("&nbsp;", "").replace("\t", "")).putExtra("isFromDynamic", true),101);
                                }
                            }
                        }
                    }
                });
            }

        } else {
            // With no pictures, all three picture views are hidden so a recycled row shows none.
            holder.iv_image.setVisibility(View.GONE);
            holder.gridView.setVisibility(View.GONE);
            holder.layout_video.setVisibility(View.GONE);
        }

        if(pref.getUserUid() == kyGet.getPid()){//我自己
            // Only the author sees a status badge: state 3 shows ic_sign_get_nopass, state 1 shows
            // ic_sign_get_shz, and any other state, or a post by someone else, hides it.
            if(kyGet.getState() == 3){
                holder.iv_state.setVisibility(View.VISIBLE);
                try {
                    holder.iv_state.setImageResource(R.drawable.ic_sign_get_nopass);
                } catch (OutOfMemoryError e){
                    e.printStackTrace();
                }

            }else if(kyGet.getState() == 1){
                holder.iv_state.setVisibility(View.VISIBLE);
                try {
                    holder.iv_state.setImageResource(R.drawable.ic_sign_get_shz);
                } catch (OutOfMemoryError e){
                    e.printStackTrace();
                }
            }else{
                holder.iv_state.setVisibility(View.GONE);
            }
        }else{
            holder.iv_state.setVisibility(View.GONE);
        }
    }

    private Drawable getDrawable(int id) {
        Drawable drawable = context.getResources().getDrawable(id);
        // setCompoundDrawables draws a drawable within its bounds, so bounds are set to its
        // natural size here; without them the icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    //找到控件
    private void findView(View view, ViewHolder holder) {

        // The casts must match the view types in item_dynamic, or binding fails with a
        // ClassCastException.
        holder.iv_head = (KYRoundImageView) view.findViewById(R.id.iv_head);
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
        holder.tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        holder.tv_like = (TextView) view.findViewById(R.id.tv_like);
        holder.tv_dislike = (TextView) view.findViewById(R.id.tv_dislike);
        holder.tv_comment = (TextView) view.findViewById(R.id.tv_comment);
        holder.tv_share = (TextView) view.findViewById(R.id.tv_share);
        holder.layout_button = (LinearLayout)view.findViewById(R.id.layout_button);
        holder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
        holder.iv_video = (ImageView) view.findViewById(R.id.iv_video);
        holder.iv_state = (ImageView) view.findViewById(R.id.iv_state);
        holder.layout_video = (RelativeLayout)view.findViewById(R.id.layout_video);
        holder.gridView = (KYGridView) view.findViewById(R.id.gridView);
        holder.tv_from_skill = (TextView) view.findViewById(R.id.tv_from_skill);
    }

    /**
     * Caches the row's child views in the row's tag so recycled rows skip the lookups.
     */
    private class ViewHolder {
        private KYRoundImageView iv_head;
        private TextView tv_name;
        private TextView tv_time;
        private TextView tv_msg;
        private TextView tv_like;
        private TextView tv_dislike;
        private TextView tv_comment;
        private TextView tv_share;
        private LinearLayout layout_button;
        private ImageView iv_image;
        private ImageView iv_video;
        private ImageView iv_state;
        private RelativeLayout layout_video;
        private KYGridView gridView;
        private TextView tv_from_skill;
    }

    /**
     * Inner class so each cell can read imageWidth from the enclosing adapter; it holds the list
     * it is given rather than a copy.
     */
    class MyAdapter_GridView extends BaseAdapter {

        private List<String> images = new ArrayList<String>();
        protected LayoutInflater mInflater;

        public MyAdapter_GridView(Context context, List<String> images) {
            this.images = images;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // At most nine cells are shown; a post with 12 pictures displays the first 9.
            return images.size() <= 9 ? images.size() : 9;
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder2 viewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.image_gridview, null);
                viewHolder = new ViewHolder2();
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
                // Each cell is sized once, when it is inflated, as an imageWidth square, so
                // recycled cells keep the size.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                lp.width = imageWidth;
                lp.height = lp.width;
                viewHolder.imageView.setLayoutParams(lp);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder2) convertView.getTag();
            }

            // The picture is loaded on every bind, including recycled cells, so a reused cell
            // shows its new picture.
            KYUtils.loadImage(context.getApplicationContext(), images.get(position), viewHolder.imageView);

            return convertView;
        }
    }

    /**
     * Holds the single image view of a grid cell, kept in the cell's tag.
     */
    private class ViewHolder2 {
        private ImageView imageView;
    }
}
