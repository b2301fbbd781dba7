/*
 * Shows a pull-to-refresh, paged list of users for one tag, fetched by NetWorkTask request 188
 * with the current filter fields and delivered back through bindData. refreshModelList resets the
 * page and sets modelIsRefresh, so the next result replaces the adapter's rows instead of
 * appending to them. When the list is scrolled to its end and comes to rest, the scroll listener
 * asks for the next page, and modelIsLoading stops a second request while one is pending. Row
 * clicks and the post button open a profile or the skill sale screen, or the login screen when
 * auto-login is off. The public static handler opens the same screens on message codes 1 and 2 and
 * is cleared in onDestroy.
 */
package com.miterel.ui.from.menu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.miterel.R;
import com.miterel.base.KYLogUtil;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.adapter.ModelNewAdapter;
import com.miterel.ui.login.KYLogin;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.ui.skill.SaleSkillActivity;
import com.miterel.util.MyBDLoaction;
import com.miterel.util.NetWorkTask;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TagModel extends KYMenuActivity{
    
    private ModelNewAdapter modelNewAdapter;
    /**
     * Set by refreshModelList; bindData reads it to clear old rows before adding the new ones, and
     * pushDataToAdapter sets it back to false.
     */
    private boolean modelIsRefresh;
    private PullToRefreshListView listView_model; 
    /**
     * Zero-based page index; the request offset is modelPageNumber * pageSize, so page 2 asks from
     * row 40.
     */
    private int modelPageNumber;
    /**
     * One past the last visible position, updated in onScroll and compared with the list count to
     * detect the end of the list.
     */
    private int lastItemCount;
    /**
     * True while a page request is pending, and also after a result that is not a list, which
     * blocks scroll paging until a later list result sets it back to false.
     */
    private boolean modelIsLoading;
    private int pageSize = 20;
    private List<KYUserInfo> kyUserInfos;
    /**
     * Row chosen last; the handler's model message opens this user's profile.
     */
    private KYUserInfo userInfo;
    private Button btn_post;
    
    /**
     * onActivityResult acts only on results that come back with this request code.
     */
    private int requestCode_search = 100;
    private String sex = "";
    private String spaceTime = ""; 
    private String onlineTime = "";
    private int priceMin = 0;
    private int priceMax = 0;
    private int auth = 0;
    private int reputationMin = 0;
    private int reputationMax = 0;
    private String tag ="";
    private boolean isSearch = false;
    /**
     * Message codes for the static handler, also passed as the "button" extra to the login screen.
     */
    private final int model = 1;
    private final int sellMySkill = 2;
    private int skid = 0;
    
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView_model = (PullToRefreshListView)findViewById(R.id.listView);
        btn_post = (Button)findViewById(R.id.btn_post);
        Intent intent = getIntent();
        if(intent != null){
            // The tag is used in the button label, as the request filter and as the "skill" extra.
            tag = getIntent().getStringExtra("tag");
            setTopTitle(getIntent().getStringExtra("title"));
            // For this one literal tag the label leaves out the tag; otherwise the tag sits
            // between the two string resources.
            if(tag.equals("红人")){
                btn_post.setText(new StringBuilder(getString(R.string.ModelMain_btn_sellSkill1))
                            .append(getString(R.string.ModelMain_btn_sellSkill2)).toString());
            }else{
                btn_post.setText(new StringBuilder(getString(R.string.ModelMain_btn_sellSkill1)).append(tag)
                                .append(getString(R.string.ModelMain_btn_sellSkill2)).toString());
            }
        }else{
            // With no intent the tag keeps its "" default and the button keeps its layout text.
            setTopTitle("技能达人");
        }
        
        /** 加载模特列表, 开始刷新 */  
        refreshModelList();
        
        if(modelNewAdapter!=null && modelNewAdapter.kyUserInfos!=null && modelNewAdapter.kyUserInfos.size()>0)   {
            modelNewAdapter.kyUserInfos.clear();
            modelNewAdapter=null;
        } 
        // bindData checks this adapter for null before adding rows, so a result never touches a
        // missing adapter.
        if(modelNewAdapter==null){
            modelNewAdapter = new ModelNewAdapter(TagModel.this, pref);
            listView_model.setAdapter(modelNewAdapter);
        }
        // 添加底部视图
        listView_model.addFooterView(progressView);
        listView_model.setFooterDividersEnabled(false);
        // 设置监听器        
        listView_model.setOnItemClickListener(new MyItemClickListener_model());  
        listView_model.setOnRefreshListener(this, new MyRefreshListener_model());
        listView_model.setOnScrollListener(new MyScrollListener_model());  
        
        // Being static, this handler can be reached from outside the activity; what 1 needs
        // userInfo to have been set by a row click, and what 2 opens the sale screen for the
        // current tag.
        handler = new Handler(){
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what == model){
                    startActivity(new Intent(TagModel.this, UserHomepage.class).putExtra("user", userInfo)
                                 .putExtra("uid", userInfo.getUid()).putExtra("isneighbor", true));
                }else if(msg.what == sellMySkill){
                    startActivity(new Intent(TagModel.this, SaleSkillActivity.class).putExtra("skill", tag));
                }
            };
        };
        
        btn_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without auto-login the user goes to login, tagged with the sellMySkill code and
                // islist "C".
                if(pref.getAntoLogin()){
                    if(tag.equals("红人")){
                        // The special tag sends an empty skill instead of its own text.
                        startActivity(new Intent(TagModel.this, SaleSkillActivity.class).putExtra("skill", ""));
                    }else{
                        startActivity(new Intent(TagModel.this, SaleSkillActivity.class).putExtra("skill", tag));
                    }
                }else{
                    startActivity(new Intent(TagModel.this, KYLogin.class)
                            .putExtra("button", sellMySkill).putExtra("islist", "C"));
                }
            }
        });
    }
    
    /**
     * 加载模特列表, 开始刷新
     */
    private void refreshModelList() {
        // Starts again at offset 0 and marks the load as a refresh, so the next 188 result
        // replaces the list.
        modelPageNumber=0;
        modelIsRefresh=true; 
        requestSkillForModelData(0,true);
    }
    
    /*** 模特数据接口 ***/
    private void requestSkillForModelData(int skip, boolean firstPg){
        // Maps the online-time filter to a level: the first option gives 1, the second gives 2,
        // and anything else, including the "" default, gives 3.
        int lvf = 3;
        if(onlineTime.equals(getString(R.string.searchActivity_onLineTime_item1))){
            lvf = 1;
        }else if(onlineTime.equals(getString(R.string.searchActivity_onLineTime_item2))){
            lvf = 2;
        }
        // Argument order matters: uid, latitude, longitude, skip, pageSize, tag, sex, spaceTime,
        // level, price range, auth, reputation range; bindData handles the result under case 188.
        new NetWorkTask().execute(TagModel.this, 188,
                              pref.getUserUid(),pref.getLatitude(),pref.getLongitude(),skip,pageSize,tag,
                              sex,spaceTime,lvf,priceMin,priceMax,auth,reputationMin,reputationMax,
                              kyHandler);     
    }
    
    /** 清空适配器中的旧数据  */
    public void pushDataToAdapter() {
        // Cleared first, so only the first result after a refresh empties the list and later pages
        // append.
        modelIsRefresh=false;
        
        if(modelNewAdapter!=null){
            if(modelNewAdapter.kyUserInfosMap!=null)   {
                try {        
                    Iterator<?> itr   =   modelNewAdapter.kyUserInfosMap.entrySet().iterator();             
                    while(itr.hasNext()){
                        Map.Entry e = (Map.Entry)itr.next();                                          
                        KYUserInfo u = (KYUserInfo) e.getValue();
                    }
                } catch (Exception e) {
                    if (KYLogUtil.DEBUG) {
                        e.printStackTrace();
                    }
                }
                // Empties both the map and the list the adapter draws from.
                modelNewAdapter.kyUserInfosMap.clear();
            }
            
            if(modelNewAdapter.kyUserInfos!=null && modelNewAdapter.kyUserInfos.size()>0)  {
                modelNewAdapter.kyUserInfos.clear();
            }
        }
    }
    
    /**
     * 绑定数据
     */
    @Override
    public void bindData(int tag, Object object) {        
        super.bindData(tag, object);
        
        // A list result clears old rows when refreshing, appends, ends loading and shows the
        // "more" footer; any other result clears on refresh, blocks paging and shows the no-more
        // footer.
        switch (tag) {
        case 188:
            
            if (null!=object && object instanceof List) {
                kyUserInfos =(List<KYUserInfo>) object;
                if (kyUserInfos != null) {
                    int size = kyUserInfos.size();
                    if(modelIsRefresh)  {
                        pushDataToAdapter();
                    }
                    if(modelNewAdapter != null){
                        modelNewAdapter.addListData(kyUserInfos);
                        modelNewAdapter.notifyDataSetChanged(); 
                    }
                    modelIsLoading=false;
                    // Paging is enabled again here, so the scroll listener can ask for the next
                    // page.
                    showStatusFooterView(getString(R.string.str_more),model_btnMoreOnClickListener);
                }else{
                    if(modelIsRefresh)  {
                        pushDataToAdapter();
                        modelNewAdapter.notifyDataSetChanged();
                    }
                }
            }else{
                if(modelIsRefresh)  {
                    pushDataToAdapter();
                    modelNewAdapter.notifyDataSetChanged();
                }
                // 网络出错时设置为true
                modelIsLoading=true;
                showStatusFooterView(getString(R.string.str_not_more_content));
            }
            if(listView_model!=null){
                // Runs for both outcomes so the pull-to-refresh header always closes.
                listView_model.onRefreshComplete();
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
    /* 下拉刷新监听器 */
    private class MyRefreshListener_model implements PullToRefreshListView.OnRefreshListener{    
        @Override    
        public void onRefresh() {   
            // Turns off the cached-model flag and restarts the location lookup before asking for
            // page 0 again.
            pref.setCacheModel(false);
            MyBDLoaction.startBDLocation(getApplicationContext(), pref);
            
            showStatusFooterView("");//refresh
            refreshModelList();
        }
    }
    /*** ListView滑动监听器  ***/    
    private class MyScrollListener_model implements AbsListView.OnScrollListener{  
        @Override    
        public void onScrollStateChanged(AbsListView view, int scrollState) { 
            switch (scrollState) {
            // Glide image loading is paused during a fling and resumed once scrolling stops, which
            // keeps fast scrolls smooth.
            case SCROLL_STATE_IDLE:
                KYUtils.glideResumeRequests(TagModel.this);
                break;
            case SCROLL_STATE_FLING:
                KYUtils.glidePauseRequests(TagModel.this);
                break;

            default:
                break;
            }
        	if (listView_model == null)
        		return;
            // All three must hold: the end is visible, the list is at rest and no request is
            // pending. Example: after page 0, modelPageNumber becomes 1 and the request skips 20
            // rows.
            if(lastItemCount == listView_model.getCount() && scrollState == SCROLL_STATE_IDLE  && !modelIsLoading  ){
                modelPageNumber++;  
                int number=modelPageNumber*pageSize; 
                if(KYUtils.isAvailable(TagModel.this)) {
                    modelIsLoading=true;
                    showLoadingFooterView();
                    requestSkillForModelData(number,false);
                }else{
                    // Rolls back the page so the next try asks for the same offset.
                    modelPageNumber--;
                    KYUtils.showToast(TagModel.this,R.string.str_http_failed);
                }
            }    
        } 
        @Override    
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {    
            // Example: first visible 15 and 6 visible gives 21, which equals getCount when the
            // last row is shown.
            lastItemCount = firstVisibleItem + visibleItemCount;
        }  
    }
    
    /* 模特列表点击监听器*/    
    private class MyItemClickListener_model implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            
            // Kept in the field as well, so the handler's model message can open this user after
            // login.
            userInfo = (KYUserInfo) parent.getItemAtPosition(position);
            if(pref.getAntoLogin()){
                if(userInfo!=null){
                    double distance = userInfo.getDist();
                    startActivity(new Intent(TagModel.this, UserHomepage.class)
                            .putExtra("uid", userInfo.getUid()).putExtra("user", userInfo)
                            .putExtra("distance", distance).putExtra("isneighbor", true));
                }
            }else{
                // Login gets the model code so the caller can tell a row click from the post
                // button.
                startActivity(new Intent(TagModel.this, KYLogin.class)
                        .putExtra("button", model).putExtra("islist", "C"));
            }
        }
    } 
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放资源
        if(modelNewAdapter!=null){
            if(modelNewAdapter.kyUserInfosMap!=null)   {
                try {        
                    Iterator<?> itr   =   modelNewAdapter.kyUserInfosMap.entrySet().iterator();             
                    while(itr.hasNext()){
                        Map.Entry e = (Map.Entry)itr.next();                                          
                        KYUserInfo u = (KYUserInfo) e.getValue();
                    }
                } catch (Exception e) {
                    if (KYLogUtil.DEBUG) {
                        e.printStackTrace();
                    }
                }
                modelNewAdapter.kyUserInfosMap.clear();
            }
            
            if(modelNewAdapter.kyUserInfos!=null && modelNewAdapter.kyUserInfos.size()>0)   {
                modelNewAdapter.kyUserInfos.clear();
            }
        } 
        // Once cleared, the static handler no longer holds this activity.
        handler = null;
    }
    
    @SuppressLint("InflateParams")
    @Override  
    protected View getCenterView() {  
        // Inflated with no parent; the base class places the returned view.
        View view = inflater.inflate(R.layout.activity_model_main,null );    
        return view;  
    }  
    
    public static Handler handler;
    public static int isrecommend_model = 0;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Only a successful search result with data resets the filters and reloads.
	    if(resultCode == RESULT_OK && requestCode==requestCode_search){
	        if(data != null){
	            modelIsRefresh = true;
	            isSearch = true;
	            Bundle b= new Bundle();
	            b = data.getExtras();
	            sex=b.getString("sex");
	            spaceTime=b.getString("spaceTime"); 
	            onlineTime=b.getString("onlineTime");
	            // Missing ints default to 0, the same as the field defaults.
	            priceMin=b.getInt("priceMin", 0);
	            priceMax=b.getInt("priceMax", 0);
	            reputationMin=b.getInt("reputationMin", 0);
	            reputationMax=b.getInt("reputationMax", 0);
	            auth=b.getInt("auth", 0);
	            // Clears the footer text before reloading from page 0.
	            showStatusFooterView("");
	            refreshModelList(); 
	        }
	    }
	}
	
	BtnMoreOnClickListener model_btnMoreOnClickListener = new BtnMoreOnClickListener(){
        @Override
        public void onClick(View view) {
        }
    };
}
