/*
 * Shows a swipeable full-screen gallery of photos given by local path or URL. onCreateView reads
 * the paths, start index and download flag from the hosting activity's intent. initPager then
 * builds one PhotoView per path and attaches the adapter. The adapter decodes a page's image when
 * the pager adds that page and recycles the bitmap when the page is removed. Tapping a photo
 * closes the activity with a scale animation.
 */
package com.elleza.ztcnative.common.plugin.showphoto;

import android.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpDownload;
import com.elleza.ztcnative.common.util.UtilFunction;
import com.zfdang.multiple_images_selector.imagezoom.PhotoView;
import com.zfdang.multiple_images_selector.imagezoom.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 照片显示页面
 */
public class PreviewFragment extends Fragment {

    //本地路径或者url集合
    private List<String> mPaths;
    //点击的位置
    private int mPosition;
    //是否需要从网络下载，默认从本地
    private boolean mShouldDown;
    private ViewPager mViewPager;
    private List<PhotoView> mViews;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.plugin_photo_onlyshow, container, false);

        mViewPager = (ViewPager) v.findViewById(R.id.plugin_show_pager);

        // The extras must be read before initPager, which sizes the view list from mPaths.
        // EXTRA_PATHS must be present, or that loop fails on null. The position defaults to 0 and
        // the download flag to false.
        mPaths = getActivity().getIntent().getStringArrayListExtra(EXTRA_PATHS);
        mPosition = getActivity().getIntent().getIntExtra(EXTRA_POSITION, 0);
        mShouldDown = getActivity().getIntent().getBooleanExtra(EXTRA_DOWN, false);

        //用于预览页的图片切换等
        initPager();

        return v;
    }

    private void initPager() {

        mViews = new ArrayList<>();
        // A view is created for every path up front, but it stays empty until the adapter
        // instantiates its page.
        for (int i = 0; i < mPaths.size(); i++) {
            PhotoView img = new PhotoView(getActivity());
            img.setBackgroundColor(0xFF000000);
            img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            img.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.activity_scale_in, R.anim.activity_scale_out);
                }
            });
            mViews.add(img);
        }

        mViewPager.setAdapter(new MyAdapter());
        // setCurrentItem runs after setAdapter, so the pager opens on the tapped image.
        mViewPager.setCurrentItem(mPosition);
    }

    class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself, so an identity check is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViews.get(position));
            // With download on, a smaller version from getSmallPhotoBySize is first shown from its
            // local path. Then HttpDownload is given the same view and the full URL, and it posts
            // through a main-looper handler.
            if (mShouldDown) {
                String smallPath = UtilFunction.getSmallPhotoBySize(mPaths.get(position), 300);
                mViews.get(position).setImageBitmap(UtilFunction.revitionImageSize(UtilFunction.getPathByUrl(smallPath)));
                HttpDownload httpDownload = new HttpDownload(new Handler(Looper.getMainLooper()));
                httpDownload.setImageFromUrl((ImageView) mViews.get(position), mPaths.get(position), getActivity());
            } else {
                mViews.get(position).setImageBitmap(UtilFunction.revitionImageSize(mPaths.get(position)));
            }
            return mViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViews.get(position));
            // The page's bitmap is recycled once the page leaves the pager; instantiateItem sets a
            // newly decoded bitmap if the page is added again.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) mViews.get(position).getDrawable();
            if (bitmapDrawable != null && bitmapDrawable.getBitmap() != null) {
                bitmapDrawable.getBitmap().recycle();
            }
        }
    }

    /**
     * These are the intent extra keys read in onCreateView; callers must use these names.
     */
    public static final String EXTRA_PATHS = "paths";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_DOWN = "shouldDown";
}
