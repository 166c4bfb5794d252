/*
 * Binds message rows, each shown as a text bubble (type 0) or an image bubble (type 1), with extra
 * behaviour that depends on whether the user is a student, which is read once when the adapter is
 * built. For students, binding a message whose getNoRead() is 1 records its id in mReadIds, and
 * getReadString joins those ids with commas. For other users, each bubble shows where the message
 * went and how many readers have not read it, and tapping a row that has targets opens
 * ClassUnreadActivity with that message's id, target type and targets. Image messages are
 * downloaded when the URL starts with "http" and decoded from a local path otherwise.
 */
package com.elleza.ztcnative.school.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpDownload;
import com.elleza.ztcnative.common.plugin.showphoto.PreviewActivity;
import com.elleza.ztcnative.common.util.UtilFunction;
import com.elleza.ztcnative.school.activity.ClassUnreadActivity;
import com.elleza.ztcnative.school.model.ClassInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 校信--消息列表适配器
 */
public class ClassInfoAdapter extends BaseAdapter {

    private Context mContext;
    private List<ClassInfoModel> mModels;
    /**
     * Ids of unread messages a student has had bound, in first-bound order, without duplicates;
     * entries are only ever added.
     */
    private ArrayList<String> mReadIds;
    /**
     * Evaluated once in the constructor, so later role changes are not reflected.
     */
    private boolean mIsStudent;

    public ClassInfoAdapter(Context context, List<ClassInfoModel> list) {
        this.mContext = context;
        this.mModels = list;
        this.mIsStudent = UtilFunction.isStudent(context);
        this.mReadIds = new ArrayList<>();
    }

    /**
     * 返回Adapter内部的数据
     * @return 消息列表
     */
    public List<ClassInfoModel> getModels() {
        return mModels;
    }

    @Override
    public int getCount() {
        return mModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final ClassInfoModel model;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_school_class_info, parent, false);

