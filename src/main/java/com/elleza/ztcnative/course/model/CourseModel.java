/*
 * Implements the course model of CourseContract. Each request method builds its parameters, calls
 * a course endpoint through RestClient, and reports back only through the callback object passed
 * in, so the methods themselves return nothing. On success most handlers read the response's rows
 * value as JSON text and bind it with the shared Jackson mapper, while three of the POST calls
 * read a boolean success flag instead. Every HTTP failure both signals the callback's unavailable
 * method and passes the status code to doResponseError, which shows a toast or, for 511, a forced
 * re-login dialog.
 */
package com.elleza.ztcnative.course.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elleza.ztcnative.common.http.RestClient;
import com.elleza.ztcnative.common.plugin.easemob.EasemobUtil;
import com.elleza.ztcnative.common.util.FileUtil;
import com.elleza.ztcnative.course.CourseContract;
import com.elleza.ztcnative.course.bean.Course;
import com.elleza.ztcnative.course.bean.CourseCategory;
import com.elleza.ztcnative.course.bean.CourseDetail;
import com.elleza.ztcnative.course.bean.Coursecomment;
import com.elleza.ztcnative.course.bean.CoursecommentView;
import com.elleza.ztcnative.course.bean.Coursefile;
import com.elleza.ztcnative.course.bean.PersonCourse;
import com.elleza.ztcnative.course.bean.QuestionView;
import com.elleza.ztcnative.course.bean.Signcoursepartner;
import com.elleza.ztcnative.course.bean.TreeObject;
import com.elleza.ztcnative.login.activity.LoginActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * The context passed in drives both the HTTP calls and all error UI, and one mapper binds every
 * response, so both fields are shared by all request methods of an instance.
 */
public class CourseModel implements CourseContract.Model {

    /**
     * Used for RestClient calls, toasts, the re-login AlertDialog and starting LoginActivity;
     * showing the dialog needs a context that can host a window, such as an Activity.
     */
    private Context mContext;

    /**
     * Configured once in the constructor and reused by every response handler, and by
     * signCoursePartner for writing its form field.
     */
    private ObjectMapper mMapper;

    public CourseModel(Context context) {
        this.mContext = context;
        if (mMapper == null) {
            mMapper = new ObjectMapper();
            // With FAIL_ON_UNKNOWN_PROPERTIES off, server JSON may carry fields the bean classes
            // lack without readValue throwing and sending the call down its unavailable path.
            mMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        }
    }

    /**
     * Maps a failure status to user feedback: 400, 401 and 500 each get their own long toast, 511
     * opens the re-login dialog, and every other code gets the generic server toast. For example,
     * 404 falls to the default branch. The json argument is the throwable's message and is read
     * only on the 511 path.
     */
    private void doResponseError(int response, String json) {
        switch (response) {
            case 400:
                Toast.makeText(mContext, "网络连接超时，请稍后重试", Toast.LENGTH_LONG).show();
                break;
            case 401:
                Toast.makeText(mContext, "当前用户没有该权限，请联系管理员", Toast.LENGTH_LONG).show();
                break;
            case 500:
                Toast.makeText(mContext, "服务器错误，请稍后再试", Toast.LENGTH_LONG).show();
                break;
            // Only this case passes the message text on, because reLogin picks its wording from
            // it.
            case 511:
                reLogin(json);
                break;
            default:
                Toast.makeText(mContext, "服务器异常，请稍后再试", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Shows a dialog that back presses and outside taps cannot dismiss, so the only way out is the
     * button that leads to LoginActivity. A message containing NETWORK_AUTHENTICATION_REQUIRED
     * picks the first message prefix, any other text the second; both end with the same request to
     * log in again.
     */
    private void reLogin(String json) {
        String message;
        if (json.contains("NETWORK_AUTHENTICATION_REQUIRED")) {
            message = "登录过期，";
        } else {
            message = "该账号已在其它设备上登录，";
        }
        new AlertDialog.Builder(mContext)
                .setTitle("系统提示")
                .setMessage(message + "请重新登录")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // NEW_TASK with CLEAR_TASK starts LoginActivity as the root of a fresh
                        // task and finishes the activities of the old one, so back cannot return
                        // to screens of the ended session; NEW_TASK also lets the start work from
                        // a non-Activity context.
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        mContext.startActivity(intent);
                        // Local preferences are cleared and dealLogout is called only after the
                        // login screen has been launched, and only once the user presses the
                        // button.
                        FileUtil.cleanSp(mContext);
                        EasemobUtil.getInstance(mContext).dealLogout();
                    }
                }).show();
    }

