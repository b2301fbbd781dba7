/*
 * Shows the members of a shop in a list. onCreate reads the shop id from the launching intent,
 * sets up the list and its adapter, then requestData starts a NetWorkTask with tag 259, the user's
 * uid and that shop id. The response comes back through bindData, which swaps in the new list and
 * tells the adapter to redraw. Whether the shop id equals the shop id stored in pref decides the
 * title, whether the add button shows and where a row click leads. When a detail or add screen
 * returns RESULT_OK, the list is fetched again and RESULT_OK is passed up to the caller.
 */
package com.miterel.ui.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.from.menu.PersonalHomepage;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.ui.shop.member.AddMemberTypeActivity;
import com.miterel.util.ImageUtil;
import com.miterel.util.NetWorkTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 人员列表activity
 */
public class MemberListActivity extends KYMenuActivity {
    private Button btn_add;
    /**
     * Taken from the "shopId" extra, so it is 0 when the extra is absent; compared with
     * pref.getShopId() in onCreate and on each row click.
     */
    private int shopId;//商店id
    private ListView listView;
    /**
     * Shared with MyAdapter, which reads this field directly for its count and rows; bindData
     * replaces the reference rather than filling it, so the adapter has to be notified after every
     * swap.
     */
    private List<KYUserInfo> list = new ArrayList<KYUserInfo>();
    private MyAdapter adapter;
    /**
     * Both request codes are checked in onActivityResult to tell a detail or add screen's result
     * from any other.
     */
    private  final int requestCode_detail = 100;//user详情
    private  final int requestCode_add = 101;//添加user


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shopId = getIntent().getIntExtra("shopId", 0);
        hideNextBtn();
        listView = (ListView)findViewById(R.id.listView);
        btn_add = (Button)findViewById(R.id.btn_add);

