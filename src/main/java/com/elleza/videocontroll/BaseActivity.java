/*
 * Common base for the app's activities: each instance registers with ActivityHolder across its
 * lifecycle and reports errors, resumes and pauses to the analytics agent. The image loader's
 * memory cache is cleared whenever the activity pauses, stops or finishes, and leaving by back
 * takes a second press. Images can be loaded into ImageViews from any thread, with disk-only
 * caching and a placeholder for empty or failed URLs.
 */
package com.elleza.videocontroll;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.Toast;

import com.elleza.videocontroll.viedocontroll.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.umeng.analytics.MobclickAgent;


public abstract class BaseActivity extends FragmentActivity {

    /**
     * Reads resources straight from the framework, bypassing any getResources override a subclass
     * may add; ContextUtil.dipTopx(BaseActivity, float) takes the density from here.
     */
    public Resources getSuperResources(){
        return super.getResources();
    }
    /**
     * Default options shared by all activities: disk cache only, RGB_565 bitmaps, and the default
     * picture for an empty URI or a failed load.
     */
    public interface ImgLoaderOpts {
        /**
         * 错误加载时默认图
         */
        DisplayImageOptions error = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.wkt_default_picture)
                .showImageOnFail(R.drawable.wkt_default_picture)
                .cacheInMemory(false).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Time of the previous back press in milliseconds; it starts at 0, so the first press always
     * shows the tip.
     */
    private long exitLastKeyBack;
    private long mExitInterval = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onError(this);
        // Pairs with the removals in finish and onDestroy, keeping the holder's list to live
        // activities.
        ActivityHolder.singleInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);//统计
        // Runs after the instance was added in onCreate, so setTop finds it and records it as top.
        ActivityHolder.singleInstance().setTop(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ImageLoader.getInstance().clearMemoryCache();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    protected void onDestroy() {
        // Covers activities destroyed without finish(); the removal does nothing if finish already
        // took the activity out.
        ActivityHolder.singleInstance().remove(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Removing right after super.finish() is what lets ActivityHolder.finishAll advance
        // through its list.
        ActivityHolder.singleInstance().remove(this);
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    public void onBackPressed() {
        // Applies to every subclass, not only the first screen; a subclass that wants back to work
        // on one press must override this.
        if (needTip())
            tostExitTip();
        else
            super.onBackPressed();
    }

    /**
     * Every press updates the timestamp. With presses at 10000 and 11500 ms, the first gap exceeds
     * 2000 and shows the tip, and the second gap of 1500 goes through to super; a gap of exactly
     * 2000 also goes through.
     */
    private boolean needTip() {
        long current = System.currentTimeMillis();
        long past = current - exitLastKeyBack;
        exitLastKeyBack = current;
        return past > mExitInterval ? true : false;
    }

    private void tostExitTip() {
        Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取DisplayImageOptions 不进内存缓存，地址为空或加载失败时显示resId
     *
     * @param resId
     * @return
     */
    private DisplayImageOptions getDisplayImageOptions(int resId) {
        // Same settings as ImgLoaderOpts.error, but with the caller's placeholder.
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(resId).showImageOnFail(resId)
                .cacheInMemory(false).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Rounds to the nearest pixel through ContextUtil.dipTopx: 10 dp at density 1.5 gives 10 × 1.5
     * + 0.5 = 15.5, truncated to 15.
     */
    public  int toPix(int i) {
        return ContextUtil.dipTopx(
                getResources().getDisplayMetrics(), i);
    }


    /**
     * 更新ImageView ui线程加载图片 不会有模糊效果
     *
     * @param url
     * @param iv
     */
    public void runOnUiThreadUpdateImageView(final String url,
                                             final ImageView iv) {
        // Posted to the UI thread, so worker threads may call this.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                loadImageView(url, iv, ImgLoaderOpts.error);
            }
        });
    }

    public void runOnUiThreadUpdateImageView(final String url,
                                             final ImageView iv, final int resId) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                loadImageView(url, iv, getDisplayImageOptions(resId));
            }
        });
    }

    private void loadImageView(String url, ImageView v, DisplayImageOptions opts) {
        ImageAware iv = new ImageViewAware(v);
        ImageLoader.getInstance().displayImage(url, iv, opts);
    }

}
