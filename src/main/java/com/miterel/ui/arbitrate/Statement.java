/*
 * Edits an arbitration statement or a review of one. The draft text is shared with two detail
 * screens through their static inputContent fields. The "isfbreview" extra picks the mode. Review
 * mode uses OtherArbitrateDetailed's draft and request 49; statement mode uses
 * MyArbitrateDetailed's draft and request 48, which also sends side. Leaving saves the filtered
 * draft back. Submitting clears the draft and sends the request, and bindData finishes with
 * RESULT_OK when the reply is true.
 */
package com.miterel.ui.arbitrate;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.define.widget.KYEditText;
import com.miterel.util.IBindData;
import com.miterel.util.NetWorkTask;

public class Statement extends KYMenuActivity implements IBindData{

	private KYEditText et_input;
	/**
	 * maxLength is a byte limit handed to setMaxByteLength, not a character count. arbitrate_id
	 * comes from the intent and defaults to 0.
	 */
	private int maxLength = 240,arbitrate_id;
	/**
	 * isComment mirrors isfbreview and picks which detail screen's draft is read and written.
	 */
	private boolean isfbreview = false,isComment;
	
	private int side;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findView();
		setNextBtnText(R.string.statement_review_btn);
		isfbreview=getIntent().getBooleanExtra("isfbreview", false);
		// Defaults to 0 and is sent only with statement request 48.
		side = getIntent().getIntExtra("side", 0);
		arbitrate_id = getIntent().getIntExtra("arbitrate_id", 0);
		
		if(isfbreview){
			isComment = true;
			setTopTitle(R.string.statement_review);
			et_input.setHint(getString(R.string.statement_review_hint));
			et_input.setText(OtherArbitrateDetailed.inputContent);
		}else{
			isComment = false;
			setTopTitle(R.string.statement_title);
			et_input.setHint(getString(R.string.statement_hint));
			et_input.setText(MyArbitrateDetailed.inputContent);
		}
		// Puts the cursor at the end of the restored draft.
		et_input.setSelection(et_input.getText().toString().length());
		et_input.requestFocus();
	}

	private void findView(){
		et_input=(KYEditText) findViewById(R.id.et_input1);
		findViewById(R.id.et_input2).setVisibility(View.GONE);
		findViewById(R.id.et_input3).setVisibility(View.GONE);
		et_input.setLines(4);
		et_input.setMaxByteLength(maxLength);
		et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        // Reports Enter-key editor actions as handled and lets every other action through.
		        return event != null && event.getKeyCode()==KeyEvent.KEYCODE_ENTER;//回车键
		    }

		});
	}
	
	@Override
	protected void back() {
		setFinish();
	}
	
	/**
	 * Saves the filtered text back into the chosen screen's draft, so reopening this editor
	 * restores it.
	 */
	private void setFinish(){
		String content = KYUtils.changeMinganci(Statement.this, et_input.getText().toString().trim());
		if(isComment){
			OtherArbitrateDetailed.inputContent = content;
		}else{
			MyArbitrateDetailed.inputContent = content;
		}
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The draft is saved on back key-down, before super handles the key.
		if(event.getAction()==KeyEvent.ACTION_DOWN && keyCode==KeyEvent.KEYCODE_BACK){
			setFinish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	protected void next() {
		
		// The draft is cleared before validation. If the input is empty, leaving afterwards stores
		// the editor text again through setFinish.
		if(isComment){
			OtherArbitrateDetailed.inputContent = "";
		}else{
			MyArbitrateDetailed.inputContent = "";
		}
		
		String value=et_input.getText().toString().trim();
		if(value.length() == 0){
			KYUtils.showToast(Statement.this, getString(R.string.statement_tip1));
		}else{
			value = KYUtils.changeMinganci(Statement.this, value);
			if(isfbreview){
				showProgressDialog();
				new NetWorkTask().execute(Statement.this, 49, pref.getUserUid(), arbitrate_id, value, kyHandler);
			}else{
				showProgressDialog();
				new NetWorkTask().execute(Statement.this, 48, pref.getUserUid(), arbitrate_id, value, side, kyHandler);
			}
		}
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_edit_input_info, null);
	}

	@Override
	public void bindData(int tag, Object object) {
		if(tag == 49){
			// A false or non-Boolean reply keeps the screen open, but message 5 is still sent.
			if(object instanceof Boolean){
				if (((Boolean) object)) {
					KYUtils.showToast(getApplicationContext(), getString(R.string.statement_tip2));
					setResult(RESULT_OK);
					finish();
				}
			}
			kyHandler.sendEmptyMessage(5);
		}else if(tag == 48){
			if(object instanceof Boolean){
				if (((Boolean) object)) {
					KYUtils.showToast(getApplicationContext(), getString(R.string.statement_tip3));
					setResult(RESULT_OK);
					finish();
				}
			}
			kyHandler.sendEmptyMessage(5);
		}
	}

	
}
