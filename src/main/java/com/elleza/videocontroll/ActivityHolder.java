/*
 * Keeps one app-wide list of live activities, to which addActivity adds no nulls and no
 * duplicates, plus a remembered top activity. BaseActivity adds itself on create, marks itself top
 * on resume and removes itself on finish and on destroy, and finishAll relies on that removal.
 */
package com.elleza.videocontroll;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityHolder {
    private static ActivityHolder INSTANCE = new ActivityHolder();
    private List<Activity> mActList = new ArrayList<Activity>();
    private int mTopIndex;
    private Activity mTopAct;

    private ActivityHolder() {
    }

    public List<Activity> getmActList() {
        return mActList;
    }

    public static ActivityHolder singleInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity act) {
        if (act != null && !mActList.contains(act)) {
            mActList.add(act);
        }
    }

    public void finishAll() {
        int num = 0;
        try {
            // Each finish() of a BaseActivity removes it from the list, so index 0 moves on; the
            // count stops the loop after 101 calls if an entry never leaves, and the list is
            // cleared afterwards either way.
            while (!mActList.isEmpty() && num <= 100) {
                mActList.get(0).finish();
                num++;
            }
        } catch (Exception e) {
        }
        mActList.clear();
    }

    /**
     * An activity not held in the list clears the top instead of being recorded.
     */
    public void setTop(Activity act) {
        mTopIndex = mActList.indexOf(act);
        mTopAct = mTopIndex > -1 ? act : null;
    }

    /**
     * Returns null once the recorded top has been removed from the list, even though mTopAct still
     * refers to it.
     */
    public Activity getTop() {
        return mTopAct != null && mActList.contains(mTopAct) ? mTopAct : null;
    }

    public int size() {
        return mActList.size();
    }

    /**
     * Throws when the list is empty, so check isEmpty first.
     */
    public Activity lastActivity() {
        return mActList.get(mActList.size() - 1);

    }

    public boolean isEmpty() {
        return mActList.isEmpty();
    }

    public void clear() {
        mActList.clear();
    }

    public void cleanFinished() {
        // Removes through the iterator, which a for-each loop calling list.remove would not allow.
        Iterator<Activity> ite = mActList.iterator();
        while (ite.hasNext()) {
            Activity act = ite.next();
            if (act != null && act.isFinishing()) {
                ite.remove();
            }
        }
    }

    public void remove(Activity act) {
        if (mActList.contains(act)) {
            mActList.remove(act);
        }
    }

    public String[] getActivityNames(boolean needPackage) {
        String[] arr;
        if (mActList != null && !mActList.isEmpty()) {
            arr = new String[mActList.size()];
            int len = mActList.size();
            for (int i = 0; i < len; i++) {
                Class<?> cls = mActList.get(i).getClass();
                arr[i] = needPackage ? cls.getName() : cls.getSimpleName();
            }
        } else {
            arr = new String[]{};
        }
        return arr;
    }
}
