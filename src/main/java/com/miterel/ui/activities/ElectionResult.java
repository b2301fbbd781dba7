/*
 * Shows the final ranking. onCreate looks up the fixed podium views, then sends request 184 with
 * the user's uid and tp. The reply comes back through bindData as an array of four lists. The
 * first three lists fill the one-, two- and three-place avatar and uid slots through initView, and
 * the fourth feeds the grid through MyAdapter. findView has to run before requestData so the views
 * exist when bindData fills them.
 */
package com.miterel.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.mode.KYElectionFinRank;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 选秀结束结果显示
 */
public class ElectionResult extends KYMenuActivity {
    private KYRoundImageView iv_head1;
    private KYRoundImageView iv_head2_1;
    private KYRoundImageView iv_head2_2;
    private KYRoundImageView iv_head3_1;
    private KYRoundImageView iv_head3_2;
    private KYRoundImageView iv_head3_3;

    private TextView tv_uid1;
    private TextView tv_uid2_1;
    private TextView tv_uid2_2;
    private TextView tv_uid3_1;
    private TextView tv_uid3_2;
    private TextView tv_uid3_3;

    private GridView gridView;

    /**
     * Four tiers of the ranking. They start empty and are replaced by the lists bindData receives:
     * list1 to list3 for the podium and list4 for the grid.
     */
    private List<KYElectionFinRank> list1 = new ArrayList<KYElectionFinRank>();
    private List<KYElectionFinRank> list2 = new ArrayList<KYElectionFinRank>();
    private List<KYElectionFinRank> list3 = new ArrayList<KYElectionFinRank>();
    private List<KYElectionFinRank> list4 = new ArrayList<KYElectionFinRank>();

    private MyAdapter adapter;

    private RelativeLayout layout_otherRank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopTitle(R.string.ElectionResult_title);
        hideNextBtn();
        // Views are looked up before the request goes out, since bindData writes into them when
        // the reply arrives.
        findView();

        requestData();
    }

    /**
     * Sent as the request's last value before the handler; nothing shown here changes it from 1.
     */
    private int tp = 1;

    private void requestData() {
        showProgressDialog();
        // The tag 184 passed here is the same tag bindData checks for the reply; the progress
        // dialog shown above is not closed in this method.
        new NetWorkTask().execute(this, Integer.valueOf(184),
                Integer.valueOf(pref.getUserUid()), Integer.valueOf(tp),
                kyHandler);
    }

    private void findView() {
        iv_head1 = (KYRoundImageView) findViewById(R.id.iv_head1);
        iv_head2_1 = (KYRoundImageView) findViewById(R.id.iv_head2_1);
        iv_head2_2 = (KYRoundImageView) findViewById(R.id.iv_head2_2);
        iv_head3_1 = (KYRoundImageView) findViewById(R.id.iv_head3_1);
        iv_head3_2 = (KYRoundImageView) findViewById(R.id.iv_head3_2);
        iv_head3_3 = (KYRoundImageView) findViewById(R.id.iv_head3_3);

        tv_uid1 = (TextView) findViewById(R.id.tv_uid1);
        tv_uid2_1 = (TextView) findViewById(R.id.tv_uid2_1);
        tv_uid2_2 = (TextView) findViewById(R.id.tv_uid2_2);
        tv_uid3_1 = (TextView) findViewById(R.id.tv_uid3_1);
        tv_uid3_2 = (TextView) findViewById(R.id.tv_uid3_2);
        tv_uid3_3 = (TextView) findViewById(R.id.tv_uid3_3);

        layout_otherRank = (RelativeLayout) findViewById(R.id.layout_otherRank);

        gridView = (GridView) findViewById(R.id.gridView);
    }

    /**
     * Requires list1, list2 and list3 to hold at least 1, 2 and 3 entries, or get throws
     * IndexOutOfBoundsException; bindData calls it only after checking those exact sizes. Each
     * slot shows the ElectionResult_tip2 text followed by the uid, and its avatar is loaded from
     * the same entry.
     */
    private void initView() {
        tv_uid1.setText(getString(R.string.ElectionResult_tip2)
                + list1.get(0).getUid());
        tv_uid2_1.setText(getString(R.string.ElectionResult_tip2)
                + list2.get(0).getUid());
        tv_uid2_2.setText(getString(R.string.ElectionResult_tip2)
                + list2.get(1).getUid());
        tv_uid3_1.setText(getString(R.string.ElectionResult_tip2)
                + list3.get(0).getUid());
        tv_uid3_2.setText(getString(R.string.ElectionResult_tip2)
                + list3.get(1).getUid());
        tv_uid3_3.setText(getString(R.string.ElectionResult_tip2)
                + list3.get(2).getUid());

        KYUtils.loadImage(this, list1.get(0).getHeadImg(), iv_head1);
        KYUtils.loadImage(this, list2.get(0).getHeadImg(), iv_head2_1);
        KYUtils.loadImage(this, list2.get(1).getHeadImg(), iv_head2_2);
        KYUtils.loadImage(this, list3.get(0).getHeadImg(), iv_head3_1);
        KYUtils.loadImage(this, list3.get(1).getHeadImg(), iv_head3_2);
        KYUtils.loadImage(this, list3.get(2).getHeadImg(), iv_head3_3);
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
        return inflater.inflate(R.layout.activity_election_result, null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void bindData(int tag, Object object) {
        super.bindData(tag, object);
        // Only a reply tagged 184 that is a four-element array is used; anything else leaves the
        // screen as it is.
        if (tag == 184
                && object != null
                && object instanceof Object[]
                && ((Object[]) object).length == 4) {
            Object[] objects = (Object[]) object;
            // The fields are overwritten before the sizes are checked, so a reply that fails the
            // check below still replaces the stored lists.
            list1 = (List<KYElectionFinRank>) objects[0];
            list2 = (List<KYElectionFinRank>) objects[1];
            list3 = (List<KYElectionFinRank>) objects[2];
            list4 = (List<KYElectionFinRank>) objects[3];
            // The podium needs exactly 1, 2 and 3 entries, while list4 may have any size. For
            // sizes 1, 2, 3 and 0 the podium is filled, the grid is empty and the other-rank block
            // is hidden; for sizes 1, 2, 2 nothing is shown.
            if (list1 != null & list2 != null & list3 != null & list4 != null
                    && list1.size() == 1 && list2.size() == 2
                    && list3.size() == 3) {
                initView();
                adapter = new MyAdapter(this, list4);
                gridView.setAdapter(adapter);

                if (list4.size() == 0) {
                    layout_otherRank.setVisibility(View.GONE);
                } else {
                    layout_otherRank.setVisibility(View.VISIBLE);
                }
            }
        }
        // Sent on every call, whether or not the reply matched.
        kyHandler.sendEmptyMessage(5);
    }

    /**
     * Grid adapter over the list it was given; it holds that list by reference.
     */
    class MyAdapter extends BaseAdapter {
        private Context context;
        private List<KYElectionFinRank> list;

        public MyAdapter(Context context, List<KYElectionFinRank> list) {
            this.context = context;
            this.list = list;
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is built on every call: a centred LinearLayout holding one 14sp TextView
            // with the tip text and the entry's uid.
            TextView textView = new TextView(context);
            textView.setTextColor(context.getResources().getColor(
                    R.color.textColor_election_result));
            textView.setTextSize(14);
            textView.setText(context.getString(R.string.ElectionResult_tip2)
                    + list.get(position).getUid());
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.addView(textView);

            return linearLayout;
        }

    }
}
