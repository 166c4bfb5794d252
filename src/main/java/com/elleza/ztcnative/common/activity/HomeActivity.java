/*
 * Hosts the main screen. A radio group selects one of four tabs, and each selection shows that
 * tab's fragment in a shared container while hiding the others. Fragments are looked up by tag in
 * the support FragmentManager and created only when none is registered yet, so a tab keeps its
 * fragment instance across switches. The school tab is shown on creation. The back key sends the
 * user to the launcher instead of running the default back handling.
 */
package com.elleza.ztcnative.common.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.easemob.ztcEase.MainFragment;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.course.view.CourseMainFragment;
import com.elleza.ztcnative.personal.fragment.PersonalMainFragment;
import com.elleza.ztcnative.school.fragment.SchoolMainFragment;

/**
 * 首页
 */

public class HomeActivity extends AppCompatActivity {

    /**
     * Each tag names one tab's fragment in the FragmentManager. The lookups in switchFragment and
     * hideAllFragment work only while these strings match the tags used when the fragments were
     * added.
     */
    public static final String TAG_SCHOOL = "home_tag_school";
    public static final String TAG_COURSE = "home_tag_course";
    public static final String TAG_CONTACT = "home_tag_contact";
    public static final String TAG_MY = "home_tag_my";
    public static final String TAG_PRACTICE = "home_tag_practice";

    public RadioGroup radioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is fixed to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        radioGroup = (RadioGroup) findViewById(R.id.activity_home_radioGroup);
        // Every change of the checked radio button passes its view id to switchFragment.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switchFragment(checkedId);
            }
        });

        // 默认主页
        switchFragment(R.id.activity_home_radio_school);
    }

    /**
     * Shows the fragment for the given radio button id. It reuses the fragment already registered
     * under that tab's tag, or creates one, then hides all tab fragments and either adds or
     * re-shows the chosen one. For example, a second tap on the course tab finds the
     * CourseMainFragment added the first time, so that fragment is shown again and no new instance
     * is made.
     */
    private void switchFragment(@IdRes int checkId) {
        String tag = null;
        Fragment curFragment = null;
        FragmentManager manager = getSupportFragmentManager();

        switch (checkId) {

            case R.id.activity_home_radio_school:
                tag = TAG_SCHOOL;
                curFragment = manager.findFragmentByTag(tag);
                if (curFragment == null) {
                    curFragment = new SchoolMainFragment();
                }
                break;

            case R.id.activity_home_radio_course:
                tag = TAG_COURSE;
                curFragment = manager.findFragmentByTag(tag);
                if (curFragment == null) {
                    curFragment = new CourseMainFragment();
                }
                break;

            // The contact tab uses MainFragment from the com.easemob.ztcEase package instead of a
            // fragment from this app's own packages.
            case R.id.activity_home_radio_contact:
                tag = TAG_CONTACT;
                curFragment = manager.findFragmentByTag(tag);
                if (curFragment == null) {
                    curFragment = new MainFragment();
                }
                break;

            case R.id.activity_home_radio_my:
                tag = TAG_MY;
                curFragment = manager.findFragmentByTag(tag);
                if (curFragment == null) {
                    curFragment = new PersonalMainFragment();
                }
                break;

            default:
                break;
        }

        // Every tab is hidden first, so after the add or show below only the selected fragment is
        // visible.
        hideAllFragment(manager);

        assert curFragment != null;
        // On first selection the fragment is added under its tag, so later lookups find it. After
        // that it is only shown again, and onResume is called directly because a show transaction
        // does not resume the fragment by itself.
        if (!curFragment.isAdded()) {
            manager.beginTransaction().add(R.id.activity_home_container, curFragment, tag).commit();
        } else {
            manager.beginTransaction().show(curFragment).commit();
            curFragment.onResume();
        }
    }

    /**
     * Hides each tab fragment that exists, committing one transaction per fragment. Tags with no
     * fragment yet, for tabs never opened, are skipped.
     */
    private void hideAllFragment(FragmentManager fm) {
        Fragment schoolFragment = fm.findFragmentByTag(TAG_SCHOOL);
        Fragment courseFragment = fm.findFragmentByTag(TAG_COURSE);
        Fragment contactFragment = fm.findFragmentByTag(TAG_CONTACT);
        Fragment myFragment = fm.findFragmentByTag(TAG_MY);

        if (schoolFragment != null) {
            fm.beginTransaction().hide(schoolFragment).commit();
        }
        if (courseFragment != null) {
            fm.beginTransaction().hide(courseFragment).commit();
        }
        if (contactFragment != null) {
            fm.beginTransaction().hide(contactFragment).commit();
        }
        if (myFragment != null) {
            fm.beginTransaction().hide(myFragment).commit();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back launches the home screen intent, so the app moves to the background and this
        // activity is not finished. Returning false here means super.onKeyDown is never reached
        // for the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
