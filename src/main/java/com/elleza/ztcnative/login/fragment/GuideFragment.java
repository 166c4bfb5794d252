/*
 * Shows the first-run guide: a ViewPager over four full images, and a button that opens
 * LoginActivity and closes this screen. Creating the view also writes the common_key_guide flag to
 * the "com.lgx.ztc" preferences. LoadingFragment reads that flag to skip the guide on later
 * launches.
 */
package com.elleza.ztcnative.login.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.login.activity.LoginActivity;
import com.elleza.ztcnative.school.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导界面
 */
public class GuideFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_guide, container, false);

        //按钮点击事件
        Button button = (Button) mView.findViewById(R.id.guide_login_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                // Finishing here removes the guide from the back stack, so pressing Back on the
                // login page does not return to it.
                getActivity().finish();
            }
        });

        //引导图
        ViewPager  mViewPager = (ViewPager) mView.findViewById(R.id.guide_view_pager);
        mViewPager.setAdapter(getGuideAdapter());

        //保存配置信息
        SharedPreferences sp = getActivity().getSharedPreferences("com.lgx.ztc", Context.MODE_PRIVATE);
        // The flag is saved as soon as the view is built, before the button is tapped, so leaving
        // the guide any other way still counts as seen; apply() writes it asynchronously.
        sp.edit().putBoolean("common_key_guide", true).apply();
        return mView;
    }

    private ViewPagerAdapter getGuideAdapter() {
        // Pages appear in list order, guide_back1 through guide_back4; adding or removing a page
        // only changes this list.
        List<ImageView> imageViewList = new ArrayList<>();
        ImageView imageView1 = new ImageView(getActivity());
        imageView1.setImageResource(R.drawable.guide_back1);
        ImageView imageView2 = new ImageView(getActivity());
        imageView2.setImageResource(R.drawable.guide_back2);
        ImageView imageView3 = new ImageView(getActivity());
        imageView3.setImageResource(R.drawable.guide_back3);
        ImageView imageView4 = new ImageView(getActivity());
        imageView4.setImageResource(R.drawable.guide_back4);
        imageViewList.add(imageView1);
        imageViewList.add(imageView2);
        imageViewList.add(imageView3);
        imageViewList.add(imageView4);
        return new ViewPagerAdapter(imageViewList);
    }
}
