/*
 * Binds recipient groups to list rows, wrapping each row in a SlideView whose slid-open area
 * carries a delete button. Checked state lives in a separate list and is compared by groupId
 * rather than by object identity, so isChecked, onItemClick and uncheck all scan it. Deleting a
 * row removes the group through ClassChooseFragment.mHelper, unchecks it, and drops it from the
 * model list after a fade. onSlide keeps at most one row slid open by collapsing the previous one.
 */
package com.elleza.ztcnative.school.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.plugin.deleteListView.SlideView;
import com.elleza.ztcnative.common.util.UtilFunction;
import com.elleza.ztcnative.school.fragment.ClassChooseFragment;
import com.elleza.ztcnative.school.model.ClassChooseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 校信--已选择收件人Adapter
 */
public class ClassChooseAdapter extends BaseAdapter implements SlideView.OnSlideListener {

    private Context mContext;
    /**
     * The caller's list is held by reference, so row deletions and clearAll also change that list.
     */
    private ArrayList<ClassChooseModel> mModels;
    /**
     * Checked entries, matched against rows by groupId; may hold models whose groupId equals a
     * row's without being the same object.
     */
    private ArrayList<ClassChooseModel> mCheckedModels;
    /**
     * The SlideView most recently reported as slid open; the delete handler fades this view.
     */
    private SlideView mLastSlideViewWithStatusOn;
    /**
     * Picks a background for the name icon; it is applied only when a row view is first created.
     */
    private Random mRandom;

    public ClassChooseAdapter(Context context, ArrayList<ClassChooseModel> list) {
        this.mContext = context;
        this.mModels = list;
        mCheckedModels = new ArrayList<>();

        mRandom = new Random();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The cast holds because getView only ever returns SlideView instances for recycling.
        SlideView slideView = (SlideView) convertView;
        ViewHolder viewHolder;

        if (slideView == null) {
            slideView = new SlideView(mContext);
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_school_class_choose, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.roundImage = (ImageView) itemView.findViewById(R.id.item_class_choose_photoImage);
            viewHolder.roundText = (TextView) itemView.findViewById(R.id.item_class_choose_photoText);
            viewHolder.nameText = (TextView) itemView.findViewById(R.id.item_class_choose_nameText);
            viewHolder.checkBox = (CheckBox) itemView.findViewById(R.id.item_class_choose_checkBox);

            // Since the background is chosen only at creation, a recycled view keeps its colour
            // whichever model it later shows.
            viewHolder.roundText.setBackgroundResource(UtilFunction.getRandomRoundBacks(mRandom));
            // The delete holder is looked up on the SlideView itself, not on the inflated item
            // layout.
            viewHolder.deleteHolder = (ViewGroup) slideView.findViewById(R.id.delete_listView_holder);
            slideView.setContentView(itemView);

            slideView.setOnSlideListener(this);
            slideView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) slideView.getTag();
        }
        ClassChooseModel model = mModels.get(position);

        model.setSlideView(slideView);
        // Collapsing on every bind stops a recycled view from still showing the delete area left
        // open by its previous row.
        slideView.shrink();
        // 没有头像时用名称文字生成图标，否则显示头像图片
        if (model.getPhoto().length() < 5) {
            viewHolder.roundText.setVisibility(View.VISIBLE);
            viewHolder.roundImage.setVisibility(View.INVISIBLE);
            // A name of at least 4 characters is split, e.g. "张三李四" becomes "张三\n李四"; shorter names are shown whole.
            String name = model.getName();
            // Characters after the fourth are dropped, so a five-character name shows only its
            // first four over the two lines.
            String textStr = name.length() < 4 ? name : (name.substring(0, 2)) + "\n" + (name.substring(2, 4));
            viewHolder.roundText.setText(textStr);
        } else {
            viewHolder.roundText.setVisibility(View.INVISIBLE);
            viewHolder.roundImage.setVisibility(View.VISIBLE);
            // Clearing first keeps a recycled row from showing the previous model's picture when
            // getBitmap returns null.
            viewHolder.roundImage.setImageDrawable(null);
            Bitmap bitmap = model.getBitmap(viewHolder.roundImage);
            if (bitmap != null) {
                viewHolder.roundImage.setImageBitmap(bitmap);
            }
        }

