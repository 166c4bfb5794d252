/*
 * Login screen that also routes the user elsewhere at start-up. On creation, a saved session
 * cookie skips straight to HomeActivity, and a missing school domain opens ChooseSchoolActivity,
 * whose return is handled in onActivityResult. The form prefills the username and password from
 * shared preferences. Login prefixes the username with the school domain and sends an encrypted
 * password. On success it stores the session id, user type and credentials, calls
 * EasemobUtil.initEase and opens HomeActivity. Each onResume redraws the school logo and name from
 * UserDetail and replays a slide-in animation.
 */
package com.elleza.ztcnative.login.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.activity.HomeActivity;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.http.HttpDownload;
import com.elleza.ztcnative.common.plugin.easemob.EasemobUtil;
import com.elleza.ztcnative.common.plugin.showphoto.PreviewActivity;
import com.elleza.ztcnative.common.util.Constant;
import com.elleza.ztcnative.common.util.FileUtil;
import com.elleza.ztcnative.common.util.UserDetail;
import com.elleza.ztcnative.common.util.UtilFunction;
import com.elleza.ztcnative.login.activity.ChooseSchoolActivity;
import com.elleza.ztcnative.login.activity.GuideActivity;
import com.elleza.ztcnative.login.activity.LoginForgetActivity;
import com.elleza.ztcnative.login.http.HttpLoginInterface;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment {

    private EditText mUserNameEdit;
    private EditText mPassWordEdit;
    private CheckBox mRememberCheck;
    private TextView mSchoolNameText;
    private ImageView mSchoolLogoImageView;
    /**
     * School domain read from preferences. Every login account is built as domain + "_" +
     * username.
     */
    private String mSchoolDomain;
    /**
     * Local path of the school logo, derived in onResume and passed to the preview when the logo
     * is tapped.
     */
    private String mSchoolPhoto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A stored cookie longer than 4 characters counts as a live session. The chat account is
        // rebuilt as domain_username with the saved password, which is empty when "remember" was
        // unchecked.
        if (FileUtil.getStrFromSp(getActivity(), "login_key_cookie").length() > 4) {
            getActivity().startActivity(new Intent(getActivity(), HomeActivity.class));
            String user = FileUtil.getStrFromSp(getActivity(), "login_key_school") + "_" + FileUtil.getStrFromSp(getActivity(), "login_key_username");
            String psword = FileUtil.getStrFromSp(getActivity(), "login_key_password");
            EasemobUtil.getInstance(getActivity()).initEase(user, psword);
            getActivity().finish();
        }
        //如果没有学校账号，选择学校
        mSchoolDomain = FileUtil.getStrFromSp(getActivity(), "login_key_school");
        // An empty domain means no school has been chosen yet. The result comes back to
        // onActivityResult under CHOOSE_SCHOOL_CODE.
        if(mSchoolDomain.length() < 1) {
            startActivityForResult(new Intent(getActivity(), ChooseSchoolActivity.class), CHOOSE_SCHOOL_CODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        TextView backText = (TextView) view.findViewById(R.id.login_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().startActivity(new Intent(getActivity(), GuideActivity.class));
                getActivity().finish();
            }
        });

        TextView chooseText = (TextView) view.findViewById(R.id.login_choose_school);
        chooseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), ChooseSchoolActivity.class);
                startActivityForResult(intent, CHOOSE_SCHOOL_CODE);
            }
        });

        TextView forgetText = (TextView) view.findViewById(R.id.login_pass_forget);
        forgetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), LoginForgetActivity.class);
                startActivity(intent);
            }
        });

        mSchoolNameText = (TextView) view.findViewById(R.id.login_school_name);
        mSchoolLogoImageView = (ImageView) view.findViewById(R.id.login_school_logo);
        mSchoolLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> strings = new ArrayList<>();
                // The preview takes a list of paths; here it holds only the logo path, which is
                // null if onResume found no logo.
                strings.add(mSchoolPhoto);
                Intent intent = new Intent(getActivity(), PreviewActivity.class);
                intent.putExtra("paths", strings);
                getActivity().startActivity(intent);
            }
        });


        mUserNameEdit = (EditText) view.findViewById(R.id.login_userName);
        // The username is always prefilled, and the password only if it was saved. The checkbox is
        // ticked exactly when a saved password exists.
        mUserNameEdit.setText(FileUtil.getStrFromSp(getActivity(), "login_key_username"));
        String passWord =  FileUtil.getStrFromSp(getActivity(), "login_key_password");
        mPassWordEdit = (EditText) view.findViewById(R.id.login_passWord);
        mPassWordEdit.setText(passWord);
        mRememberCheck = (CheckBox) view.findViewById(R.id.login_check_box);
        mRememberCheck.setChecked(passWord.length() > 0);

        Button loginButton = (Button) view.findViewById(R.id.login_loginButton);
        loginButton.setOnClickListener(loginListener);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning from ChooseSchoolActivity shows the newly picked
        // school. A logo string under 5 characters counts as no logo and hides both the logo and
        // the name.
        UserDetail userDetail = new UserDetail(getActivity());
        String logoStr = userDetail.getSchoolPhoto();
        String schoolName = userDetail.getSchoolName();
        if (logoStr.length() < 5) {
            mSchoolLogoImageView.setVisibility(View.GONE);
            mSchoolNameText.setVisibility(View.GONE);
        } else {
            mSchoolPhoto = UtilFunction.getPathByUrl(logoStr);
            mSchoolLogoImageView.setVisibility(View.VISIBLE);
            mSchoolNameText.setVisibility(View.VISIBLE);
            HttpDownload httpDownload = new HttpDownload(new Handler(Looper.getMainLooper()));
            httpDownload.setImageFromUrl(mSchoolLogoImageView, logoStr, false);
            mSchoolNameText.setText(schoolName);
        }

        //平移动画
        TranslateAnimation animation = new TranslateAnimation(0, 0, 200, 0);
        animation.setDuration(1000);
        LinearLayout linearLayout = (LinearLayout) getActivity().findViewById(R.id.login_linear);
        linearLayout.startAnimation(animation);
    }

    /**
     * Request code shared by both places that open ChooseSchoolActivity.
     */
    private final int CHOOSE_SCHOOL_CODE = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // resultCode and data are ignored; the choice is read back from preferences. Leaving the
        // chooser with no school saved therefore sends the user to the guide screen.
        if (requestCode == CHOOSE_SCHOOL_CODE) {
            mSchoolDomain = FileUtil.getStrFromSp(getActivity(), "login_key_school");
            if(mSchoolDomain.length() < 1) { // 返回时还没有选择学校，直接跳转到引导页
                getActivity().startActivity(new Intent(getActivity(), GuideActivity.class));
                getActivity().finish();
            }
        }
    }

    View.OnClickListener loginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String userName = mUserNameEdit.getText().toString();
            String passWord = mPassWordEdit.getText().toString();
            // Both fields need at least 3 characters. The username is checked first, so only one
            // toast shows.
            if (userName.length() < 3) {
                Toast.makeText(getActivity(), "请输入完整用户名", Toast.LENGTH_SHORT).show();
            } else if (passWord.length() < 3) {
                Toast.makeText(getActivity(), "请输入完整密码", Toast.LENGTH_SHORT).show();
            } else {

                doLogin(userName, passWord);
            }
        }
    };

    private void doLogin(String userName, String passWord){

        // For example, domain "demo" and username "u100" give the account "demo_u100". The server
        // gets UtilFunction.encryption of the password, while EasemobUtil.initEase later gets the
        // plain password with the same account.
        final String finalUserName = mSchoolDomain + "_" + userName;
        final String finalPassWord = passWord;
        String loginAccount = mSchoolDomain + "_" + userName;
        String encryptedPassWord = UtilFunction.encryption(passWord);


        HttpLoginInterface.getInstance(getActivity())
                .login(loginAccount, encryptedPassWord, new HttpCallbacks() {
                    @Override
                    public void onSuccess(Object object) throws JSONException {

                        // The reply is a JSON string. getString throws JSONException if sessionId
                        // or userType is absent, before anything is saved.
                        String json = (String) object;

                        JSONObject jsonObject = new JSONObject(json);
                        Constant.Cookie = jsonObject.getString("sessionId");
                        Constant.userType = jsonObject.getString("userType");
                        //保存cookie，用户类型，用户名，密码
                        FileUtil.putStr2Sp(getActivity(), "login_key_cookie", Constant.Cookie);
                        FileUtil.putStr2Sp(getActivity(), "login_key_userType", Constant.userType);
                        // The username is saved as typed, without the domain prefix, which
                        // onCreate adds back.
                        FileUtil.putStr2Sp(getActivity(), "login_key_username", mUserNameEdit.getText().toString());
                        if (mRememberCheck.isChecked()) { //是否保存密码
                            FileUtil.putStr2Sp(getActivity(), "login_key_password", mPassWordEdit.getText().toString());
                        } else {
                            FileUtil.putStr2Sp(getActivity(), "login_key_password", "");
                        }
                        //初始化环信
                        EasemobUtil.getInstance(getActivity()).initEase(finalUserName, finalPassWord);
                        // Starts HomeActivity, then finishes the hosting activity so that pressing
                        // back does not return to the login screen.
                        LoginFragment.this.startActivity(new Intent(getActivity(), HomeActivity.class));
                        getActivity().finish();
                    }

                    @Override
                    public void onError(String message) {

                        // Shows the server's message and leaves the form filled so the user can
                        // retry.
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNetFailed() {

                    }
                });
    }
}
