/*
 * Shows a shop's members in a list. When the shop is the signed-in user's own, they can open each
 * member for editing or add new ones. onCreate reads the shop id and wires the row clicks, then
 * requestData asks for members under tag 259. bindData later swaps in the reply and chooses
 * between the list and the empty tip. After a detail or add page returns RESULT_OK, this page
 * marks its own result OK and fetches again, so both this list and its caller see the change.
 */
package com.miterel.ui.shop.member;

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
import com.miterel.util.ImageUtil;
import com.miterel.util.NetWorkTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @describe 人员级别管理（店长有编辑权限）
 *
 */
public class MemberListActivity extends KYMenuActivity {


	private ListView listView;
	private MyAdapter adapter;
	/**
	 * bindData replaces this list as a whole rather than editing it. MyAdapter reads this field on
	 * every call, so reassigning it and notifying the adapter is enough to refresh the rows.
	 */
	private List<KYUserInfo> list = new ArrayList<KYUserInfo>();
	private Button btn_add;

	private final int requestCode_detail = 100;
	private final int requestCode_add = 101;
	
	private int shopId;
	private LinearLayout layout_emptyTip;
	private ImageView iv_emptyTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Defaults to 0 when the extra is missing. Comparing it with the signed-in user's shop id
		// then decides whether this screen allows editing.
		shopId = getIntent().getIntExtra("shopId", 0);

		hideNextBtn();

		listView = (ListView) findViewById(R.id.listView);
		
		layout_emptyTip = (LinearLayout) findViewById(R.id.layout_emptyTip);
		iv_emptyTip = (ImageView) findViewById(R.id.iv_emptyTip);
		KYUtils.loadImage(this, R.drawable.img_empty_shop, iv_emptyTip);

		// add按钮
		btn_add = (Button) findViewById(R.id.btn_add);

		// For the user's own shop, the editable title and the add button stay. Any other shop gets
		// the read-only title and loses the add button.
		if (shopId == pref.getShopId()) {
			setTopTitle(R.string.PersonListActivity_title);
		} else {
			setTopTitle(R.string.PersonListActivity_list);
			btn_add.setVisibility(View.GONE);
		}

