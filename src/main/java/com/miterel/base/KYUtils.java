/*
 * Static helpers shared by the app's screens: toasts, Glide image loading, HTML colour snippets,
 * price and number formatting, level and star badges, date strings, distance, network checks,
 * asset reading and keyboard control. Login, chat and screen code read and write app-wide state in
 * public static fields here directly, with no synchronization. Badge drawables are looked up by
 * name through reflection on R.drawable, so a missing image gives resource id 0 instead of a
 * compile error.
 */
package com.miterel.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.miterel.R;
import com.miterel.mode.KYAuctionChooseTitle;
import com.miterel.mode.KYLevel;
import com.miterel.mode.KYUserInfo;
import com.miterel.util.LoadImage;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 公共工具类：提示、图片加载、格式化、网络、文件、输入法等
 */
public class KYUtils {

	/** 调试日志开关 */
	public static boolean isLog = false;

	/** 服务器前缀，登录后由服务器下发（"server"），拼在 node.service.example 之前 */
	public static String domain = "";

	/** 分享页地址前缀 */
	public static String ShareUrlPrefix = "http://www.service.example";
	public static String sina_REDIRECT_URL = "http://www.service.example/sina";

	/** 拍照图片存放目录 */
	public static final String SAVE_FILE_PATH_DIRECTORY = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/" + "miterel/photo";

	/** 缓存文件名（放在 files/kyuserInfoFiles1.0/ 下） */
	public static final String CACHE_LOGIN_USERINFO = "login_userinfo";
	public static final String CACHE_NEIGHBOR_USERINFO = "neighbor_userinfo";
	public static final String CACHE_RECOMMEND_USERINFO = "recommend_userinfo";
	public static final String CACHE_DEMAND = "demand";
	public static final String CACHE_GETSKILL = "getskill";
	public static final String cache_getclientmodulenew = "clientmodulenew";
	public static final String cache_getshopclientmodule = "shopclientmodule";

	/** KYListItemLayout 的列表项类型 */
	public static final int ARBITRATE = 1;
	public static final int OTHER_ARBITRATE_DETAILS = 2;
	public static final int RANKING = 3;
	public static final int NEIGHTBORUSERINFO = 4;
	public static final int ADVERNEWS = 5;

	/** 屏幕尺寸，启动时写入 */
	public static int SCREEN_WIDTH = 480;
	/**
	 * Defaults used until startup code overwrites both values with the real screen size.
	 */
	public static int SCREEN_HIGHT = 800;

	/** 当前用户的状态标志（登录及聊天服务写入） */
	public static int HEADIMGTAG = 0;// 头像验证标签 cnfTag
	public static int mTag = 0;// 任务完成标志位
	public static int IDCARDTAG = 0;
	public static int INVITElEVEL = 0;
	public static int INVITERLEVEL = 0;
	public static int BIDLEVEL = 0;
	public static boolean forbidden = false;// 被禁言
	public static boolean firstLoading = false;
	public static boolean isshow_push = false;
	public static boolean CHANGENETWORK = false;
	public static boolean wifi = false;
	public static boolean CANCLEDIALOG = false;
	/** 不允许我看到的用户 uid */
	public static HashMap<Integer, Integer> blockmeMap = new HashMap<Integer, Integer>();
	/**
	 * Static and shared by all screens; it is null until some code assigns it.
	 */
	public static List<KYAuctionChooseTitle> auctionChooseTitleOnList;

	/** 前台界面，为 null 时推送会打开新界面 */
	public static Activity charlistActivity;
	public static Activity getDetailActivity;
	public static Activity notificationMain;
	public static Activity complaintDetail;

	/** 金额格式：两位小数，不分组 */
	public static DecimalFormat numberFormat = new DecimalFormat("0.00",
			new DecimalFormatSymbols(Locale.US));

	/** 价格类型码，顺序与 R.array.priceType 一致 */
	private static final int[] PRICE_TYPES = { 13, 1, 22, 21 };

