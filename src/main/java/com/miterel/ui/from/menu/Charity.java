/*
 * Shows the donated amount and the number of donors, fetched once when the screen opens, behind a
 * progress dialog. onCreate shows the dialog and starts a NetWorkTask with tag 79. bindData writes
 * the reply into the two text views and then posts message 5 to kyHandler, which dismisses the
 * dialog. The handler also shows the dialog on message 6 and toasts the errorMessage bundle entry
 * on message 10. Page views are reported to Umeng's MobclickAgent on resume and pause.
 */
package com.miterel.ui.from.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.mode.Donate;
import com.miterel.util.IBindData;
import com.miterel.util.ImageUtil;
import com.miterel.util.NetWorkTask;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("HandlerLeak")
public class Charity extends Activity implements IBindData {

	private TextView tv_numMoney;
	private TextView tv_numPeople;
	private ImageView iv_menu;
	private int money, people;
	protected static final int DIALOG_PROGRESS_ID = 1000;
	protected Dialog progressDialog;
	private ICancelProgressDialogListener cancelListener;
	private ImageView image;
	private LinearLayout linear;
	private KYPreferences pref;

	/**
	 * Runs on the main thread, so callbacks can post here to touch the dialog and show toasts; any
	 * other message code is ignored.
	 */
	protected Handler kyHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			int what = msg.what;
			Bundle bundle = msg.getData();
			switch (what) {
			case 10:
				if (bundle != null) {
					String errMessage = bundle.getString("errorMessage");
					if (!TextUtils.isEmpty(errMessage)) {
						KYUtils.showToast(Charity.this, errMessage);
					}
				}
				break;
			case 6:
				showProgressDialog();
				break;
			case 5:
				dismissProgressDialog();
				break;

			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charity);
		pref = KYPreferences.getInstance(Charity.this);
		findView();
		// Shows the initial field values, both 0, until the reply arrives.
		setValue(money, people);
		showProgressDialog();
		new NetWorkTask().execute(this, 79,
				pref.getUserUid(), kyHandler);
		iv_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	protected void showProgressDialog() {
		showDialog(DIALOG_PROGRESS_ID);
	}

	private void setValue(int money, int person) {
		tv_numMoney.setText(new StringBuilder(String.valueOf(money)).toString());
		tv_numPeople.setText(new StringBuilder(String.valueOf(people))
				.toString());
	}

	private void findView() {
		iv_menu = (ImageView) findViewById(R.id.iv_menu);
		tv_numMoney = (TextView) findViewById(R.id.tv_numMoney);
		tv_numPeople = (TextView) findViewById(R.id.tv_numPeople);
		image = (ImageView) findViewById(R.id.image);
		linear = (LinearLayout) findViewById(R.id.linear);
		// A failure while decoding or setting the images is swallowed, leaving the view without
		// its picture or background.
		try {
			image.setImageBitmap(ImageUtil.readDrawableBitmap(
					getApplicationContext(), R.drawable.ic_ky_charity));
			linear.setBackgroundResource(R.drawable.bg_charity);
		} catch (Exception e) {

		}
	}

	@Override
	public void bindData(int tag, Object object) {
		if (tag == 79) {
			// If the reply is null or not a Donate, the counts stay as they are. The dialog is
			// still dismissed below, whatever the tag.
			if (object != null && object instanceof Donate) {
				Donate donate = (Donate) object;
				money = donate.getAmount();
				people = donate.getNum();
				setValue(money, people);
			}
		}
		kyHandler.sendEmptyMessage(5);

	}

	public interface ICancelProgressDialogListener {
		void OnCancelListener();
	}

	protected void setOnCancelListener(ICancelProgressDialogListener listener) {
		cancelListener = listener;
	}

	protected void dismissProgressDialog() {
		// Also removes the managed dialog, so the next showDialog call goes through onCreateDialog
		// and builds a new one.
		if (progressDialog != null) {
			progressDialog.dismiss();
			removeDialog(DIALOG_PROGRESS_ID);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_PROGRESS_ID:
			// A dialog left from an earlier call is closed before a new one is built.
			if (progressDialog != null) {
				progressDialog.dismiss();
				removeDialog(DIALOG_PROGRESS_ID);
			}
			progressDialog = ProgressDialog.show(this, "",
					getString(R.string.str_loading), true, true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					if (cancelListener != null) {
						cancelListener.OnCancelListener();
					}
					// Cancelling the dialog notifies any registered listener first and then
					// cancels the running NetWorkTask.
					NetWorkTask.cancelTask();
				}
			});
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// The dialog starts non-cancelable and becomes cancelable on the first key
					// event. Returning false lets that same key, such as Back, go on to normal
					// handling and cancel it.
					progressDialog.setCancelable(true);
					return false;
				}
			});
			progressDialog.setCancelable(false);
			return progressDialog;
		default:
			break;
		}

		return super.onCreateDialog(id);
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

}
