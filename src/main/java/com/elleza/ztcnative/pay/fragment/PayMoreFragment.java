/*
 * Lists every payable fee from the server in a single-selection list and lets the user pay the
 * selected one. The adapter starts with an empty model list. accessInfo appends one PayMoreModel
 * per JSON element and then notifies the adapter once. A row click marks that position as selected
 * in the adapter, and the send button passes the selected model's amount and id to
 * PayChooseActivity with request code 0. A RESULT_OK return empties the list and fetches again, so
 * paid fees drop out and nothing appears twice.
 */
package com.elleza.ztcnative.pay.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.pay.activity.PayChooseActivity;
import com.elleza.ztcnative.pay.adapter.PayMoreAdapter;
import com.elleza.ztcnative.pay.adapter.PayMoreModel;
import com.elleza.ztcnative.pay.http.HttpPayInterface;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayMoreFragment extends Fragment {

	/** 自定义的费用列表的适配器 */
	private PayMoreAdapter mAdapter;
	
	/** 有费用时显示的相对布局 */
	private RelativeLayout mHaveLinear;
	/** 费用为空时显示的相对布局 */
	private RelativeLayout mNoRelative;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pay_more, container, false);
		
		TextView backText = (TextView) view.findViewById(R.id.pay_more_back);
		backText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		Button sendButton = (Button) view.findViewById(R.id.pay_more_button);
		sendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PayChooseActivity.class);
				// Reads the adapter's current selection at click time, so the row chosen last is
				// the one paid.
				PayMoreModel model = mAdapter.getSelectModel();
				// The amount is already formatted in accessInfo, for example "¥ 350.00", and is
				// shown as-is by the choose screen.
				intent.putExtra(PayChooseFragment.EXTRA_PAY_MONEY, model.getMoney());
				intent.putExtra(PayChooseFragment.EXTRA_PAY_ID, model.getId());
				startActivityForResult(intent, 0);
			}
		});
		
		mHaveLinear = (RelativeLayout) view.findViewById(R.id.pay_more_have_liner);
		mNoRelative = (RelativeLayout) view.findViewById(R.id.pay_more_no_relative);
		
		initListView(view);
		
		accessInfo();
		
		return view;
	}
	
	private void initListView(View view) {
		ListView listView = (ListView) view.findViewById(R.id.pay_more_listView);
		// accessInfo fills this list in place through getModels, so the adapter is never replaced.
		mAdapter = new PayMoreAdapter(getActivity(), new ArrayList<PayMoreModel>());
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Selection lives in the adapter, which getSelectModel reads when the send button
				// is tapped.
				mAdapter.setSelectItem(position);
			}
		});
	}
	
	/** 
	 * 向服务器请求费用信息，并进行相应处理 
	 */
	private void accessInfo() {
		HttpPayInterface.getInstance(getActivity()).getMoreInfo(new HttpCallbacks() {
			
			@Override
			public void onSuccess(Object object) throws JSONException {
				JSONArray jsonArray = new JSONArray((String)object);
				// An empty reply switches to the empty-state layout and leaves the model list
				// untouched; on a refresh it was already cleared.
				if (jsonArray.length() < 1) {
					setNoPay();
				}else {
					setHasPay();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						PayMoreModel model = new PayMoreModel();
						model.setId(jsonObject.getInt("id"));
						model.setDetail(jsonObject.getString("feeMemo"));
						model.setDate(jsonObject.getString("closingDateStr"));
						model.setTerm(jsonObject.getString("semesterName"));
						double money = jsonObject.getDouble("payFee");
						// For example, payFee 350 gives "¥ 350.00" and 12.5 gives "¥ 12.50".
						DecimalFormat df = new DecimalFormat("0.00");
						String moneyText = "¥ " + df.format(money);
						model.setMoney(moneyText);
						// Models are appended, not replaced, so anything still in the list stays
						// and the new entries follow it.
						mAdapter.getModels().add(model);
					}
					// A single notify after the loop redraws the list once for all appended rows.
					mAdapter.notifyDataSetChanged();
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
	
	/** 费用不为空时执行的方法 */
	private void setHasPay() {
		mNoRelative.setVisibility(RelativeLayout.GONE);
		mHaveLinear.setVisibility(RelativeLayout.VISIBLE);
	}
	
	/** 费用为空时执行的方法 */
	private void setNoPay() {
		mNoRelative.setVisibility(RelativeLayout.VISIBLE);
		mHaveLinear.setVisibility(RelativeLayout.GONE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			// Clearing before accessInfo stops the appended reply from duplicating old rows, and
			// the notify empties the visible list while the request runs.
			mAdapter.getModels().clear();
			mAdapter.notifyDataSetChanged();
			accessInfo();
		}
	}

}
