/*
 * Lets the user write or revisit the weekly practice report for one week and submit it with
 * optional photos. On creation the week comes from the launching intent's start and end extras, or
 * else from today, and getInfoByDate loads any saved report for that week into the form and photo
 * grid. Picking another week through PracticeChooseWeekDialog comes back in onActivityResult,
 * which parses the week number from the label, recomputes the dates and reloads. Submitting first
 * uploads local photos, and the handler's message 0 then calls submitReport with the collected
 * URLs. The static sBimp selection is shared with GridAdapter and ToPreview, which read and change
 * it.
 */
package com.elleza.ztcnative.practice.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.common.util.Constant;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.http.HttpDownload;
import com.elleza.ztcnative.common.http.HttpUpLoad;
import com.elleza.ztcnative.common.plugin.selectphoto.Bimp;
import com.elleza.ztcnative.common.plugin.selectphoto.GridAdapter;
import com.elleza.ztcnative.common.plugin.selectphoto.ImageItem;
import com.elleza.ztcnative.common.plugin.selectphoto.ToPreview;
import com.elleza.ztcnative.common.ui.CustomProgressDialog;
import com.elleza.ztcnative.common.util.FileUtil;
import com.elleza.ztcnative.common.util.MyDate;
import com.elleza.ztcnative.practice.http.HttpPracticeInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class PracticeAddWeeklyFragment extends Fragment {
	
	/**
	 * Photo cap passed to both GridAdapter and ToPreview; MIN_SIZE below is only forwarded to
	 * ToPreview.
	 */
	private final int MAX_PHOTO = 9;
	private final int MIN_SIZE = 10000;
	
	private static final String DIALOG_DATE = "date";
	
	private static final int REQUEST_DATE = 0;
	
	public final static String FROM = "addWeekly";
	
	/**
	 * Static, so it is replaced by a fresh instance each time a view is created and is reachable
	 * from outside the fragment.
	 */
	public static Bimp sBimp;
	
	/**
	 * Id and creation time of the loaded report, sent back unchanged on submit; getInfoByDate
	 * resets them to 0 and "" before each load.
	 */
	private int mId = 0;
	private String createTime = "";
	/**
	 * Current week's first and last date strings, written from the intent, by updateDate and from
	 * the server's startDateStr/endDateStr.
	 */
	private String mMondayStr = "";
	private String mSunDayStr = "";
	/**
	 * Base date for week numbering, read under key practice_startDate in initViewByIntent.
	 */
	private String mStartDate;
	
	private TextView mSubmitText;
	private EditText mContentEdit;
	private EditText mExperienceEdit;
	
	private TextView mDateText;
	
	private GridView mAddPhotoGrid;
	private GridAdapter mAdapter;
	private List<String> mPhotoStrList;
	
	/** 提交或编辑 */
	View.OnClickListener submitListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The button label doubles as the mode flag set by changeEnable: "提交" means the form
			// is editable and this tap submits, while any other label only switches the form into
			// edit mode.
			if(mSubmitText.getText().toString().equals("提交")) {
				// 说明处于提交状态
				if(mContentEdit.getText().toString().length()<1) {
					Toast.makeText(getActivity(), "工作内容不可为空", Toast.LENGTH_SHORT).show();
				} else {
					// With no photos selected the report goes straight out with an empty photos
					// string; otherwise submission waits for upLoadPhoto to signal through the
					// handler.
					if(sBimp.tempSelectBitmap.size()<1) {
						submitReport(null);
					} else {
						upLoadPhoto();
					}
				}
			} else {
				changeEnable(true);
			}
		}
		
	};
	
	/** 选择日期 */
	View.OnClickListener dateListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			FragmentManager fm = getFragmentManager();
			// The current label is passed so the dialog can preselect the matching week.
			PracticeChooseWeekDialog dialog = PracticeChooseWeekDialog.newInstance(mStartDate, mDateText.getText().toString());
			dialog.setTargetFragment(PracticeAddWeeklyFragment.this, REQUEST_DATE);
			dialog.show(fm, DIALOG_DATE);
		}
		
	};
	
	/**
	 * Messages from the upload step land here: what 0 means every photo now has a URL in
	 * mPhotoStrList, what 1 means an upload failed. The no-argument Handler runs on the looper of
	 * the thread that creates the fragment.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0) {
				submitReport(mPhotoStrList);
			} else if(msg.what == 1) {
				Toast.makeText(getActivity(), "图片上传失败，请稍后重试...", Toast.LENGTH_SHORT).show();
			}
		}
		
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_practice_submit_weekly, container, false);
		
		TextView backText = (TextView) view.findViewById(R.id.practice_add_weekly_back);
		backText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		mSubmitText = (TextView) view.findViewById(R.id.practice_add_weekly_submit);
		mSubmitText.setOnClickListener(submitListener);
		
		mDateText = (TextView) view.findViewById(R.id.practice_add_weekly_date);
		mDateText.setOnClickListener(dateListener);
		
		mContentEdit = (EditText) view.findViewById(R.id.practice_add_weekly_content);
		mExperienceEdit = (EditText) view.findViewById(R.id.practice_add_weekly_experience);
		
		sBimp =new Bimp();
		
		mAddPhotoGrid = (GridView) view.findViewById(R.id.practice_add_weekly_gridView);
		mAddPhotoGrid.setSelector(new ColorDrawable(0));
		mAdapter =new GridAdapter(getActivity(), MAX_PHOTO, sBimp);
		mAddPhotoGrid.setAdapter(mAdapter);
		
		mAddPhotoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// ToPreview gets the shared selection and FROM so it can change sBimp for this
				// screen.
				ToPreview.start(PracticeAddWeeklyFragment.this, position, MAX_PHOTO, MIN_SIZE, true, sBimp, FROM);			
			}
		});
		
		initViewByIntent();
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Preview and the photo selector change sBimp while this fragment is paused, so the grid
		// is refreshed each time it comes back.
		mAdapter.update();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled results are dropped, so data is only read on RESULT_OK.
		if(resultCode!=Activity.RESULT_OK) {
			return;
		}
		
		if(requestCode==REQUEST_DATE) {
			String weekDate = (String)data.getStringExtra(PracticeChooseWeekDialog.EXTRA_WEEK);
			if(!mDateText.getText().toString().equals(weekDate)) {
				mDateText.setText(weekDate);
				
				// The label starts with "第" and the number ends at "周", so for "第12周 (...)"
				// substring(1, 3) yields 12.
				int mNum = Integer.valueOf(weekDate.substring(1, weekDate.indexOf("周")));
				updateDate(mNum);
				getInfoByDate(mMondayStr, mSunDayStr);
			}
		} else if(requestCode == 21) {
			List<String> results = (List<String>) data.getStringArrayListExtra("selector_results");
			sBimp.tempSelectBitmap.clear();
			for(String result : results) {
				ImageItem takePhoto = new ImageItem(result, false);
				sBimp.tempSelectBitmap.add(takePhoto);
			}
			
		} 
	}
	
	/**
	 * When the intent carries a start date the report already exists, so the form opens read-only
	 * and the number is computed from that date; otherwise today's week number sets the dates
	 * through updateDate. Either way the label is built from mMondayStr and mSunDayStr, which must
	 * both be non-null here.
	 */
	private void initViewByIntent() {
		Intent intent = getActivity().getIntent();
		mMondayStr = intent.getStringExtra("ztc.weekly.start");
		mSunDayStr = intent.getStringExtra("ztc.weekly.end");
		
		mStartDate = FileUtil.getStrFromSp(getActivity(), "practice_startDate");
		int mNum;
		
		if(mMondayStr!=null && mMondayStr.length()>0) {
			changeEnable(false);
			mNum = MyDate.getWeekNum(mStartDate, mMondayStr);
		} else {
			Date today = new Date();
			mNum = MyDate.getWeekNum(mStartDate, MyDate.Date2String(today));
			updateDate(mNum);
		}
		
		String dateStr = "第"+mNum+"周 (";
		// 去掉年份，只保留“月.日”
		String start = mMondayStr.replace('-', '.');
		// The cut index is taken from the unreplaced string, whose first '-' sits at the same
		// position as the first '.' in the replaced one.
		start = start.substring(mMondayStr.indexOf("-")+1) + " - ";
		String end = mSunDayStr.replace('-', '.');
		end = end.substring(mSunDayStr.indexOf("-")+1)+")";
		dateStr += start + end;
		mDateText.setText(dateStr);
		
		getInfoByDate(mMondayStr, mSunDayStr);
	}
	
	/**
	 * Editable state and the submit label change together, so the label always matches whether the
	 * fields accept input.
	 */
	private void changeEnable(boolean enable) {
		mSubmitText.setText(enable ? "提交" : "编辑");
		mContentEdit.setEnabled(enable);
		mExperienceEdit.setEnabled(enable);
		mAddPhotoGrid.setEnabled(enable);
	}
	
	/** 更新始末时间 */
	private void updateDate(int num) {
		// Week 1 runs from mStartDate to the date getSundayOfThisWeek returns for it; week n ≥ 2
		// starts (n-2)*7+1 days after that end date and ends 6 days later. For n = 3: start is the
		// end of week 1 plus 8 days, end is plus 14 days.
		Calendar calendar = Calendar.getInstance();
		Date monday = MyDate.getSundayOfThisWeek(MyDate.String2Date(mStartDate));
		calendar.setTime(monday);
		
		if(num == 1) {
			mMondayStr = mStartDate;
			mSunDayStr = MyDate.Date2String(calendar.getTime());
		} else {
			calendar.add(Calendar.DAY_OF_MONTH, (num-2)*7+1);
			mMondayStr = MyDate.Date2String(calendar.getTime());
			calendar.add(Calendar.DAY_OF_MONTH, 6);
			mSunDayStr = MyDate.Date2String(calendar.getTime());
		}
	}
	
	/**
	 * URL items are kept as they are and local ones are uploaded, each at its place in the
	 * selection. Whichever step brings the count up to the selection size triggers the submit.
	 */
	private void upLoadPhoto() {
		final CustomProgressDialog dialog = CustomProgressDialog.createDialog(getActivity());
		dialog.setMessage("正在上传图片...");
		dialog.setCancelable(false);
		dialog.show();
		
		// Slots are pre-filled with null so each result can be set at its own index, keeping the
		// selection order whichever upload finishes first.
		mPhotoStrList = new ArrayList<>();
		// Shared by the synchronous URL branch and the upload callbacks; reaching the selection
		// size fires the submit. If every item is already a URL, the submit message is posted
		// before this loop ends.
		final AtomicInteger doneCount = new AtomicInteger();
		for(int i=0;i<sBimp.tempSelectBitmap.size();i++) {
			mPhotoStrList.add(null);
		}
		for(int i=0;i<sBimp.tempSelectBitmap.size();i++) {
			final int index = i;
			ImageItem imageItem = sBimp.tempSelectBitmap.get(i);
			if(imageItem.isUrl()) {
				mPhotoStrList.set(index, imageItem.getImagePath());
				
				if(doneCount.incrementAndGet()==sBimp.tempSelectBitmap.size()) {
					dialog.dismiss();
					handler.sendEmptyMessage(0);
				}
			} else {
				HttpUpLoad upLoad = new HttpUpLoad(getActivity(), false);
				upLoad.uploadImage(imageItem.getImagePath(), new HttpCallbacks() {

					@Override
					public void onSuccess(Object object) throws JSONException {
						JSONObject jsonObject = (JSONObject) object;
						mPhotoStrList.set(index, Constant.UPLOAD_BASE_URL+jsonObject.getString("convertfileurl"));
						
						if(doneCount.incrementAndGet()==sBimp.tempSelectBitmap.size()) {
							dialog.dismiss();
							handler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onError(String result) {
						// A failed item never increments doneCount, so this round cannot reach the
						// submit; only the dialog is closed and the failure message posted.
						dialog.dismiss();
						handler.sendEmptyMessage(1);
					}

					@Override
					public void onNetFailed() {
						dialog.dismiss();
						handler.sendEmptyMessage(1);
					}
				});
			}
		}
	}
	
	/**
	 * Joins the URLs with commas (null gives ""), e.g. [a, b] becomes "a,b". The dates are
	 * recomputed from the label's week number just before sending because getInfoByDate may have
	 * replaced them with the server's values. On success the activity finishes with RESULT_OK.
	 */
	private void submitReport(List<String> photoStrList) {
		String work = mContentEdit.getText().toString();
		String experience = mExperienceEdit.getText().toString();
		
		String photos = "";
		if(photoStrList!=null) {
			for(int i=0;i<photoStrList.size();i++) {
				if(i==0) {
					photos += photoStrList.get(i);
				} else {
					photos += ","+photoStrList.get(i);
				}
			}
		}
		
		String weekStr = mDateText.getText().toString();
		int mNum = Integer.valueOf(weekStr.substring(1, weekStr.indexOf("周")));
		updateDate(mNum);
		
		HttpPracticeInterface.getInstance(getActivity()).submitWeekly(mId, work, experience, photos, mMondayStr, mSunDayStr, createTime, new HttpCallbacks() {

			@Override
			public void onSuccess(Object object) throws JSONException {
				Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}

			@Override
			public void onError(String result) {
				Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
			}

			// A network failure shows nothing and leaves the form as it is.
			@Override
			public void onNetFailed() {}
			
		});
	}
	
	private void getInfoByDate(String monday, String sunday) {
		// Cleared first so the previous week's id, creation time and photos do not linger when
		// this week has no report or the request fails.
		mId = 0;
		createTime = "";
		sBimp.tempSelectBitmap.clear();
		sBimp.max = 0;
		mContentEdit.setText("");
		mExperienceEdit.setText("");
		mAdapter.update();
		
		HttpPracticeInterface.getInstance(getActivity()).getWeeklyDetail(monday, sunday, new HttpCallbacks() {

			@Override
			public void onSuccess(Object object) throws JSONException {
				// The response arrives as a string and is parsed here; getInt and getString throw
				// JSONException when a key is missing, leaving the rest of this callback unrun.
				JSONObject jsonObject = new JSONObject((String)object);
				mId = jsonObject.getInt("id");
				createTime = jsonObject.getString("createTimeStr");
				
				mContentEdit.setText(jsonObject.getString("work"));
				mExperienceEdit.setText(jsonObject.getString("experience"));
				mMondayStr = jsonObject.getString("startDateStr");
				mSunDayStr = jsonObject.getString("endDateStr");
				// A report whose work text has at least 5 characters opens read-only; shorter text
				// keeps the form editable.
				changeEnable(jsonObject.getString("work").length()<5);
				
				String photoStr = jsonObject.getString("photos");
				// Photo strings of 4 characters or fewer count as no photos. Each entry is added
				// as a URL item (true), so upLoadPhoto reuses it without uploading.
				if(photoStr!=null && photoStr.length()>4) {
					String[] photoStrings = photoStr.split(",");
					
					boolean ifDown = false;
					
					for(String photoString:photoStrings) {
						HttpDownload httpDownload = new HttpDownload(new Handler(Looper.getMainLooper()));
						ifDown |= httpDownload.onlyDown(photoString);
						
						ImageItem item = new ImageItem(photoString, true);
						sBimp.tempSelectBitmap.add(item);
					}
					mAdapter.update();
					
					// Any photo that needs downloading triggers the extra UI-thread refresh.
					if(ifDown) {
						mAdapter.updateOnUiThread(getActivity());
					}
				}
			}

			@Override
			public void onError(String result) {
				// On either failure the form becomes editable so a report can still be written for
				// the week.
				changeEnable(true);
				Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNetFailed() {
				changeEnable(true);
			}
			
		});
	}
}
