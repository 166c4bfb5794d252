/*
 * Shows the classes a user can send to, merged from two sources. One source is rows stored in the
 * local database for the current user, read through a LoaderManager cursor loader; the other is
 * the user's groups fetched from the server. accessData assigns the static mHelper before starting
 * the loader, because the loader reads the database through that field. The add button hands the
 * ids of all listed classes to ClassAddActivity as "added", and when that screen returns RESULT_OK
 * the loader is restarted to pick up newly saved rows. The send button passes the ids of the
 * checked classes to ClassSendActivity.
 */
package com.elleza.ztcnative.school.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.sqlite.SQLiteCursorLoader;
import com.elleza.ztcnative.common.sqlite.ZtcDatabaseHelper;
import com.elleza.ztcnative.common.util.UtilFunction;
import com.elleza.ztcnative.login.http.HttpLoginInterface;
import com.elleza.ztcnative.school.activity.ClassAddActivity;
import com.elleza.ztcnative.school.activity.ClassSendActivity;
import com.elleza.ztcnative.school.adapter.ClassChooseAdapter;
import com.elleza.ztcnative.school.model.ClassChooseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassChooseFragment extends Fragment implements View.OnClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Static so that the static ClassChooseLoader can query it; it is replaced each time
     * accessData runs.
     */
    public static ZtcDatabaseHelper mHelper;

    private ListView mListView;
    private CheckBox mAllCheck;

    /**
     * Network rows are kept apart from the adapter so onLoadFinished can rebuild the list as
     * database rows followed by these, without requesting them again.
     */
    private List<ClassChooseModel> mModelsFromNet;
    private ClassChooseAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_school_class_choose, container, false);

        TextView backText = (TextView) root.findViewById(R.id.school_class_all_back);
        backText.setOnClickListener(this);
        ImageView addImage = (ImageView) root.findViewById(R.id.school_class_all_add);
        addImage.setOnClickListener(this);
        Button sendButton = (Button) root.findViewById(R.id.school_class_all_button);
        sendButton.setOnClickListener(this);

        mAllCheck = (CheckBox) root.findViewById(R.id.school_class_all_checkBox);
        mListView = (ListView) root.findViewById(R.id.school_class_all_listView);

        setListener();
        accessData();
        return root;
    }

    private void setListener() {
        mAdapter = new ClassChooseAdapter(getActivity(), new ArrayList<ClassChooseModel>());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking a single row unchecks "select all"; the change listener ignores
                // unchecking, so rows already checked stay checked.
                if (mAllCheck.isChecked()) {
                    mAllCheck.setChecked(false);
                }
                mAdapter.onItemClick(position);
            }
        });
        mAllCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking acts; unchecking the box leaves each row's state as it is.
                if (isChecked) {
                    mAdapter.checkedAll();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.school_class_all_back:
                getActivity().finish();
                break;
            case R.id.school_class_all_add:
                Intent intent1 = new Intent(new Intent(getActivity(), ClassAddActivity.class));
                // Example: listed ids 4 and 7 give "4,7"; an empty list gives an empty string.
                String added = "";
                for (ClassChooseModel model : mAdapter.getModels()) {
                    added += model.getGroupId() + ",";
                }
                if (added.length() > 0) {
                    added = added.substring(0, added.length()-1);
                }
                intent1.putExtra("added", added);
                startActivityForResult(intent1, 0);
                break;
            case R.id.school_class_all_button:
                String groupIds = "";
                for (ClassChooseModel model : mAdapter.getCheckedModels()) {
                    groupIds += model.getGroupId() + ",";
                }
                // If no class is checked, groupIds stays empty; otherwise the trailing comma is
                // cut off, as for "added".
                if (groupIds.length() < 1) {
                    Toast.makeText(getActivity(), "请选择班级", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent2 = new Intent(getActivity(), ClassSendActivity.class);
                intent2.putExtra("groupId", groupIds.substring(0, groupIds.length()-1));
                getActivity().startActivity(intent2);
                break;
        }
    }

    private void accessData() {
        mModelsFromNet = new ArrayList<>();
        mHelper = new ZtcDatabaseHelper(getActivity().getApplicationContext());
        // Started after mHelper is set, since loadCursor depends on it.
        getLoaderManager().initLoader(0, null, this);

        HttpLoginInterface.getInstance(getActivity()).getMyGroup(new HttpCallbacks() {

            @Override
            public void onSuccess(Object object) throws JSONException {
                // Network rows are appended to whatever the adapter already holds; if the database
                // rows arrived first, they stay ahead of these.
                JSONArray array = new JSONArray((String) object);
                for (int i = 0; i < array.length(); i++) {
                    ClassChooseModel model = new ClassChooseModel();
                    JSONObject object2 = array.getJSONObject(i);
                    model.setGroupId(object2.getString("id"));
                    model.setName(object2.getString("name"));
                    model.setPhoto(object2.getString("picUrl"));
                    mAdapter.getModels().add(model);
                    mModelsFromNet.add(model);
                }
                mAdapter.notifyDataSetChanged();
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
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new ClassChooseLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        ZtcDatabaseHelper.ClassChooseCursor cursor = (ZtcDatabaseHelper.ClassChooseCursor) data;
        // Database rows first, then the network rows; cleared so that network rows which came
        // before the database rows are not listed twice.
        mAdapter.getModels().clear();
        // Rewinds the cursor, so a cursor delivered again after being iterated is read from its
        // first row.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            mAdapter.getModels().add(cursor.getClassChoose());
        }
        for (ClassChooseModel fromNet : mModelsFromNet) {
            mAdapter.getModels().add(fromNet);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // Only the database rows are reloaded; the network rows are added again from
            // mModelsFromNet in onLoadFinished.
            mAdapter.getModels().clear();
            mAdapter.notifyDataSetChanged();
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    private static class ClassChooseLoader extends SQLiteCursorLoader {

        public ClassChooseLoader(Context context) {
            super(context);
        }

        @Override
        protected Cursor loadCursor() {
            // Returns the current user's saved classes, looked up by the full user name.
            return mHelper.queryClassChoose(UtilFunction.getFullUserName(getContext()));
        }

    }
}
