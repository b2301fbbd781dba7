/*
 * Shows a shop's group offers as a paged pull-to-refresh list and lets the user open, join or
 * start a group. onCreate reads the shop id and requests the first page. Every NetWorkTask reply
 * comes back through bindData, where the numeric tag decides whether the result is a page of
 * KYShopGroup items, a Boolean outcome or a KYUserGroup. Pages are fetched with lastTime as a
 * cursor and appended to MyAdapter's list. A pull, an OK result from a launched screen or a
 * successful tag-281 reply resets the cursor and sets isRefresh, so the next non-empty page
 * replaces the rows instead of extending them.
 */
package com.miterel.ui.shop.group;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYShopGroup;
import com.miterel.mode.KYShopService;
import com.miterel.mode.KYUserGroup;
import com.miterel.mode.KYUserInfo;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店的参团列表
 */
public class ShopGroupListActivity extends KYMenuActivity {
    private MyAdapter adapter;
    private PullToRefreshListView listView;
    /**
     * Guards load-more: it is cleared while a page request is pending and whenever a page comes
     * back shorter than pageSize, and set again only by a full page.
     */
    private boolean isCanLoadMore = true;
    /**
     * True from refreshList until a non-empty page arrives; while set, the scroll listener does
     * not start load-more requests.
     */
    private boolean isRefresh = false;
    /**
     * Sent with the tag-281 request, and picks both the dialog text and the success toast; only
     * the values 3 and 4 choose a text.
     */
    private int st;
    /**
     * pageSize is both the page length asked of the server and the threshold bindData uses to
     * decide whether more pages exist; shopId comes from the intent, with 0 when the extra is
     * absent.
     */
    private int pageSize = 10, shopId;
    /**
     * Paging cursor: the ct of the last item received, so the next request continues after it; 0
     * asks for the list from the start.
     */
    private long lastTime = 0;
    private int lastItemCount;
    /**
     * Kept between the tag-288 request and its reply, so bindData can attach the chosen group to
     * the returned KYUserGroup.
     */
    private KYShopGroup shopGroup;
    
    /**
     * An OK result for any of these three request codes refreshes the list, because the launched
     * screen may have changed the groups.
     */
    private final int requestCode_post = 100;
    private final int requestCode_up = 101;
    private final int requestCode_detail = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopTitle(R.string.ShopGroupListActivity_title);
        hideNextBtn();

        findView();
        shopId = getIntent().getIntExtra("shopId", 0);

