/*
 * Lets the user pick an auction title and its description, then returns both as the "title" and
 * "desc" extras with RESULT_OK. Titles come from the static KYUtils.auctionChooseTitleOnList
 * cache. If the cache is empty, they come from a NetWorkTask request with tag 142, whose response
 * bindData receives, falling back to titles in resources. initView appends a custom row and marks
 * the initial title. Tapping a preset title opens ChooseItem with that title's descriptions, while
 * the custom row opens InputActionContent. onActivityResult forwards either child's answer and
 * closes this page.
 */
package com.miterel.ui.auction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYAuctionChooseTitle;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择竞拍标题的页面.
 * <p>
 * 
 * List<KYAuctionChooseTitle> list：本页面显示的条目<br>
 */
public class ChooseTitleOn extends KYMenuActivity {

	private ListView listView;

	private List<KYAuctionChooseTitle> list;

	private MyAdapter adapter;

	// 初始化的标题
	private String initTitle;

	// 初始化的描述
	private String initDesc;

	/**
	 * Request codes that tell onActivityResult which child page answered, and therefore which
	 * extras to read.
	 */
	private final int requestCode_chooseDesc = 100;

	private final int requestCode_inputContent = 101;

	// 带入到下一个界面的标题
	private String chooseTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		hideNextBtn();

		setTopTitle(R.string.createAuction_item1);

		listView = (ListView) findViewById(R.id.listView);

		Intent intent = getIntent();
		initTitle = intent.getStringExtra("title");

		initDesc = intent.getStringExtra("desc");