	/** 图片压缩完成回调 */
	public interface OnCompressFinishListener {
		/**
		 * findUriByImage calls this synchronously on the caller's thread, before it returns the
		 * same LoadImage.
		 */
		void finishListener(LoadImage loadImage);
	}

	// ---------------------------------------------------------------- 提示、日志

	public static void showToast(Context context, int resId) {
		// Short-duration toast; Toast needs a thread with a Looper, normally the main thread.
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void LogError(String msg) {
		if (isLog) {
			// String.valueOf keeps a null message from reaching Log.e as null.
			Log.e("KYUtils", String.valueOf(msg));
		}
	}

	// ---------------------------------------------------------------- 图片

	/** 用 Glide 加载图片（资源 id、网址、Uri 或文件） */
	public static void loadImage(Context context, Object model, ImageView view) {
		if (view == null) {
			return;
		}
		// Glide.with(context) ties the request to that context's lifecycle, so with an activity
		// context the load stops when that activity is destroyed.
		Glide.with(context).load(model).into(view);
	}

	/** 加载失败或地址为空时显示 defaultResId */
	public static void loadImage(Context context, Object model, ImageView view, int defaultResId) {
		if (view == null) {
			return;
		}
		// Both null and the empty string load the fallback resource directly; otherwise the
		// fallback is used both as the placeholder while loading and as the error image.
		if (model == null || "".equals(model)) {
			Glide.with(context).load(defaultResId).into(view);
			return;
		}
		Glide.with(context).load(model)
				.apply(new RequestOptions().placeholder(defaultResId).error(defaultResId)).into(view);
	}

	/** 图片作为布局背景 */
	public static void loadImageForLayout(Context context, int resId, View view) {
		loadBackground(context, resId, view);
	}

	/** 图片作为文字背景 */
	public static void loadImageForTextView(Context context, int resId, TextView view) {
		loadBackground(context, resId, view);
	}

	private static void loadBackground(Context context, int resId, View view) {
		if (view == null) {
			return;
		}
		// A custom target sets the drawable as the view background instead of its image. Because
		// it is a ViewTarget, it stores its request under the tag id set in KYApplication, which
		// leaves the view's ordinary tag free.
		Glide.with(context).load(resId).into(new ViewTarget<View, Drawable>(view) {
			@Override
			public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
				this.view.setBackground(resource);
			}
		});
	}

	public static void glidePauseRequests(Context context) {
		// Pauses the queued and running requests of this context's Glide manager until
		// glideResumeRequests is called with the same context.
		Glide.with(context).pauseRequests();
	}

	public static void glideResumeRequests(Context context) {
		Glide.with(context).resumeRequests();
	}

	/** 拍照图片是否带旋转信息 */
	public static boolean isNeedRotate(String path) {
		if (path == null) {
			return false;
		}
		try {
			// A missing orientation tag defaults to normal and gives false; mirrored orientations
			// are not counted, and any read error also gives false.
			int orientation = new ExifInterface(path).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			return orientation == ExifInterface.ORIENTATION_ROTATE_90
					|| orientation == ExifInterface.ORIENTATION_ROTATE_180
					|| orientation == ExifInterface.ORIENTATION_ROTATE_270;
		} catch (Exception e) {
			return false;
		}
	}

