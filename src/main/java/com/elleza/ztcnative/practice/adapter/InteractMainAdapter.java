/*
 * Binds interaction posts into ListView rows, showing author, time, text, avatar, photo grid,
 * praise toggle, likes line and comment list, and runs the per-post actions through
 * HttpPracticeInterface. Each row reuses a GridAdapter and an InteractCommentAdapter cached by
 * post id, so recycled row views do not rebuild them. Taps record the target post in mMainModel
 * and, for replies or deletes, the tapped comment in mCommentModel. The public sendComment and
 * deleteComment read those fields later, so a tap must come first. On success each server call
 * updates or removes the affected model and calls notifyDataSetChanged to rebind.
 */
package com.elleza.ztcnative.practice.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.http.HttpDownload;
import com.elleza.ztcnative.common.plugin.showphoto.GridAdapter;
import com.elleza.ztcnative.common.plugin.showphoto.ImageItem;
import com.elleza.ztcnative.common.plugin.showphoto.PreviewActivity;
import com.elleza.ztcnative.common.ui.DialogCustomTitle;
import com.elleza.ztcnative.common.util.UtilFunction;
import com.elleza.ztcnative.practice.fragment.InteractMainFragment;
import com.elleza.ztcnative.practice.http.HttpPracticeInterface;
import com.elleza.ztcnative.practice.model.InteractCommentModel;
import com.elleza.ztcnative.practice.model.InteractMainModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 互动适配器
 *
 */

public class InteractMainAdapter extends BaseAdapter {
    /**
     * Posts shown in order; deleteModel removes from this same list in place.
     */
    private List<InteractMainModel> mModels;
    private InteractMainFragment mFragment;
    /**
     * The signed-in user's full name, compared with post and comment user names to decide what may
     * be deleted.
     */
    private String mUserName;
    /**
     * Photo grid adapters keyed by the post id as a string, so a post's adapter survives row
     * recycling and repeated getView calls.
     */
    private HashMap<String, GridAdapter> mAdapters;
    /**
     * Comment adapters keyed the same way as mAdapters.
     */
    private HashMap<String, InteractCommentAdapter> mCommentAdapters;

    //评论需要的
    private InteractMainModel mMainModel;
    /**
     * The comment being replied to or deleted, or null for a top-level comment; paired with
     * mMainModel, the post it belongs to.
     */
    private InteractCommentModel mCommentModel;

    //显示没数据的
    private ImageView mNoDataImage;

    /**
     * noDataImage must be non-null, since getCount toggles it on every call.
     */
    public InteractMainAdapter(InteractMainFragment fragment, List<InteractMainModel> models, ImageView noDataImage) {
        mFragment = fragment;
        mModels = models;
        mNoDataImage = noDataImage;

        mAdapters = new HashMap<>();
        mCommentAdapters = new HashMap<>();

        // Read once here, so the name is fixed for the adapter's lifetime.
        mUserName = UtilFunction.getFullUserName(mFragment.getActivity());
    }

    public List<InteractMainModel> getModels() {
        return mModels;
    }

    public void setModels(List<InteractMainModel> mModels) {
        this.mModels = mModels;
    }

