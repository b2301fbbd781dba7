/*
 * Lists the members already on the service passed in the intent and lets the user pick some to
 * remove. onCreate takes the list straight from the service's users and builds one false flag per
 * entry before setting up the adapter. When the list is empty, it shows a tip that closes the
 * screen instead. Taps toggle flags, and clickAdd sends the checked uids with request tag 273 and
 * a trailing 2. bindData finishes with RESULT_OK when the Boolean reply is true. Rows are drawn as
 * on the add screen, with the same item layout and strings.
 */
package com.miterel.ui.shop.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.BasicListView;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.mode.KYShopService;
import com.miterel.mode.KYUserInfo;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除服务人员
 */
public class DeleteMemberForServiceActivity extends KYMenuActivity {

	private BasicListView listView;
	private KYShopService shopService;
	private MyAdapter adapter;
	/**
	 * Replaced in onCreate by the service's own users list. checkList keeps one flag per entry at
	 * the same index.
	 */
	private List<KYUserInfo> list = new ArrayList<KYUserInfo>();
	private List<Boolean> checkList = new ArrayList<Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.DeleteMemberForServiceActivity_title);
		hideNextBtn();

		listView = (BasicListView) findViewById(R.id.listView);
		// getCenterView inflates the add screen's layout, so the button text is replaced with the
		// delete wording here.
		Button btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setText(getString(R.string.DeleteMemberForServiceActivity_btn));

		listView.setHaveScrollbar(false);
		shopService = (KYShopService) getIntent().getSerializableExtra("shopService");
		// The result of getUsers must be non-null, since its size is read at once.
		list = shopService.getUsers();

		// Flags, adapter and click listener are set up only when there are members. Otherwise the
		// dialog ends the screen.
		if (list.size() > 0) {
			checkList.clear();
			for (int i = 0; i < list.size(); i++) {
				checkList.add(false);
			}

			adapter = new MyAdapter(this);
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Flips the flag for the tapped position and redraws so the check icon
					// updates.
					checkList.set(position, !checkList.get(position));
					adapter.notifyDataSetChanged();
				}
			});
		} else {
			showTipDialog();
		}
	}

	/**
	 * 显示提示框后结束本页面
	 */
	public void showTipDialog() {
		// OK closes the screen without setting a result.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.tip)
				.setMessage(R.string.DeleteMemberForServiceActivity_tip2)
				.setPositiveButton(R.string.str_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).create();
		dialog.show();
	}

	/**
	 * 删除服务人员
	 */
	private void requestData_changeMember(Integer[] employees) {
		// The reply arrives in bindData as tag 273.
		showProgressDialog();
		new NetWorkTask().execute(
				this,
				Integer.valueOf(273),
				Integer.valueOf(pref.getUserUid()),
				Integer.valueOf(pref.getShopId()),
				Integer.valueOf(shopService.getSskid()),
				employees,
				Integer.valueOf(2),
				kyHandler);
	}

	public void clickAdd(View view) {
		// Collects the uids of checked rows in list order, then copies them into an Integer array
		// for the request. For example, flags [false, true] over uids [4, 6] give [6].
		List<Integer> employeeList = new ArrayList<Integer>();
		for (int i = 0; i < checkList.size(); i++) {
			if (checkList.get(i)) {
				employeeList.add(list.get(i).getUid());
			}
		}

		Integer[] employees = new Integer[employeeList.size()];
		for (int i = 0; i < employeeList.size(); i++) {
			employees[i] = employeeList.get(i);
		}

		requestData_changeMember(employees);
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
		return inflater.inflate(R.layout.activity_add_member_forservice, null);
	}

	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		// Only the tag 273 reply is handled here. A false reply keeps the screen open and the
		// selection unchanged.
		if (tag == 273) {
			if (object != null && object instanceof Boolean) {
				if ((Boolean) object) {
					KYUtils.showToast(this, R.string.DeleteMemberForServiceActivity_tip1);
					setResult(RESULT_OK);
					finish();
				}
			}
		}

		// Sent after handling any tag, whatever the result.
		kyHandler.sendEmptyMessage(5);
	}

	/**
	 * 适配器
	 */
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
			// Every row reports id 0, and the click listener works by position.
			return 0;
		}

		/**
		 * Recycled rows reuse the ViewHolder stored in the view's tag, so every field is rewritten
		 * on each call.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_add_member_service, null);
				holder.findView(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (position < list.size()) {
				KYUserInfo userInfo = list.get(position);
				KYUtils.loadImage(context, userInfo.getHeadImg(),
						holder.iv_head);
				holder.tv_name
						.setText(userInfo.getNickname() + "." + userInfo.getJob());
				holder.tv_sellCnt.setText(context
						.getString(R.string.AddMemberForServiceActivity_item1)
						+ userInfo.getSellCnt()
						+ context.getString(R.string.single));

				// A rep of 0 hides the stars and shows the alternate label. Any other value makes
				// all five stars visible again, because a recycled row may have had them hidden,
				// before setRep2 sets them from rep.
				double rep = userInfo.getLevels().getRep();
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
					KYUtils.setRep2(rep, holder.iv_judge_star1,
							holder.iv_judge_star2, holder.iv_judge_star3,
							holder.iv_judge_star4, holder.iv_judge_star5,
							context);
				}

				// The check icon reflects this row's flag in checkList.
				if (checkList.get(position)) {
					KYUtils.loadImage(context, R.drawable.ic_check_yes,
							holder.iv_check);
				} else {
					KYUtils.loadImage(context, R.drawable.ic_check_no,
							holder.iv_check);
				}
			}
			return convertView;
		}

		/**
		 * Holds the row's child views, looked up once by findView when the row is inflated.
		 */
		class ViewHolder {
			private KYRoundImageView iv_head;
			private TextView tv_name;
			private TextView tv_sellCnt;
			private TextView tv_judge;
			private ImageView iv_judge_star1;
			private ImageView iv_judge_star2;
			private ImageView iv_judge_star3;
			private ImageView iv_judge_star4;
			private ImageView iv_judge_star5;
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

}
