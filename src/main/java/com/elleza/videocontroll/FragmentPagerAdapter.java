/*
 * Extends the state-saving pager adapter so callers can ask which fragment the pager is showing.
 * The answer is whatever object the pager last passed to setPrimaryItem.
 */
package com.elleza.videocontroll;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

/**
 * Fragment 分页适配器，并记住当前显示的页（getCurrentItem），翻页前为 null。
 */
public abstract class FragmentPagerAdapter extends FragmentStatePagerAdapter {
    private Fragment mCurrentItem;

    public FragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public Fragment getCurrentItem() {
        return mCurrentItem;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast relies on each page object being a Fragment, which is what the parent adapter's
        // instantiateItem returns.
        mCurrentItem = (Fragment) object;
    }
}
