/*
 * Shows a paged, pull-to-refresh list of users for the skill passed in the launching Intent, along
 * with a panel for posting a demand for that skill. onCreate binds the views and fires two network
 * requests: tag 225 fetches a price suggestion and a head count, and tag 224 fetches one page of
 * users. Both results come back through bindData, which tells them apart by tag. The paging state
 * (pageNumber, isLoading, isRefresh, lastItemCount) is shared by refreshList, the scroll listener
 * and bindData. A demand is posted through PostDemandStep2 for a result, either from the form
 * button or from a what_postDemand message to the static handler, and a RESULT_OK reply closes
 * this screen with RESULT_OK as well.
 */
package com.miterel.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.adapter.SearchResultAdapter;
import com.miterel.ui.login.KYLogin;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.util.ImageUtil;
import com.miterel.util.MyBDLoaction;
import com.miterel.util.NetWorkTask;

import java.util.List;

import org.json.JSONObject;

/**
 * @see 搜索结果列表
*/
public class SearchResultActivity extends KYMenuActivity implements View.OnClickListener{

	/**
	 * Index of the last page requested; the skip sent to the server is pageNumber * pageSize, so
	 * page 2 skips 40 rows.
	 */
	private int pageNumber;
	private int pageSize = 20;
	/**
	 * Blocks further page loads. It is set while a page request is in flight and also once an
	 * empty page arrives, and only a non-empty page result clears it again.
	 */
	private boolean isLoading;
	/**
	 * Position just past the last visible row, compared with listView.getCount() to detect that
	 * the list is scrolled to the bottom.
	 */
	private int lastItemCount;
	/**
	 * True from refreshList until bindData first handles a page, so that page replaces the rows
	 * instead of being appended.
	 */
	private boolean isRefresh;
	private PullToRefreshListView listView;
	private SearchResultAdapter adapter;
	private List<KYUserInfo> kyUserInfos;
	/**
	 * Reassigned in each onCreate; a what_postDemand message must carry a Bundle with "num" and
	 * "price" in msg.obj.
	 */
	public static Handler handler;
	public static final int what_postDemand = 100; // 直接发布需求
	
	private EditText et_money, et_people;
	private TextView demandinvite;
	private ImageView btn_post2;
	private Button btn_post;
	private EditText et_skill;

	private TextView tv_sPrice;
	private TextView tv_num;
	private TextView tv_invitenum;
	private LinearLayout layout_bottom;
	private ImageView iv_close;
	
	private RelativeLayout layout_top;
	
	private KYUserInfo userInfo;
	private String skill;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		findView();
		btn_post.setOnClickListener(this);
		btn_post2.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		
		Intent intent = getIntent();
		if (intent != null) {
			skill = getIntent().getStringExtra("skill"); // 显示特定技能的条目
			setTopTitle(skill);
			et_skill.setText(skill);
			demandinvite.setText("发布\"" + skill + "\"订单,让大家来抢单");
		}else {
			setTopTitle("搜索结果");
		}

		// Both requests report asynchronously through kyHandler, so the summary and the first page
		// can arrive in either order.
		requestDataForSkill();
		refreshList();

		if (adapter != null) {
			if (adapter.kyUserInfos != null && adapter.kyUserInfos.size() > 0) {
				adapter.kyUserInfos.clear();
				adapter = null;
			}
		}
		// Created once per activity with the shared preferences, before the footer and listeners
		// are attached.
		if (adapter == null) {
			adapter = new SearchResultAdapter(SearchResultActivity.this, pref);
			listView.setAdapter(adapter);
		}
		
