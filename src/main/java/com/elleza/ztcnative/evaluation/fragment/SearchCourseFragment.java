/*
 * Lets the user type a search and ends the host activity with a result that tells the caller what
 * to do. RESULT_OK carries the text under DATANAME, RESULT_CANCELED means cancel, and RESULT_NULL
 * carries an empty string when the search key is pressed on an empty field. A text watcher
 * switches the button label between "搜索" (search) and "取消" (cancel), and a click on the button
 * uses that label to choose between searching and cancelling.
 */
package com.elleza.ztcnative.evaluation.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elleza.ztcnative.R;

public class SearchCourseFragment extends Fragment {
	
	public static final String DATANAME = "searchStr";
	private EditText mEditText;
	private TextView mTextButton;
	
	/**
	 * The value -2 is distinct from Activity.RESULT_OK (-1) and RESULT_CANCELED (0), so the caller
	 * can tell all three outcomes apart.
	 */
	public static final int RESULT_NULL = -2;// 搜索内容为空时的返回码
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_comment_course_search,
				container, false);
		
		mEditText = (EditText)v.findViewById(R.id.course_search_edit);
		// The field is prefilled from the host intent's extra, and the cursor is then placed after
		// the last character.
		mEditText.setText(getActivity().getIntent().getStringExtra(DATANAME));
		mEditText.setSelection(mEditText.getText().toString().length());
		
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is handled; other editor actions pass through.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					if(mEditText.getText().toString().length() > 0){
						setResult(true);
					}else{
						searchNull();
					}
					
				}
				// Returning false leaves the default editor-action handling in place.
				return false;
			}
		});
		
		// The watcher is added after the prefill, so the prefill itself does not change the button
		// label; mTextButton is assigned below, before the user can type.
		mEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s.length() > 0){
					mTextButton.setText("搜索");
				}else{
					mTextButton.setText("取消");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		mTextButton = (TextView)v.findViewById(R.id.course_search_back);
		mTextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				View view = getActivity().getWindow().peekDecorView();//隐藏输入键盘
				if (view != null) {
				    InputMethodManager inputManger = (InputMethodManager)getActivity().
				    		getSystemService(Context.INPUT_METHOD_SERVICE); 
				    inputManger.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				// The decision compares the label text, so it must match the literal set in
				// onTextChanged exactly.
				setResult(mTextButton.getText().toString().equals("搜索"));
			}
		});
		
		return v;
	}
	
	/**
	 * Both branches finish the activity, so this must be the last call in any handler.
	 */
	private void setResult(boolean shouldSearch){
		if(shouldSearch){
			Intent i = new Intent();
			i.putExtra(DATANAME, mEditText.getText().toString());
			getActivity().setResult(Activity.RESULT_OK, i);
		}else{
			getActivity().setResult(Activity.RESULT_CANCELED);
		}
		getActivity().finish();
	}
	
	private void searchNull(){//搜索内容为空，返回空字符串
		Intent i = new Intent();
		i.putExtra(DATANAME, "");
		getActivity().setResult(RESULT_NULL, i);
		getActivity().finish();
	}

}
