/*
 * Connects MainActivity's annotated fields to views in its layout and sends clicks on the search
 * box and the school row to onViewClicked. bind looks up each required view in source, casts it
 * into the target field and attaches a debouncing click listener. unbind clears the three fields
 * but leaves the listeners attached.
 */
package com.cn.dallevio.activity;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn.dallevio.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_title, "field 'mainTitle'");
    target.mainTitle = finder.castView(view, R.id.main_title, "field 'mainTitle'");
    view = finder.findRequiredView(source, R.id.school_tv, "field 'schoolTv'");
    target.schoolTv = finder.castView(view, R.id.school_tv, "field 'schoolTv'");
    // The search box needs both a field and a listener, so one lookup serves both, and the
    // description string names both for the lookup's error message.
    view = finder.findRequiredView(source, R.id.home_serch_et, "field 'homeSerchEt' and method 'onViewClicked'");
    target.homeSerchEt = finder.castView(view, R.id.home_serch_et, "field 'homeSerchEt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The school row has no field and is looked up only to attach its click listener.
    view = finder.findRequiredView(source, R.id.school_liner, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mainTitle = null;
    target.schoolTv = null;
    target.homeSerchEt = null;
  }
}
