/*
 * Manages one AlertDialog, created in the constructor, that the setShowDialog overloads fill with
 * a loading text or a caller-supplied view; it also manages two kinds of PopupWindow anchored to
 * views. The showPopupWindowDown overloads do not show anything right away: they install a click
 * listener on a button that creates the dropdown popup on first use and then toggles it. The time
 * of the last dismissal tells a tap that closed the popup apart from a tap that should open it.
 * The bindCopyPopup overloads share one lazily inflated row of text items and one popup. The
 * TextView version records touch coordinates so a long press can place a copy item above the
 * finger, and showPopup places the shared popup the same way for other views.
 */
package com.elleza.videocontroll;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elleza.videocontroll.viedocontroll.R;

public class PopupMessage {

	/**
	 * Created on the first click handled by showPopupWindow and reused afterwards; later clicks
	 * only swap its content view and update it.
	 */
	private PopupWindow mPop;//定义弹窗类
	/**
	 * Holds the millisecond time of the last dismissal, or 0 once a click arrives more than 500 ms
	 * after it.
	 */
	private long tempPopTime=0;//获取系统时间，防止重复弹出
	private boolean isShowPopupWindow;//标志 选择框是否弹出
	private View popupWindowView;
	/**
	 * One-shot flag: it is read and cleared the next time the dropdown popup is shown.
	 */
	private boolean scroll2Bottom;//滚动条滚到最下方
	private Activity mCan;
	private AlertDialog dialog;

	public PopupMessage(Activity can) {
		this.mCan = can;
		// Built once with no content; each setShowDialog call supplies the content when showing.
		dialog=new AlertDialog.Builder(can).create();
	}

	private View createDialogContetView(ViewGroup parent){
		LayoutInflater inflater=LayoutInflater.from(mCan);
		// With a null parent the inflated layout's root view is returned unattached, ready for
		// dialog.setContentView.
		View view=inflater.inflate(R.layout.wkt_login_alertdialog, parent);
		TextView tvalert=(TextView) view.findViewById(R.id.text_login_alertdialog);
		tvalert.setText("加载中...");
		return view;
	}
		
	/**
	 * 创建等待对话框
	 * @param show
	 * @param cancleable
	 */
	public void setShowDialog(boolean show,boolean cancleable){

		// Any exception while showing or hiding is swallowed without notice.
		try{
			if(show){
				// An already visible dialog is left as it is, so repeated calls do not refresh its
				// content or its cancelable setting.
				if(!dialog.isShowing()){
					dialog.show();
					dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
					dialog.setCanceledOnTouchOutside(cancleable);
					dialog.setContentView(createDialogContetView(null));
				}
			}else {
				// This overload hides with dismiss, so a listener set through setOnDlgCancle is
				// not notified; the other overloads use cancel, which notifies it and then
				// dismisses.
				dialog.dismiss();
			}
		}catch(Exception e){}

	}
	
	public void setShowDialog(boolean show){
		setShowDialog(show, true);
	}
	
	public void setShowDialog(boolean show,String content){
		setShowDialog(show, content,true);
	}
	
	/**
	 * Shows the dialog and inflates a fresh content view on every call, even if the dialog is
	 * already visible; a null or empty content keeps the default loading text.
	 */
	public void setShowDialog(boolean show,String content,boolean cancleable){
		try{
			if(show){
				dialog.show();
				dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
				View view=createDialogContetView(null);
				if(content!=null && !content.equals("")){
					TextView dialogMsg=(TextView) view.findViewById(R.id.text_login_alertdialog);
					dialogMsg.setText(content);
				}
				
				dialog.setContentView(view);
				dialog.setCanceledOnTouchOutside(cancleable);
				
			}else {
				dialog.cancel();
			}
		}catch(Exception e){}
	}
	
	/**
	 * The caller supplies the whole content view; hiding with cancel fires both the cancel and
	 * dismiss listeners.
	 */
	public void setShowDialog(boolean show,View view,boolean cancleable){
		try{
			if(show){
				dialog.show();
				dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
				dialog.setContentView(view);
				dialog.setCanceledOnTouchOutside(cancleable);
			}else {
				dialog.cancel();
			}
		}catch(Exception e){}
	}
		
	/**
	 * 选择框弹出框 靠左
	 * @param viewButton 按钮控件 为弹出框提拱相对位置的控件
	 * @param view 弹出框里面的内容
	 * @param Gravity 位置
	 * @param xoff x 坐标
	 * @param yoff y 坐标
	 */
	public void showPopupWindowDown(View viewButton, final View view,int Gravity,int xoff, int yoff){
		showPopupWindow(viewButton, view, Gravity, xoff, yoff,null);
	}

	/**
	 * Gravity 0 equals Gravity.NO_GRAVITY, so this overload and the LayoutParams overload show the
	 * popup as a dropdown below the clicked view.
	 */
	public void showPopupWindowDown(View viewButton, final View view,int xoff, int yoff){
		showPopupWindow(viewButton, view, 0, xoff, yoff,null);
	}
	
