/*
 * Shows one day's sign-in records for a teacher. A calendar, shown as a week row at start, picks
 * the date, and each selection fetches that date's records. The records are split into three lists
 * (present, absent, unchecked), and each list is a page of a ViewPager. A RadioGroup above the
 * pager acts as tabs, and its buttons and the pages are kept in step in both directions by index
 * 0, 1, 2. The response also rewrites each tab label with its group's count. The model lists,
 * adapters and pager views share that same 0, 1, 2 order, which the HTTP callback relies on when
 * it refreshes them.
 */
package com.elleza.ztcnative.practice.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.elleza.ztcnative.practice.adapter.PracticeTeacherLeaveAdapter;
import com.elleza.ztcnative.practice.adapter.PracticeTeacherSignAdapter;
import com.elleza.ztcnative.practice.adapter.PracticeTeacherUnsignAdapter;
import com.elleza.ztcnative.practice.http.HttpPracticeInterface;
import com.elleza.ztcnative.practice.model.PracticeTeacherLeaveModel;
import com.elleza.ztcnative.practice.model.PracticeTeacherSignModel;
import com.elleza.ztcnative.practice.model.PracticeTeacherUnsignModel;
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
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class PracticeTeacherSignFragment extends Fragment implements OnDateSelectedListener {

    private MaterialCalendarView mCalendarView;
    private TextView mTitleText;
    private TextView mOpenText;
    private RadioGroup mRadioGroup;
    private ViewPager mViewPager;

    /**
     * Backing lists for the three pages. updateModel clears and refills these same objects rather
     * than assigning new ones, because they are the lists handed to the adapters in initPager.
     */
    private ArrayList<PracticeTeacherSignModel> mSignModels;
    private ArrayList<PracticeTeacherLeaveModel> mLeaveModels;
    private ArrayList<PracticeTeacherUnsignModel> mUnSignModels;
    /**
     * Adapters in page order: 0 present, 1 absent, 2 unchecked. updateModel notifies them by these
     * indexes.
     */
    private List<BaseAdapter> mAdapters;
    /**
     * One prebuilt LinearLayout per adapter, each wrapping a ListView. The pager adds and removes
     * these same views instead of creating new ones.
     */
    private List<LinearLayout> mPagerViews;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_practice_teacher_sign, container, false);

        TextView backText = (TextView) view.findViewById(R.id.practice_teacher_sign_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        mTitleText = (TextView) view.findViewById(R.id.practice_teacher_sign_title);
        mViewPager = (ViewPager) view.findViewById(R.id.practice_teacher_sign_vp);
        mOpenText = (TextView) view.findViewById(R.id.practice_teacher_open);
        mOpenText.setOnClickListener(openClickListener);
        mCalendarView = (MaterialCalendarView) view.findViewById(R.id.practice_teacher_sign_calendar);
        mRadioGroup = (RadioGroup) view.findViewById(R.id.practice_teacher_sign_radioGroup);

        // Order matters here: setCalendarView sends the first request, so initPager must already
        // have created the lists and adapters that updateModel fills.
        initTabTitle();
        initPager();
        setCalendarView();

        return view;
    }

    private void setCalendarView() {
        mCalendarView.setOnDateChangedListener(this);
        mCalendarView.setShowOtherDates(2);
        // Starts as a single week row; openClickListener switches between this and the month grid.
        mCalendarView.state().edit().setCalendarDisplayMode(CalendarMode.WEEKS).commit();

        Calendar calendar = Calendar.getInstance();
        // Today is selected up front, and its records are fetched a few lines below with the same
        // date conversion that onDateSelected uses.
        mCalendarView.setSelectedDate(calendar.getTime());
        mCalendarView.addDecorators(new MySelectorDecorator(getActivity()));

        // The title is a four-digit year followed by 年, then a two-digit month followed by 月.
        DateFormat format = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
        mTitleText.setText(format.format(calendar.getTime()));
        accessInfoByDate(MyDate.Date2String(calendar.getTime()));

        // The calendar's own month header is hidden. mTitleText takes its place, and the listener
        // below keeps it in step as the visible month changes.
        mCalendarView.setTopbarVisible(false);
        mCalendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                DateFormat format = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
                mTitleText.setText(format.format(date.getDate()));
            }
        });
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // Deselection events also arrive here; only a newly selected date triggers a fetch.
        if (selected) {
            accessInfoByDate(MyDate.Date2String(date.getDate()));
        }
    }

    /**
     * Chooses the mode from the label currently shown, so the label itself holds the expand state.
     * If it reads 展开, the calendar switches to the month grid and the label becomes 收起. Any other
     * text switches back to a week row and restores 展开.
     */
    View.OnClickListener openClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOpenText.getText().toString().equals("展开")) {
                mCalendarView.state().edit().setCalendarDisplayMode(CalendarMode.MONTHS).commit();
                mOpenText.setText("收起");
            } else {
                mCalendarView.state().edit().setCalendarDisplayMode(CalendarMode.WEEKS).commit();
                mOpenText.setText("展开");
            }
        }
    };

    private void initTabTitle() {
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each tab button to its page index; ids of any other view are ignored.
                switch (checkedId) {
                    case R.id.practice_teacher_sign_done:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.practice_teacher_sign_leave:
                        mViewPager.setCurrentItem(1);
                        break;
                    case R.id.practice_teacher_sign_undone:
                        mViewPager.setCurrentItem(2);
                        break;
                }
            }
        });
    }

    private void initPager() {
        mSignModels = new ArrayList<>();
        mLeaveModels = new ArrayList<>();
        mUnSignModels = new ArrayList<>();
        mAdapters = new ArrayList<>();
        mPagerViews = new ArrayList<>();

        PracticeTeacherSignAdapter mSignAdapter = new PracticeTeacherSignAdapter(getActivity(), mSignModels);
        PracticeTeacherLeaveAdapter mLeaveAdapter = new PracticeTeacherLeaveAdapter(getActivity(), mLeaveModels);
        PracticeTeacherUnsignAdapter mUnSignAdapter = new PracticeTeacherUnsignAdapter(getActivity(), mUnSignModels);
        mAdapters.add(mSignAdapter);
        mAdapters.add(mLeaveAdapter);
        mAdapters.add(mUnSignAdapter);

        // Each ListView fills its LinearLayout through MATCH_PARENT params, giving one page per
        // adapter.
        for (int i = 0; i < mAdapters.size(); i++) {
            LinearLayout linearLayout = new LinearLayout(getActivity());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ListView listView = new ListView(getActivity());
            listView.setAdapter(mAdapters.get(i));
            linearLayout.addView(listView, params);
            mPagerViews.add(linearLayout);
        }

        mViewPager.setAdapter(new MyPagerAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reverse of the tab mapping in initTabTitle. If the button was not yet checked,
                // checking it fires the group listener, which asks the pager for the page it
                // already shows. The button is found through the activity's view tree, so it must
                // be part of the activity's layout at that time.
                int id = 0;
                switch (position) {
                    case 0:
                        id = R.id.practice_teacher_sign_done;
                        break;
                    case 1:
                        id = R.id.practice_teacher_sign_leave;
                        break;
                    case 2:
                        id = R.id.practice_teacher_sign_undone;
                        break;
                }
                RadioButton button = (RadioButton) getActivity().findViewById(id);
                button.setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Serves the prebuilt views in mPagerViews; each view is also the key object returned from
     * instantiateItem.
     */
    class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The page count follows the number of RadioGroup children, so the layout must have
            // exactly as many buttons as mPagerViews has views (three), or get(position) goes out
            // of range.
            return mRadioGroup.getChildCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // True only for the key returned by instantiateItem, which is the page view itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mPagerViews.get(position));
            return mPagerViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. It stays in mPagerViews and is added again when the page
            // comes back.
            container.removeView(mPagerViews.get(position));
        }
    }

    private void accessInfoByDate(String date) {
        // Fetches the records for one date string from MyDate.Date2String. On success it first
        // updates the tab labels, then the three lists.
        HttpPracticeInterface.getInstance(getActivity()).getTeacherSignList(date, Integer.MAX_VALUE, true,
                new HttpCallbacks() {
                    @Override
                    public void onSuccess(Object object) throws JSONException {
                        // The success payload arrives as a JSON string. A missing key below throws
                        // JSONException out of onSuccess before updateModel runs.
                        JSONObject jsonObject = new JSONObject((String) object);

                        // Labels are built from the counts; for example, presentCount 12 gives
                        // 已签到12人. Children 0, 1 and 2 of mRadioGroup must be RadioButtons in page
                        // order.
                        String doneStr = "已签到" + jsonObject.getInt("presentCount") + "人";
                        ((RadioButton) mRadioGroup.getChildAt(0)).setText(doneStr);
                        String leaveStr = "请假" + jsonObject.getInt("absentCount") + "人";
                        ((RadioButton) mRadioGroup.getChildAt(1)).setText(leaveStr);
                        String unDoneStr = "未签到" + jsonObject.getInt("uncheckCount") + "人";
                        ((RadioButton) mRadioGroup.getChildAt(2)).setText(unDoneStr);

                        updateModel(jsonObject);
                    }

                    @Override
                    public void onError(String message) {
                        // Server errors show their message as a toast.
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNetFailed() {

                    }
                });
    }

    private void updateModel(JSONObject jsonObject) throws JSONException {
        // Rebuilds each list in page order and invalidates its adapter right after. A
        // JSONException stops the method where it occurs. Lists already done show new data, the
        // current one is left partly filled and its adapter is not notified, and later lists keep
        // their old entries.
        mSignModels.clear();
        JSONArray signArray = jsonObject.getJSONArray("present");
        // "HH" is hour 0-23, so a sign-in at half past midnight shows as "00:30".
        DateFormat signFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
        for (int i = 0; i < signArray.length(); i++) {
            JSONObject signJson = signArray.getJSONObject(i);
            String photo = UtilFunction.getSmallPhoto(signJson.getString("studentPhoto"));
            String name = signJson.getString("studentName");
            // new Date(long) reads createTime as epoch milliseconds.
            Date date = new Date(signJson.getLong("createTime"));
            String time = signFormat.format(date);
            String local = signJson.getString("address");
            String distance = signJson.getString("distance");

            // Keeps only the text before the first semicolon, e.g. A;B becomes A. Text without a
            // semicolon is kept whole.
            if (local.contains(";")) {
                local = local.substring(0, local.indexOf(";"));
            }

            // Drops the fraction by cutting at the first dot rather than rounding. For example,
            // 123.78 becomes 123, which then reads 距离常用签到点123米.
            if (distance.contains(".")) {
                distance = distance.substring(0, distance.indexOf("."));
            }
            String distanceStr = "距离常用签到点" + distance + "米";

            PracticeTeacherSignModel signModel = new PracticeTeacherSignModel(photo, name, time, local, distanceStr);
            mSignModels.add(signModel);
        }
        mAdapters.get(0).notifyDataSetInvalidated();

        mLeaveModels.clear();
        JSONArray leaveArray = jsonObject.getJSONArray("absent");
        // Absent rows show both date and time of lastUpdateTime, unlike present rows, which show
        // only the time.
        DateFormat leaveFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA);
        for (int i = 0; i < leaveArray.length(); i++) {
            JSONObject leaveJson = leaveArray.getJSONObject(i);
            String photo = UtilFunction.getSmallPhoto(leaveJson.getString("studentPhoto"));
            String name = leaveJson.getString("studentName");
            Date date = new Date(leaveJson.getLong("lastUpdateTime"));
            String time = leaveFormat.format(date);
            // absentType is passed to PracticeTeacherLeaveModel as the raw int.
            int type = leaveJson.getInt("absentType");
            String reason = leaveJson.getString("absentReason");

            PracticeTeacherLeaveModel leaveModel = new PracticeTeacherLeaveModel(photo, name, time, type, reason);
            mLeaveModels.add(leaveModel);
        }
        mAdapters.get(1).notifyDataSetInvalidated();

        mUnSignModels.clear();
        JSONArray unSignArray = jsonObject.getJSONArray("uncheck");
        // Unchecked rows carry only photo and name, with no time or place.
        for (int i = 0; i < unSignArray.length(); i++) {
            JSONObject unSignJson = unSignArray.getJSONObject(i);
            String photo = UtilFunction.getSmallPhoto(unSignJson.getString("studentPhoto"));
            String name = unSignJson.getString("studentName");

            PracticeTeacherUnsignModel unsignModel = new PracticeTeacherUnsignModel(photo, name);
            mUnSignModels.add(unsignModel);
        }
        mAdapters.get(2).notifyDataSetInvalidated();
    }

}
