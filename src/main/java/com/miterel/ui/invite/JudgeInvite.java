/*
 * Runs the screen where the user rates the other side of an invitation: a 1–5 star score, a
 * required text comment, an anonymous toggle, up to three tags and, for one role, a 1/3/5 service
 * rating, plus up to nine uploaded photos. onCreate reads the KYInvitation extra and picks which
 * layout and which user to rate from its role and event bonus, then asks for the tag list. Every
 * network call goes through NetWorkTask with a numeric tag, and its result comes back in bindData
 * under that same tag: 230 loads tags, 33 adds an uploaded photo, 63 removes a deleted one, and 62
 * is the final submit. The photo strip is rebuilt from the works list after each change, with an
 * add tile first and the newest photo next.
 */
package com.miterel.ui.invite;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYGridView;
import com.miterel.mode.KYImage;
import com.miterel.mode.KYInvitation;
import com.miterel.ui.LoadingActivity;
import com.miterel.ui.MyWebView;
import com.miterel.ui.page.InviteFrame;
import com.miterel.ui.page.MainActivity;
import com.miterel.util.IBindData;
import com.miterel.util.ImageUtil;
import com.miterel.util.NetWorkTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 评论任务
 *
 */
public class JudgeInvite extends KYMenuActivity implements OnClickListener,IBindData {
	
	/**
	 * Starts at 5 to match findView, which draws all five stars as chosen; onClick sets 1 to 5.
	 */
	private int score = 5;
	private String[] checkStrings = new String[6];
	
	private LinearLayout layout_works_content;
	private ImageView iv_star1, iv_star2, iv_star3, iv_star4, iv_star5;
	private EditText et_input; // 评论
	private Button btn_judge; // 执行评论
	private LinearLayout layout_anony; // 匿名
	private ImageView iv_anony;
	/**
	 * Flipped by taps on layout_anony and sent with the submit request.
	 */
	private boolean isAnony = false;
	private KYInvitation kyInvitation;
	/**
	 * Taken from the "amount" extra, or from the invitation's event when that extra is 0 or
	 * absent.
	 */
	private double amount;
	private int invitId = 0;
	/**
	 * Set to the invitee's uid when role "A" is not on the reputation path, otherwise to the
	 * inviter's uid; it stays 0 on the reputation path or when that party is missing.
	 */
	private int selUid = 0;// 评价的用户id
	/**
	 * Stays "" when no invitation extra was passed.
	 */
	private String role = "";
	private TextView tv_tipText,
					tv_amount;
	/**
	 * Keys are positions in bq. getView treats a tag as selected only when its position is present
	 * as a key.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();
	
	/**
	 * Handed to the adapter by reference in addData, so a tag appended here shows in the grid
	 * after notifyDataSetChanged.
	 */
	private List<String> bq = new ArrayList<String>();
	/**
	 * Texts of the selected tags, sent with the submit request; the add button and the adapter
	 * both hold it to at most 3.
	 */
	private List<String> select_bq = new ArrayList<String>();
	
	private KYGridView gridView;
	private Button btn_ok, btn_cancel;
	AddBqMyAdapter addBqMyAdapter;
	private RelativeLayout relative_add_biaoqian, relative_input_biaoqian;
	private EditText et_addbiaoqian;
	/**
	 * True while the add-tag input panel is meant to be shown; the back key then hides the panel
	 * instead of closing the screen.
	 */
	boolean display = false;

	/**
	 * The two dialog ids passed to showDialog and onCreateDialog.
	 */
	private final int DIALOG_ID_INSERT_PICTURE_DIALOG = 0;
	private final int DIALOG_ID_DELETE_PICTURE = 1;
	/**
	 * Item positions inside R.array.insert_picture and R.array.delete_picture, compared with the
	 * tapped row index.
	 */
	private final int TAKE_PICTURE = 0;
	private final int LOCAL_PICTURE = 1;
	private final int PICTURE_DELETE = 0;
	private final int PICTURE_CANCLE = 1;
	/**
	 * Camera shots are written here, one timestamped .jpg per shot.
	 */
	public final String SAVE_FILE_PATH_DIRECTORY = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/" + "miterel/photo";
	private final int REQUESTCODE_LOCAL_PICTURE_INTENT = 100;
	private final int REQUESTCODE_TAKE_PICTURE_INTENT = 101;
	private byte mImageBytes[];
	/**
	 * Target file of the current camera shot; it is saved in onSaveInstanceState so the camera
	 * result can still find it if the activity is recreated meanwhile.
	 */
	private File mFilePath;
	private Uri currImageURI = null;
	private Bitmap bitmap;
	
