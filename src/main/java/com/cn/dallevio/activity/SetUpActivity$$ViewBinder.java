/*
 * Wires the views of SetUpActivity's layout into its fields and routes taps on the settings rows
 * to the activity. bind looks up each required id in source, casts it to the field's type and
 * stores it on target. Seven of the ten views also get a listener that forwards the tapped View to
 * onViewClicked(View), which tells them apart by id. unbind undoes the field assignments.
 */
package com.cn.dallevio.activity;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.Switch;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn.dallevio.R;

public class SetUpActivity$$ViewBinder<T extends SetUpActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout missing any of these ids makes binding fail instead of
   * leaving a field null. The quoted description names the field and method for that failure
   * message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same local view is reused for each clickable id: it is stored on the field and then
    // given the listener before the next lookup overwrites it.
    view = finder.findRequiredView(source, R.id.phoneLiner, "field 'phoneLiner' and method 'onViewClicked'");
    target.phoneLiner = finder.castView(view, R.id.phoneLiner, "field 'phoneLiner'");
    // DebouncingOnClickListener drops a rapid second tap, so a double tap on a row does not start
    // two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.changePasswordLiner, "field 'changePasswordLiner' and method 'onViewClicked'");
    target.changePasswordLiner = finder.castView(view, R.id.changePasswordLiner, "field 'changePasswordLiner'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // pushSW is bound with no click handler; its changes are handled by the listener set in
    // initEvent.
    target.pushSW = finder.castView(finder.findRequiredView(source, R.id.pushSW, "field 'pushSW'"), R.id.pushSW, "field 'pushSW'");
    // huancunTV gets a listener like the rows, but onViewClicked has no case for its id, so
    // tapping it has no effect.
    view = finder.findRequiredView(source, R.id.huancunTV, "field 'huancunTV' and method 'onViewClicked'");
    target.huancunTV = finder.castView(view, R.id.huancunTV, "field 'huancunTV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.clearLiner, "field 'clearLiner' and method 'onViewClicked'");
    target.clearLiner = finder.castView(view, R.id.clearLiner, "field 'clearLiner'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.checkUpdateLiner, "field 'checkUpdateLiner' and method 'onViewClicked'");
    target.checkUpdateLiner = finder.castView(view, R.id.checkUpdateLiner, "field 'checkUpdateLiner'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.aboutUsLiner, "field 'aboutUsLiner' and method 'onViewClicked'");
    target.aboutUsLiner = finder.castView(view, R.id.aboutUsLiner, "field 'aboutUsLiner'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.exitLiner, "field 'exitLiner' and method 'onViewClicked'");
    target.exitLiner = finder.castView(view, R.id.exitLiner, "field 'exitLiner'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The scroll view and the phone label are only stored, with no listener.
    target.mainScrollView = finder.castView(finder.findRequiredView(source, R.id.mainScrollView, "field 'mainScrollView'"), R.id.mainScrollView, "field 'mainScrollView'");
    target.phoneMess = finder.castView(finder.findRequiredView(source, R.id.phone_mess, "field 'phoneMess'"), R.id.phone_mess, "field 'phoneMess'");
  }

  /**
   * Clears every field set in bind so the activity no longer holds the views. The click listeners
   * stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.phoneLiner = null;
    target.changePasswordLiner = null;
    target.pushSW = null;
    target.huancunTV = null;
    target.clearLiner = null;
    target.checkUpdateLiner = null;
    target.aboutUsLiner = null;
    target.exitLiner = null;
    target.mainScrollView = null;
    target.phoneMess = null;
  }
}
