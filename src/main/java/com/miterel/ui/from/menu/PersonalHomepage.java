/*
 * Shows the signed-in user's own profile page and lets them edit its media: a strip with the head
 * image, a video cell and the pictures, plus sections for selling skills, reviews, gifts, recent
 * activity and other details. onCreate first draws from the user record the application already
 * holds, then asks NetWorkTask for a fresh one. Results return through bindData keyed by an int
 * tag, and tag 104 replaces kyUserInfo and redraws through initView. Pictures waiting for upload
 * are kept as paths in list and mirrored by placeholder entries at the tail of the user's image
 * list. The index arithmetic in setValueForImages, the delete dialog and bindData depends on that
 * pairing.
 */
package com.miterel.ui.from.menu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miterel.R;
import com.miterel.base.KYApplication;
import com.miterel.base.KYMenuActivity;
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
import com.miterel.mode.WorkPicture;
import com.miterel.ui.ActivityPage;
import com.miterel.ui.chat.ImageGridActivity;
import com.miterel.ui.dynamic.UsersDynamic;
import com.miterel.ui.more.BindPhone;
import com.miterel.ui.page.MineFrame;
import com.miterel.ui.personal.EditMyInfo;
import com.miterel.ui.personal.PersonalAuthentication;
import com.miterel.ui.personal.SetPhoneActivity;
import com.miterel.ui.personal.VideoPlayer;
import com.miterel.ui.personal.VideoShow;
import com.miterel.ui.personal.ViewBigPicture;
import com.miterel.ui.shop.judge.MerchantsServiceJudge;
import com.miterel.ui.skill.SaleSkillActivity;
import com.miterel.ui.skill.SkillCommentsActivity;
import com.miterel.ui.skill.SkillDetailActivity;
import com.miterel.ui.vault.MyGift;
import com.miterel.util.ImageUtil;
import com.miterel.util.NetWorkTask;
import com.miterel.util.StringUtils;
import com.miterel.util.VideoFileImage;
import com.miterel.voice.FileUtils;
import com.miterel.voice.HttpDownload;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Overrides getCenterView, back and next from KYMenuActivity. It uses the pref, inflater and
 * kyHandler members, which this class never declares, so they come from that base.
 */
@SuppressLint("HandlerLeak")
public class PersonalHomepage extends KYMenuActivity {

    /**
     * 组件或者简单类型
     */
    private KYApplication kyApplication;
    /**
     * The profile record every section is drawn from. It starts as the application's cached copy
     * and is replaced whenever a tag 104 result arrives. Picture and video edits change its lists
     * and fields in place and then redraw.
     */
    private KYUserInfo kyUserInfo;

    /**
     * 菜单栏自定义控件
     */
    private ImageView iv_sex, iv_distance, iv_auth, iv_rep1, iv_rep2, iv_rep3,
            iv_rep4, iv_rep5;
    private ImageView iv_shopLogo, iv_shopTagVip;
    private TextView tv_age, tv_distance, tv_id, tv_online, tv_shopName;
    private LinearLayout layout_image, layout_sex, layout_gift, layout_shopInfo;
    private LinearLayout layout_otherInfo, layout_sellSkills, layout_judge_skill;
    private RelativeLayout layout_dynamic, layout_judge;
    private ImageView iv_dynamic_more, iv_judge_more;
    private TextView tv_dynamic, tv_judge_sum, tv_judge_items, tv_judge_name,
            tv_judge_skill, tv_judge_content;
    private ImageView iv_judge_head, iv_judge_rep1, iv_judge_rep2, iv_judge_rep3,
            iv_judge_rep4, iv_judge_rep5;
    private ImageView iv_gift1, iv_gift2, iv_gift3, iv_gift4;
    private TextView tv_gift1, tv_gift2, tv_gift3, tv_gift4;
    private TextView tv_giftNum1, tv_giftNum2, tv_giftNum3, tv_giftNum4;
    /**
     * 底部按钮自定义控件
     */
    private ImageView iv_sellSkill, iv_tellPhone, iv_edit, iv_identify;

    /**
     * 常量设置
     */
    private final int NUM_ALINE = 4;
    /**
     * Picture count at which the strip counts as full. With 8 or more pictures, isFull turns true,
     * the add label on the third cell is hidden, and every picture cell opens the viewer rather
     * than the add dialog.
     */
    private final int NUM_IMAGE = 8; // 图片的最大数量
    /**
     * Set by setValueForImages from whether kyUserInfo has any pictures. When it is false, the
     * strip is only three cells and the third is a plain add button that reads no list.
     */
    private boolean ishaveImage = false; // 是否有图片
    private boolean isFull = false; // 是否图片已满
    /**
     * Number of cells drawn, not number of pictures: the picture count plus two for the head and
     * video cells, or 3 when there are none. With 4 pictures it is 6, and cell 2 maps to picture
     * index 6 - 1 - 2 = 3.
     */
    private int imageCount = 0; // 图片数量

    /**
     * Item positions in R.array.delete_picture, as the delete dialog's switch reads them.
     */
    private final int PICTURE_DELETE = 0; // 删除图片选项
    private final int PICTURE_CANCLE = 1; // 取消选项

    /**
     * Item positions in R.array.insert_picture for the head-image dialog. The add-picture pair
     * below reuses 0 and 1 because that dialog lists the same array, so reordering the array
     * changes both dialogs.
     */
    private final int TAKE_HEADIMG = 0x00; // 拍照上传头像
    private final int LOCAL_HEADIMG = 0x01; // 本地上传头像

    private final int TAKE_PICTURE = 0x00; // 拍照上传图片，用于添加图片
    private final int LOCAL_PICTURE = 0x01; // 本地上传图片，用于添加图片

    /**
     * Item positions in R.array.delete_video. The video dialog maps item 0 to recording, 1 to the
     * local video list, 2 to deletion on the server and 3 to cancel.
     */
    private final int TAKE_VIDEO = 0x00; // 拍摄视频
    private final int LOCAL_VIDEO = 0x01; // 本地上传视频
    private final int DELETE_VIDEO = 0x02; // 删除视频
    private final int CANCLE_VIDEO = 0x03; // 取消

    /*
     * 消息对话框控件标识定义
     */
    private final int DIALOG_ID_SHOW_PROGRESS_DIALOG = 0X0b; // 正在修改中的提示对话框标识
    private final int DIALOG_ID_INSERT_HEADIMG_DIALOG = 0X0c; // 修改头像对话框标识
    private final int DIALOG_ID_DELETE_PICTURE = 0X0d; // 删除图片对话框标识
    private final int DIALOG_ID_INSERT_PICTURE_DIALOG = 0X0e; // 添加图片对话框标识
    private final int DIALOG_ID_VIDEO = 0X10; // 视频处理框标识

    /*
     * requestCode
     */
    private final int REQUESTCODE_LOCAL_PICTURE_INTENT = 0X64; // 本地上传图片Intent返回参数值
    private final int REQUESTCODE_TAKE_PICTURE_INTENT = 0x65; // 拍照上传图片Intent返回参数值
    private final int REQUESTCODE_LOCAL_HEADIMG_INTENT = 0x66; // 本地上传头像Intent返回参数值
    private final int REQUESTCODE_TAKE_HEADIMG_INTENT = 0x67; // 拍照上传头像Intent返回参数值
    private final int REQUESTCODE_EDIT = 0x68; // 编辑个人资料Intent返回参数值
    private final int REQUESTCODE_CHANGEPRICE = 0x6A; // 修改服务费用Intent返回参数值
    private final int REQUESTCODE_GETLIST = 0x6B; // 查看动态列表Intent返回参数值
    private final int REQUESTCODE_AUTH = 0x6E; // 进行实名验证
    private final int REQUESTCODE_SELL_SKILL = 0x6F; // 启动我的卖艺
    private final int REQUESTCODE_SKILL_DETAIL = 0x70; // 启动技能详情
    private final int REQUESTCODE_PHONE = 0x71; // 我的号码
    private final int REQUESTCODE_VIDEO = 0x72; // 视频

    /*
     * 公用变量声明
     */
    private byte[] mImageBytes; // 上传图片或头像时的byte[]
    /**
     * File the camera is told to write to. It is set just before the capture intent, read back in
     * onActivityResult, and carried through onSaveInstanceState.
     */
    private File mFilePath;
    /**
     * Sent as three text values with the code-35 request in bindData. Nothing in this class
     * assigns them beyond these empty defaults.
     */
    private String name = "", desc = "", creTime = "";
    private Uri currImageURI = null;
    /**
     * Turned on after EditMyInfo returns OK. onKeyDown then finishes with result code 100.
     */
    private boolean isEdit = false;

    /**
     * The list object returned by kyUserInfo.getImages() at the last redraw. The cell click and
     * long-click handlers read it.
     */
    private List<KYImage> listImage;
    /**
     * Index into the image list of the picture chosen by long-click. It is computed as imageCount
     * - 1 - position because the strip shows pictures newest first. The delete dialog and bindData
     * tag 63 both read it.
     */
    private int deleteIndex;

    /**
     * Price values taken from the change-price result. They are held until the tag 74 handler
     * writes them into the user's price.
     */
    private int unit, type;

    /**
     * The getS() value of the long-clicked picture. An empty value marks a placeholder still
     * waiting for upload; a non-empty one is sent with the code-63 deletion.
     */
    private String imgSUrl;

    /**
     * Built in bindData tag 17 from the two returned head-image strings and sent with the code-34
     * request.
     */
    WorkPicture workPicture;

    /**
     * Filled from the tag 17 result. address_headimg is later stored through pref.setHeadimg once
     * tag 34 reports success.
     */
    private String address_headimg;// 小图标
    private String big_headimg; // 大图

