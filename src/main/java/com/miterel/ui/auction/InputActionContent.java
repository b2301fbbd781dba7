/*
 * Collects a custom auction title and description and returns them as the "title" and "desc"
 * extras with RESULT_OK. Both fields are prefilled from the same extras when the caller supplies
 * them.
 */
package com.miterel.ui.auction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.base.KYUtils;

/**
 * 自定义输入标题和描述的页面.
 */
public class InputActionContent extends KYMenuActivity {

	private EditText et_title;

	private EditText et_desc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTopTitle(R.string.InputAuctionContent_title);

		setNextBtnText(R.string.ok);

		et_title = (EditText) findViewById(R.id.et_title);
		et_desc = (EditText) findViewById(R.id.et_desc);

		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String desc = intent.getStringExtra("desc");
		// Prefills only when both extras are present; one without the other leaves both fields
		// empty.
		if (title != null && desc != null) {
			et_title.setText(title);
			et_desc.setText(desc);
		}

	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
		String title = et_title.getText().toString().trim();
		String desc = et_desc.getText().toString().trim();

		// Both values are trimmed, so whitespace-only input counts as empty. The title is checked
		// first, so when both are empty only the title toast appears.
		if (title.length() == 0) {
			KYUtils.showToast(InputActionContent.this,
					getString(R.string.InputAuctionContent_tip3));
		} else if (desc.length() == 0) {
			KYUtils.showToast(InputActionContent.this,
					getString(R.string.InputAuctionContent_tip4));
		} else {

			setResult(
					RESULT_OK,
					new Intent().putExtra("title", title).putExtra("desc",
							desc));

			finish();
		}

	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_input_auction_content, null);
	}
}
