/*
 * Collects a leave request: the user picks one of four leave types in a spinner and types a
 * reason. The submit button checks the reason's length, then passes the spinner position, the
 * reason and a start time to HttpPracticeInterface.submitLeaveInfo. The start time is built from a
 * Date the hosting activity received in its intent under "DATE". On success the activity is
 * closed; on error the returned message is shown.
 */
package com.elleza.ztcnative.practice.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.util.MyDate;
import com.elleza.ztcnative.practice.http.HttpPracticeInterface;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;

public class PracticeLeaveFragment extends Fragment {
    private EditText mEditText;
    private Spinner mSpinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_practice_leave, container, false);
        // Both views are read only inside the submit listener, so they are bound here before any
        // click can reach it.
        mEditText = (EditText) view.findViewById(R.id.practice_leave_edit);
        mSpinner = (Spinner) view.findViewById(R.id.practice_leave_spinner);
        // The spinner rows come from getLeaveType in list order, so the selected position sent on
        // submit is the index into that list.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, getLeaveType());
        arrayAdapter.setDropDownViewResource(R.layout.item_practice_leave_spinner);
        mSpinner.setAdapter(arrayAdapter);
        TextView backText = (TextView) view.findViewById(R.id.practice_leave_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // With no "DATE" extra, leaveTime stays null and null is submitted. Otherwise " 00:00:00"
        // is appended to the MyDate day string, so the leave starts at midnight of that day.
        Date date = (Date) getActivity().getIntent().getSerializableExtra("DATE");
        String leaveTime = null;
        if (date != null) {
            leaveTime = MyDate.Date2String(date)+" 00:00:00";
        }
        // Copied into a final local because the anonymous listener can only capture effectively
        // final values.
        final String finalLeaveTime = leaveTime;
        TextView submitText = (TextView) view.findViewById(R.id.practice_leave_submit);
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String leaveReason = mEditText.getText().toString();
                // An empty reason (length 0) gets the empty-reason toast and 101 or more
                // characters get the over-length toast. Only lengths 1 to 100 reach the server.
                if(leaveReason.length() > 100) {
                    Toast.makeText(getActivity(), "提交失败，最多100字", Toast.LENGTH_LONG).show();
                } else if(leaveReason.length() < 1) {
                    Toast.makeText(getActivity(), "请假理由不可为空", Toast.LENGTH_LONG).show();
                } else {
                    // 提交请假信息
                    HttpPracticeInterface.getInstance(getActivity()).submitLeaveInfo(mSpinner.getSelectedItemPosition(),
                            leaveReason, finalLeaveTime, new HttpCallbacks() {
                                @Override
                                public void onNetFailed() {

                                }

                                @Override
                                public void onSuccess(Object object) throws JSONException {
                                    // The reply may arrive after the fragment is detached, when
                                    // getActivity returns null; returning early avoids touching a
                                    // missing activity.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    Toast.makeText(getActivity(),"提交成功",Toast.LENGTH_SHORT).show();
                                    getActivity().finish();
                                }

                                @Override
                                public void onError(String error) {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    Toast.makeText(getActivity(),error,Toast.LENGTH_SHORT).show();
                                }
                    });
                }
            }
        });
        return view;
    }

    /**
     * Order matters because each entry's index is the position passed to submitLeaveInfo, so
     * selecting the second entry passes 1. Reordering or inserting entries changes which position
     * each label maps to.
     */
    private ArrayList<String> getLeaveType() {
        ArrayList<String> typeArray = new ArrayList<>();
        typeArray.add("事假");
        typeArray.add("病假");
        typeArray.add("调休");
        typeArray.add("其它");
        return typeArray;
    }
}
