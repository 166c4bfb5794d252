/*
 * Shows one leave request read from the launching activity's "model" extra: teacher, type, start
 * and end split into date and time, the reason, and an optional photo grid. The photo field holds
 * comma-separated URLs. Each URL is shown through a size-300 thumbnail URL and a download is
 * started for it. Tapping a thumbnail opens PreviewActivity with the full list of original URLs
 * and the tapped position.
 */
package com.elleza.ztcnative.school.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpDownload;
import com.elleza.ztcnative.common.plugin.showphoto.GridAdapter;
import com.elleza.ztcnative.common.plugin.showphoto.ImageItem;
import com.elleza.ztcnative.common.plugin.showphoto.PreviewActivity;
import com.elleza.ztcnative.common.util.MyDate;
import com.elleza.ztcnative.common.util.UtilFunction;
import com.elleza.ztcnative.school.model.LeaveStudentModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 功能：外出请假详情
 */
public class LeaveDetailFragment extends Fragment {

    private GridView mGridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_school_leave_detail, container, false);
        TextView title = (TextView) v.findViewById(R.id.school_leave_detail_back);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // The model must be present; it is used without a null check.
        LeaveStudentModel model = (LeaveStudentModel) getActivity().getIntent().getSerializableExtra("model");
        initTextByModel(v, model);

        mGridView = (GridView) v.findViewById(R.id.school_leave_detail_grid);
        // The grid is set up only when the photo text is non-empty and not the literal string
        // "null".
        if (model.getPhoto().length() > 0 && !model.getPhoto().equals("null"))
            initGridView(model.getPhoto().split(","));

        return v;
    }

    /**
     * 初始化文字控件
     */
    private void initTextByModel(View view,LeaveStudentModel model) {
        TextView teacher = (TextView) view.findViewById(R.id.school_leave_detail_teacher);
        teacher.setText(model.getTeacherName());

        TextView type = (TextView) view.findViewById(R.id.school_leave_detail_type);
        type.setText(model.getTitle());

        // Start and end must hold a date part and a time part separated by a space, e.g. "<date>
        // 09:30" gives [<date>, "09:30"]. Without a space, index 1 throws.
        String time[] = model.getStartTime().split(" ");
        String etime[] = model.getEndTime().split(" ");

        // Same pattern the add form shows, so dates read alike on both screens.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

        TextView startDate = (TextView) view.findViewById(R.id.school_leave_detail_startDate);
        // The date part is parsed with MyDate.String2Date, the same helper family that formatted
        // it on submission.
        startDate.setText(sdf.format(MyDate.String2Date(time[0])));

        TextView detail = (TextView) view.findViewById(R.id.school_leave_detail_startDetail);
        detail.setText(time[1]);

        TextView endDate = (TextView) view.findViewById(R.id.school_leave_detail_endDate);
        endDate.setText(sdf.format(MyDate.String2Date(etime[0])));

        TextView eDetail = (TextView) view.findViewById(R.id.school_leave_detail_endDetail);
        eDetail.setText(etime[1]);

        TextView content = (TextView) view.findViewById(R.id.school_leave_detail_content);
        content.setText(model.getContent());
    }

    /**
     * 添加图片
     */
    private void initGridView(final String[] photoArray) {
        List<ImageItem> mPhotos = new ArrayList<>();
        boolean shouldDown = false;
        for (String aPhotoArray : photoArray) {
            // Each grid cell uses the thumbnail URL derived for size 300, not the stored URL.
            String smallPhoto = UtilFunction.getSmallPhotoBySize(aPhotoArray, 300);

            ImageItem imageItem = new ImageItem(smallPhoto);
            mPhotos.add(imageItem);

            HttpDownload httpDownload = new HttpDownload(new Handler(Looper.getMainLooper()));
            // shouldDown becomes true if onlyDown returned true for any photo, and only then is
            // the adapter asked to refresh.
            shouldDown |= httpDownload.onlyDown(smallPhoto);
        }

        GridAdapter adapter = new GridAdapter(getActivity(), mPhotos);
        mGridView.setAdapter(adapter);

        if (shouldDown)
            adapter.updateOnUiThread(getActivity());

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The preview gets the original stored URLs, not the thumbnails, plus the tapped
                // position and shouldDown set to true.
                ArrayList<String> list = new ArrayList<>();
                Collections.addAll(list, photoArray);
                Intent intent = new Intent(getActivity(), PreviewActivity.class);
                intent.putExtra("position", position);
                intent.putStringArrayListExtra("paths", list);
                intent.putExtra("shouldDown", true);
                startActivity(intent);
            }
        });
    }
}
