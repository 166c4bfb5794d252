/*
 * Shows one user's profile. The user name from the intent appears at once; then a background
 * thread looks the user up through EaseService, and the UI thread fills in the real name, phone
 * and photo, or shows a toast when nothing is found.
 */
package com.easemob.ztcEase;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.common.model.userModel;
import com.bumptech.glide.Glide;
import com.easemob.R;
import com.easemob.ztcEase.service.EaseService;
import com.elleza.ztcnative.common.util.UtilFunction;

import java.util.List;

/**
 * 用户资料：按 "username" 从服务器取姓名、头像和电话
 */
public class UserProfileActivity extends Activity {
    private ImageView mAvatarImage;
    private TextView mNameText, mUserNameText, mPhoneText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_user_profile);

        findViewById(R.id.user_profile_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAvatarImage = (ImageView) findViewById(R.id.user_profile_avatar);
        mNameText = (TextView) findViewById(R.id.user_profile_name);
        mUserNameText = (TextView) findViewById(R.id.user_profile_username);
        mPhoneText = (TextView) findViewById(R.id.user_profile_phone);

        final String username = getIntent().getStringExtra("username");
        // Shown before the lookup, so the screen is not blank while the lookup runs.
        mUserNameText.setText(username);
        // The lookup is a blocking HTTP call, so it runs off the UI thread.
        new Thread(new Runnable() {
            public void run() {
                // A blocking call; a null result and an empty list are handled the same way below.
                final List<userModel> users = EaseService.userLoadByUserNames(username);
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The lookup can finish after the screen has closed, and then nothing is
                        // written to its views.
                        if (isDestroyed()) {
                            return;
                        }
                        if (users != null && users.size() > 0) {
                            // Only the first match is shown when several come back.
                            showUser(users.get(0));
                        } else {
                            Toast.makeText(UserProfileActivity.this, "未找到该用户", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    private void showUser(userModel user) {
        mNameText.setText(user.getRealName());
        mPhoneText.setText(user.getPhone());
        // With no photo, the image view keeps whatever the layout set.
        if (user.getPhoto() != null && user.getPhoto().length() > 0) {
            // Loads the small form of the photo URL, tied to this activity, so Glide stops when
            // the activity is destroyed.
            Glide.with(this).load(UtilFunction.getSmallPhoto(user.getPhoto())).into(mAvatarImage);
        }
    }
}
