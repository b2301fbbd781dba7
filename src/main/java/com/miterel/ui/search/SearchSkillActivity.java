/*
 * A skill search screen: each change to the non-blank text sends a suggestion request, and the
 * reply fills the drop-down under the input field. A blank field shows instead the list kept from
 * the first, empty-query request. Submitting runs one of two paths: text made only of digits and
 * shorter than ten characters is looked up as a user id and opens that user's homepage, and any
 * other text opens SearchResultActivity. Network replies come back through bindData under the same
 * numeric tag passed to NetWorkTask (186 modules, 222 suggestions, 6 user lookup). A RESULT_OK
 * from the results screen closes this screen with RESULT_OK too.
 */
package com.miterel.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.MyAutoCompleteTextView;
import com.miterel.mode.KYHpModule;
import com.miterel.mode.KYHpModuleItem;
import com.miterel.mode.KYSearchTip;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchSkillActivity extends KYMenuActivity implements
		View.OnClickListener {
	private MyAutoCompleteTextView authTv_skill;


	private TextView tv_search;
	private TextView tv_place;

	/**
	 * Suggestions for the current non-blank text; replaced by each later tag-222 reply.
	 */
	private List<KYSearchTip> list = new ArrayList<KYSearchTip>();
	/**
	 * Suggestions from the first tag-222 reply, the one for the empty query sent in onCreate,
	 * shown whenever the field is blank.
	 */
	private List<KYSearchTip> list_empty = new ArrayList<KYSearchTip>();
	private MyArrayAdapter myAdapter;
	private MyArrayAdapter myAdapter_empty;

	private TextView tv_haveALook;

	/**
	 * Used only to dismiss the drop-down on return; this class starts no activity with it.
	 */
	private final int requestCode_choose = 100;
	/**
	 * Passed with every start of SearchResultActivity so onActivityResult can pass on its
	 * RESULT_OK.
	 */
	private final int requestCode_searchResult = 101;

	private LinearLayout layout_hotSkill;

	private TextView tv_hot_title;

	private TextView tv_hot_more;

	private TextView tv_hot1;
	private TextView tv_hot2;
	private TextView tv_hot3;
	private LinearLayout hotKey_linearlayout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout_title.setVisibility(View.GONE);
		findView();
		addListener();
		// The empty-query suggestion request must be the first tag-222 request, because bindData
		// stores the first reply as list_empty.
		requestData_getClientModule();
		requestData_su("");
	}



	private List<KYHpModule> kyHpModules = new ArrayList<KYHpModule>();

	@SuppressWarnings("deprecation")
	private void setValueForHotSkill(List<KYHpModule> kyHpModules2) {
		int size = kyHpModules2.size();
		for (int i = 0; i < size; i++) {
			KYHpModule hpModule = kyHpModules2.get(i);
			if (hpModule != null) {

				// A "hotKey" module hides its container and a "hotKeyList" module builds the
				// hot-skill rows; modules with any other uiDef are ignored.
				if (hpModule.getUiDef().equals("hotKey")) {
					hotKey_linearlayout.setVisibility(View.GONE);
				} else if (hpModule.getUiDef().equals("hotKeyList")) {

					tv_hot_title.setText(hpModule.getTitle());
					
						// Clearing first means a repeated module reply replaces the rows instead
						// of adding to them.
						layout_hotSkill.removeAllViews();
						LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
						List<KYHpModuleItem> items = hpModule.getItems();
				
						// A null item list yields no rows rather than an exception.
						for (int j = 0; (items == null ? false : j < items
								.size()); j++) {
							KYHpModuleItem item= items.get(j);
							final String skill = item.gettTitle();
							LinearLayout layoutItem = (LinearLayout) layoutInflater
									.inflate(R.layout.item_hot_skill, null);
							layout_hotSkill.addView(layoutItem);
							LinearLayout layout_hot_item = (LinearLayout) layoutItem
									.findViewById(R.id.layout_hot_item);
							TextView tv_title = (TextView) layoutItem
									.findViewById(R.id.tv_title);
							TextView tv_num = (TextView) layoutItem
									.findViewById(R.id.tv_num);

							tv_title.setText(skill);
							tv_num.setText(item.getCnt());
							// Each row captures its own title, so tapping it searches exactly that
							// skill.
							layout_hot_item.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									startActivityForResult(new Intent(SearchSkillActivity.this, SearchResultActivity.class).putExtra("skill", skill),requestCode_searchResult);
								}
							});
						}

				} 
			}
		}

	}

	// initial other listener,
	private void addListener() {

		tv_place.setOnClickListener(this);

		tv_search.setOnClickListener(this);

		// 设定自动提示
		authTv_skill.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// Acting only on ACTION_UP runs one search per key press, and returning true
					// consumes the Enter key. Back closes the screen but returns false.
					if (event.getAction() == KeyEvent.ACTION_UP) {

						clickSearch();
						return true;
					}
				} else if (keyCode == KeyEvent.KEYCODE_BACK) {
					finish();
				}
				return false;
			}

		});

		authTv_skill.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping a blank field brings back the default suggestion list.
				if (authTv_skill.getText().toString().trim().equals("")) {
					setTipData_Empty();
				}
			}
		});

		authTv_skill.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The default list appears only when focus is gained on blank text.
				if (authTv_skill.getText().toString().trim().equals("")
						& hasFocus) {
					setTipData_Empty();
				}
			}
		});

		authTv_skill
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						TextView tv = (TextView) view
								.findViewById(R.id.tv_skill);
						// The chosen suggestion's text goes into the field, the cursor moves to
						// its end, and then the search runs on that text.
						authTv_skill.setText(tv.getText().toString().trim());

						authTv_skill.setSelection(authTv_skill.getText()
								.toString().trim().length());
						clickSearch();
					}
				});

		TextWatcher tw = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Every change sends a new request with the trimmed text; blank text shows the
				// stored default list and sends no request.
				if (authTv_skill.getText().toString().trim().equals("")) {
					setTipData_Empty();
				} else {
					requestData_su(authTv_skill.getText().toString().trim());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (authTv_skill.getText().toString().trim().equals("")) {
					setTipData_Empty();
				}
			}

		};
		authTv_skill.addTextChangedListener(tw);

	}

	private void clickSearch() {
		String skill = authTv_skill.getText().toString().trim();

		// Empty or whitespace-only input does nothing.
		if (skill.length() != 0) {

			if (KYUtils.isHaveMingan(skill, this)) {
				KYUtils.showToast(SearchSkillActivity.this,
						getString(R.string.navigationPage_tip2));
			} else {
				// matches() needs the whole string to be digits. With under ten characters the
				// value is at most 999999999, so parseInt cannot overflow: "12345" looks up user
				// 12345, while "1234567890" or "java2" go to the text search.
				Pattern p = Pattern.compile("[0-9]*");
				Matcher m = p.matcher(skill);
				if (m.matches()&&skill.length()<10) {
					int uid = Integer.parseInt(skill);
					KYUtils.hideInputMethod(SearchSkillActivity.this);
					// The progress dialog stays up until the tag-6 reply reaches bindData.
					showDialog(DIALOG_PROGRESS_ID);
					new NetWorkTask().execute(SearchSkillActivity.this, 6, uid,
							pref.getUserUid(), kyHandler);
				} else {
					startActivityForResult(new Intent(this, SearchResultActivity.class).putExtra("skill", skill),requestCode_searchResult);
					KYUtils.hideInputMethod(SearchSkillActivity.this);
				}
				// Runs on both paths so the suggestion list does not cover the next screen.
				authTv_skill.dismissDropDown();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// tv_place is registered as a click target but does nothing here.
		if (v == tv_place) {

		} else if (v == tv_search) {
			clickSearch();
		}

	}

	/**
	 * initial view
	 */
	private void findView() {
		tv_place = (TextView) findViewById(R.id.tv_place);
		authTv_skill = (MyAutoCompleteTextView) findViewById(R.id.authTv_skill);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_haveALook = (TextView) findViewById(R.id.tv_haveALook);

		tv_hot_title = (TextView) findViewById(R.id.tv_hot_title);
		tv_hot_more = (TextView) findViewById(R.id.tv_hot_more);

		tv_hot1 = (TextView) findViewById(R.id.tv_hot1);
		tv_hot2 = (TextView) findViewById(R.id.tv_hot2);
		tv_hot3 = (TextView) findViewById(R.id.tv_hot3);

		layout_hotSkill = (LinearLayout) findViewById(R.id.layout_hotSkill);

		hotKey_linearlayout = (LinearLayout) findViewById(R.id.hotKey_linearlayout);

		findViewById(R.id.tv_kuaiyue).setOnClickListener(

		new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void setTipData() {
		// A new adapter is built over the current list each time, and the drop-down is then forced
		// open.
		myAdapter = new MyArrayAdapter(this, R.layout.item_search_list, list);
		authTv_skill.setAdapter(myAdapter);
		authTv_skill.showDropDown();
	}

	private void setTipData_Empty() {
		myAdapter_empty = new MyArrayAdapter(this, R.layout.item_search_list,
				list_empty);
		authTv_skill.setAdapter(myAdapter_empty);
		authTv_skill.showDropDown();
	}

	/**
	 * getView inflates a new row on each call and shows the tip's name and its count followed by
	 * the people string.
	 */
	class MyArrayAdapter extends ArrayAdapter<KYSearchTip> {
		private int mResourceId;

		public MyArrayAdapter(Context context, int resource,
				List<KYSearchTip> list) {
			super(context, resource, list);
			mResourceId = resource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			KYSearchTip skillTip = getItem(position);
			View view;
			LayoutInflater inflater = getLayoutInflater();

			view = inflater.inflate(mResourceId, null);

			TextView tv_skill = (TextView) view.findViewById(R.id.tv_skill);
			TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
			tv_skill.setText(skillTip.getName());
			tv_num.setText(skillTip.getCnt() + getString(R.string.people));

			return view;

		}

		class ViewHolder {
			TextView tv_skill;
			TextView tv_num;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the search results close with RESULT_OK, this screen also finishes with RESULT_OK;
		// other result codes leave it open.
		if (requestCode == requestCode_choose) {
			authTv_skill.dismissDropDown();
		}else if(requestCode==requestCode_searchResult){
			if(resultCode==RESULT_OK){
				setResult(RESULT_OK);
				finish();							
			}
		}
	}

	/**
	 * The first tag-222 reply only fills list_empty and is not shown. Every later reply replaces
	 * list and opens the drop-down.
	 */
	private boolean isFirst=true;
	private void requestData_su(String q) {

		new NetWorkTask().execute(this, 222, pref.getUserUid(), q, kyHandler);
	}

	private void requestData_getClientModule() {
		// Tag 186 sends the user uid with the stored latitude and longitude; its reply builds the
		// hot-skill section.
		showProgressDialog();
		new NetWorkTask().execute(this, 186, pref.getUserUid(), "baidu",
				pref.getLatitude(), pref.getLongitude(), false);
	}

	@Override
	public void bindData(int tag, Object object) {
		if (tag == 186) {// get client module

			// Any List is cast to module entries without checking its elements, and an empty list
			// changes nothing.
			if (object != null && (object instanceof List<?>)) {
				kyHpModules = (ArrayList<KYHpModule>) object;

				if (kyHpModules != null && kyHpModules.size() > 0) {
					setValueForHotSkill(kyHpModules);
				}

			}
		} else if(tag==222){
			// Non-list replies are ignored, so the first reply is only consumed once it is a list.
			if (object != null && (object instanceof List<?>)) {
				if(isFirst){
					list_empty = (List<KYSearchTip>) object;
					isFirst=false;
				}else{
				list.clear();
				list = (List<KYSearchTip>) object;
				setTipData();
				}
			}
		}else if (tag == 6) {
			// A found user opens the homepage marked as coming from search; any other reply shows
			// a toast.
			if (object != null && (object instanceof KYUserInfo)) {
				KYUserInfo kyUserInfo = (KYUserInfo) object;
				startActivity(new Intent(SearchSkillActivity.this,
						UserHomepage.class).putExtra("user", kyUserInfo)
						.putExtra("isFromSearch", true));
			} else {
				KYUtils.showToast(SearchSkillActivity.this,
						getString(R.string.navigationPage_tip1));
			}
		}
		// Sent after every reply, whatever its tag or content.
		kyHandler.sendEmptyMessage(5);
	}

	/**
	 * Both navigation hooks required by the base class are left empty.
	 */
	@Override
	protected void back() {

	}

	@Override
	protected void next() {

	}

	@Override
	protected View getCenterView() {
		// The base menu activity hosts this inflated layout, which holds every view findView looks
		// up.
		return inflater.inflate(R.layout.activity_search_skill, null);
	}
}