	/** 顺时针旋转 90 度 */
	public static Bitmap rotaingImage(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		// Always turns a quarter clockwise, whatever angle the EXIF tag gave; the result is a new,
		// filtered bitmap.
		matrix.postRotate(90);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 取拍照或选中的图片。已给出 bitmap 时原样返回（未压缩）；否则读 uri 指向的文件，
	 * 压缩成 JPEG 后回调 listener，返回的 LoadImage 标记为已压缩。读不到图片返回 null。
	 */
	public static LoadImage findUriByImage(Context context, Uri uri, Bitmap bitmap,
			OnCompressFinishListener listener) {
		// A supplied bitmap takes priority over the uri. It is returned with no bytes and the
		// uncompressed flag, and the listener is not called on this path.
		if (bitmap != null) {
			return new LoadImage(bitmap, null, false);
		}
		if (uri == null) {
			return null;
		}
		Bitmap decoded = null;
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at half width and half height, which is a quarter of the pixels; a 4000x3000
			// photo becomes 2000x1500.
			options.inSampleSize = 2;
			decoded = BitmapFactory.decodeStream(in, null, options);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure to open or decode ends here with null, and the listener is never called.
		if (decoded == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG at quality 80; the byte array and the decoded bitmap are carried together in the
		// LoadImage.
		decoded.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		LoadImage loadImage = new LoadImage(decoded, baos.toByteArray(), true);
		if (listener != null) {
			listener.finishListener(loadImage);
		}
		return loadImage;
	}

	// ---------------------------------------------------------------- 文字、颜色

	/** color 原样放进 font 标签，可带引号，如 "\"#000000\"" */
	public static String changeTextColor(String text, String color) {
		// The colour is inserted without added quotes, so changeTextColor("hi", "\"#000000\"") and
		// changeTextViewColor("hi", "#000000") give the same markup.
		return "<font color=" + color + ">" + text + "</font>";
	}

	/** color 不带引号，如 "#333333" */
	public static String changeTextViewColor(String text, String color) {
		return "<font color=\"" + color + "\">" + text + "</font>";
	}

	public static String changeTextColorToRed(String text) {
		return changeTextViewColor(text, "#ef523c");
	}

	/** 敏感词替换成 *** */
	public static String changeMinganci(Context context, String text) {
		if (text == null) {
			return null;
		}
		// Delegates to the Mingganci instance obtained with the context; only a null text is
		// handled here.
		return Mingganci.getInstance(context).changeMinganci(text);
	}

	public static boolean isHaveMingan(String text, Context context) {
		if (text == null) {
			return false;
		}
		return Mingganci.getInstance(context).isHaveMinganci(text);
	}

	public static boolean isChinese(char c) {
		// Covers U+4E00 to U+9FA5 only, so CJK punctuation, full-width letters and extension
		// ideographs give false.
		return c >= '\u4e00' && c <= '\u9fa5';
	}

	public static boolean isEmpty(String str) {
		// Strings of only whitespace count as empty, so "  " gives true.
		return str == null || str.trim().length() == 0;
	}

	/** 约会事宜列表用顿号连接 */
	public static String parseArrayToString(List<String> list) {
		StringBuilder sb = new StringBuilder();
		if (list != null) {
			for (String s : list) {
				// The separator goes before every element except the first: ["a","b","c"] gives
				// "a、b、c", and a null or empty list gives "".
				if (sb.length() > 0) {
					sb.append("、");
				}
				sb.append(s);
			}
		}
		return sb.toString();
	}

	/** 价格类型码对应的单位文字（R.array.priceType），未知类型为空串 */
	public static String getPriceType(Context context, int type) {
		String[] names = context.getResources().getStringArray(R.array.priceType);
		// Codes and names are matched by index, and the loop stops at the shorter array, so a type
		// whose position has no name falls through to "".
		for (int i = 0; i < PRICE_TYPES.length && i < names.length; i++) {
			if (PRICE_TYPES[i] == type) {
				return names[i];
			}
		}
		return "";
	}

	/** R.array.priceType 中的位置对应的价格类型码 */
	public static int parsePriceType(int index) {
		if (index >= 0 && index < PRICE_TYPES.length) {
			return PRICE_TYPES[index];
		}
		// Out-of-range indexes map to the second code, 1; for example index 2 gives 22 and index
		// -1 gives 1.
		return PRICE_TYPES[1];
	}

	/** 排行数值：一万以上以“万”为单位，保留一位小数 */
	public static String getShowNumber(int number) {
		if (number >= 10000) {
			// Divides before formatting: 12345 becomes 1.2345 and prints as "1.2万", while 9999
			// prints unchanged as "9999".
			return new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US))
					.format(number / 10000.0) + "万";
		}
		return String.valueOf(number);
	}

