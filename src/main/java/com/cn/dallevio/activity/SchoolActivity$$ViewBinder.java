/*
 * Connects the eleven @Bind fields of a SchoolActivity to views from the source by resource id,
 * and unbind sets the same fields back to null; bind must run after the layout has been set,
 * because each lookup requires the view to be present.
 */
package com.cn.dallevio.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.cn.dallevio.R;

public class SchoolActivity$$ViewBinder<T extends SchoolActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * One local view is reused for every lookup. findRequiredView fails on a missing id and castView
   * converts the found view to the field's declared type, so a layout that lacks any of these ids,
   * or gives one a different widget type, stops binding at that field. The quoted text only names
   * the field in the failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.mainToolbar, "field 'mainToolbar'");
    target.mainToolbar = finder.castView(view, R.id.mainToolbar, "field 'mainToolbar'");
    view = finder.findRequiredView(source, R.id.school_search_et, "field 'schoolSearchEt'");
    target.schoolSearchEt = finder.castView(view, R.id.school_search_et, "field 'schoolSearchEt'");
    view = finder.findRequiredView(source, R.id.lv_content, "field 'lvContent'");
    target.lvContent = finder.castView(view, R.id.lv_content, "field 'lvContent'");
    view = finder.findRequiredView(source, R.id.bar, "field 'bar'");
    target.bar = finder.castView(view, R.id.bar, "field 'bar'");
    view = finder.findRequiredView(source, R.id.tv_index_center, "field 'tvIndexCenter'");
    target.tvIndexCenter = finder.castView(view, R.id.tv_index_center, "field 'tvIndexCenter'");
    view = finder.findRequiredView(source, R.id.school_content, "field 'schoolContent'");
    target.schoolContent = finder.castView(view, R.id.school_content, "field 'schoolContent'");
    view = finder.findRequiredView(source, R.id.no_result_lin, "field 'noResultLin'");
    target.noResultLin = finder.castView(view, R.id.no_result_lin, "field 'noResultLin'");
    view = finder.findRequiredView(source, R.id.search_list, "field 'searchList'");
    target.searchList = finder.castView(view, R.id.search_list, "field 'searchList'");
    view = finder.findRequiredView(source, R.id.have_result_lin, "field 'haveResultLin'");
    target.haveResultLin = finder.castView(view, R.id.have_result_lin, "field 'haveResultLin'");
    view = finder.findRequiredView(source, R.id.search_content, "field 'searchContent'");
    target.searchContent = finder.castView(view, R.id.search_content, "field 'searchContent'");
  }

  /**
   * Clears exactly the fields that bind set, so the target stops holding those views; nowSchool,
   * reset_location and nearby_school come from the list header rather than from binding, so they
   * are left alone.
   */
  @Override public void unbind(T target) {
    target.titleTextView = null;
    target.mainToolbar = null;
    target.schoolSearchEt = null;
    target.lvContent = null;
    target.bar = null;
    target.tvIndexCenter = null;
    target.schoolContent = null;
    target.noResultLin = null;
    target.searchList = null;
    target.haveResultLin = null;
    target.searchContent = null;
  }
}
