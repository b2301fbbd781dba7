/*
 * Limits an EditText by a byte count instead of a character count. setMaxByteLength installs one
 * InputFilter. On each edit, the filter uses byteLength to work out how many bytes the text
 * outside the replaced range already uses. It then keeps only as much of the incoming text as
 * still fits.
 */
package com.miterel.define.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 按字节限制长度的输入框：汉字等非 ASCII 字符算 2 个字节，ASCII 字符算 1 个
 */
public class KYEditText extends EditText {

	public KYEditText(Context context) {
		super(context);
	}

	public KYEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KYEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置最多可输入的字节数，超出的输入被截掉
	 */
	public void setMaxByteLength(final int maxByteLength) {
		// setFilters replaces the whole filter array, so any filters set earlier on this view are
		// dropped.
		setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
					int dstart, int dend) {
				// keep is the budget left for the new text: the limit minus the bytes before
				// dstart and after dend, so the span being replaced does not count; limit 10 with
				// "abcd" already typed and nothing selected gives keep 6.
				int keep = maxByteLength - byteLength(dest, 0, dstart)
						- byteLength(dest, dend, dest.length());
				int used = 0;
				for (int i = start; i < end; i++) {
					used += byteLength(source, i, i + 1);
					// With keep 6 and the input "汉字汉字", used goes 2, 4, 6, 8 and overflows at the
					// fourth char, so "汉字汉" is kept; a negative keep cuts the input to nothing.
					if (used > keep) {
						return source.subSequence(start, i);
					}
				}
				// Returning null tells the framework to accept the source text unchanged.
				return null;
			}
		} });
	}

	private static int byteLength(CharSequence text, int start, int end) {
		int length = 0;
		for (int i = start; i < end; i++) {
			// Counts per UTF-16 char, so a character stored as a surrogate pair counts 4.
			length += text.charAt(i) < 128 ? 1 : 2;
		}
		return length;
	}
}
