/*
 * Feeds a list of auctions to an Android list view, one row per auction, built from the
 * item_auction_main layout. Callers append pages through addListData, which drops any auction
 * whose sid is already held. They set the viewer's uid through setMyUid before rows are bound,
 * because that uid decides the row title, whether the bid button shows and whether tapping the
 * avatar opens a profile. getView recycles rows through a ViewHolder, fills them in setValue from
 * the auction being bound, and wires the bid and avatar taps. The static handler, on message 19,
 * repeats the ban and level checks of the bid tap using the context last given to a constructor.
 */
package com.miterel.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYAuction;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.ui.register.RegisterPerfect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class AuctionOthersAdapter extends BaseAdapter {
    /**
     * Static and shared with the static handler; each constructor call overwrites it, so the
     * handler shows its toasts through the most recently supplied context.
     */
    private static Context context;
    public List<KYAuction> list;
    /**
     * Index by sid over the same auctions held in list; addListData updates both together, so list
     * keeps arrival order and holds no repeated sid.
     */
    public Map<Integer, KYAuction> kyAuctionsMap;
    /**
     * Auction of the row currently being bound; getView assigns it before calling setValue, which
     * reads it instead of taking a parameter, so setValue is only valid right after that
     * assignment.
     */
    private KYAuction kyAuction;
    /**
     * Viewer's uid, zero until setMyUid is called; it is compared with each auction's pid.
     */
    private int myUid;
    private static KYAuction kyAuction2;// 最近一次点击出价的拍卖

    KYPreferences pref; // 声明参数管理类


    /**
     * Stores the context in the static field and starts with an empty list and map; prefer
     * supplies the head-image and price flags that the bid tap checks.
     */
    public AuctionOthersAdapter(Context cxt, KYPreferences prefer) {
        context = cxt;
        list = new ArrayList<KYAuction>();
        kyAuctionsMap = new HashMap<Integer, KYAuction>();
        pref = prefer;

    }

    public void setMyUid(int uid) {
        myUid = uid;
    }

    /**
     * Appends in input order and skips any auction whose sid is already in the map, including
     * repeats within the same batch: with 7 already held and input sids 5, 7, 5, only the first 5
     * is added. It does not call notifyDataSetChanged, so the caller must refresh the view.
     */
    public void addListData(List<KYAuction> listTemp) {
        for (int i = 0; i < listTemp.size(); i++) {
            KYAuction auction = listTemp.get(i);
            if (!kyAuctionsMap.containsKey(auction.getSid())) {
                kyAuctionsMap.put(auction.getSid(), auction);
                list.add(auction);
            }
        }
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the count yields null instead of throwing.
        return position < getCount() && list != null ? list.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids follow positions rather than auctions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With an empty list nothing is inflated and the incoming convertView, possibly null, is
        // returned as it came.
        if (list.size() > 0) {

            kyAuction = list.get(position);
            // A new row is inflated and its child views are looked up once; a recycled row reuses
            // the holder stored in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_auction_main, null);
                findView(convertView, holder);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (kyAuction != null) {
                setValue(holder);
                // Copied into finals because the listeners fire later, after kyAuction has moved
                // on to other rows; uid here is the auction owner's pid, not the viewer's.
                final int uid=kyAuction.getPid();
                final KYAuction auction=kyAuction;
                holder.btn_auction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Without a head image the user is sent to RegisterPerfect with wanshan
                        // set to 19. Otherwise the auction is remembered and, only when the price
                        // flag is set, the ban, level and block checks run in that order, each
                        // showing its own toast.
                        if(pref.getIsHaveHeadimg()){
                            kyAuction2 = auction;
                            if (pref.getIsHavePrice()) {
                                if (com.miterel.base.KYUtils.forbidden) {
                                    // 封号
                                    KYUtils.showToast(context, R.string.level_forbidden);
                                } else {
                                    // Masks bit 0x10 of HEADIMGTAG, so the test is true exactly
                                    // when that bit is set: 0x13 gives 16 and shows the level
                                    // toast, while 0x0F gives 0 and falls through to the block
                                    // check.
                                    if ((KYUtils.HEADIMGTAG & 0x10) == 16) {
                                        // 提示等级不够
                                        KYUtils.showToast(context, R.string.level_Insufficient);
                                    } else {

                                        // 已被对方屏蔽
                                        if (KYUtils.blockmeMap != null && KYUtils.blockmeMap.containsKey(uid)) {
                                            // Reached only when blockmeMap is non-null and has
                                            // this auction owner's pid as a key; a null map skips
                                            // the check silently.
                                            KYUtils.showToast(context, R.string.auction_Insufficient);
                                        }
                                    }
                                }

                            }

                        }else {
                            context.startActivity(new Intent(context, RegisterPerfect.class).putExtra("wanshan", 19));
                        }

                    }
                });
                //头像点击事件
                holder.iv_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                            // Tapping one's own avatar does nothing; for any other owner,
                            // UserHomepage opens with the owner's pid under the "uid" extra.
                            if (myUid != uid) {
                                Intent intent = new Intent(context,
                                        UserHomepage.class);
                                intent.putExtra("uid", uid);
                                context.startActivity(intent);
                            }

                    }
                });
            }
        }

        return convertView;
    }

    /**
     * Binds the holder from kyAuction. Each toggled view gets its visibility on both branches, so
     * a recycled row does not keep the visibility left by its previous auction.
     */
    private void setValue(ViewHolder holder) {
        if (kyAuction.isHasMe()) {
            holder.iv_sign.setVisibility(View.VISIBLE);
        } else {
            holder.iv_sign.setVisibility(View.GONE);
        }
        // The bid button shows only on someone else's auction whose state is ONGOING.
        if (kyAuction.getPid() != myUid && kyAuction.getState() == KYAuction.ONGOING) {
            holder.btn_auction.setVisibility(View.VISIBLE);
        } else {
            holder.btn_auction.setVisibility(View.GONE);
        }
        String title0;
        // Title prefix: one string for the viewer's own auction; otherwise the choice depends on
        // whether the owner's sex equals the localized female string.
        if (kyAuction.getPid() == myUid) {
            title0 = context.getString(R.string.auctionList_item1_1);
        } else if (kyAuction.getSex().equals(
                context.getString(R.string.female))) {
            title0 = context.getString(R.string.auctionList_item1_2);
        } else {
            title0 = context.getString(R.string.auctionList_item1_3);
        }
        String type;
        // An execType of 1 picks the type1 suffix; any other value, 0 included, picks type2.
        if (kyAuction.getExecType() == 1) {
            type = context.getString(R.string.auctionList_type1);
        } else {
            type = context.getString(R.string.auctionList_type2);
        }
        holder.tv_title0.setText(title0);
        holder.tv_title.setText(kyAuction.getTitle() + type);

        // 设置起拍价
        holder.tv_startPrice.setText(kyAuction.getStartPrice() + "");
        // 设置当前价
        holder.tv_currentPrice.setText(kyAuction.getPriceNow() + "");
        // An empty bidder name hides both bidder views; otherwise only the name in parentheses is
        // shown, and tv_bidderName0 stays hidden either way. getBidderName must not return null.
        if (kyAuction.getBidderName().length() == 0) {
            holder.tv_bidderName0.setVisibility(View.GONE);
            holder.tv_bidderName.setVisibility(View.GONE);

        } else {
            holder.tv_bidderName0.setVisibility(View.GONE);
            holder.tv_bidderName.setVisibility(View.VISIBLE);
            holder.tv_bidderName.setText("(" + kyAuction.getBidderName() + ")");
        }
        holder.tv_desc.setText(context
                .getString(R.string.auctionList_item6)
                + kyAuction.getDesc());
        holder.tv_bidderSum.setText(kyAuction.getBidderSum()
                + context.getString(R.string.auctionList_item7));
        holder.tv_disscussSum.setText(kyAuction.getDiscussSum()
                + context.getString(R.string.auctionList_item8));

        // The countdown fields are written only when parseToMyTimes returns exactly four parts,
        // taken as day, hour, minute and second; any other length leaves the recycled row's
        // previous values in place.
        String[] rTimes = KYUtils.parseToMyTimes(kyAuction.getTimeLeft());
        if (rTimes.length == 4) {
            holder.tv_day.setText(rTimes[0]);
            holder.tv_hour.setText(rTimes[1]);
            holder.tv_minute.setText(rTimes[2]);
            holder.tv_second.setText(rTimes[3]);
        }

        holder.tv_name.setText(kyAuction.getNickname());
        holder.tv_age.setText(kyAuction.getAge() + "");
        // The value divided by 1000 is raised to at least 0.1 and formatted with one decimal in
        // the default locale, so 0.04 shows as 0.1km and 2.5 as 2.5km, and the decimal mark may be
        // a comma.
        double distance = kyAuction.getDistance() / 1000;
        if(distance<0.1){
            distance=0.1;
        }
        String dis=String.format("%.1f", distance);
        holder.tv_distance.setText((dis) + "km");
        if (kyAuction.getSex().equals(context.getString(R.string.female))) {
            holder.layout_sex.setBackgroundResource(R.drawable.bg_female);
            holder.iv_sex.setImageResource(R.drawable.ic_female_press);
        } else {
            holder.layout_sex
                    .setBackgroundResource(R.drawable.bg_male);
            holder.iv_sex.setImageResource(R.drawable.ic_male_press);
        }


        // 加载用户头像
        KYUtils.loadImage(context.getApplicationContext(),
                kyAuction.getHeadImg(), holder.iv_head);

        // 设置等级标志
        if (kyAuction.getLevels() != null) {
            // The auth level drives the badge through setAuthOfList; levels 3 and above also show
            // the neighbor_auth label, lower levels hide it, and a null levels object hides both.
            int level = kyAuction.getLevels().getAuth();
            holder.tv_level.setVisibility(View.VISIBLE);
            KYUtils.setAuthOfList(level, holder.tv_level);
            if (level >= 3) {
                holder.tv_levelpass.setVisibility(View.VISIBLE);
                holder.tv_levelpass.setText(context
                        .getString(R.string.neighbor_auth));
            } else {
                holder.tv_levelpass.setVisibility(View.GONE);
            }
        } else {
            holder.tv_level.setVisibility(View.GONE);
            holder.tv_levelpass.setVisibility(View.GONE);
        }

    }
    /**
     * Runs once per inflated row; each ID must exist in item_auction_main, or the matching holder
     * field stays null.
     */
    private void findView(View view, ViewHolder holder) {
        holder.iv_head = (ImageView) view.findViewById(R.id.iv_head); // 头像
        holder.iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
        holder.iv_sign = (ImageView) view.findViewById(R.id.iv_sign);

        holder.tv_title0 = (TextView) view.findViewById(R.id.tv_title0);
        holder.tv_title = (TextView) view.findViewById(R.id.tv_title);

        holder.tv_startPrice = (TextView) view.findViewById(R.id.tv_startPrice);
        holder.tv_currentPrice = (TextView) view.findViewById(R.id.tv_currentPrice);
        holder.tv_bidderName0 = (TextView) view.findViewById(R.id.tv_bidderName0);
        holder.tv_bidderName = (TextView) view.findViewById(R.id.tv_bidderName);


        holder.tv_day = (TextView) view.findViewById(R.id.tv_day); // 倒计时的天
        holder.tv_hour = (TextView) view.findViewById(R.id.tv_hour); // 倒计时的小时
        holder.tv_minute = (TextView) view.findViewById(R.id.tv_minute); // 倒计时的分钟
        holder.tv_second = (TextView) view.findViewById(R.id.tv_second); // 倒计时的秒

        holder.tv_desc = (TextView) view.findViewById(R.id.tv_desc); // 详情
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name); // 竞拍者名字
        holder.tv_level = (TextView) view.findViewById(R.id.tv_level);
        holder.tv_levelpass = (TextView) view.findViewById(R.id.tv_levelpass);
        holder.tv_age = (TextView) view.findViewById(R.id.tv_age); // 竞拍者年龄
        holder.tv_distance = (TextView) view.findViewById(R.id.tv_distance); // 距离
        holder.tv_bidderSum = (TextView) view.findViewById(R.id.tv_bidderSum); // 出价人数
        holder.tv_disscussSum = (TextView) view.findViewById(R.id.tv_disscussSum);
        holder.layout_sex = (LinearLayout) view.findViewById(R.id.layout_sex); // 背景
        holder.btn_auction = (Button) view.findViewById(R.id.btn_auction); // 出价

    }

    /**
     * Caches a row's child views so that binding a recycled row skips findViewById.
     */
    private class ViewHolder{
        private TextView tv_desc,// 任务描述
                tv_bidderSum, // 出价人数
                tv_name,// 竞拍者名字
                tv_distance,// 距离
                tv_age,// 竞拍者年龄
                tv_day,// 倒计时的天
                tv_hour,// 倒计时的小时
                tv_minute,// 倒计时的分钟
                tv_second,// 倒计时的秒
                tv_title,// 任务标题
                tv_currentPrice, // 当前价
                tv_startPrice,// 起拍价
                tv_bidderName,
                tv_bidderName0;
        private TextView tv_title0, tv_disscussSum, tv_level, tv_levelpass;
        private ImageView iv_sex, iv_head, iv_sign;
        private Button btn_auction;
        private LinearLayout layout_sex;
    }
    /**
     * Created with the Looper of the thread that loads the class, which must have one. Message 19
     * shows the ban toast, or the level toast when bit 0x10 of HEADIMGTAG is set; other what
     * values are ignored.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 19) {
                if (KYUtils.forbidden) {
                    // 封号
                    KYUtils.showToast(context, R.string.level_forbidden);
                } else {
                    if ((KYUtils.HEADIMGTAG & 0x10) == 16) {
                        // 提示等级不够
                        KYUtils.showToast(context, R.string.level_Insufficient);
                    }
                }
            }
        }
    };
}
