/*
 * Shows another user's profile screen. onCreate reads the launch intent and finds the views. It
 * then either draws a KYUserInfo passed in directly or requests the profile through NetWorkTask;
 * the result comes back in bindData and is drawn by updataUserInfo. updataUserInfo fills photos,
 * basic info, dynamic, demand, selling skills, evaluations, gifts and other info, and hides each
 * section that has no data. MyClickListener handles chat, follow, phone and report, gated by the
 * static KYUtils.forbidden flag, KYUtils.HEADIMGTAG and the blacklist state. The static
 * userHandler lets code outside this class ask for a blacklist or tag request, and onDestroy
 * clears it after optionally posting the time spent on the screen.
 */
package com.miterel.ui.personal;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYEvals;
import com.miterel.mode.KYImage;
import com.miterel.mode.KYInvitComment;
import com.miterel.mode.KYItemInformation;
import com.miterel.mode.KYPrice;
import com.miterel.mode.KYProps;
import com.miterel.mode.KYSKRankingRet;
import com.miterel.mode.KYSellingSkill;
import com.miterel.mode.KYUserInfo;
import com.miterel.mode.LevelSet;
import com.miterel.ui.ActivityPage;
import com.miterel.ui.chat.ChatActivity;
import com.miterel.ui.dialog.ReportDialog;
import com.miterel.ui.dynamic.UsersDynamic;
import com.miterel.ui.invite.CreateInviteActivity;
import com.miterel.ui.issue.UsersDemandList;
import com.miterel.ui.page.MineFrame;
import com.miterel.ui.shop.MerchantsDetails;
import com.miterel.ui.skill.SkillCommentsActivity;
import com.miterel.ui.skill.SkillDetailActivity;
import com.miterel.util.IBindData;
import com.miterel.util.ImageUtil;
import com.miterel.util.NetWorkTask;
import com.miterel.util.StringUtils;
import com.miterel.util.VideoFileImage;
import com.miterel.voice.FileUtils;
import com.miterel.voice.HttpDownload;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 他人的个人主页
 */
@SuppressLint("HandlerLeak")
public class UserHomepage extends KYMenuActivity implements IBindData {

	private LinearLayout layout_image, layout_sex, layout_gift, layout_sellSkills, layout_otherInfo, layout_shopInfo;
	private RelativeLayout layout_demand, layout_dynamic, layout_judge;
	private ImageView iv_sex, iv_distance, iv_auth, iv_rep1, iv_rep2, iv_rep3, iv_rep4, iv_rep5, iv_shopLogo, iv_shopTagVip;


	private ImageView iv_demand_more, iv_phone, iv_chat, iv_attention, iv_report, iv_dynamic_more, iv_judge_more;
	private ImageView iv_judge_head, iv_judge_rep1, iv_judge_rep2, iv_judge_rep3, iv_judge_rep4, iv_judge_rep5;
	private ImageView iv_gift1, iv_gift2, iv_gift3, iv_gift4;
	private TextView tv_demand, tv_dynamic, tv_age, tv_distance, tv_id, tv_online, attention_status, tv_shopName;
	private TextView tv_judge_sum, tv_judge_items, tv_judge_name, tv_judge_skill, tv_judge_content;
	private TextView tv_gift1, tv_gift2, tv_gift3, tv_gift4, tv_giftNum1, tv_giftNum2, tv_giftNum3, tv_giftNum4;
	/**
	 * Static, so code outside this instance can reach the dialog; onKeyDown dismisses its inner
	 * dialog on back and clears that reference.
	 */
	public static ReportDialog reportDialog;
	private List<KYImage> listImage;
	/**
	 * Message codes handled by userHandler: addBlack starts NetWorkTask 11, and addTip starts
	 * NetWorkTask 118 with the tag type taken from the message bundle.
	 */
	public static final int addBlack = 102; //拉黑
	public static final int addTip = 103; //添加标签
	/**
	 * imageSize is the side length in pixels of each square photo tile, set once in onCreate.
	 * inviterLevel is copied from the profile's LevelSet and also written to KYUtils.INVITERLEVEL.
	 */
	private int imageSize, inviterLevel;
	private boolean isAttention = false;
	private boolean isFromDemandDetail = false;
	private String phone;
	/**
	 * start is stamped in onCreate and end in onDestroy; their difference is the stay duration
	 * sent with NetWorkTask 92.
	 */
	private long start, end;
	private boolean isneighbor;//从附近的人进入时使用传入的距离
	private boolean fromAttention;//从我关注的进入时，取消关注后返回结果
	/**
	 * Shown only when isneighbor is true; otherwise the server's distance in kyUserInfo is used.
	 */
	private double distance;
	/**
	 * space is a pixel margin from R.dimen.per_ScrollView_layoutMargin. uid is the viewed user's
	 * id. isAttentTa comes from the profile, and the value 1 means the current user already
	 * follows this person.
	 */
	private int space, uid, isAttentTa;
	/**
	 * Created in onCreate and set to null in onDestroy, so any sender must check for null before
	 * posting to it.
	 */
	public static Handler userHandler;
	/**
	 * The profile being shown. It is read by every render method and click handler, so it must be
	 * non-null before updataUserInfo, setValueForBasicInfo or any click runs.
	 */
	private KYUserInfo kyUserInfo;
	private KYPreferences pref;
	/*每行显示的个数*/
	private final int NUM_ALINE = 4;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findView must run before addListener, the ReportDialog setup and any setValueFor method,
		// because all of them dereference the view fields it assigns.
		super.onCreate(savedInstanceState);

		hideNextBtn();
		pref = KYPreferences.getInstance(getApplicationContext());
		findView();
		reportDialog = new ReportDialog(this, pref);
		start = System.currentTimeMillis();
		Intent intent = getIntent();
		// Defaults to 0 when the extra is missing; it is replaced by kyUserInfo.getUid() below
		// whenever a "user" extra was passed.
		uid = intent.getIntExtra("uid", 0);
		// Passing the field itself as the default keeps it at 0.0 when no "distance" extra is
		// present.
		distance = intent.getDoubleExtra("distance", distance);
		isneighbor = intent.getBooleanExtra("isneighbor", false);
		fromAttention = intent.getBooleanExtra("fromAttention", false);
		from_invitelist = intent.getBooleanExtra("from_invitelist", false);
		kyUserInfo = (KYUserInfo) intent.getSerializableExtra("user");
		isFromChat = intent.getBooleanExtra("isFromChat", false);
		if (intent.getBooleanExtra("isFromMyDemandDetail", false)) {
			isFromDemandDetail = true;
		}

