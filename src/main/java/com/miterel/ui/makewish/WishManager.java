/*
 * Shows a shop's three wish tiers, keyed by discount values 0, 1 and 5, and lets the owner create,
 * edit, share and switch them on or off. onCreate builds the views and sends operation 315. Its
 * reply reaches bindData, which sorts each returned KYWishType into one of three parallel sets of
 * fields and sets a status flag. setWishingStatus then paints the three panels and the switch from
 * those fields. Clicks open WishListSetUp or ServicePreferentialSelect for a result, send 316 to
 * change the switch, or send 318 for share content that bindData forwards to
 * GetSkillSendWXActivity; any RESULT_OK return reloads 315.
 */
package com.miterel.ui.makewish;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYShopService;
import com.miterel.mode.KYWish;
import com.miterel.mode.KYWishType;
import com.miterel.ui.page.MineFrame;
import com.miterel.util.NetWorkTask;
import com.miterel.wxapi.GetSkillSendWXActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * pref, kyHandler and inflater are inherited, not declared here; every NetWorkTask call passes
 * kyHandler, and its replies come back through bindData with the operation number as the tag.
 */
public class WishManager extends KYMenuActivity implements View.OnClickListener {

    private ImageView free_wish, one_wish, five_wish, free_service, one_service, five_service, iv_switch;
    private Button bt_share;
    private RelativeLayout free_havewish, one_havewish, five_havewish, relative_free1, relative_one1, relative_five1;
    private RelativeLayout layout_record;
    private LinearLayout layout_share, layout_status;
    private TextView free_party_num, free_success_num, free_wish_create, free_change, free_tv_skill, free_tv_price, free_tv_content;
    private TextView one_party_num, one_success_num, one_wish_create, one_change, one_tv_skill, one_tv_price, one_tv_content;
    private TextView five_party_num, five_success_num, five_wish_create, five_change, five_tv_skill, five_tv_price, five_tv_content;
    private TextView share_cancle, tv_status, tv_share_pyq, tv_share_haoyou;
    private View view_share_empty;

    /**
     * Both editor launches in onClick use 100 as well, once through this field and once as a
     * literal, and onActivityResult ignores the request code, so the two flows are not told apart
     * on return.
     */
    private final int requestCode_skill = 100;
    /**
     * Switch state from the last 315 reply: 1 means on and 2 means off; setWishingStatus leaves
     * the switch untouched for any other value.
     */
    private int st;
    /**
     * Index 0, 1 and 2 stand for discount 0, 1 and 5. An entry is true only when the last 315
     * reply held a wish of that discount, and it gates both editing and which panel layout is
     * shown.
     */
    private boolean[] status = new boolean[3];
    /**
     * Mirrors the switch shown on screen. It is set from st on load and flipped locally on each
     * tap.
     */
    private boolean isOnShow;
    /**
     * Kept between the share click and the later 318 reply: true after tv_share_haoyou, false
     * after tv_share_pyq. It is then passed on as the "friend" extra.
     */
    private boolean friend;
    /**
     * The suffixes 1, 2 and 3 on this and the next fields belong to discount 0, 1 and 5 in that
     * order. They are all filled only in bindData.
     */
    private List<Integer> sskids1, sskids2, sskids3;
    private int swid1, swid2, swid3;
    private int fitCnt1, fitCnt2, fitCnt3, joinCnt1, joinCnt2, joinCnt3;
    /**
     * Start empty, so a tier with no loaded wish has no condition text.
     */
    private String condition1 = "", condition2 = "", condition3 = "";
    private int exTime1, exTime2, exTime3, needCnt1, needCnt2, needCnt3;
    private KYShopService service_free, service_one, service_five;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopTitle(R.string.wish_manager);
        hideNextBtn();
        // Views must be bound before the 315 request, because its reply runs setWishingStatus,
        // which writes to these fields.
        findView();

