/*
 * Lets the user pick classes from a paged server list and save the checked ones to the local
 * database. The first page loads when the view is created. Each request sends mLastId, which is
 * the id of the last row received (-1 for the first page), along with the page size, grade,
 * college, major, search text and the host intent's "added" string. A search term from
 * SearchCourseActivity or a filter from ClassMajorDialog comes back through onActivityResult,
 * which updates those fields and reloads from scratch with accessData(true). The college/major
 * tree for the dialog is cached in shared preferences and fetched from the server only when the
 * cache is empty or fails to parse.
 */
package com.elleza.ztcnative.school.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.sqlite.ZtcDatabaseHelper;
import com.elleza.ztcnative.common.ui.OnRefreshListener;
import com.elleza.ztcnative.common.ui.RefreshListView;
import com.elleza.ztcnative.common.util.FileUtil;
import com.elleza.ztcnative.evaluation.activity.SearchCourseActivity;
import com.elleza.ztcnative.login.http.HttpLoginInterface;
import com.elleza.ztcnative.school.adapter.ClassChooseAdapter;
import com.elleza.ztcnative.school.model.ClassChooseModel;
import com.elleza.ztcnative.school.model.ClassMajorModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassAddFragment extends Fragment implements View.OnClickListener, OnRefreshListener {

    /**
     * Page size sent with each request; a response shorter than this is taken as the last page by
     * onLoadingMore.
     */
    private static final int LOAD_LENGTH = 10;
    private static final int REQUEST_SEARCH = 0;
    private static final int REQUEST_MAJOR = 1;

    private LinearLayout mSearchLiner;
    private TextView mSearchText;
    private TextView mMajorText;
    private RefreshListView mListView;
    private ZtcDatabaseHelper mDatabaseHelper;

    private ClassChooseAdapter mAdapter;
    /**
     * Paging cursor: -1 asks for the first page, and after that it holds the id of the last row in
     * the latest response. It is reset to -1 whenever the list is cleared.
     */
    private int mLastId = -1;
    /**
     * Row count of the latest response; it stays 0 until a response arrives, so a load-more before
     * then only hides the footer.
     */
    private int mLastSize = 0;
    /**
     * Filter values sent to the server; 0 stands for the "全部" choice, meaning no filter on that
     * level.
     */
    private int mGrade = 0;
    private int mCollege = 0;
    private int mMajor = 0;
    /**
     * Empty means no search term; it is compared with the returned term so that an unchanged
     * search does not reload.
     */
    private String mSearchStr = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_school_class_add, container, false);

        TextView backText = (TextView) root.findViewById(R.id.school_class_add_back);
        backText.setOnClickListener(this);
        TextView submitText = (TextView) root.findViewById(R.id.school_class_add_submit);
        submitText.setOnClickListener(this);
        RelativeLayout searchRel = (RelativeLayout) root.findViewById(R.id.school_class_add_searchRelative);
        searchRel.setOnClickListener(this);
        RelativeLayout alterRel = (RelativeLayout) root.findViewById(R.id.school_class_add_alterRelative);
        alterRel.setOnClickListener(this);

        mSearchLiner = (LinearLayout) root.findViewById(R.id.school_class_add_searchLinear);
        mSearchText = (TextView) root.findViewById(R.id.school_class_add_searchText);
        mMajorText = (TextView) root.findViewById(R.id.school_class_add_majorText);
        mListView = (RefreshListView) root.findViewById(R.id.school_class_add_listView);
        mDatabaseHelper = new ZtcDatabaseHelper(getActivity());
        initListView();

        accessData(false);
        return root;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.school_class_add_searchRelative:
                Intent intent2Search = new Intent(getActivity(), SearchCourseActivity.class);
                // Request code 0 is REQUEST_SEARCH. The search bar is hidden while the search
                // screen is open and is shown again in onActivityResult whatever the result.
                startActivityForResult(intent2Search, 0);
                mSearchLiner.setVisibility(View.GONE);
                break;
            case R.id.school_class_add_alterRelative:
                accessMajor();
                break;
            case R.id.school_class_add_back:
                getActivity().finish();
                break;
            case R.id.school_class_add_submit:
                if (mAdapter.getCheckedModels().size() == 0) {
                    Toast.makeText(getActivity(), "未选择班级", Toast.LENGTH_SHORT).show();
                    break;
                }
                boolean saved = false;
                // A failed insert does not stop the loop, so the later models are still tried.
                for (ClassChooseModel model : mAdapter.getCheckedModels()) {
                    // RESULT_OK is set only if at least one insert returned a row id other than
                    // -1. The success toast below is shown only in that case.
                    if (mDatabaseHelper.insertClassChoose(model) != -1) {
                        getActivity().setResult(Activity.RESULT_OK);
                        saved = true;
                    }
                }
                if (saved) {
                    Toast.makeText(getActivity(), "添加成功", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), "添加失败", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onDownPullRefresh() {

    }

    @Override
    public void onLoadingMore() {
        // Example: if the last response held 7 rows (fewer than 10), there is nothing more to
        // fetch. With exactly 10 rows another page is requested after mLastId, and that page may
        // come back empty.
        if (mLastSize < LOAD_LENGTH) {
            mListView.hideFooterView();
        } else {
            accessData(false);
        }
    }

    private void initListView() {
        mListView.setRefreshType(1);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter index is taken as the list position minus one.
                mAdapter.onItemClick(position - 1);
            }
        });
        mAdapter = new ClassChooseAdapter(getActivity(), new ArrayList<ClassChooseModel>());
        mListView.setAdapter(mAdapter);
    }

    /**
     * With clear true, the adapter is emptied and the cursor reset, so the next response starts a
     * fresh list; with false, the response is appended to the current rows.
     */
    private void accessData(boolean clear) {
        if (clear) {
            mAdapter.clearAll();
            mLastId = -1;
        }
        // The host activity's "added" extra is read on every request and sent unchanged.
        String addedStr = getActivity().getIntent().getStringExtra("added");
        HttpLoginInterface.getInstance(getActivity()).chooseClass(mLastId, LOAD_LENGTH, mGrade,
                mCollege, mMajor, mSearchStr, addedStr, new HttpCallbacks() {

                    @Override
                    public void onSuccess(Object object) throws JSONException {
                        // The response is a JSON array of objects with id, name and picUrl.
                        // mLastId ends at the last element's id. An empty array leaves mLastId
                        // unchanged and sets mLastSize to 0, which ends paging.
                        JSONArray array = new JSONArray((String) object);
                        mLastSize = array.length();
                        mListView.hideFooterView();
                        for (int i = 0; i < array.length(); i++) {
                            ClassChooseModel model = new ClassChooseModel();
                            JSONObject object2 = array.getJSONObject(i);
                            mLastId = object2.getInt("id");
                            model.setGroupId(object2.getString("id"));
                            model.setName(object2.getString("name"));
                            model.setPhoto(object2.getString("picUrl"));
                            mAdapter.getModels().add(model);
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String message) {
                        if (getActivity() == null) {
                            return;
                        }
                        mListView.hideFooterView();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNetFailed() {
                        // A network failure only hides the footer; mLastSize keeps its previous
                        // value, so a later load-more can try again.
                        mListView.hideFooterView();
                    }
                });
    }

    /**
     * Opens the grade/college/major dialog, taking the major tree from shared preferences when
     * possible and from the server otherwise. The dialog gets the current filters and reports back
     * to onActivityResult with REQUEST_MAJOR.
     */
    private void accessMajor() {
        // Any non-empty cached string that parses is used without a network request.
        String majorStr = FileUtil.getStrFromSp(getActivity(), "school_class_major");
        if (majorStr.length() > 0) {
            try {
                ClassMajorDialog dialog = ClassMajorDialog.newInstance(json2List(majorStr), mGrade, mCollege, mMajor);
                dialog.setTargetFragment(this, REQUEST_MAJOR);
                dialog.show(getActivity().getFragmentManager(), "");
                return;
            } catch (JSONException e) {
                e.printStackTrace();
                // An unparsable cache is emptied and control falls through to the network request,
                // whose response then replaces it.
                FileUtil.putStr2Sp(getActivity(), "school_class_major", "");
            }
        }
        HttpLoginInterface.getInstance(getActivity()).getAllMajor(new HttpCallbacks() {

            @Override
            public void onSuccess(Object object) throws JSONException {
                // The response may arrive after the fragment is detached, when there is no
                // activity to show a dialog on.
                if (getActivity() == null) {
                    return;
                }
                String response = (String) object;
                // The raw response is cached before it is parsed, so later openings skip the
                // request.
                FileUtil.putStr2Sp(getActivity(), "school_class_major", response);
                ClassMajorDialog dialog = ClassMajorDialog.newInstance(json2List(response), mGrade, mCollege, mMajor);
                dialog.setTargetFragment(ClassAddFragment.this, REQUEST_MAJOR);
                dialog.show(getActivity().getFragmentManager(), "");
            }

            @Override
            public void onError(String message) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNetFailed() {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Shown for every result, undoing the hide done when the search screen was opened.
        mSearchLiner.setVisibility(View.VISIBLE);
        if (requestCode == REQUEST_SEARCH && resultCode == Activity.RESULT_OK) {
            String dataStr = data.getStringExtra("searchStr");
            // Example: searching "abc" twice in a row reloads only the first time.
            if (!mSearchStr.equals(dataStr)) {
                mSearchStr = dataStr;
                mSearchText.setText(mSearchStr);
                accessData(true);
            }
        } else if (requestCode == REQUEST_SEARCH && resultCode == Activity.RESULT_CANCELED) {
            // Cancelling the search clears an active term and reloads the unfiltered list; if no
            // term was set, nothing reloads.
            if (mSearchStr == null || !mSearchStr.equals("")) {
                mSearchStr = "";
                mSearchText.setText("搜索");
                accessData(true);
            }
        } else if (requestCode == REQUEST_MAJOR && resultCode == Activity.RESULT_OK) {
            String grade = data.getStringExtra("grade");
            // The grade comes back as a string: "全部" becomes 0 (no grade filter), and any other
            // value must parse as an integer.
            if (grade.equals("全部")) {
                mGrade = 0;
            } else {
                mGrade = Integer.valueOf(grade);
            }
            ClassMajorModel modelCollege = (ClassMajorModel) data.getSerializableExtra("college");
            ClassMajorModel modelMajor = (ClassMajorModel) data.getSerializableExtra("major");
            mCollege = modelCollege.getCode();
            mMajor = modelMajor.getCode();
            // getShowText reads mGrade, so the grade must be stored before the label is built.
            mMajorText.setText(getShowText(modelCollege, modelMajor));
            accessData(true);
        } else if (requestCode == REQUEST_MAJOR && resultCode == 21) {
            // the dialog's "clear filter" result
            mCollege = 0;
            mMajor = 0;
            mGrade = 0;
            mMajorText.setText("年级、学院、专业");
            accessData(true);
        }
    }

    /**
     * Expects an object keyed by numeric college code. Each value holds data.name and a child
     * object keyed by numeric major code, each with its own data.name. Example:
     * {"3":{"data":{"name":"A"},"child":{"12":{"data":{"name":"B"}}}}} gives [全部 (0) with child
     * [全部], A (3) with children [全部 (0), B (12)]]. A missing field throws JSONException.
     */
    private List<ClassMajorModel> json2List(String jsonStr) throws JSONException {
        JSONObject jsonMajor = new JSONObject(jsonStr);
        List<ClassMajorModel> models = new ArrayList<>();
        Iterator<String> iterator = jsonMajor.keys();
        // The list always starts with a code-0 "全部" college, so its first entry stands for no
        // college filter.
        models.add(getAllModel(false));
        while (iterator.hasNext()) {
            String key = iterator.next();
            JSONObject jsonCollege = jsonMajor.getJSONObject(key);
            JSONObject jsonData = jsonCollege.getJSONObject("data");
            List<ClassMajorModel> listChild = new ArrayList<>();
            ClassMajorModel majorModel = new ClassMajorModel();
            majorModel.setCode(Integer.valueOf(key));
            majorModel.setName(jsonData.getString("name"));
            majorModel.setChild(listChild);
            models.add(majorModel);

            JSONObject childs = jsonCollege.getJSONObject("child");
            Iterator<String> iterator2 = childs.keys();
            // Each college's majors start with a code-0 "全部" entry.
            listChild.add(getAllModel(true));
            while (iterator2.hasNext()) {
                String key2 = iterator2.next();
                JSONObject jsonChildItem = childs.getJSONObject(key2);
                JSONObject jsonChildData = jsonChildItem.getJSONObject("data");
                ClassMajorModel model2 = new ClassMajorModel();
                model2.setName(jsonChildData.getString("name"));
                model2.setCode(Integer.valueOf(key2));
                listChild.add(model2);
            }
        }
        return models;
    }

    /**
     * A college-level "全部" carries one child, a major-level "全部", so choosing all colleges still
     * gives a major list. The major-level entry has no children.
     */
    private ClassMajorModel getAllModel(boolean major) {
        if (major) {
            return new ClassMajorModel(0, "全部", null);
        } else {
            List<ClassMajorModel> childs = new ArrayList<>();
            ClassMajorModel model = new ClassMajorModel(0, "全部", null);
            childs.add(model);
            return new ClassMajorModel(0, "全部", childs);
        }
    }

    /**
     * Builds the filter label from mGrade, the college and the major. Examples with grade 5:
     * college code 0 gives "5级"; college A with major "全部" gives "5级、A"; major B gives "5级、B".
     * With grade 0 the grade prefix is dropped, and grade 0 with college code 0 gives the default
     * label.
     */
    private String getShowText(ClassMajorModel modelCollege, ClassMajorModel modelMajor) {
        if (mGrade == 0 && modelCollege.getCode() == 0) {
            return "年级、学院、专业";
        }
        if (mGrade != 0 && modelCollege.getCode() == 0) {
            return mGrade + "级";
        }
        String showText = "";
        if (mGrade != 0) {
            showText = mGrade + "级、";
        }
        if (modelMajor.getName().equals("全部")) {
            showText += modelCollege.getName();
        } else {
            showText += modelMajor.getName();
        }
        return showText;
    }

}
