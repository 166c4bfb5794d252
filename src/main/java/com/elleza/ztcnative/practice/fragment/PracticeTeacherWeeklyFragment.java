/*
 * Shows a teacher which students have and have not handed in a weekly journal for one week, with
 * the two groups on two pages of a ViewPager that are kept in step with a two-button RadioGroup.
 * On creation it builds both page lists and then requests the current week's data, in that order,
 * because the request callback fills the lists the pages display. A week chosen in the dialog
 * returns through onActivityResult as the same "start -- end" text shown on screen. That text is
 * split back into dash-separated dates for a new request. Each response rewrites the button counts
 * and refills both lists in place, while any failure zeroes them.
 */
package com.elleza.ztcnative.practice.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.util.MyDate;
import com.elleza.ztcnative.common.util.UtilFunction;
import com.elleza.ztcnative.practice.activity.PracticeTWeeklyDetailActivity;
import com.elleza.ztcnative.practice.adapter.PracticeTeacherJournalAdapter;
import com.elleza.ztcnative.practice.http.HttpPracticeInterface;
import com.elleza.ztcnative.practice.model.PracticeTeacherJournalModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PracticeTeacherWeeklyFragment extends Fragment {

	/**
	 * Request code given to the week dialog through setTargetFragment, so its result is matched in
	 * onActivityResult.
	 */
	private final int REQUEST_WEEK = 0;

	private RadioGroup mRadioGroup;
	private ViewPager mViewPager;
	private TextView mDateText;

	private List<LinearLayout> mPagerViews;
	private List<BaseAdapter> mAdapters;

	private List<PracticeTeacherJournalModel> mDoneModels;
	private List<PracticeTeacherJournalModel> mUnDoneModels;

	public PracticeTeacherWeeklyFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_practice_teacher_weekly, container, false);

		TextView backText = (TextView) view.findViewById(R.id.practice_teacher_weekly_back);
		backText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		mRadioGroup = (RadioGroup) view.findViewById(R.id.practice_teacher_weekly_radioGroup);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked button to a page index: the done button is page 0 and any other
				// id is page 1.
				int i = (checkedId == R.id.practice_teacher_weekly_done) ? 0 : 1;
				mViewPager.setCurrentItem(i);
			}
		});
		mViewPager = (ViewPager) view.findViewById(R.id.practice_teacher_weekly_pager);
		// Must follow the ViewPager lookup above, since initPager sets the pager's adapter.
		initPager();

		mDateText = (TextView) view.findViewById(R.id.practice_teacher_weekly_date);
		LinearLayout dateLinear = (LinearLayout) view.findViewById(R.id.practice_teacher_weekly_dateLinear);
		// Runs after initPager because it starts the first request, whose callback writes into the
		// lists and adapters that initPager creates.
		initDateText(dateLinear);

		return view;
	}

	/** 初始化日期的方法 */
	private void initDateText(LinearLayout dateLinear) {
		dateLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getFragmentManager();
				// The dialog gets the start of the school year and the currently shown week text.
				PracticeTeacherWeekDialog dialog = PracticeTeacherWeekDialog
						.newInstance(getStartDate(), mDateText.getText().toString());
				dialog.setTargetFragment(PracticeTeacherWeeklyFragment.this, REQUEST_WEEK);
				dialog.show(fm, "date");
			}
		});

		Date date = new Date();
		// 获取本周周一和周日的日期
		String monday = MyDate.Date2String(MyDate.getMondayOfThisWeek(date));
		String sunday = MyDate.Date2String(MyDate.getSundayOfThisWeek(date));

		// Dashes are swapped for dots for display; getMondayStr and getSundayStr reverse this when
		// a picked week is turned back into request dates.
		String showStr = monday.replace("-", ".") + " -- " + sunday.replace("-", ".");
		mDateText.setText(showStr);

		accessInfoByDate(monday, sunday);
	}

	/** 初始化ViewPager */
	@SuppressWarnings("deprecation")
	private void initPager() {
		mPagerViews = new ArrayList<LinearLayout>();
		mAdapters = new ArrayList<BaseAdapter>();
		mDoneModels = new ArrayList<PracticeTeacherJournalModel>();
		mUnDoneModels = new ArrayList<PracticeTeacherJournalModel>();
		// 初始化适配器集合
		PracticeTeacherJournalAdapter doneAdapter = new PracticeTeacherJournalAdapter(
				getActivity(), mDoneModels);
		PracticeTeacherJournalAdapter unDoneAdapter = new PracticeTeacherJournalAdapter(
				getActivity(), mUnDoneModels);
		// Adapter order fixes page order: index 0 holds the done list and index 1 the not-done
		// list, which is how the radio, pager and parse code address them.
		mAdapters.add(doneAdapter);
		mAdapters.add(unDoneAdapter);

		// 已完成的列表的点击事件
		AdapterView.OnItemClickListener doneListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(),
						PracticeTWeeklyDetailActivity.class);
				// The position indexes mDoneModels directly, so it relies on the adapter showing
				// that list in the same order.
				intent.putExtra("id", mDoneModels.get(position).getId());
				intent.putExtra("name", mDoneModels.get(position).getName());
				getActivity().startActivity(intent);
			}
		};

		for (int i = 0; i < mAdapters.size(); i++) {
			LinearLayout linearLayout = new LinearLayout(getActivity());
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);

			ListView listView = new ListView(getActivity());
			listView.setAdapter(mAdapters.get(i));
			linearLayout.addView(listView, params);
			// Only the done page is clickable; rows on the not-done page open nothing.
			if (i == 0) {
				listView.setOnItemClickListener(doneListener);
			}

			mPagerViews.add(linearLayout);
		}
		mViewPager.setAdapter(new MyPagerAdapter());
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Reverse of the radio listener, so swiping pages also moves the checked button.
				int i = (position == 0) ? R.id.practice_teacher_weekly_done
						: R.id.practice_teacher_weekly_undone;
				((RadioButton) getActivity().findViewById(i)).setChecked(true);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	/**
	 * Serves the two prebuilt page layouts; each page object is its own view, which is why
	 * isViewFromObject compares identity.
	 */
	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPagerViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mPagerViews.get(position));
			return mPagerViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The layout is only detached from the pager; it stays in mPagerViews and is re-added
			// by instantiateItem.
			container.removeView(mPagerViews.get(position));
		}

	}

	/** 根据日期查询教师日志信息的方法 */
	public void accessInfoByDate(String startDate, String endDate) {
		// 调用接口
		HttpPracticeInterface.getInstance(getActivity()).getTeacherWeeklyList(startDate, endDate,
				Integer.MAX_VALUE, true, new HttpCallbacks() {

					@Override
					public void onSuccess(Object object) throws JSONException {
						// The response is a JSON object with the two counts and the two student
						// arrays; a missing key throws JSONException out of onSuccess.
						JSONObject jsonObject = new JSONObject((String) object);
						// 设置提醒信息
						String doneStr = "已完成" + jsonObject.getInt("weeklydiaryCount") + "人";
						((RadioButton) mRadioGroup.getChildAt(0)).setText(doneStr);
						String unDoneStr = "未完成" + jsonObject.getInt("unweeklydiaryCount")
								+ "人";
						((RadioButton) mRadioGroup.getChildAt(1)).setText(unDoneStr);
						
						parseJson(jsonObject);
				}

					@Override
					public void onError(String error) {
						Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
						reset();
					}

					@Override
					public void onNetFailed() {
						reset();
					}
				});
	}

	/** 解析JSON的方法 */
	private void parseJson(JSONObject jsonObject) throws JSONException {
		JSONArray doneArray = jsonObject.getJSONArray("weeklydiary");
		// The lists are cleared and refilled rather than replaced, because these same list
		// instances were passed to the adapters in initPager.
		mDoneModels.clear();
		for (int i = 0; i < doneArray.length(); i++) {
			JSONObject doneObject = doneArray.getJSONObject(i);
			// Each entry needs studentPhoto, studentName and id; the photo string goes through
			// UtilFunction.getSmallPhoto before it is stored.
			String photo = UtilFunction.getSmallPhoto(doneObject
					.getString("studentPhoto"));
			String name = doneObject.getString("studentName");
			int id = doneObject.getInt("id");
			PracticeTeacherJournalModel model = new PracticeTeacherJournalModel(
					id, photo, name, true);
			mDoneModels.add(model);
		}
		mAdapters.get(0).notifyDataSetInvalidated();

		JSONArray unDoneArray = jsonObject.getJSONArray("unweeklydiary");
		mUnDoneModels.clear();
		for (int i = 0; i < unDoneArray.length(); i++) {
			JSONObject unDoneObject = unDoneArray.getJSONObject(i);
			String photo = UtilFunction.getSmallPhoto(unDoneObject
					.getString("studentPhoto"));
			String name = unDoneObject.getString("studentName");
			int id = unDoneObject.getInt("id");

			PracticeTeacherJournalModel model = new PracticeTeacherJournalModel(
					id, photo, name, false);
			mUnDoneModels.add(model);
		}
		mAdapters.get(1).notifyDataSetInvalidated();
	}

	private void reset() {
		// Used for both the error and network-failure callbacks, so the screen never keeps counts
		// or rows from an earlier week after a failed request.
		RadioButton doneRadio = (RadioButton) getActivity().findViewById(R.id.practice_teacher_weekly_done);
		RadioButton unDoneRadio = (RadioButton) getActivity().findViewById(R.id.practice_teacher_weekly_undone);
		doneRadio.setText("已完成0人");
		unDoneRadio.setText("未完成0人");

		mDoneModels.clear();
		mAdapters.get(0).notifyDataSetChanged();
		mUnDoneModels.clear();
		mAdapters.get(1).notifyDataSetChanged();
	}

	/** 获取周一日期的方法 */
	private String getMondayStr(String date) {
		// +++++++++++++++++++ 2015.03.09 -- 2015.03.15 ++++++++++++++++
		// 获取第一个空格的第一个字符的位置
		int blankIndex = date.indexOf(" ");
		String mondayStr = date.substring(0, blankIndex).replace(".", "-");
		return mondayStr;
	}

	/** 获取周日日期的方法 */
	private String getSundayStr(String date) {
		// +++++++++++++++++++ 2015.03.09 -- 2015.03.15 ++++++++++++++++
		// 获取最后一个空格的第一个字符的位置
		int blankLastIndex = date.lastIndexOf(" ");
		String sundayStr = date.substring(blankLastIndex + 1).replace(".", "-");
		return sundayStr;
	}

	/** 获取本学年开始的日期的方法 */
	private String getStartDate() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar months are zero-based, so +1 gives 1–12; in months 1–7 the school year began
		// the previous September, e.g. month 3 of year Y gives (Y-1)-09-01 while month 10 gives
		// Y-09-01.
		if (c.get(Calendar.MONTH) + 1 < 8) {
			year = year - 1;
		}

		String start = year + "-09-01";
		// That September 1 is passed through MyDate.getMondayOfThisWeek before it is formatted.
		Date startDate = MyDate.getMondayOfThisWeek(MyDate.String2Date(start));
		return MyDate.Date2String(startDate);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_WEEK) {
			String nowWeek = data
					.getStringExtra("practice.teacher.addWeekly.week");

			// The chosen week is only requested if it differs from the shown text, so picking the
			// same week again sends no request.
			if (!mDateText.getText().toString().equals(nowWeek)) {
				mDateText.setText(nowWeek);
				accessInfoByDate(getMondayStr(nowWeek), getSundayStr(nowWeek));
			}
		}
	}
}
