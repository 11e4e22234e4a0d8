/*
 * Binds UpdateActivity's single check button to its field and sends its taps to the activity's
 * onViewClicked.
 */
package com.cn.dallevio.activity;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn.dallevio.R;

public class UpdateActivity$$ViewBinder<T extends UpdateActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.findPassTextView, "field 'findPassTextView' and method 'onViewClicked'");
    target.findPassTextView = finder.castView(view, R.id.findPassTextView, "field 'findPassTextView'");
    // The debounced listener keeps a double tap from sending two version requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.findPassTextView = null;
  }
}
