/*
 * A FragmentStatePagerAdapter over two parallel lists. The page count comes from the fragment list
 * only, so the title list needs at least as many entries. Both lists are stored as given, not
 * copied.
 */
package com.elleza.ztcnative.course.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 带标题的分页：第 i 页是 fragments 的第 i 项，标题是 titles 的第 i 项
 */
public class CourseCategoryDetailPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> mFragments;
    private List<String> mTitles;

    public CourseCategoryDetailPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        // The state adapter may destroy pages that are off screen; getItem then returns the same
        // fragment instance from the list again.
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
