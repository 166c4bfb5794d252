/*
 * Loader base that runs a subclass's query off the main thread and manages the cursor's lifetime.
 * mCursor holds the last delivered cursor: it is redelivered on restart, closed when a different
 * one replaces it, and closed on reset. Cursors from canceled loads are closed in onCanceled.
 */
package com.elleza.ztcnative.common.sqlite;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;

/**
 * 在后台线程查询数据库的Loader，子类在loadCursor中查询
 */
public abstract class SQLiteCursorLoader extends AsyncTaskLoader<Cursor> {

    private Cursor mCursor;

    public SQLiteCursorLoader(Context context) {
        super(context);
    }

    protected abstract Cursor loadCursor();

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = loadCursor();
        if (cursor != null) {
            // 在后台线程把数据读入窗口
            cursor.getCount();
        }
        return cursor;
    }

    @Override
    public void deliverResult(Cursor data) {
        Cursor oldCursor = mCursor;
        mCursor = data;

        // A result arriving while stopped is kept in mCursor but not passed on; onStartLoading
        // delivers it later.
        if (isStarted()) {
            super.deliverResult(data);
        }

        // The old cursor is closed only after the new one has been handed over, and never when
        // onStartLoading redelivers the same cursor.
        if (oldCursor != null && oldCursor != data && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (mCursor != null) {
            deliverResult(mCursor);
        }
        // Reloads if content changed while stopped or if nothing has loaded yet; otherwise only
        // the cached cursor is delivered.
        if (takeContentChanged() || mCursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Cancels any running load first; a cursor from that load is closed through onCanceled.
        onStopLoading();
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
        mCursor = null;
    }
}
