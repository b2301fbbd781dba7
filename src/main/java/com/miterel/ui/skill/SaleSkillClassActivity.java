/*
 * One ListView switches between two adapters: Class1Adapter over the first-level list filled by
 * the tag 229 reply, and Class2Adapter, which reads the children of currentClass1. currentClass1
 * is the only navigation state: showClass2 sets it and then swaps adapters, back clears it and
 * swaps back, and both the toolbar back and the hardware back go through back. A pick ends in
 * setOK, which adds the result extras to the launching intent and returns it with RESULT_OK.
 */
package com.miterel.ui.skill;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.define.widget.KYGridView;
import com.miterel.mode.KYSaleSkillClass1;
import com.miterel.mode.KYSaleSkillClass2;
import com.miterel.mode.KYSaleSkillClass3;
import com.miterel.util.NetWorkTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择技能分类。先列出第一级分类，点开后列出其第二级分类及各自的第三级技能。
 * 选中的技能以 "sid"、"sk"、"isBPer" 返回给发布/编辑技能页。
 */
public class SaleSkillClassActivity extends KYMenuActivity
{
	private ListView listView;
	/**
	 * Filled in place by bindData; Class1Adapter holds this same list object, so clearing and
	 * refilling it is enough for that adapter to see new data.
	 */
	private List<KYSaleSkillClass1> classes1 = new ArrayList<KYSaleSkillClass1>();
	/**当前展开的第一级分类，为null时显示第一级列表*/
	private KYSaleSkillClass1 currentClass1;
	private Class1Adapter adapter1;
	private Class2Adapter adapter2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		hideNextBtn();
		setTopTitle(R.string.saleSkillClass1_title);
		listView = (ListView) findViewById(R.id.listView);
		adapter1 = new Class1Adapter();
		adapter2 = new Class2Adapter();
		listView.setAdapter(adapter1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// currentClass1 tells which adapter is showing, and so how the position must be
				// read.
				if (currentClass1 == null)
				{
					showClass2(classes1.get(position));
				}
				else
				{
					// A second-level class without third-level skills is picked itself.
					KYSaleSkillClass2 class2 = currentClass1.getList().get(position);
					// Rows that have third-level skills pick nothing here; their grid cells make
					// the choice, and then isBPer comes from the third-level item.
					if (class2 != null && class2.getList().size() == 0)
						setOK(class2.getSid(), class2.getSk(), false);
				}
			}
		});
		requestData();
	}
	
	/**请求全部分类（pid为0）*/
	private void requestData()
	{
		showProgressDialog();
		new NetWorkTask().execute(this, 229, pref.getUserUid(), 0, kyHandler);
	}
	
	private void showClass2(KYSaleSkillClass1 class1)
	{
		// currentClass1 must be set before the adapter swap, because Class2Adapter takes its count
		// and rows from it.
		currentClass1 = class1;
		setTopTitle(class1.getSk());
		listView.setAdapter(adapter2);
	}
	
	private void setOK(int sid, String sk, boolean isBPer)
	{
		// The launching intent is reused as the result, so its own extras go back to the caller
		// alongside sid, sk and isBPer.
		Intent intent = getIntent();
		intent.putExtra("sid", sid);
		intent.putExtra("sk", sk);
		intent.putExtra("isBPer", isBPer);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	protected void back()
	{
		// From the second level, back returns to the first-level list.
		if (currentClass1 != null)
		{
			currentClass1 = null;
			setTopTitle(R.string.saleSkillClass1_title);
			listView.setAdapter(adapter1);
		}
		else
			finish();
	}
	
	@Override
	public void onBackPressed()
	{
		back();
	}
	
	@Override
	protected void next()
	{
	}
	
	@Override
	protected View getCenterView()
	{
		return inflater.inflate(R.layout.activity_saleskill_class1, null);
	}
	
	@Override
	public void bindData(int tag, Object object)
	{
		if (tag == 229)
		{
			// Null entries are dropped so Class1Adapter gets no null row; a reply that is not a
			// List leaves the old list in place.
			if (object instanceof List<?>)
			{
				@SuppressWarnings("unchecked")
				List<KYSaleSkillClass1> list = (List<KYSaleSkillClass1>) object;
				classes1.clear();
				for (KYSaleSkillClass1 class1 : list)
				{
					if (class1 != null)
						classes1.add(class1);
				}
				adapter1.notifyDataSetChanged();
			}
		}
		// The handler message goes out for every tag, whether or not data arrived.
		kyHandler.sendEmptyMessage(5);
	}
	
	/**按给定列表显示的分类*/
	abstract class ListAdapter<T> extends BaseAdapter
	{
		List<T> items;
		
		ListAdapter(List<T> items)
		{
			this.items = items;
		}
		
		@Override
		public int getCount()
		{
			return items.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return items.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
	}
	
	/**第一级分类*/
	class Class1Adapter extends ListAdapter<KYSaleSkillClass1>
	{
		Class1Adapter()
		{
			super(classes1);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
				convertView = LayoutInflater.from(SaleSkillClassActivity.this).inflate(R.layout.item_saleskill_class1, null);
			KYSaleSkillClass1 class1 = classes1.get(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(class1.getSk());
			((TextView) convertView.findViewById(R.id.tv_desc)).setText(class1.getDesc());
			return convertView;
		}
	}
	
	/**当前第一级分类下的第二级分类，每项带其第三级技能的格子*/
	class Class2Adapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// Zero rows while no first-level class is open, so attaching this adapter early shows
			// an empty list.
			return currentClass1 == null ? 0 : currentClass1.getList().size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return currentClass1.getList().get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
				convertView = LayoutInflater.from(SaleSkillClassActivity.this).inflate(R.layout.item_saleskill_class2, null);
			KYSaleSkillClass2 class2 = currentClass1.getList().get(position);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			KYGridView gridView = (KYGridView) convertView.findViewById(R.id.gridView);
			// Third-level items are copied without nulls into a list made per row; the grid
			// adapter and the click listener share this copy, so a grid position maps to the skill
			// that cell shows.
			final List<KYSaleSkillClass3> classes3 = new ArrayList<KYSaleSkillClass3>();
			if (class2 != null)
			{
				tv_name.setText(class2.getSk());
				for (KYSaleSkillClass3 class3 : class2.getList())
				{
					if (class3 != null)
						classes3.add(class3);
				}
			}
			else
				tv_name.setText("");
			// A new grid adapter and listener are set on every bind, because a recycled row may
			// still hold another class's skills.
			gridView.setAdapter(new Class3Adapter(classes3));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					KYSaleSkillClass3 class3 = classes3.get(position);
					setOK(class3.getSid(), class3.getSk(), class3.isBPer());
				}
			});
			return convertView;
		}
	}
	
	/**第三级技能*/
	class Class3Adapter extends ListAdapter<KYSaleSkillClass3>
	{
		Class3Adapter(List<KYSaleSkillClass3> classes3)
		{
			super(classes3);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
				convertView = LayoutInflater.from(SaleSkillClassActivity.this).inflate(R.layout.item_gridview_saleskill_class2, null);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(items.get(position).getSk());
			return convertView;
		}
	}
}
