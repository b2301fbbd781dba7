/*
 * Lets the user join a competition, or edit an entry already sent when the intent carries an
 * "election" extra, with a description and a grid of up to 12 pictures. Pictures chosen in
 * ShowFolderPicture arrive through the static handler; each is compressed and uploaded as task
 * 150, and bindData collects the returned URLs into list2 and appends them to list once every
 * upload of the batch has answered. The submit button checks the description and picture count,
 * then sends task 181 (edit) or 177 (join). Deleting a picture stores its URLs in delImgUri and
 * index, and the task 185 result removes that entry.
 */
package com.miterel.ui.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYElection;
import com.miterel.mode.KYElectionWork;
import com.miterel.mode.WorkPicture;
import com.miterel.util.NetWorkTask;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class EnterEditCompetition extends KYMenuActivity{
	
	private EditText et_desc;
	private GridView gridView;
	private ImageButton imgBtn_ok;
	
	public static final int request_showpicture=1;
	private MyAdapter_gridView adapter_gridView;
	/**
	 * Kept equal to list.size() after each change, so the picker can be told how many pictures may
	 * still be added.
	 */
	private int alreadyUpload=0;//已上传的图片数
	private int total=12;//总共上传12张图片
	/**
	 * Shared by the activity and the adapter: the adapter's constructor and addData write to this
	 * same field, so the grid shows exactly what is submitted.
	 */
	List<WorkPicture> list=new ArrayList<WorkPicture>();
	int uid;
	String desc;
	/**
	 * Count of non-null bitmaps in the current selection, that is, how many task 150 answers
	 * bindData waits for before merging; i counts the answers so far.
	 */
	int size;
	int i;
	/**
	 * Static, so the picture picker can post the selected bitmaps here as message what 1 with a
	 * TreeMap as obj.
	 */
	public static Handler handler;
	List<WorkPicture> list2;
	
	final private int DIALOG_ID_DELETE_PICTURE=1;
	final private int PICTURE_DELETE=0;
	final private int PICTURE_CANCLE=1;
	
	/**
	 * Position in list of the picture picked for deletion; the task 185 result removes this entry,
	 * so it must not change while the request is in flight.
	 */
	int index;
	String[] delImgUri=new String[2];//删除图片need uri
	/**
	 * Small URLs of pictures whose status is 3, filled while cells are drawn; an edit cannot be
	 * submitted while any remain.
	 */
	Map<String, Boolean> unpass=new HashMap<String, Boolean>();
	
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.enterTheCompetition_title);
		hideNextBtn();
		findView();
		
		final KYElection election=(KYElection) getIntent().getSerializableExtra("election");//判断编辑
		if(election!=null){//编辑
			uid=election.getUid();
			desc=election.getDec();
			et_desc.setText(desc);
			// Each work's URLs, id and status are copied into a WorkPicture so pictures loaded for
			// editing and new uploads share one list type.
			final List<KYElectionWork> works=election.getWorks();
			for (int i = 0; i< works.size(); i++) {
				WorkPicture workPicture=new WorkPicture();
				String bigUrl=works.get(i).getL();
				String smallUrl=works.get(i).getS();
				long wid=works.get(i).getWid();
				int st=works.get(i).getSt();
				workPicture.setL(bigUrl);
				workPicture.setS(smallUrl);
				workPicture.setWid(wid);
				workPicture.setSt(st);
				list.add(workPicture);
			}
		}
	
		adapter_gridView=new MyAdapter_gridView(this, list);
		gridView.setAdapter(adapter_gridView);
		
		imgBtn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				desc=et_desc.getText().toString().trim();

				// The trimmed description must be 11 to 99 characters, e.g. 10 characters is
				// rejected as too short and 100 as too long.
				if(desc.length()==0){//描述为空
					KYUtils.showToast(getApplicationContext(), getString(R.string.postGetSkill_tip4));//描述为空
				}else if(desc.length()<=10){//描述太少
					KYUtils.showToast(getApplicationContext(), getString(R.string.postGetSkill_tip9));
				}else if(desc.length()>=100){//描述太多
					KYUtils.showToast(getApplicationContext(), getString(R.string.postGetSkill_tip8));
				}else if(list.size()>2){
					if(KYUtils.isLog){
						for (int i = 0; i < list.size(); i++) {
							Log.d("ChatService", "总共上传的图片个数:"+list.size()+"big:"+list.get(i).getL()+"  small:"+list.get(i).getS()+"  wid:"+list.get(i).getWid());
						}
					}
					if(election!=null){//编辑比赛已提交
						if(unpass.size()>0){
							KYUtils.showToast(getApplicationContext(), getString(R.string.have_unpass));
						}else{
							new NetWorkTask().execute(EnterEditCompetition.this,181,uid,desc,list,kyHandler);//编辑比赛已提交
						}
						
					}else{//参加比赛
						new NetWorkTask().execute(EnterEditCompetition.this,177,pref.getUserUid(),1,list,desc,kyHandler);//参加比赛
					}
				}else{
					KYUtils.showToast(getApplicationContext(), getString(R.string.selectpicture));
				}
			}
		});
	
		handler=new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what==1){
					list2=new ArrayList<WorkPicture>();
					@SuppressWarnings("unchecked")
					TreeMap<Integer, Bitmap> selectMap=(TreeMap<Integer, Bitmap>) msg.obj;//获取选择的图片
					// Null bitmaps are subtracted below, so size ends as the number of uploads
					// actually started; a selection of 4 with one null waits for 3 answers.
					size=selectMap.size();
					Iterator<?> itr =selectMap.entrySet().iterator();
					
					int pos=0;//多张图片
					boolean first=false;
					while (itr.hasNext()) {
						@SuppressWarnings("unchecked")
						Map.Entry<Integer, Bitmap> elem = (Map.Entry<Integer, Bitmap>) itr.next();
						Bitmap bitmap=elem.getValue();
					
						pos++;
						byte[] mImageBytes;
						ByteArrayOutputStream os=new ByteArrayOutputStream();
						if(bitmap!=null){//对选择后的图片进行处理
							if(!first){
								first=true;
								// The progress dialog is shown once per batch, and only if at
								// least one picture is really uploaded.
								showDialog(DIALOG_PROGRESS_ID);
							}
							// Quality 100 keeps the JPEG at full quality; pos (1-based) goes with
							// the upload so the request carries its place in the batch.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
							mImageBytes = os.toByteArray();
							Log.d("ChatService", "第"+pos+"张图片的大小: "+mImageBytes.length/1024);
							new NetWorkTask().execute(EnterEditCompetition.this, 150, String.valueOf(pos),1,1,mImageBytes,kyHandler);
						}else{
							size--;
						}
					}
				}	
			};	
		};
	}
	
	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);
		if(tag==150){
			if(object!=null&&object instanceof String[]){
				String[] img=(String[]) object;
				// The server reply is used only when it has exactly three strings: the first is
				// the small URL, the second the big URL.
				if(img.length==3){
					String smallUrl=img[0];
					String bigUrl=img[1];
					
					WorkPicture workPicture=new WorkPicture();
					workPicture.setL(bigUrl);
					workPicture.setS(smallUrl);
					list2.add(workPicture); 
				}
			}
			// Counted whether or not the reply was usable, so a failed upload does not keep the
			// batch from finishing; failed pictures are simply left out of list2.
			i++;
			
			// Only after the last answer is message 5 sent, i reset for the next batch, and list2
			// appended to list in one step.
			if(i==size){
				kyHandler.sendEmptyMessage(5);
				i=0;
				if(adapter_gridView!=null){
					if(KYUtils.isLog){
						for (int i = 0; i < list2.size(); i++) {
							Log.d("ChatService", "增加的图片个数:"+list2.size()+"big:"+list2.get(i).getL()+"  small:"+list2.get(i).getS()+"  wid:"+list2.get(i).getWid());
						}
					}
					adapter_gridView.addData(list2);
					adapter_gridView.notifyDataSetChanged();
				}
			}
		}else if(tag==185){
			if(object instanceof Boolean){
				boolean b=(Boolean) object;
				if(b){
					KYUtils.showToast(getApplicationContext(), R.string.success_delete_picture);
					String s;
					// The small URL is read before removal so the picture can also be dropped from
					// unpass, which may let an edit be submitted again.
					if(list.get(index)!=null){
						s=list.get(index).getS();
					}else{
						s="";
					}
					
					if(unpass.containsKey(s)){
						unpass.remove(s);
					}
					list.remove(index);
					alreadyUpload=list.size();
					adapter_gridView.notifyDataSetChanged();
				}
			}	
			// Sent whether or not the deletion succeeded, the same message that ends an upload
			// batch.
			kyHandler.sendEmptyMessage(5);
		}else if(tag==181){//编辑比赛已提交
			if(object instanceof Boolean){
				boolean b=(Boolean) object;
				if(b){
					KYUtils.showToast(getApplicationContext(), getString(R.string.saveElection));
					// RESULT_OK tells the calling activity that the entry was saved before this
					// screen closes.
					setResult(RESULT_OK);
					finish();
				}
			}
		}else if(tag==177){//参加比赛
			if(object instanceof Boolean){
				boolean b=(Boolean) object;
				if(b){
					KYUtils.showToast(getApplicationContext(), getString(R.string.joinElection));
					setResult(RESULT_OK);
					finish();
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		alreadyUpload=0;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog=null;
		switch (id) {
		case DIALOG_ID_DELETE_PICTURE:
			dialog=new AlertDialog.Builder(this)
					.setItems(R.array.delete_picture, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							// Item 0 of R.array.delete_picture deletes both the small and the big
							// image using the URLs stored by the delete icon's click.
							case PICTURE_DELETE:
								showDialog(DIALOG_PROGRESS_ID);
								new NetWorkTask().execute(EnterEditCompetition.this, 185, delImgUri,kyHandler);//删除上传成功的图片：小图，大图
								break;
							case PICTURE_CANCLE:
								dismissDialog(DIALOG_ID_DELETE_PICTURE);
								break;
							}
							dismissDialog(DIALOG_ID_DELETE_PICTURE);
						}
					}).create();
			break;
		default:
			dialog=super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	private void findView() {
		et_desc=(EditText) findViewById(R.id.et_desc);
		gridView=(GridView) findViewById(R.id.gridView);
		imgBtn_ok=(ImageButton) findViewById(R.id.imgBtn_ok);
	}

	@Override
	protected void back() {
		this.finish();
	}

	@Override
	protected void next() {
		
	}
	
	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_enter_the_competition, null);
	}
	
	class MyAdapter_gridView extends BaseAdapter{
		
		private Context context;
		
		/**
		 * Assigns the activity's list field, since the adapter has none of its own, and syncs
		 * alreadyUpload with it.
		 */
		public MyAdapter_gridView(Context context,List<WorkPicture> work) {
			this.context=context;
			list=work;
			alreadyUpload=list.size();
		}
		
		public void addData(List<WorkPicture> list2){
			if(list==null){
				list=new ArrayList<WorkPicture>();
			}
			list.addAll(list2);
			alreadyUpload=list.size();
		}
		private boolean isFull;
		@Override
		public int getCount() {
			// Below 12 pictures an extra first cell is the add button, so 5 pictures give 6 cells
			// and cell 3 shows list item 2; at 12 or more every cell is a picture.
			if(list.size()>=total){//总共上传12张图片
				isFull=true;
				return list.size();
			}else{
				isFull=false;
				return list.size()+1;
			}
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder=new ViewHolder();
			if(convertView==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.item_gridview_choose_image, null);
				findView(holder,convertView);
				
				RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
				// Four square cells per row: width is screen width minus the margin, divided by 4,
				// and height equals width; this replaces the size set in findView.
				lp.width=(pref.getScreenWidth()-context.getResources().getDimensionPixelOffset(R.dimen.EnterEditCompetition_margin))/4;
				lp.height=lp.width;
				holder.iv_img.setLayoutParams(lp);
				
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			WorkPicture picture;
			if(isFull){
				picture=list.get(position);
				holder.unpass.setVisibility(View.GONE);
				if(picture!=null){
					KYUtils.loadImage(EnterEditCompetition.this, picture.getS(), holder.iv_img);
					// Status 3 marks a picture shown with the unpass badge; recording its small
					// URL is what blocks resubmitting an edit.
					if(picture.getSt()==3){
						holder.unpass.setVisibility(View.VISIBLE);
						if(!unpass.containsKey(picture.getS())){
							unpass.put(picture.getS(), true);
						}
					}
				}
					
				holder.iv_set.setVisibility(View.VISIBLE);
			}else{
				if(position==0){
					holder.iv_img.setImageResource(R.drawable.election_add);
					holder.iv_set.setVisibility(View.GONE);
				}else{
					holder.unpass.setVisibility(View.GONE);
					picture=list.get(position-1);
					if(picture!=null){
						KYUtils.loadImage(EnterEditCompetition.this, picture.getS(), holder.iv_img);
						if(picture.getSt()==3){
							holder.unpass.setVisibility(View.VISIBLE);
							if(!unpass.containsKey(picture.getS())){
								unpass.put(picture.getS(), true);
							}
						}
					}
					holder.iv_set.setVisibility(View.VISIBLE);
				}
			}
			
			holder.iv_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!isFull){
						if(position==0){
						// The picker is told how many more it may choose, e.g. 12 - 5 = 7 when
						// five pictures are already in list.
						startActivityForResult(
								new Intent(EnterEditCompetition.this, ShowFolderPicture.class).putExtra("total", total-alreadyUpload), request_showpicture);
						}
					}
				}
			});
			holder.iv_set.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Maps the cell to a list index by skipping the add cell when the grid is not
					// full; the URLs are saved for the delete dialog to send.
					if(isFull){
						index=position;
					}else{
						if(position>0){
							index=position-1;
						}
					}
					
					String smallUrl = list.get(index).getS();
					String bigUrl = list.get(index).getL();
					
					delImgUri[0] = smallUrl;
					delImgUri[1] = bigUrl;
					
					showDialog(DIALOG_ID_DELETE_PICTURE);
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView iv_img;
			ImageView iv_set;
			ImageView unpass;
		}
		
		private void findView(ViewHolder holder,View convertView) {
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.iv_set=(ImageView) convertView.findViewById(R.id.iv_set);
			holder.unpass=(ImageView) convertView.findViewById(R.id.unpass);
			RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.width=(pref.getScreenWidth()-context.getResources().getDimensionPixelOffset(R.dimen.votingActivityForModel_margin))/4;
			lp.height=lp.width;
			holder.iv_img.setLayoutParams(lp);
		}
	}

}
