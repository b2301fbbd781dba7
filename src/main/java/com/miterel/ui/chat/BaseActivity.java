package com.miterel.ui.chat;

import android.app.Activity;

/**
 * 对话框式界面的基类
 */
public class BaseActivity extends Activity {
}