    private String small_picture;// 小图
    private String large_picture;// 大图
    /**
     * Latest thumbnail made by uPLoadPicture. setValueForImages(true, false) paints it into the
     * head cell, and onDestroy recycles it.
     */
    private Bitmap bitmap;

    /**
     * Directory for camera captures, resolved once when the activity object is built. Both capture
     * branches check KYUtils.checkFileDirectory before placing a file here.
     */
    public final String SAVE_FILE_PATH_DIRECTORY = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/"
            + "miterel/photo";

    /**
     * 视频录制类
     */
    VideoFileImage videoFileImage = VideoFileImage.getinVideoFileCache();
    /**
     * Video URL taken in the last initView. The tag 209 handler turns it into a cache file name
     * through videoFileImage, the same way initView and DownloadThread do, so all three refer to
     * one cached file.
     */
    String videoPath = ""; // 视频地址
    /**
     * 上传图片的集合
     */
    private List<String> list = new ArrayList<String>();
    /**
     * Set by long-click. True means the picture is removed on the server with code 63; false means
     * a placeholder whose local path is dropped at once. Any cell past the pending range counts as
     * a server picture.
     */
    boolean delete = false; // 是否在服务器删除
    /**
     * Cell position of the last long-click. The local branch of the delete dialog turns it into an
     * index in list with list.size() + 1 - dex, since pending paths fill cells 2 through
     * list.size() + 1, newest first.
     */
    int dex = 0; // 序号
    /**
     * 消息处理
     */
    public static Handler msgHandler;
    /**
     * 绑定电话
     */
    public static final int bindphone = 0x06;

