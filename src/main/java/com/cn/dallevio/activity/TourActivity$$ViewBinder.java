/*
 * Wires TourActivity's toolbar, tab strip, pager, content panel, refresh button and failure panel
 * into its fields. bind stores each required view, and only the refresh button gets a listener.
 * unbind clears all six fields.
 */
package com.cn.dallevio.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn.dallevio.R;

public class TourActivity$$ViewBinder<T extends TourActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.mainToolbar = finder.castView(finder.findRequiredView(source, R.id.mainToolbar, "field 'mainToolbar'"), R.id.mainToolbar, "field 'mainToolbar'");
    target.myTab = finder.castView(finder.findRequiredView(source, R.id.my_tab, "field 'myTab'"), R.id.my_tab, "field 'myTab'");
    target.mViewPager = finder.castView(finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'"), R.id.viewpager, "field 'mViewPager'");
    target.mContentLiner = finder.castView(finder.findRequiredView(source, R.id.content_liner, "field 'mContentLiner'"), R.id.content_liner, "field 'mContentLiner'");
    // The refresh button forwards to the no-argument onViewClicked, which sends the category
    // request again. DebouncingOnClickListener drops a rapid second tap.
    view = finder.findRequiredView(source, R.id.home_refresh_bt, "field 'mHomeRefreshBt' and method 'onViewClicked'");
    target.mHomeRefreshBt = finder.castView(view, R.id.home_refresh_bt, "field 'mHomeRefreshBt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mFailConnnect = finder.castView(finder.findRequiredView(source, R.id.fail_connnect, "field 'mFailConnnect'"), R.id.fail_connnect, "field 'mFailConnnect'");
  }

  /**
   * Nulls each field set in bind. The refresh listener stays on the button view.
   */
  @Override public void unbind(T target) {
    target.mainToolbar = null;
    target.myTab = null;
    target.mViewPager = null;
    target.mContentLiner = null;
    target.mHomeRefreshBt = null;
    target.mFailConnnect = null;
  }
}
