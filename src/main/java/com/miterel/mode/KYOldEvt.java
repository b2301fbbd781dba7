package com.miterel.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述:原需求信息模型
 */
public class KYOldEvt  implements Serializable {     
    /**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -8972351870299587230L;

	/**  时间戳，即发布请求的时间 */
	private long time;
	
	/** 发布的时长 */
	private int timeAll;
	
	/** 所在地点 */
	private String place;
	
	/** 待办事项 */
	private List<String> todo;
	
	/** 报酬魔币 */
	private int amount;
	
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getTimeAll() {
		return timeAll;
	}

	public void setTimeAll(int timeAll) {
		this.timeAll = timeAll;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public List<String> getTodo() {
		return todo;
	}

	public void setTodo(List<String> todo) {
		this.todo = todo;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

    /**
     * 获取原需求信息
     * 
     * @param content
     * @return
     */
	public KYOldEvt analysisKYOldEvt(JSONObject content)
	{
	    if( content != null )
	    {
	        try
	        {
	            KYOldEvt evt = new KYOldEvt();
	            
	            //解析发布请求的时间
	            long timeTemp = content.optLong("time");
	            evt.setTime(timeTemp);
	            
	            //解析发布的时长
	            int timeAllTemp = content.optInt("timeAll");
	            evt.setTimeAll(timeAllTemp);
	            
	            //解析所在地点
	            String placeTemp = content.optString("place");
	            evt.setPlace(placeTemp);
	            
	            //解析报酬魔币
	            int amountTemp = content.optInt("amount");
	            evt.setAmount(amountTemp);
	            
	            List<String> todos = new ArrayList<String>();
	            JSONArray todoJson = content.optJSONArray("todo");
	            if (todoJson != null)
	            {
	                for (int i = 0; i < todoJson.length(); i++)
	                {
	                    // Starts as null so that an element rejected by getString is still added
	                    // as a null entry. The list therefore keeps the array's length, and each
	                    // item stays at its original index.
	                    String todo = null;
	                    try
	                    {
	                        todo = todoJson.getString(i);
	                    }
	                    catch (JSONException e)
	                    {
	                        // The exception is only printed, and the loop carries on with the next
	                        // element.
	                        e.printStackTrace();
	                    }
	                    todos.add(todo);
	                }
	            }
	            evt.setTodo(todos);
	            return evt;
	        }
	        catch( NumberFormatException e ) {
	            e.printStackTrace();
	        }
	    }
	    // Returned for a null content or after a NumberFormatException is caught.
	    return null;
	}
}
