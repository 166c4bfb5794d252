/*
 * Full-screen pager over photos picked on another screen. It shares that screen's static Bimp, so
 * deletions here change its list directly. The intent's "from" extra selects which Bimp is used,
 * and "ID" picks the starting page. Delete removes the current index, then either closes the
 * activity when the list becomes empty or makes the pager rebuild its pages.
 */
package com.elleza.ztcnative.common.plugin.selectphoto;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.practice.fragment.InteractSendFragment;
import com.elleza.ztcnative.practice.fragment.PracticeAddJournalFragment;
import com.elleza.ztcnative.practice.fragment.PracticeAddWeeklyFragment;
import com.elleza.ztcnative.school.fragment.LeaveAddFragment;

/**
 * Function:  预览已选择的照片，可删除当前照片
 */
public class PhotoPreviewActivity extends Activity {

    private Bimp mBimp;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_photo_preview);

        // "from"说明是哪个页面的已选照片
        mBimp = getBimp(getIntent().getStringExtra("from"));

        mViewPager = (ViewPager) findViewById(R.id.plugin_preview_pager);
        mViewPager.setAdapter(new PhotoAdapter());
        // Defaults to the first page when no index is passed; the pager clamps an index past the
        // end.
        mViewPager.setCurrentItem(getIntent().getIntExtra("ID", 0));

        findViewById(R.id.plugin_preview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.plugin_preview_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by int index, so the page being viewed is the one deleted; the other
                // screen sees the shorter list when it next refreshes.
                mBimp.tempSelectBitmap.remove(mViewPager.getCurrentItem());
                // Finishing when the list is empty avoids a pager with no pages.
                if (mBimp.tempSelectBitmap.size() == 0) {
                    finish();
                } else {
                    // Together with POSITION_NONE, this drops every page view and re-creates the
                    // pages from the updated list, so the photo after the deleted one moves into
                    // view.
                    mViewPager.getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    private static Bimp getBimp(String from) {
        // A switch on a null string throws, so the "from" extra must always be set; any unmatched
        // value falls through to the weekly screen's Bimp.
        switch (from) {
            case LeaveAddFragment.FROM:
                return LeaveAddFragment.sBimp;
            case InteractSendFragment.FROM:
                return InteractSendFragment.sBimp;
            case PracticeAddJournalFragment.FROM:
                return PracticeAddJournalFragment.sBimp;
            case PracticeAddWeeklyFragment.FROM:
            default:
                return PracticeAddWeeklyFragment.sBimp;
        }
    }

    /**
     * Creates a fresh ImageView for each page from the shared list.
     */
    private class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mBimp.tempSelectBitmap.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // 删除后重建全部页面
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView img = new ImageView(PhotoPreviewActivity.this);
            img.setImageBitmap(mBimp.tempSelectBitmap.get(position).getBitmap());
            container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return img;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added for this page.
            container.removeView((View) object);
        }
    }
}
