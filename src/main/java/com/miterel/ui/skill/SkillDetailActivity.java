/*
 * Shows one skill offered for sale and lets the viewer act on it. onCreate takes the skill id
 * either from a link's skid query parameter or from an Intent extra, and sends the detail request
 * when the id is nonzero. The answer is handled in bindData under the same tag: it keeps the
 * KYSellingSkill and its owner in fields, then fills the views through setUserInfo, setSkillInfo
 * and initWorks. Every click goes through onClick, which opens other screens, the share panel or
 * the not-interested dialog, or sends the like/dislike, delete and share requests; their results
 * come back to bindData under their own tags. Results from the edit, works and post screens arrive
 * in onActivityResult, which reloads the detail.
 */
package com.miterel.ui.skill;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.miterel.mode.KYInvitComment;
import com.miterel.mode.KYPrice;
import com.miterel.mode.KYSellingSkill;
import com.miterel.mode.KYShopInfo;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.ActivityPage;
import com.miterel.ui.LoadingActivity;
import com.miterel.ui.ShareToSinaActivity;
import com.miterel.ui.chat.ChatActivity;
import com.miterel.ui.dynamic.PostMyDynamic;
import com.miterel.ui.from.menu.PersonalHomepage;
import com.miterel.ui.invite.CreateInviteActivity;
import com.miterel.ui.login.KYLogin;
import com.miterel.ui.page.MainActivity;
import com.miterel.ui.page.MineFrame;
import com.miterel.ui.personal.UserHomepage;
import com.miterel.ui.personal.ViewBigPicture;
import com.miterel.ui.shop.MerchantsDetails;
import com.miterel.util.ImageUtil;
import com.miterel.util.NetWorkTask;
import com.miterel.wxapi.SendToWXActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *
 *@Description:快约技能详情页
 */
public class SkillDetailActivity extends KYMenuActivity implements View.OnClickListener {
	
	/**
	 * Square image pager that initWorks fills with the skill's works; each page change updates
	 * tv_img_index.
	 */
	private KYViewPager viewPager;
	private RelativeLayout layout_image,layout_judge,layout_userInfo;
	private LinearLayout layout_bottom_other,layout_bottom_mine,layout_gender,layout_share,
						layout_price,layout_price2,layout_shopInfo;
	private TextView tv_img_index,tv_img_sum,tv_skill,tv_desc,tv_price,tv_priceOld,tv_priceNow,
					tv_priceType,tv_remarks,tv_execType,tv_duration,
						tv_judgeSum,tv_judge_name,tv_judge_result,
					  tv_judge_content,tv_level,tv_name,tv_sign,tv_age,tv_distance,tv_skillSum,tv_tip;
	
	private KYRoundImageView iv_judge_headImg;
	private ImageView iv_judge_star1,iv_judge_star2,iv_judge_star3,iv_judge_star4,iv_judge_star5,
						iv_rep_star1,iv_rep_star2,iv_rep_star3,iv_rep_star4,iv_rep_star5;
	private ImageView btn_phone,iv_chat,iv_share;
	private Button btn_invite,btn_edit,btn_delete;
	private ImageView iv_head,iv_gender;
	
	/**
	 * skid identifies the skill in every request; 0 means no id was supplied, and then no load
	 * happens. allowSetSkillBTop comes from the loaded skill and is only forwarded to
	 * UsersSkillWork.
	 */
	private int skid,allowSetSkillBTop;
	private AwesomePagerAdapter pagerAdapter;
	private RelativeLayout layout_judgeDialog;
	private LinearLayout layout_judgeContent;
	private ImageView iv_check1,iv_check2,iv_check3,iv_check4,iv_check5,iv_check6,title_judge;
	private LinearLayout layout_check1,layout_check2,layout_check3,layout_check4,layout_check5,layout_check6;
	private EditText et_inputReason;
	
	private Button btn_judgeOk;
	private TextView tv_share1,tv_share2,tv_share3;
	private View view_share_empty;
	/**
	 * iv_checks, isCheckeds and reasonStrs are parallel six-slot arrays for the not-interested
	 * reasons: index i holds option i+1's image, its selected flag and its label text.
	 */
	private List<ImageView> iv_checks=new ArrayList<ImageView>();
	private boolean[] isCheckeds=new boolean[6];
	/**
	 * Message code the static handler answers; another screen can post it once a share has
	 * finished.
	 */
	public static final int WHAT_SHARE_SUCCESS = 100;
	private String[] reasonStrs=new String[6];	
	/**
	 * Loaded skill. It is null until the first detail response, and nearly every view method and
	 * click reads it.
	 */
	private KYSellingSkill kySellingSkill;
	/**
	 * Share texts built in bindData: shareContent feeds the Sina share, while title, desc and
	 * shareUrl feed SendToWXActivity.
	 */
	private String shareContent="";
	/**
	 * share_img starts empty and takes the first work's small image in initWorks; if it is still
	 * empty at share time, the owner's head image in headimg is used instead.
	 */
	private String title="",desc="",shareUrl="",share_img="";
	private String headimg="";
	private ImageView iv_shopLogo,iv_shopTagVip;
	private TextView tv_shopName;
	//兴趣
	private LinearLayout layout_interest,layout_interest_person,layout_interest_btn;
	private KYRoundImageView iv_attention1,iv_attention2,iv_attention3,iv_attention4,
							iv_attention5,iv_attention6;
	private TextView tv_attention_num;
	private ImageView iv_attention_more,iv_attention_point;
	private Button btn_interest,btn_no_interest;
	//技能作品
	private TextView tv_detail_skill,tv_skillworkTitle;
	private ImageView img_skill,img_postwork;
	private LinearLayout layout_skillwork_top;
	private RelativeLayout layout_skillwork,skillwork_relative,skillwork_relative2;
	
	/**
	 * isLike records whether a like or a dislike was sent, so the tag-219 result shows the
	 * matching toast; the isFrom flags come from the launching Intent or from a link.
	 */
	private boolean isLike,isFromUserinfo,isFromMyFavList,isFromUrl,isFromSkillLevel;
	
	private List<KYImage> works;
	private KYUserInfo kyUserInfo;
	private int selUid = 0;
	/**
	 * Request codes for startActivityForResult, and onActivityResult treats both the same way.
	 * requestCode_edit is shared by the edit screen and the skill-works list.
	 */
	private final int requestCode_edit = 100;
	private final int requestCode_post = 101;
	/**
	 * Most recently created pager page; onDestroy clears its Glide load.
	 */
	private ImageView lastImageView;
	/**
	 * Owner's phone. It is set only when the owner is another user, and an empty or null value
	 * hides the phone button.
	 */
	private String phone;
	/**
	 * Static so other screens can post to this activity; every onCreate replaces it.
	 */
	public static Handler handler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setTopTitle(getString(R.string.skillDetail_title));
		// The top-right button becomes a share button, and next() opens the share panel.
		setNextBtnText(R.string.share);
		
		// Views have to be looked up before the Intent handling below, which already uses
		// iv_attention_point.
		findView();
		
		Intent intent=getIntent();
		Uri uri=intent.getData();
		// A data URI means the screen was opened from a link. With auto-login on, skid is read
		// from the skid query parameter. Otherwise the login screen starts and this one finishes,
		// skid stays 0 and no request is made. Integer.parseInt throws NumberFormatException for a
		// non-numeric value.
		if (uri!=null) {
			if (pref.getAntoLogin()) {
				isFromUrl=true;
				String skidStr=uri.getQueryParameter("skid");
				if (!TextUtils.isEmpty(skidStr)) {
					skid=Integer.parseInt(skidStr);
				}
			}
			else {
				startActivity(new Intent(this, KYLogin.class));
				finish();
			}
		}
		else {
			skid=intent.getIntExtra("skid", 0);
		}
		
