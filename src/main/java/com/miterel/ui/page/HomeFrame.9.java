package com.miterel.ui.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.BasicListView;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.dynamic.PostMyDynamic;
import com.miterel.ui.from.menu.PersonalHomepage;
import com.miterel.ui.issue.PostDemand;
import com.miterel.ui.personal.UserHomepage;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class HomeFrame extends Fragment {
	private KYPreferences pref;
	private PullToRefreshListView listView_neighbor;
	private PullToRefreshListView listView_newperson;
	private PullToRefreshListView listView_dynamic;
	private PullToRefreshListView listView_demand;
	private boolean neighborIsLoading, newpersonIsLoading, dynamicIsLoading,
			demandIsLoading;
	private int pageSize;
	private int lastItemCount = 0;
	private ImageView iv_post_dynamic, iv_post_works, iv_postDynamic,
			iv_cancelPost, iv_post_demand, iv_postDemand, iv_cancelPost_demand;
	private RelativeLayout layout_post, layout_postDemand;

	private int firstVisibleItemNeighbor, firstVisibleItemNewperson,
			firstVisibleItemDynamic, firstVisibleItemDemand;
	private View view_empty, view_empty2;

	private int neighborPageNumber, newpersonPageNumber, dynamicPageNumber,
			demandPageNumber;

	private String sex;
	private List<String> skills;

	private class MyItemClickListener_newperson implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Rows below position 2 never open a profile. The user is read one position back from
			// the clicked row.
			if (position >= 2) {
				KYUserInfo user = (KYUserInfo) parent
						.getItemAtPosition(position - 1);
				// If no user is found, uid stays 0 and distance stays 0. The click still starts a
				// profile screen, and it is the own-profile screen when the stored uid is also 0.
				int uid = 0;
				double distance = 0;
				if (user != null) {
					uid = user.getUid();
					distance = user.getDist();
				}
				if (uid == pref.getUserUid()) {
					startActivity(new Intent(getActivity(),
							PersonalHomepage.class));
				} else {
					startActivity(new Intent(getActivity(), UserHomepage.class)
							.putExtra("user", user).putExtra("uid", uid)
							.putExtra("distance", distance)
							.putExtra("isneighbor", true));
				}
			}
		}
	}

	private class MyRefreshListener_neighbor implements
			PullToRefreshListView.OnRefreshListener {
		@Override
		public void onRefresh() {
			refreshNeighborList();
		}
	}

	private class MyRefreshListener_newperson implements
			PullToRefreshListView.OnRefreshListener {
		@Override
		public void onRefresh() {
			refreshNewPsersonList();
		}
	}

	private class MyRefreshListener_demand implements
			PullToRefreshListView.OnRefreshListener {
		@Override
		public void onRefresh() {
			refreshDemandList();
		}
	}

	private class MyRefreshListener_dynamic implements
			PullToRefreshListView.OnRefreshListener {
		@Override
		public void onRefresh() {
			refreshDynamicList();
		}
	}

	class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (view == iv_postDynamic) {
				// To post my latest dynamic.
				iv_postDynamic.setVisibility(View.GONE);
				layout_post.setVisibility(View.VISIBLE);
			} else if (view == iv_cancelPost) {
				// To cancel post my latest dynamic.
				layout_post.setVisibility(View.GONE);
				iv_postDynamic.setVisibility(View.VISIBLE);
			} else if (view == iv_post_dynamic) {
				// To post my dynamic.
				startActivityForResult(new Intent(getActivity(),
						PostMyDynamic.class).putExtra("tp", 2), 100);
			} else if (view == iv_post_works) {
				// To post my works.
				startActivityForResult(new Intent(getActivity(),
						PostMyDynamic.class).putExtra("tp", 6).putExtra(
						"skillwork", true), 100);
			} else if (view == view_empty) {
				// Tapping the empty area collapses the post panel in the same way as the cancel
				// button.
				layout_post.setVisibility(View.GONE);
				iv_postDynamic.setVisibility(View.VISIBLE);
			} else if (view == iv_postDemand) {
				// To post demand.
				iv_postDemand.setVisibility(View.GONE);
				layout_postDemand.setVisibility(View.VISIBLE);
			} else if (view == iv_cancelPost_demand) {
				// To cancel post my demand.
				layout_postDemand.setVisibility(View.GONE);
				iv_postDemand.setVisibility(View.VISIBLE);
			} else if (view == iv_post_demand) {
				// To post my demand.
				startActivityForResult(new Intent(getActivity(),
						PostDemand.class), 102);
			} else if (view == view_empty2) {
				// Tapping the second empty area collapses the demand panel in the same way as its
				// cancel button.
				layout_postDemand.setVisibility(View.GONE);
				iv_postDemand.setVisibility(View.VISIBLE);
			}
		}
	}

	private class MyScrollListener_neighbor implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// Image requests pause during a fling and resume once scrolling stops. A touch scroll
			// leaves the current state unchanged.
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				Glide.with(getActivity().getApplicationContext())
						.resumeRequests();
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				Glide.with(getActivity().getApplicationContext())
						.pauseRequests();
				break;
			}
			// Loads the next page only when the scroll has stopped, the last visible row is the
			// final row and no load is running. For example, first visible 3 plus 7 visible gives
			// 10, which matches a count of 10.
			if (null != listView_neighbor
					&& lastItemCount == listView_neighbor.getCount()
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& !neighborIsLoading) {
				// The page number is raised before skip is computed. With pageSize 20, going from
				// page 1 to page 2 requests from offset 40.
				neighborPageNumber++;
				int skip = neighborPageNumber * pageSize;
				showLoadingFooterView2();
				requestNeighborData(skip, false);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			firstVisibleItemNeighbor = firstVisibleItem;
			// lastItemCount is one field shared by all four scroll listeners, so it holds
			// whichever list scrolled last and is compared against that list's own count.
			lastItemCount = firstVisibleItem + visibleItemCount;
			setViewVisible(firstVisibleItem);
		}
	}

	private class MyScrollListener_newperson implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				Glide.with(getActivity().getApplicationContext())
						.resumeRequests();
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				Glide.with(getActivity().getApplicationContext())
						.pauseRequests();
				break;
			}
			if (listView_newperson != null
					&& lastItemCount == listView_newperson.getCount()
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& !newpersonIsLoading) {
				newpersonPageNumber++;
				int skip = newpersonPageNumber * pageSize;
				showLoadingFooterView3();
				requestNewPsersonData(skip, false);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			firstVisibleItemNewperson = firstVisibleItem;
			lastItemCount = firstVisibleItem + visibleItemCount;
			setViewVisible(firstVisibleItem);
		}
	}

	private class MyScrollListener_dynamic implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				Glide.with(getActivity().getApplicationContext())
						.resumeRequests();
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				Glide.with(getActivity().getApplicationContext())
						.pauseRequests();
				break;
			}
			if (listView_dynamic != null
					&& lastItemCount == listView_dynamic.getCount()
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& !dynamicIsLoading) {
				dynamicPageNumber++;
				int skip = dynamicPageNumber * pageSize;
				showLoadingFooterView();
				requestDynamicData(0, skip, false);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			firstVisibleItemDynamic = firstVisibleItem;
			lastItemCount = firstVisibleItem + visibleItemCount;
			setViewVisible(firstVisibleItem);
		}
	}

	private class MyScrollListener_demand implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				Glide.with(getActivity().getApplicationContext())
						.resumeRequests();
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				Glide.with(getActivity().getApplicationContext())
						.pauseRequests();
				break;
			}
			if (listView_demand != null
					&& lastItemCount == listView_demand.getCount()
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& !demandIsLoading) {
				demandPageNumber++;
				int skip = demandPageNumber * pageSize;
				showLoadingFooterView4();
				requestDemandData(skip);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			firstVisibleItemDemand = firstVisibleItem;
			lastItemCount = firstVisibleItem + visibleItemCount;
			setViewVisible(firstVisibleItem);
		}
	}

	public class NeighborUserAdapterNew extends BaseAdapter {
		KYUserInfo neightborUserinfo;// one neighbor

		@SuppressLint("UseSparseArrays")
		public NeighborUserAdapterNew(Context mcontext,
				KYUserInfo personerInfo) {
			this.context = mcontext;
			kyUserInfosMap = new HashMap<Integer, KYUserInfo>();
			kyUserInfos = new ArrayList<KYUserInfo>();
		}

		/**
		 * Users are de-duplicated by uid across all batches, including within a single batch. The
		 * first object seen for a uid is kept, and later copies are dropped even if their data
		 * differs.
		 */
		public void addListData(List<KYUserInfo> dataArray) {
			for (int i = 0; i < dataArray.size(); i++) {
				KYUserInfo personInfo = dataArray.get(i);
				if (!kyUserInfosMap.containsKey(personInfo.getUid())) {
					kyUserInfosMap.put(personInfo.getUid(), personInfo);
					kyUserInfos.add(personInfo);// to remove the same object
				}
			}
		}

		public void setListView(BasicListView list) {
			mListView = list;
		}

		private Context context;
		public BasicListView mListView;
		public Map<Integer, KYUserInfo> kyUserInfosMap;
		public List<KYUserInfo> kyUserInfos;

		public int getCount() {
			// Row 0 is a header row and users start at row 1, so every user row maps to
			// kyUserInfos index position - 1.
			return kyUserInfos != null ? kyUserInfos.size() + 1 : 1;// to add a
																		// loading
																		// view
		}

		public Object getItem(int i) {
			return i < getCount() && kyUserInfos != null ? kyUserInfos.get(i)
					: null;
		}

		public long getItemId(int i) {
			return i;
		}

		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderPerson viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.activity_page_neighbor, null);
				viewHolder = new ViewHolderPerson();
				viewHolder.findView(viewHolder, convertView, true);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolderPerson) convertView.getTag();
			}
			// Both header and user rows share one recycled layout, so each branch must set linear3
			// and linear4 explicitly; leaving one unset would show a stale section on a reused
			// view.
			if (kyUserInfos != null) {
				if (position == 0) {
					viewHolder.linear3.setVisibility(View.VISIBLE);
					viewHolder.linear4.setVisibility(View.GONE);
				} else {
					viewHolder.linear3.setVisibility(View.GONE);
					viewHolder.linear4.setVisibility(View.VISIBLE);
					neightborUserinfo = (KYUserInfo) kyUserInfos.get(position - 1);
					SoftReference<KYUserInfo> mUserData = new SoftReference<KYUserInfo>(
							neightborUserinfo);
					if (neightborUserinfo != null) {
						List<String> mSkillLayout = neightborUserinfo
								.getSkills();
						String mHead = neightborUserinfo.getHeadImg();
						String mGender = neightborUserinfo.getSex();
						int mAge = neightborUserinfo.getAge();
						String mName = neightborUserinfo.getNickname();
						// Without level data, the level defaults to 1, which keeps the
						// authenticated label hidden. Only a level of 3 or higher shows it.
						int mLevel;
						if (neightborUserinfo.getLevels() != null) {
							mLevel = neightborUserinfo.getLevels().getAuth();
							viewHolder.neightbor_level.setVisibility(View.VISIBLE);
							KYUtils.setAuthOfList(mLevel,viewHolder.neightbor_level);
						} else {
							viewHolder.neightbor_level.setVisibility(View.GONE);
							mLevel = 1;
						}
						
						viewHolder.neightbor_name.setText(mName);
						KYUtils.loadImage(getActivity(), mHead, viewHolder.neightbor_head);
						viewHolder.neightbor_distance_time
								.setVisibility(View.VISIBLE);

						if (mLevel >= 3) {
							viewHolder.neightbor_tv_levelpass
									.setVisibility(View.VISIBLE);
							viewHolder.neightbor_tv_levelpass
									.setText(context
											.getString(R.string.neighbor_auth));
						} else {
							viewHolder.neightbor_tv_levelpass.setVisibility(View.GONE);
						}
						// Any value other than the male string, including an empty one, gets the
						// female style.
						if (!mGender.equals(context.getString(R.string.male))) {
							viewHolder.neightbor_layout_gender
									.setBackgroundResource(R.drawable.bg_female);
							KYUtils.loadImage(context.getApplicationContext(), Integer.valueOf(R.drawable.sign_female), viewHolder.neightbor_gender);
						} else {
							viewHolder.neightbor_layout_gender
									.setBackgroundResource(R.drawable.bg_male);
							KYUtils.loadImage(context.getApplicationContext(), Integer.valueOf(R.drawable.sign_male), viewHolder.neightbor_gender);
						}
						viewHolder.neightbor_age.setText(String.valueOf(mAge));
						double mDist = neightborUserinfo.getDist();
						// Distances are shown with a floor of 0.1 km and rounded to one decimal.
						// For example, 0.03 shows as "0.1km" and 2.46 shows as "2.5km". The
						// decimal separator follows the default locale.
						if (mDist < 0.1) {
							mDist = 0.1;
						}
						viewHolder.neightbor_distance_time.setText(String.format("%.1f", mDist) + "km");
						// A last-visit time of 0 means none is known, so the label is hidden
						// rather than formatted.
						if (neightborUserinfo.getLastVisitTime()==0) {
							viewHolder.tv_lastVisitTime.setVisibility(View.GONE);
						}else {
							viewHolder.tv_lastVisitTime.setVisibility(View.VISIBLE);
							viewHolder.tv_lastVisitTime.setText(KYUtils.parseToCurrentOnlineTime(neightborUserinfo.getLastVisitTime()));
						}
						if (TextUtils.isEmpty(neightborUserinfo.getDealCnt())) {
							viewHolder.tv_dealCnt.setVisibility(View.GONE);
						}else {
							viewHolder.tv_dealCnt.setVisibility(View.VISIBLE);
							viewHolder.tv_dealCnt.setText(neightborUserinfo.getDealCnt());
						}
						if (mSkillLayout.size() > 0) {
							viewHolder.layout_skill.setVisibility(View.VISIBLE);
							viewHolder.tv_noSkill.setVisibility(View.GONE);
							// Skills are joined with two spaces after each one, so the text ends
							// with a trailing separator.
							StringBuffer sb = new StringBuffer();
							for (int i = 0; i < mSkillLayout.size(); i++) {
								sb.append(mSkillLayout.get(i) + "  ");
							}
							viewHolder.tv_skill.setText(sb.toString());
						} else {
							viewHolder.tv_noSkill.setVisibility(View.VISIBLE);
							viewHolder.layout_skill.setVisibility(View.GONE);
						}
					}
				}
			}
			return convertView;
		}
	}
}
