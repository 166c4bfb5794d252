/*
 * Downloads one image over HTTP on its own thread, decodes it, stores it in a memory cache and in
 * a cache directory, and posts it to an ImageView through the handler given to the constructor.
 * setImageFromUrl or onlyDown first checks for the cached file. If the file is absent, they record
 * the target and call start, so each instance serves a single URL. A static list shared by all
 * instances tracks URLs in flight. A second request for the same URL attaches its ImageView to the
 * existing entry instead of downloading again, and the finished bitmap is set on every waiting
 * view. All reads and writes of that list happen while synchronized on it.
 */
package com.elleza.ztcnative.common.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.elleza.ztcnative.common.ui.CustomProgressDialog;
import com.elleza.ztcnative.common.util.FileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public class HttpDownload extends Thread {
    /**
     * Posts the image updates; bitmaps are set on views only from inside runnables posted through
     * this handler.
     */
    private Handler mResponseHandler;
    private View view;
    private String urlStr;
    private int mType;
    private CustomProgressDialog dialog;
    /**
     * Set by syncMethod when working with the shared list throws. The posted runnable in
     * onPhotoCompleted then sets the bitmap on this instance's own view directly instead of going
     * through the list.
     */
    private boolean hasException = false;
    /**
     * True decodes as ARGB_8888, false as RGB_565.
     */
    private boolean highQuality;
    private static final int TYPE_SET_IMG = 0;
    /**
     * URLs being downloaded for views, each with the views waiting on it. The list is static so
     * every instance sees the same downloads.
     */
    private static final List<DownLoadItem> sDownLoadItems = new ArrayList<>();

    public HttpDownload(Handler handler) {
        mResponseHandler = handler;
    }

    @Override
    public void run() {
        // syncMethod with beforeDownload true returns false when another instance is already
        // fetching this URL for a view. This thread then only dismisses its dialog and ends.
        if (syncMethod(urlStr, null, true)) {
            HttpURLConnection con = null;
            try {
                URL url = new URL(urlStr);
                System.out.println("--------------------------下载:" + urlStr);
                con = (HttpURLConnection) url.openConnection();
                con.setAllowUserInteraction(false);
                con.setInstanceFollowRedirects(true);
                con.setRequestMethod("GET");
                int status = con.getResponseCode();
                // Only a 200 response is decoded. Any other status goes through onError, which
                // drops this URL's pending entry.
                if (status == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = con.getInputStream();
                    switch (mType) {
                        case TYPE_SET_IMG:
                            onPhotoCompleted(inputStream);
                            break;

                    }
                } else {
                    onError();
                }
            } catch (IOException e) {
                e.printStackTrace();
                onError();
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
        } else if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The cache file name is the URL's last path segment, so URLs ending in the same name share
     * one file. If the file exists, the image is set from it without starting the thread. A Thread
     * can be started only once, so each instance handles one download.
     */
    public void setImageFromUrl(ImageView imageView, String url, boolean highQuality) {
        String filePath = "/data/data/com.elleza.ztcnative/cache/" + getNameFromUrl(url);
        if (FileUtil.isFileExist(filePath)) {
            setImgFromSd(imageView, filePath);
        } else {
            mType = TYPE_SET_IMG;
            urlStr = url;
            view = imageView;
            this.highQuality = highQuality;
            start();
        }
    }

    /**
     * Starts a download with no target view, so isShouldDownload lets it through without adding to
     * the shared list. Returns whether the cache file is still absent at the moment of the second
     * check.
     */
    public boolean onlyDown(String url) {
        String filePath = "/data/data/com.elleza.ztcnative/cache/" + getNameFromUrl(url);
        if (!FileUtil.isFileExist(filePath)) {
            urlStr = url;
            view = null;
            start();
        }
        return !FileUtil.isFileExist(filePath);
    }

    /**
     * Same as the other overload, but shows a progress dialog while downloading. highQuality keeps
     * its default of false here, so decoding uses RGB_565.
     */
    public void setImageFromUrl(ImageView imageView, String url, Context context) {
        String filePath = "/data/data/com.elleza.ztcnative/cache/" + getNameFromUrl(url);
        if (FileUtil.isFileExist(filePath)) {
            setImgFromSd(imageView, filePath);
        } else {
            mType = TYPE_SET_IMG;
            urlStr = url;
            view = imageView;
            dialog = CustomProgressDialog.createDialog(context);
            dialog.setMessage("正在加载图片...");
            dialog.show();
            start();
        }
    }

    /**
     * Runs on the download thread. It decodes the stream, caches the bitmap in memory under the
     * URL's file name, hands the view update to the handler, then writes the bitmap to the cache
     * directory. An OutOfMemoryError or NullPointerException clears the whole memory cache and is
     * only printed.
     */
    private void onPhotoCompleted(InputStream inputStream) {
        if (dialog != null) {
            dialog.dismiss();
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = highQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        try {
            final Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            BitmapLruCache.getInstance().addBitmapToMemoryCache(getNameFromUrl(urlStr), bitmap);

            if (view != null) {
                mResponseHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (hasException) {
                            ((ImageView) view).setImageBitmap(bitmap);
                        } else {
                            // Usual path: set the bitmap on every view waiting for this URL and
                            // remove its entry from the shared list.
                            syncMethod(urlStr, bitmap, false);
                        }
                    }
                });
            }
            FileUtil.saveFile("/data/data/com.elleza.ztcnative/cache/", bitmap, getNameFromUrl(urlStr));
        } catch (OutOfMemoryError | NullPointerException e) {
            BitmapLruCache.getInstance().clearCache();
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the dialog and, for view downloads, removes this URL's entry so a later request
     * can start a fresh download. The break leaves the loop right after the removal, before the
     * iterator is advanced again.
     */
    private void onError() {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (view != null) {
            synchronized (sDownLoadItems) {
                for (DownLoadItem item : sDownLoadItems) {
                    if (item.photo.equals(urlStr)) {
                        sDownLoadItems.remove(item);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Takes everything after the last slash; for example, a URL ending in /img/a.png gives a.png.
     * A string without a slash is returned whole, because lastIndexOf gives -1 and the substring
     * starts at 0.
     */
    private String getNameFromUrl(String url) {
        return url.substring(url.lastIndexOf('/') + 1, url.length());
    }

    /**
     * Runs on the handler thread. It prefers the memory cache entry keyed by the file name and
     * decodes the file from disk only if that entry is missing or recycled, putting the decoded
     * bitmap back into the cache.
     */
    private void setImgFromSd(final ImageView imageView, final String filePath) {
        mResponseHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = BitmapLruCache.getInstance().getBitmapFromMemCache(getNameFromUrl(filePath));
                    if (bitmap == null || bitmap.isRecycled()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = highQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                        bitmap = BitmapFactory.decodeFile(filePath, options);
                        BitmapLruCache.getInstance().addBitmapToMemoryCache(getNameFromUrl(filePath), bitmap);
                    }
                    imageView.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    BitmapLruCache.getInstance().clearCache();
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Every use of the shared list that runs in a thread or posted runnable passes through here
     * while holding its lock. Before a download it decides whether to fetch; after one it hands
     * out the bitmap. The return value matters only in the before case; the after case always
     * returns true.
     */
    private boolean syncMethod(String urlStr, Bitmap bitmap, Boolean beforeDownload) {
        boolean shouldDownLoad = true;
        synchronized (sDownLoadItems) {
            try {
                if (beforeDownload) {
                    shouldDownLoad = isShouldDownload(urlStr);
                } else {
                    setImage(urlStr, bitmap);
                }
            } catch (ConcurrentModificationException | ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                hasException = true;
            }
        }
        return shouldDownLoad;
    }

    /**
     * For a request with a view, joins an existing entry for the same URL and returns false, or
     * creates a new entry and returns true. A request without a view always downloads and is not
     * tracked.
     */
    private boolean isShouldDownload(String urlStr) {
        if (view != null) {
            for (DownLoadItem item : sDownLoadItems) {
                if (item.photo.equals(urlStr)) {
                    item.imageViews.add((ImageView) view);
                    return false;
                }
            }
            DownLoadItem item = new DownLoadItem();
            item.photo = urlStr;
            item.imageViews.add((ImageView) view);
            sDownLoadItems.add(item);
            return true;
        } else {
            return true;
        }
    }

    /**
     * Sets the bitmap on each view collected for this URL, in the order they joined, then removes
     * the entry. The break stops the iteration right after the removal.
     */
    private void setImage(String urlStr, Bitmap bitmap) {
        for (DownLoadItem downLoadItem : sDownLoadItems) {
            if (downLoadItem.photo.equals(urlStr)) {
                for (ImageView imageView : downLoadItem.imageViews) {
                    imageView.setImageBitmap(bitmap);
                }
                sDownLoadItems.remove(downLoadItem);
                break;
            }
        }
    }

    /**
     * One in-flight URL and the image views waiting for it.
     */
    private static class DownLoadItem {
        String photo;
        List<ImageView> imageViews = new ArrayList<>();
    }
}
