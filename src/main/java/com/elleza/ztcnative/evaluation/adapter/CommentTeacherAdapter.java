/*
 * Shows each string of mList as a collapsible row whose header toggles a grid of CircleWeek week
 * buttons and a nested ListView, then fills that nested list with class or resource comment
 * summaries for the chosen week. Taps on a header or a week point the shared field mListView at
 * that row's nested list and call onWeekChanged, which reads mIsResource to pick a path. The class
 * path requests the week from HttpEvaluationInterface on every call, while the resource path
 * fetches all resources once into mResourceList and afterwards only filters by week. Both paths
 * install a child adapter whose item taps open CommentTeacherDetailActivity, or show a toast when
 * the entry has no comments.
 */
package com.elleza.ztcnative.evaluation.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.ui.CircleWeek;
import com.elleza.ztcnative.common.util.UtilFunction;
import com.elleza.ztcnative.evaluation.activity.CommentTeacherDetailActivity;
import com.elleza.ztcnative.evaluation.http.HttpEvaluationInterface;
import com.elleza.ztcnative.evaluation.model.CommentTeacherClass;
import com.elleza.ztcnative.evaluation.model.CommentTeacherResource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentTeacherAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mList;
    private boolean mIsResource = false;//是否是资源列表
    /**
     * Starts at 1 and is changed only by a tap on a week button; mode switches and a finished
     * resource fetch reload this week.
     */
    private int mNowWeek = 1;

    /**
     * Results are written to whatever list this refers to when they arrive, which need not be the
     * row that asked for them.
     */
    private ListView mListView;
    /**
     * null means not fetched yet or the last fetch failed. A non-null list, even an empty one,
     * means a fetch has started or finished, so onWeekChanged filters it instead of requesting
     * again. Nothing clears it after success, so later mode switches reuse it.
     */
    private List<CommentTeacherResource> mResourceList;

    public CommentTeacherAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Any type other than the comment_resource string selects the class path, and a null type
     * throws. Invalidating rebinds every row collapsed, then the current week is reloaded into
     * mListView in the new mode.
     */
    public void changeType(String type, List<String> list) {
        mIsResource = type.equals(mContext.getResources().getString(R.string.comment_resource));
        mList = list;
        notifyDataSetInvalidated();
        onWeekChanged(mNowWeek);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_teacher, parent, false);

            viewHolder.relativeLayout = convertView.findViewById(R.id.comment_teacher_relative);
            viewHolder.termText = convertView.findViewById(R.id.comment_teacher_term);
            viewHolder.gridLayout = convertView.findViewById(R.id.course_list_week_layout);
            viewHolder.imageView = convertView.findViewById(R.id.comment_teacher_image);
            viewHolder.childListView = convertView.findViewById(R.id.comment_teacher_child_list);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled row may have been expanded, so its arrow goes back to the collapsed image
            // to match the views hidden below.
            viewHolder.imageView.setImageResource(R.drawable.courselist_arrow);
        }

        viewHolder.termText.setText(mList.get(position));

        // Every bind starts collapsed, but the week buttons keep their modes, which is why the
        // header listener checks for an existing selection.
        viewHolder.gridLayout.setVisibility(View.GONE);
        viewHolder.childListView.setVisibility(View.GONE);

        // This field starts at the row bound most recently. The week handlers point it at the row
        // being expanded or picked before loading.
        mListView = viewHolder.childListView;

        final ViewHolder holder = viewHolder;

        // Listeners are set on every bind and replace earlier ones, so they act on this holder's
        // current views.
        viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.gridLayout.getVisibility() == View.GONE) {
                    holder.gridLayout.setVisibility(View.VISIBLE);
                    holder.childListView.setVisibility(View.VISIBLE);

                    holder.imageView.setImageResource(R.drawable.courselist_arrow_up);

                    boolean setDefault = true;

                    // Every grid child is cast to CircleWeek, so the week layout may hold only
                    // those views.
                    for (int i = 0; i < holder.gridLayout.getChildCount(); i++) {
                        CircleWeek circleTemp = (CircleWeek) holder.gridLayout.getChildAt(i);

                        if (circleTemp.getMode() == 1) {
                            setDefault = false;
                            break;
                        }
                    }

                    // With no button in mode 1, the first button is set to mode 1 and week 1 is
                    // loaded into this row, so the grid needs at least one child. A row that
                    // already has a selection starts no new load.
                    if (setDefault) {
                        ((CircleWeek) holder.gridLayout.getChildAt(0)).setMode(1);
                        mListView = holder.childListView;
                        onWeekChanged(1);
                    }
                } else {
                    holder.gridLayout.setVisibility(View.GONE);
                    holder.childListView.setVisibility(View.GONE);
                    holder.imageView.setImageResource(R.drawable.courselist_arrow);
                }
            }
        });

        for (int i = 0; i < viewHolder.gridLayout.getChildCount(); i++) {
            final CircleWeek circleWeek = (CircleWeek) viewHolder.gridLayout.getChildAt(i);

            final ViewHolder clickHolder = viewHolder;
            circleWeek.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any button in mode 1 is reset to 0 before the tapped one is set, leaving at
                    // most one button in mode 1 per row.
                    for (int i = 0; i < clickHolder.gridLayout.getChildCount(); i++) {
                        CircleWeek circleTemp = (CircleWeek) clickHolder.gridLayout.getChildAt(i);

                        if (circleTemp.getMode() == 1) {
                            circleTemp.setMode(0);
                        }
                    }

                    circleWeek.setMode(1);
                    // The button text must be a decimal number, else Integer.valueOf throws; text
                    // "7" makes mNowWeek 7.
                    mNowWeek = Integer.valueOf(circleWeek.getText());
                    mListView = clickHolder.childListView;

                    onWeekChanged(mNowWeek);
                }
            });
        }

        return convertView;
    }

    /**
     * In resource mode the first call starts the fetch and later calls filter the cache; in class
     * mode every call asks the server.
     */
    private void onWeekChanged(int weekNum) {
        if (mIsResource) {
            //是资源
            if (mResourceList == null) {
                // The list is filled by the response callback, which then shows mNowWeek.
                mResourceList = new ArrayList<>();
                getCommentResourceList();
            } else if (mListView != null) {
                // Keeps matching entries in fetch order: with entries for weeks 1, 2, 1 and
                // weekNum 1, the first and third are shown. While a fetch is running the cache is
                // empty, so an empty list shows until the callback calls back here.
                final List<CommentTeacherResource> list = new ArrayList<>();
                for (int i = 0; i < mResourceList.size(); i++) {
                    if (mResourceList.get(i).getWeekNum() == weekNum) list.add(mResourceList.get(i));
                }

                CommentTeacherResourceAdapter adapter = new CommentTeacherResourceAdapter(mContext, list);
                mListView.setAdapter(adapter);

                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The count is held as text, so no comments means the string "0"; other
                        // entries pass their teachingId and filedId to the detail screen.
                        if (list.get(position).getCount().equals("0")) {
                            Toast.makeText(mContext, "暂无评论", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(mContext, CommentTeacherDetailActivity.class);
                            intent.putExtra("teachingId", list.get(position).getTeachingId());
                            intent.putExtra("filedId", list.get(position).getFiledId());
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        } else {
            //是课堂
            onClassChanged(weekNum);
        }
    }

    private void onClassChanged(int weekNum) {
        // Nothing is cached on this path; on error or network failure the nested list keeps its
        // previous adapter.
        HttpEvaluationInterface.getInstance(mContext).teacherCommentList(weekNum, -1, Integer.MAX_VALUE, new HttpCallbacks() {
            @Override
            public void onSuccess(Object object) throws JSONException {
                final List<CommentTeacherClass> list = new ArrayList<>();

                // The response is a String holding a JSON array; a missing key makes getInt or
                // getString throw JSONException out of onSuccess.
                JSONArray jsonArray = new JSONArray((String) object);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    int id = jsonObject.getInt("id");
                    String classNames = jsonObject.getString("courseName");
                    int count = jsonObject.getInt("commentCount");
                    String date = jsonObject.getString("teachingDateStr");
                    // Keeps the text after the first hyphen; with no hyphen indexOf gives -1 and
                    // the whole string is kept.
                    String useDate = date.substring(date.indexOf("-") + 1, date.length());
                    String courseNumber = jsonObject.getString("courseNumbers");

                    // Course numbers are turned into a first-to-last range. For example, "1,2,3"
                    // has start 1 and courseStart 4, which gives "1-3节". Input with no comma, such
                    // as "5", has start at its length and courseStart 0, which gives "5-5节".
                    int start = courseNumber.contains(",") ? courseNumber.indexOf(",") : courseNumber.length();
                    int courseStart = courseNumber.contains(",") ? courseNumber.lastIndexOf(",") + 1 : 0;

                    String useCourseNumber = courseNumber.substring(0, start) + "-" + courseNumber.substring(courseStart) + "节";

                    CommentTeacherClass ctc = new CommentTeacherClass(id, useDate, UtilFunction.setStringMaxLength(classNames, 15), useCourseNumber, count);

                    list.add(ctc);
                }

                // Order comes from CommentTeacherClass's own comparison.
                Collections.sort(list);

                // If no row has been bound yet, the parsed list is dropped.
                if (mListView == null) return;

                CommentTeacherClassAdapter adapter = new CommentTeacherClassAdapter(mContext, list);
                mListView.setAdapter(adapter);

                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Class entries send their id as teachingId and filedId 0.
                        if (list.get(position).getCount() == 0) {
                            Toast.makeText(mContext, "暂无评论", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(mContext, CommentTeacherDetailActivity.class);
                            intent.putExtra("teachingId", list.get(position).getId());
                            intent.putExtra("filedId", 0);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }

            @Override
            public void onError(String message) {
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNetFailed() {
            }
        });
    }

    private void getCommentResourceList() {
        // Entries are appended to the empty list onWeekChanged created just before this call.
        HttpEvaluationInterface.getInstance(mContext).teacherCommentFiledList(-1, Integer.MAX_VALUE, new HttpCallbacks() {
            @Override
            public void onSuccess(Object object) throws JSONException {
                JSONArray jsonArray = new JSONArray((String) object);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    int teachingId = jsonObject.getInt("teachingId");
                    int filedId = jsonObject.getInt("id");
                    int weekNum = jsonObject.getInt("weekNumber");
                    int count = jsonObject.getInt("commentCount");
                    long date = jsonObject.getLong("teachingDate");
                    String fullFileName = jsonObject.getString("fileName");
                    String sectionRaw = jsonObject.getString("courseNumbers");
                    String className = jsonObject.getString("classNames");
                    // teachingDate is epoch milliseconds, which Format.format accepts as a Number
                    // and renders as month-day.
                    SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.CHINA);
                    String dateStr = format.format(date);

                    // Like the class path, input with no comma such as "5" gives "5-5节".
                    // For example, "3,4"
                    // becomes "3-4节".
                    String section = sectionRaw.contains(",") ? sectionRaw.substring(0, sectionRaw.indexOf(",")) + "-" + sectionRaw.substring(sectionRaw.lastIndexOf(",") + 1) + "节" : sectionRaw + "-" + sectionRaw + "节";

                    // Splits at the last dot: "notes.pdf" gives name "notes" and type "pdf",
                    // "a.b.ppt" gives "a.b" and "ppt". The name must contain a dot, since
                    // lastIndexOf returns -1 otherwise and substring(0, -1) throws.
                    String fileName = fullFileName.substring(0, fullFileName.lastIndexOf("."));
                    String fileType = fullFileName.substring(fullFileName.lastIndexOf(".") + 1);

                    CommentTeacherResource resource = new CommentTeacherResource(fileType, fileName, String.valueOf(count), dateStr, section, UtilFunction.setStringMaxLength(className, 13), weekNum, teachingId, filedId);
                    mResourceList.add(resource);
                }
                // The cache is now non-null, so this goes through the filtering branch and shows
                // mNowWeek in the list mListView points at now.
                onWeekChanged(mNowWeek);
            }

            @Override
            public void onError(String message) {
                // Dropping the cache lets the next onWeekChanged start a new fetch instead of
                // filtering an empty list.
                mResourceList = null;
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNetFailed() {
                mResourceList = null;
            }
        });
    }

    class ViewHolder {
        RelativeLayout relativeLayout;
        TextView termText;
        GridLayout gridLayout;
        ImageView imageView;
        ListView childListView;
    }
}