		// An empty cache counts as missing, so a cache emptied in onDestroy leads to a fresh
		// request.
		if (KYUtils.auctionChooseTitleOnList == null
				|| KYUtils.auctionChooseTitleOnList.size() == 0) {

			// 加载数据
			requestData_Titles();
		} else {
			list = KYUtils.auctionChooseTitleOnList;
			initView();
		}

	}

	/**
	 * 初始化基本视图布局设置.
	 */
	private void initView() {

		// 手工添加一项：“自定义”选项
		list.add(new KYAuctionChooseTitle(
				getString(R.string.createAuction_tip21)));

		// Checks the row whose title equals initTitle, or else the custom row. Example: initTitle
		// "X" with presets [A, B] checks the custom row, so tapping it later prefills
		// InputActionContent. A null or empty initTitle checks nothing.
		boolean isChoose = false;
		if (initTitle != null && initTitle.length() != 0) {

			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getTitle().equals(initTitle)) {

					list.get(i).setChecked(true);
					isChoose = true;
					break;
				}
			}

			// 所填内容不在列表中，把最后一项设置为选中状态
			if (!isChoose) {

				list.get(list.size() - 1).setChecked(true);
			}
		}

		adapter = new MyAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MyItemClickListener());
	}

	/**
	 * 请求数据.
	 */
	private void requestData_Titles() {

		showProgressDialog();

		NetWorkTask task = new NetWorkTask();
		// The response is handled in bindData under tag 142, which then calls initView.
		task.execute(ChooseTitleOn.this, 142,
				pref.getUserUid(), kyHandler);

	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled child, or one without data, leaves this page open so another row can be
		// tried.
		if (resultCode == RESULT_OK && data != null) {

			// ChooseItem answers only with "value", so the title comes from chooseTitle, which was
			// saved when the preset row was tapped. InputActionContent answers with both title and
			// desc.
			if (requestCode == requestCode_chooseDesc) {

				String desc = data.getStringExtra("value");

				setResult(
						RESULT_OK,
						new Intent().putExtra("desc", desc).putExtra("title",
								chooseTitle));
				finish();

			} else if (requestCode == requestCode_inputContent) {

				String title = data.getStringExtra("title");
				String desc = data.getStringExtra("desc");

				setResult(RESULT_OK,
						new Intent().putExtra("desc", desc).putExtra("title",
								title));
				finish();
			}
		}
	}

	private List<KYAuctionChooseTitle> getDefaultTitle() {

		List<KYAuctionChooseTitle> chooseTitles = new ArrayList<KYAuctionChooseTitle>();
		// Used when the request yields no list. Titles at indexes 0 to 8 pair with
		// R.array.auctionDesc1 to auctionDesc9, and any later title gets an empty description
		// list.
		String[] titles = getResources().getStringArray(R.array.auctionTitles);

		for (int i = 0; i < titles.length; i++) {
			KYAuctionChooseTitle auctionChooseTitle = new KYAuctionChooseTitle();
			auctionChooseTitle.setTitle(titles[i]);
			List<String> descs = new ArrayList<String>();

			switch (i) {
			case 0:
				descs = parseToList(R.array.auctionDesc1);
				break;
			case 1:
				descs = parseToList(R.array.auctionDesc2);
				break;
			case 2:
				descs = parseToList(R.array.auctionDesc3);
				break;
			case 3:
				descs = parseToList(R.array.auctionDesc4);
				break;
			case 4:
				descs = parseToList(R.array.auctionDesc5);
				break;
			case 5:
				descs = parseToList(R.array.auctionDesc6);
				break;
			case 6:
				descs = parseToList(R.array.auctionDesc7);
				break;
			case 7:
				descs = parseToList(R.array.auctionDesc8);
				break;
			case 8:
				descs = parseToList(R.array.auctionDesc9);
				break;

			default:
				break;
			}

			if (descs != null) {
				auctionChooseTitle.setDescription(descs);
			}

			chooseTitles.add(auctionChooseTitle);
		}
		return chooseTitles;
	}

	private List<String> parseToList(int id) {
		// Returns a fixed-size view. onItemClick copies it into an ArrayList, the type that
		// putStringArrayListExtra takes.
		return Arrays.asList(getResources().getStringArray(id));
	}

	@Override
	protected void back() {
		finish();
	}

	/**
	 * The next button is hidden in onCreate. The page closes through back() or onActivityResult.
	 */
	@Override
	protected void next() {

	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_choose_item, null);
	}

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
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		private class ViewHolder {

			private TextView textView;

			private ImageView iv_sign;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			KYAuctionChooseTitle acutionChooseTitle = list.get(position);

			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_choose_item, null);

				holder = new ViewHolder();

				holder.textView = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.iv_sign = (ImageView) convertView
						.findViewById(R.id.iv_sign);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.textView.setText(acutionChooseTitle.getTitle());
			// Flags are set only in initView. Tapping a row opens a child page and does not move
			// the check mark.
			if (acutionChooseTitle.isChecked()) {
				holder.iv_sign.setVisibility(View.VISIBLE);
			} else {
				holder.iv_sign.setVisibility(View.GONE);
			}

			return convertView;
		}

	}

	class MyItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The last row is the custom entry appended by initView.
			if (position != list.size() - 1) {

				chooseTitle = list.get(position).getTitle();

				ArrayList<String> descriptions = new ArrayList<String>();
				List<String> listTemp = list.get(position).getDescription();

				for (int i = 0; i < listTemp.size(); i++) {
					descriptions.add(listTemp.get(i));
				}

				Intent intent = new Intent(ChooseTitleOn.this,
						ChooseItem.class);
				intent.putExtra("who", ChooseItem.WHO_TITLE);

				// The initial description is passed only for the initial title, so ChooseItem can
				// preselect it. For other titles, ChooseItem starts with nothing checked.
				if (chooseTitle.equals(initTitle)) {
					intent.putExtra("checked", initDesc);
				}

				intent.putExtra("title",
						getString(R.string.createAuction_item2));
				intent.putStringArrayListExtra("descriptions", descriptions);
				ChooseTitleOn.this.startActivityForResult(intent,
						requestCode_chooseDesc);

			} else {
				Intent intent = new Intent(ChooseTitleOn.this,
						InputActionContent.class);

				// The custom row is checked only when initTitle matched no preset, so only then is
				// the earlier custom pair prefilled. InputActionContent uses it only when both
				// values are non-null.
				if (list.get(position).isChecked()) {
					intent.putExtra("title", initTitle);
					intent.putExtra("desc", initDesc);
				}

				ChooseTitleOn.this.startActivityForResult(intent,
						requestCode_inputContent);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 请求未返回就退出时list尚未赋值
		if (list != null) {
			// When list came from the cache or from the tag-142 response, it is the same object as
			// KYUtils.auctionChooseTitleOnList. clear() then also empties that cache, and the next
			// visit requests the titles again.
			list.clear();
		}
		list = null;
	}

	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		if (tag == 142) {

			// A List response is stored as is and becomes the shared cache. A null or non-List
			// response falls back to the resource titles, which are not cached.
			if (object != null && object instanceof List) {

				list = (List<KYAuctionChooseTitle>) object;
				if (list != null) {
					KYUtils.auctionChooseTitleOnList = list;
					initView();
				} else {
					list = getDefaultTitle();
					initView();
				}
			} else {
				list = getDefaultTitle();
				initView();
			}
		}
		kyHandler.sendEmptyMessage(5);
	}

}
