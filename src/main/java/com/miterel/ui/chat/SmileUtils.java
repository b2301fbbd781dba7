/*
 * Builds a Spannable from chat text in which each "[ee_N]" code is drawn by an ImageSpan showing
 * the drawable resource named ee_N. The drawable is looked up by name at run time, and the code's
 * characters stay in the text underneath the image.
 */
package com.miterel.ui.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天文字中的表情：把 "[ee_N]" 形式的表情码换成同名的表情图片（drawable ee_N）。
 * A code whose picture the app does not hold stays as plain text.
 */
public class SmileUtils {

	/**
	 * Group 1 captures the name inside the brackets, so "[ee_12]" yields "ee_12", which is then
	 * used as the drawable name.
	 */
	private static final Pattern EMOTICON = Pattern.compile("\\[(ee_\\d+)\\]");

	private static final Spannable.Factory spannableFactory = Spannable.Factory
			.getInstance();

	public static Spannable getSmiledText(Context context, CharSequence text) {
		// Null text becomes an empty Spannable, so the matcher finds nothing and an empty result
		// is returned.
		Spannable spannable = spannableFactory.newSpannable(text == null ? "" : text);
		Matcher matcher = EMOTICON.matcher(spannable);
		while (matcher.find()) {
			// getIdentifier returns 0 for a name that has no drawable, and that case is skipped
			// below.
			int resId = context.getResources().getIdentifier(matcher.group(1),
					"drawable", context.getPackageName());
			if (resId != 0) {
				// EXCLUSIVE_EXCLUSIVE keeps text inserted right before or after the code outside
				// the image span.
				spannable.setSpan(new ImageSpan(context, resId), matcher.start(),
						matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}
