/*
 * Serializable holder of four verification status codes, with a parser that builds a new instance
 * from JSON. Each code field defaults to 0, which is none of the STATE_ constants, so 0 means no
 * status has been set.
 */
package com.miterel.mode;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * <p>
 * 认证状态
 * </p>
 * 头像：lv3
 * 身份：lv4
 * 3C：lv5
 * 学历：lv6
 */
public class KYAuthSt implements Serializable{

	private static final long serialVersionUID = -8132215110560836315L;
	private int lv3 = 0; //头像
	private int lv4 = 0; //身份

    private int lv5 = 0; //3c
    private int lv6 = 0; //学历

    /**
     * These are the values expected in lv3 to lv6. Nothing checks that a stored value is one of
     * them.
     */
    public static final int STATE_ING = 1; //认证中
    public static final int STATE_YES = 2; //已认证
    public static final int STATE_NO = 3; //未认证

    public int getLv3() {
        return lv3;
    }

    public void setLv3(int lv3) {
        this.lv3 = lv3;
    }

    public int getLv4() {
        return lv4;
    }

    public void setLv4(int lv4) {
        this.lv4 = lv4;
    }

    public int getLv5() {
        return lv5;
    }

    public void setLv5(int lv5) {
        this.lv5 = lv5;
    }

    public int getLv6() {
        return lv6;
    }

    public void setLv6(int lv6) {
        this.lv6 = lv6;
    }



    /**
	 * 将json解析为对象
	 * 
	 * @param content
	 * @return 解析后的对象
	 */
	public KYAuthSt analysisKYAuthSt(JSONObject content) {
		// A null argument returns null rather than an empty object, so callers must null-check the
		// result.
		if (content != null){
			KYAuthSt spAuth;
			try {
				spAuth = new KYAuthSt();
                // optInt returns 0 for a missing key, so any absent lv entry ends up as 0 in the
                // result.
                spAuth.setLv3(content.optInt("lv3"));
				spAuth.setLv4(content.optInt("lv4"));
				spAuth.setLv5(content.optInt("lv5"));
                spAuth.setLv6(content.optInt("lv6"));
				return spAuth;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

    @Override
    public String toString() {
        // Example output: "KYAuthSt [lv3=2, lv4=0, lv5=1, lv6=3]".
        return "KYAuthSt [" +
                "lv3=" + lv3 +
                ", lv4=" + lv4 +
                ", lv5=" + lv5 +
                ", lv6=" + lv6 +
                "]";
    }
}
