/*
 * Maps the upload reply through Gson, with SerializedName binding the capitalized DataList key and
 * DataItem holding convertfileurl. Only fileUrl has a setter, so the full address can be stored
 * after parsing.
 */
package com.android.common.model;

import com.google.gson.annotations.SerializedName;

/**
 * 文件上传的返回：{"DataList":{"convertfileurl":…}}，fileUrl为完整地址
 */
public class BaseFileData {

    @SerializedName("DataList")
    private DataItem dataList;
    private String fileUrl;

    public DataItem getDataList() {
        return dataList;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public static class DataItem {

        private String convertfileurl;

        public String getConvertfileurl() {
            return convertfileurl;
        }
    }
}
