/*
 * Two-level picker. loadFolders groups every existing media-store image by bucket name, newest
 * first, and the list shows one row per folder. Choosing a folder puts its paths in pictures and
 * swaps the list for the grid. selected holds chosen paths from any folder in tap order, capped at
 * total. next decodes each chosen path to a thumbnail, rotates it when needed, numbers the bitmaps
 * from 0 and posts them as one message to EnterEditCompetition.handler.
 */
package com.miterel.ui.activities;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.util.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * 按相册文件夹选择参赛图片。先列出文件夹，点开后勾选图片；完成时把所选图片的缩略图
 * （序号 -> Bitmap 的 TreeMap）交给 EnterEditCompetition.handler（what 1）上传。
 */
public class ShowFolderPicture extends KYMenuActivity {

	private ListView listView;
	private GridView gridView;
	private FolderAdapter folderAdapter;
	private PictureAdapter pictureAdapter;

	/** 文件夹名 -> 其中的图片路径，按最近添加排序 */
	private LinkedHashMap<String, List<String>> folders = new LinkedHashMap<String, List<String>>();
	private List<String> folderNames = new ArrayList<String>();
	/** 当前打开的文件夹中的图片，null 表示在文件夹列表 */
	private List<String> pictures;
	/** 已选图片路径，按勾选先后 */
	private List<String> selected = new ArrayList<String>();
	/** 还能上传的张数 */
	private int total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.invite_tab6);
		// A missing total gives 0, which makes toggle refuse every selection.
		total = getIntent().getIntExtra("total", 0);
		listView = (ListView) findViewById(R.id.listView);
		gridView = (GridView) findViewById(R.id.gridView);

		loadFolders();
		folderAdapter = new FolderAdapter(this);
		listView.setAdapter(folderAdapter);
		pictureAdapter = new PictureAdapter(this);
		gridView.setAdapter(pictureAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openFolder(folderNames.get(position));
			}
		});
		refreshNextBtn();
	}

	private void loadFolders() {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA,
							MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					if (path == null || !new File(path).exists()) {
						continue;
					}
					String name = cursor.getString(1);
					// Without a bucket name the parent directory name is used, so the image still
					// joins a folder.
					if (name == null) {
						name = new File(path).getParentFile().getName();
					}
					List<String> list = folders.get(name);
					// A folder is created only together with its first path, so every list in
					// folders has at least one element, which FolderAdapter needs for list.get(0).
					if (list == null) {
						list = new ArrayList<String>();
						folders.put(name, list);
						folderNames.add(name);
					}
					list.add(path);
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

	private void openFolder(String name) {
		// pictures refers to the folder's own list, which PictureAdapter reads after
		// notifyDataSetChanged.
		pictures = folders.get(name);
		setTopTitle(name);
		listView.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
		pictureAdapter.notifyDataSetChanged();
	}

	private void refreshNextBtn() {
		if (selected.size() == 0) {
			setNextBtnText(getString(R.string.invite_tab6));
		} else {
			setNextBtnText(getString(R.string.invite_tab3) + "(" + selected.size() + "/" + total + ")");
		}
	}

	/**
	 * 勾选或取消一张图片，已满 total 张时提示并返回 false。
	 */
	private boolean toggle(String path) {
		// Selection is keyed by path, so a picture stays chosen after leaving and reopening its
		// folder. Example: with total 3 and three chosen, a fourth tap is refused until one is
		// removed.
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() >= total) {
			KYUtils.showToast(getApplicationContext(), "你最多只能选择" + total + "张照片");
			return false;
		} else {
			selected.add(path);
		}
		refreshNextBtn();
		return true;
	}

	@Override
	protected void back() {
		// 在文件夹里时先回到文件夹列表
		if (pictures != null) {
			pictures = null;
			setTopTitle(R.string.invite_tab6);
			gridView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	protected void next() {
		if (selected.size() == 0) {
			return;
		}
		TreeMap<Integer, Bitmap> selectMap = new TreeMap<Integer, Bitmap>();
		// pos counts only decoded bitmaps, so keys stay consecutive. Example: if the second of
		// three paths fails to decode, the keys are 0 and 1.
		int pos = 0;
		for (String path : selected) {
			Bitmap bitmap = ImageUtil.buildThumBitmap(path, pref);
			if (bitmap == null) {
				KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
				continue;
			}
			if (KYUtils.isNeedRotate(path)) {
				bitmap = KYUtils.rotaingImage(bitmap);
			}
			selectMap.put(pos++, bitmap);
		}
		// If nothing decoded or the receiving screen's handler is null, nothing is sent, but the
		// screen still closes.
		if (selectMap.size() > 0 && EnterEditCompetition.handler != null) {
			Message msg = EnterEditCompetition.handler.obtainMessage(1, selectMap);
			EnterEditCompetition.handler.sendMessage(msg);
		}
		finish();
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_show_file, null);
	}

	class FolderAdapter extends BaseAdapter {
		private Context context;

		public FolderAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return folderNames.size();
		}

		@Override
		public Object getItem(int position) {
			return folderNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.grid_group_item, null);
			}
			String name = folderNames.get(position);
			List<String> list = folders.get(name);
			ImageView iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			// list.get(0) is the folder's newest image because paths were added in descending date
			// order.
			KYUtils.loadImage(getApplicationContext(), new File(list.get(0)), iv_img);
			tv_name.setText(name);
			tv_count.setText("(" + list.size() + ")");
			return convertView;
		}
	}

	class PictureAdapter extends BaseAdapter {
		private Context context;

		public PictureAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return pictures == null ? 0 : pictures.size();
		}

		@Override
		public Object getItem(int position) {
			return pictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.grid_child_item, null);
			}
			final String path = pictures.get(position);
			ImageView iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			final CheckBox select_picture = (CheckBox) convertView.findViewById(R.id.select_picture);
			KYUtils.loadImage(getApplicationContext(), new File(path), iv_img);
			select_picture.setChecked(selected.contains(path));
			// One listener serves both the checkbox and the image, so tapping either toggles.
			// After an accepted toggle the box is set from selected; after a refused one it is
			// forced back to unchecked.
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (toggle(path)) {
						select_picture.setChecked(selected.contains(path));
					} else {
						select_picture.setChecked(false);
					}
				}
			};
			select_picture.setOnClickListener(listener);
			iv_img.setOnClickListener(listener);
			return convertView;
		}
	}
}