        // For the shop stored in pref the add button stays visible; for any other shop the list
        // title is used and the add button is hidden.
        if(shopId==pref.getShopId()){
          setTopTitle(R.string.PersonListActivity_title);
        }else{
            setTopTitle(R.string.PersonListActivity_list);
            btn_add.setVisibility(View.GONE);
        }
        adapter = new MyAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For the pref shop, a row opens MemberDetailActivity for a result, passing the
                // KYUserInfo as a Serializable extra so that its RESULT_OK triggers a reload; for
                // other shops, rows open a homepage without waiting for a result.
                if (list.get(position) != null) {
                    if(shopId==pref.getShopId()){
                    startActivityForResult(new Intent(MemberListActivity.this, MemberDetailActivity.class).putExtra("userInfo", (Serializable) list.get(position)), requestCode_detail);
                    }else {
                        // Every other member's row passes a uid extra; the current user's own row
                        // opens PersonalHomepage with no extras.
                        if(list.get(position).getUid() != pref.getUserUid()){
                            startActivity(new Intent(MemberListActivity.this, UserHomepage.class).putExtra("uid", list.get(position).getUid()));
                        }else{
                            startActivity(new Intent(MemberListActivity.this, PersonalHomepage.class));
                        }

                    }
                }
            }
        });
        requestData();
    }

    /**
     * Takes a View, the shape of a handler bound from a layout's onClick; its result comes back
     * under requestCode_add.
     */
    public void addPerson(View v){
        startActivityForResult(new Intent(this,AddMemberTypeActivity.class),requestCode_add);
    }
    private void requestData() {//服务接口
        // The dialog opened here stays up until bindData sends message 5 to kyHandler, which it
        // does whatever the response holds.
        showProgressDialog();
        NetWorkTask task = new NetWorkTask();
        // bindData recognises this response by the same tag 259.
        task.execute(this, 259, pref.getUserUid(), shopId, kyHandler);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both child screens count as changing the member list, so this activity also sets
        // RESULT_OK, and the screen that opened it gets that result when it finishes.
        if(resultCode==RESULT_OK&&(requestCode==requestCode_detail||requestCode==requestCode_add)){
            setResult(RESULT_OK);
            requestData();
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

        return inflater.inflate(R.layout.activity_member_list, null);

    }

    @Override
    public void bindData(int tag, Object object) {
        if(tag==259) {//服务接口
            // A null or non-List response leaves the current list in place; instanceof cannot
            // check the element type, so the cast to List<KYUserInfo> is unchecked.
            if (object != null&&object instanceof List) {
                list = (List<KYUserInfo>) object;
                adapter.notifyDataSetChanged();
            }
        }
        // Sent for every tag, including dropped responses, so each call to bindData closes the
        // dialog opened in requestData.
        kyHandler.sendEmptyMessage(5);//关闭等待框
    }

    /**
     * Reads the outer list field, so it always sees whichever list bindData last assigned; getItem
     * and getItemId return fixed values, and the row click looks members up in list by position
     * instead.
     */
    class MyAdapter extends BaseAdapter {

        private Context context;

        public MyAdapter(Context context) {
            this.context=context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            KYUserInfo kyUserInfo = list.get(position);
            ViewHolder holder;
            // New rows inflate item_person_list and cache their child views in a ViewHolder kept
            // as the view's tag, while recycled rows reuse that holder; every field below is
            // therefore set on each call, or a recycled row would keep the previous member's
            // values.
            if(convertView==null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_person_list, null);
                holder = new ViewHolder();
                holder.findView(holder, convertView);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            KYUtils.loadImage(getApplicationContext(), kyUserInfo.getHeadImg(), holder.iv_head);
            // Nickname and job are joined with a dot, e.g. "Sam" and "Chef" show as "Sam.Chef".
            holder.tv_name.setText(kyUserInfo.getNickname() + "." + kyUserInfo.getJob());
            // Any sex string other than the localized male string gets the female icon and
            // background; an OutOfMemoryError while decoding the icon is caught and printed so the
            // row still renders, leaving whatever icon and background the view already had.
            if (kyUserInfo.getSex().equals(getString(R.string.male))) {
                try {
                    holder.iv_sex.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.sign_male));
                    holder.layout_sex.setBackgroundResource(R.drawable.bg_male);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    holder.iv_sex.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.sign_female));
                    holder.layout_sex.setBackgroundResource(R.drawable.bg_female);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
            // Appending "" turns the age into a String so setText takes it as text; a bare int
            // would select the setText(int) overload, which reads it as a string resource id.
            holder.tv_age.setText(kyUserInfo.getAge() + "");//年龄
            // The sales count is placed between two localized strings.
            holder.tv_inviteSum.setText(getString(R.string.PersonDetailActivity_item3) + kyUserInfo.getSellCnt() + getString(R.string.PersonDetailActivity_item4));
            //星级处理
            if (kyUserInfo.getLevels() != null) {
                // The rep value goes to KYUtils.setRep2 together with all five star views; with no
                // levels the stars are cleared, so a recycled row does not show another member's
                // rating.
                KYUtils.setRep2(kyUserInfo.getLevels().getRep(), holder.iv_star1, holder.iv_star2, holder.iv_star3, holder.iv_star4, holder.iv_star5, context);
            } else {
                holder.iv_star1.setImageDrawable(null);
                holder.iv_star2.setImageDrawable(null);
                holder.iv_star3.setImageDrawable(null);
                holder.iv_star4.setImageDrawable(null);
                holder.iv_star5.setImageDrawable(null);
            }

            // Copied into a final local so the listener keeps this row's uid; the avatar always
            // opens UserHomepage, whichever shop is shown and even for the current user, unlike
            // the row click.
            final int uid = kyUserInfo.getUid();
            holder.iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MemberListActivity.this,UserHomepage.class).putExtra("uid", uid));
                }
            });
            return convertView;
        }

        private class ViewHolder {
            /**
             * 头像
             */
            private ImageView iv_head;//头像

            /**
             * 星级
             */
            private ImageView iv_star1, iv_star2, iv_star3, iv_star4, iv_star5;


            /**
             * 性别图标
             */
            private ImageView iv_sex;

            /**
             * 性别背景
             */
            private LinearLayout layout_sex;

            private TextView tv_name, tv_age, tv_inviteSum;

            /**
             * Called on the same holder it receives; each child of the row view is looked up once
             * here and then reused through the tag.
             */
            private void findView(ViewHolder holder, View v) {
                holder.iv_head = (ImageView) v.findViewById(R.id.iv_head);
                holder.iv_star1 = (ImageView) v.findViewById(R.id.iv_star1);
                holder.iv_star2 = (ImageView) v.findViewById(R.id.iv_star2);
                holder.iv_star3 = (ImageView) v.findViewById(R.id.iv_star3);
                holder.iv_star4 = (ImageView) v.findViewById(R.id.iv_star4);
                holder.iv_star5 = (ImageView) v.findViewById(R.id.iv_star5);
                holder.iv_sex = (ImageView) v.findViewById(R.id.iv_sex);
                holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
                holder.tv_age = (TextView) v.findViewById(R.id.tv_age);
                holder.tv_inviteSum = (TextView) v.findViewById(R.id.tv_inviteSum);
                holder.layout_sex = (LinearLayout) v.findViewById(R.id.layout_sex);
            }

        }
    }
}
