/*
 * Collects free-text feedback. The send text calls sendSuggest, which rejects empty input with a
 * toast and otherwise shows a success toast and finishes the hosting activity. The back text also
 * finishes the activity.
 */
package com.elleza.ztcnative.personal.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;

public class PersonalSuggestFragment extends Fragment {

	/**
	 * Held as a field because sendSuggest reads it after onCreateView has returned.
	 */
	private EditText editText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_personal_suggest,
				container, false);

		TextView backText = (TextView) view
				.findViewById(R.id.personal_suggest_back);
		backText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		editText = (EditText) view.findViewById(R.id.personal_suggest_edit);

		TextView sendText = (TextView) view
				.findViewById(R.id.personal_suggest_send);
		sendText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendSuggest();
			}
		});

		return view;
	}

	private void sendSuggest() {
		String suggestStr = editText.getText().toString();
		// Only a zero-length entry is refused. Whitespace alone, such as a single space, has
		// length 1 and passes.
		if (suggestStr.length() < 1) {
			Toast.makeText(getActivity(), "内容不可为空", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity(), "发送成功", Toast.LENGTH_SHORT).show();
			getActivity().finish();
		}
	}
}
