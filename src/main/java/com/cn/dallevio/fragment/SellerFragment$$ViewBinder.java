/*
 * Connects SellerFragment to its inflated layout. bind looks up each view by resource id in
 * source, casts it to the field's type and stores it on the target. For each clickable id it
 * installs a debouncing listener that forwards to the target's onViewClicked. unbind sets every
 * stored field back to null, so the fields hold views only between the two calls. Lookup and cast
 * failures go through the Finder, which reports them using the field or method named in each
 * description string.
 */
package com.cn.dallevio.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn.dallevio.R;
import com.cn.dallevio.view.StickyNavLayout1;

/**
 * Generic over T, so a subclass of SellerFragment can use this binder; it touches only the
 * package-visible fields and the public onViewClicked.
 */
public class SellerFragment$$ViewBinder<T extends SellerFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a layout missing any of these ids makes bind fail at
   * that lookup instead of leaving a null field behind.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.waitConnnect = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.wait_connnect, "field 'waitConnnect'"), R.id.wait_connnect, "field 'waitConnnect'");
    // One lookup serves both the homeRefreshBt field and the click listener, which is why the
    // description names a field and a method together.
    View view = (View) finder.findRequiredView(source, R.id.home_refresh_bt, "field 'homeRefreshBt' and method 'onViewClicked'");
    target.homeRefreshBt = (AppCompatTextView) finder.castView(view, R.id.home_refresh_bt, "field 'homeRefreshBt'");
    // DebouncingOnClickListener calls doClick only when no other click has just been handled, so a
    // rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.failConnnect = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.fail_connnect, "field 'failConnnect'"), R.id.fail_connnect, "field 'failConnnect'");
    target.topBanner = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.top_banner, "field 'topBanner'"), R.id.top_banner, "field 'topBanner'");
    target.idStickynavlayoutTopview = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.id_stickynavlayout_topview1, "field 'idStickynavlayoutTopview'"), R.id.id_stickynavlayout_topview1, "field 'idStickynavlayoutTopview'");
    target.myTab = (TabLayout) finder.castView((View) finder.findRequiredView(source, R.id.my_tab1, "field 'myTab'"), R.id.my_tab1, "field 'myTab'");
    // The local view is reused for each clickable id, and each listener is attached before view is
    // reassigned, so every view keeps its own listener.
    view = (View) finder.findRequiredView(source, R.id.home_select, "field 'homeSelect' and method 'onViewClicked'");
    target.homeSelect = (AppCompatTextView) finder.castView(view, R.id.home_select, "field 'homeSelect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The resource id and the field name differ here; the id decides which view is found, and the
    // field decides where it is stored.
    target.mViewPager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.id_stickynavlayout_viewpager1, "field 'mViewPager'"), R.id.id_stickynavlayout_viewpager1, "field 'mViewPager'");
    target.stickyNavLayout = (StickyNavLayout1) finder.castView((View) finder.findRequiredView(source, R.id.stickyNavLayout, "field 'stickyNavLayout'"), R.id.stickyNavLayout, "field 'stickyNavLayout'");
    target.mainLinearLayout = (LinearLayoutCompat) finder.castView((View) finder.findRequiredView(source, R.id.mainLinearLayout, "field 'mainLinearLayout'"), R.id.mainLinearLayout, "field 'mainLinearLayout'");
    view = (View) finder.findRequiredView(source, R.id.vip_card_bt, "field 'vipCardBt' and method 'onViewClicked'");
    target.vipCardBt = (Button) finder.castView(view, R.id.vip_card_bt, "field 'vipCardBt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.home_up_bt, "field 'homeUpBt' and method 'onViewClicked'");
    target.homeUpBt = (Button) finder.castView(view, R.id.home_up_bt, "field 'homeUpBt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.homeView = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.homeView, "field 'homeView'"), R.id.homeView, "field 'homeView'");
    target.swipeLayout = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.swipeLayout, "field 'swipeLayout'"), R.id.swipeLayout, "field 'swipeLayout'");
    // viewTransparent is declared as a plain View, so no castView step is needed.
    target.viewTransparent = (View) finder.findRequiredView(source, R.id.view_transparent, "field 'viewTransparent'");
    // The con01 to con04 and go_vipcard views have no field; they are looked up only to attach a
    // listener, and onViewClicked tells them apart by view id.
    view = (View) finder.findRequiredView(source, R.id.con01, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.con02, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.con03, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.con04, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.go_vipcard, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay on their views, so callbacks that can
   * run after this must check fields for null, as SellerFragment does with swipeLayout.
   */
  @Override
  public void unbind(T target) {
    target.waitConnnect = null;
    target.homeRefreshBt = null;
    target.failConnnect = null;
    target.topBanner = null;
    target.idStickynavlayoutTopview = null;
    target.myTab = null;
    target.homeSelect = null;
    target.mViewPager = null;
    target.stickyNavLayout = null;
    target.mainLinearLayout = null;
    target.vipCardBt = null;
    target.homeUpBt = null;
    target.homeView = null;
    target.swipeLayout = null;
    target.viewTransparent = null;
  }
}
