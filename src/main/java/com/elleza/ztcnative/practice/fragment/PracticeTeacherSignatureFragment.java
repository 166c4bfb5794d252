/*
 * Lets a teacher draw a signature, save it as an image, upload it and then send the uploaded
 * address to the server. Saving writes the overlay's drawing cache to a file. uploadPhoto sends
 * that file and posts the result to mHandler, and handleMessage either calls submit2Server with
 * the returned address or shows a failure toast. On a successful submit the activity finishes with
 * RESULT_OK and the local file path in the extra filePath. mOriginPath carries that path across
 * the two requests.
 */
package com.elleza.ztcnative.practice.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.common.util.Constant;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.http.HttpUpLoad;
import com.elleza.ztcnative.common.util.FileUtil;
import com.elleza.ztcnative.login.http.HttpLoginInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class PracticeTeacherSignatureFragment extends Fragment implements View.OnClickListener {

    private GestureOverlayView mGesture;

    /**
     * Local path of the last saved image. It is set in uploadPhoto and returned to the caller
     * after submit2Server succeeds.
     */
    private String mOriginPath;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null) {
                return;
            }
            if (msg.what == 0) {
                String urlStr = (String) msg.obj;
                submit2Server(urlStr);
            } else if (msg.what == 1) {
                Toast.makeText(getActivity(), "图片上传失败，请稍后重试...", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_practice_teacher_signature, container, false);

        TextView backText = (TextView) view.findViewById(R.id.practice_teacher_signature_back);
        backText.setOnClickListener(this);
        TextView clearText = (TextView) view.findViewById(R.id.practice_teacher_signature_clear);
        clearText.setOnClickListener(this);
        TextView saveText = (TextView) view.findViewById(R.id.practice_teacher_signature_save);
        saveText.setOnClickListener(this);

        mGesture = (GestureOverlayView) view.findViewById(R.id.practice_teacher_signature_gesture);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.practice_teacher_signature_back:
                getActivity().finish();
                break;
            case R.id.practice_teacher_signature_clear:
                // The fade offset is in milliseconds. It drops to 1 around the clear, then goes
                // back to 100000, so strokes drawn afterwards stay on screen that long after each
                // gesture ends.
                mGesture.setFadeOffset(1);
                mGesture.clear(false);
                mGesture.setFadeOffset(100000);
                break;
            case R.id.practice_teacher_signature_save:
                // The cache must be on before getDrawingCache. The white background color fills
                // the areas without strokes in the saved bitmap.
                mGesture.setDrawingCacheEnabled(true);
                mGesture.setDrawingCacheBackgroundColor(Color.WHITE);
                // The file name is a millisecond timestamp, so each save goes to a new file.
                String fileName = System.currentTimeMillis() + ".jpg";
                FileUtil.saveFile("/data/data/com.elleza.ztcnative/cache/", mGesture.getDrawingCache(), fileName);
                uploadPhoto("/data/data/com.elleza.ztcnative/cache/" + fileName);
                // The cache is turned off again once the file is written; the upload reads the
                // file path, not the bitmap.
                mGesture.setDrawingCacheEnabled(false);
                break;
        }
    }

    private void uploadPhoto(String filePath) {
        mOriginPath = filePath;
        final HttpUpLoad httpUpLoad = new HttpUpLoad(getActivity(), true);
        httpUpLoad.uploadImage(filePath, true, new HttpCallbacks() {
            @Override
            public void onSuccess(Object object) throws JSONException {
                JSONObject photoJSon = (JSONObject) object;
                // The uploaded address is the base URL plus the relative path in convertfileurl.
                String photoUrl = Constant.UPLOAD_BASE_URL + photoJSon.getString("convertfileurl");

                Message message = mHandler.obtainMessage();
                message.obj = photoUrl;
                message.what = 0;
                mHandler.sendMessage(message);
            }

            @Override
            public void onError(String message) {
                // Server errors and network failures both become message 1, so the user sees the
                // same retry toast either way.
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void onNetFailed() {
                mHandler.sendEmptyMessage(1);
            }
        });
    }

    private void submit2Server(String filePath) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A JSONException here is only logged, and the request below is still sent.
            jsonObject.put("Signature", filePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpLoginInterface.getInstance(getActivity()).changePassWord(jsonObject.toString(),
                new HttpCallbacks() {
                    @Override
                    public void onSuccess(Object object) throws JSONException {
                        // The activity may be gone by the time the reply arrives; in that case
                        // nothing happens.
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        Toast.makeText(activity, "提交成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        // The caller gets the local image path, not the uploaded URL.
                        intent.putExtra("filePath", mOriginPath);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }

                    @Override
                    public void onError(String message) {
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNetFailed() {

                    }
                });
    }
}
