/*
 * Shows and edits a student's practice record (company, region, road, department, post, outside
 * teacher, task and a map location) and saves it. When the host intent allows, onCreateView loads
 * the saved record through getInfo, which fills the fields, the province/city/area models and
 * mapLocation. The region comes from ProvinceSelectDialog, the map point from
 * PracticeSignLocationActivity, and a "start new" choice from PracticeCreateNewDialog; each result
 * returns to onActivityResult under its own request code. Saving needs validateEdit first, because
 * it both checks the input and builds the params string that submitInfo then posts.
 */
package com.elleza.ztcnative.practice.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.util.FileUtil;
import com.elleza.ztcnative.common.util.UtilFunction;
import com.elleza.ztcnative.practice.activity.PracticeInitActivity;
import com.elleza.ztcnative.practice.activity.PracticeMainActivity;
import com.elleza.ztcnative.practice.activity.PracticeSignLocationActivity;
import com.elleza.ztcnative.practice.http.HttpPracticeInterface;
import com.elleza.ztcnative.practice.model.PracticeProvinceModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PracticeInitFragment extends Fragment implements View.OnClickListener{
	/**
	 * Request codes that tell onActivityResult which child is answering: the region dialog, the
	 * create-new dialog or the map activity.
	 */
	private static final int REQUEST_PROVINCE = 0;
	private static final int REQUEST_NEW = 1;
	private static final int REQUEST_MAP = 2;

	private EditText nameEdit,roadEdit,departEdit,jobEdit;
	private EditText teacherPhoneEdit,teacherNameEdit,teacherDepartEdit,teacherJobEdit,teacherEmailEdit;
	private EditText taskEdit;
	private TextView addressText;
	private TextView mapText;
	/**
	 * Stays 0 until getInfo loads a record; clearView puts it back to 0, and it is always sent as
	 * the id parameter.
	 */
	private int id = 0;
	/**
	 * Becomes true once a record is loaded, so the next edit of the company name opens
	 * PracticeCreateNewDialog; it is cleared when that dialog answers.
	 */
	private boolean isShowDialog = false;
	
	/**
	 * Region selection; null until loaded or chosen, which getCodeFromModel and getNameFromModel
	 * turn into 0 and "".
	 */
	private PracticeProvinceModel province;
	private PracticeProvinceModel city;
	private PracticeProvinceModel area;
	/**
	 * Holds the point in the form produced by bd_encrypt or returned by the map activity;
	 * validateEdit reads it when building params.
	 */
	private LatLng mapLocation;
	/**
	 * Address plus road text at the last load or map visit; gotoMap compares it with the current
	 * text to set its research flag.
	 */
	private String lastLocationStr = "";
	/**
	 * These four values come only from getInfo and are sent back unchanged; clearView leaves them
	 * as loaded.
	 */
	private String createTimeStr;
	private int createUser;
	private int studentId;
	private int deleteFlag;
	/**
	 * Written by validateEdit and read by submitInfo, so it is only current right after a
	 * successful validateEdit.
	 */
	private String params;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_practice_init, container, false);
		nameEdit = (EditText) view.findViewById(R.id.practice_init_name);
		addressText = (TextView) view.findViewById(R.id.practice_init_address);
		roadEdit = (EditText) view.findViewById(R.id.practice_init_road);
		departEdit = (EditText) view.findViewById(R.id.practice_init_department);
		mapText = (TextView) view.findViewById(R.id.practice_init_sign_location);
		jobEdit = (EditText) view.findViewById(R.id.practice_init_job);
		
		taskEdit = (EditText) view.findViewById(R.id.practice_init_task);
		teacherNameEdit = (EditText) view.findViewById(R.id.practice_init_teacherName);
		teacherDepartEdit = (EditText) view.findViewById(R.id.practice_init_teacherDepart);
		teacherPhoneEdit = (EditText) view.findViewById(R.id.practice_init_teacherPhone);
		teacherJobEdit = (EditText) view.findViewById(R.id.practice_init_teacherJob);
		teacherEmailEdit  = (EditText) view.findViewById(R.id.practice_init_teacherEmail);
		
		nameEdit.addTextChangedListener(mTextWatcher);
		addressText.setOnClickListener(this);
		mapText.setOnClickListener(this);
		
		TextView backText = (TextView) view.findViewById(R.id.practice_init_back);
		backText.setOnClickListener(this);
		
		TextView reserveText = (TextView) view.findViewById(R.id.practice_init_reserve);
		reserveText.setOnClickListener(this);
		// The extra defaults to true; when it is false nothing is loaded and the form starts
		// empty.
		if(getActivity().getIntent().getBooleanExtra("shouldAccess", true)) getInfo();
		
		// INVISIBLE hides the back button but keeps its layout space when another activity hosts
		// the fragment.
		if(!(getActivity() instanceof PracticeInitActivity)) backText.setVisibility(View.INVISIBLE);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.practice_init_back:
			getActivity().finish();
			break;
		case R.id.practice_init_reserve:{
			if (validateEdit()) {
				submitInfo();
			}
			break;
		}
		case R.id.practice_init_address:
			getProvinceInfo();
			break;
		case R.id.practice_init_sign_location:
			gotoMap();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true only when all twelve fields are non-empty, the phone matches one of the two
	 * patterns and the email matches; the checks run in that order and only the first failure gets
	 * a toast.
	 */
	private boolean validateEdit(){
		String name = nameEdit.getText().toString();
		String address = addressText.getText().toString();
		String road = roadEdit.getText().toString();
		String depart = departEdit.getText().toString();
		// The map label is set only when a location is loaded or picked and cleared by clearView,
		// so a non-empty label stands for a chosen location.
		String map = mapText.getText().toString();
		String job = jobEdit.getText().toString();
		
		String teacherName = teacherNameEdit.getText().toString();
		String teacherDepart = teacherDepartEdit.getText().toString();
		String teacherPhone = teacherPhoneEdit.getText().toString();
		String teacherJob = teacherJobEdit.getText().toString();
		String teacherEmail = teacherEmailEdit.getText().toString();
		
		String task = taskEdit.getText().toString();
		
		// An optional area code ("010", "02" plus a digit, or "0", a digit 3–9 and two more
		// digits) followed by 6 to 8 digits; e.g. "057112345678" is "0571" plus "12345678", and
		// "12345678" alone also matches.
		String linePhone = "^(010|02\\d|0[3-9]\\d{2})?\\d{6,8}$"; 
		// matches() requires the whole string, so this is exactly 11 digits starting with 13 to
		// 19, e.g. "13812345678".
		String mobilePhone = "[1][3-9]\\d{9}"; 
		boolean result = false;
		if(name.length() >= 1 && address.length() >= 1 && road.length() >= 1
				&& depart.length() >= 1 && job.length() >= 1
				&& teacherName.length() >= 1 && map.length() >= 1
				&& teacherDepart.length() >= 1 && teacherPhone.length() >= 1
				&& teacherJob.length() >= 1 && teacherEmail.length() >= 1
				&& task.length() >= 1){
			if(teacherPhone.matches(mobilePhone) || teacherPhone.matches(linePhone)){
				// The domain part allows letters, digits, hyphens and dots, and ends in letters.
				if(teacherEmail.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+")){
					// convert the Baidu map coordinates back before submitting
					BDLocation bdLocation = new BDLocation();
					bdLocation.setLatitude(mapLocation.latitude);
					bdLocation.setLongitude(mapLocation.longitude);
					BDLocation ggLocation = UtilFunction.bd_decrypt(bdLocation);
							try {
							// Text fields are URL-encoded as UTF-8; the phone goes in raw, since
							// both patterns allow only digits, and the codes and counters are
							// numbers.
							params = "id=" + id 
								+	"&companyName=" + URLEncoder.encode(name, "utf-8") 
								+	"&companyAddress=" + URLEncoder.encode(road, "utf-8") 
								+	"&companyDepartment=" + URLEncoder.encode(depart, "utf-8") 
								+ 	"&companyPost=" + URLEncoder.encode(job, "utf-8") 
								+ 	"&outTeacherPhone=" + teacherPhone 
								+ 	"&outTeacherName=" + URLEncoder.encode(teacherName, "utf-8") 
								+ 	"&outTeacherPost=" + URLEncoder.encode(teacherJob, "utf-8") 
								+ 	"&outTeacherDepartment=" + URLEncoder.encode(teacherDepart, "utf-8") 
								+ 	"&outTeacherEmail=" + URLEncoder.encode(teacherEmail, "utf-8") 
								+ 	"&missionOverview=" + URLEncoder.encode(task, "utf-8") 
								+   "&companyPcode=" + province.getCode() 
								+ 	"&companyCcode=" + city.getCode() 
								+ 	"&companyAcode=" + area.getCode() 
								+	"&createTimeStr=" + createTimeStr
								+	"&createUser=" + createUser
								+	"&studentId=" + studentId
								+	"&deleteFlag=" + deleteFlag
								+	"&companyLatitudes=" + ggLocation.getLatitude()
								+	"&companyLongitudes=" + ggLocation.getLongitude();
							} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
							result = true;
				}else{
					Toast.makeText(getActivity(), "邮箱格式不正确", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getActivity(), "电话格式不正确", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(getActivity(), "请将信息补充完整", Toast.LENGTH_SHORT).show();
		}
		return result;
	}
	
	/**
	 * The callback parses the response as one JSON object; a missing key makes the getX call throw
	 * JSONException out of onSuccess and stops filling at that point.
	 */
	private void getInfo(){
		HttpPracticeInterface.getInstance(getActivity()).getPracticeInfo(new HttpCallbacks() {
			@Override
			public void onSuccess(Object object) throws JSONException {
				JSONObject jsonObject = new JSONObject((String)object);
				id = jsonObject.getInt("id");
				nameEdit.setText(jsonObject.getString("companyName"));
				roadEdit.setText(jsonObject.getString("companyAddress"));
				departEdit.setText(jsonObject.getString("companyDepartment"));
				jobEdit.setText(jsonObject.getString("companyPost"));
				teacherPhoneEdit.setText(jsonObject.getString("outTeacherPhone"));
				teacherNameEdit.setText(jsonObject.getString("outTeacherName"));
				teacherDepartEdit.setText(jsonObject.getString("outTeacherDepartment"));
				teacherJobEdit.setText(jsonObject.getString("outTeacherPost"));
				teacherEmailEdit.setText(jsonObject.getString("outTeacherEmail"));
				taskEdit.setText(jsonObject.getString("missionOverview"));	
				createTimeStr = jsonObject.getString("createTimeStr");
				createUser = jsonObject.getInt("createUser");
				studentId = jsonObject.getInt("studentId");
				deleteFlag = jsonObject.getInt("deleteFlag");
				
				// Rebuilt from the record's codes and names with no children, because only getCode
				// and getName are used afterwards.
				province = new PracticeProvinceModel(jsonObject.getInt("companyPcode"), jsonObject.getString("companyProvince"), null);
				city = new PracticeProvinceModel(jsonObject.getInt("companyCcode"), jsonObject.getString("companyCity"), null);
				area = new PracticeProvinceModel(jsonObject.getInt("companyAcode"), jsonObject.getString("companyArea"), null);
				// Empty or "null" names are dropped, so a record with no city shows the province
				// followed directly by the area.
				String addressTextStr = getNameFromModel(province) + getNameFromModel(city) + getNameFromModel(area);
				addressText.setText(addressTextStr);
				// Set only after all setText calls above, so filling nameEdit during the load does
				// not make mTextWatcher open the dialog.
				isShowDialog = true;
				double lat = jsonObject.getDouble("companyLatitudes");
				double lon = jsonObject.getDouble("companyLongitudes");
				// Seeded with the loaded address and road, so opening the map without edits sends
				// research=false.
				lastLocationStr = addressTextStr + roadEdit.getText().toString();
				// A zero in either coordinate counts as no saved point: mapLocation stays null and
				// the map label stays empty.
				if(lat != 0&lon != 0){
					mapLocation = UtilFunction.bd_encrypt(lat, lon);
					mapText.setText("已设置");
				}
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
	
	/**
	 * On success it marks "practice_init" in preferences; as a standalone activity it opens
	 * PracticeMainActivity and finishes, otherwise it swaps this fragment for PracticeMainFragment
	 * in the host's container.
	 */
	private void submitInfo(){
		HttpPracticeInterface.getInstance(getActivity()).submitPracticeInfo(params, new HttpCallbacks() {

			@Override
			public void onSuccess(Object object) throws JSONException {
				SharedPreferences sp = getActivity().getSharedPreferences("com.lgx.ztc", Context.MODE_PRIVATE);
				sp.edit().putBoolean("practice_init", true).apply();
				Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
				if(getActivity() instanceof PracticeInitActivity){
					Intent intent = new Intent(getActivity(), PracticeMainActivity.class);
					startActivity(intent);
					getActivity().finish();
				}else{
					FragmentManager fm = getActivity().getFragmentManager();
					fm.beginTransaction().remove(PracticeInitFragment.this)
							.add(R.id.activity_home_container, new PracticeMainFragment(), "home_tag_practice").commit();
				}
			}

			@Override
			public void onError(String message) {
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNetFailed() {	
			}
		});
	}
	
	/**
	 * Only afterTextChanged acts, and only while isShowDialog is true; it is attached to nameEdit
	 * alone.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if(isShowDialog){
				PracticeCreateNewDialog dialog = new PracticeCreateNewDialog();
				// The target fragment routes the dialog's answer to onActivityResult under
				// REQUEST_NEW.
				dialog.setTargetFragment(PracticeInitFragment.this, REQUEST_NEW);
				dialog.show(getFragmentManager(),"");
			}
			
		}
	};
	
	/**
	 * Region data is read from preferences under "practice_province"; when it is absent it is
	 * fetched, shown and then stored, so later calls skip the network. The current codes, or 0,
	 * are passed as the preselection.
	 */
	private void getProvinceInfo(){
		String json = FileUtil.getStrFromSp(getActivity(), "practice_province");
		if(json == null || json.length() <= 0){
			HttpPracticeInterface.getInstance(getActivity()).getProvinceInfo(new HttpCallbacks() {

				@Override
				public void onSuccess(Object object) throws JSONException {
					ProvinceSelectDialog dialog = ProvinceSelectDialog.newInstance(json2List((String)object), getCodeFromModel(province), getCodeFromModel(city),getCodeFromModel(area));
					dialog.setTargetFragment(PracticeInitFragment.this, REQUEST_PROVINCE);
					dialog.show(getActivity().getFragmentManager(),"");
					// It is stored only after json2List and show succeed, so a response that
					// json2List cannot parse is not stored.
					FileUtil.putStr2Sp(getActivity(), "practice_province", (String)object);
				}

				@Override
				public void onError(String message) {
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onNetFailed() {
					
				}
			});
		}else{
			try {
				ProvinceSelectDialog dialog = ProvinceSelectDialog.newInstance(
						json2List(json),
						getCodeFromModel(province), 
						getCodeFromModel(city),
						getCodeFromModel(area));		
				dialog.setTargetFragment(PracticeInitFragment.this, REQUEST_PROVINCE);
				dialog.show(getActivity().getFragmentManager(), "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends the current address and road text; when a point already exists it also sends that
	 * point and research=true if the text changed since the last load or visit, e.g. the road
	 * edited from "Road 1" to "Road 2".
	 */
	private void gotoMap(){
		Intent intent = new Intent(getActivity(),PracticeSignLocationActivity.class);
		if(mapLocation == null){
			String locationStr = addressText.getText().toString()
					 +roadEdit.getText().toString();
			intent.putExtra("locationStr", locationStr);
			lastLocationStr = locationStr;
		}else{
			String locationStr = addressText.getText().toString()
					 +roadEdit.getText().toString();
			intent.putExtra("locationStr", locationStr);
			intent.putExtra("mapLocation", mapLocation);
			intent.putExtra("research", !locationStr.equals(lastLocationStr));
			lastLocationStr = locationStr;
		}
		startActivityForResult(intent, REQUEST_MAP);
	}
	
	/**
	 * Builds a three-level tree from an object keyed by province codes, where each value holds
	 * "data" (with "province") and "child" city entries, and those hold area entries in the same
	 * shape. Keys go through Integer.valueOf, so a non-numeric key throws NumberFormatException,
	 * and order follows the JSON key iteration.
	 */
	private List<PracticeProvinceModel> json2List(String json) throws JSONException{
		JSONObject jsonObject = new JSONObject(json);
		List<PracticeProvinceModel> list = new ArrayList<>();
		Iterator<String> iterator = jsonObject.keys();
		while(iterator.hasNext()){
			String provinceKey = iterator.next();
			JSONObject provinceContentJson = jsonObject.getJSONObject(provinceKey);
			JSONObject provinceData = provinceContentJson.getJSONObject("data");
			List<PracticeProvinceModel> provinceList = new ArrayList<>();
			// The child list is attached before it is filled; the cities added below reach the
			// node through that same list object.
			PracticeProvinceModel provinceTree = new PracticeProvinceModel(Integer.valueOf(provinceKey),
					provinceData.getString("province"),provinceList);
			list.add(provinceTree);
			JSONObject cityJson = provinceContentJson.getJSONObject("child"); 
			Iterator<String> cityIterator = cityJson.keys();
			while(cityIterator.hasNext()){
				String cityKey = cityIterator.next();
				JSONObject cityContentJson = cityJson.getJSONObject(cityKey);
				JSONObject cityData = cityContentJson.getJSONObject("data");
				List<PracticeProvinceModel> cityList = new ArrayList<>();
				PracticeProvinceModel cityTree = new PracticeProvinceModel(Integer.valueOf(cityKey),
						cityData.getString("city"), cityList);
				provinceList.add(cityTree);
				JSONObject areaJson = cityContentJson.getJSONObject("child");
				Iterator<String> areaIterator = areaJson.keys();
				while(areaIterator.hasNext()){
					String areaKey = areaIterator.next();
					JSONObject areaContentJson = areaJson.getJSONObject(areaKey);
					JSONObject areaData = areaContentJson.getJSONObject("data");
					// Area nodes are leaves: their "child" is never read and they get an empty
					// list.
					PracticeProvinceModel areaTree = new PracticeProvinceModel(Integer.valueOf(areaKey),
							areaData.getString("area"),new ArrayList<PracticeProvinceModel>());
					cityList.add(areaTree);
				}
			}
		}
		return list;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored and leave all state as it was.
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == REQUEST_PROVINCE){
				province = (PracticeProvinceModel) data.getSerializableExtra("province");
				city = (PracticeProvinceModel) data.getSerializableExtra("city");
				area = (PracticeProvinceModel) data.getSerializableExtra("area");
				// The joined names go through UtilFunction.setStringMaxLength with 12, unlike
				// getInfo, which shows the full names.
				String address = UtilFunction.setStringMaxLength(getNameFromModel(province) + getNameFromModel(city) + getNameFromModel(area),12);
				addressText.setText(address);
			}else if(requestCode == REQUEST_NEW){
				// Cleared before clearView runs, so emptying nameEdit there does not reopen the
				// dialog.
				isShowDialog = false;
				boolean createNew = data.getBooleanExtra("createNew", false);
				if(createNew){
					clearView();
				}
			}else if(requestCode == REQUEST_MAP){
				// The returned point replaces any earlier one, and setting the label satisfies
				// validateEdit's map check.
				mapLocation = (LatLng) data.getParcelableExtra("mapLocation");
				mapText.setText("已设置");
			}
		}
	}
	
	private int getCodeFromModel(PracticeProvinceModel model){
		return model != null ? model.getCode() : 0;
	}
	private String getNameFromModel(PracticeProvinceModel model){
		// The literal "null" is what getString gives for a JSON null, so such names show as empty.
		return (model != null && model.getName().length() > 0 && !model.getName().equals("null")) ? model.getName() : "";
	}
	
	/**
	 * Resets the form to a new record: id 0, empty fields, no region, no map point; the next
	 * submit sends id=0 with the four loaded values still in place.
	 */
	private void clearView(){
		id = 0;
		nameEdit.setText("");
		roadEdit.setText("");
		departEdit.setText("");
		jobEdit.setText("");
		teacherPhoneEdit.setText("");
		teacherNameEdit.setText("");
		teacherDepartEdit.setText("");
		teacherJobEdit.setText("");
		teacherEmailEdit.setText("");
		taskEdit.setText("");
		mapText.setText("");
		province = null;
		mapLocation = null;
		city = null;
		area = null;
		lastLocationStr = "";
		addressText.setText("");
	}
}
