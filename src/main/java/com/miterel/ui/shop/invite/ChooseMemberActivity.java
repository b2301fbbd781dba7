/*
 * Shows the members passed in under the "users" extra as a list and hands the tapped one back to
 * the caller. onCreate reads the list, attaches MyAdapter only when it has entries, and installs a
 * click listener that returns the chosen KYUserInfo under "userInfo" with RESULT_OK and then
 * finishes. MyAdapter is an inner class and reads the activity's list field directly, so rows and
 * clicks index the same list. Each row shows the avatar, name and job, the sales count, and a
 * reputation line with five stars. The next button is hidden, and back finishes without setting a
 * result, so the caller receives RESULT_CANCELED.
 */
package com.miterel.ui.shop.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.mode.KYUserInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 选择会员，只展示会员，用于为会员都某个店铺发起预约
 *
 */

public class ChooseMemberActivity extends KYMenuActivity {
    private ListView listView;
    /**
     * Shared with MyAdapter, which uses it for the count, the items and the rows; when it is null
     * or empty no adapter is attached and the list stays blank.
     */
    private List<KYUserInfo> list;
    private MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopTitle(R.string.CreateShopInviteActivity_chooseMemberTitle);
        hideNextBtn();
        findView();
        // The cast is unchecked: whatever the caller stored under "users" is treated as a list of
        // KYUserInfo.
        list = (List<KYUserInfo>) getIntent().getSerializableExtra("users");
        if (list != null && list.size() > 0) {
            adapter = new MyAdapter(this);
            listView.setAdapter(adapter);
        }
        // The listener is set even when no adapter was attached; position is used directly as an
        // index into list, which matches because the adapter's rows come from the same list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent();
                // CreateShopInviteActivity reads this extra in onActivityResult, and it only
                // accepts the pick because RESULT_OK is set before finish.
                intent.putExtra("userInfo", (Serializable) list.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void findView() {
        listView = (ListView) findViewById(R.id.listView);
    }

    class MyAdapter extends BaseAdapter {
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the click handler relies on position rather than id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder in its tag, so only a newly inflated
            // row has its child views looked up.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_add_member_service, null);
                holder.findView(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            KYUserInfo userInfo = list.get(position);
            KYUtils.loadImage(context, userInfo.getHeadImg(), holder.iv_head);
            // A nickname "Nick" with job "Barber" is shown as "Nick.Barber".
            holder.tv_name.setText(userInfo.getNickname() + "."
                    + userInfo.getJob());
            holder.tv_sellCnt.setText(context
                    .getString(R.string.AddMemberForServiceActivity_item1)
                    + userInfo.getSellCnt()
                    + context.getString(R.string.single));
            double rep = userInfo.getLevels().getRep();
            // A reputation of exactly 0 counts as unrated: the alternate label is shown and all
            // five stars are hidden. Both branches set every star's visibility because a recycled
            // row may still hold the other state.
            if (rep == 0) {
                holder.tv_judge
                        .setText(context
                                .getString(R.string.AddMemberForServiceActivity_item3));
                holder.iv_judge_star1.setVisibility(View.GONE);
                holder.iv_judge_star2.setVisibility(View.GONE);
                holder.iv_judge_star3.setVisibility(View.GONE);
                holder.iv_judge_star4.setVisibility(View.GONE);
                holder.iv_judge_star5.setVisibility(View.GONE);
            } else {
                holder.tv_judge
                        .setText(context
                                .getString(R.string.AddMemberForServiceActivity_item2));
                holder.iv_judge_star1.setVisibility(View.VISIBLE);
                holder.iv_judge_star2.setVisibility(View.VISIBLE);
                holder.iv_judge_star3.setVisibility(View.VISIBLE);
                holder.iv_judge_star4.setVisibility(View.VISIBLE);
                holder.iv_judge_star5.setVisibility(View.VISIBLE);
                // setRep2 draws the five stars from the reputation value once they are visible.
                KYUtils.setRep2(rep, holder.iv_judge_star1,
                        holder.iv_judge_star2, holder.iv_judge_star3,
                        holder.iv_judge_star4, holder.iv_judge_star5, context);
            }
            return convertView;
        }

        /**
         * Caches a row's child views so that getView does not look them up again for recycled
         * rows.
         */
        class ViewHolder {
            private KYRoundImageView iv_head; // 头像
            private TextView tv_name; // 用户名
            private TextView tv_sellCnt; // 销量
            private TextView tv_judge; // 信誉度文字信息
            private ImageView iv_judge_star1, iv_judge_star2, iv_judge_star3,
                    iv_judge_star4, iv_judge_star5; // 评价
            private ImageView iv_check;

            private void findView(ViewHolder holder, View convertView) {
                holder.iv_head = (KYRoundImageView) convertView
                        .findViewById(R.id.iv_head);
                holder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.tv_sellCnt = (TextView) convertView
                        .findViewById(R.id.tv_sellCnt);
                holder.tv_judge = (TextView) convertView
                        .findViewById(R.id.tv_judge);
                holder.iv_judge_star1 = (ImageView) convertView
                        .findViewById(R.id.iv_judge_star1);
                holder.iv_judge_star2 = (ImageView) convertView
                        .findViewById(R.id.iv_judge_star2);
                holder.iv_judge_star3 = (ImageView) convertView
                        .findViewById(R.id.iv_judge_star3);
                holder.iv_judge_star4 = (ImageView) convertView
                        .findViewById(R.id.iv_judge_star4);
                holder.iv_judge_star5 = (ImageView) convertView
                        .findViewById(R.id.iv_judge_star5);
                holder.iv_check = (ImageView) convertView
                        .findViewById(R.id.iv_check);
            }
        }
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void next() {

    }

    @Override
    protected View getCenterView() {
        return inflater.inflate(R.layout.activity_choose_member, null);
    }

}
