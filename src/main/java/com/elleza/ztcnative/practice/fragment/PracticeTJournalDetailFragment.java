/*
 * Shows one teacher-side journal entry: the title comes from the launching intent's "name" extra,
 * and the work, experience, plan and photos are fetched from the server using the intent's "id"
 * extra. The fetch starts in onCreateView; its success callback fills the text views and, when
 * photos are present, builds the grid through initGridView. Tapping a grid cell opens
 * PreviewActivity on the full list of photo paths, starting at the tapped position, using mPhotos
 * as initGridView filled it.
 */
package com.elleza.ztcnative.practice.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.http.HttpDownload;
import com.elleza.ztcnative.common.plugin.showphoto.GridAdapter;
import com.elleza.ztcnative.common.plugin.showphoto.ImageItem;
import com.elleza.ztcnative.common.plugin.showphoto.PreviewActivity;
import com.elleza.ztcnative.practice.http.HttpPracticeInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PracticeTJournalDetailFragment extends Fragment {
    private GridView mGridView;
    private TextView mTitleText;
    private TextView mWorkText;
    private TextView mExperienceText;
    private TextView mPlanText;
    /**
     * Filled by initGridView; stays null when the entry has no photos, in which case the grid has
     * no adapter and no cells to tap.
     */
    private List<ImageItem> mPhotos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_practice_t_journal_detail, container,
                false);

        TextView backText = (TextView) view.findViewById(R.id.practice_journal_detail_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        mTitleText = (TextView) view.findViewById(R.id.practice_journal_detail_title);
        mWorkText = (TextView) view.findViewById(R.id.practice_journal_detail_work);
        mExperienceText = (TextView) view.findViewById(R.id.practice_journal_detail_experience);
        mPlanText = (TextView) view.findViewById(R.id.practice_journal_detail_plan);
        mGridView = (GridView) view.findViewById(R.id.practice_journal_detail_photo);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Collects every photo's path so the preview can page through all of them,
                // starting at the tapped position.
                ArrayList<String> paths = new ArrayList<>();
                for (ImageItem item: mPhotos) {
                    paths.add(item.getPath());
                }
                Intent intent = new Intent(getActivity(), PreviewActivity.class);
                intent.putExtra("position", position);
                intent.putStringArrayListExtra("paths", paths);
                startActivity(intent);
            }
        });

        accessInfo();

        return view;
    }

    private void accessInfo() {
        Intent intent = getActivity().getIntent();

        // The title comes straight from the intent and shows before the detail request finishes.
        mTitleText.setText(intent.getStringExtra("name"));

        HttpPracticeInterface.getInstance(getActivity())
                .getTeacherJournalDetail(intent.getIntExtra("id", 0),
                        new HttpCallbacks() {
                            @Override
                            public void onSuccess(Object object) throws JSONException {
                                if (getActivity() == null) {
                                    return;
                                }
                                JSONObject jsonObject = new JSONObject((String) object);
                                String work = jsonObject.getString("work");
                                String experience = jsonObject.getString("experience");
                                String plan = jsonObject.getString("plan");
                                String photos = jsonObject.getString("photos");
                                // A JSON null comes back from getString as the text "null", so
                                // experience and plan show as empty in that case; work is shown as
                                // received.
                                if (experience.equals("null")) {
                                    experience = "";
                                }
                                if (plan.equals("null")) {
                                    plan = "";
                                }

                                // The photo field is a comma-separated list; 5 characters or fewer
                                // counts as no photos, so "" or "null" leaves the grid empty.
                                if (photos.length() > 5) {
                                    String[] photoArray = photos.split(",");
                                    initGridView(photoArray);
                                }

                                mWorkText.setText(work);
                                mPlanText.setText(plan);
                                mExperienceText.setText(experience);
                            }

                            @Override
                            public void onError(String error) {
                                if (getActivity() == null) {
                                    return;
                                }
                                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onNetFailed() {

                            }
                        });
    }

    /**
     * Each photo gets its own download, with results posted to the main looper. shouldDown ends up
     * true if any photo started a download.
     */
    private void initGridView(String[] photoArray) {
        mPhotos = new ArrayList<>();
        boolean shouldDown = false;
        for (String photo: photoArray) {
            ImageItem imageItem = new ImageItem(photo);
            mPhotos.add(imageItem);

            HttpDownload httpDownload = new HttpDownload(new Handler(Looper.getMainLooper()));
            shouldDown |= httpDownload.onlyDown(photo);
        }
        GridAdapter adapter = new GridAdapter(getActivity(), mPhotos);
        mGridView.setAdapter(adapter);
        // The adapter is asked to refresh through updateOnUiThread only when at least one download
        // was reported.
        if (shouldDown) {
            adapter.updateOnUiThread(getActivity());
        }
    }
}
