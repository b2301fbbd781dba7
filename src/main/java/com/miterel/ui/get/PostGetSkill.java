/*
 * Lets the user write a skill post made of a title and rich text with inline pictures, then sends
 * it through NetWorkTask. Pictures come from the camera or the gallery by way of the chooser
 * dialog and onActivityResult. uPLoadPicture shrinks and compresses each one, inserts it into the
 * editor as an img tag and caches its bytes in contentMap under its src. clickSave checks the text
 * and builds paragraph HTML in imageTextContent, then sends one 150 request per cached picture.
 * bindData swaps each returned address into imageTextContent and sends the 151 post once every
 * picture reply has come back.
 */
package com.miterel.ui.get;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYCheckMyFn;
import com.miterel.util.IBindData;
import com.miterel.util.ImageUtil;
import com.miterel.util.NetWorkTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发布技能
 * 
 */
public class PostGetSkill extends KYMenuActivity implements View.OnClickListener, IBindData {
    private Button btn_chooseImg; // 选择图片按钮
    private Button btn_post; // 发布按钮
    private EditText et_input; // 输入技能详细
    private EditText et_input_title;
    private ContentResolver contentresolver;
    private Bitmap bitmap;
    private byte[] mImageBytes;
    /**
     * Maps each inserted picture's img src to its compressed bytes. clickSave sends one request
     * per entry, and bindData compares its reply count with this map's size.
     */
    private HashMap<String, byte[]> contentMap = new HashMap<String, byte[]>();
    /**
     * Number of 150 replies counted so far for the current save; clickSave resets it before any
     * request goes out.
     */
    int handledCount;
    /**
     * Whether any image upload failed during the current save.
     */
    private boolean uploadFailed;
    private KYCheckMyFn kyCheckMyFn;
    private String content = "";
    private String title = "";
    private File mFilePath;
    /**
     * Upper bound on the character count of the editor text, checked in clickSave.
     */
    private float MAXSIZE;
    /**
     * Positions of the items in the insert_picture array, matched against which in the dialog
     * listener.
     */
    private final int TAKE_PICTURE = 0;
    private final int LOCAL_PICTURE = 1;
    /**
     * Request codes given to startActivityForResult and matched in onActivityResult.
     */
    private final int LOCAL_PICTURE_INTENT = 3;
    private final int TAKE_PICTURE_INTENT = 4;
    private final int INSERT_PICTURE_DIALOG = 5;
    
    /**
     * Set just before uPLoadPicture runs; its string form becomes the img src and the contentMap
     * key unless the picture is rotated.
     */
    private Uri currImageURI = null;
    /**
     * HTML body built by clickSave; bindData rewrites the picture addresses in it before it is
     * posted.
     */
    String imageTextContent = "";
    String postContent = "";
    
