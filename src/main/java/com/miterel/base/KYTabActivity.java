/*
 * Abstract activity base that drives five tab buttons and a content container, showing one tab's
 * content at a time. When the center view is requested, init() inflates the tab layout, binds the
 * buttons and each tab's footer view, then selects currentTab through setCurrentTab. Selecting a
 * tab restyles all five buttons and strips any parenthesized suffix from the selected label. It
 * then either creates that tab's content or asks the subclass to refresh it. On first creation the
 * tab gets a placeholder, the subclass data hook runs, and a message is queued so that tabHandle
 * later swaps the placeholder for the subclass's real view. Each tab also owns a footer that
 * switches between a 'more' button with text and a loading layout.
 */
package com.miterel.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.constants.HandlerWhatConstants;
import com.miterel.define.widget.AlwaysMarqueeTextView;

/**
 * Subclasses implement the abstract hooks. initXTabData starts a tab's data when its content is
 * first created. getRefreshXTabView builds the real content, refreshXTabView updates content that
 * already exists, and changedXImage runs when a tab is selected.
 */
public abstract class KYTabActivity extends KYMenuActivity {

	/**
	 * Tab identifiers are stored in currentTab and used as switch cases by setCurrentTab and
	 * changeTabDrawable. A value outside these five matches no case.
	 */
	public static final byte TAB_LEFTTAB = 1;

	public static final byte TAB_LCENTERTAB = 2;

	public static final byte TAB_CENTERTAB = 3;
	public static final byte TAB_RCENTERTAB = 4;

	public static final byte TAB_RIGHTTAB = 5;

	protected Button btn_back;
	protected Button btn_next;
	protected TextView tv_title;
	protected TextView tv_tab_describe;
	protected ImageView centertab_icon;
	protected ImageView lefttab_icon;
	protected ImageView righttab_icon;
	protected ImageView rcentertab_icon;
	protected ImageView lcentertab_icon;
	protected TextView centertab_text;
	protected TextView lefttab_text;
	protected TextView righttab_text;
	protected TextView rcentertab_text;
	protected TextView lcentertab_text;
	/**
	 * Selected tab, defaulting to the left tab. The click listener writes it before calling
	 * setCurrentTab, but setCurrentTab only reads its argument and never writes this field. Code
	 * that selects a tab directly must also update this field, or label stripping and focus
	 * backgrounds will follow the old tab.
	 */
	protected byte currentTab = TAB_LEFTTAB;
	protected LinearLayout layout_tabview;
	/**
	 * Root of the inflated tab layout handed to the superclass by getCenterView; it is replaced on
	 * every init() call.
	 */
	private View tabView;
	protected ProgressBar progressBar;
	protected RelativeLayout btn_hotel_filter;
	protected AlwaysMarqueeTextView currAddressTextView;
	protected TextView showCurrPosion;
	protected RelativeLayout btn_lefttab;
	protected RelativeLayout btn_lcentertab;
	protected RelativeLayout btn_centertab;
	protected RelativeLayout btn_rcentertab;
	protected RelativeLayout btn_righttab;
	/**
	 * Content view for each tab, null until the tab is first selected. Each starts as
	 * getEmptyLayout's placeholder and is then replaced by tabHandle with the subclass's view.
	 * Once it is non-null, later selections go to refreshXTabView instead of creating a view.
	 */
	protected View leftTabView;
	protected View lCenterTabVIew;
	protected View CenterTabVIew;
	protected View rCenterTabView;
	protected TextView filterText;
	protected TextView leftnum;
	protected TextView lcenternum;
	protected TextView centernum;
	protected TextView rcenternum;
	protected TextView rightnum;
	/**
	 * One separately inflated list_progress view per tab, so each tab's footer button, loading
	 * layout and text are distinct widgets. In this class they are used only as containers to look
	 * up those children.
	 */
	protected View leftProgressView;
	protected View lcenterProgressView;
	protected View centerProgressView;
	protected View rcenterProgressView;
	protected View rightProgressView;
	protected View rightTabVIew;
	
	/**
	 * Full label text of each tab as last set, including any parenthesized suffix. setCurrentTab
	 * restores unselected labels from these, so a suffix hidden while its tab was selected
	 * reappears once another tab is chosen. A tab that was never given text has null here.
	 */
	private CharSequence leftTabText;
	private CharSequence lCenterTabText;
	private CharSequence CenterTabText;
	private CharSequence rCenterTabText;
	private CharSequence rightTabText;
	