	/** 保留两位小数（四舍五入） */
	public static double getDecimal(double value) {
		// NaN and the infinities become 0 because BigDecimal cannot represent them and its
		// constructor would throw.
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return 0;
		}
		// Rounds half up at two places, for example 3.14159 becomes 3.14.
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/** 赞成率（百分数，四舍五入）；无人投票为 50 */
	public static int caculatePositiveRate(int positive, int negative) {
		int total = positive + negative;
		// A negative total also falls back to 50.
		if (total <= 0) {
			return 50;
		}
		// Float division avoids integer truncation: 2 for and 1 against gives 200/3 = 66.67, which
		// rounds to 67.
		return Math.round(positive * 100f / total);
	}

	/** 标志位 mTag 的第 index 位（从 1 数）是否为 1 */
	public static boolean getStatus(int tag, int index) {
		// Shifts the wanted bit down to position 0. Tag 5 (binary 101) gives true for index 1 and
		// 3 and false for index 2. Index counts from 1.
		return ((tag >> (index - 1)) & 1) == 1;
	}

	public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		// Produces the same hex as SignatureUtil.encode with "SHA-1", but a failure is thrown to
		// the caller instead of becoming null.
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		byte[] bytes = md.digest(text.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- 等级、信誉

	/** 列表里的认证等级标签，如 V3 */
	public static void setAuthOfList(int auth, TextView view) {
		if (view == null) {
			return;
		}
		view.setText("V" + auth);
		// Levels below 3 share ic_auth1 and levels above 6 reuse ic_auth6, so auth 2 gives
		// ic_auth1 and auth 8 gives ic_auth6. A missing drawable gives id 0, and
		// setBackgroundResource(0) clears the background.
		view.setBackgroundResource(auth >= 3 ? getDrawableId("ic_auth" + Math.min(auth, 6)) : R.drawable.ic_auth1);
		view.setVisibility(View.VISIBLE);
	}

	/** 个人主页认证图标：V4 以上显示 */
	public static void setAuthProfile(KYUserInfo userInfo, ImageView view, Context context) {
		int auth = (userInfo != null && userInfo.getLevels() != null) ? userInfo.getLevels().getAuth() : 0;
		// Levels below 4 and missing drawables both leave id 0 and hide the icon; levels above 6
		// use the v6 image.
		int id = auth >= 4 ? getDrawableId("ic_identify_v" + Math.min(auth, 6)) : 0;
		if (id == 0) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			loadImage(context, id, view);
		}
	}

	/** 用户信誉星级 */
	public static void setRep(KYUserInfo userInfo, ImageView iv1, ImageView iv2, ImageView iv3,
			ImageView iv4, ImageView iv5, Context context) {
		KYLevel levels = userInfo == null ? null : userInfo.getLevels();
		// A null user or null levels gives a score of 0, which shows five empty stars.
		setRep2(levels == null ? 0 : levels.getRep(), iv1, iv2, iv3, iv4, iv5, context);
	}

	/** 五颗星：每满 1 分一颗整星，余 0.5 以上半颗 */
	public static void setRep2(double score, ImageView iv1, ImageView iv2, ImageView iv3,
			ImageView iv4, ImageView iv5, Context context) {
		ImageView[] stars = { iv1, iv2, iv3, iv4, iv5 };
		for (int i = 0; i < stars.length; i++) {
			if (stars[i] == null) {
				continue;
			}
			int id;
			// Star i, counting from 0, is full once the score reaches i+1 and half once it reaches
			// i+0.5. A score of 3.6 gives three full stars, a half fourth star and an empty fifth.
			if (score >= i + 1) {
				id = R.drawable.ic_per_star_red_full;
			} else if (score >= i + 0.5) {
				id = R.drawable.ic_per_star_red_half;
			} else {
				id = R.drawable.ic_per_star_red_empty;
			}
			stars[i].setImageResource(id);
		}
	}

	/** 技能徽章：ic_skill_level{lv}_{level}，没有时用 ic_skill_level{lv}，都没有为 0 */
	public static int getSkillLevelImageId(int lv, int level) {
		int id = getDrawableId("ic_skill_level" + lv + "_" + level);
		// For example, lv 2 and level 3 tries ic_skill_level2_3 first and then ic_skill_level2.
		return id != 0 ? id : getDrawableId("ic_skill_level" + lv);
	}

