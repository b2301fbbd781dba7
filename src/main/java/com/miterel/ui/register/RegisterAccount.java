/*
 * Collects a phone number, verification code, password and optional invitation code, checks them
 * with the server, then opens RegisterPerfect with the entered values. The get-code button starts
 * a countdown on itself and sends a phone check (request 64). Its result, delivered to bindData,
 * decides whether the server sends an SMS (request 3, whose id is kept in smsId) or a code is
 * filled in locally, and whether an invitation code is required. next() validates the fields and
 * sends request 4, whose Boolean result opens the next screen. A static handler lets other classes
 * close this screen.
 */
package com.miterel.ui.register;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.CheckPhone;
import com.miterel.ui.page.MainActivity;
import com.miterel.util.NetWorkTask;
import com.miterel.util.StringUtils;
import com.miterel.util.VerifyText;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册输入电话号码页.
 * 
 */
public class RegisterAccount extends KYMenuActivity {
    
    /**
     * Message code that the static handler treats as a request to finish this screen; any other
     * code is ignored.
     */
    public static final int cancle = 7;
    /**
     * Assigned in onCreate and set back to null in onDestroy, so other classes can post to it only
     * while this screen exists and must check for null first.
     */
    public static Handler handler = null;
    public static String KEY = "result";
    
    private EditText et_phone;
    private EditText et_verify;
    private EditText et_password;
    private Button btn_getVer;
    private LinearLayout layout_agreement;
    private Button reg_next;
    private TextView register;
    
    private LinearLayout linear_invitema;
    /**
     * Countdown length in seconds; time is decremented by runnable and reset to this value
     * whenever the countdown ends or a phone check fails.
     */
    private final int TIME_INIT = 60;
    private int time = TIME_INIT;
    private Handler handler_time = new Handler();
    /**
     * Read from the invitation field in next() and forwarded both in request 4 and to
     * RegisterPerfect; it stays empty when nothing is entered.
     */
    private String regCode = "";
    