	/**
	 * Footer children of each tab's progress view, looked up and cached on first use by the
	 * matching accessors below.
	 */
	private LinearLayout leftMoreButtonLayout;
	private LinearLayout lcenterMoreButtonLayout;
	private LinearLayout centerMoreButtonLayout;
	private LinearLayout rcenterMoreButtonLayout;
	private LinearLayout rightMoreButtonLayout;
	private LinearLayout leftMoreLoadingLayout;
	private LinearLayout lcenterMoreLoadingLayout;
	private LinearLayout centerMoreLoadingLayout;
	private LinearLayout rcenterMoreLoadingLayout;
	private LinearLayout rightMoreLoadingLayout;
	private TextView leftMoreText;
	private TextView lcenterMoreText;
	private TextView centerMoreText;
	private TextView rcenterMoreText;
	private TextView rightMoreText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passes currentTab through setCurrentTabIndex after super.onCreate; with the base
		// implementation this rewrites the same value.
		setCurrentTabIndex(currentTab);
		changeBackImage(R.drawable.ic_menu_white);
	}

	/**
	 * Only records the index. It does not restyle the buttons or show content; setCurrentTab does
	 * that.
	 */
	protected void setCurrentTabIndex(byte tabIndex) {
		this.currentTab = tabIndex;
	}

	/**
	 * Builds the tab UI from scratch: each call inflates a new tablayout and five new progress
	 * views and rebinds every widget field to them. The cached tab content views are not reset
	 * here. The inflater used here and the layoutParams used here and in setCurrentTab are
	 * inherited, not declared in this class.
	 */
	private void init() {
		tabView = inflater.inflate(R.layout.tablayout, null);
		layout_tabview = (LinearLayout) tabView
				.findViewById(R.id.layout_tabview);
		btn_lefttab = (RelativeLayout) tabView.findViewById(R.id.btn_lefttab);
		btn_lcentertab = (RelativeLayout) tabView
				.findViewById(R.id.btn_lcentertab);
		btn_centertab = (RelativeLayout) tabView
				.findViewById(R.id.btn_centertab);
		btn_rcentertab = (RelativeLayout) tabView
				.findViewById(R.id.btn_rcentertab);
		btn_righttab = (RelativeLayout) tabView.findViewById(R.id.btn_righttab);
		lefttab_text = (TextView) tabView.findViewById(R.id.lefttab_text);
		lcentertab_text = (TextView) tabView.findViewById(R.id.lcentertab_text);
		centertab_text = (TextView) tabView.findViewById(R.id.centertab_text);
		rcentertab_text = (TextView) tabView.findViewById(R.id.rcentertab_text);
		righttab_text = (TextView) tabView.findViewById(R.id.righttab_text);
		lefttab_icon = (ImageView) tabView.findViewById(R.id.lefttab_icon);
		lcentertab_icon = (ImageView) tabView
				.findViewById(R.id.lcentertab_icon);
		centertab_icon = (ImageView) tabView.findViewById(R.id.centertab_icon);
		righttab_icon = (ImageView) tabView.findViewById(R.id.righttab_icon);
		rcentertab_icon = (ImageView) tabView.findViewById(R.id.rcentertab_icon);
		leftnum=(TextView) tabView.findViewById(R.id.leftnum);
		lcenternum=(TextView) tabView.findViewById(R.id.lcenternum);
		centernum=(TextView) tabView.findViewById(R.id.centernum);
		rcenternum=(TextView) tabView.findViewById(R.id.rcenternum);
		rightnum=(TextView) tabView.findViewById(R.id.rightnum);
		// Inflated with a null parent, so none of these footer views is attached to any layout by
		// this method.
		leftProgressView = LayoutInflater.from(this).inflate(R.layout.list_progress, null);
		lcenterProgressView = LayoutInflater.from(this).inflate(R.layout.list_progress, null);
		centerProgressView = LayoutInflater.from(this).inflate(R.layout.list_progress, null);
		rcenterProgressView = LayoutInflater.from(this).inflate(R.layout.list_progress, null);
		rightProgressView = LayoutInflater.from(this).inflate(R.layout.list_progress, null);
		
		// Clicks select a tab; focus changes restore a button's background when it loses focus.
		btn_lefttab.setOnClickListener(listener);
		btn_lcentertab.setOnClickListener(listener);
		btn_centertab.setOnClickListener(listener);
		btn_rcentertab.setOnClickListener(listener);
		btn_righttab.setOnClickListener(listener);

		btn_lefttab.setOnFocusChangeListener(OnFocusChangeListener);
		btn_lcentertab.setOnFocusChangeListener(OnFocusChangeListener);
		btn_centertab.setOnFocusChangeListener(OnFocusChangeListener);
		btn_rcentertab.setOnFocusChangeListener(OnFocusChangeListener);
		btn_righttab.setOnFocusChangeListener(OnFocusChangeListener);

		// Applies the starting selection, which creates that tab's content and adds it to
		// layout_tabview. It must run after every button, label and layout_tabview above has been
		// bound.
		setCurrentTab(currentTab);
	}

	@Override
	protected View getCenterView() {
		// init() runs on every call, so each call returns a newly inflated tab layout with freshly
		// bound fields.
		init();
		return tabView;
	}

	/**
	 * Hides the left-center and right-center buttons, leaving left, center and right. The center
	 * button itself is hidden only by hideMiddleCenterTab, and hiding a button leaves any content
	 * already shown for it untouched.
	 */
	protected void hideCenterTab() {
		btn_lcentertab.setVisibility(View.GONE);
		btn_rcentertab.setVisibility(View.GONE);
	}

	protected void hideRCenterTab() {
		btn_rcentertab.setVisibility(View.GONE);
	}

	protected void hideLCenterTab() {
		btn_lcentertab.setVisibility(View.GONE);
	}

	protected void hideMiddleCenterTab() {
		btn_centertab.setVisibility(View.GONE);
	}

	/**
	 * Cuts the label at the first '(' so the selected tab shows its bare name. For example,
	 * 'Hotels(12)' has '(' at index 6 and becomes 'Hotels', '(3)' becomes an empty string, and
	 * text without '(' comes back unchanged. A null argument throws a NullPointerException.
	 */
	private String filterTabPressedText(String pressedText) {
		int startIndex = pressedText.indexOf("(");
		if (startIndex > -1) {
			return pressedText.substring(0, startIndex);
		}
		return pressedText;
	}

	/**
	 * Applies a selection in three steps: button backgrounds and label text, then the subclass
	 * image hook and text colors, then content. Content is created on the tab's first selection,
	 * or refreshed through refreshXTabView if it already exists. Afterward the chosen content is
	 * made visible and every other content view that exists is set to GONE. An index outside the
	 * five constants matches no case and changes nothing.
	 */
	public void setCurrentTab(final byte tabIndex) {
		// Unselected labels use white and the selected label uses the main color; both colors are
		// resolved on every call.
		int tab_nomarl_text_color = getResources().getColor(R.color.white);
		int tab_pressed_text_color = getResources().getColor(R.color.color_main);
		switch (tabIndex) {
		case TAB_LEFTTAB:
			btn_lefttab.setBackgroundResource(R.drawable.tab_pressed);
			btn_lcentertab.setBackgroundResource(R.drawable.tab_nomarl);
			btn_centertab.setBackgroundResource(R.drawable.tab_nomarl);
			btn_rcentertab.setBackgroundResource(R.drawable.tab_nomarl);
			btn_righttab.setBackgroundResource(R.drawable.tab_nomarl);
			// The selected label loses its '(...)' suffix, and the others are restored to their
			// stored full text. Any exception is caught and printed only when debugging, so colors
			// and content still update.
			try {
				lefttab_text.setText(filterTabPressedText(lefttab_text.getText().toString()));
				lcentertab_text.setText(lCenterTabText);
				centertab_text.setText(CenterTabText);
				rcentertab_text.setText(rCenterTabText);
				righttab_text.setText(rightTabText);
			} catch (Exception e) {
				if(KYLogUtil.DEBUG){
					e.printStackTrace();
				}
			}
			changedLeftImage();
			lefttab_text.setTextColor(tab_pressed_text_color);
			lcentertab_text.setTextColor(tab_nomarl_text_color);
			centertab_text.setTextColor(tab_nomarl_text_color);
			rcentertab_text.setTextColor(tab_nomarl_text_color);
			righttab_text.setTextColor(tab_nomarl_text_color);
			// On first selection, getLeftTabView returns a placeholder and queues a message that
			// later replaces it. An override must return a non-null view, because it is made
			// visible unconditionally below.
			if (leftTabView == null) {
				leftTabView = getLeftTabView();
				if (leftTabView != null) {
					layout_tabview.addView(leftTabView,layoutParams);
				}
			} else {
				// The view already exists, so the subclass refreshes it in place and nothing new
				// is added to the layout.
				refreshLeftTabView();
			}
			// Shows the chosen content and hides each other tab's content that has been created;
			// tabs never selected are skipped by the null checks.
			leftTabView.setVisibility(View.VISIBLE);
			if (lCenterTabVIew != null) {
				lCenterTabVIew.setVisibility(View.GONE);
			}
			if (CenterTabVIew != null) {
				CenterTabVIew.setVisibility(View.GONE);
			}
			if (rCenterTabView != null) {
				rCenterTabView.setVisibility(View.GONE);
			}
			if (rightTabVIew != null) {
				rightTabVIew.setVisibility(View.GONE);
			}
			break;
		// Same steps as the left case, applied to the left-center button, its label, stored texts
		// and content view.
		case TAB_LCENTERTAB:
			btn_lcentertab.setBackgroundResource(R.drawable.tab_pressed);
			btn_lefttab.setBackgroundResource(R.drawable.tab_nomarl);
			btn_centertab.setBackgroundResource(R.drawable.tab_nomarl);
			btn_rcentertab.setBackgroundResource(R.drawable.tab_nomarl);
			btn_righttab.setBackgroundResource(R.drawable.tab_nomarl);
			try {
				lcentertab_text.setText(filterTabPressedText(lcentertab_text.getText().toString()));
				lefttab_text.setText(leftTabText);
				centertab_text.setText(CenterTabText);
				rcentertab_text.setText(rCenterTabText);
				righttab_text.setText(rightTabText);
			} catch (Exception e) {
				if(KYLogUtil.DEBUG){
					e.printStackTrace();
				}
			}
			changedLCenterImage();
			lcentertab_text.setTextColor(tab_pressed_text_color);
			lefttab_text.setTextColor(tab_nomarl_text_color);
			centertab_text.setTextColor(tab_nomarl_text_color);
			rcentertab_text.setTextColor(tab_nomarl_text_color);
			righttab_text.setTextColor(tab_nomarl_text_color);
			if (lCenterTabVIew == null) {
				lCenterTabVIew = getLCenterTabView();
				if (lCenterTabVIew != null) {
					layout_tabview.addView(lCenterTabVIew,layoutParams);
				}
			} else {
				refreshLCenterTabView();
			}
			lCenterTabVIew.setVisibility(View.VISIBLE);
			if (leftTabView != null) {
				leftTabView.setVisibility(View.GONE);
			}
			if (CenterTabVIew != null) {
				CenterTabVIew.setVisibility(View.GONE);
			}
			if (rCenterTabView != null) {
				rCenterTabView.setVisibility(View.GONE);
			}
			if (rightTabVIew != null) {
				rightTabVIew.setVisibility(View.GONE);
			}
			break;
		// Same steps as the left case for the center tab.
		case TAB_CENTERTAB:
			btn_centertab.setBackgroundResource(R.drawable.tab_pressed);
			btn_lefttab.setBackgroundResource(R.drawable.tab_nomarl);
			btn_lcentertab.setBackgroundResource(R.drawable.tab_nomarl);
			btn_rcentertab.setBackgroundResource(R.drawable.tab_nomarl);
			btn_righttab.setBackgroundResource(R.drawable.tab_nomarl);
			try {
				centertab_text.setText(filterTabPressedText(centertab_text
						.getText().toString()));
				lefttab_text.setText(leftTabText);
				lcentertab_text.setText(lCenterTabText);
				rcentertab_text.setText(rCenterTabText);
				righttab_text.setText(rightTabText);
			} catch (Exception e) {
				if(KYLogUtil.DEBUG){
					e.printStackTrace();
				}
			}
			changedCenterImage();
			centertab_text.setTextColor(tab_pressed_text_color);
			lefttab_text.setTextColor(tab_nomarl_text_color);
			lcentertab_text.setTextColor(tab_nomarl_text_color);
			rcentertab_text.setTextColor(tab_nomarl_text_color);
			righttab_text.setTextColor(tab_nomarl_text_color);
			if (CenterTabVIew == null) {
				CenterTabVIew = getCenterTabView();
				if (CenterTabVIew != null) {
					layout_tabview.addView(CenterTabVIew,layoutParams);
				}
			} else {
				refreshCenterTabView();
			}
			CenterTabVIew.setVisibility(View.VISIBLE);
			if (leftTabView != null) {
				leftTabView.setVisibility(View.GONE);
			}
			if (lCenterTabVIew != null) {
				lCenterTabVIew.setVisibility(View.GONE);
			}
			if (rCenterTabView != null) {
				rCenterTabView.setVisibility(View.GONE);
			}
			if (rightTabVIew != null) {
				rightTabVIew.setVisibility(View.GONE);
			}
			break;
		// Same steps as the left case for the right-center tab.
		case TAB_RCENTERTAB:
			btn_rcentertab.setBackgroundResource(R.drawable.tab_pressed);
			btn_lcentertab.setBackgroundResource(R.drawable.tab_nomarl);
			btn_centertab.setBackgroundResource(R.drawable.tab_nomarl);
			btn_lefttab.setBackgroundResource(R.drawable.tab_nomarl);
			btn_righttab.setBackgroundResource(R.drawable.tab_nomarl);
			try {
				rcentertab_text.setText(filterTabPressedText(rcentertab_text
						.getText().toString()));
				lefttab_text.setText(leftTabText);
				centertab_text.setText(CenterTabText);
				lcentertab_text.setText(lCenterTabText);
				righttab_text.setText(rightTabText);
			} catch (Exception e) {
				if(KYLogUtil.DEBUG){
					e.printStackTrace();
				}
			}
			changedRCentermage();
			rcentertab_text.setTextColor(tab_pressed_text_color);
			lefttab_text.setTextColor(tab_nomarl_text_color);
			centertab_text.setTextColor(tab_nomarl_text_color);
			lcentertab_text.setTextColor(tab_nomarl_text_color);
			righttab_text.setTextColor(tab_nomarl_text_color);
			if (rCenterTabView == null) {
				rCenterTabView = getRCenterTabView();
				if (rCenterTabView != null) {
					layout_tabview.addView(rCenterTabView,layoutParams);
				}
			} else {
				refreshRCenterTabView();
			}
			rCenterTabView.setVisibility(View.VISIBLE);
			if (leftTabView != null) {
				leftTabView.setVisibility(View.GONE);
			}
			if (CenterTabVIew != null) {
				CenterTabVIew.setVisibility(View.GONE);
			}
			if (lCenterTabVIew != null) {
				lCenterTabVIew.setVisibility(View.GONE);
			}
			if (rightTabVIew != null) {
				rightTabVIew.setVisibility(View.GONE);
			}
			break;
		// Same steps as the left case for the right tab.
		case TAB_RIGHTTAB:
			btn_righttab.setBackgroundResource(R.drawable.tab_pressed);
			btn_lcentertab.setBackgroundResource(R.drawable.tab_nomarl);
			btn_centertab.setBackgroundResource(R.drawable.tab_nomarl);
			btn_rcentertab.setBackgroundResource(R.drawable.tab_nomarl);
			btn_lefttab.setBackgroundResource(R.drawable.tab_nomarl);
			try {
				righttab_text.setText(filterTabPressedText(righttab_text
						.getText().toString()));
				lefttab_text.setText(leftTabText);
				centertab_text.setText(CenterTabText);
				lcentertab_text.setText(lCenterTabText);
				rcentertab_text.setText(rCenterTabText);
			} catch (Exception e) {
				if(KYLogUtil.DEBUG){
					e.printStackTrace();
				}
			}
			changedRightImage();
			righttab_text.setTextColor(tab_pressed_text_color);
			lefttab_text.setTextColor(tab_nomarl_text_color);
			centertab_text.setTextColor(tab_nomarl_text_color);
			lcentertab_text.setTextColor(tab_nomarl_text_color);
			rcentertab_text.setTextColor(tab_nomarl_text_color);
			if (rightTabVIew == null) {
				rightTabVIew = getRightTabView();
				if (rightTabVIew != null) {
					layout_tabview.addView(rightTabVIew,layoutParams);
				}
			} else {
				refreshRightTabView();
			}
			rightTabVIew.setVisibility(View.VISIBLE);
			if (leftTabView != null) {
				leftTabView.setVisibility(View.GONE);
			}
			if (CenterTabVIew != null) {
				CenterTabVIew.setVisibility(View.GONE);
			}
			if (lCenterTabVIew != null) {
				lCenterTabVIew.setVisibility(View.GONE);
			}
			if (rCenterTabView != null) {
				rCenterTabView.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * Creates the left tab's content. It runs the subclass data hook unless the activity is
	 * finishing, then queues the left refresh message and returns a placeholder. The message is
	 * queued even while finishing. It is handled after setCurrentTab has added the placeholder, so
	 * tabHandle finds it in layout_tabview to remove.
	 */
	protected View getLeftTabView() {
		if (!isFinishing()) {
			initLeftTabData();
		}
		tabHandle.sendEmptyMessage(HandlerWhatConstants.HANDLER_REFRESH_LEFTTAB);
		return getEmptyLayout();
	}

	/**
	 * Same sequence as getLeftTabView for the left-center tab and its refresh message.
	 */
	protected View getLCenterTabView() {
		if (!isFinishing()) {
			initLCenterTabData();
		}
		tabHandle.sendEmptyMessage(HandlerWhatConstants.HANDLER_REFRESH_LCENTERTAB);
		return getEmptyLayout();
	}

	/**
	 * Same sequence as getLeftTabView for the center tab.
	 */
	protected View getCenterTabView() {
		if (!isFinishing()) {
			initCenterTabData();
		}
		tabHandle.sendEmptyMessage(HandlerWhatConstants.HANDLER_REFRESH_CENTERTAB);
		return getEmptyLayout();
	}

	/**
	 * Same sequence as getLeftTabView for the right-center tab.
	 */
	protected View getRCenterTabView() {
		if (!isFinishing()) {
			initRCenterTabData();
		}
		tabHandle.sendEmptyMessage(HandlerWhatConstants.HANDLER_REFRESH_RCENTERTAB);
		return getEmptyLayout();
	}

	/**
	 * Same sequence as getLeftTabView. The right tab's message constant is spelled
	 * HANDLER_REFREASH_RIGHTTAB here and in tabHandle's matching case.
	 */
	protected View getRightTabView() {
		if (!isFinishing()) {
			initRightTabData();
		}
		tabHandle.sendEmptyMessage(HandlerWhatConstants.HANDLER_REFREASH_RIGHTTAB);
		return getEmptyLayout();
	}

	/**
	 * Subclass hook to start a tab's data; called only when the tab's content view is being
	 * created and the activity is not finishing.
	 */
	protected abstract void initLeftTabData();

	protected abstract void initLCenterTabData();

	protected abstract void initCenterTabData();

	protected abstract void initRCenterTabData();

	protected abstract void initRightTabData();

	/**
	 * Placeholder content: a vertical layout holding one empty TextView, shown until tabHandle
	 * swaps in the real view. Each call builds a new instance.
	 */
	protected LinearLayout getEmptyLayout() {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView tvView = new TextView(this);
		layout.addView(tvView,layoutParams);
		return layout;
	}

	/**
	 * Stores the full text, and shows it without its '(...)' suffix only if this tab is selected.
	 * For example, setLeftTabText("All(5)") on the selected left tab shows 'All' and keeps
	 * 'All(5)' for when another tab is chosen. A null text throws when this tab is selected, and
	 * init() must have bound lefttab_text first.
	 */
	protected void setLeftTabText(CharSequence tabText) {
		leftTabText=tabText;
		if (this.currentTab == TAB_LEFTTAB) {
			this.lefttab_text.setText(filterTabPressedText(tabText.toString()));
		} else {
			this.lefttab_text.setText(tabText);
		}
	}

	/**
	 * Same rule as setLeftTabText for the left-center tab.
	 */
	protected void setLCenterTabText(CharSequence tabText) {
		lCenterTabText=tabText;
		if (this.currentTab == TAB_LCENTERTAB) {
			this.lcentertab_text.setText(filterTabPressedText(tabText
					.toString()));
		} else {
			this.lcentertab_text.setText(tabText);
		}
	}

	protected void setCenterTabText(CharSequence tabText) {
		CenterTabText=tabText;
		if (this.currentTab == TAB_CENTERTAB) {
			this.centertab_text.setText(filterTabPressedText(tabText
					.toString()));
		} else {
			this.centertab_text.setText(tabText);
		}
	}

	protected void setRCenterTabText(CharSequence tabText) {
		rCenterTabText=tabText;
		if (this.currentTab == TAB_RCENTERTAB) {
			this.rcentertab_text.setText(filterTabPressedText(tabText
					.toString()));
		} else {
			this.rcentertab_text.setText(tabText);
		}
	}

	protected void setRightTabText(CharSequence tabText) {
		rightTabText=tabText;
		if (this.currentTab == TAB_RIGHTTAB) {
			this.righttab_text.setText(filterTabPressedText(tabText.toString()));
		} else {
			this.righttab_text.setText(tabText);
		}
	}

	/**
	 * Resolves a string resource and hands it to the CharSequence overload, which stores it again
	 * and applies the selected-tab rule.
	 */
	protected void setLeftTabText(int tabTextId) {
		leftTabText = getString(tabTextId);
		setLeftTabText(leftTabText);
	}

	protected void setLCenterTabText(int tabTextId) {
		lCenterTabText = getString(tabTextId);
		setLCenterTabText(lCenterTabText);
	}

	protected void setCenterTabText(int tabTextId) {
		CenterTabText = getString(tabTextId);
		setCenterTabText(CenterTabText);
	}

	protected void setRCenterTabText(int tabTextId) {
		rCenterTabText = getString(tabTextId);
		setRCenterTabText(rCenterTabText);
	}

	protected void setRightTabText(int tabTextId) {
		rightTabText = getString(tabTextId);
		setRightTabText(rightTabText);
	}

	/**
	 * Subclass hook called by setCurrentTab after the labels are set, when the matching tab
	 * becomes selected.
	 */
	protected abstract void changedLeftImage();

	protected abstract void changedLCenterImage();

	protected abstract void changedCenterImage();

	protected abstract void changedRCentermage();

	protected abstract void changedRightImage();

	/**
	 * Called by setCurrentTab when a tab whose content already exists is selected again, including
	 * a click on the tab that is already selected.
	 */
	protected abstract void refreshLeftTabView();

	protected abstract void refreshLCenterTabView();

	protected abstract void refreshCenterTabView();

	protected abstract void refreshRCenterTabView();

	protected abstract void refreshRightTabView();

	/**
	 * Builds a tab's real content; called from tabHandle, and the result becomes the tab's stored
	 * content view. It must not return null, because the result is passed straight to addView.
	 */
	protected abstract View getRefreshLeftTabView();

	protected abstract View getRefreshLCenterTabView();

	protected abstract View getRefreshCenterTabView();

	protected abstract View getRefreshRCenterTabView();

	protected abstract View getRefreshRightTabView();

	/**
	 * Maps the clicked button's id to a tab constant and applies it. An unmatched id leaves
	 * currentTab unchanged but still reapplies it. Clicking the selected tab reaches its
	 * refreshXTabView.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.btn_lefttab) {
				currentTab = TAB_LEFTTAB;
			} else if (id == R.id.btn_lcentertab) {
				currentTab = TAB_LCENTERTAB;
			} else if (id == R.id.btn_centertab) {
				currentTab = TAB_CENTERTAB;
			} else if (id == R.id.btn_rcentertab) {
				currentTab = TAB_RCENTERTAB;
			} else if (id == R.id.btn_righttab) {
				currentTab = TAB_RIGHTTAB;
			}
			setCurrentTab(currentTab);
		}
	};

	/**
	 * Routes focus changes from the five buttons to changeTabDrawable by button id.
	 */
	private View.OnFocusChangeListener OnFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View view, boolean isFocus) {
			int id = view.getId();
			if (id == R.id.btn_lefttab) {
				changeTabDrawable(TAB_LEFTTAB, isFocus);
			} else if (id == R.id.btn_lcentertab) {
				changeTabDrawable(TAB_LCENTERTAB, isFocus);
			} else if (id == R.id.btn_centertab) {
				changeTabDrawable(TAB_CENTERTAB, isFocus);
			} else if (id == R.id.btn_rcentertab) {
				changeTabDrawable(TAB_RCENTERTAB, isFocus);
			} else if (id == R.id.btn_righttab) {
				changeTabDrawable(TAB_RIGHTTAB, isFocus);
			}

		}
	};

	/**
	 * Acts only when a button loses focus: it restores tab_pressed if that button's tab is
	 * currentTab, otherwise tab_nomarl. Focus gain changes nothing here. For example, with
	 * currentTab 3, the center button losing focus gets tab_pressed and the left button gets
	 * tab_nomarl.
	 */
	public void changeTabDrawable(byte tabIndex, boolean isFocus) {
		switch (tabIndex) {
		case TAB_LEFTTAB:
			if (!isFocus) {
				if (tabIndex == currentTab) {
					btn_lefttab.setBackgroundResource(R.drawable.tab_pressed);
				} else {
					btn_lefttab.setBackgroundResource(R.drawable.tab_nomarl);
				}
			}
			break;
		case TAB_LCENTERTAB:
			if (!isFocus) {
				if (tabIndex == currentTab) {
					btn_lcentertab.setBackgroundResource(R.drawable.tab_pressed);
				} else {
					btn_lcentertab.setBackgroundResource(R.drawable.tab_nomarl);
				}
			}
			break;
		case TAB_CENTERTAB:
			if (!isFocus) {
				if (tabIndex == currentTab) {
					btn_centertab.setBackgroundResource(R.drawable.tab_pressed);
				} else {
					btn_centertab.setBackgroundResource(R.drawable.tab_nomarl);
				}
			}
			break;
		case TAB_RCENTERTAB:
			if (!isFocus) {
				if (tabIndex == currentTab) {
					btn_rcentertab.setBackgroundResource(R.drawable.tab_pressed);
				} else {
					btn_rcentertab.setBackgroundResource(R.drawable.tab_nomarl);
				}
			}
			break;
		case TAB_RIGHTTAB:
			if (!isFocus) {
				if (tabIndex == currentTab) {
					btn_righttab.setBackgroundResource(R.drawable.tab_pressed);
				} else {
					btn_righttab.setBackgroundResource(R.drawable.tab_nomarl);
				}
			}
			break;
		}
	}

	protected abstract void leftNum();

	protected abstract void hiddenLeftNum();

	protected abstract void lcenterNum();

	protected abstract void hiddenLcenterNum();

	protected abstract void centerNum();

	protected abstract void hiddenCenterNum();

	protected abstract void rcenterNum();

	protected abstract void hiddenRcenterNum();

	protected abstract void rightNum();

	protected abstract void hiddenRightNum();

	/**
	 * Switches the left footer to its loading state. Passing null to the button accessor also
	 * replaces the button's click listener with one that does nothing, so an earlier 'more'
	 * callback stops firing.
	 */
	protected void showLeftLoadingFooterView() {
		getLeftMoreButtonLayoutInstance(null).setVisibility(View.GONE);
		getLeftMoreLoadingLayoutInstance().setVisibility(View.VISIBLE);
	}
	
	/**
	 * Same as showLeftLoadingFooterView for the left-center footer.
	 */
	protected void showLcenterLoadingFooterView() {
		getLcenterMoreButtonLayoutInstance(null).setVisibility(View.GONE);
		getLcenterMoreLoadingLayoutInstance().setVisibility(View.VISIBLE);
	}
	
	protected void showCenterLoadingFooterView() {
		getCenterMoreButtonLayoutInstance(null).setVisibility(View.GONE);
		getCenterMoreLoadingLayoutInstance().setVisibility(View.VISIBLE);
	}
	
	protected void showRcenterLoadingFooterView() {
		getRcenterMoreButtonLayoutInstance(null).setVisibility(View.GONE);
		getRcenterMoreLoadingLayoutInstance().setVisibility(View.VISIBLE);
	}
	
	protected void showRightLoadingFooterView() {
		getRightMoreButtonLayoutInstance(null).setVisibility(View.GONE);
		getRightMoreLoadingLayoutInstance().setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the left footer's button with the given text and hides the loading layout. The
	 * listener is wrapped and installed on the button layout, replacing any earlier one, and a
	 * null listener makes clicks do nothing. leftProgressView must already be inflated by init().
	 */
	protected void showLeftStatusFooterView(String str,
			final LeftBtnMoreOnClickListener listener) {
		leftMoreText = getLeftMoreTextInstance();
		if (leftMoreText != null) {
			leftMoreText.setText(str);
		}
		getLeftMoreButtonLayoutInstance(listener).setVisibility(View.VISIBLE);
		getLeftMoreLoadingLayoutInstance().setVisibility(View.GONE);
	}
	
	/**
	 * Shows the status text with a button whose clicks do nothing.
	 */
	protected void showLeftStatusFooterView(String str) {
		showLeftStatusFooterView(str, null);
	}
	
	/**
	 * Same as showLeftStatusFooterView for the left-center footer and its own listener type.
	 */
	protected void showLcenterStatusFooterView(String str,
			final LcenterBtnMoreOnClickListener listener) {
		lcenterMoreText = getLcenterMoreTextInstance();
		if (lcenterMoreText != null) {
			lcenterMoreText.setText(str);
		}
		getLcenterMoreButtonLayoutInstance(listener).setVisibility(View.VISIBLE);
		getLcenterMoreLoadingLayoutInstance().setVisibility(View.GONE);
	}
	
	protected void showLcenterStatusFooterView(String str) {
		showLcenterStatusFooterView(str, null);
	}
	
	protected void showCenterStatusFooterView(String str,
			final CenterBtnMoreOnClickListener listener) {
		centerMoreText = getCenterMoreTextInstance();
		if (centerMoreText != null) {
			centerMoreText.setText(str);
		}
		getCenterMoreButtonLayoutInstance(listener).setVisibility(View.VISIBLE);
		getCenterMoreLoadingLayoutInstance().setVisibility(View.GONE);
	}
	
	protected void showCenterStatusFooterView(String str) {
		showCenterStatusFooterView(str, null);
	}
	
	protected void showRcenterStatusFooterView(String str,
			final RcenterBtnMoreOnClickListener listener) {
		rcenterMoreText = getRcenterMoreTextInstance();
		if (rcenterMoreText != null) {
			rcenterMoreText.setText(str);
		}
		getRcenterMoreButtonLayoutInstance(listener).setVisibility(View.VISIBLE);
		getRcenterMoreLoadingLayoutInstance().setVisibility(View.GONE);
	}
	
	protected void showRcenterStatusFooterView(String str) {
		showRcenterStatusFooterView(str, null);
	}
	
	protected void showRightStatusFooterView(String str,
			final RightBtnMoreOnClickListener listener) {
		rightMoreText = getRightMoreTextInstance();
		if (rightMoreText != null) {
			rightMoreText.setText(str);
		}
		getRightMoreButtonLayoutInstance(listener).setVisibility(View.VISIBLE);
		getRightMoreLoadingLayoutInstance().setVisibility(View.GONE);
	}
	
	protected void showRightStatusFooterView(String str) {
		showRightStatusFooterView(str, null);
	}
	
	/**
	 * Finds the left footer's button layout once and caches it, but installs a new click wrapper
	 * on every call, so the last listener passed wins. The wrapper checks for null, so a null
	 * listener is allowed. Subclasses calling this directly also replace the current listener.
	 */
	protected LinearLayout getLeftMoreButtonLayoutInstance(final LeftBtnMoreOnClickListener listener) {
		if (leftMoreButtonLayout == null) {
			leftMoreButtonLayout = (LinearLayout) leftProgressView.findViewById(R.id.more_button_layout);
		}
		leftMoreButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener!=null) {
					listener.onClick(v);
				}
			}
		});
		return leftMoreButtonLayout;
	}
	
	protected LinearLayout getLcenterMoreButtonLayoutInstance(final LcenterBtnMoreOnClickListener listener) {
		if (lcenterMoreButtonLayout == null) {
			lcenterMoreButtonLayout = (LinearLayout) lcenterProgressView.findViewById(R.id.more_button_layout);
		}
		lcenterMoreButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener!=null) {
					listener.onClick(v);
				}
			}
		});
		return lcenterMoreButtonLayout;
	}
	
	protected LinearLayout getCenterMoreButtonLayoutInstance(final CenterBtnMoreOnClickListener listener) {
		if (centerMoreButtonLayout == null) {
			centerMoreButtonLayout = (LinearLayout) centerProgressView.findViewById(R.id.more_button_layout);
		}
		centerMoreButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener!=null) {
					listener.onClick(v);
				}
			}
		});
		return centerMoreButtonLayout;
	}
	
	protected LinearLayout getRcenterMoreButtonLayoutInstance(final RcenterBtnMoreOnClickListener listener) {
		if (rcenterMoreButtonLayout == null) {
			rcenterMoreButtonLayout = (LinearLayout) rcenterProgressView.findViewById(R.id.more_button_layout);
		}
		rcenterMoreButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener!=null) {
					listener.onClick(v);
				}
			}
		});
		return rcenterMoreButtonLayout;
	}
	
	protected LinearLayout getRightMoreButtonLayoutInstance(final RightBtnMoreOnClickListener listener) {
		if (rightMoreButtonLayout == null) {
			rightMoreButtonLayout = (LinearLayout) rightProgressView.findViewById(R.id.more_button_layout);
		}
		rightMoreButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener!=null) {
					listener.onClick(v);
				}
			}
		});
		return rightMoreButtonLayout;
	}
	
	
	/**
	 * Finds and caches the left footer's loading layout. The empty click listener, set once, makes
	 * the layout clickable, so taps on it are absorbed with no action.
	 */
	private LinearLayout getLeftMoreLoadingLayoutInstance() {
		if (leftMoreLoadingLayout == null) {
			leftMoreLoadingLayout = (LinearLayout) leftProgressView.findViewById(R.id.more_loading_layout);
			leftMoreLoadingLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		return leftMoreLoadingLayout;
	}
	
	private LinearLayout getLcenterMoreLoadingLayoutInstance() {
		if (lcenterMoreLoadingLayout == null) {
			lcenterMoreLoadingLayout = (LinearLayout) lcenterProgressView.findViewById(R.id.more_loading_layout);
			lcenterMoreLoadingLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		return lcenterMoreLoadingLayout;
	}
	
	private LinearLayout getCenterMoreLoadingLayoutInstance() {
		if (centerMoreLoadingLayout == null) {
			centerMoreLoadingLayout = (LinearLayout) centerProgressView.findViewById(R.id.more_loading_layout);
			centerMoreLoadingLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		return centerMoreLoadingLayout;
	}
	
	private LinearLayout getRcenterMoreLoadingLayoutInstance() {
		if (rcenterMoreLoadingLayout == null) {
			rcenterMoreLoadingLayout = (LinearLayout) rcenterProgressView.findViewById(R.id.more_loading_layout);
			rcenterMoreLoadingLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		return rcenterMoreLoadingLayout;
	}
	
	private LinearLayout getRightMoreLoadingLayoutInstance() {
		if (rightMoreLoadingLayout == null) {
			rightMoreLoadingLayout = (LinearLayout) rightProgressView.findViewById(R.id.more_loading_layout);
			rightMoreLoadingLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		return rightMoreLoadingLayout;
	}
	
	/**
	 * Finds the left footer's text view on first use; later calls return the cached one.
	 */
	private TextView getLeftMoreTextInstance() {
		if (leftMoreText == null) {
			leftMoreText = (TextView) leftProgressView.findViewById(R.id.more_text);
		}
		return leftMoreText;
	}
	
	/**
	 * Unlike the left, right-center and right text accessors, this one is protected, so subclasses
	 * can reach the left-center footer text directly.
	 */
	protected TextView getLcenterMoreTextInstance() {
		if (lcenterMoreText == null) {
			lcenterMoreText = (TextView) lcenterProgressView.findViewById(R.id.more_text);
		}
		return lcenterMoreText;
	}
	
	protected TextView getCenterMoreTextInstance() {
		if (centerMoreText == null) {
			centerMoreText = (TextView) centerProgressView.findViewById(R.id.more_text);
		}
		return centerMoreText;
	}
	
	private TextView getRcenterMoreTextInstance() {
		if (rcenterMoreText == null) {
			rcenterMoreText = (TextView) rcenterProgressView.findViewById(R.id.more_text);
		}
		return rcenterMoreText;
	}
	
	private TextView getRightMoreTextInstance() {
		if (rightMoreText == null) {
			rightMoreText = (TextView) rightProgressView.findViewById(R.id.more_text);
		}
		return rightMoreText;
	}
	
	/**
	 * Five identical callback types, one per tab, so each status footer method accepts only its
	 * own tab's listener type.
	 */
	public static interface LeftBtnMoreOnClickListener {
		public void onClick(android.view.View v);
	}
	
	public static interface LcenterBtnMoreOnClickListener {
		public void onClick(android.view.View v);
	}
	
	public static interface CenterBtnMoreOnClickListener {
		public void onClick(android.view.View v);
	}
	
	public static interface RcenterBtnMoreOnClickListener {
		public void onClick(android.view.View v);
	}
	
	public static interface RightBtnMoreOnClickListener {
		public void onClick(android.view.View v);
	}
	
	/**
	 * Swaps a tab's placeholder or old content for the view returned by the matching
	 * getRefreshXTabView(). msg.what is the tab's refresh code: 1 is left through 5 is right. It is
	 * created without an explicit looper, so it posts to the thread that constructs the activity.
	 */
	protected Handler tabHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Each case removes the tab's current view, asks the subclass for a new one, stores it
			// in the tab's field and appends it to layout_tabview. Because the field is updated,
			// the next selection of that tab goes to refreshXTabView. The new view's visibility is
			// not set here, and a message code matching no case is ignored.
			switch (msg.what) {
			case HandlerWhatConstants.HANDLER_REFRESH_LEFTTAB:
				layout_tabview.removeView(leftTabView);
				leftTabView = getRefreshLeftTabView();
				layout_tabview.addView(leftTabView,layoutParams);
				break;
			case HandlerWhatConstants.HANDLER_REFRESH_LCENTERTAB:
				layout_tabview.removeView(lCenterTabVIew);
				lCenterTabVIew = getRefreshLCenterTabView();
				layout_tabview.addView(lCenterTabVIew,layoutParams);
				break;
			case HandlerWhatConstants.HANDLER_REFRESH_CENTERTAB:
				layout_tabview.removeView(CenterTabVIew);
				CenterTabVIew = getRefreshCenterTabView();
				layout_tabview.addView(CenterTabVIew,layoutParams);
				break;
			case HandlerWhatConstants.HANDLER_REFRESH_RCENTERTAB:
				layout_tabview.removeView(rCenterTabView);
				rCenterTabView = getRefreshRCenterTabView();
				layout_tabview.addView(rCenterTabView,layoutParams);
				break;
			case HandlerWhatConstants.HANDLER_REFREASH_RIGHTTAB:
				layout_tabview.removeView(rightTabVIew);
				rightTabVIew = getRefreshRightTabView();
				layout_tabview.addView(rightTabVIew,layoutParams);
				break;
			}
		}
	};
}
