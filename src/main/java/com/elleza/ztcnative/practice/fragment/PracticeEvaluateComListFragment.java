/*
 * Lists the companies to evaluate, parsed from the JSON text of the PracticeEvaluateModel that
 * newInstance stores in the fragment arguments. onCreateView builds a plain ListView in code,
 * decodes the JSON into company models and opens the company screen for a tapped row, waiting for
 * its result. When that screen returns RESULT_OK, onActivityResult writes the new score and file
 * onto each model with the returned id and redraws the list. The adapter's model list is the state
 * both steps share.
 */
package com.elleza.ztcnative.practice.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elleza.ztcnative.common.util.UtilFunction;
import com.elleza.ztcnative.practice.activity.PracticeEvaluateCompanyActivity;
import com.elleza.ztcnative.practice.adapter.PracticeCompanyAdapter;
import com.elleza.ztcnative.practice.model.PracticeEvaluateCompanyModel;
import com.elleza.ztcnative.practice.model.PracticeEvaluateModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PracticeEvaluateComListFragment extends Fragment {

    private PracticeCompanyAdapter mAdapter;

    /**
     * Fragments need a public no-argument constructor for recreation; create instances through
     * newInstance so the arguments hold the model.
     */
    public PracticeEvaluateComListFragment() {

    }

    public static PracticeEvaluateComListFragment newInstance(PracticeEvaluateModel model) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", model);

        PracticeEvaluateComListFragment fragment = new PracticeEvaluateComListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setBackgroundColor(Color.WHITE);

        // 解析json
        PracticeEvaluateModel evaluateModel = (PracticeEvaluateModel) getArguments().getSerializable("model");
        assert evaluateModel != null;
        String jsonStr = evaluateModel.getCompanyContent();
        mAdapter = new PracticeCompanyAdapter(getActivity(), decodeJson(jsonStr));
        listView.setAdapter(mAdapter);

        // 点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(getActivity(), PracticeEvaluateCompanyActivity.class);
                // The tapped row's model goes to the company screen, which answers with id, score
                // and file extras read in onActivityResult.
                intent.putExtra("model", mAdapter.getModels().get(position));
                startActivityForResult(intent, 0);
            }
        });

        return listView;
    }

    /**
     * Turns each array element into a company model. A JSONException from a missing key or
     * malformed text is logged and the list built so far is returned, so a bad element and every
     * element after it are dropped, and unparseable text gives an empty list.
     */
    private List<PracticeEvaluateCompanyModel> decodeJson(String jsonStr) {
        List<PracticeEvaluateCompanyModel> list = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                PracticeEvaluateCompanyModel model = new PracticeEvaluateCompanyModel();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                model.setId(jsonObject.getInt("id"));
                model.setFile(jsonObject.getString("companyFile"));
                model.setScore(jsonObject.getString("companyScore"));
                model.setCompanyName(jsonObject.getString("companyName"));
                model.setAddressDetail(jsonObject.getString("companyAddress"));
                model.setCompanyDepart(jsonObject.getString("companyDepartment"));
                model.setCompanyJob(jsonObject.getString("companyPost"));
                model.setTeacherDepart(jsonObject.getString("outTeacherDepartment"));
                model.setTeacherEmail(jsonObject.getString("outTeacherEmail"));
                model.setTeacherJob(jsonObject.getString("outTeacherPost"));
                model.setTeacherName(jsonObject.getString("outTeacherName"));
                model.setTeacherPhone(jsonObject.getString("outTeacherPhone"));
                model.setTask(jsonObject.getString("missionOverview"));

                // Province, city and area are joined with no separators, each "null" turned into
                // empty text, then capped at 12 by UtilFunction.setStringMaxLength; a null
                // province with city X and area Y gives XY.
                String  address = getResolveString(jsonObject.getString("companyProvince"));
                address += getResolveString(jsonObject.getString("companyCity"));
                address += getResolveString(jsonObject.getString("companyArea"));
                model.setCompanyAddress(UtilFunction.setStringMaxLength(address, 12));
                list.add(model);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private String getResolveString(String str) {
        // org.json's getString returns the text "null" for a JSON null, so that text is mapped to
        // an empty string.
        return str.equals("null") ? "" : str;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 评分
        if (resultCode == Activity.RESULT_OK) {
            // Only resultCode is checked; the id falls back to 0 when the extra is absent.
            int id = data.getIntExtra("id", 0);
            String score = data.getStringExtra("score");
            String file = data.getStringExtra("file");
            List<PracticeEvaluateCompanyModel> models = mAdapter.getModels();
            // Models are updated in place inside the adapter's own list, so notifyDataSetChanged
            // is enough to show the new score.
            for (PracticeEvaluateCompanyModel model :
                    models) {
                if (model.getId() == id) {
                    model.setFile(file);
                    model.setScore(score);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
