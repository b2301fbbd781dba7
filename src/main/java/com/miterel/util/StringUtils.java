/*
 * Static helpers for validating form text, hashing strings and building clickable text.
 * checkNickRulesCalibration chains patternDigit, checkCharacterIsSpecial and
 * checkIsContainsCharacter. setKeywordColor gets its regex from buildPattern, which compiles it
 * once into the static mPattern and reuses it afterwards. Apart from that cached Pattern, the
 * methods keep no state.
 */
package com.miterel.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.miterel.base.KYLogUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	
	/**
	 * 判断输入邮箱的格式是否正确
	 * @param strEmail
	 *            邮箱
	 * @return true or false
	 */
	public static boolean checkEmail(String strEmail) {
		String strPattern = "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}
	
	/**
	 * 判断输入的是否是非法字符
	 * 
	 * */
	public static boolean checkCharacter(String characther){
		
		// Returns true as soon as any listed ASCII or full-width punctuation mark, a space or an
		// underscore occurs anywhere, so "a b" and "a_b" both count.
		return characther.contains("&")||characther.contains("^")||characther.contains("|")
				||characther.contains("<")||characther.contains(">")||characther.contains("\\")
				||characther.contains("=")||characther.contains("'")||characther.contains("$")
				||characther.contains("@")||characther.contains("#")||characther.contains("*") 
				||characther.contains("+")||characther.contains("-")||characther.contains(".")
				||characther.contains("?")||characther.contains(",")||characther.contains(";")
				||characther.contains(":")||characther.contains("%")||characther.contains("!")
				||characther.contains("&")||characther.contains("(")||characther.contains(")")
				||characther.contains("[")||characther.contains("]")||characther.contains("{")
				||characther.contains("}")||characther.contains("`")||characther.contains("~")
				||characther.contains("/")||characther.contains("_")||characther.contains("，")
				||characther.contains("。")||characther.contains(" ")||characther.contains("；")
				||characther.contains("：")||characther.contains("‘")||characther.contains("’")
				||characther.contains("、")||characther.contains("“")||characther.contains("”")
				||characther.contains("·")||characther.contains("'")||characther.contains("——")
				|| characther.equals("//");
		
	}
	
	public static boolean checkIsContainsCharacter(String characther){
		
		// A narrower set than checkCharacter: any of these twelve symbols anywhere gives true,
		// while '#' counts only when the whole string is exactly "#", so "a#b" returns false.
		return characther.contains("/")||characther.contains("@")||characther.contains("*") 
				||characther.contains("&")||characther.contains("^")||characther.contains("|")
				||characther.contains("<")||characther.contains(">")||characther.contains("\\")
				||characther.contains("=")||characther.contains("'")||characther.contains("$")
				|| characther.equals("#");
	}
	
	/**
	 * 判断输入的字符串是不是全都是非法字符
	 * 
	 * */
	public static boolean checkCharacterIsSpecial(String userName){
		// Counts the characters that belong to the thirteen-symbol set below, and returns true
		// only when that count equals the length. So "@#" gives true, "@a" gives false, and an
		// empty string gives true because 0 equals 0.
		int index = 0;
		for (int i = 0; i < userName.length(); i++) {
			 String str = userName.substring(i,i+1);
			if(str.equals("@")||str.equals("#")||str.equals("*")||str.equals("&")
					||str.equals("^")||str.equals("|")||str.equals("<")||str.equals(">")
					||str.equals("\\")||str.equals("=")||str.equals("'")||str.equals("$")
					||str.equals("/")){
				index++;
			}
		}
		if(index == userName.length()){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 判断手机号
	 * 
	 * */
	public static boolean patternPhoneMatcher(String num) {
		// A whole-string match of one or more digits, commas or hyphens, with no length or
		// position rule, so "12,3-4" passes and "" fails.
		Pattern p = Pattern.compile("[0-9,-]{1,}");
		Matcher m = p.matcher(num);
		return m.matches();
	}
	
	/**
	 * 判断是否是纯数字
	 * 
	 * */
	public static boolean patternDigit(String num) {
		// Needs at least one character, all ASCII digits; the debug log only records the outcome.
		Pattern p = Pattern.compile("[0-9]{1,}");
		Matcher m = p.matcher(num);
		boolean b = m.matches();
		if(KYLogUtil.DEBUG){
			if (b) {
				KYLogUtil.i("该字符串是纯数字");
			} else {
				KYLogUtil.i("该字符串不是纯数字");
			}
		}
		
		return b;
	}
	/**
	 * 判断是否只包含数字和(或)字母
	 * 
	 * */
	public static boolean patternDigitAndLetter(String num) {
		Pattern p  = Pattern.compile("^[A-Za-z0-9]+$");
		Matcher m = p.matcher(num);
		boolean b = m.matches();
		if(KYLogUtil.DEBUG){
			if (b) {
				KYLogUtil.i("该字符串是纯数字和(或)字母");
			} else {
				KYLogUtil.i("不符合要求");
			}
		}
		
		return b;
	}
	
	/**
	 * 检测昵称的校对规则
	 * */
	public static boolean checkNickRulesCalibration(String nick){
		
		// The checks run in this order and any hit rejects the nickname: all digits, all from the
		// special set, or containing one of those symbols. An empty nick is rejected by the second
		// check, since patternDigit fails on "" but checkCharacterIsSpecial returns true.
		if(patternDigit(nick)){
			return false;
		}else if(checkCharacterIsSpecial(nick)){
			return false;
		}else if(checkIsContainsCharacter(nick)){
			return false;
		}
		
		return true;
	}
	
	public static boolean isEmpty(String str){
		
		// Treats null, "" and the literal strings "null", "NULL", "[]" and "{}" as empty;
		// TextUtils.isEmpty runs first, so a null never reaches the equals calls.
		return TextUtils.isEmpty(str) || "null".equals(str) || "NULL".equals(str)|| str.equals("[]")|| str.equals("{}");
		
	}
	
	public static String cutChina(String inputString){
		if(!isEmpty(inputString)){

			if(inputString.startsWith("中国")){
				return inputString.substring(2);
			}
		}
		return inputString;
	}
	
	 public static String getMD5Str(String str) {
		  MessageDigest messageDigest ;
		  String s = null;
		  
		   try {
		    messageDigest = MessageDigest.getInstance("MD5");
		    messageDigest.reset();
		    messageDigest.update(str.getBytes("UTF-8"));
		   } catch (NoSuchAlgorithmException e) {
		   if(KYLogUtil.DEBUG)e.printStackTrace();
		    return s;
		   } catch (UnsupportedEncodingException e) {
			   if(KYLogUtil.DEBUG)e.printStackTrace();
		    return s;
		   }

		   byte[] byteArray = messageDigest.digest();

		   StringBuffer md5StrBuff = new StringBuffer();

		   for (int i = 0; i < byteArray.length; i++) {              
		    if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
		     md5StrBuff.append("0").append(
		       Integer.toHexString(0xFF & byteArray[i]));
		    else
		     md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		   }

		   // Single-digit bytes were padded with a zero, so the buffer holds 32 hex characters;
		   // only characters 8 to 23, the middle 16, are kept and upper-cased. Either checked
		   // exception above makes the method return null instead.
		   s = md5StrBuff.substring(8, 24).toString().toUpperCase();
		   return s;
	}
	 
	    public static String md5Encrypt(String source){ 
	        String strResult = "";
	        try{    
	            MessageDigest digest = MessageDigest.getInstance("MD5"); 
	            // Unlike getMD5Str, this hashes with the platform default charset and keeps the
	            // full digest, giving 32 lower-case hex characters; if MD5 is unavailable it
	            // returns the empty string.
	            digest.update(source.getBytes());             //bytes数组中放的是进行MD5值计算的字节数组 
	            byte[] byteData = digest.digest(); 
	            strResult = toHexString(byteData);          //计算结构，也是字节数组，长度16 
	        }catch(NoSuchAlgorithmException e){ 
	            e.printStackTrace();
	        }
	        return strResult; 
	    } 
	    
	    private static String toHexString(byte[] bytes){ 
	      
	        char[] HEX_DIGITS =  {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
	          
	        StringBuffer buffer = new StringBuffer(bytes.length * 2); 
	        for(int i = 0; i < bytes.length; i++){ 
	            // The high nibble comes first, then the low one: a byte of -1 masks to 0xf0,
	            // shifts to 15, and its low nibble is also 15, so it becomes "ff".
	            buffer.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);     //取字节中高4位的数字转换, >>>为逻辑右移，将符号位一起右移 
	            buffer.append(HEX_DIGITS[bytes[i] & 0x0f]);             //取字节中低4位的数字转换 
	        } 
	        return buffer.toString(); 
	    } 
	    
	    private static Pattern mPattern = null;
		private static Pattern buildPattern(CharSequence blogContent) {
			if(mPattern == null){
				// Matches an '@' followed by one or more non-whitespace characters, with class
				// intersection excluding each listed punctuation mark, so a mention ends at the
				// first space or excluded mark.
				String regex = "\\@[" + 
						"[^\uff01]&&[^\u3001]&&[^?]&&[^\ufe51]&&" +
						"[^`]&&[^\uff07]&&[^\u02ca]&&[^\u02cb]&&[^\u2032]" +
						"&&[^?]&&[^\u201c]&&[^\uff03]&&[^\uff04]&&[^\uff05]&&[^\uff06]&&" +
						"[^\u2018]&&[^\uff08]&&[^\uff09]&&[^\uff0a]&&[^\uff0b]&&[^\uff0c]&&" +
						"[^\uff0d]&&[^\u3002]&&[^\uff0f]&&[^\uff1a]&&[^\uff1b]&&" +
						"[^\uff1c]&&[^\uff1d]&&[^\uff1e]&&[^\uff1f]&&" +
						"[^\u2026\u2026]&&[^\uff40]&&[^\uff5b]&&" +
						"[^\uff5c]&&[^\uff5d]&&[^\uff5e]&&[^\uff3b]&&[^\uff3d]&&[^\u300a]&&" +
						"[^\u300b]&&[^\u300c]&&[^\u300d]&&[^\u300e]&&[^\u300f]&&" +
						"[^\u3016]&&[^\u3017]&&[^\u3010]&&[^\u3011]&&[\\S]]+";
				mPattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
			}
			return mPattern;
		}
		
		/**为@昵称和地点名设置点击链接
		 * @param text 文字.
		 * @param linkOnClickListener 链接点击回调.
		 * @param placeName 地点名.
		 * @return
		 */
		public static CharSequence setKeywordColor(CharSequence text,ILinkOnClickListener linkOnClickListener,String placeName) {

			Pattern pattern = buildPattern(text);

			SpannableStringBuilder builder = new SpannableStringBuilder(text);
			Matcher matcher = pattern.matcher(text);
			while (matcher.find()) {
				// Every '@' is removed from the nickname passed to the listener, but the span
				// covers the whole match, including the leading '@'.
				String nickname = matcher.group().replace("@", "");
				builder.setSpan(new LinkSpanOnClickListener( linkOnClickListener,nickname), matcher.start(), matcher.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			if ( !TextUtils.isEmpty(placeName) ) {
				// Only the first occurrence of placeName gets a span; if it is absent, nothing is
				// added.
				int start = builder.toString().indexOf( placeName );
				if (start >-1) {
					int end = start + placeName.length();
					builder.setSpan(new PlaceLinkSpanOnClickListener ( linkOnClickListener,placeName), start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			
			return builder;
		}

	    
		/**
		 * 判断身份证号是否合法
		 * */
		public static boolean isIDCardLegitimate(String num) {

			boolean result = true;

			// Null or empty input fails. A 15-character number only has to be all digits, and any
			// length other than 15 or 18 fails.
			if (TextUtils.isEmpty(num))
				return false;
			if (num.length() == 15) {
				Pattern p = Pattern.compile("^[0-9]*$");
				Matcher m = p.matcher(num);
				if (!m.matches()) {
					result = false;
				}
			} else if (num.length() == 18) {

				int[] weight =  {7,9,10,5,8,4,2,1,6,3,7,9,10,5,8,4,2 };
				char[] checkCode = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };
				int sum = 0;
				char[] num_ch = num.toCharArray();
				// Computes the weighted sum of the first 17 characters, with the 18th as the check
				// character. For example, a sum of 189 gives 189 % 11 = 2, so the expected last
				// character is 'X', and a lower-case 'x' is accepted as the same.
				for (int i = 0; i < num_ch.length - 1; i++) {
					sum += (num_ch[i] - '0') * weight[i];
				}

				char c = checkCode[sum % 11];
				char l = num.charAt(17);
				if (l == 'x') {
					l = 'X';
				}

				if (c != l) {
					result = false;
				}
			} else {
				result = false;
			}
			return result;
		}

	   
}