        viewHolder.nameText.setText(model.getName());
        // The checkbox is recomputed from mCheckedModels on each bind instead of being kept in the
        // view.
        viewHolder.checkBox.setChecked(isChecked(position));

        // The listener captures the position at bind time. The row is removed from the helper
        // store and unchecked at once, and removed from mModels only when the fade ends.
        viewHolder.deleteHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassChooseFragment.mHelper.deleteClassChoose(mModels.get(position).getGroupId());
                uncheck(mModels.get(position));
                final SlideView fadingView = mLastSlideViewWithStatusOn;
                // withEndAction needs API 16, so older devices remove the row at once without the
                // fade.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fadingView
                            .animate()
                            .setDuration(800)
                            .alpha(0)
                            .withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    mModels.remove(position);
                                    notifyDataSetChanged();
                                    // Opacity is restored because the faded view will be recycled
                                    // for another row.
                                    fadingView.setAlpha(1);
                                }
                            });
                } else {
                    mModels.remove(position);
                    notifyDataSetChanged();
                }
            }
        });
        return slideView;
    }

    @Override
    public void onSlide(View view, int status) {
        // Collapsing any other open view keeps at most one row slid open at a time.
        if (mLastSlideViewWithStatusOn != null
                && mLastSlideViewWithStatusOn != view) {
            mLastSlideViewWithStatusOn.shrink();
        }

        // 2: 滑动展开状态
        if (status == 2) {
            mLastSlideViewWithStatusOn = (SlideView) view;
        }
    }

    /** 返回Adapter内容ArrayList
     */
    public List<ClassChooseModel> getModels() {
        return mModels;
    }

    /**
     * 单击CheckBox触发事件
     * @param position 点击的位置
     */
    public void onItemClick(int position) {
        // Toggles selection: if a checked entry shares the clicked groupId it is removed,
        // otherwise the clicked model is added; e.g. clicking the same row twice leaves it
        // unchecked.
        ClassChooseModel clickedModel = mModels.get(position);

        for (ClassChooseModel model : mCheckedModels) {
            if (model.getGroupId().equals(clickedModel.getGroupId())) {
                mCheckedModels.remove(model);
                // Returning right after remove ends the for-each loop; iterating further over the
                // modified list would throw ConcurrentModificationException.
                notifyDataSetChanged();
                return;
            }
        }
        mCheckedModels.add(clickedModel);
        notifyDataSetChanged();
    }

    /**
     * CheckBox全选触发事件
     */
    public void checkedAll() {
        // Clearing first keeps repeated select-all calls from adding duplicate entries.
        mCheckedModels.clear();

        for (ClassChooseModel model : mModels) {
            mCheckedModels.add(model);
        }
        notifyDataSetChanged();
    }

    /**
     * 清空全部数据及选中项
     */
    public void clearAll() {
        mModels.clear();
        mCheckedModels.clear();
        notifyDataSetChanged();
    }

    /** 返回已选中的容器
     */
    public ArrayList<ClassChooseModel> getCheckedModels() {
        // Returns the live list, so callers see later toggles and can change the selection
        // directly.
        return mCheckedModels;
    }

    /**
     * 返回CheckBox是否被选中
     * @param position ListView中被点击的位置
     * @return 是否
     */
    private boolean isChecked(int position) {
        // Linear scan by groupId, so each bind costs time proportional to the number of checked
        // entries.
        ClassChooseModel clickedModel = mModels.get(position);

        for (ClassChooseModel model : mCheckedModels) {
            if (model.getGroupId().equals(clickedModel.getGroupId())) {
                return true;
            }
        }
        return false;
    }

    private void uncheck(ClassChooseModel deleted) {
        // Walking backwards by index lets every entry with a matching groupId be removed without
        // skipping the element that shifts into a freed slot.
        for (int i = mCheckedModels.size() - 1; i >= 0; i--) {
            if (mCheckedModels.get(i).getGroupId().equals(deleted.getGroupId())) {
                mCheckedModels.remove(i);
            }
        }
    }

    private class ViewHolder {
        /**
         * Belongs to the SlideView; the other fields come from the inflated item layout.
         */
        ViewGroup deleteHolder;
        ImageView roundImage;
        TextView roundText;
        TextView nameText;
        CheckBox checkBox;
    }
}
