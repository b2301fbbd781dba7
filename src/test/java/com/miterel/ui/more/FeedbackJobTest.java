/*
 * Checks two More screens. Feedback refuses blank text, counts down the characters left as text is
 * typed, and sends the user's id with the words, then thanks and closes. The FAQ list opens one
 * answer at a time: opening another closes the first, and touching an open question again closes
 * it.
 */
package com.miterel.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.TestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 我的 → 更多 → 意见反馈（发给服务器）和常见问题（本地，点开一条只显示它的答案） */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = BackendStandIn.start();
	}

	@Test
	public void emptyFeedbackIsRefusedThenTheWordsAreSentAndThanked() throws Exception {
		FeedbackActivity feedback = TestSupport.more(backend, R.string.MoreTitle_Feedback, FeedbackActivity.class);
		EditText words = (EditText) feedback.findViewById(R.id.et_feedback);
		// Text made only of spaces counts as empty, so nothing is sent.
		words.setText("   ");
		feedback.findViewById(R.id.btn_next).performClick();
		assertEquals(feedback.getString(R.string.str_feedback_inputerr), ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		assertNull(backend.last("addFeedback"));

		// The reply is queued only now, so the blank attempt above could not have been answered.
		backend.reply("addFeedback", 0, "", "{}", null);
		words.setText("希望增加夜间模式");
		// The counter shows the characters left: the text has 8 characters, so MAXLENGTH - 8.
		assertEquals(String.valueOf(FeedbackActivity.MAXLENGTH - 8), ((TextView) feedback.findViewById(R.id.tv_lines)).getText().toString());
		feedback.findViewById(R.id.btn_next).performClick();
		TestSupport.until(() -> feedback.isFinishing());
		JSONObject body = new JSONObject(backend.last("addFeedback").body());
		assertEquals(42, body.getInt("uid"));
		assertEquals("希望增加夜间模式", body.getString("opinion"));
		assertEquals(feedback.getString(R.string.str_feedback_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aQuestionOpensItsAnswerAndClosesTheOthers() {
		FrequentlyAskedQuestions faq = TestSupport.more(backend, R.string.MoreTitle_Problem, FrequentlyAskedQuestions.class);
		ListView list = (ListView) faq.findViewById(R.id.listView);
		String[] answers = faq.getResources().getStringArray(R.array.more_answer);
		// Opens the second question first, so the next click has to close it.
		list.performItemClick(null, 1, 1);
		// Opening the first question hides the second's answer.
		list.performItemClick(null, 0, 0);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals(answers[0], ((TextView) first.findViewById(R.id.tv_answer)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.tv_answer).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.tv_answer).getVisibility());
		// A second click on the open question closes its answer.
		list.performItemClick(null, 0, 0);
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.tv_answer).getVisibility());
	}
}
