/*
 * Wraps the app's HTTP calls to the main server and to the file server, turns each JSON reply into
 * models and records the outcome in the shared Common singleton. Get and Post both reset that
 * status before a call and attach the ztcid cookie from DemoHelper. They set status 1 with a
 * message when the response is missing or the reply's success flag is false. None of the three
 * calls ever overwrites a status of 2. Get passes the reply's data through toList, which builds
 * each element as the requested class through toObject, while uploadFile posts raw bytes to the
 * file server and builds the full file URL.
 */
package com.easemob.ztcEase.service;

import android.util.Log;

import com.android.common.Common;
import com.android.common.entity.HttpRequest;
import com.android.common.entity.HttpResponse;
import com.android.common.model.BaseData;
import com.android.common.model.BaseFileData;
import com.android.common.util.HttpUtils;
import com.easemob.chatuidemo.DemoHelper;
import com.elleza.ztcnative.common.util.Constant;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseService {

    private static final Gson gson = new Gson();
    private static final String serverUrl = "http://" + Constant.BASE_URL_IP + "/";
    /**
     * Used as is both for the upload address and as the prefix of the returned file URL; the
     * appended paths are joined to it with no separator added.
     */
    private static final String fileServerUrl = Constant.UPLOAD_BASE_URL;

    /**
     * GET 请求，返回 data 字段转换成的对象集合
     * @param url 相对于服务器地址的路径
     */
    public static <T> List<T> Get(String url,Map params, Class<T> classType) {

        // Clears any earlier status so callers read only this call's outcome; a status of 2 is
        // left as it stands, here and in every other status write below.
        if (Common.getInstance().getStauts() != 2) {
            Common.getInstance().setStauts(0);
            Common.getInstance().setMessage("");
        }

        String strUrl = serverUrl + url;

        HttpResponse httpResponse = null;

        // Params go into the URL handed to HttpRequest here, whereas Post hands them to
        // HttpRequest separately.
        HttpRequest httpRequest = new HttpRequest(HttpUtils.getUrlWithParas(strUrl,params));
        String cookie = DemoHelper.getInstance().getCookie();
        httpRequest.setRequestProperty("cookie", "ztcid=" + cookie);

        httpResponse = HttpUtils.httpGet(httpRequest);

        List<T> result;
        // A null response counts as a network failure: callers get an empty list rather than null,
        // plus status 1 and a fixed message.
        if (httpResponse == null) {
            if (Common.getInstance().getStauts() != 2) {
                Common.getInstance().setStauts(1);
                Common.getInstance().setMessage("网络异常,稍后再试");
            }

            result = new ArrayList<T>();
        } else {
            String responseBodyStr = httpResponse.getResponseBody();
            BaseData baseData = gson.fromJson(responseBodyStr, BaseData.class);
            // Only a success reply reaches toList, which may return null when data is absent or
            // not a list, so a successful call can still yield null.
            if (baseData.isSuccess()) {
                Object dataObj = baseData.getData();
                result = toList(dataObj, classType);
            } else {
                // On a failed reply the server's own message is stored and an empty list is
                // returned.
                if (Common.getInstance().getStauts() != 2) {
                    Common.getInstance().setStauts(1);
                    Common.getInstance().setMessage(baseData.getMessage());
                }

                result = new ArrayList<T>();
            }
        }
        return result;
    }

    /**
     * Returns null, not an empty list, for missing or non-list data; inside a list, null entries
     * and entries that fail conversion are dropped, so three items with one unconvertible give a
     * two-element list.
     */
    public static <T> List<T> toList(Object dataObj, Class<T> classType) {

        List<T> result = null;
        if (dataObj == null) {
            return result;
        }
        if (!(dataObj instanceof List)) {
            return result;
        }
        List dataList = (List) dataObj;

        result = new ArrayList<T>();
        for (Object item : dataList) {
            if (item == null) {
                continue;
            }
            T model = toObject(item, classType);
            if (model == null) {
                continue;
            }
            result.add(model);
        }

        return result;
    }

    /**
     * The element arrives as a generic structure, so it is written back to JSON and parsed again
     * as classType; any parse error is logged and yields null, which toList then skips.
     */
    private static <T> T toObject(Object item, Class<T> classType) {

        T result = null;
        try {
            if (item == null) {
                return result;
            }
            String jsonStr = gson.toJson(item);
            result = gson.fromJson(jsonStr, classType);
        } catch (Exception e) {
            Log.e("数据转换", e.toString());
        }

        return result;
    }

    /**
     * Unlike Get, the whole reply is returned so the caller can read its success flag and data; on
     * a null response an empty BaseData is returned instead of null.
     */
    public static BaseData Post(String url,Map params) {

        if (Common.getInstance().getStauts() != 2) {
            Common.getInstance().setStauts(0);
            Common.getInstance().setMessage("");
        }

        String strUrl = serverUrl + url;
        HttpResponse httpResponse = null;

        HttpRequest httpRequest = new HttpRequest(strUrl, params);
        String cookie = DemoHelper.getInstance().getCookie();
        httpRequest.setRequestProperty("cookie", "ztcid=" + cookie);
        httpResponse = HttpUtils.httpPost(httpRequest);

        BaseData baseData = null;
        if (httpResponse == null) {
            if (Common.getInstance().getStauts() != 2) {
                Common.getInstance().setStauts(1);
                Common.getInstance().setMessage("网络异常,稍后再试");
            }

            baseData = new BaseData();
        } else {
            String responseBodyStr = httpResponse.getResponseBody();
            baseData = gson.fromJson(responseBodyStr, BaseData.class);
            if (!baseData.isSuccess()) {
                if (Common.getInstance().getStauts() != 2) {
                    Common.getInstance().setStauts(1);
                    Common.getInstance().setMessage(baseData.getMessage());
                }
            }
        }

        return baseData;
    }

    /**
     * Sends the byte parts with three fixed text fields; no cookie is set on a request here,
     * unlike Get and Post, and the reply's success flag is not read, so status changes only when
     * the network call fails.
     */
    public static BaseFileData uploadFile(Map<String, byte[]> data) {

        if (Common.getInstance().getStauts() != 2) {
            Common.getInstance().setStauts(0);
            Common.getInstance().setMessage("");
        }

        BaseFileData baseData = null;

        Map<String, String> dataText= new HashMap<String,String>();
        dataText.put("FileType", "-1");
        dataText.put("ServerType", "1");
        dataText.put("DirName", "ztc");
        String strUrl = fileServerUrl + "FS/UpLoadFile";
        HttpResponse httpResponse = null;

        httpResponse = HttpUtils.httpPostByte(strUrl, dataText, data);

        if (httpResponse == null) {
            if (Common.getInstance().getStauts() != 2) {
                Common.getInstance().setStauts(1);
                Common.getInstance().setMessage("网络异常,稍后再试");
            }

            baseData = new BaseFileData();
        } else {
            String responseBodyStr = httpResponse.getResponseBody();
            baseData = gson.fromJson(responseBodyStr, BaseFileData.class);
            // fileUrl is set only when the parsed reply has a data list; the relative
            // convertfileurl is appended to fileServerUrl, so "a/b.jpg" becomes fileServerUrl +
            // "a/b.jpg".
            if(baseData != null && baseData.getDataList() != null){
                baseData.setFileUrl(String.format("%s%s", fileServerUrl, baseData.getDataList().getConvertfileurl()));
            }
        }

        return baseData;
    }
}
