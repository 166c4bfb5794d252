/*
 * Builds the request parameters for login, the home page, messaging, notices, password recovery,
 * leave and the teacher list. Each request goes to a new HttpHelper along with the caller's
 * HttpCallbacks, and request paths come from the constants inherited from ServerLoginInterface.
 * The post calls send a form string such as a=1&b=2 as the body, while the gets calls append a
 * query string beginning with ? directly to the path. The class is a process-wide singleton whose
 * only state is the Context stored by the latest getInstance call, so getInstance must run before
 * any request method.
 */
package com.elleza.ztcnative.login.http;

import android.content.Context;

import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.http.HttpHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HttpLoginInterface implements ServerLoginInterface {

	/**
	 * Static and overwritten by every getInstance call, so all requests use whichever Context was
	 * passed most recently, whoever passed it.
	 */
	private static Context mContext;
	private static HttpLoginInterface mInstance;
	
	private HttpLoginInterface() {
	}
	
	public static HttpLoginInterface getInstance(Context context) {
		mContext = context;
		if(mInstance == null) {
			mInstance = new HttpLoginInterface();
		}
		
		return mInstance;
	}
	
	//登录
	public void login(String userName, String passWord, HttpCallbacks callbacks) {
		// Username and password are concatenated as given, without URL-encoding, and md5=1 is
		// always sent.
		String params = "username=" + userName + "&password=" + passWord + "&md5=1";
		HttpHelper httpHelper = new HttpHelper(mContext, true);
		httpHelper.post(login, params, callbacks);
	}

	//注销
	public void loginOut(HttpCallbacks callbacks) {
		// Logout posts an empty body and passes false as the HttpHelper flag, unlike the true used
		// by most calls here.
		HttpHelper httpHelper = new HttpHelper(mContext, false);
		httpHelper.post(loginOut, "", callbacks);
	}
	
	//首页
	public void getIndexDate(boolean progress, HttpCallbacks callbacks) {
		// Here the HttpHelper flag comes from the caller's progress argument, as it also does in
		// getClassInfo and getSchoolNoticeList, so callers choose it per request.
		HttpHelper httpHelper = new HttpHelper(mContext, progress);
		httpHelper.gets(homePage, callbacks);
	}
	
	//获取个人信息
	public void getUserInfo(HttpCallbacks callbacks) {
		HttpHelper httpHelper = new HttpHelper(mContext, true);
		httpHelper.gets(userInfo, callbacks);
	}
	
	public void getSchoolList(HttpCallbacks callbacks) {
		HttpHelper httpHelper = new HttpHelper(mContext, true);
		httpHelper.gets(schoolList, callbacks);
	}

	//修改密码
	public void changePassWord(String jsonStr, HttpCallbacks callbacks) {
		// jsonStr goes into the map field as given, without URL-encoding, and is posted to the
		// same user/modify path that changeUserInfo uses.
		String params = "map=" + jsonStr;
		HttpHelper httpHelper = new HttpHelper(mContext, true);
		httpHelper.post(changeUserInfo, params, callbacks);
	}
	
	//修改用户信息
	public void changeUserInfo(String jsonStr, HttpCallbacks callbacks) {
		String params = null;
		try {
			// If utf-8 encoding throws, params stays null and that null is still passed to post;
			// getVerifyCode, verifyCode, modifyPassWord and leaveApprove follow the same pattern.
			params = "map=" + URLEncoder.encode(jsonStr, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpHelper httpHelper = new HttpHelper(mContext, true);
		httpHelper.post(changeUserInfo, params, callbacks);
	}
	
	//获取所有消息的发送者和消息概要
	public void getClassInfo(int lastId, int pageSize, String mygroupId, boolean progress, HttpCallbacks httpCallbacks) {
		// The query string is appended straight to the path: lastId 35, pageSize 20 and mygroupId
		// "7" give message/pagelist?pageSize=20&lastId=35&groupId=7, while a lastId of 0 or below
		// and an empty group id are left out.
		String params = "?pageSize=" + pageSize;
		if(lastId > 0) {
			params = params + "&lastId=" + lastId;
		}
		// mygroupId must not be null, because length() is called on it directly.
		if(mygroupId.length() > 0) {
			params = params + "&groupId=" + mygroupId;
		}
		
		HttpHelper httpHelper = new HttpHelper(mContext, progress);
		httpHelper.gets(getClassInfo + params, httpCallbacks);
	}

	//我的班级列表
	public void getMyGroup(HttpCallbacks httpCallbacks) {
		HttpHelper httpHelper = new HttpHelper(mContext, true);
		httpHelper.gets(myGroup, httpCallbacks);
	}
	
	//获取所有的专业信息
	public void getAllMajor(HttpCallbacks callbacks) {
		HttpHelper httpHelper = new HttpHelper(mContext, true);
		httpHelper.gets(allMajor, callbacks);
	}
	//选择班级
	public void chooseClass(int lastId, int pageSize, int grade, int colleg, int major, String majorStr, String importClass, HttpCallbacks callbacks) {
		// pageSize is always sent, and each filter is added only when positive: grade is sent as
		// term, colleg as instituteId and major as majorId.
		String params = "?pageSize=" + pageSize;
		if(lastId > 0) {
			params += "&lastId=" + lastId;
		}
		if(grade > 0) {
			params += "&term=" + grade;
		}
		if(colleg > 0) {
			params += "&instituteId=" + colleg;
		}
		if(major > 0) {
			params += "&majorId=" + major;
		}
		// importClass must be non-null, whereas majorStr is null-checked and, when present,
		// URL-encoded into name.
		if(importClass.length() > 0) {
			params += "&noGroupIds=" + importClass;
		}
		if(majorStr != null && majorStr.length() > 0) {
			try {
				params += "&name=" + URLEncoder.encode(majorStr, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
			
		HttpHelper httpHelper = new HttpHelper(mContext, true);
		httpHelper.gets(allGroup + params, callbacks);
	}

	//发送文字消息
	public void sendTextInfo(String targets, String messageStr, HttpCallbacks callbacks) {
		// msgType 0 marks a text message whose text is URL-encoded; sendImageInfo uses msgType 1
		// and passes the image URL in msgUrl without encoding.
		String params = "target=" + targets + "&msgType=0";
		try {
			params += "&msgTextMsg=" + URLEncoder.encode(messageStr, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpHelper httpHelper = new HttpHelper(mContext, true);
		httpHelper.post(sendClassInfo, params, callbacks);
	}
	
	public void sendImageInfo(String targets, String messageStr, HttpCallbacks callbacks) {
		String params = "target=" + targets + "&msgType=1&msgUrl=" + messageStr;

		HttpHelper httpHelper = new HttpHelper(mContext, true);
		httpHelper.post(sendClassInfo, params, callbacks);
	}

	public void sendReadedInfo(String msgIds, HttpCallbacks callbacks) {
		// msgIds is sent as one raw string under messageIds, with the HttpHelper flag set to
		// false.
		String params = "messageIds="+msgIds;
		HttpHelper httpHelper = new HttpHelper(mContext, false);
		httpHelper.post(readedInfo, params, callbacks);
	}

	public void unReadDetail(int msgId, int type, String target, HttpCallbacks callbacks) {
		// All three fields are always sent, for example ?messageId=12&targetType=1&target=abc, and
		// target is not encoded.
		String params = "?messageId=" + msgId + "&targetType=" + type + "&target=" + target;

		HttpHelper httpHelper = new HttpHelper(mContext, true);
		httpHelper.gets(unReadDetail + params, callbacks);
	}
	
	/*
	 * *
	 * 消息中心
	 **/
	//获取校内公告列表
	public void getSchoolNoticeList(int max, int pageSize, boolean progress, HttpCallbacks callbacks) {
		// The max argument is sent under the name lastId, and only when it is positive.
		String params = "?pageSize=" + pageSize;
		if(max > 0) {
			params += "&lastId=" + max;
		}
		HttpHelper httpHelper = new HttpHelper(mContext, progress);
		httpHelper.gets(schoolNoticeList + params, callbacks);
	}
	
	//获取校内公告单条详情
	public void getSchoolNoticeDetail(int id, HttpCallbacks callbacks) {
		String params = "?id=" + id;
		HttpHelper httpHelper = new HttpHelper(mContext, true);
		httpHelper.gets(schoolNoticeSingle + params, callbacks);
	}

	/**
	 * 忘记密码相关接口
	 */
	//获取验证码
	public void getVerifyCode(String name, HttpCallbacks callbacks) {
		String params = null;
		try {
			params = "email=" + URLEncoder.encode(name, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpHelper httpHelper = new HttpHelper(mContext, true);
		httpHelper.post(loginGetCode, params, callbacks);
	}

	//验证验证码
	public void verifyCode(String time, String pin, HttpCallbacks callbacks) {
		String params = null;
		try {
			// Only the key is URL-encoded; the pin is appended unchanged.
			params = "key=" + URLEncoder.encode(time, "utf-8") + "&verifyCode=" + pin;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpHelper httpHelper = new HttpHelper(mContext, true);
		httpHelper.post(verifyCode, params, callbacks);
	}

	//修改登录密码
	public void modifyPassWord(String name, String passWord, String pin, HttpCallbacks callbacks) {
		String params = null;
		try {
			params = "email=" + URLEncoder.encode(name, "utf-8") + "&password=" + URLEncoder.encode(passWord, "utf-8") + "&code=" + pin;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpHelper httpHelper = new HttpHelper(mContext, true);
		httpHelper.post(modifyPassWord, params, callbacks);
	}

	/*
	* *
	* 请假管理
	*/

	//获得请假列表
	public void leaveList(int max, int pageSize, int status, HttpCallbacks callbacks) {
		String params = "?pageSize=" + pageSize;
		if (max > 0) {
			params += "&lastId=" + max;
		}
		if (status > 0) {
			params += "&approvalStatus=" + status;
		}
		HttpHelper httpHelper = new HttpHelper(mContext, true);
		httpHelper.gets(leaveList + params, callbacks);
	}

	//请假审批
	public void leaveApprove (int id, int status, String reason, HttpCallbacks callbacks){
		String params = null;
		try {
			params = "id=" + id + "&approvalStatus=" + status + "&reply=" + URLEncoder.encode(reason, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpHelper httpHelper = new HttpHelper(mContext, true);
		httpHelper.post(leaveApprove, params, callbacks);
	}

	//请假增加
	public void leaveAdd (int id, String title, String reason, String files, String begin, String end, HttpCallbacks callbacks){
		String params = "";
		try {
			params = "teacherId=" + id + "&picUrls=" + files + "&startTimeStr=" + begin + "&endTimeStr=" + end;
			// If encoding title or reason throws, params keeps only the fields assigned on the
			// line above and title and content are omitted; files, begin and end are never
			// encoded.
			String name = URLEncoder.encode(title, "utf-8");
			String con = URLEncoder.encode(reason, "utf-8");
			params += "&title=" + name + "&content=" + con;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpHelper httpHelper = new HttpHelper(mContext, true);
		httpHelper.post(leaveAdd, params, callbacks);
	}

	/**
	*
	* 空课缺堂
	*/
	//获取老师列表
	public void getTeacherList(int pageSize, int maxId, String name, int type, int me, HttpCallbacks callbacks) {
		// userType always carries me, paging uses maxId here rather than lastId, and type is sent
		// as notme only when it is positive.
		String params = "?pageSize=" + pageSize + "&userType=" + me;
		if (maxId > 0) {
			params += "&maxId=" + maxId;
		}
		// name must not be null, and an empty name adds no filter.
		if (name.length() > 0) {
			try {
				params += "&name=" + URLEncoder.encode(name, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (type > 0) {
			params += "&notme=" + type;
		}
		HttpHelper httpHelper = new HttpHelper(mContext, true);
		httpHelper.gets(teacherList + params, callbacks);
	}

}
