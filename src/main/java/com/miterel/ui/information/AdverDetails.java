/*
 * Lists ad news rows read from the local tableadver table, highest id first. The adapter is
 * created only when the query returns rows, so with an empty table the list gets no adapter. Both
 * back() and the back key set RESULT_OK before finishing. onDestroy empties the adapter's list and
 * drops its references.
 */
package com.miterel.ui.information;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.mode.News;
import com.miterel.sql.DataBaseSQL;
import com.miterel.ui.adapter.AdverAdapter;

import java.util.List;

/**
 * 
 * 广告列表
 * 
 * */
public class AdverDetails extends KYMenuActivity {
	private AdverAdapter adverAdapter;
	private ListView adverList;
	private DataBaseSQL dataBaseAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(getString(R.string.kuaiyueTeam));
		hideNextBtn();
		dataBaseAdapter = DataBaseSQL.getInstance(getApplicationContext());
		adverList = (ListView) findViewById(R.id.adver_list);
		
		List<News> getNews = dataBaseAdapter
				.queryAdverNews("select * from tableadver order by id desc");
		// The null check creates the adapter only once, and only when there is at least one row.
		if (adverAdapter == null && getNews != null && getNews.size() > 0) {
			adverAdapter = new AdverAdapter(this, getNews);
			adverList.setAdapter(adverAdapter);
			adverAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void back() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// back() sets RESULT_OK and finishes before the key also goes on to the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				back();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void next() {
	}

	@Override
	protected View getCenterView() {
		return LayoutInflater.from(this).inflate(R.layout.adver, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adverList != null) {
			adverList = null;
		}
		if (adverAdapter != null) {
			// The shared row list is emptied before the adapter reference is released.
			if (adverAdapter.adverList != null && adverAdapter.adverList.size() > 0) {
				adverAdapter.adverList.clear();
			}
			adverAdapter = null;
		}
	}
}
