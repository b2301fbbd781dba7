/*
 * Full-screen pager for choosing pictures from file paths passed in the intent, with a start
 * position, a limit called total and a map of already chosen positions. Two maps are kept in step:
 * mSelectMap marks chosen positions with true, and selectMaps maps the same positions to their
 * paths. Each page's check box adds or removes a position in both maps, capped at six when total
 * exceeds six and at total otherwise. back returns result 1 with mSelectMap, and next returns
 * result 2 with selectMaps once something is chosen.
 */
package com.miterel.ui.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EnterEditBigPicture extends KYMenuActivity {
    private ViewPager pager;

    private AwesomePagerAdapter adapter;
    /**
     * Paths of all pages; onCreate replaces it with the intent's list, and the adapter shares this
     * same list object.
     */
    private ArrayList<String> listImage = new ArrayList<String>();
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, String> selectMaps = new HashMap<Integer, String>();

    private int position;
    /**
     * Upper bound on choices from the intent, 0 when absent; also the denominator shown on the
     * next button.
     */
    int total;
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();

    @SuppressWarnings({ "unchecked" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pager = (ViewPager) findViewById(R.id.bigpicture_viewpager);

        total = getIntent().getIntExtra("total", 0);
        listImage = (ArrayList<String>) getIntent().getSerializableExtra(
                "data");
        position = getIntent().getIntExtra("position", 0);
        mSelectMap = (HashMap<Integer, Boolean>) getIntent()
                .getSerializableExtra("mSelectMap");

        // Rebuilds selectMaps from the received positions. A position outside listImage throws in
        // get, is caught and skipped, so selectMaps can hold fewer entries than mSelectMap.
        Iterator<?> itr = mSelectMap.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry e = (Map.Entry) itr.next();
            Integer pos = (Integer) e.getKey();

            if (!selectMaps.containsKey(pos)) {
                try {
                    selectMaps.put(pos, listImage.get(pos));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        // With nothing chosen the button shows invite_tab6; otherwise it shows invite_tab3 with a
        // count, e.g. 2 chosen out of 9 gives "(2/9)".
        if (mSelectMap.size() == 0) {
            setNextBtnText(getString(R.string.invite_tab6));
        } else {
            setNextBtnText(getString(R.string.invite_tab3) + "("
                    + mSelectMap.size() + "/" + total + ")");
        }

        adapter = new AwesomePagerAdapter();
        if (listImage != null && listImage.size() > 0) {
            // The title is one-based, so position 0 in a list of 5 paths reads "1/5".
            setTopTitle((position + 1) + "/" + listImage.size());
            adapter.setData(listImage);
            pager.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        // Runs after the adapter is set so the pager opens on the requested page; false skips the
        // scroll animation.
        pager.setCurrentItem(position, false);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int postion) {
                if (listImage != null) {
                    setTopTitle((postion + 1) + "/" + listImage.size());
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back goes through back(). Returning false leaves the event unconsumed. Other keys
        // get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void back() {
        Intent intent = new Intent();
        // The flag map goes back only while selectMaps is non-empty; result code 1 separates this
        // exit from next, which uses 2.
        if (selectMaps.size() > 0) {
            intent.putExtra("mSelectMap", mSelectMap);
        }
        setResult(1, intent);
        finish();
    }

    @Override
    protected void next() {
        // Does nothing while no picture is chosen, so the screen stays open.
        if (selectMaps.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("selectmap", selectMaps);
            setResult(2, intent);
            finish();
        }

    }

    @Override
    protected View getCenterView() {
        return inflater.inflate(R.layout.showselectbig_picture, null);
    }

    class AwesomePagerAdapter extends PagerAdapter {
        private List<String> data = new ArrayList<String>();

        /**
         * Keeps the given list itself, so the adapter and listImage refer to one object.
         */
        public void setData(List<String> data) {
            this.data = data;
        }

        @Override
        public int getCount() {

            return data != null ? data.size() : 0;
        }

        @Override
        public Object instantiateItem(View collection, int position) {
            // Each page is inflated afresh, and its image is sized to the screen width and height
            // stored in pref, overriding the MATCH_PARENT and WRAP_CONTENT given to the
            // constructor.
            View relativeLayout = inflater.inflate(
                    R.layout.select_bigpicture, null);
            final ImageView item = (ImageView) relativeLayout
                    .findViewById(R.id.imageview);
            final CheckBox select_picture = (CheckBox) relativeLayout
                    .findViewById(R.id.select_picture);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.width = pref.getScreenWidth();
            lp.height = pref.getScreenHeight();
            item.setLayoutParams(lp);
            if (data.size() > 0) {
                final int pos = position;
                final String str = data.get(position);
                try {
                    // Any error, including OutOfMemoryError, raised while starting the load is
                    // printed, and the page stays without an image.
                    Glide.with(getApplicationContext()).load("file://" + str)
                            .into(item);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                select_picture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A position not yet in mSelectMap is being chosen. The cap is 6 when
                        // total is above 6, else total, and is compared with the size of
                        // selectMaps. With total 9 and six chosen, a seventh is refused; with
                        // total 3 and three chosen, a fourth is refused. A refused click unchecks
                        // the box and shows a toast.
                        if (!mSelectMap.containsKey(pos)) {
                            if (total > 6) {
                                if (selectMaps.size() == 6) {
                                    select_picture.setChecked(false);
                                    KYUtils.showToast(getApplicationContext(),
                                            "一次最多只能选6张照片");
                                } else {
                                    if (!mSelectMap.containsKey(pos)) {
                                        mSelectMap.put(pos, true);
                                    }
                                    selectMaps.put(pos, str);
                                }
                            } else {
                                if (selectMaps.size() == total) {
                                    select_picture.setChecked(false);
                                    KYUtils.showToast(getApplicationContext(),
                                            "你最多只能选择" + total + "张照片");
                                } else {
                                    if (!mSelectMap.containsKey(pos)) {
                                        mSelectMap.put(pos, true);
                                    }
                                    selectMaps.put(pos, str);
                                }
                            }
                        } else {
                            // A position already chosen is cleared from both maps.
                            mSelectMap.remove(pos);
                            selectMaps.remove(pos);
                        }

                        // The count on the button is refreshed only while something stays chosen.
                        if (selectMaps.size() > 0) {
                            setNextBtnText(getString(R.string.invite_tab3)
                                    + "(" + selectMaps.size() + "/" + total
                                    + ")");
                        }
                    }
                });

                // Restores the check state from mSelectMap whenever a page is rebuilt, so
                // scrolling back shows earlier choices.
                select_picture.setChecked(mSelectMap.containsKey(position) ? mSelectMap
                        .get(position) : false);

            }

            ((ViewPager) collection).addView(relativeLayout);
            return relativeLayout;
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            // instantiateItem returns the page view itself, so an identity check matches a page to
            // its key.
            return view == object;
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState below ignores what it receives.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page counts as changed, so notifyDataSetChanged rebuilds all shown pages.
            return POSITION_NONE;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the adapter's list, which is the same object as listImage, then drops the
        // adapter.
        if (adapter != null && adapter.data != null) {
            adapter.data.clear();
            adapter = null;
        }

    }
}
