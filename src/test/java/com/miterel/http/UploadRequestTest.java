/*
 * Sends one picture upload through NetWorkTask tag 150 and checks two things: the multipart form
 * that reaches the upload port, and the String array handed to bindData. The form assertions show
 * where the execute arguments land: pos3 becomes respKeep, 1 becomes needEdit, 0 becomes
 * needSmall, and the bytes become the file part.
 */
package com.miterel.http;

import static com.miterel.TestSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import com.miterel.util.IBindData;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendStandIn;

/** 上传图片：NetWorkTask tag 150 → KYAPIDataMode.uploadPicture2 → KYHttpAgent.uploadImgMessage → 上传服务（5000） */
@RunWith(RobolectricTestRunner.class)
public class UploadRequestTest {

	/** A page as NetWorkTask sees one: a Context that takes the result. */
	static class Page extends ContextWrapper implements IBindData {
		final List<Object> results = new ArrayList<Object>();

		Page(Context base) {
			super(base);
		}

		@Override
		public void bindData(int requestTag, Object object) {
			results.add(object);
		}
	}

	@Test
	public void uploadSendsTheFormAndTheFileAndParsesThePaths() throws Exception {
		BackendStandIn backend = BackendStandIn.start();
		backend.reply("upImg", 0, "", "{\"S\":\"/s/1.jpg\",\"L\":\"/l/1.jpg\",\"respKeep\":\"pos3\"}", null);
		Page page = new Page(RuntimeEnvironment.getApplication());

		new NetWorkTask().execute(page, 150, "pos3", 1, 0, "JPEGDATA".getBytes(), new Handler(Looper.getMainLooper()));
		// Polls until the page has its result. Without this wait, the assertions would race the
		// background upload.
		until(() -> !page.results.isEmpty());

		BackendStandIn.Request sent = backend.last("upImg");
		assertEquals(BackendStandIn.UPLOAD_PORT, sent.port);
		String form = sent.body();
		// Each field is matched as its name, a blank line, the value and CRLF, so any change in
		// the multipart layout fails here.
		assertTrue(form, form.contains("name=\"respKeep\"\r\n\r\npos3\r\n"));
		assertTrue(form, form.contains("name=\"needSmall\"\r\n\r\n0\r\n"));
		assertTrue(form, form.contains("name=\"needEdit\"\r\n\r\n1\r\n"));
		assertTrue(form, form.contains("name=\"file\";filename=\"headImage.jpg\"\r\n\r\nJPEGDATA\r\n"));
		// The array holds the small path, the large path and the echoed respKeep, in that order,
		// taken from S, L and respKeep.
		assertArrayEquals(new String[] { "/s/1.jpg", "/l/1.jpg", "pos3" }, (String[]) page.results.get(0));
	}
}
