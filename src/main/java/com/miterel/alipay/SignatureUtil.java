/*
 * Hashes a string with the named MessageDigest algorithm over its UTF-8 bytes and returns
 * lowercase hex, two characters per byte. Failures never propagate: a null input, an unknown
 * algorithm or a missing charset all end in a null return, so callers must check for null.
 */
package com.miterel.alipay;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 签名工具：按给定算法对字符串做摘要，返回小写十六进制串
 */
public class SignatureUtil {

	/**
	 * @param algorithm 摘要算法，如 "SHA-256"
	 * @param str 待签名字符串(UTF-8)
	 * @return 十六进制摘要；算法不可用或str为null时返回null
	 */
	public static String encode(String algorithm, String str) {
		// Checked before the algorithm lookup, so a null input returns null even when the
		// algorithm name is unknown.
		if (str == null) {
			return null;
		}
		try {
			MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
			byte[] digest = messageDigest.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Masking with 0xff turns each signed byte into 0 to 255, so a byte of -1 prints
				// as ff; SHA-256 gives 32 bytes and so 64 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
}
