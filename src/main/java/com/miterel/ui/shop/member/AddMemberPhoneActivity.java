/*
 * First step of adding a member: takes an 11-character phone number, requests an SMS code for it
 * and, after the server checks the code, opens AddMemberInfoActivity. getCode starts a 60-second
 * countdown on the button and sends tag 64. Its CheckPhone result decides whether the password row
 * is shown and then triggers tag 3, whose nonzero result becomes smsId. next() validates the input
 * and sends tag 256, and any non-null result opens the info screen with the phone, code, smsId,
 * password and the user, if one was returned. Changing the phone clears the code and resets the
 * countdown, and a RESULT_OK from the info screen closes this one too.
 */
package com.miterel.ui.shop.member;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.CheckPhone;
import com.miterel.mode.KYUserInfo;
import com.miterel.util.NetWorkTask;
import com.miterel.util.StringUtils;
import com.miterel.util.VerifyText;

/**
 * 输入用户手机号
 */
public class AddMemberPhoneActivity extends KYMenuActivity {

    private EditText et_phone;// 电话
    private EditText et_verify;// 验证码
    private EditText et_password;//密码
    private Button btn_getVer;// 获取验证码
    
    private VerifyText verifyText;
    
    /**
     * The countdown starts from TIME_INIT and removeRunnable resets it to that value.
     */
    private final int TIME_INIT = 60;// 60秒
    private int time = TIME_INIT;// 当前秒
    private Handler handler_time = new Handler();
    
    /**
     * Stays 0 until a tag 3 result returns a nonzero id.
     */
    private int smsId = 0;// 短信记录ID
    
    private String phone;//手机号
    private String verify;// 验证码
    private String password;//密码
    /**
     * Set by getCode and cleared when the phone text changes; next() refuses to proceed while it
     * is false.
     */
    private boolean isClickGetVerify = false;// 是否点击获取验证码
    
    private LinearLayout layout_password;//密码布局
    /**
     * Set from CheckPhone.getRegToShop: 1 shows the password row and 2 hides it; any other value
     * keeps the previous state.
     */
    private boolean isNeedPwd = false;  //是否需要输入密码（用户去商家注册的标识）
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setTopTitle(R.string.AddPersonPhone_title);
        setNextBtnText(R.string.next);
        findView();
        
