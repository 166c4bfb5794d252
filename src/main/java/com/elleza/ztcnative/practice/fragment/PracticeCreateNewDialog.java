/*
 * Asks the user to choose between two actions and reports the choice to the target fragment as
 * RESULT_OK with boolean extra "createNew": false for the change button, true for the add button.
 * Each button sends its result and then dismisses the dialog.
 */
package com.elleza.ztcnative.practice.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.elleza.ztcnative.R;

public class PracticeCreateNewDialog extends DialogFragment {
	
	/**
	 * The result is passed by calling the target's onActivityResult directly; without a target
	 * fragment nothing is sent.
	 */
	private void sendResult(int resultCode,boolean createNew) {
		if(getTargetFragment()==null) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("createNew",createNew);
		
		getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_practice_init_new, null);
		
		Button buttonChange = (Button)view.findViewById(R.id.practice_init_new_change);
		buttonChange.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendResult(Activity.RESULT_OK,false);
				dismiss();
			}
		});
		
		Button buttonAdd = (Button)view.findViewById(R.id.practice_init_new_add);
		buttonAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendResult(Activity.RESULT_OK,true);
				dismiss();
			}
		});
		
		// Not cancelable, so back and outside taps do nothing and the dialog closes only through
		// one of the two buttons.
		setCancelable(false);
		
		return new AlertDialog.Builder(getActivity())
				.setView(view)
				.create();
	}

}
