/*
 * Menu screen of contact-related rows, each opening another activity, with a badge showing the
 * stored count of new fans. onCreate reads the count from preferences and shows the badge only
 * when it is above zero. Tapping the fans row resets the stored count, hides the badge and signals
 * MineFrame's handler. The favourite-shop row is shown only when MineFrame.isShowShop is set at
 * the moment the views are looked up, and MobclickAgent is told about resume and pause.
 */
package com.miterel.ui.from.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.ui.contact.Attentions;
import com.miterel.ui.contact.MyFavShopActivity;
import com.miterel.ui.contact.MyFavoriteSkill;
import com.miterel.ui.page.MineFrame;
import com.umeng.analytics.MobclickAgent;

public class ContactsActivity extends KYMenuActivity {

	private LinearLayout layout_fav, layout_attention, layout_fans,layout_friend,layout_favShop;
	private ImageView  img_attention,img_fans,img_fav,img_friend,img_favShop;
	private Button btn_num_fans;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findView();
		setTopTitle(getString(R.string.contacts_title));
		// A count of zero or less leaves the badge with the visibility set by the layout.
		int num=pref.getFansNum();
		if (num>0) {
			btn_num_fans.setVisibility(View.VISIBLE);
			btn_num_fans.setText(""+num);
		}
	}

	private void findView() {
		layout_fav =(LinearLayout) findViewById(R.id.layout_fav);
		layout_attention =(LinearLayout) findViewById(R.id.layout_attention);
		layout_fans =(LinearLayout) findViewById(R.id.layout_fans);
		layout_friend =(LinearLayout) findViewById(R.id.layout_friend);
		layout_favShop = (LinearLayout)findViewById(R.id.layout_favShop);
		btn_num_fans =(Button) findViewById(R.id.btn_num_fans);
		img_fav = (ImageView) findViewById(R.id.img_fav);
		img_attention =(ImageView) findViewById(R.id.img_attention);
		img_fans =(ImageView) findViewById(R.id.img_fans);
		img_friend =(ImageView) findViewById(R.id.img_friend);
		img_favShop = (ImageView)findViewById(R.id.img_favShop);
		KYUtils.loadImage(this,R.drawable.ic_search_more,img_fav);
		KYUtils.loadImage(this,R.drawable.ic_search_more,img_attention);
		KYUtils.loadImage(this,R.drawable.ic_search_more,img_fans);
		KYUtils.loadImage(this,R.drawable.ic_search_more,img_friend);
		KYUtils.loadImage(this,R.drawable.ic_search_more,img_favShop);

		// Each row gets its own listener instance; onClick tells rows apart by comparing the
		// clicked view with the stored fields.
		layout_fav.setOnClickListener(new MyClickListener());
		layout_attention.setOnClickListener(new MyClickListener());
		layout_fans.setOnClickListener(new MyClickListener());
		layout_friend.setOnClickListener(new MyClickListener());
		layout_favShop.setOnClickListener(new MyClickListener());
		// The static flag is read only here, so a change after the screen opens does not show or
		// hide the row.
		if(MineFrame.isShowShop){
			layout_favShop.setVisibility(View.VISIBLE);
		}else{
			layout_favShop.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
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
		return inflater.inflate(R.layout.activity_contacts, null);
	}
	class MyClickListener implements View.OnClickListener{
 

		
		@Override
		public void onClick(View v) {
			if (v==layout_attention) {
				
				// The three Attentions rows differ only in the fromwhich extra: 1 for attention, 2
				// for fans and 3 for friends.
				startActivity(new Intent(getApplicationContext(),
						Attentions.class).putExtra("fromwhich", 1));
			} else if (v==layout_fans) {
				// The handler is a static field that may be unset, so the message is sent only
				// when it is non-null; the count reset and badge hiding happen either way.
				if (MineFrame.msgHandler!=null) {
					MineFrame.msgHandler.sendEmptyMessage(MineFrame.fans);
				}
				pref.setFansNum(0);
				btn_num_fans.setVisibility(View.GONE);
				startActivity(new Intent(getApplicationContext(),
						Attentions.class).putExtra("fromwhich", 2));
			} else if (v==layout_friend) {
				
				startActivity(new Intent(getApplicationContext(),
						Attentions.class).putExtra("fromwhich", 3));
			} else if (v==layout_fav) {
				startActivity(new Intent(getApplicationContext(), MyFavoriteSkill.class));
			} else if (v==layout_favShop) {
				startActivity(new Intent(getApplicationContext(), MyFavShopActivity.class));
			}
		}
		
		
	}
	
}
