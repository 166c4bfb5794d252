/*
 * Shows the main layout and then at once starts online playback through ToActivity.onlinePlayWare.
 * It passes a one-item JSON frame list for an MP4 resource, course and ware ids 0, category 0 and
 * an empty image URL string.
 */
package com.elleza.videocontroll;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.elleza.videocontroll.viedocontroll.R;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        String name = "好了没";
        // JSON array of frame records with audioUrl, resourceType, resourceUrl, videoImgUrl,
        // thumbimgUrl, size and serialNumber.
        String jsonData = "[{\"audioUrl\":\"\",\"resourceType\":\"MP4\",\"resourceUrl\":\"http://img.courseware.example/res/data/coursewarePkg/output/10416/10416_134405_39_1438224044508.mp4\",\"videoImgUrl\":\"http://img.courseware.example/res/data/coursewarePkg/output/10416/pic/10416_134405_39_1438224044508.jpg\",\"thumbimgUrl\":\"http://img.courseware.example/res/data/coursewarePkg/output/10416/pic/10416_134405_39_1438224044508.jpg\",\"size\":14896881,\"serialNumber\":1}]";
        final int courseId = 0;
        final int wareId = 0;
        // True selects online playback in the ToActivity call below.
        boolean isOnline = true;
        final int category = 0;
        String imgUrls = "";
        ToActivity.onlinePlayWare(this, name, jsonData,
                courseId, wareId, isOnline, category, imgUrls);
    }
}
