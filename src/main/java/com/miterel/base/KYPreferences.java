/*
 * Keeps the app's settings and cached user state in the default SharedPreferences file, behind one
 * lazily created shared instance with a typed setter and getter for each stored value, plus clean
 * methods for some keys. A setter opens a fresh editor, writes one key and calls commit, so the
 * write reaches disk before it returns and the boolean result reports success. A getter reads the
 * key again on every call and falls back to a fixed default when the key is absent. Keys come from
 * the string constants declared below or from literals written inline, and several constants hold
 * the same key, so different accessors can read and write one entry. cleanUserInfo resets the
 * login-related entries one commit at a time and then asks the application object to clear its own
 * copy.
 */
package com.miterel.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.miterel.R;

import java.util.Set;

/**
 * 用户本地设置
 */

public class KYPreferences {

	/**
	 * The single shared instance, created by the first getInstance call and then kept, so every
	 * caller shares its context and cache fields.
	 */
	private static KYPreferences instance;
	/**
	 * Context from the first getInstance call. It locates the default preferences file and
	 * resolves the string resources used as search defaults.
	 */
	private Context context;
	/**
	 * The application object, reached through the cast below. cleanUserInfo forwards to it so the
	 * in-memory user data is cleared along with the stored keys.
	 */
	private KYApplication cache;

	private KYPreferences(Context context) {
		this.context = context;
		// The cast throws ClassCastException unless the running Application is a KYApplication, so
		// construction needs that application class. A null context fails here with
		// NullPointerException.
		this.cache = (KYApplication) this.context.getApplicationContext();
	}

