/*
 * Holds one item's type, id, name, counts, unit, value, image, price and owned quantity, and
 * parses them from JSON. The parser reads every value first and then applies the setters. inputNum
 * is the one field it never touches, so that field holds only what setInputNum stores.
 */
package com.miterel.mode;

import java.io.Serializable;

import org.json.JSONObject;

//装备道具模型
public class KYProps implements Serializable {
	
	private static final long serialVersionUID = -7140769511578966931L;
	//道具类型
	private int tp=0;
	//道具ID
	private int pid=0;
	//道具名称
	private String pName="";
	//累计兑换数量
	private int sum=0;
	//累计已兑换的道具数量
	private int chandedNum=0;
	//单位
	private String unit;
	//单位的个数具体值
	private int nUnit;
	//当前值
	private int value;
	//道具图标地址
	private String img;
	//当前的消耗价格
	private int price;
	//拥有的数量
	private int have;
	
	/**
	 * Starts at 0 and stays there after parsing; setInputNum is the only way it changes.
	 */
	private int inputNum;

	public int getTp() {
		return tp;
	}

	public void setTp(int tp) {
		this.tp = tp;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	public int getSum() {
		return sum;
	}

	public void setSum(int sum) {
		this.sum = sum;
	}

	public int getChandedNum() {
		return chandedNum;
	}

	public void setChandedNum(int chandedNum) {
		this.chandedNum = chandedNum;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public int getnUnit() {
		return nUnit;
	}

	public void setnUnit(int nUnit) {
		this.nUnit = nUnit;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getHave() {
		return have;
	}

	public void setHave(int have) {
		this.have = have;
	}

	public int getInputNum() {
		return inputNum;
	}

	public void setInputNum(int currentNum) {
		this.inputNum = currentNum;
	}
	/**
	 * 解析装备的道具
	 * @param jsonObject
	 * @return
	 */
	public KYProps analysisKYPropse(JSONObject jsonObject){
		if(jsonObject!=null){
			try{
				KYProps props=new KYProps();
				int tp=jsonObject.optInt("tp");
				int pid=jsonObject.optInt("pid");
				// These counts use keys that differ from the field names: hisNum feeds sum, and
				// exSum feeds chandedNum.
				int sum=jsonObject.optInt("hisNum");
				int chandedNum=jsonObject.optInt("exSum");
				int price=jsonObject.optInt("price");
				int have=jsonObject.optInt("have");
				int nUnit=jsonObject.optInt("nUnit");
				int value=jsonObject.optInt("value");
				String unit=jsonObject.optString("unit");
				// The name is read from the lower-case key pname.
				String pName=jsonObject.optString("pname");
				String img=jsonObject.optString("img");
				// Every parsed value is applied, so whenever a key is missing, field initialisers
				// such as the empty pName are replaced by optInt's 0 or optString's result.
				props.setTp(tp);
				props.setPid(pid);
				props.setpName(pName);
				props.setSum(sum);
				props.setChandedNum(chandedNum);
				props.setUnit(unit);
				props.setnUnit(nUnit);
				props.setValue(value);
				props.setImg(img);
				props.setPrice(price);
				props.setHave(have);
				return props;
			}catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		// Returned for a null argument or when a NumberFormatException is caught.
		return null;
	}
}
