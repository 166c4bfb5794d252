/*
 * Lets the user type a score from 0 to 100, attach one photo taken with the camera or picked from
 * the gallery, then upload the photo and report the score with the photo's URL. mPhotoPath is the
 * shared state, and an empty string means no photo is attached. Tapping the image opens the source
 * popup when there is no photo and a preview when there is one; a long press offers deletion.
 * Taking a picture goes through the permission check to selectPicFromCamera, and onActivityResult
 * shows the chosen image. Commit runs uploadPhoto, whose callbacks post to mHandler, which calls
 * submit2Server; on success the activity returns the score and URL and finishes.
 */
package com.elleza.ztcnative.practice.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.easeui.utils.EaseCommonUtils;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.http.HttpUpLoad;
import com.elleza.ztcnative.common.plugin.showphoto.PreviewActivity;
import com.elleza.ztcnative.common.util.Constant;
import com.elleza.ztcnative.common.util.UtilFunction;
import com.elleza.ztcnative.practice.http.HttpPracticeInterface;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PracticeEvaluateUploadFragment
 */
public class PracticeEvaluateUploadFragment extends Fragment implements View.OnClickListener {

    // 请求状态码
    private static final int REQUEST_CODE_CAMERA = 0;
    /**
     * onActivityResult tells a gallery result from a camera result (code 0) by this request code.
     */
    private static final int REQUEST_CODE_LOCAL = 1;
    /**
     * Request code for the paired CAMERA and WRITE_EXTERNAL_STORAGE request;
     * onRequestPermissionsResult matches it.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA_CODE = 110;

    // 控件
    private LinearLayout mPopupLinear;
    /**
     * The popup is built once in initPopWindow, and mPopupLinear is its panel that gets the
     * slide-in animation.
     */
    private PopupWindow mPopupWindow;
    /**
     * One view serves as both the add-photo button and the thumbnail of the chosen photo.
     */
    private ImageView mImageView;
    private EditText mEditText;

    // 照片文件路径
    private String mPhotoPath = "";

    // 已验证的成绩
    private int mScore;


    //===============================================================================================
    // 重写函数
    //===============================================================================================

