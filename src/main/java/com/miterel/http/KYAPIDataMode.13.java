package com.miterel.http;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import com.miterel.base.FileHelper;
import com.miterel.base.KYApplication;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYAuditing;
import com.miterel.mode.KYExplain;
import com.miterel.mode.KYImage;
import com.miterel.mode.KYInvitComment;
import com.miterel.mode.KYLevel;
import com.miterel.mode.KYMoneyGift;
import com.miterel.mode.KYPrice;
import com.miterel.mode.KYRecord;
import com.miterel.mode.KYReviewer;
import com.miterel.mode.KYSaleSkillClass1;
import com.miterel.mode.KYShakeContent;
import com.miterel.mode.KYSignature;
import com.miterel.mode.KYSkillFav;
import com.miterel.mode.KYUserInfo;
import com.miterel.mode.ThdAcct;
import com.miterel.mode.Video;
import com.miterel.util.StringUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App网络请求数据解析
 */
public class KYAPIDataMode {
	int i = 0;
	int j = 0;
	private Context mContext;
	private KYApplication kyApplication;
	private KYPreferences pref;
	private KYHttpAgent httpAgent;
	
	// 查询分类、技能、评语
	public List<KYSaleSkillClass1> getCatalog(int uid, int pid, Handler handler) {
		// 1、根据uid、pid拼接请求参数
		String request = KYRequestUtils.getCatalogParams(uid, pid, pref);
		// 2、根据请求参数请求网络
		KYHttpJson responses = httpAgent.sendMessage("getCatalog", request);
		// 3、解析响应数据
		if (null != responses) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson(); // 服务端响应的json数据
				if (!TextUtils.isEmpty(result) && !"[]".equals(result)) {
					try {
						JSONArray jsonArray = new JSONArray(result);
						List<KYSaleSkillClass1> list = new ArrayList<KYSaleSkillClass1>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.optJSONObject(i);
							KYSaleSkillClass1 kySellingSkill = new KYSaleSkillClass1()
									.analysisKySaleSkillClass1(jsonObject);
							list.add(kySellingSkill);
						}
						return list;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	// 查询个人标签
	public List<String> getUserTags(int uid, String role, int selUid) {
		String request = KYRequestUtils.getUserTagsParams(uid, role, selUid,
				pref);
		KYHttpJson responses = httpAgent.sendMessage("getUserTags", request);
		if (null != responses) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				if (!StringUtils.isEmpty(result)) {
					try {
						JSONArray jsonArray = new JSONArray(result);
						List<String> list = new ArrayList<String>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray
									.get(i);
							String bq = jsonObject.optString("tag");
							list.add(bq);
						}
						return list;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	// 优惠券
	public KYMoneyGift getMoneyGift(int uid, String fo) {
		String request = KYRequestUtils.getMoneyGiftParams(uid, fo, pref);
		KYHttpJson responses = httpAgent.sendMessage("checkMoneyGift", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				if (!"[]".equals(result) && !StringUtils.isEmpty(result)) {
					try {
						JSONObject json = new JSONObject(result);
						KYMoneyGift gift = new KYMoneyGift();
						if (json != null) {
							boolean show = json.optBoolean("show");
							pref.setCheckGift(true);
							gift.setShow(show);
							if (show) {
								gift.setTitle(json.optString("title"));
								gift.setUrl(json.optString("url"));
								gift.setImg(json.optString("img"));
								return gift;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	// 打开优惠券
	public Boolean openMoneyGift(int uid, String fo) {
		String request = KYRequestUtils.getOpenMoneyGiftParams(uid, fo, pref);
		KYHttpJson responses = httpAgent
				.sendMessage("openMoneyGift", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			}
		}
		return false;
	}
	
	public boolean getBeginRecMsg(int uid) {
		String request = KYRequestUtils.getBeginRecMsgParams(uid, pref);
		KYHttpJson responses = httpAgent
				.sendMessage("beginRecMsg", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			}
		}
		return false;
	}
	
	// 分享完成
	public Boolean finishedSharing(int uid, String what, int id) {
		String request = KYRequestUtils.getFinishedSharingParams(uid, what, 
				id, pref);
		KYHttpJson responses = httpAgent
				.sendMessage("finishedSharing", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			}
		}
		return false;
	}

	// 发送点击控件
	public Boolean click(int uid, String act) {
		String request = KYRequestUtils.getClickParams(uid, act, pref);
		KYHttpJson responses = httpAgent
				.sendMessage("click", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			}
		}
		return false;
	}
	
	// 摇一摇
	public KYShakeContent getShakeContent(int uid, Handler handler) {
		String request = KYRequestUtils.getShakeContentParams(uid, pref);
		KYHttpJson responses = httpAgent
				.sendMessage("getShakeContent", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				if (!TextUtils.isEmpty(result) && !"[]".equals(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						return new KYShakeContent().analysisKYShakeContent(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}
	
	// 推送设置
	public Object[] getSmsSetting(int uid, Handler handler) {
		String request = KYRequestUtils.getShakeContentParams(uid, pref);
		Object[] arrs = null;
		KYHttpJson responses = httpAgent
				.sendMessage("getSmsSetting", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				if (!TextUtils.isEmpty(result) && !"[]".equals(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						arrs = new Object[]{
								jsonObject.optInt("bQuiet"),
								jsonObject.optInt("sTime"),
								jsonObject.optInt("eTime")
						};
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				showErrorMessage(handler, responses.getMsg());
			}
		}
		return arrs;
	}
	

	// 设置推送反扰
	public boolean setSmsSetting(int uid,int bQuiet,int sTime,int eTime, Handler handler) {
		// 1、根据uid、bQuiet、sTime、eTime拼接请求参数
		String request = KYRequestUtils.getSetSmsSettingParams(uid, bQuiet, sTime, eTime, pref);
		return this.returnBooleanValue("updateProfile", request, handler);
	}

	// 请求敏感词
	public int getResourceMinganci(int uid) {
		String request = KYRequestUtils.getResourceMinganciParams(uid, pref);
		KYHttpJson responses = httpAgent.sendMessage("getResource",request);
		String url;
		int ver;
		if (null != responses) {
			int code = responses.getCode();
			if (code == 0) {
				String result = responses.getJson();
				try {
					JSONObject jsonObject = new JSONObject(result);
					url = jsonObject.optString("url");
					ver = jsonObject.optInt("ver");
					if(ver>pref.getMinganciVer()){
						this.downloadFile(url, ver);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
		
	}
	
	public String downloadFile(String urlStr,int ver) {
	    StringBuffer sb = new StringBuffer();
	    BufferedReader buffer =null;

	    try {
	      URL url = new URL(urlStr);
	      HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
	      buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
	      String line;
	      while ((line = buffer.readLine()) != null) {
	        sb.append(line);
	      }
	    } catch (Exception e) {
	      e.printStackTrace();
	    } finally {
	      try {
	        buffer.close();
	      } catch (Exception e) {
	        e.printStackTrace();
	      }
	    }
	    String txt=sb.toString();      
	    if(!txt.equals("")){
	    	//写入敏感词
	    	pref.setMinganciVer(ver);
	    	String directoryPath = KYUtils.getAppFilesDir(mContext) + "/kyuserInfoFiles1.0/";
			String cacheLoginUserinfo = directoryPath + "ci";
			FileHelper.WriteStringToFile(txt, directoryPath, cacheLoginUserinfo,false);
	    }
	    return txt;
	}
	
	
	// 分析邀请页面评论信息
	private List<KYInvitComment> analysitInvitComments(String content) {
		List<KYInvitComment> list = new ArrayList<KYInvitComment>();
		try {
			JSONArray jsonArray = new JSONArray(content);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				KYInvitComment comment = new KYInvitComment()
						.analysisKYSellingSkill(jsonObject);
				list.add(comment);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 跟后台要的所有技能标签细节
	private List<KYSkillFav> analysitSkillFavs(String content) {
		List<KYSkillFav> list = new ArrayList<KYSkillFav>();
		try {
			JSONArray jsonArray = new JSONArray(content);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				KYSkillFav skillFav = KYSkillFav.getInstance()
						.analysisKYSkillFav(jsonObject);
				list.add(skillFav);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 提现记录
	private List<KYRecord> analysisRecord(String content) {
		List<KYRecord> list = new ArrayList<KYRecord>();
		if (!TextUtils.isEmpty(content)) {
			try {
				JSONArray jsonArray = new JSONArray(content);
				for (int i = 0; i < jsonArray.length(); i++) {
					KYRecord kyRecord = new KYRecord();
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					kyRecord.setAmount(jsonObject.optDouble("amount", 0));
					kyRecord.setDate(jsonObject.optLong("date"));
					kyRecord.setFee(jsonObject.optDouble("fee", 0));
					kyRecord.setStatus(jsonObject.optInt("status"));
					list.add(kyRecord);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	// 解析用户登录详情信息
	private KYUserInfo analysisLoginUserInfo(String content) {
		JSONArray jsonArray;
		JSONObject responseData;
		if (StringUtils.isEmpty(content) || "[]".equals(content)) {
			return null;
		} else {
			try {
				responseData = new JSONObject(content);				
				KYUserInfo kyUserInfo = new KYUserInfo();
				if (responseData != null) {
					JSONObject priceJson = responseData.optJSONObject("price");
					KYPrice kyPrice = kyUserInfo.getPrice();
					if (priceJson != null) {
						int unit = priceJson.optInt("unit");// 价格
						int type = priceJson.optInt("type");
						kyPrice.setType(type);
						kyPrice.setUnit(unit);
						kyUserInfo.setPrice(kyPrice);
						if(unit>0){
							pref.setIsHavePrice(true);
						}else{
							pref.setIsHavePrice(false);
						}
					}

					// 解析@个性签名信息
					JSONObject signatureJson = responseData.optJSONObject("signature");
					KYSignature kySignature = kyUserInfo.getSignature();
					if (signatureJson != null) {
						String context = signatureJson.optString("content");// 个性签名内容
						String creTime = signatureJson.optString("creTime");// 个性签名创建时间
						kySignature.setContent(context);
						kySignature.setCreTime(creTime);
						kyUserInfo.setSignature(kySignature);
					}
					// 解析@用户已认证的身份
					JSONObject levelsJson = responseData.optJSONObject("levels");
					if (levelsJson != null) {
						KYLevel kyLevel = kyUserInfo.getLevels()
								.analysisKYLevel(levelsJson);
						if(kyLevel!= null){
							pref.setAuth(kyLevel.getAuth());
							pref.setRep(String.valueOf(kyLevel.getRep()));
						}
						kyUserInfo.setLevels(kyLevel);
					}
					
					// 解析@用户擅长（城市和技能标签）
					jsonArray = responseData.optJSONArray("skills");
					if (jsonArray != null && !"[]".equals(jsonArray)) {
						List<String> skills = kyUserInfo.getSkills();
						for (int i = 0; i < jsonArray.length(); i++) {
							String skill = jsonArray.getString(i);
							skills.add(skill);
						}
						kyUserInfo.setSkills(skills);
					}
					
					// 解析@用户的相册
					List<KYImage> kyImages = kyUserInfo.getImages();
					jsonArray = responseData.optJSONArray("images");// 用户的相册
					if (jsonArray != null && !"[]".equals(jsonArray)) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.optJSONObject(i);
							kyImages.add(new KYImage()
									.analysisKYImage(jsonObject));
						}
						kyUserInfo.setImages(kyImages);
					}
					// 解析@不允许他们看到我的人的UID
					jsonArray = responseData.optJSONArray("blockMe");
					if (jsonArray != null && !"[]".equals(jsonArray)) {
						ArrayList<Integer> blockmes = kyUserInfo.getBlockMe();
						for (int i = 0; i < jsonArray.length(); i++) {
							Integer blockme = jsonArray.getInt(i);
							KYUtils.blockmeMap.put(blockme, blockme);
							blockmes.add(blockme);
						}
						kyUserInfo.setBlockMe(blockmes);
					}		
					
					// 微信第三方账号
					JSONObject thdAcctJsonObject = responseData.optJSONObject("thdAcct");
					if(thdAcctJsonObject !=null){
						ThdAcct thdAcct  = kyUserInfo.getThdAcct();
						String wx = thdAcctJsonObject.optString("wx");
						thdAcct.setWx(wx);
						pref.setOpenid(wx);
						pref.setPf("wx");
					}
					
					// 用户店铺信息
					JSONObject ownShopInfo = responseData.optJSONObject("ownShopInfo");
					if(ownShopInfo != null) {
						pref.setShopId(ownShopInfo.optInt("shopId"));
						pref.setInfoPercent(ownShopInfo.optInt("infoPercent"));
						pref.setShopTp(ownShopInfo.optString("tp"));
					} else {
						pref.setShopId(0);
						pref.setInfoPercent(0);
						pref.setShopTp("");
					}
					
					// 用户审核信息
					JSONObject lmJson= responseData.optJSONObject("lm");	
					if(lmJson!=null){
						KYAuditing auditing = kyUserInfo.getLm();
						String m1 = lmJson.optString("m1");
						auditing.setM1(m1);
						kyUserInfo.setLm(auditing);
					}
					
					// 用户视频信息
					JSONObject videoObject = responseData.optJSONObject("video");
					if (videoObject != null) {
						Video video = kyUserInfo.getVideo();
						video.setI(videoObject.optString("I"));
						video.setV(videoObject.optString("V"));
						video.setSt(videoObject.optInt("st"));
						kyUserInfo.setVideo(video);
					}

					String headImg = responseData.optString("headImg"); // 头像地址
					String leisure = responseData.optString("leisure");
					String nickname = responseData.optString("nickname"); // 昵称
					String sex = responseData.optString("sex"); // 性别
					int uid = responseData.optInt("uid");
					int age = responseData.optInt("age"); // 年龄
					String lifeWorth = responseData.optString("lifeWorth"); // 座右铭
					String interest = responseData.optString("interest");
					String vocation = responseData.optString("vocation");
					String company = responseData.optString("company");
					String school = responseData.optString("school");
					String usualPlace = responseData.optString("usualPlace");
					int height = responseData.optInt("height");
					int weight = responseData.optInt("weight");
					String income = responseData.optString("income");
					double pii = responseData.optDouble("pii", 0);
					int cnfTag = responseData.optInt("cnfTag");// 头像验证标签
					String birthday = responseData.optString("birthday");
					int mTag = responseData.optInt("mTag");
					String pf = responseData.optString("pf");
					String phone = responseData.optString("phone");
					boolean needBindConfirm = responseData.optBoolean("needBindConfirm");
					String id = responseData.optString("hxName");
					String loginPwdSha1 = responseData.optString("loginPwdSha1");
					KYUtils.domain = responseData.optString("server");
					KYUtils.mTag = mTag;
					pref.setSex(sex);
					pref.setUserUid(uid);
					pref.setHeadimg(headImg);
					pref.setNick(nickname);
					pref.setPhone(phone);
					pref.setHXid(id);
					KYUtils.HEADIMGTAG =cnfTag;
					if(cnfTag==0){
						KYUtils.firstLoading = true;
					}
					kyUserInfo.setHeadImg(headImg);
					kyUserInfo.setLeisure(leisure);
					kyUserInfo.setSex(sex);
					kyUserInfo.setUid(uid);
					kyUserInfo.setNickname(nickname);
					kyUserInfo.setAge(age);
					kyUserInfo.setLifeWorth(lifeWorth);
					kyUserInfo.setBirthday(birthday);
					kyUserInfo.setInterest(interest);
					kyUserInfo.setVocation(vocation);
					kyUserInfo.setCompany(company);
					kyUserInfo.setSchool(school);
					kyUserInfo.setUsualPlace(usualPlace);
					kyUserInfo.setHeight(height);
					kyUserInfo.setWeight(weight);
					kyUserInfo.setIncome(income);
					kyUserInfo.setPii(pii);
					kyUserInfo.setCnfTag(cnfTag);
					kyUserInfo.setPf(pf);
					kyUserInfo.setPhone(phone);
					kyUserInfo.setNeedBindConfirm(needBindConfirm);
					kyUserInfo.setHxName(id);
					kyUserInfo.setLoginPwdSha1(loginPwdSha1);
					//保存当前对象
					kyApplication.setCurrentKYUserInfo(kyUserInfo);
					return kyUserInfo;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	// 解析说明列表
	private List<KYExplain> analysisListKYExplain(String content) {
		JSONArray responseData;
		if (!"[]".equals(content)) {
			if (!StringUtils.isEmpty(content)) {
				try {
					responseData = new JSONArray(content);
					List<KYExplain> list = new ArrayList<KYExplain>();
					if (responseData != null) {
						int arraySize = responseData.length();
						for (int j = 0; j < arraySize; j++) {
							JSONObject kyExplainsJson = responseData
									.optJSONObject(j);
							if (kyExplainsJson != null) {
								KYExplain kyExplain = new KYExplain()
										.analysisKYExplain(kyExplainsJson);
								list.add(kyExplain);
							}
						}
						return list;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	// 网络请求得到数据集合解析到到对应的集合
	private List<KYReviewer> analysisListKYReviewer(String content) {
		JSONArray responseData;
		if (!"[]".equals(content)) {
			if (!StringUtils.isEmpty(content)) {
				try {
					responseData = new JSONArray(content);
					List<KYReviewer> list = new ArrayList<KYReviewer>();
					if (responseData != null) {
						int arraySize = responseData.length();
						for (int j = 0; j < arraySize; j++) {
							JSONObject kyReviewersJson = responseData
									.optJSONObject(j);
							if (kyReviewersJson != null) {
								KYReviewer kyReviewer = new KYReviewer()
										.analysisFromJsonKYReviewer(kyReviewersJson);
								list.add(kyReviewer);
							}
						}
						return list;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

}
