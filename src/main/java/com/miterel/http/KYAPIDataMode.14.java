package com.miterel.http;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.mode.InvitePrice;
import com.miterel.mode.KYApply;
import com.miterel.mode.KYArbitration;
import com.miterel.mode.KYCreditsInc;
import com.miterel.mode.KYEvaluation;
import com.miterel.mode.KYEvt;
import com.miterel.mode.KYInvitation;
import com.miterel.mode.KYLevel;
import com.miterel.mode.KYPrice;
import com.miterel.mode.KYUserInfo;
import com.miterel.ui.from.menu.SearchOther;
import com.miterel.util.StringUtils;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns server JSON into KYInvitation and KYUserInfo objects. Every parser returns null instead of
 * throwing. The user field and the recommended-user counters are state shared by every call on the
 * same instance.
 */
public class KYAPIDataMode {
	
	/**
	 * Scratch slot that each single-user parser overwrites and returns. Callers copy the result
	 * out and set this back to null before the next entry, so its value between calls means
	 * nothing.
	 */
	KYUserInfo user = null;
	int i = 0;
	/**
	 * Only grows, and nothing here resets it. Parsing two neighbour lists that each have 3
	 * recommended users leaves this at 6.
	 */
	int j = 0; // 邻居列表中被推荐的用户数
	int k = 0; // 模特列表中被推荐的用户数
	int m = 0; // 搜索其他列表中被推荐的用户数

	private KYPreferences pref;
	
