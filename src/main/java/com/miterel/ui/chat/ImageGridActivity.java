/*
 * Lists the videos in external storage's MediaStore by display name in a grid and returns the one
 * chosen. Paths and names are filled in the same cursor loop, so each index pairs a name with its
 * file path. A tap returns that path together with "personerpage" true and RESULT_OK.
 */
package com.miterel.ui.chat;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择本地视频：列出手机里的视频，点一个即返回它的路径（"path"），并以 "personerpage" 告诉
 * 个人主页需要上传。
 */
public class ImageGridActivity extends KYMenuActivity {

	private List<String> paths = new ArrayList<String>();
	private List<String> names = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.ImageGridActivity_title);
		hideNextBtn();
		GridView gridView = (GridView) findViewById(R.id.gridView);

		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME },
				null, null, MediaStore.Video.Media.DEFAULT_SORT_ORDER);
		// A null cursor leaves both lists empty, which shows the empty view.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
				names.add(cursor.getString(1));
			}
			// Closed once reading is done so the cursor is not held open.
			cursor.close();
		}
		if (paths.isEmpty()) {
			findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
		}
		gridView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the names shown in the grid, and paths shares the same order.
				setResult(RESULT_OK, new Intent().putExtra("personerpage", true)
						.putExtra("path", paths.get(position)));
				finish();
			}
		});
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
		return inflater.inflate(R.layout.image_grid_fragment, null);
	}
}
