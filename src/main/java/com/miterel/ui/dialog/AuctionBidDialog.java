/*
 * Shows a full-screen bidding popup for one auction, either for a first bid or for raising the
 * user's earlier bid. The chosen show method records the mode and prices, then init inflates the
 * layout, fills it and wires clicks, in that order. Increment buttons store an amount in addPrice
 * and refresh the "my price" text and tip. Confirming with a non-zero increment sends it to the
 * open detail screen's handler, and every close path runs through dismiss.
 */
package com.miterel.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYAuction;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.auction.AuctionDetail;
import com.miterel.ui.auction.MyAuctionDetail;

/**
 * 立即投标dialog
 */
public class AuctionBidDialog implements View.OnClickListener{

    private View view1, view2;
    private Button btn_ok, btn_cancel, btn_price1, btn_price2, btn_price3, btn_price4, btn_price5, btn_price6;
    private ImageView iv_sex, iv_head, iv_instruction, iv_rep1, iv_rep2, iv_rep3, iv_rep4, iv_rep5;
    private TextView tv_title, tv_name, tv_age, tv_distance, tv_currentPrice, tv_day, tv_hour, tv_minute, tv_second, tv_myPrice, tv_tip,
            tv_instruction;
    private LinearLayout layout_sex, layout_info;

    /**
     * Current price shown in raise mode; first-bid mode ignores it and reads the auction's own
     * price instead.
     */
    private int priceNow;
    private long timeLeft;
    /**
     * The user's previous bid, used only in raise mode as the base that the increment is added to.
     */
    private int myLastPrice;

    /**
     * Tracks whether the instruction text is currently shown in place of the info block; onClick
     * flips it.
     */
    private boolean isInstruction = false;
    /**
     * When false, confirming a bid sends no message and only closes the popup.
     */
    private boolean isAuctionDetail;

    /**
     * Selected increment; 0 means none picked yet, which blocks confirmation. dismiss resets it to
     * 0.
     */
    private int addPrice = 0;

    private KYAuction kyAuction;
    private Context context;
    private KYPreferences pref;
    /**
     * Null whenever no popup is open, so dismiss can be called repeatedly without effect.
     */
    private PopupWindow dialog;
    /** 是否为加价 */
    private boolean isAdd = false;

    public AuctionBidDialog() {
    }

    /**
     * Needed before either show method, because init reads context and pref, which the no-argument
     * constructor leaves unset.
     */
    public AuctionBidDialog(Context context, KYAuction kyAuction) {
        this.context = context;
        this.kyAuction = kyAuction;
        this.pref =KYPreferences.getInstance(context);
    }

    /** 首次出价 */
    public void showAuctionBidDialog(View parentView, long timeLeft, boolean isAuctionDetail){
        // Sets first-bid mode; priceNow and myLastPrice keep whatever values they already held and
        // go unused in this mode.
        this.isAdd = false;
        this.timeLeft = timeLeft;
        this.isAuctionDetail = isAuctionDetail;
        init(parentView);
    }

    /** 加价 */
    public void showAuctionBidDialog(View parentView, int priceNow, long timeLeft, int myLastPrice, boolean isAuctionDetail){
        this.isAdd = true;
        this.priceNow = priceNow;
        this.timeLeft = timeLeft;
        this.myLastPrice = myLastPrice;
        this.isAuctionDetail = isAuctionDetail;
        init(parentView);
    }

    /**
     * Sizes the popup to the screen dimensions stored in preferences and anchors it at the bottom
     * of parentView. Views must be looked up before setValue and setListener touch them.
     */
    private void init(View parentView){
        dialog = new PopupWindow(parentView, pref.getScreenWidth(),
                pref.getScreenHeight());
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.dialog_auction_bid, null);
        findView(view);
        setValue();
        setListener();

