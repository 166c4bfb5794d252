/*
 * Drives a password reset by email that takes two server round trips before the password is
 * changed. Tapping the code button checks the email format and requests a code. On success the
 * reply string is kept in mEncryptCode, and a 60-second countdown thread locks the button,
 * reporting each tick through mHandler. Tapping send validates the form and asks the server to
 * verify the typed code. Only after that reply does mHandler start the password change, which
 * sends mEncryptCode with the email and the new password. The static sLastTime carries the
 * countdown across new views of this fragment.
 */
package com.elleza.ztcnative.login.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.login.http.HttpLoginInterface;

import org.json.JSONException;

public class LoginForgetFragment extends Fragment implements View.OnClickListener{

    private EditText mCodeEdit,mEmailEdit,mPassEdit,mAgainEdit;
    private Button mCodeButton;
    /**
     * String returned by the code request. shouldSend refuses to submit until it is non-empty, and
     * sendPassWord sends it with the new password.
     */
    private String mEncryptCode;
    private static final int VERIFY_TIME = 60;
    /**
     * Static, so it outlives the fragment's view. It holds the last second shown by the countdown
     * and is not reset by the end message, so it stays at 1 after a finished run.
     */
    private static  int sLastTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_forget, container, false);

        TextView backText = (TextView) view.findViewById(R.id.login_forget_back);
        backText.setOnClickListener(this);
        Button sendButton = (Button) view.findViewById(R.id.login_forget_send);
        sendButton.setOnClickListener(this);
        mCodeButton = (Button) view.findViewById(R.id.login_forget_codeButton);
        mCodeButton.setOnClickListener(this);
        mCodeEdit = (EditText) view.findViewById(R.id.login_forget_code);
        mEmailEdit = (EditText) view.findViewById(R.id.login_forget_email);
        mPassEdit = (EditText) view.findViewById(R.id.login_forget_password);
        mAgainEdit = (EditText) view.findViewById(R.id.login_forget_password_again);

        // Resumes a countdown on a recreated view, but only with 5 to 59 seconds left. For
        // example, sLastTime 30 locks the button again for 30 seconds, while a finished run leaves
        // 1 and the button stays free.
        if (sLastTime > 4 && sLastTime < VERIFY_TIME) {
            setClickUnable(sLastTime);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_forget_back :
                getActivity().finish();
                break;
            case R.id.login_forget_codeButton :

                //发送邮箱验证码
                String emailStr = mEmailEdit.getText().toString();
                // An empty field and a malformed address get different toasts. The pattern needs
                // letters, digits, dots, underscores or hyphens before the @, then dot-separated
                // labels ending in a letters-only suffix.
                if(emailStr.length() < 1) {
                    Toast.makeText(getActivity(), "请填写邮箱地址", Toast.LENGTH_SHORT).show();
                } else if(!emailStr.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+")) {
                    Toast.makeText(getActivity(), "邮箱格式不正确", Toast.LENGTH_SHORT).show();
                } else {
                    getCode(emailStr);
                }
                break;
            case R.id.login_forget_send :
                if(shouldSend()) {
                    verifyCode();
                }
                break;
        }
    }

    /**
     * Requests an emailed code. The success callback stores the reply before posting message 0, so
     * mEncryptCode is already set when the countdown starts.
     */
    private void getCode(String email) {

        HttpLoginInterface.getInstance(getActivity())
                .getVerifyCode(email, new HttpCallbacks() {
                    @Override
                    public void onSuccess(Object object) throws JSONException {
                        //获取验证码成功
                        mEncryptCode = (String) object;
                        mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onError(String message) {
                        //获取验证码失败
                        if (getActivity() == null) {
                            // The reply may arrive after the fragment is detached, when there is
                            // no activity to show a toast on.
                            return;
                        }
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNetFailed() {

                    }
                });
    }

    /**
     * Sends the email and the typed code for checking on the server; no password is sent here.
     * Success posts message 3 instead of calling sendPassWord directly, so the change request is
     * started from mHandler.
     */
    private void verifyCode() {

        String email = mEmailEdit.getText().toString();
        String code = mCodeEdit.getText().toString();
        HttpLoginInterface.getInstance(getActivity())
                .verifyCode(email, code, new HttpCallbacks() {
                    @Override
                    public void onSuccess(Object object) throws JSONException {
                        //验证验证码成功
                        if (getActivity() == null) {
                            return;
                        }
                        mHandler.sendEmptyMessage(3);
                    }

                    @Override
                    public void onError(String message) {
                        //验证验证码失败
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNetFailed() {

                    }
                });
    }

    /**
     * Final step, reached only through message 3. It reads the email and new password from the
     * fields at this moment, not at the time verification began, and closes the activity on
     * success.
     */
    private void sendPassWord() {

        HttpLoginInterface.getInstance(getActivity())
                .modifyPassWord(mEmailEdit.getText().toString(), mPassEdit.getText().toString(), mEncryptCode, new HttpCallbacks() {
                    @Override
                    public void onSuccess(Object object) throws JSONException {

                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }

                    @Override
                    public void onError(String message) {
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNetFailed() {

                    }
                });
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast. For example, a
     * 5-digit code fails the second check. The password "abc12" fails the length check, and "abc
     * 1234" passes the length check but fails the pattern, which allows 6 to 20 letters, digits or
     * underscores. The repeat field is only checked for length, then must equal the first.
     */
    private boolean shouldSend() {

        if(mEncryptCode==null || mEncryptCode.length() < 1) {
            Toast.makeText(getActivity(), "未获取验证码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(mCodeEdit.getText().toString().length() != 6) {
            Toast.makeText(getActivity(), "请填写6位验证码", Toast.LENGTH_SHORT).show();
            return false;
        }
        String now = mPassEdit.getText().toString();
        String again = mAgainEdit.getText().toString();
        if(now.length() < 6 || again.length() < 6) {
            Toast.makeText(getActivity(), "密码长度不够", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(!now.matches("^[a-zA-Z0-9_]{6,20}$")){
            Toast.makeText(getActivity(), "密码格式错误", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(!now.equals(again)) {
            Toast.makeText(getActivity(), "两次新密码不一致", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Bound to the looper of the thread that creates the fragment. The countdown thread and the
     * network callbacks reach the button and sendPassWord only through it. For message 1, obj is
     * the number of seconds left, as an Integer.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            String setStr ;
            switch (msg.what) {
                case 0 :// 开始获取验证码
                    setClickUnable(VERIFY_TIME);
                    break;
                case 1 : //计时
                    setStr = "已发送 (" + msg.obj + ")";
                    // Saved so that a new view can resume the lock in onCreateView.
                    sLastTime = (Integer) msg.obj;
                    mCodeButton.setText(setStr);
                    break;
                case 2 : //时间结束
                    setStr = "获取验证码";
                    mCodeButton.setText(setStr);
                    mCodeButton.setClickable(true);
                    mCodeButton.setBackgroundResource(R.drawable.login_button);
                    break;
                case 3 ://验证成功，提交修改
                    sendPassWord();
                    break;
            }
        }
    };

    /**
     * Disables the button at once, then counts down on a background thread that sleeps one second
     * after each post. With time 60 it posts ticks 60, 59 … 1, then message 2 at zero, so the
     * button re-enables about 60 seconds later. With time 0 it posts only message 2.
     */
    private void setClickUnable(final int time) {

        mCodeButton.setClickable(false);
        mCodeButton.setBackgroundResource(R.drawable.login_button_click_unable);

        new Thread(){
            @Override
            public void run() {
                int localTime = time;
                while (localTime >= 0) {

                    if (localTime == 0) {
                        mHandler.sendEmptyMessage(2);
                    } else {
                        Message message = mHandler.obtainMessage();
                        message.what = 1;
                        message.obj = localTime;
                        mHandler.sendMessage(message);
                    }
                    localTime--;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }
}