	/**
	 * True when works holds NUM_WORK photos; the add tile is then left out.
	 */
	private boolean isFullWorks = false;
	/**
	 * works.size() as of the last notifyUpdateWorks. With currentIndex (the long-pressed tile) it
	 * maps a tile back to a works index.
	 */
	private int worksCount;
	private int currentIndex = 0;
	private final int NUM_WORK = 9;
	private List<KYImage> works = new ArrayList<KYImage>();
	
	/**
	 * 1, 3 or 5 from the three service buttons; the default 3 matches the middle button, which
	 * findView highlights.
	 */
	int service = 3;
	/**
	 * Set only when role is "A" and the event has no reputation bonus; it is sent with the submit
	 * request.
	 */
	boolean role_B = false;// 是否是邀约方评价服务方
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target before anything else so a pending camera result can still be
		// uploaded.
		if (savedInstanceState != null)
			mFilePath = (File) savedInstanceState.getSerializable("mFilePath");
		// Raised while this screen is open and cleared again in onStop and onDestroy.
		KYUtils.isshow_push = true;
		setTopTitle(R.string.judgeInvite_title);
		// Must run before the role branch below, which writes to et_input and tv_tipText.
		findView();
		
		// Created before the tag request so bindData 230 has an adapter to fill.
		addBqMyAdapter = new AddBqMyAdapter();
		kyInvitation = (KYInvitation) getIntent().getSerializableExtra(
				"invitation");