	/**
	 * 
	  * @Title: analysisArbUserInfo 
	  * @Description: 解析仲裁中解析KYUserInfo的数据 
	  * @param @param responseData 
	  * @return KYUserInfo    返回类型 
	 */
	private KYUserInfo analysisArbUserInfo(JSONObject responseData){
		// Uses the strict getters, so a missing headImg, nickname or uid throws. This returns null
		// for the whole user rather than a partly filled one.
		if(responseData != null){
			try {
			user = new KYUserInfo();
			String headImg = responseData.getString("headImg");
			String nickname = responseData.getString("nickname");
			int uid = responseData.getInt("uid");
			user.setHeadImg(headImg);
			user.setNickname(nickname);
			user.setUid(uid);
			return user;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * 
	  * @Title: analysisFromJsonKYInvatitonToInvite 
	  * @Description: 解析邀请KYInvitation的数据 
	  * @param @param responseData
	  * @param @return
	  * @return KYInvitation    返回类型 
	 */
	public KYInvitation analysisFromJsonKYInvatitonToInvite(JSONObject responseData,boolean iscomment){
		try {
			if(responseData != null){
				KYInvitation kyInvitation = new KYInvitation();
				String role = responseData.optString("role");
				kyInvitation.setRole(role);
				// optString returns "" for a missing role, so these equals checks cannot throw. A
				// role other than A, B or C attaches no user, and parsing goes on.
				if(kyInvitation.getRole().equals("A")){
					JSONObject inviteeJson= responseData.optJSONObject("invitee");
					// Role A must carry an invitee; without it the whole invitation is dropped,
					// not returned half-filled.
					if(inviteeJson == null){
						return null;
					}
					user = analysisFromJsonInviteUserInfo(inviteeJson);
					kyInvitation.setInvitee(user);
					user = null;
				}
				else if(kyInvitation.getRole().equals("B")){
					JSONObject inviterJson= responseData.optJSONObject("inviter");
					// Roles B and C must carry an inviter; without it the whole invitation is
					// dropped.
					if(inviterJson == null){
						return null;
					}
					user = analysisFromJsonInviteUserInfo(inviterJson);
					kyInvitation.setInviter(user);
					user = null;
				}
				else if(kyInvitation.getRole().equals("C")){
					JSONObject inviterJson= responseData.optJSONObject("inviter");
					if(inviterJson == null){
						return null;
					}
					user = analysisFromJsonInviteUserInfo(inviterJson);
					kyInvitation.setInviter(user);
					user = null;
					kyInvitation.setInviteeName(responseData.optString("inviteeName"));
				}
				JSONObject evtJson  = responseData.optJSONObject("evt");
				if(evtJson!= null){
					KYEvt kyEvt = new KYEvt().analysisFromJsonKYEvt(evtJson);
					kyInvitation.setEvt(kyEvt);
				}
				// The invitation keeps its own price unless a price object is present; the
				// InvitePrice made here is used only in that case.
				JSONObject priceJson  = responseData.optJSONObject("price");
				InvitePrice invitePrice = new InvitePrice();
				if(priceJson != null){
					int unit = priceJson.optInt("unit");
					int type = priceJson.optInt("type");
					invitePrice.setType(type);
					invitePrice.setUnit(unit);
					kyInvitation.setPrice(invitePrice);
				}
				JSONObject applicationJson  = responseData.optJSONObject("application");
				if(applicationJson!= null){
					KYApply kyApply = new KYApply().analysisKYApply(applicationJson);
					kyInvitation.setApplication(kyApply);
				}
				JSONObject evaluationAJson  = responseData.optJSONObject("evaluationA");
				KYEvaluation kyEvaluationA  = new KYEvaluation();
				if(evaluationAJson != null)
				{
					int score = evaluationAJson.optInt("score");
					String msg = evaluationAJson.optString("msg");
					kyEvaluationA.setScore(score);
					kyEvaluationA.setMsg(msg);
					kyInvitation.setEvaluationA(kyEvaluationA);
					// The have-flag is set only alongside a parsed evaluation, so a false flag
					// means the evaluationA key was missing or not an object.
					kyInvitation.setHaveEvaluationA(true);
				}
				JSONObject evaluationBJson  = responseData.optJSONObject("evaluationB");
				KYEvaluation kyEvaluationB  = new KYEvaluation();
				if(evaluationBJson != null)
				{
					int score = evaluationBJson.optInt("score");
					String msg = evaluationBJson.optString("msg");
					kyEvaluationB.setScore(score);
					kyEvaluationB.setMsg(msg);
					kyInvitation.setEvaluationB(kyEvaluationB);
					kyInvitation.setHaveEvaluationB(true);
				}
				JSONObject creditsIncAJson  = responseData.optJSONObject("creditsIncA");
				KYCreditsInc  creditsIncA = new KYCreditsInc();
				if(creditsIncAJson != null)
				{
					int cha = creditsIncAJson.optInt("cha");
					// A missing or non-numeric donate becomes 0.0 rather than failing the parse.
					double donate = creditsIncAJson.optDouble("donate", 0);
					creditsIncA.setCha(cha);
					creditsIncA.setDonate(donate);
					kyInvitation.setCreditsIncA(creditsIncA);
				}
				JSONObject creditsIncBJson  = responseData.optJSONObject("creditsIncB");
				KYCreditsInc  creditsIncB = new KYCreditsInc();
				if(creditsIncBJson != null)
				{
					int cha = creditsIncBJson.optInt("cha");
					double donate = creditsIncBJson.optDouble("donate", 0);
					creditsIncB.setCha(cha);
					creditsIncB.setDonate(donate);
					kyInvitation.setCreditsIncB(creditsIncB);
				}
				int invitId = responseData.optInt("invitId");
				int status = responseData.optInt("status");
				boolean bFin = responseData.optBoolean("bFin");
				int src = responseData.optInt("src");
				String cancel = responseData.optString("cancel");
				long creTime = responseData.optLong("creTime");
				int execType = responseData.optInt("execType");
				int rcmd = responseData.optInt("rcmd");
				int demandId = responseData.optInt("demandId");
				// Applied only after every nested object has been parsed. In comment mode, a
				// role-A invitation with status 21 is left out, and the caller gets null for it.
				if(iscomment){
					if(status == 21&&role.equals("A")){
						return null;
					}
				}
				kyInvitation.setDemandId(demandId);
				kyInvitation.setInvitId(invitId);
				kyInvitation.setStatus(status);
				kyInvitation.setCancel(cancel);
				kyInvitation.setSrc(src);
				kyInvitation.setCreateTime(creTime);
				kyInvitation.setExecType(execType);
				kyInvitation.setBFin(bFin);
				kyInvitation.setRcmd(rcmd);
				return kyInvitation;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 
	  * @Title: analysisFromJsonInviteUserInfo 
	  * @Description: 接请解析用户信息的数据KYUserInfo 
	  * @param @param responseData
	  * @param @return
	  * @return KYUserInfo    返回类型 
	 */
	private KYUserInfo analysisFromJsonInviteUserInfo(JSONObject responseData){
		try {
			if(responseData != null){
				user = new KYUserInfo();
				JSONObject priceJson = responseData.optJSONObject("price");
				if(priceJson != null){
					// The price is parsed through the price object the new user already holds, and
					// the result replaces it.
					KYPrice kyPrice = user.getPrice().analysisKYPrice(priceJson);
					user.setPrice(kyPrice);
				}
				JSONArray skillsJson = responseData.optJSONArray("skills");
				if(skillsJson != null){
					if(!"[]".equals(skillsJson)){
						// Skills are appended to whatever list the new user already holds and then
						// stored back. The order follows the JSON array.
						List<String> skills = user.getSkills();

						for (int i = 0; i < skillsJson.length(); i++) {
							String skill = skillsJson.getString(i);
							skills.add(skill);
						}
						user.setSkills(skills);
					}
				}
				JSONObject jsonLoc = responseData.optJSONObject("loc");
				if (jsonLoc != null) {
					// Distance is worked out on the device from the loc object and the
					// preferences. The neighbour and model parsers read a precomputed dist value
					// from the JSON instead.
					double dist = KYUtils.getDistance(jsonLoc, pref);
					user.setDist(dist);
				}
				JSONObject levelsJson = responseData.optJSONObject("levels");
				if(levelsJson != null){
					KYLevel kyLevel = user.getLevels().analysisKYLevel(levelsJson);
					user.setLevels(kyLevel);
				}
					String headImg = responseData.optString("headImg");
					String nickname = responseData.optString("nickname");
					String sex = responseData.optString("sex");
					int uid = responseData.optInt("uid");
					int age = responseData.optInt("age");
					String hxName = responseData.optString("hxName");
					String phone = responseData.optString("phone");
					user.setHeadImg(headImg);
					user.setSex(sex);
					user.setUid(uid);
					user.setNickname(nickname);
					user.setAge(age);
					user.setHxName(hxName);
					user.setPhone(phone);
					return user;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	
	}
	/**
	 * 
	  * @Title: analysisFromJsonArbKYInvatiton 
	  * @Description: 解析仲裁的数据 
	  * @param @param responseData
	  * @param @return
	  * @return KYInvitation    返回类型 
	 */
	public KYInvitation analysisFromJsonArbKYInvatiton(JSONObject responseData){
		if(responseData != null){
			try {
				KYInvitation invitation = new KYInvitation();
				JSONObject inviterJson= responseData.optJSONObject("inviter");
				// An arbitration entry is kept only if inviter, invitee and arbitration are all
				// objects. If any one is missing, null is returned. A user that fails strict
				// parsing is only left unset.
				if(inviterJson != null){
				user = analysisArbUserInfo(inviterJson);
				 if (user != null) {
					 invitation.setInviter(user);
				}
				 user = null;
				JSONObject inviteeJson= responseData.optJSONObject("invitee");
				if(inviteeJson != null){
					user = analysisArbUserInfo(inviteeJson);
					 if (user != null) {
						 invitation.setInvitee(user);
					}
					 user = null;
				} else {
					return null;
				}
				JSONObject evtJson  = responseData.optJSONObject("evt");
				if(evtJson!= null){
					KYEvt kyEvt = new KYEvt().analysisFromJsonKYEvt(evtJson);
					invitation.setEvt(kyEvt);
				}
				JSONObject arbitrationJson  = responseData.optJSONObject("arbitration");
				if(arbitrationJson!= null){
					KYArbitration kyArbitration = new KYArbitration().analysisFromJsonKYArbitration(arbitrationJson);
					invitation.setArbitration(kyArbitration);
					// isMine is read only when an arbitration is present, because the result is
					// returned only on that path.
					boolean isMine = responseData.optBoolean("isMine");
					invitation.setIsMine(isMine);
					return invitation;
				}
				
			} else {
				return null;
			}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 解析仲裁列表，列表为空时返回null
	 */
	public List<KYInvitation> analysisListArbKYInvatiton(String content){
		// Returns null for "[]", for empty text, for malformed JSON, and when no entry survives
		// parsing, so callers never get an empty list. The check is on the exact text, so "[ ]"
		// still goes to the parser and, with no entries, also ends as null.
		if(!"[]".equals(content)){
			if(StringUtils.isEmpty(content)){
				return null;
			}
			try {
				JSONArray responseData = new JSONArray(content);
				List<KYInvitation> list = new ArrayList<KYInvitation>();
				if(responseData != null){
				    int arraySize = responseData.length();
					for(int j=0;j<arraySize;j++){
						JSONObject inviterJson= responseData.optJSONObject(j);
						if(inviterJson != null){
							KYInvitation kyInvitation = analysisFromJsonArbKYInvatiton(inviterJson);
							if(kyInvitation != null){
								list.add(kyInvitation);
							}
						}
					}
					if(list.size()>0){
						return list;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 
	  * @Title: analysisKYUserInfoList 
	  * @Description: 解析一个关于用户的一个列表 
	  * @param @param content
	  * @param @return
	  * @return List<KYUserInfo>    返回类型 
	 */
	private List<KYUserInfo> analysisKYUserInfoList(String content){
		// Empty text or the exact text "[]" gives null. Text such as "[ ]" parses to an empty list
		// instead, and so does an array whose entries are all non-objects.
		if(StringUtils.isEmpty(content)){
			return null;
			}
		else if(!"[]".equals(content)){
			try {
				JSONArray responseData = new JSONArray(content);
				List<KYUserInfo> list = new ArrayList<KYUserInfo>();
				if(responseData != null){
				    int arraySize = responseData.length();
					for(int j=0;j<arraySize;j++){
						JSONObject kyUserInfoJson= responseData.optJSONObject(j);
						if(kyUserInfoJson != null){
							 // A null result from the single-user parser is skipped, not added, so
							 // list positions do not match array indexes.
							 user = analysisFromJsonKYUserInfoList(kyUserInfoJson);
							 if (user != null) {
								 list.add(user);
							}
							 user = null;
						}
					}
					return list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}
		return null;
	}
	
	/**
	 * 
	  * @Title: analysisFromJsonKYUserInfoList 
	  * @Description: 解析用户列表中的单个用户 
	  * @param @param responseData
	  * @param @return
	  * @return KYUserInfo    返回类型 
	 */
	private KYUserInfo analysisFromJsonKYUserInfoList(JSONObject responseData){
		try {
			if(responseData != null){
				user = new KYUserInfo();
				// The soft reference is only created; the user is returned through the strong
				// field.
				SoftReference<KYUserInfo> s = new SoftReference<KYUserInfo>(user);
				JSONObject levelsJson = responseData.optJSONObject("levels");
				if(levelsJson != null){
					KYLevel kyLevel = new KYLevel().analysisKYLevel(levelsJson);
					user.setLevels(kyLevel);
				}
				JSONArray skillsJson = responseData.optJSONArray("skills");
				if(skillsJson != null){
				if(!"[]".equals(skillsJson)){
					List<String> skills = user.getSkills();

					for (int i = 0; i < skillsJson.length(); i++) {
						String skill = skillsJson.getString(i);
						skills.add(skill);
					}
					user.setSkills(skills);
				}
				}
				JSONObject jsonLoc = responseData.optJSONObject("loc");
				if (jsonLoc != null) {
					// Depends on pref having been set before any list with loc objects is parsed.
					double dist = KYUtils.getDistance(jsonLoc, pref);
					user.setDist(dist);
				}
				String headImg = responseData.optString("headImg");
				String leisure = responseData.optString("leisure");
				String nickname = responseData.optString("nickname");
				String sex = responseData.optString("sex");
				int uid = responseData.optInt("uid");
				int age = responseData.optInt("age");
				user.setHeadImg(headImg);
				user.setLeisure(leisure);
				user.setSex(sex);
				user.setUid(uid);
				user.setNickname(nickname);
				user.setAge(age);
				return user;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 
	  * @Title: analysisNeightborUserList 
	  * @Description: 解析一个邻居的用户列表 
	  * @param @param content
	  * @param @return
	  * @return ArrayList<KYUserInfo>    返回类型 
	 */
	private ArrayList<KYUserInfo> analysisNeightborUserList(String content){
		if(StringUtils.isEmpty(content)){
			return null;
			}
		else if(!"[]".equals(content)){
			try {
				JSONArray responseData = new JSONArray(content);
				ArrayList<KYUserInfo> list = new ArrayList<KYUserInfo>();
				if(responseData != null){
				    int arraySize = responseData.length();
					for(int j=0;j<arraySize;j++){
						JSONObject kyUserInfoJson= responseData.optJSONObject(j);
						if(kyUserInfoJson != null){
							 user = analysisFromJsonNeightborUserList(kyUserInfoJson);
							 if (user != null) {
								 list.add(user);
							}
							 user = null;
						}
					}
					return list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}
		return null;
	}
	
	/**
	 * 
	  * @Title: analysisFromJsonNeightborUserList 
	  * @Description: 解析邻居列表中的单个用户 
	  * @param @param responseData
	  * @param @return
	  * @return KYUserInfo    返回类型 
	 */
	private KYUserInfo analysisFromJsonNeightborUserList(JSONObject responseData){
		try {
			if(responseData != null){
				user = new KYUserInfo();
				SoftReference<KYUserInfo> s = new SoftReference<KYUserInfo>(user);
				JSONObject levelsJson = responseData.optJSONObject("levels");
				if(levelsJson != null){
					KYLevel kyLevel = new KYLevel().analysisKYLevel(levelsJson);
					user.setLevels(kyLevel);
				}
				JSONArray skillsJson = responseData.optJSONArray("skills");
				if(skillsJson != null){
				if(!"[]".equals(skillsJson)){
					List<String> skills = user.getSkills();

					for (int i = 0; i < skillsJson.length(); i++) {
						String skill = skillsJson.getString(i);
						skills.add(skill);
					}
					user.setSkills(skills);
				}
				}
				String headImg = responseData.optString("headImg");
				String leisure = responseData.optString("leisure");
				String nickname = responseData.optString("nickname");
				String sex = responseData.optString("sex");
				int uid = responseData.optInt("uid");
				// A missing dist becomes 0.0, so a zero distance cannot be told apart from an
				// absent one.
				double dist = responseData.optDouble("dist", 0);
				int age = responseData.optInt("age");
				String lifeWorth = responseData.optString("lifeWorth");
				boolean recommended = responseData.optBoolean("recommended");
				long lastVisitTime = responseData.optLong("lastVisitTime");
				// dealCnt is kept as a string and is set only for neighbour entries.
				String dealCnt = responseData.optString("dealCnt");
				// 统计被推荐的用户数
				if (recommended) {
					// Adds to the instance-wide neighbour counter, not a per-list one, so the
					// total builds up across every list parsed with this instance.
					++j;
				}
				user.setHeadImg(headImg);
				user.setLeisure(leisure);
				user.setSex(sex);
				user.setUid(uid);
				user.setDist(dist);
				user.setNickname(nickname);
				user.setAge(age);
				user.setLifeWorth(lifeWorth);
				user.setRecommended(recommended);
				user.setLastVisitTime(lastVisitTime);
				user.setDealCnt(dealCnt);
				return user;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 
	 * @Title: analysisRecommandableUserList
	 * @Description: 解析可推荐的用户列表
	 * @param @param content
	 * @param @return
	 * @return List<KYUserInfo> 返回类型
	 */
	private List<KYUserInfo> analysisRecommandableUserList(String content) {
		if (StringUtils.isEmpty(content)) {
			return null;
		} else if (!"[]".equals(content)) {
			try {
				JSONArray responseData = new JSONArray(content);
				List<KYUserInfo> list = new ArrayList<KYUserInfo>();
				if (responseData != null) {
					int arraySize = responseData.length();
					for (int j = 0; j < arraySize; j++) {
						JSONObject kyUserInfoJson = responseData.optJSONObject(j);
						if (kyUserInfoJson != null) {
							// A local user is used here, so this list does not touch the shared
							// user field or any recommended counter.
							KYUserInfo user = new KYUserInfo();
							JSONObject levelsJson = kyUserInfoJson.optJSONObject("levels");
							if (levelsJson != null) {
								KYLevel kyLevel = user.getLevels().analysisKYLevel(levelsJson);
								user.setLevels(kyLevel);
							}
							JSONArray skillsJson = kyUserInfoJson.optJSONArray("skills");
							if (skillsJson != null) {
								if (!"[]".equals(skillsJson)) {
									List<String> skills = user.getSkills();

									for (int i = 0; i < skillsJson.length(); i++) {
										String skill = skillsJson.getString(i);
										skills.add(skill);
									}
									user.setSkills(skills);
								}
							}
							JSONObject priceJson = kyUserInfoJson.optJSONObject("price");
							if(priceJson != null){
								KYPrice kyPrice = user.getPrice().analysisKYPrice(priceJson);
								user.setPrice(kyPrice);
							}
							String headImg = kyUserInfoJson.optString("headImg");
							String leisure = kyUserInfoJson.optString("leisure");
							String nickname = kyUserInfoJson.optString("nickname");
							String sex = kyUserInfoJson.optString("sex");
							int uid = kyUserInfoJson.optInt("uid");
							double dist = kyUserInfoJson.optDouble("dist", 0);
							int age = kyUserInfoJson.optInt("age");
							String lifeWorth = kyUserInfoJson.optString("lifeWorth");
							user.setHeadImg(headImg);
							user.setLeisure(leisure);
							user.setSex(sex);
							user.setUid(uid);
							user.setDist(dist);
							user.setNickname(nickname);
							user.setAge(age);
							user.setLifeWorth(lifeWorth);
							// Every object entry is added. Entries that are not objects are
							// skipped without notice, so the list can be shorter than the array.
							list.add(user);
						}

					}
					return list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	
	/**
	 * 
	  * @Title: analysisFromJsonModelUserList 
	  * @Description: 解析模特儿
	  * @param @param responseData
	  * @param @return
	  * @return KYUserInfo    返回类型 
	 */
	private KYUserInfo analysisFromJsonModelUserList(JSONObject responseData){
		try {
			if(responseData != null){
				user = new KYUserInfo();
				JSONObject levelsJson = responseData.optJSONObject("levels");
				if(levelsJson != null){
					KYLevel kyLevel = user.getLevels().analysisKYLevel(levelsJson);
					user.setLevels(kyLevel);
				}
				JSONArray skillsJson = responseData.optJSONArray("skills");
				if(skillsJson != null){
				if(!"[]".equals(skillsJson)){
					List<String> skills = user.getSkills();

					for (int i = 0; i < skillsJson.length(); i++) {
						String skill = skillsJson.getString(i);
						skills.add(skill);
					}
					user.setSkills(skills);
				}
				}
				JSONObject priceJson = responseData.optJSONObject("price");
				if(priceJson != null){
					KYPrice kyPrice = user.getPrice().analysisKYPrice(priceJson);
					user.setPrice(kyPrice);
				}
				String headImg = responseData.optString("headImg");
				String leisure = responseData.optString("leisure");
				String nickname = responseData.optString("nickname");
				String sex = responseData.optString("sex");
				int uid = responseData.optInt("uid");
				double dist = responseData.optDouble("dist", 0);
				int age = responseData.optInt("age");
				String lifeWorth = responseData.optString("lifeWorth");
				boolean recommended = responseData.optBoolean("recommended");
				long lastVisitTime = responseData.optLong("lastVisitTime");
				// 统计被推荐的用户数
				if (recommended) {
					// Same as the neighbour counter, but for model entries; nothing here resets it
					// between lists.
					++k;
				}
				user.setHeadImg(headImg);
				user.setLeisure(leisure);
				user.setSex(sex);
				user.setUid(uid);
				user.setDist(dist);
				user.setNickname(nickname);
				user.setAge(age);
				user.setLifeWorth(lifeWorth);
				user.setRecommended(recommended);
				user.setLastVisitTime(lastVisitTime);
				return user;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 
	  * @Title: analysisSearchOtherUserList 
	  * @Description:  解析搜索其他的列表
	  * @param @param content
	  * @param @return
	  * @return ArrayList<KYUserInfo>    返回类型 
	 */
	private ArrayList<KYUserInfo> analysisSearchOtherUserList(String content){
		if(StringUtils.isEmpty(content)){
			return null;
			}
		else if(!"[]".equals(content)){
			try {
				JSONArray responseData = new JSONArray(content);
				ArrayList<KYUserInfo> list = new ArrayList<KYUserInfo>();
				if(responseData != null){
				    int arraySize = responseData.length();
					for(int j=0;j<arraySize;j++){
						JSONObject kyUserInfoJson= responseData.optJSONObject(j);
						if(kyUserInfoJson != null){
							 user = analysisFromJsonSearchOtherlUserList(kyUserInfoJson);
							 if (user != null) {
								 list.add(user);
							}
							 user = null;
						}
					}
					// Only a positive count is written to the static field. A list with no
					// recommended users leaves the earlier value of SearchOther.isrecommend in
					// place.
					if(m > 0){
						SearchOther.isrecommend = m;
					}
					return list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}
		return null;
	}
}
