/*
 * Shows one service evaluation, received as a serializable "merchantsJudge" intent extra, with its
 * reply thread below it, and lets the user add or delete replies. onCreate puts a HeadViewTopest
 * header with the evaluation details above a ListView. The list's EvaluationReplyAdapter reads the
 * judge's dialog list, and the send button, onActivityResult and back() all work on that same
 * list. The "other" extra turns off reply input and reply tap handling. Pressing back returns the
 * edited list to the caller as the activity result.
 */
package com.miterel.ui.skill.management;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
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
 * @Title: 人工服务的评价的详细信息
 */
public class EvaluationDetails extends KYMenuActivity implements IBindData {
	/**
	 * Request code used to open KYDialog for a reply the user wrote; onActivityResult only acts on
	 * results for this code.
	 */
	public static int REQUEST_CODE_CONTEXT_MENU=1;
	/**
	 * Result code from KYDialog meaning the reply at the returned "position" should be removed.
	 */
	public static final int RESULT_CODE_DELETE=2;
	/**
	 * Read from the "other" extra, default false; when true, the input bar, reply icon and reply
	 * tap listeners are never set up.
	 */
	private boolean other;
	private MerchantsJudge merchantsJudge;
	/**
	 * Compared against the result code, not the request code, in onActivityResult.
	 */
	public static final int REQUEST_CODE_CEL=3;
	private LinearLayout layout_input;
	private EditText et_comment;
	private Button btn_comment;
	private ListView listView;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(getString(R.string.merchantsskilldetail));
		other=getIntent().getBooleanExtra("other", false);
		// May be null; then no header or adapter is created, and the send button does nothing.
		merchantsJudge=(MerchantsJudge) this.getIntent().getSerializableExtra("merchantsJudge");
		
		et_comment=(EditText) findViewById(R.id.et_discuss);
		btn_comment=(Button) findViewById(R.id.btn_discuss);
		layout_input=(LinearLayout)findViewById(R.id.layout_input);
		listView=(ListView)findViewById(R.id.listView);
		
