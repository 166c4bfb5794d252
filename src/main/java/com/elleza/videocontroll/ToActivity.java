/*
 * Static helpers that build intents for the courseware player screens, put course and courseware
 * details into extras, and start the screen from an activity, fragment or context. ExtraKey holds
 * shared extra names used by playWare, while the online-player helpers use literal keys.
 */
package com.elleza.videocontroll;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Activit界面跳转管理类
 *
 */
public class ToActivity {


	/**
	 * 课件播放
	 * @param act  当前活动
	 * @param ware 课件对象
	 */
	public static void playWare(Activity act,CourseWare ware) {
		// A null courseware or activity makes the call do nothing.
		if (ware == null || act == null) {
			return;
		}
		Intent intent = new Intent(act, CoursewarePlayActivity.class);
		intent.putExtra(ExtraKey.courseId, ware.getCourseId());
		intent.putExtra(ExtraKey.wareId, ware.getId());
		intent.putExtra("wareName", ware.getTitle());
		act.startActivity(intent);
	}

	public static void onlinePlayWare(Fragment fragment,CourseWare ware,String wareJson){
		if (ware == null || fragment ==null) {
			return;
		}
		// The fragment's activity is the intent's context, while the fragment itself starts the
		// activity.
		Intent intent=new Intent(fragment.getActivity(), CoursewareOnlinePlayActivity.class);
		intent.putExtra("wareName", ware.getTitle());
		intent.putExtra("wareJson", wareJson);
		fragment.startActivity(intent);
	}
	
	public static void onlinePlayWare(Context context,String wareName,String wareJson,int position,boolean isShowComment){
		if (context ==null) {
			return;
		}
		Intent intent=new Intent(context, CoursewareOnlinePlayActivity.class);
		intent.putExtra("wareName", wareName);
		intent.putExtra("wareJson", wareJson);
		intent.putExtra("isshowcoment", isShowComment);
		intent.putExtra("curItemPostion", position);
		context.startActivity(intent);
	}
	
	public static void onlinePlayWare(Context context,String wareName,String wareJson, int courseId,int wareId,boolean canComment,int level,String content){
		if (context ==null) {
			return;
		}
		Intent intent=new Intent(context, CoursewareOnlinePlayActivity.class);
		intent.putExtra("wareName", wareName);
		intent.putExtra("wareJson", wareJson);
		intent.putExtra("wareCourseId", courseId);
		intent.putExtra("wareResourceId", wareId);
		intent.putExtra("wareCanComment", canComment);
		intent.putExtra("wareCommentLevel", level);
		intent.putExtra("warecommentContent", content);
		context.startActivity(intent);
	}


	/**
	 * Opens the online player with a fixed title, zero ids, comments disabled, level 1 and empty
	 * content; a null or empty JSON string opens nothing.
	 */
	private static void preview(Context context, String wareJson) {
		if (wareJson == null || wareJson.isEmpty()) {
			return;
		}
		onlinePlayWare(context, "预览课件", wareJson,0,0,false,1,"");
	}

	/**
	 * Interface fields are implicitly public static final, so these act as shared string constants
	 * for intent extra names.
	 */
	public interface ExtraKey {
		String courseId = "courseId";
		String wareId = "wareId";
		String userId = "userId";
		String version = "version";
		String workName = "workName";
		String coursewareModel = "CourseWare";
		String courseModel = "CourseModel";

		String tabIndex = "tabIndex";
	}

}
