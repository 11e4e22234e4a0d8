/*
 * Connects AdviseActivity's views to its fields and routes its taps. bind looks up each view by id
 * in source, casts it to the field's type and stores it on the target. The five tappable views are
 * the four picture slots and the submit text, and each gets a debouncing listener that forwards to
 * the single onViewClicked, which tells them apart by view id. unbind only nulls the fields; the
 * listeners stay on the views.
 */
package com.cn.dallevio.activity;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn.dallevio.R;

public class AdviseActivity$$ViewBinder<T extends com.cn.dallevio.activity.AdviseActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the layout lacks the id, so every
    // one of these ids must exist in the inflated layout; castView reports a wrong view type using
    // the same text.
    view = finder.findRequiredView(source, R.id.mainToolbar, "field 'mainToolbar'");
    target.mainToolbar = finder.castView(view, R.id.mainToolbar, "field 'mainToolbar'");
    view = finder.findRequiredView(source, R.id.advise_et, "field 'adviseEt'");
    target.adviseEt = finder.castView(view, R.id.advise_et, "field 'adviseEt'");
    view = finder.findRequiredView(source, R.id.advise_page_num, "field 'advisePageNum'");
    target.advisePageNum = finder.castView(view, R.id.advise_page_num, "field 'advisePageNum'");
    view = finder.findRequiredView(source, R.id.advise_pic1, "field 'advisePic1' and method 'onViewClicked'");
    target.advisePic1 = finder.castView(view, R.id.advise_pic1, "field 'advisePic1'");
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap on a slot opens one picker, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.advise_pic2, "field 'advisePic2' and method 'onViewClicked'");
    target.advisePic2 = finder.castView(view, R.id.advise_pic2, "field 'advisePic2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.advise_pic3, "field 'advisePic3' and method 'onViewClicked'");
    target.advisePic3 = finder.castView(view, R.id.advise_pic3, "field 'advisePic3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.advise_pic4, "field 'advisePic4' and method 'onViewClicked'");
    target.advisePic4 = finder.castView(view, R.id.advise_pic4, "field 'advisePic4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.advise_phone, "field 'advisePhone'");
    target.advisePhone = finder.castView(view, R.id.advise_phone, "field 'advisePhone'");
    view = finder.findRequiredView(source, R.id.submitTextView, "field 'submitTextView' and method 'onViewClicked'");
    target.submitTextView = finder.castView(view, R.id.submitTextView, "field 'submitTextView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the references are cleared; the click listeners set in bind stay attached to the views
    // and still capture the target.
    target.mainToolbar = null;
    target.adviseEt = null;
    target.advisePageNum = null;
    target.advisePic1 = null;
    target.advisePic2 = null;
    target.advisePic3 = null;
    target.advisePic4 = null;
    target.advisePhone = null;
    target.submitTextView = null;
  }
}
