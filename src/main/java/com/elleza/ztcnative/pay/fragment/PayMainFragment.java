/*
 * Main fee screen: it requests the current payable fee and shows the first entry's term, amount,
 * deadline, memo and the user's school, or an empty-state layout. The pay button opens
 * PayChooseActivity with the displayed amount and the stored fee id, and a RESULT_OK return for
 * request code 0 triggers a new fetch. The menu icon slides in a bottom popup whose entries open
 * the history or the additional-fees screens, or just close it. The fragment is the single click
 * listener for both its own views and the popup's views, and it dispatches by view id in onClick.
 */
package com.elleza.ztcnative.pay.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.util.UserDetail;
import com.elleza.ztcnative.pay.activity.PayChooseActivity;
import com.elleza.ztcnative.pay.activity.PayHistoryActivity;
import com.elleza.ztcnative.pay.activity.PayMoreActivity;
import com.elleza.ztcnative.pay.http.HttpPayInterface;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayMainFragment extends Fragment implements View.OnClickListener {

	/** 显示学期名称的文本控件 */
	private TextView mTermText;
	/** 显示学费的文本控件 */
	private TextView mMoneyText;
	/** 显示日期的文本控件 */
	private TextView mDateText;
	/** 显示学费详情的文本控件 */
	private TextView mDetailText;
	/** 显示学校的文本控件 */
	private TextView mSchoolText;
	
	/** 出现气泡后呈现的线性布局 */
	private LinearLayout mPopupLinear;
	
	/** 费用主界面中，有学费信息时显示的线性布局 */
	private LinearLayout mHaveLiner;
	/** 费用主界面中，没有学费信息时显示的相对布局 */
	private RelativeLayout mNoRelative;
	
	/** 当前应缴费用的编号 */
	private int mId = 0;
	
	/** 出现气泡时呈现的气泡窗体 */
	private PopupWindow mPopupWindow;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// All view fields are assigned before accessInfo runs, so its callback has views to fill.
		// initPopup runs before the view is returned, so the popup exists before the menu icon can
		// be clicked.
		View view = inflater.inflate(R.layout.fragment_pay_main, container, false);
		
		TextView backText = (TextView) view.findViewById(R.id.pay_main_back);
		backText.setOnClickListener(this);
		ImageView menuImage = (ImageView) view.findViewById(R.id.pay_main_menu);
		menuImage.setOnClickListener(this);
		
		Button button = (Button) view.findViewById(R.id.pay_main_button);
		button.setOnClickListener(this);
		
		mTermText = (TextView) view.findViewById(R.id.pay_main_term_text);
		mMoneyText = (TextView) view.findViewById(R.id.pay_main_money_text);
		mDateText = (TextView) view.findViewById(R.id.pay_main_date);
		mDetailText = (TextView) view.findViewById(R.id.pay_main_detail);
		mSchoolText = (TextView) view.findViewById(R.id.pay_main_school);
		
		mHaveLiner = (LinearLayout) view.findViewById(R.id.pay_main_have_linear);
		mNoRelative = (RelativeLayout) view.findViewById(R.id.pay_main_no_relative);
		
		initPopup();
		accessInfo();
		
		return view;
	}
	
	private void initPopup() {
		// Inflated without a parent because the PopupWindow becomes its container. Its clickable
		// views route to this fragment's onClick.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_pay_main, null);
		mPopupLinear = (LinearLayout) view.findViewById(R.id.popup_pay_main_ll);
		
		RelativeLayout parentRelative = (RelativeLayout) view.findViewById(R.id.popup_pay_main_parent);
		parentRelative.setOnClickListener(this);
		TextView historyText = (TextView) view.findViewById(R.id.popup_pay_main_history);
		historyText.setOnClickListener(this);
		TextView costText = (TextView) view.findViewById(R.id.popup_pay_main_cost);
		costText.setOnClickListener(this);
		TextView cancelText = (TextView) view.findViewById(R.id.popup_pay_main_cancel);
		cancelText.setOnClickListener(this);
		mPopupWindow = new PopupWindow(getActivity());
		mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// Spans the full screen width and is only as tall as its content, and it is shown anchored
		// to the bottom edge.
		mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(null);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setContentView(view);
	}
	
	private void showPopupWindow() {
		// getView is non-null here because the popup can only be opened from a click after
		// onCreateView has returned.
		mPopupLinear.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.activity_translate_in));
		mPopupWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
	}
	
	private void dismissPopupWindow() {
		mPopupWindow.dismiss();
		// Clearing the animation lets the slide-in play again on the next showPopupWindow call.
		mPopupLinear.clearAnimation();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_main_back:
			getActivity().finish();
			break;
		case R.id.pay_main_menu:
			showPopupWindow();
			break;
		case R.id.pay_main_button:
			// The amount sent is the formatted text on screen, for example "¥ 1200.50", not the
			// raw number. If no fee has loaded, mId is 0 and the text is whatever the layout
			// holds.
			Intent intent = new Intent(getActivity(), PayChooseActivity.class);
			intent.putExtra(PayChooseFragment.EXTRA_PAY_MONEY, mMoneyText.getText().toString());
			intent.putExtra(PayChooseFragment.EXTRA_PAY_ID, mId);
			// Request code 0 is the one onActivityResult checks for before fetching again.
			startActivityForResult(intent, 0);
			break;
		// The popup's outer parent area is clickable, so a tap on it closes the popup just as
		// Cancel does.
		case R.id.popup_pay_main_parent:
			dismissPopupWindow();
			break;
		case R.id.popup_pay_main_history:
			// The new screen is started first and the popup is closed afterwards, so the popup
			// does not linger over this fragment.
			getActivity().startActivity(new Intent(getActivity(), PayHistoryActivity.class));
			dismissPopupWindow();
			break;
		case R.id.popup_pay_main_cost:
			getActivity().startActivity(new Intent(getActivity(), PayMoreActivity.class));
			dismissPopupWindow();
			break;
		case R.id.popup_pay_main_cancel:
			dismissPopupWindow();
			break;
		default:
			break;
		}
	}
	
	/** 
	 * 向服务器请求费用信息，并进行相应处理 
	 */
	private void accessInfo() {
		
		HttpPayInterface.getInstance(getActivity()).getPayInfo(new HttpCallbacks() {
			
			@Override
			public void onSuccess(Object object) throws JSONException {
				JSONArray jsonArray = new JSONArray((String)object);
				// Only the first array element is used. An empty array shows the empty layout
				// and clears the fee id.
				if (jsonArray.length() > 0) {
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					mId = jsonObject.getInt("id");
					mDetailText.setText(jsonObject.getString("feeMemo"));
					mDateText.setText(jsonObject.getString("closingDateStr"));
					// The school name comes from the locally stored user details, not from the
					// server reply.
					mSchoolText.setText(new UserDetail(getActivity()).getSchoolName());
					double money = jsonObject.getDouble("payFee");
					// For example, payFee 1200.5 becomes "¥ 1200.50", and 0 becomes "¥ 0.00".
					DecimalFormat df = new DecimalFormat("0.00");
					String moneyText = "¥ " + df.format(money);
					mMoneyText.setText(moneyText);
					// The term name gets " 应缴费用" appended, so it reads as that term's amount due.
					String termStr = jsonObject.getString("semesterName") + " 应缴费用";
					mTermText.setText(termStr);
					
					setHasPay();
				} else {
					mId = 0;
					mNoRelative.setVisibility(View.VISIBLE);
					mHaveLiner.setVisibility(View.GONE);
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
		// INVISIBLE keeps the empty-state layout's space in the layout, unlike the GONE used for
		// the fee layout in the empty case.
		mNoRelative.setVisibility(View.INVISIBLE);
		mHaveLiner.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Fetches again after a payment. An empty reply shows the empty layout.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			// A new fetch replaces mId, so a later tap on the pay button uses the refreshed fee.
			accessInfo();
		}
	}
}
