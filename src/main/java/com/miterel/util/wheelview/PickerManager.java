/*
 * Builds a bottom popup of up to five wheel views and reconfigures it for each kind of picker:
 * start and end time slots, a single list item, height or weight, a search condition, a date, or a
 * date with time. Each show method sets which wheels are visible, installs adapters and starting
 * items, writes the preview text, records the mode in whichListener, attaches the shared change
 * listener and shows the popup. The change listener and the confirm button both branch on that
 * mode. On confirm, some modes validate the choice; if it passes, a Message goes to the Handler
 * given to the constructor and the popup is dismissed. Fields such as array1, array2, startYear
 * and the "now" snapshot carry state from a show call to later callbacks, so a show method must
 * run before the wheels are used.
 */
package com.miterel.util.wheelview;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYPreferences;
import com.miterel.base.KYUtils;
import com.miterel.util.UserBirthdayUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class PickerManager{
	
	/**
	 * Tapping either of these views, or the cancel button, dismisses the popup without posting
	 * anything (see findView).
	 */
	private View view1,view2; 
	private TextView tv_show;
	private Button btn_sure,btn_cancel;

	private LinearLayout layout_title,layout_line;
	private WheelView wheelView1,wheelView2,wheelView3,wheelView4,wheelView5;
	/**
	 * Year wheel offset: in the date modes the shown year is getCurrentItem() + startYear. The
	 * date show methods overwrite both fields, so the setters only matter until the next date
	 * picker opens.
	 */
	private int startYear=1900,endYear=1997;
	/**
	 * Snapshot of the clock taken when a picker opens, not when the user confirms; the date and
	 * time checks compare against it.
	 */
	private int yearNow,monthNow,dayNow,hourNow,minuteNow;
	/**
	 * isToday is written only by clickSure_Date and read only by clickSure_Time, so a date
	 * confirmed earlier on this manager decides whether the start-slot check runs. isBirthday
	 * picks the confirm path for WHICH_DATE.
	 */
	private boolean isToday,isBirthday;
	/**
	 * array backs the search-condition wheel and array1 the first wheel in the slot and single
	 * modes. arr2 keeps the full end-slot list, and array2 holds what wheelView2 shows, which may
	 * be a trimmed suffix of arr2.
	 */
	private String[] array,array1, array2,arr2;
	/**
	 * Month numbers as strings with 31 and 30 days; filled by the date show methods and read when
	 * the year or month wheel changes.
	 */
	private List<String> list_big, list_little;
	
	private PopupWindow popupWindow;   
	private View view;
	private KYPreferences pref;
	private Context context;
	private Handler handler;
	
	/**
	 * Static, so it is shared by every instance; it is applied to the year wheel each time a date
	 * picker opens.
	 */
	public static boolean isCyclicYear = false;// 是否是循环滚动的年
	
	/**
	 * WHO_HEIGHT or WHO_WEIGHT; it picks the unit and the value offset in getMyInfo.
	 */
	private int whoInfo;
	private final int WHO_HEIGHT = 302;
	private final int WHO_WEIGHT = 303;

	/**
	 * Mode set by the last show call. Both listeners switch on it, and a value matching no case
	 * does nothing.
	 */
	private int whichListener;
	private final int WHICH_DATE=10;
	private final int WHICH_TIME=11;
	private final int WHICH_SEARCH_CONDITION=12;
	private final int WHICH_MYINFO= 13;
	private final int WHICH_DATE_TIME= 14;
	private final int WHICH_TIME2=15;
	private final int WHICH_TIME3=16;
	private final int WHICH_ITEM_SINGLE = 17;
	
	/**
	 * Message.what codes for the Handler. The three time-slot modes and the single-item mode all
	 * post WHAT_TIME, so a receiver must tell them apart by their bundle keys or by arg1.
	 */
	public static final int WHAT_DATE=100;
	public static final int WHAT_TIME=101;
	public static final int WHAT_SEARCH_CONDITION=102;
	public static final int WHAT_MYINFO = 103;
	public static final int WHAT_DATE_TIME= 104;
	
	/**
	 * Set only by showChooseMyInfo.
	 */
	NumericWheelAdapter adapter;
	
	/**
	 * A single shared instance, so the remove-then-add pairs in the show methods leave one
	 * registration per wheel when the same manager is shown again.
	 */
	private MyWheelChangedListener myWheelChangedListener = new MyWheelChangedListener();
	private MyClickSureListener myClickSureListener = new MyClickSureListener();

	/**
	 * Date used by clickSure_Time2 to check the chosen start time; an empty string skips that
	 * check.
	 */
	private String dateStr;
	
	public PopupWindow getPopupWinddow(){
		return popupWindow;
	}

	public void setPopupWinddow(PopupWindow popupWinddow) {
		this.popupWindow = popupWinddow;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public int getSTART_YEAR() {
		return startYear;
	}

	public void setSTART_YEAR(int sTART_YEAR) {
		this.startYear = sTART_YEAR;
	}

	public int getEND_YEAR() {
		return endYear;
	}

	public void setEND_YEAR(int eND_YEAR) {
		this.endYear = eND_YEAR;
	}

	/**
	 * Inflates no view and creates no popup; the show methods need the views that only the other
	 * two constructors set up.
	 */
	public PickerManager(){}
	/**
	 * 
	 * @param context    上下文环境
	 * @param handler    callback
	 */
	
	public PickerManager(Context context, Handler handler) {
		super();
		this.pref = KYPreferences.getInstance(context);
		this.context = context;
		this.handler = handler;
		// The layout is inflated once, and the popup is sized to the full screen width and height
		// stored in preferences.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.time_layout, null);
		popupWindow = new PopupWindow(view,pref.getScreenWidth(), pref.getScreenHeight());
		findView();
	}
	
	/**
	 * The pref argument is used only for sizing here and is not stored, so this.pref stays unset
	 * on this path.
	 */
	public PickerManager(LayoutInflater inflater, KYPreferences pref,Handler handler,Context context) {
		super();
		this.context = context;
		this.handler = handler;
		view = inflater.inflate(R.layout.time_layout, null);
		popupWindow = new PopupWindow(view,pref.getScreenWidth(), pref.getScreenHeight());
		findView();
	}
	
	private void dismissTheDialog(){
		popupWindow.dismiss();
	}
	
	
	/**
	 * Looks up the views once per manager. Cancel listeners are fixed here, while the confirm
	 * listener is set again by each show method.
	 */
	private void findView(){
		view1=view.findViewById(R.id.view1);
		view2=view.findViewById(R.id.view2);
		tv_show=(TextView)view.findViewById(R.id.tv_show);
		btn_sure=(Button)view.findViewById(R.id.btn_datetime_sure);
		btn_cancel=(Button)view.findViewById(R.id.btn_datetime_cancel);
		layout_title=(LinearLayout)view.findViewById(R.id.layout_title);
		layout_line=(LinearLayout)view.findViewById(R.id.layout_line);
		wheelView1=(WheelView) view.findViewById(R.id.wheel1);
		wheelView2=(WheelView) view.findViewById(R.id.wheel2);
		wheelView3=(WheelView) view.findViewById(R.id.wheel3);
		wheelView4=(WheelView) view.findViewById(R.id.wheel4);
		wheelView5=(WheelView) view.findViewById(R.id.wheel5);
		
		view1.setOnClickListener(new MyClickCancelListener());
		view2.setOnClickListener(new MyClickCancelListener());
		btn_cancel.setOnClickListener(new MyClickCancelListener());
		
		// An OutOfMemoryError while loading these backgrounds is swallowed, so the popup still
		// opens with whatever backgrounds the layout gives.
		try {
			tv_show.setBackgroundResource(R.drawable.top_dialog__picker);
			btn_sure.setBackgroundResource(R.drawable.btn_picker_left);
			btn_cancel.setBackgroundResource(R.drawable.btn_picker_right);
		} catch (OutOfMemoryError e) {
		}
	}
	
	/*********************************************************************************选择时间段转换按钮*/
	public void showChooseTimePeriod(View v,String[] arr1,String[] arr2){
		this.array1 = arr1;
		this.array2 = arr2;
		// arr2 keeps the untrimmed end list because changeWheel_Time_startTime rebuilds array2
		// from it on every start change.
		this.arr2 = arr2;
		
		Calendar calendar = Calendar.getInstance();
		yearNow = calendar.get(Calendar.YEAR);
		monthNow = calendar.get(Calendar.MONTH)+1;
		dayNow = calendar.get(Calendar.DAY_OF_MONTH);
		hourNow=calendar.get(Calendar.HOUR_OF_DAY);
		minuteNow=calendar.get(Calendar.MINUTE);
		
		layout_title.setVisibility(View.GONE);
		layout_line.setVisibility(View.GONE);
		wheelView1.setVisibility(View.VISIBLE);
		wheelView2.setVisibility(View.VISIBLE);
		wheelView3.setVisibility(View.GONE);
		wheelView4.setVisibility(View.GONE);
		wheelView5.setVisibility(View.GONE);

		//设置初始值
		int nowIndex = 0;
		// Maps the current time to a half-hour slot index. Examples: 14:10 gives 2*14+2 = 30;
		// 14:40 gives 31; 22:40 gives 0; 23:10 gives 0; 23:40 gives 1.
		if(hourNow<23){
			if(minuteNow<30){
				nowIndex = 2*hourNow + 2;
			}else{
				if(hourNow==22){
					nowIndex = 0;
				}
				else{
					nowIndex = 2*hourNow + 3;
				}
			}
		}
		else{
			if(hourNow==23){
				if(minuteNow<30){
					nowIndex=0;
				}
				else{
					nowIndex=1;
				}
			}
		}
		wheelView1.setAdapter(new ArrayWheelAdapter<String>(array1));
		wheelView1.setCurrentItem(nowIndex);
		wheelView1.setCyclic(false);
		
		wheelView2.setAdapter(new ArrayWheelAdapter<String>(array2));
		wheelView2.setCurrentItem(nowIndex);
		wheelView2.setCyclic(false);
		// Replaces wheelView2's full list with arr2 from nowIndex onward and selects its first
		// item, so the end wheel opens on the same slot index as the start wheel.
		changeWheel_Time_startTime(nowIndex, nowIndex);
		
		// Preview reads "start-end" from the two wheels' current items.
		tv_show.setText(getTime1()+"-"+getTime2());
		whichListener = WHICH_TIME;
		wheelView1.removeChangingListener(myWheelChangedListener);
		wheelView2.removeChangingListener(myWheelChangedListener);
		wheelView1.addChangingListener(myWheelChangedListener);
		wheelView2.addChangingListener(myWheelChangedListener);
		
		btn_sure.setOnClickListener(myClickSureListener);	
		
		showDialog(v);
	}
	
	public void showChooseTimePeriod2(View v,String[] arr1,String[] arr2,String dateStr){
		this.array1 = arr1;
		this.array2 = arr2;
		this.arr2 = arr2;
		this.dateStr = dateStr;
		
		Calendar calendar = Calendar.getInstance();
		yearNow = calendar.get(Calendar.YEAR);
		monthNow = calendar.get(Calendar.MONTH)+1;
		dayNow = calendar.get(Calendar.DAY_OF_MONTH);
		hourNow=calendar.get(Calendar.HOUR_OF_DAY);
		minuteNow=calendar.get(Calendar.MINUTE);
		
		layout_title.setVisibility(View.GONE);
		layout_line.setVisibility(View.GONE);
		wheelView1.setVisibility(View.VISIBLE);
		wheelView2.setVisibility(View.VISIBLE);
		wheelView3.setVisibility(View.GONE);
		wheelView4.setVisibility(View.GONE);
		wheelView5.setVisibility(View.GONE);

		//设置初始值
		int nowIndex = 24;
		
		wheelView1.setAdapter(new ArrayWheelAdapter<String>(array1));
		wheelView1.setCurrentItem(nowIndex);
		wheelView1.setCyclic(false);
		// wheelView2 gets no adapter of its own here; this call installs arr2 from index 24 onward
		// and selects its first item.
		changeWheel_Time_startTime(nowIndex, nowIndex);
		
		wheelView2.setCyclic(false);
		
		tv_show.setText(getTime1()+"-"+getTime2());
		whichListener = WHICH_TIME2;
		wheelView1.removeChangingListener(myWheelChangedListener);
		wheelView2.removeChangingListener(myWheelChangedListener);
		wheelView1.addChangingListener(myWheelChangedListener);
		wheelView2.addChangingListener(myWheelChangedListener);
		
		btn_sure.setOnClickListener(myClickSureListener);	
		
		showDialog(v);
	}
	
	/**
	 * @param index1 第一个滚轮初始显示的index值
	 * @param index2 第二个滚轮初始显示的index值
	 */
	public void showChooseTimePeriod3(View v,String[] arr1,String[] arr2,int index1,int index2){
		// Unlike the other slot pickers, both wheels keep their full lists and open at the
		// caller's indices; the change listener only refreshes the preview.
		this.array1 = arr1;
		this.array2 = arr2;
		this.arr2 = arr2;
		
		layout_title.setVisibility(View.GONE);
		layout_line.setVisibility(View.GONE);
		wheelView1.setVisibility(View.VISIBLE);
		wheelView2.setVisibility(View.VISIBLE);
		wheelView3.setVisibility(View.GONE);
		wheelView4.setVisibility(View.GONE);
		wheelView5.setVisibility(View.GONE);

		wheelView1.setAdapter(new ArrayWheelAdapter<String>(array1));
		wheelView1.setCurrentItem(index1);
		wheelView1.setCyclic(false);
		
		wheelView2.setAdapter(new ArrayWheelAdapter<String>(array2));
		wheelView2.setCurrentItem(index2);
		wheelView2.setCyclic(false);
		
		tv_show.setText(getTime1()+"-"+getTime2());
		whichListener = WHICH_TIME3;
		wheelView1.removeChangingListener(myWheelChangedListener);
		wheelView2.removeChangingListener(myWheelChangedListener);
		wheelView1.addChangingListener(myWheelChangedListener);
		wheelView2.addChangingListener(myWheelChangedListener);
		
		btn_sure.setOnClickListener(myClickSureListener);	
		
		showDialog(v);
	}
	
	/*****************************************************************************单列选择的滚轮*/
	public void showChooseItemSingle(View v, String[] arr1, int index){
		// Uses array1, so the preview and the clamping come from getTime1.
		this.array1 = arr1;
		
		layout_title.setVisibility(View.GONE);
		layout_line.setVisibility(View.GONE);
		wheelView1.setVisibility(View.VISIBLE);
		wheelView2.setVisibility(View.GONE);
		wheelView3.setVisibility(View.GONE);
		wheelView4.setVisibility(View.GONE);
		wheelView5.setVisibility(View.GONE);

		wheelView1.setAdapter(new ArrayWheelAdapter<String>(array1));
		wheelView1.setCurrentItem(index);
		wheelView1.setCyclic(false);
		
		tv_show.setText(getTime1());
		whichListener = WHICH_ITEM_SINGLE;
		wheelView1.removeChangingListener(myWheelChangedListener);
		wheelView1.addChangingListener(myWheelChangedListener);
		
		btn_sure.setOnClickListener(myClickSureListener);	
		
		showDialog(v);
	
	}
	
	
	/*********************************************************************************身高体重的滚轮*/
	public void showChooseMyInfo(View v,int start,int end,int who,int startNum){
		// The starting item is startNum - start; for example start 100 and startNum 170 select
		// item 70.
		this.whoInfo = who;
		
		String endStr = "";
		
		layout_title.setVisibility(View.GONE);
		layout_line.setVisibility(View.GONE);
		wheelView1.setVisibility(View.VISIBLE);
		wheelView2.setVisibility(View.GONE);
		wheelView3.setVisibility(View.GONE);
		wheelView4.setVisibility(View.GONE);
		wheelView5.setVisibility(View.GONE);
			
		// Any other who value gives an empty unit suffix.
		if(who==WHO_HEIGHT){
			endStr = "cm";
		}else if(who==WHO_WEIGHT){
			endStr = "kg";
		}
		
		adapter = new NumericWheelAdapter(start, end, endStr, context);
		wheelView1.setAdapter(adapter);
		wheelView1.setCurrentItem(startNum-start);
		
		
		
		// The preview comes from getMyInfo, which adds a fixed 100 or 35 to the item index rather
		// than the start argument.
		tv_show.setText(getMyInfo(who));
		whichListener = WHICH_MYINFO;
		wheelView1.addChangingListener(myWheelChangedListener);
		
		btn_sure.setOnClickListener(myClickSureListener);	
		
		showDialog(v);
	
	}
	/*********************************************************************************筛选条件的弹出界面选择*/
	
	public void showSearchConditon(View v,String[] arr,String item){

		this.array = arr;
		layout_title.setVisibility(View.GONE);
		layout_line.setVisibility(View.GONE);
		wheelView1.setVisibility(View.VISIBLE);
		wheelView2.setVisibility(View.GONE);
		wheelView3.setVisibility(View.GONE);
		wheelView4.setVisibility(View.GONE);
		wheelView5.setVisibility(View.GONE);
		
		wheelView1.setAdapter(new ArrayWheelAdapter<String>(array));
		// If item matches no entry, the wheel opens at index 1, not 0. The loop stops at the first
		// equal entry, so a duplicate later in the list is never selected.
		int index = 1;
		for (int i = 0; i < arr.length; i++) {
			if(arr[i].equals(item)){
				index = i;
				break;
			}		
		}
		wheelView1.setCurrentItem(index);
		wheelView1.setCyclic(false);
		
		tv_show.setText(getChooseItem());
		whichListener = WHICH_SEARCH_CONDITION;
		wheelView1.removeChangingListener(myWheelChangedListener);
		wheelView1.addChangingListener(myWheelChangedListener);
		
		btn_sure.setOnClickListener(myClickSureListener);
		
		showDialog(v);
	}
	
	/********************************************************************************年月日的弹出界面选择*/
	
	public void showDatePicker(View v,int year,int month,int day,boolean isBirthday){
		this.isBirthday =isBirthday;// true为选择的是生日；否则为一般滚轮
	
		Calendar calendar = Calendar.getInstance();
		yearNow = calendar.get(Calendar.YEAR);
		monthNow = calendar.get(Calendar.MONTH)+1;
		dayNow = calendar.get(Calendar.DAY_OF_MONTH);
		hourNow=calendar.get(Calendar.HOUR_OF_DAY);
		minuteNow=calendar.get(Calendar.MINUTE);

		layout_title.setVisibility(View.GONE);
		layout_line.setVisibility(View.GONE);
		wheelView1.setVisibility(View.VISIBLE);
		wheelView2.setVisibility(View.VISIBLE);
		wheelView3.setVisibility(View.VISIBLE);
		wheelView4.setVisibility(View.GONE);
		wheelView5.setVisibility(View.GONE);

		// A year of 0 means no preset, so the picker opens on today (sixteen years back for a birthday).
		if(year==0){
		    year = isBirthday ? yearNow-16 : yearNow;
			month = monthNow;
			day = dayNow;
		}
		
		// A birthday wheel spans 1900 to sixteen years before now; any other date spans from this
		// year to fifty years ahead.
		if(isBirthday){
			startYear = 1900;
			endYear = yearNow-16;
		}else{
			startYear = yearNow;
			endYear = yearNow+50;
		}
		String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		String[] months_little = { "4", "6", "9", "11" };
		list_big = Arrays.asList(months_big);
		list_little = Arrays.asList(months_little);

		wheelView1.setAdapter(new NumericWheelAdapter(startYear, endYear, "1",context));
		wheelView1.setCyclic(isCyclicYear);
		// Wheel items are zero-based offsets: item = year - startYear, month - 1 and day - 1.
		wheelView1.setCurrentItem(year - startYear);
		
		wheelView2.setAdapter(new NumericWheelAdapter(1, 12, "2",context));
		wheelView2.setCyclic(true);
		wheelView2.setCurrentItem(month-1);
		
		wheelView3.setCyclic(true);
		// Day count comes from membership of the month string in the two lists; February gets 29
		// days when the year is divisible by 4 but not by 100, or by 400. A year such as 1900
		// therefore gets 28.
		if (list_big.contains(String.valueOf(month))) {
			wheelView3.setAdapter(new NumericWheelAdapter(1, 31, "3",context));
		} else if (list_little.contains(String.valueOf(month))) {
			wheelView3.setAdapter(new NumericWheelAdapter(1, 30, "3",context));
		} else {
			if ((year % 4 == 0 && year % 100 != 0)
					|| year % 400 == 0)
				wheelView3.setAdapter(new NumericWheelAdapter(1, 29, "3",context));
			else
				wheelView3.setAdapter(new NumericWheelAdapter(1, 28, "3",context));
		}
		wheelView3.setCurrentItem(day-1);
		
		// Preview is the year followed by the zero-padded month and day, for example 7 and 3
		// become "07" and "03".
		tv_show.setText(wheelView1.getCurrentItem()+startYear + "-"
				+ formatNum(wheelView2.getCurrentItem() + 1) + "-"
				+ formatNum(wheelView3.getCurrentItem() + 1));
		whichListener = WHICH_DATE;
		wheelView1.removeChangingListener(myWheelChangedListener);
		wheelView2.removeChangingListener(myWheelChangedListener);
		wheelView3.removeChangingListener(myWheelChangedListener);
		wheelView1.addChangingListener(myWheelChangedListener);
		wheelView2.addChangingListener(myWheelChangedListener);
		wheelView3.addChangingListener(myWheelChangedListener);
		btn_sure.setOnClickListener(myClickSureListener);
		
		showDialog(v);
	}
	
	
	/***************************************************************************年月日+时分的弹出界面选择*/
	public void showDateAndTimePicker(View v,int year,int month,int day,int hour,int minute){
		
		Calendar calendar = Calendar.getInstance();
		yearNow = calendar.get(Calendar.YEAR);
		monthNow = calendar.get(Calendar.MONTH)+1;
		dayNow = calendar.get(Calendar.DAY_OF_MONTH);
		hourNow=calendar.get(Calendar.HOUR_OF_DAY);
		minuteNow=calendar.get(Calendar.MINUTE);
		
		layout_title.setVisibility(View.VISIBLE);
		layout_line.setVisibility(View.VISIBLE);
		wheelView1.setVisibility(View.VISIBLE);
		wheelView2.setVisibility(View.VISIBLE);
		wheelView3.setVisibility(View.VISIBLE);
		wheelView4.setVisibility(View.VISIBLE);
		wheelView5.setVisibility(View.VISIBLE);

		// A year of 0 means no preset, so every field, including hour and minute, starts from the
		// current clock.
		if(year==0){
		    year = yearNow;
			month = monthNow;
			day = dayNow;
			hour = hourNow;
			minute= minuteNow;
		}
		
		startYear = yearNow;
		// The upper bound is fifty years past the preset year, while the lower bound is the
		// current year.
		endYear = year+50;
		String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		String[] months_little = { "4", "6", "9", "11" };
		list_big = Arrays.asList(months_big);
		list_little = Arrays.asList(months_little);

		
		wheelView1.setAdapter(new NumericWheelAdapter(startYear, endYear, "1",context));
		wheelView1.setCyclic(isCyclicYear);
		wheelView1.setCurrentItem(year - startYear);
		// Sets TEXT_SIZE to 25 through each wheel; none of the other show methods set it.
		wheelView1.TEXT_SIZE=25;
		
		wheelView2.setAdapter(new NumericWheelAdapter(1, 12, "2",context));
		wheelView2.setCyclic(true);
		wheelView2.setCurrentItem(month-1);
		wheelView2.TEXT_SIZE=25;
		
		wheelView3.setCyclic(true);
		if (list_big.contains(String.valueOf(month))) {
			wheelView3.setAdapter(new NumericWheelAdapter(1, 31, "3",context));
		} else if (list_little.contains(String.valueOf(month))) {
			wheelView3.setAdapter(new NumericWheelAdapter(1, 30, "3",context));
		} else {
			if ((year % 4 == 0 && year % 100 != 0)
					|| year % 400 == 0)
				wheelView3.setAdapter(new NumericWheelAdapter(1, 29, "3",context));
			else
				wheelView3.setAdapter(new NumericWheelAdapter(1, 28, "3",context));
		}
		wheelView3.setCurrentItem(day-1);
		wheelView3.TEXT_SIZE=25;
		
		// Hour and minute wheels start at 0, so an item index equals its value directly.
		wheelView4.setAdapter(new NumericWheelAdapter(0, 23, "",context));
		wheelView4.setCyclic(true);
		wheelView4.setCurrentItem(hour);
		wheelView4.TEXT_SIZE=25;
		
		wheelView5.setAdapter(new NumericWheelAdapter(0, 59, "",context));
		wheelView5.setCyclic(true);
		wheelView5.setCurrentItem(minute);
		wheelView5.TEXT_SIZE=25;
		
		
		tv_show.setText(wheelView1.getCurrentItem()+startYear + "-"
				+ formatNum(wheelView2.getCurrentItem() + 1) + "-"
				+ formatNum(wheelView3.getCurrentItem() + 1) + "  "
				+ formatNum(wheelView4.getCurrentItem()) + ":"
				+ formatNum(wheelView5.getCurrentItem()));
		whichListener = WHICH_DATE_TIME;
		wheelView1.removeChangingListener(myWheelChangedListener);
		wheelView2.removeChangingListener(myWheelChangedListener);
		wheelView3.removeChangingListener(myWheelChangedListener);
		wheelView4.removeChangingListener(myWheelChangedListener);
		wheelView5.removeChangingListener(myWheelChangedListener);
		wheelView1.addChangingListener(myWheelChangedListener);
		wheelView2.addChangingListener(myWheelChangedListener);
		wheelView3.addChangingListener(myWheelChangedListener);
		wheelView4.addChangingListener(myWheelChangedListener);
		wheelView5.addChangingListener(myWheelChangedListener);
		btn_sure.setOnClickListener(myClickSureListener);
		
		showDialog(v);
	}
	
	private void showDialog(View v){
		// Focusable so the popup takes touch and key input; it is anchored to the bottom of the
		// window that holds v, with no offset.
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(v,Gravity.BOTTOM, 0, 0);
	}

	
	/**
	 * Pads one-digit values: 7 gives "07", 12 gives "12".
	 */
	private String formatNum(int num) {
		if (num < 10) {
			return "0" + num;
		} else {
			return num + "";
		}
	}

	
	/**
	 * change wheelview when datepicker was changed
	 */
	private void changeWheel_Date_year(int newValue) {
		int year_num = newValue + startYear;
		// 判断大小月及是否闰年,用来确定"日"的数据
		if (list_big
				.contains(String.valueOf(wheelView2.getCurrentItem() + 1))) {
			wheelView3.setAdapter(new NumericWheelAdapter(1, 31, "3",context));
		} else if (list_little.contains(String.valueOf(wheelView2
				.getCurrentItem() + 1))) {
			wheelView3.setAdapter(new NumericWheelAdapter(1, 30, "3",context));
		} else {
			if (((year_num % 4 == 0) && (year_num % 100 != 0))
					|| (year_num % 400 == 0))
				wheelView3.setAdapter(new NumericWheelAdapter(1, 29, "3",context));
			else
				wheelView3.setAdapter(new NumericWheelAdapter(1, 28, "3",context));
		}
		// Example: day 29 of February in a leap year is item 28. Moving to a non-leap year leaves
		// 28 items, so item 28 is out of range and is set to item 27, which is day 28.
		if (wheelView3.getCurrentItem() >= wheelView3.getAdapter().getItemsCount()) {
			wheelView3.setCurrentItem(wheelView3.getAdapter().getItemsCount() - 1);
		}
	}
	
	/**
	 * Same rebuild as for a year change, but it takes the month from newValue and the year from
	 * the year wheel.
	 */
	private void changeWheel_Date_month(int newValue) {
		int month_num = newValue + 1;
		// 判断大小月及是否闰年,用来确定"日"的数据
		if (list_big.contains(String.valueOf(month_num))) {
			wheelView3.setAdapter(new NumericWheelAdapter(1, 31, "3",context));
		} else if (list_little.contains(String.valueOf(month_num))) {
			wheelView3.setAdapter(new NumericWheelAdapter(1, 30, "3",context));
		} else {
			if (((wheelView1.getCurrentItem() + startYear) % 4 == 0 && (wheelView1
					.getCurrentItem() + startYear) % 100 != 0)
					|| (wheelView1.getCurrentItem() + startYear) % 400 == 0)
				wheelView3.setAdapter(new NumericWheelAdapter(1, 29, "3",context));
			else
				wheelView3.setAdapter(new NumericWheelAdapter(1, 28, "3",context));
		}
		// Example: moving from March with day 31 (item 30) to April leaves 30 items, so the day
		// drops to item 29, which is day 30.
		if (wheelView3.getCurrentItem() >= wheelView3.getAdapter().getItemsCount()) {
			wheelView3.setCurrentItem(wheelView3.getAdapter().getItemsCount() - 1);
		}
	}
	
	/**
	 * change the end time according to start Time
	 */
	private void changeWheel_Time_startTime(int newValue,int oldValue){
		array2 = new String[arr2.length - newValue];
		for (int i = newValue; i < arr2.length; i++) {
			array2[i - newValue] = arr2[i];
		}
		wheelView2.setAdapter(new ArrayWheelAdapter<String>(array2));
		// The ±1 shift keeps the same end entry after a one-step move. Example: with start 5, item
		// 2 is arr2[7]; after moving to start 4, arr2[7] is item 3, and after moving to start 6 it
		// is item 1. Equal values, as on first open, select item 0.
		if (oldValue > newValue && wheelView2.getCurrentItem() + 1 > -1) {
			wheelView2.setCurrentItem(wheelView2.getCurrentItem() + 1);
		} else if (oldValue < newValue
				&& wheelView2.getCurrentItem() - 1 < arr2.length) {
			wheelView2.setCurrentItem(wheelView2.getCurrentItem() - 1);
		}else if(oldValue == newValue){
			wheelView2.setCurrentItem(0);
		}
	}
	
	/**
	 * In the date modes a year or month change rebuilds the day wheel before the preview is
	 * rewritten. In the slot modes that trim, only the start wheel trims the end list; every other
	 * change just refreshes the preview.
	 */
	class MyWheelChangedListener implements OnWheelChangedListener {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			switch (whichListener) {
			case WHICH_DATE:
				if (wheel == wheelView1) {
					changeWheel_Date_year(newValue);
				} else if (wheel == wheelView2) {
					changeWheel_Date_month(newValue);
				}
				tv_show.setText(wheelView1.getCurrentItem()+startYear + "-" + formatNum(wheelView2.getCurrentItem() + 1) + "-"
						+ formatNum(wheelView3.getCurrentItem() + 1));
				break;
			case WHICH_TIME:
				if (wheel == wheelView1) {
					changeWheel_Time_startTime(newValue, oldValue);
				}
				tv_show.setText(getTime1()+"-"+getTime2());
				break;
			case WHICH_SEARCH_CONDITION:
				if(wheel==wheelView1){
					tv_show.setText(getChooseItem());
				}
				break;
			case WHICH_MYINFO:
				if(wheel==wheelView1){
					tv_show.setText(getMyInfo(whoInfo));
				}
				break;
			case WHICH_DATE_TIME:
				if (wheel == wheelView1) {
					changeWheel_Date_year(newValue);
				} else if (wheel == wheelView2) {
					changeWheel_Date_month(newValue);
				}
				// The date-and-time preview is rebuilt from all five wheels, with " : " between
				// hour and minute.
				int y = wheelView1.getCurrentItem() + startYear;
				int m = wheelView2.getCurrentItem() + 1;
				int d = wheelView3.getCurrentItem() + 1;
				int h = wheelView4.getCurrentItem();
				int mi = wheelView5.getCurrentItem();
				tv_show.setText(y + "-" + formatNum(m) + "-"
						+ formatNum(d) + "  "  + formatNum(h) + " : " + formatNum(mi));
				break;	
			case WHICH_TIME2:
				if (wheel == wheelView1) {
					changeWheel_Time_startTime(newValue, oldValue);
				}
				tv_show.setText(getTime1()+"-"+getTime2());
				break;
			case WHICH_TIME3:
				tv_show.setText(getTime1()+"-"+getTime2());
				break;
			case WHICH_ITEM_SINGLE:
				tv_show.setText(getTime1());
				break;
			}
		
		}
	}
	
	class MyClickCancelListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			dismissTheDialog();
 
		}

	}
	
	/**
	 * Dispatches on the mode of the last show call; for WHICH_DATE it uses the isBirthday flag
	 * kept from showDatePicker.
	 */
	class MyClickSureListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (whichListener) {
			case WHICH_DATE:
				if(isBirthday){
					clickSure_Date_isBirthday();
				}else{
					clickSure_Date();
				}	
				break;
			case WHICH_TIME:
				clickSure_Time();
				break;	
			case WHICH_SEARCH_CONDITION:
				clickSure_SearchConditon();
				break;
			case WHICH_MYINFO:
				clickSure_myInfo();
				break;
			case WHICH_DATE_TIME:
				clickSure_Date_Time();
				break;
			case WHICH_TIME2:
				clickSure_Time2();
				break;
			case WHICH_TIME3:
				clickSure_Time3();
				break;
			case WHICH_ITEM_SINGLE:
				clickSure_ItemSingle();
				break;
			}

		}

	}


