/*
 * Shows one merchant skill: its image gallery, name, price, description, remark, recruited staff
 * and the most recent customer review. onCreate reads the skill and shop ids from the intent and
 * starts a network request tagged 274. bindData receives the result under that same tag, stores it
 * in kyShopService, fills the views through initData and only then attaches the invite and chat
 * listeners. The gallery is a ViewPager backed by the inner AwesomePagerAdapter, which builds
 * square image pages and opens the full-size picture viewer when a page is tapped.
 */
package com.miterel.ui.skill.management;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYRoundImageView;
import com.miterel.define.widget.KYViewPager;
import com.miterel.mode.KYImage;
import com.miterel.mode.KYShopService;
import com.miterel.mode.KYUserInfo;
import com.miterel.mode.MerchantsJudge;
import com.miterel.ui.from.menu.PersonalHomepage;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.ui.personal.ViewBigPicture;
import com.miterel.ui.shop.invite.CreateShopInviteActivity;
import com.miterel.util.NetWorkTask;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import com.miterel.ui.shop.judge.EvaluationManagement;

/**
 * 商家技能详情界面 包括技能图片，技能描述 技能评分，技能点评，招募人员
 */
public class MerchantsSkillDetails extends KYMenuActivity implements
		OnClickListener {
	private KYViewPager viewPager;
	private RelativeLayout layout_image;
	private TextView tv_img_index;
	private TextView tv_img_sum;
	private TextView tv_skill;
	private TextView tv_price;
	private TextView tv_desc;
	private TextView tv_remarks;
	private TextView good_reputation_rate;
	private LinearLayout layout_skiller;
	private LinearLayout layout_service_judge;
	private LinearLayout linear_skiller_item;
	private LinearLayout linear_service_judge_item;
	private Button btn_invite;
	private ImageView iv_chat;
	private int sskid;

	private TextView click_more_evalution;
	/**
	 * Most recently created gallery page, kept so onDestroy can cancel its pending image load.
	 */
	private ImageView lastImageView;

	/**
	 * Null until bindData receives the skill; onClick reads it, which is why listeners are
	 * attached only after it is set.
	 */
	private KYShopService kyShopService;
	private AwesomePagerAdapter pagerAdapter;
	private int shopId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findView must run before the request starts so every view exists by the time bindData
		// fills it; both ids default to 0 when the intent lacks the extra.
		super.onCreate(savedInstanceState);
		setTopTitle(getString(R.string.skillDetail_title));
		hideNextBtn();
		findView();
		sskid = getIntent().getIntExtra("sskid", 0);
		shopId = getIntent().getIntExtra("shopId", 0);
		NetWorkTask task = new NetWorkTask();
		// Request arguments are the context, the tag 274 that bindData checks for, the current
		// user's uid, the shop id, the skill id and the handler.
		Object[] os = { this, 274, pref.getUserUid(), shopId, sskid, kyHandler };
		// Tasks that are AsyncTask instances are started through the instrumentation helper; any
		// other task is executed directly with the same arguments.
		if (!(task instanceof AsyncTask)) {
			task.execute(os);
		} else {
			NBSAsyncTaskInstrumentation.execute((AsyncTask) task, os);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here and routed to back(), which finishes the activity; every
		// other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 解释图片列表
	 * 
	 * @param works
	 *            图片列表
	 */
	private void initWorks(final List<KYImage> works) {
		// A null or empty image list hides the whole gallery block and leaves the pager without an
		// adapter.
		if (works == null || works.size() == 0) {
			layout_image.setVisibility(View.GONE);
			return;
		}
		layout_image.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Width and height are both set to the screen width, so the gallery is a square spanning
		// the screen.
		lp.width = pref.getScreenWidth();
		lp.height = lp.width;
		viewPager.setLayoutParams(lp);
		// The counter reads as index over total; with 4 images it starts at 1 of 4.
		tv_img_sum.setText(String.valueOf(works.size()));
		tv_img_index.setText("1");
		viewPager.setVisibility(View.VISIBLE);
		pagerAdapter = new AwesomePagerAdapter();
		pagerAdapter.setData(works);
		viewPager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();
		// Keeps one page on each side of the current one alive, so at most three image pages are
		// loaded at once.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Positions are zero-based, so the label shows position + 1; the second page shows
				// 2.
				tv_img_index.setText(String.valueOf(position + 1));
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	/**
	 * Builds a new list in reverse order without touching the input; [A, B, C] becomes [C, B, A].
	 */
	private List<KYImage> changeWorksOrder(List<KYImage> works) {
		List<KYImage> newWorks = new ArrayList<KYImage>();
		int size = works.size();
		for (int i = 0; i < size; i++) {
			newWorks.add(works.get(size - 1 - i));
		}
		return newWorks;
	}

	/**
	 * Called from bindData only after kyShopService is assigned, so the click handler can use it
	 * without a null check.
	 */
	private void addListener() {
		btn_invite.setOnClickListener(this);
		iv_chat.setOnClickListener(this);
	}

	private void findView() {
		viewPager = (KYViewPager) findViewById(R.id.viewPager);
		layout_image = (RelativeLayout) findViewById(R.id.layout_image);
		tv_img_index = (TextView) findViewById(R.id.tv_img_index);
		tv_img_sum = (TextView) findViewById(R.id.tv_img_sum);
		tv_skill = (TextView) findViewById(R.id.tv_skill);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_remarks = (TextView) findViewById(R.id.tv_remarks);
		good_reputation_rate = (TextView) findViewById(R.id.good_reputation_rate);
		layout_skiller = (LinearLayout) findViewById(R.id.layout_skiller);
		layout_service_judge = (LinearLayout) findViewById(R.id.layout_service_judge);
		linear_skiller_item = (LinearLayout) findViewById(R.id.linear_skiller_item);
		linear_service_judge_item = (LinearLayout) findViewById(R.id.linear_service_judge_item);
		btn_invite = (Button) findViewById(R.id.btn_invite);
		iv_chat = (ImageView) findViewById(R.id.iv_chat);
		click_more_evalution = (TextView) findViewById(R.id.click_more_evalution);
		KYUtils.loadImage(getApplicationContext(), R.drawable.btn_invite_chat,
				iv_chat);
		// Decoding the large button drawable can run out of memory; the error is caught so the
		// screen still opens, just without that background.
		try {
			btn_invite.setBackgroundResource(R.drawable.btn_invite_red);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		// Opens the review list for this shop; the "other" flag is always true from this screen.
		click_more_evalution.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
			    NBSEventTrace.onClickEvent(view);
                startActivity(new Intent(MerchantsSkillDetails.this,EvaluationManagement.class)
                .putExtra("shopId", shopId).putExtra("other", true));
			}
		});

	}

	@Override
	public void onClick(View v) {
	    NBSEventTrace.onClickEvent(v);
		// Only the invite button is handled; the address passed on is the location address
		// followed directly by the street address, with no separator.
		if (v == btn_invite) {
			startActivity(new Intent(this, CreateShopInviteActivity.class)
					.putExtra("shopService", kyShopService).putExtra("addr",
							kyShopService.getLocAddr() + kyShopService.getAddr()));
		}
	}
	
	/**
	 * Pager adapter for the skill images; setData must be called before it is attached, and
	 * getCount treats a missing list as zero pages.
	 */
	@SuppressLint("NewApi")
	private class AwesomePagerAdapter extends PagerAdapter {


		private List<KYImage> works;

		public void setData(List<KYImage> works) {
			this.works = works;
		}

		@Override
		public int getCount() {
			return works != null?works.size():0;
		}

		@Override
		public Object instantiateItem(View collection, final int position) {
			final ImageView imageView = (ImageView) inflater.inflate(
					R.layout.activity_bigpic, null);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.width = pref.getScreenWidth();
			lp.height = lp.width;
			imageView.setLayoutParams(lp);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			if (works != null && works.size() > 0) {
				String imgUrl = "";
				// A null entry loads an empty URL instead of failing, so the page still appears.
				if(works.get(position) != null){
					imgUrl = works.get(position).getL();
				}
				KYUtils.loadImage(MerchantsSkillDetails.this, imgUrl, imageView);
				/**
				 * 点击查看大图
				 */
				final int imgIndex = position;
				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
					    NBSEventTrace.onClickEvent(v);
						changeWorksOrder(works);
						// The viewer receives the list in reversed order, as built by
						// changeWorksOrder, together with the page's original index; tapping page
						// 0 of [A, B, C] sends [C, B, A] and position 0.
						startActivity(new Intent(MerchantsSkillDetails.this,
								ViewBigPicture.class)
								.putExtra(
										"listImage",
										(Serializable) changeWorksOrder(works))
								.putExtra("position", imgIndex));
					}
				});
			}
			((ViewPager) collection).addView(imageView);
			// Each new page overwrites this field, so onDestroy can clear only the page created
			// last.
			lastImageView = imageView;
			return imageView;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			// Cancels the page's image load before the view is detached, so a finished download is
			// not delivered to a removed view.
			Glide.with(getApplicationContext()).clear(
					(ImageView) view);
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page object returned by instantiateItem is the view itself, so identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved across recreation; page state is rebuilt from the data.
			return null;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as gone makes notifyDataSetChanged recreate all pages instead
			// of reusing old ones.
			return POSITION_NONE;
		}
	}


	/**
	 * 接收技能详情
	 */
	@Override
	public void bindData(int tag, Object object) {
		// Only a 274 response carrying a KYShopService fills the screen; any other tag or payload
		// skips straight to the handler message.
		if (tag == 274 && object != null
				&& object instanceof KYShopService) {
			kyShopService = (KYShopService) object;
			if (kyShopService != null) {
				initData(kyShopService);
				addListener();
			}

		}
		// Message 5 is sent whether or not data was bound.
		kyHandler.sendEmptyMessage(5);
	}

	void initData(KYShopService kyShopService) {
		tv_skill.setText(kyShopService.getSkill());
		if (kyShopService.getPrice() != null) {
			// The price line is the unit followed by the text for the price type; with no price
			// object the view keeps its layout text.
			tv_price.setText(kyShopService.getPrice().getUnit()
					+ KYUtils.getPriceType(this, kyShopService.getPrice()
							.getType()));
		}
		tv_desc.setText(kyShopService.getIntro());
		tv_remarks.setText(kyShopService.getRemark());
		// The gallery is built only when at least one work image exists.
		if (kyShopService.getWorks().size() > 0) {
			initWorks(kyShopService.getWorks());
		}
	
		// One row is inflated and appended per recruited user; with no users the whole section is
		// hidden.
		if (kyShopService.getUsers() != null
				&& kyShopService.getUsers().size() > 0) {
			layout_skiller.setVisibility(View.VISIBLE);
			/**
			 * 初始化招募人员
			 */
			for (int i = 0; i < kyShopService.getUsers().size(); i++) {
				RelativeLayout serviceItem = (RelativeLayout) inflater
						.inflate(R.layout.merchants_skill_details_user_item,
								null);

				KYRoundImageView iv_evaluation_head = (KYRoundImageView) serviceItem
						.findViewById(R.id.iv_evaluation_head);
				TextView service_skiller_job = (TextView) serviceItem
						.findViewById(R.id.service_skiller_job);
				TextView judge = (TextView) serviceItem
						.findViewById(R.id.judge);
				ImageView iv_judge1 = (ImageView) serviceItem
						.findViewById(R.id.iv_judge1);
				ImageView iv_judge2 = (ImageView) serviceItem
						.findViewById(R.id.iv_judge2);
				ImageView iv_judge3 = (ImageView) serviceItem
						.findViewById(R.id.iv_judge3);
				ImageView iv_judge4 = (ImageView) serviceItem
						.findViewById(R.id.iv_judge4);
				ImageView iv_judge5 = (ImageView) serviceItem
						.findViewById(R.id.iv_judge5);
				LinearLayout linear3 = (LinearLayout) serviceItem
						.findViewById(R.id.linear3);
				ImageView img1 = (ImageView) serviceItem
						.findViewById(R.id.img1);
				ImageView img2 = (ImageView) serviceItem
						.findViewById(R.id.img2);
				ImageView img3 = (ImageView) serviceItem
						.findViewById(R.id.img3);
				final KYUserInfo userInfo = kyShopService.getUsers().get(i);
				if (userInfo != null) {
					/**
					 * 加载信息
					 */
					KYUtils.loadImage(getApplicationContext(),
							userInfo.getHeadImg(), iv_evaluation_head);
					service_skiller_job.setText(userInfo.getNickname()
							+ userInfo.getJob());
					// The row text shows the user's order count followed by a service score label;
					// setRep2 then fills the five rating images from the user's level.
					judge.setText("订单:  " + userInfo.getSellCnt()
							+ "\t服务评分:");
					KYUtils.setRep2(userInfo.getLevels().getRep(),
							iv_judge1, iv_judge2, iv_judge3, iv_judge4,
							iv_judge5, getApplicationContext());
					List<KYImage> image = userInfo.getImages();
					// At most three thumbnails are shown; with 5 images size is capped to 3 and
					// only the first three load, while unused slots are hidden.
					if (image.size() > 0) {
						linear3.setVisibility(View.VISIBLE);
						int size = image.size();
						if (size >= 3) {
							size = 3;
						}
						if (size == 1) {
							img1.setVisibility(View.VISIBLE);
							img2.setVisibility(View.GONE);
							img3.setVisibility(View.GONE);
							KYUtils.loadImage(getApplicationContext(),
									image.get(0).getL(), img1);
						} else if (size == 2) {
							img1.setVisibility(View.VISIBLE);
							img2.setVisibility(View.VISIBLE);
							img3.setVisibility(View.GONE);
							KYUtils.loadImage(getApplicationContext(),
									image.get(0).getL(), img1);
							KYUtils.loadImage(getApplicationContext(),
									image.get(1).getL(), img2);
						} else if (size == 3) {
							img1.setVisibility(View.VISIBLE);
							img2.setVisibility(View.VISIBLE);
							img3.setVisibility(View.VISIBLE);
							KYUtils.loadImage(getApplicationContext(),
									image.get(0).getL(), img1);
							KYUtils.loadImage(getApplicationContext(),
									image.get(1).getL(), img2);
							KYUtils.loadImage(getApplicationContext(),
									image.get(2).getL(), img3);
						}
					} else {
						linear3.setVisibility(View.GONE);
					}
					// Tapping the avatar opens the user's own homepage when the uid matches the
					// signed-in user, otherwise the public homepage for that uid.
					iv_evaluation_head.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							NBSEventTrace.onClickEvent(view);
							int uid = userInfo.getUid();
							if (uid == pref.getUserUid()) {
								startActivity(new Intent(
										MerchantsSkillDetails.this,
										PersonalHomepage.class));
							} else {
								startActivity(new Intent(
										MerchantsSkillDetails.this,
										UserHomepage.class).putExtra("uid",
										uid));
							}
						}
					});
				}
				// Rows are appended without clearing earlier ones, so each call to initData adds
				// to the list already shown.
				linear_skiller_item.addView(serviceItem);
			}
		} else {
			layout_skiller.setVisibility(View.GONE);
		}

		/**
		 * 初始化商家评价
		 */
		if (kyShopService.getLastCmt().size() > 0) {
			layout_service_judge.setVisibility(View.VISIBLE);
			// The loop runs exactly once, so only the first entry of getLastCmt is rendered even
			// when more exist.
			for (int i = 0; i < 1; i++) {
				RelativeLayout evaluationItem = (RelativeLayout) inflater
						.inflate(R.layout.merchants_evaluation_item, null);
				KYRoundImageView iv_evaluation_head = (KYRoundImageView) evaluationItem
						.findViewById(R.id.iv_evaluation_head);
				TextView evaluation_nick = (TextView) evaluationItem
						.findViewById(R.id.judge);
				ImageView iv_judge1 = (ImageView) evaluationItem
						.findViewById(R.id.iv_judge1);
				ImageView iv_judge2 = (ImageView) evaluationItem
						.findViewById(R.id.iv_judge2);
				ImageView iv_judge3 = (ImageView) evaluationItem
						.findViewById(R.id.iv_judge3);
				ImageView iv_judge4 = (ImageView) evaluationItem
						.findViewById(R.id.iv_judge4);
				ImageView iv_judge5 = (ImageView) evaluationItem
						.findViewById(R.id.iv_judge5);
				TextView service_timely = (TextView) evaluationItem
						.findViewById(R.id.service_timely);
				TextView service_comment = (TextView) evaluationItem
						.findViewById(R.id.service_comment);
				LinearLayout linear3 = (LinearLayout) evaluationItem
						.findViewById(R.id.linear3);
				ImageView img1 = (ImageView) evaluationItem
						.findViewById(R.id.img1);
				ImageView img2 = (ImageView) evaluationItem
						.findViewById(R.id.img2);
				ImageView img3 = (ImageView) evaluationItem
						.findViewById(R.id.img3);
				TextView time = (TextView) evaluationItem
						.findViewById(R.id.time);
				final MerchantsJudge merchantsJudge = kyShopService.getLastCmt()
						.get(i);
				if (merchantsJudge != null) {
					KYUtils.loadImage(getApplicationContext(),
							merchantsJudge.getHeadImg(), iv_evaluation_head);
					evaluation_nick.setText(merchantsJudge.getNick());
					KYUtils
							.setRep2(merchantsJudge.getScore(), iv_judge1,
									iv_judge2, iv_judge3, iv_judge4, iv_judge5,
									getApplicationContext());

					good_reputation_rate.setText("好评:100");

					// A timeliness of 1, 3 or 5 appends a matching wording to the service label;
					// any other positive value shows the view with its layout text, and 0 or less
					// hides it.
					if (merchantsJudge.getTimely() > 0) {
						service_timely.setVisibility(View.VISIBLE);
						if (merchantsJudge.getTimely() == 1) {
							service_timely
									.setText(getString(R.string.service)
											+ getString(R.string.service1));
						} else if (merchantsJudge.getTimely() == 3) {
							service_timely
									.setText(getString(R.string.service)
											+ getString(R.string.service2));
						} else if (merchantsJudge.getTimely() == 5) {
							service_timely
									.setText(getString(R.string.service)
											+ getString(R.string.service3));
						}
					} else {
						service_timely.setVisibility(View.GONE);
					}
					// An empty message hides the comment view; any non-empty text is shown as is.
					if (!merchantsJudge.getMsg().equals("")) {
						service_comment.setVisibility(View.VISIBLE);
						service_comment.setText(merchantsJudge.getMsg());
					} else {
						service_comment.setVisibility(View.GONE);
					}

					List<KYImage> image = merchantsJudge.getImgs();
					// Same three-image cap as the staff rows; with 2 images only the first two
					// slots are made visible and loaded.
					if (image.size() > 0) {
						linear3.setVisibility(View.VISIBLE);
						int size = image.size();
						if (size >= 3) {
							size = 3;
						}
						if (size == 1) {
							img1.setVisibility(View.VISIBLE);
							KYUtils.loadImage(getApplicationContext(),
									image.get(0).getL(), img1);
						} else if (size == 2) {
							img1.setVisibility(View.VISIBLE);
							img2.setVisibility(View.VISIBLE);
							KYUtils.loadImage(getApplicationContext(),
									image.get(0).getL(), img1);
							KYUtils.loadImage(getApplicationContext(),
									image.get(1).getL(), img2);
						} else if (size == 3) {
							img1.setVisibility(View.VISIBLE);
							img2.setVisibility(View.VISIBLE);
							img3.setVisibility(View.VISIBLE);
							KYUtils.loadImage(getApplicationContext(),
									image.get(0).getL(), img1);
							KYUtils.loadImage(getApplicationContext(),
									image.get(1).getL(), img2);
							KYUtils.loadImage(getApplicationContext(),
									image.get(2).getL(), img3);
						}
					} else {

						linear3.setVisibility(View.GONE);
					}

					// When the review names a sold skill, the time line is prefixed with a label
					// and that skill's name, separated from the formatted time by two tabs.
					if (merchantsJudge.getSaleSkill() != null) {
						time.setText(getString(R.string.merchantsskilldetail_item6)
								+ merchantsJudge.getSaleSkill().getSkill()
								+ "\t\t"
								+ KYUtils.parseToMyTime(
										merchantsJudge.getTime(), true));
					} else {

						time.setText(KYUtils.parseToMyTime(
								merchantsJudge.getTime(), true));

					}

					// The reviewer avatar opens the homepage of the inviter uid, using the same
					// own-profile check as the staff rows.
					iv_evaluation_head.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							NBSEventTrace.onClickEvent(view);
							int uid = merchantsJudge.getInviter();
							if (uid == pref.getUserUid()) {
								startActivity(new Intent(
										MerchantsSkillDetails.this,
										PersonalHomepage.class));
							} else {
								startActivity(new Intent(
										MerchantsSkillDetails.this,
										UserHomepage.class).putExtra("uid",
										uid));
							}
						}
					});

				}

				// As with staff rows, the review row is appended to whatever the container already
				// holds.
				linear_service_judge_item.addView(evaluationItem);
			}

		} else {
			layout_service_judge.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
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
		// Supplies the body layout that the menu activity base places under its title bar.
		return inflater.inflate(R.layout.merchants_skillservice_details, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the load still attached to the last gallery page; null when the gallery was
		// never shown.
		if (lastImageView != null) {
			Glide.with(getApplicationContext()).clear(
					lastImageView);
		}
	}

}
