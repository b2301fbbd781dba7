/*
 * Collects the profile of a member being added to the shop and submits it with the phone, SMS id,
 * verification code and password received from the previous screen. When the intent says the user
 * already exists, the sex, birthday and head image handlers are disabled; if it also carries a
 * user with a nonzero uid, the fields are filled from that user and the name is locked, so only
 * the job has to be typed. Otherwise the user picks sex, a birthday through PickerManager, and a
 * head image from the camera or gallery, which is thumbnailed, compressed and uploaded first.
 * Network results return through bindData: tag 33 stores the uploaded image URL and tag 258
 * reports the submit, closing the screen with RESULT_OK on success.
 */
package com.miterel.ui.shop.member;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.page.MineFrame;
import com.miterel.util.ImageUtil;
import com.miterel.util.NetWorkTask;
import com.miterel.util.wheelview.PickerManager;

import java.io.File;

/**
 * 输入完手机用户以后
 * 如果该用户已注册过，则显示从后台返回的用户信息，填写职位即可完成操作
 * 如果该用户尚未注册，则输入用户信息，点击确定完成操作
 *
 */
public class AddMemberInfoActivity extends KYMenuActivity {
    
    private EditText et_name;// 姓名
    private EditText et_job;// 职位
    
    private ImageView iv_head;// 头像
    
    private ImageView iv_male;// 男
    private ImageView iv_female;// 女
    private TextView tv_birthday;// 生日
    
    private TextView tv_male;// 男Text
    private TextView tv_female;// 女Text
    
    private PickerManager pickerManager;
    private Handler handler;
    
    /**
     * Set from the "isHaveUser" extra; it blocks every editing handler and selects which branch of
     * ok() validates the form.
     */
    private boolean isHaveUserinfo;// 是否存在用户信息(true为存在用户信息)
    
    /**
     * Written by the date picker message and by initView; showDateTimePicker parses it as
     * year-month-day.
     */
    private String birthdayStr;// 生日
    private String phoneStr;// 电话
    private int smsId;// 短信ID
    private int validNum;// 验证码
    /**
     * Starts true, so a new member counts as male unless clickFemale is used.
     */
    private boolean isMale = true;// 是否男性
    