    /**
     * Keeps the empty-state image in step with the list as a side effect. After deleting the last
     * post, notifyDataSetChanged leads here with size 0, and the image becomes VISIBLE.
     */
    @Override
    public int getCount() {
        if (mModels.size() > 0 && mNoDataImage.getVisibility() == View.VISIBLE) {
            mNoDataImage.setVisibility(View.GONE);
        } else if (mModels.size() == 0 && mNoDataImage.getVisibility() == View.GONE) {
            mNoDataImage.setVisibility(View.VISIBLE);
        }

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

    /**
     * All listeners are set again on every bind, since a recycled row view may now show a
     * different post and must not keep the old post's closures.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_interact, parent, false);
            viewHolder.photoImage = (ImageView) convertView.findViewById(R.id.practice_interact_photo);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.practice_interact_name);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.practice_interact_time);
            viewHolder.deleteText = (TextView) convertView.findViewById(R.id.practice_interact_delete);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.practice_interact_content);
            viewHolder.photoGrid = (GridView) convertView.findViewById(R.id.practice_interact_photoGrid);
            viewHolder.praiseCheck = (CheckBox) convertView.findViewById(R.id.practice_interact_praise);
            viewHolder.commentCountText = (TextView) convertView.findViewById(R.id.practice_interact_comment);
            viewHolder.praiseText = (TextView) convertView.findViewById(R.id.practice_interact_praiseList);
            viewHolder.commentList = (ListView) convertView.findViewById(R.id.practice_interact_comment_listView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final InteractMainModel model = (InteractMainModel) getItem(position);

        viewHolder.nameText.setText(model.getRealName());
        viewHolder.timeText.setText(model.getCreateTime());
        viewHolder.contentText.setText(model.getContent());
        viewHolder.praiseCheck.setChecked(model.isLike());
        viewHolder.praiseCheck.setText(String.valueOf(model.getPraiseCount()));
        // The count shows the number of entries in the post's comment list, which sendComment and
        // deleteComment replace with the server's list.
        viewHolder.commentCountText.setText(String.valueOf(model.getComments().size()));

        //加载头像
        viewHolder.photoImage.setImageResource(R.drawable.noimage_circle);
        // The placeholder is set first so a recycled row never keeps the previous post's avatar;
        // it stays when getBitmap returns null.
        Bitmap bitmap = model.getBitmap(viewHolder.photoImage);
        if (bitmap != null)
            viewHolder.photoImage.setImageBitmap(bitmap);

        //点赞列表
        if(model.getLikeStr().length() > 0) {
            // The likes line shows only when the model's like string is non-empty.
            viewHolder.praiseText.setText(model.getLikeStr());
            viewHolder.praiseText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.praiseText.setVisibility(View.GONE);
        }

        //删除验证
        if (model.getUserName().equals(mUserName)) {
            // Only the post's own author sees the delete control. Other rows use INVISIBLE rather
            // than GONE, so the control keeps its space and the row layout does not shift.
            viewHolder.deleteText.setVisibility(View.VISIBLE);
            viewHolder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion removes the item with this post id once the server confirms.
                    deleteModel(model.getId(), position);
                }
            });
        } else {
            viewHolder.deleteText.setVisibility(View.INVISIBLE);
        }

        //图片列表
        if (model.getPhotos() != null && model.getPhotos().length > 0) {
            // Posts with no photos, or a null photo array, hide the grid instead of binding an
            // empty adapter.
            viewHolder.photoGrid.setVisibility(View.VISIBLE);
            viewHolder.photoGrid.setAdapter(initAdapter(model, viewHolder.photoGrid));
        } else {
            viewHolder.photoGrid.setVisibility(View.GONE);
        }

        // Set on every bind, even with no comments, so a recycled ListView never keeps another
        // post's comments.
        viewHolder.commentList.setAdapter(initCommentAdapter(model, viewHolder.commentList));

        setListener(model, viewHolder.praiseCheck, viewHolder.commentCountText);

        return convertView;
    }

    /**
     * Builds the grid's item list only the first time a post id is seen, from the size-300
     * small-photo URLs; later calls reuse the cached adapter as it is.
     */
    private GridAdapter initAdapter(final InteractMainModel model, GridView photoGrid) {
        GridAdapter adapter = mAdapters.get(String.valueOf(model.getId()));
        boolean shouldDown = false;

        if (adapter == null) {
            List<ImageItem> imageItems = new ArrayList<>();
            for (String photo : model.getPhotos()) {
                ImageItem imageItem = new ImageItem(UtilFunction.getSmallPhotoBySize(photo, 300));
                imageItems.add(imageItem);

                // A HttpDownload on the main looper is created for each photo, with the same
                // small-photo URL the grid item uses.
                HttpDownload httpDownload = new HttpDownload(new Handler(Looper.getMainLooper()));
                // shouldDown stays set once any photo needs downloading, so any such photo leads
                // to the refresh below.
                shouldDown |= httpDownload.onlyDown(UtilFunction.getSmallPhotoBySize(photo, 300));
            }

            // The adapter is cached under the post id before any refresh, so a later getView for
            // this post finds it and does not start the downloads again.
            adapter = new GridAdapter(mFragment.getActivity(), imageItems, R.layout.item_published_grida_big);
            mAdapters.put(String.valueOf(model.getId()), adapter);

            if (shouldDown)
                adapter.updateOnUiThread(mFragment.getActivity());
        }

        // Rebound on every call, because the GridView may belong to a recycled row and must open
        // this post's photos.
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> list = new ArrayList<>();
                // The preview gets the raw photo paths from the model, not the size-300 URLs the
                // grid shows; the tapped index is passed as "position".
                Collections.addAll(list, model.getPhotos());

                Intent intent = new Intent(mFragment.getActivity(), PreviewActivity.class);
                intent.putExtra("position", position);
                intent.putStringArrayListExtra("paths", list);
                intent.putExtra("shouldDown", true);
                mFragment.startActivity(intent);
            }
        });

        return adapter;
    }

    /**
     * Reuses the cached adapter but always hands it the model's current comment list, because
     * sendComment and deleteComment replace that list through setComments, leaving the cache
     * pointing at the old object.
     */
    private InteractCommentAdapter initCommentAdapter(final InteractMainModel model, ListView commentList) {
        InteractCommentAdapter adapter = mCommentAdapters.get(String.valueOf(model.getId()));

        if (adapter == null) {
            adapter = new InteractCommentAdapter(mFragment.getActivity(), model.getComments());
            mCommentAdapters.put(String.valueOf(model.getId()), adapter);
        } else {
            adapter.setModels(model.getComments());
        }

        // An empty comment list hides the ListView entirely.
        if (model.getComments().size() > 0) {
            commentList.setVisibility(View.VISIBLE);
        } else {
            commentList.setVisibility(View.GONE);
        }

        commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the model's current comment list, the same list handed to
                // the adapter above.
                InteractCommentModel commentModel = model.getComments().get(position);
                // Both fields are set before the fragment is asked to show UI, so the later
                // deleteComment or sendComment acts on this post and comment.
                mMainModel = model;
                mCommentModel = commentModel;

                //自己删除自己的评论
                if (commentModel.getUserName().equals(mUserName)) {
                    mFragment.showCommentDelete();
                } else {
                    // For a reply, the hint is built as "回复" plus the target's real name and a
                    // colon; sendComment then takes the target from mCommentModel.
                    String hint = "回复" + commentModel.getRealName() + ":";
                    mFragment.showCommentLinear(hint);

                }
            }
        });

        return adapter;
    }

    /**
     * Wires the praise toggle and the comment-count tap for one post; called on every bind.
     */
    private void setListener(final InteractMainModel model, final CheckBox checkBox, final TextView textView) {
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already toggled when onClick runs, so isChecked is the
                // requested new state.
                praise(model, checkBox.isChecked());
            }
        });

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入评论，置空 mCommentModel
                mMainModel = model;
                // A null comment model tells sendComment to post a top-level comment, not a reply.
                mCommentModel = null;

                mFragment.showCommentLinear("输入评论...");
            }
        });
    }

    class ViewHolder {
        ImageView photoImage;
        TextView nameText;
        TextView timeText;
        TextView deleteText;
        TextView contentText;
        GridView photoGrid;
        CheckBox praiseCheck;
        TextView commentCountText;
        TextView praiseText;
        ListView commentList;
    }

    /**
     * Asks for confirmation, then deletes the post on the server. On a network failure nothing
     * changes, and on a server error only a toast appears.
     */
    private void deleteModel(final int mainId, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mFragment.getActivity());

        builder.setCustomTitle(DialogCustomTitle.getCustomTitle(mFragment.getActivity(), "提示"))
                .setMessage("是否确定删除?")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On success the item is removed locally by post id, with no reload from
                        // the server.
                        HttpPracticeInterface interactMainInterface = HttpPracticeInterface.getInstance(mFragment.getActivity());

                        interactMainInterface.interactDelete(mainId, new HttpCallbacks() {
                            @Override
                            public void onNetFailed() {
                            }

                            @Override
                            public void onSuccess(Object returnValue) throws JSONException {
                                // Removes only the first model whose id matches, searching by id
                                // rather than position, because the list may have changed since
                                // the row was bound.
                                for (int i = 0; i < mModels.size(); i++) {
                                    if (mModels.get(i).getId() == mainId) {
                                        mModels.remove(i);
                                        break;
                                    }
                                }
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onError(String returnValue) {
                                Toast.makeText(mFragment.getActivity(), returnValue, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * isCheck is stored only after the server confirms. Until then the CheckBox shows the toggled
     * state, and on failure or error notifyDataSetChanged rebinds it from model.isLike(), undoing
     * the toggle.
     */
    private void praise(final InteractMainModel model, final boolean isCheck) {
        HttpPracticeInterface interactMainInterface = HttpPracticeInterface.getInstance(mFragment.getActivity());

        interactMainInterface.interactPraise(model.getId(), new HttpCallbacks() {
            @Override
            public void onNetFailed() {
                notifyDataSetChanged();
            }

            @Override
            public void onSuccess(Object returnValue) throws JSONException {
                // The reply is taken as a JSON array string of the users who currently like the
                // post.
                JSONArray jsonArray = new JSONArray((String) returnValue);

                model.setIsLike(isCheck);
                // The count comes from the server's list, not from a local ±1. For example, a
                // three-element reply sets the count to 3.
                model.setPraiseCount(jsonArray.length());
                model.setLikeStr(mFragment.getPraiseStr(jsonArray));

                notifyDataSetChanged();
            }

            @Override
            public void onError(String returnValue) {
                Toast.makeText(mFragment.getActivity(), returnValue, Toast.LENGTH_LONG).show();
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Requires mMainModel to have been set by a comment-count or comment-row tap. If mCommentModel
     * is null, the target stays 0 and "", which the comment adapter later shows as a plain,
     * non-reply comment.
     */
    public void sendComment(String commentText) {
        int toUserId = 0;
        String toUserName = "";

        if(mCommentModel != null) {
            toUserId = mCommentModel.getUserId();
            toUserName = mCommentModel.getUserName();
        }

        HttpPracticeInterface interactCommentInterface = HttpPracticeInterface.getInstance(mFragment.getActivity());

        interactCommentInterface.interactComment(mMainModel.getId(), toUserId, toUserName, commentText, true, new HttpCallbacks() {
            @Override
            public void onNetFailed() {
            }

            @Override
            public void onSuccess(Object returnValue) throws JSONException {
                Toast.makeText(mFragment.getActivity(), "评论成功", Toast.LENGTH_SHORT).show();

                JSONArray jsonArray = new JSONArray((String) returnValue);
                // The reply is parsed as the post's full, updated comment list, which replaces the
                // model's list; initCommentAdapter then passes the new list to the cached adapter
                // on rebind.
                mMainModel.setComments(mFragment.parseComment(jsonArray));
                notifyDataSetChanged();
            }

            @Override
            public void onError(String returnValue) {
                Toast.makeText(mFragment.getActivity(), returnValue, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Requires mCommentModel to be non-null, which only a tap on a comment row sets.
     */
    public void deleteComment() {
        HttpPracticeInterface interactCommentInterface = HttpPracticeInterface.getInstance(mFragment.getActivity());

        interactCommentInterface.interactDeleteComment(mCommentModel.getCommentId(), new HttpCallbacks() {
            @Override
            public void onNetFailed() {
            }

            @Override
            public void onSuccess(Object returnValue) throws JSONException {
                Toast.makeText(mFragment.getActivity(), "删除成功", Toast.LENGTH_SHORT).show();

                JSONArray jsonArray = new JSONArray((String) returnValue);
                // As with sendComment, the reply is the post's remaining comment list and replaces
                // the old one outright.
                mMainModel.setComments(mFragment.parseComment(jsonArray));
                notifyDataSetChanged();
            }

            @Override
            public void onError(String returnValue) {
                Toast.makeText(mFragment.getActivity(), returnValue, Toast.LENGTH_LONG).show();
            }
        });
    }
}
