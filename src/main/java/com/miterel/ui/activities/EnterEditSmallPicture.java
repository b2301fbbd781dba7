/*
 * Grid picker over every image in the device media store. loadImages fills listImage once, newest
 * first, and the adapter draws each path with a checkbox. mSelectMap records chosen grid
 * positions. Tapping a thumbnail opens EnterEditBigPicture with the path list, the position, total
 * and the current map. On return, result 1 replaces the map and result 2 forwards the big view's
 * final selection. next turns positions into paths, so the caller always gets position -> path.
 */
package com.miterel.ui.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 从手机相册多选图片（缩略图）。点图片进入 EnterEditBigPicture 大图浏览，勾选框直接选择。
 * 完成时以 RESULT_OK 返回 "selectmap"：位置 -> 图片路径。
 */
public class EnterEditSmallPicture extends KYMenuActivity {

	private static final int requestCode_bigPicture = 1;

	private GridView gridView;
	private PictureAdapter adapter;
	/** 相册中的全部图片路径，新的在前 */
	private ArrayList<String> listImage = new ArrayList<String>();
	/** 调用者还能放下的张数 */
	private int total;
	/** 已选：位置 -> true，与 EnterEditBigPicture 来回传递 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.invite_tab6);
		// A missing total gives 0, so maxSelect is 0 and every tick is refused.
		total = getIntent().getIntExtra("total", 0);
		gridView = (GridView) findViewById(R.id.gridView);

		loadImages();
		adapter = new PictureAdapter(this);
		gridView.setAdapter(adapter);
		refreshNextBtn();
	}

	/**
	 * 读取相册图片路径，按添加时间倒序。
	 */
	private void loadImages() {
		listImage.clear();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					// Rows whose file no longer exists are skipped, so listImage holds only files
					// present when the screen opened.
					if (path != null && new File(path).exists()) {
						listImage.add(path);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 一次最多选的张数：total 超过 6 时为 6，与 EnterEditBigPicture 相同。
	 */
	private int maxSelect() {
		// Example: total 9 allows 6 per pass; total 4 allows 4.
		return total > 6 ? 6 : total;
	}

	private void refreshNextBtn() {
		if (mSelectMap.size() == 0) {
			setNextBtnText(getString(R.string.invite_tab6));
		} else {
			// Example: two ticked with total 9 shows the done label with "(2/9)"; the denominator
			// is total, not the per-pass cap of 6.
			setNextBtnText(getString(R.string.invite_tab3) + "("
					+ mSelectMap.size() + "/" + total + ")");
		}
	}

	/**
	 * 勾选或取消一张图片，超出上限时提示并返回 false。
	 */
	private boolean toggle(int position) {
		if (mSelectMap.containsKey(position)) {
			mSelectMap.remove(position);
		} else if (mSelectMap.size() >= maxSelect()) {
			if (total > 6) {
				KYUtils.showToast(getApplicationContext(), "一次最多只能选6张照片");
			} else {
				KYUtils.showToast(getApplicationContext(), "你最多只能选择" + total + "张照片");
			}
			return false;
		} else {
			mSelectMap.put(position, true);
		}
		refreshNextBtn();
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != requestCode_bigPicture) {
			return;
		}
		// Result 2 means the big view finished the choice itself, so its map is passed on
		// unchanged and this screen closes too.
		if (resultCode == 2 && data != null) {// 大图页点了完成
			setResult(RESULT_OK, new Intent().putExtra("selectmap",
					data.getSerializableExtra("selectmap")));
			finish();
		} else if (resultCode == 1) {// 大图页返回，带回勾选
			// A missing map resets the selection to empty, so mSelectMap is never null afterwards.
			HashMap<Integer, Boolean> map = data == null ? null
					: (HashMap<Integer, Boolean>) data.getSerializableExtra("mSelectMap");
			mSelectMap = map != null ? map : new HashMap<Integer, Boolean>();
			adapter.notifyDataSetChanged();
			refreshNextBtn();
		}
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
		// 没选图片时按钮不起作用
		if (mSelectMap.size() > 0) {
			// Keys are grid positions. listImage.get(pos) stays valid because listImage is loaded
			// only in onCreate and never reloaded while a selection exists.
			HashMap<Integer, String> selectMaps = new HashMap<Integer, String>();
			for (Integer pos : mSelectMap.keySet()) {
				selectMaps.put(pos, listImage.get(pos));
			}
			setResult(RESULT_OK, new Intent().putExtra("selectmap", selectMaps));
			finish();
		}
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_choose_picture_fromphone, null);
	}

	class PictureAdapter extends BaseAdapter {
		private Context context;

		public PictureAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return listImage.size();
		}

		@Override
		public Object getItem(int position) {
			return listImage.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.choose_griditem, null);
			}
			ImageView iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			final CheckBox select_picture = (CheckBox) convertView.findViewById(R.id.select_picture);
			KYUtils.loadImage(getApplicationContext(), new File(listImage.get(position)), iv_img);
			select_picture.setChecked(mSelectMap.containsKey(position));
			select_picture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!toggle(position)) {
						// The checkbox has already flipped itself on click, so a refused toggle
						// unchecks it again to match mSelectMap.
						select_picture.setChecked(false);
					}
				}
			});
			iv_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The current mSelectMap travels as a Serializable extra, and the map that
					// comes back replaces it in onActivityResult.
					startActivityForResult(new Intent(EnterEditSmallPicture.this,
							EnterEditBigPicture.class).putExtra("data", listImage)
							.putExtra("position", position).putExtra("total", total)
							.putExtra("mSelectMap", mSelectMap), requestCode_bigPicture);
				}
			});
			return convertView;
		}
	}
}