	    if(merchantsJudge != null) {
			// The header is added before setAdapter, the order ListView requires on older platform
			// versions.
			listView.addHeaderView(new HeadViewTopest(this));
		if (evaluationReplyAdapter == null) {
			// The adapter keeps the list returned by getDialog(); the send handler and
			// onActivityResult change merchantsJudge.getDialog() and then notify this adapter, so
			// they rely on it being the same list.
			evaluationReplyAdapter = new EvaluationReplyAdapter(this, merchantsJudge.getDialog());
			listView.setAdapter(evaluationReplyAdapter);
		}
	}
		if(!other){//其他人进入时不允许回复
			layout_input.setVisibility(View.VISIBLE);
			et_comment.requestFocus();
			KYUtils.showInputMethod(et_comment, getApplicationContext());
		}
		btn_comment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Trimmed, so a whitespace-only reply counts as empty and only shows a toast.
				String TempDiscuss = et_comment.getText().toString().trim();
				if (TempDiscuss.length() == 0) {
					KYUtils.showToast(getApplicationContext(), R.string.getDetail_tip1);
				} else {
					if (merchantsJudge != null){
						et_comment.setText("");
						KYUtils.hideInputMethod2(EvaluationDetails.this); //隐藏软件盘
						layout_input.setVisibility(View.GONE);
						// Sends the user uid, evaluation id and reply text; the reply to the
						// request is delivered to kyHandler.
						new NetWorkTask().execute(EvaluationDetails.this, 
								268,
								pref.getUserUid(),
								merchantsJudge.getEid(),
								TempDiscuss, 
								kyHandler);
						// The reply is added to the local list right away, without waiting for the
						// network result, so it shows at once.
						KYReply kyReply=new KYReply();
						kyReply.setFromUid(pref.getUserUid());
						kyReply.setMsg(TempDiscuss);
						merchantsJudge.getDialog().add(kyReply);
						evaluationReplyAdapter.notifyDataSetChanged();
						// getCount includes the header row, so selecting it scrolls the list to
						// its bottom, where the new reply is.
						listView.setSelection(listView.getCount());
					}
				}
			}
		});
	}
	/**
	 * Back is intercepted so back() can return the reply list as the result instead of a plain
	 * finish.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private EvaluationReplyAdapter evaluationReplyAdapter;
	public class EvaluationReplyAdapter extends BaseAdapter {
		
		private List<KYReply> kyReplies;
		private Context context;
		public EvaluationReplyAdapter(Context context, List<KYReply> images) {
			this.context = context;
			this.kyReplies = images;
		}
		
		public void addListData(List<KYUserInfo> kyUserInfos) {
		}

		public int getCount() {
			return kyReplies.size();
		}

		public Object getItem(int position) {
			if (position >= getCount()) {
			}
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Standard holder pattern: a recycled row reuses its tagged holder instead of looking
			// up its views again.
			ReplyEvaluationHolder viewHolder;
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
				// The user's own reply shows as "nick:message" using the current user's nick; any
				// other reply shows the sender's nick, a tab, the red reply label, the current
				// user's nick, two tabs and the message.
				if(kyReply.getFromUid()==pref.getUserUid()){
					Spannable spannable= (Spannable)Html.fromHtml(pref.getNick()+":"+ kyReply.getMsg());
					viewHolder.replywho.setText(spannable);
				}else{ 
					viewHolder.replywho.setText(kyReply.getNick()+"\t"+Html.fromHtml(KYUtils.changeTextColorToRed("回复:"))+pref.getNick()+"\t\t"+kyReply.getMsg());
				}
				// The listener is set on each bind, so a recycled row always gets the listener for
				// its current reply.
				if(!other){
					viewHolder.replylinear.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if(kyReply.getFromUid()==pref.getUserUid()){
							// position counts only replies, not the header, so it can be used
							// directly as an index into the dialog list on delete.
							startActivityForResult(new Intent(EvaluationDetails.this, KYDialog.class).putExtra("position", position), REQUEST_CODE_CONTEXT_MENU);
							}else{
								// Tapping someone else's reply just opens the input bar; the reply
								// text is still sent against the whole evaluation.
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
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_CODE_CONTEXT_MENU){
			switch (resultCode) {
			case RESULT_CODE_DELETE:
				if (data != null) {
					// Defaults to 0 if the extra is missing, which would remove the first reply.
					int position = data.getIntExtra("position", 0);
					if (merchantsJudge != null){
						merchantsJudge.getDialog().remove(position);
						evaluationReplyAdapter.notifyDataSetChanged();
						listView.setSelection(listView.getCount());
					}
				}
				break;
			case REQUEST_CODE_CEL:
				// Passes message 1 to KYDialog's static handler.
				KYDialog.handler.sendEmptyMessage(1);
				break;
			default:
				break;
			}
		}		
	}
	
	protected void back() {
		// The list is cast to Serializable to go into the intent, so it must be a serializable
		// list at runtime.
		setResult(RESULT_OK, new Intent().putExtra("dialog", (Serializable) merchantsJudge.getDialog()));
		finish();
	}
	
	protected void next() {
	}
	
	protected View getCenterView() {
		// onCreate looks views up right after super.onCreate, so this layout must contain
		// et_discuss, btn_discuss, layout_input and listView.
		return inflater.inflate(R.layout.evaluation_details, null);
	}
	
	private class ReplyEvaluationHolder{
	
		private TextView replywho;
		private LinearLayout replylinear;
		
		/**
		 * Looks up the row's views once so getView can reuse them.
		 */
		private void findView(ReplyEvaluationHolder viewHolder, View convertView) {
			viewHolder.replylinear=(LinearLayout)convertView.findViewById(R.id.replylinear);
			viewHolder.replywho=(TextView)convertView.findViewById(R.id.replywho);
		}
	}
	
	/**
	 * Header row: inflates evaluation_common into itself, binds its views, shows the reply-icon
	 * row only when other is false, then fills the views from merchantsJudge.
	 */
	private class HeadViewTopest extends LinearLayout{	
		private KYRoundImageView iv_head;
		private TextView service_nick;//服务者昵称
		private ImageView iv_judge1;//评价1
		private ImageView iv_judge2;
		private ImageView iv_judge3;
		private ImageView iv_judge4;
		private ImageView iv_judge5;
		private TextView service_timely;//服务是否及时
		private TextView service_comment;//服务评语
		private LinearLayout linear3;//3张缩略图
		private ImageView img1;
		private ImageView img2;
		private ImageView img3;
		private ImageView servicer_head;//服务人的头像
		private TextView servicer_skill;//服务人的技能
		private TextView servicer_price;//服务人所提供的服务的价格
		private TextView servicer_nick;//服务人的昵称
		private TextView time;
		private RelativeLayout linear4;
		private RelativeLayout linear6;
		private ImageView reply;
		public HeadViewTopest(Context context){
			super(context);
			inflate(context,R.layout.evaluation_common, this);
			iv_head = (KYRoundImageView) findViewById(R.id.iv_head);
			service_nick = (TextView) findViewById(R.id.judge);
			iv_judge1 = (ImageView) findViewById(R.id.iv_judge1);
			iv_judge2 = (ImageView) findViewById(R.id.iv_judge2);
			iv_judge3 = (ImageView) findViewById(R.id.iv_judge3);
			iv_judge4= (ImageView)findViewById(R.id.iv_judge4);
			iv_judge5 = (ImageView) findViewById(R.id.iv_judge5);
			service_timely = (TextView) findViewById(R.id.service_timely);
			service_comment = (TextView) findViewById(R.id.service_comment);
			linear3 = (LinearLayout) findViewById(R.id.linear3);
			img1= (ImageView) findViewById(R.id.img1);
			img2= (ImageView) findViewById(R.id.img2);
			img3= (ImageView) findViewById(R.id.img3);
			servicer_head=(ImageView)findViewById(R.id.servicer_head);
			servicer_skill=(TextView)findViewById(R.id.servicer_skill);
			servicer_price=(TextView)findViewById(R.id.servicer_price);
			servicer_nick=(TextView)findViewById(R.id.servicer_nick);
			time=(TextView)findViewById(R.id.time);
			linear4=(RelativeLayout)findViewById(R.id.linear4);
			linear6=(RelativeLayout) findViewById(R.id.linear6);
			reply=(ImageView)findViewById(R.id.reply);
			if(!other){
			linear6.setVisibility(View.VISIBLE);
			KYUtils.loadImage(getApplicationContext(), Integer.valueOf(R.drawable.evaluation_reply), reply);
			}else{
				linear6.setVisibility(View.GONE);
			}
			initTopView(context);
		}
		
		public void initTopView(final Context context){
			if(merchantsJudge!=null){
				KYUtils.loadImage(context, merchantsJudge.getHeadImg(), iv_head);
				service_nick.setText(merchantsJudge.getNick());
				KYUtils.setRep2(merchantsJudge.getScore(), iv_judge1, iv_judge2, iv_judge3, iv_judge4, iv_judge5, context);
				// Only the values 1, 3 and 5 set a timeliness text; any other value leaves the
				// layout's text.
				int timely=merchantsJudge.getTimely();
				if(timely==1){
					service_timely.setText(getString(R.string.service)+getString(R.string.service1));
				}else if(timely==3){
					service_timely.setText(getString(R.string.service)+getString(R.string.service2));
				}else if(timely==5){
					service_timely.setText(getString(R.string.service)+getString(R.string.service3));
				}
				// An empty message hides the comment view.
				if(!merchantsJudge.getMsg().equals("")){
					service_comment.setVisibility(View.VISIBLE);
					service_comment.setText(merchantsJudge.getMsg());
				}else{
					service_comment.setVisibility(View.GONE);
				}			
				if(merchantsJudge.getImgs()!=null&&merchantsJudge.getImgs().size()>0){
					int length=merchantsJudge.getImgs().size();
					// At most three thumbnails are shown; for example 5 images load img1 to img3,
					// while 2 images load img1 and img2 and leave img3 empty.
					if(length>=3)	length=3;//缩略图只显示3张
					linear3.setVisibility(View.VISIBLE);
					if(length==1){
						KYUtils.loadImage(context, merchantsJudge.getImgs().get(0).getS(), img1);
					}else if(length==2){
						KYUtils.loadImage(context, merchantsJudge.getImgs().get(0).getS(), img1);
						KYUtils.loadImage(context, merchantsJudge.getImgs().get(1).getS(), img2);
					}else if(length==3){
						KYUtils.loadImage(context, merchantsJudge.getImgs().get(0).getS(), img1);
						KYUtils.loadImage(context, merchantsJudge.getImgs().get(1).getS(), img2);
						KYUtils.loadImage(context, merchantsJudge.getImgs().get(2).getS(), img3);
					}
				}else{
					linear3.setVisibility(View.GONE);
				}
				SaleSkill saleSkill=merchantsJudge.getSaleSkill();
				// Without a skill, the provider views keep whatever the layout sets.
				if(saleSkill==null){//当技能不存在时
				}else{ 
					// Another viewer gets the provider block hidden, and the skill name and time
					// are put together on the time line.
					if(other){
						linear4.setVisibility(View.GONE);
						time.setText(getString(R.string.merchantsskilldetail_item6)+saleSkill.getSkill()+"\t\t"+KYUtils.parseToMyTime(merchantsJudge.getTime(),true));
					}else{
						KYUtils.loadImage(context, saleSkill.getHeadImg(), servicer_head);
						servicer_skill.setText(getString(R.string.merchantsskilldetail_item6)+saleSkill.getSkill());
						// The price is written only when present, as the unit value followed by
						// the type label from getPriceType.
						if(saleSkill.getPrice()!= null){
							servicer_price.setText(String.valueOf(saleSkill.getPrice().getUnit())+KYUtils.getPriceType(context, saleSkill.getPrice().getType()));
						}
						time.setText(KYUtils.parseToMyTime(merchantsJudge.getTime(),true));
						servicer_nick.setText(getString(R.string.merchantsskilldetail_item7)+saleSkill.getNickname()+ " \t"+saleSkill.getJob());
						// The reply icon opens the input bar the same way as tapping another
						// user's reply.
						reply.setOnClickListener(new View.OnClickListener() {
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
}
