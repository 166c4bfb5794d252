package com.elleza.ztcnative.school.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.http.HttpDownload;
import com.elleza.ztcnative.common.util.UserDetail;
import com.elleza.ztcnative.login.http.HttpLoginInterface;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolNoticeDetailFragment extends Fragment {

    private TextView titleText, timeText;
    private TextView contentText;
    private HashMap<String, Drawable> imageMap;// 图片缓存
    private TextView fromText;
    private LinearLayout contentLinear;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_school_notice_detail, container, false);

        TextView backText = (TextView) view.findViewById(R.id.school_notice_detail_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        ImageView photoView = (ImageView) view.findViewById(R.id.school_notice_detail_photo);
        fromText = (TextView) view.findViewById(R.id.school_notice_detail_name);
        timeText = (TextView) view.findViewById(R.id.school_notice_detail_time);
        titleText = (TextView) view.findViewById(R.id.school_notice_detail_title);
        contentText = (TextView) view.findViewById(R.id.school_notice_detail_content);
        contentLinear = (LinearLayout) view.findViewById(R.id.school_notice_detail_contentLinear);
        contentLinear.setVisibility(View.INVISIBLE);

        HttpDownload httpDownload = new HttpDownload(new Handler(Looper.getMainLooper()));
        httpDownload.setImageFromUrl(photoView,new UserDetail(getActivity()).getSchoolPhoto(),false);

        imageMap = new HashMap<>();

        accessData();
        return view;
    }

    private void accessData() {
        final int id = getActivity().getIntent().getIntExtra("id", 0);
        HttpLoginInterface.getInstance(getActivity()).getSchoolNoticeDetail(id, new HttpCallbacks() {
            @Override
            public void onSuccess(Object object) throws JSONException {
                JSONObject jsonObject = new JSONObject((String) object);
                contentLinear.setVisibility(View.VISIBLE);
                fromText.setText(jsonObject.getString("publisher"));
                titleText.setText(jsonObject.getString("title"));
                timeText.setText(jsonObject.getString("lastUpdateTimeStr"));
                String htmlStr = jsonObject.getString("content").replace("<img","<br><img");
                contentText.setText(Html.fromHtml(htmlStr, new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        imageMap.put(source,null);
                        return null;
                    }
                },null));
                setContentView(htmlStr);
            }

            @Override
            public void onError(String errorContent) {
                Toast.makeText(getActivity(), errorContent, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNetFailed() {

            }
        });
    }

    private void setContentView(final String htmlStr){
        new Thread(){
            @Override
            public void run() {
                for (String url : imageMap.keySet()) {
                    InputStream is = null;
                    try {
                        URL localUrl = new URL(url);
                        is = (InputStream) localUrl.getContent();
                        Drawable drawable = Drawable.createFromStream(is, "src");
                        if (drawable == null) {
                            continue;
                        }
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        drawable.setBounds(0, 0, getWidth(), getHeight(drawable));
                        imageMap.put(url, drawable);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                contentText.setText(Html.fromHtml(htmlStr, new Html.ImageGetter() {
                                    @Override
                                    public Drawable getDrawable(String source) {
                                        return imageMap.get(source);
                                    }
                                }, null));
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        closeStream(is);
                    }
                }
            }
        }.start();
    }

    private void closeStream(InputStream is) {
        if (is == null) {
            return;
        }
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private int getWidth() {
        Activity activity = getActivity();
        if (activity == null) {
            return 0;
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    private int getHeight(Drawable d) {
        int width = getWidth();
        int wid = d.getIntrinsicWidth();
        int hig = d.getIntrinsicHeight();
        return width * hig / wid;
    }

}
