/*
 * Shows one company's practice details read-only, reusing the practice_init layout. onCreateView
 * wires the back button, hides the header's right text, arrow and map section and sets the title;
 * initContent then fills every field from the PracticeEvaluateCompanyModel in the activity
 * intent's "model" extra and disables them all.
 */
package com.elleza.ztcnative.practice.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.practice.model.PracticeEvaluateCompanyModel;

public class PracticeCompanyDetailFragment extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_practice_init, container, false);
		
		TextView backText = (TextView) view.findViewById(R.id.practice_init_back);
		backText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		TextView rightText = (TextView) view.findViewById(R.id.practice_init_reserve);
		// INVISIBLE still reserves these header views' space, while GONE below removes the map
		// section from the layout.
		rightText.setVisibility(View.INVISIBLE);
		
		TextView titleText = (TextView) view.findViewById(R.id.practice_init_title);
		titleText.setText("公司详情");
		
		ImageView imageView = (ImageView) view.findViewById(R.id.practice_init_arrowImage);
		imageView.setVisibility(View.INVISIBLE);
		
		LinearLayout mapLinear = (LinearLayout) view.findViewById(R.id.practice_init_mapLinear);
		mapLinear.setVisibility(View.GONE);
		
		initContent(view);
		
		return view;
	}
	
	/**
	 * The intent must carry a PracticeEvaluateCompanyModel under "model"; a missing extra makes
	 * model null and the first setText throws a NullPointerException.
	 */
	private void initContent(View view) {
		Intent intent = getActivity().getIntent();
		PracticeEvaluateCompanyModel model = (PracticeEvaluateCompanyModel)intent
				.getSerializableExtra("model");
		
		EditText nameEdit = (EditText) view.findViewById(R.id.practice_init_name);
		TextView addressText = (TextView) view.findViewById(R.id.practice_init_address);
		EditText roadEdit = (EditText) view.findViewById(R.id.practice_init_road);
		EditText departEdit = (EditText) view.findViewById(R.id.practice_init_department);
		EditText jobEdit = (EditText) view.findViewById(R.id.practice_init_job);
		EditText taskEdit = (EditText) view.findViewById(R.id.practice_init_task);
		
		EditText nameTeacherEdit = (EditText) view.findViewById(R.id.practice_init_teacherName);
		EditText departTeacherEdit = (EditText) view.findViewById(R.id.practice_init_teacherDepart);
		EditText phoneTeacherEdit = (EditText) view.findViewById(R.id.practice_init_teacherPhone);
		EditText jobTeacherEdit = (EditText) view.findViewById(R.id.practice_init_teacherJob);
		EditText mailTeacherEdit = (EditText) view.findViewById(R.id.practice_init_teacherEmail);
		
		nameEdit.setText(model.getCompanyName());
		addressText.setText(model.getCompanyAddress());
		roadEdit.setText(model.getAddressDetail());
		departEdit.setText(model.getCompanyDepart());
		jobEdit.setText(model.getCompanyJob());
		taskEdit.setText(model.getTask());
		nameTeacherEdit.setText(model.getTeacherName());
		departTeacherEdit.setText(model.getTeacherDepart());
		phoneTeacherEdit.setText(model.getTeacherPhone());
		jobTeacherEdit.setText(model.getTeacherJob());
		mailTeacherEdit.setText(model.getTeacherEmail());
		
		// Disabling every field, including the address TextView, keeps the shared editing layout
		// from accepting input on this screen.
		nameEdit.setEnabled(false);
		addressText.setEnabled(false);
		roadEdit.setEnabled(false);
		departEdit.setEnabled(false);
		jobEdit.setEnabled(false);
		taskEdit.setEnabled(false);
		nameTeacherEdit.setEnabled(false);
		departTeacherEdit.setEnabled(false);
		phoneTeacherEdit.setEnabled(false);
		jobTeacherEdit.setEnabled(false);
		mailTeacherEdit.setEnabled(false);
	}
	

}