		if (kyInvitation != null) {
			invitId = kyInvitation.getInvitId();
			role = kyInvitation.getRole();
			// Role "A" with an event bonus whose iRP is above 0 takes the reputation path: the
			// normal layouts are hidden and a photo becomes required in onClick. Any other role
			// "A" shows the service rating and rates the invitee.
			if (role.equals("A")) {// 评论场地方
				if (kyInvitation.getEvt() != null && kyInvitation.getEvt().getBonus() != null && kyInvitation.getEvt().getBonus().getiRP()>0) {
					isFromReputation = true;
					findViewById(R.id.layout_normal1).setVisibility(View.GONE);
					findViewById(R.id.layout_normal2).setVisibility(View.GONE);
					findViewById(R.id.tv_repuTip).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.tv_tipText2)).setText(getString(R.string.judgeInvite_repu1));
					et_input.setHint(R.string.judgeInvite_repu2);
				} else {
					role_B = true;
					findViewById(R.id.linear_service).setVisibility(View.VISIBLE);
					findViewById(R.id.linear_service2).setVisibility(View.VISIBLE);
					
					if (kyInvitation.getInvitee() != null) 
						selUid = kyInvitation.getInvitee().getUid();
					tv_tipText.setText(getString(R.string.judgeInvite_item0));
				}
			} else {// 评论邀约方
				tv_tipText.setText(getString(R.string.judgeInvite_item1));
				if (kyInvitation.getInviter() != null)
					selUid = kyInvitation.getInviter().getUid();
			}
		}

		// Fetches the tag list for this user, role and rated uid; the list arrives in bindData
		// under tag 230.
		new NetWorkTask().execute(this, 230,
				pref.getUserUid(), role, selUid);

		amount = getIntent().getDoubleExtra("amount", 0);
		if (amount == 0 && kyInvitation != null
				&& kyInvitation.getEvt() != null) {
			amount = kyInvitation.getEvt().getAmount();
		}

		// Shows the double as text, e.g. 12.5 becomes "12.5" and 0 becomes "0.0".
		tv_amount.setText(amount + "");
		checkStrings[0] = getString(R.string.judgeInvite_judge1);
		checkStrings[1] = getString(R.string.judgeInvite_judge2);
		checkStrings[2] = getString(R.string.judgeInvite_judge3);
		checkStrings[3] = getString(R.string.judgeInvite_judge4);
		checkStrings[4] = getString(R.string.judgeInvite_judge5);
		checkStrings[5] = getString(R.string.judgeInvite_judge6);

		addListener();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("mFilePath", mFilePath);
	}

	private void addListener() {
		iv_star1.setOnClickListener(this);
		iv_star2.setOnClickListener(this);
		iv_star3.setOnClickListener(this);
		iv_star4.setOnClickListener(this);
		iv_star5.setOnClickListener(this);
		btn_judge.setOnClickListener(this);
		layout_anony.setOnClickListener(this);
		relative_add_biaoqian.setOnClickListener(this);
	}

	private void findView() {
		layout_works_content = (LinearLayout)findViewById(R.id.layout_works_content);
		tv_tipText = (TextView)findViewById(R.id.tv_tipText);
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		iv_star1 = (ImageView) findViewById(R.id.iv_star1);
		iv_star2 = (ImageView) findViewById(R.id.iv_star2);
		iv_star3 = (ImageView) findViewById(R.id.iv_star3);
		iv_star4 = (ImageView) findViewById(R.id.iv_star4);
		iv_star5 = (ImageView) findViewById(R.id.iv_star5);
		
		tv_service1 = (TextView)findViewById(R.id.tv_service1);
		tv_service2 = (TextView)findViewById(R.id.tv_service2);
		tv_service3 = (TextView)findViewById(R.id.tv_service3);

		et_input = (EditText) findViewById(R.id.et_input);
		btn_judge = (Button) findViewById(R.id.btn_judge);
		layout_anony = (LinearLayout) findViewById(R.id.layout_anony);
		iv_anony = (ImageView) findViewById(R.id.iv_anony);

		relative_input_biaoqian = (RelativeLayout) findViewById(R.id.relative_input_biaoqian);
		relative_add_biaoqian = (RelativeLayout) findViewById(R.id.relative_add_biaoqian);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		et_addbiaoqian = (EditText) findViewById(R.id.et_addbiaoqian);
		gridView = (KYGridView) findViewById(R.id.gridView);

		// The tag input panel starts disabled and unfocusable; only its visibility is switched
		// later by the add and cancel buttons and the back key.
		relative_input_biaoqian.setOnClickListener(null);
		relative_input_biaoqian.setFocusable(false);
		relative_input_biaoqian.setEnabled(false);
		
		try {
			// Draws all five stars as chosen to match the default score of 5. An OutOfMemoryError
			// is caught so the screen still opens with the default images.
			iv_star1.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_judge_star_choose));
			iv_star2.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_judge_star_choose));
			iv_star3.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_judge_star_choose));
			iv_star4.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_judge_star_choose));
			iv_star5.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_judge_star_choose));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With works still empty this builds only the add tile.
		notifyUpdateWorks();
		
		try {
			tv_service1.setBackgroundResource(R.drawable.bg_auction_price_add_gray);
			tv_service2.setBackgroundResource(R.drawable.bg_auction_price_add);
			tv_service3.setBackgroundResource(R.drawable.bg_auction_price_add_gray);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		// Each service button stores its value (1, 3 or 5) and highlights itself while greying the
		// other two.
		tv_service1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				service = 1;
				try {
					tv_service1.setBackgroundResource(R.drawable.bg_auction_price_add);
					tv_service2.setBackgroundResource(R.drawable.bg_auction_price_add_gray);
					tv_service3.setBackgroundResource(R.drawable.bg_auction_price_add_gray);	
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
		});
		tv_service2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				service = 3;
				try {
					tv_service1.setBackgroundResource(R.drawable.bg_auction_price_add_gray);
					tv_service2.setBackgroundResource(R.drawable.bg_auction_price_add);
					tv_service3.setBackgroundResource(R.drawable.bg_auction_price_add_gray);	
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
		});
		tv_service3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				service = 5;
				try {
					tv_service1.setBackgroundResource(R.drawable.bg_auction_price_add_gray);
					tv_service2.setBackgroundResource(R.drawable.bg_auction_price_add_gray);
					tv_service3.setBackgroundResource(R.drawable.bg_auction_price_add);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
		});
	}
	private TextView tv_service1,tv_service2,tv_service3;
	@Override
	protected void back() {
		this.finish();
	}

	@Override
	protected void next() {
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_judge_invite, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back hides an open tag panel, or otherwise closes the screen. true is returned for every
		// key, so none is passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (display) {
				display = false;
				relative_input_biaoqian.setVisibility(View.INVISIBLE);
			} else
				finish();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// Each star sets score to its rank and lights stars 1 through that rank; for example, star
		// 3 gives score 3 and states {T,T,T,F,F}.
		if (v == iv_star1) {
			score = 1;
			setStarStates(new boolean[] { true, false, false, false, false });
		} else if (v == iv_star2) {
			score = 2;
			setStarStates(new boolean[] { true, true, false, false, false });
		} else if (v == iv_star3) {
			score = 3;
			setStarStates(new boolean[] { true, true, true, false, false });
		} else if (v == iv_star4) {
			score = 4;
			setStarStates(new boolean[] { true, true, true, true, false });
		} else if (v == iv_star5) {
			score = 5;
			setStarStates(new boolean[] { true, true, true, true, true });
		} else if (v == btn_judge) {
			
			// The text is trimmed, then passed through KYUtils.changeMinganci. If nothing is left
			// after that, a toast is shown and no request is sent.
			String msg = et_input.getText().toString().trim();
			msg = KYUtils.changeMinganci(this, msg);
			if(msg.length() == 0){
				KYUtils.showToast(this, R.string.judgeInvite_tip2);
				return;
			}
			// The reputation path also needs at least one uploaded photo before submitting.
			if (kyInvitation.getRole().equals("A")&&isFromReputation&&works.size()==0) {
				KYUtils.showToast(this, R.string.judgeInvite_tip1);
				return;
			}
			requestData(invitId, selUid, score, msg, select_bq);
			
		} else if (v == layout_anony) {
			if (!isAnony) {
				isAnony = true;
				iv_anony.setBackgroundResource(R.drawable.ic_judge_check_yes);
			} else {
				isAnony = false;
				iv_anony.setBackgroundResource(R.drawable.ic_judge_check_no);
			}
		} else if (v == relative_add_biaoqian) {
			// A new tag is offered only while fewer than 3 are selected. The OK listener is
			// installed again on each tap, replacing the previous one.
			if (select_bq.size() >= 3) {
				KYUtils.showToast(getApplicationContext(), "你选择的标签多于3个");
			} else {
				display = true;
				relative_input_biaoqian.setVisibility(View.VISIBLE);
				btn_ok.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (et_addbiaoqian.getText().toString().trim().length() > 0) {
							// The new tag goes to the end of bq and is selected right away. If bq
							// held 4 tags, it gets position 4 and mSelectMap.put(4, true).
							bq.add(et_addbiaoqian.getText().toString().trim());
							addBqMyAdapter.addData(bq);
							addBqMyAdapter.notifyDataSetChanged();
							int position = bq.size() - 1;
							mSelectMap.put(position, true);
							select_bq.add(bq.get(position));
							relative_input_biaoqian.setVisibility(View.GONE);
						} else {
							KYUtils.showToast(getApplicationContext(),"添加标签不能为空");
						}
					}
				});
			}
			// The cancel listener is installed whether or not the 3-tag limit was hit.
			btn_cancel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					display = false;
					relative_input_biaoqian.setVisibility(View.GONE);
				}
			});
		}
	}
	
	/**
	 * Shows progress, then submits under tag 62. bindData sends message 5 to kyHandler when tag 62
	 * returns, whatever the result. NetWorkTask receives the arguments in this order.
	 */
	private void requestData(int invitId, int inviteeId, int score, String msg, List<String> bq) {
		showProgressDialog();
		new NetWorkTask().execute(this, 62, pref.getUserUid(),
				invitId, inviteeId, score, msg, isAnony, bq, works
				,service ,role_B , kyHandler);
	}

	/**
	 * states[i] drives star i+1, so the array must have five entries.
	 */
	private void setStarStates(boolean[] states) {
		setAState(iv_star1, states[0]);
		setAState(iv_star2, states[1]);
		setAState(iv_star3, states[2]);
		setAState(iv_star4, states[3]);
		setAState(iv_star5, states[4]);
	}

	/**
	 * setImageResource replaces the bitmap that findView set from ImageUtil.
	 */
	private void setAState(ImageView iv, boolean isSelect) {
		if (isSelect) {
			iv.setImageResource(R.drawable.ic_judge_star_choose);
		} else {
			iv.setImageResource(R.drawable.ic_judge_star_no);
		}
	}
	/**
	 * Set in onCreate for role "A" when the event bonus iRP is above 0; it also decides the share
	 * page after a successful submit.
	 */
	private boolean isFromReputation = false;//是否是从赏信活动入口来的
	@Override
	public void bindData(int tag, Object object) {
		if(tag == 62){
			// On a true result: toast, refresh the invite and main screens through their static
			// handlers when present, clear the two LoadingActivity flags, and for the reputation
			// path open the share page for this invitation. Then the screen returns RESULT_OK and
			// closes. A false or non-Boolean result leaves the screen open.
			if (object != null && object instanceof Boolean) {
				boolean result = (Boolean) object;
				if (result) {
					KYUtils.showToast(this,
							getString(R.string.invitTipMessage_invitJudge_success));
					
					if (InviteFrame.handler != null){
						InviteFrame.handler.sendEmptyMessage(InviteFrame.LOGIN_SUCCESS);
						InviteFrame.handler.sendEmptyMessage(InviteFrame.REFRESH_TAB2);
					}
					if (MainActivity.handler != null)
						MainActivity.handler.sendEmptyMessage(MainActivity.update_invite);
					
					LoadingActivity.close_invite = false;
					LoadingActivity.update_invite = false;
					
					if (kyInvitation.getRole().equals("A")&&isFromReputation) {
						startActivity(new Intent(this, MyWebView.class)
						.putExtra("url", KYUtils.ShareUrlPrefix + "/shareReputation?invitId=" + kyInvitation.getInvitId()));
					}
					setResult(RESULT_OK);
					finish();
				}
			}
			kyHandler.sendEmptyMessage(5);
		}else if (tag == 230) {// 获取评价标签
			if (object != null && object instanceof List) {
				// Replaces bq with the server list and gives the same list to the adapter. The
				// grid gets its adapter only here, once the list arrives.
				bq = (ArrayList<String>) object;
				if (addBqMyAdapter != null)
					addBqMyAdapter.addData(bq);

				gridView.setAdapter(addBqMyAdapter);
			}
		} else if (tag == 33) {
			// An upload result is two strings, the small image URL then the large one; it is
			// appended to works. Arrays of any other length are ignored.
			if (object != null && object instanceof String[]) {
				String []img = (String []) object;
				if (img.length == 2) {
					KYImage k = new KYImage();
					k.setS(img[0]);
					k.setL(img[1]);
					works.add(k);
					notifyUpdateWorks();
				}
			}
		} else if (tag == 63) {
			// Deletion confirmed: currentIndex is mapped back to works the same way
			// notifyUpdateWorks maps it forward. With 4 photos, tile 2 removes
			// works[4-2]=works[2]. With 9, tile 0 removes works[9-0-1]=works[8].
			if (object instanceof Boolean) {
				if ((Boolean) object) {
					if (worksCount == NUM_WORK)
						works.remove(worksCount-currentIndex-1);
					else
						works.remove(worksCount-currentIndex);
						
					notifyUpdateWorks();
				}
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		KYUtils.isshow_push = false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		KYUtils.isshow_push = false;
	}
	
	private void notifyUpdateWorks(){
		// Rebuilds every tile from works. There is one tile per photo plus the add tile at
		// position 0 unless full. Photos appear in reverse order: with 3 photos, tile 1 shows
		// works[2] and tile 3 shows works[0].
		worksCount = works.size();
		isFullWorks = worksCount == NUM_WORK ;
		layout_works_content.removeAllViews();
		ImageView ivArray[] = new ImageView[isFullWorks ? worksCount : worksCount+1];
		for (int position=0;position < ivArray.length;position++){//上传照片的图位置
			ivArray[position] = getImageView();
			if ((!isFullWorks && position == 0)) {
				try {
					ivArray[0].setImageResource(R.drawable.election_add);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			} else if (works.size() != 0) {
				String imgUrl = works.get(isFullWorks ? worksCount-position-1 : worksCount-position).getS();
				KYUtils.loadImage(getApplicationContext(), imgUrl, ivArray[position]);
			}
			
			// A final copy of the loop position so the listeners below can read it.
			final int index = position;
			ivArray[position].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the add tile opens the picture source dialog.
					if (!isFullWorks && index == 0) {
						showDialog(DIALOG_ID_INSERT_PICTURE_DIALOG);
					}
				}
			});
			
			ivArray[position].setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// A long press on a photo tile records its position and offers deletion.
					// Returning false leaves the long press unconsumed.
					if (!isFullWorks && index == 0) {
					} else {
						currentIndex = index;
						showDialog(DIALOG_ID_DELETE_PICTURE);
					}
					return false;
				}
			});
			layout_works_content.addView(ivArray[position]);
		}
	}
	
	private ImageView getImageView() {
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageResource(R.drawable.ic_default);
		LinearLayout.LayoutParams lp_img = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int space_works = getResources().getDimensionPixelOffset(R.dimen.sellMySkill_space_works);
		// Square tiles, a quarter of the screen width minus the margin; for example, 1080 px wide
		// with a 40 px margin gives 260 px.
		lp_img.width = (int) ((pref.getScreenWidth() - getResources().getDimension(R.dimen.sellMySkill_margin)) / 4.0f);
		lp_img.height = lp_img.width;
		lp_img.setMargins(0, 0, space_works, 0);
		imageView.setLayoutParams(lp_img);
		return imageView;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picker and camera results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_LOCAL_PICTURE_INTENT:
				if (data != null) {
					currImageURI = data.getData();
					if (currImageURI != null) {
						// Gallery picks are resolved through the content resolver to the file path
						// in Media.DATA; a null value or the text "null" counts as not found.
						// Without a cursor, the URI's own path is tried as a file.
						Cursor cursor = getContentResolver().query(currImageURI,null, null,null, null);
						try {
							if (cursor != null) {
								cursor.moveToFirst();
								int columnIndex = cursor.getColumnIndex(Media.DATA);
								String picturePath = cursor.getString(columnIndex);
								cursor.close();
								if (picturePath != null && !picturePath.equals("null")) {
									uPLoadPicture(picturePath);
								} else {
									Toast toast = Toast.makeText(this,"找不到图片", Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
								}
							} else {
								File file = new File(currImageURI.getPath());
								if (!file.exists()) {
									Toast toast = Toast.makeText(this,"找不到图片", Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
								} else {
									uPLoadPicture(file.getAbsolutePath());
								}
							}
						} catch (CursorIndexOutOfBoundsException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
					}
				} else {
					KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
				}
				break;
			case REQUESTCODE_TAKE_PICTURE_INTENT:
				if (mFilePath != null) {
					// Asks the media scanner to index the new shot, then uploads it from the path
					// chosen when the camera was launched.
					Uri mUri = Uri.parse("file://" + mFilePath);
					Intent mIntent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mUri);
					sendBroadcast(mIntent);
					uPLoadPicture(mFilePath.getAbsolutePath());
				} else {
					KYUtils.showToast(getApplicationContext(), getString(R.string.notfoundfile));
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// 添加相片对话框（拍照，本地选取...）
		case DIALOG_ID_INSERT_PICTURE_DIALOG:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.str_loading_image)
					.setItems(R.array.insert_picture,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case TAKE_PICTURE:
										// The camera path needs the SD card and the photo
										// directory to be ready. The output file is named by the
										// current time in milliseconds.
										if (KYUtils.checkSDCard()) {
											if (KYUtils.checkFileDirectory()) {
												Intent i = new Intent(
														MediaStore.ACTION_IMAGE_CAPTURE);
												mFilePath = new File(
														SAVE_FILE_PATH_DIRECTORY,
														System.currentTimeMillis()
																+ ".jpg");
												Uri localUri = Uri
														.fromFile(mFilePath);
												i.putExtra(
														MediaStore.EXTRA_OUTPUT,
														localUri);
												startActivityForResult(
														i,REQUESTCODE_TAKE_PICTURE_INTENT);
											} else {
												KYUtils.showToast(
														JudgeInvite.this,R.string.str_no_directory);
											}
										} else {
											KYUtils.showToast(
													JudgeInvite.this,R.string.str_no_sdcard);
										}
										break;
									case LOCAL_PICTURE:
										// The gallery option opens a picker over external images;
										// its result arrives under
										// REQUESTCODE_LOCAL_PICTURE_INTENT.
										Uri localUri = Media.EXTERNAL_CONTENT_URI;
										Intent intent = new Intent(
												Intent.ACTION_PICK, localUri);
										startActivityForResult(intent,REQUESTCODE_LOCAL_PICTURE_INTENT);
										break;
									default:
										break;
									}
									dismissDialog(DIALOG_ID_INSERT_PICTURE_DIALOG);
								}
							}).create();
			break;

		// 删除相片
		case DIALOG_ID_DELETE_PICTURE:
			dialog = new AlertDialog.Builder(this).setItems(
					R.array.delete_picture,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case PICTURE_DELETE:
								// Uses the same tile-to-works mapping as bindData 63 and sends the
								// small image URL for deletion.
								if (worksCount == NUM_WORK)
									requestDeleteImage(works.get(worksCount-currentIndex-1).getS());
								else
									requestDeleteImage(works.get(worksCount-currentIndex).getS());
								break;
							case PICTURE_CANCLE:
								dismissDialog(DIALOG_ID_DELETE_PICTURE);
								break;
							default:
								break;
							}
							dismissDialog(DIALOG_ID_DELETE_PICTURE);
						}
					}).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	/**
	 * Deletes on the server under tag 63; bindData removes the photo locally only when the result
	 * is true.
	 */
	private void requestDeleteImage(String imgUrl) {
		new NetWorkTask().execute(this, 63,
				pref.getUserUid(), imgUrl, kyHandler);
	}
	
	private void uPLoadPicture(String path) {
		// An empty path, a thumbnail that cannot be built, or any other failure stops here with a
		// toast before any upload.
		if (TextUtils.isEmpty(path)) {
			KYUtils.showToast(this, getString(R.string.notfoundfile));
			return;
		}
		bitmap = ImageUtil.buildThumBitmap(path, pref);
		if (bitmap == null) {
			KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
			return;
		}
		// Rotates the thumbnail when KYUtils says the file needs it, then compresses it and
		// uploads under tag 33; the URLs come back in bindData.
		if (KYUtils.isNeedRotate(path)) {
			bitmap = KYUtils.rotaingImage(bitmap);
		}
		mImageBytes = ImageUtil.compressImageByte(bitmap);
		new NetWorkTask().execute(this, 33, mImageBytes,true, kyHandler);
	}
	
	/**
	 * Shows one checkbox row per tag in bq, with selection kept in the activity's mSelectMap and
	 * select_bq.
	 */
	class AddBqMyAdapter extends BaseAdapter {
		private List<String> bq = new ArrayList<String>();

		@SuppressLint("UseSparseArrays")
		public void addData(List<String> bq) {
			// Keeps the caller's list itself rather than a copy; null becomes an empty list.
			this.bq = bq == null ? new ArrayList<String>() : bq;
		}

		@Override
		public int getCount() {
			return bq.size() > 0 ? bq.size() : 0;
		}

		@Override
		public Object getItem(int paramInt) {
			return null;
		}

		@Override
		public long getItemId(int paramInt) {
			return 0;
		}
		
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// Inflates a fresh row on each call, so the checkbox state below is always set again
			// from mSelectMap.
			view = inflater.inflate(R.layout.activity_add_biaoqian, null);
			TextView tv_judge = (TextView) view.findViewById(R.id.tv_judge);
			final CheckBox iv_judge = (CheckBox) view.findViewById(R.id.iv_judge);
			tv_judge.setText(bq.get(position));
			iv_judge.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A row not in the map is selected only while fewer than 3 are selected;
					// otherwise its box is unchecked again. Selected rows are unselected, and
					// select_bq drops the first entry equal to the row's text.
					if (!mSelectMap.containsKey(position)) {// 未点击状态
						if (select_bq.size() >= 3) {
							iv_judge.setChecked(false);
							KYUtils.showToast(getApplicationContext(), "你最多只能选择3个标签");
						} else {
							mSelectMap.put(position, true);
							select_bq.add(bq.get(position));
						}
					} else {
						mSelectMap.remove(position);
						select_bq.remove(bq.get(position));
					}
				}
			});
			iv_judge.setChecked(mSelectMap.containsKey(position)? mSelectMap
					.get(position) : false);
			return view;
		}
	}
	
}
