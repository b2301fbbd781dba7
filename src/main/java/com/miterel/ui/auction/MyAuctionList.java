/*
 * Shows two paged lists for the signed-in user: auctions they posted and auctions they bid on. Two
 * tab buttons switch between them, and only one list is visible at a time. Each list asks
 * NetWorkTask for a page by tag (129 for posted, 127 for bids, 128 to close an auction), and
 * bindData branches on the same tags to append the page to that list's adapter and set the footer
 * and paging state. Pull-to-refresh resets a list's page counter and raises a flag so the next
 * non-empty page replaces the adapter rows, and reaching the end while idle requests the next
 * page. Opening a row removes its sid from a serialized map in SharedPreferences and lowers a
 * per-tab counter in pref, and those counters decide whether the tab buttons get their dot
 * backgrounds.
 */
package com.miterel.ui.auction;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYAuction;
import com.miterel.mode.KYAuctionBid;
import com.miterel.ui.adapter.AuctionMineAdapter;
import com.miterel.ui.adapter.AuctionMyBidAdapter;
import com.miterel.ui.issue.PostDemand;
import com.miterel.ui.register.RegisterPerfect;
import com.miterel.util.NetWorkTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 我参与的拍卖
 * */
@SuppressLint("HandlerLeak")
public class MyAuctionList extends KYMenuActivity implements View.OnClickListener {
    private Button btn_back_new, btn_next_new;// 返回，行动按钮
    private ImageView iv_postDemand;// 发布活动
    private Button btn_myAuction;
    private Button btn_myBid;
    private TextView tv_tip;// 中间提示View
    private PullToRefreshListView listView_myAuction;// 我发布的拍卖
    private AuctionMineAdapter myAuctionAdapter;
    private ArrayList<KYAuction> list_auction = new ArrayList<>();
    private ArrayList<KYAuctionBid> list_bidauction = new ArrayList<KYAuctionBid>();// 我竞拍的拍品
    private PullToRefreshListView listView_bid;// 我竞拍的拍品
    private AuctionMyBidAdapter myBidAdapter;
    /**
     * Stays true until the bid tab is first shown, because the bid list is only requested then and
     * not in onCreate.
     */
    private boolean isFirstClickBid = true;

    /**
     * Index just past the last visible row (first visible plus visible count), compared with
     * getCount() to tell that the footer row is on screen.
     */
    private int lastItemCount_auction;
    /**
     * Gate for paging the posted list: it is cleared as soon as a page request is sent and set
     * again by bindData only when a full page arrives, so repeated idle events cannot send a
     * second request for the same page.
     */
    private boolean isCanLoadMore_auction = true;
    /**
     * Number of pages requested past the first; the skip sent is this value times pageSize, and
     * refresh puts it back to 0.
     */
    private int auctionPageNumber;
    /**
     * Set by refresh so bindData empties the adapter before adding the next non-empty page;
     * clearData_Demand resets it.
     */
    private boolean auctionIsRefresh = false;

    /**
     * The bid list keeps its own copy of the same paging state, so the two lists page
     * independently.
     */
    private int lastItemCount_bid;
    private boolean isCanLoadMore_bid = true;
    private int bidPageNumber;
    private boolean bidIsRefresh = false;

    /**
     * Rows asked for per request; a reply shorter than this is read as the last page.
     */
    private int pageSize = 10;

    /**
     * Footer row of the bid list, inflated in findView; the fields ending in 2 are looked up
     * inside it lazily.
     */
    private View progressView2;
    private LinearLayout moreButtonLayout2;
    private LinearLayout moreLoadingLayout2;
    private TextView moreText2;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private final int requestCode_postDemand = 100;
    private final int requestCode_auction = 101;
    private final int requestCode_bidauction = 102;

    /**
     * Set by message 100 on the static handler and used in onActivityResult as an index into
     * list_bidauction.
     */
    int position;
    /**
     * Raw ListView position of the last long-pressed posted auction, read back when the close
     * reply arrives.
     */
    int positionLong;
    /**
     * Static, so code outside this activity can post messages to it; each onCreate replaces it
     * with a handler bound to the newest instance.
     */
    public static Handler handler = new Handler();

