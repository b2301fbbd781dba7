/*
 * Screen for cancelling an invitation. The user picks one of two preset reasons, or an "other"
 * option with free text, and the OK button sends the chosen reason and the invitation's id to the
 * server through NetWorkTask under tag 38. The invitation arrives as the serializable intent extra
 * "invitation". The click listener keeps the current choice in the reason field and the isOther
 * flag, and the OK branch reads both. bindData receives the tag-38 result and closes the screen
 * with RESULT_OK on success.
 */
package com.miterel.ui.invite;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYInvitation;
import com.miterel.util.NetWorkTask;

/**
 * 取消约会
 */
public class CancleInvite extends KYMenuActivity {
	private LinearLayout layout_price,layout_time,layout_other;
	private ImageView iv_price,iv_time,iv_other;
	private EditText et_reason;
	private ImageButton imgBtn_ok;
    private String reason;
    private boolean isOther = false;
    private KYInvitation kyInvitation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Raised for the lifetime of this screen; onStop and onDestroy both reset it to false.
        KYUtils.isshow_push=true;
        hideNextBtn();
        kyInvitation = (KYInvitation) getIntent().getSerializableExtra("invitation");
        findView();

        setTopTitle(R.string.cancelInvite_title);

        // Default to the first preset so pressing OK before touching any option still sends a
        // non-empty reason.
        reason=getString(R.string.cancelInvite_item1);

        layout_price.setOnClickListener(new MyClickListener());
        layout_time.setOnClickListener(new MyClickListener());
        layout_other.setOnClickListener(new MyClickListener());
        imgBtn_ok.setOnClickListener(new MyClickListener());
    }

    /**
     * Single-choice marking: hides all three check marks and the free-text box, and clears any
     * typed text, before showing the mark passed in. Because the box is hidden here, the "other"
     * branch must make it visible again after calling this.
     */
    private void setChoosed(ImageView iv)
    {
        iv_price.setVisibility(View.GONE);
        iv_time.setVisibility(View.GONE);
        iv_other.setVisibility(View.GONE);
        et_reason.setText("");
        et_reason.setVisibility(View.GONE);
        iv.setVisibility(View.VISIBLE);
    }

    private void findView() {
        layout_price=(LinearLayout)findViewById(R.id.layout_price);
        layout_time=(LinearLayout)findViewById(R.id.layout_time);
        layout_other=(LinearLayout)findViewById(R.id.layout_other);
        iv_price=(ImageView)findViewById(R.id.iv_price);
        iv_time=(ImageView)findViewById(R.id.iv_time);
        iv_other=(ImageView)findViewById(R.id.iv_other);
        et_reason=(EditText)findViewById(R.id.et_reason);
        imgBtn_ok=(ImageButton)findViewById(R.id.imgBtn_ok);
            // 拦截回车键
            et_reason.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Returning true for an Enter key event consumes it; other editor actions fall
                    // through to the default handling.
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) return true;
                    return false;
                }
            });
    }

    class MyClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            if (v == layout_price)
            {
                setChoosed(iv_price);
                reason=getString(R.string.cancelInvite_item1);
                isOther=false;
            } else if (v == layout_time)
            {
                setChoosed(iv_time);
                reason=getString(R.string.cancelInvite_item2);
                isOther=false;
            } else if (v == layout_other)
            {
                setChoosed(iv_other);
                et_reason.setVisibility(View.VISIBLE);
                isOther=true;
            } else if (v == imgBtn_ok)
            {
                // Only the free-text option reads the box, because preset choices already wrote
                // their string into reason. Empty or whitespace-only text trims to "" and reaches
                // the toast branch.
                if(isOther)
                    reason = et_reason.getText().toString().trim();
                if(!TextUtils.isEmpty(reason))
                {
                    // The reason goes through KYUtils.changeMinganci before sending, so the server
                    // receives the returned string, not the raw text.
                    reason =KYUtils.changeMinganci(CancleInvite.this, reason);

                    cancelInvitData(kyInvitation.getInvitId(), reason);
                }
                else
                {
                    KYUtils.showToast(CancleInvite.this, getString(R.string.invitTipMessage_cancelInvit_tip));
                }
            }
        }

    }

    /**
     * 取消约会
     */
    public void cancelInvitData(int invitId, String reason){

        showProgressDialog();
        new NetWorkTask().execute(CancleInvite.this, 38, pref.getUserUid(),invitId,reason,kyHandler);
    }

	@Override
	protected View getCenterView() {
		View view= inflater.inflate(R.layout.activity_cancle_invite, null);
    	return view;
	}

	@Override
	protected void next() {
	}
	
	@Override
	protected void back() {
		finish();
	}

	@Override
	public void bindData(int tag, Object object) {
		// Tag 38 matches the request made in cancelInvitData. Only a Boolean true closes the
		// screen; the 0x05 message is sent for every tag-38 result, success or not.
		if(tag==38){
            if(object!=null&&object instanceof Boolean){
                boolean result = (Boolean) object;
                if(result){
                    KYUtils.showToast(this, getString(R.string.invitTipMessage_cancelInvit_success));
                    this.setResult(RESULT_OK);
                    finish();
                }
            }
            kyHandler.sendEmptyMessage(0x05);
		}
	}
    @Override
    protected void onStop() {
        super.onStop();
        KYUtils.isshow_push=false;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        KYUtils.isshow_push=false;
    }
}
