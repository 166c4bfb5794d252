/*
 * Shows a searchable, letter-indexed school list for login. Creating the view wires the side
 * letter bar, row clicks, a back button and a filter box, then requests the school list from the
 * server. Each kept school becomes a SortModel with a first-letter key; the list is sorted with
 * the pinyin comparator and shown through a SortAdapter, typing narrows it, and tapping a row
 * stores the school's domain and full JSON through FileUtil before returning RESULT_OK. adapter
 * and SourceDateList stay null until a response arrives, so every listener checks for that first.
 */
package com.elleza.ztcnative.login.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.util.FileUtil;
import com.elleza.ztcnative.login.http.HttpLoginInterface;
import com.elleza.ztcnative.login.sortlistview.CharacterParser;
import com.elleza.ztcnative.login.sortlistview.ClearEditText;
import com.elleza.ztcnative.login.sortlistview.PinyinComparator;
import com.elleza.ztcnative.login.sortlistview.SideBar;
import com.elleza.ztcnative.login.sortlistview.SortAdapter;
import com.elleza.ztcnative.login.sortlistview.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面之学校选择界面
 */
public class ChooseSchoolFragment extends Fragment {

    private CharacterParser characterParser;
    /**
     * Full unfiltered list from the last successful response; filterData always starts from this
     * list, never from the subset currently shown.
     */
    private List<SortModel> SourceDateList;

    private ListView sortListView;
    private SortAdapter adapter;
    private PinyinComparator pinyinComparator;
    /**
     * getData keeps a school only when its schoolType is 0 or this value and drops every other
     * type.
     */
    private final static int SCHOOL_TYPE = 1;   //仅显示学校

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_listview_sort_main, container, false);
        initView(mView);
        return mView;
    }

    public void initView(View mView) {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        SideBar sideBar = (SideBar) mView.findViewById(R.id.sidrbar);
        TextView dialog = (TextView) mView.findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Letter touches made before the data has loaded are ignored, because the adapter
                // is still null.
                if (adapter == null) {
                    return;
                }
                // Jumps to the first row filed under the touched letter; -1 means no school starts
                // with it, so the list stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });
        sortListView = (ListView) mView.findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 保存所选学校的域名和完整信息
                FileUtil.putStr2Sp(getActivity(), "login_key_school",((SortModel) adapter.getItem(i)).getDomain());
                FileUtil.putStr2Sp(getActivity(), "login_key_school_str",((SortModel) adapter.getItem(i)).getAllInfo());
                // RESULT_OK tells the launching activity that a school was picked; the back button
                // below finishes without setting a result, which leaves the default
                // RESULT_CANCELED.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });

        TextView backText = (TextView) mView.findViewById(R.id.choose_school_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        ClearEditText mClearEditText = (ClearEditText) mView.findViewById(R.id.filter_edit);
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filtering runs on every keystroke with the whole current text; the other two
                // watcher callbacks are deliberately empty.
                filterData(charSequence.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Called last so that sortListView and the listeners exist before the response callback
        // sets the adapter.
        getData();
    }

    /**
     * 获取全部学校列表
     */
    private void getData() {
        HttpLoginInterface.getInstance(getActivity()).getSchoolList(new HttpCallbacks() {
            @Override
            public void onSuccess(Object object) throws JSONException {
                // The response must be a JSON array string; a parse error, or a missing field in
                // any row, throws JSONException out of onSuccess and leaves the adapter unset.
                JSONArray jsonArray = new JSONArray((String) object);
                // A fresh list replaces any earlier one, including a placeholder row added by a
                // previous error.
                SourceDateList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    //仅显示学校
                    int schoolType = jsonObject.getInt("schoolType");
                    if (schoolType == 0 || schoolType == SCHOOL_TYPE) {
                        String schoolName = jsonObject.getString("schoolName");
                        String domain = jsonObject.getString("domain");
                        // Keeps only the text before the first dot, so "abc.def" becomes "abc"; a
                        // domain with no dot is kept whole.
                        domain = domain.substring(0, (!domain.contains(".") ? domain.length() : domain.indexOf(".")));
                        String pinyin = characterParser.getSelling(schoolName);
                        // The first pinyin character decides the index letter: A to Z keeps its
                        // uppercase form and anything else is grouped under "#". An empty pinyin
                        // result would make substring(0, 1) throw.
                        String sortString = pinyin.substring(0, 1).toUpperCase();
                        String letters;
                        if (sortString.matches("[A-Z]")) {
                            letters = sortString.toUpperCase();
                        } else {
                            letters = "#";
                        }
                        SortModel sortModel = new SortModel(schoolName, letters, domain, jsonObject.toString());
                        SourceDateList.add(sortModel);
                    }
                }
                // Sorted once here; filterData sorts again each list it builds.
                Collections.sort(SourceDateList, pinyinComparator);
                adapter = new SortAdapter(getActivity(), SourceDateList);
                sortListView.setAdapter(adapter);
            }

            @Override
            public void onError(String message) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                // On error a placeholder row with empty fields is added to SourceDateList, but no
                // adapter is created, so the list view keeps whatever it showed before.
                SortModel sortModel = new SortModel("", "", "" ,"");
                if (SourceDateList == null) {
                    SourceDateList = new ArrayList<>();
                }
                SourceDateList.add(sortModel);
            }

            @Override
            public void onNetFailed() {
                // Same placeholder handling as onError, but without a toast.
                SortModel sortModel = new SortModel("", "", "" ,"");
                if (SourceDateList == null) {
                    SourceDateList = new ArrayList<>();
                }
                SourceDateList.add(sortModel);
            }
        });
    }

    private void filterData(String filterStr) {
        // There is nothing to filter until a successful response has created the adapter.
        if (adapter == null || SourceDateList == null) {
            return;
        }
        List<SortModel> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            // Empty text shows the full list again; this passes SourceDateList itself, so the sort
            // below reorders the master list in place.
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                // A school matches when its name contains the text or its pinyin spelling starts
                // with it; startsWith is case-sensitive, so the casing of typed Latin letters
                // affects the pinyin match.
                if (name.contains(filterStr) || characterParser.getSelling(name).startsWith(filterStr)) {
                    filterDateList.add(sortModel);
                }
            }
        }
        Collections.sort(filterDateList, pinyinComparator);
        // Only the adapter receives the narrowed list; SourceDateList keeps every school for the
        // next keystroke.
        adapter.updateListView(filterDateList);
    }
}