		adapter = new MyAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (list.get(position) != null) {
					// In the user's own shop, a tap opens the editable member detail and waits for
					// its result. Elsewhere it opens a profile: the user's own page when the
					// tapped uid is theirs, the public page otherwise.
					if (shopId == pref.getShopId()) {
						startActivityForResult(new Intent(
								MemberListActivity.this, MemberDetailActivity.class)
								.putExtra("userInfo",
										(Serializable) list.get(position)),
								requestCode_detail);
					} else {
						if(list.get(position).getUid() == pref.getUserUid()){
							startActivity(new Intent(
									MemberListActivity.this, PersonalHomepage.class));
						}else{
							startActivity(new Intent(
									MemberListActivity.this, UserHomepage.class)
									.putExtra("uid", list.get(position).getUid()));
						}
					}
				}
			}
		});

		requestData();
	}

	// 添加成员拉起选择方式
	public void addPerson(View view) {
		startActivityForResult(new Intent(MemberListActivity.this,
				AddMemberTypeActivity.class),requestCode_add);
	}

	private void requestData() {
		showProgressDialog();
		new NetWorkTask().execute(this, 259,
				pref.getUserUid(), shopId, kyHandler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the detail or add page triggers the refresh. A cancelled page
		// leaves the list as it is.
		if (resultCode == RESULT_OK) {
			if(requestCode == requestCode_detail || requestCode == requestCode_add){
				// 数据有变化则刷新界面
				setResult(RESULT_OK);
				requestData();
			}
		}
	}

	/**
	 * Renders rows straight from the activity's list field and keeps no copy of its own. The click
	 * handler reads entries by position from that same list.
	 */
	class MyAdapter extends BaseAdapter {

		private Context context;

		public MyAdapter(Context context) {
			super();
			this.context = context;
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
			ViewHolder holder = null;
			// Looks up the child views once per inflated row. Recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_person_list, null);
				holder = new ViewHolder();
				holder.findView(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			KYUtils.loadImage(getApplicationContext(), kyUserInfo.getHeadImg(),
					holder.iv_head);
			// Joined with a dot, so nickname "Ann" and job "Chef" show as "Ann.Chef".
			holder.tv_name.setText(kyUserInfo.getNickname() + "."
					+ kyUserInfo.getJob());

			// 显示性别图标
			if (kyUserInfo.getSex().equals(getString(R.string.male))) {
				// Reached when the sex equals the localized male string. If the bitmap load runs
				// out of memory, the error is printed and the row still shows, without the new
				// icon.
				try {
					holder.iv_sex
							.setImageBitmap(ImageUtil.readDrawableBitmap(
									getApplicationContext(),
									R.drawable.sign_male));
					holder.layout_sex
							.setBackgroundResource(R.drawable.bg_male);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			} else {
				// Any value other than the localized male string lands here.
				try {
					holder.iv_sex
							.setImageBitmap(ImageUtil.readDrawableBitmap(
									getApplicationContext(),
									R.drawable.sign_female));
					holder.layout_sex
							.setBackgroundResource(R.drawable.bg_female);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}

			holder.tv_age.setText(kyUserInfo.getAge() + "");

			holder.tv_inviteSum.setText(getString(R.string.PersonDetailActivity_item3)
							+ kyUserInfo.getSellCnt() + getString(R.string.PersonDetailActivity_item4));
			

			// 星级
			if(kyUserInfo.getLevels() != null){
				KYUtils.setRep2(kyUserInfo.getLevels().getRep(),
						holder.iv_star1, holder.iv_star2, holder.iv_star3,
						holder.iv_star4, holder.iv_star5, context);
			} else {
				// Rows are recycled, so the stars must be cleared when there are no levels.
				// Otherwise a row could keep the stars of the member it showed before.
				holder.iv_star1.setImageDrawable(null);
				holder.iv_star2.setImageDrawable(null);
				holder.iv_star3.setImageDrawable(null);
				holder.iv_star4.setImageDrawable(null);
				holder.iv_star5.setImageDrawable(null);
			}

			// Copied into a final local so the listener keeps this row's uid.
			final int uid = kyUserInfo.getUid();
			// Unlike the row tap, the avatar tap has no own-uid check: it opens the public user
			// page every time.
			holder.iv_head.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(
							MemberListActivity.this, UserHomepage.class)
							.putExtra("uid", uid));
				}
			});
			return convertView;
		}

		private class ViewHolder {

			private ImageView iv_head;
			private ImageView iv_star1;
			private ImageView iv_star2;
			private ImageView iv_star3;
			private ImageView iv_star4;
			private ImageView iv_star5;
			private ImageView iv_sex;
			private TextView tv_name;
			private TextView tv_age;
			private TextView tv_inviteSum;
			private LinearLayout layout_sex;

			private void findView(ViewHolder holder, View view) {
				holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
				holder.iv_star1 = (ImageView) view.findViewById(R.id.iv_star1);
				holder.iv_star2 = (ImageView) view.findViewById(R.id.iv_star2);
				holder.iv_star3 = (ImageView) view.findViewById(R.id.iv_star3);
				holder.iv_star4 = (ImageView) view.findViewById(R.id.iv_star4);
				holder.iv_star5 = (ImageView) view.findViewById(R.id.iv_star5);
				holder.iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.tv_age = (TextView) view.findViewById(R.id.tv_age);
				holder.tv_inviteSum = (TextView) view
						.findViewById(R.id.tv_inviteSum);
				holder.layout_sex = (LinearLayout) view.findViewById(R.id.layout_sex);
			}
		}

	}


	@SuppressWarnings("unchecked")
	@Override
	public void bindData(int tag, Object object) {
		if (tag == 259) {
			if (object != null && object instanceof List) {// 成员列表
				// The reply becomes the adapter's source, and an empty list swaps in the empty
				// tip.
				list = (List<KYUserInfo>) object;
				adapter.notifyDataSetChanged();
				if(list.size() == 0){
					listView.setVisibility(View.GONE);
					layout_emptyTip.setVisibility(View.VISIBLE);
				}else{
					listView.setVisibility(View.VISIBLE);
					layout_emptyTip.setVisibility(View.GONE);
				}
			}else{
				// A null or non-list reply shows the empty tip, but the list keeps its previous
				// data.
				listView.setVisibility(View.GONE);
				layout_emptyTip.setVisibility(View.VISIBLE);
			}
		}
		// Sent for every tag, including the ones this page ignores.
		kyHandler.sendEmptyMessage(5);
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_member_list, null);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
	}
}