		// Push launches show a marker on the interest row until the viewer opens the list of
		// interested people.
		boolean isFromPush=intent.getBooleanExtra("isFromPush", false);
		if (isFromPush) {
			iv_attention_point.setVisibility(View.VISIBLE);
			// An OutOfMemoryError while decoding the marker is swallowed, so the marker stays
			// visible without a bitmap.
			try {
				iv_attention_point.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.notify_point));
			} catch (OutOfMemoryError e) {
			}
		}
		
		isFromMyFavList=intent.getBooleanExtra("isFromMyFavList", false);
		isFromUserinfo=intent.getBooleanExtra("isFromUserinfo", false);
		isFromSkillLevel=intent.getBooleanExtra("isFromSkillLevel", false);
		
		// Only a nonzero id is requested; otherwise the views stay as laid out.
		if (skid!=0) {
			requestData();
		}

		addListener();
		// On WHAT_SHARE_SUCCESS, the viewer's own skill gets the share request (tag 247), whose
		// result may open a dialog; for another user's skill only a toast appears. Other message
		// codes are ignored.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == WHAT_SHARE_SUCCESS) {
					if (kySellingSkill.getUid() == pref.getUserUid()) {
						requestData_share();
					}else {
						KYUtils.showToast(SkillDetailActivity.this, R.string.shareDialog_shareSuccess);
					}
				}
			};
		};
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key goes through back(), so link launches return to LoadingActivity; returning
		// true stops the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			back();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Fills the owner card and bottom bar from kyUserInfo. bindData calls it only when the owner
	 * is another user, and only after phone has been set.
	 */
	private void setUserInfo() {
		
		try {
			btn_invite.setBackgroundResource(R.drawable.btn_invite_red);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		KYUtils.loadImage(getApplicationContext(), R.drawable.btn_invite_chat, iv_chat);
		KYUtils.loadImage(getApplicationContext(), R.drawable.ic_skill_share, iv_share);
		KYUtils.loadImage(getApplicationContext(), R.drawable.ic_default, iv_head);
		KYUtils.loadImage(getApplicationContext(), kyUserInfo.getHeadImg(), iv_head);
		tv_name.setText(kyUserInfo.getNickname());
		// When levels is null, the level tag is hidden. An auth of 3 or more also shows tv_sign,
		// and lower values hide it.
		if (kyUserInfo.getLevels()!=null) {
			int auth =kyUserInfo.getLevels().getAuth();
			KYUtils.setAuthOfList(auth, tv_level);
			if (auth >= 3) {
				tv_sign.setVisibility(View.VISIBLE);
			}else {
				tv_sign.setVisibility(View.GONE);
			}
		}else {
			tv_level.setVisibility(View.GONE);
		}
		// The age is turned into text first, because TextView.setText(int) would treat the number
		// as a string resource id.
		tv_age.setText(new StringBuilder().append(kyUserInfo.getAge()).toString());
		try {
			// Any sex value other than the male string gets the female badge and background.
			if(!kyUserInfo.getSex().equals(getString(R.string.male))){
				layout_gender.setBackgroundResource(R.drawable.bg_female);
				iv_gender.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.sign_female));
			}else{
				layout_gender.setBackgroundResource(R.drawable.bg_male);
				iv_gender.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.sign_male));
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		double distance= kyUserInfo.getDist();
		if (distance<0.1) {
			distance=0.1;//距离不足0.1，显示0.1km
		}
		// Shown with one decimal and a km suffix: a distance of 2.36 gives 2.4km.
		tv_distance.setText(new StringBuilder().append(String.format("%.1f", distance)).append("km").toString());
		tv_skillSum.setText(new StringBuilder().append(getString(R.string.skillDetail_tip23)).append(kySellingSkill.getSkillCnt())
				.append(getString(R.string.skillDetail_tip24)).toString());
		
		KYUtils.setRep(kyUserInfo, iv_rep_star1, iv_rep_star2, iv_rep_star3, 
				iv_rep_star4, iv_rep_star5, SkillDetailActivity.this);

		// The phone button appears only when the owner's phone is non-empty; phone is filled in
		// bindData just before this method runs.
		if (TextUtils.isEmpty(phone)) {
			btn_phone.setVisibility(View.GONE);
		}
		else {
			btn_phone.setVisibility(View.VISIBLE);	
			btn_phone.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_skill_phone_press));
		}
	}
	
	/**
	 *@Description: 设置技能信息
	 */
	private void setSkillInfo() {
		// haveSkill is true when the skill has a latest work; that work's detail text and the last
		// thumbnail in its list are shown.
		boolean haveSkill=false;
		if (kySellingSkill.getLastSkillWork()!=null) {
			haveSkill=true;
			tv_detail_skill.setText(kySellingSkill.getLastSkillWork().getDetail());
			List<String> skill = kySellingSkill.getLastSkillWork().getThumbs();
			// The last element is used, so a list of 3 thumbs shows index 2; an empty list leaves
			// img_skill untouched.
			if (skill.size()>0) {
				KYUtils.loadImage(getApplicationContext(), skill.get(skill.size()-1), img_skill);
			}
		}
		
		String skillDetail_skillwork;
		// In the owner's view the works row is always shown: the latest-work preview if there is
		// one, otherwise the post-a-work prompt (skillwork_relative2). Other viewers see the row
		// only when a work exists.
		if(kySellingSkill.getUid()==pref.getUserUid()){
			//自己的技能
			layout_skillwork.setVisibility(View.VISIBLE);
			if (haveSkill) {
				skillwork_relative.setVisibility(View.VISIBLE);
				skillwork_relative2.setVisibility(View.GONE);
				tv_detail_skill.setText(kySellingSkill.getLastSkillWork().getDetail());
				List<String> skill = kySellingSkill.getLastSkillWork().getThumbs();
				if (skill.size()>0) {
					KYUtils.loadImage(getApplicationContext(), skill.get(skill.size()-1), img_skill);
				}
			}else {
				skillwork_relative2.setVisibility(View.VISIBLE);
				skillwork_relative.setVisibility(View.GONE);
			}
			skillDetail_skillwork = getString(R.string.skillDetail_myskillwork);
		}
		else {
			//别人的技能
			if (haveSkill) {
				layout_skillwork.setVisibility(View.VISIBLE);
				skillwork_relative.setVisibility(View.VISIBLE);
				tv_detail_skill.setText(kySellingSkill.getLastSkillWork().getDetail());
				List<String> skill = kySellingSkill.getLastSkillWork().getThumbs();
				if (skill.size()>0) {
					KYUtils.loadImage(getApplicationContext(), skill.get(skill.size()-1), img_skill);
				}
			}
			skillDetail_skillwork = getString(R.string.skillDetail_otherskillwork);
		}
		try {
			layout_skillwork.setBackgroundResource(R.drawable.bg_item_bottom_selector);
			img_postwork.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.img_skill_post_work));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		// The title reads label(count), so a skwNum of 4 gives label(4).
		tv_skillworkTitle.setText(new StringBuilder().append(skillDetail_skillwork).append("(").append(kySellingSkill.getSkwNum()).append(")").toString());
		
		// The tip is shown only when the viewer owns the skill and its state equals 3, with
		// getReason() appended after the label.
		if (kySellingSkill.getPu()!=null && pref.getUserUid()==kySellingSkill.getPu().getUid() && kySellingSkill.getState()==3) {
			tv_tip.setVisibility(View.VISIBLE);
			tv_tip.setText(new StringBuilder().append(getString(R.string.skillDetail_reason)).append(kySellingSkill.getReason()).toString());
		}
		else {
			tv_tip.setVisibility(View.GONE);
		}
		
		// With a positive getiDiscount(), the two-line layout shows the unit price and
		// getdPrice(), each followed by the price type text. Otherwise one line shows ￥ plus the
		// unit price. A null price leaves both layouts as they are.
		KYPrice kyPrice = kySellingSkill.getPrice();
		if (kyPrice != null) {
			String type = KYUtils.getPriceType(SkillDetailActivity.this, kyPrice.getType());
			if (kySellingSkill.getiDiscount() > 0) {
				layout_price2.setVisibility(View.VISIBLE);
				layout_price.setVisibility(View.GONE);
				tv_priceOld.setText("原价:"+kyPrice.getUnit()+type);
				tv_priceNow.setText("折扣价:"+kySellingSkill.getdPrice()+type);
			}else {
				layout_price2.setVisibility(View.GONE);
				layout_price.setVisibility(View.VISIBLE);
				tv_price.setText("￥"+kyPrice.getUnit());
				tv_priceType.setText(type);
			}
		}
		// An empty name keeps the default title and tv_skill text.
		if (TextUtils.isEmpty(kySellingSkill.getSkillName())==false) {
			setTopTitle(kySellingSkill.getSkillName());
			tv_skill.setText(kySellingSkill.getSkillName());
		}
		
		// An empty description falls back to tip13, the same fallback bindData uses for the share
		// description.
		if (TextUtils.isEmpty(kySellingSkill.getDesc())==false) {
			tv_desc.setText(kySellingSkill.getDesc());
		}else {
			tv_desc.setText(getString(R.string.skillDetail_tip13));
		}
		
		if (TextUtils.isEmpty(kySellingSkill.getRemark())==false) {
			tv_remarks.setVisibility(View.VISIBLE);
			tv_remarks.setText(new StringBuilder().append(getString(R.string.skillDetail_tip1)).append(kySellingSkill.getRemark()).toString());
		}else {
			tv_remarks.setVisibility(View.GONE);
		}
		
		// An execType of 1 picks tip15, and every other value picks tip16.
		if (kySellingSkill.getExecType() == 1) {
			tv_execType.setText(getString(R.string.skillDetail_tip15));
		}else {
			tv_execType.setText(getString(R.string.skillDetail_tip16));
		}
		// The duration line is filled only for price type 13 with a nonzero duration; otherwise it
		// is cleared.
		if (kyPrice != null && kyPrice.getType()==13 && kySellingSkill.getDuration()!=0) {
			tv_duration.setText(new StringBuilder().append(getString(R.string.skillDetail_tip25)).append(kySellingSkill.getDuration())
					.append(getString(R.string.skillDetail_tip26)).toString());
		}
		else {
			tv_duration.setText("");
		}
		
		//兴趣
		int favNum=kySellingSkill.getFavNum();
		
		// The interest section is hidden when the viewer came from their favourites or owns the
		// skill, and nobody has shown interest yet. When it is shown, the like and dislike buttons
		// appear only for other viewers, and the avatar row appears only when favNum is above 0.
		if ((isFromMyFavList|| pref.getUserUid()==kyUserInfo.getUid()) && favNum==0) {
			layout_interest.setVisibility(View.GONE);
		}
		else {
			layout_interest.setVisibility(View.VISIBLE);
			if (isFromMyFavList|| pref.getUserUid()==kyUserInfo.getUid()) {
				layout_interest_btn.setVisibility(View.GONE);
			}
			else {
				layout_interest_btn.setVisibility(View.VISIBLE);	
			}

			if (favNum==0) {
				layout_interest_person.setVisibility(View.GONE);
			}
			else {
				layout_interest_person.setVisibility(View.VISIBLE);
				tv_attention_num.setText(new StringBuilder().append(favNum).append(getString(R.string.skillDetail_tip_attention)).toString());
				// At most six recent avatars are shown, so a list of 9 is cut to 6.
				int size=kySellingSkill.getLastFavs().size();
				if (size>6) {
					size=6;
				}
				// The cases have no break until case 1, so size n fills slots n down to 1: size 3
				// sets iv_attention3, 2 and 1 from getLastFavs() indices 2, 1 and 0. Slots above
				// size keep their layout visibility.
				switch (size) {
				case 6:
					iv_attention6.setVisibility(View.VISIBLE);
					KYUtils.loadImage(getApplicationContext(), kySellingSkill.getLastFavs().get(5).getHeadImg(), iv_attention6);
					iv_attention6.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The uid is read from the list when the avatar is tapped; the
							// viewer's own uid opens PersonalHomepage, and any other uid opens
							// UserHomepage with that uid.
							int uid=kySellingSkill.getLastFavs().get(5).getUid();
							if (uid==pref.getUserUid()) {
								startActivity(new Intent(SkillDetailActivity.this, PersonalHomepage.class));
							}
							else {
								startActivity(new Intent(SkillDetailActivity.this, UserHomepage.class).putExtra("uid", uid));
							}
						}
					});
				case 5:
					iv_attention5.setVisibility(View.VISIBLE);
					KYUtils.loadImage(getApplicationContext(), kySellingSkill.getLastFavs().get(4).getHeadImg(), iv_attention5);
					iv_attention5.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							int uid=kySellingSkill.getLastFavs().get(4).getUid();
							if (uid==pref.getUserUid()) {
								startActivity(new Intent(SkillDetailActivity.this, PersonalHomepage.class));
							}
							else {
								startActivity(new Intent(SkillDetailActivity.this, UserHomepage.class).putExtra("uid", uid));
							}
						}
					});
				case 4:
					iv_attention4.setVisibility(View.VISIBLE);
					KYUtils.loadImage(getApplicationContext(), kySellingSkill.getLastFavs().get(3).getHeadImg(), iv_attention4);
					iv_attention4.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							int uid=kySellingSkill.getLastFavs().get(3).getUid();
							if (uid==pref.getUserUid()) {
								startActivity(new Intent(SkillDetailActivity.this, PersonalHomepage.class));
							}
							else {
								startActivity(new Intent(SkillDetailActivity.this, UserHomepage.class).putExtra("uid", uid));
							}
						}
					});
				case 3:
					iv_attention3.setVisibility(View.VISIBLE);
					KYUtils.loadImage(getApplicationContext(), kySellingSkill.getLastFavs().get(2).getHeadImg(), iv_attention3);
					iv_attention3.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							int uid=kySellingSkill.getLastFavs().get(2).getUid();
							if (uid==pref.getUserUid()) {
								startActivity(new Intent(SkillDetailActivity.this, PersonalHomepage.class));
							}
							else {
								startActivity(new Intent(SkillDetailActivity.this, UserHomepage.class).putExtra("uid", uid));
							}
						}
					});
				case 2:
					iv_attention2.setVisibility(View.VISIBLE);
					KYUtils.loadImage(getApplicationContext(), kySellingSkill.getLastFavs().get(1).getHeadImg(), iv_attention2);
					iv_attention2.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							int uid=kySellingSkill.getLastFavs().get(1).getUid();
							if (uid==pref.getUserUid()) {
								startActivity(new Intent(SkillDetailActivity.this, PersonalHomepage.class));
							}
							else {
								startActivity(new Intent(SkillDetailActivity.this, UserHomepage.class).putExtra("uid", uid));
							}
						}
					});
				case 1:
					iv_attention1.setVisibility(View.VISIBLE);
					KYUtils.loadImage(getApplicationContext(), kySellingSkill.getLastFavs().get(0).getHeadImg(), iv_attention1);
					iv_attention1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							int uid=kySellingSkill.getLastFavs().get(0).getUid();
							if (uid==pref.getUserUid()) {
								startActivity(new Intent(SkillDetailActivity.this, PersonalHomepage.class));
							}
							else {
								startActivity(new Intent(SkillDetailActivity.this, UserHomepage.class).putExtra("uid", uid));
							}
						}
					});
					break;
				default:
					break;
				}
			}
		}
		
		//评论
		List<KYInvitComment> comments = kySellingSkill.getComments();
		// A null or empty comment list hides the whole judge section.
		if (comments == null || comments.size() == 0) {
			layout_judge.setVisibility(View.GONE);
		}else {
			int[] evaluates = kySellingSkill.getEvaluate();
			// Evaluate counts are used only when there are exactly three. They are printed in the
			// order index 2, 1, 0, after the tip2, tip3 and tip4 labels.
			if (evaluates!=null && evaluates.length==3) {
				tv_judgeSum.setText(new StringBuilder().append(getString(R.string.skillDetail_tip2)).append("(").append(evaluates[2]).append(")")
						.append(getString(R.string.skillDetail_tip3)).append("(").append(evaluates[1]).append(")")
						.append(getString(R.string.skillDetail_tip4)).append("(").append(evaluates[0]).append(")").toString());
			}
			layout_judge.setVisibility(View.VISIBLE);
			// Only the last comment in the list is previewed.
			KYInvitComment kyInvitComment = comments.get(comments.size()-1);
			if (kyInvitComment != null) {
				tv_judge_name.setText(kyInvitComment.getNickname());
				// A message that is the literal text null counts as empty and hides the content
				// line.
				if (TextUtils.isEmpty(kyInvitComment.getMsg())||kyInvitComment.getMsg().equals("null")) {
					tv_judge_content.setVisibility(View.GONE);
				}else {
					tv_judge_content.setVisibility(View.VISIBLE);
					tv_judge_content.setText(kyInvitComment.getMsg());
				}
				try {
					KYUtils.loadImage(getApplicationContext(), kyInvitComment.getHeadImg(),iv_judge_headImg, R.drawable.anony_default);
					// All five stars are reset to empty first, so a new score never keeps stars
					// left over from an earlier fill.
					iv_judge_star1.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_per_star_red_empty));
					iv_judge_star2.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_per_star_red_empty));
					iv_judge_star3.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_per_star_red_empty));
					iv_judge_star4.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_per_star_red_empty));
					iv_judge_star5.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_per_star_red_empty));
						int score = kyInvitComment.getScore();
					// A score above 3 picks tip7, exactly 3 picks tip8, and anything below 3 picks
					// tip9.
					if (score > 3) {
						tv_judge_result.setText(getString(R.string.skillDetail_tip7));
					}
					else if (score == 3) {
						tv_judge_result.setText(getString(R.string.skillDetail_tip8));
					}else {
						tv_judge_result.setText(getString(R.string.skillDetail_tip9));
					}
					// The cases have no break, so filling runs from star score down to star 1: a
					// score of 4 fills stars 4, 3, 2 and 1 and leaves star 5 empty. Zero, negative
					// values and values over 5 reach default and leave all stars empty.
					switch (score) {
					case 5:
						iv_judge_star5.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_per_star_red_full));
					case 4:
						iv_judge_star4.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_per_star_red_full));
					case 3:
						iv_judge_star3.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_per_star_red_full));
					case 2:
						iv_judge_star2.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_per_star_red_full));
					case 1:
						iv_judge_star1.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_per_star_red_full));
					default:
						break;
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}else {
				layout_judge.setVisibility(View.GONE);
			}
		}
		
		//显示店铺信息
		if(MineFrame.isShowShop){
			if (kySellingSkill.getShopInfo() != null){
				layout_shopInfo.setVisibility(View.VISIBLE);
				btn_delete.setVisibility(View.GONE);
				KYShopInfo shopInfo = kySellingSkill.getShopInfo();
				if (shopInfo.getLogo() != null) {
					KYUtils.loadImage(SkillDetailActivity.this, shopInfo.getLogo().getS(), iv_shopLogo);
				}
				tv_shopName.setText(shopInfo.getShopName());
				if(shopInfo.getPaid() == 2){//店铺已交保证金
					KYUtils.loadImage(SkillDetailActivity.this, R.drawable.ic_shop_tag_vip, iv_shopTagVip);
				}else {
					KYUtils.loadImage(SkillDetailActivity.this, R.drawable.ic_shop_tag_novip, iv_shopTagVip);
				}
			}else {
				layout_shopInfo.setVisibility(View.GONE);
				btn_delete.setVisibility(View.VISIBLE);
			}	
		}else {
			layout_shopInfo.setVisibility(View.GONE);
			btn_delete.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 *@Description:图片列表
	 */
	private void initWorks() {
	
		// works is kept in a field because a pager image click reverses it through
		// changeWorksOrder.
		works = kySellingSkill.getWorks();
		// A null or empty list hides the whole image block.
		if (works == null || works.size() == 0) {
			layout_image.setVisibility(View.GONE);
		}else {
			if (works.get(0)!=null) {
				share_img=works.get(0).getS();
			}
			layout_image.setVisibility(View.VISIBLE);
			// The pager is sized to a square of screen width, matching each page built in
			// instantiateItem.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.width = pref.getScreenWidth();
			lp.height = lp.width;
			viewPager.setLayoutParams(lp);
			// The count is turned into text, because setText(int) would look it up as a resource
			// id.
			tv_img_sum.setText(new StringBuilder().append(works.size()).toString());
			tv_img_index.setText("1");
			viewPager.setVisibility(View.VISIBLE);
			pagerAdapter = new AwesomePagerAdapter();
			pagerAdapter.setData(works);
			viewPager.setAdapter(pagerAdapter);
			pagerAdapter.notifyDataSetChanged();
			// Keeps one page on each side of the current one alive.
			viewPager.setOffscreenPageLimit(1);
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
			{

				@Override
				public void onPageScrollStateChanged(int position) 
				{

				}

				@Override
				public void onPageScrolled(int position, float arg1, int arg2) 
				{

				}

				@Override
				public void onPageSelected(int position) 
				{
					// The counter is 1-based: page 0 shows 1.
					tv_img_index.setText(new StringBuilder().append(position+1).toString());
				}
			});
		}
	}
	
	/**
	 *@Description:把图片列表顺序反转，显示大图时使用
	 */
	private List<KYImage> changeWorksOrder(){
		// Builds a new list in reverse order, so [a, b, c] becomes [c, b, a]; works itself is left
		// unchanged.
		List<KYImage> newWorks = new ArrayList<KYImage>();
		int size = works.size();
		for (int i = 0; i < size; i++) {
			newWorks.add(works.get(size-1-i));
		}
		return newWorks;
	}
	
	/**
	 * Sends every clickable view to onClick, which dispatches by identity; this has to run after
	 * findView so the fields are already set.
	 */
	private void addListener() {
		layout_judge.setOnClickListener(this);
		layout_userInfo.setOnClickListener(this);
		btn_phone.setOnClickListener(this);
		iv_chat.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		btn_invite.setOnClickListener(this);
		btn_edit.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		layout_judgeDialog.setOnClickListener(this);
		// layout_judgeContent gets a listener that does nothing in onClick, so taps inside the
		// dialog body are consumed instead of reaching layout_judgeDialog, which would close the
		// dialog.
		layout_judgeContent.setOnClickListener(this);
		iv_check1.setOnClickListener(this);
		iv_check2.setOnClickListener(this);
		iv_check3.setOnClickListener(this);
		iv_check4.setOnClickListener(this);
		iv_check5.setOnClickListener(this);
		iv_check6.setOnClickListener(this);
		layout_check1.setOnClickListener(this);
		layout_check2.setOnClickListener(this);
		layout_check3.setOnClickListener(this);
		layout_check4.setOnClickListener(this);
		layout_check5.setOnClickListener(this);
		layout_check6.setOnClickListener(this);
		btn_judgeOk.setOnClickListener(this);
		tv_share1.setOnClickListener(this);
		tv_share2.setOnClickListener(this);
		tv_share3.setOnClickListener(this);
		view_share_empty.setOnClickListener(this);
		btn_interest.setOnClickListener(this);
		btn_no_interest.setOnClickListener(this);
		tv_attention_num.setOnClickListener(this);
		iv_attention_more.setOnClickListener(this);
		
		//技能作品
		layout_skillwork_top.setOnClickListener(this);
		skillwork_relative.setOnClickListener(this);
		skillwork_relative2.setOnClickListener(this);
	}

	/**
	 * Binds every view field, links the six reason checks into iv_checks in order, loads the
	 * reason labels into reasonStrs in the same order, and puts an icon above each share text.
	 */
	private void findView() {
		viewPager = (KYViewPager) findViewById(R.id.viewPager);
		layout_image = (RelativeLayout) findViewById(R.id.layout_image);
		layout_judge = (RelativeLayout) findViewById(R.id.layout_judge);
		layout_userInfo = (RelativeLayout) findViewById(R.id.layout_userInfo);
		layout_bottom_other = (LinearLayout) findViewById(R.id.layout_bottom_other);
		layout_bottom_mine = (LinearLayout) findViewById(R.id.layout_button_mine);
		
		layout_gender = (LinearLayout) findViewById(R.id.layout_gender);
		
		tv_img_index = (TextView) findViewById(R.id.tv_img_index);
		tv_img_sum = (TextView) findViewById(R.id.tv_img_sum);
		tv_skill = (TextView) findViewById(R.id.tv_skill);
		tv_price = (TextView) findViewById(R.id.tv_price);
		layout_price = (LinearLayout) findViewById(R.id.layout_price);
		layout_price2 = (LinearLayout) findViewById(R.id.layout_price2);
		tv_priceOld = (TextView) findViewById(R.id.tv_priceOld);
		tv_priceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//价格中间加一道线
		tv_priceNow = (TextView) findViewById(R.id.tv_priceNow);
		tv_priceType = (TextView) findViewById(R.id.tv_priceType);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_remarks = (TextView) findViewById(R.id.tv_remarks);
		tv_execType = (TextView) findViewById(R.id.tv_execType);
		tv_duration = (TextView) findViewById(R.id.tv_duration);
		
		tv_judgeSum = (TextView) findViewById(R.id.tv_judgeSum);
		tv_judge_name = (TextView) findViewById(R.id.tv_judge_name);
		tv_judge_result = (TextView) findViewById(R.id.tv_judge_result);
		tv_judge_content = (TextView) findViewById(R.id.tv_judge_content);
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_skillSum = (TextView) findViewById(R.id.tv_skillSum);
		iv_judge_headImg = (KYRoundImageView) findViewById(R.id.iv_judge_headImg);
		iv_judge_star1 = (ImageView) findViewById(R.id.iv_judge_star1);
		iv_judge_star2 = (ImageView) findViewById(R.id.iv_judge_star2);
		iv_judge_star3 = (ImageView) findViewById(R.id.iv_judge_star3);
		iv_judge_star4 = (ImageView) findViewById(R.id.iv_judge_star4);
		iv_judge_star5 = (ImageView) findViewById(R.id.iv_judge_star5);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_gender = (ImageView) findViewById(R.id.iv_gender);
		iv_rep_star1 = (ImageView) findViewById(R.id.iv_rep_star1);
		iv_rep_star2 = (ImageView) findViewById(R.id.iv_rep_star2);
		iv_rep_star3 = (ImageView) findViewById(R.id.iv_rep_star3);
		iv_rep_star4 = (ImageView) findViewById(R.id.iv_rep_star4);
		iv_rep_star5 = (ImageView) findViewById(R.id.iv_rep_star5);
		
		btn_phone = (ImageView) findViewById(R.id.btn_phone);
		iv_chat = (ImageView) findViewById(R.id.iv_chat);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		btn_invite = (Button) findViewById(R.id.btn_invite);
		btn_edit = (Button) findViewById(R.id.btn_edit);
		btn_delete = (Button)findViewById(R.id.btn_delete);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		/*不感兴趣弹框*/
		layout_judgeDialog = (RelativeLayout) findViewById(R.id.layout_judgeDialog);
		layout_judgeContent = (LinearLayout) findViewById(R.id.layout_judgeContent);
		
		iv_check1 = (ImageView) findViewById(R.id.iv_check1);
		iv_check2 = (ImageView) findViewById(R.id.iv_check2);
		iv_check3 = (ImageView) findViewById(R.id.iv_check3);
		iv_check4 = (ImageView) findViewById(R.id.iv_check4);
		iv_check5 = (ImageView) findViewById(R.id.iv_check5);
		iv_check6 = (ImageView) findViewById(R.id.iv_check6);
		title_judge = (ImageView) findViewById(R.id.title_judge);
		layout_check1 = (LinearLayout) findViewById(R.id.layout_check1);
		layout_check2 = (LinearLayout) findViewById(R.id.layout_check2);
		layout_check3 = (LinearLayout) findViewById(R.id.layout_check3);
		layout_check4 = (LinearLayout) findViewById(R.id.layout_check4);
		layout_check5 = (LinearLayout) findViewById(R.id.layout_check5);
		layout_check6 = (LinearLayout) findViewById(R.id.layout_check6);
		et_inputReason = (EditText) findViewById(R.id.et_inputReason);
		btn_judgeOk = (Button) findViewById(R.id.btn_judgeOk);
		
		/*分享弹框*/
		layout_share = (LinearLayout) findViewById(R.id.layout_share);
		tv_share1 = (TextView) findViewById(R.id.tv_share1);
		tv_share2 = (TextView) findViewById(R.id.tv_share2);
		tv_share3 = (TextView) findViewById(R.id.tv_share3);
		view_share_empty = findViewById(R.id.view_share_empty);
		
		//兴趣
		layout_interest = (LinearLayout) findViewById(R.id.layout_interest);
		layout_interest_person = (LinearLayout) findViewById(R.id.layout_interest_person);
		layout_interest_btn = (LinearLayout) findViewById(R.id.layout_interest_btn);
		iv_attention1 = (KYRoundImageView) findViewById(R.id.iv_attention1);
		iv_attention2 = (KYRoundImageView) findViewById(R.id.iv_attention2);
		iv_attention3 = (KYRoundImageView) findViewById(R.id.iv_attention3);
		iv_attention4 = (KYRoundImageView) findViewById(R.id.iv_attention4);
		iv_attention5 = (KYRoundImageView) findViewById(R.id.iv_attention5);
		iv_attention6 = (KYRoundImageView) findViewById(R.id.iv_attention6);
		tv_attention_num = (TextView) findViewById(R.id.tv_attention_num);
		iv_attention_more = (ImageView) findViewById(R.id.iv_attention_more);
		iv_attention_point = (ImageView) findViewById(R.id.iv_attention_point);
		btn_interest = (Button) findViewById(R.id.btn_interest);
		btn_no_interest = (Button) findViewById(R.id.btn_no_interest);
		
		//技能作品
		tv_detail_skill = (TextView) findViewById(R.id.tv_detail_skill);
		img_skill = (ImageView) findViewById(R.id.img_skill);
		layout_skillwork_top = (LinearLayout) findViewById(R.id.layout_skillwork_top);
		tv_skillworkTitle = (TextView) findViewById(R.id.tv_skillworkTitle);
		img_postwork = (ImageView) findViewById(R.id.img_postwork);
		layout_skillwork = (RelativeLayout) findViewById(R.id.layout_skillwork);
		skillwork_relative = (RelativeLayout) findViewById(R.id.skillwork_relative);
		skillwork_relative2 = (RelativeLayout) findViewById(R.id.skillwork_relative2);
		
		//店铺
		layout_shopInfo = (LinearLayout) findViewById(R.id.layout_shopInfo);
		iv_shopLogo = (ImageView) findViewById(R.id.iv_shopLogo);
		iv_shopTagVip = (ImageView) findViewById(R.id.iv_shopTagVip);
		tv_shopName = (TextView) findViewById(R.id.tv_shopName);
		
		// The order here sets the index used by chooseCheck and btn_judgeOk: iv_check1 is index 0
		// and matches reasonStrs[0].
		iv_checks.add(iv_check1);
		iv_checks.add(iv_check2);
		iv_checks.add(iv_check3);
		iv_checks.add(iv_check4);
		iv_checks.add(iv_check5);
		iv_checks.add(iv_check6);
		reasonStrs[0]=getString(R.string.skillDetail_judgeDilog_item1);
		reasonStrs[1]=getString(R.string.skillDetail_judgeDilog_item2);
		reasonStrs[2]=getString(R.string.skillDetail_judgeDilog_item3);
		reasonStrs[3]=getString(R.string.skillDetail_judgeDilog_item4);
		reasonStrs[4]=getString(R.string.skillDetail_judgeDilog_item5);
		reasonStrs[5]=getString(R.string.skillDetail_judgeDilog_item6);
		
		try {
			iv_attention_more.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_search_more));
		} catch (OutOfMemoryError e) {
		}

		// setCompoundDrawables draws nothing without bounds, so each icon is first given its
		// minimum size and then placed above the text.
		Drawable topDrawable1 = getResources().getDrawable(R.drawable.ic_share_weixin_q);
		topDrawable1.setBounds(0, 0, topDrawable1.getMinimumWidth(), topDrawable1.getMinimumHeight()); 
		tv_share1.setCompoundDrawables(null, topDrawable1,null,null);
		
		Drawable topDrawable2 = getResources().getDrawable(R.drawable.ic_share_weixin_f);
		topDrawable2.setBounds(0, 0, topDrawable2.getMinimumWidth(), topDrawable2.getMinimumHeight()); 
		tv_share2.setCompoundDrawables(null, topDrawable2,null,null);
		
		Drawable topDrawable3 = getResources().getDrawable(R.drawable.ic_share_weibo);
		topDrawable3.setBounds(0, 0, topDrawable3.getMinimumWidth(), topDrawable3.getMinimumHeight()); 
		tv_share3.setCompoundDrawables(null, topDrawable3,null,null);
	}
	
	/**
	 * Sent with tag 238 and the same event name as the analytics event logged beside it. No
	 * handler is passed, and bindData has no branch for 238.
	 */
	private void requestDataClick()
	{
		new NetWorkTask().execute(this, 238, 
				pref.getUserUid(), "RPImmediatelyInvite");
	}
	
	@Override
	public void onClick(View v) 
	{
		if (v == layout_judge) {
			startActivity(new Intent(this, SkillCommentsActivity.class).putExtra("skid", skid));
		}else if (v == layout_userInfo) {
			// When the viewer came from this user's profile, finishing returns there instead of
			// opening another copy.
			if (isFromUserinfo) {
				finish();
			}else {
				Intent intent = new Intent(this, UserHomepage.class);
				intent.putExtra("uid", kyUserInfo.getUid());
				startActivity(intent);
			}
		}
		else if (v == btn_phone) {
			if (!TextUtils.isEmpty(phone)) {
				showIsCallPhoneDialog();
			}else {
				KYUtils.showToast(this, getString(R.string.skillDetail_tip14));
			}
		}
		else if (v == iv_chat) {
			// ActivityPage.isNeedSubmit controls whether analytics events are sent here and in the
			// invite branch.
			if (ActivityPage.isNeedSubmit) {
				MobclickAgent.onEvent(this, "RPIntoChatting");
			}
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("userinfo", kyUserInfo);
			startActivity(intent);
		}
		else if (v == iv_share) {
			layout_share.setVisibility(View.VISIBLE);
		}
		else if (v == btn_invite) {
			if (ActivityPage.isNeedSubmit) {
				MobclickAgent.onEvent(this, "RPImmediatelyInvite");
				requestDataClick(); 
			}
			Intent intent = new Intent(this, CreateInviteActivity.class);
			intent.putExtra("userinfo", kyUserInfo);
			intent.putExtra("kySellingSkill", kySellingSkill);
			// The invite address is the shop's getLocAddr() followed by getAddr(), and is added
			// only when the skill has a shop.
			if (kySellingSkill.getShopInfo() != null) {
				intent.putExtra("addr", new StringBuilder().append(kySellingSkill.getShopInfo().getLocAddr()).append(kySellingSkill.getShopInfo().getAddr()).toString());
			}
			startActivity(intent);
		}
		else if (v == btn_edit) {
			// The edit result returns under requestCode_edit, and RESULT_OK reloads the page.
			startActivityForResult(new Intent(this, SaleSkillActivity.class).putExtra("kySellingSkill", kySellingSkill), requestCode_edit);
		}
		else if (v == btn_delete) {
			showIsDeleteDialog();
		}
		
		//兴趣
		else if (v == btn_interest) {
			// isLike is set before sending so the tag-219 result shows the like toast; no reason
			// is sent.
			isLike=true;
			requestData_likeOrDislike(null);
		}
		else if (v == btn_no_interest) {
			layout_judgeDialog.setVisibility(View.VISIBLE);
			// A fresh flag array and unchecked images reset the reason choices each time the
			// dialog opens.
			isCheckeds=new boolean[6];
			try {
				title_judge.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_skill_judge_tip));
				iv_check1.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_judge_check_no));
				iv_check2.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_judge_check_no));
				iv_check3.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_judge_check_no));
				iv_check4.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_judge_check_no));
				iv_check5.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_judge_check_no));
				iv_check6.setImageBitmap(ImageUtil.readDrawableBitmap(getApplicationContext(), R.drawable.ic_judge_check_no));
			} catch (OutOfMemoryError e) {
			}catch (Exception e) {
			}
		}
		
		//不感兴趣dialog
		else if (v == layout_judgeDialog) {
			// Tapping the dim background outside the content closes the dialog.
			layout_judgeDialog.setVisibility(View.GONE);
		}else if (v == layout_judgeContent) {
			
		}else if (v == iv_check1 || v == layout_check1) {
			chooseCheck(0);
		}else if (v == iv_check2 || v == layout_check2) {
			chooseCheck(1);
		}else if (v == iv_check3 || v == layout_check3) {
			chooseCheck(2);
		}else if (v == iv_check4 || v == layout_check4) {
			chooseCheck(3);
		}else if (v == iv_check5 || v == layout_check5) {
			chooseCheck(4);
		}else if (v == iv_check6 || v == layout_check6) {
			chooseCheck(5);
		}else if (v == btn_judgeOk) {
			// Only the first checked option counts, and chooseCheck keeps at most one checked. The
			// reason is the option label followed by the typed text, or the typed text alone:
			// option 2 plus typed text sends reasonStrs[1] with that text appended. With neither,
			// a toast appears and the dialog stays open.
			boolean isChoose=false;
			int chooseIndex=-1;
			String str=et_inputReason.getText().toString().trim();
			for (int i = 0; i < isCheckeds.length; i++) {
				if (isCheckeds[i]) {
					isChoose=true;
					chooseIndex=i;
					break;
				}
			}
			if (isChoose || str.length()!=0) {
				
				String s=chooseIndex==-1?str:new StringBuilder().append(reasonStrs[chooseIndex]).append(str).toString();
				layout_judgeDialog.setVisibility(View.GONE);
				isLike=false;
				requestData_likeOrDislike(s);
			}else {
				KYUtils.showToast(this, getString(R.string.skillDetail_judgeDilog_tip3));
			}
		}
		else if (v == tv_attention_num || v == iv_attention_more) {
			//查看更多兴趣的人
			iv_attention_point.setVisibility(View.GONE);
			startActivity(new Intent(this, InterestJudgeSkill.class).putExtra("skid", skid));
			
		/*分享弹框*/
		}else if (v == tv_share1) {
			// Both SendToWXActivity shares set MainActivity.whichShare to this screen's constant
			// and close the panel first; tv_share1 adds friend=true, and tv_share2 leaves it out.
			MainActivity.whichShare = MainActivity.WHICH_SHARE_SkillDetailActivity;
			layout_share.setVisibility(View.GONE);
			// With no work image, the owner's head image is shared; this replaces share_img for
			// later shares too.
			if (share_img.equals("")) {
				share_img=headimg;
			}
			startActivity(new Intent(this, SendToWXActivity.class)
				.putExtra("url", shareUrl)
				.putExtra("message", title)
				.putExtra("desc", desc)
				.putExtra("friend", true)
				.putExtra("share_img", share_img));
		}else if (v == tv_share2) {
			MainActivity.whichShare = MainActivity.WHICH_SHARE_SkillDetailActivity;
			layout_share.setVisibility(View.GONE);
			if (share_img.equals("")) {
				share_img=headimg;
			}
			startActivity(new Intent(this, SendToWXActivity.class)
				.putExtra("url", shareUrl)
				.putExtra("message", title)
				.putExtra("desc", desc)
				.putExtra("share_img", share_img));
		}else if (v == tv_share3) {
			MainActivity.whichShare = MainActivity.WHICH_SHARE_SkillDetailActivity;
			layout_share.setVisibility(View.GONE);
			// The Sina text is shareContent followed directly by shareUrl.
			startActivity(new Intent(this, ShareToSinaActivity.class)
					.putExtra("shareContent", new StringBuilder().append(shareContent).append(shareUrl).toString()));
			
		}else if (v == view_share_empty) {
			layout_share.setVisibility(View.GONE);
			
		/*技能作品*/	
		}else if (v == layout_skillwork_top || v == skillwork_relative) {
			// The works list gets allowSetSkillBTop, skid and the owner's uid. It returns under
			// requestCode_edit, so RESULT_OK reloads the page.
			startActivityForResult(new Intent(getApplicationContext(), UsersSkillWork.class)
				.putExtra("allowSetSkillBTop", allowSetSkillBTop)
				.putExtra("skid", skid)
				.putExtra("selUid",kyUserInfo.getUid()), requestCode_edit);
			
		}else if (v == skillwork_relative2) {
			// 发布技能作品
			startActivityForResult(new Intent(getApplicationContext(), PostMyDynamic.class).putExtra("tp", 6).putExtra("skid", skid), requestCode_post);
		}
	}
	
	/**
	 * Not wired in addListener; its public (View) signature is the form an android:onClick layout
	 * attribute calls. It reads the shop id, and layout_shopInfo is made visible only when
	 * getShopInfo() is non-null.
	 */
	public void clickShopInfo(View view){
		startActivity(new Intent(this, MerchantsDetails.class).putExtra("shopId", kySellingSkill.getShopInfo().getShopId()));
	}
	
	/**
	 * Single choice: clears all six images and flags, then marks index. index must be 0 to 5, or
	 * the list and array access throw.
	 */
	private void chooseCheck(int index) {
		for (int i = 0; i < 6; i++) {
			iv_checks.get(i).setImageResource(R.drawable.ic_judge_check_no);
			isCheckeds[i]=false;
		}
		iv_checks.get(index).setImageResource(R.drawable.ic_judge_check_yes);
		isCheckeds[index]=true;
	}
	
	private void callPhone(){  // 直接拨打电话  
        // ACTION_CALL needs the CALL_PHONE permission; only the confirm dialog's positive button
        // reaches this method.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));  
        startActivity(intent);  
    } 
	
	private void showIsCallPhoneDialog(){
        // Asks before calling: the positive button calls phone, and the negative one just
        // dismisses.
        new AlertDialog.Builder(this)
        .setTitle(R.string.tip)
        .setMessage(getString(R.string.setPhone_tip_phone))
        .setPositiveButton(this.getString(R.string.EditMyInfo_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	callPhone();
            }
            
            
        }).setNegativeButton(getString(R.string.EditMyInfo_no),new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
            .create()//创建对话框
            .show();//显示对话框
	}
	
	
	public void showIsDeleteDialog(){
        // The positive button sends the delete request (tag 169), and the result is handled in
        // bindData.
        new AlertDialog.Builder(this)
        .setTitle(R.string.skillDetail_delete_title)
        .setMessage(getString(R.string.skillDetail_delete_tip))
        .setPositiveButton(this.getString(R.string.skillDetail_delete_btn1), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	requestData_delete();
            }
        }).setNegativeButton(getString(R.string.skillDetail_delete_btn2),new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
            .create()//创建对话框
            .show();//显示对话框
	}
	
	/**
	 * Shows the message from the tag-247 share result with a single OK button.
	 */
	public void showShareSuccessDialog(String msg){
		if (this != null) {
	        new AlertDialog.Builder(this)
	        .setTitle(R.string.skillDetail_shareDilog_title)
	        .setMessage(msg)
	        .setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	            }
	        })
	            .create()//创建对话框
	            .show();//显示对话框
		}
	}
	
	/**
	 * Sends tag 219 with 1 for like or 2 for dislike, plus the reason, which is null for a like,
	 * after showing a progress dialog.
	 */
	private void requestData_likeOrDislike(String reason)
	{
		showProgressDialog();
		new NetWorkTask().execute(this, 219, 
				pref.getUserUid(),skid,!isLike?2:1,reason,kyHandler);
	}
	
	private void requestData_delete() {
		showProgressDialog();
		new NetWorkTask().execute(this, 169, pref.getUserUid(), skid, kyHandler);
	}
	
	/**
	 * Share request (tag 247), sent only from the static handler when the viewer owns the skill.
	 */
	private void requestData_share() {
		showProgressDialog();
		new NetWorkTask().execute(this, 247, pref.getUserUid(), skid, kyHandler);
	}

	/**
	 * Detail load (tag 168). It runs again after a like or dislike, an edit or a posted work, so
	 * the page redraws from fresh data.
	 */
	private void requestData() {
		showProgressDialog();
		new NetWorkTask().execute(this, 168, pref.getUserUid(), skid, kyHandler);
	}

	@Override
	public void bindData(int tag, Object object) {
		// Results of every request arrive here by tag. kyHandler gets empty message 5 at the end
		// of each call, whatever the tag or the outcome.
		if (tag == 168) {
			if (object != null && object instanceof KYSellingSkill) {
				kySellingSkill = (KYSellingSkill) object;
				if (kySellingSkill!=null) {
					// pu is the owner; the branch below treats both a null owner and the viewer's
					// own uid as the owner's view.
					kyUserInfo = kySellingSkill.getPu();
					allowSetSkillBTop = kySellingSkill.getAllowSetSkillBTop();
					// Another user's skill: keeps their uid, head image and phone, shows the user
					// card unless opened from their profile, shows the other-user bottom bar, and
					// then fills the card.
					if (kyUserInfo!=null && kyUserInfo.getUid()!=pref.getUserUid()) {
						selUid = kyUserInfo.getUid();
						headimg=kyUserInfo.getHeadImg();
						phone=kyUserInfo.getPhone();
						if (isFromUserinfo) {
							layout_userInfo.setVisibility(View.GONE);
						}
						else {
							layout_userInfo.setVisibility(View.VISIBLE);	
						}
						layout_bottom_other.setVisibility(View.VISIBLE);
						layout_bottom_mine.setVisibility(View.GONE);
						setUserInfo();
						shareContent = new StringBuilder().append(getString(R.string.skillDetail_shareTip1)).append(kySellingSkill.getSkillName())
								.append(getString(R.string.skillDetail_shareTip2)).toString();
					}
					else {						
						// Owner's view: hides the user card, shows the owner bottom bar with edit
						// and delete, and uses the owner's share wording.
						layout_userInfo.setVisibility(View.GONE);
						layout_bottom_other.setVisibility(View.GONE);
						layout_bottom_mine.setVisibility(View.VISIBLE);
						shareContent = new StringBuilder().append(getString(R.string.skillDetail_shareTip3)).append(kySellingSkill.getSkillName())
								.append(getString(R.string.skillDetail_shareTip4)).toString();
					}
					// The share title embeds the skill name, ￥ with the unit price, and the price
					// type text; without a price, both price parts are empty.
					String priceStr ="",priceTypeStr="";
					KYPrice kyPrice = kySellingSkill.getPrice();
					if (kyPrice != null) {
						priceStr = "￥"+kyPrice.getUnit();
						priceTypeStr = KYUtils.getPriceType(SkillDetailActivity.this, kyPrice.getType());
					}
					title = "「快约」"+kySellingSkill.getSkillName()+"，仅售"+priceStr+priceTypeStr+"，还不快约？";
					if (TextUtils.isEmpty(kySellingSkill.getDesc())==false) {
						desc = kySellingSkill.getDesc();
					}else {
						desc = getString(R.string.skillDetail_tip13);
					}
					// The shared link ends in this skill's id.
					shareUrl="http://www.app.example/weixin/saleSkillDetail.html?skid="+skid;
					// setSkillInfo reads kyUserInfo and the fields set above, so it runs after
					// them; initWorks then builds the pager.
					setSkillInfo();
					initWorks();
				}
			}
		}else if (tag == 169) {
			if (object!=null && object instanceof Boolean) {
				boolean isDelete=(Boolean) object;
				// A successful delete closes with RESULT_OK so the caller can refresh; a false
				// result does nothing.
				if (isDelete) {
					KYUtils.showToast(this, getString(R.string.skillDetail_tip12));
					setResult(RESULT_OK);
					finish();
				}
			}
		}else if (tag == 219) {
			if (object!=null && object instanceof Boolean) {
				boolean isSuccess=(Boolean) object;
				// On success the toast matches isLike, and the detail is reloaded.
				if (isSuccess) {
					if (isLike) {
						KYUtils.showToast(this, getString(R.string.skillDetail_tip19));
					}else {
						KYUtils.showToast(this, getString(R.string.skillDetail_tip20));
					}
					requestData();
				}
			}
		}else if (tag == 247) {
			if (object!=null && object instanceof String) {
				String msg=(String) object;
				// RESULT_OK is set even when msg is empty; the dialog appears only for non-empty
				// text.
				setResult(RESULT_OK);
				if (!TextUtils.isEmpty(msg)) {
					showShareSuccessDialog(msg);
				}
			}
		}
		kyHandler.sendEmptyMessage(5);
	}
	
	/**
	 * Pager over a list of KYImage. Each page is a square, screen-width ImageView that shows the
	 * large image (getL()) and opens ViewBigPicture when tapped.
	 */
	@SuppressLint("NewApi") 
	private class AwesomePagerAdapter extends PagerAdapter {
		private List<KYImage> works;
		
		public void setData(List<KYImage> list){
			works=list;
		}
		@Override
		public int getCount() {
			// A null list counts as zero pages.
			return works!=null?works.size():0;
		}
		@Override
		public Object instantiateItem(View collection, final int position) {
			// Each page inflates a fresh view with a null parent, sizes it to a square of screen
			// width and crops the image to fill it.
			ImageView imageView=(ImageView) inflater.inflate(R.layout.activity_bigpic, null);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.width = pref.getScreenWidth();
			lp.height = lp.width;
			imageView.setLayoutParams(lp);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (works!=null && works.size()>0) {
				String imgUrl="";
				// A null entry passes an empty URL to loadImage.
				if (works.get(position)!=null) {
					imgUrl=works.get(position).getL();
				}
				
				KYUtils.loadImage(SkillDetailActivity.this, imgUrl, imageView);
				
				final int imgIndex=position;
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						changeWorksOrder();
						// Passes a reversed copy of works as a Serializable extra, together with
						// this page's index.
						startActivity(new Intent(SkillDetailActivity.this, ViewBigPicture.class)
						.putExtra("listImage", (Serializable)changeWorksOrder()).putExtra("position", imgIndex));
					}
				});
			}
			((ViewPager) collection).addView(imageView);
			// Only the newest page is tracked, for onDestroy.
			lastImageView=imageView;
			return imageView;
		}
		@Override
		public void destroyItem(View collection, int position, Object view) {
			// Cancels the page's Glide load before removing it from the pager.
			Glide.with(getApplicationContext()).clear((ImageView)view);
			((ViewPager) collection).removeView((View) view);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page object is the view itself, so identity decides.
			return view == object;
		}
		@Override
		public void finishUpdate(View arg0) {
		}
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
		@Override
		public Parcelable saveState() {
			// No pager state is saved or restored.
			return null;
		}
		@Override
		public void startUpdate(View arg0) {
		}
		
		@Override
		public int getItemPosition(Object object) {
		    // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
		    // so reloaded works replace the old pages.
		    return POSITION_NONE;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Either request code with RESULT_OK passes RESULT_OK up to this screen's caller and
		// reloads; any other result is ignored.
		if (resultCode==RESULT_OK && (requestCode==requestCode_edit || requestCode==requestCode_post)) {
			setResult(RESULT_OK);
			requestData();
		}
	}
	
    @Override
    protected void back(){
    	// A link launch has no screen behind it, so LoadingActivity is started before this one
    	// finishes.
    	if (isFromUrl) {
    		startActivity(new Intent(this, LoadingActivity.class));
		}
    	finish();
    }
    
	@Override
	protected void next() 
	{
		// The top-right share button opens the same share panel as iv_share.
		layout_share.setVisibility(View.VISIBLE);
	}
	@Override
	protected View getCenterView()
	{
		// Body layout whose ids findView looks up.
		return inflater.inflate(R.layout.activity_skill_detail, null);
	}
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Only the last created page is cleared from Glide; pages removed earlier were cleared in
		// destroyItem.
		if (lastImageView!=null) {
			Glide.with(getApplicationContext()).clear(lastImageView);
		}
	}
}
