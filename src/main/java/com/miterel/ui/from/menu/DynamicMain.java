/*
 * Shows a paged, pull-to-refresh list of feed items and lets the user open, like and post them,
 * plus take and upload a camera picture. Network work goes through NetWorkTask with kyHandler, and
 * results come back into bindData keyed by request tag: 143 for a list page, 146 for a like and 33
 * for a picture upload. The scroll listener asks for further pages, while getskillIsLoading and
 * getskillIsRefresh decide whether a request may start and whether the next page replaces or
 * extends the list. The public static handler takes message codes 1 to 6 and runs the action those
 * codes name. The login screen is opened with the same codes as its "button" extra. Between the
 * click, the handler and the later result, the fields clickPosition, sid, kyGet and which_click
 * hold the item being acted on.
 */
package com.miterel.ui.from.menu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.base.KYUtils.OnCompressFinishListener;
import com.miterel.define.widget.PullToRefreshListView;
import com.miterel.define.widget.PullToRefreshListView.OnRefreshListener;
import com.miterel.mode.KYGet;
import com.miterel.ui.adapter.DynamicAdapter;
import com.miterel.ui.dynamic.PostMyDynamic;
import com.miterel.ui.get.GetDetail;
import com.miterel.ui.login.KYLogin;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.ui.personal.VideoPlayer;
import com.miterel.ui.skill.SkillDetailActivity;
import com.miterel.util.LoadImage;
import com.miterel.util.MyBDLoaction;
import com.miterel.util.NetWorkTask;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

@SuppressLint({ "HandlerLeak","NewApi" })
public class DynamicMain extends KYMenuActivity implements OnClickListener {

	private PullToRefreshListView listView;

	// True from refreshGetSkillList until a non-empty page arrives; while set, bindData empties
	// the adapter before appending, so a reload replaces the list instead of growing it.
	private boolean getskillIsRefresh;

	// While true the scroll listener will not request another page; it is set during a request and
	// stays set once a short or empty page shows there is nothing more.
	private boolean getskillIsLoading;

	// Zero-based page counter; the skip sent to the server is page times pageSize, so page 2 with
	// pageSize 10 skips 20 items.
	private int getskillPageNumber;

	// Updated in onScroll as first visible index plus visible count; when it equals
	// listView.getCount() the last row, footer included, is on screen.
	private int lastItemCount;

	private View view_empty;

	private Button btn_post;

	private Button btn_cancel;

	private RelativeLayout layout_post;

	private ImageView iv_post_dynamic;
	private ImageView iv_post_works;

	private DynamicAdapter adapter;

	// Request codes matched in onActivityResult; requestCode_getDetail is public so other classes
	// can refer to it.
	private final int requestCode_post = 100;
	public final static int requestCode_getDetail = 101;

	// Message codes for the handler, also passed to the login screen as its "button" extra.
	private final int detail = 1;
	private final int post = 2;
	private final int tv_like_comment_share = 3;
	private final int tv_login = 4;
	private final int tv_headimg = 5;
	private final int headimg_login = 6;
	KYGet kyGet;
	int pid;
	int which_click;
	public static Handler handler;

	// TAKE_PICTURE is both the item index in the insert-picture list and the request code of the
	// camera activity.
	private final int TAKE_PICTURE = 0;
	private final int LOCAL_PICTURE = 1;
	private final int SHOW_PROGRESS_DIALOG = 2;
	private final int INSERT_PICTURE_DIALOG = 3;

	private Uri currImageURI = null;

	private byte[] mImageBytes;
	private Bitmap bitmap;
	private File mFilePath;
	private int pageSize = 10;
	// Index into adapter.kyGets of the item last acted on; the like result and the detail result
	// both update the item at this index.
	private int clickPosition = 0;
	int shopId;
	// Sent as the last argument of every list request: 8 by default, changed to 7 when a positive
	// shopId was passed in.
	private int tp = 8;
	int sid;
	// Raw description of the tapped item, cleaned of tags and whitespace entities before it is
	// sent to the detail screen.
	String dec = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera output file so a picture result still finds it after the activity
		// was recreated.
		if (savedInstanceState != null)
			mFilePath = (File) savedInstanceState.getSerializable("mFilePath");
		setTopTitle(R.string.DynamicMain_title);
		// Missing extra gives 0, which keeps the default tp of 8.
		shopId = getIntent().getIntExtra("shopId", 0);
		if (shopId > 0) {
			tp = 7;
		}
		findView();
		addListener();
		refreshGetSkillList();

