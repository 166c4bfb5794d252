/*
 * Shows one leave request to a teacher and lets them approve or refuse it with a written reply.
 * onCreateView reads the LeaveTeacherModel from the host activity's intent under "model".
 * initViewByIntent then fills the text fields, the start and end dates and the photo grid, and
 * through changeViewByStatus it sets the status badge and whether the reply box and buttons stay
 * usable. The refuse and pass buttons go through replyOnclick, which requires a non-empty reply
 * and a confirming dialog before submitReply sends it. On success the updated model is handed back
 * as the activity result and the activity finishes.
 */
package com.elleza.ztcnative.school.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.http.HttpDownload;
import com.elleza.ztcnative.common.plugin.showphoto.GridAdapter;
import com.elleza.ztcnative.common.plugin.showphoto.ImageItem;
import com.elleza.ztcnative.common.plugin.showphoto.PreviewActivity;
import com.elleza.ztcnative.common.ui.DialogCustomTitle;
import com.elleza.ztcnative.common.util.MyDate;
import com.elleza.ztcnative.common.util.UtilFunction;
import com.elleza.ztcnative.login.http.HttpLoginInterface;
import com.elleza.ztcnative.school.model.LeaveTeacherModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 * 教师审批请假
 */
public class LeaveTeacherDetailFragment extends Fragment implements
		View.OnClickListener {
	/**
	 * Assigned in initViewByIntent; changeViewByStatus, replyOnclick and submitReply all read it,
	 * so it must be set before any of them runs.
	 */
	private EditText mReplyEdit;// 回复

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_school_leave_teacher_detail, container,
				false);
		// 返回
		TextView backText = (TextView) view
				.findViewById(R.id.school_leave_teacher_detail_back);
		// All three controls share this fragment as their listener; onClick tells them apart by
		// view id.
		backText.setOnClickListener(this);
		// 拒绝
		LinearLayout refuseLinear = (LinearLayout) view
				.findViewById(R.id.school_leave_teacher_detail_refuse);
		refuseLinear.setOnClickListener(this);
		// 通过
		LinearLayout passLinear = (LinearLayout) view
				.findViewById(R.id.school_leave_teacher_detail_pass);
		passLinear.setOnClickListener(this);
		// 填充
		LeaveTeacherModel model = (LeaveTeacherModel) getActivity()
				.getIntent().getSerializableExtra("model");
		initViewByIntent(view, model);

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.school_leave_teacher_detail_back:
			getActivity().finish();
			break;
		case R.id.school_leave_teacher_detail_refuse:
			// true means refuse and false means approve; replyOnclick turns this into the status
			// code sent to the server.
			replyOnclick(true);
			break;
		case R.id.school_leave_teacher_detail_pass:
			replyOnclick(false);
			break;
		default:
			break;
		}
	}

	private void initViewByIntent(View view, LeaveTeacherModel model) {
		ImageView statusImage = (ImageView) view
				.findViewById(R.id.school_leave_teacher_detail_image);
		// 底部拒绝、通过
		LinearLayout bottomLinear = (LinearLayout) view
				.findViewById(R.id.school_leave_teacher_detail_bottomLinear);
		// 回复
		mReplyEdit = (EditText) view
				.findViewById(R.id.school_leave_teacher_detail_reply);
		// An empty reply or the literal text "null" leaves the box blank, so the teacher starts a
		// new reply from nothing.
		if (!model.getReply().equals("") && !model.getReply().equals("null"))
			mReplyEdit.setText(model.getReply());
		// 根据状态改变View
		changeViewByStatus(statusImage, bottomLinear, model.getStatues());

		// 姓名
		TextView nameText = (TextView) view
				.findViewById(R.id.school_leave_teacher_detail_name);
		nameText.setText(model.getName());
		// 专业
		TextView majorText = (TextView) view
				.findViewById(R.id.school_leave_teacher_detail_major);
		majorText.setText(model.getMajor());
		// 班级
		TextView classText = (TextView) view
				.findViewById(R.id.school_leave_teacher_detail_class);
		classText.setText(model.getClassName());
		// 类型
		TextView typeText = (TextView) view
				.findViewById(R.id.school_leave_teacher_detail_type);
		typeText.setText(model.getType());
		// 原因
		TextView contentText = (TextView) view
				.findViewById(R.id.school_leave_teacher_detail_content);
		contentText.setText(model.getContent());

		// Start and end strings are expected as a date part, a space, then a detail part; index 0
		// is parsed as a date below and index 1 is shown as it is.
		String startTime[] = model.getStartTime().split(" ");
		String endTime[] = model.getEndTime().split(" ");

		// With Locale.CHINA this pattern renders the parsed date part as year, month and day
		// followed by Chinese unit characters.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日",
				Locale.CHINA);
		// 开始日期和详细
		TextView startDate = (TextView) view
				.findViewById(R.id.school_leave_teacher_detail_startDate);
		startDate.setText(dateFormat.format(MyDate.String2Date(startTime[0])));
		TextView stateDetail = (TextView) view
				.findViewById(R.id.school_leave_teacher_detail_startDetail);
		stateDetail.setText(startTime[1]);
		// 结束日期和详细
		TextView endDate = (TextView) view
				.findViewById(R.id.school_leave_teacher_detail_endDate);
		endDate.setText(dateFormat.format(MyDate.String2Date(endTime[0])));
		TextView endDetail = (TextView) view
				.findViewById(R.id.school_leave_teacher_detail_endDetail);
		endDetail.setText(endTime[1]);
		// 图片
		GridView gridView = (GridView) view
				.findViewById(R.id.school_leave_teacher_detail_grid);
		initPhotoGrid(gridView, model.getImages());
	}

	// 根据状态改变控件
	private void changeViewByStatus(ImageView statusImage,
			LinearLayout bottomLinear, int status) {
		// 待批
		if (status == 0) {
			// Pending: the badge is hidden but keeps its place in the layout, and the reply box
			// and buttons stay active for a decision.
			statusImage.setVisibility(View.INVISIBLE);
		}
		// 通过
		else if (status == 1) {
			// A decided request becomes read-only: the reply can't be edited and the refuse/pass
			// bar is removed from the layout.
			mReplyEdit.setEnabled(false);
			bottomLinear.setVisibility(View.GONE);
			statusImage
					.setImageResource(R.drawable.school_leave_teacher_pass);
		}
		// 拒绝
		else if (status == 2) {
			mReplyEdit.setEnabled(false);
			bottomLinear.setVisibility(View.GONE);
			statusImage
					.setImageResource(R.drawable.school_leave_teacher_refuse);
		}
	}

	// 显示图片
	private void initPhotoGrid(GridView gridView, String photos) {
		// Only strings longer than four characters are treated as a photo list; otherwise the grid
		// gets no adapter and stays empty.
		if (photos.length() > 4) {
			// Comma-separated paths; this final array is captured by the click listener below, so
			// the preview gets the original paths while the grid shows resized ones.
			final String photoArray[] = photos.split(",");
			List<ImageItem> mPhotos = new ArrayList<ImageItem>();
			// 是否应该下载
			boolean shouldDown = false;
			for (String photo : photoArray) {
				// Replaces each path with the size-300 variant for the thumbnail; reassigning the
				// loop variable leaves photoArray unchanged.
				photo = UtilFunction.getSmallPhotoBySize(photo, 300);
				ImageItem imageItem = new ImageItem(photo);
				mPhotos.add(imageItem);
				// A new HttpDownload bound to the main looper is made per photo. For example, with
				// three photos where only the second onlyDown call returns true, shouldDown ends
				// true.
				HttpDownload httpDownload = new HttpDownload(new Handler(
						Looper.getMainLooper()));
				// shouldDown stays true once any photo needs downloading, so the grid refreshes.
				shouldDown |= httpDownload.onlyDown(photo);
			}
			GridAdapter adapter = new GridAdapter(getActivity(), mPhotos);
			gridView.setAdapter(adapter);
			// The adapter is refreshed through updateOnUiThread only when at least one onlyDown
			// call returned true.
			if (shouldDown) {
				adapter.updateOnUiThread(getActivity());
			}
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ArrayList<String> list = new ArrayList<String>();
					Collections.addAll(list, photoArray);
					Intent intent = new Intent(getActivity(),
							PreviewActivity.class);
					intent.putExtra("position", position);
					intent.putStringArrayListExtra("paths", list);
					// The preview is told to fetch the images itself; position lines up because
					// the grid items and photoArray share the same order.
					intent.putExtra("shouldDown", true);
					startActivity(intent);
				}
			});
		}
	}
	
	// 批示内容合法性检查
	private void replyOnclick(boolean isRefuse) {
		// A blank reply stops here with a toast; the length is not trimmed, so a reply of only
		// spaces passes.
		if (mReplyEdit.getText().toString().length() < 1)
			Toast.makeText(getActivity(), "请填写审批理由", Toast.LENGTH_SHORT).show();
		else {
			String message = "是否确定同意该请假？";
			// Status code sent to the server and later stored on the model: 2 for refuse, 1 for
			// approve, the same values changeViewByStatus reads.
			final int type;
			if (isRefuse) {
				message = "是否确定拒绝该请假？";
				type = 2;
			} else {
				type = 1;
			}
			// Nothing is sent until the positive button is pressed; the negative button only
			// dismisses the dialog.
			new AlertDialog.Builder(getActivity())
					.setCustomTitle(
							DialogCustomTitle.getCustomTitle(getActivity(),
									"温馨提示"))
					.setMessage(message)
					.setNegativeButton("取消", null)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									submitReply(type);
								}
							}).show();
		}
	}

	// 提交批复
	private void submitReply(final int type) {
		final String reply = mReplyEdit.getText().toString();
		// The model is read again from the intent rather than kept from onCreateView; this
		// instance is updated and returned as the result.
		final LeaveTeacherModel model = (LeaveTeacherModel) getActivity()
				.getIntent().getSerializableExtra("model");
		HttpLoginInterface.getInstance(getActivity()).leaveApprove(model.getId(),
				type, reply, new HttpCallbacks() {
					@Override
					public void onSuccess(Object object) throws JSONException {
						// The reply can arrive after the fragment has left its activity; this
						// check stops the toast, setResult and finish calls from running against a
						// null activity.
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity(), "审批成功",
								Toast.LENGTH_SHORT).show();
						// Status and reply are written onto the model so LeaveTeacherFragment can
						// copy them onto its matching list entry by id.
						model.setStatues(type);
						model.setReply(reply);
						Intent intent = new Intent().putExtra("model", model);
						getActivity().setResult(Activity.RESULT_OK, intent);
						getActivity().finish();
					}

					@Override
					public void onError(String message) {
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity(), message,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onNetFailed() {
					}
				});
	}
}