    @Override
    protected View getCenterView() {
        return inflater.inflate(R.layout.activity_my_auctionlist, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout_title.setVisibility(View.GONE);
        // findView must run first because the calls after it use the views it fills in, including
        // progressView2 that initListView adds as a footer; the posted list is requested at once
        // while the bid list waits for its tab.
        findView();
        requestMyAuctionData(0, 0);
        initListView();
        addListener();
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 14:
                        // Message 14 repeats the publish checks of the post button: a blocked
                        // account, or the 0x10 bit set in HEADIMGTAG, stops with a toast. For
                        // example HEADIMGTAG 19 gives 19 & 16 = 16 and is refused, while 15 gives
                        // 0 and passes.
                        if (KYUtils.forbidden){
                            KYUtils.showToast(getApplicationContext(), R.string.level_forbidden);
                            break;
                        }
                        if ((KYUtils.HEADIMGTAG & 0x10) == 16) {
                            KYUtils.showToast(getApplicationContext(), R.string.level_Insufficient);
                            break;
                        }
                        startActivityForResult(new Intent(MyAuctionList.this, PostDemand.class), requestCode_postDemand);
                        break;
                    // Message 100 only records the position from its bundle; nothing on screen
                    // changes until a later activity result uses it.
                    case 100:
                        Bundle bundle = msg.getData();
                        position = bundle.getInt("position");
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    private void initListView() {
        // Footers are added before setAdapter, which older ListView versions need for a footer to
        // be shown.
        listView_myAuction.addFooterView(progressView);
        listView_bid.addFooterView(progressView2);

        // The null checks keep an existing adapter, and the rows it holds, if this runs again.
        if (myAuctionAdapter == null){
            myAuctionAdapter = new AuctionMineAdapter(this);
            listView_myAuction.setAdapter(myAuctionAdapter);
        }

        if (myBidAdapter == null){
            myBidAdapter = new AuctionMyBidAdapter(this);
            listView_bid.setAdapter(myBidAdapter);
        }
        listView_myAuction.setFooterDividersEnabled(true);
        listView_bid.setFooterDividersEnabled(true);
    }

    private void addListener() {
        btn_back_new.setOnClickListener(this);
        btn_next_new.setOnClickListener(this);
        btn_myAuction.setOnClickListener(this);
        btn_myBid.setOnClickListener(this);
        iv_postDemand.setOnClickListener(this);
        listView_myAuction.setOnItemClickListener(new MyItemClickListener_MyAuction());
        listView_bid.setOnItemClickListener(new MyItemClickListener_Bid_MyAuction());
        listView_myAuction.setOnRefreshListener(this, new MyRefreshListener_MyAucton());
        listView_bid.setOnRefreshListener(this, new MyRefreshListener_Bid_MyAution());
        listView_myAuction.setOnScrollListener(new MyScrollListener_MyAuction());
        listView_bid.setOnScrollListener(new MyScrollListener_Bid_MyAuction());
        listView_myAuction.setOnItemLongClickListener(new MyItemLongClickListener());

    }

    /**
     * 拍卖长按监听类
     */
    class MyItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            KYAuction kyauction = (KYAuction) parent.getItemAtPosition(position);
            // Stored before the null check so the close reply in bindData can look up the same row
            // through the list view.
            positionLong = position;

            if (kyauction != null) {
                int sid = kyauction.getSid();
                // Only an auction in state 2 offers the close dialog; every other state gets a
                // toast instead.
                if (kyauction.getState() == 2){
                    showCloseAuctionDialog(sid);
                }else{
                    KYUtils.showToast(getApplicationContext(),"此次拍卖已经结束，您不能关闭");
                }
            }
            // Returning true consumes the long press, so no item click follows.
            return true;
        }
    }

