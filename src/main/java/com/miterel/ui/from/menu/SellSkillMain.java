/*
 * Shows the current user's skills for sale as a list. requestData starts a NetWorkTask with tag
 * 193, passing the user uid twice and kyHandler. The reply comes back through bindData, which
 * replaces the shared skills list and switches between the list and the empty tip. MyAdapter reads
 * that same list for every row and fills level images, heart stars, rank arrows and score hints
 * from each KYSellingSkill. Item clicks, row buttons and the sell button open other screens for a
 * result, and onActivityResult refetches the whole list when any of them returns RESULT_OK.
 */
package com.miterel.ui.from.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYPrice;
import com.miterel.mode.KYRank;
import com.miterel.mode.KYSKRankingRet;
import com.miterel.mode.KYSellingSkill;
import com.miterel.ui.MyWebView;
import com.miterel.ui.skill.SaleSkillActivity;
import com.miterel.ui.skill.SkillCustomTagActivity;
import com.miterel.ui.skill.SkillDetailActivity;
import com.miterel.ui.skill.SkillLevelActivity;
import com.miterel.util.ImageUtil;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 卖技能
 */
public class SellSkillMain extends KYMenuActivity{
	private ListView listView;
	private Button btn_sellSkill;
	private MyAdapter adapter;
	/**
	 * Replaced as a whole by bindData rather than changed in place. The adapter reads this field
	 * on every call, so it sees the new list. Starts empty, so getCount returns 0 until the first
	 * reply arrives.
	 */
	private List<KYSellingSkill> skills = new ArrayList<KYSellingSkill>();
	/**
	 * The five request codes below tell apart the screens opened for a result. onActivityResult
	 * treats all five alike and refetches the list.
	 */
	private final int requestCode_edit = 100;
	private final int requestCode_sellSkill = 101;
	private final int requestCode_detai = 102;
	private final int requestCode_level = 103;
	private final int requestCode_tag = 104;
	/**
	 * Shown when there is nothing to list, and also works as a retry button: tapping it runs
	 * requestData again.
	 */
	private LinearLayout layout_emptyTip;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.SellSkillMain_title);
		setNextBtnText(R.string.SellSkillMain_next);
		
		listView = (ListView) findViewById(R.id.listView);
		btn_sellSkill = (Button) findViewById(R.id.btn_sellSkill);
		layout_emptyTip = (LinearLayout) findViewById(R.id.layout_emptyTip);
		ImageView iv_empty = (ImageView) findViewById(R.id.iv_empty);
		// An OutOfMemoryError while decoding is swallowed. The empty-state image then stays blank
		// instead of crashing the screen.
		try {
			iv_empty.setImageBitmap(ImageUtil.readDrawableBitmap(this, R.drawable.ic_empty_skill));
		} catch (OutOfMemoryError e) {
		}
		adapter = new MyAdapter(this);
		listView.setAdapter(adapter);
		
		// Starts the first fetch before the listeners are attached. Rows appear only once bindData
		// receives the reply.
		requestData();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores a position that is no longer in the list, which can happen if the list
				// was swapped between layout and click.
				if(skills.size()>position){
					KYSellingSkill sellingSkill = skills.get(position);
					// Passes both the skill id and the whole KYSellingSkill. A RESULT_OK from the
					// detail screen triggers a refetch.
					startActivityForResult(new Intent(SellSkillMain.this,SkillDetailActivity.class)
											.putExtra("skid", sellingSkill.getSkid())
											.putExtra("kySellingSkill", sellingSkill), requestCode_detai);
				}
			}
		});
		
		btn_sellSkill.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens SaleSkillActivity with no skill attached, unlike the row's edit button,
				// which passes the selected KYSellingSkill.
				startActivityForResult(new Intent(SellSkillMain.this,SaleSkillActivity.class)
						.putExtra("sign", "me"),requestCode_sellSkill);
			}
		});
		
		layout_emptyTip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestData();
			}
		});
	}
	
	private void requestData(){
		// A progress dialog is shown for every request. bindData always ends by sending message 5
		// to kyHandler, whatever the reply was.
		showProgressDialog();
		new NetWorkTask().execute(this, 193, pref.getUserUid(),
								pref.getUserUid(),kyHandler);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			// Only a RESULT_OK from one of the five known codes causes a reload. Cancelled screens
			// and unknown codes leave the list as it is.
			if(requestCode == requestCode_edit || requestCode == requestCode_level
				|| requestCode == requestCode_sellSkill || requestCode == requestCode_detai 
				|| requestCode == requestCode_tag){
				updateList();
			}
		}
	}
	
	private void updateList(){
		requestData();
	}
	
	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
		startActivity(new Intent(this, MyWebView.class).putExtra("url",
                "http://www.shop.example/weixin/rankPriv.html"));
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_sellskillmain, null);
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public void bindData(int tag, Object object) {
		// 193 is the same tag requestData passes to NetWorkTask, so only replies to that request
		// touch the list.
		if(tag == 193){
			if(object != null && object instanceof List<?>){
				// Unchecked cast: the elements are assumed to be KYSellingSkill, and a wrong type
				// would fail later inside getView.
				skills = (List<KYSellingSkill>) object;
				
				if(skills.size() != 0){
					listView.setVisibility(View.VISIBLE);
					layout_emptyTip.setVisibility(View.GONE);
					// The adapter is notified only for a non-empty list. In the empty case the
					// ListView is hidden, so its stale rows are not seen.
					adapter.notifyDataSetChanged();
				}else{
					listView.setVisibility(View.GONE);
					layout_emptyTip.setVisibility(View.VISIBLE);
				}
			}else{
				listView.setVisibility(View.GONE);
				layout_emptyTip.setVisibility(View.VISIBLE);
			}
		}
		
		// Sent for every tag and for success, empty and failed replies alike.
		kyHandler.sendEmptyMessage(5);
	}
	
	/**
	 * Inner class that reads the outer skills field directly, and launches screens through the
	 * outer activity's startActivityForResult so that results reach onActivityResult.
	 */
	class MyAdapter extends BaseAdapter{
		private Context context;
		
		public MyAdapter(Context context){
			this.context = context;
		}

		@Override
		public int getCount() {
			return skills.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			KYSellingSkill kySellingSkill = null;
			// For a non-empty list the position is always in range because getCount returns
			// skills.size(). When the list is empty the row is bound with null, and initView then
			// does nothing.
			if(skills.size()>0){
				kySellingSkill = skills.get(position);
			}
			ViewHolder holder = null;
			// Rows are recycled: a new view and ViewHolder are built only when none is passed in,
			// and the holder is kept in the view's tag. As a result, initView must reset every
			// field it sets conditionally.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.item_sellskillmain_new, null);
				holder = new ViewHolder();
				findView(holder,convertView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			initView(holder,kySellingSkill);
			return convertView;
		}

		/**
		 * Fills one row and rebinds all three button listeners each time, because a recycled row
		 * may have been showing a different skill.
		 */
		private void initView(ViewHolder holder, final KYSellingSkill kySellingSkill) {
			if(kySellingSkill != null){
				int state = kySellingSkill.getState();
				holder.tv_skill.setText(kySellingSkill.getSkillName());
				
				// 在右边加表示橱窗
				Drawable drawable = context.getResources().getDrawable(R.drawable.ic_sign_shop);
				// setCompoundDrawables uses the drawable's existing bounds, so without these
				// bounds the icon would not be drawn.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
				if(kySellingSkill.getSskid()>0){	//为橱窗技能
					holder.tv_skill.setCompoundDrawables(null, null, drawable, null);  
		        }else{
					// Clearing the icon matters for recycled rows that last showed a skill with
					// sskid greater than 0.
					holder.tv_skill.setCompoundDrawables(null, null, null, null);  
				}
				
				KYPrice kyPrice = kySellingSkill.getPrice();
				if(kyPrice != null){
					// Appending an empty string turns the unit number into text. This avoids
					// setText(int), which would be read as a resource id.
					holder.tv_price.setText(kyPrice.getUnit()+"");
					holder.tv_priceType.setText(KYUtils.getPriceType(context, kyPrice.getType()));
				}
				
				if(kySellingSkill.getExecType() == 1){
					holder.tv_type.setText(context.getResources().getString(R.string.SellSkillMain_item4));
				}else {
					holder.tv_type.setText(context.getResources().getString(R.string.SellSkillMain_item5));
				}
				
				holder.tv_interest.setText(kySellingSkill.getFavNum()+getString(R.string.skillDetail_tip_attention));
				holder.tv_buyCnt.setText(getString(R.string.SellSkillMain_item7)+kySellingSkill.getBuyCnt()+getString(R.string.SellSkillMain_item8));
				
				// State 1 and state 3 show their own string, and state 2 clears the label. Any
				// other state leaves the text unchanged.
				if(state == 1){
					holder.tv_state.setText(getString(R.string.SellSkillMain_state1));
				}else if(state == 2){
					holder.tv_state.setText("");
				}else if(state == 3){
					holder.tv_state.setText(getString(R.string.SellSkillMain_state3));
				}
				
				// In state 3 the row is reset to zeros: level-0 image, a score of 0, rank 0 with
				// neutral arrows, and the raise-level button, tag button and star row all hidden.
				if(state == 3){
					holder.tv_tag.setVisibility(View.GONE);
					holder.iv_level.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_skill_level0));
					holder.tv_score.setText(0+getString(R.string.score));
					holder.tv_score_tip.setText(getString(R.string.SellSkillMain_item13));
					holder.tv_rank2.setText(getString(R.string.SellSkillMain_item2)+0);
					holder.tv_rank3.setText(getString(R.string.SellSkillMain_item3)+0);
					try {
						holder.iv_rank2.setImageResource(R.drawable.ic_level_normal);
						holder.iv_rank3.setImageResource(R.drawable.ic_level_normal);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
					holder.btn_raiseLevel.setVisibility(View.GONE);
					holder.btn_tag.setVisibility(View.GONE);
					holder.layout_judge_star.setVisibility(View.GONE);
				}else{
					holder.btn_raiseLevel.setVisibility(View.VISIBLE);
					holder.layout_judge_star.setVisibility(View.VISIBLE);
					holder.tv_score.setText(kySellingSkill.getSkScore()+getString(R.string.score));
					
					KYSKRankingRet rankingRet1 = kySellingSkill.getSkRankingRet();
					KYSKRankingRet rankingRet2 = kySellingSkill.getSkNextRankingRet();
					
					int LV = 0;
					if(rankingRet1 != null){
						LV = rankingRet1.getLV();
						int[] imgIds = new int[]{R.drawable.ic_skill_level1,R.drawable.ic_skill_level2,R.drawable.ic_skill_level3,
												R.drawable.ic_skill_level4,R.drawable.ic_skill_level5,R.drawable.ic_skill_level6};
						// LV 1 to 6 selects imgIds[LV-1]; for example, LV 3 shows ic_skill_level3.
						// Any other value falls back to the level-1 image.
						if(LV>0 && LV<7){
							holder.iv_level.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), imgIds[LV-1]));
						}else{
							holder.iv_level.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), imgIds[0]));
						}
						
						// Restores each star's original drawable, saved in its tag by findView.
						// Hearts from a previously bound skill therefore do not carry over.
						for (ImageView star : new ImageView[]{holder.iv_judge_star1, holder.iv_judge_star2, holder.iv_judge_star3, holder.iv_judge_star4, holder.iv_judge_star5}) {
							star.setImageDrawable((Drawable) star.getTag());
						}
						// The cases fall through on purpose: level 3 fills stars 3, 2 and 1 with
						// hearts. A level outside 1 to 5 fills none.
						switch (rankingRet1.getLevel()) {
						case 5:
							holder.iv_judge_star5.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_skill_level_heart1));
						case 4:
							holder.iv_judge_star4.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_skill_level_heart1));
						case 3:
							holder.iv_judge_star3.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_skill_level_heart1));
						case 2:
							holder.iv_judge_star2.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_skill_level_heart1));
						case 1:
							holder.iv_judge_star1.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_skill_level_heart1));
						default:
							break;
						}
						
						// Above level 4, the tag button and the non-empty default tag replace the
						// star row. At level 4 or below, both tag views are hidden.
						if(LV>4){
							holder.btn_tag.setVisibility(View.VISIBLE);
							if(TextUtils.isEmpty(kySellingSkill.getDefTag_pTag())){
								holder.tv_tag.setVisibility(View.GONE);
							}else{
								holder.tv_tag.setVisibility(View.VISIBLE);
								holder.tv_tag.setText(kySellingSkill.getDefTag_pTag());
							}
							
							holder.layout_judge_star.setVisibility(View.GONE);
						}else{
							holder.btn_tag.setVisibility(View.GONE);
							holder.tv_tag.setVisibility(View.GONE);
						}
					}
					
					// LV 5 and LV 6 get fixed hints. Otherwise, when both current and next
					// rankings are known, the hint names the next ranking and the points still
					// needed. For example, nextLevelScore 100 minus skScore 80 gives 20.
					if(LV==5){
						holder.tv_score_tip.setText(getString(R.string.SellSkillMain_item14));
					}else if(LV==6){
						holder.tv_score_tip.setText(getString(R.string.SellSkillMain_item15));
					}else{
						if(rankingRet1 != null && rankingRet2 != null){
							holder.tv_score_tip.setText(getString(R.string.SellSkillMain_item10)+rankingRet1.getStr()+
									rankingRet1.getLevel()+getString(R.string.SellSkillMain_item11)+rankingRet2.getStr()+
									rankingRet2.getLevel()+getString(R.string.SellSkillMain_item12)+
									(kySellingSkill.getNextLevelScore()-kySellingSkill.getSkScore())+getString(R.string.score));
						}
					}
					
					KYRank rank2 = kySellingSkill.getCityRank();
					KYRank rank3 = kySellingSkill.getNatRank();
					
					// getUp of 1 shows the up arrow, -1 the down arrow, and any other value the
					// neutral icon. A missing rank shows 0 with the neutral icon.
					if(rank2 != null){
						holder.tv_rank2.setText(getString(R.string.SellSkillMain_item2)+rank2.getRank());
						int up = rank2.getUp();
						int imgId = 0;
						if(up == 1){
							imgId = R.drawable.ic_level_up;
						}else if(up == -1){
							imgId = R.drawable.ic_level_down;
						}else{
							imgId = R.drawable.ic_level_normal;
						}
						try {
							holder.iv_rank2.setImageResource(imgId);
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						}
					}else{
						holder.tv_rank2.setText(getString(R.string.SellSkillMain_item2)+0);
						try {
							holder.iv_rank2.setImageResource(R.drawable.ic_level_normal);
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						}
					}
					
					if(rank3 != null){
						holder.tv_rank3.setText(getString(R.string.SellSkillMain_item3)+rank3.getRank());
						int up = rank3.getUp();
						int imgId = 0;
						if(up == 1){
							imgId = R.drawable.ic_level_up;
						}else if(up == -1){
							imgId = R.drawable.ic_level_down;
						}else{
							imgId = R.drawable.ic_level_normal;
						}
						try {
							holder.iv_rank3.setImageBitmap(ImageUtil.readDrawableBitmap(context, imgId));
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						}
					}else{
						holder.tv_rank3.setText(getString(R.string.SellSkillMain_item3)+0);
						try {
							holder.iv_rank3.setImageResource(R.drawable.ic_level_normal);
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						}
					}
				}
					
				// Each listener captures this row's final kySellingSkill, so a click always acts
				// on the skill currently bound to the row.
				holder.btn_edit.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivityForResult(new Intent(context,SaleSkillActivity.class)
							.putExtra("kySellingSkill", kySellingSkill), requestCode_edit);
					}
				});
				
				holder.btn_raiseLevel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivityForResult(new Intent(context,SkillLevelActivity.class)
							.putExtra("kySellingSkill", kySellingSkill), requestCode_level);
					}
				});
				
				holder.btn_tag.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivityForResult(new Intent(context,SkillCustomTagActivity.class)
							.putExtra("skid", kySellingSkill.getSkid())
							.putExtra("tag", kySellingSkill.getDefTag_pTag()), requestCode_tag);
					}
				});
			}
		}

		private void findView(ViewHolder holder, View view) {
			holder.iv_level = (ImageView) view.findViewById(R.id.iv_level);
			holder.iv_rank2 = (ImageView) view.findViewById(R.id.iv_rank2);
			holder.iv_rank3 = (ImageView) view.findViewById(R.id.iv_rank3);
			holder.iv_judge_star1 = (ImageView) view.findViewById(R.id.iv_judge_star1);
			holder.iv_judge_star2 = (ImageView) view.findViewById(R.id.iv_judge_star2);
			holder.iv_judge_star3 = (ImageView) view.findViewById(R.id.iv_judge_star3);
			holder.iv_judge_star4 = (ImageView) view.findViewById(R.id.iv_judge_star4);
			holder.iv_judge_star5 = (ImageView) view.findViewById(R.id.iv_judge_star5);
			// Stores each star's layout drawable in its tag before any binding, so initView can
			// restore the default look later.
			for (ImageView star : new ImageView[]{holder.iv_judge_star1, holder.iv_judge_star2, holder.iv_judge_star3, holder.iv_judge_star4, holder.iv_judge_star5}) {
				star.setTag(star.getDrawable());
			}
			
			holder.tv_score = (TextView) view.findViewById(R.id.tv_score);
			holder.tv_score_tip = (TextView) view.findViewById(R.id.tv_score_tip);
			holder.tv_skill = (TextView) view.findViewById(R.id.tv_skill);
			holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
			holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
			holder.tv_priceType = (TextView) view.findViewById(R.id.tv_priceType);
			holder.tv_rank2 = (TextView) view.findViewById(R.id.tv_rank2);
			holder.tv_rank3 = (TextView) view.findViewById(R.id.tv_rank3);
			holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
			holder.tv_interest = (TextView) view.findViewById(R.id.tv_interest);
			holder.tv_buyCnt = (TextView) view.findViewById(R.id.tv_buyCnt);
			holder.tv_tag = (TextView) view.findViewById(R.id.tv_tag);
			
			holder.btn_raiseLevel = (Button) view.findViewById(R.id.btn_raiseLevel);
			holder.btn_edit = (Button) view.findViewById(R.id.btn_edit);
			holder.btn_tag = (Button) view.findViewById(R.id.btn_tag);
			holder.layout_judge_star = (LinearLayout) view.findViewById(R.id.layout_judge_star);
		}
		
		/**
		 * Holds one row's child views so that recycled rows skip repeated findViewById lookups.
		 */
		private class ViewHolder{
			private TextView tv_skill;
			private TextView tv_price;
			private TextView tv_rank2;
			private TextView tv_rank3;
			private TextView tv_type;
			private TextView tv_interest;
			private TextView tv_buyCnt;
			private TextView tv_priceType;
			private TextView tv_state;
			private TextView tv_score;
			private TextView tv_score_tip;
			private TextView tv_tag;

			
			private ImageView iv_level;
			private ImageView iv_rank2;
			private ImageView iv_rank3;
			
			private ImageView iv_judge_star1;
			private ImageView iv_judge_star2;
			private ImageView iv_judge_star3;
			private ImageView iv_judge_star4;
			private ImageView iv_judge_star5;
			
			private LinearLayout layout_judge_star;
		
			private Button btn_edit;
			private Button btn_tag;
			private Button btn_raiseLevel;
		}
	}
}
