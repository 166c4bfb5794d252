/*
 * Shows a week's timetable as colored course blocks over a fixed grid, with a collapsible strip of
 * week circles for switching weeks. Schedule JSON comes either for the current week only or for
 * all weeks. Each response is saved to shared preferences and replayed from there when the network
 * fails. json2Course turns it into Course objects, and onWeekChanged draws the chosen week's
 * courses at positions that depend on cell sizes measured in the first pre-draw pass. The instance
 * is retained, so loaded data and the current week survive view recreation; returning from the add
 * or detail screen reloads all weeks and redraws the shown week.
 */
package com.elleza.ztcnative.evaluation.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.ui.CircleWeek;
import com.elleza.ztcnative.common.util.Constant;
import com.elleza.ztcnative.common.util.FileUtil;
import com.elleza.ztcnative.common.util.UtilFunction;
import com.elleza.ztcnative.evaluation.activity.AddCourseActivity;
import com.elleza.ztcnative.evaluation.activity.CourseInfoActivity;
import com.elleza.ztcnative.evaluation.http.HttpEvaluationInterface;
import com.elleza.ztcnative.evaluation.model.Course;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseListFragment extends Fragment {
    /**
     * Request codes that let onActivityResult tell a return from the add screen from a return from
     * the course detail screen.
     */
    private final int REQUEST_ADD = 0;
    private final int REQUEST_INFO = 1;

    private ImageView mTitleArrowImage;
    private TextView mReturnText;
    private HorizontalScrollView mHorizontalScrollView;
    private GridLayout mWeekListLayout;   //周列表
    private RelativeLayout mCourseMainRelative;   //课表
    private TextView mTitleText;
    private Random mRandom;
    private boolean mIsCanEnable;
    /**
     * The cell sizes in pixels are measured once in onPreDraw and stay zero until then; addCourse
     * uses them to size and place blocks.
     */
    private int mSingleWidth;
    private int mIndexWidth;
    private int mSingleHeight;
    /**
     * The course views currently added to mCourseMainRelative, kept so the next redraw can remove
     * exactly those.
     */
    private List<TextView> mTextViewList;
    /**
     * Holds whatever the last parsed response contained: the current week only, or every week
     * after a full fetch.
     */
    private List<Course> mNowWeekCourse;
    /**
     * This is a yyyy-MM-dd date that setDate uses as the first date shown for the current week.
     */
    private String mStartDate;
    /**
     * There are eleven entries, matching the bound of mRandom.nextInt(11) in addCourse.
     */
    private String[] mColors = {"#377fcc", "#ebc12b", "#6d99ea",
            "#fc9c29", "#e467c1", "#ff7595", "#837ed7", "#60c0a7",
            "#e467c1", "#afcc68", "#eb8385"};
    /**
     * This is a 1-based week number that indexes the circle strip as mNowWeek - 1. It keeps this
     * default until a response supplies weeknum.
     */
    private int mNowWeek = 12;
    /**
     * Last current-week response text; an empty value means nothing has loaded yet, which onResume
     * and onPreDraw check.
     */
    private String mOldJson = "";
    /**
     * When true, the next opening of the week strip fetches all weeks.
     */
    private boolean isFirst = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its fields across configuration changes, so only the views are
        // rebuilt.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment_course_list, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        //标题
        TextView backText = (TextView) view.findViewById(R.id.course_list_title_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mTitleArrowImage = (ImageView) view.findViewById(R.id.course_list_arrow);
        mWeekListLayout = (GridLayout) view.findViewById(R.id.course_list_week_layout);
        mTitleText = (TextView) view.findViewById(R.id.course_list_title_text);
        mReturnText = (TextView) view.findViewById(R.id.course_list_title_returnNow);
        mHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.course_list_week_scrollview);
        mCourseMainRelative = (RelativeLayout) view.findViewById(R.id.course_main_relative);

        // Reads the "enable" extra with a default of true. It decides whether course blocks are
        // clickable, whether course ids are parsed, and whether the add button can show.
        mIsCanEnable = getActivity().getIntent().getBooleanExtra("enable", true);
        mRandom = new Random();
        mTextViewList = new ArrayList<>();
        // The list is kept if it survived in the retained instance, so the courses already parsed
        // are not lost when the view is recreated.
        if (mNowWeekCourse == null) {
            mNowWeekCourse = new ArrayList<>();
        }
        //课程表格
        TableLayout courseMainTable = (TableLayout) view.findViewById(R.id.course_main_table);
        int i;
        // Writes 1, 2, 3 and so on into the first cell of each row as section numbers.
        for (i = 0; i < courseMainTable.getChildCount(); i++) {
            TableRow tableRow = (TableRow) courseMainTable.getChildAt(i);
            TextView textView = (TextView) tableRow.getChildAt(0);
            textView.setText(String.valueOf(i + 1));
        }
        //计算课表大小
        final TableRow tableRow = (TableRow) courseMainTable.getChildAt(0);
        final TextView textView = (TextView) tableRow.getChildAt(0);
        final View emptyView = tableRow.getChildAt(1);
        ViewTreeObserver viewTreeObserver = emptyView.getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first so the sizes are measured only once; returning
                // true lets the frame draw.
                emptyView.getViewTreeObserver().removeOnPreDrawListener(this);
                mIndexWidth = textView.getMeasuredWidth();
                mSingleWidth = emptyView.getMeasuredWidth();
                mSingleHeight = emptyView.getMeasuredHeight();
                // A retained instance gets a new view after a configuration change, so the loaded
                // week is drawn again on it.
                if (mOldJson.length() > 0) {
                    ((CircleWeek) mWeekListLayout.getChildAt(mNowWeek - 1)).setMode(2);
                    onWeekChanged(mNowWeek, false);
                }
                return true;
            }
        });

        RelativeLayout titleLayout = (RelativeLayout) view.findViewById(R.id.course_list_title_layout);
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A current-week load holds only the current week, so all weeks are fetched the next
                // time the strip is opened. isFirst is cleared only after that fetch succeeds.
                if (isFirst) {
                    getAllCourse(false);
                }
                // A click while the strip is open closes it and shows the current week again;
                // otherwise it opens the strip.
                if (mWeekListLayout.getVisibility() == View.VISIBLE) {
                    onWeekChanged(mNowWeek, true);
                } else {
                    mWeekListLayout.setVisibility(View.VISIBLE);
                    mReturnText.setVisibility(View.VISIBLE);
                    mTitleArrowImage.setImageResource(R.drawable.courselist_arrow_up);
                }
            }
        });
        // Each circle's text is its week number, which the click handler parses with
        // Integer.valueOf.
        for (i = 0; i < mWeekListLayout.getChildCount(); i++) {
            final CircleWeek circleWeek = (CircleWeek) mWeekListLayout.getChildAt(i);
            circleWeek.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mode 2 marks the current week and mode 1 a picked week; removeWeekSelect
                    // resets only mode 1 circles to 0.
                    boolean nowWeekIsClick = circleWeek.getMode() == 2;
                    if (!nowWeekIsClick) {   //如果点击的是当前周,则不改变他的样式,也不把其他周的样式去掉
                        removeWeekSelect();
                        circleWeek.setMode(1);   //设置选择的周样式
                    }
                    // Picking the current week also closes the strip, because onWeekChanged gets
                    // true for it.
                    onWeekChanged(Integer.valueOf(circleWeek.getText()), nowWeekIsClick);
                }
            });
        }
        //添加课程按钮
        ImageView addCourseImage = (ImageView) view.findViewById(R.id.course_list_addImg);
        addCourseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), AddCourseActivity.class), REQUEST_ADD);
            }
        });
        // Students never see the add button, and nobody sees it when the "enable" extra was false.
        if (UtilFunction.isStudent(getActivity()) || !mIsCanEnable) {
            addCourseImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only while the strip is hidden. The first load shows progress; later resumes
        // redraw the dates at once and then refresh quietly.
        if (mWeekListLayout.getVisibility() == View.GONE) {
            if (mOldJson.length() < 1) {
                getNowWeekCourse(true);   //获取当前周的课程信息
            } else {

                setDate(mStartDate, mNowWeek);
                getNowWeekCourse(false);
            }
        }
    }

    //获取当前周课程
    private void getNowWeekCourse(boolean showProgress) {
        // A null week argument requests the current week, while getAllCourse passes "-1" for every
        // week.
        HttpEvaluationInterface.getInstance(getActivity()).getSchedule(null,
                mIsCanEnable, showProgress, new HttpCallbacks() {
                    @Override
                    public void onSuccess(Object object) throws JSONException {
                        // Identical text is skipped, so a refresh or a replayed cache that matches
                        // the last response does not redraw anything.
                        if (!mOldJson.equals((String) object)) {
                            mOldJson = (String) object;
                            FileUtil.putStr2Sp(getActivity(), "course_list_now", (String) object);
                            JSONObject jsonObject = new JSONObject((String) object);
                            ((CircleWeek) mWeekListLayout.getChildAt(mNowWeek - 1)).setMode(0);
                            mNowWeek = jsonObject.getInt("weeknum");
                            // Kept within 1 to 25, so the circle index mNowWeek - 1 stays within 0 to
                            // 24. For example, weeknum 30 becomes 25 and marks child 24.
                            mNowWeek = mNowWeek > 25 ? 25 : (mNowWeek < 1 ? 1 : mNowWeek);
                            ((CircleWeek) mWeekListLayout.getChildAt(mNowWeek - 1)).setMode(2);
                            mStartDate = jsonObject.getString("startDate");
                            JSONArray jsonArray = jsonObject.getJSONArray("teachingData");
                            json2Course(jsonArray);
                            // Courses now hold only this week again, so the next opening of the
                            // strip must fetch all weeks.
                            isFirst = true;
                            onWeekChanged(mNowWeek, false);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNetFailed() {
                        try {
                            // Replays the last saved current-week response through the same
                            // parsing path.
                            onSuccess(FileUtil.getStrFromSp(getActivity(), "course_list_now"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //获取所有课程
    private void getAllCourse(final boolean updateView) {
        HttpEvaluationInterface.getInstance(getActivity()).getSchedule("-1",
                mIsCanEnable, true, new HttpCallbacks() {
                    @Override
                    public void onSuccess(Object object) throws JSONException {
                        // Saved under a separate key from the current-week response, so each kind
                        // of fetch replays its own cache when offline.
                        FileUtil.putStr2Sp(getActivity(), "course_list_all", (String) object);
                        JSONObject jsonObject = new JSONObject((String) object);
                        JSONArray jsonArray = jsonObject.getJSONArray("teachingData");
                        json2Course(jsonArray);
                        isFirst = false;
                        if (updateView) {   //需要时更新当前显示的周
                            String titleText = mTitleText.getText().toString();
                            // Recovers the shown week from the title format that onWeekChanged
                            // writes: "第5周" loses its first and last characters and gives "5".
                            String showWeek = titleText.substring(1, titleText.length() - 1);
                            onWeekChanged(Integer.valueOf(showWeek), false);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNetFailed() {
                        try {
                            onSuccess(FileUtil.getStrFromSp(getActivity(), "course_list_all"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //当周发生改变时刷新视图
    private void onWeekChanged(int week, boolean isCloseThisView) {
        String str = "第" + String.valueOf(week) + "周";
        mTitleText.setText(str);
        setDate(mStartDate, week);
        //处理课程
        Iterator<TextView> iterator = mTextViewList.iterator();
        while (iterator.hasNext()) {
            TextView textView = iterator.next();
            mCourseMainRelative.removeView(textView);
        }
        mTextViewList.clear();
        Iterator<Course> courseIterator = mNowWeekCourse.iterator();
        while (courseIterator.hasNext()) {
            Course course = courseIterator.next();
            // Only courses whose week field equals the requested week are drawn, so a week missing
            // from the parsed data shows an empty grid.
            if (course.getWeek() == week) {
                addCourse(course);
            }
        }
        if (isCloseThisView) {   //如果需要关闭选择周栏
            removeWeekSelect();
            // Scrolls the strip by one sixth of its width per week. For example, a width of 600
            // with mNowWeek 12 gives 100 * 8.5 = 850 pixels.
            int offset = (int) (mHorizontalScrollView.getMeasuredWidth() / 6 * (mNowWeek - 3.5));
            mHorizontalScrollView.scrollTo(offset, 0);   //滚动到当前周
            // The strip is hidden after 100 ms. The arrow image and the return text are reset
            // along with it.
            new Handler().postDelayed(new Runnable() {   //隐藏周列表
                @Override
                public void run() {
                    mWeekListLayout.setVisibility(View.GONE);
                    mReturnText.setVisibility(View.GONE);
                    mTitleArrowImage.setImageResource(R.drawable.courselist_arrow);
                }
            }, 100);
        }
    }

    //设置当前周显示的日期
    private void setDate(String startDate, int week) {
        // The date and weekday rows are looked up through the activity rather than the fragment's
        // view.
        TableRow dateRow = (TableRow) getActivity().findViewById(R.id.course_list_date);
        TableRow weekRow = (TableRow) getActivity().findViewById(R.id.course_list_week);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        SimpleDateFormat outFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);
        String nowDate = format.format(new Date());
        // Today's weekday, with Monday as 1 and Sunday as 7, picks the column that gets
        // highlighted.
        int weekday = getWeekday(nowDate);
        // No start date has loaded yet, so there are no dates to show.
        if (startDate == null) {
            return;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(startDate));
            // Moves seven days per week away from the current week. For example, showing week 14
            // while mNowWeek is 12 adds 14 days to startDate.
            calendar.add(Calendar.DAY_OF_YEAR, (week - mNowWeek) * 7);

            // Child 0 is skipped, so child i receives the date of weekday i, advancing one day per
            // column.
            for (int i = 1; i < dateRow.getChildCount(); i++) {
                TextView textView = (TextView) dateRow.getChildAt(i);
                textView.setText(outFormat.format(calendar.getTime()));
                // Today's column is highlighted only while the current week is shown. In other
                // weeks it gets the normal colors again, and other columns are left as they are.
                if (i == weekday && mNowWeek == week) {   //是当前周
                    textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.title_textColor));
                    TextView weekText = (TextView) weekRow.getChildAt(i);
                    weekText.setTextColor(ContextCompat.getColor(getActivity(), R.color.title_textColor));
                } else if (i == weekday && mNowWeek != week) {   //看别的周
                    textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.course_list_date));
                    TextView weekText = (TextView) weekRow.getChildAt(i);
                    weekText.setTextColor(ContextCompat.getColor(getActivity(), R.color.course_list_week));
                }
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    //根据日期计算星期几
    private int getWeekday(String date) {
        // Maps Calendar.DAY_OF_WEEK minus one to Monday-based numbers: Sunday (1) gives index 0,
        // which maps to 7, and Monday (2) gives index 1, which maps to 1.
        int[] weeks = {7, 1, 2, 3, 4, 5, 6};
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar cal = Calendar.getInstance();
        try {
            // If parsing fails, cal keeps the current time, so today's weekday is returned.
            cal.setTime(format.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
        // Clamps the index at zero so the array lookup cannot go below its start.
        week_index = week_index < 0 ? 0 : week_index;

        return weeks[week_index];
    }

    //解析课程json数据
    private void json2Course(JSONArray jsonArray) throws JSONException {
        // Each parse replaces the whole list rather than adding to it.
        mNowWeekCourse.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject courseJSON = jsonArray.getJSONObject(i);
            int id = 0;
            // Ids are read only when blocks are clickable. Teachers use teachingId and others use
            // id, while deleteId below always comes from id.
            if (mIsCanEnable) {   //可点击时才需要id,教师取teachingId
                if (Constant.getUserType(getActivity()).equals("Teacher")) {
                    id = courseJSON.getInt("teachingId");
                } else {
                    id = courseJSON.getInt("id");
                }
            }
            String courseName = courseJSON.getString("courseName");
            String address = courseJSON.getString("address");
            String teacherName = courseJSON.getString("teacherName");
            String teacherPhoto = courseJSON.getString("teacherPhoto");
            String teachingClass = courseJSON.getString("classNames");
            int deleteId = courseJSON.getInt("id");   //用来删除的id
            int week = courseJSON.getInt("weekNumber");
            String courseNumber = courseJSON.getString("courseNumbers");
            String teachingDate = courseJSON.getString("teachingDateStr");
            // The weekday column comes from the teaching date itself, using the same Monday = 1
            // numbering.
            int weekday = getWeekday(teachingDate);
            // The first comma-separated number is the starting section and the count of numbers is
            // the length: "3,4" gives 2 sections, and "10,11,12" gives 3.
            String[] sections = courseNumber.split(",");
            int start = Integer.valueOf(sections[0].trim());
            int length = sections.length;
            Course course = new Course(id, courseName, address, teacherName, teachingDate,
                    teacherPhoto, teachingClass, week, weekday, start, length, deleteId);
            mNowWeekCourse.add(course);
        }
    }

    //添加每节课程
    private final void addCourse(final Course course) {
        // Converts the 1-based weekday and section to 0-based column and row indexes for the grid.
        int startX = course.getWeekday() - 1;
        int startY = course.getStart() - 1;
        int length = course.getLength();
        TextView textView = new TextView(getActivity());
        String str = course.getAddress();
        // An address, when present, is added on a second line after "@"; otherwise only the course
        // name is shown.
        if (str != null && !str.equals("")) {
            str = course.getCourseName() + "\n@" + course.getAddress();
        } else {
            str = course.getCourseName();
        }

        // The color is picked randomly on every draw, so a course can change color when its week
        // is redrawn.
        textView.setBackgroundColor(Color.parseColor(mColors[mRandom.nextInt(11)]));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        textView.setTextColor(Color.WHITE);
        textView.setText(str);
        textView.setGravity(Gravity.CENTER);
        // A disabled view ignores clicks, so the detail screen opens only when the "enable" extra
        // was true.
        textView.setEnabled(mIsCanEnable);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CourseInfoActivity.class);
                intent.putExtra("courseName", course.getCourseName());
                intent.putExtra("teacherName", course.getTeacherName());
                intent.putExtra("teacherPhoto", course.getTeacherPhoto());
                String[] weekdays = {"一", "二", "三", "四", "五", "六", "日"};
                // Weekday 1 to 7 selects Monday to Sunday from the seven-entry array.
                intent.putExtra("date", course.getTeachingDate() + "  周" + weekdays[course.getWeekday() - 1]);
                intent.putExtra("address", course.getAddress());
                intent.putExtra("week", "第" + course.getWeek() + "周");
                // Shows the first and last section. For example, start 3 with length 2 gives "3 -
                // 4节".
                intent.putExtra("section", course.getStart() + " - " + (course.getStart() + course.getLength() - 1) + "节");
                intent.putExtra("teachingClass", course.getTeachingClass());
                intent.putExtra("id", course.getId());
                intent.putExtra("deleteId", course.getDeleteId());
                startActivityForResult(intent, REQUEST_INFO);
            }
        });

        // Spans one column and length rows minus 2 pixels for a gap. With 100 by 120 cells, a
        // two-section block is 98 by 238.
        ViewGroup.MarginLayoutParams rmp = new ViewGroup.MarginLayoutParams(mSingleWidth - 2,
                mSingleHeight * length - 2);
        // Offsets by the number column and whole cells. With an index width of 40, Wednesday
        // (startX 2) section 3 (startY 2) sits at left 240 and top 240.
        rmp.setMargins(mIndexWidth + mSingleWidth * (startX), mSingleHeight * startY, 0, 0);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(rmp);
        mCourseMainRelative.addView(textView, rlp);
        mTextViewList.add(textView);
    }

    //去除选择周
    private void removeWeekSelect() {
        // Only picked circles (mode 1) are reset, so the current-week marker (mode 2) stays.
        for (int i = 0; i < mWeekListLayout.getChildCount(); i++) {
            CircleWeek circleTemp = (CircleWeek) mWeekListLayout.getChildAt(i);
            if (circleTemp.getMode() == 1) {
                circleTemp.setMode(0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK returns count, and data is read only on that path.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ADD) {
            int id = data.getIntExtra("id", 0);
            // Sends the id chosen on the add screen to the server.
            HttpEvaluationInterface.getInstance(getActivity()).teacherAddCourse(id, new HttpCallbacks() {
                @Override
                public void onSuccess(Object object) throws JSONException {
                    // Only the text "1" counts as success; that case reloads all weeks and redraws
                    // the week in the title.
                    if ("1".equals(object)) {
                        getAllCourse(true);
                        Toast.makeText(getActivity(), "添加成功", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(String message) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onNetFailed() {
                }
            });
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_INFO) {
            // Coming back from the detail screen with RESULT_OK reloads every week and redraws the
            // shown one.
            getAllCourse(true);
        }
    }

}