    /**
     * did is the auction sid; only the positive button sends the close request, and the negative
     * button just dismisses the dialog.
     */
    public void showCloseAuctionDialog(final int did) {
        new AlertDialog.Builder(this).setTitle(getString(R.string.CloseDemandDialog_title)).setMessage(getString(R.string.CloseAuctionDialog))
                .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestCloseAuctionData(did);
                    }
                }).setNegativeButton(R.string.str_cancel, null).create().show();

    }

    /**
     * 我发布的拍品下拉刷新监听事件类
     *
     */
    class MyRefreshListener_MyAucton implements PullToRefreshListView.OnRefreshListener {
        @Override
        public void onRefresh() {
            refreshMyAuctionList();
        }
    }

    private void refreshMyAuctionList() {
        // Paging restarts at the first page and the refresh flag makes the next non-empty reply
        // replace the rows instead of appending; the footer shows its status layout with empty
        // text while the request runs.
        auctionPageNumber = 0;
        auctionIsRefresh = true;
        showStatusFooterView("");
        requestMyAuctionData(0, 0);
    }

    /**
     * 我竞拍的拍品下拉刷新监听事件类
     *
     */
    class MyRefreshListener_Bid_MyAution implements PullToRefreshListView.OnRefreshListener {
        @Override
        public void onRefresh() {
            refreshBidMyAuctionList();
        }
    }

    private void refreshBidMyAuctionList() {
        // Same reset as the posted list, applied to the bid list's own counters and footer.
        bidPageNumber = 0;
        bidIsRefresh = true;
        showStatusFooterView2("");
        requestBidMyAuctioData(0, 0);
    }

    // 我发布的拍卖滚动事件监听类
    class MyScrollListener_MyAuction implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Image requests are paused during a fling and resumed once scrolling stops; touch
            // scrolling leaves them as they are.
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    KYUtils.glideResumeRequests(MyAuctionList.this);
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    KYUtils.glidePauseRequests(MyAuctionList.this);
                    break;
            }
            // Called for every state change, but addMore_MyAuction only acts on the idle state.
            addMore_MyAuction(scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // For example, first visible 4 with 8 visible gives 12; if getCount() is also 12, the
            // last row, the footer, is on screen.
            lastItemCount_auction = firstVisibleItem + visibleItemCount;
        }
    }

    // 我发布的拍品加载更多的方法
    private void addMore_MyAuction(int scrollState) {
        // Loading more needs all of these: the last visible index has reached getCount(), which
        // includes header and footer rows; scrolling has settled to idle; and the previous
        // response was a full page, with no page request pending.
        if (listView_myAuction != null && lastItemCount_auction == listView_myAuction.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && isCanLoadMore_auction) {
            // With pageSize 10, page 1 sends skip 10 and page 2 sends skip 20. The flag is cleared
            // before the request, so further idle events do nothing until bindData decides again.
            auctionPageNumber++;
            int number = auctionPageNumber * pageSize;
            isCanLoadMore_auction = false;
            showLoadingFooterView();
            requestMyAuctionData(0, number);
        }

    }

    // 我竞拍的拍品滚动事件监听类
    class MyScrollListener_Bid_MyAuction implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    KYUtils.glideResumeRequests(MyAuctionList.this);
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    KYUtils.glidePauseRequests(MyAuctionList.this);
                    break;
            }
            addMore_Bid(scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            lastItemCount_bid = firstVisibleItem + visibleItemCount;
        }
    }

    // 我竞拍的拍品加载更多的方法
    private void addMore_Bid(int scrollState) {
        // Same conditions as the posted list, using the bid list's counters and footer.
        if (listView_bid != null && lastItemCount_bid == listView_bid.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isCanLoadMore_bid) {
            bidPageNumber++;
            int number = bidPageNumber * pageSize;
            isCanLoadMore_bid = false;
            showLoadingFooterView2();
            requestBidMyAuctioData(0, number);
        }
    }

    /**
     * 拍品ListView点击事件的监听类
     */
    class MyItemClickListener_MyAuction implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            KYAuction kyauction = (KYAuction) parent.getItemAtPosition(position);
            if (kyauction != null) {
                int sid = kyauction.getSid();
                try {
                    // Both lists share one serialized HashMap keyed by sid under the key
                    // dynamicauction. The entry for this sid is removed and the map written back,
                    // and pref B is lowered only when the entry existed, so opening the same row
                    // twice does not lower it twice.
                    SharedPreferences sp = getSharedPreferences("base64", MODE_PRIVATE);
                    String productBase64 = sp.getString("dynamicauction", "");
                    byte[] base64Byte = Base64.decode(productBase64.getBytes(), Base64.DEFAULT);
                    ByteArrayInputStream bais = new ByteArrayInputStream(base64Byte);
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    HashMap<Integer, String> DynamiCauction;
                    DynamiCauction = (HashMap<Integer, String>) ois.readObject();
                    if(DynamiCauction != null && DynamiCauction.containsKey(sid)) {
                        DynamiCauction.remove(sid);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        ObjectOutputStream oos = new ObjectOutputStream(baos);
                        oos.writeObject(DynamiCauction);
                        SharedPreferences.Editor editor = sp.edit();
                        String newproductBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
                        editor.putString("dynamicauction", newproductBase64);
                        // commit writes synchronously, so the stored map is updated before the
                        // counter change below.
                        editor.commit();
                        oos.close();
                        pref.setB(pref.getB() - 1);
                    }
                    ois.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                /**
                 * 详情页面需要参数： 1、kyauction 相关项目内容 2、sid 拍卖的项目ID 3、pid 具体拍品ID
                 * 4、state 拍品的拍卖状态
                 */
                Intent intent = new Intent(MyAuctionList.this, AuctionDetail.class);
                // The detail screen is told it was opened from the posted list (auction true), and
                // its result comes back under requestCode_auction.
                intent.putExtra("kyAuction", kyauction);
                intent.putExtra("sid", sid);
                intent.putExtra("pid", kyauction.getPid());
                intent.putExtra("state", kyauction.getState());
                intent.putExtra("auction", true);
                intent.putExtra("reflesh", true);
                startActivityForResult(intent, requestCode_auction);
            }
        }
    }

    /**
     * 我竞拍的拍品ListView点击事件的监听类
     */
    class MyItemClickListener_Bid_MyAuction implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            KYAuctionBid auction = (KYAuctionBid) parent.getItemAtPosition(position);
            // A bid row without its auction object from getBp is ignored: no map change and no
            // navigation.
            if (auction != null && auction.getBp() != null) {
                int sid = auction.getBp().getSid();
                try {
                    SharedPreferences sp = getSharedPreferences("base64", MODE_PRIVATE);
                    String productBase64 = sp.getString("dynamicauction", "");
                    byte[] base64Byte = Base64.decode(productBase64.getBytes(), Base64.DEFAULT);
                    ByteArrayInputStream bais = new ByteArrayInputStream(base64Byte);
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    HashMap<Integer, String> DynamiCauction;
                    DynamiCauction = (HashMap<Integer, String>) ois.readObject();
                    if(DynamiCauction != null && DynamiCauction.containsKey(sid)) {
                        DynamiCauction.remove(sid);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        ObjectOutputStream oos = new ObjectOutputStream(baos);
                        oos.writeObject(DynamiCauction);
                        SharedPreferences.Editor editor = sp.edit();
                        String newproductBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
                        editor.putString("dynamicauction", newproductBase64);
                        editor.commit();
                        oos.close();
                        // This path lowers pref A, the bid tab's counter, where the posted list
                        // lowers B.
                        pref.setA(pref.getA() - 1);
                    }
                    ois.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(MyAuctionList.this, AuctionDetail.class);
                // The detail screen gets the bid's auction object and whether this user won, and
                // answers under requestCode_bidauction.
                intent.putExtra("kyAuction", auction.getBp());
                intent.putExtra("sid", sid);
                intent.putExtra("pid", auction.getBp().getPid());
                intent.putExtra("state", auction.getBp().getState());
                intent.putExtra("iswinner", auction.getIsWinner());
                intent.putExtra("reflesh", true);
                startActivityForResult(intent, requestCode_bidauction);
            }
        }
    }

    /**
     * 请求我发布拍品数据的方法
     *
     * @param state
     * @param skip
     */
    private void requestMyAuctionData(int state, int skip) {
        // The uid goes through text and back to an int for the request. Latitude and longitude are
        // stored as text and parsed here, so a value that is not a number makes parseDouble throw
        // before any request is sent.
        String userUidString = String.valueOf(pref.getUserUid());
        double lat = Double.parseDouble(pref.getLatitude());
        double lon = Double.parseDouble(pref.getLongitude());
        // After the context and tag come uid, state, skip, pageSize and the location; bindData
        // handles tag 129.
        new NetWorkTask().execute(this, 129, Integer.parseInt(userUidString), state, skip, pageSize, lat, lon, kyHandler);
    }

    /**
     * 请求竞拍拍品数据的方法
     *
     * @param state
     * @param skip
     */
    private void requestBidMyAuctioData(int state, int skip) {
        String userUidString = String.valueOf(pref.getUserUid());
        // Same request as the posted list but without location; bindData handles tag 127.
        new NetWorkTask().execute(this, 127, Integer.parseInt(userUidString), state, skip, pageSize, kyHandler);
    }

    /**
     * 请求关闭拍品数据的方法
     *
     * @param sid
     */
    private void requestCloseAuctionData(int sid) {
        String userUidString = String.valueOf(pref.getUserUid());
        // bindData handles tag 128 and acts only on a Boolean reply.
        new NetWorkTask().execute(this, 128, Integer.parseInt(userUidString), sid, kyHandler);
    }

    // 初始化控件
    private void findView() {
        btn_back_new = (Button) findViewById(R.id.btn_back_new);
        btn_next_new = (Button) findViewById(R.id.btn_next_new);
        btn_myAuction = (Button) findViewById(R.id.btn_myAuction);
        btn_myBid = (Button) findViewById(R.id.btn_myBid);
        listView_myAuction = (PullToRefreshListView) findViewById(R.id.listView1);
        listView_bid = (PullToRefreshListView) findViewById(R.id.listView2);
        iv_postDemand = (ImageView) findViewById(R.id.iv_postNeed);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        // Inflated here so initListView can add it as the bid list's footer.
        progressView2 = inflater.inflate(R.layout.list_progress, null);
        // A positive counter switches a tab button to its dot background: B belongs to the posted
        // tab and A to the bid tab.
        if (pref.getB()>0){
            btn_myAuction.setBackgroundResource(R.drawable.btn_top_left_white_point);
        }
        if (pref.getA()>0){
            btn_myBid.setBackgroundResource(R.drawable.btn_top_right_red_point);
        }
    }

    /**
     * False while the posted tab is shown and true while the bid tab is shown, so clicking the tab
     * already shown does nothing.
     */
    boolean onlyClick = false;

    @Override
    public void onClick(View v) {
        if (v == btn_back_new) {
            back();
        } else if (v == btn_next_new) {
            next();
        } else if (v == btn_myAuction) {
            if (onlyClick) {
                onlyClick = false;
                btn_myAuction.setBackgroundResource(R.drawable.btn_top_left_white);
                btn_myAuction.setTextColor(getResources().getColor(R.color.color_main));
                btn_myBid.setBackgroundResource(R.drawable.btn_top_right_red);
                btn_myBid.setTextColor(getResources().getColor(R.color.white));
                listView_bid.setVisibility(View.GONE);
                listView_myAuction.setVisibility(View.VISIBLE);
                tv_tip.setText(getString(R.string.MyIssuance_tip1));
            }
        } else if (v == btn_myBid) {
            if (!onlyClick) {
                onlyClick = true;
                // The bid list is fetched only the first time its tab opens; later switches just
                // show the rows already loaded.
                if (isFirstClickBid) {
                    requestBidMyAuctioData(0, 0);
                    isFirstClickBid = false;
                }
                btn_myBid.setBackgroundResource(R.drawable.btn_top_right_white);
                btn_myBid.setTextColor(getResources().getColor(R.color.color_main));
                btn_myAuction.setBackgroundResource(R.drawable.btn_top_left_red);
                btn_myAuction.setTextColor(getResources().getColor(R.color.white));
                listView_myAuction.setVisibility(View.GONE);
                listView_bid.setVisibility(View.VISIBLE);
                tv_tip.setText(getString(R.string.MyIssuance_tip2));
            }
        } else if (v == iv_postDemand) {
            // 发布需求
            if (pref.getIsHaveHeadimg()){
                // Reached only when a head image exists; if getIsHavePrice is false the click does
                // nothing, otherwise the same blocked and 0x10 checks as handler message 14 apply.
                if (pref.getIsHavePrice()){
                    if (KYUtils.forbidden){
                        KYUtils.showToast(getApplicationContext(), R.string.level_forbidden);
                        return;
                    }
                    if ((KYUtils.HEADIMGTAG & 0x10) == 16) {
                        KYUtils.showToast(getApplicationContext(), R.string.level_Insufficient);
                        return;
                    }
                    startActivityForResult(new Intent(MyAuctionList.this, PostDemand.class), requestCode_postDemand);
                }
            }else{//完善资料
                // Without a head image the user is sent to complete the profile, with extra
                // wanshan set to 13.
                startActivity(new Intent(MyAuctionList.this, RegisterPerfect.class).putExtra("wanshan", 13));
            }

        }
    }

    @Override
    protected void back() {
        // RESULT_OK is returned to the caller whether or not anything changed here.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void next() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key finishes the screen. Other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void clearData_Demand() {
        // Runs from bindData before a refreshed page is added, so refresh replaces the rows;
        // clearing the flag here lets later pages append again.
        auctionIsRefresh = false;
        // 清空原有数据
        if (myAuctionAdapter != null && myAuctionAdapter.kyAuctions != null) {
            myAuctionAdapter.kyAuctions.clear();
        }
    }

    public void clearData_Bid() {
        // Bid-list counterpart of clearData_Demand, emptying the bid adapter's rows for a refresh.
        bidIsRefresh = false;
        // 清空原有数据
        if (myBidAdapter != null && myBidAdapter.kyAuctionBids != null) {
            myBidAdapter.kyAuctionBids.clear();
        }
    }

    /**
     * 拍卖列表“更多”按钮的点击监听
     */
    KYMenuActivity.BtnMoreOnClickListener auction_btnMoreOnClickListener = new KYMenuActivity.BtnMoreOnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * 竞拍列表“更多”按钮的点击监听
     */
    BtnMoreOnClickListener2 bid_btnMoreOnClickListener = new BtnMoreOnClickListener2() {
        @Override
        public void onClick(View v) {
        }
    };

    public interface BtnMoreOnClickListener2 {
        public void onClick(View v);// 扩展java点击事件处理接口
    }

    /**
     * Footer helpers for the bid list's own progressView2, matching showLoadingFooterView and
     * showStatusFooterView used for the posted list; loading mode hides the button layout and
     * shows the loading layout.
     */
    protected void showLoadingFooterView2() {
        getMoreButtonLayoutInstance2(null).setVisibility(View.GONE);
        getMoreLoadingLayoutInstance2().setVisibility(View.VISIBLE);
    }

    /**
     * Status mode shows the text and the button layout and hides the loading layout; with a null
     * listener, taps on the button layout do nothing.
     */
    protected void showStatusFooterView2(String str, BtnMoreOnClickListener2 listener) {
        getMoreTextInstance2().setText(str);
        getMoreButtonLayoutInstance2(listener).setVisibility(View.VISIBLE);
        getMoreLoadingLayoutInstance2().setVisibility(View.GONE);
    }

    protected void showStatusFooterView2(String str) {
        showStatusFooterView2(str, null);
    }

    protected LinearLayout getMoreButtonLayoutInstance2(final BtnMoreOnClickListener2 listener) {
        if (moreButtonLayout2 == null) {
            moreButtonLayout2 = (LinearLayout) progressView2.findViewById(R.id.more_button_layout);
        }
        // The click listener is replaced on every call, so the last listener passed in is the one
        // that runs.
        moreButtonLayout2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return moreButtonLayout2;
    }

    protected LinearLayout getMoreLoadingLayoutInstance2() {
        if (moreLoadingLayout2 == null) {
            moreLoadingLayout2 = (LinearLayout) progressView2.findViewById(R.id.more_loading_layout);
            // Setting a listener makes the loading layout clickable, so the layout itself takes
            // taps on it.
            moreLoadingLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        return moreLoadingLayout2;
    }

    private TextView getMoreTextInstance2() {
        if (moreText2 == null) {
            moreText2 = (TextView) progressView2.findViewById(R.id.more_text);
        }
        return moreText2;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case 1:
                    // Request code 1 sets the bid row at position to state 12. list_bidauction
                    // holds the most recent page returned by bindData, not the whole adapter list.
                    if (list_bidauction.get(position)!=null&&list_bidauction.get(position).getBp()!=null){
                        list_bidauction.get(position).getBp().setState(12);
                        myBidAdapter.notifyDataSetChanged();
                    }
                    break;
                case requestCode_auction:
                    // Only a redraw is done, with no refetch; the posted tab drops its dot only
                    // while pref B is 0 and the bid tab has never been opened.
                    myAuctionAdapter.notifyDataSetChanged();
                    if(isFirstClickBid && pref.getB()==0) btn_myAuction.setBackgroundResource(R.drawable.btn_top_left_white);
                    break;
                case requestCode_bidauction:
                    myBidAdapter.notifyDataSetChanged();
                    break;
            }

        }
    }

    /**
     * 绑定网络请求返回的数据
     *
     * @param tag
     * @param object
     */
    @SuppressWarnings("unchecked")
    @Override
    public void bindData(int tag, Object object) {
        // There are three outcomes. A non-empty list is appended, after a clear when refreshing.
        // An empty list, or a null or non-list reply, ends paging with the no-more text. In each
        // case the pull-to-refresh header is closed at the end.
        if (tag == 129) {// 我发布的拍品数据--更新
            if (object != null && object instanceof List) {// 有数据返回
                // list_auction is replaced by each reply; the rows built up over pages live in the
                // adapter.
                list_auction = (ArrayList<KYAuction>) object;
                int listsize = list_auction.size();
                if (listsize > 0) {// 有数据，更新适配器和页面
                    if (auctionIsRefresh) {
                        // On an empty refresh reply this clear does not run, so the earlier rows
                        // stay and the refresh flag stays set.
                        clearData_Demand();
                    }
                    if (myAuctionAdapter != null) {
                        myAuctionAdapter.addListData(list_auction);
                        myAuctionAdapter.notifyDataSetChanged();
                    }
                    // With pageSize 10, a page of 7 rows ends paging, while a page of 10 keeps it
                    // open and shows the more text.
                    if (listsize < pageSize) {// 没有更多数据了，处理底部栏
                        isCanLoadMore_auction = false;
                        this.showStatusFooterView(getString(R.string.str_not_more_content));
                    } else {
                        isCanLoadMore_auction = true;
                        this.showStatusFooterView(getString(R.string.str_more), auction_btnMoreOnClickListener);
                    }
                } else {
                    isCanLoadMore_auction = false;
                    this.showStatusFooterView(getString(R.string.str_not_more_content));
                }
            } else {
                isCanLoadMore_auction = false;
                this.showStatusFooterView(getString(R.string.str_not_more_content));
            }
            if (listView_myAuction != null) {
                listView_myAuction.onRefreshComplete();
            }
        } else if (tag == 127) {// 我竞拍的拍品数据--更新
            // Same handling as tag 129, applied to the bid list, its adapter and its own footer.
            if (object != null && object instanceof List) {
                list_bidauction = (ArrayList<KYAuctionBid>) object;
                int listsize = list_bidauction.size();
                if (listsize > 0) {// 有数据，更新适配器和页面
                    if (bidIsRefresh) {
                        clearData_Bid();
                    }
                    if (myBidAdapter != null) {
                        myBidAdapter.addListData(list_bidauction);
                        myBidAdapter.notifyDataSetChanged();
                    }
                    if (listsize < pageSize) {// 没有更多数据了，处理底部栏
                        isCanLoadMore_bid = false;
                        this.showStatusFooterView2(getString(R.string.str_not_more_content));
                    } else {
                        isCanLoadMore_bid = true;
                        this.showStatusFooterView2(getString(R.string.str_more), bid_btnMoreOnClickListener);
                    }
                } else {
                    isCanLoadMore_bid = false;
                    this.showStatusFooterView2(getString(R.string.str_not_more_content));
                }
            } else {
                isCanLoadMore_bid = false;
                this.showStatusFooterView2(getString(R.string.str_not_more_content));
            }
            if (listView_bid != null) {
                listView_bid.onRefreshComplete();
            }
        } else if (tag == 128) {// 关闭拍品
            // Only a Boolean true changes anything; false or any other reply leaves the list as it
            // was.
            if (object instanceof Boolean) {
                boolean flag = (Boolean) object;
                if (flag) {
                    // positionLong is the raw ListView position recorded at long press. The row
                    // is looked up in the list view at that position, as the long press did. The
                    // row is updated in place to state 22 with no time left, and the list is not
                    // fetched again.
                    KYAuction kyauction = (KYAuction) listView_myAuction.getItemAtPosition(positionLong);
                    if (kyauction != null) {
                        kyauction.setState(22);
                        kyauction.setTimeLeft(0L);
                        myAuctionAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
