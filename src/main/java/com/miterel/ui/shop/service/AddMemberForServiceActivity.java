/*
 * Lists shop members who are not yet on the service passed in the intent and lets the user pick
 * some to add. onCreate reads the service and starts a request tagged 259. bindData receives the
 * member list, drops anyone whose uid is in the service's employees array, and fills list and
 * checkList in step. Taps flip the matching checkList entry. clickAdd sends the checked uids with
 * request tag 273, and a true Boolean reply in bindData closes the screen with RESULT_OK.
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
 * 添加服务人员
 */
public class AddMemberForServiceActivity extends KYMenuActivity {

	private BasicListView listView;
	private KYShopService shopService;
	private MyAdapter adapter;
	/**
	 * Members shown in the list, after removing those already on the service. checkList holds one
	 * selection flag per entry at the same index, so both are cleared and filled together.
	 */
	private List<KYUserInfo> list = new ArrayList<KYUserInfo>();
	private List<Boolean> checkList = new ArrayList<Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.AddMemberForServiceActivity_title);
		hideNextBtn();

		listView = (BasicListView) findViewById(R.id.listView);
		listView.setHaveScrollbar(false);
		// Read before the request goes out, because bindData uses its employees and
		// requestData_changeMember uses its sskid.
		shopService = (KYShopService) getIntent().getSerializableExtra(
				"shopService");

		requestData_memberList();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes checkList directly, so rows must map one to one to list
				// entries. The redraw makes getView reload the check icon.
				checkList.set(position, !checkList.get(position));
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 请求服务人员数据
	 */
	private void requestData_memberList() {
		// The result comes back through kyHandler to bindData with tag 259.
		showProgressDialog();
		new NetWorkTask().execute(
				this,
				Integer.valueOf(259),
				Integer.valueOf(pref.getUserUid()),
				Integer.valueOf(pref.getShopId()),
				kyHandler);
	}

	/**
	 * 添加服务人员
	 */
	private void requestData_changeMember(Integer[] employees) {
		// Sends the service's sskid and the chosen uids with a trailing 1, where the delete screen
		// sends the same tag with 2. The reply arrives in bindData as tag 273.
		showProgressDialog();
		new NetWorkTask().execute(
				this,
				Integer.valueOf(273),
				Integer.valueOf(pref.getUserUid()),
				Integer.valueOf(pref.getShopId()),
				Integer.valueOf(shopService.getSskid()),
				employees,
				Integer.valueOf(1),
				kyHandler);
	}

	public void clickAdd(View view) {
		// An empty list means there is nothing to pick from, so a tip is shown instead of a
		// request.
		if (list == null || list.size() == 0) {
			KYUtils.showToast(this, R.string.AddMemberForServiceActivity_tip3);
			return;
		}

		// Collects the uids of checked rows in list order. For example, uids [3, 8, 5] with flags
		// [true, false, true] give [3, 5].
		List<Integer> employeeList = new ArrayList<Integer>();
		for (int i = 0; i < checkList.size(); i++) {
			if (checkList.get(i)) {
				employeeList.add(list.get(i).getUid());
			}
		}
		if (employeeList.size() == 0) {
			KYUtils.showToast(this, R.string.AddMemberForServiceActivity_tip2);
			return;
		}

		// Copied into an Integer array to pass as a request parameter.
		Integer[] employees = new Integer[employeeList.size()];
		for (int i = 0; i < employeeList.size(); i++) {
			employees[i] = employeeList.get(i);
		}

		requestData_changeMember(employees);
	}

	/**
	 * Shown when every member is already on the service. OK closes the screen without setting a
	 * result.
	 */
	public void showTipDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.tip)
				.setMessage(R.string.AddMemberForServiceActivity_tip4)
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

	@SuppressWarnings("unchecked")
	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		// Reply to the member list request.
		if (tag == 259) {
			if (object != null && object instanceof List<?>) {
				List<KYUserInfo> listTemp = ((List<KYUserInfo>) object);
				int[] employees = shopService.getEmployees();

				list.clear();
				checkList.clear();

				// Each member is compared with every employee uid, and any match excludes it. For
				// example, uids [3, 7, 9] against employees [7] leave list [3, 9] and checkList
				// [false, false]. Null or empty employees keep all members.
				for (int i = 0, size = listTemp.size(); i < size; i++) {
					boolean isCanAdd = true;
					if (employees != null && employees.length > 0) {
						for (int j = 0, length = employees.length; j < length; j++) {
							if (listTemp.get(i).getUid() == employees[j]) {
								isCanAdd = false;
							}
						}
					}
					if (isCanAdd) {
						list.add(listTemp.get(i));
						checkList.add(false);
					}
				}

				// The adapter is created only here, after both lists are filled.
				if (list.size() > 0) {
					adapter = new MyAdapter(this);
					listView.setAdapter(adapter);
				} else {
					showTipDialog();
				}
			}
		} else if (tag == 273) {
			if (object != null && object instanceof Boolean) {
				// A false reply leaves the screen open with the selection unchanged.
				if ((Boolean) object) {
					KYUtils.showToast(this,
							R.string.AddMemberForServiceActivity_tip1);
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

		/**
		 * Used to inflate rows and load images.
		 */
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
			// Every row reports id 0, and clicks are handled by position instead.
			return 0;
		}

		/**
		 * Rows are recycled through the ViewHolder kept in the view's tag. Every field is set on
		 * each call so that no values from the previous row remain.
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

				// A rep of 0 hides the five stars and shows the alternate label. Any other value
				// makes the stars visible again, because a recycled row may have hidden them, and
				// setRep2 then sets them from rep.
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

				// The icon follows this row's flag in checkList, which the click listener toggles.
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
		 * Caches the row's child views, so findViewById runs only when a row is first inflated.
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
