/*
 * Turns the top level of a three-level sales-skill tree, received as JSON, into objects.
 * analysisKySaleSkillClass1 copies the node's own fields into a new instance. It then hands each
 * element of the "child" array to KYSaleSkillClass2, whose parser in turn hands its children to
 * KYSaleSkillClass3. The result is a fresh tree, and the object the method is called on is left
 * unchanged.
 */
package com.miterel.mode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 销售技能第一级
 */
public class KYSaleSkillClass1 {
    private int level;
    private int pid;
    private int sid;
    private String sk;
    private String desc;
    /**
     * Starts as an empty list, so a node parsed without children still has a non-null list.
     * setList stores the given list itself rather than a copy.
     */
    private List<KYSaleSkillClass2> list = new ArrayList<KYSaleSkillClass2>();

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

    public List<KYSaleSkillClass2> getList() {
        return list;
    }

    public void setList(List<KYSaleSkillClass2> list) {
        this.list = list;
    }

    /**
     * Returns null for a null input, so a caller must null-check before walking the tree.
     */
    public KYSaleSkillClass1 analysisKySaleSkillClass1(JSONObject jsonObject) {
        try {
            if(null != jsonObject) {
                KYSaleSkillClass1 kyssc = new KYSaleSkillClass1();
                // optInt and optString give 0 and "" for missing keys, so a sparse object still
                // parses with default values instead of throwing.
                kyssc.setLevel(jsonObject.optInt("level"));
                kyssc.setPid(jsonObject.optInt("pid"));
                kyssc.setSid(jsonObject.optInt("sid"));
                kyssc.setSk(jsonObject.optString("sk"));
                kyssc.setDesc(jsonObject.optString("desc"));
                JSONArray jsonArray = jsonObject.optJSONArray("child");
                // A missing or empty "child" array returns early and keeps the initializer's empty
                // list.
                if(null == jsonArray || jsonArray.length() == 0) {
                    return kyssc;
                }
                List<KYSaleSkillClass2> list = new ArrayList<KYSaleSkillClass2>();
                for(int i = 0 ; i < jsonArray.length() ; i ++) {
                    KYSaleSkillClass2 item = new KYSaleSkillClass2();
                    // optJSONObject returns null for a non-object element, the level-2 parser
                    // returns null for that, and so the list can hold null entries.
                    JSONObject jObject = jsonArray.optJSONObject(i);
                    item = item.analysisKySaleSkillClass2(jObject);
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
