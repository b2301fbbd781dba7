/*
 * Lists auctions, one row each, with state text, start and current price, a remaining-time
 * countdown split into day, hour, minute and second, and bid and comment counts. Action areas on a
 * row open ChatActivity or InviteMainActivity. Data is appended through addListData. getView
 * inflates or reuses a row and caches its child views in a ViewHolder tag. It then hides every
 * optional view and re-shows only those that the auction's state and execType call for. The
 * countdown comes from getTimeDate. image_news is shown when the auction's sid is a key in a map
 * stored Base64-encoded in shared preferences.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYAuction;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.chat.ChatActivity;
import com.miterel.ui.from.menu.InviteMainActivity;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class AuctionMineAdapter extends BaseAdapter {

    private Context context;

    /**
     * Initialized here, so it is not null unless reassigned from outside; rows are read from it by
     * position.
     */
    public ArrayList<KYAuction> kyAuctions = new ArrayList<KYAuction>();

    public AuctionMineAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends the given auctions to the existing ones; a null argument makes addAll throw
     * NullPointerException.
     */
    public void addListData(ArrayList<KYAuction> kyAuctions) {
        this.kyAuctions.addAll(kyAuctions);
    }

    @Override
    public int getCount() {
        return kyAuctions != null ? kyAuctions.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position < getCount() && kyAuctions != null ? kyAuctions.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's child views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        private TextView tv_state; // 状态
        private TextView tv_item; // 商品名称
        private TextView tv_price; // 起拍价格
        private TextView tv_currentPrice; // 当前价格
        private TextView tv_day; //	剩余时间-天
        private TextView tv_hour; //	–小时
        private TextView tv_minute; //	-分钟
        private TextView tv_second; //	-秒
        private TextView tv_type; // 即时聊&见面谈
        private TextView tv_time; // 发布时间
        private TextView tv_auction; // 竞拍人数
        private TextView tv_comment; // 评论人数
        private ImageView image_news;
        private LinearLayout linear_invite;
        private LinearLayout linear_invite2;
        private Button button;
        private ImageView state_image;
        private TextView trady;
        private TextView tradytime;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder is built on every call but kept only when a new row is inflated. Reused
        // rows replace it with the one stored in their tag.
        ViewHolder viewHolder = new ViewHolder();

        if (convertView == null) {
            // Inflated with a null parent, so the list does not supply layout parameters for the
            // root of item_auction_mine.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_auction_mine, null);
            findView(convertView, viewHolder);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final KYAuction kyAuction = this.kyAuctions.get(position);
        if (kyAuction != null) {
            final int sid = kyAuction.getSid();
            int state = kyAuction.getState();
            String title = kyAuction.getTitle();
            int startPrice = kyAuction.getStartPrice();
            int nowPrice = kyAuction.getPriceNow();
            long ct = kyAuction.getCt();
            int execType = kyAuction.getExecType();
            int bidderSum = kyAuction.getBidderSum();
            int discussSum = kyAuction.getDiscussSum();
            long timeLeft = kyAuction.getTimeLeft();
            String[] time_remain = getTimeDate(timeLeft);
            String day = time_remain[0];
            String hour = time_remain[1];
            String minute = time_remain[2];
            String second = time_remain[3];
            // getExecTimeAll is multiplied by 60 * 1000, the factor from minutes to milliseconds,
            // e.g. 30 becomes 1,800,000. The result is used below only when it has exactly two
            // entries.
            final String[] times = KYUtils.parseToDateAndTime(kyAuction.getExecTime(), kyAuction.getExecTimeAll() * 60 * 1000);
            // Every optional view is hidden first because rows are recycled, and the state
            // branches re-show only what applies. A state not listed below ends with all of them
            // hidden and tv_state keeping the reused row's text.
            viewHolder.linear_invite.setVisibility(View.GONE);
            viewHolder.linear_invite2.setVisibility(View.GONE);
            viewHolder.button.setVisibility(View.GONE);


            viewHolder.state_image.setVisibility(View.GONE);
            viewHolder.image_news.setVisibility(View.GONE);
            // States 1, 2 and 21 use their own strings. States 11 to 15 and 22 to 26 use
            // MyAuction_state3, most with a suffix, and 23 to 26 also show a stamp image in
            // state_image.
            if (state == 1) {
                viewHolder.tv_state.setText(context.getText(R.string.MyAuction_state5)); // 未成功
            } else if (state == 2) {
                viewHolder.tv_state.setText(context.getText(R.string.MyAuction_state1)); // 竞拍中
            } else if (state == 11) {
                // State 11 is the only branch that shows linear_invite2.
                viewHolder.tv_state.setText(context.getText(R.string.MyAuction_state3) + "(对方未付款)"); // 交易中
                viewHolder.linear_invite2.setVisibility(View.VISIBLE);
            } else if (state == 12) {
                viewHolder.tv_state.setText(context.getText(R.string.MyAuction_state3) + "(对方已付款)"); // 交易中
                // 线上
                if (execType == 1) {
                    viewHolder.linear_invite.setVisibility(View.VISIBLE);
                    viewHolder.trady.setText("先聊聊");

                } else if (execType == 2) {
                    viewHolder.button.setVisibility(View.VISIBLE);
                }

            } else if (state == 13) {
                viewHolder.linear_invite.setVisibility(View.VISIBLE);
                viewHolder.trady.setText(context.getString(R.string.tradystart));
                viewHolder.tv_state.setText(context.getText(R.string.MyAuction_state3) + "(等待中)"); // 交易中

            } else if (state == 14) {
                viewHolder.linear_invite.setVisibility(View.VISIBLE);
                viewHolder.trady.setText(context.getString(R.string.tradymiddle));
                viewHolder.tv_state.setText(context.getText(R.string.MyAuction_state3) + "(交易中)"); // 交易中
            } else if (state == 15) {
                viewHolder.linear_invite.setVisibility(View.VISIBLE);
                viewHolder.trady.setText("再聊聊");
                viewHolder.tv_state.setText(context.getText(R.string.MyAuction_state3) + "(完成)"); // 交易中
            } else if (state == 21) {
                viewHolder.tv_state.setText(context.getText(R.string.MyAuction_state4)); // 流拍
            } else if (state == 22) {
                viewHolder.tv_state.setText(context.getText(R.string.MyAuction_state3) + "(提前关闭)"); // 交易中
            } else if (state == 23) {
                viewHolder.tv_state.setText(context.getText(R.string.MyAuction_state3)); // 流拍
                viewHolder.state_image.setVisibility(View.VISIBLE);
                viewHolder.state_image.setBackgroundResource(R.drawable.ic_auction_sign_liubiao);
            } else if (state == 24) {
                viewHolder.tv_state.setText(context.getText(R.string.MyAuction_state3) + "(到期关闭)"); // 到期关闭
                viewHolder.state_image.setVisibility(View.VISIBLE);
                viewHolder.state_image.setBackgroundResource(R.drawable.ic_auction_sign_liubiao);
            }  else if (state == 25) {
                viewHolder.tv_state.setText(context.getText(R.string.MyAuction_state3)); // 退款关闭
                viewHolder.state_image.setVisibility(View.VISIBLE);
                viewHolder.state_image.setBackgroundResource(R.drawable.ic_auction_sign_drawback);
            } else if (state == 26) {
                viewHolder.tv_state.setText(context.getText(R.string.MyAuction_state3) + "已评价"); // 完成
                viewHolder.state_image.setVisibility(View.VISIBLE);
                viewHolder.state_image.setBackgroundResource(R.drawable.ic_auction_sign_finish);
            }

            // Listeners are set on every bind so they use this row's auction and sid, not those of
            // the row the view was first built for.
            viewHolder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, InviteMainActivity.class).putExtra("nofrommenu", true));
                }
            });


            viewHolder.linear_invite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KYUserInfo bidUserInfo = kyAuction.getBp();
                    // Opens ChatActivity with the auction's getBp user info and the sid, flagged
                    // with the auction extra.
                    context.startActivity(new Intent(context, ChatActivity.class).putExtra("auction", true).putExtra("userinfo", bidUserInfo).putExtra("sid", sid));
                }
            });


            viewHolder.tv_item.setText(title);
            viewHolder.tv_price.setText(startPrice + "");
            viewHolder.tv_currentPrice.setText(nowPrice + "");
            viewHolder.tv_day.setText(day);
            viewHolder.tv_hour.setText(hour);
            viewHolder.tv_minute.setText(minute);
            viewHolder.tv_second.setText(second);
            // execType values other than 1 and 2 leave tv_type with the reused row's text.
            if (execType == 1) {
                viewHolder.tv_type.setText(context.getString(R.string.MyAuction_inviteonline));
            } else if (execType == 2) {
                viewHolder.tv_type.setText(context.getString(R.string.MyAuction_inviteoffline));
            }
            viewHolder.tv_time.setText(KYUtils.parseToMyTime(ct, true));
            // Each count is concatenated with a localized suffix string.
            viewHolder.tv_auction.setText(bidderSum + context.getString(R.string.MyAuction_item7));
            viewHolder.tv_comment.setText(discussSum + context.getString(R.string.MyAuction_item8));
            if (times != null && times.length == 2) {
                viewHolder.tradytime.setText(times[0] + " " + times[1]);
            }

            // Reads the stored map again for every bound row. The preference holds a Base64 string
            // of a serialized HashMap keyed by sid. A missing or unreadable value throws inside
            // this block and is caught, leaving image_news hidden.
            try {
                SharedPreferences shared = context.getSharedPreferences("base64", Context.MODE_PRIVATE);
                String base64Product = shared.getString("dynamicauction", "");
                byte[] productBytes = Base64.decode(base64Product.getBytes(), Base64.DEFAULT);
                ByteArrayInputStream bais = new ByteArrayInputStream(productBytes);
                ObjectInputStream ois = new ObjectInputStream(bais);
                HashMap<Integer, String> chatTradyAndBlack = (HashMap) ois.readObject();
                // containsKey boxes sid to an Integer, matching the map's key type.
                if (chatTradyAndBlack.containsKey(sid)) {
                    viewHolder.image_news.setVisibility(View.VISIBLE);
                }
                ois.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return convertView;
    }

    /**
     * Expects a freshly inflated item_auction_mine view; each holder field is looked up by its id
     * in that layout.
     */
    private void findView(View view, ViewHolder holder) {
        holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
        holder.tv_item = (TextView) view.findViewById(R.id.tv_item);
        holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
        holder.tv_currentPrice = (TextView) view.findViewById(R.id.tv_currentPrice);
        holder.tv_day = (TextView) view.findViewById(R.id.tv_day);
        holder.tv_hour = (TextView) view.findViewById(R.id.tv_hour);
        holder.tv_minute = (TextView) view.findViewById(R.id.tv_minute);
        holder.tv_second = (TextView) view.findViewById(R.id.tv_second);
        holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
        holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
        holder.tv_comment = (TextView) view.findViewById(R.id.tv_comment);
        holder.tv_auction = (TextView) view.findViewById(R.id.tv_auction);
        holder.image_news = (ImageView) view.findViewById(R.id.image_news);
        holder.linear_invite = (LinearLayout) view.findViewById(R.id.linear_invite);
        holder.linear_invite2 = (LinearLayout) view.findViewById(R.id.linear_invite2);
        holder.button = (Button) view.findViewById(R.id.button);
        holder.state_image = (ImageView) view.findViewById(R.id.state_image);
        holder.trady = (TextView) view.findViewById(R.id.trady);
        holder.tradytime = (TextView) view.findViewById(R.id.tradytime);

    }


    /**
     * Converts the milliseconds left into four strings in the order days, hours, minutes, seconds.
     */
    private String[] getTimeDate(long timeLeft) {
        // A negative time left is clamped to zero, so every field shows 00.
        if (timeLeft < 0) {
            timeLeft = 0;
        }

        timeLeft /= 1000; // 秒
        int hourper = 60 * 60;
        int dayper = 24;
        int minuteper = 60;
        String[] time_remain = new String[4];
        String day, hour, minute, second;
        // Example: 90,061,000 ms becomes 90,061 s. Days is 1 (86,400 s), the remaining 3,661 s
        // gives hour 1, then minute 1 and second 1. The result is "01", "01", "01", "01".
        int dayInt = (int) (timeLeft / 60 / 60 / 24);

        int hourInt = (int) (timeLeft - dayInt * hourper *
                dayper) / hourper;

        int minuteInt = (int) ((timeLeft - dayInt * hourper *
                dayper - hourInt * hourper) / minuteper);

        int secondInt = (int) (timeLeft - dayInt * hourper * dayper - hourInt *
                hourper - minuteper * minuteInt);


        // Values under 10 get a leading zero, so each field has at least two digits; 100 days or
        // more yields three digits.
        if (dayInt < 10) {
            day = "0" + dayInt;
        } else {
            day = String.valueOf(dayInt);
        }

        if (hourInt < 10) {
            hour = "0" + hourInt;
        } else {
            hour = String.valueOf(hourInt);
        }

        if (minuteInt < 10) {
            minute = "0" + minuteInt;
        } else {
            minute = String.valueOf(minuteInt);
        }

        if (secondInt < 10) {
            second = "0" + secondInt;
        } else {
            second = String.valueOf(secondInt);
        }

        time_remain[0] = day;
        time_remain[1] = hour;
        time_remain[2] = minute;
        time_remain[3] = second;

        return time_remain;

    }


}
