/*
 * Edits an existing skill for sale. onCreate reads sid, the class text, sign and a serialized
 * KYSellingSkill from the launching intent, and initView copies the skill's name, detail, remark,
 * price, execution type and works into fields and views. Each row opens a sub-screen through
 * startActivityForResult, and onActivityResult writes the returned values back into the same
 * fields. Pictures come from the camera or the gallery, are shrunk and JPEG-encoded in
 * uPLoadPicture, then sent with NetWorkTask; deleting a picture and saving the skill are
 * NetWorkTasks too. bindData receives results by the tag each request used (167 save, 33 upload,
 * 171 delete), and notifyUpdateWorks rebuilds the thumbnail strip from the works list after every
 * change.
 */
package com.miterel.ui.skill;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYImage;
import com.miterel.mode.KYSellingSkill;
import com.miterel.ui.ActivityPage;
import com.miterel.util.ImageUtil;
import com.miterel.util.NetWorkTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the editable rows, the post button and the execution-type
 * switch; onClick tells them apart by comparing the clicked view with the stored fields.
 */
public class EditSkillForLevelActivity extends KYMenuActivity implements View.OnClickListener
{   
    private TextView tv_name;
    private TextView tv_detail;
    private TextView tv_price;
    private TextView tv_remark;
    private TextView tv_works_sum;
    private TextView tv_works_tip;
    private TextView tv_name_score;
    private TextView tv_detail_score;
    private TextView tv_price_score;
    private TextView tv_works_score;
    private TextView tv_remark_score;
    private TextView tv_topTip;
    private RelativeLayout layout_name;
    private RelativeLayout layout_detail;
    private RelativeLayout layout_price;
    private RelativeLayout layout_remark;
    private LinearLayout layout_works_content;
    private Button btn_post;
    private ImageView iv_switch;
    
    /**
     * JPEG bytes of the most recently prepared picture; requestUploadImages sends exactly this
     * array.
     */
    private byte[] mImageBytes;
    private Bitmap bitmap;
    /**
     * True only when works holds exactly NUM_WORK items, in which case the strip has no leading
     * add slot.
     */
    private boolean isFullWorks;
    /**
     * Category id from the intent, replaced when the class picker returns, and sent with the save
     * request.
     */
    private int sid = 0;
    private String skillClass;
    /**
     * Snapshot of works.size() taken in notifyUpdateWorks; the delete dialog and the tag-171
     * handler use it to map a view position back to a list index, so it must match the strip on
     * screen.
     */
    private int worksCount;
    /**
     * View position of the long-pressed thumbnail, not an index into works; it counts the add slot
     * when the strip is not full.
     */
    private int currentIndex;
    /**
     * Id of the skill being edited, taken from kySellingSkill; 0 makes back() check for unsaved
     * input and lets the per-part detail editor open.
     */
    private int skid = 0;
    private List<KYImage> works = new ArrayList<KYImage>();
    /**
     * Price amount; setOK refuses to save while it is 0.
     */
    private int priceUnit;
    private int priceType;
    private int duration;
    private String inputDetail;
    private String inputName;
    /**
     * Camera output file; it is saved in onSaveInstanceState so the capture result can still find
     * the file if the activity is recreated while the camera app is open.
     */
    private File mFilePath;
    private String inputRemark;
    private Uri currImageURI = null;
    /**
     * Time of the last accepted save request, used by setOK to ignore repeats within 5 seconds.
     */
    private long lastClickTime = 0;
    private boolean isFromNavigation = false;
    private KYSellingSkill kySellingSkill;

    /**
     * Values 3 and 4 are the request codes for the gallery and camera intents, and 5 and 6 are
     * managed dialog ids for onCreateDialog.
     */
    private final int TAKE_PICTURE = 0;
    private final int LOCAL_PICTURE = 1;
    private final int LOCAL_PICTURE_INTENT = 3;
    private final int TAKE_PICTURE_INTENT = 4;
    private final int INSERT_PICTURE_DIALOG = 5;
    private final int DIALOG_ID_DELETE_PICTURE = 6;

