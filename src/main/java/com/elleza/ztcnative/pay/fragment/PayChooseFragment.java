/*
 * Shows the amount passed in the host activity's intent and lets the user pick one of two payment
 * radio buttons. Confirming starts AliPay or WechatPay with the fee id from the same intent. The
 * shared radio listener unchecks every other button whenever one is checked, so the two act as a
 * single-choice group. The fragment reads both extras from the activity intent that
 * PayMainFragment and PayMoreFragment fill in.
 */
package com.elleza.ztcnative.pay.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.pay.util.AliPay;
import com.elleza.ztcnative.pay.util.WechatPay;

import java.util.ArrayList;

public class PayChooseFragment extends Fragment {

	/**
	 * Intent key for the amount as a ready display string, shown unchanged in the money text.
	 */
	public static final String EXTRA_PAY_MONEY = "extra_pay_main_fragment";
	
	/**
	 * Intent key for the fee id handed to the payment classes; a missing extra reads as 0.
	 */
	public static final String EXTRA_PAY_ID = "extra_pay_id";
	
	/**
	 * Index 0 is the Alipay radio and index 1 the WeChat radio, in the order they are added in
	 * onCreateView.
	 */
	private ArrayList<RadioButton> mRadioButtons;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pay_choose, container, false);
		
		TextView backText = (TextView) view.findViewById(R.id.pay_choose_back);
		backText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		TextView moneyText = (TextView) view.findViewById(R.id.pay_choose_money_text);
		moneyText.setText(getActivity().getIntent().getStringExtra(EXTRA_PAY_MONEY));
		
		Button sureButton = (Button) view.findViewById(R.id.pay_choose_button);
		sureButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the Alipay radio is tested, so WeChat Pay is used both when its radio is
				// checked and when neither radio is checked.
				int id = getActivity().getIntent().getIntExtra(EXTRA_PAY_ID, 0);
				if (mRadioButtons.get(0).isChecked()) {
					new AliPay(getActivity(), id).startPay();
				}else {
					new WechatPay(getActivity(), id).startPay();
				}
			}
		});
		
		// The list is filled before the view is returned, so it is ready before any click on the
		// confirm button can reach it.
		mRadioButtons = new ArrayList<RadioButton>();
		RadioButton aliRadio = (RadioButton) view.findViewById(R.id.pay_choose_ali_radio);
		aliRadio.setOnCheckedChangeListener(radioListener);
		mRadioButtons.add(aliRadio);
		RadioButton weChatRadio = (RadioButton) view.findViewById(R.id.pay_choose_wechat_radio);
		weChatRadio.setOnCheckedChangeListener(radioListener);
		mRadioButtons.add(weChatRadio);
		
		return view;
	}
	
	/** 选中一个支付方式时，取消其他支付方式的选中状态 */
	private CompoundButton.OnCheckedChangeListener radioListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only a check event acts; the uncheck calls it triggers arrive with isChecked false
			// and do nothing, so there is no loop.
			if (isChecked) {
				for (RadioButton radioButton : mRadioButtons) {
					if (radioButton.getId() != buttonView.getId()) {
						radioButton.setChecked(false);
					}
				}
			}
		}
	};

}
