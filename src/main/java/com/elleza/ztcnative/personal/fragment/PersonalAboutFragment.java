/*
 * Inflates the about screen and wires its back text to finish the hosting activity, so the
 * fragment keeps no state of its own and closes by ending whatever activity holds it.
 */
package com.elleza.ztcnative.personal.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elleza.ztcnative.R;

public class PersonalAboutFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_personal_about,
				container, false);
		
		TextView backText = (TextView) view.findViewById(R.id.personal_about_back);
		backText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		return view;
	}
}
