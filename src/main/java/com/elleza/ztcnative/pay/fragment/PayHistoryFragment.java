/*
 * Fetches the user's payment history once when the view is created and shows one row per record
 * through PayHistoryAdapter. The reply string is parsed as a JSON array. An empty array reveals
 * the "no records" layout and leaves the list without an adapter. A non-empty array is mapped
 * field by field into PayHistoryModel objects. Errors from the server appear as a toast, and
 * network failures change nothing on screen.
 */
package com.elleza.ztcnative.pay.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.pay.adapter.PayHistoryAdapter;
import com.elleza.ztcnative.pay.adapter.PayHistoryModel;
import com.elleza.ztcnative.pay.http.HttpPayInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayHistoryFragment extends Fragment {

	private ListView mListView;
	
	/**
	 * Backing list handed to the adapter; it is recreated in every onCreateView, so a rebuilt view
	 * does not keep earlier rows.
	 */
	private List<PayHistoryModel> mModels;
	
	private RelativeLayout mNoRelative;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pay_history, container, false);
		
		TextView backText = (TextView) view.findViewById(R.id.pay_history_back);
		backText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		mNoRelative = (RelativeLayout) view.findViewById(R.id.pay_history_no_relative);
		
		mListView = (ListView) view.findViewById(R.id.pay_history_list);
		mModels = new ArrayList<PayHistoryModel>();
		
		accessInfo();
		
		return view;
	}
	
	private void accessInfo() {
		// The reply is expected to be a JSON array string; the cast and parse fail if it is
		// anything else.
		HttpPayInterface.getInstance(getActivity()).getPayList(-1, Integer.MAX_VALUE, new HttpCallbacks() {
			
			@Override
			public void onSuccess(Object object) throws JSONException {
				JSONArray jsonArray = new JSONArray((String)object);
				if (jsonArray.length() < 1) {
					mNoRelative.setVisibility(View.VISIBLE);
				}else {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						PayHistoryModel model = new PayHistoryModel();
						model.setTerm(jsonObject.getString("semesterName"));
						model.setType(jsonObject.getInt("buJiao"));
						// Keeps only the first ten characters of the timestamp string.
						model.setDate(jsonObject.getString("lastUpdateTimeStr").substring(0, 10));
						// The fee is appended as a plain double, so 1200.0 shows as "1200.0", not
						// with the two fixed decimals used by the other fee screens.
						String moneyStr = jsonObject.getString("payMethodStr") + "支出: " + jsonObject.getDouble("payFee");
						model.setMoney(moneyStr);
						model.setNumber(jsonObject.getString("tradeCode"));
						mModels.add(model);
					}
					// The adapter is built only after every row is parsed, so a JSONException part
					// way through leaves the list without an adapter.
					PayHistoryAdapter adapter = new PayHistoryAdapter(getActivity(), mModels);
					mListView.setAdapter(adapter);
				}
			}
			
			@Override
			public void onNetFailed() {
				
			}
			
			@Override
			public void onError(String message) {
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
