/*
 * Loads the user's push messages once with NetWorkTask request 90 and shows them in a plain
 * ListView through the inner MyAdapter, which reads the activity's list field. onCreate shows a
 * progress dialog and starts the request. bindData replaces list with the reply, attaches a new
 * adapter and then sends message 5 to kyHandler on every call, whatever the reply holds.
 */
package com.miterel.ui.information;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.mode.KYPushMessage;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息列表
 */
public class PushInvitList extends KYMenuActivity {
	private ListView listView;
	/**
	 * Starts empty so getCount returns 0 before any reply; bindData replaces it as a whole.
	 */
	private List<KYPushMessage> list = new ArrayList<KYPushMessage>();
	private MyAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(getString(R.string.PushInvitList_title));
		hideNextBtn();
		listView = (ListView) findViewById(R.id.listView);
		// The list view gets an adapter only in bindData, once a reply has arrived.
		adapter = new MyAdapter();
		showProgressDialog();
		new NetWorkTask().execute(this, 90, pref.getUserUid(), kyHandler);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindData(int tag, Object object) {
		if(tag == 90){
			// A null or non-list reply leaves the list as it was, but the progress dialog is still
			// closed below.
			if(object != null && object instanceof List){
				list = (List<KYPushMessage>) object;
				adapter = new MyAdapter();
				listView.setAdapter(adapter);
			}
		}
		// 关闭进度框
		kyHandler.sendEmptyMessage(5);
	}
	
	/**
	 * Reads the outer list field on each call, so it reflects whatever list bindData last stored.
	 */
	class MyAdapter extends BaseAdapter{
		private KYPushMessage pushMessage;
		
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
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			pushMessage = list.get(position);
			// New rows are inflated and tagged with a ViewHolder; recycled rows reuse the holder
			// already stored on convertView.
			if(convertView == null){
				view = inflater.inflate(R.layout.item_push_message, null);
				ViewHolder holder = new ViewHolder();
				findView(view, holder);
				view.setTag(holder);
			}else{
				view = convertView;
			}
			ViewHolder holder_ = (ViewHolder) view.getTag();
			// A null entry skips setting the three texts.
			if(pushMessage != null){
				holder_.tv_title.setText(pushMessage.getTitle());
				holder_.tv_content.setText(pushMessage.getConent());
				holder_.tv_time.setText(pushMessage.getTime());
			}
			return view;
		}

		private void findView(View view, ViewHolder holder) {
			holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
		}
		
		class ViewHolder{
			private TextView tv_title;
			private TextView tv_content;
			private TextView tv_time;
		}
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_tip,null);
	}
}
