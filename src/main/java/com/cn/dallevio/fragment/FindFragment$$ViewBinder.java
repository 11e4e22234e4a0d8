/*
 * Connects FindFragment to its inflated layout: bind looks up each required view by id, casts it
 * into the matching target field, and attaches debounced click listeners that forward to
 * onViewClicked for three ids. unbind later nulls the seven view fields but leaves listeners in
 * place.
 */
package com.cn.dallevio.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn.dallevio.R;

public class FindFragment$$ViewBinder<T extends FindFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at bind time when the layout lacks the id, and the description string
    // names the field in that failure message.
    view = finder.findRequiredView(source, R.id.wait_connnect, "field 'waitConnnect'");
    target.waitConnnect = finder.castView(view, R.id.wait_connnect, "field 'waitConnnect'");
    view = finder.findRequiredView(source, R.id.fail_connnect, "field 'failConnnect'");
    target.failConnnect = finder.castView(view, R.id.fail_connnect, "field 'failConnnect'");
    view = finder.findRequiredView(source, R.id.top_banner, "field 'topBanner'");
    target.topBanner = finder.castView(view, R.id.top_banner, "field 'topBanner'");
    view = finder.findRequiredView(source, R.id.bottom_list, "field 'bottomList'");
    target.bottomList = finder.castView(view, R.id.bottom_list, "field 'bottomList'");
    view = finder.findRequiredView(source, R.id.find_scroll, "field 'findScroll'");
    target.findScroll = finder.castView(view, R.id.find_scroll, "field 'findScroll'");
    view = finder.findRequiredView(source, R.id.swipeLayout, "field 'swipeLayout'");
    target.swipeLayout = finder.castView(view, R.id.swipeLayout, "field 'swipeLayout'");
    // home_up_bt is both stored in a field and given a click listener, so one lookup serves both.
    view = finder.findRequiredView(source, R.id.home_up_bt, "field 'homeUpBt' and method 'onViewClicked'");
    target.homeUpBt = finder.castView(view, R.id.home_up_bt, "field 'homeUpBt'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // fires onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // new_vip and new_vip_card get listeners only; no field keeps them, so unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.new_vip, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.new_vip_card, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.waitConnnect = null;
    target.failConnnect = null;
    target.topBanner = null;
    target.bottomList = null;
    target.findScroll = null;
    target.swipeLayout = null;
    target.homeUpBt = null;
  }
}
