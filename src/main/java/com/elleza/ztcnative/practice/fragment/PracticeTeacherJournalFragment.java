/*
 * Shows a teacher which students have or have not written their practice journal for a chosen day,
 * using a collapsible calendar above a two-page list. Picking a date calls accessInfoByDate, which
 * sends two separate requests, one for the done list and one for the undone list. Each success
 * callback refills its own model list in place, updates its radio button count and notifies the
 * matching adapter. The radio group and the ViewPager keep each other in step, so index 0 always
 * means done and index 1 always means undone. initPager creates the shared model lists and
 * adapters that those callbacks use.
 */
package com.elleza.ztcnative.practice.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.elleza.ztcnative.practice.activity.PracticeTJournalDetailActivity;
import com.elleza.ztcnative.practice.adapter.PracticeTeacherJournalAdapter;
import com.elleza.ztcnative.practice.http.HttpPracticeInterface;
import com.elleza.ztcnative.practice.model.PracticeTeacherJournalModel;
import com.elleza.ztcnative.practice.ui.MySelectorDecorator;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教师 实习日志
 */
public class PracticeTeacherJournalFragment extends Fragment implements OnDateSelectedListener, View.OnClickListener {

    /**
     * Holds two pages: page 0 is the done list and page 1 is the undone list, in the order
     * initPager builds them.
     */
    private ViewPager mViewPager;
    /**
     * Holds one wrapper layout per adapter, in the same order as mAdapters; MyPagerAdapter hands
     * these out by position.
     */
    private List<LinearLayout> mPagerViews;
    /**
     * Index 0 wraps mDoneModels and index 1 wraps mUnDoneModels, and the network callbacks and
     * reset address the adapters by these fixed indices.
     */
    private List<BaseAdapter> mAdapters;
    private MaterialCalendarView mCalendarView;
    /**
     * The text of mOpenText also records the calendar mode: "展开" (expand) while in week mode, "收起"
     * (collapse) while in month mode, and onClick reads it back to decide which way to switch.
     */
    private TextView mTitleText, mOpenText;
    /**
     * Only initPager assigns these lists, and the adapters hold the same objects, so callbacks
     * must clear and refill them in place rather than replace them, or the adapters would keep
     * showing the old data.
     */
    private List<PracticeTeacherJournalModel> mDoneModels;
    private List<PracticeTeacherJournalModel> mUnDoneModels;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_practice_teacher_journal, container, false);

        TextView backText = (TextView) view.findViewById(R.id.practice_teacher_journal_back);
        backText.setOnClickListener(this);

        mTitleText = (TextView) view.findViewById(R.id.practice_teacher_journal_title);
        mOpenText = (TextView) view.findViewById(R.id.practice_teacher_journal_open);
        mOpenText.setOnClickListener(this);

        mCalendarView = (MaterialCalendarView) view.findViewById(R.id.practice_teacher_journal_calendar);
        // Configures the calendar and starts loading today's data before initPager runs.
        setCalendarView();

        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.practice_teacher_journal_radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the done button maps to page 0, and any other checked id goes to page 1.
                // mViewPager is read when a button is checked, not when the listener is created,
                // so it may be assigned further down.
                int page = checkedId == R.id.practice_teacher_journal_done ? 0 : 1;
                mViewPager.setCurrentItem(page);
            }
        });


        mViewPager = (ViewPager) view.findViewById(R.id.practice_teacher_journal_pager);
        initPager();

        return view;
    }

    /**
     * Starts the calendar in week mode with today selected, puts the current year and month in
     * mTitleText, and requests today's lists directly instead of waiting for a selection event.
     */
    private void setCalendarView() {

        mCalendarView.setOnDateChangedListener(this);
        mCalendarView.setShowOtherDates(2);
        mCalendarView.state().edit().setCalendarDisplayMode(CalendarMode.WEEKS).commit();
        Calendar calendar = Calendar.getInstance();
        mCalendarView.setSelectedDate(calendar.getTime());
        mCalendarView.addDecorators(new MySelectorDecorator(getActivity()));

        // The pattern gives a four-digit year, then 年, then a two-digit month, then 月; month 3,
        // for example, is shown as "03月".
        DateFormat format = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
        mTitleText.setText(format.format(calendar.getTime()));

        String dateStr = MyDate.Date2String(calendar.getTime());
        accessInfoByDate(dateStr);

        // The built-in top bar is hidden, so mTitleText takes over as the month title and has to
        // be updated by hand when the visible month changes.
        mCalendarView.setTopbarVisible(false);
        mCalendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

                // Paging to another month only changes the title. New lists are loaded only when a
                // date is selected.
                DateFormat format = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
                mTitleText.setText(format.format(date.getDate()));
            }
        });
    }

    /**
     * Builds the two model lists, their adapters and one ListView page per adapter, then connects
     * the pager to the radio group.
     */
    private void initPager() {
        mPagerViews = new ArrayList<>();
        mAdapters = new ArrayList<>();
        mDoneModels = new ArrayList<>();
        mUnDoneModels = new ArrayList<>();

        PracticeTeacherJournalAdapter doneAdapter = new PracticeTeacherJournalAdapter(getActivity(), mDoneModels);
        PracticeTeacherJournalAdapter unDoneAdapter = new PracticeTeacherJournalAdapter(getActivity(), mUnDoneModels);
        mAdapters.add(doneAdapter);
        mAdapters.add(unDoneAdapter);

        // This listener is attached only to page 0, so position always indexes mDoneModels. It
        // opens the detail screen with that student's record id and name as extras.
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getActivity(), PracticeTJournalDetailActivity.class);
                intent.putExtra("id", mDoneModels.get(position).getId());
                intent.putExtra("name", mDoneModels.get(position).getName());
                getActivity().startActivity(intent);
            }
        };

        // Each adapter gets a full-size ListView wrapped in its own LinearLayout, and that layout
        // becomes one pager page.
        for(int i=0;i<mAdapters.size();i++){
            LinearLayout linearLayout = new LinearLayout(getActivity());
            ViewGroup.LayoutParams vgParames = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            ListView listView = new ListView(getActivity());
            listView.setAdapter(mAdapters.get(i));
            linearLayout.addView(listView, vgParames);

            if(i == 0)  //只给第一项设置点击事件
                listView.setOnItemClickListener(listener);

            mPagerViews.add(linearLayout);

        }

        MyPagerAdapter mPagerAdapter = new MyPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        // Swiping checks the radio button for the new page, and the radio group's listener then
        // moves the pager to the same page.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                int id =  position == 0 ? R.id.practice_teacher_journal_done : R.id.practice_teacher_journal_undone;
                // The radio button is found through the activity's view tree, so it relies on the
                // fragment's layout already being attached.
                RadioButton radioButton = (RadioButton) getActivity().findViewById(id);
                radioButton.setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }


    /**
     * The selected flag is not checked, so every date-change event reloads both lists for that
     * date.
     */
    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {

        String dateStr = MyDate.Date2String(date.getDate());
        accessInfoByDate(dateStr);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.practice_teacher_journal_back:
                getActivity().finish();
                break;
            case R.id.practice_teacher_journal_open:
                // Switches the mode according to the current label and then flips the label, so
                // the text and the calendar mode change together.
                if (mOpenText.getText().toString().equals("展开")) {
                    mCalendarView.state().edit().setCalendarDisplayMode(CalendarMode.MONTHS).commit();
                    mOpenText.setText("收起");
                } else {
                    mCalendarView.state().edit().setCalendarDisplayMode(CalendarMode.WEEKS).commit();
                    mOpenText.setText("展开");
                }
                break;
        }
    }


    /**
     * Sends the done and undone requests independently, so they may finish in any order. Each
     * success updates only its own list and count, but an error or network failure in either one
     * resets both lists.
     */
    public void accessInfoByDate(String date) {
        HttpPracticeInterface.getInstance(getActivity()).getTeacherJournalDone(date, Integer.MAX_VALUE, -1, true, new HttpCallbacks() {
            @Override
            public void onSuccess(Object object) throws JSONException {
                // Responses can arrive after the fragment has been detached, and then
                // getActivity() returns null, so every callback stops early before touching any
                // views.
                if (getActivity() == null) return;
                JSONArray jsonArray = new JSONArray((String) object);
                mDoneModels.clear();
                RadioButton radioButton = (RadioButton) getActivity().findViewById(R.id.practice_teacher_journal_done);
                // The label shows the number of returned entries; for example, 3 entries give
                // "已完成3人" (3 people completed).
                String textStr = "已完成" + jsonArray.length() + "人";
                radioButton.setText(textStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Each entry must contain studentPhoto, studentName and id. A missing key
                    // makes the JSONObject getter throw JSONException, which onSuccess declares
                    // and passes on.
                    String photo = UtilFunction.getSmallPhoto(jsonObject.getString("studentPhoto"));
                    String name = jsonObject.getString("studentName");
                    int id = jsonObject.getInt("id");
                    // The last argument, true, marks the model as a completed journal.
                    PracticeTeacherJournalModel model = new PracticeTeacherJournalModel(id, photo, name, true);
                    mDoneModels.add(model);
                }
                mAdapters.get(0).notifyDataSetInvalidated();
            }

            @Override
            public void onError(String message) {

                if (getActivity() == null) return;
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                // An error also wipes the list filled by the other request, even if that request
                // succeeded.
                reset();
            }

            @Override
            public void onNetFailed() {

                if (getActivity() == null) return;
                reset();
            }
        });

        HttpPracticeInterface.getInstance(getActivity()).getTeacherJournalUnDone(date, Integer.MAX_VALUE, -1, true, new HttpCallbacks() {
            @Override
            public void onSuccess(Object object) throws JSONException {
                if (getActivity() == null) return;
                JSONArray jsonArray = new JSONArray((String) object);
                mUnDoneModels.clear();
                RadioButton radioButton = (RadioButton) getActivity().findViewById(R.id.practice_teacher_journal_undone);
                // For example, 5 entries give "未完成5人" (5 people not completed).
                String textStr = "未完成" + jsonArray.length() + "人";
                radioButton.setText(textStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String photo = UtilFunction.getSmallPhoto(jsonObject.getString("studentPhoto"));
                    String name = jsonObject.getString("studentName");
                    int id = jsonObject.getInt("id");
                    // The last argument, false, marks the model as a journal that is not done.
                    PracticeTeacherJournalModel model = new PracticeTeacherJournalModel(id, photo, name, false);
                    mUnDoneModels.add(model);
                }
                mAdapters.get(1).notifyDataSetInvalidated();
            }

            @Override
            public void onError(String message) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                reset();
            }

            @Override
            public void onNetFailed() {
                if (getActivity() == null) return;
                reset();
            }
        });
    }

    /**
     * Sets both counts to zero and empties both lists. Callers check getActivity() first, because
     * this method uses the activity without checking it.
     */
    private void reset() {

        RadioButton done = (RadioButton) getActivity().findViewById(R.id.practice_teacher_journal_done);
        RadioButton undone = (RadioButton) getActivity().findViewById(R.id.practice_teacher_journal_undone);

        done.setText("已完成0人");
        undone.setText("未完成0人");
        mDoneModels.clear();
        mAdapters.get(0).notifyDataSetChanged();
        mUnDoneModels.clear();
        mAdapters.get(1).notifyDataSetChanged();
    }

    /**
     * Serves the prebuilt views from mPagerViews instead of inflating new pages.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPagerViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so checking for the same
            // object is enough here.
            return view == object;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the stored layout to the container and returns that same layout, which
            // isViewFromObject then matches.
            container.addView(mPagerViews.get(position));
            return mPagerViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached from the container. It stays in mPagerViews, so a later
            // instantiateItem can add it back.
            container.removeView(mPagerViews.get(position));
        }

    }

}
