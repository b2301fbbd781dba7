/*
 * Lets the user pick skills, up to a cap, from a paged catalog or type custom ones, then returns
 * the chosen names in the "skills" extra. initSkillData flattens ten resource arrays into one
 * list. initData splits that list into pages of 16 and marks any preselected names, and each page
 * gets its own MyAdapter over the shared skills list. Chosen skills live in list_mySkills, which
 * MyAdapter_mySelect shows with an extra input cell while below the cap; each tap updates the
 * chosen list, the checked flags, the page adapters and the counter text. The cap depends on the
 * "who" extra.
 */
package com.miterel.ui.register;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYEditText;
import com.miterel.define.widget.KYScrollLayout;
import com.miterel.mode.KYSellingSkill;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RegisterSkillMore extends Activity {
	private GridView gridView_option, gridView_mySkill;

	/**
	 * Flat catalog shared by every page adapter; each entry's checked flag drives its highlight on
	 * the pages.
	 */
	private List<KYSellingSkill> skills = new ArrayList<KYSellingSkill>();// 所有技能
	private List<KYSellingSkill> list_mySkills = new ArrayList<KYSellingSkill>();// 我选的技能
	private KYScrollLayout scrollLayout;
	private LinearLayout layout_scr_bottom, layoutImgCur;
	private ImageView imgCurPage;
	/**
	 * Number of catalog pages, each holding NumColumn × NumLine = 16 skills; set in initData.
	 */
	private int PageCount = 0;
	private final int NumColumn = 4;
	private final int NumLine = 4;
	private TextView tv_num,tv_tip1;
	private MyAdapter_mySelect adapter_mySelect;
	private List<MyAdapter> adapterList = new ArrayList<MyAdapter>();
	private Button btn_back, btn_next;
	/**
	 * Selection cap: 3 by default, lowered to 1 or 2 in onCreate according to the who extra.
	 */
	private int NumTotalSkill = 3;
	/**
	 * Kept trimmed by the input cell's watcher so the next button can add text that was typed but
	 * not confirmed.
	 */
	private String skillTemp = "";// 当前输入的自己的技能
	private final int MAX_SKILL = 10;
	private int who;
	private TextView title;
	public static final int who_advancedSearch = 111;// 高级搜索选择需求
	public static final int who_issueNeed = 112;// 发布需求选择需求
	private TextView tv_skillType;
	/**
	 * Page titles; setCurPageSign indexes this array by page number.
	 */
	private String[] skillTitles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_skillmore);
		findView();

		// who sets the cap before any view reads NumTotalSkill.
		who = getIntent().getIntExtra("who", 0);
		if (who == who_advancedSearch) {
			NumTotalSkill = 1;
		} else if (who == who_issueNeed) {
			NumTotalSkill = 2;
			tv_tip1.setText(getString(R.string.issueNeed_chooseDemand_tip));
			title.setText(R.string.issueNeed_chooseDemand_Title);
		}

		// Order matters: the page count, titles and preselected skills must exist before the
		// selection adapter and page indicator use them.
		initSkillData();
		initData();
		adapter_mySelect = new MyAdapter_mySelect(this, list_mySkills);
		gridView_mySkill.setAdapter(adapter_mySelect);

		// Keeps the title and page dots in step with swipes.
		scrollLayout.setPageListener(new KYScrollLayout.PageListener() {
			public void page(int page) {
				setCurPageSign(page);
			}
		});

		gridView_mySkill.setOnItemClickListener(myItemClickListener);
		btn_back.setOnClickListener(new MyClickListener());
		btn_next.setOnClickListener(new MyClickListener());

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Rounds up. With 37 skills, 37 % 16 = 5, so PageCount = 37 / 16 + 1 = 3; with 32 skills
		// it is exactly 2.
		if (skills.size() % (NumColumn * NumLine) == 0) {
			PageCount = skills.size() / (NumLine * NumColumn);
		} else {
			PageCount = skills.size() / (NumLine * NumColumn) + 1;
		}

		setSkillGrid();
		setCurPageSign(scrollLayout.getCurScreen());

		// 取出已经选定的技能
		ArrayList<String> mySkills = new ArrayList<String>();
		// Preselected names are read only when isHaveSkill is true. Each name is added to
		// list_mySkills and every catalog entry with the same name is checked, while a name not in
		// the catalog is kept as a custom skill.
		if (getIntent().getBooleanExtra("isHaveSkill", false)) {
			mySkills = getIntent().getStringArrayListExtra("skills");
			for (int j = 0; j < mySkills.size(); j++) {
				list_mySkills.add(new KYSellingSkill(mySkills.get(j).toString()));
				for (int i = 0; i < skills.size(); i++) {
					if (list_mySkills.get(j).getSkillName()
							.equals(skills.get(i).getSkillName())) {
						skills.get(i).setChecked(true);
					}
				}
			}
		}

		// The counter starts at the preselected count, or 0 when none were passed.
		int num = mySkills.size();
		tv_num.setText("(" + num + "/" + NumTotalSkill + ")");

	}

	/**
	 * 初始化技能数据源
	 */
	private void initSkillData() {
		// Clearing first means a repeat call rebuilds the catalog instead of appending; entries
		// keep the array order, skill_type0 first.
		skills.clear();

		skillTitles = getResources().getStringArray(R.array.skill_type_names);
		List<String[]> skillList = new ArrayList<String[]>();
		skillList.add(getResources().getStringArray(R.array.skill_type0));
		skillList.add(getResources().getStringArray(R.array.skill_type1));
		skillList.add(getResources().getStringArray(R.array.skill_type2));
		skillList.add(getResources().getStringArray(R.array.skill_type3));
		skillList.add(getResources().getStringArray(R.array.skill_type4));
		skillList.add(getResources().getStringArray(R.array.skill_type5));
		skillList.add(getResources().getStringArray(R.array.skill_type6));
		skillList.add(getResources().getStringArray(R.array.skill_type7));
		skillList.add(getResources().getStringArray(R.array.skill_type8));
		skillList.add(getResources().getStringArray(R.array.skill_type9));

		for (int i = 0; i < skillList.size(); i++) {
			for (int j = 0; j < skillList.get(i).length; j++) {
				skills.add(new KYSellingSkill(skillList.get(i)[j], false));
			}
		}
	}

	private void findView() {
		tv_tip1=(TextView)findViewById(R.id.tv_tip1);
		tv_num = (TextView) findViewById(R.id.tv_num);
		gridView_mySkill = (GridView) findViewById(R.id.gridView);
		tv_skillType = (TextView) findViewById(R.id.tv_skillType);
		scrollLayout = (KYScrollLayout) findViewById(R.id.scrollLayout);
		layout_scr_bottom = (LinearLayout) findViewById(R.id.layout_scr_bottom);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_next = (Button) findViewById(R.id.btn_next);
		title = (TextView) findViewById(R.id.title);
	}

	public void setSkillGrid() {
		// gridView_option is non-null only after an earlier build, so existing pages are removed
		// before pages are added again.
		if (gridView_option != null) {
			scrollLayout.removeAllViews();
		}

		// Each page is a 4-column GridView over its own MyAdapter, wrapped in a LinearLayout; the
		// click listeners later refresh adapters 0 to PageCount − 1.
		for (int i = 0; i < PageCount; i++) {
			gridView_option = new GridView(getApplicationContext());

			adapterList.add(new MyAdapter(this, i, skills));
			gridView_option.setAdapter(adapterList.get(i));
			gridView_option.setNumColumns(NumColumn);
			gridView_option.setHorizontalSpacing(1);
			gridView_option.setVerticalSpacing(1);
			gridView_option.setOnItemClickListener(gridListener);
			gridView_option.setPadding(5, 0, 5, 0);
			gridView_option.setScrollbarFadingEnabled(true);
			gridView_option.setSelector(R.drawable.list_selector_none);

			LinearLayout layout = new LinearLayout(getApplicationContext());
			layout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			layout.addView(gridView_option);
			layout.setPadding(0, 0, 0, 0);

			scrollLayout.addView(layout, LinearLayout.LayoutParams.FILL_PARENT);
		}
	}

	/**
	 * Rebuilds the page dots on every page change, one ImageView per page; its id is set to the
	 * page index, so the dot whose id equals page gets the selected drawable.
	 */
	public void setCurPageSign(int page) {
		tv_skillType.setText(skillTitles[page]);
		layout_scr_bottom.removeAllViews();
		for (int i = 0; i < PageCount; i++) {
			if (i >= 0 || i < PageCount - 1) {
				imgCurPage = new ImageView(this);
				imgCurPage.setImageResource(R.drawable.sign_page);
				imgCurPage.setId(i);
				if (imgCurPage.getId() == page)
					imgCurPage.setImageResource(R.drawable.sign_page_select);

				layoutImgCur = new LinearLayout(getApplicationContext());
				layoutImgCur.setGravity(Gravity.CENTER);
				layoutImgCur.addView(imgCurPage);
				layoutImgCur.setPadding(8, 0, 8, 0);

				layout_scr_bottom.addView(layoutImgCur,
						LinearLayout.LayoutParams.FILL_PARENT);
			}
		}
	}

	/**
	 * Tapping a chosen skill removes it from list_mySkills, clears the checked flag of the first
	 * catalog entry with that name, and redraws every page so the tag loses its highlight.
	 */
	private OnItemClickListener myItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int itemPosition, long id) {
			// isCanFinish is true while the input cell holds non-blank text; focus moves to the
			// grid in that case.
			if (isCanFinish) {
				gridView_mySkill.requestFocus();
			}

			String skill = list_mySkills.get(itemPosition).getSkillName();
			list_mySkills.remove(itemPosition);

			adapter_mySelect.notifyDataSetChanged();

			for (int i = 0; i < skills.size(); i++) {
				if (skills.get(i).getSkillName().equals(skill)) {
					skills.get(i).setChecked(false);
					break;
				}
			}

			for (int j = 0; j < PageCount; j++) {
				adapterList.get(j).notifyDataSetChanged(); // 刷一遍上面的数据
			}
			tv_num.setText("(" + list_mySkills.size() + "/" + NumTotalSkill
					+ ")");
		}
	};

	class MyAdapter_mySelect extends BaseAdapter {
		private List<KYSellingSkill> selectSkills = new ArrayList<KYSellingSkill>();
		private String inputChar;
		private boolean isInitEditText;

		public MyAdapter_mySelect(Context context, List<KYSellingSkill> isSelected) {
			// Holds list_mySkills by reference, so changes made by the listeners appear after
			// notifyDataSetChanged.
			this.selectSkills = isSelected;
		}

		@Override
		public int getCount() {
			// Adds one extra cell for typing a custom skill while below the cap. With a cap of 3
			// and one chosen skill the grid shows 2 cells; with 3 chosen it shows 3 and no input
			// cell.
			if (selectSkills.size() < NumTotalSkill) {
				return selectSkills.size() + 1;
			} else {
				return selectSkills.size();
			}

		}

		@Override
		public Object getItem(int position) {
			if (selectSkills.size() < NumTotalSkill) {
				if (position != selectSkills.size()) {
					return selectSkills.get(position);
				} else {
					return selectSkills.get(position);
				}
			} else {
				return selectSkills.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Flags the input cell to be emptied the next time it is bound; gridListener sets this
		 * after a removal.
		 */
		public void initEditText() {
			isInitEditText = true;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_gridview_reg_option, null);
				holder = new ViewHolder();
				findView(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// While below the cap, the last position is the input cell; the other positions show
			// chosen skills.
			if (selectSkills.size() < NumTotalSkill
					&& position == selectSkills.size()) {
				holder.textView1.setVisibility(View.GONE);
				holder.layout_mySkill.setVisibility(View.GONE);
				holder.layout_add.setVisibility(View.VISIBLE);

				if (isInitEditText) {
					holder.et_input.setText("");
					isInitEditText = false;
				}

				final ViewHolder hol = holder;
				holder.et_input.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// inputChar keeps the raw text for the confirm icon here, and skillTemp
						// keeps the trimmed text for the next button.
						inputChar = s.toString();
						skillTemp = s.toString().trim();
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// The check icon and isCanFinish track whether the trimmed text is
						// non-empty.
						if (inputChar.toString().trim().length() > 0) {
							hol.iv_ok
									.setImageResource(R.drawable.ic_checked_yes);
							isCanFinish = true;
						} else {
							hol.iv_ok.setImageResource(R.drawable.ic_checked_no);
							isCanFinish = false;
						}
					}
				});
				holder.iv_ok.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The keyboard is hidden on every tap, and text is handled only when
						// non-blank. No cap check is needed here because this cell exists only
						// below the cap.
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(hol.et_input
								.getWindowToken(), 0);

						if (isCanFinish) {
							// Text flagged by KYUtils.isHaveMingan is not added and a toast is
							// shown; the box is emptied either way.
							if (KYUtils.isHaveMingan(inputChar.toString()
									.trim(), RegisterSkillMore.this)) {
								KYUtils.showToast(RegisterSkillMore.this,
										getString(R.string.str_mingan_tip));
							} else {
								list_mySkills.add(new KYSellingSkill(inputChar
										.toString().trim()));
								adapter_mySelect.notifyDataSetChanged();
								tv_num.setText("(" + list_mySkills.size() + "/"
										+ NumTotalSkill + ")");
							}
							hol.et_input.setText("");
						}
					}
				});

			} else {
				holder.textView1.setVisibility(View.GONE);
				holder.layout_add.setVisibility(View.GONE);
				holder.layout_mySkill.setVisibility(View.VISIBLE);
				holder.textView2.setText(selectSkills.get(position)
						.getSkillName());
				holder.textView2.setTextColor(getResources().getColor(
						R.color.white));
				// The background color follows the slot index for the first eight slots; later
				// positions keep whatever background the reused view already has.
				switch (position) {
				case 0:
					holder.layout_mySkill.setBackgroundColor(getResources()
							.getColor(R.color.register_skill_bgColor1));
					break;
				case 1:
					holder.layout_mySkill.setBackgroundColor(getResources()
							.getColor(R.color.register_skill_bgColor2));
					break;
				case 2:
					holder.layout_mySkill.setBackgroundColor(getResources()
							.getColor(R.color.register_skill_bgColor3));
					break;
				case 3:
					holder.layout_mySkill.setBackgroundColor(getResources()
							.getColor(R.color.register_skill_bgColor4));
					break;
				case 4:
					holder.layout_mySkill.setBackgroundColor(getResources()
							.getColor(R.color.register_skill_bgColor5));
					break;
				case 5:
					holder.layout_mySkill.setBackgroundColor(getResources()
							.getColor(R.color.register_skill_bgColor6));
					break;
				case 6:
					holder.layout_mySkill.setBackgroundColor(getResources()
							.getColor(R.color.register_skill_bgColor7));
					break;
				case 7:
					holder.layout_mySkill.setBackgroundColor(getResources()
							.getColor(R.color.register_skill_bgColor8));
					break;
				default:
					break;
				}
			}

			return convertView;
		};
	};

	boolean isCanFinish;

	/**
	 * Shared by both adapters, since they inflate the same item layout and hide the parts they
	 * don't use.
	 */
	private void findView(ViewHolder holder, View convertView) {
		holder.textView1 = (TextView) convertView.findViewById(R.id.tv1);
		holder.textView2 = (TextView) convertView.findViewById(R.id.tv2);
		holder.layout_mySkill = (LinearLayout) convertView
				.findViewById(R.id.layout_mySkill);
		holder.layout_add = (LinearLayout) convertView
				.findViewById(R.id.layout_add);
		holder.et_input = (KYEditText) convertView.findViewById(R.id.et_input);
		holder.iv_ok = (ImageView) convertView.findViewById(R.id.iv_ok);

		holder.et_input.setMaxByteLength(10);

	}

	class ViewHolder {
		TextView textView1;
		TextView textView2;
		LinearLayout layout_add, layout_mySkill;
		KYEditText et_input;
		ImageView iv_ok;
	}

	/**
	 * Converts the tap within a page into a catalog index: the third cell (index 2) on page 1
	 * gives 2 + 1 × 16 = 18.
	 */
	private OnItemClickListener gridListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int itemPosition, long id) {
			int PageCurrent = scrollLayout.getCurScreen();
			int position = itemPosition + PageCurrent * NumLine * NumColumn;

			boolean isChecked = skills.get(position).isChecked();
			// A skill can be checked only below the cap, but it can always be unchecked; at the
			// cap, tapping an unchecked skill leaves it unchecked.
			if (list_mySkills.size() < NumTotalSkill || isChecked) {
				skills.get(position).setChecked(!isChecked);
			}

			String skill = skills.get(position).getSkillName();

			for (int i = 0; i < PageCount; i++) {
				adapterList.get(i).notifyDataSetChanged(); // 刷一遍上面的数据
			}

			// A newly checked skill is added. Otherwise the name is removed from the chosen list
			// if present (at the cap this finds nothing), and the input cell is marked to be
			// emptied.
			if (skills.get(position).isChecked()
					&& list_mySkills.size() < NumTotalSkill) {
				list_mySkills.add(new KYSellingSkill(skill));
			} else {
				for (int j = 0; j < list_mySkills.size(); j++) {
					if (list_mySkills.get(j).getSkillName().equals(skill)) {
						list_mySkills.remove(j);
						break;
					}
				}
				adapter_mySelect.initEditText();
			}

			adapter_mySelect.notifyDataSetChanged();
			tv_num.setText("(" + list_mySkills.size() + "/" + NumTotalSkill
					+ ")");

		}
	};

	class MyAdapter extends BaseAdapter {
		private List<KYSellingSkill> skillOnePage = new ArrayList<KYSellingSkill>();
		private int num = NumColumn * NumLine;
		boolean isCanFinish;

		/**
		 * Copies the catalog slice from page × 16 up to but not including page × 16 + 16, so the
		 * last page may be shorter: page 2 of 37 skills holds indices 32–36. The KYSellingSkill
		 * objects are shared, so checked flags set through skills show here.
		 */
		public MyAdapter(Context context, int page, List<KYSellingSkill> skillAllPage) {
			int start = page * num;
			int end = start + num;

			for (int i = start; i < skillAllPage.size(); i++) {
				if (i < end) {
					skillOnePage.add(skillAllPage.get(i));
				}
			}
		}

		@Override
		public int getCount() {
			return skillOnePage.size();
		}

		@Override
		public Object getItem(int position) {
			return skillOnePage.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_gridview_reg_option, null);
				holder = new ViewHolder();
				findView(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 是我的技能还是添加（在我的技能处隐藏）
			holder.layout_mySkill.setVisibility(View.GONE);
			holder.layout_add.setVisibility(View.GONE);
			holder.textView1.setVisibility(View.VISIBLE);

			// An entry with an empty name leaves its cell blank.
			if (TextUtils.isEmpty(skillOnePage.get(position).getSkillName())) {
				holder.textView1.setVisibility(View.GONE);
			} else {
				holder.textView1.setVisibility(View.VISIBLE);
				holder.textView1.setText(skillOnePage.get(position)
						.getSkillName());

				// 设置选中
				if (skillOnePage.get(position).isChecked()) {
					holder.textView1
							.setBackgroundResource(R.drawable.bg_tag_skill_select);
					holder.textView1.setSelected(true);
				} else {
					holder.textView1
							.setBackgroundResource(R.drawable.bg_tag_skill_normal);
				}
			}

			return convertView;
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Accepts a result whose request and result codes are both 0, the shape RegisterSkillInput
		// returns. The empty "skill" sent by its back() is ignored by the isEmpty check, and
		// nothing is added at the cap.
		if (requestCode == 0 && resultCode == 0) {
			if (data != null) {
				String skill = data.getStringExtra("skill");
				if (list_mySkills.size() < NumTotalSkill && !TextUtils.isEmpty(skill)) {
					list_mySkills.add(new KYSellingSkill(skill));
					adapter_mySelect.notifyDataSetChanged();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Back closes without setting a result.
			if (v == btn_back) {
				finish();
			} else if (v == btn_next) {
				Intent intent = new Intent();
				// Text still in the input box is added before returning unless the cap is reached
				// or isHaveMingan flags it. The screen closes either way.
				if (skillTemp.length() > 0 && list_mySkills.size() < NumTotalSkill) {
					if (KYUtils.isHaveMingan(skillTemp, RegisterSkillMore.this)) {
						KYUtils.showToast(RegisterSkillMore.this,
								getString(R.string.str_mingan_tip));
					} else {
						list_mySkills.add(new KYSellingSkill(skillTemp));
						adapter_mySelect.notifyDataSetChanged();
						tv_num.setText("(" + list_mySkills.size() + "/"
								+ NumTotalSkill + ")");
					}
				}

				// For advanced search with nothing chosen, an empty list is returned explicitly.
				if (who == who_advancedSearch && list_mySkills.size() == 0) {
					intent.putStringArrayListExtra("skills",
							new ArrayList<String>());
					setResult(0, intent);
					finish();
					return;
				}

				// Only names go back to the caller; checked flags and catalog positions are
				// dropped.
				ArrayList<String> skills = new ArrayList<String>();
				for (int i = 0; i < list_mySkills.size(); i++) {
					KYSellingSkill kySkill = list_mySkills.get(i);
					skills.add(kySkill.getSkillName());
				}
				intent.putStringArrayListExtra("skills", skills);
				setResult(0, intent);
				finish();

			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page analytics start and end are paired under the class's simple name.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

}
