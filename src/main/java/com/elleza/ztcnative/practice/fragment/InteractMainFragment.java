/*
 * Shows two paged feeds of interaction posts, one for all users and one for the current user, in
 * two RefreshListViews that a radio group switches between, each with its own adapter and paging
 * cursor. onCreateView looks up the views, setViewListener builds the adapters and listeners, and
 * then the first page of each feed is requested. accessAll and accessMy fetch JSON, turn each
 * object into a model through parseModel, and either append to or replace the adapter's list
 * before hiding the refresh indicators. Pull-down refresh reloads as many posts as are already
 * shown, and loading more only asks the server again when the last reply was a full page. Comment
 * sending and deleting go to the adapter of whichever tab is checked.
 */
package com.elleza.ztcnative.practice.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.plugin.showphoto.GridAdapter;
import com.elleza.ztcnative.common.ui.OnRefreshListener;
import com.elleza.ztcnative.common.ui.RefreshListView;
import com.elleza.ztcnative.common.util.UtilFunction;
import com.elleza.ztcnative.practice.activity.InteractSendActivity;
import com.elleza.ztcnative.practice.adapter.InteractMainAdapter;
import com.elleza.ztcnative.practice.http.HttpPracticeInterface;
import com.elleza.ztcnative.practice.model.InteractCommentModel;
import com.elleza.ztcnative.practice.model.InteractMainModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InteractMainFragment extends Fragment implements View.OnClickListener, OnRefreshListener {

	/**
	 * Request code for the send screen; onActivityResult refreshes the checked tab only for this
	 * code combined with RESULT_OK.
	 */
	private final int REQUEST_SEND = 0;
	/**
	 * Items per request, and also the end-of-feed test: a reply shorter than this stops further
	 * load-more requests.
	 */
	private final int PAGE_SIZE = 10;

	private RadioGroup mRadioGroup;
	private ImageView mNoDataImage;

	private RefreshListView mAllListView;
	private InteractMainAdapter mAllAdapters;
	private RefreshListView mMyListView;
	private InteractMainAdapter mMyAdapters;

	private LinearLayout mInputLinear;
	private EditText mEditText;
	private InputMethodManager mInputManager;

	/**
	 * A value of -1 means no cursor, so the request starts from the newest post; each successful
	 * reply sets it to the id of its last object.
	 */
	private int lastId = -1; // 本地最后一条纪录ID
	/**
	 * Starts at PAGE_SIZE so the first load-more is allowed before any reply has arrived.
	 */
	private int lastLength = PAGE_SIZE; // 后台最近一次返回的数据条数

	private int lastIdMy = -1; // 本地最后一条纪录ID
	private int lastLengthMy = PAGE_SIZE; // 后台最近一次返回的数据条数

	/**
	 * The views must be looked up before setViewListener, because it builds the adapters that
	 * accessAll and accessMy read.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_interact, container, false);
		TextView backText = (TextView) view.findViewById(R.id.practice_interact_back);
		backText.setOnClickListener(this);

		mRadioGroup = (RadioGroup) view.findViewById(R.id.practice_interact_radio_group);
		mNoDataImage = (ImageView) view.findViewById(R.id.practice_interact_noData);

		ImageView createImage = (ImageView) view.findViewById(R.id.practice_interact_create_image);
		createImage.setOnClickListener(this);

		mAllListView = (RefreshListView) view.findViewById(R.id.practice_interact_list);
		mAllListView.setOnRefreshListener(this);

		mMyListView = (RefreshListView) view.findViewById(R.id.practice_interact_list_my);
		mMyListView.setOnRefreshListener(this);

		mInputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		mInputLinear = (LinearLayout) view.findViewById(R.id.practice_interact_inputLiner);
		mEditText = (EditText) view.findViewById(R.id.practice_interact_input);
		Button sendButton = (Button) view.findViewById(R.id.practice_interact_button);
		sendButton.setOnClickListener(this);

		// 给View增加事件
		setViewListener();

		// 获取最新列表
		accessAll(true, false);
		// The feed of the user's own posts is loaded with isFirst false; in accessMy that flag
		// only goes to the HTTP layer, and the "no more" toast depends on whether the list already
		// has items.
		accessMy(false, false);

		return view;
	}

	/**
	 * Must run before any request, since the callbacks of accessAll and accessMy write to
	 * mAllAdapters and mMyAdapters.
	 */
	private void setViewListener() {
		// 监听键盘弹出和隐藏
		mInputLinear.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {

				// A drop of the input bar's top by more than 100 pixels between layouts is read as
				// the keyboard closing, so the bar is hidden with it; for example, oldTop 700 and
				// top 1200 gives 500.
				if (top - oldTop > 100) {
					mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
					mInputLinear.setVisibility(View.INVISIBLE);
				}
			}
		});

		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
				if (checkedId == R.id.practice_interact_radio_all) {
					mAllListView.setVisibility(View.VISIBLE);
					mMyListView.setVisibility(View.GONE);
				} else {
					mAllListView.setVisibility(View.GONE);
					mMyListView.setVisibility(View.VISIBLE);
					// Each switch to the own-posts tab shows the header and reloads that feed,
					// while switching back to all posts does not reload.
					mMyListView.showHeaderView();

					onDownPullRefresh(); // 主动显示刷新和调用刷新
				}
			}
		});

		// 所有
		mAllAdapters = new InteractMainAdapter(this, new ArrayList<InteractMainModel>(), mNoDataImage);
		// Both adapters share the same no-data image, and both lists share one scroll listener and
		// one recycler listener, which act on the list of the checked tab.
		mAllListView.setAdapter(mAllAdapters);
		mAllListView.setOnScrollListener(scrollListener);
		mAllListView.setRecyclerListener(recyclerListener);
		// 我的
		mMyAdapters = new InteractMainAdapter(this, new ArrayList<InteractMainModel>(), mNoDataImage);
		mMyListView.setAdapter(mMyAdapters);
		mMyListView.setOnScrollListener(scrollListener);
		mMyListView.setRecyclerListener(recyclerListener);
	}

	/**
	 * With isUpdate true the feed is rebuilt from the newest post, asking for the larger of
	 * PAGE_SIZE and the number already shown so that a refresh keeps the same length; 23 shown
	 * gives a count of 23, and 4 shown gives 10. With isUpdate false the next page after lastId is
	 * appended.
	 */
	private void accessAll(final boolean isFirst, final boolean isUpdate) {
		int count = PAGE_SIZE;
		if (isUpdate) {
			if (mAllAdapters.getModels().size() < PAGE_SIZE) {
				count = PAGE_SIZE;
			} else {
				count = mAllAdapters.getModels().size();
			}
			lastId = -1;
		}

		HttpPracticeInterface.getInstance(getActivity()).interactList(lastId, count, isFirst, new HttpCallbacks() {
			public void onSuccess(Object object) throws JSONException {
				JSONArray jsonArray = new JSONArray((String) object);
				// Kept for onLoadingMore; refreshes also overwrite it, so a refresh returning
				// fewer than PAGE_SIZE items stops load-more.
				lastLength = jsonArray.length();

				// On update a new list replaces the old one; otherwise replies are added to the
				// adapter's existing list in place.
				List<InteractMainModel> models = isUpdate ? new ArrayList<InteractMainModel>() : mAllAdapters
						.getModels();
				// The initial load (isFirst) stays silent when the reply is empty; refreshes and
				// load-more show the toast.
				if (!isFirst && jsonArray.length() == 0) {
					Toast.makeText(getActivity(), "没有更多动态", Toast.LENGTH_SHORT).show();
				}

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// After the loop the cursor holds the id of the reply's last object; on an
					// empty reply it keeps its previous value, or -1 after an update.
					lastId = jsonObject.getInt("id");
					models.add(parseModel(jsonObject));
				}
				mAllAdapters.setModels(models);
				mAllAdapters.notifyDataSetChanged();
				// 隐藏刷新
				hideRefresh(mAllListView);
			}

			// Both failure paths hide the header and footer so the spinner stops; onNetFailed
			// shows no message.
			public void onError(String message) {
				Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
				hideRefresh(mAllListView);
			}

			public void onNetFailed() {
				hideRefresh(mAllListView);
			}
		});
	}

	/**
	 * Same flow as accessAll, for the user's own posts, using lastIdMy and lastLengthMy.
	 */
	private void accessMy(final boolean isFirst, final boolean isUpdate) {
		int count = PAGE_SIZE;
		if (isUpdate) {
			if (mMyAdapters.getModels().size() < PAGE_SIZE) {
				count = PAGE_SIZE;
			} else {
				count = mMyAdapters.getModels().size();
			}
			lastIdMy = -1;
		}

		HttpPracticeInterface.getInstance(getActivity()).interactMy(lastIdMy, count, isFirst, new HttpCallbacks() {
			public void onSuccess(Object object) throws JSONException {
				JSONArray jsonArray = new JSONArray((String) object);
				lastLengthMy = jsonArray.length();

				List<InteractMainModel> models = isUpdate ? new ArrayList<InteractMainModel>() : mMyAdapters
						.getModels();
				// Unlike accessAll, the toast is driven by the adapter already holding items, so
				// an empty first load stays silent whatever isFirst is.
				if (mMyAdapters.getModels().size() != 0 && jsonArray.length() == 0) {
					Toast.makeText(getActivity(), "没有更多动态", Toast.LENGTH_SHORT).show();
				}

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					lastIdMy = jsonObject.getInt("id");
					models.add(parseModel(jsonObject));
				}
				mMyAdapters.setModels(models);
				mMyAdapters.notifyDataSetChanged();
				// 隐藏刷新
				hideRefresh(mMyListView);
			}

			public void onError(String message) {
				Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
				hideRefresh(mMyListView);
			}

			public void onNetFailed() {
				hideRefresh(mMyListView);
			}
		});
	}

	/**
	 * Opens the keyboard and the input bar with cleared text; the hint changes only for a
	 * non-empty argument, so otherwise the previous hint stays.
	 */
	public void showCommentLinear(String hint) {
		// 显示键盘
		mInputManager.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
		// 强制弹出键盘
		mInputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		// 自动获取焦点
		mEditText.requestFocus();
		// 清除信息
		mEditText.getText().clear();
		// 显示评论框
		mInputLinear.setVisibility(View.VISIBLE);
		if (hint != null && hint.length() > 0) {
			mEditText.setHint(hint);
		}
	}

	/**
	 * The dialog has only a positive button; the adapter of the checked tab performs the actual
	 * delete.
	 */
	public void showCommentDelete() {
		// 删除评论
		new AlertDialog.Builder(getActivity()).setPositiveButton("删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getCheckedAdapter().deleteComment();
			}
		}).show();
	}

	/**
	 * 解析数据
	 */
	private InteractMainModel parseModel(JSONObject jsonObject) throws JSONException {
		// Every key read here is required: a missing key throws JSONException, which leaves the
		// method and aborts the rest of the reply's loop.
		InteractMainModel model = new InteractMainModel();
		model.setUserPhoto(UtilFunction.getSmallPhoto(jsonObject.getString("photo")));
		model.setUserId(jsonObject.getInt("userId"));
		model.setUserName(jsonObject.getString("userName"));
		model.setRealName(jsonObject.getString("realName"));
		model.setContent(jsonObject.getString("content"));

		model.setCreateTime(jsonObject.getString("createTimeStr")); // 提交时间
		model.setComments(parseComment(jsonObject.getJSONArray("commentList"))); // 取评论列表

		model.setId(jsonObject.getInt("id"));
		// The like flag arrives as a string, and only "1" counts as liked.
		model.setIsLike(jsonObject.getString("isLike").equals("1"));

		String photos = jsonObject.getString("photos");
		// The photos string is split on commas only when it is longer than 5 characters, so an
		// empty or very short value leaves the model without photos.
		if (photos.length() > 5) {
			model.setPhotos(photos.split(","));
		}

		JSONArray praiseArray = jsonObject.getJSONArray("likeList");
		// The like count is the length of likeList, not a separate server field.
		model.setPraiseCount(praiseArray.length());
		model.setLikeStr(getPraiseStr(praiseArray));

		return model;
	}

	/**
	 * 解析评论列表
	 */
	public List<InteractCommentModel> parseComment(JSONArray commentArray) throws JSONException {
		// An empty array gives an empty list; each comment also carries the id and names of the
		// user it replies to.
		List<InteractCommentModel> models = new ArrayList<InteractCommentModel>();
		for (int i = 0; i < commentArray.length(); i++) {
			JSONObject commentObject = commentArray.getJSONObject(i);

			InteractCommentModel model = new InteractCommentModel();
			model.setCommentId(commentObject.getInt("id"));
			model.setContent(commentObject.getString("content"));
			model.setUserId(commentObject.getInt("userId"));
			model.setUserName(commentObject.getString("userName"));
			model.setRealName(commentObject.getString("realName"));
			model.setToRealName(commentObject.getString("toRealName")); // 被评论人名
			model.setToUserId(commentObject.getInt("toUserId"));
			model.setToUserName(commentObject.getString("toUserName"));
			models.add(model);
		}
		return models;
	}

	/**
	 * 按顺序拼接点赞人姓名，以“、”分隔
	 */
	public String getPraiseStr(JSONArray praiseArray) throws JSONException {
		// Every name gets a "、" prefix and the leading one is then dropped: ["A","B"] gives "、A、B"
		// and then "A、B"; an empty array gives "".
		String praise = "";
		for (int i = 0; i < praiseArray.length(); i++) {
			JSONObject praiseObject = praiseArray.getJSONObject(i);
			praise += "、" + praiseObject.getString("realName");

		}
		if (praise.startsWith("、")) {
			praise = praise.substring(1);
		}

		return praise;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.practice_interact_back:
			getActivity().finish();
			break;
		case R.id.practice_interact_create_image:
			Intent intent = new Intent(getActivity(), InteractSendActivity.class);
			// The result comes back through onActivityResult, which refreshes the checked tab on
			// RESULT_OK.
			startActivityForResult(intent, REQUEST_SEND);
			break;
		case R.id.practice_interact_button:
			// Only newlines are trimmed, so text made only of spaces still passes the length
			// check.
			String commentStr = removeReturn(mEditText.getText().toString());

			if (commentStr.length() > 0) {
				mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
				getCheckedAdapter().sendComment(commentStr);
			} else {
				Toast.makeText(getActivity(), "内容不可为空", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * The all-posts adapter when that radio button is checked; any other state selects the
	 * own-posts adapter.
	 */
	private InteractMainAdapter getCheckedAdapter() {
		return mRadioGroup.getCheckedRadioButtonId() == R.id.practice_interact_radio_all ? mAllAdapters : mMyAdapters;
	}

	/**
	 * Strips only leading and trailing "\n": "\n\nhi\n" becomes "hi", text of nothing but newlines
	 * becomes "", and inner newlines, "\r" and spaces are kept.
	 */
	private String removeReturn(String text) {
		while (text.startsWith("\n")) {
			text = text.substring(1, text.length());
		}
		while (text.endsWith("\n")) {
			text = text.substring(0, text.length() - 1);
		}
		return text;
	}

	/**
	 * Hides both indicators because the same callbacks serve both pull-down refresh and load-more.
	 */
	private void hideRefresh(RefreshListView listView) {
		listView.hideFooterView();
		listView.hideHeaderView();
	}

	/**
	 * Both lists use this one listener, so it forwards each event to the RefreshListView of the
	 * checked tab, which runs that list's own pull and load-more handling.
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			RefreshListView listView = mRadioGroup.getCheckedRadioButtonId() == R.id.practice_interact_radio_all ? mAllListView
					: mMyListView;
			listView.onScrollStateChanged(view, scrollState);

			// 滚动后隐藏输入法
			if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
				mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			RefreshListView listView = mRadioGroup.getCheckedRadioButtonId() == R.id.practice_interact_radio_all ? mAllListView
					: mMyListView;
			listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	};

	@Override
	public void onDownPullRefresh() {
		if (mRadioGroup.getCheckedRadioButtonId() == R.id.practice_interact_radio_all) {
			accessAll(false, true);
		} else {
			accessMy(false, true);
		}
	}

	@Override
	public void onLoadingMore() {
		if (mRadioGroup.getCheckedRadioButtonId() == R.id.practice_interact_radio_all) {
			// Load-more asks again only after a full page; if the last reply had 7 items, which is
			// fewer than 10, the footer is simply hidden.
			if (lastLength >= PAGE_SIZE) {
				accessAll(false, false);
			} else {
				mAllListView.hideFooterView();
			}
		} else {
			if (lastLengthMy >= PAGE_SIZE) {
				accessMy(false, false);
			} else {
				mMyListView.hideFooterView();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A post sent from the send screen appears after a refresh of the checked tab.
		if (requestCode == REQUEST_SEND && resultCode == Activity.RESULT_OK) {
			onDownPullRefresh();
		}
	}

	/**
	 * When a row goes to the scrap heap, a background thread calls System.gc and the bitmaps held
	 * by the row's photo grid are cleared; every row view must contain practice_interact_photoGrid
	 * for the cast and the getAdapter call to work.
	 */
	private android.widget.AbsListView.RecyclerListener recyclerListener = new android.widget.AbsListView.RecyclerListener() {
		@Override
		public void onMovedToScrapHeap(View view) {
			new Thread() {
				@Override
				public void run() {
					System.gc();
				}
			}.start();

			GridView gridView = (GridView) view.findViewById(R.id.practice_interact_photoGrid);
			GridAdapter gridAdapter = (GridAdapter) gridView.getAdapter();
			if (gridAdapter != null) {
				((GridAdapter) gridView.getAdapter()).clearBitmap();
			}

		}
	};
}