    /**
     * 加载布局文件
     * @param inflater inflater
     * @param container container
     * @param savedInstanceState savedInstanceState
     * @return 返回值
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载布局
        View view = inflater.inflate(R.layout.fragment_practice_evaluate_upload, container, false);

        // 返回按钮一
        TextView backText = (TextView) view.findViewById(R.id.practice_evaluate_upload_back);
        backText.setOnClickListener(this);

        // 提交按钮
        TextView submitText = (TextView) view.findViewById(R.id.practice_evaluate_upload_commit);
        submitText.setOnClickListener(this);

        // 分数
        mEditText = (EditText) view.findViewById(R.id.practice_evaluate_upload_score);

        // 添加图片按钮
        mImageView = (ImageView) view.findViewById(R.id.practice_evaluate_upload_photo);
        // What a click does depends on mPhotoPath, so onClick checks it before choosing between
        // the popup and the preview.
        mImageView.setOnClickListener(this);
        mImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no photo, returning false leaves the long press unconsumed; with a photo it
                // opens the delete prompt and consumes the event.
                if (mPhotoPath.length() < 1) {
                    return false;
                }

                deletePhoto();
                return true;
            }
        });

        // 初始化弹出照片窗口
        initPopWindow();

        return view;
    }

    /**
     * 按钮点击事件
     * @param v 哪个控件
     */
    @Override
    public void onClick(View v) {
        // The fragment listens for its own views and for the popup's buttons, so this one switch
        // handles both sets of ids.
        switch (v.getId()) {

            // The popup's root layout and its cancel button both just close the popup and stop the
            // panel animation.
            case R.id.parent:
            case R.id.item_popupwindows_cancel:
                // 删除动画
                mPopupWindow.dismiss();
                mPopupLinear.clearAnimation();
                break;

            // The camera may open right away or only after the permission dialog, through
            // onRequestPermissionsResult; either way the popup is closed here.
            case R.id.item_popupwindows_camera:
                // 拍照
                requestCameraRuntimePermissions();

                // 删除动画
                mPopupWindow.dismiss();
                mPopupLinear.clearAnimation();
                break;

            case R.id.item_popupwindows_Photo:
                // 从相册选择
                selectPicFromLocal();

                // 删除动画
                mPopupWindow.dismiss();
                mPopupLinear.clearAnimation();
                break;

            case R.id.practice_evaluate_upload_back:
                // 结束自身Activity
                getActivity().finish();
                break;

            case R.id.practice_evaluate_upload_photo:
                // With no photo yet, the soft keyboard (which the score field may have opened) is
                // hidden before the popup slides in from the bottom of the fragment's view.
                if (mPhotoPath.length() < 1) {
                    // 隐藏键盘
                    View view = getActivity().getWindow().peekDecorView();
                    // peekDecorView can return null, and then there is no window token to hide the
                    // keyboard from, so that step is skipped.
                    if (view != null) {
                        InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    // 弹出照片选择框
                    mPopupLinear.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.activity_translate_in));
                    mPopupWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
                } else {
                    // 显示图片
                    ArrayList<String> paths = new ArrayList<>();
                    // The preview screen gets a one-item list under the "paths" extra.
                    paths.add(mPhotoPath);
                    Intent intent = new Intent(getActivity(), PreviewActivity.class);
                    intent.putExtra("paths", paths);
                    startActivity(intent);
                }
                break;

            // Nothing goes over the network until uploadPhoto's checks pass.
            case R.id.practice_evaluate_upload_commit:
                // 上传图片
                uploadPhoto();
                break;

            default:
                break;
        }
    }

    /**
     * 请求权限结果
     * @param requestCode 请求码
     * @param permissions 权限
     * @param grantResults 授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for any other request code are ignored.
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA_CODE) {
            // Both permissions must come back granted, in the order they were requested; a partial
            // grant such as [GRANTED, DENIED] only shows the error toast.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // 申请相机权限成功
                selectPicFromCamera();
            } else {
                // 申请相机权限失败
                Toast.makeText(getActivity(), "权限错误，无法正常工作", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 请求结果
     * @param requestCode 请求码
     * @param resultCode 状态码
     * @param data 数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK clears mPhotoPath, which also drops the path that
        // selectPicFromCamera set before a cancelled shot.
        if (resultCode == Activity.RESULT_OK) {

            // 拍照
            if (requestCode == REQUEST_CODE_CAMERA) {

                // 设置图片路径
                mImageView.setImageBitmap(UtilFunction.revitionImageSize(mPhotoPath));

            } else if (requestCode == REQUEST_CODE_LOCAL) {

                // A gallery result is a content Uri, which is resolved to a file path through the
                // MediaStore DATA column, because the upload and the thumbnail both work from a
                // path.
                Uri uri = data.getData();
                String[] proj={MediaStore.Images.Media.DATA};
                @SuppressWarnings("deprecation")
                Cursor actualimagecursor = getActivity().managedQuery(uri, proj, null, null,null);
                // getColumnIndexOrThrow throws IllegalArgumentException if the cursor has no DATA
                // column.
                int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // The query is for a single picked item, so only the first row is read.
                actualimagecursor.moveToFirst();

                // 获取路径
                mPhotoPath = actualimagecursor.getString(actual_image_column_index);

                // 设置图片路径
                mImageView.setImageBitmap(UtilFunction.revitionImageSize(mPhotoPath));
            }
        } else {
            // 未成功返回，清空路径
            mPhotoPath = "";
        }
    }



    //===============================================================================================
    // 功能函数
    //===============================================================================================

    /**
     * 上传图片到服务器
     */
    private void uploadPhoto() {
        // 验证成绩
        String scoreStr = mEditText.getText().toString();
        // Empty input is rejected before parsing, with its own message.
        if (scoreStr.length() < 1) {
            Toast.makeText(getActivity(), "请输入成绩", Toast.LENGTH_SHORT).show();
            return;
        }

        int score;
        try {
            // Text that is not numeric or does not fit in an int throws NumberFormatException and
            // becomes -1, so the one range check below rejects it: "abc" gives -1 and is refused,
            // "100" passes, "101" is refused.
            score = Integer.valueOf(scoreStr);
        } catch (NumberFormatException e) {
            score = -1;
        }
        // Both bounds are inclusive, so 0 and 100 are accepted.
        if (score < 0 || score > 100) {
            Toast.makeText(getActivity(), "成绩需在0-100之间", Toast.LENGTH_SHORT).show();
            return;
        }

        // 必须要有图片
        if (mPhotoPath.length() == 0) {
            Toast.makeText(getActivity(), "请添加成绩单图片", Toast.LENGTH_SHORT).show();
            return;
        }
        // mScore is set only once every check has passed, because submit2Server reads it later,
        // after the upload finishes.
        mScore = score;

        // 上传图片
        HttpUpLoad httpUpLoad = new HttpUpLoad(getActivity(), true);
        // The three callbacks only post messages: what 0 with the photo URL on success, and what 1
        // on a server error or network failure.
        httpUpLoad.uploadImage(mPhotoPath, new HttpCallbacks() {
            @Override
            public void onSuccess(Object object) throws JSONException {
                // 获取图片URL
                JSONObject photoJSon = (JSONObject) object;
                // The full URL is Constant.UPLOAD_BASE_URL followed by the "convertfileurl" value;
                // if that key is missing, getString throws the JSONException that onSuccess
                // declares.
                String photoUrl = Constant.UPLOAD_BASE_URL + photoJSon.getString("convertfileurl");

                // 提交到服务器
                Message message = mHandler.obtainMessage();
                message.obj = photoUrl;
                message.what = 0;
                mHandler.sendMessage(message);
            }

            @Override
            public void onError(String message) {
                // The server's error text is not passed on; the handler shows a general failure
                // toast for both failure cases.
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void onNetFailed() {
                mHandler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * 提交到服务器
     * @param url 图片路径
     */
    private void submit2Server(final String url) {
        // 获取ID
        final int id = getActivity().getIntent().getIntExtra("id", 0);

        // 提交到服务器
        HttpPracticeInterface.getInstance(getActivity()).companyReport(id, String.valueOf(mScore), url, new HttpCallbacks() {
            // The record id comes from the hosting activity's intent, with 0 when the extra is
            // absent, and goes out together with mScore as text and the uploaded URL.
            @Override
            public void onSuccess(Object object) throws JSONException {
                // The reply can arrive after the fragment has left its activity, and getActivity()
                // is null then, so nothing is shown or finished.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_SHORT).show();

                Intent intent = new Intent();
                // The score returned to the caller is read again from the text field as a string,
                // and "content" carries the uploaded photo URL.
                intent.putExtra("score", mEditText.getText().toString());
                intent.putExtra("content", url);
                // RESULT_OK is set before finish so the calling activity receives both extras.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();

            }

            @Override
            public void onError(String message) {
                if (getActivity() == null) {
                    return;
                }
                // The server's message is shown as it is, and the screen stays open for another
                // try.
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNetFailed() {
            }
        });
    }

    /**
     * 初始化弹出窗口
     */
    private void initPopWindow() {
        // The popup view is inflated without a parent because PopupWindow hosts it.
        mPopupWindow = new PopupWindow(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.popup_practice_upload, null);
        mPopupLinear = (LinearLayout) view.findViewById(R.id.ll_popup);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(null);
        // A focusable popup takes focus away from the score field while it is showing.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setContentView(view);

        // 弹出窗口按钮
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        // Each of the four popup views routes to this fragment's onClick, where they share the
        // switch with the main screen's views.
        parent.setOnClickListener(this);
        Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
        bt1.setOnClickListener(this);
        Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        bt2.setOnClickListener(this);
        Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        bt3.setOnClickListener(this);
    }

    /**
     * 申请相机权限
     */
    public void requestCameraRuntimePermissions() {
        // 判断相机和存储权限是否被用户授权
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // 已经授权了
            selectPicFromCamera();
        } else {
            // 未获得权限
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_CAMERA_CODE);
        }
    }

    /**
     * 从相机拍照
     */
    protected void selectPicFromCamera() {
        // 打开相机
        if (!EaseCommonUtils.isExitsSdcard()) {
            // Without external storage the method stops here and mPhotoPath stays as it was.
            Toast.makeText(getActivity(), R.string.sd_card_does_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }

        // 生成照片
        File cameraFile = new File(Constant.EXTERNAL_SDCARD_PHOTO, System.currentTimeMillis() + ".jpg");
        // The file is named by the current time in milliseconds, and mkdirs creates the photo
        // folder if it does not exist yet.
        cameraFile.getParentFile().mkdirs();

        // 设置路径
        mPhotoPath = cameraFile.getAbsolutePath();
        // mPhotoPath is set before the camera starts because the camera result brings back no
        // path; onActivityResult loads the image from this field.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));

        // 发起请求
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * 从本地获取图片
     */
    protected void selectPicFromLocal() {
        Intent intent;
        // Before KitKat the intent is GET_CONTENT filtered to images; from KitKat on it is PICK on
        // external images. Both deliver a Uri to onActivityResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    /**
     * 删除照片
     */
    private void deletePhoto() {
        // The dialog has only a delete button, so closing it any other way keeps the photo.
        new AlertDialog.Builder(getActivity()).setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing the path and restoring the add-photo icon brings back the no-photo
                // behavior of click, long press and commit.
                mPhotoPath = "";
                mImageView.setImageResource(R.drawable.common_add_photo);
            }
        }).show();
    }


    //===============================================================================================
    // 私有成员
    //===============================================================================================

    /**
     * 消息循环
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive after the fragment has detached, and then both outcomes are
            // dropped.
            if (getActivity() == null) {
                return;
            }
            // what 0 carries the URL string in obj; what 1 means the upload failed.
            if (msg.what == 0) {
                // 提交到服务器
                String url = (String) msg.obj;
                submit2Server(url);

            } else if (msg.what == 1) {

                // 上传失败
                Toast.makeText(getActivity(), "图片上传失败，请稍后重试...", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
