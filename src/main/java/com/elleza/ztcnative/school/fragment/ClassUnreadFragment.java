/*
 * Loads and shows who has not read a given message. On view creation it reads the message id,
 * target type and target list from the activity's intent. It requests the unread details, then
 * fills a plain list of real names and a count label from the JSON array in the reply.
 */
package com.elleza.ztcnative.school.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.login.http.HttpLoginInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 校信--消息"id"的未读人员列表
 */
public class ClassUnreadFragment extends Fragment {

    private TextView mCountText;
    private ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_school_class_unread, container, false);
        TextView backText = (TextView) root.findViewById(R.id.school_class_unread_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mCountText = (TextView) root.findViewById(R.id.school_class_unread_count);
        mListView = (ListView) root.findViewById(R.id.school_class_unread_list);
        // Called after both fields are assigned, since the success callback writes to them.
        accessData();
        return root;
    }

    private void accessData() {
        Intent intent = getActivity().getIntent();
        // Both values default to 0 when the intent lacks them.
        int id = intent.getIntExtra("id", 0);
        int targetType = intent.getIntExtra("targetType", 0);
        // 目标以数组传入，如{"3","7"}，请求时以逗号连接为"3,7"
        String target = TextUtils.join(",", intent.getStringArrayExtra("target"));
        HttpLoginInterface.getInstance(getActivity()).unReadDetail(id, targetType, target, new HttpCallbacks() {
            @Override
            public void onSuccess(Object object) throws JSONException {
                // The reply is expected to be a JSON array string, and each element must have
                // "realName". Otherwise a JSONException is thrown.
                JSONArray jsonArray = new JSONArray((String) object);
                List<String> names = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    names.add(jsonArray.getJSONObject(i).getString("realName"));
                }
                // The count equals the number of entries in the array. For example, three entries
                // give "未读人数3".
                mCountText.setText("未读人数" + names.size());
                // A new adapter is set on each successful reply, replacing any earlier list.
                mListView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
            }

            @Override
            public void onError(String message) {
                // Shows the error callback's message as it is, and the list stays as it was.
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNetFailed() {
            }
        });
    }
}