        dialog.setContentView(view);
        dialog.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

    }

    private void findView(View view){
        view1 = view.findViewById(R.id.view1);
        view2 = view.findViewById(R.id.view2);
        btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

        layout_sex = (LinearLayout) view.findViewById(R.id.layout_sex);
        layout_info = (LinearLayout) view.findViewById(R.id.layout_info);
        iv_head = (ImageView) view.findViewById(R.id.iv_head);
        iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
        iv_instruction = (ImageView) view.findViewById(R.id.iv_instruction);

        iv_rep1 = (ImageView) view.findViewById(R.id.iv_rep1);
        iv_rep2 = (ImageView) view.findViewById(R.id.iv_rep2);
        iv_rep3 = (ImageView) view.findViewById(R.id.iv_rep3);
        iv_rep4 = (ImageView) view.findViewById(R.id.iv_rep4);
        iv_rep5 = (ImageView) view.findViewById(R.id.iv_rep5);

        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_age = (TextView) view.findViewById(R.id.tv_age);
        tv_distance = (TextView) view.findViewById(R.id.tv_distance);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_instruction = (TextView) view.findViewById(R.id.tv_instruction);
        tv_currentPrice = (TextView) view.findViewById(R.id.tv_currentPrice);
        tv_day = (TextView) view.findViewById(R.id.tv_day);
        tv_hour = (TextView) view.findViewById(R.id.tv_hour);
        tv_minute = (TextView) view.findViewById(R.id.tv_minute);
        tv_second = (TextView) view.findViewById(R.id.tv_second);
        tv_myPrice = (TextView) view.findViewById(R.id.tv_myPrice);
        tv_tip = (TextView) view.findViewById(R.id.tv_tip);

        btn_price1 = (Button) view.findViewById(R.id.btn_price1);
        btn_price2 = (Button) view.findViewById(R.id.btn_price2);
        btn_price3 = (Button) view.findViewById(R.id.btn_price3);
        btn_price4 = (Button) view.findViewById(R.id.btn_price4);
        btn_price5 = (Button) view.findViewById(R.id.btn_price5);
        btn_price6 = (Button) view.findViewById(R.id.btn_price6);
    }

    private void setValue(){
        String sex ="";
        // Only an exact match with the localized female string gets female styling; any other
        // value falls to the male branch.
        if (kyAuction.getSex().equals(context.getString(R.string.female))){
            layout_sex.setBackgroundResource(R.drawable.bg_female);
            iv_sex.setImageResource(R.drawable.ic_female_press);
            sex = context.getString(R.string.Dialog_Auction_PlaceBid_title2);
        } else {
            layout_sex.setBackgroundResource(R.drawable.bg_male);
            iv_sex.setImageResource(R.drawable.ic_male_press);
            sex = context.getString(R.string.Dialog_Auction_PlaceBid_title1);
        }
        // The title is the gendered prefix followed by the auction title wrapped by
        // changeTextColorToRed, parsed as HTML and cast to Spannable.
        Spannable text = (Spannable) Html.fromHtml(sex+KYUtils.changeTextColorToRed(kyAuction.getTitle()));
        tv_title.setText(text);
        tv_name.setText(kyAuction.getNickname());
        tv_age.setText(kyAuction.getAge() + "");
        // Divided by 1000, floored at 0.1, then shown with one decimal and "km"; for example 50
        // gives 0.05, which is raised and shown as 0.1km.
        double dis = kyAuction.getDistance() / 1000;
        if(dis < 0.1)dis = 0.1;
        tv_distance.setText(String.format("%.1f", dis) + "km");
        KYUtils.loadImage(context.getApplicationContext(), kyAuction.getHeadImg(), iv_head);
        // setRep takes a user object, so a fresh one carries just the auction's levels to fill the
        // five reputation icons.
        KYUserInfo user = new KYUserInfo();
        user.setLevels(kyAuction.getLevels());
        KYUtils.setRep(user, iv_rep1, iv_rep2, iv_rep3, iv_rep4, iv_rep5, context);
        if(isAdd){
            tv_currentPrice.setText(priceNow + "");
        } else {
            tv_currentPrice.setText(kyAuction.getPriceNow() + "");
        }

        // 剩余时间：天、时、分、秒
        String[] times = KYUtils.parseToMyTimes(timeLeft);
        // If the parsed array does not have exactly four parts, the countdown fields keep their
        // layout text.
        if(times.length == 4){
            tv_day.setText(times[0]);
            tv_hour.setText(times[1]);
            tv_minute.setText(times[2]);
            tv_second.setText(times[3]);
        }
        // Runs before any increment is chosen, so in raise mode the tip first shows whatever text
        // tv_myPrice holds from the layout.
        tipMyPrice();
    }

    /** 加价时提示上次出价和本次出价 */
    private void tipMyPrice(){
        if(isAdd){
            tv_tip.setVisibility(View.VISIBLE);
            // The tip joins the last bid with the trimmed current my-price text and the currency
            // unit, then parses it as HTML.
            Spannable text2 = (Spannable) Html.fromHtml(context.getString(R.string.Dialog_Auction_PlaceBid_tip1) +
                    myLastPrice + context.getString(R.string.Dialog_Auction_PlaceBid_tip2) + tv_myPrice.getText().toString().trim() + context.getString(R.string.yuan));
            tv_tip.setText(text2);
        } else {
            tv_tip.setVisibility(View.GONE);
        }
    }

    private void setListener(){
        view1.setOnClickListener(this);
        view2.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        iv_instruction.setOnClickListener(this);
        btn_price1.setOnClickListener(this);
        btn_price2.setOnClickListener(this);
        btn_price3.setOnClickListener(this);
        btn_price4.setOnClickListener(this);
        btn_price5.setOnClickListener(this);
        btn_price6.setOnClickListener(this);
    }

    /**
     * Before closing, sets the flags on AuctionDetail to isshow true and CANCLEDIALOG false, and
     * clears the increment so a later showing starts with none selected.
     */
    public void dismiss(){
        if(dialog != null){
            AuctionDetail.isshow = true;
            AuctionDetail.CANCLEDIALOG = false;
            addPrice = 0;
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Taps on view1 or view2 close the popup the same way as the cancel button.
        if(view == view1 || view == view2){
            dismiss();
        } else if(view == btn_ok){
            // Without a chosen increment the popup stays open and only shows a toast.
            if(addPrice == 0){
                KYUtils.showToast(context, R.string.Dialog_Auction_PlaceBid_tip3);
            } else {
                if(isAuctionDetail){
                    // Picks the handler by the concrete context type: MyAuctionDetail's when the
                    // context is that screen, otherwise AuctionDetail's.
                    Handler target = context instanceof MyAuctionDetail ? MyAuctionDetail.handler : AuctionDetail.handler;
                    Message msg = target.obtainMessage();
                    // The message carries code 100 and the increment in arg1, not the resulting
                    // total price.
                    msg.what = 100;
                    msg.arg1 = addPrice;
                    target.sendMessage(msg);
                }
                dismiss();
            }
        } else if(view == btn_cancel){
            dismiss();
        } else if(view == iv_instruction){
            // Flips the flag, then swaps which of the instruction text and the info layout is
            // visible.
            isInstruction = !isInstruction ? true : false;
            if(isInstruction){
                tv_instruction.setVisibility(View.VISIBLE);
                layout_info.setVisibility(View.GONE);
            } else {
                layout_info.setVisibility(View.VISIBLE);
                tv_instruction.setVisibility(View.GONE);
            }
        } else if(view == btn_price1){
            // The six buttons map in order to increments of 1, 5, 10, 20, 50 and 100.
            addPrice = 1;
            changeTheView(btn_price1);
            addMyPrice();
        } else if(view == btn_price2){
            addPrice = 5;
            changeTheView(btn_price2);
            addMyPrice();
        } else if(view == btn_price3){
            addPrice = 10;
            changeTheView(btn_price3);
            addMyPrice();
        } else if(view == btn_price4){
            addPrice = 20;
            changeTheView(btn_price4);
            addMyPrice();
        } else if(view == btn_price5){
            addPrice = 50;
            changeTheView(btn_price5);
            addMyPrice();
        } else if(view == btn_price6){
            addPrice = 100;
            changeTheView(btn_price6);
            addMyPrice();
        }
    }

    /** 重置所有加价按钮，并高亮选中的按钮 */
    private void changeTheView(Button btn){
        initTextColor(btn_price1);
        initBackgroud(btn_price1);
        initTextColor(btn_price2);
        initBackgroud(btn_price2);
        initTextColor(btn_price3);
        initBackgroud(btn_price3);
        initTextColor(btn_price4);
        initBackgroud(btn_price4);
        initTextColor(btn_price5);
        initBackgroud(btn_price5);
        initTextColor(btn_price6);
        initBackgroud(btn_price6);

        // Runs after all six buttons are reset, so only the pressed one ends up highlighted.
        btn.setBackgroundColor(context.getResources().getColor(R.color.color_main));
        btn.setTextColor(context.getResources().getColor(R.color.white));
    }

    private void initTextColor(Button btn){
        btn.setTextColor(context.getResources().getColor(R.color.color_main));
    }

    private void initBackgroud(Button btn){
        btn.setBackgroundResource(R.drawable.bg_auction_price_add);
    }

    /** 根据加价金额更新我的出价 */
    private void addMyPrice(){
        // In raise mode the sum starts from myLastPrice rather than priceNow; for example a last
        // bid of 30 with the +10 button shows 40.
        if(isAdd){
            tv_myPrice.setText((myLastPrice + addPrice) + "");
        } else {
            // In first-bid mode the base is the auction's price; a price of 200 with +5 shows 205.
            tv_myPrice.setText((kyAuction.getPriceNow() + addPrice) + "");
        }
        // Refreshes the tip so it reads the new my-price text just set above.
        tipMyPrice();
    }

}