/********************************点击确认按钮*/
	
	private void clickSure_SearchConditon(){
		// Posts the chosen string under "choose" and its wheel index under "index".
		Message msg = handler.obtainMessage();
		msg.what = WHAT_SEARCH_CONDITION;
		Bundle bundle = new Bundle();
		bundle.putString("choose", getChooseItem());
		bundle.putInt("index", getChooseIndex());
		msg.setData(bundle);
		handler.sendMessage(msg);
		dismissTheDialog();
	}

	
	private void clickSure_Date(){
		// getDate returns {year, month 1-12, day 1-31} read from the wheels.
		int[] Time= getDate();
		int year= Time[0];
		int month=Time[1];
		int day=Time[2];
		
		//若是今日
		if((year==yearNow)&&(month==monthNow)&&(day==dayNow)){
			// isToday is set before validation, so it changes even when a toast below keeps the
			// popup open.
			isToday = true;
		}else{
			isToday = false;
		}
		
		/****比较当前日期与选择的日期********************************************/
		String m=month+"";
		String d=day+"";
		if(month<10){m="0"+month;}
		if(day<10){d="0"+day;}
		String mNow=monthNow+"";
		String dNow=dayNow+"";
		if(monthNow<10){
			mNow="0"+monthNow;
		}
		if(dayNow<10){dNow="0"+dayNow;}
		
		// Both dates are built as year-MM-dd so KYUtils can parse them the same way.
		String dateNowStr = yearNow+"-" + mNow+"-" + dNow;
		String dateChooseStr = year+"-" + m+"-" + d;
		// The first branch compares the chosen month and day with today's and shows tip1 on a
		// match. The second divides the millisecond difference by 86,400,000 with integer
		// division, so 60.9 days counts as 60 and passes, while 61 whole days shows tip2 with 60
		// inserted.
		if((year==yearNow)&&(month<monthNow)||(month==monthNow)&&day<dayNow){
			KYUtils.showToast(context, context.getString(R.string.DateTimePicker_tip1));
		}else if((KYUtils.parseToMillionSeconds_onlyDate(dateChooseStr)-KYUtils.parseToMillionSeconds_onlyDate(dateNowStr))/(24*60*60*1000)>60){
			//如果选择的日期大于当前日期多少天
			int intervalDays = 60;
			KYUtils.showToast(context, context.getString(R.string.DateTimePicker_tip2_1)+intervalDays+context.getString(R.string.DateTimePicker_tip2_2));
		}else{
			// Only a date that passes both checks is posted as WHAT_DATE under "date", and only
			// then is the popup dismissed.
			Message msg = handler.obtainMessage();
			msg.what = WHAT_DATE;
			Bundle bundle = new Bundle();
			bundle.putString("date", dateChooseStr);
			msg.setData(bundle);
			handler.sendMessage(msg);
			dismissTheDialog();
		}

	}
	
	/**
	 * Accepts a moment at least 30 minutes and at most 7 days after the time of the tap; outside
	 * that range a toast shows and the popup stays open.
	 */
	private void clickSure_Date_Time(){
		int[] dates = getDate();
		int[] times = getTime();
		int year= dates[0];
		int month=dates[1];
		int day=dates[2];
		int hour=times[0];
		int minute=times[1];

		String dateChooseStr=year+"-"+formatNum(month)+"-"+ formatNum(day);
		String timeChooseStr=formatNum(hour)+":"+formatNum(minute);
		/****比较当前时间与选择的时间距离30分钟以上********************************************/
		long millionNow = Calendar.getInstance().getTimeInMillis();
		long millionChoose = KYUtils.parseToMillionSeconds(dateChooseStr, timeChooseStr);
		
		// 1,800,000 ms; 7*24*60*60*1000 is 604,800,000, which still fits in an int before being
		// widened to long.
		long time30minutes = 30*60*1000;
		long time7days = 7*24*60*60*1000;
		
		if((millionChoose - millionNow)<time30minutes){
			KYUtils.showToast(context, context.getString(R.string.DateTimePicker_tip6));
		}else if((millionChoose - millionNow)>time7days){
			KYUtils.showToast(context, context.getString(R.string.DateTimePicker_tip5));
		}else{
			Message msg = handler.obtainMessage();
			msg.what = WHAT_DATE_TIME;
			Bundle bundle = new Bundle();
			bundle.putString("time", dateChooseStr+" "+timeChooseStr);
			msg.setData(bundle);
			handler.sendMessage(msg);
			dismissTheDialog();
		}
	}
	
	/**
	 * Sends the birth date with an age in whole years, computed from today's calendar, not from
	 * the snapshot taken when the picker opened.
	 */
	private void clickSure_Date_isBirthday(){
		int[] birthTime = getDate();
		int birthYear = birthTime[0];
		int birthMonth = birthTime[1];
		int birthDay = birthTime[2];
		
		Calendar calendar = Calendar.getInstance();
		int thisYear = calendar.get(Calendar.YEAR);
		int thisMonth = calendar.get(Calendar.MONTH)+1;
		int thisDay = calendar.get(Calendar.DAY_OF_MONTH);
		
		int age = UserBirthdayUtil.getAge(thisYear, thisMonth, thisDay);
		
		// If the helper's result is negative, tip3 is shown and nothing is posted; otherwise age
		// is recomputed from the chosen date below.
		if(age<0){
			KYUtils.showToast(context, context.getString(R.string.DateTimePicker_tip3));
		}else{
			// One year is subtracted unless this year's birthday has already come. Example: today
			// is month 5 day 10 and the birthday is month 5 day 11, so age = thisYear - birthYear
			// - 1.
			if(birthMonth<thisMonth||(birthMonth==thisMonth)&&birthDay<=thisDay){
				age = thisYear-birthYear;
			}else{
				age = thisYear-birthYear-1;
			}
			
			String monthStr = "";
			String dayStr = "";
			if (birthMonth < 10) {
				monthStr = "0" + birthMonth;
			} else {
				monthStr = birthMonth + "";
			}
			if (birthDay < 10) {
				dayStr = "0" + birthDay;
			} else {
				dayStr = birthDay + "";
			}
			
			Message msg = handler.obtainMessage();
			msg.what = WHAT_DATE;
			Bundle bundle = new Bundle();
			// The receiver gets the padded date string, the age, and the raw year, month and day
			// as ints.
			bundle.putString("birthday", birthYear+"-" + monthStr+"-" + dayStr);
			bundle.putInt("age", age);
			
			bundle.putInt("year", birthYear);
			bundle.putInt("month", birthMonth);
			bundle.putInt("day", birthDay);
			
			msg.setData(bundle);
			handler.sendMessage(msg);
			dismissTheDialog();
		}
		
	}
	
	private void clickSure_Time(){
		// The start slot must have the form hour:minute, because both parts go through
		// Integer.parseInt.
		String[] times = getTime1().split(":");//起始时间段
		// Only when the last confirmed date was today is a start before the opening snapshot
		// rejected; for example 13:30 against a snapshot of 14:05 shows tip4.
		if(isToday&&((Integer.parseInt(times[0])<hourNow)||((Integer.parseInt(times[0])==hourNow)&&Integer.parseInt(times[1])<minuteNow))){
			KYUtils.showToast(context, context.getString(R.string.DateTimePicker_tip4));
		}else{
			Message msg = handler.obtainMessage();
			msg.what = WHAT_TIME;
			Bundle bundle = new Bundle();
			bundle.putString("time", getTime1()+"-"+getTime2());
			// "hour" and "million" come from the end wheel's index, not from the slot strings.
			bundle.putDouble("hour", getHours());
			bundle.putInt("million", getMillionSeconds());
			msg.setData(bundle);
			handler.sendMessage(msg);
			dismissTheDialog();
		}
	}
	
	private void clickSure_Time2(){
		long millionChoose = 0;
		// An empty dateStr leaves millionChoose at 0, which skips the check; otherwise the start
		// must be at least 3 hours (10,800,000 ms) after the tap.
		if(dateStr.length()!=0){
			millionChoose = KYUtils.parseToMillionSeconds(dateStr, getTime1());
		}
		if((millionChoose!=0)&&(millionChoose-Calendar.getInstance().getTimeInMillis()<(60*60*1000*3))){
			KYUtils.showToast(context, context.getString(R.string.createAuction_tip15));
		}else{
			Message msg = handler.obtainMessage();
			msg.what = WHAT_TIME;
			Bundle bundle = new Bundle();
			bundle.putString("time", getTime1()+"-"+getTime2());
			bundle.putDouble("hour", getHours());
			bundle.putInt("million", getMillionSeconds());
			msg.setData(bundle);
			handler.sendMessage(msg);
			dismissTheDialog();
		}
	}
	
	private void clickSure_Time3(){
		// No validation: posts both indices and both slot strings.
		Message msg = handler.obtainMessage();
		msg.what = WHAT_TIME;
		Bundle bundle = new Bundle();
		bundle.putInt("index1", wheelView1.getCurrentItem());
		bundle.putInt("index2", wheelView2.getCurrentItem());
		bundle.putString("time1", getTime1());
		bundle.putString("time2", getTime2());
		msg.setData(bundle);
		handler.sendMessage(msg);
		dismissTheDialog();
	}
	
	/**
	 * Posts only the selected index in arg1, with no bundle.
	 */
	private void clickSure_ItemSingle(){
		Message msg = handler.obtainMessage();
		msg.what = WHAT_TIME;
		msg.arg1=wheelView1.getCurrentItem();
		handler.sendMessage(msg);
		dismissTheDialog();
	}
	
	private void clickSure_myInfo(){
		// "info" carries the value with its unit, as produced by getMyInfo.
		Message msg = handler.obtainMessage();
		msg.what = WHAT_MYINFO;
		Bundle bundle = new Bundle();
		bundle.putInt("who", whoInfo);
		bundle.putString("info", getMyInfo(whoInfo));
		msg.setData(bundle);
		handler.sendMessage(msg);
		dismissTheDialog();
	}
	
	private int[] getDate(){
		int [] times={wheelView1.getCurrentItem()+startYear,wheelView2.getCurrentItem()+1,wheelView3.getCurrentItem()+1};
		return times;
	}
	
	private int[] getTime(){
		int [] times={wheelView4.getCurrentItem(),wheelView5.getCurrentItem()};
		return times;
	}

	private String getChooseItem(){	
		return array[getChooseIndex()];
	}
	
	private int getChooseIndex(){	
		return wheelView1.getCurrentItem();
	}
	
	/**
	 * An index past the end returns the last entry; for example, item 5 of a 3-entry array gives
	 * array1[2].
	 */
	private String getTime1(){
		if(wheelView1.getCurrentItem()>=array1.length){
			return array1[array1.length-1];
		}else{
			return array1[wheelView1.getCurrentItem()];
		}
	}
	
	/**
	 * Reads the possibly trimmed array2, so an equal index can name a different entry than in
	 * arr2.
	 */
	private String getTime2(){
		if(wheelView2.getCurrentItem()>=array2.length){
			return array2[array2.length-1];
		}else{
			return array2[wheelView2.getCurrentItem()];
		}
	}
	
	/**
	 * 获取小时数，返回double
	 */
	private double getHours(){
		double hours;
		// Half an hour per step from one hour: item 0 gives 1.0, item 3 gives 2.5.
		hours=(wheelView2.getCurrentItem()+1)*0.5+0.5;
		return hours;
	}
	
	/**
	 * 获取毫秒数
	 */
	private int getMillionSeconds(){
		// Same hours in milliseconds: item 3 gives 2.5 × 3,600,000 = 9,000,000.
		return (int)(((wheelView2.getCurrentItem()+1)*0.5+0.5)*60*60*1000);
	}
	
	private String getMyInfo(int who){
	    // Height is item + 100 cm and weight is item + 35 kg, so the text matches the wheel only
	    // when showChooseMyInfo was given start 100 or 35; any other who returns an empty string.
	    if(who==WHO_HEIGHT){
			return (wheelView1.getCurrentItem()+100)+"cm";
		}else if(who==WHO_WEIGHT){
			return (wheelView1.getCurrentItem()+35)+"kg";
		}else{
			return "";
		}
	}


}
