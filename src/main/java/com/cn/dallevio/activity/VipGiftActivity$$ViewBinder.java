/*
 * Binds the two views VipGiftActivity needs, the toolbar and the bottom list container, by
 * resource id, and clears them again on unbind.
 */
package com.cn.dallevio.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.cn.dallevio.R;

public class VipGiftActivity$$ViewBinder<T extends com.cn.dallevio.activity.VipGiftActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView throws if the id is missing from the inflated layout, and castView checks
     * that the found view matches the field's declared type.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.mainToolbar, "field 'mainToolbar'");
        target.mainToolbar = finder.castView(view, R.id.mainToolbar, "field 'mainToolbar'");
        view = finder.findRequiredView(source, R.id.bottom_list, "field 'bottomList'");
        target.bottomList = finder.castView(view, R.id.bottom_list, "field 'bottomList'");
    }

    /**
     * Nulling both fields stops the activity from holding views after unbinding.
     */
    @Override public void unbind(T target) {
        target.mainToolbar = null;
        target.bottomList = null;
    }
}
