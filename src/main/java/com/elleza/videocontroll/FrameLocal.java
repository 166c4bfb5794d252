/*
 * Converts FrameInfo records into FrameLocal entries that hold local file paths instead of remote
 * URLs, and can serialize the converted list to JSON with Gson. fromInfo uses the resource type to
 * decide which URL feeds bgPath, dataPath and iconPath. fromList applies fromInfo to each record
 * in order, and getJson runs fromList before encoding. getPath keeps only the file name after the
 * last slash and joins it to the courseware directory that AppFileDir gives for the course and
 * ware ids.
 */
package com.elleza.videocontroll;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地帧信息实体类
 */
public class FrameLocal implements FrameInfo.ResourceType {
    public String bgPath;
    public String dataPath;
    public String iconPath;
    public String type;//资源类型

    /**
     * 构建器类
     * 专用于构建List<FrameLocal>
     */
    public static final class Builder
    {
        /**
         * 转换
         *
         * @param info 帧对象
         * @param courseId 课程id
         * @param wareId 课件id
         * @param context 上下文
         * @return 本地帧对象
         */
        public static FrameLocal fromInfo(FrameInfo info,
                                          int courseId, int wareId, Context context)
        {
            // When the record has no resource type, the entry is returned with all four fields
            // null, so Gson omits them from its output.
            FrameLocal item = new FrameLocal();
            String type = info.getResourceType();
            if(type == null){
                return item;
            }
            item.type = info.getResourceType();
            // ZIP fills only dataPath, and iconPath and bgPath stay null. Every other non-null
            // type gets an iconPath from the thumbnail URL.
            if("ZIP".equals(type)){
                item.dataPath = getPath(info.getResourceUrl(), courseId, wareId, context);
            }else{
                item.iconPath = getPath(info.getThumbimgUrl(), courseId, wareId, context);
                // JPG must match exactly, but MP3 and MP4 match anywhere in the type string, and
                // MP3 is checked first. Any other type ends with only iconPath set.
                if("JPG".equals(type)){
                    item.bgPath = getPath(info.getResourceUrl(), courseId, wareId, context);
                    item.dataPath = getPath(info.getResourceUrl(), courseId, wareId, context);
                }else if(type.contains("MP3")){
                    item.bgPath = getPath(info.getResourceUrl(), courseId, wareId, context);
                    item.dataPath = getPath(info.getAudioUrl(), courseId, wareId, context);
                }else if(type.contains("MP4")){
                    item.bgPath = getPath(info.getVideoImgUrl(), courseId, wareId, context);
                    item.dataPath = getPath(info.getResourceUrl(), courseId, wareId, context);
                }
            }
            return item;
        }

        /**
         * 转换
         *
         * @param infoList 帧对象数组
         * @param courseId 课程id
         * @param wareId 课件id
         * @param context 上下文
         * @return 本地帧对象数组
         */
        public static List<FrameLocal> fromList(List<FrameInfo> infoList,
                                                int courseId, int wareId, Context context)
        {
            // Preallocates for the input size and keeps input order. A null list throws here.
            List<FrameLocal> itemList = new ArrayList<>(infoList.size());
            for(int i = 0, len = infoList.size(); i < len; i++){
                itemList.add(fromInfo(infoList.get(i), courseId, wareId, context));
            }
            return itemList;
        }

        public static String getJson(List<FrameInfo> infoList,
                                     int courseId, int wareId, Context context)
        {
            List<FrameLocal> itemList = fromList(infoList, courseId, wareId, context);
            Gson gson = new Gson();
            // The TypeToken subclass keeps the generic element type, so Gson encodes the list as
            // List<FrameLocal>.
            Type type = new TypeToken<List<FrameLocal>>() {}.getType();
            String json = gson.toJson(itemList, type);
            return json;
        }

        private static String getPath(String url, int courseId, int wareId, Context context){
            String path;
            if(url == null){
                return "";
            }
            // "a/b/clip.mp4" gives "clip.mp4". A URL with no slash gives lastIndexOf -1 + 1 = 0,
            // so the whole string is kept. A null URL yields "" rather than null, so it still
            // appears in the JSON.
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            path = new AppFileDir(context).getCoursewareDir(courseId, wareId).getPath() + "/" + fileName;
            return path;
        }
    }
}
