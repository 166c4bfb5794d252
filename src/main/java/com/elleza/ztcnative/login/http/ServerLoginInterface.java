/*
 * Holds the relative request paths used by HttpLoginInterface, which implements this interface so
 * it can use them unqualified; interface fields are implicitly public static final String
 * constants.
 */
package com.elleza.ztcnative.login.http;

public interface ServerLoginInterface {
	//登录相关
	String login = "login/studentLogin";
	String loginOut = "login/loginOut";
	String homePage = "login/getIndexData";
	String userInfo = "user/userLoad";
	String allMajor = "major/tree";
	String changeUserInfo = "user/modify";
	String getClassInfo = "message/pagelist";
	String myGroup = "message/myTeachGroup";
	String allGroup = "message/allGroup";
	String sendClassInfo = "message/send";
	String readedInfo = "message/readMessage";
	String unReadDetail = "message/noReadMessageUser";
	String schoolNoticeList = "notice/pagelist";
	String schoolNoticeSingle = "notice/single";
	String schoolList = "school/list";
	String loginGetCode = "user/sendVerifyCode";
	String verifyCode = "user/checkVerifyCode";
	String modifyPassWord = "user/forgetToUpdatePwd";
	String leaveList = "askForLeave/pagelist";
	String leaveApprove = "askForLeave/Approval";
	String leaveAdd = "askForLeave/insert";
	String teacherList = "user/pagelist";

}