	private static int getDrawableId(String name) {
		try {
			// Reads the static field of the generated R.drawable class, whose value is the
			// resource id; an unknown name throws and maps to 0.
			return R.drawable.class.getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- 日期

	private static String format(String pattern, long time) {
		// A new SimpleDateFormat is made on each call because the class is not thread-safe; the
		// device's default time zone applies.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/** yyyy-MM-dd */
	public static String parseToMyDate(long time) {
		return format("yyyy-MM-dd", time);
	}

	/** yyyy/MM/dd */
	public static String parseToMyDate2(long time) {
		return format("yyyy/MM/dd", time);
	}

	/** yyyy.MM.dd */
	public static String parseToMyDate_Point(long time) {
		return format("yyyy.MM.dd", time);
	}

	/** yyyy年MM月dd日 */
	public static String parseToMyDate_Text(long time) {
		return format("yyyy年MM月dd日", time);
	}

	/** MM月dd日 HH:mm */
	public static String parseToMyDate_Hour(long time) {
		return format("MM月dd日 HH:mm", time);
	}

	/** haveDate 为 true 时 yyyy-MM-dd HH:mm，否则 HH:mm */
	public static String parseToMyTime(long time, boolean haveDate) {
		return format(haveDate ? "yyyy-MM-dd HH:mm" : "HH:mm", time);
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String parseToMyTime_haveS(long time) {
		return format("yyyy-MM-dd HH:mm:ss", time);
	}

	public static String getNowDateFormat(String pattern) {
		return format(pattern, System.currentTimeMillis());
	}

	/** 开始时间和时长（毫秒）：{ "yyyy-MM-dd", "HH:mm-HH:mm" } */
	public static String[] parseToDateAndTime(long time, long timeAll) {
		return new String[] { parseToMyDate(time),
				parseToMyTime(time, false) + "-" + parseToMyTime(time + timeAll, false) };
	}

	/** 开始时间和时长（毫秒）："yyyy-MM-dd HH:mm-HH:mm" */
	public static String parseToTime(long time, long timeAll) {
		String[] times = parseToDateAndTime(time, timeAll);
		return times[0] + " " + times[1];
	}

	/** 剩余毫秒数拆成 { 天, 时, 分, 秒 }，各两位 */
	public static String[] parseToMyTimes(long millis) {
		// Worked case: 90061000 ms is 90061 s, which gives 1 day, 25 % 24 = 1 hour, 1501 % 60 = 1
		// minute and 1 second, so {"01","01","01","01"}.
		long seconds = millis / 1000;
		long day = seconds / (24 * 60 * 60);
		long hour = seconds / (60 * 60) % 24;
		long minute = seconds / 60 % 60;
		long second = seconds % 60;
		return new String[] { twoDigits(day), twoDigits(hour), twoDigits(minute), twoDigits(second) };
	}

	private static String twoDigits(long n) {
		// Only values 0 to 9 are padded, so 100 days prints as "100" and a negative value keeps
		// its sign without padding.
		return (n >= 0 && n < 10) ? "0" + n : String.valueOf(n);
	}

	/** "yyyy-MM-dd" 和 "HH:mm" 转为毫秒，格式不对为 0 */
	public static long parseToMillionSeconds(String date, String time) {
		try {
			// Date and time are joined with one space to fit the pattern; parsing uses the default
			// time zone.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(date + " " + time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** "yyyy-MM-dd" 转为当天零点的毫秒，格式不对为 0 */
	public static long parseToMillionSeconds_onlyDate(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** 距今多久：刚刚 / N分钟前 / N小时前 / N天前，超过 30 天显示日期 */
	public static String parseToCurrentOnlineTime(long time) {
		// A time in the future gives a negative diff and therefore "刚刚".
		long diff = System.currentTimeMillis() - time;
		long minute = 60 * 1000L;
		if (diff < minute) {
			return "刚刚";
		} else if (diff < 60 * minute) {
			// Integer division rounds down, so 90 minutes ago gives "1小时前", not 2.
			return diff / minute + "分钟前";
		} else if (diff < 24 * 60 * minute) {
			return diff / (60 * minute) + "小时前";
		} else if (diff < 30 * 24 * 60 * minute) {
			return diff / (24 * 60 * minute) + "天前";
		}
		return parseToMyDate(time);
	}

	// ---------------------------------------------------------------- 距离

	/** 两点间距离（公里） */
	public static double getDistance(double lat1, double lon1, double lat2, double lon2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lon1) - Math.toRadians(lon2);
		// Haversine formula on a sphere with the equatorial radius of 6378.137 km; all inputs are
		// degrees.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * 6378.137;
	}

	/** 到本机保存的位置的距离（公里），本机没有位置时为 0 */
	public static double getDistance(double lat, double lon, KYPreferences pref) {
		try {
			// The stored local position is the first point. A missing or non-numeric stored value
			// throws while parsing and is reported as a distance of 0.
			return getDistance(Double.parseDouble(pref.getLatitude()),
					Double.parseDouble(pref.getLongitude()), lat, lon);
		} catch (Exception e) {
			return 0;
		}
	}

	/** loc 为 {"lat":…,"lon":…} */
	public static double getDistance(JSONObject loc, KYPreferences pref) {
		// A missing "lat" or "lon" key becomes 0, so the distance is measured to that coordinate
		// instead of failing.
		return getDistance(loc.optDouble("lat", 0), loc.optDouble("lon", 0), pref);
	}

	// ---------------------------------------------------------------- 网络

	public static boolean isAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** 0 无网络，4 cmwap/uniwap/3gwap，5 ctwap（都要走代理），6 其它直连 */
	public static int checkNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// On mobile networks the extra info holds the APN name. It is lowercased with a fixed
		// locale so the prefix tests do not depend on the device language.
		if (info.getType() == ConnectivityManager.TYPE_MOBILE && info.getExtraInfo() != null) {
			String apn = info.getExtraInfo().toLowerCase(Locale.US);
			if (apn.startsWith("cmwap") || apn.startsWith("uniwap") || apn.startsWith("3gwap")) {
				return 4;
			} else if (apn.startsWith("ctwap")) {
				return 5;
			}
		}
		return 6;
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Uses the application context so no activity is needed; a missing service is treated as
		// having no network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	// ---------------------------------------------------------------- 文件

	public static String getAppFilesDir(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}

	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 建好拍照目录，成功（或已存在）返回 true */
	public static boolean checkFileDirectory() {
		File dir = new File(SAVE_FILE_PATH_DIRECTORY);
		// Gives true when the directory already exists or when mkdirs creates it together with any
		// missing parents.
		return dir.isDirectory() || dir.mkdirs();
	}

	/** assets 文件的第一行（去掉空白），读不到为空串 */
	public static String getassets(Context context, String fileName) {
		// Lines are kept so the first newline marks where the first line ends; an unreadable asset
		// gives "" here too.
		String text = getFromAssets(context, fileName, true);
		int end = text.indexOf('\n');
		return (end >= 0 ? text.substring(0, end) : text).trim();
	}

	/** assets 文件全文；keepLines 为 false 时去掉换行 */
	public static String getFromAssets(Context context, String fileName, boolean keepLines) {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open(fileName), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine strips line endings, so with keepLines false "a\nb" becomes "ab"; a
				// read error keeps whatever was read before it.
				sb.append(line);
				if (keepLines) {
					sb.append('\n');
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- 输入法

	public static void hideInputMethod(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			// With nothing focused, the decor view's window token still identifies the window, so
			// the keyboard can still be hidden.
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 按窗口收起输入法，焦点不在输入框上时也有效 */
	public static void hideInputMethod2(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	/** 为当前获得焦点的输入框弹出输入法 */
	public static void showInputMethod(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			// Does nothing when no view has focus.
			showInputMethod(view, activity);
		}
	}

	public static void showInputMethod(View view, Context context) {
		// Focus is requested first because the input method is only shown for a focused view.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
