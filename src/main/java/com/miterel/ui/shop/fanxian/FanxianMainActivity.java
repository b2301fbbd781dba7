/*
 * Shows up to NUM_MAX fanxian entries as a row of square tiles, headed by an add tile, and opens
 * SetFanxianActivity to create or edit one. The entries are kept only in the in-memory
 * fanxianServices list. onActivityResult appends or replaces the returned "fanxianService" extra
 * and then redraws through setValueForImages. editIndex carries the list position chosen by a tile
 * click over to the result of the edit request. Other buttons open the recharge and record screens
 * for a result.
 */
package com.miterel.ui.shop.fanxian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.mode.KYFanxianService;

import java.util.ArrayList;
import java.util.List;

public class FanxianMainActivity extends KYMenuActivity {

	private final int NUM_ALINE = 5;// 每行存放图片数量
	private final int NUM_MAX = 10;// 最大可存放的图片数量
	private boolean isFull = false;// 是否存满了图片

	private List<KYFanxianService> fanxianServices = new ArrayList<KYFanxianService>();
	/**
	 * A position in fanxianServices, not a tile position. A tile click sets it before editFanxian,
	 * and onActivityResult reads it again to replace that entry.
	 */
	private int editIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.FanxianMainActivity_title);
		findView();

		setValueForImages();
	}

	private void findView() {
		layout_type = (LinearLayout) findViewById(R.id.layout_type);
		tv_money1 = (TextView) findViewById(R.id.tv_money1);
		tv_money2 = (TextView) findViewById(R.id.tv_money2);
		tv_money3 = (TextView) findViewById(R.id.tv_money3);
		tv_money4 = (TextView) findViewById(R.id.tv_money4);
		tv_state = (TextView) findViewById(R.id.tv_state);

		btn_pause = (Button) findViewById(R.id.btn_pause);
		btn_tuiguang = (Button) findViewById(R.id.btn_tuiguang);
	}

	private TextView tv_money1, tv_money2, tv_money3, tv_money4;
	private TextView tv_state;

	private Button btn_pause, btn_tuiguang;

	private LinearLayout layout_type;

	private void setValueForImages() {
		layout_type.removeAllViews();

		int size = fanxianServices.size();
		// One tile per entry plus the add tile, so 3 entries give 4 tiles. At exactly NUM_MAX (10)
		// entries the add tile is dropped and count stays at 10.
		int count = size + 1;

		if (size == NUM_MAX) {
			isFull = true;
			count = NUM_MAX;
		}

		for (int i = 0; i < count; i++) {

			LayoutInflater inflater = (LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout childView = (RelativeLayout) inflater.inflate(
					R.layout.item_fanxian_type, null);
			ImageView imageView = (ImageView) childView
					.findViewById(R.id.imageView);
			TextView textView1 = (TextView) childView
					.findViewById(R.id.textView1);
			TextView textView2 = (TextView) childView
					.findViewById(R.id.textView2);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			int space = getApplicationContext().getResources()
					.getDimensionPixelOffset(R.dimen.fanxian_ScrollView_space);
			int marginParnent =  getApplicationContext().getResources().getDimensionPixelOffset(R.dimen.fanxian_ScrollView_layoutMargin);
			// Tile side fits NUM_ALINE tiles and NUM_ALINE-1 gaps into the screen. For example,
			// width 1080, margin 40 and space 10 give (1080 - 40 - 40) / 5 = 200 px.
			int wh = (pref.getScreenWidth() - marginParnent - (space * (NUM_ALINE - 1))) / NUM_ALINE;
			lp.width = wh;
			lp.height = wh;
			// Only the last tile has no right margin, so gaps fall between tiles and not after the
			// row.
			if (i == count - 1) {
				lp.setMargins(0, 0, 0, 0);
			} else {
				lp.setMargins(0, 0, space, 0);
			}
			childView.setLayoutParams(lp);

			// When not full, tile 0 is the add tile and tile i shows entry i-1; when full, tile i
			// shows entry i. With 2 entries: tile 0 adds, tile 1 shows entry 0, tile 2 shows entry
			// 1.
			if(isFull || i != 0){
				imageView.setImageResource(R.color.color_main);
				textView1.setText(String.valueOf(fanxianServices
						.get(isFull ? i : (i - 1)).getPrice()));
				textView2.setText(getString(R.string.yuan));
			}else{
				imageView.setImageResource(R.drawable.election_add);
				textView1.setText("");
				textView2.setText("");
			}

			final int index = i;
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Uses the same offset as the drawing code, so a click edits the entry the
					// tile displays.
					if (!isFull && index == 0) {
						addFanxian();
					} else {
						editIndex = isFull ? index : (index - 1);
						editFanxian();
					}

				}
			});
			layout_type.addView(childView);
		}
	}

	private void addFanxian() {
		// Starting without a fanxianService extra marks this as an add, and the result returns
		// under requestCode_add.
		startActivityForResult(
				new Intent(FanxianMainActivity.this, SetFanxianActivity.class),
				requestCode_add);
	}

	private void editFanxian() {
		startActivityForResult(
				new Intent(FanxianMainActivity.this, SetFanxianActivity.class)
						.putExtra("fanxianService",
								fanxianServices.get(editIndex)),
				requestCode_edit);
	}

	public void clickRecharge(View view) {
		startActivityForResult(
				new Intent(FanxianMainActivity.this,
						PayFanxianMoneyActivity.class), requestCode_pay);
	}

	public void clickPause(View view) {

	}

	public void clickTuiguang(View view) {

	}

	public void clickRecord(View view) {
		startActivityForResult(new Intent(FanxianMainActivity.this,
				FanxianRecordActivity.class), requestCode_record);
	}

	/**
	 * These codes tell onActivityResult which child returned; only add and edit change the list.
	 */
	private final int requestCode_add = 100;
	private final int requestCode_edit = 101;
	private final int requestCode_pay = 102;
	private final int requestCode_record = 103;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child leaves the list and the tiles untouched.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == requestCode_add) {
			// 添加反现设置信息之后，刷新界面
			fanxianServices.add((KYFanxianService) data.getSerializableExtra("fanxianService"));
			setValueForImages();
		} else if (requestCode == requestCode_edit) {
			// 编辑反现设置信息之后，刷新界面
			fanxianServices.set(editIndex, (KYFanxianService) data.getSerializableExtra("fanxianService"));
			setValueForImages();
		}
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
		return inflater.inflate(R.layout.activity_fanxian_main, null);
	}

}
