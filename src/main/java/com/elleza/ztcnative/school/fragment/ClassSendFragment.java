/*
 * Sends a message to the classes listed in the activity's "groupId" extra. The message is either
 * the typed text or one picked image. Tapping send checks the text is not blank, then sends it.
 * Tapping the photo opens an image picker, and the chosen file is uploaded first. Its returned URL
 * is then sent as an image message from the main thread. Both send paths share sendCallbacks,
 * which shows a toast and on success closes the activity.
 */
package com.elleza.ztcnative.school.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.http.HttpUpLoad;
import com.elleza.ztcnative.common.util.Constant;
import com.elleza.ztcnative.login.http.HttpLoginInterface;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校信--发送文字或图片消息给所选班级（"groupId"，逗号分隔）
 */
public class ClassSendFragment extends Fragment implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    private static final int REQUEST_PHOTO = 0;

    private EditText mContentEdit;
    /**
     * Read once in onCreateView and reused for both text and image sends.
     */
    private String mTargets;
    /**
     * Posts work from upload callbacks onto the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_school_class_send, container, false);
        // Read from the hosting activity's intent, not from fragment arguments.
        mTargets = getActivity().getIntent().getStringExtra("groupId");

        TextView backText = (TextView) root.findViewById(R.id.school_class_send_back);
        backText.setOnClickListener(this);
        TextView sendText = (TextView) root.findViewById(R.id.school_class_send_submit);
        sendText.setOnClickListener(this);
        ImageView photoImage = (ImageView) root.findViewById(R.id.school_class_send_photo);
        photoImage.setOnClickListener(this);
        mContentEdit = (EditText) root.findViewById(R.id.school_class_send_edit);
        return root;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.school_class_send_back:
                getActivity().finish();
                break;
            case R.id.school_class_send_submit:
                String content = mContentEdit.getText().toString();
                // Only the blank check uses the trimmed text. The text that is sent keeps its
                // leading and trailing spaces. For example, "  hi " passes and is sent as it is.
                if (content.trim().length() < 1) {
                    Toast.makeText(getActivity(), "请输入消息内容", Toast.LENGTH_SHORT).show();
                    // Stops here, so nothing is sent for empty input.
                    break;
                }
                HttpLoginInterface.getInstance(getActivity()).sendTextInfo(mTargets, content, sendCallbacks);
                break;
            case R.id.school_class_send_photo:
                Intent intent = new Intent(getActivity(), ImagesSelectorActivity.class);
                // These extras limit the picker to one image, offer the camera, and start with
                // nothing selected.
                intent.putExtra("selector_max_image_number", 1);
                intent.putExtra("selector_min_image_size", 1000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<String>());
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult.
                startActivityForResult(intent, REQUEST_PHOTO);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick fails the result check and does nothing.
        if (requestCode == REQUEST_PHOTO && resultCode == Activity.RESULT_OK) {
            List<String> paths = data.getStringArrayListExtra("selector_results");
            // Only the first path is used, which matches the picker's one-image limit.
            if (paths.size() > 0) {
                uploadPhoto(paths.get(0));
            }
        }
    }

    /**
     * 先上传图片，再把图片地址作为图片消息发送；上传的回调在子线程，发送回到主线程
     */
    private void uploadPhoto(String path) {
        new HttpUpLoad(getActivity(), true).uploadImage(path, new HttpCallbacks() {
            @Override
            public void onSuccess(Object object) throws JSONException {
                // The full URL is Constant.UPLOAD_BASE_URL followed by the response's
                // "convertfileurl" value. If that key is missing, getString throws JSONException.
                final String url = Constant.UPLOAD_BASE_URL + ((JSONObject) object).getString("convertfileurl");
                // The send is posted to the main thread, as the method comment requires.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        HttpLoginInterface.getInstance(getActivity()).sendImageInfo(mTargets, url, sendCallbacks);
                    }
                });
            }

            @Override
            public void onError(String message) {
                // Posted so the toast shows from the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "图片上传失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onNetFailed() {
                // Network failure reuses the error path, so both cases show the same upload-failed
                // toast.
                onError(null);
            }
        });
    }

    /**
     * A field initializer, so it exists from construction on, before any click can use it. Shared
     * by text and image sends.
     */
    private HttpCallbacks sendCallbacks = new HttpCallbacks() {
        @Override
        public void onSuccess(Object object) throws JSONException {
            Toast.makeText(getActivity(), "发送成功", Toast.LENGTH_SHORT).show();
            // Closing the activity after a successful send ends this screen.
            getActivity().finish();
        }

        @Override
        public void onError(String message) {
            // Shows the message supplied by the error callback as it is.
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onNetFailed() {
        }
    };
}