            viewHolder.wholeLinear = (LinearLayout) convertView.findViewById(R.id.school_class_whole_linear);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.school_class_timestamp);
            viewHolder.photoImage = (ImageView) convertView.findViewById(R.id.school_class_iv_userhead);
            viewHolder.userIdText = (TextView) convertView.findViewById(R.id.school_class_tv_userid);

            // Text Message
            viewHolder.txtLayout = (RelativeLayout) convertView.findViewById(R.id.school_class_text_bubble);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.school_class_tv_chatcontent);
            viewHolder.detailText = (TextView) convertView.findViewById(R.id.school_class_tv_chatDetail);

            // Image Message
            viewHolder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.school_class_image_bubble);
            viewHolder.contentImage = (ImageView) convertView.findViewById(R.id.school_class_image);
            viewHolder.imageDetail = (TextView) convertView.findViewById(R.id.school_class_tv_imageDetail);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The model is final so the click listeners below can capture it.
        model = (ClassInfoModel) getItem(position);
        viewHolder.timeText.setText(model.getTime());

        // Get User Head Photo
        viewHolder.photoImage.setImageResource(R.drawable.noimage_circle);
        // The placeholder was set just before this, so a recycled row never keeps the previous
        // message's head photo; a bitmap replaces it only when getBitmap returns one.
        Bitmap bitmap = model.getBitmap(viewHolder.photoImage);
        if (bitmap != null) {
            viewHolder.photoImage.setImageBitmap(bitmap);
        }

        viewHolder.userIdText.setText(model.getName());
        /*
        学生不需要监听整个条目
        家长/老师如果设置了目标，则监听整个条目
        家长/老师未设置目标，点击不做处理
         */
        if (!mIsStudent && model.getTargets() != null) {
            // Opens the unread list with the extras id, targetType and target.
            viewHolder.wholeLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ClassUnreadActivity.class);
                    intent.putExtra("id", model.getId());
                    intent.putExtra("targetType", model.getTargetType());
                    intent.putExtra("target", model.getTargets());
                    mContext.startActivity(intent);
                }
            });
        } else if (!mIsStudent) {
            // The empty listener replaces any listener a recycled row kept from a message that had
            // targets, so tapping does nothing. Student rows never get a listener, so nothing
            // stale is left on them.
            viewHolder.wholeLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        // 根据Type设置文字消息或图片消息
        if (model.getType() == 0) {
            setTextMessage(viewHolder, model);
        } else if (model.getType() == 1) {
            setImageMessage(viewHolder, model);
        }
        return convertView;
    }

    /** 将此条数据设置成消息
     *
     * @param viewHolder Item的控件集合
     * @param model      此条数据
     */
    private void setTextMessage(ViewHolder viewHolder, final ClassInfoModel model) {
        // Hides the image bubble, because a recycled row may have last shown an image message.
        viewHolder.imageLayout.setVisibility(View.GONE);
        viewHolder.txtLayout.setVisibility(View.VISIBLE);

        viewHolder.contentText.setText(model.getText());
        // For a student, binding the row counts as reading it, so scrolling a message into view
        // records its id.
        if (mIsStudent) {
            viewHolder.detailText.setVisibility(View.GONE);
            setReadModel(model);
        } else {
            // Target type 0 is a custom group and 1 is a set of classes; e.g. 3 targets with 5
            // unread give "发往班级3个   未读人数5". Any other type hides the detail line.
            if (model.getTargetType() == 0) {
                String showText = "发往自定义群组   "
                        + "未读人数" + model.getUnReadCount();
                viewHolder.detailText.setVisibility(View.VISIBLE);
                viewHolder.detailText.setText(showText);
            } else if (model.getTargetType() == 1) {
                String showText = "发往班级" + model.getTargets().length
                        + "个   "
                        + "未读人数" + model.getUnReadCount();
                viewHolder.detailText.setVisibility(View.VISIBLE);
                viewHolder.detailText.setText(showText);
            } else {
                viewHolder.detailText.setVisibility(View.GONE);
            }
        }
    }

    /** 将此条数据设置成图片
     *
     * @param viewHolder Item的控件集合
     * @param model      此条数据
     */
    private void setImageMessage(ViewHolder viewHolder, final ClassInfoModel model) {
        viewHolder.txtLayout.setVisibility(View.GONE);
        viewHolder.imageLayout.setVisibility(View.VISIBLE);
        // A URL beginning with "http" is fetched through HttpDownload, whose Handler is bound to
        // the main looper; anything else is treated as a local file path and decoded directly.
        if (model.getUrl().startsWith("http")) {
            HttpDownload photoDownload = new HttpDownload(new Handler(Looper.getMainLooper()));
            photoDownload.setImageFromUrl(viewHolder.contentImage, model.getUrl(), false);
        } else {
            Bitmap localBitmap = UtilFunction.revitionImageSize(model.getUrl());
            viewHolder.contentImage.setImageBitmap(localBitmap);
        }
        // Tapping the image opens PreviewActivity with a one-element path list built from the
        // message URL.
        viewHolder.contentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> paths = new ArrayList<>();

                paths.add(UtilFunction.getPathByUrl(model.getUrl()));
                Intent intent = new Intent(mContext, PreviewActivity.class);
                intent.putExtra("paths", paths);
                mContext.startActivity(intent);
            }
        });

        // Follows the same student and target-type rules as the text bubble, applied to the
        // image's detail line.
        if (mIsStudent) {
            viewHolder.imageDetail.setVisibility(View.GONE);
            setReadModel(model);
        } else {
            if (model.getTargetType() == 0) {
                String showText = "发往自定义群组   "
                        + "未读人数" + model.getUnReadCount();
                viewHolder.imageDetail.setVisibility(View.VISIBLE);
                viewHolder.imageDetail.setText(showText);
            } else if (model.getTargetType() == 1) {
                String showText = "发往班级" + model.getTargets().length
                        + "个   "
                        + "未读人数" + model.getUnReadCount();
                viewHolder.imageDetail.setVisibility(View.VISIBLE);
                viewHolder.imageDetail.setText(showText);
            } else {
                viewHolder.imageDetail.setVisibility(View.GONE);
            }
        }
    }

    private void setReadModel(ClassInfoModel model) {
        String idStr = String.valueOf(model.getId());
        // Only messages flagged with noRead 1 are recorded, and the contains check stops
        // duplicates when the same row is bound again while scrolling.
        if (model.getNoRead() == 1) {
            if (!mReadIds.contains(idStr)) {
                mReadIds.add(idStr);
            }
        }
    }

    /** 返回已读消息id，以逗号分隔
     *
     * @return 已读消息id字符串
     */
    public String getReadString() {
        // Joins the ids with trailing commas and then cuts the last one; e.g. ids 12 and 15 give
        // "12,15," and then "12,15".
        String returnStr = "";
        for (String id : mReadIds) {
            returnStr += id + ",";
        }
        // With no ids this returns early, since substring(0, -1) on the empty string would throw.
        if (returnStr.length() < 1) {
            return "";
        }
        return returnStr.substring(0, returnStr.length() - 1);
    }

    /**
     * Holds the views of both bubbles, because each row layout contains both and each bind hides
     * one of them.
     */
    private static class ViewHolder {
        LinearLayout wholeLinear;
        TextView timeText;
        ImageView photoImage;
        TextView userIdText;

        RelativeLayout txtLayout;
        TextView contentText;
        TextView detailText;

        RelativeLayout imageLayout;
        ImageView contentImage;
        TextView imageDetail;
    }
}