    /**
     * Restores the camera target first, then binds views and listeners. Sections are drawn from
     * the cached user before the server request. The handler is created last and stored in a
     * static field, so any code holding msgHandler can send what == bindphone to open
     * SetPhoneActivity.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) { // 此方法进行数据的初始化以及事件的响应
        super.onCreate(savedInstanceState);
        // The camera can stay in front long enough for this activity to be recreated. Restoring
        // the path lets the take-picture results still find the captured file instead of showing
        // the not-found toast.
        if (savedInstanceState != null)
            mFilePath = (File) savedInstanceState.getSerializable("mFilePath");

        hideNextBtn(); // 隐藏菜单栏下一步的按钮
        // Must run before any setValueFor call, since they all write into the views bound here.
        findView();

        // 获取应用及当前用户信息
        kyApplication = (KYApplication) getApplicationContext();
        kyUserInfo = kyApplication.getCurrentKYUserInfo();
        // With no cached user, only the listeners and the request run. The sections keep their
        // layout defaults until tag 104 arrives.
        if (kyUserInfo != null) {
            setTopTitle(kyUserInfo.getNickname());

            // Only the strip and the detail rows come from the cached copy. Skills, reviews, gifts
            // and recent activity wait for initView after the fresh record arrives.
            setValueForImages(false, false);
            setValueForOtherInfo();
        }

        addListener(); // 添加事件

        // 请求当前用户资料
        requestMyInfo();

        // 交换信息
        msgHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Reads kyUserInfo when the message arrives, so the visibility passed on comes
                // from whichever record is current then.
                if (msg.what == bindphone) {
                    /**
                     * 绑定号码返回的信息
                     */
                    startActivityForResult(
                            new Intent(PersonalHomepage.this,
                                    SetPhoneActivity.class)
                                    .putExtra("phoneVisible", kyUserInfo
                                            .getPhoneVisible()),
                            REQUESTCODE_PHONE);
                }
            }
        };
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File is Serializable, so the capture path survives in the bundle. It is null when no
        // capture has started.
        outState.putSerializable("mFilePath", mFilePath);
    }

    /**
     * 初始化控件
     */
    private void findView() {

        // Binds every view the other methods write to. Each later setter assumes these fields are
        // already set.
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

        // The ids do not follow the field names. The sell-skill button is the view with id
        // iv_head, and the phone button is the one with id iv_image. MyClickListener branches on
        // these fields.
        iv_sellSkill = (ImageView) findViewById(R.id.iv_head);
        iv_tellPhone = (ImageView) findViewById(R.id.iv_image);
        iv_edit = (ImageView) findViewById(R.id.iv_edit);
        iv_identify = (ImageView) findViewById(R.id.iv_identify);

        // The layout holds two bottom bars. This page shows the mine bar and hides the user bar,
        // and it hides the mine bar too when ActivityPage.isNeedSubmit is set.
        LinearLayout layout_bottom_mine = (LinearLayout) findViewById(R.id.layout_bottom_mine);
        layout_bottom_mine.setVisibility(View.VISIBLE);
        findViewById(R.id.layout_bottom_user).setVisibility(View.GONE);
        if (ActivityPage.isNeedSubmit) {
            layout_bottom_mine.setVisibility(View.GONE);
        } else {
            KYUtils.loadImageForLayout(getApplicationContext(),
                    R.drawable.bg_per_bottom, layout_bottom_mine);
        }

        iv_dynamic_more = (ImageView) findViewById(R.id.iv_dynamic_more);
        iv_judge_more = (ImageView) findViewById(R.id.iv_judge_more);

        // 商家
        layout_shopInfo = (LinearLayout) findViewById(R.id.layout_shopInfo);
        iv_shopLogo = (ImageView) findViewById(R.id.iv_shopLogo);
        iv_shopTagVip = (ImageView) findViewById(R.id.iv_shopTagVip);
        tv_shopName = (TextView) findViewById(R.id.tv_shopName);
        // The shop block is hidden here, and no other method in this class shows it again.
        layout_shopInfo.setVisibility(View.GONE);
    }

    /**
     * 初始化数据
     */
    private void initView() {

        // Called from the tag 104 handler once a fresh record is in place. videoPath is kept for
        // the tag 209 handler.
        videoPath = kyUserInfo.getVideo().getV();

        // When the video is not yet in /miterel/videocache/ under its derived file name, a
        // background thread fetches it. An already cached file starts no download.
        if (!StringUtils.isEmpty(videoPath)) {
            String fileName = videoFileImage
                    .convertUrlToFileName(videoPath);
            if (!new FileUtils().isFileExist("/miterel/videocache/",
                    fileName)) {
                // 开启线程下载
                DownloadThread downloadThread = new DownloadThread(
                        videoPath);
                // Started on a bare Thread, so nothing here waits for it or hears its result. Each
                // redraw that still finds the file missing starts another download.
                new Thread(downloadThread).start();
            }
        }

        setTopTitle(kyUserInfo.getNickname());

        // Redraws the strip from the new record. With both flags false, cells use server URLs and
        // the head image stored in pref.
        setValueForImages(false, false);
        setValueForBasicInfo();
        // Each optional section is hidden when its data is absent. A section shown for an older
        // record therefore disappears once the newer record lacks it.
        if (!TextUtils.isEmpty(kyUserInfo.getLastSkill())) {
            layout_dynamic.setVisibility(View.VISIBLE);
            KYUtils.loadImage(getApplicationContext(),
                    R.drawable.ic_search_more, iv_dynamic_more);
            setValueForDynamic();
        } else {
            layout_dynamic.setVisibility(View.GONE);
        }

        if (kyUserInfo.getSellingSkills() != null
                && kyUserInfo.getSellingSkills().size() > 0) {
            layout_sellSkills.setVisibility(View.VISIBLE);
            setValueForSkills();
        } else {
            layout_sellSkills.setVisibility(View.GONE);
        }
        // Reviews show whenever getEvals() is non-null, even when the count inside is zero.
        if (kyUserInfo.getEvals() != null) {
            layout_judge.setVisibility(View.VISIBLE);
            KYUtils.loadImage(getApplicationContext(),
                    R.drawable.ic_search_more, iv_judge_more);
            setValueForJudge();
        } else {
            layout_judge.setVisibility(View.GONE);
        }
        if (kyUserInfo.getPropsList() != null
                && kyUserInfo.getPropsList().size() > 0) {
            layout_gift.setVisibility(View.VISIBLE);
            setValueForGift();
        } else {
            layout_gift.setVisibility(View.GONE);
        }

        setValueForOtherInfo();

    }

    /**
     * Fills four fixed gift cells from the start of getPropsList(). initView calls it only for a
     * non-empty list.
     */
    private void setValueForGift() {
        List<KYProps> pList = kyUserInfo.getPropsList();
        KYProps props1 = null;
        KYProps props2 = null;
        KYProps props3 = null;
        KYProps props4 = null;
        // The switch falls through on purpose: a list of three fills props3, props2 and props1. A
        // list of more than four fills all four cells with its first four items.
        switch (Math.min(pList.size(), 4)) {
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

        // Cells with no entry are skipped inside initItem, so they keep whatever the layout or an
        // earlier call put there.
        initItem(iv_gift1, tv_gift1, tv_giftNum1, props1);
        initItem(iv_gift2, tv_gift2, tv_giftNum2, props2);
        initItem(iv_gift3, tv_gift3, tv_giftNum3, props3);
        initItem(iv_gift4, tv_gift4, tv_giftNum4, props4);
    }

    /**
     * Writes one gift cell: the name followed by a fixed string, the count followed by a unit
     * string, and the image, passing ic_flow1 as the extra drawable. A null props leaves the cell
     * untouched.
     */
    private void initItem(ImageView iv_gift, TextView tv_gift,
                          TextView tv_giftNum, KYProps props) {
        if (props != null) {
            tv_gift.setText(props.getpName()
                    + getString(R.string.Dialog_BuyProperty_text2));
            tv_giftNum.setText(props.getSum() + getString(R.string.PersonalHomepage_ge));
            KYUtils.loadImage(this, props.getImg(), iv_gift,
                    R.drawable.ic_flow1);
        }
    }

    /**
     * 设置图片属性
     *
     * @param updateHeadimg 是否更新头像
     * @param updatePicture 是否显示本地待上传的图片
     */
    private void setValueForImages(boolean updateHeadimg, boolean updatePicture) {
        // Rebuilds the whole strip on each call, so callers change list or the image list and then
        // call again to redraw. updateHeadimg paints the head cell from the bitmap field instead
        // of pref.getHeadimg(). updatePicture lets cells with an empty getS() show their local
        // file from list.
        layout_image.removeAllViews();

        listImage = kyUserInfo.getImages();

        if (listImage != null && listImage.size() > 0) {
            imageCount = listImage.size();
            ishaveImage = true;
        } else {
            ishaveImage = false;
        }
        // Cell counts: no pictures gives 3 cells (head, video, add). 5 pictures give 7 cells with
        // isFull false. 8 pictures give 10 cells with isFull true.
        if (!ishaveImage) {
            imageCount = 3;
        } else {
            if (imageCount >= NUM_IMAGE) {
                isFull = true;
            } else {
                isFull = false;
            }
            imageCount += 2; // 照片墙有头像一项和视频一项
        }

        // Cells are inflated with no parent and get their size from the LayoutParams set below.
        for (int i = 0; i < imageCount; i++) {
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
                    .getSystemService(inflater);
            RelativeLayout relativeLayout = (RelativeLayout) layoutInflater
                    .inflate(R.layout.item_personal_image, null);

            ImageView imageView = (ImageView) relativeLayout
                    .findViewById(R.id.imageView);
            TextView textView = (TextView) relativeLayout
                    .findViewById(R.id.textView);

            if (i == 0) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(getApplicationContext().getString(
                        R.string.PersonalHomepage_image_text1));
                // OutOfMemoryError while loading or painting is caught per cell, so one failing
                // image does not stop the rest of the strip from being built.
                try {
                    if (updateHeadimg) {
                        imageView.setImageBitmap(bitmap);// 传修改后的头像
                    } else {
                        KYUtils.loadImage(this, pref.getHeadimg(), imageView);
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            } else if (i == 1) {// 视频
                textView.setVisibility(View.VISIBLE);

                try {
                    // An empty getI() on the video selects the stock video icon with the
                    // image_text2 label. Otherwise the getI() image is loaded with the image_text5
                    // label.
                    if (StringUtils.isEmpty(kyUserInfo.getVideo().getI())) {// 没有缩略图
                        KYUtils.loadImage(this, R.drawable.ic_personal_video,
                                imageView);
                        textView.setText(getApplicationContext().getString(
                                R.string.PersonalHomepage_image_text2));
                    } else {
                        KYUtils.loadImage(this, kyUserInfo.getVideo().getI(),
                                imageView);
                        textView.setText(getApplicationContext().getString(
                                R.string.PersonalHomepage_image_text5));
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }

            } else if (i == 2) {
                // The third cell carries the add label unless the strip is full.
                if (isFull) {
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                }

                textView.setText(getApplicationContext().getString(
                        R.string.PersonalHomepage_image_text4));
                try {
                    // With no pictures, the third cell is a plain add icon and reads neither list.
                    if (!ishaveImage) {
                        KYUtils.loadImage(getApplicationContext(),
                                R.drawable.ic_personal_image, imageView);
                    } else {
                        // 由于增加了一张头像和一个视频截图地址，需要向前一位
                        String pictuerUri = listImage.get(imageCount - 1
                                - (i)).getS();

                        // Cells read the image list in reverse. With 3 pictures, imageCount is 5,
                        // so cell 2 shows index 2, cell 3 index 1 and cell 4 index 0. A
                        // placeholder with an empty getS() is drawn from list at list.size() + 1 -
                        // i: with 2 pending paths, cell 2 takes list[1] and cell 3 takes list[0].
                        if (updatePicture && StringUtils.isEmpty(pictuerUri)) {
                            // 设置图片
                            imageView.setImageBitmap(pathObtainBitmap(list
                                    .get(list.size() + 1 - i)));
                        } else {
                            KYUtils.loadImage(this, pictuerUri, imageView);
                        }
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            } else {
                // Cells past the third have no label and use the same reverse indexing as the
                // third cell.
                textView.setVisibility(View.GONE);
                // 由于增加了一张头像，需要向前一位

                String pictuerUri = listImage.get(imageCount - 1 - (i))
                        .getS();
                try {

                    // Each redraw decodes a pending file again through pathObtainBitmap. Nothing
                    // here keeps that bitmap between redraws.
                    if (updatePicture && StringUtils.isEmpty(pictuerUri)) {
                        // 设置图片
                        imageView.setImageBitmap(pathObtainBitmap(list.get(list
                                .size() + 1 - i)));
                    } else {
                        KYUtils.loadImage(this, pictuerUri, imageView);
                    }

                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int space = getApplicationContext().getResources()
                    .getDimensionPixelOffset(R.dimen.per_ScrollView_layoutMargin);

            // Four cells fit a row with five gaps. For a 1080-pixel screen and a 20-pixel margin,
            // each cell is (1080 - 100) / 4 = 245 pixels square. Only the last cell drops its
            // right margin.
            int imageSize = (pref.getScreenWidth() - space * 5) / 4;
            lp.width = imageSize;
            lp.height = imageSize;
            if (i == imageCount - 1) {
                lp.setMargins(0, 0, 0, 0);
            } else {
                lp.setMargins(0, 0, space, 0);
            }
            relativeLayout.setLayoutParams(lp);
            // Copied into a final local so each listener keeps its own cell index.
            final int position = i;
            relativeLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // On the head cell, a getbMI() of 1 shows the no-edit tip instead of the
                    // change flow. The label listener below applies the same rule.
                    if (position == 0) {// 头像
                        if (kyUserInfo.getbMI() == 1) {
                            showTipNoEditDialog();
                        } else {
                            showChangeHeadImgDialog();
                        }
                    } else if (position == 1) {// 视频
                        // The video cell plays the existing video when there is a URL; otherwise
                        // it opens the video dialog. The label click always opens the dialog, and
                        // that dialog holds the delete choice.
                        if (!StringUtils.isEmpty(kyUserInfo.getVideo().getV())) {// 有视频地址
                            startActivity(new Intent(PersonalHomepage.this,
                                    VideoPlayer.class).putExtra("video",
                                    kyUserInfo.getVideo().getV()).putExtra(
                                    "nick", kyUserInfo.getNickname()));
                        } else {
                            // 弹出修改框
                            showDialog(DIALOG_ID_VIDEO);
                        }
                    } else {// 照片墙
                        // Picture cells pass the image list and position - 2, because the head and
                        // video cells come first; cell 4 opens picture 2. Full strips check the
                        // network first and send no local paths. Otherwise list goes along too,
                        // and an empty strip's third cell opens the add dialog instead.
                        if (isFull) {
                            if (KYUtils.isAvailable(getApplicationContext())) {
                                startActivity(new Intent(getApplicationContext(),
                                        ViewBigPicture.class).putExtra("listImage",
                                        (Serializable) listImage).putExtra(
                                        "position", position - 2)); // 因为头像和视频占用了两项
                            } else {
                                KYUtils.showToast(getApplicationContext(),
                                        R.string.str_http_failed);
                            }
                        } else {
                            if (position == 2) {// 添加图片
                                if (listImage.size() > 0) {
                                    startActivity(new Intent(
                                            getApplicationContext(),
                                            ViewBigPicture.class).putExtra(
                                            "listImage",
                                            (Serializable) listImage).putExtra(
                                            "position", position - 2)
                                            .putExtra("list",
                                                    (Serializable) list)); // 因为头像和视频占用了两项
                                } else {
                                    showDialog(DIALOG_ID_INSERT_PICTURE_DIALOG);
                                }
                            } else {
                                startActivity(new Intent(
                                        getApplicationContext(),
                                        ViewBigPicture.class).putExtra(
                                        "listImage",
                                        (Serializable) listImage).putExtra(
                                        "position", position - 2).putExtra(
                                        "list", (Serializable) list)); // 因为头像和视频占用了两项
                            }
                        }
                    }
                }
            });
            // Only picture cells get long-click deletion; the head and video cells are skipped.
            if (position >= 2) {
                // 添加长按监听事件
                relativeLayout.setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // Records the cell and picture index for the delete dialog, which reads
                        // them when an item is chosen. Cells 2 to list.size() + 1 hold pending
                        // pictures, and there delete is true only if the entry already has a URL.
                        // For example, with 2 pending and 3 server pictures, cell 5 gives
                        // deleteIndex 7 - 1 - 5 = 1 and delete true.
                        dex = position;
                        deleteIndex = imageCount - 1 - position;
                        if (listImage.size() > 0) {
                            imgSUrl = listImage.get(deleteIndex).getS();
                            if (position <= list.size() + 1) {
                                if (!StringUtils.isEmpty(imgSUrl)) {
                                    delete = true;
                                } else {
                                    delete = false;
                                }
                            } else {
                                delete = true;
                            }

                            showDialog(DIALOG_ID_DELETE_PICTURE);
                        } else {
                            KYUtils.showToast(
                                    getApplicationContext(),
                                    getString(R.string.delete_picture));
                        }
                        return true;
                    }
                });
            }
            // The label has its own listener, so taps on the text land here. It opens the head
            // flow or a dialog, never the viewer or the player.
            textView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (position == 0) {// 头像
                        if (kyUserInfo.getbMI() == 1) {
                            showTipNoEditDialog();
                        } else {
                            showChangeHeadImgDialog();
                        }
                    } else if (position == 1) {// 视频
                        showDialog(DIALOG_ID_VIDEO);
                    } else {// 照片墙
                        if (position == 2) {// 添加图片
                            showDialog(DIALOG_ID_INSERT_PICTURE_DIALOG);
                        }
                    }
                }
            });

            layout_image.addView(relativeLayout);
        }
    }

    /**
     * Asks for confirmation before the head-image source dialog. Only OK goes on to
     * DIALOG_ID_INSERT_HEADIMG_DIALOG.
     */
    private void showChangeHeadImgDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.PersonalHomepage_tip12))
                .setMessage(R.string.change_personprofile)
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();// 销毁对话框
                                showDialog(DIALOG_ID_INSERT_HEADIMG_DIALOG);
                            }
                        }).setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();// 销毁对话框
                    }
                });
        alert.create().show();
    }

    /**
     * Single-button notice shown instead of any edit flow when getbMI() returns 1. It is used by
     * the head cell, its label and the edit button.
     */
    private void showTipNoEditDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.PersonalHomepage_tipNoEditDialog_title))
                .setMessage(R.string.PersonalHomepage_tipNoEditDialog_msg)
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();// 销毁对话框
                            }
                        });
        alert.create().show();
    }

    private void setValueForBasicInfo() {
        // Sex is matched against the localized male string, and every other value gets the female
        // styling. The distance views are always hidden here, and the online line always shows the
        // fixed current-online text.
        if (kyUserInfo.getSex().equals(getString(R.string.male))) {
            KYUtils.loadImageForLayout(getApplicationContext(),
                    R.drawable.bg_male, layout_sex);
            KYUtils.loadImage(getApplicationContext(), R.drawable.sign_male,
                    iv_sex);
        } else {
            KYUtils.loadImageForLayout(getApplicationContext(),
                    R.drawable.bg_female, layout_sex);
            KYUtils.loadImage(getApplicationContext(), R.drawable.sign_female,
                    iv_sex);
        }
        tv_age.setText(kyUserInfo.getAge() + "");
        tv_distance.setVisibility(View.GONE);
        iv_distance.setVisibility(View.GONE);
        tv_id.setText("ID:" + kyUserInfo.getUid());
        tv_online.setText(getString(R.string.currentonline));

        // The auth badge and five reputation icons are set only when getLevels() is non-null;
        // otherwise they keep their layout defaults.
        if (kyUserInfo.getLevels() != null) {
            KYUtils.setAuthProfile(kyUserInfo, iv_auth, this);
            KYUtils.setRep(kyUserInfo, iv_rep1, iv_rep2, iv_rep3, iv_rep4,
                    iv_rep5, this);
        }

    }

    private void setValueForSkills() {
        // Adds the header row first, then one row per selling skill in list order. removeAllViews
        // stops repeated tag 104 results from stacking rows.
        layout_sellSkills.removeAllViews();
        layout_sellSkills.addView(getSkillTopView());
        for (int i = 0; i < kyUserInfo.getSellingSkills().size(); i++) {
            View view = getSkillView(kyUserInfo.getSellingSkills().get(i));
            layout_sellSkills.addView(view);
        }
    }

    private View getSkillTopView() {
        String inflater = Context.LAYOUT_INFLATER_SERVICE;
        RelativeLayout layout = (RelativeLayout) ((LayoutInflater) getSystemService(inflater))
                .inflate(R.layout.item_per_sell_skill_top, null);
        TextView tv_dealCnt = (TextView) layout.findViewById(R.id.tv_dealCnt);
        // The deal count replaces the header's layout text only when it is non-empty.
        if (!TextUtils.isEmpty(kyUserInfo.getDealCnt())) {
            tv_dealCnt.setText(kyUserInfo.getDealCnt());
        }
        return layout;
    }

    private View getSkillView(final KYSellingSkill kySellingSkill) {
        // Builds one skill row; a null skill gives back null.
        RelativeLayout layout = null;
        if (kySellingSkill != null) {
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(inflater);
            layout = (RelativeLayout) layoutInflater.inflate(
                    R.layout.item_per_sell_skill, null);

            TextView tv_skill = (TextView) layout.findViewById(R.id.tv_skill);
            TextView tv_price = (TextView) layout.findViewById(R.id.tv_price);
            TextView tv_priceType = (TextView) layout
                    .findViewById(R.id.tv_priceType);
            TextView tv_desc = (TextView) layout.findViewById(R.id.tv_desc);
            TextView tv_type = (TextView) layout.findViewById(R.id.tv_type);
            TextView tv_judge = (TextView) layout.findViewById(R.id.tv_judge);
            TextView tv_fromShop = (TextView) layout
                    .findViewById(R.id.tv_fromShop);

            ImageView iv_img1 = (ImageView) layout.findViewById(R.id.iv_img1);
            ImageView iv_level_img = (ImageView) layout
                    .findViewById(R.id.iv_level_img);
            ImageView iv_level_text = (ImageView) layout
                    .findViewById(R.id.iv_level_text);
            Button btn_invite = (Button) layout.findViewById(R.id.btn_invite);

            tv_skill.setText(kySellingSkill.getSkillName());
            KYPrice kyPrice = kySellingSkill.getPrice();
            // The price text shows the unit number as is and the type through
            // KYUtils.getPriceType. With no price, both views keep the layout text.
            if (kyPrice != null) {
                tv_price.setText(kyPrice.getUnit() + "");

                tv_priceType.setText(KYUtils.getPriceType(this,
                        kyPrice.getType()));
            }
            String descStr = kySellingSkill.getDesc();
            if (descStr != null && descStr.length() != 0) {
                tv_desc.setText(descStr);
            } else {
                tv_desc.setText(getString(R.string.skillDetail_tip13));
            }

            // An exec type of 1 picks the first type label, and every other value picks the
            // second.
            if (kySellingSkill.getExecType() == 1) {
                tv_type.setText(getString(R.string.per_skillType1));
            } else {
                tv_type.setText(getString(R.string.per_skillType2));
            }
            tv_judge.setText(getString(R.string.per_skillJudge)
                    + kySellingSkill.getGoodEvper() + "%");

            // 判断是否显示来自商户
            if (MineFrame.isShowShop) {
                // The from-shop line needs all three: a non-zero getSskid(), shop info, and a
                // non-empty shop name.
                if (kySellingSkill.getSskid() != 0
                        && kySellingSkill.getShopInfo() != null
                        && !TextUtils
                        .isEmpty(kySellingSkill.getShopInfo().getShopName())) {
                    tv_fromShop.setVisibility(View.VISIBLE);
                    tv_fromShop.setText(getString(R.string.skillDetail_tip_fromShop)
                            + kySellingSkill.getShopInfo().getShopName());
                } else {
                    tv_fromShop.setVisibility(View.GONE);
                }
            } else {
                tv_fromShop.setVisibility(View.GONE);
            }
            // rankingRet据Lv判断徽章,据Level判断头像
            KYSKRankingRet rankingRet = kySellingSkill.getSkRankingRet();
            // imgId stays 0 without ranking data, and 0 skips the badge load below.
            int imgId = 0;
            if (rankingRet != null) {
                // 据Lv判断徽章,据Level判断头像
                imgId = KYUtils.getSkillLevelImageId(rankingRet.getLV(),
                        rankingRet.getLevel());
            }
            List<KYImage> works = kySellingSkill.getWorks();
            // With works, the first work's image shows, the description is cut to one line, and
            // the badge goes to iv_level_img. Without works, the description gets two lines and
            // the badge goes to iv_level_text. State 3 never gets a badge.
            if (works != null && works.size() > 0) {
                iv_img1.setVisibility(View.VISIBLE);
                KYUtils.loadImage(this, works.get(0).getS(), iv_img1);
                tv_desc.setMaxLines(1);
                iv_level_img.setVisibility(View.VISIBLE);
                iv_level_text.setVisibility(View.GONE);
                if (imgId != 0 && kySellingSkill.getState() != 3) {
                    KYUtils.loadImage(getApplicationContext(), imgId,
                            iv_level_img);
                }

            } else {
                iv_img1.setVisibility(View.GONE);
                tv_desc.setMaxLines(2);

                iv_level_img.setVisibility(View.GONE);
                iv_level_text.setVisibility(View.VISIBLE);
                if (imgId != 0 && kySellingSkill.getState() != 3) {
                    KYUtils.loadImage(getApplicationContext(), imgId,
                            iv_level_text);
                }
            }

            // The invite button is for display only here. It is disabled for every state, labelled
            // for states 3 and 1, and hidden otherwise.
            btn_invite.setEnabled(false);

            if (kySellingSkill.getState() == 3) {
                btn_invite.setVisibility(View.VISIBLE);
                btn_invite.setText(getString(R.string.per_skillState3));
            } else if (kySellingSkill.getState() == 1) {
                btn_invite.setVisibility(View.VISIBLE);
                btn_invite.setText(getString(R.string.per_skillState1));
            } else {
                btn_invite.setVisibility(View.GONE);
            }

            // Opening the detail page with REQUESTCODE_SKILL_DETAIL makes an OK return reload the
            // whole profile.
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(PersonalHomepage.this,
                            SkillDetailActivity.class).putExtra("skid",
                            kySellingSkill.getSkid()), REQUESTCODE_SKILL_DETAIL);
                }
            });
        }

        return layout;
    }

    private void setValueForJudge() {
        KYEvals evals = kyUserInfo.getEvals();
        if (evals != null) {
            tv_judge_sum.setText(getString(R.string.PersonalHomepage_judgeTitle)
                    + "(" + evals.getEvalCnt() + ")");

            // Scores print in reverse: item 1 shows scores[2] and item 3 shows scores[0], so {1,
            // 2, 7} reads item1(7) item2(2) item3(1). Arrays of any other length leave the line
            // unchanged.
            int[] scores = evals.getEvaluate();
            if (scores != null && scores.length == 3) {
                tv_judge_items.setText(getString(R.string.PersonalHomepage_judgeItem1)
                        + "("
                        + scores[2]
                        + ")"
                        + getString(R.string.PersonalHomepage_judgeItem2)
                        + "("
                        + scores[1]
                        + ")"
                        + getString(R.string.PersonalHomepage_judgeItem3)
                        + "(" + scores[0] + ")");
            }

            KYInvitComment comment = evals.getComment();

            if (comment != null) {
                tv_judge_name.setText(comment.getNickname());

                // The literal text "null" is treated like an empty value, which hides the skill
                // row or the message.
                if (!TextUtils.isEmpty(comment.getSkill())
                        && !comment.getSkill().equals("null")) {
                    layout_judge_skill.setVisibility(View.VISIBLE);
                    tv_judge_skill.setText(comment.getSkill());
                } else {
                    layout_judge_skill.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(comment.getMsg())
                        && !comment.getMsg().equals("null")) {
                    tv_judge_content.setVisibility(View.VISIBLE);
                    tv_judge_content.setText(comment.getMsg());
                } else {
                    tv_judge_content.setVisibility(View.GONE);
                }
                int emptyImgId = R.drawable.ic_per_star_red_empty;
                int fullImgId = R.drawable.ic_per_star_red_full;

                KYUtils.loadImage(this, comment.getHeadImg(), iv_judge_head);
                // All five stars are reset to empty first, so a redraw with a lower score clears
                // stars left by an earlier one.
                KYUtils.loadImage(this, emptyImgId, iv_judge_rep1);
                KYUtils.loadImage(this, emptyImgId, iv_judge_rep2);
                KYUtils.loadImage(this, emptyImgId, iv_judge_rep3);
                KYUtils.loadImage(this, emptyImgId, iv_judge_rep4);
                KYUtils.loadImage(this, emptyImgId, iv_judge_rep5);

                // Deliberate fall-through fills stars from the score down: a score of 3 fills
                // stars 3, 2 and 1. Scores outside 1 to 5 match no case and leave all five empty.
                switch (comment.getScore()) {
                    case 5:
                        KYUtils.loadImage(this, fullImgId, iv_judge_rep5);
                    case 4:
                        KYUtils.loadImage(this, fullImgId, iv_judge_rep4);
                    case 3:
                        KYUtils.loadImage(this, fullImgId, iv_judge_rep3);
                    case 2:
                        KYUtils.loadImage(this, fullImgId, iv_judge_rep2);
                    case 1:
                        KYUtils.loadImage(this, fullImgId, iv_judge_rep1);
                }
            }
        }
    }

    private void setValueForDynamic() {
        // Strips tags, newlines, "&nbsp;" and tabs without putting spaces back. For example,
        // "<p>Hi&nbsp;there</p>\n" becomes "Hithere".
        String content = kyUserInfo.getLastSkill()
                .replaceAll("<[/]?[^>]+[/]?>", "").replace("\n", "")
                .replace("&nbsp;", "").replace("\t", "");
        tv_dynamic.setText(content);

    }

    private void setValueForOtherInfo() {
        // Rebuilt from scratch on each call. Rows appear only for filled fields, so an empty
        // profile leaves the block empty.
        layout_otherInfo.removeAllViews();
        List<KYItemInformation> listInfo = getListInfo();
        for (int i = 0; i < listInfo.size(); i++) {
            View view = getOtherInfoView(listInfo.get(i));
            layout_otherInfo.addView(view);
        }
    }

    /**
     * A null item gives back null. A missing title or content keeps the layout text.
     */
    private View getOtherInfoView(KYItemInformation information) {
        RelativeLayout layout = null;
        if (information != null) {
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            layout = (RelativeLayout) ((LayoutInflater) getSystemService(inflater))
                    .inflate(R.layout.item_per_other_info, null);

            TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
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
     * Rows come in a fixed order. A height or weight of zero counts as unset, and units are
     * appended, so 170 becomes "170cm". constellationStr starts empty and nothing assigns it, so
     * that row is never added.
     */
    private List<KYItemInformation> getListInfo() {
        List<KYItemInformation> listInfo = new ArrayList<KYItemInformation>();
        String spaceTimeStr = kyUserInfo.getLeisure();
        int height = kyUserInfo.getHeight();
        int weight = kyUserInfo.getWeight();
        String constellationStr = "";
        String likeStr = kyUserInfo.getInterest();
        String jobStr = kyUserInfo.getVocation();
        String companyStr = kyUserInfo.getCompany();
        String schoolStr = kyUserInfo.getSchool();
        String incomeStr = kyUserInfo.getIncome();
        String placeStr = kyUserInfo.getUsualPlace();

        if (!TextUtils.isEmpty(spaceTimeStr)) {
            listInfo.add(new KYItemInformation(1,
                    getString(R.string.per_spaceTime), spaceTimeStr));
        }
        if (height != 0) {
            listInfo.add(new KYItemInformation(1,
                    getString(R.string.per_height), height + "cm"));
        }
        if (weight != 0) {
            listInfo.add(new KYItemInformation(1,
                    getString(R.string.per_weight), weight + "kg"));
        }
        if (!TextUtils.isEmpty(constellationStr)) {
            listInfo.add(new KYItemInformation(1,
                    getString(R.string.per_constellation), constellationStr));
        }
        if (!TextUtils.isEmpty(likeStr)) {
            listInfo.add(new KYItemInformation(1,
                    getString(R.string.per_like), likeStr));
        }
        if (!TextUtils.isEmpty(jobStr)) {
            listInfo.add(new KYItemInformation(1,
                    getString(R.string.per_job), jobStr));
        }
        if (!TextUtils.isEmpty(companyStr)) {
            listInfo.add(new KYItemInformation(1,
                    getString(R.string.per_company), companyStr));
        }
        if (!TextUtils.isEmpty(schoolStr)) {
            listInfo.add(new KYItemInformation(1,
                    getString(R.string.per_scholl), schoolStr));
        }
        if (!TextUtils.isEmpty(incomeStr)) {
            listInfo.add(new KYItemInformation(1,
                    getString(R.string.per_income), incomeStr));
        }
        if (!TextUtils.isEmpty(placeStr)) {
            listInfo.add(new KYItemInformation(1,
                    getString(R.string.per_usualPlace), placeStr));
        }

        return listInfo;
    }

    /**
     * One instance per view, with no state of its own; it branches on which field the clicked view
     * is.
     */
    class MyClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == layout_dynamic) {
                startActivityForResult(new Intent(PersonalHomepage.this, UsersDynamic.class).putExtra(
                        "isFromUserinfo", true), REQUESTCODE_GETLIST);
            } else if (v == layout_judge) {
                // The review list goes to the merchant page when MineFrame.isShowShop is set and
                // to the skill comments otherwise; both get this user's uid.
                if (MineFrame.isShowShop) {
                    startActivity(new Intent(PersonalHomepage.this, MerchantsServiceJudge.class).putExtra("selUid", kyUserInfo.getUid()));
                } else {
                    startActivity(new Intent(PersonalHomepage.this, SkillCommentsActivity.class).putExtra("selUid", kyUserInfo.getUid()));
                }
            } else if (v == iv_edit) {
                if (kyUserInfo.getbMI() == 1) {
                    showTipNoEditDialog();
                } else {
                    Intent intent = new Intent(PersonalHomepage.this, EditMyInfo.class);
                    startActivityForResult(intent, REQUESTCODE_EDIT);
                }
            } else if (v == iv_sellSkill) {
                // The "me" sign extra opens the sell-skill page, and REQUESTCODE_SELL_SKILL makes
                // an OK return reload the profile.
                startActivityForResult(new Intent(PersonalHomepage.this, SaleSkillActivity.class).putExtra("sign", "me"), REQUESTCODE_SELL_SKILL);
            } else if (v == iv_tellPhone) {
                // 未绑定号码时进入绑定界面
                if (!pref.getBindPhone()) {
                    // When unbound with an empty stored phone, this opens BindPhone with frompage
                    // 1 and expects no result. A stored phone, bound or not, opens
                    // SetPhoneActivity, whose OK return reloads the profile.
                    if (pref.getPhone().equals("")) {
                        startActivity(new Intent(PersonalHomepage.this, BindPhone.class).putExtra("frompage", 1));
                    } else {
                        startActivityForResult(new Intent(PersonalHomepage.this, SetPhoneActivity.class).putExtra("phoneVisible", kyUserInfo.getPhoneVisible()), REQUESTCODE_PHONE);
                    }
                } else {
                    startActivityForResult(new Intent(PersonalHomepage.this, SetPhoneActivity.class).putExtra("phoneVisible", kyUserInfo.getPhoneVisible()), REQUESTCODE_PHONE);
                }
            } else if (v == iv_identify) {
                // 实名认证
                startActivityForResult(new Intent(PersonalHomepage.this, PersonalAuthentication.class).putExtra("kyUserInfo", kyUserInfo), REQUESTCODE_AUTH);
            } else if (v == layout_gift) {
                startActivity(new Intent(PersonalHomepage.this, MyGift.class));
            }
        }
    }

    /**
     * Listeners go on seven views. The strip cells get theirs inside setValueForImages each time
     * it redraws.
     */
    private void addListener() {
        layout_dynamic.setOnClickListener(new MyClickListener());
        layout_judge.setOnClickListener(new MyClickListener());

        iv_edit.setOnClickListener(new MyClickListener());
        iv_sellSkill.setOnClickListener(new MyClickListener());
        iv_tellPhone.setOnClickListener(new MyClickListener());
        iv_identify.setOnClickListener(new MyClickListener());
        layout_gift.setOnClickListener(new MyClickListener());
    }

    /**
     * Asks for this user's own record by passing the uid twice. bindData handles the same number
     * 104 as a fresh KYUserInfo, then sends message 5 to kyHandler.
     */
    private void requestMyInfo() {
        showProgressDialog();
        new NetWorkTask().execute(this, 104,
                pref.getUserUid(), pref.getUserUid(), kyHandler);

    }

    /**
     * Builds each managed dialog the first time its id is shown, and the Activity keeps it.
     * Listeners therefore read fields such as delete, imgSUrl and dex when clicked rather than
     * capturing them at creation.
     */
    @Override
    protected Dialog onCreateDialog(int id) { // 根据id来返回相应的消息对话框
        Dialog dialog;
        switch (id) {
            // Back removes this dialog rather than dismissing it, so the next showDialog builds a
            // new one. Returning false lets the dialog go on handling the key itself.
            case DIALOG_ID_SHOW_PROGRESS_DIALOG: { // 显示提示正在修改中的对话框
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.str_change_headimg));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(true);
                progressDialog.setOnKeyListener(new OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            removeDialog(DIALOG_ID_SHOW_PROGRESS_DIALOG);
                        }
                        return false;
                    }
                });
            }
            break;
            case DIALOG_ID_INSERT_HEADIMG_DIALOG: // 显示上传头像的对话框
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.str_change_headimg)
                        .setItems(R.array.insert_picture,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        switch (which) {
                                            case TAKE_HEADIMG: { // 打开摄像头上传图片
                                                // Capture needs external storage and the save
                                                // directory. If either is missing, its own toast
                                                // shows and no camera starts.
                                                if (KYUtils.checkSDCard()) { // SD卡存在
                                                    if (KYUtils.checkFileDirectory()) { // 检查用于保存图片的文件夹是否存在
                                                        Intent intent = new Intent(
                                                                MediaStore.ACTION_IMAGE_CAPTURE);
                                                        // 生成文件路径
                                                        mFilePath = new File(
                                                                SAVE_FILE_PATH_DIRECTORY,
                                                                System.currentTimeMillis()
                                                                        + ".jpg");
                                                        // The file is named by the current time in
                                                        // milliseconds plus .jpg. EXTRA_OUTPUT makes the
                                                        // camera write the full image to that file, and
                                                        // onActivityResult reads it back through mFilePath.
                                                        Uri fileUri = Uri
                                                                .fromFile(mFilePath);
                                                        intent.putExtra(
                                                                MediaStore.EXTRA_OUTPUT,
                                                                fileUri);
                                                        // 启动摄像头
                                                        startActivityForResult(
                                                                intent,
                                                                REQUESTCODE_TAKE_HEADIMG_INTENT);
                                                    } else {
                                                        KYUtils.showToast(
                                                                PersonalHomepage.this,
                                                                R.string.str_no_directory);
                                                    }
                                                } else {
                                                    KYUtils.showToast(
                                                            PersonalHomepage.this,
                                                            R.string.str_no_sdcard);
                                                }
                                            }
                                            break;
                                            case LOCAL_HEADIMG: { // 打开图库上传图片
                                                // Gallery pick over external images;
                                                // onActivityResult resolves the returned URI to a
                                                // file path.
                                                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                                Intent intent = new Intent(
                                                        Intent.ACTION_PICK, uri);
                                                // 打开相册
                                                startActivityForResult(
                                                        intent,
                                                        REQUESTCODE_LOCAL_HEADIMG_INTENT);
                                            }
                                            break;
                                        }
                                        // Dismissed after any choice, including one that only
                                        // showed a toast.
                                        dismissDialog(DIALOG_ID_INSERT_HEADIMG_DIALOG);
                                    }
                                }).create();
                break;
            case DIALOG_ID_INSERT_PICTURE_DIALOG: // 显示添加图片的对话框
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.str_loading_image)
                        .setItems(R.array.insert_picture,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        switch (which) {
                                            // Same capture steps as for the head image. Only the
                                            // request code differs, so the result takes the
                                            // picture upload path.
                                            case TAKE_PICTURE: { // 拍照上传图片
                                                if (KYUtils.checkSDCard()) {
                                                    if (KYUtils.checkFileDirectory()) {
                                                        // 启动照相机
                                                        Intent intent = new Intent(
                                                                MediaStore.ACTION_IMAGE_CAPTURE);
                                                        // 生成文件路径
                                                        mFilePath = new File(
                                                                SAVE_FILE_PATH_DIRECTORY,
                                                                System.currentTimeMillis()
                                                                        + ".jpg");
                                                        Uri fileUri = Uri
                                                                .fromFile(mFilePath);
                                                        intent.putExtra(
                                                                MediaStore.EXTRA_OUTPUT,
                                                                fileUri);
                                                        startActivityForResult(
                                                                intent,
                                                                REQUESTCODE_TAKE_PICTURE_INTENT);
                                                    } else {
                                                        KYUtils.showToast(
                                                                PersonalHomepage.this,
                                                                R.string.str_no_directory);
                                                    }
                                                } else {
                                                    KYUtils.showToast(
                                                            PersonalHomepage.this,
                                                            R.string.str_no_sdcard);
                                                }
                                            }
                                            break;
                                            case LOCAL_PICTURE: { // 本地上传图片
                                                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                                Intent intent = new Intent(
                                                        Intent.ACTION_PICK, uri);
                                                startActivityForResult(intent,
                                                        REQUESTCODE_LOCAL_PICTURE_INTENT);
                                            }
                                            break;
                                        }
                                        dismissDialog(DIALOG_ID_INSERT_PICTURE_DIALOG);
                                    }
                                }).create();
                break;

            case DIALOG_ID_DELETE_PICTURE: { // 显示删除图片的对话框
                dialog = new AlertDialog.Builder(this)
                        .setItems(R.array.delete_picture,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        switch (which) {
                                            case PICTURE_DELETE: { // 删除
                                                // delete and imgSUrl come from the last long-click.
                                                // The server branch waits for tag 63 to change the
                                                // lists, while the local branch removes the pending
                                                // path and its placeholder at once.
                                                if (delete) {
                                                    /**
                                                     * 在服务器上删除
                                                     */
                                                    new NetWorkTask()
                                                            .execute(
                                                                    PersonalHomepage.this,
                                                                    63,
                                                                    pref.getUserUid(),
                                                                    imgSUrl,
                                                                    kyHandler);
                                                } else {
                                                    // 在本地删除
                                                    int dex2 = list.size() + 1
                                                            - dex;
                                                    // who2 counts the server pictures that sit before
                                                    // the placeholders. With 3 server pictures and 2
                                                    // pending paths, a long-click on cell 2 gives dex2 =
                                                    // 2 + 1 - 2 = 1. So list[1] goes, and the image at
                                                    // index 1 + 3 = 4, the newest placeholder, goes with
                                                    // it.
                                                    int who2 = kyUserInfo
                                                            .getImages().size()
                                                            - list.size();
                                                    list.remove(dex2);
                                                    kyUserInfo.getImages()
                                                            .remove(dex2 + who2);
                                                    // 刷新图片
                                                    setValueForImages(false, true);
                                                }
                                            }
                                            break;
                                            case PICTURE_CANCLE: { // 取消
                                                dismissDialog(DIALOG_ID_DELETE_PICTURE);
                                            }
                                            break;
                                        }
                                        dismissDialog(DIALOG_ID_DELETE_PICTURE);
                                    }
                                }).create();
            }
            break;
            case DIALOG_ID_VIDEO: { // 视频处理对话框
                dialog = new AlertDialog.Builder(this)
                        .setItems(R.array.delete_video,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        switch (which) {
                                            // Recording and picking a local video both return
                                            // under REQUESTCODE_VIDEO. onActivityResult tells them
                                            // apart only by the personerpage extra.
                                            case TAKE_VIDEO: { // 拍摄
                                                // 进入视频录制界面
                                                Intent intent = new Intent();
                                                intent.setClass(
                                                        PersonalHomepage.this,
                                                        VideoShow.class).putExtra(
                                                        "whichpage", false);// userinfopage
                                                startActivityForResult(intent,
                                                        REQUESTCODE_VIDEO);
                                            }
                                            break;
                                            case LOCAL_VIDEO: { // 本地上传
                                                // 跳转至视频列表界面
                                                startActivityForResult(
                                                        new Intent(
                                                                getApplicationContext(),
                                                                ImageGridActivity.class),
                                                        REQUESTCODE_VIDEO);
                                            }
                                            break;
                                            // Sends the current video URL and uid with code 209.
                                            // The video fields and the cached file are cleared
                                            // only when bindData reports success for tag 209.
                                            case DELETE_VIDEO: { // 删除视频

                                                // 删除原视频
                                                new NetWorkTask()
                                                        .execute(
                                                                PersonalHomepage.this,
                                                                209,
                                                                kyUserInfo
                                                                        .getVideo()
                                                                        .getV(),
                                                                pref.getUserUid(),
                                                                kyHandler);
                                            }
                                            break;
                                            case CANCLE_VIDEO: { // 取消
                                                dismissDialog(DIALOG_ID_VIDEO);
                                            }
                                            break;
                                        }
                                        dismissDialog(DIALOG_ID_VIDEO);
                                    }
                                }).create();
            }
            break;
            default:
                // Unknown ids fall back to the base class.
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { // 处理相应Activity的返回数据
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed returns are ignored entirely, so nothing refreshes after a non-OK
        // result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_LOCAL_PICTURE_INTENT: { // 本地上传图片Intent返回值
                    // 获取用户选择图片的URI
                    if (data != null) {
                        currImageURI = data.getData();
                        if (currImageURI != null) {
                            // Media store URIs give a cursor whose DATA column holds the path. A
                            // null cursor makes the URI be treated as a plain file path, as from a
                            // file manager. Exceptions in either route are only printed, so the
                            // user sees no message.
                            Cursor cursor = this.getContentResolver().query(
                                    currImageURI, null, null, null, null);
                            try {
                                if (cursor != null) {
                                    cursor.moveToFirst();
                                    int columnIndex = cursor
                                            .getColumnIndex(MediaStore.Images.Media.DATA);
                                    String picturePath = cursor
                                            .getString(columnIndex);
                                    cursor.close();
                                    // The literal text "null" is handled like a missing path.
                                    if (picturePath != null
                                            && !picturePath.equals("null")) {
                                        uPLoadPicture(picturePath, false);

                                    } else {
                                        Toast toast = Toast.makeText(this,
                                                "找不到图片", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    }
                                } else { // 把文件选择器选择的文件路径添加到数据源中
                                    File file = new File(currImageURI.getPath());
                                    if (file.exists()) {
                                        uPLoadPicture(file.getAbsolutePath(), false);
                                    } else {
                                        Toast toast = Toast.makeText(this,
                                                "找不到图片", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    }
                                }
                            } catch (CursorIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            KYUtils.showToast(this,
                                    getString(R.string.PersonalHomepage_tip7));
                        }
                    } else {
                        KYUtils.showToast(this,
                                getString(R.string.PersonalHomepage_tip7));
                    }
                }
                break;
                case REQUESTCODE_TAKE_PICTURE_INTENT: { // 拍照上传图片Intent返回值
                    // 获取拍照时的图片路径
                    if (mFilePath != null) {
                        // Broadcasting a scan of the new file lets the media store list it, and
                        // the upload then reads the same file.
                        Uri photoURI = Uri.parse("file://" + mFilePath);
                        Intent intent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoURI);
                        sendBroadcast(intent);
                        uPLoadPicture(mFilePath.getAbsolutePath(), false);
                    } else {
                        KYUtils.showToast(getApplicationContext(),
                                getString(R.string.notfoundfile));
                    }
                }
                break;
                case REQUESTCODE_LOCAL_HEADIMG_INTENT: {
                    // 获取用户选择图片的URI
                    if (data != null) {
                        currImageURI = data.getData();
                        if (currImageURI != null) {
                            try {
                                Cursor cursor = this.getContentResolver()
                                        .query(currImageURI, null, null, null,
                                                null);

                                if (cursor != null) {
                                    cursor.moveToFirst();
                                    int columnIndex = cursor
                                            .getColumnIndex(MediaStore.Images.Media.DATA);
                                    String picturePath = cursor
                                            .getString(columnIndex);
                                    cursor.close();
                                    if (picturePath != null
                                            && !picturePath.equals("null")) {
                                        uPLoadPicture(picturePath, true);
                                    } else {
                                        Toast toast = Toast.makeText(this,
                                                "找不到图片", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    }
                                } else { // 把文件选择器选择的文件路径添加到数据源中
                                    File file = new File(currImageURI.getPath());
                                    if (file.exists()) {
                                        uPLoadPicture(file.getAbsolutePath(), true);
                                    } else {
                                        Toast toast = Toast.makeText(this,
                                                "找不到图片", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    }
                                }
                            } catch (CursorIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            KYUtils.showToast(this,
                                    getString(R.string.PersonalHomepage_tip7));
                        }
                    } else {
                        KYUtils.showToast(this,
                                getString(R.string.PersonalHomepage_tip7));
                    }
                }
                break;
                case REQUESTCODE_TAKE_HEADIMG_INTENT: {
                    // 获取拍照时的图片路径
                    if (mFilePath != null) {
                        Uri photoURI = Uri.parse("file://" + mFilePath);
                        Intent intent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoURI);
                        sendBroadcast(intent);
                        uPLoadPicture(mFilePath.getAbsolutePath(), true);
                    } else {
                        KYUtils.showToast(getApplicationContext(),
                                getString(R.string.notfoundfile));
                    }
                }
                break;
                case REQUESTCODE_EDIT: { // 获取用户个人属性返回数据，刷新数据。
                    // isEdit makes the back key finish with result 100, and the profile is then
                    // reloaded the same way requestMyInfo does.
                    isEdit = true;
                    showProgressDialog();
                    new NetWorkTask().execute(this, 104,
                            pref.getUserUid(), pref.getUserUid(), kyHandler);

                }
                break;
                case REQUESTCODE_CHANGEPRICE: { // 获取修改价格信息后,修改价格
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        // unit and type are kept in fields for the tag 74 handler, which writes
                        // them into the cached user's price once the server reports success.
                        unit = bundle.getInt("unit");
                        type = bundle.getInt("type");
                        new NetWorkTask().execute(this,
                                74,
                                pref.getUserUid(), unit, type, kyHandler);
                    }
                }
                break;
                case REQUESTCODE_GETLIST: {
                    showProgressDialog();
                    new NetWorkTask().execute(this, 104,
                            pref.getUserUid(), pref.getUserUid(), kyHandler);
                }
                break;
                case REQUESTCODE_AUTH: {
                    requestMyInfo();
                }
                break;
                case REQUESTCODE_SELL_SKILL:
                case REQUESTCODE_SKILL_DETAIL: {
                    requestMyInfo();
                }
                break;
                case REQUESTCODE_PHONE: {
                    showProgressDialog();
                    new NetWorkTask().execute(this, 104,
                            pref.getUserUid(), pref.getUserUid(), kyHandler);
                }
                break;

                case REQUESTCODE_VIDEO:

                    // personerpage true with a path reads the file into bytes and sends them with
                    // code 192, and a successful result reloads the profile. False, or no data at
                    // all, just reloads.
                    boolean personerpage = false;
                    String path = "";
                    if (data != null) {
                        personerpage = data.getBooleanExtra("personerpage", false);
                        path = data.getStringExtra("path");
                    }
                    if (personerpage) {

                        showProgressDialog();
                        // 需要上传视频，重新刷新页面
                        byte[] voiceByte = FileUtils.File2byte(path);
                        new NetWorkTask().execute(PersonalHomepage.this, 192, voiceByte,
                                kyHandler);

                    } else {
                        // 需要重新刷新
                        requestMyInfo();
                    }
                    break;
            }
        }
    }

    /**
     * Sends whatever mImageBytes holds, so it must follow uPLoadPicture's compression step.
     * bindData handles the matching tag 33.
     */
    private void requestUploadImages() {
        new NetWorkTask().execute(this, 33, mImageBytes,
                true, kyHandler);
    }

    @Override
    protected void onDestroy() {
        // Recycles the thumbnail so its pixel memory is freed at once, after the base class has
        // run its own teardown.
        super.onDestroy();
        if (mFilePath != null) {
            mFilePath = null;
        }
        if (mImageBytes != null) {
            mImageBytes = null;
        }
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;
        }
        if (list != null && list.size() > 0) {
            list.clear();
            list = null;
        }
    }

    /**
     * Builds detail rows in getListInfo's order, framed by a type 4 item first, a type 5 item when
     * selling skills exist, a uid row, and a type 3 item last. The list stays local to this
     * method. The tag 74 handler calls it.
     */
    private void addData() {
        List<KYItemInformation> listInfo = new ArrayList<KYItemInformation>();
        listInfo.clear();
        // 基本条目信息
        int uid = kyUserInfo.getUid();
        String spaceTimeStr = kyUserInfo.getLeisure();
        int height = kyUserInfo.getHeight();
        int weight = kyUserInfo.getWeight();
        String constellationStr = "";
        String likeStr = kyUserInfo.getInterest();
        String jobStr = kyUserInfo.getVocation();
        String companyStr = kyUserInfo.getCompany();
        String schoolStr = kyUserInfo.getSchool();
        String incomeStr = kyUserInfo.getIncome();
        String placeStr = kyUserInfo.getUsualPlace();

        listInfo.add(new KYItemInformation(4));
        // 设置头部内容
        if (kyUserInfo.getSellingSkills() != null
                && kyUserInfo.getSellingSkills().size() != 0) {
            // 卖艺技能items
            listInfo.add(new KYItemInformation(5));
        }

        listInfo.add(new KYItemInformation(1,
                getString(R.string.per_id), uid + ""));
        if (!TextUtils.isEmpty(spaceTimeStr)) {
            listInfo.add(new KYItemInformation(1,
                    getString(R.string.per_spaceTime), spaceTimeStr));
        }
        if (height != 0) {
            listInfo.add(new KYItemInformation(1,
                    getString(R.string.per_height), height + "cm"));
        }
        if (weight != 0) {
            listInfo.add(new KYItemInformation(1,
                    getString(R.string.per_weight), weight + "kg"));
        }
        if (!TextUtils.isEmpty(constellationStr)) {
            listInfo.add(new KYItemInformation(1,
                    getString(R.string.per_constellation), constellationStr));
        }
        if (!TextUtils.isEmpty(likeStr)) {
            listInfo.add(new KYItemInformation(1,
                    getString(R.string.per_like), likeStr));
        }
        if (!TextUtils.isEmpty(jobStr)) {
            listInfo.add(new KYItemInformation(1,
                    getString(R.string.per_job), jobStr));
        }
        if (!TextUtils.isEmpty(companyStr)) {
            listInfo.add(new KYItemInformation(1,
                    getString(R.string.per_company), companyStr));
        }
        if (!TextUtils.isEmpty(schoolStr)) {
            listInfo.add(new KYItemInformation(1,
                    getString(R.string.per_scholl), schoolStr));
        }
        if (!TextUtils.isEmpty(incomeStr)) {
            listInfo.add(new KYItemInformation(1,
                    getString(R.string.per_income), incomeStr));
        }
        if (!TextUtils.isEmpty(placeStr)) {
            listInfo.add(new KYItemInformation(1,
                    getString(R.string.per_usualPlace), placeStr));
        }
        // 设置底部内容
        listInfo.add(new KYItemInformation(3));

    }

    @Override
    protected View getCenterView() { // 添加当前窗体的控件
        // Supplies this page's content view from activity_personal_homepage_new; findView in
        // onCreate looks up ids inside it.
        return inflater.inflate(R.layout.activity_personal_homepage_new, null);
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void next() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 实现按下“后退”键发生的操作
        // Back finishes the page only when KYUtils.CANCLEDIALOG is false, and result 100 tells the
        // caller the profile was edited. The method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK && !KYUtils.CANCLEDIALOG) {
            if (isEdit) {
                setResult(100); // 此页资料编辑过，需要返回码100
            }
            finish(); // 退出此窗体
        }
        return false;
    }

    @Override
    public void bindData(int tag, Object object) { // 绑定数据
        // Receives network results by tag. Each tag matches a number this class passes to
        // NetWorkTask, so each upload, delete and reload continues here.
        if (tag == 17) { // 设置头像的上传
            if (object != null && object instanceof String[]) {
                String[] headImg = (String[]) object;
                // Only a two-element array updates the head-image fields. The toast and the
                // code-34 request follow either way.
                if (headImg.length == 2) {
                    address_headimg = headImg[0];
                    big_headimg = headImg[1];
                }
                KYUtils.showToast(getApplicationContext(),
                        R.string.success_change_headimg);

                workPicture = new WorkPicture();
                workPicture.setL(big_headimg);
                workPicture.setS(address_headimg);

                // 向服务器更新头像
                new NetWorkTask().execute(this,
                        34, pref.getUserUid(),
                        workPicture, kyHandler);
            }
        } else if (tag == 34) {
            if (object instanceof Boolean) {
                if ((Boolean) object) {

                    // Once the server accepts the head image, the application's user and pref's
                    // stored head image are updated, so the next plain redraw shows it.
                    // KYUtils.HEADIMGTAG is reset to 0.
                    if (kyApplication != null) {
                        kyApplication.setCurrentKYUserInfo(kyUserInfo);
                    }
                    pref.setHeadimg(address_headimg);

                    KYUtils.HEADIMGTAG = 0;
                }
            }

        } else if (tag == 33) {
            if (object != null) { // 上传照片成功
                if (object instanceof String[]) {
                    String[] img = (String[]) object;
                    if (img.length == 2) {
                        KYUtils.showToast(getApplicationContext(),
                                R.string.success_upload_picture);
                        small_picture = img[0];
                        large_picture = img[1];

                        // The last image entry is the placeholder that uPLoadPicture added. It is
                        // replaced by an entry with the returned strings, which then go out with
                        // code 35.
                        kyUserInfo.getImages().remove(
                                kyUserInfo.getImages().size() - 1);

                        KYImage kyImage = new KYImage();
                        kyImage.setS(small_picture);
                        kyImage.setL(large_picture);
                        kyUserInfo.getImages().add(kyImage);
                        new NetWorkTask().execute(this,
                                35, pref.getUserUid(),
                                small_picture, large_picture, name, desc,
                                creTime, kyHandler);
                    }
                }
            }
        } else if (tag == 63) { // 服务器上删除图片
            if (object instanceof Boolean) {
                if ((Boolean) object) {
                    KYUtils.showToast(getApplicationContext(),
                            R.string.success_delete_picture);

                    // dex here counts the server pictures ahead of the pending ones. A deleteIndex
                    // at or past it points into the pending range, so the matching path in list
                    // goes too. With 3 server and 2 pending pictures, deleteIndex 4 removes
                    // list[1].
                    int dex = kyUserInfo.getImages().size() - list.size();
                    if (deleteIndex >= dex) {
                        list.remove(deleteIndex - dex);
                    }
                    kyUserInfo.getImages().remove(deleteIndex);
                    // 刷新图片
                    setValueForImages(false, true);
                }
            }
        } else if (tag == 74) { // 修改服务价格
            if (object instanceof Boolean) {
                if ((Boolean) object) {
                    KYUtils.showToast(getApplicationContext(),
                            getString(R.string.PersonalHomepage_tip9));

                    // Reads the application's user record again before writing the new price into
                    // it and calling addData.
                    kyUserInfo = kyApplication.getCurrentKYUserInfo();
                    if (kyUserInfo != null) {
                        if (kyUserInfo.getPrice() != null) {
                            kyUserInfo.getPrice().setUnit(unit);
                            kyUserInfo.getPrice().setType(type);
                            addData();
                        }
                    }
                }
            }
        } else if (tag == 104) {
            // Any tag 104 result, valid or not, ends with message 5 to kyHandler.
            if (object != null && object instanceof KYUserInfo) {
                kyUserInfo = (KYUserInfo) object;
                if (kyUserInfo != null) {
                    setTopTitle(kyUserInfo.getNickname());
                    if (kyApplication != null) {
                        kyApplication.setCurrentKYUserInfo(kyUserInfo);
                    }
                    initView();
                }
            }

            kyHandler.sendEmptyMessage(5);
        } else if (tag == 209) {// 从服务器删除视频
            if (object instanceof Boolean) {
                if ((Boolean) object) {
                    KYUtils.showToast(getApplicationContext(),
                            R.string.success_delete_video);

                    // Clearing both fields makes the next redraw show the empty video cell. The
                    // cached file named from videoPath is deleted as well.
                    kyUserInfo.getVideo().setI("");
                    kyUserInfo.getVideo().setV("");

                    new FileUtils().deleteFile("/miterel/videocache/", videoFileImage
                            .convertUrlToFileName(videoPath));
                    // 刷新图片
                    setValueForImages(false, false);
                }
            }
        } else if (tag == 192) {// 上传视频后重新获取资料
            // Only a two-element result starts the reload. A null or non-array result sends
            // message 5 instead.
            if (object != null && object instanceof String[]) {
                KYUtils.showToast(getApplicationContext(), "上传视频成功");
                String[] video = (String[]) object;
                if (video.length == 2) {
                    new NetWorkTask().execute(this, 104,
                            pref.getUserUid(), pref.getUserUid(), kyHandler);
                }
            } else {// 失败
                kyHandler.sendEmptyMessage(5);
            }
        }
    }

    /**
     * 上传图片
     */
    private void uPLoadPicture(String path, boolean headimg) {
        // Decodes a thumbnail, rotates it when KYUtils.isNeedRotate says so, and compresses it
        // into mImageBytes before either upload starts.
        if (TextUtils.isEmpty(path)) {
            KYUtils.showToast(this, getString(R.string.notfoundfile));
        } else {

            bitmap = ImageUtil.buildThumBitmap(path, pref);
            if (bitmap == null) {
                KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
            } else {
                if (KYUtils.isNeedRotate(path)) {
                    bitmap = KYUtils.rotaingImage(bitmap);
                }
                mImageBytes = ImageUtil.compressImageByte(bitmap);
                // Head images are painted into the head cell at once from the thumbnail and then
                // sent with code 17.
                if (headimg) { // 刷新头像。
                    setValueForImages(true, false);
                    // 上传头像
                    new NetWorkTask().execute(this,
                            17, mImageBytes, kyHandler);
                } else {
                    // 先在本地显示待上传的图片
                    list.add(path);

                    // Adds the path to list and an empty placeholder entry to the image list
                    // together, keeping both in step for the index arithmetic. The redraw with
                    // updatePicture true shows the local thumbnail in the newest cell before the
                    // upload starts.
                    KYImage kyImage = new KYImage();
                    kyImage.setS("");
                    kyImage.setL("");
                    kyUserInfo.getImages().add(kyImage);
                    // 刷新图片
                    setValueForImages(false, true);
                    // 上传图片
                    requestUploadImages();

                }
            }
        }

    }

    private Bitmap pathObtainBitmap(String path) {
        // Same thumbnail and rotation steps as uPLoadPicture, returning null when decoding fails.
        // It works on a local and leaves the bitmap field alone.
        Bitmap bitmap = ImageUtil.buildThumBitmap(path, pref);
        if (bitmap != null) {
            if (KYUtils.isNeedRotate(path)) {
                bitmap = KYUtils.rotaingImage(bitmap);
            }
        }
        return bitmap;
    }

    /**
     * 开启线程下载视频文件
     */
    class DownloadThread implements Runnable {

        /**
         * URL to fetch. The target file name is derived from it through videoFileImage, matching
         * the name initView checks for.
         */
        String videoUri;

        public DownloadThread(String videoUri) {
            this.videoUri = videoUri;
        }

        @Override
        public void run() {

            HttpDownload httpDownload = new HttpDownload();
            int result = httpDownload.downFile(videoUri,
                    "/miterel/videocache/", videoFileImage
                            .convertUrlToFileName(videoUri));
            // A result of 0 from downFile leads to the isLoadSuccess call on the same file name.
            // Any other result ends the thread silently.
            if (result == 0) {
                try {
                    new FileUtils().isLoadSuccess(videoFileImage
                            .convertUrlToFileName(videoUri));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