		// The footer is added before setAdapter, an order older Android list views require.
		listView.addFooterView(progressView);

		if (adapter == null) {
			adapter = new DynamicAdapter(this, pref);
			listView.setAdapter(adapter);
		}

		listView.setFooterDividersEnabled(false);
		listView.setOnItemClickListener(new MyItemClickListener());
		listView.setOnRefreshListener(this, new MyRefreshListener());
		listView.setOnScrollListener(new MyScrollListener());

		// Reassigned on each onCreate, so the static reference points at the newest instance.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case detail:
					clickItemIntoDetail();
					break;
				case post:
					startActivityForResult(new Intent(DynamicMain.this, PostMyDynamic.class).putExtra("tp", 2), requestCode_post);
					break;
				// Reads the item from the message data; logged in, which_click 1 sends a like
				// request and any other value opens the detail screen; otherwise the login screen
				// is opened with this code as tv_login.
				case tv_like_comment_share:
					Bundle bundle = msg.getData();
					dec = bundle.getString("dec", "");
					sid = bundle.getInt("sid", 0);
					clickPosition = bundle.getInt("pos", 0);
					which_click = bundle.getInt("which_click", 0);
					if (pref.getAntoLogin()) {
						if (which_click == 1) {
							// 点赞 的请求
							new NetWorkTask().execute(DynamicMain.this, 146, pref.getUserUid(), sid,
									true, kyHandler);
						} else {
							// The content extra drops HTML tags, newlines, "&nbsp;" and tabs from
							// the description.
							startActivityForResult(new Intent(DynamicMain.this, GetDetail.class).putExtra("src", "app")
									.putExtra("sid", sid).putExtra("content", dec.replaceAll("<[/]?[^>]+[/]?>", "").replace("\n", "").replace("&nbsp;", "").replace("	", ""))
									.putExtra("isFromDynamic", true).putExtra("which_click", which_click), requestCode_getDetail);
						}
					} else {
						startActivity(new Intent(DynamicMain.this, KYLogin.class).putExtra("button", tv_login).putExtra("islist", "O"));
					}
					break;
				// Repeats the action with the sid, dec and which_click stored by the earlier
				// tv_like_comment_share message, without checking the login state again.
				case tv_login:
					if (which_click == 1) {
						new NetWorkTask().execute(DynamicMain.this, 146, pref.getUserUid(), sid,
								true, kyHandler);
					} else {
						startActivityForResult(new Intent(DynamicMain.this, GetDetail.class).putExtra("src", "app")
								.putExtra("sid", sid).putExtra("content", dec.replaceAll("<[/]?[^>]+[/]?>", "").replace("\n", "").replace("&nbsp;", "").replace("	", ""))
								.putExtra("isFromDynamic", true).putExtra("which_click", which_click), requestCode_getDetail);
					}
					break;
				// arg1 carries the user id, kept in pid for the headimg_login step.
				case tv_headimg:
					pid = msg.arg1;
					startActivity(new Intent(DynamicMain.this, KYLogin.class).putExtra("button", headimg_login).putExtra("islist", "O"));
					break;
				case headimg_login:
					// Opens the user's own page when pid matches the logged-in uid, else the other
					// user's homepage.
					if (pref.getUserUid() != pid) {
						Intent intent = new Intent(DynamicMain.this,UserHomepage.class);
						intent.putExtra("uid", pid);
						startActivity(intent);
					} else {
						Intent intent = new Intent(DynamicMain.this,PersonalHomepage.class);
						startActivity(intent);
					}
					break;
				}

				super.handleMessage(msg);
			}

		};
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("mFilePath", mFilePath);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onEvent(this, "DynamicMain");  
		super.onResume();
	}

	// Chooses a screen by item type: 3 opens skill detail, 4 opens the video player when UsrChTp
	// is 1 and otherwise a homepage, and every other type opens the detail screen with the sid
	// field set by the caller.
	private void clickItemIntoDetail() {
		if (null != kyGet) {
			if (kyGet.getTp() == 3) {
				startActivity(new Intent(DynamicMain.this, SkillDetailActivity.class).putExtra("skid", kyGet.getSkid()).putExtra(
						"kyUserInfo", kyGet.getPu()));
			} else if (kyGet.getTp() == 4) {
				if (kyGet.getUsrChTp() == 1) {
					startActivity(new Intent(DynamicMain.this, VideoPlayer.class).putExtra("video", kyGet.getVideo())
							.putExtra("nick", kyGet.getPu().getNickname()));
				} else {
					if (pref.getUserUid() != kyGet.getPid()) {
						Intent intent = new Intent(DynamicMain.this,UserHomepage.class);
						intent.putExtra("uid", kyGet.getPid());
						startActivity(intent);
					} else {
						Intent intent = new Intent(DynamicMain.this,PersonalHomepage.class);
						startActivity(intent);
					}
				}
			} else {
				startActivityForResult(new Intent(DynamicMain.this, GetDetail.class).putExtra("src", "app").putExtra("sid", sid)
						.putExtra("content", kyGet.getDesc().replaceAll("<[/]?[^>]+[/]?>", "").replace("\n", "").replace("&nbsp;", "").replace("	", ""))
						.putExtra("isFromDynamic", true), requestCode_getDetail);
			}
		}
	}

	private class MyItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Stored one less than the list position as an index into adapter.kyGets, while
			// getItemAtPosition still takes the raw position; position 1 maps to index 0.
			clickPosition = position - 1;
			kyGet = (KYGet) parent.getItemAtPosition(position);
			// A null item gives sid 0; kyGet stays null, so clickItemIntoDetail does nothing.
			sid = (kyGet != null) ? kyGet.getSid() : 0;
			if (pref.getAntoLogin()) {
				clickItemIntoDetail();
			} else {
				// When not logged in, the stored kyGet is reopened later by the handler's detail
				// message.
				startActivity(new Intent(DynamicMain.this, KYLogin.class).putExtra("button", detail).putExtra("islist", "O"));
			}
		}
	}

	// Resets paging and marks the request as both loading and refreshing, so scrolling cannot add
	// pages until the result arrives.
	private void refreshGetSkillList() {
		getskillPageNumber = 0;
		getskillIsLoading = true;
		getskillIsRefresh = true;
		requestData_list(0, 0, true);	
	}
	
	private void requestData_list(int _tp, int skip, boolean frist) {
		
	// Asks for one page of pageSize items after skip items, filtered by shopId and tp; the tag 143
	// result is handled in bindData.
	new NetWorkTask().execute(DynamicMain.this, 143, pref.getUserUid(), shopId
				, false
				, _tp, frist, skip, pageSize, tp, kyHandler);
	}

	/**
	 * 下拉刷新时重新加载列表
	 */
	private class MyRefreshListener implements OnRefreshListener {

		@Override
		public void onRefresh() {
			// Turns off the cached list, restarts location, clears the footer text and reloads
			// from the first page.
			pref.setCacheGetskill(false);
			MyBDLoaction.startBDLocation(getApplicationContext(), pref);
			showStatusFooterView("");
			refreshGetSkillList();
		}
	}

	private void findView() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		btn_post = (Button) findViewById(R.id.btn_post);
		layout_post = (RelativeLayout) findViewById(R.id.layout_post);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		iv_post_dynamic = (ImageView) findViewById(R.id.iv_post_dynamic);
		iv_post_works = (ImageView) findViewById(R.id.iv_post_works);
		view_empty = findViewById(R.id.view_empty);
	}

	private void addListener() {
		btn_post.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		iv_post_dynamic.setOnClickListener(this);
		iv_post_works.setOnClickListener(this);
		view_empty.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The post panel opens from btn_post and closes from cancel or the empty area; posting a
		// dynamic needs login, while posting works goes straight to the post screen.
		if (v == btn_post) {
			layout_post.setVisibility(View.VISIBLE);
		} else if (v == btn_cancel) {
			layout_post.setVisibility(View.GONE);
		} else if (v == iv_post_dynamic) {
			if (pref.getAntoLogin()) {
				startActivityForResult(new Intent(DynamicMain.this, PostMyDynamic.class).putExtra("tp", 2), requestCode_post);
			} else {
				startActivity(new Intent(DynamicMain.this, KYLogin.class).putExtra("button", post).putExtra("islist", "O"));
			}
		} else if (v == iv_post_works) {
			startActivityForResult(new Intent(DynamicMain.this, PostMyDynamic.class).putExtra("tp", 6).putExtra("skillwork", true),
					requestCode_post);
		} else if (v == view_empty) {
			layout_post.setVisibility(View.GONE);
		}
	}

	private class MyScrollListener implements OnScrollListener {

		/**
		 * 快速滑动时暂停图片加载，停止时恢复，滑到底部时加载下一页
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Image loading pauses during a fling and resumes when the list comes to rest.
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				KYUtils.glideResumeRequests(DynamicMain.this);
				break;
			case OnScrollListener.SCROLL_STATE_FLING:
				KYUtils.glidePauseRequests(DynamicMain.this);
				break;
			default:
				break;
			}

			/*
			 * 当滑动到底部且停止滚动时，加载下一页数据
			 */
			if (null != listView && lastItemCount == listView.getCount() && scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& !getskillIsLoading) {
				// The counter rises before the request, so after the first page the next request
				// skips pageSize items, e.g. 10.
				getskillPageNumber++;
				int number = getskillPageNumber * pageSize;
				if (KYUtils.isAvailable(DynamicMain.this)) {
					getskillIsLoading = true;
					showLoadingFooterView();
					requestData_list(0, number, false);
				} else {
					KYUtils.showToast(DynamicMain.this, R.string.str_http_failed);
				}
			}
		}

		/**
		 * 第一个可见条目的索引加可见条目数
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			lastItemCount = firstVisibleItem + visibleItemCount;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != adapter) {
			if (null != adapter.kyGets && adapter.kyGets.size() > 0) {
				adapter.kyGets.clear();
				adapter.kyGets = null;
			}
		}
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_dynamic_list, null);
	}

	@Override
	protected void next() {
	}

	// Empties the adapter's map and list so the next addListData starts from an empty list; it
	// also ends refresh mode.
	public void pushDataToAdapter() {
		getskillIsRefresh = false;
		if (null != adapter) {
			if (null != adapter.kygetMap) {
				try {
					@SuppressWarnings("rawtypes")
					Iterator itr = adapter.kygetMap.entrySet().iterator();
					while (itr.hasNext()) {
						Map.Entry e = (Map.Entry) itr.next();
						@SuppressWarnings("unused")
						KYGet kyget = (KYGet) e.getValue();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				adapter.kygetMap.clear();
			}

			if (null != adapter.kyGets && adapter.kyGets.size() > 0) {
				adapter.kyGets.clear();
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindData(int tag, Object object) {
		super.bindData(tag, object);

		// A non-empty page is appended, after clearing when refreshing; fewer than pageSize items,
		// e.g. 7 of 10, ends paging, and a full page unlocks scrolling with a "more" footer.
		if (tag == 143) {
			if (null != object && object instanceof ArrayList<?>) {
				ArrayList<KYGet> kygets = (ArrayList<KYGet>) object;
				int listsize = kygets.size();
				if (listsize > 0) {
					if (getskillIsRefresh) {
						pushDataToAdapter();
					}
					if (null != adapter) {
						adapter.addListData(kygets);
						adapter.notifyDataSetChanged();
					}
					if (listsize < pageSize) {
						getskillIsLoading = true;
						showStatusFooterView(getString(R.string.str_not_more_content));
					} else {
						getskillIsLoading = false;
						showStatusFooterView(getString(R.string.str_more), getskill_btnMoreOnClickListener);
					}
				} else {
					getskillIsLoading = true;
					showStatusFooterView(getString(R.string.str_not_more_content));
				}
			} else {
				// A null or non-list result is treated as the end of the content.
				getskillIsLoading = true;
				showStatusFooterView(getString(R.string.str_not_more_content));
			}
			// The pull-to-refresh header is reset after every list result, whatever it held.
			if (null != listView) {
				listView.onRefreshComplete();
			}
		}else if (tag == 33) {
			if (object != null && object instanceof String[]) {
				String[] img = (String[]) object;
				if (img.length == 2) {
					String imageUrl = img[0];
					String mImgPath = img[1];
				}
			}
			kyHandler.sendEmptyMessage(5);
		}else if(tag == 146){
			if(null != object && object instanceof Boolean){
				boolean issuc = (Boolean) object;
				if(issuc){
					adapter.kyGets.get(clickPosition).setLikeMark(KYGet.LIKEMARK_LIKE);
					adapter.kyGets.get(clickPosition).setLikeSum(adapter.kyGets.get(clickPosition).getLikeSum()+1);
					adapter.notifyDataSetChanged();
				}
			}
		} 
	}

	BtnMoreOnClickListener getskill_btnMoreOnClickListener = new BtnMoreOnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		final Dialog dialog;
		switch (id) {
		// Back removes the progress dialog entirely, so it is rebuilt on the next showDialog;
		// returning false lets the key go on to the default handling.
		case SHOW_PROGRESS_DIALOG:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage(getString(R.string.str_loading_image));
			((ProgressDialog) dialog).setIndeterminate(true);
			((ProgressDialog) dialog).setCancelable(true);
			dialog.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						// cancel
						removeDialog(SHOW_PROGRESS_DIALOG);
					}
					return false;
				}
			});
			break;
		case INSERT_PICTURE_DIALOG:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.str_loading_id).setItems(R.array.insert_picture, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent i;
					switch (which) {
					// Only the camera item is handled here; it needs the SD card and save
					// directory, then names the file by current millis and passes it as
					// EXTRA_OUTPUT so the camera writes the full image there.
					case TAKE_PICTURE:
						if (KYUtils.checkSDCard()) {
							if (KYUtils.checkFileDirectory()) {
								i = new Intent("android.media.action.IMAGE_CAPTURE");
								mFilePath = new File(KYUtils.SAVE_FILE_PATH_DIRECTORY, System.currentTimeMillis() + ".jpg");
								Uri localUri = Uri.fromFile(mFilePath);
								i.putExtra(MediaStore.EXTRA_OUTPUT, localUri);
								startActivityForResult(i, TAKE_PICTURE);
							} else {
								KYUtils.showToast(DynamicMain.this, R.string.str_no_directory);
							}
						} else {
							KYUtils.showToast(DynamicMain.this, R.string.str_no_sdcard);
						}
						break;
					}
					// The chooser is dismissed after any item, even when a check failed.
					dismissDialog(INSERT_PICTURE_DIALOG);
				}
			}).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result from the post screen, cancel included, closes the panel and reloads the list.
		if (requestCode == requestCode_post) {
			layout_post.setVisibility(View.GONE);
			showStatusFooterView("");
			refreshGetSkillList();
		} else if (requestCode == requestCode_getDetail) {
			if (resultCode == RESULT_OK) {
				showStatusFooterView("");
				refreshGetSkillList();
			} else if (resultCode == 100) {
				if (null != data) {
					Bundle bundle = new Bundle();
					bundle = data.getExtras();
					int like = bundle.getInt("like");
					int comment = bundle.getInt("comment");
					int share = bundle.getInt("share");
					try {
						if (like > adapter.kyGets.get(clickPosition).getLikeSum()) {
							adapter.kyGets.get(clickPosition).setLikeMark(KYGet.LIKEMARK_LIKE);
						}
						adapter.kyGets.get(clickPosition).setLikeSum(like);
						adapter.kyGets.get(clickPosition).setCommentSum(comment);
						adapter.kyGets.get(clickPosition).setShareSum(share);
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}  else if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
			Bitmap localBitmap = null;
			LoadImage loadImage = null;
			// The camera may return a thumbnail under "data"; it is handed to findUriByImage with
			// the file URI.
			if (data != null) {
				Bundle localBundle = data.getExtras();
				if (localBundle != null && localBundle.containsKey("data")) {
					localBitmap = (Bitmap) localBundle.get("data");
				}
			}
			// The broadcast asks the media scanner to index the new file.
			if (null != mFilePath) {
				Uri scanFile = Uri.parse("file://" + mFilePath);
				final Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scanFile);
				sendBroadcast(scanIntent);
			}
			currImageURI = Uri.parse("file://" + mFilePath);
			// If compression runs, the listener uploads the compressed bytes with request 33 once
			// it finishes; a null byte array shows a failure toast instead.
			loadImage = KYUtils.findUriByImage(this, currImageURI, localBitmap, new OnCompressFinishListener() {
				@Override
				public void finishListener(LoadImage load) {
					if (null != load) {
						mImageBytes = load.getImageByte();
						if (mImageBytes != null) {
							showDialog(DIALOG_PROGRESS_PICTURE);
							new NetWorkTask().execute(DynamicMain.this, 33, mImageBytes, true,
									kyHandler);
						} else {
							KYUtils.showToast(DynamicMain.this, DynamicMain.this.getString(R.string.fail_upload_picture));
						}
					}
				}
			});
			// When no compression is pending, the bitmap is encoded as JPEG at quality 100 and
			// uploaded here, so each path sends a single upload.
			if (loadImage != null && !loadImage.isCompress()) {
				bitmap = loadImage.getBitmap();
				try {
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					if (bitmap != null) {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
					}
					mImageBytes = os.toByteArray();
					os.flush();
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				showDialog(DIALOG_PROGRESS_PICTURE);
				new NetWorkTask().execute(this, 33, mImageBytes, true, kyHandler);
			}
		}
	}

}
