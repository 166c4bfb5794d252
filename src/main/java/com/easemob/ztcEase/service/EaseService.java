/*
 * Builds the parameters for each chat group, user and message endpoint and hands them to
 * BaseService, so results, empty lists and the shared status follow BaseService's rules. Listing
 * calls page with a page size and an optional cursor, and the list-based user lookup joins names
 * into one comma string before calling the string version.
 */
package com.easemob.ztcEase.service;

import com.android.common.model.BaseData;
import com.android.common.model.GroupModel;
import com.android.common.model.userModel;
import com.android.common.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EaseService {
    public static List<GroupModel> groupLoadByGroupIds(String groupIds) {

        String url = "phone/chatgroup/groupLoadByGroupIds";
        Map<String,String> params=new HashMap<String,String>();
        params.put("groupIds",groupIds);

        return BaseService.Get(url, params, GroupModel.class);
    }
    /**
     * pagesize must not be null, since it is converted with toString; cursor and name are sent
     * only when present, the cursor as lastId.
     */
    public static List<GroupModel> chatgroupPagelist(Integer pagesize, Integer cursor,String name) {

        String url = "phone/chatgroup/pagelist";
        Map<String,String> params=new HashMap<String,String>();
        params.put("pageSize", pagesize.toString());
        if(cursor != null) {
            params.put("lastId", cursor.toString());
        }

        if(!StringUtils.isEmpty(name)) {
            params.put("name", name);
        }
        return BaseService.Get(url, params, GroupModel.class);
    }


    public static List<userModel> userLoadByUserNames(String userNames) {

        String url = "phone/user/userLoadByUserNames";
        Map<String,String> params=new HashMap<String,String>();
        params.put("userNames", userNames);

        return BaseService.Get(url, params, userModel.class);
    }

    /**
     * Pages like the group list, but the cursor is sent as maxId and notme=1 is always added.
     */
    public static List<userModel> userPagelist(Integer pagesize, Integer cursor,String name) {

        String url = "phone/user/pagelist";
        Map<String,String> params=new HashMap<String,String>();
        params.put("pageSize", pagesize.toString());
        if(cursor != null) {
            params.put("maxId", cursor.toString());
        }

        if(!StringUtils.isEmpty(name)) {
            params.put("name", name);
        }
        params.put("notme", "1");
        return BaseService.Get(url, params, userModel.class);
    }

    /**
     * Joins names with commas: ["a","b","c"] gives "a,b,c". An empty name while the result is
     * still empty adds nothing, so ["","b"] gives "b", and an empty list sends an empty string.
     */
    public static List<userModel> userLoadByUserNames(List<String> usernames) {

        String userns="";
        for(String uname : usernames){
            if(userns.equals("")){
                userns += uname;
            }
            else
            {
                userns += "," + uname;
            }
        }

        return EaseService.userLoadByUserNames(userns);
    }

    public static BaseData chatgroupInsert(Map params) {
        String url = "phone/chatgroup/insert";
        return BaseService.Post(url,params);
    }

    public static BaseData chatgroupEdit(Map params) {
        String url = "phone/chatgroup/edit";
        return BaseService.Post(url,params);
    }

    /**
     * id must not be null, as it is turned into a string before posting.
     */
    public static BaseData chatgroupDel(Integer id) {
        String url = "phone/chatgroup/del";
        Map<String,String> params=new HashMap<String,String>();
        params.put("id", id.toString());
        return BaseService.Post(url, params);
    }

    /**
     * msgType 0 sends textMsg as msgTextMsg and any other type sends it as msgUrl; the fields are
     * then nested under a single model key, and msgType stays an int rather than a string.
     */
    public static BaseData sendClassInfo(String target , int msgType, String textMsg){
        String url = "phone/message/send";
        Map params = new HashMap();
        params.put("target", target);
        params.put("msgType", msgType);

        if(msgType == 0){
            params.put("msgTextMsg", textMsg);
        }else{
            params.put("msgUrl", textMsg);
        }

        Map modelMap = new HashMap();
        modelMap.put("model", params);
        return BaseService.Post(url, modelMap);
    }
}