	public void showPopupWindowDown(View viewButton, final View view,ViewGroup.LayoutParams param ){
		showPopupWindow(viewButton, view, 0, 0, 0,param);
	}
	
	/**
	 * Replaces the button's click listener, and each later click decides whether to show or hide;
	 * a null button or view leaves the button untouched.
	 */
	private void showPopupWindow(View button, final View view,final int location,final int xoff, final int yoff,final ViewGroup.LayoutParams params) {
		if (button == null || view == null) {
			return;
		}
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				if (popupWindowView == null) {
					popupWindowView = view;
				} else if (!popupWindowView.equals(view)) {
					popupWindowView = view;
				}
				// params sets the size only when the popup is first created; later clicks keep
				// that size even if other params were passed.
				if (mPop == null) {
					if(params!=null)//设置PopupWindow的宽和高
						mPop = new PopupWindow(popupWindowView,params.width, params.height);
					else
						mPop = new PopupWindow(popupWindowView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					
					
					// Fully transparent background, set together with setOutsideTouchable so a
					// touch outside closes the popup.
					ColorDrawable dw = new ColorDrawable(0x0000);
					mPop.setBackgroundDrawable(dw);
					mPop.setOutsideTouchable(true);// 设置点击屏幕其他地方弹出框可退出
					mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							tempPopTime=System.currentTimeMillis();
							isShowPopupWindow=false;
						}
					});
				} else {//更新popupwindow中的view
					mPop.setContentView(popupWindowView);
					mPop.update();
				}
				// Worked case: the popup is open and the user taps the button. The outside touch
				// dismisses it first and records the time, so this click sees an interval near 0,
				// keeps the flag true and calls dismiss again instead of reopening. A first click
				// sees tempPopTime 0 and a huge interval, so the popup opens.
				long interval = System.currentTimeMillis() - tempPopTime;
				// 如果点击时间间隔大于0.5秒则变量tempPopTime重置为0
				if(interval <= 500) {
					tempPopTime=System.currentTimeMillis();
					isShowPopupWindow=true;
				}else { 
					tempPopTime=0;
					isShowPopupWindow=false;
				}
				if (!isShowPopupWindow) {
					// A location of 0 anchors the popup below the clicked view, offset by xoff and
					// yoff; any other gravity positions it in the window through showAtLocation.
					if (location == Gravity.NO_GRAVITY) {
						mPop.showAsDropDown(v, xoff, yoff);
					}else{
						mPop.showAtLocation(v,location, xoff, yoff);
					}
					isShowPopupWindow = true;
					if (scroll2Bottom) {
						final ScrollView sv = (ScrollView) view.findViewById(R.id.wkt_titlebar_popup_list_scroll);
						if (sv != null) {

							// The list is looked up in the supplied content view by a fixed id and
							// skipped if absent; the scroll is posted to run on a later pass of
							// the view's message queue.
							sv.post(new Runnable() {
								public void run() {
									sv.fullScroll(View.FOCUS_DOWN);
								}
							});
						}
						scroll2Bottom = false;
					}
				} else {
					mPop.dismiss();
				}
			}
		});
		
		
	}

	public void setOnDialogDismiss(DialogInterface.OnDismissListener dis){
		dialog.setOnDismissListener(dis);
	}
	
	/**
	 * Fires when a cancelable dialog is touched outside and when the overloads that hide with
	 * cancel are called.
	 */
	public  void setOnDlgCancle(DialogInterface.OnCancelListener listener){
		dialog.setOnCancelListener(listener);
	}
		
	public void dismissPopupWindow() {
		if (mPop != null) {
			mPop.dismiss();
		}
	}

	/**
	 * These are static, so every instance shares them, and the last long-pressed TextView's text is
	 * what gets copied.
	 */
	private static float copyX = 0;
	private static float copyY = 0;
	private static String copyContent;
	/**
	 * Inflated once per instance and shared by both bindCopyPopup overloads and showPopup;
	 * createPopupItem replaces its children on each bind.
	 */
	private LinearLayout copyPopupView;
	/**
	 * Whichever overload creates this first fixes its focusable setting: true from the TextView
	 * version, false from the item version.
	 */
	private PopupWindow copyPopupWindow;

	/**
	 * Long-press on the TextView shows a single "复制" item that copies the text captured at
	 * long-press time.
	 */
	public void bindCopyPopup(final TextView textView,ViewGroup root) {
		copyContent = textView.getText().toString();
		if (copyPopupView == null) {
			LayoutInflater inflater = LayoutInflater.from(textView.getContext());
			copyPopupView = (LinearLayout) inflater.inflate(
					R.layout.wkt_popup_window, root, false);
			copyPopupView.setBackgroundResource(R.drawable.wkt_popup_bg);
		}
		if (copyPopupWindow == null) {
			copyPopupWindow = new PopupWindow(copyPopupView,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			copyPopupWindow.setFocusable(true);
			copyPopupWindow.setOutsideTouchable(true);
			copyPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		
		// Items are rebuilt on every bind, so the last bound TextView's listener owns the shared
		// popup's single item; the copy handler reads the static copyContent, which is refreshed
		// at each long press.
		createPopupItem(copyPopupView, new String[] { "复制" },
				new View.OnClickListener[] { new View.OnClickListener() {
					public void onClick(View v) {
						try {
							ContextUtil.copy(copyContent,
									textView.getContext());
							copyPopupWindow.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} });
		
		// Stores each touch position in the view's coordinates for the later long press; returning
		// false lets the TextView keep its own touch handling, which produces the long click.
		textView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				if (e.getAction() == MotionEvent.ACTION_UP)
					v.performClick();
				copyX = e.getX();
				copyY = e.getY();
				return false;
			}
		});
		textView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				copyContent = textView.getText().toString();
				// 以触摸点为中心，显示在触摸点上方
				int width = ContextUtil.dipToPixels(mCan, 16);
				int height = ContextUtil.dipToPixels(mCan, 16) + 18;
				// Worked example, assuming dipToPixels returns 32: width is 32 and height is 50.
				// Before the popup has been laid out its size reads 0. A touch at x=100 gives X =
				// 100 - 44/2 = 78. With a view height of 200 and touch y 150, Y = 200 - 150 + 50 +
				// 20 = 120, so showAsDropDown(v, 78, -120) lifts the popup from the view's bottom
				// edge to above the touch point.
				int X = (int) copyX - ((copyPopupView.getWidth() == 0 ? width + 12
						: copyPopupView.getWidth()) / 2);
				int Y = textView.getHeight() - (int) copyY
						+ (copyPopupView.getHeight() != 0 ? copyPopupView
								.getHeight() : height) + 20;
				copyPopupWindow.showAsDropDown(v, X, -Y);
				// Returning false reports the long click as not consumed.
				return false;
			}
		});
	}

	/**
	 * title and listener are paired by index, so listener needs at least title.length entries;
	 * every item after the first gets a 10 px left margin.
	 */
	private void createPopupItem(LinearLayout view, String[] title,
			View.OnClickListener[] listener) {
		view.removeAllViews();
		TextView item;
		for (int i = 0; i < title.length; i++) {
			item = new TextView(view.getContext());
			item.setText(title[i]);
			item.setTextColor(view.getResources().getColor(android.R.color.white));
			item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			item.setOnClickListener(listener[i]);
			if (i > 0) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(10, 0, 0, 0);
				item.setLayoutParams(params);
			}
			view.addView(item);
		}
	}

	/**
	 * create (once) the shared item popupWindow and fill it with the given
	 * items when listeners are given
	 * 
	 * @param bindView
	 * @param title
	 * @param listener
	 * @param root
	 * @return the popupWindow
	 */
	public PopupWindow bindCopyPopup(final View bindView,
			final String[] title, final View.OnClickListener[] listener,ViewGroup root) {
		if (copyPopupView == null) {
			LayoutInflater inflater = LayoutInflater.from(bindView.getContext());
			copyPopupView = (LinearLayout) inflater.inflate(
					R.layout.wkt_popup_window, root, false);
			copyPopupView.setBackgroundResource(R.drawable.wkt_popup_bg);
		}
		if (copyPopupWindow == null) {
			copyPopupWindow = new PopupWindow(copyPopupView,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			copyPopupWindow.setFocusable(false);
			copyPopupWindow.setOutsideTouchable(true);
			copyPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		
		// With a null listener the existing items are kept, so the call only fetches, and if
		// needed creates, the shared popup.
		if(listener!=null)
			createPopupItem(copyPopupView, title, listener);
		
		return copyPopupWindow;
	}

	/**
	 * Same placement as the long-press handler, except the fallback width scales with postion
	 * (postion 2 with dipToPixels 32 gives 76, half 38). The 20 px gap is added only once the
	 * popup has a measured height. A bindCopyPopup call must have created the popup first.
	 */
	public void showPopup(View bindView, float copyX, float copyY,int postion) {
		int width = ContextUtil.dipToPixels(mCan, 16);
		int height = ContextUtil.dipToPixels(mCan, 16) + 18;
		int X = (int) copyX - ((copyPopupView.getWidth() == 0 ? width*postion
				+ 12 : copyPopupView.getWidth()) / 2);
		int Y = bindView.getHeight()
				- (int) copyY
				+ (copyPopupView.getHeight() != 0 ? copyPopupView.getHeight()
						+ 20 : height);
		copyPopupWindow.showAsDropDown(bindView, X, -Y);
	}

	/**
	 * The next show of the dropdown popup scrolls its list to the bottom and clears this flag.
	 */
	public void setScroll2Bottom(boolean scroll2bottom) {
		this.scroll2Bottom = scroll2bottom;
	}
}