        // 315: load the shop's wish settings
        new NetWorkTask().execute(this, 315, pref.getUserUid(), pref.getShopId(), kyHandler);
    }

    /**
     * Binds every view field and registers this activity as the click listener, so onClick can
     * dispatch by view identity. It also loads the three fixed tier banners and the two share
     * icons.
     */
    private void findView() {
        free_wish = (ImageView) findViewById(R.id.free_wish);
        one_wish = (ImageView) findViewById(R.id.one_wish);
        five_wish = (ImageView) findViewById(R.id.five_wish);

        free_service = (ImageView) findViewById(R.id.free_service);
        one_service = (ImageView) findViewById(R.id.one_service);
        five_service = (ImageView) findViewById(R.id.five_service);
        iv_switch = (ImageView) findViewById(R.id.iv_switch);
        bt_share = (Button) findViewById(R.id.bt_share);

        free_party_num = (TextView) findViewById(R.id.free_party_num);
        free_success_num = (TextView) findViewById(R.id.free_success_num);
        free_wish_create = (TextView) findViewById(R.id.free_wish_create);
        free_change = (TextView) findViewById(R.id.free_change);

        free_tv_skill = (TextView) findViewById(R.id.free_tv_skill);
        free_tv_price = (TextView) findViewById(R.id.free_tv_price);
        free_tv_content = (TextView) findViewById(R.id.free_tv_content);

        one_party_num = (TextView) findViewById(R.id.one_party_num);
        one_success_num = (TextView) findViewById(R.id.one_success_num);
        one_wish_create = (TextView) findViewById(R.id.one_wish_create);
        one_change = (TextView) findViewById(R.id.one_change);
        one_tv_skill = (TextView) findViewById(R.id.one_tv_skill);
        one_tv_price = (TextView) findViewById(R.id.one_tv_price);
        one_tv_content = (TextView) findViewById(R.id.one_tv_content);

        five_party_num = (TextView) findViewById(R.id.five_party_num);
        five_success_num = (TextView) findViewById(R.id.five_success_num);
        five_wish_create = (TextView) findViewById(R.id.five_wish_create);
        five_change = (TextView) findViewById(R.id.five_change);
        five_tv_skill = (TextView) findViewById(R.id.five_tv_skill);
        five_tv_price = (TextView) findViewById(R.id.five_tv_price);
        five_tv_content = (TextView) findViewById(R.id.five_tv_content);

        share_cancle = (TextView) findViewById(R.id.share_cancle);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_share_pyq = (TextView) findViewById(R.id.tv_share_pyq);
        tv_share_haoyou = (TextView) findViewById(R.id.tv_share_haoyou);

        layout_record = (RelativeLayout) findViewById(R.id.layout_record);
        layout_share = (LinearLayout) findViewById(R.id.layout_share);
        view_share_empty = findViewById(R.id.view_share_empty);
        layout_status = (LinearLayout) findViewById(R.id.layout_status);

        relative_free1 = (RelativeLayout) findViewById(R.id.relative_free1);
        relative_one1 = (RelativeLayout) findViewById(R.id.relative_one1);
        relative_five1 = (RelativeLayout) findViewById(R.id.relative_five1);

        free_havewish = (RelativeLayout) findViewById(R.id.free_havewish);
        one_havewish = (RelativeLayout) findViewById(R.id.one_havewish);
        five_havewish = (RelativeLayout) findViewById(R.id.five_havewish);

        // The clickable views are the create labels, the record row, the switch and its row, the
        // share button, the three tier panels, and the share sheet's blank area, two targets and
        // cancel.
        free_wish_create.setOnClickListener(this);
        one_wish_create.setOnClickListener(this);
        five_wish_create.setOnClickListener(this);
        layout_record.setOnClickListener(this);
        iv_switch.setOnClickListener(this);
        bt_share.setOnClickListener(this);
        relative_free1.setOnClickListener(this);
        relative_one1.setOnClickListener(this);
        relative_five1.setOnClickListener(this);
        layout_status.setOnClickListener(this);
        view_share_empty.setOnClickListener(this);
        tv_share_haoyou.setOnClickListener(this);
        tv_share_pyq.setOnClickListener(this);
        share_cancle.setOnClickListener(this);

        KYUtils.loadImage(this, Integer.valueOf(R.drawable.free_wish), free_wish);
        KYUtils.loadImage(this, Integer.valueOf(R.drawable.one_wish), one_wish);
        KYUtils.loadImage(this, Integer.valueOf(R.drawable.five_wish), five_wish);

        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size here; without them the icon has zero size.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_share_weixin_q);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());// 设置边界
        tv_share_pyq.setCompoundDrawables(null, drawable, null, null);

        Drawable drawable2 = getResources().getDrawable(R.drawable.ic_share_weixin_f);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        tv_share_haoyou.setCompoundDrawables(null, drawable2, null, null);
    }

    /**
     * The parameter shadows the field of the same name, and the caller passes that field. When
     * isOn is true the label reads wish_stop with the ic_switch_off icon and 316 is sent with 1;
     * otherwise the label reads wish_kaiqi with ic_switch_on and 316 is sent with 2. This is the
     * same pairing setWishingStatus uses for st.
     */
    private void setSwitchState(boolean isOn, ImageView iv_switch) {
        // 316: update the wish switch state (1 = on, 2 = off)
        if (isOn) {
            tv_status.setText(getString(R.string.wish_stop));
            iv_switch.setImageResource(R.drawable.ic_switch_off);
            new NetWorkTask().execute(this, 316, pref.getUserUid(), pref.getShopId(), 1, kyHandler);
        } else {
            tv_status.setText(getString(R.string.wish_kaiqi));
            iv_switch.setImageResource(R.drawable.ic_switch_on);
            new NetWorkTask().execute(this, 316, pref.getUserUid(), pref.getShopId(), 2, kyHandler);
        }
    }

    @Override
    public void onClick(View view) {
        // A tier panel opens the editor only when that tier exists. It passes the tier's day
        // count, like count, discount type (0, 1 or 5), wish id and skill id list; taps on an
        // empty tier do nothing.
        if (view == relative_free1) {
            if (status[0])
                startActivityForResult(new Intent(this, WishListSetUp.class).putExtra("exTime", exTime1).putExtra("needCnt", needCnt1).putExtra("type", 0).putExtra("swid", swid1).putExtra("sskids", (Serializable) sskids1),100);
        } else if (view == relative_one1) {
            if (status[1])
                startActivityForResult(new Intent(this, WishListSetUp.class).putExtra("exTime", exTime2).putExtra("needCnt", needCnt2).putExtra("type", 1).putExtra("swid", swid2).putExtra("sskids", (Serializable) sskids2),100);
        } else if (view == relative_five1) {
            if (status[2])
                startActivityForResult(new Intent(this, WishListSetUp.class).putExtra("exTime", exTime3).putExtra("needCnt", needCnt3).putExtra("type", 5).putExtra("swid", swid3).putExtra("sskids", (Serializable) sskids3),100);
        } else if (view == free_wish_create) {
            // Creating a tier needs both static MineFrame flags to be true; otherwise only a toast
            // is shown. The type extra carries the discount, here 0.
            if(MineFrame.isHaveService&&MineFrame.isHaveMember){
                startActivityForResult(new Intent(this, ServicePreferentialSelect.class).putExtra("type", 0), requestCode_skill);
            }else{
                KYUtils.showToast(this,R.string.myMore_item30);
            }
        } else if (view == one_wish_create) {
            if(MineFrame.isHaveService&&MineFrame.isHaveMember){
                startActivityForResult(new Intent(this, ServicePreferentialSelect.class).putExtra("type", 1), requestCode_skill);
            }else{
                KYUtils.showToast(this,R.string.myMore_item30);
            }
        } else if (view == five_wish_create) {
            if(MineFrame.isHaveService&&MineFrame.isHaveMember){
                startActivityForResult(new Intent(this, ServicePreferentialSelect.class).putExtra("type", 5), requestCode_skill);
            }else{
                KYUtils.showToast(this,R.string.myMore_item30);
            }
        } else if (view == layout_status || view == iv_switch) {
            // The screen state flips first and the request follows. The label and icon change
            // right away, without waiting for any 316 reply.
            isOnShow = !isOnShow;
            setSwitchState(isOnShow, iv_switch);
        } else if (view == layout_record) {
            startActivity(new Intent(this, WishRecord.class));
        } else if (view == tv_share_haoyou) {
            // friend must be set before the request, because the share target is read only when
            // the 318 reply arrives in bindData.
            friend = true;
            // 318: fetch the share content
            new NetWorkTask().execute(this, 318, pref.getUserUid(), pref.getShopId(), 1, 0, kyHandler);
        } else if (view == tv_share_pyq) {
            friend = false;
            // The request arguments are the same as for the other share target; only the friend
            // flag differs.
            new NetWorkTask().execute(this, 318, pref.getUserUid(), pref.getShopId(), 1, 0, kyHandler);
        } else if (view == view_share_empty || view == share_cancle) {
            // Tapping outside the sheet or cancel hides the share sheet; bt_share shows it again.
            layout_share.setVisibility(View.GONE);
        } else if (view == bt_share) {
            layout_share.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child that returns RESULT_OK triggers a full reload of 315. A cancelled child leaves
        // the panels as they were.
        if(resultCode==RESULT_OK){
            new NetWorkTask().execute(this, 315, pref.getUserUid(), pref.getShopId(), kyHandler);

        }
    }

    @Override
    protected void back() {
        // Back only closes this screen; nothing is saved, since each change is sent to the server
        // as it happens.
        finish();
    }

    /**
     * Left empty; the next button is hidden in onCreate.
     */
    @Override
    protected void next() {

    }

    @Override
    protected View getCenterView() {
        // Inflated with no parent, so the base class decides where this layout is attached.
        return inflater.inflate(R.layout.wish_manager, null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void bindData(int tag, Object data) {
        // Tag 315 carries the wish settings and tag 318 the share content; other tags are ignored.
        if (tag == 315) {
            if (data != null && data instanceof KYWish) {
                KYWish wish = (KYWish) data;
                if (wish != null) {
                    // All three tiers are reset before the loop. A tier missing from this reply
                    // falls back to the create state, and its skill list is an empty list rather
                    // than null.
                    sskids1 = new ArrayList<Integer>();
                    sskids2 = new ArrayList<Integer>();
                    sskids3 = new ArrayList<Integer>();
                    status[0] = false;
                    status[1] = false;
                    status[2] = false;
                    // Stored for setWishingStatus, which applies it only when at least one tier
                    // exists.
                    st = wish.getSt();

                    // Each entry is placed by its discount. If two entries share a discount, the
                    // later one overwrites the earlier. Discounts other than 0, 1 and 5 are
                    // skipped, and so are null entries.
                    if (wish.getWishings().size() > 0) {
                        for (int i = 0; i < wish.getWishings().size(); i++) {
                            KYWishType type = wish.getWishings().get(i);
                            if (type != null) {
                                int discount = wish.getWishings().get(i).getDiscount();
                                if (discount == 0) {
                                    status[0] = true;
                                    sskids1 = type.getSskids();
                                    swid1 = type.getSwid();
                                    fitCnt1 = type.getEvery_finCnt();
                                    joinCnt1 = type.getEvery_joinCnt();
                                    exTime1 = type.getExpTime();
                                    needCnt1 = type.getNeedCnt();
                                    service_free = type.getService();
                                    // The condition text is built from the same two numbers. For
                                    // example, expTime 7 and needCnt 20 give "获得条件:7天齐集20个赞".
                                    condition1 = "获得条件:" + type.getExpTime() + "天齐集" + type.getNeedCnt() + "个赞";
                                } else if (discount == 1) {
                                    status[1] = true;
                                    sskids2 = type.getSskids();
                                    swid2 = type.getSwid();
                                    fitCnt2 = type.getEvery_finCnt();
                                    joinCnt2 = type.getEvery_joinCnt();
                                    exTime2 = type.getExpTime();
                                    needCnt2 = type.getNeedCnt();
                                    service_one = type.getService();
                                    condition2 = "获得条件:" + type.getExpTime() + "天齐集" + type.getNeedCnt() + "个赞";
                                } else if (discount == 5) {
                                    status[2] = true;
                                    sskids3 = type.getSskids();
                                    swid3 = type.getSwid();
                                    fitCnt3 = type.getEvery_finCnt();
                                    joinCnt3 = type.getEvery_joinCnt();
                                    exTime3 = type.getExpTime();
                                    needCnt3 = type.getNeedCnt();
                                    service_five = type.getService();
                                    condition3 = "获得条件:" + type.getExpTime() + "天齐集" + type.getNeedCnt() + "个赞";
                                }
                            }
                        }
                    }
                    setWishingStatus();
                }
            } else {
                // When the reply is not a KYWish, the panels are repainted from whatever status
                // held before. On the first load everything is false, so all three create labels
                // show.
                setWishingStatus();
            }
        }else if(tag == 318){
            // The share reply must be an array of exactly four entries, in this order:
            // description, link, image link, message. Any other length opens nothing.
            if(data != null && data instanceof Object[]){
                Object[] values=(Object[]) data;
                if(values!=null && values.length==4){
                    startActivity(new Intent(this, GetSkillSendWXActivity.class).putExtra("friend", friend).putExtra("desc", (String) values[0]).putExtra("url", (String) values[1]).putExtra("imgUrl", (String) values[2]).putExtra("message", (String) values[3]));
                }
            }
        }
    }

    /**
     * Paints each tier from the fields bindData filled. An existing tier shows its change label
     * and detail block and hides its create label; a missing tier shows the reverse. For an
     * existing tier, the service object must be non-null.
     */
    void setWishingStatus() {
        if (status[0]) {
            free_change.setVisibility(View.VISIBLE);
            free_wish_create.setVisibility(View.GONE);
            free_havewish.setVisibility(View.VISIBLE);
            free_tv_skill.setText(service_free.getSkill());
            // The price reads as the unit followed by KYUtils' label for the price type. The first
            // work's image loads only inside this check, so a service without a price keeps its
            // old picture.
            if (service_free.getPrice() != null) {
                free_tv_price.setText(service_free.getPrice().getUnit() + KYUtils.getPriceType(getApplicationContext(), service_free.getPrice().getType()));
                if (service_free.getWorks().size() > 0)
                    KYUtils.loadImage(getApplicationContext(),service_free.getWorks().get(0).getS(),free_service);
            }
            free_tv_content.setText(condition1);
            // Example: joinCnt1 = 12 reads as the wish_join text, then 12, then the people text.
            free_party_num.setText(new StringBuilder(getString(R.string.wish_join)).append(joinCnt1).append(getString(R.string.people)));
            free_success_num.setText(new StringBuilder(getString(R.string.wish_success)).append(fitCnt1).append(getString(R.string.people)));

        } else {
            free_change.setVisibility(View.GONE);
            free_wish_create.setVisibility(View.VISIBLE);
            free_havewish.setVisibility(View.GONE);
        }
        // Same handling as the free tier, using the discount 1 fields.
        if (status[1]) {
            one_change.setVisibility(View.VISIBLE);
            one_wish_create.setVisibility(View.GONE);
            one_havewish.setVisibility(View.VISIBLE);
            one_tv_skill.setText(service_one.getSkill());
            if (service_one.getPrice() != null) {
                one_tv_price.setText(service_one.getPrice().getUnit() + KYUtils.getPriceType(getApplicationContext(), service_one.getPrice().getType()));
                if (service_one.getWorks().size() > 0)
                    KYUtils.loadImage(getApplicationContext(),service_one.getWorks().get(0).getS(),one_service);
            }
            one_tv_content.setText(condition2);
            one_party_num.setText(new StringBuilder(getString(R.string.wish_join)).append(joinCnt2).append(getString(R.string.people)));
            one_success_num.setText(new StringBuilder(getString(R.string.wish_success)).append(fitCnt2).append(getString(R.string.people)));
        } else {
            one_change.setVisibility(View.GONE);
            one_wish_create.setVisibility(View.VISIBLE);
            one_havewish.setVisibility(View.GONE);
        }
        // Same handling again, using the discount 5 fields.
        if (status[2]) {
            five_change.setVisibility(View.VISIBLE);
            five_wish_create.setVisibility(View.GONE);
            five_havewish.setVisibility(View.VISIBLE);
            five_tv_skill.setText(service_five.getSkill());
            if (service_five.getPrice() != null) {
                five_tv_price.setText(service_five.getPrice().getUnit() + KYUtils.getPriceType(getApplicationContext(), service_five.getPrice().getType()));
                if (service_five.getWorks().size() > 0)
                    KYUtils.loadImage(getApplicationContext(),service_five.getWorks().get(0).getS(),five_service);
            }
            five_tv_content.setText(condition3);
            five_party_num.setText(new StringBuilder(getString(R.string.wish_join)).append(joinCnt3).append(getString(R.string.people)));
            five_success_num.setText(new StringBuilder(getString(R.string.wish_success)).append(fitCnt3).append(getString(R.string.people)));
        } else {
            five_change.setVisibility(View.GONE);
            five_wish_create.setVisibility(View.VISIBLE);
            five_havewish.setVisibility(View.GONE);
        }

        // With no tier at all, there is nothing to share or switch, so both controls are hidden.
        if (!status[0] && !status[1] && !status[2]) {
            bt_share.setVisibility(View.GONE);
            layout_status.setVisibility(View.GONE);
        } else {
            bt_share.setVisibility(View.VISIBLE);
            layout_status.setVisibility(View.VISIBLE);
            // The on state shows wish_stop with ic_switch_off, matching setSwitchState. Setting
            // isOnShow here makes the next tap send the opposite value.
            if (st == 1) {
                isOnShow = true;
                tv_status.setText(getString(R.string.wish_stop));
                iv_switch.setImageResource(R.drawable.ic_switch_off);
            } else if (st == 2) {
                isOnShow = false;
                tv_status.setText(getString(R.string.wish_kaiqi));
                iv_switch.setImageResource(R.drawable.ic_switch_on);
            }

        }

    }


}
