/*
 * Parses the middle level of the sales-skill tree from JSON. analysisKySaleSkillClass2 is called
 * by the level-1 parser once for each child element. It copies the node's numeric and "sk" fields
 * into a new instance, then builds a KYSaleSkillClass3 for each entry of its own "child" array. As
 * at level 1, the receiver is never modified.
 */
package com.miterel.mode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 销售技能第二级
 */
public class KYSaleSkillClass2 {
    private int level;
    private int pid;
    private int sid;
    private String sk;
    private String desc;
    /**
     * Empty by default, so a leaf node at this level still exposes a non-null list. A setter call
     * replaces it by reference.
     */
    private List<KYSaleSkillClass3> list = new ArrayList<KYSaleSkillClass3>();

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<KYSaleSkillClass3> getList() {
        return list;
    }

    public void setList(List<KYSaleSkillClass3> list) {
        this.list = list;
    }

    /**
     * Gives null when jsonObject is null; the level-1 parser adds that null to its list as is.
     */
    public KYSaleSkillClass2 analysisKySaleSkillClass2(JSONObject jsonObject) {
        try {
            if(null != jsonObject) {
                KYSaleSkillClass2 kyssc = new KYSaleSkillClass2();
                kyssc.setLevel(jsonObject.optInt("level"));
                kyssc.setPid(jsonObject.optInt("pid"));
                kyssc.setSid(jsonObject.optInt("sid"));
                kyssc.setSk(jsonObject.optString("sk"));
                JSONArray jsonArray = jsonObject.optJSONArray("child");
                // With no "child" entries the node is returned at once, so its list stays the
                // initial empty one.
                if(null == jsonArray || jsonArray.length() == 0) {
                    return kyssc;
                }
                List<KYSaleSkillClass3> list = new ArrayList<KYSaleSkillClass3>();
                for(int i = 0 ; i < jsonArray.length() ; i ++) {
                    KYSaleSkillClass3 item = new KYSaleSkillClass3();
                    // A non-object element yields null here, and the level-3 parser then returns
                    // null, which still goes into the list.
                    JSONObject jObject = jsonArray.optJSONObject(i);
                    item = item.analysisKySaleSkillClass3(jObject);
                    list.add(item);
                }
                kyssc.setList(list);
                return kyssc;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return null;
    }

}
