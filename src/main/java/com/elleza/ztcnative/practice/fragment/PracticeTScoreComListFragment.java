/*
 * Lists the company scores for one practice record, fetched from the server by the record id taken
 * from the launching Intent. accessData requests the list, turns each JSON object into a
 * PracticeEvaluateCompanyModel appended to mModels, and only then builds the adapter over that
 * same list. Tapping a row opens PracticeTScoreCompanyActivity with that company's score and file
 * URL, which PracticeTScoreCompanyFragment reads back as the "score" and "content" extras.
 */
package com.elleza.ztcnative.practice.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.practice.activity.PracticeTScoreCompanyActivity;
import com.elleza.ztcnative.practice.adapter.PracticeCompanyAdapter;
import com.elleza.ztcnative.practice.http.HttpPracticeInterface;
import com.elleza.ztcnative.practice.model.PracticeEvaluateCompanyModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教师手机端企业成绩列表界面
 */
public class PracticeTScoreComListFragment extends Fragment {


    private ListView mListView;

    /**
     * Shared by the response callback, which fills it, and the click listener, which indexes it;
     * the adapter is built over this same list, so row positions equal indices here.
     */
    private List<PracticeEvaluateCompanyModel> mModels;


    // ////////////////////////////////////////////////////////////////////////
    // begin override method.

    /**
     * 创建Fragment界面。
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_practice_t_comlist, container, false);

        // 返回
        TextView backButton = (TextView) view.findViewById(R.id.practice_teacher_company_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // 标题
        TextView titleText = (TextView) view.findViewById(R.id.practice_teacher_company_title);
        titleText.setText(getActivity().getIntent().getStringExtra("name"));

        // Created fresh on each onCreateView before the request starts, so a recreated view does
        // not append to old models.
        mModels = new ArrayList<PracticeEvaluateCompanyModel>();
        mListView = (ListView) view.findViewById(R.id.practice_teacher_company_list);
        // Rows exist only after onSuccess sets the adapter, so no click can arrive while mModels
        // is still empty.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PracticeEvaluateCompanyModel model = mModels.get(position);
                Intent intent = new Intent(getActivity(), PracticeTScoreCompanyActivity.class);
                intent.putExtra("name", getActivity().getIntent().getStringExtra("name"));
                // The score is a numeric string here, because onSuccess turns a null score into
                // "0"; it is parsed and sent as an int, matching getIntExtra("score", 0) on the
                // detail screen.
                intent.putExtra("score", Integer.valueOf(model.getScore()));
                intent.putExtra("content", model.getFile());
                startActivity(intent);
            }
        });


        // A missing id defaults to 0.
        accessData(getActivity().getIntent().getIntExtra("id", 0));
        return view;
    }

    // //////////////////////////////////////////////////////////////////////
    // begin private method.

    /**
     * 查询服务器数据加载界面
     */
    private void accessData(int id) {

        HttpPracticeInterface httpInterface = HttpPracticeInterface.getInstance(getActivity());
        httpInterface.getScoreCompanyList(id, new HttpCallbacks() {

            @Override
            public void onNetFailed() {

            }

            @Override
            public void onSuccess(Object object) throws JSONException {
                // The response object is cast to the raw body string of a JSON array; each element
                // must carry companyScore, companyFile and companyName, or getString throws
                // JSONException.
                JSONArray array = new JSONArray((String) object);
                for (int i = 0; i < array.length(); i++) {

                    JSONObject o = array.getJSONObject(i);
                    PracticeEvaluateCompanyModel model = new PracticeEvaluateCompanyModel();
                    String score = o.getString("companyScore");
                    // org.json's getString renders a JSON null as the text "null", so this
                    // compares against that string; a missing score becomes "0" so the click
                    // handler can parse it.
                    if (score.equals("null")) {
                        score = "0";

                    }
                    model.setScore(score);

                    String file = o.getString("companyFile");
                    // A null file becomes an empty string, so the detail screen receives "" rather
                    // than "null".
                    if (file.equals("null")) {
                        file = "";
                    }

                    model.setFile(file);

                    String companyName = o.getString("companyName");
                    model.setCompanyName(companyName);
                    mModels.add(model);
                }

                PracticeCompanyAdapter adapter = new PracticeCompanyAdapter(getActivity(), mModels);
                mListView.setAdapter(adapter);
            }

            @Override
            public void onError(String errMsg) {
                Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