        verifyText = new VerifyText(this);
        et_phone.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Compares the new text with inputPhoneStr (initially empty), so the reset runs
                // only when the number really differs.
                if(!inputPhoneStr.equals(s.toString())){
                    inputPhoneStr = s.toString();
                    isClickGetVerify = false;
                    et_verify.setText("");
                    removeRunnable(false);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        
    }
    private void findView() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_verify = (EditText) findViewById(R.id.et_verificationCode);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_getVer = (Button) findViewById(R.id.btn_getCode);
        layout_password = (LinearLayout) findViewById(R.id.layout_password);
    }
    
    public void getCode(View v) {
        phone = et_phone.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            KYUtils.showToast(this, R.string.str_phone_null);
        } else if (phone.length() != 11) {
            KYUtils.showToast(this, R.string.str_phone_format_error);
        } else {
            isClickGetVerify = true;
            btn_getVer.setEnabled(false);
            btn_getVer.setBackgroundResource(R.drawable.btn_getverify_press);
            // post runs the first tick at once: time goes from 60 to 59 and the button shows
            // "59S", then repeats every second until time drops below 1.
            handler_time.post(runnable);
            // The result comes back in bindData under tag 64.
            new NetWorkTask().execute(this, 64, phone, "joinShop", kyHandler);
            KYUtils.hideInputMethod(this);
        }
    }
    /**
     * 移除handler_time的发送器，并重置获取验证码按钮
     * @param isAgain 是否显示重新获取
     */
    private void removeRunnable(boolean isAgain) {
        time = TIME_INIT;
        btn_getVer.setBackgroundResource(R.drawable.btn_getverify_normal);
        if (isAgain) {
            btn_getVer.setText(R.string.register_btn_getVer_again);
        } else {
            btn_getVer.setText(R.string.register_btn_getVer);
        }
        btn_getVer.setEnabled(true);
        
        // handler_time is null only after onDestroy; in that case no callback is removed and a new
        // Handler is created.
        if (handler_time != null) {
            handler_time.removeCallbacks(runnable);
        } else {
            handler_time = new Handler();
            time = 0;
        }
    }
    
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            time--;
            // On the tick where time reaches 0, the button is re-enabled with the "get again"
            // label instead of showing "0S".
            if (time < 1) {
                removeRunnable(true);
            } else {
                btn_getVer.setText(time + "S");
                handler_time.postDelayed(runnable, 1000);
            }
        }
    };
    /**
     * 设置editText焦点，光标所在位置至于text尾部
     */
    private void requestFocusForEditText(EditText et) {
        et.requestFocus();
        et.setSelection(et.getText().toString().length());
        KYUtils.showInputMethod(et, this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending tick so the countdown stops touching the button after the screen is
        // destroyed.
        handler_time.removeCallbacks(runnable);
        handler = null;
        handler_time = null;
    }
    
    private void requestData_shopCheckPhone() {
        showProgressDialog();
        new NetWorkTask()
                .execute(this, 256, pref.getUserUid(), phone, smsId,
                        Integer.parseInt(et_verify.getText().toString().trim()), kyHandler);
    }
    
    private final int requestCode_add = 100;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == requestCode_add) {
            setResult(RESULT_OK);
            finish();
        }
    }
    @Override
    protected void back() {
        finish();
    }
    private String inputPhoneStr = "";
    @Override
    protected void next() {
        phone = et_phone.getText().toString().trim();
        verify = et_verify.getText().toString().trim();
        password = et_password.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            KYUtils.showToast(this, R.string.str_phone_null);
            requestFocusForEditText(et_phone);
        } else if (phone.length() != 11) {
            KYUtils.showToast(this, R.string.str_phone_format_error);
            requestFocusForEditText(et_phone);
        } else if (!isClickGetVerify) {
            KYUtils.showToast(this, R.string.AddPersonPhone_tip1);
        } else if (TextUtils.isEmpty(verify)) {
            KYUtils.showToast(this, getString(R.string.register_tip1));
            requestFocusForEditText(et_verify);
        } else {
            
            // The two conditions exclude each other, so at most one check request is sent; when a
            // password is needed, it must first pass VerifyText.checkingPassword.
            if (isNeedPwd && verifyText.checkingPassword(et_password, password)) {
                requestData_shopCheckPhone();
            }
            
            if (!isNeedPwd) {
                requestData_shopCheckPhone();
            }
            
        }
    }
    
    @Override
    protected View getCenterView() {
        return inflater.inflate(R.layout.activity_add_member_phone, null);
    }
    
    @Override
    public void bindData(int tag, Object object) {
        if (tag == 64) {
            if (object != null && object instanceof CheckPhone) {
                CheckPhone checkPhone = (CheckPhone)object;
                if (checkPhone != null) {
                    if (checkPhone.getRegToShop() == 1) {
                        layout_password.setVisibility(View.VISIBLE);
                        isNeedPwd = true;
                    } else if (checkPhone.getRegToShop() == 2) {
                        layout_password.setVisibility(View.GONE);
                        isNeedPwd = false;
                    }
                    
                    // Tag 3 with the phone returns the SMS record id used later as smsId.
                    new NetWorkTask().execute(this, Integer.valueOf(3), phone, kyHandler);
                }
            } else {
                // Any other tag 64 result stops the countdown and restores the normal button.
                removeRunnable(false);
            }
        } else if (tag == 256) {
            if (object != null) {
                boolean isHaveUser = false;
                KYUserInfo userInfo = null;
                // A non-null result that is not a KYUserInfo still opens the info screen, with a
                // null user and isHaveUser false, so a new profile is entered.
                if (object instanceof KYUserInfo) {
                    userInfo = (KYUserInfo)object;
                    if (userInfo.getUid() != 0) {
                        isHaveUser = true;
                    }
                }
                
                Intent intent = new Intent(this, AddMemberInfoActivity.class);
                intent.putExtra("isHaveUser", isHaveUser);
                intent.putExtra("userInfo", userInfo);
                intent.putExtra("smsId", smsId);
                intent.putExtra("loginPwd", password);
                // Parsed again from the verify text saved in next().
                intent.putExtra("validNum", Integer.parseInt(verify));
                intent.putExtra("phone", phone);
                startActivityForResult(intent, requestCode_add);
            }
        } else if (tag == 3) {
            if (object != null && object instanceof Integer) {
                int id = (Integer)object;
                if (id != 0) {
                    smsId = id;
                }
            }
        }
        // Sent after every result, whatever the tag.
        kyHandler.sendEmptyMessage(5);
    }
}
