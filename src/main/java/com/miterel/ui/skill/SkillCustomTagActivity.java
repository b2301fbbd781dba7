/*
 * Edits a skill's custom tag. The screen fills the input from the "skid" and "tag" extras, checks
 * that the text is exactly four Chinese characters, and sends request 249 through NetWorkTask with
 * the user uid, skill id and tag. When bindData gets a true result for 249, the activity marks its
 * result OK and shows a dialog that closes it.
 */
package com.miterel.ui.skill;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;
import com.miterel.util.NetWorkTask;

public class SkillCustomTagActivity extends KYMenuActivity {
	private EditText et_input;
	private Button btn_create;
	
	private int skid;
	private String tagStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.skillCustomTagActivity_title);
		
		et_input = (EditText) findViewById(R.id.et_input);
		btn_create = (Button) findViewById(R.id.btn_create);
		
		// Missing "skid" extra falls back to 0, which is sent as is.
		skid = getIntent().getIntExtra("skid", 0);
		tagStr = getIntent().getStringExtra("tag");
		
		et_input.setText(tagStr);
		      
		btn_create.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Overwrites the tag from the intent, so requestData sends the edited text.
				tagStr = et_input.getText().toString();
				// The tag must consist of exactly four Chinese characters
				boolean isCanSubmit = true;
				// Both checks run and can each toast: "abc" fails only on length, while "abcd"
				// passes length but fails the character check.
				if(tagStr.length() != 4){
					KYUtils.showToast(SkillCustomTagActivity.this, getString(R.string.skillCustomTagActivity_tip3));
					isCanSubmit = false;
				}
				for (int i = 0; i < tagStr.length(); i++){
					if (!KYUtils.isChinese(tagStr.charAt(i))){
						KYUtils.showToast(SkillCustomTagActivity.this, getString(R.string.skillCustomTagActivity_tip3)); 
						isCanSubmit = false;
					}
				}
				if(isCanSubmit){
					requestData();
				}
			}
		});
	}

	public void showSuccessDialog(){
		new AlertDialog.Builder(this)
		.setTitle(R.string.tip)
		.setMessage(getString(R.string.skillCustomTagActivity_tip4))
		.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
		                dialog.dismiss();
		                SkillCustomTagActivity.this.finish();
					}
				}).create().show();
	}
	
	private void requestData() {
		showProgressDialog();
		// Code 249 must match the case in bindData for the result to be handled.
		new NetWorkTask().execute(this, 249,
			pref.getUserUid(), skid, tagStr, kyHandler);		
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
		return inflater.inflate(R.layout.activity_skill_custom_tag, null);
	}

	@Override
	public void bindData(int tag, Object object) {
		switch(tag) {
		case 249:
			if (object != null && object instanceof Boolean){
				boolean isSuccess =(Boolean)object;
				if (isSuccess){
					// Set before the dialog so the caller sees RESULT_OK once the dialog's button
					// finishes the activity.
					setResult(RESULT_OK);
					showSuccessDialog();
				}
			}
			break;
		}
		// Dismiss the progress dialog
		kyHandler.sendEmptyMessage(5);
	}
}
