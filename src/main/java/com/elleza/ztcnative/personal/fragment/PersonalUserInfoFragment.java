/*
 * Shows and edits the signed-in user's profile. onCreateView binds the fields and click handlers,
 * then fills the fields from the "userJson" string extra on the host activity's intent, hiding
 * either the student or the teacher section as UtilFunction.isStudent decides. submit checks name,
 * phone and email, then either saves them at once or first uploads a newly picked photo and saves
 * with its URL, sending that second step through handler. mChangePhoto and mPhotoPath, set when
 * the image selector returns with request code 21, decide which path submit takes. A successful
 * save sets RESULT_OK and closes the activity.
 */
package com.elleza.ztcnative.personal.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.common.util.Constant;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.http.HttpDownload;
import com.elleza.ztcnative.common.http.HttpUpLoad;
import com.elleza.ztcnative.common.plugin.selectphoto.ImageItem;
import com.elleza.ztcnative.common.util.UtilFunction;
import com.elleza.ztcnative.login.http.HttpLoginInterface;
import com.elleza.ztcnative.practice.activity.PracticeTeacherSignatureActivity;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalUserInfoFragment extends Fragment {

    private EditText mNameEdit;
    private EditText mPhoneEdit;
    private EditText mEmailEdit;
    private ImageView mPhotoImage;
    private ImageView mSignatureImage;

    /**
     * Local path of the photo picked in the selector, only read by submit while mChangePhoto is
     * true.
     */
    private String mPhotoPath;
    /**
     * Set when a photo is picked, so submit uploads it before saving the profile; cleared only
     * after the server accepts the change.
     */
    private boolean mChangePhoto = false;

    public PersonalUserInfoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(
                R.layout.fragment_personal_userinfo,
                container, false);

        mNameEdit = (EditText) v
                .findViewById(R.id.personal_user_nameEdit);
        mPhoneEdit = (EditText) v
                .findViewById(R.id.personal_user_phoneEdit);
        mEmailEdit = (EditText) v
                .findViewById(R.id.personal_user_emailEdit);
        mPhotoImage = (ImageView) v
                .findViewById(R.id.personal_user_photoImage);
        mSignatureImage = (ImageView) v
                .findViewById(R.id.personal_user_signatureImage);

        TextView backText = (TextView) v
                .findViewById(R.id.personal_user_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without setting a result here, so the caller gets RESULT_OK only if a
                // signature or a save set it earlier.
                getActivity().finish();
            }
        });

        TextView submitText = (TextView) v
                .findViewById(R.id.personal_user_submit);
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        LinearLayout personalPhotoLinear = (LinearLayout) v
                .findViewById(R.id.personal_user_photoLinear);
        personalPhotoLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePhoto();
            }
        });

        LinearLayout personalSignatureLinear = (LinearLayout) v
                .findViewById(R.id.personal_user_signatureLinear);
        personalSignatureLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        PracticeTeacherSignatureActivity.class);
                // Request code 22 is matched in onActivityResult, which loads the returned
                // signature file into mSignatureImage.
                startActivityForResult(intent, 22);
            }
        });

        // Must run after the field lookups above, since it writes into mNameEdit, mPhoneEdit,
        // mEmailEdit and mPhotoImage.
        getInfoFromIntent(v);

        return v;
    }

    private void getInfoFromIntent(View v) {
        TextView schoolText = (TextView) v
                .findViewById(R.id.personal_user_school);
        TextView idText = (TextView) v
                .findViewById(R.id.personal_user_id);

        Intent intent = getActivity().getIntent();
        String jsonStr = intent.getStringExtra("userJson");
        // Any missing key throws JSONException and skips every later step, so the fields after it
        // stay blank and no section is hidden.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            schoolText.setText(jsonObject.getString("schStr"));
            String userName = jsonObject.getString("userName");
            // Keeps only the text after the first underscore, e.g. "abc_123" becomes "123" and
            // "a_b_c" becomes "b_c"; a name without one is shown as is.
            if(userName.contains("_")){
                userName = userName.substring(userName.indexOf("_") + 1);
            }
            idText.setText(userName);

            HttpDownload httpDownload = new HttpDownload(new Handler(
                    Looper.getMainLooper()));
            httpDownload.setImageFromUrl(
                    mPhotoImage, jsonObject.getString("photo"),
                    false);

            mNameEdit.setText(jsonObject.getString("realName"));
            String phoneStr = jsonObject.getString("phone");
            // Values of four characters or fewer are shown as empty, e.g. a stored "null" leaves
            // the field blank; the email below follows the same rule.
            mPhoneEdit
                    .setText(phoneStr.length() <= 4 ? "" : phoneStr);
            String emailStr = jsonObject.getString("email");
            mEmailEdit
                    .setText(emailStr.length() <= 4 ? "" : emailStr);

            // Students keep the college, major and class rows; everyone else keeps the teacher
            // section and the signature image instead.
            if (UtilFunction.isStudent(getActivity())) {
                LinearLayout teacherLin = (LinearLayout) v
                        .findViewById(R.id.personal_user_teacherLinear);
                teacherLin.setVisibility(View.GONE);

                TextView collegeText = (TextView) v
                        .findViewById(R.id.personal_user_colleague);
                collegeText.setText(jsonObject.getString("instituteName"));

                TextView majorText = (TextView) v
                        .findViewById(R.id.personal_user_major);
                majorText.setText(jsonObject.getString("majorName"));

                TextView classText = (TextView) v
                        .findViewById(R.id.personal_user_class);
                classText.setText(jsonObject.getString("className"));
            } else {
                LinearLayout studentLin = (LinearLayout) v
                        .findViewById(R.id.personal_user_studentLinear);
                studentLin.setVisibility(View.GONE);

                TextView workIdText = (TextView) v
                        .findViewById(R.id.personal_user_workId);
                workIdText.setText("工号");

                String signatureUrl = jsonObject.getString("signature");
                // Uses the same four-character cutoff as phone and email, so a short value leaves
                // the signature image unset.
                if (signatureUrl.length() > 4) {
                    HttpDownload httpDownload2 = new HttpDownload(new Handler(
                            Looper.getMainLooper()));
                    httpDownload2.setImageFromUrl(
                            mSignatureImage, signatureUrl, true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast, so only one message shows
     * per tap; nothing is sent unless all three pass.
     */
    private void submit() {
        String name = mNameEdit.getText().toString();
        String phone = mPhoneEdit.getText().toString();
        String email = mEmailEdit.getText().toString();
        if (name.length() < 1) {
            Toast.makeText(getActivity(), "姓名不可为空",
                    Toast.LENGTH_SHORT).show();
        } else if (phone.length() < 1
                || !phone
                .matches("^(010|02\\d|0[3-9]\\d{2})?\\d{6,8}$")
                && !phone.matches("^[1][3-9]\\d{9}$")) {
            Toast.makeText(getActivity(), "请填写正确的电话号码",
                    Toast.LENGTH_SHORT).show();
        } else if (email.length() < 1
                || !email
                .matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+")) {
            Toast.makeText(getActivity(), "请填写正确的邮箱",
                    Toast.LENGTH_SHORT).show();
        } else {
            // Final so the upload callback can add the Photo key to this same object before it is
            // serialized.
            final JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("RealName", name);
                jsonObject.put("Phone", phone);
                jsonObject.put("Email", email);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Without a new photo the Photo key is left out entirely and the fields are saved
            // directly.
            if (mChangePhoto) {
                HttpUpLoad httpUpLoad = new HttpUpLoad(getActivity(), true);
                httpUpLoad.uploadImage(mPhotoPath, new HttpCallbacks() {
                    @Override
                    public void onSuccess(Object object) throws JSONException {
                        JSONObject photoJSon = (JSONObject) object;
                        // The stored URL is Constant.UPLOAD_BASE_URL followed by the path the
                        // upload returned under "convertfileurl".
                        String photoUrl = Constant.UPLOAD_BASE_URL
                                + photoJSon.getString("convertfileurl");
                        jsonObject.put("Photo", photoUrl);

                        // what is left at its default 0, which handleMessage treats as "upload
                        // done, now save"; the JSON travels as a string under "params".
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("params", jsonObject.toString());
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onError(String errorInfo) {
                        // what 1 makes handleMessage show the upload-failure toast; the profile is
                        // not saved.
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onNetFailed() {
                        handler.sendEmptyMessage(1);
                    }
                });
            } else {
                sendToServer(jsonObject.toString());
            }
        }
    }

    /**
     * Bound to the looper of the thread that builds the fragment; the upload callbacks post here
     * so sendToServer and the toasts run on that thread.
     */
    @SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            // Drops the message if the fragment is no longer attached, since both branches need an
            // activity.
            if (getActivity() == null) {
                return;
            }
            if (message.what == 0) {
                sendToServer(message.getData().getString("params"));
            } else if (message.what == 1) {
                Toast.makeText(getActivity(), "图片上传失败，请稍后重试...",
                        Toast.LENGTH_SHORT).show();
            }
        };
    };

    /**
     * Saves the profile JSON; on success the activity closes with RESULT_OK, on a server error the
     * message text is shown as a toast.
     */
    private void sendToServer(String params) {
        HttpLoginInterface httpLoginInterface = HttpLoginInterface.getInstance(getActivity());
        httpLoginInterface.changeUserInfo(params, new HttpCallbacks() {
            @Override
            public void onSuccess(Object object) throws JSONException {
                // Cleared before the attachment check so the flag resets even when the fragment
                // has been detached.
                mChangePhoto = false;
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "修改成功",
                        Toast.LENGTH_SHORT).show();
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }

            @Override
            public void onNetFailed() {

            }

            @Override
            public void onError(String errorInfo) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), errorInfo,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the selector for one image, with the camera allowed and nothing preselected; the pick
     * comes back to onActivityResult under request code 21.
     */
    private void choosePhoto() {
        Intent intent = new Intent(getActivity(), ImagesSelectorActivity.class);
        // max number of images to be selected
        intent.putExtra("selector_max_image_number", 1);
        // min size of image which will be shown
        intent.putExtra("selector_min_image_size", 1000);
        // show camera or not
        intent.putExtra("selector_show_camera", true);
        // pass current selected images as the initial value
        intent.putStringArrayListExtra(
                "selector_initial_selected_list",
                new ArrayList<String>());

        startActivityForResult(intent, 21);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, leaving the current photo, signature and
        // mChangePhoto unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 21) {
                mChangePhoto = true;

                List<String> paths = data
                        .getStringArrayListExtra("selector_results");
                // The selector was limited to one image, so only the first path is used.
                mPhotoPath = paths.get(0);
                ImageItem item = new ImageItem(mPhotoPath, false);
                mPhotoImage.setImageBitmap(item.getBitmap());
            } else if (requestCode == 22) {
                String filePath = data.getStringExtra("filePath");
                Bitmap bm = BitmapFactory.decodeFile(filePath);
                mSignatureImage.setImageBitmap(bm);
                // Marks the profile as changed right away, so the caller sees RESULT_OK even if
                // the user leaves with the back button without submitting.
                getActivity().setResult(Activity.RESULT_OK);
            }
        }
    }

}
