/*
 * Shows one merchant review as a list header with its reply thread below, and lets the viewer post
 * and delete replies. The review arrives as the "merchantsJudge" intent extra. HeadViewTopest
 * fills the header from it, and EvaluationReplyAdapter lists the review's getDialog() replies.
 * Posting adds to that same list, and a delete result from KYDialog removes from it. back()
 * returns the list to the caller. The "other" flag decides whether the input bar, the header reply
 * icon and the row click handlers are active.
 */
package com.miterel.ui.shop.judge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYDialog;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.mode.KYReply;
import com.miterel.mode.KYUserInfo;
import com.miterel.mode.MerchantsJudge;
import com.miterel.mode.SaleSkill;
import com.miterel.util.IBindData;
import com.miterel.util.NetWorkTask;

import java.io.Serializable;
import java.util.List;

/**
 * 位置：精品推荐公共部分显示:综合评论下的详情(商户入控端 )
 */
public class EvaluationDetails extends KYMenuActivity implements IBindData{
	
	//********Request / result codes****************
	public static int REQUEST_CODE_CONTEXT_MENU = 1;
	/**
	 * Result code from KYDialog, which is started with REQUEST_CODE_CONTEXT_MENU; onActivityResult
	 * then removes the reply at the returned "position".
	 */
	public static final int RESULT_CODE_DELETE = 2;
	/**
	 * Although it is named as a request code, it is matched against resultCode in the same switch
	 * as RESULT_CODE_DELETE.
	 */
	public static final int REQUEST_CODE_CEL = 3;

	//********Control****************
	private EditText et_comment;
	private Button btn_comment;
	private LinearLayout layout_input;
	private ListView listView;
	
	//********Variable****************
	private EvaluationReplyAdapter evaluationReplyAdapter;
	/**
	 * Uid compared with each reply's fromUid to label rows as user or merchant replies; it is only
	 * set when a review was passed in.
	 */
	private int inviter;
	/**
	 * Defaults to false when the extra is absent; false enables the input bar, the header reply
	 * icon and the row click handlers.
	 */
	private boolean other;
	/**
	 * Its getDialog() list is the list the adapter shows, so every add or remove made here is what
	 * the screen displays.
	 */
	private MerchantsJudge merchantsJudge;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setTopTitle(getString(R.string.merchantsskilldetail));
		//接单人点击是进入此页面,在参加活动和查看评论进入后进入此页面
		other = getIntent().getBooleanExtra("other", false);
		//评论的详细评论
		merchantsJudge = (MerchantsJudge) getIntent().getSerializableExtra("merchantsJudge");
		
		et_comment = (EditText) findViewById(R.id.et_discuss);
		btn_comment = (Button) findViewById(R.id.btn_discuss);
		layout_input = (LinearLayout) findViewById(R.id.layout_input);
		listView = (ListView) findViewById(R.id.listView);
		if (merchantsJudge != null) {
			//获得邀请人id
			inviter = merchantsJudge.getInviter();
			// The header is added before setAdapter, which older ListView versions require.
			listView.addHeaderView(new HeadViewTopest(this));
			if(evaluationReplyAdapter == null){
				// The adapter keeps a reference to the review's reply list rather than copying it.
				evaluationReplyAdapter = new EvaluationReplyAdapter(this, merchantsJudge.getDialog());
				listView.setAdapter(evaluationReplyAdapter);
			}
		}
		//商户可以进入查看，后进入发送评论

		if (!other) {
			// A viewer who is not "other" sees the input bar at once, with focus and the keyboard
			// already open.
			layout_input.setVisibility(View.VISIBLE);
			et_comment.requestFocus();
			KYUtils.showInputMethod(et_comment, getApplicationContext());
		}