    /**
     * Time of the last save that got past validation; another save within 5000 ms of it is
     * refused.
     */
    private long lastClickTime = 0;
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the cached picture bytes when the page is destroyed.
        if (contentMap != null) {
            contentMap.clear();
        }
    }
    
    private final int tp = 1;
    
    /**
     * 文件保存的路径
     */
    public final String SAVE_FILE_PATH_DIRECTORY = Environment.getExternalStorageDirectory()
                                                         .getAbsolutePath() + "/" + "miterel/photo";
    
    @Override
    protected Dialog onCreateDialog(int id) {
        // The chooser is a managed dialog opened with showDialog and closed with dismissDialog, so
        // it is built once for its id and then reused.
        switch (id) {
        case INSERT_PICTURE_DIALOG:
            
            return new AlertDialog.Builder(PostGetSkill.this).setTitle(R.string.str_loading_image)
                .setItems(R.array.insert_picture, new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                        // 拍照
                        case TAKE_PICTURE:
                            // 如果有SD卡
                            if (KYUtils.checkSDCard()) {
                                // 如果没有目录则创建
                                if (KYUtils.checkFileDirectory()) {
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // The output file is named by the current time in milliseconds
                                    // and kept in mFilePath, because the camera writes to that
                                    // path and does not return it; onSaveInstanceState keeps it
                                    // across a recreation of the activity during capture.
                                    mFilePath = new File(SAVE_FILE_PATH_DIRECTORY, System.currentTimeMillis() + ".jpg");
                                    Uri uri = Uri.fromFile(mFilePath);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                    startActivityForResult(intent, TAKE_PICTURE_INTENT);
                                    
                                } else {
                                    // 连创建目录都失败（可能SD卡
                                    // 坏了）
                                    KYUtils.showToast(PostGetSkill.this, R.string.str_no_directory);
                                }
                            } else {
                                KYUtils.showToast(PostGetSkill.this, R.string.str_no_sdcard);
                            }
                            break;
                        // 本地图片
                        case LOCAL_PICTURE:
                            // 调用图库
                            Uri u = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            // 启动intent去图库，并返回图片
                            Intent intent = new Intent(Intent.ACTION_PICK, u);
                            startActivityForResult(intent, LOCAL_PICTURE_INTENT);
                            
                            break;
                        default:
                            break;
                        }
                        // 关闭对话框
                        PostGetSkill.this.dismissDialog(INSERT_PICTURE_DIALOG);
                        
                    }
                }).create();
            
        default:
            return super.onCreateDialog(id);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target path saved in onSaveInstanceState, which is needed when the
        // page was recreated while the camera was open.
        if (savedInstanceState != null)
            mFilePath = (File) savedInstanceState.getSerializable("mFilePath");
        // 标题
        setTopTitle(getString(R.string.post_skill_title));
        hideNextBtn();
        // 选择图片按钮
        btn_chooseImg = (Button)findViewById(R.id.button1);
        // 发布按钮
        btn_post = (Button)findViewById(R.id.button2);
        // 图片编辑内容
        et_input = (EditText)findViewById(R.id.editText1);
        // 标题编辑内容
        et_input_title = (EditText)findViewById(R.id.editText2);
        // 解析uri中image data数据
        contentresolver = getContentResolver();
        
        btn_chooseImg.setOnClickListener(this);
        btn_post.setOnClickListener(this);
        // maxMemory is in bytes, so dividing by 1024 gives kilobytes; with a 256 MB heap, MAXSIZE
        // is 262144 / 8 = 32768 characters.
        int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);
        MAXSIZE = maxMemory / 8;
        // Asks whether this user may post; the 340 reply in bindData may show a dialog that closes
        // the page.
        requestDataCheckMyFnPost();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mFilePath", mFilePath);
    }
    
    // 隐藏软键盘
    private void hideSoftInputWin() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
    }
    
    private void clickSave() {
        
        // Reset for each save so the counting in bindData starts from zero.
        handledCount = 0;
        uploadFailed = false;
        
        hideSoftInputWin();
        
        content = et_input.getText().toString();
        title = et_input_title.getText().toString();
        // A title of 20 or more characters after trimming is rejected; 19 passes.
        if (title.trim().length() >= 20) {
            KYUtils.showToast(getApplicationContext(), getString(R.string.postGetSkill_tip3));
            return;
        }
        
        if (content.length() == 0) {
            KYUtils.showToast(getApplicationContext(), getString(R.string.postGetSkill_tip4));
            return;
        }
        // This compares the number of characters, not bytes.
        if (content.length() > MAXSIZE) {
            KYUtils.showToast(getApplicationContext(), getString(R.string.postGetSkill_tip5));
            return;
        }
        // 把内容的html以段落为单位分割成数组，每段后加<p>，最后整体用<p></p>包裹
        
        Spanned spannable = et_input.getEditableText();
        // Html.toHtml serialises the editor's spans, so each inserted picture shows up as an img
        // tag that carries the src used as its contentMap key.
        imageTextContent = Html.toHtml(spannable);
        Pattern pattern = Pattern.compile("<img[^>]*>", Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CASE);
        Matcher matcher = pattern.matcher(imageTextContent);
        ArrayList<String> imgs = new ArrayList<String>();
        // Collects the img tags in document order so they can be put back one at a time below.
        while (matcher.find()) {
            imgs.add(matcher.group());
        }
        
        // Each picture becomes a marker, fromHtml turns the rest into plain text and htmlEncode
        // escapes it, so typed text such as <b> reaches the post as &lt;b&gt; while the img tags
        // come through unchanged.
        imageTextContent = imageTextContent.replaceAll("<img[^>]*>", "__img__");
        imageTextContent = TextUtils.htmlEncode(Html.fromHtml(imageTextContent).toString());
        // replaceFirst fills the markers from left to right, so the i-th marker gets the i-th
        // saved tag.
        for (int i = 0; imgs.size() > i; i++) {
            imageTextContent = imageTextContent.replaceFirst("__img__", imgs.get(i));
        }
        // Runs of newlines separate paragraphs; for "a\n\nb" the result is ["a", "b"].
        String pgs[] = imageTextContent.split("\n+");
        StringBuilder sb = new StringBuilder();
        sb.append("<p>");
        for (int i = 0; i < pgs.length; i++) {
            // With a blank title, the first paragraph gets the getDetail_pre text in front of it,
            // with <br> between them when that paragraph is a picture. Picture paragraphs skip
            // KYUtils.changeMinganci in both branches.
            if (i == 0 && title.trim().length() == 0) {
                if (pgs[i].startsWith("<img")) {
                    sb.append(getString(R.string.getDetail_pre)).append("<br>").append(pgs[i]).append("<p>");
                } else {
                    pgs[i] = KYUtils.changeMinganci(this, pgs[i]);
                    sb.append(getString(R.string.getDetail_pre)).append(pgs[i]).append("<p>");
                }
            } else {
                if (!pgs[i].startsWith("<img")) {
                    pgs[i] = KYUtils.changeMinganci(this, pgs[i]);
                }
                sb.append(pgs[i]).append("<p>");
            }
        }
        // For paragraphs "a" and "b" with a non-blank title, and with KYUtils.changeMinganci
        // leaving them unchanged, the body becomes <p>a<p>b<p></p>.
        sb.append("</p>");
        imageTextContent = sb.toString();
        
        // postContent is used only for the length check. Pictures, p and br tags and newlines are
        // removed, and at least 10 characters must remain; escaped text counts in its entity form,
        // so a typed & adds 5.
        postContent = imageTextContent.replaceAll("<img[^>]*>", "");
        postContent = postContent.replaceAll("<[/]?(p|br)>", "");
        postContent = postContent.replaceAll("\n+", "");
        if (postContent.length() < 10) {
            KYUtils.showToast(this, getString(R.string.postGetSkill_tip6));
            return;
        }
        
        // Only one save per 5000 ms reaches the network. lastClickTime changes only when requests
        // are sent, so a save that fails validation does not start the wait.
        if (System.currentTimeMillis() - lastClickTime > 5000) {
            // With cached pictures, the post waits for their replies; without any, it is sent at
            // once.
            if (contentMap != null && contentMap.size() > 0) {
                boolean first = false;
                Iterator<?> iterator = contentMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    @SuppressWarnings("unchecked")
                    Map.Entry<String, byte[]> mapentry = (Map.Entry<String, byte[]>)iterator.next();
                    String position = mapentry.getKey();
                    byte[] byteImage = mapentry.getValue();
                    if (byteImage != null) {
                        // first makes sure the picture progress dialog opens and the post button
                        // is disabled only once, on the first non-null entry.
                        if (!first) {
                            first = true;
                            showDialog(DIALOG_PROGRESS_PICTURE);
                            btn_post.setEnabled(false);
                        }
                        // Each picture goes out as request 150 with its src key; bindData expects
                        // the third element of the reply to be the address to replace.
                        new NetWorkTask().execute(this, 150, position, 0, 0,
                            byteImage, kyHandler);
                    } else {
                        contentMap.remove(position);
                    }
                }
            } else {
                // With no pictures, the HTML body and the title go straight out as request 151.
                showDialog(DIALOG_PROGRESS_ID);
                new NetWorkTask().execute(this, 151, pref.getUserUid(), imageTextContent,
                    title, 1, null, kyHandler);
            }
            lastClickTime = System.currentTimeMillis();
        } else {
            // A tap within the 5000 ms window only shows a toast.
            KYUtils.showToast(this, getString(R.string.pay_tip2));
        }
    }
    
    @Override
    public void onClick(View v) {
        if (v == btn_chooseImg) {
            showDialog(INSERT_PICTURE_DIALOG);
        } else if (v == btn_post) {
            clickSave();
        }
    }
    
    /**
     * Loads each img src for display in the editor through getimage; any exception is caught and
     * printed, which leaves the drawable null.
     */
    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            try {
                Uri uri = Uri.parse(source);
                Bitmap bitmap = getimage(contentresolver, uri);
                drawable = getMyDrawable(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return drawable;
        }
    };
    
    /**
     * Sets the bounds to the bitmap's intrinsic size, so the picture is drawn at the size it was
     * decoded at.
     */
    private static Drawable getMyDrawable(Bitmap img) {
        Drawable br = new BitmapDrawable(img);
        int h = br.getIntrinsicHeight();
        int w = br.getIntrinsicWidth();
        br.setBounds(0, 0, w, h);
        return br;
    }
    
    /**
     * Reads the picture twice, first only its bounds and then its pixels, using a sample size
     * worked out from the screen size in pref; any exception makes it return null.
     */
    private Bitmap getimage(ContentResolver cr, Uri uri) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            // 只读取图片尺寸，此时把options.inJustDecodeBounds 设为true
            newOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(cr.openInputStream(uri), null, newOpts);
            newOpts.inJustDecodeBounds = false;
            int w = newOpts.outWidth;
            int h = newOpts.outHeight;
            // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
            int be = 1;
            // 如果宽度大的话根据宽度固定大小缩放
            if (w > h && w > pref.getScreenWidth()) {
                // Example: a 2000 px wide landscape picture on a 720 px wide screen gives 2000 /
                // 720 = 2, then 2 * 5 / 4 = 2 in integer division.
                be = (w / pref.getScreenWidth()) * 5 / 4;
            }
            // 如果高度高的话根据高度固定大小缩放
            else if (h > w && h > pref.getScreenHeight()) {
                // Example: a 3000 px tall picture on a 1280 px tall screen gives 3000 / 1280 = 2,
                // doubled to 4. Square pictures and pictures that fit the screen keep 1.
                be = (h / pref.getScreenHeight()) * 2;
            }
            newOpts.inSampleSize = be;// 设置缩放比例
            // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
            bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri), null, newOpts);
        } catch (Exception e) {
            System.out.println("文件不存在");
            bitmap = null;
        }
        return bitmap;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Results that were cancelled or failed are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case TAKE_PICTURE_INTENT:
                if (mFilePath != null) {
                    // The media scanner broadcast makes the new photo show up in the gallery.
                    // currImageURI has to be set before uPLoadPicture, which reads it for the img
                    // src.
                    Uri localUri = Uri.parse("file://" + mFilePath);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri));
                    currImageURI = Uri.parse("file://" + mFilePath);
                    // 插入图片，并且压缩处理
                    if (currImageURI != null) {
                        uPLoadPicture(mFilePath.getAbsolutePath());
                    }
                } else {
                    KYUtils.showToast(getApplicationContext(), getString(R.string.notfoundfile));
                    
                }
                break;
            case LOCAL_PICTURE_INTENT:
                if (data != null) {
                    // 返回处理
                    currImageURI = data.getData();
                    
                    // 插入图片，并且压缩处理
                    if (currImageURI != null) {
                        // The DATA column of the gallery result gives the file path that ImageUtil
                        // and the rotation check work from.
                        Cursor cursor = getContentResolver().query(currImageURI, null, null, null, null);
                        if (cursor != null) {
                            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            // A missing column or an empty cursor gives null, which is reported as
                            // a missing picture.
                            String picturePath = (cursor.moveToFirst() && columnIndex >= 0) ? cursor.getString(columnIndex) : null;
                            cursor.close();
                            if (picturePath != null && !picturePath.equals("null")) {
                                uPLoadPicture(picturePath);
                            } else {
                                Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        } else {
                            // When the query returns no cursor, the URI's own path is tried as a
                            // file.
                            File file = new File(currImageURI.getPath());
                            if (!file.exists()) {
                                Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            } else {
                                uPLoadPicture(file.getAbsolutePath());
                            }
                        }
                    } else {
                        KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
                    }
                } else {
                    KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
                }
                
                break;
            default:
                break;
            }
        }
    }
    
    /**
     * 将图片插入编辑内容的当前位置，并缓存压缩后的图片数据
     * 
     * @param picturePath
     */
    private void uPLoadPicture(String picturePath) {
        if (TextUtils.isEmpty(picturePath)) {
            KYUtils.showToast(this, getString(R.string.notfoundfile));
            return;
        }
        // 生成缩略图
        bitmap = ImageUtil.buildThumBitmap(picturePath, pref);
        if (bitmap == null) {
            KYUtils.showToast(this, getString(R.string.PersonalHomepage_tip7));
            return;
        }
        // 需要时旋转图片
        if (KYUtils.isNeedRotate(picturePath)) {
            bitmap = KYUtils.rotaingImage(bitmap);
        }
        // These compressed bytes, not the file itself, are what clickSave sends for this picture.
        mImageBytes = ImageUtil.compressImageByte(bitmap);
        
        Editable eb = et_input.getEditableText();
        // The picture is inserted at the start of the current selection.
        int startPosition = et_input.getSelectionStart();
        
        // 将图片插入内容的当前的位置
        String src = currImageURI.toString();
        // A rotated image is saved to the media store and that new URI becomes the src. The
        // contentMap key is the src.
        if (KYUtils.isNeedRotate(picturePath)) {
            // The rotated bitmap is written to the media store, so imageGetter loads it by the URI
            // that comes back.
            src = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null)).toString();
        }
        // The tag is rendered through imageGetter, and Html.toHtml later turns the span back into
        // an img tag with this same src.
        eb.insert(startPosition, Html.fromHtml("<br><img src='" + src + "'/></br>", imageGetter, null));
        // 放入图片数据缓存
        contentMap.put(src, mImageBytes);
        
    }
    
    @Override
    protected void back() {
        finish();
    }
    
    @Override
    protected View getCenterView() {
        return inflater.inflate(R.layout.activity_input, null);
    }
    
    @Override
    public void bindData(int requestCode, Object data) {
        super.bindData(requestCode, data);
        // Reply to one picture request: a three-element String[] carries the new address at index
        // 1 and the address to replace at index 2.
        if (requestCode == 150) {
            if (data != null && data instanceof String[]) {
                String[] img = (String[])data;
                if (img.length == 3) {
                    String large_picture = img[1];
                    String oldURI = img[2];
                    if (!oldURI.equals("")) {
                        // String.replace swaps every occurrence, so a picture that was inserted
                        // twice is updated in both places.
                        imageTextContent = imageTextContent.replace(oldURI, large_picture);
                    }
                    handledCount++;
                }
                // The post is sent only when the reply count equals the number of cached images
                // and no upload failed.
                if (handledCount == contentMap.size()) {
                    if (uploadFailed) {
                        btn_post.setEnabled(true);
                        kyHandler.sendEmptyMessage(5);
                        KYUtils.showToast(this, getString(R.string.post_fail));
                    } else {
                        new NetWorkTask().execute(this, 151, pref.getUserUid(),
                            imageTextContent, title, 1, null, kyHandler);
                    }
                }
            } else {
                // Any other reply marks the save as failed but still counts, so the last reply can
                // close the progress and enable posting again.
                uploadFailed = true;
                handledCount++;
                if (handledCount == contentMap.size()) {
                    btn_post.setEnabled(true);
                    kyHandler.sendEmptyMessage(5);
                    KYUtils.showToast(this, getString(R.string.post_fail));
                }
            }
        } else if (requestCode == 151) {
            // The page closes only on a true reply; for every 151 reply the button is enabled
            // again and message 5 goes to kyHandler.
            if (data instanceof Boolean) {
                boolean isSuccess = (Boolean)data;
                if (isSuccess) {
                    KYUtils.showToast(this, getString(R.string.post_success));
                    setResult(RESULT_OK);
                    back();
                }
            }
            btn_post.setEnabled(true);
            kyHandler.sendEmptyMessage(5);
        } else if (requestCode == 340) {
            // Posting is blocked only by a KYCheckMyFn reply whose isDisable returns true.
            if (data != null && data instanceof KYCheckMyFn) {
                kyCheckMyFn = (KYCheckMyFn)data;
                if (kyCheckMyFn.isDisable()) {
                    showTipDialog();
                }
            }
        }
    }
    
    public void showTipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.tipDisablePostTitle)
            .setMessage(kyCheckMyFn.getReason()).setPositiveButton(R.string.tipDisablePostOk,
                new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PostGetSkill.this.finish();
                    }
                });
        AlertDialog alertDialog = builder.create();
        // The dialog cannot be cancelled, so its button, which finishes the activity, is the only
        // way out.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
    
    private void requestDataCheckMyFnPost() {
        new NetWorkTask().execute(this, 340, pref.getUserUid(), kyHandler);
    }
    
    @Override
    protected void next() {
        // Opens MoneyAwardInstruction, although onCreate hides the next button.
        Intent intent = new Intent(this, MoneyAwardInstruction.class);
        startActivity(intent);
    }
}