    /**
     * Comes from the intent for an existing user, or is rebuilt in ok() for a new one; requestData
     * sends whichever is current.
     */
    private KYUserInfo userInfo;// 用户信息KYUserInfo
    private String loginPwd;//密码
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera app can cause this activity to be recreated, so the photo path is restored
        // here for the TAKE_PICTURE result to find.
        if (savedInstanceState != null)
            mFilePath = (File) savedInstanceState.getSerializable("mFilePath");
        setTopTitle(R.string.AddPersonActivity_title1);
        findView();
        Intent intent = getIntent();
        smsId = intent.getIntExtra("smsId", 0);
        validNum = intent.getIntExtra("validNum", 0);
        loginPwd = intent.getStringExtra("loginPwd");
        phoneStr = intent.getStringExtra("phone");
        isHaveUserinfo = intent.getBooleanExtra("isHaveUser", false);
        userInfo = (KYUserInfo) intent.getSerializableExtra("userInfo");
        // The fields are prefilled only when a real user with a nonzero uid was passed; a missing
        // or empty user leaves them blank even though editing stays locked.
        if (isHaveUserinfo && userInfo != null && userInfo.getUid() != 0) {
            initView();
        }
        
        
        // Receives the date chosen in PickerManager; a WHAT_DATE message carries the formatted
        // date under the "birthday" key.
        handler = new Handler(new Handler.Callback() {
            
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == PickerManager.WHAT_DATE) {
                    Bundle bundle = msg.getData();
                    birthdayStr = bundle.getString("birthday");
                    tv_birthday.setText(birthdayStr);
                }
                // Returning false lets the Handler's own handleMessage run after this callback.
                return false;
            }
        });
        // Created after the handler because PickerManager reports its choices through it.
        pickerManager = new PickerManager(this, handler);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mFilePath", mFilePath);
    }
    /**
     * 当已经获得用户信息时,初始化各控件显示
     */
    private void initView() {
        et_name.setText(userInfo.getNickname());
        // Compared with the localized male string; any other value selects female.
        if (userInfo.getSex().equals(getString(R.string.male))) {
            isMale = true;
        } else {
            isMale = false;
        }
        changeSexState();
        birthdayStr = userInfo.getBirthday();
        tv_birthday.setText(birthdayStr);
        KYUtils.loadImage(this, userInfo.getHeadImg(), iv_head);
        
        if (isHaveUserinfo) {
            et_name.setEnabled(false);
        }
    }
    
    private void findView() {
        et_name = (EditText) findViewById(R.id.et_name);
        et_job = (EditText) findViewById(R.id.et_job);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        iv_male = (ImageView) findViewById(R.id.iv_male);
        iv_female = (ImageView) findViewById(R.id.iv_female);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_male = (TextView) findViewById(R.id.tv_male);
        tv_female = (TextView) findViewById(R.id.tv_female);
        
    }
    
    public void ok(View view) {
        // An existing user only needs a job; the remaining profile comes from the server record.
        if (isHaveUserinfo) {
            String jobStr = et_job.getText().toString().trim();
            if (TextUtils.isEmpty(jobStr)) {
                KYUtils.showToast(this, R.string.AddPersonActivity_tip1);
            } else {
                requestData(jobStr);// 请求网络数据
            }
        } else {
            String nameStr = et_name.getText().toString().trim();
            String jobStr = et_job.getText().toString().trim();
            
            // Checks run in order (name, uploaded head image, birthday, job) and stop at the first
            // missing one with a toast; headImgUrl is set only after a successful tag 33 upload.
            if (TextUtils.isEmpty(nameStr)) {
                KYUtils.showToast(this, R.string.AddPersonActivity_tip2);
            } else if (TextUtils.isEmpty(headImgUrl)) {
                KYUtils.showToast(this, R.string.AddPersonActivity_tip3);
            } else if (TextUtils.isEmpty(birthdayStr)) {
                KYUtils.showToast(this, R.string.AddPersonActivity_tip4);
            } else if (TextUtils.isEmpty(jobStr)) {
                KYUtils.showToast(this, R.string.AddPersonActivity_tip1);
            } else {
                // Builds a fresh user object each time, so values from an earlier attempt are
                // replaced.
                userInfo = new KYUserInfo();
                userInfo.setNickname(nameStr);
                userInfo.setHeadImg(headImgUrl);
                userInfo.setBirthday(birthdayStr);
                userInfo.setPhone(phoneStr);
                String sex = "";
                if (isMale) {
                    sex = getString(R.string.male);
                } else {
                    sex = getString(R.string.female);
                }
                userInfo.setSex(sex);
                requestData(jobStr);// 请求网络数据
            }
        }
    }
    
    public void chooseBirthday(View v) {
        // Birthday, sex and head image can only be changed for a new user.
        if (!isHaveUserinfo) {
            showDateTimePicker(v);
        }
    }
    
    public void clickMale(View v) {
        if (!isHaveUserinfo) {
            isMale = true;
            changeSexState();
        }
    }
    
    public void clickFemale(View v) {
        if (!isHaveUserinfo) {
            isMale = false;
            changeSexState();
        }
    }
    
    public void clickHead(View v) {
        if (!isHaveUserinfo) {
            showDialog(INSERT_PICTURE_DIALOG);
        }
    }
    
    /**
     * TAKE_PICTURE and LOCAL_PICTURE are activity request codes; INSERT_PICTURE_DIALOG is the
     * managed dialog id.
     */
    private final int TAKE_PICTURE = 0;
    private final int LOCAL_PICTURE = 1;
    private final int INSERT_PICTURE_DIALOG = 2;
    private Uri currImageURI = null;
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog cDialog = null;
        switch (id) {
            case INSERT_PICTURE_DIALOG:
                cDialog = new AlertDialog.Builder(this).setTitle(R.string.AddPersonActivity_item9)
                        .setItems(R.array.insert_picture, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the index into R.array.insert_picture: 0 starts the
                                // camera, 1 opens the gallery.
                                switch (which) {
                                    case 0:
                                        // Insert picture from Camera
                                        if (KYUtils.checkSDCard()) {
                                            if (KYUtils.checkFileDirectory()) {
                                                final Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                // The photo file is named by the current time in
                                                // milliseconds and kept in mFilePath, because the
                                                // camera writes to EXTRA_OUTPUT and the result
                                                // handler reads the file from that path.
                                                mFilePath = new File(KYUtils.SAVE_FILE_PATH_DIRECTORY, "" + System.currentTimeMillis() + ".jpg");
                                                Uri localUri = Uri.fromFile(mFilePath);
                                                i.putExtra(MediaStore.EXTRA_OUTPUT, localUri);
                                                startActivityForResult(i, TAKE_PICTURE);
                                            } else {
                                                KYUtils.showToast(AddMemberInfoActivity.this, R.string.str_no_directory);
                                            }
                                        } else {
                                            KYUtils.showToast(AddMemberInfoActivity.this, R.string.str_no_sdcard);
                                        }
                                        break;
                                    case 1:
                                        // Insert picture from Local
                                        Uri localUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                        Intent intent = new Intent(Intent.ACTION_PICK, localUri);
                                        startActivityForResult(intent, LOCAL_PICTURE);
                                        break;
                                }
                                // 完成操作，取消提示对话框
                                dismissDialog(INSERT_PICTURE_DIALOG);
                            }
                        }).create();
                break;
            default:
                cDialog = super.onCreateDialog(id);
                break;
        }
        return cDialog;
    }
    
    private Bitmap bitmap;
    private byte[] mImageBytes;
    private File mFilePath;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored without a message.
        if (resultCode == RESULT_OK) {
            if (requestCode == LOCAL_PICTURE) {
                if (data != null) {
                    currImageURI = data.getData();
                    
                    if (currImageURI != null) {
                        // Looks up the DATA column of the gallery item to get a file path that
                        // ImageUtil can read.
                        Cursor cursor = this.getContentResolver().query(currImageURI, null, null, null, null);
                        if (cursor != null) {
                            int columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                            // The path is null when the cursor has no row or lacks the DATA
                            // column.
                            String picturePath = (cursor.moveToFirst() && columnIndex >= 0) ? cursor.getString(columnIndex) : null;
                            cursor.close();
                            // A literal "null" string is treated the same as a missing path.
                            if (picturePath == null || picturePath.equals("null")) {
                                Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                return;
                            }
                            uPLoadPicture(picturePath, false);
                        } else {
                            // With no cursor, the URI's path is used directly as a file path, for
                            // example with a file URI.
                            File file = new File(currImageURI.getPath());
                            if (!file.exists()) {
                                Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                return;
                            }
                            
                            uPLoadPicture(file.getAbsolutePath(), false);
                        }
                    } else {
                        KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
                    }
                } else {
                    KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
                }
            } else if (requestCode == TAKE_PICTURE) {
                if (mFilePath != null) {
                    // Asks the media scanner to index the new photo so it appears in the gallery.
                    Uri scanFile = Uri.parse("file://" + mFilePath);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scanFile));
                    uPLoadPicture(mFilePath.getAbsolutePath(), false);
                } else {
                    KYUtils.showToast(getApplicationContext(), getString(R.string.notfoundfile));
                }
            }
        }
    }
    
    private String headImgUrl = null;
    /**
     * Builds a thumbnail, rotates it if KYUtils reports the file needs it, compresses it to bytes
     * and uploads them with tag 33; the bitmap stays in a field so bindData shows it only once the
     * server returns the URL.
     */
    private void uPLoadPicture(String picturePath, boolean headimg) {
        if (TextUtils.isEmpty(picturePath)) {
            KYUtils.showToast(this, getString(R.string.notfoundfile));
            return;
        } else {
            bitmap = ImageUtil.buildThumBitmap(picturePath, pref);
            if (bitmap == null) {
                KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
                return;
            }
            if (KYUtils.isNeedRotate(picturePath)) {
                bitmap = KYUtils.rotaingImage(bitmap);
            }
            mImageBytes = ImageUtil.compressImageByte(bitmap);
            showProgressDialog();
            new NetWorkTask().execute(this, 33, mImageBytes, true, kyHandler);
        }
    }
    /**时间选择&****************************************************************************************/
    private void showDateTimePicker(View v) {
        // Without a birthday, the picker opens at 1 January 1990.
        int year = 1990;
        int month = 1;
        int day = 1;
        if (!TextUtils.isEmpty(birthdayStr)) {
            // For "1988-03-09" the parts are "1988", "03" and "09"; the leading zeros are
            // stripped, giving year 1988, month 3 and day 9. At least three dash-separated parts
            // are expected.
            String[] birthdayArray = birthdayStr.split("-");
            year = Integer.parseInt(birthdayArray[0]);
            if (birthdayArray[1].startsWith("0")) {
                month = Integer.parseInt(birthdayArray[1].substring(1));
            } else {
                month = Integer.parseInt(birthdayArray[1]);
            }
            if (birthdayArray[2].startsWith("0")) {
                day = Integer.parseInt(birthdayArray[2].substring(1));
            } else {
                day = Integer.parseInt(birthdayArray[2]);
            }
        }
        pickerManager.showDatePicker(v, year, month, day, true);
    }
    /**
     * 改变性别的背景色和图片
     */
    private void changeSexState() {
        // The selected sex gets color_main text and the "yes" icon, and the other gets gray3 and
        // the "no" icon.
        if (isMale) {
            tv_male.setTextColor(getResources().getColor(R.color.color_main));
            tv_female.setTextColor(getResources().getColor(R.color.gray3));
            KYUtils.loadImage(this, R.drawable.ic_skill_choose_yes, iv_male);
            KYUtils.loadImage(this, R.drawable.ic_skill_choose_no, iv_female);
        } else {
            tv_male.setTextColor(getResources().getColor(R.color.gray3));
            tv_female.setTextColor(getResources().getColor(R.color.color_main));
            KYUtils.loadImage(this, R.drawable.ic_skill_choose_no, iv_male);
            KYUtils.loadImage(this, R.drawable.ic_skill_choose_yes, iv_female);
        }
    }
    /**
     * Tag 258 carries the operator uid, member info, shop id, job, SMS id, code and password; the
     * outcome arrives in bindData.
     */
    private void requestData(String job) {
        showProgressDialog();
        new NetWorkTask().execute(this, 258, pref.getUserUid(), userInfo,
                pref.getShopId(), job, smsId, validNum, loginPwd, kyHandler);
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
        return inflater.inflate(R.layout.activity_add_member_info, null);
    }
    
    @Override
    public void bindData(int tag, Object object) {
        if (tag == 258) {
            // Only Boolean true closes the screen; false or any other result leaves the form open
            // for another try.
            if (object != null && object instanceof Boolean) {
                boolean isSuccess = (Boolean) object;
                if (isSuccess) {
                    // Clears both shop tip flags on MineFrame and, if its handler exists, sends it
                    // message 12.
                    MineFrame.showShopTipPoint[0] = false;
                    MineFrame.showShopTipPoint[1] = false;
                    if (MineFrame.msgHandler != null) {
                        MineFrame.msgHandler.sendEmptyMessage(12);
                    }

                    KYUtils.showToast(this, R.string.AddPersonActivity_tip5);
                    // RESULT_OK lets AddMemberPhoneActivity finish as well.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        } else if (tag == 33) {
            if (object != null && object instanceof String[]) {
                String[] img = (String[]) object;
                // The upload result must be a two-element array whose second element is the image
                // URL; the preview is updated only then.
                if (img.length == 2) {
                    headImgUrl = img[1];
                    iv_head.setImageBitmap(bitmap);
                }
            }
        }
        // Sent after every result, whatever the tag or outcome.
        kyHandler.sendEmptyMessage(5);
    }
}