	/**
	 * Lazy creation: only the context passed on the first call is ever used, and the arguments of
	 * later calls are ignored.
	 */
	public static KYPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new KYPreferences(context);
		}
		return instance;
	}

	/**
	 * Each key string below is an entry name in the preferences file. Renaming one means values
	 * saved under the old name are no longer read, and readers see the getter's default instead.
	 */
	private final static String TAG_INSTALLAPP = "installapp";
	private final static String TAG_LONGITUDE = "longitude";
	private final static String TAG_LATITUDE = "latitude";
	private final static String TAG_PROVINCE = "province";
	private final static String TAG_CITY = "city";
	private final static String TAG_DISTRICK = "district";
	private final static String TAG_SESSIONID = "sessionid";

	/**
	 * The constant name and its key differ: the key "exitlogin" backs setAntoLogin and
	 * getAntoLogin.
	 */
	private final static String TAG_AUTO_LOGIN = "exitlogin";

	/**
	 * Public keys can be referenced from other classes. The private ones are reached only through
	 * the accessors in this class.
	 */
	public final static String TAG_FORBIDDEN_LOGIN = "forbiddenlogin";

	public final static String TAG_A = "role_A";
	public final static String TAG_B = "role_B";
	public final static String TAG_EXP = "exp";
	public final static String TAG_MT = "mt";
	public static final String TAG_HEADIMG = "headimg";
	public static final String TAG_ADVERNUM = "advetnum";
	public static final String TAG_LOOKMENUM = "lookmenum";
	public static final String TAG_FANNUM = "fansum";
	public static final String TAG_REGISTER = "register";
	public static final String TAG_EXIT = "appexit";
	public static final String TAG_SERVICE = "sercive";
	public static final String TAG_SHOTRCUT = "shortcut";
	public static final String TAG_HISSTORY = "hisstory";
	public static final String TAG_LOCALNAME = "localname";
	public static final String TAG_REFUSE = "refuse";
	public static final String TAG_ADVER = "adver";
	public static final String TAG_LOOKME = "lookme";
	public static final String TAG_CHANNELCODE = "channelCode";

	public static final String TAG_NOTIFICATION_CHAT = "notification_chat";
	public static final String TAG_NOTIFICATION_SYS = "notification_sys";
	public static final String TAG_NOTIFICATION_ATTENTION = "notification_attention";
	public static final String TAG_NOTIFICATION_SOUND = "notification_sound";
	public static final String TAG_NOTIFICATION_VIBRATE = "notification_vibrate";

	public static final String TAG_SCREENWIDTH = "screenwidth";
	public static final String TAG_SCREENHEIGHT = "screenheight";

	public static final String TAG_SEARCH_SEX = "search_sex";
	public static final String TAG_SEARCH_SPACE_TIME = "search_spaceTime";
	public static final String TAG_SEARCH_ONLINE_TIME = "search_onlineTime";

	// 引导图
	public static final String TAG_GUIDE_MAP_POST = "guideMap_post";
	public static final String TAG_GUIDE_MAP_DEMAND_DETAIL = "guideMap_demandDetail";
	public static final String TAG_GUIDE_MAP_USERS_HOMEPAGE = "guideMap_usersHomepage";
	public static final String TAG_GUIDE_MAP_MY_INFO = "guideMap_myInfo";

	// 需求A和B的条数
	public static final String TAG_DEMAND_A = "demand_A";
	public static final String TAG_DEMAND_B = "demand_B";

	// 商家版
	public static final String TAG_HAVEDEMAND = "havedemand";
	public static final String TAG_HAVEAUCTION = "haveauction";

	private final static String TAG_NICK = "nick";
	private final static String TAG_PASSWORD = "password";
	private final static String TAG_UID = "uid";
	private final static String TAG_USERNAME = "username";
	private final static String TAG_DEVICE_ID = "deviceId";

	/**
	 * The key is spelled "chche_neighbor", and cleanCacheSwitch removes it by that same literal,
	 * so both must change together.
	 */
	private final static String TAG_CACHE_NEIGHBOR = "chche_neighbor";

	public final static String TAG_NETWORK_NEIGHBORUSER = "network_neighboruser";
	public final static String TAG_NETWORK_RECOMMENDUSER = "network_recommenduser";

	public final static String TAG_NETWORK_DEMAND = "network_demand";

	/**
	 * Six constants in this group (performing, sing, makeup, sport, photo and model) hold the same
	 * key "chche_model". Their setters therefore write one stored boolean, and setting any of them
	 * changes what all of their getters return.
	 */
	private final static String TAG_CACHE_PERFORMING = "chche_model";
	private final static String TAG_CACHE_SING = "chche_model";
	private final static String TAG_CACHE_MAKEUP = "chche_model";
	private final static String TAG_CACHE_SPORT = "chche_model";
	private final static String TAG_CACHE_PHOTO = "chche_model";
	/**
	 * Unlike its neighbours, this constant has its own key, so the getskill flag is stored and
	 * cleared separately.
	 */
	private final static String TAG_CACHE_GETSKILL = "chche_getskill";
	private final static String TAG_CACHE_DODEL = "chche_model";

	private final static String TAG_CACHE_DEMAND = "chche_demand";

	private final static String TAG_CACHE_RECOMMEND = "chche_recommend";

	public static final String TAG_LOCALVERSION = "localversion";

	private final static String TAG_CURRENT_AVAILABLE_SERVERS = "availableServers";

	/**
	 * The same steps recur in the setters below: a new editor, one put, then commit. Commit writes
	 * on the calling thread and returns false if the write to disk fails.
	 */
	public boolean setInstallApp(boolean installapp) {
		Editor editor = this.getEditor();
		editor.putBoolean(TAG_INSTALLAPP, installapp);
		return editor.commit();
	}

	/**
	 * Returns false until setInstallApp(true) has been committed, and returns false again after
	 * cleanInstallApp removes the key.
	 */
	public boolean getInstallApp() {
		return this.getPreferences().getBoolean(TAG_INSTALLAPP, false);
	}

	/**
	 * Removing the key, rather than storing false, makes later reads fall back to the getter's
	 * default. Here both give false.
	 */
	public boolean cleanInstallApp() {
		Editor editor = this.getEditor();
		editor.remove(TAG_INSTALLAPP);
		return editor.commit();
	}
	
	public boolean setLocalVersion(int localversion) {
		Editor editor = this.getEditor();
		editor.putInt(TAG_LOCALVERSION, localversion);
		return editor.commit();
	}

	public int getLocalVersion() {
		// Returns 65 when no version has been stored. setLocalVersion overwrites it with any int.
		return this.getPreferences().getInt(TAG_LOCALVERSION, 65);
	}

	/**
	 * Despite the method name, this stores a boolean flag under the key "deviceId", not an
	 * identifier. The getter returns false when the flag is unset.
	 */
	public boolean setDeviceId(boolean isInstalled) {
		Editor editor = this.getEditor();
		editor.putBoolean(TAG_DEVICE_ID, isInstalled);
		return editor.commit();
	}

	public boolean getDeviceId() {
		return this.getPreferences().getBoolean(TAG_DEVICE_ID, false);
	}

	public boolean setSessionId(String sessionId) {
		Editor editor = this.getEditor();
		editor.putString(TAG_SESSIONID, sessionId);
		return editor.commit();
	}

	public String getSessionId() {
		// Returns an empty string, not null, when no session is stored or after cleanSessionId, so
		// callers test for emptiness.
		return this.getPreferences().getString(TAG_SESSIONID, "");
	}

	public boolean setLatitude(String latitude) {
		// Null or empty input is stored as "0", which matches the getter's default. A read after
		// this setter therefore never yields an empty string.
		if (TextUtils.isEmpty(latitude)) {
			latitude = "0";
		}

		Editor editor = this.getEditor();
		editor.putString(TAG_LATITUDE, latitude);
		return editor.commit();
	}

	public String getLatitude() {
		// Also returns "0" when nothing has been stored, so an unknown position reads the same as
		// one reset with an empty value.
		String lat = this.getPreferences().getString(TAG_LATITUDE, "0");
		return lat;

	}

	public boolean setLongitude(String longitude) {
		Editor editor = this.getEditor();
		// Same empty-to-"0" mapping as setLatitude. The editor is fetched first, but nothing is
		// written until after the mapping.
		if (TextUtils.isEmpty(longitude))
			longitude = "0";
		editor.putString(TAG_LONGITUDE, longitude);
		return editor.commit();
	}

	public String getLongitude() {
		String lon = this.getPreferences().getString(TAG_LONGITUDE, "0");
		return lon;
	}

	public boolean setProvince(String province) {
		// Unlike the coordinate setters, the province, city and district setters store the
		// argument exactly as given, including an empty string.
		Editor editor = this.getEditor();
		editor.putString(TAG_PROVINCE, province);
		return editor.commit();
	}

	public String getProvince() {
		return this.getPreferences().getString(TAG_PROVINCE, "");
	}

	public boolean setCity(String city) {
		Editor editor = this.getEditor();
		editor.putString(TAG_CITY, city);
		return editor.commit();
	}

	public String getCity() {
		return this.getPreferences().getString(TAG_CITY, "");
	}

	public boolean setDistrict(String dist) {
		Editor editor = this.getEditor();
		editor.putString(TAG_DISTRICK, dist);
		return editor.commit();
	}

	public String getDistrict() {
		return this.getPreferences().getString(TAG_DISTRICK, "");
	}

	public boolean setAddress(String address) {
		Editor editor = this.getEditor();
		// The key is the literal "Address" with a capital A. Keys are case-sensitive, so this is a
		// separate entry from any lowercase "address".
		editor.putString("Address", address);
		return editor.commit();
	}

	public String getAddress() {
		return this.getPreferences().getString("Address", "");
	}

	public boolean cleanSessionId() {
		Editor editor = this.getEditor();
		// Only the session key is dropped. Other login fields are reset separately through
		// cleanUserInfo.
		editor.remove(TAG_SESSIONID);
		return editor.commit();
	}

	public boolean setCurrentAvailableServers(String availableServers) {
		// Null or empty input returns false without writing, so the previously stored list stays
		// in place and getCurrentAvailableServers keeps returning it.
		if (TextUtils.isEmpty(availableServers)) {
			return false;
		} else {
			Editor editor = this.getEditor();
			editor.putString(TAG_CURRENT_AVAILABLE_SERVERS, availableServers);
			return editor.commit();
		}
	}

	public String getCurrentAvailableServers() {
		return this.getPreferences().getString(TAG_CURRENT_AVAILABLE_SERVERS,
				"");
	}

	public void cleanUserInfo() {
		// The twelve fields below are reset by writing blank, false or zero values rather than
		// removing them, so later reads return exactly these values. Each call commits on its own
		// and its result is ignored, so one failed write does not stop the rest. Entries not
		// listed here, such as the username, password, session id and location, keep their values.
		this.setNick("");
		this.setAntoLogin(false);
		this.setExp("");
		this.setMt("");
		this.setStartService(false);
		this.setUserUid(0);
		this.setShopId(0);
		this.setPf("");
		this.setOpenid("");
		this.setPhone("");
		this.setBindPhone(false);
		this.setHXid("");
		// The in-memory state held by the application object is cleared last, after every
		// preference write above has been attempted.
		this.cache.cleanUserInfo();
	}

	private SharedPreferences.Editor getEditor() {
		// Each call returns a new Editor. Its changes are stored only when commit is called on
		// that same editor, which is why every accessor both obtains and commits its own.
		SharedPreferences pref = this.getPreferences();
		return pref.edit();
	}

	private SharedPreferences getPreferences() {
		// Resolved again on each call. The framework returns the same cached SharedPreferences
		// object for the same file, so this does not reread the disk every time.
		return PreferenceManager.getDefaultSharedPreferences(this.context);
	}

	public boolean setAntoLogin(boolean exitlogin) {
		Editor editor = this.getEditor();
		// The flag is written to the key "exitlogin", and false is the default when that key is
		// absent.
		editor.putBoolean(TAG_AUTO_LOGIN, exitlogin);
		return editor.commit();
	}

	public boolean getAntoLogin() {
		return this.getPreferences().getBoolean(TAG_AUTO_LOGIN, false);
	}

	public boolean setUserUid(int uid) {
		Editor editor = this.getEditor();
		// 0 is both the default and the value cleanUserInfo writes, so a uid of 0 is what readers
		// see after a logout or before any login.
		editor.putInt(TAG_UID, uid);
		return editor.commit();
	}

	public int getUserUid() {
		return this.getPreferences().getInt(TAG_UID, 0);
	}

	/*
	 * 商家版
	 */
	public boolean setShopId(int shopId) {
		Editor editor = this.getEditor();
		// Literal key with no constant. cleanUserInfo writes 0 here as well.
		editor.putInt("shopId", shopId);
		return editor.commit();
	}

	public int getShopId() {
		return this.getPreferences().getInt("shopId", 0);
	}

	public boolean setShopTp(String shopTp) {
		Editor editor = this.getEditor();
		// Stored as given, with an empty string as the default. cleanUserInfo leaves this entry
		// untouched.
		editor.putString("shopTp", shopTp);
		return editor.commit();
	}

	public String getShopTp() {
		return this.getPreferences().getString("shopTp", "");
	}

	public boolean setInfoPercent(int infoPercent) {
		Editor editor = this.getEditor();
		// An int under a literal key with a default of 0. No range check is applied to the value.
		editor.putInt("infoPercent", infoPercent);
		return editor.commit();
	}

	public int getInfoPercent() {
		return this.getPreferences().getInt("infoPercent", 0);
	}

	public int getLic() {
		// Key "lic", an int that reads 0 until setLic stores a value.
		return this.getPreferences().getInt("lic", 0);
	}

	public boolean setLic(int lic) {
		Editor editor = this.getEditor();
		editor.putInt("lic", lic);
		return editor.commit();
	}

	public int getPaid() {
		// Key "paid", an int that reads 0 until setPaid stores a value.
		return this.getPreferences().getInt("paid", 0);
	}

	public boolean setPaid(int paid) {
		Editor editor = this.getEditor();
		editor.putInt("paid", paid);
		return editor.commit();
	}

	public boolean setUsername(String username) {
		Editor editor = this.getEditor();
		// Kept across cleanUserInfo, so a stored username survives logout until it is overwritten.
		editor.putString(TAG_USERNAME, username);
		return editor.commit();
	}

	public String getUsername() {
		return this.getPreferences().getString(TAG_USERNAME, "");
	}

	public boolean setNick(String nick) {
		Editor editor = this.getEditor();
		editor.putString(TAG_NICK, nick);
		return editor.commit();
	}

	public String getNick() {
		return this.getPreferences().getString(TAG_NICK, "");
	}

	public boolean setPassword(String password) {
		Editor editor = this.getEditor();
		// The value is stored as the plain string it is given. Like the username, it is not reset
		// by cleanUserInfo.
		editor.putString(TAG_PASSWORD, password);
		return editor.commit();
	}

	public String getPassword() {
		return this.getPreferences().getString(TAG_PASSWORD, "");
	}

	public boolean setCacheNeighbor(boolean enabled) {
		Editor editor = this.getEditor();
		// Removed both by cleanCacheNeighbor and by cleanCacheSwitch.
		editor.putBoolean(TAG_CACHE_NEIGHBOR, enabled);
		return editor.commit();
	}

	public boolean getCacheNeighbor() {
		return this.getPreferences().getBoolean(TAG_CACHE_NEIGHBOR, false);
	}

	public boolean cleanCacheNeighbor() {
		Editor editor = this.getEditor();
		editor.remove(TAG_CACHE_NEIGHBOR);
		return editor.commit();
	}

	public boolean setCacheModel(boolean enabled) {
		Editor editor = this.getEditor();
		// Writes the shared "chche_model" key, the same key used by setCachePerforming and the
		// other model-group flags.
		editor.putBoolean(TAG_CACHE_PERFORMING, enabled);
		return editor.commit();
	}

	public boolean getCacheModel() {
		return this.getPreferences().getBoolean(TAG_CACHE_PERFORMING, false);
	}

	public boolean cleanCacheModel() {
		Editor editor = this.getEditor();
		// Removing the shared key also resets the performing, sing, makeup, sport and photo flags,
		// since they read the same entry.
		editor.remove(TAG_CACHE_PERFORMING);
		return editor.commit();
	}

	public boolean setCachePerforming(boolean enabled) {
		Editor editor = this.getEditor();
		editor.putBoolean(TAG_CACHE_PERFORMING, enabled);
		return editor.commit();
	}

	public boolean getCachePerforming() {
		return this.getPreferences().getBoolean(TAG_CACHE_PERFORMING, false);
	}

	public boolean setCacheSing(boolean enabled) {
		Editor editor = this.getEditor();
		// The sing, makeup, sport and photo accessors below all read and write "chche_model" too,
		// so for example setCacheSport(true) makes getCacheSing() return true.
		editor.putBoolean(TAG_CACHE_SING, enabled);
		return editor.commit();
	}

	public boolean getCacheSing() {
		return this.getPreferences().getBoolean(TAG_CACHE_SING, false);
	}

	public boolean setCacheMakeup(boolean enabled) {
		Editor editor = this.getEditor();
		editor.putBoolean(TAG_CACHE_MAKEUP, enabled);
		return editor.commit();
	}

	public boolean getCacheMakeup() {
		return this.getPreferences().getBoolean(TAG_CACHE_MAKEUP, false);
	}

	public boolean setCacheSport(boolean enabled) {
		Editor editor = this.getEditor();
		editor.putBoolean(TAG_CACHE_SPORT, enabled);
		return editor.commit();
	}

	public boolean getCacheSport() {
		return this.getPreferences().getBoolean(TAG_CACHE_SPORT, false);
	}

	public boolean setCachePhoto(boolean enabled) {
		Editor editor = this.getEditor();
		editor.putBoolean(TAG_CACHE_PHOTO, enabled);
		return editor.commit();
	}

	public boolean getCachePhoto() {
		return this.getPreferences().getBoolean(TAG_CACHE_PHOTO, false);
	}

	public boolean setCacheGetskill(boolean enabled) {
		Editor editor = this.getEditor();
		// The getskill flag has its own key "chche_getskill". It is removed by cleanCacheGetskill
		// and by cleanCacheSwitch.
		editor.putBoolean(TAG_CACHE_GETSKILL, enabled);
		return editor.commit();
	}

	public boolean getCacheGetskill() {
		return this.getPreferences().getBoolean(TAG_CACHE_GETSKILL, false);
	}

	public boolean cleanCacheGetskill() {
		Editor editor = this.getEditor();
		editor.remove(TAG_CACHE_GETSKILL);
		return editor.commit();
	}

	public boolean setCacheRecommend(boolean enabled) {
		Editor editor = this.getEditor();
		// The recommend key is not among those cleanCacheSwitch removes, so only
		// cleanCacheRecommend resets it.
		editor.putBoolean(TAG_CACHE_RECOMMEND, enabled);
		return editor.commit();
	}

	public boolean getCacheRecommend() {
		return this.getPreferences().getBoolean(TAG_CACHE_RECOMMEND, false);
	}

	public boolean cleanCacheRecommend() {
		Editor editor = this.getEditor();
		editor.remove(TAG_CACHE_RECOMMEND);
		return editor.commit();
	}

	public boolean setNetworkGetNeighborUser(boolean enabled) {
		Editor editor = this.getEditor();
		// The network flags are outside the cache group. Only their own clean methods remove them,
		// and they read false by default.
		editor.putBoolean(TAG_NETWORK_NEIGHBORUSER, enabled);
		return editor.commit();
	}

	public boolean getNetworkGetNeighborUser() {
		return this.getPreferences()
				.getBoolean(TAG_NETWORK_NEIGHBORUSER, false);
	}

	public boolean cleanNetworkGetNeighborUser() {
		Editor editor = this.getEditor();
		editor.remove(TAG_NETWORK_NEIGHBORUSER);
		return editor.commit();
	}

	public boolean setNetworkGetRecommendUser(boolean enabled) {
		Editor editor = this.getEditor();
		editor.putBoolean(TAG_NETWORK_RECOMMENDUSER, enabled);
		return editor.commit();
	}

	public boolean getNetworkGetRecommendUser() {
		return this.getPreferences().getBoolean(TAG_NETWORK_RECOMMENDUSER,
				false);
	}

	public boolean cleanNetworkGetRecommendUser() {
		Editor editor = this.getEditor();
		editor.remove(TAG_NETWORK_RECOMMENDUSER);
		return editor.commit();
	}

	public boolean setCacheDemand(boolean enabled) {
		Editor editor = this.getEditor();
		// Removed by cleanCacheDemand or, together with the other cache keys, by cleanCacheSwitch.
		editor.putBoolean(TAG_CACHE_DEMAND, enabled);
		return editor.commit();
	}

	public boolean getCacheDemand() {
		return this.getPreferences().getBoolean(TAG_CACHE_DEMAND, false);
	}

	public boolean cleanCacheDemand() {
		Editor editor = this.getEditor();
		editor.remove(TAG_CACHE_DEMAND);
		return editor.commit();
	}

	public boolean setNetworkGetDemand(boolean enabled) {
		Editor editor = this.getEditor();
		editor.putBoolean(TAG_NETWORK_DEMAND, enabled);
		return editor.commit();
	}

	public boolean getNetworkGetDemand() {
		return this.getPreferences().getBoolean(TAG_NETWORK_DEMAND, false);
	}

	public boolean cleanNetworkGetDemand() {
		Editor editor = this.getEditor();
		editor.remove(TAG_NETWORK_DEMAND);
		return editor.commit();
	}

	public boolean setExp(String exp) {
		Editor editor = this.getEditor();
		// cleanUserInfo stores "" here while cleanExp removes the key. Both read back as ""
		// through getExp.
		editor.putString(TAG_EXP, exp);
		return editor.commit();
	}

	public String getExp() {
		return this.getPreferences().getString(TAG_EXP, "");
	}

	public boolean cleanExp() {
		Editor editor = this.getEditor();
		editor.remove(TAG_EXP);
		return editor.commit();
	}

	public boolean setMt(String mt) {
		Editor editor = this.getEditor();
		// Same rule as exp: blanked by cleanUserInfo, removed by cleanMt, and read as "" in either
		// case.
		editor.putString(TAG_MT, mt);
		return editor.commit();
	}

	public String getMt() {
		return this.getPreferences().getString(TAG_MT, "");
	}

	public boolean cleanMt() {
		Editor editor = this.getEditor();
		editor.remove(TAG_MT);
		return editor.commit();
	}

	public boolean setHeadimg(String headimg) {
		Editor editor = this.getEditor();
		editor.putString(TAG_HEADIMG, headimg);
		return editor.commit();
	}

	public String getHeadimg() {
		return this.getPreferences().getString(TAG_HEADIMG, "");
	}

	public boolean setAdverNum(int num) {
		Editor editor = this.getEditor();
		// Counter with a default of 0. cleanAdverNum removes the key, so the next read yields 0.
		editor.putInt(TAG_ADVERNUM, num);
		return editor.commit();
	}

	public int getAdverNum() {
		return this.getPreferences().getInt(TAG_ADVERNUM, 0);
	}

	public boolean setLookmeNum(int num) {
		Editor editor = this.getEditor();
		// Counter with a default of 0, reset to 0 by cleanLookmeNum removing the key.
		editor.putInt(TAG_LOOKMENUM, num);
		return editor.commit();
	}

	public int getLookmeNum() {
		return this.getPreferences().getInt(TAG_LOOKMENUM, 0);
	}

	public boolean setFansNum(int num) {
		Editor editor = this.getEditor();
		// Counter with a default of 0. No clean method exists for it, so it is changed only by
		// writing a new value.
		editor.putInt(TAG_FANNUM, num);
		return editor.commit();
	}

	public int getFansNum() {
		return this.getPreferences().getInt(TAG_FANNUM, 0);
	}

	public boolean setRegister(boolean register) {
		Editor editor = this.getEditor();
		// Reads false by default and reads false again after cleanRegister.
		editor.putBoolean(TAG_REGISTER, register);
		return editor.commit();
	}

	public boolean getRegister() {
		return this.getPreferences().getBoolean(TAG_REGISTER, false);
	}

	public boolean cleanRegister() {
		Editor editor = this.getEditor();
		editor.remove(TAG_REGISTER);
		return editor.commit();
	}

	public boolean cleanAdverNum() {
		Editor editor = this.getEditor();
		editor.remove(TAG_ADVERNUM);
		return editor.commit();
	}

	public boolean cleanLookmeNum() {
		Editor editor = this.getEditor();
		editor.remove(TAG_LOOKMENUM);
		return editor.commit();
	}

	public boolean setNotifacation_ChatMessage(boolean notification_chat) {
		Editor editor = this.getEditor();
		// The notification flags default to true, so each kind of notification counts as enabled
		// until it is explicitly switched off.
		editor.putBoolean(TAG_NOTIFICATION_CHAT, notification_chat);
		return editor.commit();
	}

	public boolean getNotification_ChatMessage() {
		return this.getPreferences().getBoolean(TAG_NOTIFICATION_CHAT, true);
	}

	// ----------system
	public boolean setNotifacation_SystemMessage(boolean notification_sys) {
		Editor editor = this.getEditor();
		editor.putBoolean(TAG_NOTIFICATION_SYS, notification_sys);
		return editor.commit();
	}

	public boolean getNotification_SystemMessage() {
		return this.getPreferences().getBoolean(TAG_NOTIFICATION_SYS, true);
	}

	// --------attention
	public boolean setNotifacation_Attention(boolean notification_attention) {
		Editor editor = this.getEditor();
		editor.putBoolean(TAG_NOTIFICATION_ATTENTION, notification_attention);
		return editor.commit();
	}

	public boolean getNotification_Attention() {
		return this.getPreferences().getBoolean(TAG_NOTIFICATION_ATTENTION,
				true);
	}

	public boolean setNotifacationSound(boolean notificationSound) {
		Editor editor = this.getEditor();
		// Sound and vibrate also default to true when no value has been stored.
		editor.putBoolean(TAG_NOTIFICATION_SOUND, notificationSound);
		return editor.commit();
	}

	public boolean getNotifacationSound() {
		return this.getPreferences().getBoolean(TAG_NOTIFICATION_SOUND, true);
	}

	public boolean setNotifacationVibrate(boolean notificationVibrate) {
		Editor editor = this.getEditor();
		editor.putBoolean(TAG_NOTIFICATION_VIBRATE, notificationVibrate);
		return editor.commit();
	}

	public boolean getNotifacationVibrate() {
		return this.getPreferences().getBoolean(TAG_NOTIFICATION_VIBRATE, true);
	}

	public boolean setShortcut(boolean shotrcut) {
		Editor editor = this.getEditor();
		editor.putBoolean(TAG_SHOTRCUT, shotrcut);
		return editor.commit();
	}

	public boolean getShortcut() {
		return this.getPreferences().getBoolean(TAG_SHOTRCUT, false);
	}

	public boolean setRefuse(String refuse) {
		Editor editor = this.getEditor();
		editor.putString(TAG_REFUSE, refuse);
		return editor.commit();
	}

	public String getRefuse() {
		return this.getPreferences().getString(TAG_REFUSE, "");
	}

	public boolean setStartService(boolean startservicr) {
		Editor editor = this.getEditor();
		// cleanUserInfo stores false here, while cleanStartService removes the key. Both read back
		// as false.
		editor.putBoolean(TAG_SERVICE, startservicr);
		return editor.commit();
	}

	public boolean getStartService() {
		return this.getPreferences().getBoolean(TAG_SERVICE, false);
	}

	public boolean cleanStartService() {
		Editor editor = this.getEditor();
		editor.remove(TAG_SERVICE);
		return editor.commit();
	}

	public boolean setHisstory(boolean hisstory) {
		Editor editor = this.getEditor();
		// A boolean with a default of false, stored under the key "hisstory".
		editor.putBoolean(TAG_HISSTORY, hisstory);
		return editor.commit();
	}

	public boolean getHisstory() {
		return this.getPreferences().getBoolean(TAG_HISSTORY, false);
	}

	public boolean setLocalName(String localname) {
		Editor editor = this.getEditor();
		editor.putString(TAG_LOCALNAME, localname);
		return editor.commit();
	}

	public String getLocalName() {
		return this.getPreferences().getString(TAG_LOCALNAME, "");
	}

	public boolean setChannelCode(String channelcode) {
		Editor editor = this.getEditor();
		editor.putString(TAG_CHANNELCODE, channelcode);
		return editor.commit();
	}

	public String getChannelCode() {
		return this.getPreferences().getString(TAG_CHANNELCODE, "");
	}

	public boolean setSex(String sex) {
		Editor editor = this.getEditor();
		// The key "sex" is separate from "search_sex". Its default "全部" is written into the code,
		// so unlike getSearch_Sex it does not change with the resource locale.
		editor.putString("sex", sex);
		return editor.commit();
	}

	public String getSex() {
		return this.getPreferences().getString("sex", "全部");
	}

	// 登录类型
	public boolean setOpenid(String openid) {
		Editor editor = this.getEditor();
		// openid, pf, phone, bindtype and hxid are among the fields cleanUserInfo blanks on
		// logout.
		editor.putString("openid", openid);
		return editor.commit();
	}

	public String getOpenid() {
		return this.getPreferences().getString("openid", "");
	}

	public boolean setPf(String pf) {
		Editor editor = this.getEditor();
		editor.putString("pf", pf);
		return editor.commit();
	}

	public String getPf() {
		return this.getPreferences().getString("pf", "");
	}

	public boolean setHXid(String hxid) {
		Editor editor = this.getEditor();
		editor.putString("hxid", hxid);
		return editor.commit();
	}

	public String getHXid() {
		return this.getPreferences().getString("hxid", "");
	}

	public boolean cleanSearchInfo() {
		// The three removed literals equal the values of TAG_SEARCH_SEX, TAG_SEARCH_SPACE_TIME and
		// TAG_SEARCH_ONLINE_TIME. All removals go through one editor, so a single commit applies
		// them together, and afterwards the search getters return their resource defaults.
		Editor editor = this.getEditor();
		editor.remove("search_sex");
		editor.remove("search_spaceTime");
		editor.remove("search_onlineTime");
		return editor.commit();
	}

	public boolean cleanCacheSwitch() {
		// One commit removes the four cache keys. "chche_model" covers all six flags that share
		// it, while the recommend and network flags are left as they are.
		Editor editor = this.getEditor();
		editor.remove("chche_demand");
		editor.remove("chche_model");
		editor.remove("chche_getskill");
		editor.remove("chche_neighbor");
		return editor.commit();
	}

	public boolean setSearch_Sex(String sex) {
		Editor editor = this.getEditor();
		editor.putString("search_sex", sex);
		return editor.commit();
	}

	public String getSearch_Sex() {
		// The default is resolved from string resources on every read, so when nothing is stored
		// the result follows the configuration of the stored context.
		return this.getPreferences().getString("search_sex",
				this.context.getString(R.string.all));
	}

	public boolean setSearch_SpaceTime(String spaceTime) {
		Editor editor = this.getEditor();
		editor.putString("search_spaceTime", spaceTime);
		return editor.commit();
	}

	public String getSearch_SpaceTime() {
		return this.getPreferences().getString("search_spaceTime",
				this.context.getString(R.string.all));
	}

	public boolean setSearch_OnlineTime(String onlineTime) {
		Editor editor = this.getEditor();
		editor.putString("search_onlineTime", onlineTime);
		return editor.commit();
	}

	public String getSearch_OnlineTime() {
		// The online-time default comes from a different resource than the other two search
		// defaults.
		return this.getPreferences().getString("search_onlineTime",
				this.context.getString(R.string.dialogSearchUser_onlineTime2));
	}

	public boolean setAdver(boolean adver) {
		Editor editor = this.getEditor();
		editor.putBoolean(TAG_ADVER, adver);
		return editor.commit();
	}

	public boolean getAdver() {
		return this.getPreferences().getBoolean(TAG_ADVER, false);
	}

	public boolean setLookme(boolean lookme) {
		Editor editor = this.getEditor();
		editor.putBoolean(TAG_LOOKME, lookme);
		return editor.commit();
	}

	public boolean getLookme() {
		return this.getPreferences().getBoolean(TAG_LOOKME, false);
	}

	public boolean setForbidenLogin(int forbiddenlogin) {
		Editor editor = this.getEditor();
		// An int under a public key with a default of 0. It is independent of the "blocked"
		// boolean below.
		editor.putInt(TAG_FORBIDDEN_LOGIN, forbiddenlogin);
		return editor.commit();
	}

	public int getForbidenLogin() {
		return this.getPreferences().getInt(TAG_FORBIDDEN_LOGIN, 0);
	}

	public boolean setBlockedUser(boolean forbiddenlogin) {
		Editor editor = this.getEditor();
		// Stored under "blocked", a separate entry from the forbiddenlogin int, even though the
		// parameter shares that name.
		editor.putBoolean("blocked", forbiddenlogin);
		return editor.commit();
	}

	public boolean getBlockedUser() {
		return this.getPreferences().getBoolean("blocked", false);
	}

	public boolean setHaveFriend(boolean friend) {
		Editor editor = this.getEditor();
		editor.putBoolean("havefriend", friend);
		return editor.commit();
	}

	public boolean getHaveFriend() {
		return this.getPreferences().getBoolean("havefriend", false);
	}

	public boolean setGuideMap_post(boolean isShow) {
		Editor editor = this.getEditor();
		// The guide flags default to false, so each one reads as not yet set until its setter
		// stores true.
		editor.putBoolean(TAG_GUIDE_MAP_POST, isShow);
		return editor.commit();
	}

	public boolean getGuideMap_post() {
		return this.getPreferences().getBoolean(TAG_GUIDE_MAP_POST, false);
	}

	public boolean setGuideMap_demandDetail(boolean isShow) {
		Editor editor = this.getEditor();
		editor.putBoolean(TAG_GUIDE_MAP_DEMAND_DETAIL, isShow);
		return editor.commit();
	}

	public boolean getGuideMap_demandDetail() {
		return this.getPreferences().getBoolean(TAG_GUIDE_MAP_DEMAND_DETAIL,
				false);
	}

	public boolean setGuideMap_usersHomepage(boolean isShow) {
		Editor editor = this.getEditor();
		editor.putBoolean(TAG_GUIDE_MAP_USERS_HOMEPAGE, isShow);
		return editor.commit();
	}

	public boolean getGuideMap_usersHomepage() {
		return this.getPreferences().getBoolean(TAG_GUIDE_MAP_USERS_HOMEPAGE,
				false);
	}

	public boolean setScreenWidth(int width) {
		Editor editor = this.getEditor();
		editor.putInt(TAG_SCREENWIDTH, width);
		return editor.commit();
	}

	public int getScreenWidth() {
		// Width and height both fall back to 480 when unset, so callers get a nonzero size before
		// these values have been stored.
		return this.getPreferences().getInt(TAG_SCREENWIDTH, 480);
	}

	public boolean setScreenHeight(int height) {
		Editor editor = this.getEditor();
		editor.putInt(TAG_SCREENHEIGHT, height);
		return editor.commit();
	}

	public int getScreenHeight() {
		return this.getPreferences().getInt(TAG_SCREENHEIGHT, 480);
	}

	public boolean setDensity(float density) {
		Editor editor = this.getEditor();
		editor.putFloat("density", density);
		return editor.commit();
	}

	public float getDensity() {
		// Returns 1.5f until setDensity stores a value. It is stored as a float, so it must be
		// read with getFloat.
		return this.getPreferences().getFloat("density", 1.5f);
	}

	public boolean getIsHaveHeadimg() {
		return this.getPreferences().getBoolean("ishaveheadimg", false);
	}

	public boolean setIsHaveHeadimg(boolean ishaveheadimg) {
		Editor editor = this.getEditor();
		editor.putBoolean("ishaveheadimg", ishaveheadimg);
		return editor.commit();
	}

	public boolean getIsHavePrice() {
		return this.getPreferences().getBoolean("ishaveprice", false);
	}

	public boolean setIsHavePrice(boolean ishaveprice) {
		Editor editor = this.getEditor();
		editor.putBoolean("ishaveprice", ishaveprice);
		return editor.commit();
	}

	// 商家版

	public boolean setHaveDemand(int num) {
		Editor editor = this.getEditor();
		// Int counts with a default of 0, like the other counts that follow.
		editor.putInt(TAG_HAVEDEMAND, num);
		return editor.commit();
	}

	public int getHaveDemand() {
		return this.getPreferences().getInt(TAG_HAVEDEMAND, 0);
	}

	public boolean setHaveAuction(int num) {
		Editor editor = this.getEditor();
		editor.putInt(TAG_HAVEAUCTION, num);
		return editor.commit();
	}

	public int getHaveAuction() {
		return this.getPreferences().getInt(TAG_HAVEAUCTION, 0);
	}

	public boolean setA(int num) {
		Editor editor = this.getEditor();
		// The keys are "role_A" and "role_B", while the accessors are named setA/getA and
		// setB/getB. Both are ints with a default of 0.
		editor.putInt(TAG_A, num);
		return editor.commit();
	}

	public int getA() {
		return this.getPreferences().getInt(TAG_A, 0);
	}

	public boolean setB(int num) {
		Editor editor = this.getEditor();
		editor.putInt(TAG_B, num);
		return editor.commit();
	}

	public int getB() {
		return this.getPreferences().getInt(TAG_B, 0);
	}

	public boolean setDemandA(int num) {
		Editor editor = this.getEditor();
		// The A and B demand counts are stored separately under "demand_A" and "demand_B".
		editor.putInt(TAG_DEMAND_A, num);
		return editor.commit();
	}

	public int getDemandA() {
		return this.getPreferences().getInt(TAG_DEMAND_A, 0);
	}

	public boolean setDemandB(int num) {
		Editor editor = this.getEditor();
		editor.putInt(TAG_DEMAND_B, num);
		return editor.commit();
	}

	public int getDemandB() {
		return this.getPreferences().getInt(TAG_DEMAND_B, 0);
	}

	public boolean setBindPhone(boolean bindtype) {
		Editor editor = this.getEditor();
		// The key is "bindtype", not "bindphone". cleanUserInfo stores false here.
		editor.putBoolean("bindtype", bindtype);
		return editor.commit();
	}

	public boolean getBindPhone() {
		return this.getPreferences().getBoolean("bindtype", false);
	}

	public boolean setPhone(String phone) {
		Editor editor = this.getEditor();
		editor.putString("phone", phone);
		return editor.commit();
	}

	public String getPhone() {
		return this.getPreferences().getString("phone", "");
	}

	public boolean setRep(String rep) {
		Editor editor = this.getEditor();
		editor.putString("rep", rep);
		return editor.commit();
	}

	public String getrep() {
		// Returns a string, not a number. The default "2.5" is what a caller gets before the first
		// setRep.
		return this.getPreferences().getString("rep", "2.5");
	}

	public boolean setAuth(int auth) {
		Editor editor = this.getEditor();
		// An int with a default of 0. A key must be read with the same type it was written with,
		// or SharedPreferences throws ClassCastException.
		editor.putInt("auth", auth);
		return editor.commit();
	}

	public int getAuth() {
		return this.getPreferences().getInt("auth", 0);
	}

	public boolean setHaveLoginHX(boolean haveLoginHx) {
		Editor editor = this.getEditor();
		// A boolean under "haveLoginHx", separate from the "hxid" string that cleanUserInfo
		// blanks. It reads false when unset.
		editor.putBoolean("haveLoginHx", haveLoginHx);
		return editor.commit();
	}

	public boolean getHaveLoginHX() {
		return this.getPreferences().getBoolean("haveLoginHx", false);
	}

	public boolean setAppExit(boolean appExit) {
		Editor editor = this.getEditor();
		// Key "appexit", with false as the default when it is absent.
		editor.putBoolean(TAG_EXIT, appExit);
		return editor.commit();
	}

	public boolean getAppExit() {
		return this.getPreferences().getBoolean(TAG_EXIT, false);
	}

	public boolean setTag(int tag) {
		Editor editor = this.getEditor();
		// Stores the int under the key "tag". It reads 0 when unset.
		editor.putInt("tag", tag);
		return editor.commit();
	}

	public int getTag() {
		return this.getPreferences().getInt("tag", 0);
	}

	public boolean setTp(int tp) {
		Editor editor = this.getEditor();
		// Stores the int under the key "tp". It reads 0 when unset.
		editor.putInt("tp", tp);
		return editor.commit();
	}

	public int getTp() {
		return this.getPreferences().getInt("tp", 0);
	}

	public boolean setDid(int did) {
		Editor editor = this.getEditor();
		// Stores the int under the key "did". It reads 0 when unset.
		editor.putInt("did", did);
		return editor.commit();
	}

	public int getDid() {
		return this.getPreferences().getInt("did", 0);
	}

	public boolean setWid(long wid) {
		Editor editor = this.getEditor();
		// wid is stored as a long, so it must be read with getLong. Reading it with getInt would
		// throw ClassCastException.
		editor.putLong("wid", wid);
		return editor.commit();
	}

	public long getWid() {
		return this.getPreferences().getLong("wid", 0);
	}

	public boolean setSid(int sid) {
		Editor editor = this.getEditor();
		// The getter is spelled getsid in lowercase. The key is "sid", and it reads 0 when unset.
		editor.putInt("sid", sid);
		return editor.commit();
	}

	public int getsid() {
		return this.getPreferences().getInt("sid", 0);
	}

	public boolean setWhichFrame(int which) {
		Editor editor = this.getEditor();
		// Key "which", an int that reads 0 when unset.
		editor.putInt("which", which);
		return editor.commit();
	}

	public int getWhichFrame() {
		return this.getPreferences().getInt("which", 0);
	}

	public boolean setChatNum(int chatnum) {
		Editor editor = this.getEditor();
		// Key "chatnum", an int that reads 0 when unset.
		editor.putInt("chatnum", chatnum);
		return editor.commit();
	}

	public int getChatNum() {
		return this.getPreferences().getInt("chatnum", 0);
	}

	public boolean setAdverPic(String setAdverPic) {
		Editor editor = this.getEditor();
		// The stored key is the literal "setAdverPic", matching the setter's name rather than the
		// getter's.
		editor.putString("setAdverPic", setAdverPic);
		return editor.commit();
	}

	public String getAdverPic() {
		return this.getPreferences().getString("setAdverPic", "");
	}

	public boolean setCheckGift(boolean checkgift) {
		Editor editor = this.getEditor();
		editor.putBoolean("checkgift", checkgift);
		return editor.commit();
	}

	public boolean getCheckGift() {
		return this.getPreferences().getBoolean("checkgift", false);
	}

	/**
	 * 
	 * @Description: 设置是否第一次进入摇一摇
	 * 
	 */
	public boolean setIsFirstIntoShake(boolean isFirstIntoShake) {
		Editor editor = this.getEditor();
		// Reads false until true has been stored.
		editor.putBoolean("isFirstIntoShake", isFirstIntoShake);
		return editor.commit();
	}

	/**
	 * 
	 * @Description: 是否第一次进入摇一摇
	 * 
	 */
	public boolean getIsFirstIntoShake() {
		return this.getPreferences().getBoolean("isFirstIntoShake", false);
	}

	/**
	 * 
	 * @Description: 设置摇一摇声音开关
	 * 
	 */
	public boolean setShakeSound(boolean isOpenSound) {
		Editor editor = this.getEditor();
		// Shake sound defaults to false, unlike notification sound, which defaults to true.
		editor.putBoolean("isOpenShakeSound", isOpenSound);
		return editor.commit();
	}

	/**
	 * 
	 * @Description: 摇一摇声音开关
	 * 
	 */
	public boolean getShakeSound() {
		return this.getPreferences().getBoolean("isOpenShakeSound", false);
	}

	/**
	 * 
	 * @Description: 设置敏感词版本
	 * 
	 */
	public boolean setMinganciVer(int minganciVer) {
		Editor editor = this.getEditor();
		// The version reads 0 when it has never been stored.
		editor.putInt("minganciVer", minganciVer);
		return editor.commit();
	}

	/**
	 * 
	 * @Description: 敏感词版本
	 * 
	 */
	public int getMinganciVer() {
		return this.getPreferences().getInt("minganciVer", 0);
	}

	/**
	 * 
	 * @Description: 设置是否被禁言
	 * 
	 */
	public boolean setShutUp(boolean shutup) {
		Editor editor = this.getEditor();
		// A boolean under "shutup" that reads false when unset.
		editor.putBoolean("shutup", shutup);
		return editor.commit();
	}

	/**
	 * 
	 * @Description: 是否被禁言
	 * 
	 */
	public boolean getShutUp() {
		return this.getPreferences().getBoolean("shutup", false);
	}

	/**
	 * 
	 * @Description: 设置是否显示红点
	 * 
	 */
	public boolean setMySkillsPoint(boolean isShow) {
		Editor editor = this.getEditor();
		// The red-point flags default to true, so the point shows until it is explicitly turned
		// off.
		editor.putBoolean("mySkillPointIsShow", isShow);
		return editor.commit();
	}

	/**
	 * 
	 * @Description: 获取是否显示红点
	 * 
	 */
	public boolean getMySkillsPoint() {
		return this.getPreferences().getBoolean("mySkillPointIsShow", true);
	}

	/**
	 * 
	 * @Description: 设置是否显示重复提交提示
	 * 
	 */
	public boolean setShowTipShareDemand(boolean isShow) {
		Editor editor = this.getEditor();
		// Also defaults to true, so the tip shows until setShowTipShareDemand(false) is stored.
		editor.putBoolean("showTipShareDemand", isShow);
		return editor.commit();
	}

	/**
	 * 
	 * @Description: 获取是否显示重复提交提示
	 * 
	 */
	public boolean getShowTipShareDemand() {
		return this.getPreferences().getBoolean("showTipShareDemand", true);
	}

	/**
	 * 
	 * @Description: 更多开通里的红点设置
	 * 
	 */
	public boolean setMyMoreOpenPoint(boolean isShow) {
		Editor editor = this.getEditor();
		// Same rule as setMySkillsPoint, but under its own key "myMoreOpenPointIsShow".
		editor.putBoolean("myMoreOpenPointIsShow", isShow);
		return editor.commit();
	}

	/**
	 * 
	 * @Description: 获取更多开通里的红点设置
	 * 
	 */
	public boolean getMyMoreOpenPoint() {
		return this.getPreferences().getBoolean("myMoreOpenPointIsShow", true);
	}

	/**
	 * 
	 * @Description: 拼团详情页说明
	 * @Description: 设置拼团详情页说明是否显示
	 * @param isShow
	 */
	public boolean setIntroductionPintuan(boolean isShow) {
		Editor editor = this.getEditor();
		// The introduction flags default to true, so each introduction counts as shown until its
		// setter stores false.
		editor.putBoolean("IntroductionPintuan", isShow);
		return editor.commit();
	}

	/**
	 * 
	 * @Description: 拼团详情页说明
	 * @Description: 获取拼团详情页说明是否显示
	 */
	public boolean getIntroductionPintuan() {
		return this.getPreferences().getBoolean("IntroductionPintuan", true);
	}

	/**
	 * 
	 * @Description: 设置是否许愿成功
	 * 
	 */
	public boolean setWish(boolean wish) {
		Editor editor = this.getEditor();
		// A boolean under "wish" that reads false when unset.
		editor.putBoolean("wish", wish);
		return editor.commit();
	}

	/**
	 * 
	 * @Description: 获取是否许愿成功
	 * 
	 */
	public boolean getWish() {
		return this.getPreferences().getBoolean("wish", false);
	}

	/**
	 * 
	 * @Description: 获取许愿集赞说明是不是显示
	 */
	public boolean getIntroductionXuyuanJizan() {

		// Reads true until setIntroductionXuyuanJizan(false) is stored.
		return this.getPreferences().getBoolean("IntroductionXuyuanJizan", true);
	}

	/**
	 * 
	 * @Description: 设置许愿集赞说明是不是显示
	 */
	public boolean setIntroductionXuyuanJizan(boolean isShow) {
		Editor editor = this.getEditor();
		editor.putBoolean("IntroductionXuyuanJizan", isShow);
		return editor.commit();
	}

	/**
	 * 
	 * @Description: 获取生日许愿说明是不是显示
	 */
	public boolean getIntroductionBirthday() {

		// Reads true until setIntroductionBirthday(false) is stored.
		return this.getPreferences().getBoolean("IntroductionBirthday", true);
	}

	/**
	 * 
	 * @Description: 设置生日许愿说明是不是显示
	 */
	public boolean setIntroductionBirthday(boolean isShow) {
		Editor editor = this.getEditor();
		editor.putBoolean("IntroductionBirthday", isShow);
		return editor.commit();
	}

	/**
	 * 
	 * @Description: 获取优惠券说明是不是显示
	 */
	public boolean getIntroductionCoupons() {

		// Reads true until setIntroductionCoupons(false) is stored.
		return this.getPreferences().getBoolean("IntroductionCoupons", true);
	}

	/**
	 * 
	 * @Description: 设置优惠券说明是不是显示
	 */
	public boolean setIntroductionCoupons(boolean isShow) {
		Editor editor = this.getEditor();
		editor.putBoolean("IntroductionCoupons", isShow);
		return editor.commit();
	}

	/**
	 * 
	 * @Description: 获取下单返现说明是不是显示
	 */
	public boolean getIntroductionXiadanFanxian() {

		// Key "IntroductionXiadanFanxian", separate from the "xiadanfanxian" flag below, which
		// defaults to false.
		return this.getPreferences().getBoolean("IntroductionXiadanFanxian",
				true);
	}

	/**
	 * 
	 * @Description: 设置下单返现说明是不是显示
	 */
	public boolean setIntroductionXiadanFanxian(boolean isShow) {
		Editor editor = this.getEditor();
		editor.putBoolean("IntroductionXiadanFanxian", isShow);
		return editor.commit();
	}

	/**
	 * 
	 * @Description: 获取优惠券列表说明是不是显示
	 */
	public boolean getIntroductionDisCountList() {

		// Reads true until setIntroductionDisCountList(false) is stored.
		return this.getPreferences().getBoolean("IntroductionDisCountList",
				true);
	}

	/**
	 * 
	 * @Description: 设置优惠券列表说明是不是显示
	 */
	public boolean setIntroductionDisCountList(boolean isShow) {
		Editor editor = this.getEditor();
		editor.putBoolean("IntroductionDisCountList", isShow);
		return editor.commit();
	}

	/**
	 * 
	 * @Description: 设置是否砍价成功
	 * 
	 */
	public boolean setBargain(boolean bargain) {
		Editor editor = this.getEditor();
		// Reads false by default, like the reputation and xiadanfanxian flags that follow.
		editor.putBoolean("bargain", bargain);
		return editor.commit();
	}

	/**
	 * 
	 * @Description: 获取砍价成功
	 * 
	 */
	public boolean getBargain() {
		return this.getPreferences().getBoolean("bargain", false);
	}

	/**
	 * 
	 * @Description: 设置是否享用获赞
	 * 
	 */
	public boolean setReputation(boolean reputation) {
		Editor editor = this.getEditor();
		editor.putBoolean("reputation", reputation);
		return editor.commit();
	}

	/**
	 * 
	 * @Description: 获取是否享用获赞
	 * 
	 */
	public boolean getReputation() {
		return this.getPreferences().getBoolean("reputation", false);
	}

	/**
	 * 
	 * @Description: 设置是否下单返现
	 * 
	 */
	public boolean setXiadanfanxian(boolean xiadanfanxian) {
		Editor editor = this.getEditor();
		editor.putBoolean("xiadanfanxian", xiadanfanxian);
		return editor.commit();
	}

	/**
	 * 
	 * @Description: 获取是否下单返现
	 * 
	 */
	public boolean getXiadanfanxian() {
		return this.getPreferences().getBoolean("xiadanfanxian", false);
	}
	/**
	 * 
	 * @Description: 记录脏话上次的时间
	 * @param time
	 */
	public boolean setLastPasteMsgTime(long time) {
		Editor editor = this.getEditor();
		// The time is stored as a long and reads 0 when nothing has been recorded.
		editor.putLong("LastPasteMsgTime", time);
		return editor.commit();
	}

	/**
	 * 
	 * @Description: 获取上次脏话时间
	 */
	public long getLastPasteMsgTime() {
		return this.getPreferences().getLong("LastPasteMsgTime",0);
	}
	/**
	 * 记录页面关闭前屏蔽消息的次数
	 * @param numbers
	 */
	public boolean setPasteMsgNumbers(int numbers) {
		Editor editor = this.getEditor();
		// The count reads 0 until a value is stored.
		editor.putInt("PasteMsgNumbers", numbers);
		return editor.commit();
	}
	/**
	 * 获取关闭消息列表前屏蔽消息的次数
	 */
	public int getPasteMsgNumbers() {
		return this.getPreferences().getInt("PasteMsgNumbers",0);
	}
	
	/**
	 * 记录最后收到的消息ID
	 * @param msgs
	 */
	@SuppressLint("NewApi")
	public boolean setLastMessages(Set<String> msgs){
		Editor editor = this.getEditor();
		// The string-set methods are marked to silence Lint's API-level check. The annotation adds
		// no fallback at run time on platforms without putStringSet.
		editor.putStringSet("LastMessages", msgs);
		return editor.commit();
	}
	
	/**
	 * 获取最后收到的消息
	 */
	@SuppressLint("NewApi")
	public Set<String> getLastMessages(){
		// Returns null, not an empty set, when nothing has been stored, so callers must check for
		// null. The platform contract forbids modifying the returned set.
		return this.getPreferences().getStringSet("LastMessages", null);
	}
	
	/**
	 * 记录最后收到的图片消息ID
	 * @param msgs
	 */
	@SuppressLint("NewApi")
	public boolean setLastImageMessages(Set<String> msgs){
		Editor editor = this.getEditor();
		// A separate key from "LastMessages", so the two sets are stored and replaced
		// independently.
		editor.putStringSet("LastImageMessages", msgs);
		return editor.commit();
	}

	/**
	 * 获取最后收到的图片消息
	 */
	@SuppressLint("NewApi")
	public Set<String> getLastImageMessages(){
		// Also returns null when unset, and the returned set must not be modified either.
		return this.getPreferences().getStringSet("LastImageMessages", null);
	}
	/**
	 * 记录页面关闭前开启相似度功能的时间
	 * @param time
	 */
	public boolean setLastImageMsgTime(long time) {
		Editor editor = this.getEditor();
		// The time is stored as a long and reads 0 when nothing has been recorded.
		editor.putLong("LastImageMsgTime", time);
		return editor.commit();
	}
	/**
	 * 获取关闭消息列表前开启相似度功能的时间
	 */
	public long getLastImageMsgTime() {
		return this.getPreferences().getLong("LastImageMsgTime",0);
	}
	/**
	 * 记录页面关闭前开启相似度功能时屏蔽相似度消息的次数
	 * @param numbers
	 */
	public boolean setImageMsgNumbers(int numbers) {
		Editor editor = this.getEditor();
		// The count reads 0 until a value is stored.
		editor.putInt("ImageMsgNumbers", numbers);
		return editor.commit();
	}
	/**
	 * 获取关闭消息列表前屏蔽相似度消息的次数
	 */
	public int getImageMsgNumbers() {
		return this.getPreferences().getInt("ImageMsgNumbers",0);
	}
	/**
	 * 记录页面关闭前屏蔽相似度消息的时间
	 * @param time
	 */
	public boolean setLastSimilarityTime(long time) {
	    Editor editor = this.getEditor();
	    // The time is stored as a long and reads 0 when nothing has been recorded.
	    editor.putLong("LastSimilarityTime", time);
	    return editor.commit();
	}
	/**
	 * 获取关闭消息列表前屏蔽相似度消息的时间
	 */
	public long getLastSimilarityTime() {
		return this.getPreferences().getLong("LastSimilarityTime",0);
	}

	/**
	 * 记录页面关闭前屏蔽相似度消息的次数
	 * @param number
	 */
	public boolean setSimilarityNumber(int number) {
		Editor editor = this.getEditor();
		// Key "SimilarityNumber", separate from "ImageMsgNumbers" even though the two are
		// described alike.
		editor.putInt("SimilarityNumber", number);
		return editor.commit();
	}

	/**
	 * 获取关闭消息列表前屏蔽相似度消息的次数
	 */
	public int getSimilarityNumber() {
		return this.getPreferences().getInt("SimilarityNumber",0);
	}

	/**
	 * 
	 * @Description: 设置IM聊天界面的发送按钮能不能点
	 */
	public boolean setSendBtnCanUse(boolean isCanUse) {
		Editor editor = this.getEditor();
		editor.putBoolean("SendBtnCanUse", isCanUse);
		return editor.commit();
	}

	/**
	 * 
	 * @Description: 获取IM聊天界面的发送按钮能不能点
	 */
	public boolean getSendBtnCanUse() {
		// Defaults to true, so the send button is usable until false has been stored.
		return this.getPreferences().getBoolean("SendBtnCanUse", true);
	}
}
