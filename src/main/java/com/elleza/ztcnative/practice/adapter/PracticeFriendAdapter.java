/*
 * Binds a list of PracticeFriendModel entries to rows that show an avatar, a name, a location, and
 * either a chat arrow or an add button. getView reuses a recycled row through the ViewHolder kept
 * in its tag. It then chooses between a downloaded photo and a text avatar, and sets click
 * handling by friendship state. A friend row opens ChatActivity for that user, while a non-friend
 * row responds only through its add button, which opens UserProfileActivity. The list is held by
 * reference, so the caller must call notifyDataSetChanged after changing it.
 */
package com.elleza.ztcnative.practice.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.common.Common;
import com.easemob.chatuidemo.ui.ChatActivity;
import com.easemob.ztcEase.UserProfileActivity;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpDownload;
import com.elleza.ztcnative.common.util.UtilFunction;
import com.elleza.ztcnative.practice.model.PracticeFriendModel;

import java.util.List;
import java.util.Random;

public class PracticeFriendAdapter extends BaseAdapter {

    private List<PracticeFriendModel> mList;
    private Context mContext;

    /**
     * Random source for the text-avatar background. It is used only when a row is first inflated,
     * never on a rebind.
     */
    private Random mRandom;

    public PracticeFriendAdapter(Context context, List<PracticeFriendModel> mList) {
        this.mContext = context;
        this.mList = mList;
        mRandom=new Random();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Captured as final so the add-button listener below can read this row's model when it is
        // clicked.
        final PracticeFriendModel model = mList.get(position);

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_practice_friend_list, parent, false);
            viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.item_friend_relative);
            viewHolder.photoImage = (ImageView) convertView.findViewById(R.id.item_friend_photo_image);
            viewHolder.photoText = (TextView) convertView.findViewById(R.id.item_friend_photo_text);
            viewHolder.userName = (TextView) convertView.findViewById(R.id.item_friend_name);
            viewHolder.locationText = (TextView) convertView.findViewById(R.id.item_friend_location);
            viewHolder.addImage = (ImageView) convertView.findViewById(R.id.item_friend_addImage);
            viewHolder.arrowImage = (ImageView) convertView.findViewById(R.id.item_friend_chatImage);

            convertView.setTag(viewHolder);

            // The background is picked once per inflated view, not per bind, so a recycled text
            // avatar keeps the same background whichever model it later shows.
            viewHolder.photoText.setBackgroundResource(UtilFunction.getRandomRoundBacks(mRandom));
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }

            // A photo string of five or more characters is treated as an image address and
            // downloaded. Shorter strings, including empty ones, fall back to a text avatar built
            // from the name. A null photo string throws NullPointerException here.
            if (model.getUserPhoto().length() >= 5) {
                viewHolder.photoImage.setVisibility(View.VISIBLE);
                viewHolder.photoText.setVisibility(View.INVISIBLE);
                // The handler is tied to the main looper no matter which thread is binding the
                // row.
                HttpDownload httpDownload = new HttpDownload(new Handler(Looper.getMainLooper()));
                httpDownload.setImageFromUrl(viewHolder.photoImage, model.getUserPhoto(), false);
            } else {
                viewHolder.photoImage.setVisibility(View.INVISIBLE);
                viewHolder.photoText.setVisibility(View.VISIBLE);
                // Worked example: for name "abcd", length is 4, so the substring starts at 2 and
                // gives "cd". For name "a", max(0, -1) is 0, so the whole "a" is shown and nothing
                // goes negative.
                int length = model.getUserName().length();
                // show at most the last two characters of the name
                viewHolder.photoText.setText(model.getUserName().substring(Math.max(0, length - 2)));
            }

        viewHolder.userName.setText(model.getUserName());
        viewHolder.locationText.setText(model.getLocation());

        if (model.isFriend()) {
            viewHolder.addImage.setVisibility(View.INVISIBLE);
            viewHolder.arrowImage.setVisibility(View.VISIBLE);

            // The listener looks up mList at click time through the captured position, so it uses
            // the id of whatever model sits at that position when tapped.
            viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    intent.putExtra("userId",mList.get(position).getUserId());
                    mContext.startActivity(intent);
                }
            });
        } else {
            viewHolder.addImage.setVisibility(View.VISIBLE);
            viewHolder.arrowImage.setVisibility(View.INVISIBLE);
            // Clearing the row listener stops a recycled friend row from still opening chat when
            // it now shows a non-friend.
            viewHolder.relativeLayout.setOnClickListener(null);

            viewHolder.addImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared "from" value on Common is reset to null before the profile screen
                    // starts.
                    Common.getInstance().setFrom(null);
                    Intent intent = new Intent(mContext, UserProfileActivity.class);
                    // The profile screen receives the user id under the key "username", while chat
                    // receives it under "userId".
                    intent.putExtra("username", model.getUserId());
                    mContext.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    /**
     * Holds the seven row views found once per inflation. It is static, so it keeps no reference
     * to the adapter.
     */
    private static class ViewHolder {
        RelativeLayout relativeLayout;
        ImageView photoImage;
        TextView photoText;
        TextView userName;
        TextView locationText;
        ImageView addImage;
        ImageView arrowImage;

    }
}