		// Four tiles per row share the screen width minus five gaps. For example, a 1080-pixel
		// screen with space 20 gives (1080 - 100) / 4 = 245 pixels per tile.
		space = getResources().getDimensionPixelOffset(R.dimen.per_ScrollView_layoutMargin);
		imageSize = (pref.getScreenWidth() - space * 5) / NUM_ALINE;
		addListener();
		// Runs on the main thread because the Handler is built inside onCreate. For addTip, a
		// missing bundle sends type 0. Both requests report back through kyHandler.
		userHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;
				Bundle bundle = msg.getData();
				if (what == addBlack) {
					new NetWorkTask().execute(UserHomepage.this, 11,
						pref.getUserUid(), uid, kyHandler);
				} else if (what == addTip) {//添加标签
					int type = 0;
					if (bundle != null) {
						type = bundle.getInt("content");
					}
					new NetWorkTask().execute(UserHomepage.this, 118,
						pref.getUserUid(), uid, type, kyHandler);
				}

			}
		};
		// There are three start paths. With a passed user not coming from search, the title and
		// basic info are drawn at once from the passed object and the full profile is fetched.
		// With a passed user from search, the page is drawn entirely from the passed object with
		// no fetch. With no passed user, only the uid is used to fetch.
		if (kyUserInfo != null) {
			uid = kyUserInfo.getUid();
			if (!intent.getBooleanExtra("isFromSearch", false)) {
				setTopTitle(kyUserInfo.getNickname());
				setValueForBasicInfo();
				showDialog(DIALOG_PROGRESS_ID);
				new NetWorkTask().execute(this, 6, uid, pref.getUserUid(), kyHandler);
			} else {
				// Draws everything from the passed object, so that object must carry a non-null
				// video, images, head image and sex, because updataUserInfo dereferences them
				// without checks.
				updataUserInfo();
			}
		} else {
			// The progress dialog stays up until the fetch answers; bindData then sends message 5
			// to kyHandler whether or not the data was usable.
			showDialog(DIALOG_PROGRESS_ID);
			new NetWorkTask().execute(this, 6, uid, pref.getUserUid(), kyHandler);//获取他人的个人信息
		}
	}

	/*查找组件的id */
	private void findView() {
		// Binds every view field used by the render and click code; it must be called once before
		// any of them run.
		layout_image = (LinearLayout) findViewById(R.id.layout_image);

		layout_sex = (LinearLayout) findViewById(R.id.layout_sex);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_id = (TextView) findViewById(R.id.tv_id);
		tv_online = (TextView) findViewById(R.id.tv_online);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		iv_distance = (ImageView) findViewById(R.id.iv_distance);
		iv_auth = (ImageView) findViewById(R.id.iv_auth);
		iv_rep1 = (ImageView) findViewById(R.id.iv_rep1);
		iv_rep2 = (ImageView) findViewById(R.id.iv_rep2);
		iv_rep3 = (ImageView) findViewById(R.id.iv_rep3);
		iv_rep4 = (ImageView) findViewById(R.id.iv_rep4);
		iv_rep5 = (ImageView) findViewById(R.id.iv_rep5);

		layout_gift = (LinearLayout) findViewById(R.id.layout_gift);
		layout_sellSkills = (LinearLayout) findViewById(R.id.layout_sellSkills);
		layout_otherInfo = (LinearLayout) findViewById(R.id.layout_otherInfo);

		layout_dynamic = (RelativeLayout) findViewById(R.id.layout_dynamic);
		layout_demand = (RelativeLayout) findViewById(R.id.layout_demand);
		tv_dynamic = (TextView) findViewById(R.id.tv_dynamic);

		layout_judge = (RelativeLayout) findViewById(R.id.layout_judge);
		layout_judge_skill = (LinearLayout) findViewById(R.id.layout_judge_skill);
		tv_judge_sum = (TextView) findViewById(R.id.tv_judge_sum);
		tv_judge_items = (TextView) findViewById(R.id.tv_judge_items);
		tv_judge_name = (TextView) findViewById(R.id.tv_judge_name);
		tv_judge_skill = (TextView) findViewById(R.id.tv_judge_skill);
		tv_judge_content = (TextView) findViewById(R.id.tv_judge_content);
		iv_judge_head = (ImageView) findViewById(R.id.iv_judge_head);
		iv_judge_rep1 = (ImageView) findViewById(R.id.iv_judge_rep1);
		iv_judge_rep2 = (ImageView) findViewById(R.id.iv_judge_rep2);
		iv_judge_rep3 = (ImageView) findViewById(R.id.iv_judge_rep3);
		iv_judge_rep4 = (ImageView) findViewById(R.id.iv_judge_rep4);
		iv_judge_rep5 = (ImageView) findViewById(R.id.iv_judge_rep5);

		tv_demand = (TextView) findViewById(R.id.tv_demand);
		iv_gift1 = (ImageView) findViewById(R.id.iv_gift1);
		iv_gift2 = (ImageView) findViewById(R.id.iv_gift2);
		iv_gift3 = (ImageView) findViewById(R.id.iv_gift3);
		iv_gift4 = (ImageView) findViewById(R.id.iv_gift4);
		tv_gift1 = (TextView) findViewById(R.id.tv_gift1);
		tv_gift2 = (TextView) findViewById(R.id.tv_gift2);
		tv_gift3 = (TextView) findViewById(R.id.tv_gift3);
		tv_gift4 = (TextView) findViewById(R.id.tv_gift4);
		tv_giftNum1 = (TextView) findViewById(R.id.tv_giftNum1);
		tv_giftNum2 = (TextView) findViewById(R.id.tv_giftNum2);
		tv_giftNum3 = (TextView) findViewById(R.id.tv_giftNum3);
		tv_giftNum4 = (TextView) findViewById(R.id.tv_giftNum4);
		attention_status = (TextView) findViewById(R.id.attention_status);
		iv_chat = (ImageView) findViewById(R.id.iv_chat);
		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		iv_attention = (ImageView) findViewById(R.id.iv_attention);
		iv_report = (ImageView) findViewById(R.id.iv_report);
		// The bar for the current user's own page is always hidden here. The other user's bar is
		// revealed later in updataUserInfo.
		findViewById(R.id.layout_bottom_mine).setVisibility(View.GONE);

		iv_dynamic_more = (ImageView) findViewById(R.id.iv_dynamic_more);
		iv_judge_more = (ImageView) findViewById(R.id.iv_judge_more);
		iv_demand_more = (ImageView) findViewById(R.id.iv_demand_more);

		//商户
		layout_shopInfo = (LinearLayout) findViewById(R.id.layout_shopInfo);
		iv_shopLogo = (ImageView) findViewById(R.id.iv_shopLogo);
		iv_shopTagVip = (ImageView) findViewById(R.id.iv_shopTagVip);
		tv_shopName = (TextView) findViewById(R.id.tv_shopName);

	}

	/* 获取网络数据后，更新个人信息 */
	private void updataUserInfo() {

		//视频地址
		String videoPath = kyUserInfo.getVideo().getV();

		//如果有视频
		if (!StringUtils.isEmpty(videoPath)) {
			// Must be set before setValueForImages runs further down, because it decides whether
			// tile 0 is the video cover and shifts every photo index by one.
			isHaveVideo = true;
			//检查文件是否已存在
			if (!new FileUtils().isFileExist("/miterel/videocache/", videoFileImage.convertUrlToFileName(videoPath))) {
				// 下载视频
				DownloadThread downloadThread = new DownloadThread(videoPath);
				// The download runs on a plain background thread into /miterel/videocache/, using
				// the file name from convertUrlToFileName. A file that already exists under that
				// name is not downloaded again.
				new Thread(downloadThread).start();
			}

		}

		// Set again here because a search-started screen reaches this point without the title
		// having been set in onCreate.
		setTopTitle(kyUserInfo.getNickname());
		phone = kyUserInfo.getPhone();
		isAttentTa = kyUserInfo.getIsAttentTa();
		// isBlacked later blocks chat and follow, and suppresses the visit report in onDestroy.
		isBlacked = kyUserInfo.getInBlackList();
		/* 底部布局 */
		if (kyUserInfo.getUid() != pref.getUserUid()) {//自己看自己不显示底部菜单
			findViewById(R.id.layout_bottom_user).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_bottom_user).setBackgroundResource(R.drawable.bg_per_bottom);
		}

		// An empty or null phone hides the whole phone cell, so the phone icon can only be tapped
		// when a number exists.
		if (!TextUtils.isEmpty(phone)) {
			KYUtils.loadImage(this, R.drawable.ic_per_phone_normal, iv_phone);
		} else {
			findViewById(R.id.layout_phone).setVisibility(View.GONE);
		}
		KYUtils.loadImage(this, R.drawable.ic_per_chat_normal, iv_chat);
		// Only the value 1 means "following"; any other value shows the not-following icon and
		// text. isAttention then decides whether a tap follows or unfollows.
		if (isAttentTa == 1) {
			isAttention = true;
			KYUtils.loadImage(this, R.drawable.ic_per_attention_select, iv_attention);
			attention_status.setText(R.string.personal_success_attention);
		} else {
			isAttention = false;
			KYUtils.loadImage(this, R.drawable.ic_per_attention_normal, iv_attention);
			attention_status.setText(R.string.personal_attention);
		}

		KYUtils.loadImage(this, R.drawable.ic_per_report_normal, iv_report);

		LevelSet levelSet = kyUserInfo.getPower();
		// A profile with no LevelSet keeps the previous inviterLevel and leaves the global
		// KYUtils.INVITERLEVEL untouched.
		if (levelSet != null) {
			inviterLevel = levelSet.getInviterLevel();
			KYUtils.INVITERLEVEL = inviterLevel;
		}

		/* 设置照片 */
		setValueForImages();
		/* 设置基本信息 */
		setValueForBasicInfo();
		/* 设置动态 */
		if (!TextUtils.isEmpty(kyUserInfo.getLastSkill())) {
			layout_dynamic.setVisibility(View.VISIBLE);
			// If decoding the arrow icon runs out of memory, the icon stays blank but the section
			// is still shown and filled.
			try {
				iv_dynamic_more.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_search_more));
			} catch (OutOfMemoryError e) {

				e.printStackTrace();
			}
			setValueForDynamic();
		} else {
			layout_dynamic.setVisibility(View.GONE);
		}

		/* 设置需求 */
		if (!TextUtils.isEmpty(kyUserInfo.getLastDemand())) {
			layout_demand.setVisibility(View.VISIBLE);
			try {
				iv_demand_more.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_search_more));
			} catch (OutOfMemoryError e) {

				e.printStackTrace();
			}
			tv_demand.setText(kyUserInfo.getLastDemand());
		} else {
			layout_demand.setVisibility(View.GONE);
		}

		/* 设置出售中的技能 */
		if (kyUserInfo.getSellingSkills() != null && kyUserInfo.getSellingSkills().size() > 0) {
			layout_sellSkills.setVisibility(View.VISIBLE);
			setValueForSkills();
		} else {
			layout_sellSkills.setVisibility(View.GONE);
		}

		/* 设置评价 */
		if (kyUserInfo.getEvals() != null) {
			layout_judge.setVisibility(View.VISIBLE);
			try {
				iv_judge_more.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_search_more));
			} catch (OutOfMemoryError e) {

				e.printStackTrace();
			}
			setValueForJudge();
		} else {
			layout_judge.setVisibility(View.GONE);
		}

		/* 设置礼物 */
		if (kyUserInfo.getPropsList() != null && kyUserInfo.getPropsList().size() > 0) {
			layout_gift.setVisibility(View.VISIBLE);
			setValueForGift();
		} else {
			layout_gift.setVisibility(View.GONE);
		}

		/* 设置其他信息 */
		setValueForOtherInfo();
	}

	/*设置礼物*/
	private void setValueForGift() {
		List<KYProps> pList = kyUserInfo.getPropsList();
		KYProps props1 = null, props2 = null, props3 = null, props4 = null;
		// The cases fall through on purpose, so each size fills its own slot and every lower slot.
		// For example, size 3 sets props3, props2 and props1 and leaves props4 null. A size above
		// 4 matches no case and leaves all four null.
		switch (pList.size()) {
			case 4:
				props4 = pList.get(3);
			case 3:
				props3 = pList.get(2);
			case 2:
				props2 = pList.get(1);
			case 1:
				props1 = pList.get(0);
				break;
		}
		// A null props leaves that slot's views as they are, so unused slots keep their layout
		// defaults.
		initItem(iv_gift1, tv_gift1, tv_giftNum1, props1, 1);
		initItem(iv_gift2, tv_gift2, tv_giftNum2, props2, 2);
		initItem(iv_gift3, tv_gift3, tv_giftNum3, props3, 3);
		initItem(iv_gift4, tv_gift4, tv_giftNum4, props4, 4);
	}

	/**
	 * 初始化礼物的view
	 */
	private void initItem(ImageView iv_gift, TextView tv_gift, TextView tv_giftNum, KYProps props, int position) {
		// Name and count are built by concatenating the gift name or count with localized suffix
		// strings.
		if (props != null) {
			tv_gift.setText(props.getpName() + getString(R.string.Dialog_BuyProperty_text2));
			tv_giftNum.setText(props.getSum() + getString(R.string.PersonalHomepage_ge));
			// Each of the four positions loads the same gift image but uses its own placeholder,
			// ic_flow1 to ic_flow4. dontAnimate turns off Glide's fade-in. Loading through the
			// application context ties the request to the app rather than to this activity.
			if (position == 1) {
				RequestOptions options = new RequestOptions();
				options.dontAnimate();
				options.placeholder(R.drawable.ic_flow1);
				Glide.with(this.getApplicationContext())
						.load(props.getImg())
						.apply(options)
						.into(iv_gift);
			} else if (position == 2) {
				RequestOptions options = new RequestOptions();
				options.dontAnimate();
				options.placeholder(R.drawable.ic_flow2);
				Glide.with(this.getApplicationContext())
						.load(props.getImg())
						.apply(options)
						.into(iv_gift);
			} else if (position == 3) {
				RequestOptions options = new RequestOptions();
				options.dontAnimate();
				options.placeholder(R.drawable.ic_flow3);
				Glide.with(this.getApplicationContext())
						.load(props.getImg())
						.apply(options)
						.into(iv_gift);

			} else if (position == 4) {
				RequestOptions options = new RequestOptions();
				options.dontAnimate();
				options.placeholder(R.drawable.ic_flow4);
				Glide.with(this.getApplicationContext())
						.load(props.getImg())
						.apply(options)
						.into(iv_gift);
			}

		}
	}

	/**
	 * 设置照片
	 */
	private int imageCount = 0;
	/**
	 * Shared helper whose convertUrlToFileName gives the local cache file name for a video URL.
	 * Both the existence check and DownloadThread use it, so the two agree on the file name.
	 */
	VideoFileImage videoFileImage = VideoFileImage.getinVideoFileCache();

	/**
	 * Set in updataUserInfo before the photos are built; read by setValueForImages to add and
	 * offset the video tile.
	 */
	boolean isHaveVideo = false;

	/**
	 * The head image is appended to the end of listImage, and the tiles show it first. Without
	 * video, 2 photos plus the head image give [p0, p1, h] and imageCount 3: tile 0 shows h, tile
	 * 1 shows p0, tile 2 shows p1. With video, imageCount is 4: tile 0 is the video cover, tile 1
	 * is get(4 - 2) = h, and tiles 2 and 3 are p0 and p1.
	 */
	private void setValueForImages() {

		listImage = kyUserInfo.getImages();
		KYImage headimgImage = new KYImage();
		// An empty large head URL falls back to the small one, so the viewer always gets a large
		// image. getHeadImgL must not return null, because equals is called on it.
		if (kyUserInfo.getHeadImgL().equals("")) {
			headimgImage.setL(kyUserInfo.getHeadImg());
		} else {
			headimgImage.setL(kyUserInfo.getHeadImgL());
		}
		headimgImage.setS(kyUserInfo.getHeadImg());
		listImage.add(headimgImage);

		//有视频则+1，否则不加1
		if (isHaveVideo) {
			imageCount = listImage.size() + 1;
		} else {
			imageCount = listImage.size();
		}

		// Clears tiles left from any earlier call before new ones are added.
		layout_image.removeAllViews();

		for (int i = 0; i < imageCount; i++) {
			View view = inflater.inflate(R.layout.item_otherper_image, null);
			ViewHolder viewHolder = new ViewHolder();

			findView(viewHolder, view);

			view.setTag(viewHolder);

			// The width and height given here are immediately replaced by imageSize, which makes
			// every tile a square with a right margin of space.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.width = imageSize;
			lp.height = imageSize;
			if (i == imageCount) {
				lp.setMargins(0, 0, 0, 0);
			} else {
				lp.setMargins(0, 0, space, 0);
			}
			view.setLayoutParams(lp);

			String pictuerUri;
			//有视频
			if (isHaveVideo) {

				if (i == 0) {
					viewHolder.voideplay.setVisibility(View.VISIBLE);
					pictuerUri = kyUserInfo.getVideo().getI();
				} else {
					viewHolder.voideplay.setVisibility(View.GONE);
					if (i == 1) {
						pictuerUri = listImage.get(imageCount - 2).getS();
					} else {
						pictuerUri = listImage.get(i - 2).getS();
					}

				}

				if (!StringUtils.isEmpty(pictuerUri)) {
					try {
						Glide.with(this.getApplicationContext()).load(pictuerUri).into(viewHolder.imageView);
					} catch (OutOfMemoryError e) {

						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} catch (Throwable e) {

						e.printStackTrace();
					}

				}
				// Copied to a final local so each anonymous listener keeps its own tile index.
				final int position = i;
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// The video URL is read again at tap time. An empty URL shows a toast
						// instead of opening the player.
						if (position == 0) {
							if (!StringUtils.isEmpty(kyUserInfo.getVideo().getV())) {
								startActivity(new Intent(UserHomepage.this, VideoPlayer.class)
										.putExtra("video", kyUserInfo.getVideo().getV())
										.putExtra("nick", kyUserInfo.getNickname()));
							} else {
								KYUtils.showToast(getApplicationContext(), R.string.voidepalying);
							}

						} else {

							// Sends the whole list, with the head image last, and the tile index
							// minus one, because the video tile does not count as a picture.
							startActivity(new Intent(UserHomepage.this, ViewBigPicture.class)
									.putExtra("listImage", (Serializable) listImage)
									.putExtra("position", position - 1)
									.putExtra("other", true));
						}

					}
				});
			} else {
				if (i == 0) {
					pictuerUri = listImage.get(imageCount - 1).getS();
				} else {
					pictuerUri = listImage.get(i - 1).getS();
				}

				if (!StringUtils.isEmpty(pictuerUri)) {
					try {
						Glide.with(this.getApplicationContext()).load(pictuerUri).into(viewHolder.imageView);
					} catch (OutOfMemoryError e) {

						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} catch (Throwable e) {

						e.printStackTrace();
					}

				}
				final int position = i;
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Without video there is no offset, so the tile index is passed as it is.
						startActivity(new Intent(UserHomepage.this, ViewBigPicture.class)
								.putExtra("listImage", (Serializable) listImage)
								.putExtra("position", position)
								.putExtra("other", true));
					}
				});
			}

			layout_image.addView(view);
		}
	}

	/**
	 * Holds one tile's picture view and its play-icon overlay; it is stored as the tile's tag.
	 */
	private class ViewHolder {
		private ImageView imageView;
		private ImageView voideplay;
	}

	/**
	 * Overload used per tile to fill a ViewHolder from an inflated item_otherper_image view.
	 */
	private void findView(ViewHolder viewHolder, View view) {
		viewHolder.imageView = (ImageView) view.findViewById(R.id.imageView);
		viewHolder.voideplay = (ImageView) view.findViewById(R.id.voideplay);
	}


	/*设置基本信息*/
	private void setValueForBasicInfo() {
		// Compares the sex with the localized "male" string. Any other value, including empty,
		// shows the female icon and background. getSex must not return null.
		if (kyUserInfo.getSex().equals(getString(R.string.male))) {

			try {
				iv_sex.setImageBitmap(ImageUtil.readDrawableBitmap(this.getApplicationContext(), R.drawable.sign_male));
				layout_sex.setBackgroundResource(R.drawable.bg_male);

			} catch (OutOfMemoryError e) {

				e.printStackTrace();
			}
		} else {

			try {
				iv_sex.setImageBitmap(ImageUtil.readDrawableBitmap(this.getApplicationContext(), R.drawable.sign_female));
				layout_sex.setBackgroundResource(R.drawable.bg_female);

			} catch (OutOfMemoryError e) {

				e.printStackTrace();
			}
		}
		tv_age.setText(kyUserInfo.getAge() + "");
		// With isneighbor, the distance from the intent wins over the server's value.
		double dist = 0;
		if (!isneighbor) {
			dist = kyUserInfo.getDist();
		} else {
			dist = distance;
		}

		// Exactly 0 is treated as "no distance" and hides both the icon and the text.
		if (dist == 0) {
			iv_distance.setVisibility(View.GONE);
			tv_distance.setVisibility(View.GONE);
		} else {
			iv_distance.setVisibility(View.VISIBLE);
			tv_distance.setVisibility(View.VISIBLE);
			try {
				iv_distance.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(),
					R.drawable.sign_loc_white));
			} catch (OutOfMemoryError e) {

				e.printStackTrace();
			}

			// Distances below 0.1 are raised so a nonzero value never prints as 0.0. For example,
			// 0.04 becomes "0.1km", and 2.36 prints as "2.4km" through %.1f.
			if (dist < 0.1) {
				dist = 0.1;
			}
			// Writes the chosen and clamped distance back into kyUserInfo, so screens later given
			// this object (chat, invite) see the same figure.
			kyUserInfo.setDist(dist);
			tv_distance.setText(String.format("%.1f", dist) + "km");
		}
		tv_id.setText("ID:" + kyUserInfo.getUid());
		tv_online.setText(KYUtils.parseToCurrentOnlineTime(kyUserInfo.getLastVisitTime()));
		// The auth badge and reputation stars are drawn only when level data exists; otherwise
		// those views keep their defaults.
		if (kyUserInfo.getLevels() != null) {// 如获得认证信息
			KYUtils.setAuthProfile(kyUserInfo, iv_auth, this);
			KYUtils.setRep(kyUserInfo, iv_rep1, iv_rep2, iv_rep3, iv_rep4, iv_rep5, this);
		}
	}

	/*设置技能列表*/
	private void setValueForSkills() {
		// Rebuilds the list as a header row followed by one row per skill. getSkillView returns
		// null for a null entry, and such entries are skipped.
		layout_sellSkills.removeAllViews();
		layout_sellSkills.addView(getSkillTopView());
		for (int i = 0; i < kyUserInfo.getSellingSkills().size(); i++) {
			View view = getSkillView(kyUserInfo.getSellingSkills().get(i));
			if (view != null) {
				layout_sellSkills.addView(view);
			}
		}
	}

	/* 获得技能列表的头部view */
	private View getSkillTopView() {
		RelativeLayout layout = (RelativeLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.item_per_sell_skill_top, null);
		TextView tv_dealCnt = (TextView) layout
				.findViewById(R.id.tv_dealCnt);
		// The deal count replaces the layout's default text only when it is non-empty.
		if (!TextUtils.isEmpty(kyUserInfo.getDealCnt())) {
			tv_dealCnt.setText(kyUserInfo.getDealCnt());
		}
		return layout;
	}

	/**
	 * 获得技能列表的具体项view
	 *
	 * @param kySellingSkill 技能信息
	 */
	private View getSkillView(final KYSellingSkill kySellingSkill) {

		// Stays null when the skill is null; setValueForSkills relies on this to skip the row.
		RelativeLayout layout = null;

		if (kySellingSkill != null) {
			layout = (RelativeLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_per_sell_skill, null);
			TextView tv_skill = (TextView) layout
					.findViewById(R.id.tv_skill);
			LinearLayout layout_price = (LinearLayout) layout
					.findViewById(R.id.layout_price);
			TextView tv_price = (TextView) layout
					.findViewById(R.id.tv_price);
			TextView tv_priceType = (TextView) layout
					.findViewById(R.id.tv_priceType);
			LinearLayout layout_price2 = (LinearLayout) layout
					.findViewById(R.id.layout_price2);
			TextView tv_priceOld = (TextView) layout
					.findViewById(R.id.tv_priceOld);
			// Draws the original price struck through, beside the discounted one.
			tv_priceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			TextView tv_priceNow = (TextView) layout
					.findViewById(R.id.tv_priceNow);
			TextView tv_desc = (TextView) layout
					.findViewById(R.id.tv_desc);
			TextView tv_type = (TextView) layout
					.findViewById(R.id.tv_type);
			TextView tv_judge = (TextView) layout
					.findViewById(R.id.tv_judge);
			TextView tv_fromShop = (TextView) layout
					.findViewById(R.id.tv_fromShop);

			ImageView iv_img1 = (ImageView) layout
					.findViewById(R.id.iv_img1);

			Button btn_invite = (Button) layout.findViewById(R.id.btn_invite);
			ImageView iv_level_img = (ImageView) layout
					.findViewById(R.id.iv_level_img);
			ImageView iv_level_text = (ImageView) layout
					.findViewById(R.id.iv_level_text);

			tv_skill.setText(kySellingSkill.getSkillName());


			KYPrice kyPrice = kySellingSkill.getPrice();
			if (kyPrice != null) {

				// Turns the price type code into the unit text appended to each price.
				String type = KYUtils.getPriceType(this, kyPrice.getType());

				// A positive iDiscount switches to the two-line layout. For example, unit 100 and
				// dPrice 80 show "原价:100" and "折扣价:80", each followed by the type text. Otherwise
				// the single price line shows the unit and type.
				if (kySellingSkill.getiDiscount() > 0) {// 性价比优惠
					layout_price2.setVisibility(View.VISIBLE);
					layout_price.setVisibility(View.GONE);

					tv_priceOld.setText("原价:" + kyPrice.getUnit() + type);
					tv_priceNow.setText("折扣价:" + kySellingSkill.getdPrice() + type);

				} else {
					layout_price2.setVisibility(View.GONE);
					layout_price.setVisibility(View.VISIBLE);

					tv_price.setText(kyPrice.getUnit() + "");
					tv_priceType.setText(type);
				}
			}

			/* 技能简介 */
			String descStr = kySellingSkill.getDesc();
			// A null or empty description falls back to a fixed tip string, so the row is never
			// blank.
			if (descStr != null && descStr.length() != 0) {
				tv_desc.setText(descStr);
			} else {
				tv_desc.setText(getString(R.string.skillDetail_tip13));
			}
			// Only execType 1 uses the first label; every other value uses the second.
			if (kySellingSkill.getExecType() == 1) {
				tv_type.setText(getString(R.string.per_skillType1));
			} else {
				tv_type.setText(getString(R.string.per_skillType2));
			}

			// The good-review rate is shown as a percentage; for example, 95 becomes the label
			// followed by "95%".
			tv_judge.setText(getString(R.string.per_skillJudge) + kySellingSkill.getGoodEvper() + "%");


			// The "from shop" label needs the global MineFrame.isShowShop flag, a nonzero sskid
			// and a shop with a non-empty name; in every other case it is hidden.
			if (MineFrame.isShowShop) {
				if (kySellingSkill.getSskid() != 0 && kySellingSkill.getShopInfo() != null && !TextUtils.isEmpty(kySellingSkill.getShopInfo().getShopName())) {
					tv_fromShop.setVisibility(View.VISIBLE);
					tv_fromShop.setText(getString(R.string.skillDetail_tip_fromShop) + kySellingSkill.getShopInfo().getShopName());
				} else {
					tv_fromShop.setVisibility(View.GONE);
				}
			} else {
				tv_fromShop.setVisibility(View.GONE);
			}

			// 0 means "no level image". It stays 0 when there is no ranking data, and then neither
			// level view gets a bitmap.
			int imgId = 0;
			// 能力等级
			KYSKRankingRet rankingRet = kySellingSkill.getSkRankingRet();
			if (rankingRet != null) {
				imgId = KYUtils.getSkillLevelImageId(rankingRet.getLV(), rankingRet.getLevel());
			}

			List<KYImage> works = kySellingSkill.getWorks();
			// When the first work has a small image, the thumbnail is shown and the level goes in
			// iv_level_img. Otherwise the thumbnail is hidden and the level goes in iv_level_text.
			// Either way a level bitmap is set only when imgId is nonzero and the state is not 3.
			if (works != null && works.size() > 0 && !StringUtils.isEmpty(works.get(0).getS())) {
				try {
					iv_img1.setVisibility(View.VISIBLE);
					Glide.with(this.getApplicationContext()).load(works.get(0).getS()).into(iv_img1);
				} catch (OutOfMemoryError e) {

					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable e) {

					e.printStackTrace();
				}

				iv_level_img.setVisibility(View.VISIBLE);
				iv_level_text.setVisibility(View.GONE);
				if (imgId != 0 && kySellingSkill.getState() != 3) {
					iv_level_img.setImageBitmap(ImageUtil.readDrawableBitmap(this.getApplicationContext(), imgId));
				}
			} else {
				iv_img1.setVisibility(View.GONE);
				iv_level_img.setVisibility(View.GONE);
				iv_level_text.setVisibility(View.VISIBLE);
				if (imgId != 0 && kySellingSkill.getState() != 3) {
					iv_level_text.setImageBitmap(ImageUtil.readDrawableBitmap(this.getApplicationContext(), imgId));
				}
			}

			// The invite button is hidden on the user's own profile.
			if (pref.getUserUid() == kyUserInfo.getUid()) {
				btn_invite.setVisibility(View.GONE);
			} else {
				btn_invite.setVisibility(View.VISIBLE);
			}
			btn_invite.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 立即约友埋点
					if (ActivityPage.isNeedSubmit) {
						MobclickAgent.onEvent(UserHomepage.this, "RPImmediatelyInvite");
						requestDataClick();
					}
					Intent intent = new Intent(UserHomepage.this,
							CreateInviteActivity.class);
					intent.putExtra("userinfo", kyUserInfo)
							.putExtra("kySellingSkill",
									kySellingSkill)
							.putExtra("isFromUserinfo", true);
					// The address extra is the shop's locAddr followed directly by its addr, with
					// no separator.
					if (kySellingSkill.getShopInfo() != null) {
						intent.putExtra("addr", kySellingSkill.getShopInfo().getLocAddr() + kySellingSkill.getShopInfo().getAddr());
					}
					startActivity(intent);
					// When opened from the invite list, this screen finishes once the invite
					// screen has started.
					if (from_invitelist) {
						intent.putExtra("from_invitelist", true);
						UserHomepage.this.finish();
					}
				}
			});

			// Tapping anywhere on the row outside the invite button opens the skill's detail page
			// by its skid.
			layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(UserHomepage.this,
							SkillDetailActivity.class)
							.putExtra("skid",
									kySellingSkill.getSkid())
							.putExtra("isFromUserinfo", true));
				}
			});

		}
		return layout;
	}

	/**
	 * Reports the invite click to the server through NetWorkTask 238, using the event name sent to
	 * MobclickAgent.
	 */
	private void requestDataClick() {
		new NetWorkTask().execute(this, 238, pref.getUserUid(), "RPImmediatelyInvite");
	}

	/**
	 * Declared here but assigned in findView together with the other evaluation views.
	 */
	private LinearLayout layout_judge_skill;

	/* 设置评价 */
	private void setValueForJudge() {
		KYEvals evals = kyUserInfo.getEvals();
		if (evals != null) {
			tv_judge_sum.setText(getString(R.string.PersonalHomepage_judgeTitle)
					+ "(" + evals.getEvalCnt() + ")");

			// The three counts are shown only when the array has exactly three entries, and in
			// reverse order. For example, [1, 2, 7] shows item1(7), item2(2) and item3(1).
			int[] scores = evals.getEvaluate();
			if (null != scores && scores.length == 3) {
				tv_judge_items.setText(getString(R.string.PersonalHomepage_judgeItem1) + "("
						+ scores[2] + ")" + getString(R.string.PersonalHomepage_judgeItem2) + "("
						+ scores[1] + ")" + getString(R.string.PersonalHomepage_judgeItem3) + "("
						+ scores[0] + ")");
			}

			KYInvitComment comment = evals.getComment();
			if (comment != null) {
				tv_judge_name.setText(comment.getNickname());

				/* 技能 */
				if (TextUtils.isEmpty(comment.getSkill()) || comment.getSkill().equals("null")) {
					layout_judge_skill.setVisibility(View.GONE);
				} else {
					layout_judge_skill.setVisibility(View.VISIBLE);
					tv_judge_skill.setText(comment.getSkill());
				}

				/* 评语 */
				if (TextUtils.isEmpty(comment.getMsg()) || comment.getMsg().equals("null")) {
					tv_judge_content.setVisibility(View.GONE);
				} else {
					tv_judge_content.setVisibility(View.VISIBLE);
					tv_judge_content.setText(comment.getMsg());
				}

				/* 头像 */
				try {
					if (!TextUtils.isEmpty(comment.getHeadImg())) {
						Glide.with(this.getApplicationContext()).load(comment.getHeadImg()).into(iv_judge_head);
					}
				} catch (OutOfMemoryError e) {

					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable e) {

					e.printStackTrace();
				}

				/* 分数 */
				try {
					iv_judge_rep1.setImageBitmap(ImageUtil.readDrawableBitmap(
							this.getApplicationContext(), R.drawable.ic_per_star_red_empty));
					iv_judge_rep2.setImageBitmap(ImageUtil.readDrawableBitmap(
						this.getApplicationContext(), R.drawable.ic_per_star_red_empty));
					iv_judge_rep3.setImageBitmap(ImageUtil.readDrawableBitmap(
						this.getApplicationContext(), R.drawable.ic_per_star_red_empty));
					iv_judge_rep4.setImageBitmap(ImageUtil.readDrawableBitmap(
						this.getApplicationContext(), R.drawable.ic_per_star_red_empty));
					iv_judge_rep5.setImageBitmap(ImageUtil.readDrawableBitmap(
						this.getApplicationContext(), R.drawable.ic_per_star_red_empty));
				} catch (OutOfMemoryError e) {

					e.printStackTrace();
				}

				// The cases fall through on purpose: score 3 fills stars 3, 2 and 1. Any score
				// outside 1 to 5 leaves all five stars empty.
				switch (comment.getScore()) {
					case 5:// 评分5
						try {
							iv_judge_rep5.setImageBitmap(ImageUtil
								.readDrawableBitmap(this.getApplicationContext(),
									R.drawable.ic_per_star_red_full));
						} catch (OutOfMemoryError e) {

							e.printStackTrace();
						}
					case 4:// 评分4
						try {
							iv_judge_rep4.setImageBitmap(ImageUtil
								.readDrawableBitmap(this.getApplicationContext(),
									R.drawable.ic_per_star_red_full));
						} catch (OutOfMemoryError e) {

							e.printStackTrace();
						}
					case 3:// 评分3
						try {
							iv_judge_rep3.setImageBitmap(ImageUtil
								.readDrawableBitmap(this.getApplicationContext(),
									R.drawable.ic_per_star_red_full));
						} catch (OutOfMemoryError e) {

							e.printStackTrace();
						}
					case 2:// 评分2
						try {
							iv_judge_rep2.setImageBitmap(ImageUtil
								.readDrawableBitmap(this.getApplicationContext(),
									R.drawable.ic_per_star_red_full));
						} catch (OutOfMemoryError e) {

							e.printStackTrace();
						}
					case 1:// 评分1
						try {
							iv_judge_rep1.setImageBitmap(ImageUtil
								.readDrawableBitmap(this.getApplicationContext(),
									R.drawable.ic_per_star_red_full));
						} catch (OutOfMemoryError e) {

							e.printStackTrace();
						}
					default:
						break;
				}

			}

		}
	}

	/* 设置动态 */
	private void setValueForDynamic() {
		// Strips HTML tags, newlines, "&nbsp;" and tabs without putting spaces back. For example,
		// "<p>Hi&nbsp;there</p>\n" becomes "Hithere".
		String content = kyUserInfo.getLastSkill()
			.replaceAll("<[/]?[^>]+[/]?>", "").replace("\n", "")
			.replace("&nbsp;", "").replace("\t", "");
		// Shows the stripped text from the user's latest dynamic.
		tv_dynamic.setText(content);
	}

	/* 设置其他信息 */
	private void setValueForOtherInfo() {
		// Clears old rows, then adds one row per entry from getListInfo; that list never holds
		// null, so every row view is non-null.
		layout_otherInfo.removeAllViews();
		List<KYItemInformation> listInfo = getListInfo();
		for (int i = 0; i < listInfo.size(); i++) {
			View view = getOtherInfoView(listInfo.get(i));
			layout_otherInfo.addView(view);
		}
	}

	/**
	 * 获得某个信息的view
	 *
	 * @param information 信息
	 */
	private View getOtherInfoView(KYItemInformation information) {
		// Returns null only for a null item. A null title or content leaves that text view at its
		// layout default.
		RelativeLayout layout = null;
		if (information != null) {
			layout = (RelativeLayout) ((LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.item_per_other_info, null);
			TextView tv_title = (TextView) layout
					.findViewById(R.id.tv_title);
			TextView tv_content = (TextView) layout
					.findViewById(R.id.tv_content);
			if (information.getTitle() != null) {
				tv_title.setText(information.getTitle());
			}
			if (information.getContent() != null) {
				tv_content.setText(information.getContent());
			}
		}
		return layout;
	}

	/**
	 * 获得需要显示的信息
	 */
	private List<KYItemInformation> getListInfo() {
		// Builds rows in a fixed order and adds only fields that have a value. Strings must be
		// non-empty, and height or weight must be nonzero. For example, height 175 gives a row
		// reading "175cm".
		List<KYItemInformation> listInfo = new ArrayList<KYItemInformation>();

		String spaceTimeStr = kyUserInfo.getLeisure();
		int height = kyUserInfo.getHeight();
		int weight = kyUserInfo.getWeight();
		String constellationStr = "";//暂时不获得星座
		String likeStr = kyUserInfo.getInterest();
		String jobStr = kyUserInfo.getVocation();
		String companyStr = kyUserInfo.getCompany();
		String schoolStr = kyUserInfo.getSchool();
		String incomeStr = kyUserInfo.getIncome();
		String placeStr = kyUserInfo.getUsualPlace();

		if (!TextUtils.isEmpty(spaceTimeStr)) {
			listInfo.add(new KYItemInformation(
				1,
				getString(R.string.per_spaceTime), spaceTimeStr));
		}
		if (height != 0) {
			listInfo.add(new KYItemInformation(
				1,
				getString(R.string.per_height), height + "cm"));
		}
		if (weight != 0) {
			listInfo.add(new KYItemInformation(
				1,
				getString(R.string.per_weight), weight + "kg"));
		}
		if (!TextUtils.isEmpty(constellationStr)) {
			listInfo.add(new KYItemInformation(
				1,
				getString(R.string.per_constellation), constellationStr));
		}
		if (!TextUtils.isEmpty(likeStr)) {
			listInfo.add(new KYItemInformation(
				1,
				getString(R.string.per_like), likeStr));
		}
		if (!TextUtils.isEmpty(jobStr)) {
			listInfo.add(new KYItemInformation(
				1,
				getString(R.string.per_job), jobStr));
		}
		if (!TextUtils.isEmpty(companyStr)) {
			listInfo.add(new KYItemInformation(
				1,
				getString(R.string.per_company), companyStr));
		}
		if (!TextUtils.isEmpty(schoolStr)) {
			listInfo.add(new KYItemInformation(
				1,
				getString(R.string.per_scholl), schoolStr));
		}

		if (!TextUtils.isEmpty(incomeStr)) {
			listInfo.add(new KYItemInformation(
				1,
				getString(R.string.per_income), incomeStr));
		}

		if (!TextUtils.isEmpty(placeStr)) {
			listInfo.add(new KYItemInformation(
				1,
				getString(R.string.per_usualPlace), placeStr));
		}

		return listInfo;
	}

	/**
	 * Copied from getInBlackList in updataUserInfo; it stays false until a profile has been drawn.
	 */
	private boolean isBlacked;

	/**
	 * Each view gets its own MyClickListener, which tells the views apart by reference. This must
	 * run after findView, or the view fields would be null.
	 */
	private void addListener() {

		layout_dynamic.setOnClickListener(new MyClickListener());
		layout_judge.setOnClickListener(new MyClickListener());
		layout_demand.setOnClickListener(new MyClickListener());

		iv_chat.setOnClickListener(new MyClickListener());
		iv_phone.setOnClickListener(new MyClickListener());
		iv_attention.setOnClickListener(new MyClickListener());
		iv_report.setOnClickListener(new MyClickListener());

	}

	/**
	 * A single handler for the section and bottom-bar clicks. The section taps open list screens
	 * for this uid; the bar taps run checks before acting.
	 */
	class MyClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			if (v == layout_dynamic) {//动态
				startActivity(new Intent(UserHomepage.this, UsersDynamic.class)
						.putExtra("selUid", kyUserInfo.getUid())
						.putExtra("isFromUserinfo", true));
			} else if (v == layout_judge) {//评价
				startActivity(new Intent(UserHomepage.this,
						SkillCommentsActivity.class).putExtra("selUid",
						kyUserInfo.getUid()));
			} else if (v == layout_demand) {//需求
				startActivity(new Intent(UserHomepage.this, UsersDemandList.class)
						.putExtra("selUid", kyUserInfo.getUid()));
			} else if (v == iv_chat) {
				// The checks run in this order: forbidden, then bit 16 of HEADIMGTAG, then
				// blacklist. The first one that matches shows its toast, and chat does not open.
				if (KYUtils.forbidden) {//禁言
					KYUtils.showToast(getApplicationContext(), R.string.level_forbidden);
				} else if ((KYUtils.HEADIMGTAG & 16) == 16) {//没照片
					KYUtils.showToast(getApplicationContext(), R.string.level_Insufficient);
				} else if (isBlacked) {//黑名单
					KYUtils.showToast(getApplicationContext(), R.string.char_Insufficient);
				} else {
					// When the screen was opened from a chat, it just finishes to return to that
					// chat instead of opening a second one.
					if (isFromChat) {
						//消息列表跳转过来的，点聊天的时候直接关闭
						finish();
					} else {
						// 进入聊天埋点
						if (ActivityPage.isNeedSubmit) {
							MobclickAgent.onEvent(UserHomepage.this, "RPIntoChatting");
						}
						Intent intent = new Intent(UserHomepage.this, ChatActivity.class)
								.putExtra("isFromUserinfo", true);
						intent.putExtra("userinfo", kyUserInfo);
						// Passes the neighbor origin on so the chat screen gets the same flag.
						if (getIntent().getBooleanExtra("isFromNeighbor", false)) {
							intent.putExtra("isFromNeighbor", true);
						}
						startActivity(intent);
					}
				}
			} else if (v == iv_attention) {
				if (KYUtils.forbidden) {//禁言
					KYUtils.showToast(getApplicationContext(), R.string.level_forbidden);
				} else if (KYUtils.HEADIMGTAG == 16 || KYUtils.HEADIMGTAG == 24) {//没照片
					KYUtils.showToast(getApplicationContext(), R.string.level_Insufficient);
				} else if (isBlacked) {//黑名单
					KYUtils.showToast(getApplicationContext(), R.string.attention_Insufficient);
				} else {
					// Not following starts NetWorkTask 13 and following starts 14; bindData flips
					// isAttention only after a true result.
					if (!isAttention) {
						new NetWorkTask().execute(UserHomepage.this, 13,
								pref.getUserUid(), uid, kyHandler);
					} else {
						new NetWorkTask().execute(UserHomepage.this, 14,
								pref.getUserUid(), uid, kyHandler);
					}
				}
			} else if (v == iv_phone) {
				// Asks for confirmation before dialing; an empty number only shows a toast.
				if (!TextUtils.isEmpty(phone)) {
					showIsCallPhoneDialog();

				} else {
					KYUtils.showToast(UserHomepage.this, getString(R.string.skillDetail_tip14));
				}
			} else if (v == iv_report) {
				// The report menu is anchored to the report icon.
				reportDialog.showReportDialog(iv_report);
			}
		}

	}

	/**
	 * 询问是否打电话的提示
	 */
	private void showIsCallPhoneDialog() {
		// Two-button confirmation; only the positive button goes on to callPhone.
		new AlertDialog.Builder(this)
				.setTitle(R.string.tip)
				.setMessage(getString(R.string.setPhone_tip_phone))
				.setPositiveButton(getString(R.string.EditMyInfo_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								callPhone();
							}
						})
				.setNegativeButton(getString(R.string.EditMyInfo_no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}).create().show();
	}

	/** 拨打电话 */
	private void callPhone() {
		// ACTION_CALL dials at once without showing the dialer, which needs the CALL_PHONE
		// permission at runtime.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		startActivity(intent);
	}

	/**
	 * The title-bar back action simply closes the screen.
	 */
	@Override
	protected void back() {
		finish();
	}

	/**
	 * Left empty because onCreate hides the next button.
	 */
	@Override
	protected void next() {
	}

	@Override
	protected View getCenterView() {
		// The base activity calls this for the main content; it inflates the profile layout with
		// the inherited inflater.
		return inflater.inflate(R.layout.activity_personal_homepage_new, null);
	}

	/**
	 * Opens the merchant details for the user's shop; kyUserInfo.getShopInfo() must be non-null
	 * when this is tapped.
	 */
	public void clickShopInfo(View view) {
		startActivity(new Intent(this, MerchantsDetails.class).putExtra("shopId", kyUserInfo.getShopInfo().getShopId()));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled here. An open report dialog is closed first; otherwise the
		// screen finishes.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// The dialog reference is set to null after dismissing, so the next back press falls
		// through to finish.
		if (reportDialog != null && reportDialog.dialog != null) {
			reportDialog.dialog.dismiss();
			reportDialog.dialog = null;
		} else {
			finish();
		}
		// Returns false after acting on the back key in both branches; other keys go to the
		// superclass.
		return false;
	}

	/**
	 * Set from the "from_invitelist" extra; when true, starting an invite also closes this screen.
	 */
	boolean from_invitelist;
	private boolean isFromChat;

	@Override
	protected void onResume() {
		super.onResume();
		// Logs the neighbor profile-view event each time the screen comes to the front, not only
		// on first open.
		if (getIntent().getBooleanExtra("isFromNeighbor", false)) {
			MobclickAgent.onEvent(this, "NeighborUserInfo");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The duration is in milliseconds; for example, start 1000 and end 61000 send 60000. It is
		// sent only when the user is not forbidden, HEADIMGTAG is exactly 0, the profile is
		// someone else's and that user is not blacklisted.
		end = System.currentTimeMillis();
		if (!KYUtils.forbidden && KYUtils.HEADIMGTAG == 0 && uid != pref.getUserUid() && !isBlacked) {//上传数据
			new NetWorkTask().execute(this, 92,//访问统计
				pref.getUserUid(), uid, (end - start), start, kyHandler);
		}
		// Clears the static handler so messages sent after this screen is gone find nothing to
		// deliver to.
		userHandler = null;
	}

	@Override
	public void bindData(int tag, Object object) {
		// NetWorkTask results arrive here by tag. For tag 6, kyUserInfo is replaced and redrawn
		// only when the object really is a KYUserInfo. Message 5 goes to kyHandler even on
		// failure, so the progress dialog shown in onCreate is answered.
		if (tag == 6) {// 他人的个人信息
			if (object != null && object instanceof KYUserInfo) {
				kyUserInfo = (KYUserInfo) object;
				if (kyUserInfo != null) {
					updataUserInfo();//刷新个人信息
				}
			}
			kyHandler.sendEmptyMessage(5);
		} else if (tag == 13) {//关注
			// Only a Boolean true changes the state; any other result leaves the follow button as
			// it was.
			if (object instanceof Boolean && (Boolean) object) {
				isAttention = true;
				iv_attention.setBackgroundResource(R.drawable.ic_per_attention2);
				attention_status.setText(R.string.personal_success_attention);
				KYUtils.showToast(this, R.string.success_attention);
			}
		} else if (tag == 14) {
			if (object instanceof Boolean && (Boolean) object) {
				isAttention = false;
				iv_attention.setBackgroundResource(R.drawable.ic_per_attention1);
				attention_status.setText(R.string.personal_attention);
				KYUtils.showToast(this, R.string.success_canceleattention);
				// A caller that opened this screen from the following list gets RESULT_OK after an
				// unfollow.
				if (fromAttention) {
					setResult(RESULT_OK);
				}
			}
		}
	}

	/**
	 * 下载视频
	 */
	class DownloadThread implements Runnable {

		/**
		 * The remote video URL to fetch; the local file name is derived from it.
		 */
		String videoUri;

		/**
		 * Only stores the URL; the work happens in run on the thread started by updataUserInfo.
		 */
		public DownloadThread(String videoUri) {
			this.videoUri = videoUri;

		}

		@Override
		public void run() {
			// Downloads into /miterel/videocache/ under the name from convertUrlToFileName, the
			// same name updataUserInfo checks. A result of 0 leads to the FileUtils.isLoadSuccess
			// check; any exception from that check is only printed.
			HttpDownload httpDownload = new HttpDownload();
			int result = -1;
			String path = "/miterel/videocache/";

			httpDownload.downFile(videoUri, "/miterel/videocache/", videoFileImage.convertUrlToFileName(videoUri));
			result = httpDownload.downFile(videoUri, path, videoFileImage.convertUrlToFileName(videoUri));

			if (result == 0) {
				try {
					new FileUtils().isLoadSuccess(videoFileImage.convertUrlToFileName(videoUri));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	}

}