    /**
     * Item positions in R.array.delete_picture, compared with the which argument of the delete
     * dialog.
     */
    private final int PICTURE_DELETE = 0;
    private final int PICTURE_CANCLE = 1;

    /**
     * Request codes for the sub-screens; onActivityResult dispatches on them.
     */
    private final int requestCode_name = 100;
    private final int requestCode_detail = 101;
    private final int requestCode_price = 102;
    private final int requestCode_remark = 103;
    private final int requestCode_class = 104;
    private final int requestCode_mySkills = 105;
    private final int requestCode_detail_per = 106;
    private final int requestCode_tipShareSkill = 107;
    private String sign;
    /**
     * Set from the class picker result; while true and skid is 0, the detail row opens the
     * four-part editor. Entering a name by hand clears it.
     */
    private boolean isBPer = false;
    /**
     * Parts returned by the four-part detail editor, passed back in when it is reopened so it
     * starts from the previous answers.
     */
    private String inputStr1,inputStr2,inputStr3,inputStr4;
    /**
     * 1 or 2; setSwitchState shows the switch on only for 2.
     */
    private int execType = 1;
    /**
     * Maximum number of pictures in the works strip.
     */
    private final int NUM_WORK = 8;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Restores the camera target file saved by onSaveInstanceState.
        if (savedInstanceState != null)
            mFilePath = (File) savedInstanceState.getSerializable("mFilePath");
        setTopTitle(R.string.saleSkill_title2);
        hideNextBtn();
        findView();
        
        // Intent values are read before initView, which reads skillClass.
        sid = getIntent().getIntExtra("sid", 0);
        skillClass = getIntent().getStringExtra("skillClass");
        sign = getIntent().getStringExtra("sign");
        // initView must run before addListener, because addListener reads kySellingSkill, which
        // initView loads.
        initView();
        
