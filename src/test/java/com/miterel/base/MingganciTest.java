/*
 * Checks the sensitive-word filter through the calls the screens use: KYUtils.isHaveMingan finds a
 * word, KYUtils.changeMinganci stars it, and Mingganci.getInstance(context).getMinganciType names
 * its category.
 */
package com.miterel.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 敏感词过滤：词库来自 assets/minganciku.txt，经 KYUtils 调用，与各界面提交时一样 */
@RunWith(RobolectricTestRunner.class)
public class MingganciTest {

	/**
	 * Every call reaches the filter and its word list through this one application context.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void blockAndWarnWordsAreFoundAndTyped() {
		assertTrue(KYUtils.isHaveMingan("可以代开发票", context));
		assertEquals("block", Mingganci.getInstance(context).getMinganciType("可以代开发票"));
		assertEquals("warn", Mingganci.getInstance(context).getMinganciType("加微信聊"));
		assertEquals("toStar", Mingganci.getInstance(context).getMinganciType("你这个混蛋"));
	}

	@Test
	public void sensitiveWordsAreStarred() {
		// Every hit becomes exactly three stars, whatever its length: 混蛋 and 滚蛋 have two
		// characters and 加微信 has three, yet each turns into ***.
		assertEquals("你这个***，***", KYUtils.changeMinganci(context, "你这个混蛋，滚蛋"));
		assertEquals("***吧", KYUtils.changeMinganci(context, "加微信吧"));
	}

	@Test
	public void punctuationSplitWordIsDetectedButNotStarred() {
		// Detection and starring disagree here. The comma splits the word, yet isHaveMingan still
		// finds it, while changeMinganci leaves the text as typed.
		assertTrue(KYUtils.isHaveMingan("混,蛋", context));
		assertEquals("混,蛋", KYUtils.changeMinganci(context, "混,蛋"));
	}

	@Test
	public void cleanTextPassesUnchanged() {
		assertFalse(KYUtils.isHaveMingan("周末一起去爬山", context));
		// Text with no match gets an empty type string, not null.
		assertEquals("", Mingganci.getInstance(context).getMinganciType("周末一起去爬山"));
		assertEquals("周末一起去爬山", KYUtils.changeMinganci(context, "周末一起去爬山"));
	}
}
