/*
 * Wires AddAddressActivity's fields to its layout views and sends clicks from three of them to the
 * activity's single onViewClicked handler. bind goes through each id in turn: it finds the
 * required view and casts it to the field's type. For the area text, the submit button and the
 * area row it also attaches a debouncing click listener, while the toolbar and text inputs get
 * none. unbind nulls every bound field but leaves the listeners on the views.
 */
package com.cn.dallevio.activity;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn.dallevio.R;
import com.cn.dallevio.view.MyEditText;

public class AddAddressActivity$$ViewBinder<T extends AddAddressActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mainToolbar, "field 'mainToolbar'");
    target.mainToolbar = finder.castView(view, R.id.mainToolbar, "field 'mainToolbar'");
    view = finder.findRequiredView(source, R.id.nameEditText, "field 'nameEditText'");
    target.nameEditText = finder.castView(view, R.id.nameEditText, "field 'nameEditText'");
    view = finder.findRequiredView(source, R.id.phoneNumEditText, "field 'phoneNumEditText'");
    target.phoneNumEditText = finder.castView(view, R.id.phoneNumEditText, "field 'phoneNumEditText'");
    // areaTextView and choose_area both get listeners, so the activity can receive either id and
    // must handle both to open the school picker.
    view = finder.findRequiredView(source, R.id.areaTextView, "field 'areaTextView' and method 'onViewClicked'");
    target.areaTextView = finder.castView(view, R.id.areaTextView, "field 'areaTextView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.addressEditText, "field 'addressEditText'");
    target.addressEditText = finder.castView(view, R.id.addressEditText, "field 'addressEditText'");
    // The description names both the field and the method, so a missing id reports which binding
    // failed.
    view = finder.findRequiredView(source, R.id.add_address, "field 'addAddress' and method 'onViewClicked'");
    target.addAddress = finder.castView(view, R.id.add_address, "field 'addAddress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.choose_area, "field 'choose_area' and method 'onViewClicked'");
    target.choose_area = finder.castView(view, R.id.choose_area, "field 'choose_area'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mainToolbar = null;
    target.nameEditText = null;
    target.phoneNumEditText = null;
    target.areaTextView = null;
    target.addressEditText = null;
    target.addAddress = null;
    target.choose_area = null;
  }
}
