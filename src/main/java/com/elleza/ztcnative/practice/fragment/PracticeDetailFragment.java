/*
 * Shows an internship attendance calendar. The month view runs from the stored start date to seven
 * months later, with dots for sign-in and leave days, a day counter, a sign-in button state and a
 * record list told the chosen date. onCreateView wires the buttons and reads the start date. Each
 * onResume rebuilds the calendar range and fetches the sign records for that range. When the
 * response arrives, the records go into mSignInfoList, decorators and the adapter are created, and
 * the view is refreshed for the selected day; after that, every date tap reaches the same refresh
 * through onDateSelected.
 */
package com.elleza.ztcnative.practice.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.http.HttpDownload;
import com.elleza.ztcnative.common.util.FileUtil;
import com.elleza.ztcnative.common.util.MyDate;
import com.elleza.ztcnative.common.util.UserDetail;
import com.elleza.ztcnative.practice.activity.PracticeLeaveActivity;
import com.elleza.ztcnative.practice.adapter.PracticeSignDetailAdapter;
import com.elleza.ztcnative.practice.http.HttpPracticeInterface;
import com.elleza.ztcnative.practice.model.PracticeSignInfoModel;
import com.elleza.ztcnative.practice.ui.EventDecorator;
import com.elleza.ztcnative.practice.ui.MySelectorDecorator;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PracticeDetailFragment extends Fragment implements OnDateSelectedListener {

    /**
     * Values of the server's checkInType field: 0 is a sign-in record and 1 a leave record. A
     * record with any other value gets no dot and is never shown as signed.
     */
    public static int TYPE_SIGN = 0, TYPE_LEAVE = 1;

    /**
     * Read once in setStartDate and parsed by MyDate.String2Date for the day counter, the calendar
     * minimum and the start of the request range.
     */
    private String mStartDateStr;

    private ImageView mSignImage;
    private ImageView mPhotoImage;
    private TextView mDayText;
    private ListView mListView;

    private MaterialCalendarView mMaterialCalendarView;

    /**
     * Replaced by an empty list on every onResume before the request is sent, so records from an
     * earlier load are dropped while new ones arrive.
     */
    private List<PracticeSignInfoModel> mSignInfoList;
    private PracticeSignDetailAdapter mAdapter;
    /**
     * Today as a CalendarDay, captured on each onResume; only this day can show an enabled sign-in
     * button.
     */
    private CalendarDay mNowDay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_practice_detatil, container, false);

        // 返回
        TextView backText = view.findViewById(R.id.practice_detail_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // 签到
        mSignImage = view.findViewById(R.id.practice_detail_sign);
        mSignImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the sign-in image, like the back text, only closes the hosting activity.
                getActivity().finish();
            }
        });

        // 请假
        ImageView leaveImage = view.findViewById(R.id.practice_detail_leave);
        leaveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PracticeLeaveActivity.class);
                // Sends the calendar's selected day as a Date extra; setCalendar selects today on
                // every resume, so a selection exists.
                intent.putExtra("DATE", mMaterialCalendarView.getSelectedDate().getDate());
                getActivity().startActivity(intent);
            }
        });

        mPhotoImage = view.findViewById(R.id.practice_detail_photo);

        // 日期
        mDayText = view.findViewById(R.id.practice_detail_dayText);

        // 列表
        mListView = view.findViewById(R.id.practice_detail_listView);

        // 日历
        mMaterialCalendarView = view.findViewById(R.id.practice_detail_calendar);
        mMaterialCalendarView.setOnDateChangedListener(this);
        // Must run after mDayText and mPhotoImage are looked up, because it writes to both.
        setStartDate();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume means coming back from another screen, such as the leave
        // screen, refetches the records and redraws the dots.
        setCalendar();
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // The refresh reads mSignInfoList, which setCalendar assigns in onResume.
        changeViewByCalendarDay(date);
    }

    private void setCalendar() {
        mSignInfoList = new ArrayList<>();

        mNowDay = CalendarDay.from(Calendar.getInstance());

        mMaterialCalendarView.setShowOtherDates(MaterialCalendarView.SHOW_OUT_OF_RANGE);
        mMaterialCalendarView.state().edit().setCalendarDisplayMode(CalendarMode.MONTHS).commit();
        // The same Calendar first supplies today as the selection, then is reset to the start date
        // and moved forward seven months to give the maximum; a start in March makes October the
        // last selectable month.
        Calendar calendar = Calendar.getInstance();
        mMaterialCalendarView.setSelectedDate(calendar.getTime());
        calendar.setTime(MyDate.String2Date(mStartDateStr));
        mMaterialCalendarView.state().edit().setMinimumDate(MyDate.String2Date(mStartDateStr)).commit();
        calendar.add(Calendar.MONTH, 7);
        mMaterialCalendarView.state().edit().setMaximumDate(calendar.getTime()).commit();

        mMaterialCalendarView.addDecorators(new MySelectorDecorator(getActivity()));

        // 网络请求数据
        HttpPracticeInterface httpInstance = HttpPracticeInterface.getInstance(getActivity());
        // The request covers the start date through the maximum date, because calendar still holds
        // start plus seven months.
        httpInstance.getSignList(mStartDateStr, MyDate.Date2String(calendar.getTime()), new HttpCallbacks() {
            @Override
            public void onSuccess(Object object) throws JSONException {
                JSONArray jsonArray = new JSONArray((String) object);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    int signTyp = jsonObject.getInt("checkInType");
                    // Only the first ten characters of createTimeStr are parsed, so signDate
                    // carries no time of day, which lets changeViewByCalendarDay compare it with a
                    // calendar day.
                    long signDate = MyDate.String2Date(jsonObject.getString("createTimeStr").substring(0, 10)).getTime();
                    // Keeps the text after the first eleven characters of lastUpdateTimeStr.
                    String lastUpdateTime = jsonObject.getString("lastUpdateTimeStr").substring(11);
                    String address = jsonObject.getString("address");
                    String distance = jsonObject.getString("distance");
                    int absentType = jsonObject.getInt("absentType");
                    String absentReason = jsonObject.getString("absentReason");
                    PracticeSignInfoModel model = new PracticeSignInfoModel(signTyp, signDate, lastUpdateTime,
                                                                            address, distance, absentType, absentReason);
                    mSignInfoList.add(model);
                }

                // Dots are added only after the whole array is parsed; then the adapter is rebuilt
                // and the selected day refreshed so the button reflects the new records.
                addDot();

                mAdapter = new PracticeSignDetailAdapter(getActivity(), mSignInfoList);
                mListView.setAdapter(mAdapter);

                changeViewByCalendarDay(mMaterialCalendarView.getSelectedDate());
            }

            @Override
            public void onError(String errorDescription) {
                Toast.makeText(getActivity(), errorDescription, Toast.LENGTH_LONG).show();
            }

            // On network failure nothing is done: mSignInfoList stays empty and no new dots or
            // adapter are set.
            @Override
            public void onNetFailed() {

            }
        });
    }

    /**
     * Sorts records into sign-in days and leave days, collects the days found in both, and adds
     * one coloured EventDecorator per group. One Calendar is reused to turn each record's millis
     * into a CalendarDay.
     */
    private void addDot() {
        Calendar calendar = Calendar.getInstance();

        List<CalendarDay> arrSign = new ArrayList<>();
        List<CalendarDay> arrLeave = new ArrayList<>();
        List<CalendarDay> arrSame = new ArrayList<>();

        for (int i = 0; i < mSignInfoList.size(); i++) {
            PracticeSignInfoModel model = mSignInfoList.get(i);
            calendar.setTime(new Date(model.getSignDate()));
            if (model.getSignType() == TYPE_SIGN) {
                arrSign.add(CalendarDay.from(calendar));
            } else if (model.getSignType() == TYPE_LEAVE) {
                arrLeave.add(CalendarDay.from(calendar));
            }
        }

        // contains uses CalendarDay equality, so a day with both a sign-in and a leave record
        // lands in all three lists.
        for (CalendarDay day : arrSign) {
            if (arrLeave.contains(day)) {
                arrSame.add(day);
            }
        }

        mMaterialCalendarView.addDecorator(new EventDecorator(Color.parseColor("#f22e2e"), arrLeave));
        mMaterialCalendarView.addDecorator(new EventDecorator(Color.parseColor("#2ec38c"), arrSign));
        // The decorator for days with both kinds of record is added last.
        mMaterialCalendarView.addDecorator(new EventDecorator(Color.parseColor("#FFCC00"), arrSame));
    }

    /**
     * Updates the day counter, the sign-in button and the list position for one day; it is called
     * on taps and after each successful load.
     */
    private void changeViewByCalendarDay(CalendarDay calendarDay) {
        // 改变上边的实习天数文字
        String str = "实习第" + MyDate.getDayLength(MyDate.String2Date(mStartDateStr), calendarDay.getDate()) + "天";
        mDayText.setText(str);

        // 改变左侧的签到按钮状态
        // 如果已签到，就显示已签到，如果当前是今天且未请假显示签到，否则显示未签到
        PracticeSignInfoModel signModel = null;
        // The whole list is scanned, so the last record matching the day wins; matching needs
        // exact millisecond equality between signDate and the day's Date.
        for (int i = 0; i < mSignInfoList.size(); i++) {
            if (mSignInfoList.get(i).getSignDate() == calendarDay.getDate().getTime()) {
                signModel = mSignInfoList.get(i);
            }
        }

        // Trace: a day with a sign-in record shows done, disabled. Today with no record, or with a
        // record that is not leave, shows the active button. Today with a leave record, or any
        // other unsigned day, shows the not-signed image, disabled.
        if (signModel != null && signModel.getSignType() == TYPE_SIGN) {
            mSignImage.setImageResource(R.drawable.practice_detail_sign_done);
            mSignImage.setEnabled(false);
        } else if (mNowDay.equals(calendarDay) && (signModel == null || signModel.getSignType() != TYPE_LEAVE)){
            mSignImage.setImageResource(R.drawable.practice_detail_sign);
            mSignImage.setEnabled(true);
        } else {
            mSignImage.setImageResource(R.drawable.practice_detail_sign_no);
            mSignImage.setEnabled(false);
        }

        // 改变列表的显示位置
        if (mAdapter != null) {
            // mAdapter is null until the first successful response, so taps before then update
            // only the text and button.
            mAdapter.setSelectDate(MyDate.Date2String(calendarDay.getDate()));
        }
    }

    /**
     * Reads the start date saved under practice_startDate and counts days from it to now;
     * changeViewByCalendarDay later repeats the count for the selected day.
     */
    private void setStartDate() {
        mStartDateStr = FileUtil.getStrFromSp(getActivity(), "practice_startDate");

        // 给下面的文字赋值
        String str = "实习第" + MyDate.getDayLength(
                MyDate.String2Date(mStartDateStr),
                new Date()) + "天";
        mDayText.setText(str);

        // 加载头像
        UserDetail userDetail = new UserDetail(getActivity());
        String photoUrl = userDetail.getUserPhoto();
        // The Handler is created on the thread running onCreateView and passed to HttpDownload,
        // which loads the user's photo URL into mPhotoImage.
        HttpDownload httpDownload = new HttpDownload(new Handler());
        httpDownload.setImageFromUrl(mPhotoImage, photoUrl, false);
    }

}
