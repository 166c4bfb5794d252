/*
 * Shows a dialog with three linked NumberPickers for choosing a province, a city in it and an area
 * in that city, from a tree of PracticeProvinceModel nodes passed in through the fragment
 * arguments. onCreateDialog reads the tree and three starting codes, wires the pickers, fills them
 * from the first province and its first city, then moves them to the nodes whose codes match.
 * Turning the province picker rebuilds the city and area pickers, and turning the city picker
 * rebuilds the area picker. Pressing OK hands the chosen nodes to the target fragment through its
 * onActivityResult.
 */
package com.elleza.ztcnative.practice.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.ui.DialogCustomTitle;
import com.elleza.ztcnative.common.util.UtilFunction;
import com.elleza.ztcnative.practice.model.PracticeProvinceModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProvinceSelectDialog extends DialogFragment{
    public static final String EXTRA_LIST = "practice.province.list";
    public static final String EXTRA_PRO = "practice.province.provinceCode";
    public static final String EXTRA_CITY = "practice.province.cityCode";
    public static final String EXTRA_AREA = "practice.province.areaCode";
    /**
     * Tree of choices: each node's getChild gives the next level down, so picker values are
     * indexes into mList, then into the province's children, then into the city's children.
     */
    private List<PracticeProvinceModel> mList;
    private NumberPicker mProvincePicker;
    private NumberPicker mCityPicker;
    private NumberPicker mAreaPicker;

    /**
     * Starting codes, compared with getCode on the nodes; an area code of 0 makes
     * initValueByIntent skip the area search.
     */
    private int mProvinceCode;
    private int mCityCode;
    private int mAreaCode;

    /**
     * j is the new province index into mList; the city picker is reset to the province's first
     * city and the area picker to that city's areas.
     */
    private NumberPicker.OnValueChangeListener provinceListener = new NumberPicker.OnValueChangeListener() {
        public void onValueChange(NumberPicker numberPicker, int i, int j) {
            PracticeProvinceModel pro = mList.get(j);
            List<PracticeProvinceModel> cityList = pro.getChild();
            //List To Array
            String[] mCities = getArrayFromList(cityList);

            // The range is shrunk to 0..0 first because NumberPicker rejects a displayed-values
            // array shorter than its current range, so a short new list would throw if the old
            // maximum were kept.
            mCityPicker.setMaxValue(0);
            mCityPicker.setMinValue(0);
            mCityPicker.setValue(0);

            if(mCities.length > 0){
                mCityPicker.setDisplayedValues(mCities);
                mCityPicker.setMaxValue(cityList.size()-1);

                // The city picker now sits on index 0, so the area picker must show the first
                // city's areas to stay in step.
                PracticeProvinceModel area = cityList.get(0);
                List<PracticeProvinceModel> areaList = area.getChild();
                String[] mAreas = getArrayFromList(areaList);
                mAreaPicker.setMaxValue(0);
                mAreaPicker.setMinValue(0);
                mAreaPicker.setValue(0);
                if(mAreas.length > 0){
                    mAreaPicker.setDisplayedValues(mAreas);
                }else{
                    mAreaPicker.setDisplayedValues(new String[]{" "});
                }
                // Clamps the maximum to at least 0: three areas give 2, and an empty list gives
                // -1, which becomes 0 to match the single blank entry.
                mAreaPicker.setMaxValue(areaList.size()-1 < 0 ? 0 : areaList.size()-1);
            }else {
                // A one-entry blank list keeps the picker usable when the province has no cities.
                mCityPicker.setDisplayedValues(new String[]{" "});
                mCityPicker.setMaxValue(0);

                // With no cities there are no areas, so this empty list always drives the area
                // picker to a single blank entry with maximum 0.
                List<PracticeProvinceModel> areaList = new ArrayList<PracticeProvinceModel>();
                String[] mAreas = getArrayFromList(areaList);
                mAreaPicker.setMaxValue(0);
                mAreaPicker.setMinValue(0);
                mAreaPicker.setValue(0);
                if(mAreas.length > 0){
                    mAreaPicker.setDisplayedValues(mAreas);
                }else{
                    mAreaPicker.setDisplayedValues(new String[]{" "});
                }
                mAreaPicker.setMaxValue(areaList.size()-1 < 0 ? 0 : areaList.size()-1);
            }


        }
    };

    /**
     * row is the new city index; the province is read back from the province picker, so both
     * pickers must already hold matching lists.
     */
    private NumberPicker.OnValueChangeListener cityListener = new NumberPicker.OnValueChangeListener() {
        public void onValueChange(NumberPicker numberPicker, int i, int row) {
            List<PracticeProvinceModel> provinces = mList.get(mProvincePicker.getValue()).getChild();
            List<PracticeProvinceModel> areaList = provinces.get(row).getChild();
            String[] mAreas = getArrayFromList(areaList);

            mAreaPicker.setMaxValue(0);
            mAreaPicker.setMinValue(0);
            mAreaPicker.setValue(0);
            if(areaList.size() > 0){
                mAreaPicker.setDisplayedValues(mAreas);
            }else{
                mAreaPicker.setDisplayedValues(new String[]{" "});
            }
            mAreaPicker.setMaxValue(areaList.size()-1 < 0 ? 0 : areaList.size()-1);
        }
    };

    /**
     * Builds the dialog with its arguments in a Bundle so they survive re-creation of the
     * fragment; the list must really be Serializable or the cast throws ClassCastException.
     */
    public static ProvinceSelectDialog newInstance(List<PracticeProvinceModel> list,
                                                   int pro,
                                                   int city,
                                                   int area){
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_LIST, (Serializable)list);
        args.putInt(EXTRA_PRO, pro);
        args.putInt(EXTRA_CITY, city);
        args.putInt(EXTRA_AREA, area);

        ProvinceSelectDialog fragment = new ProvinceSelectDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Unchecked cast back to the list type stored by newInstance.
        mList = (List<PracticeProvinceModel>)bundle.getSerializable(EXTRA_LIST);
        mProvinceCode = bundle.getInt(EXTRA_PRO);
        mCityCode = bundle.getInt(EXTRA_CITY);
        mAreaCode = bundle.getInt(EXTRA_AREA);

        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_province_picker, null);

        mProvincePicker = (NumberPicker)v.findViewById(R.id.practice_picker_province);
        mCityPicker = (NumberPicker)v.findViewById(R.id.practice_picker_city);
        mAreaPicker = (NumberPicker)v.findViewById(R.id.practice_picker_area);

        // Listeners only react to the user turning a picker; programmatic setValue calls in
        // changePickerView and initValueByIntent do not fire them, which is why those methods
        // rebuild the dependent lists themselves.
        mProvincePicker.setOnValueChangedListener(provinceListener);
        mCityPicker.setOnValueChangedListener(cityListener);
        changePickerView();

        return new AlertDialog.Builder(getActivity())
                .setCustomTitle(DialogCustomTitle.getCustomTitle(getActivity(), getResources().getString(R.string.practice_picker_title)))
                .setView(v)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendResult(Activity.RESULT_OK);
                    }
                })
                .create();
    }

    /**
     * Fills all three pickers from the first province and its first city; mList and that
     * province's city list must each hold at least one node, since both are read at index 0.
     */
    private void changePickerView(){
        String[] pros = getArrayFromList(mList);
        PracticeProvinceModel province = mList.get(0);
        List<PracticeProvinceModel> cityList = province.getChild();
        String[] cities = getArrayFromList(cityList);
        PracticeProvinceModel city = cityList.get(0);
        List<PracticeProvinceModel> areaList = city.getChild();
        String[] areas = getArrayFromList(areaList);

        mProvincePicker.setDisplayedValues(pros);
        mProvincePicker.setMinValue(0);
        mProvincePicker.setMaxValue(pros.length-1);
        mProvincePicker.setValue(0);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // entries are scrolled rather than typed.
        mProvincePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        mCityPicker.setDisplayedValues(cities);
        mCityPicker.setMinValue(0);
        mCityPicker.setMaxValue(cities.length-1);
        mCityPicker.setValue(0);
        mCityPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // The area level alone may be empty here, so it falls back to a single blank entry with
        // maximum 0.
        mAreaPicker.setDisplayedValues(areas.length > 0 ? areas : new String[]{" "});
        mAreaPicker.setMinValue(0);
        mAreaPicker.setMaxValue(areas.length > 0 ? areas.length-1 : 0);
        mAreaPicker.setValue(0);
        mAreaPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // Runs after the default fill so that any code that matches nothing leaves the first
        // entries showing.
        initValueByIntent();
    }

    /**
     * Moves the pickers to the codes passed in. If the province code matches nothing, all pickers
     * stay on their first entries. If the city code matches nothing, the city and area pickers
     * stay on the province's first city.
     */
    private void initValueByIntent(){
        for(PracticeProvinceModel province: mList){
            if(province.getCode() == mProvinceCode){
                // The picker position is the node's index in mList, found by the matching code.
                mProvincePicker.setValue(mList.indexOf(province));

                List<PracticeProvinceModel> cityList = province.getChild();
                //List To Array
                String[] mCities = getArrayFromList(cityList);

                mCityPicker.setMaxValue(0);
                mCityPicker.setMinValue(0);
                mCityPicker.setValue(0);

                if(mCities.length > 0){
                    mCityPicker.setDisplayedValues(mCities);
                    mCityPicker.setMaxValue(cityList.size()-1);

                    // The first city's areas are loaded up front so that, if no city matches
                    // mCityCode, the area picker still agrees with the city picker on index 0.
                    String[] firstAreas = getArrayFromList(cityList.get(0).getChild());
                    mAreaPicker.setMaxValue(0);
                    mAreaPicker.setMinValue(0);
                    mAreaPicker.setValue(0);
                    mAreaPicker.setDisplayedValues(firstAreas.length > 0 ? firstAreas : new String[]{" "});
                    mAreaPicker.setMaxValue(firstAreas.length > 0 ? firstAreas.length-1 : 0);

                    for(PracticeProvinceModel city: cityList){
                        if(city.getCode() == mCityCode){
                            mCityPicker.setValue(cityList.indexOf(city));

                            List<PracticeProvinceModel> areaList = city.getChild();
                            String[] mAreas = getArrayFromList(areaList);
                            mAreaPicker.setMaxValue(0);
                            mAreaPicker.setMinValue(0);
                            mAreaPicker.setValue(0);
                            if(mAreas.length > 0){
                                mAreaPicker.setDisplayedValues(mAreas);
                            }else{
                                mAreaPicker.setDisplayedValues(new String[]{" "});
                            }
                            mAreaPicker.setMaxValue(areaList.size()-1 < 0 ? 0 : areaList.size()-1);

                            // With a nonzero area code the loop looks for a matching area; if none
                            // matches, the area picker stays on index 0.
                            if(mAreaCode != 0) {
                                for (PracticeProvinceModel area : areaList) {
                                    if (area.getCode() == mAreaCode) {
                                        mAreaPicker.setValue(areaList.indexOf(area));
                                    }
                                }
                            }
                        }
                    }
                }else {
                    // A province with no cities leaves both lower pickers on one blank entry,
                    // matching the placeholders sendResult uses.
                    mCityPicker.setDisplayedValues(new String[]{" "});
                    mCityPicker.setMaxValue(0);

                    mAreaPicker.setMaxValue(0);
                    mAreaPicker.setMinValue(0);
                    mAreaPicker.setValue(0);
                    mAreaPicker.setDisplayedValues(new String[]{" "});

                }
            }
        }
    }

    /**
     * Keeps list order, so array index i labels list.get(i); each name passes through
     * UtilFunction.setStringMaxLength with 4 before display. An empty list gives an empty array,
     * which callers replace with a blank entry.
     */
    private String[] getArrayFromList(List<PracticeProvinceModel> list){
        List<String> strList = new ArrayList<String>();
        for(int i=0; i<list.size(); i++){
            strList.add(UtilFunction.setStringMaxLength(list.get(i).getName(), 4));
        }
        return strList.toArray(new String[strList.size()]);
    }

    /**
     * Does nothing without a target fragment. Otherwise it reads each picker's index back into the
     * tree; city and area default to placeholder nodes with code 0, an empty name and no children.
     */
    private void sendResult(int resultCode){
        if(getTargetFragment() == null)
            return;

        PracticeProvinceModel pro = mList.get(mProvincePicker.getValue());
        PracticeProvinceModel city = new PracticeProvinceModel(0, "", null);
        PracticeProvinceModel area = new PracticeProvinceModel(0, "", null);
        // Picker values are only used as indexes when the level has children; for a province with
        // no cities, both city and area stay placeholders even though the pickers show index 0.
        if(pro.getChild().size() > 0){
            city = pro.getChild().get(mCityPicker.getValue());
            if(city.getChild().size() > 0){
                area = city.getChild().get(mAreaPicker.getValue());
            }
        }

        // The receiver reads the three nodes under the keys province, city and area.
        Intent i = new Intent();
        i.putExtra("province", pro);
        i.putExtra("city", city);
        i.putExtra("area", area);

        // Delivers the result by calling the target's onActivityResult directly, with the request
        // code set by whoever called setTargetFragment.
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, i);

    }

}