		btn_comment.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String edit = et_comment.getText().toString().trim();
				// Text is trimmed first, so whitespace-only input counts as empty and only shows a
				// tip toast.
				if(edit.length() == 0){
					KYUtils.showToast(getApplicationContext(), R.string.getDetail_tip1);
				}else {
					// With no review nothing is sent, although the field is left unchanged.
					if(merchantsJudge != null){
						et_comment.setText("");
						KYUtils.hideInputMethod2(EvaluationDetails.this);
						layout_input.setVisibility(View.GONE);
						// The reply is sent in the background with the current uid, the review id
						// and the text; the result goes to kyHandler.
						new NetWorkTask().execute(EvaluationDetails.this, 268, pref.getUserUid(), merchantsJudge.getEid(), edit, kyHandler);
						// The local copy is appended right away, without waiting for the network
						// result. It carries only the sender uid and the text, so its row opens
						// the delete menu when tapped.
						KYReply dialog = new KYReply();
						dialog.setFromUid(pref.getUserUid());
						dialog.setMsg(edit);
						merchantsJudge.getDialog().add(dialog);
						if(evaluationReplyAdapter != null){
							evaluationReplyAdapter.notifyDataSetChanged();
						}
						// Selecting the ListView's count scrolls to the end; that count includes
						// the header row.
						listView.setSelection(listView.getCount());
					}
				}
			}
			
		});
		
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key returns the result and finishes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the KYDialog row menu are handled.
		if (requestCode == REQUEST_CODE_CONTEXT_MENU) {
			switch (resultCode) {
			case RESULT_CODE_DELETE:
				if(data != null){
					// The position is the adapter position captured in getView; the adapter does
					// not count the header, so it is also the list index. For example, tapping the
					// third reply gives 2, so the call becomes remove(2). A missing extra falls
					// back to 0.
					int pos = data.getIntExtra("position", 0);
					if(merchantsJudge != null){
						merchantsJudge.getDialog().remove(pos);
						if(evaluationReplyAdapter != null){
							evaluationReplyAdapter.notifyDataSetChanged();
						}
						listView.setSelection(listView.getCount());
					}
				}
				break;
			case REQUEST_CODE_CEL:
				// Sends empty message 1 to KYDialog's static handler.
				KYDialog.handler.sendEmptyMessage(1);
				break;
			}
		}
	}
	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.evaluation_details, null);
	}
	@Override
	protected void back() {
		// Returns the whole reply list, including local adds and removes, under "dialog" with
		// RESULT_OK.
		setResult(RESULT_OK, new Intent().putExtra("dialog", (Serializable)merchantsJudge.getDialog()));
		finish();
	}
	
	@Override
	protected void next() {
		
	}
	/**
	 * 位置：公共的头部显示
	 */
	private class HeadViewTopest extends LinearLayout {
		
		//*****************top************************
		private KYRoundImageView iv_head;//头像
		private TextView service_nick;//昵称
		private ImageView iv_judge1;//等级1
		private ImageView iv_judge2;//等级2
		private ImageView iv_judge3;//等级3
		private ImageView iv_judge4;//等级4
		private ImageView iv_judge5;//等级5
		private TextView service_timely;//服务态度
		private TextView service_comment;//评论内容
		private LinearLayout linear3;
		private ImageView img1;
		private ImageView img2;
		private ImageView img3;
		private ImageView servicer_head;//接单人头像
		private TextView servicer_skill;//技能
		private TextView servicer_price;//价格
		private TextView servicer_nick;//接单人资料
		private TextView time;//时间
		private RelativeLayout linear4;//加入的控制
		private RelativeLayout linear6;//回复控制
		private ImageView reply;//回复
		//初始化从新的控件
		public HeadViewTopest(Context context) {
			super(context);
			// Inflating with this as the parent attaches the layout to the header, so the lookups
			// below search its children.
			inflate(context, R.layout.evaluation_common, this);

			iv_head = (KYRoundImageView) findViewById(R.id.iv_head);
			service_nick = (TextView) findViewById(R.id.judge);
			iv_judge1 = (ImageView) findViewById(R.id.iv_judge1);
			iv_judge2 = (ImageView) findViewById(R.id.iv_judge2);
			iv_judge3 = (ImageView) findViewById(R.id.iv_judge3);
			iv_judge4 = (ImageView) findViewById(R.id.iv_judge4);
			iv_judge5 = (ImageView) findViewById(R.id.iv_judge5);
			service_timely = (TextView) findViewById(R.id.service_timely);
			service_comment = (TextView) findViewById(R.id.service_comment);
			linear3 = (LinearLayout) findViewById(R.id.linear3);
			img1 = (ImageView) findViewById(R.id.img1);
			img2 = (ImageView) findViewById(R.id.img2);
			img3 = (ImageView) findViewById(R.id.img3);
			servicer_head = (ImageView) findViewById(R.id.servicer_head);
			servicer_skill = (TextView) findViewById(R.id.servicer_skill);
			servicer_price = (TextView) findViewById(R.id.servicer_price);
			servicer_nick = (TextView) findViewById(R.id.servicer_nick);
			time = (TextView) findViewById(R.id.time);
			linear4 = (RelativeLayout) findViewById(R.id.linear4);
			linear6 = (RelativeLayout) findViewById(R.id.linear6);
			reply = (ImageView) findViewById(R.id.reply);
			//商户可以进入查看，后进入发送评论
			if (!other) {
				linear6.setVisibility(View.VISIBLE);
				KYUtils.loadImage(getApplicationContext(), R.drawable.evaluation_reply, reply);
			}else{
				linear6.setVisibility(View.GONE);
			}
			initTopView(context);
		}
		

		/**
		 * 对头部的内容进行赋值
		 */
		public void initTopView(final Context context) {
			// With no review, every header view keeps its layout defaults.
			if (merchantsJudge != null) {
				//设置头像
				KYUtils.loadImage(context, merchantsJudge.getHeadImg(), iv_head);
				//设置昵称
				service_nick.setText(merchantsJudge.getNick());
				//设置评分
				KYUtils.setRep2(merchantsJudge.getScore(), iv_judge1, iv_judge2, iv_judge3, iv_judge4, iv_judge5, context);
				//服务态度
				int timely = merchantsJudge.getTimely();
				// Only timely values 1, 3 and 5 set a text; any other value leaves the view as
				// inflated.
				if (timely == 1) {
					service_timely.setText(getString(R.string.service)+getString(R.string.service1));
				}else if (timely == 3) {
					service_timely.setText(getString(R.string.service)+getString(R.string.service2));
				}else if (timely == 5) {
					service_timely.setText(getString(R.string.service)+getString(R.string.service3));
				}
				//评论内容是否存在
				if(!merchantsJudge.getMsg().equals("")){
					service_comment.setVisibility(View.VISIBLE);
					service_comment.setText(merchantsJudge.getMsg());
				}else{
					service_comment.setVisibility(View.GONE);
				}
				//设置图片
				if(merchantsJudge.getImgs() != null && merchantsJudge.getImgs().size() > 0){
					// At most three thumbnails are shown. Five images load only the first three;
					// two images fill img1 and img2 and leave img3 untouched.
					int count = merchantsJudge.getImgs().size();
					if(count >= 3){
						count = 3;
					}
					linear3.setVisibility(View.VISIBLE);
					if (count == 1) {
						KYUtils.loadImage(context, merchantsJudge.getImgs().get(0).getS(), img1);
					}else if (count == 2) {
						KYUtils.loadImage(context, merchantsJudge.getImgs().get(0).getS(), img1);
						KYUtils.loadImage(context, merchantsJudge.getImgs().get(1).getS(), img2);
					}else if (count == 3) {
						KYUtils.loadImage(context, merchantsJudge.getImgs().get(0).getS(), img1);
						KYUtils.loadImage(context, merchantsJudge.getImgs().get(1).getS(), img2);
						KYUtils.loadImage(context, merchantsJudge.getImgs().get(2).getS(), img3);
					}
				}
				else {//没有图片对这个是否可见控制
					linear3.setVisibility(View.GONE);
				}
				//技能包
				SaleSkill saleSkill = merchantsJudge.getSaleSkill();
				if(saleSkill != null){
					// "Other" viewers lose the servicer block, and the time line instead carries
					// the skill label and the formatted time, separated by two tabs.
					if(other){//接单人可见的控制商户点击后的不可见
						linear4.setVisibility(View.GONE);
						time.setText(getString(R.string.merchantsskilldetail_item6)+saleSkill.getSkill()+"\t\t"+KYUtils.parseToMyTime(merchantsJudge.getTime(),true));
					}else{
						//商户可见
						KYUtils.loadImage(context, saleSkill.getHeadImg(), servicer_head);
						servicer_skill.setText(getString(R.string.merchantsskilldetail_item6)+saleSkill.getSkill());
						// When there is no price, the price text keeps its layout value; otherwise
						// it is the unit followed by the label for the price type.
						if(saleSkill.getPrice() != null){
							servicer_price.setText(saleSkill.getPrice().getUnit()+KYUtils.getPriceType(context,saleSkill.getPrice().getType()));
						}
						time.setText(KYUtils.parseToMyTime(merchantsJudge.getTime(), true));
						servicer_nick.setText(getString(R.string.merchantsskilldetail_item7)+saleSkill.getNickname()+" \t"+saleSkill.getJob());
						//商户设置回复
						reply.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								layout_input.setVisibility(View.VISIBLE);
								et_comment.requestFocus();
								KYUtils.showInputMethod(et_comment, context);
							}
						});
					}
				}
	
			}
		}
	}
	/**
	 * 评论适配
	 */
	public class EvaluationReplyAdapter extends BaseAdapter{
		
		/**
		 * This is the same list object as merchantsJudge.getDialog(), so the activity's edits
		 * appear after notifyDataSetChanged.
		 */
		private List<KYReply> kyReplies;
		private Context context;

		public EvaluationReplyAdapter(Context context, List<KYReply> images) {
			this.context = context;
			kyReplies = images;
		}

		public void addListData(final List<KYUserInfo> kyUserInfos) {
			
		}
		@Override
		public int getCount(){
			return kyReplies.size();
		}

		@Override
		public Object getItem(int position) {
			if (position >= getCount()) {

			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ReplyEvaluationHolder viewHolder = null;
			// Each row is inflated once, and its holder is stored in the tag so recycled rows skip
			// the view lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.evaluation_reply_item, null);
				viewHolder = new ReplyEvaluationHolder();
				viewHolder.findView(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ReplyEvaluationHolder) convertView.getTag();
			}
			final KYReply kyReply = kyReplies.get(position);
			if (kyReply != null) {
				//判断是商户回复还是用户回复
				if(kyReply.getFromUid() == inviter){
					viewHolder.replywho.setText("用户回复:");
					viewHolder.replywho.setTextColor(getApplicationContext().getResources().getColor(R.color.gray3));
				}else{
					viewHolder.replywho.setText("商户回复:");
					viewHolder.replywho.setTextColor(getApplicationContext().getResources().getColor(R.color.sred));
				}
				viewHolder.reply_content.setText(kyReply.getMsg());
				//商户可点击回复
				if(!other){
					viewHolder.replylinear.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							// Tapping your own reply opens KYDialog with the row position; tapping
							// anyone else's opens the input bar to answer.
							if(kyReply.getFromUid() == pref.getUserUid()){
								startActivityForResult(new Intent(EvaluationDetails.this, KYDialog.class).putExtra("position", position), REQUEST_CODE_CONTEXT_MENU);
							}else{
								layout_input.setVisibility(View.VISIBLE);
								et_comment.requestFocus();
								KYUtils.showInputMethod(et_comment, context);
							}
						}
						
					});
				}
				
			}
			return convertView;
		}

	}
	/**
	 * 评论控件
	 */
	private class ReplyEvaluationHolder{
		private LinearLayout replylinear;//点击删除
		private TextView replywho;//谁回复的
		private TextView reply_content;//回复的内容
		/**
		 * Looks up the three row views in the given row and stores them on the holder passed in;
		 * getView passes the holder it has just created.
		 */
		private void findView(ReplyEvaluationHolder viewHolder ,View view) {
			viewHolder.replylinear = (LinearLayout) view.findViewById(R.id.replylinear);
			viewHolder.replywho = (TextView) view.findViewById(R.id.replywho);
			viewHolder.reply_content = (TextView) view.findViewById(R.id.reply_content);
		}
		
	}
	
}
