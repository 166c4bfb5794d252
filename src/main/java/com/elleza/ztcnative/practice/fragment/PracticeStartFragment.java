/*
 * Acts as a gate in front of the practice screens: it checks whether practice has started and been
 * initialised, then routes to the requested screen. The start date comes from the cached
 * "practice_startDate" value, or is fetched from the server and cached; a start date in the
 * future, or a failed fetch, hides the text and shows the image instead. Once practice has
 * started, the "practice_init" preference flag, or a server check that sets it, chooses between
 * handlerRequest and gotoInit. These checks run only when the host is PracticeStartActivity, and
 * they route by its START_REQUEST extra: a missing request replaces this fragment in place, while
 * a known one starts an activity and finishes the host.
 */
package com.elleza.ztcnative.practice.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.util.FileUtil;
import com.elleza.ztcnative.common.util.MyDate;
import com.elleza.ztcnative.practice.activity.PracticeInitActivity;
import com.elleza.ztcnative.practice.activity.PracticeJournalActivity;
import com.elleza.ztcnative.practice.activity.PracticeMainActivity;
import com.elleza.ztcnative.practice.activity.PracticeSignActivity;
import com.elleza.ztcnative.practice.activity.PracticeStartActivity;
import com.elleza.ztcnative.practice.activity.PracticeWeeklyActivity;
import com.elleza.ztcnative.practice.http.HttpPracticeInterface;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class PracticeStartFragment extends Fragment{
    /**
     * Intent extra key whose value is one of the START_* constants below; handlerRequest maps each
     * of them to an activity.
     */
    public final static String START_REQUEST = "start_request";   // intent extra key
    public final static String START_JOURNAL = "start_journal";     // 带value
    public final static String START_WEEKLY = "start_weekly";
    public final static String START_SIGN = "start_sign";
    public final static String START_MAIN = "start_main";

    private TextView suggestText;
    private ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_practice_start, container, false);
        suggestText = (TextView) view.findViewById(R.id.practice_start_text);
        imageView = (ImageView) view.findViewById(R.id.practice_start_image);
        TextView backText = (TextView) view.findViewById(R.id.practice_start_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        // The checks run only under PracticeStartActivity; in any other host the back control is
        // hidden and nothing else happens.
        if (getActivity() instanceof  PracticeStartActivity) {
            final String request = getActivity().getIntent().getStringExtra(START_REQUEST);
            isCanPractice(request);
        } else {
            backText.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 判断实习是否已开始
    private void isCanPractice(final String request) {
        // A cached non-empty start date skips the network call.
        String start = FileUtil.getStrFromSp(getActivity(), "practice_startDate");
        if (start == null || start.length() < 1) {
            HttpPracticeInterface.getInstance(getActivity())
                    .getPracticeSchoolInfo(false, new HttpCallbacks() {
                        @Override
                        public void onSuccess(Object object) throws JSONException {
                            // Guards against the fragment having detached while the request was in
                            // flight.
                            if (getActivity() == null) return;
                            String start = null;
                            try {
                                JSONArray array = new JSONArray((String) object);
                                // Keeps the first 10 characters of the first entry's startDateStr
                                // as the date; an empty array, a missing key or a shorter string
                                // throws and is handled like the not-started case.
                                start = array.getJSONObject(0).getString("startDateStr")
                                        .substring(0, 10);
                            } catch (Exception e) {
                                e.printStackTrace();
                                suggestText.setVisibility(View.INVISIBLE);
                                imageView.setVisibility(View.VISIBLE);
                                return;
                            }
                            // The date is cached only after it parses, so a failed fetch is tried
                            // again on the next visit.
                            FileUtil.putStr2Sp(getActivity(), "practice_startDate", start);
                            // A start time in the future keeps the image shown; a start time now
                            // or earlier goes on to the initialisation check.
                            if (MyDate.String2Date(start).getTime() > new Date().getTime()) {
                                suggestText.setVisibility(View.INVISIBLE);
                                imageView.setVisibility(View.VISIBLE);
                            } else {
                                hasInit(request);
                            }
                        }
                        @Override
                        public void onError(String error) {
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                            suggestText.setVisibility(View.INVISIBLE);
                            imageView.setVisibility(View.VISIBLE);
                        }
                        @Override
                        public void onNetFailed() {
                            suggestText.setVisibility(View.INVISIBLE);
                            imageView.setVisibility(View.VISIBLE);
                        }
                    });
        } else {
            if (MyDate.String2Date(start).getTime() > new Date().getTime()) {
                suggestText.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.VISIBLE);
            } else {
                hasInit(request);
            }
        }
    }

    // 判断是否进入过init
    private void hasInit(final String request) {
        SharedPreferences sp = getActivity().getSharedPreferences("com.lgx.ztc", Context
                .MODE_PRIVATE);
        // Once set, this flag routes later visits without any server request.
        boolean hasInit = sp.getBoolean("practice_init", false);
        if (hasInit) {
            handlerRequest(request);
        } else {
            HttpPracticeInterface.getInstance(getActivity())
                    .getPracticeInfo(new HttpCallbacks() {
                        @Override
                        public void onSuccess(Object object) throws JSONException {
                            if (getActivity() == null) return;
                            String response = (String) object;
                            // A response shorter than 5 characters counts as no practice info, so
                            // the user is sent to initialisation and the flag stays unset.
                            if (response.length() < 5) {
                                gotoInit(request);
                            } else {
                                SharedPreferences sp = getActivity().getSharedPreferences
                                        ("com.lgx.ztc",
                                        Context.MODE_PRIVATE);
                                sp.edit().putBoolean("practice_init", true).apply();
                                handlerRequest(request);
                            }
                        }
                        @Override
                        public void onError(String error) {
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity(), error, Toast
                                    .LENGTH_SHORT).show();
                            // Errors and network failures also send the user to initialisation
                            // rather than to the requested screen.
                            gotoInit(request);
                        }
                        @Override
                        public void onNetFailed() {
                            if (getActivity() == null) return;
                            gotoInit(request);
                        }
                    });
        }
    }

    // 进入对应的活动界面
    private void handlerRequest(String request) {
        Intent intent;
        // Null is mapped to "" because switching on a null String throws; null, "" and any unknown
        // value all take the default branch.
        switch (request == null ? "" : request) {
            case START_JOURNAL:
                intent = new Intent(getActivity(), PracticeJournalActivity.class);
                break;
            case START_WEEKLY:
                intent = new Intent(getActivity(), PracticeWeeklyActivity.class);
                break;
            case START_SIGN:
                intent = new Intent(getActivity(), PracticeSignActivity.class);
                break;
            case START_MAIN:
                intent = new Intent(getActivity(), PracticeMainActivity.class);
                break;
            default:
                // With no recognised request, this fragment replaces itself with
                // PracticeMainFragment in the home container under the same tag instead of
                // starting an activity.
                FragmentManager fm = getActivity().getFragmentManager();
                fm.beginTransaction().remove(this)
                        .add(R.id.activity_home_container, new PracticeMainFragment(),
                                "home_tag_practice")
                        .commit();
                return;
        }
        getActivity().startActivity(intent);
        // Finishing the host means going back from the target screen skips this gate.
        getActivity().finish();
    }

    // 进入初始化
    private void gotoInit(String request) {
        // A null or one-character request counts as none, so the init fragment replaces this one
        // in place; otherwise PracticeInitActivity is started with shouldAccess false and the host
        // finishes.
        if (request == null || request.length() <= 1) {
            FragmentManager fm = getActivity().getFragmentManager();
            fm.beginTransaction().remove(this)
                    .add(R.id.activity_home_container, new PracticeInitFragment(),
                            "home_tag_practice")
                    .commit();
        } else {
            Intent intent = new Intent(getActivity(), PracticeInitActivity.class);
            intent.putExtra("shouldAccess", false);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }
}
