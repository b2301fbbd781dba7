/*
 * Reuses V5AuthType2 and changes only the title, the "lv4" level it submits and the finish screen
 * it opens, each supplied through an override.
 */
package com.miterel.ui.personal;

import android.content.Intent;
import android.os.Bundle;

import com.miterel.R;

/**
 * V4认证：与 V5AuthType2 同样上传一张照片，以 "lv4" 提交，成功后进入 V4AuthFinish 等待审核。
 */
public class V4AuthType2 extends V5AuthType2 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.V4Auth_title);
	}

	@Override
	protected String getAuthLevel() {
		return "lv4";
	}

	@Override
	protected Intent getWaitIntent() {
		return new Intent(this, V4AuthFinish.class).putExtra("type",
				V4AuthFinish.TYPE_V4_WAIT);
	}

}
