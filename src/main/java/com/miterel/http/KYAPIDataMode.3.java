package com.miterel.http;

import android.content.Context;
import android.os.Handler;

import com.miterel.R;
import com.miterel.base.FileHelper;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.mode.KYArbitration;
import com.miterel.mode.KYInvitation;
import com.miterel.mode.KYReviewer;
import com.miterel.mode.KYUserInfo;
import com.miterel.mode.WorkPicture;
import com.miterel.util.StringUtils;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method wraps one server action. It builds the request with KYRequestUtils and pref, sends
 * it through httpAgent and maps the code. 0 is success, and failures are posted through
 * showErrorMessage and returned as false or null.
 */
public class KYAPIDataMode {

	private Context mContext;
	private KYPreferences pref;
	private KYHttpAgent httpAgent;

	// 编辑个人信息
	public boolean updateProFile(final String nickname, String birthday,
			String leisure, int height, int weight, String interest,
			String vocation, String company, String school, String income,
			String usualPlace, int uid, final Handler handler) {

		String request = KYRequestUtils.getUpdateProFileParams(nickname,
				birthday, leisure, height, weight, interest, vocation, company,
				school, income, usualPlace, uid, pref);
		KYHttpJson responses = httpAgent.sendMessage("updateProfile", request);

		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else if (code == 4444) {
				this.showErrorMessage(handler, responses.getMsg());
			} else {
				this.showErrorMessage(handler, "修改失败");
			}
		} else {
			this.showErrorMessage(handler,
					mContext.getString(R.string.http_nullresponse));
		}
		return false;
	}

	// 编辑个人手机号信息
	public boolean updateProFile_phone(int uid, int phoneVisible,
			final Handler handler) {

		String request = KYRequestUtils.getUpdateProPhoneFileParams(uid,
				phoneVisible, pref);
		// This uses the same "updateProfile" action as updateProFile, and only the request fields
		// differ.
		KYHttpJson responses = httpAgent.sendMessage("updateProfile", request);

		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else if (code == 4444) {
				this.showErrorMessage(handler, responses.getMsg());
			} else {
				this.showErrorMessage(handler, "修改失败");
			}
		} else {
			this.showErrorMessage(handler,
					mContext.getString(R.string.http_nullresponse));
		}
		return false;
	}

	/**
	 * 完善用户第一次登录的信息
	 * 
	 * @param uid
	 * @param nickname
	 * @param sex
	 * @param headimg
	 * @param skills
	 * @param price
	 * @param handler
	 * @return
	 */
	public KYUserInfo updateProFile2(int uid, String nickname, String sex,
			String birthday, String headimg, ArrayList<String> skills,
			String leisure, int price, int type, final Handler handler) {
		String request = KYRequestUtils.getUpdateProFileParams2(uid, nickname,
				sex, birthday, headimg, skills, leisure, price, type,
				pref);
		KYHttpJson responses = httpAgent.sendMessage("updateProfile", request);

		if (responses != null) {
			int code = responses.getCode();
			// A code of 0 with an empty or "[]" body still returns null and posts nothing, so the
			// caller cannot tell it apart from a failure.
			if (code == 0) {
				if (!StringUtils.isEmpty(responses.getJson())
						&& (!"[]".equals(responses.getJson()))) {
					return analysisLoginUserInfo(responses.getJson());
				}
			} else if (code == 4444) {
				this.showErrorMessage(handler, responses.getMsg());
			} else {
				this.showErrorMessage(handler, "修改失败");
			}
		} else {
			this.showErrorMessage(handler,
					mContext.getString(R.string.http_nullresponse));
		}
		return null;
	}

	/**
	 * 获取搜索到的用户列表
	 * 
	 * @param uid
	 * @param lat
	 * @param lon
	 * @param precision
	 * @param sex
	 * @return
	 */
	public List<KYUserInfo> selectUsers(int uid, String lat, String lon,
			int precision, int skip, int limit, String sex, String leisure,
			String onlineTime, boolean isAdd, final Handler handler) {
		String request = KYRequestUtils.getSelectUsersParams(uid, lat, lon,
				precision, skip, limit, sex, leisure, onlineTime, pref);
		KYHttpJson responses = httpAgent.sendMessage("searchNeighbors2", request);
		// A null response returns null with no message. Any non-zero code shows the server text,
		// unlike the 4444 split used elsewhere.
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				if (!StringUtils.isEmpty(responses.getJson())
						&& (!"[]".equals(responses.getJson()))) {
					return analysisNeightborUserList(responses.getJson());
				}
			} else {
				this.showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	/**
	 * 搜索推荐用户
	 * 
	 * @param uid
	 * @param latitude
	 * @param longitude
	 * @param precision
	 * @param handler
	 * @return
	 */
	public List<KYUserInfo> searchRecommandableUser(int uid, String latitude,
			String longitude, int precision, final Handler handler) {
		String request = KYRequestUtils.getSearchRecommandableUserParams(uid,
				latitude, longitude, precision, pref);
		// The cache path is the app files dir plus this fixed folder and
		// KYUtils.CACHE_RECOMMEND_USERINFO. The write and both reads must use this same path, or
		// the fallbacks will read a different file.
		String mFileDir = KYUtils.getAppFilesDir(mContext)
				+ "/kyuserInfoFiles1.0/";
		String mUserRecommendFilePath = mFileDir
				+ KYUtils.CACHE_RECOMMEND_USERINFO;
		KYHttpJson responses = httpAgent.sendMessage("searchRecommendedUser2",
				request);

		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				// The file is written only while the cache flag is false, so only the first
				// successful response is ever stored. Later successes are parsed but never refresh
				// the file. Clearing the flag is what forces a rewrite.
				if (!pref.getCacheRecommend()) {
					pref.setCacheRecommend(true);
					FileHelper.WriteStringToFile(responses.getJson(), mFileDir,
							mUserRecommendFilePath, false);
				}
				return analysisRecommandableUserList(responses.getJson());
			} else {
				String result = FileHelper
						.ReadStringFromFile(mUserRecommendFilePath);
				return analysisRecommandableUserList(result);
			}
		} else {
			// With no response at all, the cache is read only when the network-recommend flag is
			// false. Otherwise this returns null and no error is reported.
			if (!pref.getNetworkGetRecommendUser()) {
				String result = FileHelper
						.ReadStringFromFile(mUserRecommendFilePath);
				return analysisRecommandableUserList(result);
			}
		}
		return null;
	}

	/**
	 * 将用户添加到黑名单
	 * 
	 * @param uid
	 * @param blockuid
	 * @return
	 */
	public Boolean addBlockUser(int uid, int blockuid, final Handler handler) {
		String request = KYRequestUtils.getAddBlackListParams(uid, blockuid,
				pref);
		KYHttpJson responses = httpAgent.sendMessage("addBlockUser", request);
		// Every path returns true, including a non-zero code and a null response. The outcome
		// reaches the user only through the handler message, so callers cannot branch on the
		// result.
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				this.showErrorMessage(handler, "对方已进入你的黑名单中");
				return true;
			} else {
				this.showErrorMessage(handler, responses.getMsg());
				return true;
			}
		} else
			this.showErrorMessage(handler,
					mContext.getString(R.string.http_nullresponse));
		return true;
	}

	/**
	 * 将用户移出黑名单
	 * 
	 * @param uid
	 * @param blockuid
	 * @return
	 */
	public Boolean removeBlockUser(int uid, int blockuid, final Handler handler) {
		String request = KYRequestUtils.getRemoveBlockUserParams(uid, blockuid,
				pref);
		// The response is discarded and true is returned whatever the server answers. No message
		// is posted to the handler.
		httpAgent.sendMessage("removeBlockUser", request);
		return true;
	}

	/**
	 * 将用户添加到关注列表
	 * 
	 * @param uid
	 * @param attentuid
	 * @return
	 */
	public Boolean addAttentUser(int uid, int attentuid, final Handler handler) {
		String request = KYRequestUtils.getAddAttentUserParams(uid, attentuid,
				pref);
		KYHttpJson responses = httpAgent.sendMessage("addAttentUser", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else if (code == 4444 || code == 16) {
				this.showErrorMessage(handler, responses.getMsg());
			} else {
				this.showErrorMessage(handler,
						mContext.getString(R.string.fail_attention));
			}
		} else
			this.showErrorMessage(handler,
					mContext.getString(R.string.http_nullresponse));
		return false;
	}

	/**
	 * 将用户移出关注列表
	 * 
	 * @param uid
	 * @param attentuid
	 * @return
	 */
	public Boolean removeAttentUser(int uid, int attentuid,
			final Handler handler) {
		String request = KYRequestUtils.getRemoveAttentUserParams(uid,
				attentuid, pref);
		KYHttpJson responses = httpAgent.sendMessage("removeAttentUser",
				request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else if (code == 4444) {
				this.showErrorMessage(handler, responses.getMsg());
			} else {
				this.showErrorMessage(handler,
						mContext.getString(R.string.fail_cancelattention));
			}
		} else
			this.showErrorMessage(handler,
					mContext.getString(R.string.http_nullresponse));
		return false;
	}

	/**
	 * 上传头像
	 */
	public String[] uploadHead(byte[] head_img, final Handler handler) {
		KYHttpJson response = httpAgent.uploadImgMessage("upImg", head_img,
				new String[0], new String[0], "headImage.jpg");

		if (response != null) {
			int code = response.getCode();
			if (code == 0) {
				// Index 0 holds the small image ("S") and index 1 the large one ("L"). Callers
				// depend on this order. A missing key gives "", not null.
				String[] smallANDlargeImg = new String[2];
				String json = response.getJson();
				String largeImg = "";
				try {
					JSONObject jsonObj = new JSONObject(json);
					largeImg = jsonObj.optString("L");
					String smallImg = jsonObj.optString("S");
					smallANDlargeImg[0] = smallImg;
					smallANDlargeImg[1] = largeImg;

					return smallANDlargeImg;
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				this.showErrorMessage(handler, response.getMsg());
			}
		} else {
			this.showErrorMessage(handler,
					mContext.getString(R.string.http_nullresponse));
		}
		return null;
	}

	/**
	 * 修改头像
	 */
	public Boolean updateHeadImg(int uid, WorkPicture workPicture,
			final Handler handler) {
		String request = KYRequestUtils.getUpdateHeadParams(uid, workPicture,
				pref);
		return returnBooleanValue("updateProfile", request, handler);
	}

	/**
	 * 上传个人作品(带有返回路径的)
	 * 
	 * @param img
	 *            图片流
	 * @param handler
	 * @return 图片路径
	 */
	public String[] uploadPicture(byte[] img, boolean isPhoto,
			final Handler handler) {
		KYHttpJson response = httpAgent.uploadImgMessage("upImg", img,
				new String[0], new String[0], "headImage.jpg");
		if (response != null) {
			int code = response.getCode();
			if (code == 0) {
				String[] smallANDlargeImg = new String[2];
				String json = response.getJson();
				String largeImg = "";
				try {
					JSONObject jsonObj = new JSONObject(json);
					largeImg = jsonObj.optString("L");
					String smallImg = jsonObj.optString("S");
					smallANDlargeImg[0] = smallImg;
					smallANDlargeImg[1] = largeImg;

					return smallANDlargeImg;
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				this.showErrorMessage(handler, response.getMsg());
			}
		} else {
			this.showErrorMessage(handler,
					mContext.getString(R.string.http_nullresponse));
		}
		return null;
	}

	/**
	 * 上传个人作品(带有返回路径的)
	 * 
	 * @param img
	 *            图片流
	 * @param handler
	 * @return 图片路径
	 */
	public String[] uploadPicture2(String needKeeep, int needEdit,
			int needsmall, byte[] img, final Handler handler) {
		// The value and name arrays are paired by index, so needKeeep goes with respKeep,
		// needsmall with needSmall and needEdit with needEdit. The values are listed in a
		// different order than the method parameters. Reorder both arrays together or the fields
		// get swapped.
		KYHttpJson response = httpAgent.uploadImgMessage("upImg", img,
				new String[] { needKeeep, String.valueOf(needsmall),
						String.valueOf(needEdit) }, new String[] {
						"respKeep", "needSmall", "needEdit" }, "headImage.jpg");
		if (response != null) {
			int code = response.getCode();
			if (code == 0) {
				// The result has three entries: [0] from "S", [1] from "L", [2] the "respKeep"
				// field sent back by the server. optString yields "" for a missing key, so the
				// entries are never null.
				String[] photoBeans = new String[3];
				String json = response.getJson();
				String largeImg = "";
				try {
					JSONObject jsonObj = new JSONObject(json);
					largeImg = jsonObj.optString("L");
					String smallImg = jsonObj.optString("S");
					String respKeep = jsonObj.optString("respKeep");
					photoBeans[0] = smallImg;
					photoBeans[1] = largeImg;
					photoBeans[2] = respKeep;
					return photoBeans;
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (code == 4444) {
				this.showErrorMessage(handler, response.getMsg());
			}
		}
		return null;
	}

	/**
	 * 上传个人文件(带有返回路径的)
	 * 
	 * @param img
	 *            文件流
	 * @param handler
	 * @return 图片路径
	 */
	public String[] uploadFile(byte[] img, final Handler handler) {
		// Both flags are sent as "0", and the upload is named with an .html extension. No path of
		// this method posts to the handler, so callers get only null on failure.
		KYHttpJson response = httpAgent.uploadImgMessage("upImg", img,
				new String[] { "0", "0" }, new String[] { "needSmall",
						"needEdit" }, "headImage.html");
		if (response != null) {
			int code = response.getCode();
			if (code == 0) {
				String[] smallANDlargeImg = new String[2];
				String json = response.getJson();
				String largeImg = "";
				try {
					JSONObject jsonObj = new JSONObject(json);
					largeImg = jsonObj.optString("L");
					String smallImg = jsonObj.optString("S");
					smallANDlargeImg[0] = smallImg;
					smallANDlargeImg[1] = largeImg;

					return smallANDlargeImg;
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
		return null;
	}

	/**
	 * 上传个人视频
	 * 
	 * @param video
	 *            视频流
	 * @param handler
	 * @return 视频路径 0视频参考图 1视频路径
	 */
	public String[] uploadVideo(byte[] video, final Handler handler) {

		// The uid comes from pref, not from a parameter, so the upload is tied to whoever is
		// stored as the current user.
		KYHttpJson response = httpAgent.uploadImgMessage("upVideo", video,
				new String[] { String.valueOf(pref.getUserUid()) },
				new String[] { "uid" }, "headImage.mp4");
		if (response != null) {

			int code = response.getCode();
			if (code == 0) {
				// [0] is the preview image from "I" and [1] the video path from "V", matching the
				// @return note.
				String[] videoImgANDlargeImg = new String[2];
				String json = response.getJson();
				String videoImg = "";
				String videoStr = "";
				try {
					JSONObject jsonObj = new JSONObject(json);
					videoImg = jsonObj.optString("I");
					videoStr = jsonObj.optString("V");
					videoImgANDlargeImg[0] = videoImg;
					videoImgANDlargeImg[1] = videoStr;
					return videoImgANDlargeImg;
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				this.showErrorMessage(handler, response.getMsg());
			}
		} else {
			this.showErrorMessage(handler,
					mContext.getString(R.string.voide_fail));
		}
		return null;
	}

	/**
	 * 发布作品
	 */
	public Boolean addImage(int uid, String sImage, String lImage, String title,
			String brief, String doneAt, final Handler handler) {
		String request = KYRequestUtils.getAddImageParams(uid, sImage, lImage,
				title, brief, doneAt, pref);
		KYHttpJson responses = httpAgent.sendMessage("addImage", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else if (code == 4444) {
				this.showErrorMessage(handler, responses.getMsg());
			} else {
				this.showErrorMessage(handler, "上传照片失败，请重新上传");
			}
		} else
			this.showErrorMessage(handler,
					mContext.getString(R.string.http_nullresponse));
		return false;
	}

	/**
	 * 删除作品
	 * 
	 * @param uid
	 * @param sImage
	 * @param handler
	 * @return
	 */
	public Boolean getDeleteImage(int uid, String sImage, final Handler handler) {
		String request = KYRequestUtils.getDeleteImageParams(uid, sImage, pref);
		KYHttpJson responses = httpAgent.sendMessage("delImage", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else if (code == 4444) {
				this.showErrorMessage(handler, responses.getMsg());
			} else {
				this.showErrorMessage(handler, "删除照片失败，请重新删除");
			}
		} else
			this.showErrorMessage(handler,
					mContext.getString(R.string.http_nullresponse));
		return false;
	}

	/**
	 * 删除作品
	 * 
	 * @param imgspath
	 * @param handler
	 * @return
	 */
	public Boolean getDeleteFileImage(String[] imgspath, final Handler handler) {
		// This deletes the uploaded files by path through delImgMessage. getDeleteImage removes
		// the work record through "delImage".
		KYHttpJson responses = httpAgent.delImgMessage("delImg", imgspath);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else if (code == 4444) {
				this.showErrorMessage(handler, responses.getMsg());
			} else {
				this.showErrorMessage(handler, "删除照片失败，请重新删除");
			}
		} else
			this.showErrorMessage(handler,
					mContext.getString(R.string.http_nullresponse));
		return false;
	}

	/**
	 * 删除视频请求
	 */
	public Boolean getDeleteVideo(String path, int deleteuid,
			Handler handler) {
		String request = KYRequestUtils.getDeleteVideoParams(path, deleteuid,
				pref);
		return returnBooleanValue("delVideo", request, handler);
	}

	/**
	 * 删除技能制定作品
	 * 
	 * @param uid
	 * @param skid
	 * @param sImage
	 * @param handler
	 * @return
	 */
	public Boolean getDeleteSkillWork(int uid, int skid, String sImage,
			final Handler handler) {
		String request = KYRequestUtils.getDeleteSkillWorkParams(uid, skid,
				sImage, pref);
		// This reuses the "delImage" action. The skid in the request scopes the deletion to one
		// skill.
		KYHttpJson responses = httpAgent.sendMessage("delImage", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else if (code == 4444) {
				this.showErrorMessage(handler, responses.getMsg());
			} else {
				this.showErrorMessage(handler, "删除图片失败，请重新删除");
			}
		} else
			this.showErrorMessage(handler,
					mContext.getString(R.string.http_nullresponse));
		return false;
	}

	/**
	 * 查看仲裁列表
	 * 
	 * @param uid
	 * @param type
	 * @return
	 */
	public List<KYInvitation> arbitrateMiddle(int uid, int type, int skip,
			int limit, int onlyMe, final Handler handler) {
		String request = KYRequestUtils.getArbitrateMiddleParams(uid, type,
				skip, limit, onlyMe, pref);
		KYHttpJson responses = httpAgent.sendMessage("getArbs", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return analysisListArbKYInvatiton(responses.getJson());
			} else {
				this.showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	/**
	 * All four arbitration queries send "getArbs". Only the request builder differs, and a null
	 * response returns null silently.
	 */
	public List<KYInvitation> arbitrateEnd(int uid, int type, int skip,
			int limit, int onlyMe, final Handler handler) {
		String request = KYRequestUtils.getArbitrateEndParams(uid, type, skip,
				limit, onlyMe, pref);
		KYHttpJson responses = httpAgent.sendMessage("getArbs", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return analysisListArbKYInvatiton(responses.getJson());
			} else {
				this.showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	public List<KYInvitation> arbitrateMy(int uid, int type, int skip,
			int limit, int onlyMe, final Handler handler) {
		String request = KYRequestUtils.getArbitrateMyParams(uid, type, skip,
				limit, onlyMe, pref);
		KYHttpJson responses = httpAgent.sendMessage("getArbs", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return analysisListArbKYInvatiton(responses.getJson());
			} else {
				this.showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	public List<KYInvitation> arbitrateList(int uid, int skip, int limit,
			final Handler handler) {
		String request = KYRequestUtils.getArbitrateListParams(uid, skip,
				limit, pref);
		KYHttpJson responses = httpAgent.sendMessage("getArbs", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return analysisListArbKYInvatiton(responses.getJson());
			} else {
				this.showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	/**
	 * 提交仲裁
	 */
	public KYArbitration submitArt(int uid, int iid, String remark,
			final Handler handler) {
		String request = KYRequestUtils.getSummitArtParams(uid, iid, remark,
				pref);
		KYHttpJson responses = httpAgent.sendMessage("submitArb", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				// Both an empty array and a literal "null" body count as no arbitration and return
				// null without a message.
				if ("[]".equals(responses.getJson())
						|| "null".equals(responses.getJson()))
					return null;
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(responses.getJson());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return new KYArbitration()
						.analysisFromJsonKYArbitration(jsonObject);
			} else if (code == 4444) {
				this.showErrorMessage(handler, responses.getMsg());
			} else {
				this.showErrorMessage(handler, "申请仲裁失败，请稍候重试");
			}
		} else
			this.showErrorMessage(handler,
					mContext.getString(R.string.http_nullresponse));
		return null;
	}

	/**
	 * 查看既定仲裁
	 * 
	 * @param uid
	 * @param iid
	 * @param handler
	 * @return
	 */
	public KYInvitation otherArbitrateExplain(int uid, int iid,
			final Handler handler) {
		String request = KYRequestUtils.getOtherArbitrateParams(uid, iid, pref);
		KYHttpJson responses = httpAgent.sendMessage("getSelArb", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				if ("[]".equals(responses.getJson())
						|| "null".equals(responses.getJson()))
					return null;
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(responses.getJson());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return analysisFromJsonArbKYInvatiton(jsonObject);
			} else {
				this.showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	/**
	 * 查看发起方的仲裁说明
	 * 
	 * @param uid
	 * @param iid
	 * @param handler
	 * @return
	 */
	public KYInvitation myArbitrateExpalin(int uid, int iid,
			final Handler handler) {

		String request = KYRequestUtils.getMyArbitrateParams(uid, iid, pref);
		KYHttpJson responses = httpAgent.sendMessage("getSelArb", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				if ("[]".equals(responses.getJson())
						|| "null".equals(responses.getJson()))
					return null;
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(responses.getJson());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return analysisFromJsonArbKYInvatiton(jsonObject);
			} else {
				this.showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	/**
	 * 查看仲裁结果(中间仲裁或结束仲裁)
	 * 
	 * @param uid
	 * @param iid
	 * @param handler
	 * @return
	 */
	public KYInvitation arbitrateResult(int uid, int iid, final Handler handler) {
		String request = KYRequestUtils.getArbitrateParams(uid, iid, pref);
		KYHttpJson responses = httpAgent.sendMessage("getSelArb", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				if ("[]".equals(responses.getJson())
						|| "null".equals(responses.getJson()))
					return null;
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(responses.getJson());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return analysisFromJsonArbKYInvatiton(jsonObject);
			} else {
				this.showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

	/**
	 * 新增评论
	 */
	public Boolean addArbitrateReviews(int uid, int aid, String remark,
			final Handler handler) {
		String request = KYRequestUtils.addArbitrateReviewerParams(uid, aid,
				remark, pref);
		KYHttpJson responses = httpAgent.sendMessage("addArbReview", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				return true;
			} else if (code == 4444 || code == 17) {
				this.showErrorMessage(handler, responses.getMsg());
			} else {
				this.showErrorMessage(handler, "发表评论失败");
			}
		} else {
			this.showErrorMessage(handler, "发表评论失败");
		}
		return false;
	}

	/**
	 * 查看评论
	 */
	public List<KYReviewer> getArbitrateReviews(int uid, int aid,
			final Handler handler) {
		String request = KYRequestUtils.getArbitrateReviewerParams(uid, aid,
				pref);
		KYHttpJson responses = httpAgent.sendMessage("getArbReviewers", request);
		if (responses != null) {
			int code = responses.getCode();
			if (code == 0) {
				// An empty list comes back as null, not as an empty list, so callers must
				// null-check even on success.
				if ("[]".equals(responses.getJson())
						|| "null".equals(responses.getJson()))
					return null;
				return analysisListKYReviewer(responses.getJson());
			} else {
				this.showErrorMessage(handler, responses.getMsg());
			}
		}
		return null;
	}

}
