/*
 * Lists the student's journal entries and reloads them after an entry is added or edited.
 * accessData fetches the entries, refills mList and puts a new PracticeJournalAdapter on the list.
 * Tapping "new", or an entry (which passes its work date under EXTRA_DATE), opens
 * PracticeAddJournalActivity, and an OK result from it runs accessData again.
 */
package com.elleza.ztcnative.practice.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.practice.activity.PracticeAddJournalActivity;
import com.elleza.ztcnative.practice.adapter.PracticeJournalAdapter;
import com.elleza.ztcnative.practice.http.HttpPracticeInterface;
import com.elleza.ztcnative.practice.model.PracticeJournalModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PracticeJournalFragment extends Fragment{
	/**
	 * One code serves both new and edit launches, so any OK result from either causes a reload.
	 */
	private final int REQUEST_CODE = 1;
	/**
	 * Extra key for the tapped entry's work date; a new-entry launch leaves it out.
	 */
	public static final String EXTRA_DATE = "ztc.addjournal.date";
	
	/**
	 * Shared by the item-click handler and the adapter, so positions in the list view index
	 * straight into it.
	 */
	private List<PracticeJournalModel> mList;
	private ListView mListView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_practice_journal, container, false);
		
		TextView backText = (TextView) view.findViewById(R.id.practice_journal_back);
		backText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.practice_journal_new);
		linearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),PracticeAddJournalActivity.class);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
		
		mList = new ArrayList<>();
		mListView = (ListView) view.findViewById(R.id.practice_journal_list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						PracticeAddJournalActivity.class);
				intent.putExtra(EXTRA_DATE,
						mList.get(position).getWorkDate());
				startActivityForResult(intent, REQUEST_CODE);
			}
		});		
		
		accessData();
		return view;
	}

	private void accessData(){
		// On success the response is parsed as a JSON array and each element becomes one
		// PracticeJournalModel.
		HttpPracticeInterface.getInstance(getActivity()).getJournalList(-1, Integer.MAX_VALUE, new HttpCallbacks() {

			@Override
			public void onSuccess(Object object) throws JSONException {
				JSONArray jsonArray = new JSONArray((String)object);
				// Cleared before refilling so a reload does not append duplicates.
				mList.clear();
				for(int i = 0 ; i < jsonArray.length() ; i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// Each element must have recordDate, work and lastUpdateTimeStr, or getLong or
					// getString throws and the remaining elements are skipped.
					long recordDate = jsonObject.getLong("recordDate");
					String content = jsonObject.getString("work");
					String updateStr = jsonObject.getString("lastUpdateTimeStr");
					PracticeJournalModel model = new PracticeJournalModel(recordDate, content, updateStr);
					mList.add(model);
				}
				// A new adapter is built over the same mList on every load.
				PracticeJournalAdapter adapter = new PracticeJournalAdapter(getActivity(), mList);
				mListView.setAdapter(adapter);
			}

			@Override
			public void onError(String message) {
				Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onNetFailed() {
				
			}
		});
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			accessData();
		}
	}

}
