/*
 * Leaf level of the sales-skill tree. analysisKySaleSkillClass3 copies pid, sid and sk from one
 * JSON child object and turns the integer "bPer" into a boolean flag on a new instance.
 */
package com.miterel.mode;

import org.json.JSONObject;

/**
 * 销售技能第三级
 */
public class KYSaleSkillClass3 {
    private int pid;
    private int sid;
    private String sk;
    /**
     * Only 1 in the JSON "bPer" key makes this true. Any other number leaves it false.
     */
    private boolean isBPer;

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getSk() {
        return sk;
    }

    public void setSk(String sk) {
        this.sk = sk;
    }

    public boolean isBPer() {
        return isBPer;
    }

    public void setBPer(boolean isBPer) {
        this.isBPer = isBPer;
    }

    public KYSaleSkillClass3 analysisKySaleSkillClass3(JSONObject jsonObject) {
        try {
            if(null != jsonObject) {
                KYSaleSkillClass3 kyssc = new KYSaleSkillClass3();
                kyssc.setPid(jsonObject.optInt("pid"));
                kyssc.setSid(jsonObject.optInt("sid"));
                kyssc.setSk(jsonObject.optString("sk"));
                // optInt gives 0 for a missing key, so for example an absent bPer or a value of 2
                // both end up as false.
                int bPer = jsonObject.optInt("bPer");
                if(bPer == 1) {
                    isBPer = true;
                }else{
                    isBPer = false;
                }
                kyssc.setBPer(isBPer);
                return kyssc;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return null;
    }
}
