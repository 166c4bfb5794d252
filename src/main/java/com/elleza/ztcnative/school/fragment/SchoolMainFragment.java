package com.elleza.ztcnative.school.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.activity.HomeActivity;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.http.HttpDownload;
import com.elleza.ztcnative.common.plugin.updateAPK.MIUIToastUtil;
import com.elleza.ztcnative.common.util.FileUtil;
import com.elleza.ztcnative.common.util.UserDetail;
import com.elleza.ztcnative.common.util.UtilFunction;
import com.elleza.ztcnative.evaluation.activity.CourseListActivity;
import com.elleza.ztcnative.login.http.HttpLoginInterface;
import com.elleza.ztcnative.pay.activity.PayMainActivity;
import com.elleza.ztcnative.practice.activity.PracticeMainActivity;
import com.elleza.ztcnative.practice.activity.PracticeStartActivity;
import com.elleza.ztcnative.practice.activity.PracticeTeacherMainActivity;
import com.elleza.ztcnative.school.activity.ClassInfoActivity;
import com.elleza.ztcnative.school.activity.LeaveActivity;
import com.elleza.ztcnative.school.activity.LeaveTeacherActivity;
import com.elleza.ztcnative.school.activity.SchoolNoticeActivity;
import com.elleza.ztcnative.school.adapter.MainGridAdapter;
import com.elleza.ztcnative.school.adapter.ViewPagerAdapter;
import com.elleza.ztcnative.school.model.MainGridModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolMainFragment extends Fragment {
    private TextView schoolContentText, schoolTimeText;
    private TextView classContentText;
    private TextView studentUnReadText, teacherUnreadText;

    private MainGridAdapter mAdapter;
    private String oldJson="";

    // 图像轮播
    private ViewPager mViewPager;
    private List<ImageView> imageViewList;
    private List<String> imageUrlList;
    private List<String> imageTextList;
    private TextView tvDescription;
    private LinearLayout llPoints;
    private int previousSelectPosition =0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_school_main, container, false);

        // viewpager
        mViewPager = (ViewPager) view.findViewById(R.id.school_main_viewPager);
        tvDescription = (TextView) view.findViewById(R.id.school_main_image_description);
        llPoints = (LinearLayout) view.findViewById(R.id.school_main_ll_points);
        imageViewList = new ArrayList<>();
        imageUrlList = new ArrayList<>();
        imageTextList = new ArrayList<>();

        schoolContentText = (TextView) view.findViewById(R.id.school_info_content);
        schoolTimeText = (TextView) view.findViewById(R.id.school_info_time);
        classContentText = (TextView) view.findViewById(R.id.class_info_content);
        studentUnReadText = (TextView) view.findViewById(R.id.class_info_unread_student);
        teacherUnreadText = (TextView) view.findViewById(R.id.class_info_unread_teacher);

        RelativeLayout schoolLayout = (RelativeLayout) view.findViewById(R.id.school_main_schoolInfo);
        schoolLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SchoolNoticeActivity.class));
            }
        });

        RelativeLayout classLayout = (RelativeLayout) view.findViewById(R.id.school_main_classInfo);
        classLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ClassInfoActivity.class));
            }
        });

        GridView gridView = (GridView) view.findViewById(R.id.school_main_gridView);
        mAdapter = new MainGridAdapter(getActivity(), new ArrayList<MainGridModel>());
        gridView.setAdapter(mAdapter);

        gridView.setOnItemClickListener(gridListener);

        oldJson = new UserDetail(getActivity()).getSchoolAll();
        try {
            decodeJson(oldJson,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // float window permission dialog
        SharedPreferences sp = getActivity().getSharedPreferences("com.lgx.ztc", Context.MODE_PRIVATE);
        if (sp.getBoolean("plugin_miui_show",true)) {
            MIUIToastUtil toastUtil = new MIUIToastUtil();
            if (!toastUtil.isFloatWindowOpAllowed(getActivity())) {
                sp.edit().putBoolean("plugin_miui_show",false).apply();
                toastUtil.showDialog();
            }
        }

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (((HomeActivity) getActivity()).radioGroup.getCheckedRadioButtonId() == R.id.activity_home_radio_school) {
            getInfoFromNet(oldJson.length() < 1);
        }
    }

    private void getInfoFromNet(boolean isShowLog) {
        HttpLoginInterface.getInstance(getActivity()).getIndexDate(isShowLog,new HttpCallbacks() {
            @Override
            public void onSuccess(Object object) throws JSONException {
                decodeJson((String) object,false);
            }

            @Override
            public void onError(String errorContent) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), errorContent, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNetFailed() {
                try {
                    onSuccess(FileUtil.getStrFromSp(getActivity(),"school_main_index_data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void decodeJson(String jsonString,boolean isFirst) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        if (isFirst || !oldJson.equals(jsonString)) {
            if (!isFirst) {
                oldJson = jsonString;
                FileUtil.putStr2Sp(getActivity(),"school_main_index_data",jsonString);
            } else {
                JSONObject schoolExtJson = jsonObject.getJSONObject("schoolExt");
                // images
                JSONArray imageArray = schoolExtJson.getJSONArray("pictures");
                for (int i=0;i<imageArray.length();i++) {
                    JSONObject imageItem = imageArray.getJSONObject(i);
                    imageUrlList.add(UtilFunction.getSmallPhotoBySize(imageItem.getString("imgUrl"),800));
                    String title = "";
                    JSONArray titles = imageItem.getJSONArray("titles");
                    for (int j=0;j<titles.length();j++){
                        title = title + titles.getString(j) + "\n";
                    }
                    imageTextList.add(title);
                }
                prepareData();
                // models
                JSONArray moduleArray = schoolExtJson.getJSONArray("appModule");
                for (int i=0;i<moduleArray.length();i++) {
                    MainGridModel model = new MainGridModel();
                    JSONObject moduleObject = moduleArray.getJSONObject(i);
                    model.setCode(moduleObject.getString("code"));
                    model.setName(moduleObject.getString("name"));
                    if (model.getIcon()!=0) {
                        mAdapter.getModels().add(model);
                    }
                }
                filterGridModel(mAdapter.getModels());
                mAdapter.notifyDataSetChanged();
            }

            JSONArray schoolArray = jsonObject.getJSONArray("notice");
            if (schoolArray.length()>0){
                // school notice
                String schoolText= UtilFunction.setStringMaxLength(schoolArray.getJSONObject(0).getString("title"),18);
                if(!schoolText.equals("null")&&schoolText.length()>0){
                    schoolContentText.setText(schoolText);
                }
                schoolTimeText.setText(schoolArray.getJSONObject(0).getString("lastUpdateTimeStr"));
                schoolTimeText.setVisibility(View.VISIBLE);
            }else{
                schoolTimeText.setVisibility(View.INVISIBLE);
            }

            studentUnReadText.setVisibility(View.INVISIBLE);
            teacherUnreadText.setVisibility(View.INVISIBLE);

            JSONArray classArray = jsonObject.getJSONArray("message");
            if (classArray.length()>0){
                // class notice
                String classText =UtilFunction.setStringMaxLength(classArray.getJSONObject(0).getString("msgTextMsg"),18);
                if(!classText.equals("null")){
                    classContentText.setText(classText);
                }
            }
            if (UtilFunction.isStudent(getActivity())) {
                int unReadCount = jsonObject.getInt("noReadMessageCount");
                if (unReadCount != 0) {
                    String showStr;
                    if (unReadCount>99){
                        showStr = "99+";
                    } else {
                        showStr = String.valueOf(unReadCount);
                    }
                    studentUnReadText.setVisibility(View.VISIBLE);
                    studentUnReadText.setText(showStr);
                }
            } else {
                if (classArray.length() > 0) {
                    teacherUnreadText.setVisibility(View.VISIBLE);
                    JSONObject classObject = classArray.getJSONObject(0);
                    String showStr = classObject.getInt("noReadMessageUserCount") +"人未读";
                    teacherUnreadText.setText(showStr);
                }
            }
        }
    }


    private void prepareData(){
        for (String imageUrl: imageUrlList) {
            ImageView iv = new ImageView(getActivity());
            iv.setScaleType(ImageView.ScaleType.FIT_XY);

            HttpDownload httpDownload = new HttpDownload(new Handler());
            httpDownload.setImageFromUrl(iv,imageUrl,false);
            iv.setImageResource(R.drawable.default_image_gray);

            imageViewList.add(iv);
            // point
            View view = new View(getActivity());
            view.setBackgroundResource(R.drawable.point_background);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(5,5);
            lp.leftMargin=10;
            view.setLayoutParams(lp);
            view.setEnabled(false);

            llPoints.addView(view);
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(imageViewList);
        mViewPager.setAdapter(adapter);

        mViewPager.addOnPageChangeListener(onPageChangeListener);
        if (!imageTextList.isEmpty()) {
            tvDescription.setText(imageTextList.get(previousSelectPosition));
            llPoints.getChildAt(previousSelectPosition).setEnabled(true);
        }
    }


    private  ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            position = position % imageViewList.size();

            tvDescription.setText(imageTextList.get(position));
            llPoints.getChildAt(previousSelectPosition).setEnabled(false);
            llPoints.getChildAt(position).setEnabled(true);
            previousSelectPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void gotoPracticeActivity(Intent intent,String request){
        SharedPreferences sp = getActivity().getSharedPreferences("com.lgx.ztc", Context.MODE_PRIVATE);
        boolean hasInit = sp.getBoolean("practice_init", false);
        if (hasInit) {
            getActivity().startActivity(intent);
        } else {
            Intent startIntent = new Intent(getActivity(), PracticeStartActivity.class);
            startIntent.putExtra("start_request",request);
            getActivity().startActivity(startIntent);
        }
    }

    private void filterGridModel(List<MainGridModel> models){
        if (UtilFunction.isStudent(getActivity())) {
            boolean hasCourseList = false;
            boolean hasCourseClicked = false;
            MainGridModel deleteModel=null;
            for (MainGridModel model:models){
                if (model.getCode().equals("home_courseSchedule")){
                    hasCourseList=true;
                }
                if (model.getCode().equals("home_courseAssessment")){
                    hasCourseClicked=true;
                }
            }
            if (hasCourseClicked&&hasCourseList) {
                for (MainGridModel model:models){
                    if (model.getCode().equals("home_courseSchedule")) {
                        deleteModel =model;
                    }
                }
                if (deleteModel!=null){
                    models.remove(deleteModel);
                }
            }
        } else {
            MainGridModel scoreModel = null;
            MainGridModel payModel = null;

            for (MainGridModel model: models) {
                if (model.getCode().equals("home_scoreQuery")) {
                    scoreModel =model;
                }
                if (model.getCode().equals("home_tuition")) {
                    payModel = model;
                }
            }
            if (scoreModel!=null) {
                models.remove(scoreModel);
            }
            if (payModel!=null) {
                models.remove(payModel);
            }
        }
    }

    AdapterView.OnItemClickListener gridListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MainGridModel model = mAdapter.getModels().get(position);
            boolean isStudent = UtilFunction.isStudent(getActivity());
            switch (model.getCode()) {
                case "home_leave":
                    if (isStudent) {
                        startActivity(new Intent(getActivity(), LeaveActivity.class));
                    } else {
                        getActivity().startActivity(new Intent(getActivity(),LeaveTeacherActivity.class));
                    }
                    break;
                case "home_tuition":
                    startActivity(new Intent(getActivity(),PayMainActivity.class));
                    break;
                case "home_scoreQuery":
                    Toast.makeText(getActivity(), "成绩查询", Toast.LENGTH_SHORT).show();
                    break;
                case "home_courseSchedule":
                    Intent unClickIntent = new Intent(getActivity(),CourseListActivity.class);
                    unClickIntent.putExtra("enable",false);
                    startActivity(unClickIntent);
                    break;
                case "home_courseAssessment":
                    Intent clickIntent = new Intent(getActivity(),CourseListActivity.class);
                    clickIntent.putExtra("enable",true);
                    startActivity(clickIntent);
                    break;
                case "home_intern":
                    if (isStudent) {
                        gotoPracticeActivity(new Intent(getActivity(), PracticeMainActivity.class), "start_main");
                    } else {
                        startActivity(new Intent(getActivity(),PracticeTeacherMainActivity.class));
                    }
                    break;
            }
        }
    };
}
