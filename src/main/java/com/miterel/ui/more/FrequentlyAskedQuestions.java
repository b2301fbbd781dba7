/*
 * Lists frequently asked questions as an accordion in which at most one answer is open. addData
 * pairs the question and answer string arrays by index into KYQuestion items. MyAdapter draws each
 * row from its open flag. The item click listener changes the flags and asks the adapter to
 * redraw.
 */
package com.miterel.ui.more;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;
import com.miterel.define.widget.BasicListView;
import com.miterel.mode.KYQuestion;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题
 * 
 */
public class FrequentlyAskedQuestions extends KYMenuActivity {
	private MyAdapter adapter;
	private BasicListView listView;
	/**
	 * Empty until addData fills them from resources.
	 */
	private String[] questionArray = {};
	private String[] answerArray = {};
	private List<KYQuestion> questionList = new ArrayList<KYQuestion>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(R.string.MoreTitle_Problem);
		hideNextBtn();
		listView = (BasicListView) findViewById(R.id.listView);
		addData();
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MyItemClickListener());
	}

	private void addData() {
		questionArray = getResources().getStringArray(R.array.more_question);
		answerArray = getResources().getStringArray(R.array.more_answer);
		// The loop runs over the question array, so each question takes the answer at the same
		// index. An answer array shorter than the question array throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < questionArray.length; i++) {
			questionList.add(new KYQuestion(questionArray[i], answerArray[i], false));
		}
	}

	@Override
	protected void back() {
		finish();
	}

	/**
	 * Empty because onCreate hides the next button.
	 */
	@Override
	protected void next() {
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_frequently_asked_questions, null);
	}

	class MyAdapter extends BaseAdapter {
		public MyAdapter() {
		}

		@Override
		public int getCount() {
			return questionList.size();
		}

		@Override
		public Object getItem(int position) {
			return questionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			KYQuestion kyProblem = questionList.get(position);
			ViewHolder holder = null;
			// Rows are recycled. A new row caches its four views in a ViewHolder tag, and a reused
			// row has every view reset below, so no state carries over from the question it showed
			// before.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_frequently_asked_questions, null);
				holder = new ViewHolder();
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.iv_switch = (ImageView) convertView.findViewById(R.id.iv_switch);
				holder.tv_question = (TextView) convertView.findViewById(R.id.tv_question);
				holder.tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_question.setText(kyProblem.getQuestion());
			holder.tv_answer.setText(kyProblem.getAnswer());
			// The open flag alone decides the answer's visibility and both icons, so toggling a
			// flag and redrawing is enough to expand or collapse a row.
			if (kyProblem.isOpen()) {
				holder.tv_answer.setVisibility(View.VISIBLE);
				holder.iv_icon.setImageResource(R.drawable.ic_problem_light);
				holder.iv_switch.setImageResource(R.drawable.ic_problem_hide);
			} else {
				holder.tv_answer.setVisibility(View.GONE);
				holder.iv_icon.setImageResource(R.drawable.ic_problem_dark);
				holder.iv_switch.setImageResource(R.drawable.ic_problem_show);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView iv_icon;
			ImageView iv_switch;
			TextView tv_question;
			TextView tv_answer;
		}
	}

	class MyItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// With item 2 open, clicking 2 closes every row, while clicking 4 closes 2 and opens
			// 4. The clicked row's state is read before the loop clears every flag.
			boolean isOpen = false;
			KYQuestion kyProblem = questionList.get(position);
			if (kyProblem.isOpen()) {
				isOpen = true;
			}
			for (int i = 0; i < questionList.size(); i++) {
				questionList.get(i).setOpen(false);
			}
			if (!isOpen) {
				questionList.get(position).setOpen(true);
			}
			adapter.notifyDataSetChanged();
			// Only for the last row, the list is moved to that position after the redraw.
			if(position == questionList.size() - 1){
				listView.setSelection(position);
			}
		}
	}
}
