/*
 * Binds the payment screen's layout views to the matching fields of a PayActivity and routes
 * clicks on the pay button and the two payment rows to its single onViewClicked method. bind must
 * run after the layout is inflated and before the fields are used; unbind clears the fields again.
 */
package com.cn.dallevio.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn.dallevio.R;

public class PayActivity$$ViewBinder<T extends com.cn.dallevio.activity.PayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the inflated
    // layout, so a layout without one of these views breaks binding at once rather than leaving a
    // null field.
    view = finder.findRequiredView(source, R.id.mainToolbar, "field 'mainToolbar'");
    target.mainToolbar = finder.castView(view, R.id.mainToolbar, "field 'mainToolbar'");
    view = finder.findRequiredView(source, R.id.pay_money, "field 'payMoney'");
    target.payMoney = finder.castView(view, R.id.pay_money, "field 'payMoney'");
    view = finder.findRequiredView(source, R.id.pay_money_btn, "field 'payMoneyBtn' and method 'onViewClicked'");
    target.payMoneyBtn = finder.castView(view, R.id.pay_money_btn, "field 'payMoneyBtn'");
    // ButterKnife's debouncing listener ignores further clicks until the current one has been
    // handled, so a quick double tap on the pay button leads to a single onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.alipay_radio, "field 'alipayRadio'");
    target.alipayRadio = finder.castView(view, R.id.alipay_radio, "field 'alipayRadio'");
    view = finder.findRequiredView(source, R.id.alipay_liner, "field 'alipayLiner' and method 'onViewClicked'");
    target.alipayLiner = finder.castView(view, R.id.alipay_liner, "field 'alipayLiner'");
    // All three click targets share onViewClicked, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.weixinpay_radio, "field 'weixinpayRadio'");
    target.weixinpayRadio = finder.castView(view, R.id.weixinpay_radio, "field 'weixinpayRadio'");
    view = finder.findRequiredView(source, R.id.weixinpay_liner, "field 'weixinpayLiner' and method 'onViewClicked'");
    target.weixinpayLiner = finder.castView(view, R.id.weixinpay_liner, "field 'weixinpayLiner'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.mainToolbar = null;
    target.payMoney = null;
    target.payMoneyBtn = null;
    target.alipayRadio = null;
    target.alipayLiner = null;
    target.weixinpayRadio = null;
    target.weixinpayLiner = null;
  }
}
