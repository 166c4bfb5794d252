/*
 * Wraps chat SDK setup, login and logout behind a process-wide singleton. getInstance stores the
 * Context in a static field before the first construction, so the constructor's dealInit can use
 * it to initialise the SDK in the app's main process only. initEase copies the app cookie and user
 * type into DemoHelper and then logs in. On success, a background thread stores the credentials,
 * loads local groups and conversations, and fetches the user's profile. dealLogout ends any call,
 * resets DemoHelper and logs out.
 */
package com.elleza.ztcnative.common.plugin.easemob;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.common.Common;
import com.android.common.model.userModel;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.DemoHelper;
import com.easemob.ztcEase.service.EaseService;
import com.elleza.ztcnative.common.util.Constant;

import java.util.Iterator;
import java.util.List;

public class EasemobUtil {

    private static EasemobUtil sInstance;
    private static Context sContext;

    public static EasemobUtil getInstance(Context pContext) {
        // Every call overwrites the stored Context, even when the instance already exists, while
        // dealInit only ever sees the Context from the first call.
        sContext = pContext;
        if (sInstance == null)
            sInstance = new EasemobUtil();
        return sInstance;
    }

    private EasemobUtil() {
        dealInit();
    }

    public void initEase(String username, String password) {
        DemoHelper.getInstance().setCookie(Constant.getCookie(sContext));
        // A type outside these four cases leaves DemoHelper's user type unchanged, and a null type
        // makes the String switch throw NullPointerException.
        switch (Constant.getUserType(sContext)) {
            case "Student":
                DemoHelper.getInstance().setUserType(0);
                break;
            case "Teacher":
                DemoHelper.getInstance().setUserType(1);

                break;
            case "TeachAdmin":
                DemoHelper.getInstance().setUserType(2);
                break;
            case "Admin":
                DemoHelper.getInstance().setUserType(-1);
                break;
        }
        dealLogin(username, password);
    }

    /**
     * 初始化
     */
    private void dealInit() {
        try {
            // The current process's name is compared with the package name; init runs only on a
            // match, and any other process just logs.
            int pid = android.os.Process.myPid();
            String procName = getAppName(pid);

            if (procName != null
                    && procName.equalsIgnoreCase(sContext.getPackageName())) {
                EMChat.getInstance().init(sContext);
                EMChat.getInstance().setDebugMode(true);
            } else {
                Log.e("Easemob", "enter the service process!");
            }
        } catch (Exception e) {
            // Init failures are only printed, so callers are never told the SDK is uninitialised.
            e.printStackTrace();
        }
    }

    private void dealLogin(String username, String password) {
        try {
            System.out.println("------------------登录环信:" + username);
            final String user = username;
            final String psword = password;
            EMChatManager.getInstance().login(username, password, new EMCallBack() {
                @Override
                public void onSuccess() {
                    // The follow-up work runs in order on a new thread: save the credentials,
                    // register listeners, load groups and conversations, then look up the profile.
                    new Thread() {
                        public void run() {
                            super.run();
                            DemoHelper.getInstance().setCurrentUserName(user);
                            DemoHelper.getInstance().setPwd(psword);
                            // 注册群聊和联系人监听
                            DemoHelper.getInstance().registerGroupAndContactListener();
                            // 加载所有本地群和会话
                            EMGroupManager.getInstance().loadAllGroups();
                            EMChatManager.getInstance().loadAllConversations();

                            // Only the first returned user sets Common's current user and the
                            // profile's real name and phone; a null or empty list leaves both
                            // unchanged.
                            List<userModel> userModelList = EaseService.userLoadByUserNames(DemoHelper.getInstance().getCurrentUsernName());
                            if (userModelList != null && userModelList.size() > 0) {
                                Common.getInstance().setMe(userModelList.get(0));
                                DemoHelper.getInstance().getUserProfileManager().setCurrentUserInfo(userModelList.get(0).getRealName(), userModelList.get(0).getPhone());
                            }

                            // 更新当前用户的nickname
                            boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
                                    DemoApplication.currentUserNick.trim());
                            // A failed nickname update is only logged, and the login still stands.
                            if (!updatenick) {
                                Log.e("LoginActivity", "update current user nick fail");
                            }
                            Log.d("main", "登陆聊天服务器成功！");
                        }
                    }.start();
                }

                @Override
                public void onProgress(int i, String string) {
                }

                @Override
                public void onError(int i, String s) {
                    // Login failure is only logged; the caller of initEase gets no signal.
                    Log.d("main", "登陆聊天服务器失败！:" + s);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据进程id获取进程名
     *
     * @param pID 进程id
     * @return 进程名，找不到时为null
     */
    private String getAppName(int pID) {
        // Walks the running app processes for the entry whose pid matches, and returns null when
        // none does.
        String processName = null;
        ActivityManager am = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        PackageManager pm = sContext.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
                    .next());
            try {
                if (info.pid == pID) {
                    // The label result is discarded; if the lookup throws, the exception is
                    // swallowed and the search moves on, so that entry yields no name.
                    pm.getApplicationLabel(pm
                            .getApplicationInfo(info.processName,
                                    PackageManager.GET_META_DATA));
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }

    public void dealLogout() {
        // The call is ended and the helper state reset before the SDK logout is requested.
        EMChatManager.getInstance().endCall();
        DemoHelper.getInstance().reset();
        // 调用sdk的退出登录方法，第一个参数表示是否解绑推送的token
        EMChatManager.getInstance().logout(true, new EMCallBack() {

            @Override
            public void onSuccess() {
                EMChatManager.getInstance().unregisterEventListener(new EMEventListener() {
                    @Override
                    public void onEvent(EMNotifierEvent event) {
                    }
                });
            }

            // Both progress and error are ignored, so a failed logout is not reported.
            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }
}
