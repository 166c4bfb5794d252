package com.elleza.ztcnative.common.plugin.deleteListView;

/**
 * Abstract class can delete
 */
public abstract class DeleteItem {
    protected abstract SlideView getSlidView();
}
