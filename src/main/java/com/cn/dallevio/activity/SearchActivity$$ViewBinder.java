/*
 * Wires SearchActivity's fields and click handlers to a layout that is already inflated. bind
 * looks up each id in the source through the Finder, casts the view to the field's declared type
 * and stores it on the target; unbind clears those fields again. Three ids (search_cancle,
 * home_select and clear_history) also get a debouncing click listener that passes the clicked view
 * to target.onViewClicked, which tells them apart by id.
 */
package com.cn.dallevio.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn.dallevio.R;

public class SearchActivity$$ViewBinder<T extends com.cn.dallevio.activity.SearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with an error quoting the given description when the id is not in the
    // source. Every view bound here must therefore exist in the layout. castView then checks the
    // view against the field's type.
    target.searchEt = finder.castView((View) finder.findRequiredView(source, R.id.search_et, "field 'searchEt'"), R.id.search_et, "field 'searchEt'");
    View view;
    view = (View) finder.findRequiredView(source, R.id.search_cancle, "field 'searchCancle' and method 'onViewClicked'");
    target.searchCancle = finder.castView(view, R.id.search_cancle, "field 'searchCancle'");
    // DebouncingOnClickListener ignores further clicks until the main thread has run once more
    // after a click, so a quick double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.historyFlowlayout = finder.castView((View) finder.findRequiredView(source, R.id.history_flowlayout, "field 'historyFlowlayout'"), R.id.history_flowlayout, "field 'historyFlowlayout'");
    target.keyFlowlayout = finder.castView((View) finder.findRequiredView(source, R.id.key_flowlayout, "field 'keyFlowlayout'"), R.id.key_flowlayout, "field 'keyFlowlayout'");
    target.historyTitle = finder.castView((View) finder.findRequiredView(source, R.id.history_title, "field 'historyTitle'"), R.id.history_title, "field 'historyTitle'");
    target.morenLiner = finder.castView((View) finder.findRequiredView(source, R.id.moren_liner, "field 'morenLiner'"), R.id.moren_liner, "field 'morenLiner'");
    target.noResult = finder.castView((View) finder.findRequiredView(source, R.id.no_result, "field 'noResult'"), R.id.no_result, "field 'noResult'");
    target.searchListLiner = finder.castView((View) finder.findRequiredView(source, R.id.search_list_liner, "field 'searchListLiner'"), R.id.search_list_liner, "field 'searchListLiner'");
    target.myTab = finder.castView((View) finder.findRequiredView(source, R.id.my_tab, "field 'myTab'"), R.id.my_tab, "field 'myTab'");
    view = (View) finder.findRequiredView(source, R.id.home_select, "field 'homeSelect' and method 'onViewClicked'");
    target.homeSelect = finder.castView(view, R.id.home_select, "field 'homeSelect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.myViewpager = finder.castView((View) finder.findRequiredView(source, R.id.my_viewpager, "field 'myViewpager'"), R.id.my_viewpager, "field 'myViewpager'");
    target.noHistory = finder.castView((View) finder.findRequiredView(source, R.id.no_history, "field 'noHistory'"), R.id.no_history, "field 'noHistory'");
    // viewTransparent is declared as a plain View, so the found view is stored without castView.
    target.viewTransparent = (View) finder.findRequiredView(source, R.id.view_transparent, "field 'viewTransparent'");
    // clear_history has no field on the target; only its click listener is attached.
    view = (View) finder.findRequiredView(source, R.id.clear_history, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on their views.
   */
  @Override
  public void unbind(T target) {
    target.searchEt = null;
    target.searchCancle = null;
    target.historyFlowlayout = null;
    target.keyFlowlayout = null;
    target.historyTitle = null;
    target.morenLiner = null;
    target.noResult = null;
    target.searchListLiner = null;
    target.myTab = null;
    target.homeSelect = null;
    target.myViewpager = null;
    target.noHistory = null;
    target.viewTransparent = null;
  }
}