    private String phone;
    private String password;
    private VerifyText verifyText;
    private InputMethodManager manager;
    private EditText et_invitema;
    private boolean isserver = false;
    /**
     * Becomes true only when the phone check asks for an invitation code, after which next()
     * rejects an empty one; every new get-code tap resets it to false.
     */
    boolean isRegCode = false;
    boolean isClickSms = false;
    /**
     * SMS id returned by request 3 and sent with request 4. It stays at its previous value,
     * initially 0, when the code is generated locally or sending fails.
     */
    int smsId = 0;
    String islist;
    int button;
    
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopTitle(R.string.register_title1);
        hideNextBtn();
        // Neither extra is used here except to be passed through unchanged to RegisterPerfect in
        // bindData.
        button = getIntent().getIntExtra("button", 0);
        islist = getIntent().getStringExtra("islist");
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        findView();
        btn_getVer.setOnClickListener(new MyClickListener());
        layout_agreement.setOnClickListener(new MyClickListener());
        reg_next.setOnClickListener(new MyClickListener());
        verifyText = new VerifyText(this);
        register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                next();
            }
        });
        
        // Created in onCreate, so it runs on the UI thread and finish is called there.
        handler = new Handler(){
            
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what == cancle){
                    RegisterAccount.this.finish();
                }
            };
        };
    }
    
    // 验证码按钮倒计时
    Runnable runnable = new Runnable() {
        
        @Override
        public void run() {
            // With time at 60, the first run shows "59S" and reposts itself every second down to
            // "1S". The run after that drops time to 0 and calls removeRunnable, about 60 seconds
            // in all.
            time--;
            if (time >= 1) {
                btn_getVer.setText(time + "S");
                handler_time.postDelayed(this, 1000);
            } else {
                removeRunnable();
            }
        }
    };
    
    /**
     * Ends the countdown and re-enables the button so a new code can be requested. It also runs
     * when a phone check fails, which stops a running countdown early. After onDestroy
     * handler_time is null, so that case creates a new handler instead of removing callbacks.
     */
    private void removeRunnable() {
        time = TIME_INIT;
        btn_getVer.setBackgroundResource(R.drawable.btn_getverify_normal);
        btn_getVer
                .setText(R.string.register_btn_getVer_again);
        btn_getVer.setEnabled(true);
        if(handler_time!=null){
        	handler_time.removeCallbacks(runnable);
        }else{
        	handler_time=new Handler();
        	time=0;
        }
    }
    
    private void findView() {
        et_phone = (EditText) findViewById(R.id.et_account);
        et_verify = (EditText) findViewById(R.id.et_verify);
        et_password = (EditText) findViewById(R.id.et_password);
        et_invitema = (EditText) findViewById(R.id.et_invitema);
        
        btn_getVer = (Button) findViewById(R.id.btn_getVer);
        layout_agreement = (LinearLayout) findViewById(R.id.layout_agreement);
        linear_invitema = (LinearLayout) findViewById(R.id.linear_invitema);
        register = (TextView) findViewById(R.id.register);
        reg_next = (Button) findViewById(R.id.reg_next);
    }
    
    @Override
    protected void back() {
        // Tells MainActivity that login was cancelled, when it is still alive, before closing this
        // screen.
        if (MainActivity.handler != null) {
            MainActivity.handler.sendEmptyMessage(MainActivity.cancle_login);
        }
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Every back press goes through back(); returning false leaves the key event marked as not
    	// consumed.
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		back();
    	}
    	return false;
    }
    
    class MyClickListener implements View.OnClickListener {
        
        @Override
        public void onClick(View v) {
            // 获取验证码
            if (v == btn_getVer) {
                MobclickAgent.onEvent(RegisterAccount.this, "DLRegisterClickVer");
                phone = et_phone.getText().toString().trim();
                if (StringUtils.isEmpty(phone)) {
                    KYUtils.showToast(RegisterAccount.this,
                            R.string.str_phone_null);
                    return;
                }
                // Only the length is checked, so a 10-character entry is rejected with the format
                // toast while any 11 characters pass.
                if (phone.length() != 11) {
                    KYUtils.showToast(
                            RegisterAccount.this,
                            R.string.str_phone_format_error);
                    return;
                }
                // Clears the results of any earlier check before the new check reports back to
                // bindData.
                isserver = false;
                isRegCode = false;
                btn_getVer.setEnabled(false);
                btn_getVer
                        .setBackgroundResource(R.drawable.btn_getverify_press);
                // post rather than postDelayed, so the first tick runs at once and the button
                // shows "59S" immediately.
                handler_time.post(runnable);
                MobclickAgent.onEvent(RegisterAccount.this, "DLRegisterCheckPhone");
                // 是否需要邀请码 phone regist
                new NetWorkTask().execute(RegisterAccount.this, 64, phone,
                        "reg", kyHandler);
                manager.hideSoftInputFromWindow(et_phone
                        .getApplicationWindowToken(), 0);
            
            }
            else if (v == layout_agreement) {// 用户协议
                startActivity(new Intent(RegisterAccount.this,
                        KYAgreement.class));
            } else if (v == reg_next) {
                next();
            }
        }
    }
    private void requestFocusForEditText(EditText editText) {
		editText.requestFocus();
		// Puts the cursor after the existing text before opening the keyboard on that field.
		editText.setSelection(editText.getText().toString().length());
		KYUtils.showInputMethod(editText, this);
	}
    @Override
    protected void next() {
    	MobclickAgent.onEvent(this, "DLRegisterClickNext");
        phone = et_phone.getText().toString().trim();
        password = et_password.getText().toString().trim();
        regCode = et_invitema.getText().toString().trim();
        
        if (StringUtils.isEmpty(phone)) {
            KYUtils.showToast(this, R.string.str_phone_null);
            requestFocusForEditText(et_phone);
            return;
        }
        if (phone.length() != 11) {
            KYUtils.showToast(this, R.string.str_phone_format_error);
            requestFocusForEditText(et_phone);
            return;
        }
        // Only the presence of a code is checked here; its value is judged by the server in
        // request 4.
        if (et_verify.getText().toString().trim().equals("")) {
            KYUtils.showToast(this, getString(R.string.register_tip1));
            requestFocusForEditText(et_verify);
            return;
        }
        
        // 邀请码
        if (isRegCode) {
            if (StringUtils.isEmpty(regCode)) {
                KYUtils.showToast(this, R.string.str_regcode_null);
                requestFocusForEditText(et_invitema);
                return;
            }
        }
        // 密码
        if(!verifyText.checkingPassword(et_password,password)){
            return;
        }
        // 发起网络请求
        MobclickAgent.onEvent(RegisterAccount.this, "DLRegisterValidatePhone");
        showProgressDialog();
        // The code is sent as an int together with smsId and regCode; the outcome comes back to
        // bindData under tag 4.
        new NetWorkTask().execute(RegisterAccount.this, 4, phone, Integer
                .parseInt(et_verify.getText().toString().trim()), smsId, regCode,
                10, kyHandler);
    }
    
    @Override
    protected View getCenterView() {
        return inflater.inflate(R.layout.activity_reg_account, null);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so runnable no longer touches the button after the screen is gone;
        // clearing handler stops others from posting cancle to a destroyed screen.
        handler_time.removeCallbacks(runnable);
        handler = null;
        handler_time = null;
        isClickSms = false;
    }
    
    @Override
    public void bindData(int tag, Object object) {
        // 检查手机号, 是否需要邀请码 isNeedRegCode
        if (tag == 64) {
            // A missing or unexpected result stops the countdown at once and re-enables the
            // button.
            if (object == null || !(object instanceof CheckPhone)) {
                removeRunnable();
                return;
            }
            isClickSms = true;
            CheckPhone checkPhone = (CheckPhone) object;
            if (checkPhone != null
                    && checkPhone.getSendSmsBy().equals("server")) {
                if (checkPhone.getIsNeedRegCode() == 1) {
                    isRegCode = true;
                    // The invitation field is shown only here and is not hidden again while this
                    // screen lives.
                    linear_invitema.setVisibility(View.VISIBLE);
                }
                isserver = true;
                MobclickAgent.onEvent(RegisterAccount.this, "DLRegisterSendVer");
                new NetWorkTask().execute(RegisterAccount.this, 3, phone,
                        kyHandler);
            }
            else {// 本地生成验证码
                // The field is filled two seconds later without sending request 3, so smsId keeps
                // its earlier value.
                new Handler().postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        // Math.random() * 899999 lies in [0, 899999); after the cast and +100000
                        // the code is between 100000 and 999998, so always six digits.
                        int b = (int) (Math.random() * 899999) + 100000;
                        et_verify.setText(b + "");
                    }
                }, 2000);
            }
        } else if (tag == 4) {
            // Only a Boolean true opens RegisterPerfect; false or any other object leaves the user
            // on this screen.
            if (object instanceof Boolean) {
                Boolean isValidate = (Boolean) object;
                if (isValidate) {
                    MobclickAgent.onEvent(RegisterAccount.this, "DLRegisterPerfect");
                    Intent intent = new Intent(this, RegisterPerfect.class);
                    intent.putExtra("registerAccount", true);
                    intent.putExtra("acc", phone).putExtra("regCode", regCode);
                    intent.putExtra("pwd", password);
                    intent.putExtra("validateNum",
                            Integer.parseInt(et_verify.getText().toString().trim()));
                    intent.putExtra("islist", islist);
                    intent.putExtra("button", button);
                    startActivity(intent);
                }
                
            }
            // Sent after every tag-4 result, whatever the result was.
            kyHandler.sendEmptyMessage(5);
        } else if (tag == 3) {
            // 发送短信验证码的返回值
            if (!(object instanceof Integer) || (Integer) object == 0) {
                return;
            }
            smsId = (Integer) object;
            MobclickAgent.onEvent(RegisterAccount.this, "DLRegisterSendVerSuccess");
        }
        
    }
    
}