		// The base class footer serves as the load-more and status row that showStatusFooterView
		// and showLoadingFooterView update.
		listView.addFooterView(progressView);
		listView.setFooterDividersEnabled(false);
		listView.setOnItemClickListener(new MyItemClickListener());
		listView.setOnRefreshListener(this, new MyRefreshListener());// 刷新
		listView.setOnScrollListener(new MyScrollListener());
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Unlike btn_post, this path starts PostDemandStep2 without checking the login
				// flag.
				if (msg.what == what_postDemand) {
					Bundle bundle = (Bundle)msg.obj;
					int num = bundle.getInt("num");
					int price = bundle.getInt("price");
					startActivityForResult(new Intent(SearchResultActivity.this, PostDemandStep2.class)
					.putExtra("skill", skill)
					.putExtra("num", num)
					.putExtra("price", price), requestCode_post);
				}
			}
		};
	}
	
	private class MyRefreshListener implements PullToRefreshListView.OnRefreshListener {

		@Override
		public void onRefresh() {
			// Turns off the cache model and restarts location before reloading page 0 with skip 0.
			pref.setCacheModel(false);
			MyBDLoaction.startBDLocation(getApplicationContext(), pref);
			showStatusFooterView("");
			refreshList();
		}
	}
	
	private void refreshList() {
		pageNumber = 0;
		isRefresh = true;
		requestData(0, true);
	}
	
	private class MyScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// Image loading is paused during a fling and resumed at idle, so rows scrolled past
			// quickly do not start downloads.
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				Glide.with(SearchResultActivity.this).pauseRequests();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				Glide.with(SearchResultActivity.this).resumeRequests();
				break;
			}
			
			if (listView == null) {
				return;
			}

			// Fires only when the view is idle at the bottom and no load is pending. Example:
			// pageNumber 0 becomes 1 and requests skip 20, pageSize 20.
			if (lastItemCount == listView.getCount()
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading) {
				pageNumber = pageNumber + 1;
				int number = (pageNumber * pageSize);
				if (KYUtils.isAvailable(SearchResultActivity.this)) {
					isLoading = true;
					showLoadingFooterView();
					requestData(number, false);
				} else {
					// The page number is rolled back when there is no network, so the next scroll
					// retries the same page.
					pageNumber = pageNumber - 1;
					KYUtils.showToast(SearchResultActivity.this, R.string.str_http_failed);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastItemCount = firstVisibleItem + visibleItemCount;
		}
	}
	
	private class MyItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (pref.getAntoLogin()) {
				// The row is fetched through the parent, so rows added to the list are counted; a
				// null item such as the footer does nothing.
				userInfo = (KYUserInfo) parent.getItemAtPosition(position);
				if (userInfo != null) {
					double distance = userInfo.getDist();
					startActivity(new Intent(SearchResultActivity.this, UserHomepage.class)
					.putExtra("uid", userInfo.getUid())
					.putExtra("user", userInfo)
					.putExtra("distance", distance)
					.putExtra("isneighbor", true)
							);
				}
			}else {
				startActivity(new Intent(getApplicationContext(), KYLogin.class));
			}
		}
	}
	
	private void requestData(int skip, boolean firstPg) {
		// Tag 224 sends the uid, the stored coordinates, the skip, the page size and the skill;
		// the result arrives in bindData.
		new NetWorkTask().execute(this, 224, pref.getUserUid()
				, pref.getLatitude(), pref.getLongitude(), skip, pageSize, skill, kyHandler);
	}

	private void requestDataForSkill() {
		new NetWorkTask().execute(this, 225, pref.getUserUid()
				, skill, kyHandler);
	}
	
	/**
	 * 清空适配器中的数据
	 */
	@SuppressWarnings("unchecked")
	public void pushDataToAdapter() {
		// Clearing isRefresh here makes every later page of the same query append.
		isRefresh = false;
		// 清空操作
		if (adapter != null) {
			if (adapter.kyUserInfos != null && adapter.kyUserInfos.size() > 0) {
				adapter.kyUserInfos.clear();
			}
		}
	}

	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		if (tag == 224) {
			// A non-empty list appends after an optional clear and reopens paging. An empty or
			// non-list result clears the list only during a refresh, then sets isLoading so
			// scrolling stops requesting pages.
			if (object != null && object instanceof List) {
				kyUserInfos = (List<KYUserInfo>) object;
				if (kyUserInfos != null && kyUserInfos.size() >0) {
					if (isRefresh) {
						pushDataToAdapter();
					}
					if (adapter != null) {
						adapter.addListData(kyUserInfos);
						adapter.notifyDataSetChanged();
					}
					isLoading = false;
					showStatusFooterView(getString(R.string.str_more), btnMoreOnClickListener);
				} else {
					if (isRefresh) {
						pushDataToAdapter();
						adapter.notifyDataSetChanged();
					}
					isLoading = true;
					showStatusFooterView(getString(R.string.str_not_more_content));
				}
			} else {
				if (isRefresh) {
					pushDataToAdapter();
					adapter.notifyDataSetChanged();
				}
				isLoading = true;
				showStatusFooterView(getString(R.string.str_not_more_content));
			}

			if (listView != null) {
				// Called on every tag 224 outcome, so the pull-to-refresh header always finishes.
				listView.onRefreshComplete();
			}
		}else if (tag == 225){
			if (object != null && object instanceof JSONObject) {
				JSONObject jsonObject = (JSONObject)object;
				// optInt yields 0 for missing keys, so an incomplete reply shows 0 rather than
				// failing.
				int sPrice = jsonObject.optInt("sp");
				int num = jsonObject.optInt("num");
				tv_sPrice.setText(getString(R.string.SearchResult_price_suggest1)
						+sPrice+ getString(R.string.SearchResult_price_suggest2));
				tv_num.setText(num+getString(R.string.SearchResult_skillTip));
				tv_invitenum.setText(getString(R.string.SearchResult_skillTip)+num+getString(R.string.people));
			}
		}
	}
	
	BtnMoreOnClickListener btnMoreOnClickListener = new BtnMoreOnClickListener() {
		
		@Override
		public void onClick(View v) {
			
		}
	};
	
	private void findView(){
		tv_invitenum = (TextView) findViewById(R.id.tv_invitenum);
		layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
		layout_top = (RelativeLayout) findViewById(R.id.layout_top);
		
		btn_post = (Button) findViewById(R.id.btn_post);
		btn_post2 = (ImageView) findViewById(R.id.btn_post2);
		
		et_skill = (EditText) findViewById(R.id.et_skill);
		
		et_people = (EditText) findViewById(R.id.et_people);
		et_money = (EditText) findViewById(R.id.et_money);
		
		tv_sPrice = (TextView) findViewById(R.id.tv_sPrice);
		tv_num = (TextView) findViewById(R.id.tv_num);
		
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		
		iv_close = (ImageView) findViewById(R.id.iv_close);
		
		// The top panel is made non-interactive as a container; only its child views take input.
		layout_top.setOnClickListener(null);
		layout_top.setEnabled(false);
		layout_top.setFocusable(false);
		
		demandinvite = (TextView) findViewById(R.id.demandinvite);
		
		// If a bitmap cannot be decoded for lack of memory, the images are left unset and the
		// screen still opens.
		try {
			iv_close.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.close_demand));
			btn_post2.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.post_demand));
		} catch (OutOfMemoryError e) {
		}
		
	}
	
	/**
	 * Shared by both posting paths so onActivityResult recognises either one.
	 */
	private final int requestCode_post = 100;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful post closes this screen and passes RESULT_OK back to whoever started it.
		if(requestCode == requestCode_post && resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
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
		// Supplies the content layout whose ids findView looks up.
		return inflater.inflate(R.layout.activity_search_result,null);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_post) {
			/**
			 * 技能发布
			 */
			int people = 0;
			int money = 0;
			
			String people_str = et_people.getText().toString().trim();
			String money_str = et_money.getText().toString().trim();
			
			// The checks run in order: the head count must be non-empty and not 0, then the price
			// must be non-empty. A price of 0 is accepted.
			if (people_str.length() != 0) {
				people = Integer.parseInt(people_str);
			}
			if (money_str.length() != 0) {
				money = Integer.parseInt(money_str);
			}

			if (people_str.length() == 0) { // 服务需求：人数
				KYUtils.showToast(this,getString(R.string.issueNeed_showToast_tip13));
				et_people.setText("");
				et_people.requestFocus();
				return;
			}else if (people == 0) {
				KYUtils.showToast(this,getString(R.string.issueNeed_showToast_tip14));
				et_people.requestFocus();
				return;
			}else if (money_str.length() == 0) { // 服务需求：价格
				KYUtils.showToast(this,getString(R.string.issueNeed_showToast_tip9));
				return;
			}
			
			// Users who are not logged in are sent to the login screen, and the form values are
			// not posted.
			if (pref.getAntoLogin()) {
				startActivityForResult(new Intent(SearchResultActivity.this, PostDemandStep2.class)
				.putExtra("skill", skill)
				.putExtra("num", people)
				.putExtra("price", money), requestCode_post);
			}else {
				startActivity(new Intent(getApplicationContext(), KYLogin.class));
			}
		}else if (v == btn_post2) {
			// btn_post2 opens the top posting form and hides the bottom bar; iv_close reverses
			// this.
			layout_top.setVisibility(View.VISIBLE);
			layout_bottom.setVisibility(View.GONE);
		}else if (v == iv_close) {
			layout_top.setVisibility(View.GONE);
			layout_bottom.setVisibility(View.VISIBLE);
		}
	}
}
