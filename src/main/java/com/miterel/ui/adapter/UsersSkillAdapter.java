/*
 * Supplies the rows of a list of skill posts. addListData merges pages of KYGet records into
 * kyGets, skipping any sid already held in kygetMap. getView then inflates or recycles an
 * item_skill row, fills its text, counts and icons through initView, and shows either no media, a
 * video cover, one image or an image grid. The constructor derives pixel widths from the screen
 * width once, and both the outer rows and the inner MyAdapter_GridView use them to size the grid
 * and its square cells. When isMine is set, rows also show review-state or pin badges, and tapping
 * the pin badge posts the skill id to UsersSkillWork.handler.
 */
package com.miterel.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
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
import com.miterel.ui.skill.UsersSkillWork;
import com.miterel.util.ImageUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsersSkillAdapter extends BaseAdapter {

    /**
     * Rows kept in the order they were first received. Every position given to getView and to the
     * click listeners indexes this list, so it must stay in step with kygetMap; both are public,
     * so any outside change has to update both.
     */
    public ArrayList<KYGet> kyGets = new ArrayList<KYGet>();// 用户动态列表，为了分页加载动态
    /**
     * Keyed by sid so addListData can drop repeated records without scanning kyGets.
     */
    @SuppressLint("UseSparseArrays")
    public Map<Integer, KYGet> kygetMap = new HashMap<Integer, KYGet>();// 同样的KYGet就不添加进去了
    /**
     * Screen width minus the grid margin, computed in the constructor; used as the width of a
     * three-column grid.
     */
    private int gridWidth1 = 0;// 三列图片网格的宽度
    /**
     * Width for the two-column layout used when there are exactly four images: gridWidth1 less one
     * cell and one gap, so two cells and one gap fit.
     */
    private int gridWidth2 = 0;// 显示4张图片的大小
    /**
     * Side of every square grid cell: a third of gridWidth1 after two horizontal gaps are removed.
     */
    private int imageWidth = 0;// 一个图片的大小
    private boolean isMine = false;// 是否是自己的技能
    private int myUid;
    private KYPreferences pref;
    private Context context;
    /**
     * Pin permission from the latest addListData call, shared by every row. 1 or 2 hides both pin
     * badges, and 3 shows the pinnable badge on unpinned rows.
     */
    private int allowSetSkillBTop;

    // 构造函数
    public UsersSkillAdapter(Context context,
                             KYPreferences preferences, boolean isMine) {
        this.isMine = isMine;
        this.context = context;
        // Read once here. The avatar listener in getView compares against this value, while
        // initView and the grid listener read pref each time.
        myUid = preferences.getUserUid();
        this.pref = preferences;

        // Example: with a screen width of 1080, a margin of 40 and a spacing of 10, gridWidth1 =
        // 1040, imageWidth = (1040 - 20) / 3 = 340 and gridWidth2 = 1040 - 340 - 10 = 690. Integer
        // division truncates, so three cells can fall a pixel or two short of the grid width.
        int space = context.getResources().getDimensionPixelOffset(
                R.dimen.DynamicMain_gridView_horizontalSpacing);
        gridWidth1 = preferences.getScreenWidth()
                - context.getResources()
                .getDimensionPixelOffset(R.dimen.DynamicMain_gridView_margin);
        imageWidth = (gridWidth1 - space * 2) / 3;
        gridWidth2 = gridWidth1 - imageWidth - space;

    }

    // 加载更多数据
    public void addListData(ArrayList<KYGet> gets, int allowSetSkillBTop) {
        // Overwritten by each page, so the last page's value also applies to rows loaded earlier.
        this.allowSetSkillBTop = allowSetSkillBTop;
        for (int i = 0; i < gets.size(); i++) {
            KYGet get = gets.get(i);
            // A sid seen before, whether in an earlier page or earlier in this batch, is skipped
            // and the first record is kept. Nothing here calls notifyDataSetChanged, so the caller
            // must refresh the list after adding.
            if (!kygetMap.containsKey(get.getSid())) {
                kygetMap.put(get.getSid(), get);
                kyGets.add(get);
            }
        }
    }

    @Override
    public int getCount() {
        // Guards against a null list, which gives zero rows.
        return kyGets != null ? kyGets.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end gives null instead of throwing. A negative position still
        // reaches ArrayList.get and throws.
        return (position < getCount() && kyGets != null) ? kyGets
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder is built on every call, but it is replaced by the stored tag when a
        // recycled row arrives, so only newly inflated rows use it.
        ViewHolder viewHolder = new ViewHolder();
        final KYGet kyGet = kyGets.get(position);
        if (convertView == null) {
            // Inflated without a parent, so the row's own root layout parameters from item_skill
            // are not applied against the list.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_skill, null);
            findView(convertView, viewHolder);
            convertView.setTag(viewHolder);
        } else {// 获取资源
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 根据动态类型来控制显示效果
        if (kyGet.getTp() == 3 || kyGet.getTp() == 4) {
            viewHolder.layout_button.setVisibility(View.GONE);
        } else {
            viewHolder.layout_button.setVisibility(View.VISIBLE);
            if (kyGet.getTp() == 1 || kyGet.getTp() == 2
                    || kyGet.getTp() == 6) {
                viewHolder.tv_dislike.setVisibility(View.GONE);
            } else if (kyGet.getTp() == 2) {
                viewHolder.tv_dislike.setVisibility(View.GONE);
            }
        }
        // Fills text, icons and media before the listeners and badges below are attached.
        initView(viewHolder, position, kyGet);
        // 头像点击事件
        final int pos = position;
        viewHolder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Reads the record again by pos at click time, so the click follows kyGets as it
                // stands then.
                KYGet kyGet = kyGets.get(pos);
                // When the static UsersDynamic.isFromUserinfo flag is set, the click finishes the
                // current activity, which requires context to be an Activity. Otherwise another
                // user's avatar opens UserHomepage with their uid, and the viewer's own avatar
                // opens PersonalHomepage.
                if (UsersDynamic.isFromUserinfo) {
                    ((Activity) context).finish();
                } else if (myUid != kyGet.getPid()) {
                    Intent intent = new Intent(context, UserHomepage.class);
                    intent.putExtra("uid", kyGet.getPid());
                    context.startActivity(intent);
                } else {// 跳转到个人的动态
                    Intent intent = new Intent(context, PersonalHomepage.class);
                    context.startActivity(intent);
                }
            }
        });
        // Badges appear only in the owner's own list. States 3 and 1 each show their icon in
        // iv_state and hide both pin badges. Any other state shows the pinned badge when getTop is
        // true; otherwise allowSetSkillBTop decides.
        if (isMine) {
            if (kyGet.getState() == 3) {
                viewHolder.tv_top_middle.setVisibility(View.GONE);
                viewHolder.tv_top_can.setVisibility(View.GONE);
                viewHolder.iv_state.setVisibility(View.VISIBLE);
                viewHolder.iv_state.setImageResource(R.drawable.ic_sign_get_nopass);
            } else if (kyGet.getState() == 1) {
                viewHolder.tv_top_middle.setVisibility(View.GONE);
                viewHolder.tv_top_can.setVisibility(View.GONE);
                viewHolder.iv_state.setVisibility(View.VISIBLE);
                viewHolder.iv_state.setImageResource(R.drawable.ic_sign_get_shz);
            } else {
                viewHolder.iv_state.setVisibility(View.GONE);
                if (kyGet.getTop()) {
                    viewHolder.tv_top_middle.setVisibility(View.VISIBLE);
                    viewHolder.tv_top_can.setVisibility(View.GONE);
                    // Decoding the bitmap may run out of memory. The error is printed and the
                    // badge keeps whatever image it had, so one failure does not crash the list.
                    try {
                        viewHolder.tv_top_middle.setImageBitmap(ImageUtil.readDrawableBitmap(context,
                                R.drawable.top_middle));
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                } else {
                    // Example: with allowSetSkillBTop 3, an unpinned row in state 2 shows only the
                    // pinnable badge. With 1 or 2, the same row shows neither badge.
                    if (allowSetSkillBTop == 1 || allowSetSkillBTop == 2) {
                        viewHolder.tv_top_middle.setVisibility(View.GONE);
                        viewHolder.tv_top_can.setVisibility(View.GONE);
                    } else if (allowSetSkillBTop == 3) {
                        viewHolder.tv_top_middle.setVisibility(View.GONE);
                        viewHolder.tv_top_can.setVisibility(View.VISIBLE);
                        try {
                            viewHolder.tv_top_can.setImageBitmap(ImageUtil.readDrawableBitmap(context,
                                    R.drawable.top_can));
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Attached on every bind while isMine is set, even when the badge is hidden; a hidden
            // view receives no taps.
            viewHolder.tv_top_can.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    KYGet kyGet = kyGets.get(pos);
                    int sid = kyGet.getSid();

                    // The handler is a static field, so the tap does nothing when it is null.
                    // Otherwise a message with what 1 carries the row's sid in arg1.
                    if (UsersSkillWork.handler != null) {
                        Message msg = UsersSkillWork.handler.obtainMessage();
                        msg.arg1 = sid;
                        msg.what = 1;
                        UsersSkillWork.handler.sendMessage(msg);
                    }
                }
            });
        }
        return convertView;
    }

    // 初始化数据
    private void initView(ViewHolder viewHolder, final int pos,
                          final KYGet kyGet) {
        // getPu must be non-null here, because both the name and the avatar URL are read from it.
        viewHolder.tv_msg.setText(kyGet.getDesc());
        viewHolder.tv_name.setText(kyGet.getPu().getNickname());
        viewHolder.tv_time.setText(kyGet.getTime());
        // Counts are wrapped in parentheses; a like sum of 12 shows as "(12)".
        viewHolder.tv_like.setText("(" + kyGet.getLikeSum() + ")");
        viewHolder.tv_dislike.setText("(" + kyGet.getDislikeSum() + ")");
        viewHolder.tv_comment.setText("(" + kyGet.getCommentSum() + ")");
        viewHolder.tv_share.setText("(" + kyGet.getShareSum() + ")");
        try {
            // A liked record gets the highlighted icon, and every other mark gets the plain one.
            // The icons come from getDrawable because setCompoundDrawables draws each drawable
            // within its bounds, and a drawable with empty bounds would not appear.
            if (kyGet.getLikeMark() == KYGet.LIKEMARK_LIKE) {
                viewHolder.tv_like.setCompoundDrawables(
                        getDrawable(R.drawable.ic_get_like_clicked), null, null,
                        null);
            } else {
                viewHolder.tv_like.setCompoundDrawables(
                        getDrawable(R.drawable.ic_get_like), null, null, null);
            }
            viewHolder.tv_comment.setCompoundDrawables(
                    getDrawable(R.drawable.ic_get_discuss), null, null, null);
            viewHolder.tv_share.setCompoundDrawables(
                    getDrawable(R.drawable.ic_get_share), null, null, null);
            viewHolder.tv_dislike.setCompoundDrawables(
                    getDrawable(R.drawable.ic_get_dislike), null, null, null);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 加载头像
        KYUtils.loadImage(context.getApplicationContext(), kyGet.getPu()
                .getHeadImg(), viewHolder.iv_head);
        viewHolder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                KYGet kyGet = kyGets.get(pos);
                if (pref.getUserUid() != kyGet.getPid()) {
                    Intent intent = new Intent(context,
                            UserHomepage.class);
                    intent.putExtra("uid", kyGet.getPid());
                    context.startActivity(intent);
                } else {// 跳转到个人的动态
                    Intent intent = new Intent(context, PersonalHomepage.class);
                    context.startActivity(intent);
                }
            }
        });
        // A null image list counts as zero images.
        int itemImagesSum = 0;
        if (kyGet.getImages() != null) {
            itemImagesSum = kyGet.getImages().size();
        }
        if (itemImagesSum > 0) {
            if (itemImagesSum == 1) {
                // A single image is shown as a video cover in iv_video when tp is 4 and usrChTp is
                // 1; any other single image goes to iv_image. Each branch hides the other two
                // media views, because a recycled row may still show an earlier row's media.
                if (kyGet.getTp() == 4 && kyGet.getUsrChTp() == 1) {// 视频
                    viewHolder.layout_video.setVisibility(View.VISIBLE);
                    viewHolder.iv_image.setVisibility(View.GONE);
                    viewHolder.gridView.setVisibility(View.GONE);
                    KYUtils.loadImage(context.getApplicationContext(), kyGet
                            .getImages().get(0), viewHolder.iv_video);
                } else {// 单张图片
                    viewHolder.iv_image.setVisibility(View.VISIBLE);
                    viewHolder.layout_video.setVisibility(View.GONE);
                    viewHolder.gridView.setVisibility(View.GONE);
                    KYUtils.loadImage(context.getApplicationContext(), kyGet
                            .getImages().get(0), viewHolder.iv_image);
                }
            } else {// 多张图片
                viewHolder.gridView.setVisibility(View.VISIBLE);
                viewHolder.iv_image.setVisibility(View.GONE);
                viewHolder.layout_video.setVisibility(View.GONE);
                // A new grid adapter is built on every bind, and it shows at most nine of the
                // images.
                viewHolder.gridView.setAdapter(new MyAdapter_GridView(context,
                        kyGet.getImages()));
                // Four images use two columns at gridWidth2 and form a 2 by 2 block; with the
                // constructor example, 340 + 10 + 340 = 690. Any other count above one uses three
                // columns at gridWidth1: 3 × 340 + 2 × 10 = 1040.
                if (itemImagesSum == 4) {// 只有4张图片
                    // These are LinearLayout parameters, so the grid's parent in item_skill has to
                    // be a LinearLayout.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.width = gridWidth2;
                    viewHolder.gridView.setLayoutParams(layoutParams);// 显示图片的宽度
                    viewHolder.gridView.setNumColumns(2);// 设置列表排列
                } else {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.width = gridWidth1;
                    viewHolder.gridView.setLayoutParams(layoutParams);
                    viewHolder.gridView.setNumColumns(3);
                }
                viewHolder.gridView
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                // This listener uses the kyGet captured when the row was bound,
                                // unlike the avatar listener, which looks the record up in kyGets
                                // by position on each click.
                                int sid = kyGet != null ? kyGet.getSid() : 0;
                                // Taps in the grid do nothing unless getAntoLogin is true. Type 3
                                // opens SkillDetailActivity with skid and the poster. Type 4 opens
                                // the poster's homepage, or the personal homepage if the poster is
                                // the current user. Any other type opens GetDetail for a result
                                // with request code 101. That branch passes the description with
                                // tags, newlines, "&nbsp;" and tabs removed; for example
                                // "<p>Hi&nbsp;there</p>\n" becomes "Hithere". Every branch here
                                // requires context to be an Activity.
                                if (pref.getAntoLogin()) {
                                    if (kyGet.getTp() == 3) {
                                        ((Activity) context)
                                                .startActivity(new Intent(
                                                        context,
                                                        SkillDetailActivity.class)
                                                        .putExtra("skid",
                                                                kyGet.getSkid())
                                                        .putExtra("kyUserInfo",
                                                                kyGet.getPu()));
                                    } else if (kyGet.getTp() == 4) {
                                        if (pref.getUserUid() != kyGet
                                                .getPid()) {
                                            Intent intent = new Intent(
                                                    context,
                                                    UserHomepage.class);
                                            intent.putExtra("uid",
                                                    kyGet.getPid());
                                            ((Activity) context)
                                                    .startActivity(intent);
                                        } else {// 跳转到个人的动态
                                            Intent intent = new Intent(
                                                    context,
                                                    PersonalHomepage.class);
                                            ((Activity) context)
                                                    .startActivity(intent);
                                        }
                                    } else {
                                        ((Activity) context)
                                                .startActivityForResult(
                                                        new Intent(
                                                                context,
                                                                GetDetail.class)
                                                                .putExtra("src",
                                                                        "app")
                                                                .putExtra(
                                                                        "sid",
                                                                        sid)
                                                                .putExtra(
                                                                        "content",
                                                                        kyGet.getDesc()
                                                                                .replaceAll(
                                                                                        "<[/]?[^>]+[/]?>",
                                                                                        "")
                                                                                .replace("\n",
                                                                                        "")
                                                                                .replace("&nbsp;",
                                                                                        "")
                                                                                .replace("\t",
                                                                                        ""))
                                                                .putExtra(
                                                                        "isFromDynamic",
                                                                        true),
                                                        101);
                                    }
                                }
                            }
                        });
            }
        } else {
            // With no images, all three media views are hidden so that a recycled row drops an
            // earlier row's media.
            viewHolder.iv_image.setVisibility(View.GONE);
            viewHolder.gridView.setVisibility(View.GONE);
            viewHolder.layout_video.setVisibility(View.GONE);
        }
    }

    /**
     * 获取指定的Drawable，并设置其边界
     */
    private Drawable getDrawable(int drawableId) {
        // The minimum size of a drawable is its intrinsic size when that is positive, and zero
        // otherwise. A drawable with no intrinsic size therefore gets empty bounds and stays
        // invisible in a compound drawable.
        Drawable drawable = context.getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        return drawable;
    }

    /**
     * Looks up each child of item_skill once per inflated row. The casts require the views with
     * these ids to be of these types.
     */
    private void findView(View view, ViewHolder holder) {
        holder.iv_head = (KYRoundImageView) view.findViewById(R.id.iv_head);
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
        holder.tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        holder.tv_like = (TextView) view.findViewById(R.id.tv_like);
        holder.tv_dislike = (TextView) view.findViewById(R.id.tv_dislike);
        holder.tv_comment = (TextView) view.findViewById(R.id.tv_comment);
        holder.tv_share = (TextView) view.findViewById(R.id.tv_share);
        holder.layout_button = (LinearLayout) view
                .findViewById(R.id.layout_button);
        holder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
        holder.iv_video = (ImageView) view.findViewById(R.id.iv_video);
        holder.iv_state = (ImageView) view.findViewById(R.id.iv_state);
        holder.layout_video = (RelativeLayout) view
                .findViewById(R.id.layout_video);
        holder.gridView = (KYGridView) view.findViewById(R.id.gridView);
        holder.tv_top_can = (ImageView) view.findViewById(R.id.tv_top_can);
        holder.tv_top_middle = (ImageView) view.findViewById(R.id.tv_top_middle);
    }

    /**
     * Stored as the row's tag so that recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {

        private KYRoundImageView iv_head;// 头像
        private TextView tv_name;// 姓名
        private TextView tv_time;// 时间
        private TextView tv_msg;// 内容
        private TextView tv_like, tv_dislike, tv_comment, tv_share;
        private LinearLayout layout_button;
        private ImageView iv_image, iv_video, iv_state;
        private RelativeLayout layout_video;
        private KYGridView gridView;
        private ImageView tv_top_can, tv_top_middle;
    }

    // 第二种
    private class ViewHolder2 {
        private ImageView imageView;
    }

    /**
     * An inner class, so its cells can use the outer imageWidth and context.
     */
    class MyAdapter_GridView extends BaseAdapter {
        private List<String> images = new ArrayList<String>();
        protected LayoutInflater mInflater;

        public MyAdapter_GridView(Context context, List<String> images) {
            // Keeps the caller's list object rather than a copy, so a null list fails on the first
            // getCount.
            this.images = images;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Caps the grid at nine cells; with twelve images only the first nine are shown.
            // getItem has no cap, but the grid only asks for positions below getCount.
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
            ViewHolder2 viewHolder2;
            if (convertView == null) {

                // Cells are sized only when first inflated, because every cell has the same square
                // side, imageWidth.
                convertView = mInflater.inflate(R.layout.image_gridview, null);
                viewHolder2 = new ViewHolder2();
                viewHolder2.imageView = (ImageView) convertView
                        .findViewById(R.id.image);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.width = imageWidth;
                layoutParams.height = layoutParams.width;
                viewHolder2.imageView.setLayoutParams(layoutParams);
                convertView.setTag(viewHolder2);
            } else {
                viewHolder2 = (ViewHolder2) convertView.getTag();
            }

            // Runs on every bind, new or recycled, so a reused cell loads the image for its new
            // position.
            KYUtils.loadImage(context.getApplicationContext(),
                    images.get(position), viewHolder2.imageView);

            return convertView;
        }
    }

}