        addListener(); 
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera file across recreation; onCreate reads it back under the same
        // key.
        outState.putSerializable("mFilePath", mFilePath);
    }

    private void findView()
    {
        layout_name = (RelativeLayout) findViewById(R.id.layout_name);
        layout_detail = (RelativeLayout) findViewById(R.id.layout_detail);
        layout_price = (RelativeLayout) findViewById(R.id.layout_price);
        layout_remark = (RelativeLayout) findViewById(R.id.layout_remark);
        
        tv_topTip = (TextView) findViewById(R.id.tv_topTip);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_works_sum = (TextView) findViewById(R.id.tv_works_sum);
        tv_works_tip = (TextView) findViewById(R.id.tv_works_tip);
        tv_name_score = (TextView) findViewById(R.id.tv_name_score);
        tv_detail_score = (TextView) findViewById(R.id.tv_detail_score);
        tv_price_score = (TextView) findViewById(R.id.tv_price_score);
        tv_works_score = (TextView) findViewById(R.id.tv_works_score);
        tv_remark_score = (TextView) findViewById(R.id.tv_remark_score);
        
        layout_works_content = (LinearLayout) findViewById(R.id.layout_works_content);
        iv_switch = (ImageView) findViewById(R.id.iv_switch);
        btn_post = (Button) findViewById(R.id.btn_post);
        
    }
    
    /** 设置开关的状态*/
    private void setSwitchState(){
        // Any value other than 2 shows the off image.
        if(execType == 2){
            iv_switch.setImageResource(R.drawable.ic_switch_on);
        }else {
            iv_switch.setImageResource(R.drawable.ic_switch_off);
        }
    }
 
    private ImageView getImageView()
    {
        // Builds one square thumbnail with a placeholder image until KYUtils.loadImage fills it.
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.ic_default);

        LinearLayout.LayoutParams lp_img = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        int space_works = getResources().getDimensionPixelOffset(R.dimen.sellMySkill_space_works);
        // Four thumbnails share the screen width less the margin; for example, a 1080 px screen
        // with a 40 px margin gives 260 px, and the height is set to the same value.
        lp_img.width = (int) ((pref.getScreenWidth() - getResources().getDimension(R.dimen.sellMySkill_margin)) / 4);
        lp_img.height = lp_img.width;
        lp_img.setMargins(0, 0, space_works, 0);
        imageView.setLayoutParams(lp_img);

        return imageView;
    }
    
    //更新作品集的显示
    private void notifyUpdateWorks()
    {
        // Called after every add or delete. It recomputes the count and full flag before
        // redrawing, so the delete path sees the same layout the user tapped.
        worksCount = works.size();
        if (worksCount == NUM_WORK)
        {
            isFullWorks = true;//首先检查是否添加满作品
        }
        else
        {
            isFullWorks = false;
        }
        
        tv_works_sum.setText(worksCount + "");
        // The strip is cleared and rebuilt entirely, so each click listener sees fresh positions.
        layout_works_content.removeAllViews();

        int size = 0;
        // Below capacity, one extra view is made for the add button at position 0; for example, 3
        // works give 4 views.
        if (isFullWorks)
        {
            size = worksCount;
        }
        else
        {
            size = worksCount + 1;
        }

        ImageView[] ivArray = new ImageView[size];

        for (int i = 0; i < size; i++)
        {
            ivArray[i] = getImageView();//加载布局

            // Position 0 is the add button only when the strip is not full.
            if (!isFullWorks && i == 0)
            {
                ivArray[0].setImageResource(R.drawable.per_add);
            }
            else
            {// 加载作品图片
                if (works.size() != 0)//works一般是存在的，但要慎重
                {
                    String imgUrl = "";
                    // Pictures are shown newest first. When full, position i shows works[7 - i].
                    // Otherwise position i shows works[count - i]; with 3 works, position 1 shows
                    // works[2] and position 3 shows works[0].
                    if (isFullWorks)
                    {
                        //如果满8张了，就直接添加
                        imgUrl = works.get(worksCount - i - 1).getS();
                    }
                    else
                    {
                        //如果是less than 8,那要去掉第1位空位
                        imgUrl = works.get(worksCount-i).getS();
                    }
                    KYUtils.loadImage(EditSkillForLevelActivity.this, imgUrl, ivArray[i]);
                }
            } 
            
            final int position = i;

            ivArray[i].setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A tap only matters on the add slot; tapping a picture does nothing.
                    if (!isFullWorks && position == 0)
                    {
                        showDialog(INSERT_PICTURE_DIALOG);
                    }
                }
            });
            
            final int index = i;
            ivArray[i].setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    // A long press offers delete for every picture, but never for the add slot at
                    // position 0 when the strip is not full.
                    if (isFullWorks)
                    {
                        currentIndex = index;
                        showDialog(DIALOG_ID_DELETE_PICTURE);
                    }
                    else if (position > 0)
                    {
                        currentIndex = index;
                        showDialog(DIALOG_ID_DELETE_PICTURE);
                    }
                    return false;
                }
            });

            layout_works_content.addView(ivArray[i]);
        }
    }

    private void initView(){
        // The top tip is hidden when no class text was passed in.
        if(TextUtils.isEmpty(skillClass)){
            tv_topTip.setVisibility(View.GONE);
        }else {
            tv_topTip.setText(getString(R.string.saleSkill_topTip)+skillClass);
        }
        // kySellingSkill is dereferenced right after, so the intent must carry it.
        kySellingSkill = (KYSellingSkill) getIntent().getSerializableExtra("kySellingSkill");
        
        isFromNavigation = getIntent().getBooleanExtra("isFromNavigation", false);
        skid = kySellingSkill.getSkid();
        inputName = kySellingSkill.getSkillName();
        inputDetail = kySellingSkill.getDesc();
        execType = kySellingSkill.getExecType();
        setSwitchState();
        inputRemark = kySellingSkill.getRemark();
        tv_name.setText(inputName);
        
        duration = kySellingSkill.getDuration();
        // The price block is skipped when the skill has no price, leaving priceUnit at 0, which
        // setOK then rejects.
        if(kySellingSkill.getPrice()!=null){//有些是空的
            priceUnit = kySellingSkill.getPrice().getUnit();
            priceType = kySellingSkill.getPrice().getType();
            String priceStr = priceUnit + KYUtils.getPriceType(this, priceType);
            // Type 13 with a nonzero duration appends the duration between two string resources.
            if(priceType==13&&duration!=0){
                priceStr = priceUnit + KYUtils.getPriceType(this, priceType)+getString(R.string.saleSkill_item3_duration1) + duration + getString(R.string.saleSkill_item3_duration2);
            }
            tv_price.setText(priceStr);
        }
        tv_detail.setText(inputDetail);
        tv_remark.setText(inputRemark);
        // The list from the skill becomes the live works list that add and delete modify.
        works = kySellingSkill.getWorks();
        if(works!=null){
            tv_works_sum.setText(works.size() + "");
            notifyUpdateWorks();
        }
        
        tv_name_score.setVisibility(View.VISIBLE);
        tv_detail_score.setVisibility(View.VISIBLE);
        tv_price_score.setVisibility(View.VISIBLE);
        tv_works_score.setVisibility(View.VISIBLE);
        tv_remark_score.setVisibility(View.VISIBLE);
        tv_works_tip.setVisibility(View.GONE);
        // The works score tip changes style once all NUM_WORK pictures are present.
        if(works.size()==NUM_WORK){
            tv_works_score.setText(getString(R.string.saleSkill_score_tip4));
            tv_works_score.setTextColor(getResources().getColor(R.color.gray9));
        }else {
            tv_works_score.setText(getString(R.string.saleSkill_score_tip5));
            tv_works_score.setTextColor(getResources().getColor(R.color.color_main));
        }
        
        // The remark score tip depends only on whether a remark exists.
        if(!TextUtils.isEmpty(inputRemark)){
            tv_remark_score.setText(getString(R.string.saleSkill_score_tip3));
            tv_remark_score.setTextColor(getResources().getColor(R.color.gray9));
        }else {
            tv_remark_score.setText(getString(R.string.saleSkill_score_tip6));
            tv_remark_score.setTextColor(getResources().getColor(R.color.color_main));
        }
    }
    
    private void addListener()
    {
        boolean isFromShop = false;
        // A positive sskid marks the skill as coming from a shop; then name, execution type and
        // price stay read-only.
        if(kySellingSkill!=null&&kySellingSkill.getSskid()>0){
            isFromShop = true;
        }
        if(!isFromShop){
            layout_name.setOnClickListener(this);
            iv_switch.setOnClickListener(this);
        }
        layout_detail.setOnClickListener(this);
        // Price is editable only when ActivityPage.isNeedSubmit is false and the skill is not from
        // a shop.
        if(!ActivityPage.isNeedSubmit&&!isFromShop){//不需要提交且不是来自店铺时才可修改价格
            layout_price.setOnClickListener(this);
        }
        layout_remark.setOnClickListener(this);
        btn_post.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v == layout_name)
        {
            // When ActivityPage.isNeedSubmit is set, the name is typed freely; otherwise it is
            // chosen from the class list, which also returns sid and isBPer.
            if(ActivityPage.isNeedSubmit){
                startActivityForResult(new Intent(this,InputSkillNameActivity.class).putExtra("initText", inputName), requestCode_name);
            }else {
                startActivityForResult(new Intent(this,SaleSkillClassActivity.class), requestCode_class);
            }
        }
        else if (v == layout_detail)
        {
            // The four-part editor is used only for a skill without an id whose class set isBPer;
            // otherwise the detail is plain text.
            if(isBPer&&skid==0)
            {
                    startActivityForResult(new Intent(this,InputSkillDetailPerActivity.class).putExtra("inputStr1", inputStr1).putExtra("inputStr2", inputStr2).putExtra("inputStr3", inputStr3).putExtra("inputStr4", inputStr4), requestCode_detail_per);
            }else {
                    startActivityForResult(new Intent(this,InputSkillDetailActivity.class).putExtra("initText", inputDetail), requestCode_detail);
            }
        }
        else if (v == layout_price)
        {
            // The current price is passed in so the price editor starts from it.
            startActivityForResult(new Intent(this,InputSkillPriceActivity.class).putExtra("priceUnit", priceUnit).putExtra("priceType", priceType).putExtra("duration", duration), requestCode_price);
        }
        else if (v == layout_remark)
        {
            startActivityForResult(new Intent(this,InputSkillRemarkActivity.class).putExtra("initText", inputRemark), requestCode_remark);
        } else if (v==btn_post) {
            setOK();
        }else if (v==iv_switch) {
            // Toggles between 1 and 2; any other stored value becomes 1.
            if(execType==1){
                execType = 2;
            }else {
                execType = 1;
            }
            setSwitchState();
        }
    }
    
    private void setOK(){
        // Checks run in order name, detail, price, and only the first missing one is reported.
        if(TextUtils.isEmpty(inputName)){
            KYUtils.showToast(this, R.string.saleSkill_tip1);
        }else if(TextUtils.isEmpty(inputDetail)){
            KYUtils.showToast(this, R.string.saleSkill_tip2);
        }
        else if(priceUnit==0){
            KYUtils.showToast(this, R.string.saleSkill_tip3);
        }else {
            // 防止多次点击
            if (System.currentTimeMillis() - lastClickTime > 5000) {
                // 提交技能数据到服务器
                showProgressDialog();
                // Each nonempty text is passed through KYUtils.changeMinganci and the result is
                // stored back, so the fields hold the converted text after a save attempt.
                if(!TextUtils.isEmpty(inputDetail))
                    inputDetail = KYUtils.changeMinganci(this, inputDetail);
                if(!TextUtils.isEmpty(inputName))
                    inputName = KYUtils.changeMinganci(this, inputName);
                if(!TextUtils.isEmpty(inputRemark))
                    inputRemark = KYUtils.changeMinganci(this, inputRemark);
                // The save is sent under tag 167, which bindData matches, with the whole works
                // list and the current execType.
                new NetWorkTask().execute(EditSkillForLevelActivity.this,167,pref.getUserUid(),inputDetail,inputName,priceUnit,priceType,skid,works,execType,inputRemark,sid,duration,0,kyHandler);
                
                // The clock starts only after a request is actually sent. Starting from 0, the
                // first save passes; a second tap 3 s later gets the pay_tip2 toast, and one 6 s
                // later is sent again.
                lastClickTime = System.currentTimeMillis();
            } else {
                KYUtils.showToast(this, getString(R.string.pay_tip2));
            }
        }
    }
    
    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Android caches managed dialogs by id, so each builder runs once and the dialog is
        // reused; the delete dialog reads currentIndex at click time, not at creation.
        Dialog dialog = null;
        switch (id)
        {
        case INSERT_PICTURE_DIALOG:
            dialog = new AlertDialog.Builder(this)  
                    .setTitle(R.string.str_loading_image)  
                    .setItems(R.array.insert_picture,new DialogInterface.OnClickListener()  
                    {  
                        @Override  
                        public void onClick(DialogInterface dialog, int which)
                        { 
                            switch(which){ 
                                case 0:{ 
                                    // The camera path needs external storage and the save
                                    // directory; each missing piece gets its own toast.
                                    if(KYUtils.checkSDCard())
                                    {
                                        if (KYUtils.checkFileDirectory())
                                        {
                                            // 调用相机拍照 
                                            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
                                            // The file is named by the current milliseconds, and
                                            // its Uri goes in the output extra so the camera
                                            // writes there; onActivityResult then reads mFilePath.
                                            mFilePath = new File(KYUtils.SAVE_FILE_PATH_DIRECTORY , System.currentTimeMillis() + ".jpg");
                                            Uri localUri = Uri.fromFile(mFilePath);  
                                            captureIntent.putExtra("output", localUri); 
                                            // If no camera app takes the intent, the user is told
                                            // the picture could not be had.
                                            try
                                            {  
                                                startActivityForResult(captureIntent,TAKE_PICTURE_INTENT);
                                            }  
                                            catch (ActivityNotFoundException e)
                                            {  
                                                KYUtils.showToast(EditSkillForLevelActivity.this, R.string.PersonalHomepage_tip7);
                                            }
                                            catch (Exception e)
                                            {      
                                                KYUtils.showToast(EditSkillForLevelActivity.this, R.string.PersonalHomepage_tip7);
                                            }
                                        }
                                        else
                                        {
                                            KYUtils.showToast(EditSkillForLevelActivity.this, R.string.str_no_directory);
                                        }
                                    }
                                    else
                                    {
                                        KYUtils.showToast(EditSkillForLevelActivity.this, R.string.str_no_sdcard);
                                    }
                                    break;
                                  }  
                                case 1:{ 
                                    //本地文件 
                                    Uri localUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI; 
                                    // Opens the system image picker; if no app handles it, nothing
                                    // happens and no message is shown.
                                    Intent intent = new Intent(Intent.ACTION_PICK, localUri); 
                                    try
                                    { 
                                        startActivityForResult(intent, LOCAL_PICTURE_INTENT);
                                    }  
                                    catch (ActivityNotFoundException e)
                                    { 
                                    }
                                    catch (Exception e)
                                    {       
                                    }
                                    break; 
                                } 
                            }
                            // The dialog is dismissed after either choice.
                            dismissDialog(INSERT_PICTURE_DIALOG);
                        } 
                    }).create();
                break;
            // Opened by a long press, which has already set currentIndex.
            case DIALOG_ID_DELETE_PICTURE:
                dialog = new AlertDialog.Builder(this)  
                .setItems(R.array.delete_picture,new DialogInterface.OnClickListener()  
                {  
                    @Override  
                    public void onClick(DialogInterface dialog, int which)
                    { 
                        switch(which){ 
                            case PICTURE_DELETE:{ 
                                // Uses the same position-to-index mapping as notifyUpdateWorks;
                                // for example, with 3 works, position 1 deletes works[2]. Only the
                                // server request is sent here, and the list changes when tag 171
                                // reports success.
                                if(worksCount==NUM_WORK){
                                    requestDeleteImage(works.get(worksCount-currentIndex-1).getS());
                                }else {
                                    requestDeleteImage(works.get(worksCount-currentIndex).getS());
                                }
                                break;
                              } 
                            case PICTURE_CANCLE:{ 
                                dismissDialog(DIALOG_ID_DELETE_PICTURE);
                                break; 
                            } 
                        }
                        dismissDialog(DIALOG_ID_DELETE_PICTURE);
                    } 
                }).create();
                break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }
    
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Picture, detail, remark, price and class results are used only on RESULT_OK.
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == LOCAL_PICTURE_INTENT)
            {
                if (data != null)
                {
                    currImageURI = data.getData();
                    if (currImageURI != null)
                    {
                        // The gallery Uri is resolved to a file path through its _data column; a
                        // missing column or empty cursor gives null and the not-found toast.
                        Cursor cursor = getContentResolver().query(currImageURI, null, null, null, null);
                        if (cursor != null)
                        {
                            int columnIndex = cursor.getColumnIndex("_data");
                            String picturePath = (cursor.moveToFirst() && columnIndex >= 0) ? cursor.getString(columnIndex) : null;
                            cursor.close();

                            // The text "null" is treated the same as a missing path.
                            if (picturePath == null || picturePath.equals("null"))
                            {
                                Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                return;
                            }
                            uPLoadPicture(picturePath);
                        }
                        else
                        {
                            // With no cursor, the Uri path itself is tried as a file path.
                            File file = new File(currImageURI.getPath());
                            if (!file.exists())
                            {
                                Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                return;
                            }
                            uPLoadPicture(file.getAbsolutePath());
                        }
                    }
                    else
                    {
                        KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
                    }
                }
                else
                {
                    KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
                }
            }
            else if (requestCode == TAKE_PICTURE_INTENT)
            {
                // Asks the media scanner to index the new photo before it is uploaded.
                Uri scanFile = Uri.parse("file://" + mFilePath);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scanFile));

                uPLoadPicture(mFilePath.getAbsolutePath());
            }else if(requestCode==requestCode_detail&&data!=null){
                inputDetail = data.getStringExtra("inputStr");
                tv_detail.setText(inputDetail);
            }else if(requestCode==requestCode_detail_per&&data!=null){
                inputDetail = data.getStringExtra("inputStr");
                inputStr1 = data.getStringExtra("inputStr1");
                inputStr2 = data.getStringExtra("inputStr2");
                inputStr3 = data.getStringExtra("inputStr3");
                inputStr4 = data.getStringExtra("inputStr4");
                tv_detail.setText(inputDetail);
            }else if(requestCode==requestCode_remark&&data!=null){
                inputRemark = data.getStringExtra("inputStr");
                tv_remark.setText(inputRemark);
            } else if (requestCode == requestCode_price && data != null)
            {
                // Missing extras fall back to 0, and the label is built the same way as in
                // initView.
                priceUnit = data.getIntExtra("unit", 0);
                priceType = data.getIntExtra("type", 0);
                duration = data.getIntExtra("duration", 0);
                String priceStr = priceUnit + KYUtils.getPriceType(this, priceType);
                if (priceType == 13 && duration != 0)
                {
                    priceStr = priceUnit + KYUtils.getPriceType(this, priceType) + getString(R.string.saleSkill_item3_duration1) + duration + getString(R.string.saleSkill_item3_duration2);
                }
                tv_price.setText(priceStr);
            }else if(requestCode==requestCode_class){
                sid = data.getIntExtra("sid", 0);
                inputName = data.getStringExtra("sk");
                isBPer = data.getBooleanExtra("isBPer", false);
                tv_name.setText(inputName);
            }
        }
        
        // These two results finish the screen with RESULT_OK whatever result code they carry.
        if(requestCode==requestCode_mySkills||requestCode == requestCode_tipShareSkill){
            setResult(Activity.RESULT_OK);
            finish();
        }
        
        // The name result is taken even without RESULT_OK, as long as data is present.
        if(requestCode==requestCode_name&&data!=null){
            inputName = data.getStringExtra("inputStr");
            isBPer = false;//手动修改了技能名称，就把isBPer置false
            tv_name.setText(inputName);
        }
    }
   
    private void uPLoadPicture(String path)
    {
        try
        {
            // An empty path gets the failure toast and nothing is uploaded.
            if (!path.equals(""))
            {
                try
                {
                    // The picture is shrunk to a thumbnail first and rotated when
                    // KYUtils.isNeedRotate says so.
                    bitmap = ImageUtil.buildThumBitmap(path,pref);
                    if(KYUtils.isNeedRotate(path)){
                        bitmap = KYUtils.rotaingImage(bitmap);
                    }
                }
                catch (OutOfMemoryError e)
                {
                    // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to
                    // show the toast instead of crashing.
                    e.printStackTrace();
                    KYUtils.showToast(EditSkillForLevelActivity.this, getString(R.string.PersonalHomepage_tip7));
                    return;
                }
                catch (Exception e)
                {
                    return;
                }
                
                try
                {
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    if (bitmap != null)
                    {
                        // Quality 100 keeps the JPEG at full quality; the upload is started before
                        // the stream is closed.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                        mImageBytes = os.toByteArray();
                        // Size in KiB, for the log only; for example, 204800 bytes logs 200.
                        int size = mImageBytes.length / 1024;
                        requestUploadImages();
                        Log.d("ChatService", size + "");
                        os.flush();
                        os.close();
                    }
                    else
                    {
                        KYUtils.showToast(EditSkillForLevelActivity.this, getString(R.string.PersonalHomepage_tip7));
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                KYUtils.showToast(EditSkillForLevelActivity.this, getString(R.string.PersonalHomepage_tip7));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            KYUtils.showToast(EditSkillForLevelActivity.this, getString(R.string.PersonalHomepage_tip7));
        }
    }
    
    private void requestUploadImages()
    {
        // Shows the picture progress dialog, then sends mImageBytes under tag 33.
        showDialog(DIALOG_PROGRESS_PICTURE);
        new NetWorkTask().execute(EditSkillForLevelActivity.this, 33, mImageBytes, true, kyHandler);
    }
    
    /*
     * 删除图片 */
    private void requestDeleteImage(String imgUrl){
        // The server delete is keyed by user, skill id and the small image URL; tag 171 reports
        // the outcome.
        new NetWorkTask().execute(EditSkillForLevelActivity.this, 171,pref.getUserUid(),skid,imgUrl, kyHandler);
    }
    
    public void showIsBackDialog(){
        // The positive button discards the edits by finishing; the negative button only closes the
        // dialog.
        new AlertDialog.Builder(this)
        .setTitle(R.string.saleSkill_dialog_title)
        .setMessage(R.string.saleSkill_dialog_content)
        .setPositiveButton(R.string.saleSkill_dialog_btn1,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        })
        .setNegativeButton(R.string.saleSkill_dialog_btn2,null)
        .create()
        .show();
    }
    
    @Override
    protected void back(){
        // Only a skill with skid 0 is checked. Any entered text, price, a non-default execType or
        // any picture triggers the confirmation; otherwise the screen closes at once.
        if(skid==0&&(!TextUtils.isEmpty(inputName)||!TextUtils.isEmpty(inputDetail)||!TextUtils.isEmpty(inputRemark)||!TextUtils.isEmpty(inputStr1)||!TextUtils.isEmpty(inputStr2)||!TextUtils.isEmpty(inputStr3)||!TextUtils.isEmpty(inputStr4)||priceUnit!=0||priceType!=0||execType!=1||works.size()!=0)){
            showIsBackDialog();
        }else {
            finish();
        }
    }
    
    @Override
    protected void next(){}

    @Override
    protected View getCenterView()
    {
        // Supplies this screen's body layout for the menu activity.
        return inflater.inflate(R.layout.activity_sale_skill, null);
    }
    
    public void showEditSuccessDialog(){
        new AlertDialog.Builder(this).setTitle(R.string.sellMySkill_tip12)
        .setMessage(getString(R.string.sellMySkill_tip13))
        .setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Closing this dialog also closes the screen, after the RESULT_OK set in
                    // bindData.
                    dialog.dismiss();
                    finish();
                }
        })
            .create()
            .show();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {     
        // The back key goes through back() alone, so its discard prompt is not closed at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }  
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void bindData(int tag, Object object) {   
        // A save result is an Object[] of length 2 whose first item is a Boolean; on failure
        // nothing is shown.
        if(tag==167){
            if(object!=null&&object instanceof Object[]){
                Object[] objects = (Object[]) object;
                if(objects.length==2){
                    boolean isSuccess = (Boolean) objects[0];
                    
                    if(isSuccess){
                        setResult(Activity.RESULT_OK);
                        showEditSuccessDialog();
                    }
                }
            }
        }  else if(tag==33){
            if(object!=null&&object instanceof String[]){
                String[] img = (String[]) object;
                // An upload result is two URLs, small then large. The picture is appended at the
                // end of works and so appears first in the strip.
                if(img.length==2){
                    KYImage kyImage = new KYImage();
                    kyImage.setS(img[0]);
                    kyImage.setL(img[1]);
                    works.add(kyImage);
                    notifyUpdateWorks();
                }
            }
        }else if(tag==171){
            // The same index that was deleted on the server is removed locally, using the
            // worksCount and currentIndex saved when the dialog was used.
            if(object instanceof Boolean&&(Boolean)object){
                if(worksCount==NUM_WORK){
                    works.remove(worksCount-currentIndex-1);
                }else {
                    works.remove(worksCount-currentIndex);
                }
                notifyUpdateWorks();
            }
        }
        // Sent after every result, including tags not handled above.
        kyHandler.sendEmptyMessage(5);
    }
    
}
