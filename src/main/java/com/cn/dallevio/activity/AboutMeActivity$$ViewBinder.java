/*
 * Connects AboutMeActivity's annotated fields to views in its layout and routes clicks on the
 * three info rows to its onViewClicked handler. bind looks up each view by id, casts it to the
 * field's declared type and, for the clickable rows, installs a debouncing click listener. unbind
 * clears the fields so the activity no longer holds its views.
 */
package com.cn.dallevio.activity;

import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn.dallevio.R;

public class AboutMeActivity$$ViewBinder<T extends AboutMeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent from the inflated
    // layout, so each id here must exist in the activity's layout.
    view = finder.findRequiredView(source, R.id.mainToolbar, "field 'mMainToolbar'");
    target.mMainToolbar = finder.castView(view, R.id.mainToolbar, "field 'mMainToolbar'");
    view = finder.findRequiredView(source, R.id.jianjie, "field 'mJianjie' and method 'onViewClicked'");
    target.mJianjie = finder.castView(view, R.id.jianjie, "field 'mJianjie'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lianxi, "field 'mLianxi' and method 'onViewClicked'");
    target.mLianxi = finder.castView(view, R.id.lianxi, "field 'mLianxi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.yonghu, "field 'mYonghu' and method 'onViewClicked'");
    target.mYonghu = finder.castView(view, R.id.yonghu, "field 'mYonghu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    // Only the fields are cleared; the click listeners stay attached to the views.
    target.mMainToolbar = null;
    target.mJianjie = null;
    target.mLianxi = null;
    target.mYonghu = null;
  }
}