    /**
     * Fetches the category tree for the given isCommon flag and passes the bound TreeObject to
     * onCategoryTreeLoaded. A rows value of JSON null reaches the callback as null, while a
     * missing rows key or malformed JSON goes to onDataNotAvailable.
     */
    @Override
    public void loadCategoryTree(final Integer isCommon, final CourseContract.loadCategoryTreeCallback callback) {
        checkNotNull(callback);
        RequestParams param = new RequestParams();
        param.put("isCommon", isCommon);
        RestClient.get(mContext, "course/categoryTree", param, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // getString coerces a nested object or array to its JSON text, which Jackson
                    // then parses a second time into the bean; the other handlers in this class
                    // rely on the same step.
                    String json = response.getString("rows");
                    TreeObject result = mMapper.readValue(json, TreeObject.class);
                    callback.onCategoryTreeLoaded(result);
                } catch (Exception e) {
                    // Reached both for a missing rows key, which makes getString throw, and for
                    // any Jackson binding error.
                    callback.onDataNotAvailable();
                }
            }

            // The failure handlers of this method and of loadHotCategory show the error UI before
            // notifying the callback; the later methods do the reverse.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                doResponseError(statusCode, throwable.getMessage());
                callback.onDataNotAvailable();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                doResponseError(statusCode, throwable.getMessage());
                callback.onDataNotAvailable();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                doResponseError(statusCode, throwable.getMessage());
                callback.onDataNotAvailable();
            }
        });
    }

    /**
     * Makes two chained requests, first the full category tree and then the hot-category list, and
     * returns the hot categories that also appear among the tree's top-level children, followed by
     * the whole tree as a final entry. Failure or a parse error in either request ends in exactly
     * one onDataNotAvailable call, and the second request is never sent when the first fails.
     */
    @Override
    public void loadHotCategory(final Integer isCommon, final Integer pageSize,
                                @NonNull final CourseContract.loadHotCategoryCallBack callback) {
        checkNotNull(callback);
        RequestParams param = new RequestParams();
        param.put("isCommon", isCommon);

        // Same endpoint and isCommon parameter as loadCategoryTree; pageSize goes only to the
        // second request.
        RestClient.get(mContext, "course/categoryTree", param, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    String json = response.getString("rows");
                    TreeObject resultAll = mMapper.readValue(json, TreeObject.class);
                    // JSON null for rows becomes an empty TreeObject, so the later steps still
                    // have a root to rename and return.
                    if (resultAll == null) {
                        resultAll = new TreeObject();
                    }

                    RequestParams hotParam = new RequestParams();
                    hotParam.put("isCommon", isCommon);
                    hotParam.put("pageSize", pageSize);
                    final int treeHeight = resultAll.getChildNodes() == null ?
                            0 : resultAll.getChildNodes().size();
                    // A separate final copy is needed because resultAll is reassigned above and
                    // the inner anonymous handler can only capture final locals.
                    final TreeObject finalResultAll = resultAll;
                    // Started from inside the first success handler, so the tree it filters
                    // against is always fully parsed when its response arrives.
                    RestClient.get(mContext, "course/myHotCategory", hotParam, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                String json = response.getString("rows");
                                List<TreeObject> result = new ArrayList<TreeObject>();
                                // Indexes only the tree's direct children by id, so a hot category
                                // that sits deeper in the tree finds no entry and is dropped from
                                // the result.
                                Map<String, TreeObject> treeMap = new HashMap<String, TreeObject>();
                                if (finalResultAll != null && finalResultAll.getChildNodes() != null) {
                                    for (TreeObject o : finalResultAll.getChildNodes()) {
                                        treeMap.put(o.getId(), o);
                                    }
                                }
                                List<CourseCategory> tempList = new ArrayList<CourseCategory>();
                                // Worked example: children with ids 1, 2 and 3 and hot ids 3, 9
                                // and 1 give node 3 then node 1, and the renamed tree is appended
                                // for three entries in all; 9 is skipped since no child has it,
                                // and a hot id listed twice would add the same node twice.
                                CourseCategory[] list = mMapper.readValue(json, CourseCategory[].class);
                                if (list != null && list.length > 0) {
                                    // keep only hot categories present in the full tree, in hot order
                                    for (int i = 0; i < list.length; i++) {
                                        if (treeMap.containsKey(list[i].getId())) {
                                            result.add(treeMap.get(list[i].getId()));
                                        }
                                    }
                                }
                                // the full tree is appended last as the "more" entry
                                finalResultAll.setName("更多分类");
                                // The tree is changed in place, so the last list entry and the
                                // second callback argument are one object, both carrying the new
                                // name and the all flag.
                                finalResultAll.setAll(true);
                                result.add(finalResultAll);
                                callback.onHotCategoryLoaded(result, finalResultAll);
                            } catch (Exception e) {
                                callback.onDataNotAvailable();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            doResponseError(statusCode, throwable.getMessage());
                            callback.onDataNotAvailable();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            doResponseError(statusCode, throwable.getMessage());
                            callback.onDataNotAvailable();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            doResponseError(statusCode, throwable.getMessage());
                            callback.onDataNotAvailable();
                        }
                    });
                } catch (Exception e) {
                    // Catches errors from parsing the first response and from building the second
                    // request; the second request's own failures go through its handlers above.
                    callback.onDataNotAvailable();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                doResponseError(statusCode, throwable.getMessage());
                callback.onDataNotAvailable();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                doResponseError(statusCode, throwable.getMessage());
                callback.onDataNotAvailable();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                doResponseError(statusCode, throwable.getMessage());
                callback.onDataNotAvailable();
            }
        });
    }

    /**
     * Passes every filter and paging value through unchanged as query parameters of
     * course/pagelist and returns the rows as a list of Course in server order. Nothing is
     * validated here, so the meaning and defaults of each parameter rest with the server.
     */
    @Override
    public void loadCourseList(Integer lastId, Integer pageSize, Integer isCommon, String name,
                               Integer categoryId, Integer orderIndex, Integer minLikeCount,
                               Integer minCommentCount, Integer minStudyCount, Integer flag, final CourseContract.loadCourseListCallBack callBack) {
        checkNotNull(callBack);

        RequestParams params = new RequestParams();
        params.put("lastId", lastId);
        params.put("isCommon", isCommon);
        params.put("pageSize", pageSize);
        params.put("name", name);
        params.put("categoryId", categoryId);
        params.put("orderIndex", orderIndex);
        params.put("minLikeCount", minLikeCount);
        params.put("minCommentCount", minCommentCount);
        params.put("minStudyCount", minStudyCount);
        params.put("flag", flag);
        RestClient.get(mContext, "course/pagelist", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    String json = response.getString("rows");
                    List<Course> result = new ArrayList<Course>();
                    // A rows value of JSON null binds to a null array and leaves the list empty,
                    // so the callback gets an empty list rather than null; the comment, file and
                    // tag lists below behave the same way.
                    Course[] list = mMapper.readValue(json, Course[].class);
                    if (list != null && list.length > 0) {
                        for (int i = 0; i < list.length; i++) {
                            result.add(list[i]);
                        }
                    }
                    callBack.onCourseListLoaded(result);
                } catch (Exception e) {
                    callBack.onDataNotAvailable();
                }
            }

            // Here and in every later method the callback is notified first and the error UI shown
            // second.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                callBack.onDataNotAvailable();
                doResponseError(statusCode, throwable.getMessage());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                callBack.onDataNotAvailable();
                doResponseError(statusCode, throwable.getMessage());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callBack.onDataNotAvailable();
                doResponseError(statusCode, throwable.getMessage());
            }
        });
    }

    /**
     * Loads one course from course/single by its id and hands the whole CourseDetail to
     * onChapterListLoaded; a JSON null rows value is passed on as null.
     */
    @Override
    public void loadChapterList(Integer courseId, final CourseContract.loadChapterListCallBack callBack) {
        checkNotNull(callBack);
        RequestParams params = new RequestParams();
        params.put("id", courseId);
        RestClient.get(mContext, "course/single", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    String json = response.getString("rows");
                    CourseDetail list = mMapper.readValue(json, CourseDetail.class);
                    callBack.onChapterListLoaded(list);
                } catch (Exception e) {
                    callBack.onDataNotAvailable();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                callBack.onDataNotAvailable();
                doResponseError(statusCode, throwable.getMessage());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                callBack.onDataNotAvailable();
                doResponseError(statusCode, throwable.getMessage());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callBack.onDataNotAvailable();
                doResponseError(statusCode, throwable.getMessage());
            }
        });
    }

    /**
     * Fetches a page of comments for one course, sending lastId and pageSize as given, and returns
     * the rows as a list of CoursecommentView.
     */
    @Override
    public void loadCourseCommentList(Integer lastId, Integer pageSize, Integer courseId, final CourseContract.loadCourseCommentListCallBack callBack) {
        checkNotNull(callBack);

        RequestParams params = new RequestParams();
        params.put("lastId", lastId);
        params.put("pageSize", pageSize);
        params.put("courseId", courseId);
        RestClient.get(mContext, "course/comment/pagelist", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    String json = response.getString("rows");
                    List<CoursecommentView> coursecommentList = new ArrayList<CoursecommentView>();
                    CoursecommentView[] list = mMapper.readValue(json, CoursecommentView[].class);
                    if (list != null && list.length > 0) {
                        for (int i = 0; i < list.length; i++) {
                            coursecommentList.add(list[i]);
                        }
                    }
                    callBack.onCourseCommentListLoaded(coursecommentList);
                } catch (Exception e) {
                    callBack.onDataNotAvailable();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                callBack.onDataNotAvailable();
                doResponseError(statusCode, throwable.getMessage());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                callBack.onDataNotAvailable();
                doResponseError(statusCode, throwable.getMessage());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callBack.onDataNotAvailable();
                doResponseError(statusCode, throwable.getMessage());
            }
        });
    }

    /**
     * Fetches the files attached to one lesson and returns them as a list of Coursefile in server
     * order.
     */
    @Override
    public void loadLessonFileList(Integer lessonId, final CourseContract.loadLessonFileListCallBack callBack) {
        checkNotNull(callBack);
        RequestParams params = new RequestParams();
        params.put("lessonId", lessonId);
        RestClient.get(mContext, "course/lessonfiles", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    String json = response.getString("rows");
                    List<Coursefile> coursefileList = new ArrayList<Coursefile>();
                    Coursefile[] list = mMapper.readValue(json, Coursefile[].class);
                    if (list != null && list.length > 0) {
                        for (int i = 0; i < list.length; i++) {
                            coursefileList.add(list[i]);
                        }
                    }
                    callBack.onLessonFileListLoaded(coursefileList);
                } catch (Exception e) {
                    callBack.onDataNotAvailable();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                callBack.onDataNotAvailable();
                doResponseError(statusCode, throwable.getMessage());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                callBack.onDataNotAvailable();
                doResponseError(statusCode, throwable.getMessage());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callBack.onDataNotAvailable();
                doResponseError(statusCode, throwable.getMessage());
            }
        });
    }

    /**
     * Posts the sign-up as a single form field, then reports the server's success flag rather than
     * any bound data.
     */
    @Override
    public void signCoursePartner(Signcoursepartner signcoursepartner, final CourseContract.signCoursePartnerCallBack callBack) {
        checkNotNull(callBack);
        RequestParams params = new RequestParams();
        // The form goes as one field holding the sign-up as Jackson writes it.
        params.put("signcoursepartner", mMapper.valueToTree(signcoursepartner).toString());
        RestClient.post(mContext, "course/signCoursePartner", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // getBoolean throws when success is missing or cannot be read as a boolean,
                    // and the catch turns that into onDataNotAvailable; the other success-flag
                    // methods below follow the same rule.
                    boolean success = response.getBoolean("success");
                    callBack.onCoursePartnerSigned(success);
                } catch (Exception e) {
                    callBack.onDataNotAvailable();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                callBack.onDataNotAvailable();
                doResponseError(statusCode, throwable.getMessage());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                callBack.onDataNotAvailable();
                doResponseError(statusCode, throwable.getMessage());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callBack.onDataNotAvailable();
                doResponseError(statusCode, throwable.getMessage());
            }
        });
    }

    @Override
    public void getHotSearchTags(final CourseContract.getHotSearchTagsCallBack callBack) {
        checkNotNull(callBack);
        // No query parameters are sent; the result depends on the server alone.
        RequestParams params = new RequestParams();
        RestClient.get(mContext, "course/getHotSearchTags", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    String json = response.getString("rows");
                    // rows must be a JSON array of strings; each tag is copied into the list in
                    // server order.
                    String[] list = mMapper.readValue(json, String[].class);
                    List<String> result = new ArrayList<String>();
                    if (list != null && list.length > 0) {
                        for (int i = 0; i < list.length; i++) {
                            result.add(list[i]);
                        }
                    }
                    callBack.onHotSearchTagsLoaded(result);
                } catch (Exception e) {
                    callBack.onDataNotAvailable();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                callBack.onDataNotAvailable();
                doResponseError(statusCode, throwable.getMessage());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                callBack.onDataNotAvailable();
                doResponseError(statusCode, throwable.getMessage());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callBack.onDataNotAvailable();
                doResponseError(statusCode, throwable.getMessage());
            }
        });
    }

    /**
     * Posts only the comment's course id and content, under the capitalised form keys CourseId and
     * Content; other fields of the Coursecomment are not sent. A null coursecomment throws before
     * any request, since only callBack is checked.
     */
    public void addComment(Coursecomment coursecomment, final CourseContract.addCommentCallBack callBack) {
        checkNotNull(callBack);
        RequestParams params = new RequestParams();
        params.put("CourseId", coursecomment.getCourseId());
        params.put("Content", coursecomment.getContent());
        RestClient.post(mContext, "course/insertComment", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    boolean success = response.getBoolean("success");
                    callBack.onCommentAdded(success);
                } catch (Exception e) {
                    callBack.onDataNotAvailable();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                callBack.onDataNotAvailable();
                doResponseError(statusCode, throwable.getMessage());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                callBack.onDataNotAvailable();
                doResponseError(statusCode, throwable.getMessage());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callBack.onDataNotAvailable();
                doResponseError(statusCode, throwable.getMessage());
            }
        });
    }

    public void recordStudyCourse(String conditonMap, final CourseContract.recordStudyCourseCallBack callBack) {
        checkNotNull(callBack);
        RequestParams params = new RequestParams();
        // The caller's string goes out unchanged under the form key map; a null string throws
        // NullPointerException before any request is made.
        params.put("map", conditonMap.toString());
        RestClient.post(mContext, "course/recordStudyCourse", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    boolean success = response.getBoolean("success");
                    callBack.onStudyCourseRecorded(success);
                } catch (Exception e) {
                    callBack.onDataNotAvailable();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                callBack.onDataNotAvailable();
                doResponseError(statusCode, throwable.getMessage());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                callBack.onDataNotAvailable();
                doResponseError(statusCode, throwable.getMessage());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callBack.onDataNotAvailable();
                doResponseError(statusCode, throwable.getMessage());
            }
        });
    }

    /**
     * Posts the course id to course/studyCourse and binds rows to a PersonCourse for
     * onCourseStudyed; a JSON null rows value is passed on as null.
     */
    public void studyCourse(Integer courseId, final CourseContract.studyCourseCallBack callBack) {
        checkNotNull(callBack);
        RequestParams params = new RequestParams();
        params.put("id", courseId);
        RestClient.post(mContext, "course/studyCourse", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    String json = response.getString("rows");
                    PersonCourse personCourse = mMapper.readValue(json, PersonCourse.class);
                    callBack.onCourseStudyed(personCourse);
                } catch (Exception e) {
                    callBack.onDataNotAvailable();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                callBack.onDataNotAvailable();
                doResponseError(statusCode, throwable.getMessage());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                callBack.onDataNotAvailable();
                doResponseError(statusCode, throwable.getMessage());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callBack.onDataNotAvailable();
                doResponseError(statusCode, throwable.getMessage());
            }
        });
    }

    /**
     * Loads the questions for the given id, sent as exId along with a fixed New value of 1, and
     * returns them as a list. Unlike the other methods it reports every problem through
     * onCourseExamNotAvailable.
     */
    public void courseExamLoaded(int id, final CourseContract.CourseExamCallbacks callBack) {
        checkNotNull(callBack);

        RequestParams params = new RequestParams();
        params.put("exId", id);
        params.put("New", 1);

        RestClient.get(mContext, "course/exerciseQuestion", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    String json = response.getString("rows");
                    QuestionView[] questionViews = mMapper.readValue(json, QuestionView[].class);
                    // Wrapping Arrays.asList in a new ArrayList gives the callback a list it can
                    // grow or shrink; a null array from JSON null rows makes Arrays.asList throw,
                    // which lands in the catch below.
                    callBack.onCourseExamLoaded(new ArrayList<QuestionView>(Arrays.asList(questionViews)));
                } catch (Exception e) {
                    // The only handler in the class that prints the stack trace before reporting
                    // the failure.
                    e.printStackTrace();
                    callBack.onCourseExamNotAvailable();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                callBack.onCourseExamNotAvailable();
                doResponseError(statusCode, throwable.getMessage());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                callBack.onCourseExamNotAvailable();
                doResponseError(statusCode, throwable.getMessage());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callBack.onCourseExamNotAvailable();
                doResponseError(statusCode, throwable.getMessage());
            }
        });
    }
}
