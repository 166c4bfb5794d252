/*
 * Reads the stored school JSON and main-index JSON once, at construction, and exposes school and
 * user fields from them. Each getter falls back to an empty string, 0 or an empty object when a
 * key is absent, logging instead of throwing. Preferences saved later are not seen until a new
 * instance is built.
 */
package com.elleza.ztcnative.common.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取当前用户所需的用户信息 - 某些函数需要 IndexJson 与 schoolJson 组合
 */
public class UserDetail {

    private JSONObject schoolObject = new JSONObject();
    private JSONObject indexObject = new JSONObject();

    public UserDetail(Context context) {
        try {
            // An empty stored string fails to parse. If the school string fails, the index string
            // is not parsed either, and both objects stay empty.
            schoolObject = new JSONObject(FileUtil.getStrFromSp(context, Constant.SP_SCHOOL_STR));
            indexObject = new JSONObject(FileUtil.getStrFromSp(context, Constant.SP_SCHOOL_MAIN_INDEX));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getSchoolName() {
        String schoolName = "";
        try {
            schoolName = schoolObject.getString("schoolName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return schoolName;
    }

    public String getSchoolPhoto() {
        String schoolName = "";
        try {
            schoolName = schoolObject.getString("imgUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return schoolName;
    }

    public String getSchoolAll() {
        String schoolDetail = indexObject.toString();
        // With no index data, the school object is returned instead, with its "ext" text parsed
        // and attached as "schoolExt". This changes schoolObject itself, so later calls also see
        // that field.
        if (schoolDetail.equals("{}")) {
            try {
                String schoolExtStr = schoolObject.getString("ext");
                JSONObject schoolExtJson = new JSONObject(schoolExtStr);
                schoolObject.put("schoolExt", schoolExtJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return schoolObject.toString();
        }
        return schoolDetail;
    }

    public int getUserId() {
        int userId = 0;
        try {
            // Reads user.id from the index JSON; 0 means the index or its user object was missing.
            userId = indexObject.getJSONObject("user").getInt("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userId;
    }

    public String getUserRealName() {
        String realName = "";
        try {
            realName = indexObject.getJSONObject("user").getString("realName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return realName;
    }

    public String getUserPhoto() {
        String userPhoto = "";
        try {
            userPhoto = indexObject.getJSONObject("user").getString("photo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userPhoto;
    }

    public String getUserPassword() {
        String userPassword = "";
        try {
            userPassword = indexObject.getJSONObject("user").getString("password");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userPassword;
    }

    public String getUserPhone() {
        String userPhone = "";
        try {
            userPhone = indexObject.getJSONObject("user").getString("phone");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userPhone;
    }

    public JSONObject getUserJson() {
        try {
            // If "user" is absent, a fresh empty object is returned, so edits to it are not kept
            // anywhere.
            return indexObject.getJSONObject("user");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }
}