        // The adapter is created once, with an empty list; pages are added to it in bindData.
        if (adapter == null) {
            adapter = new MyAdapter(this, null);
            listView.setAdapter(adapter);
        }
        // The footer carries the status text that bindData sets, and the list view counts it as a
        // row, which the bottom check in MyScrollListener relies on.
        listView.addFooterView(progressView);
        listView.setFooterDividersEnabled(true);
        listView.setOnItemClickListener(new MyItemClickListener());
        listView.setOnScrollListener(new MyScrollListener());
        listView.setOnRefreshListener(this, new MyRefreshListener());
        // First page: lastTime is still 0 here, so the request starts from the beginning.
        requestData();
    }

    private void findView() {
        listView = (PullToRefreshListView) findViewById(R.id.listView);
    }

    /**
     * Old rows stay visible until a non-empty page arrives; only then does bindData call
     * pushDataToAdapter to drop them.
     */
    private void refreshList() {
        // 刷新列表
        lastTime = 0;
        isRefresh = true;
        showStatusFooterView("");
        requestData();
    }

    /**
     * Only clears the rows and ends refresh mode; bindData appends the new page right after this
     * call.
     */
    public void pushDataToAdapter() {
        isRefresh = false;
        if (adapter != null && adapter.list != null && adapter.list.size() > 0) {
            adapter.list.clear();
        }
    }

    /**
     * Asks for confirmation before sending the tag-281 request for the given group; cancel just
     * closes the dialog.
     */
    public void showTipDialog(final int goupId) {
        int tipId = 0;
        if (st == 3) {
            tipId = R.string.PintuanListActivity_dialog_tip1;
        } else if (st == 4) {
            tipId = R.string.PintuanListActivity_dialog_tip2;
        }

        new android.app.AlertDialog.Builder(this)
                .setTitle(R.string.tip)
                .setMessage(tipId)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                requestData(goupId);
                            }
                        }).setNegativeButton(R.string.cancel, null).create()
                .show();
    }

    /**
     * Page request with user uid, shop id, page size and cursor; the reply reaches bindData under
     * tag 280.
     */
    private void requestData() {
        new NetWorkTask().execute(this, 280, pref.getUserUid(),
                shopId, pageSize, lastTime, false, kyHandler);
    }
    
    /**
     * Shows a progress dialog, then sends the tag-288 request for the group; the group is stored
     * first so the reply can be matched with it.
     */
    private void requestData_userLaunchGroup(KYShopGroup shopGroup) {
        this.shopGroup = shopGroup;
        showProgressDialog();
        new NetWorkTask().execute(this, 288, pref.getUserUid(),
                shopGroup.getGroupId(), kyHandler);
    }

    /**
     * Takes a View so it can be bound as a click handler; an OK result from StartGroupActivity
     * refreshes the list.
     */
    public void post(View view) {
        startActivityForResult(new Intent(this, StartGroupActivity.class), requestCode_post);
    }

    /**
     * Sends the group id and st; bindData expects a Boolean back under tag 281.
     */
    private void requestData(int groupId) {
        new NetWorkTask().execute(this, 281, pref.getUserUid(),
                groupId, st, 0L, 0l, kyHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the list untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == requestCode_post
                    || requestCode == requestCode_up
                    || requestCode == requestCode_detail) {
                refreshList();
            }
        }
    }
    
    @Override
    protected void back() {
        finish();
    }

    /** 我的拼团 */
    @Override
    protected void next() {
        startActivity(new Intent(this, MyGroupListActivity.class));
    }

    @Override
    protected View getCenterView() {
        return inflater.inflate(R.layout.activity_shop_group_list, null);
    }
    
    @Override
    public void bindData(int tag, Object object) {
        super.bindData(tag, object);
        if (tag == 280) {
            if (object != null && object instanceof List<?>) {
                List<KYShopGroup> list = (List<KYShopGroup>) object;
                int listsize = list.size();
                if (listsize > 0) {
                    // The cursor is advanced before merging; for example, if the last item has ct
                    // 1500, the next page request sends 1500 as lastTime.
                    this.lastTime = list.get(list.size() - 1).getCt();
                    // A refresh replaces the rows only when the new page has items, so an empty
                    // reply never blanks the list.
                    if (isRefresh) {
                        pushDataToAdapter();
                    }
                    if (adapter != null) {
                        adapter.addListData(list);
                        adapter.notifyDataSetChanged();
                    }
                    // With pageSize 10, a page of 10 may have more behind it and keeps load-more
                    // on; a page of 7 must be the last one, so load-more is switched off.
                    if (listsize < pageSize) {
                        isCanLoadMore = false;
                        showStatusFooterView(getString(R.string.str_not_more_content));
                    } else {
                        isCanLoadMore = true;
                        showStatusFooterView(getString(R.string.str_more), btnMoreOnClickListener);
                    }
                    listView.setVisibility(View.VISIBLE);
                } else {
                    isCanLoadMore = false;
                    showStatusFooterView(getString(R.string.str_not_more_content));
                }
            } else {
                isCanLoadMore = false;
                showStatusFooterView(getString(R.string.str_not_more_content));
            }
            // Runs at the end of every tag-280 reply, whatever its content, so the pull indicator
            // is always released.
            if (listView != null) {
                listView.onRefreshComplete();
            }
        } else if (tag == 281) {
            // Only a true reply shows the toast for the current st and reloads the list; false or
            // other results do nothing.
            if (object != null && object instanceof Boolean) {
                if ((Boolean) object) {
                    if (st == 3) {
                        KYUtils.showToast(this, R.string.PintuanListActivity_tip1);
                    } else if (st == 4) {
                        KYUtils.showToast(this, R.string.PintuanListActivity_tip2);
                    }
                    refreshList();
                }
            }
        } else if (tag == 288) {
            // On success, the group stored by requestData_userLaunchGroup is put into the returned
            // object, which is then passed to PayGroupActivity.
            if (object != null && object instanceof KYUserGroup) {
                KYUserGroup userGroup = (KYUserGroup) object;
                if (userGroup != null) {
                    userGroup.setShopGroup(shopGroup);
                    startActivity(new Intent(this, PayGroupActivity.class).putExtra("userGroup", userGroup));
                }
            }
        }
        // Sent to the base activity's handler after every reply, whatever its tag.
        kyHandler.sendEmptyMessage(5);
    }

    /**
     * Holds the rows shown in the list; the second constructor argument is ignored.
     */
    public class MyAdapter extends BaseAdapter {
        private Context context;
        /**
         * Public so the activity can clear it directly on refresh; addListData appends to it.
         */
        public List<KYShopGroup> list = new ArrayList<KYShopGroup>();

        public MyAdapter(Context context, KYUserInfo personerInfo) {
            super();
            this.context = context;
        }

        /**
         * Appends in the order received, so the last row is always the one whose ct became the
         * cursor.
         */
        public void addListData(List<KYShopGroup> kyUserInfos) {
            for (int i = 0; i < kyUserInfos.size(); i++) {
                list.add(kyUserInfos.get(i));
            }
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for a position past the last row instead of throwing.
            return position < getCount() && list != null ? list.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled through the ViewHolder tag, so every branch below sets each view
            // it uses, clearing it when there is no data, or a reused row would show an earlier
            // group's values.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_group_list, null);
                holder = new ViewHolder();
                findView(holder,convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final KYShopGroup shopGroup = list.get(position);
            if (shopGroup != null) {
                KYShopService shopService = shopGroup.getShopService();
                if(shopService != null) {
                    if (shopService.getWorks() != null && !shopService.getWorks().isEmpty()) {
                        // Only the first work image is shown, and only when there is one.
                        KYUtils.loadImage(context, shopService.getWorks().get(0).getL(), holder.iv_img);
                    } else {
                        // Clears the image left by a recycled row when this service has no works.
                        holder.iv_img.setImageDrawable(null);
                    }
                    holder.tv_skill.setText(shopService.getSkill());
                    holder.tv_desc.setText(shopService.getIntro());
                    // Old price text is the prefix string, then the price unit, then the currency
                    // word; the strike-through paint flag marks it as the replaced price.
                    holder.tv_priceOld.setText(new StringBuilder(getString(R.string.ShopGroupListActivity_item2)).append(shopService.getPrice().getUnit()).append(getString(R.string.yuan)).toString());
                    holder.tv_priceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
                } else {
                    holder.iv_img.setImageDrawable(null);
                    holder.tv_skill.setText("");
                    holder.tv_desc.setText("");
                    holder.tv_priceOld.setText("");
                }
                
                // Remaining-time text is the prefix, the rt value and a day suffix.
                holder.tv_time.setText(new StringBuilder(getString(R.string.ShopGroupListActivity_item1)).append(shopGroup.getRt()).append(getString(R.string.day2)).toString());
                holder.tv_time.setBackgroundResource(R.drawable.bg_group_time);
                
                // Without a location, both the distance text and its icon are hidden.
                if(shopGroup.getLocation() == null) {
                    holder.tv_distance.setVisibility(View.GONE);
                    holder.iv_distance.setVisibility(View.GONE);
                } else {
                    holder.tv_distance.setVisibility(View.VISIBLE);
                    holder.iv_distance.setVisibility(View.VISIBLE);
                    // The distance is rounded to one decimal, so a dist of 3.456 shows as "3.5km".
                    holder.tv_distance.setText(new StringBuilder().append(String.format("%.1f", shopGroup.getDist())).append("km").toString());
                    KYUtils.loadImage(ShopGroupListActivity.this, Integer.valueOf(R.drawable.merchants_location),holder.iv_distance);
                }
                holder.tv_needCnt.setBackgroundResource(R.drawable.btn_group_left);
                holder.tv_startGroup.setBackgroundResource(R.drawable.btn_group_right);
                holder.tv_needCnt.setText(new StringBuilder().append(shopGroup.getNeedCnt()).append(getString(R.string.ShopGroupListActivity_item3)).toString());
                holder.tv_gPrice.setText("¥"+shopGroup.getgPrice()+getString(R.string.yuan));
                // A new listener is set on every bind, so a recycled row launches the group it
                // currently shows.
                holder.tv_startGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestData_userLaunchGroup(shopGroup);
                    }
                });
            }
            return convertView;
        }
        
        /**
         * Runs once per inflated row; layout_shopInfo is hidden here and getView never shows it
         * again.
         */
        private void findView(ViewHolder viewHolder,View view){
            viewHolder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
            viewHolder.iv_distance = (ImageView) view.findViewById(R.id.iv_distance);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.tv_skill = (TextView) view.findViewById(R.id.tv_skill);
            viewHolder.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
            viewHolder.tv_gPrice = (TextView) view.findViewById(R.id.tv_gPrice);
            viewHolder.tv_priceOld = (TextView) view.findViewById(R.id.tv_priceOld);
            viewHolder.tv_startGroup = (TextView) view.findViewById(R.id.tv_startGroup);
            viewHolder.tv_needCnt = (TextView) view.findViewById(R.id.tv_needCnt);
            viewHolder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
            
            viewHolder.layout_shopInfo = (RelativeLayout)view.findViewById(R.id.layout_shopInfo);
            viewHolder.layout_shopInfo.setVisibility(View.GONE);
        }

        private class ViewHolder {
            private ImageView  iv_img,iv_distance;
            private TextView tv_skill,tv_desc,tv_gPrice,tv_priceOld,tv_needCnt,tv_distance,tv_time,tv_startGroup;
            private RelativeLayout layout_shopInfo;
        }
    }

    class MyItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the item through the parent, so the position is resolved by the list view
            // itself rather than used as a raw index into the adapter.
            KYShopGroup shopGroup = (KYShopGroup) parent.getItemAtPosition(position);
                startActivityForResult(new Intent(ShopGroupListActivity.this, GroupDetailActivity.class).putExtra("shopGroup", shopGroup), requestCode_detail);
        }
    }

    class MyRefreshListener implements PullToRefreshListView.OnRefreshListener {

        @Override
        public void onRefresh() {
            refreshList();
        }
    }

    // 滚动到列表底部时加载更多
    class MyScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 空闲状态
                    Glide.with(ShopGroupListActivity.this).resumeRequests();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 滑翔状态
                    Glide.with(ShopGroupListActivity.this).pauseRequests();
                    break;
                default:
                    break;
            }

            // No load-more while a refresh is pending, so the two requests cannot both add pages.
            if (!isRefresh) {
                // The bottom is reached when the row past the last visible one equals the list's
                // count; for example, first 5 plus 8 visible gives 13, which matches a count of
                // 13.
                if (listView != null && lastItemCount == listView.getCount()
                        && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && isCanLoadMore) {
                    // 最后一个view显示出来时加载更多
                    isCanLoadMore = false;
                    showLoadingFooterView();
                    // A load-more request sends the current cursor; the flag cleared above stops
                    // further idle events from sending duplicates until bindData sets it again.
                    requestData();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // This is the index just past the last visible row, and onScrollStateChanged compares
            // it with the list's count.
            lastItemCount = firstVisibleItem + visibleItemCount;
        }
    }

    KYMenuActivity.BtnMoreOnClickListener btnMoreOnClickListener = new KYMenuActivity.BtnMoreOnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
}
