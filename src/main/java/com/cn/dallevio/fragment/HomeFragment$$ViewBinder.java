/*
 * Copies views from the fragment's layout into HomeFragment's fields and hooks up their clicks.
 * bind looks up each view by id, casts it to the field's type and stores it. For clickable views
 * it also installs a listener that forwards to target.onViewClicked, which switches on the view
 * id. unbind nulls every field that bind stored, so the fragment's null checks can tell that its
 * views are gone. Views that only have a click handler get no field, so unbind does not touch
 * them.
 */
package com.cn.dallevio.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn.dallevio.R;
import com.cn.dallevio.view.StickyNavLayout;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements
		ButterKnife.ViewBinder<T> {
	/**
	 * Steps run in the order written. findRequiredView throws if an id is absent from source, so a
	 * layout missing any of these ids fails at that point, and the fields set before it stay
	 * assigned. The quoted text only names the member in that error message.
	 */
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// Ids and field names match the @Bind annotations in HomeFragment one to one. If a field's
		// type changes, castView fails at runtime and puts this text in the message.
		view = finder.findRequiredView(source, R.id.wait_connnect, "field 'waitConnnect'");
		target.waitConnnect = finder.castView(view, R.id.wait_connnect, "field 'waitConnnect'");
		view = finder.findRequiredView(source, R.id.fail_connnect, "field 'failConnnect'");
		target.failConnnect = finder.castView(view, R.id.fail_connnect, "field 'failConnnect'");
		view = finder.findRequiredView(source, R.id.home_refresh_bt, "field 'homeRefreshBt' and method 'onViewClicked'");
		target.homeRefreshBt = finder.castView(view, R.id.home_refresh_bt, "field 'homeRefreshBt'");
		// DebouncingOnClickListener ignores further clicks on any debounced view until a re-enable
		// step posted after the first click has run, then calls doClick. Every listener here
		// passes the clicked view to the same onViewClicked.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.top_banner, "field 'topBanner'");
		target.topBanner = finder.castView(view, R.id.top_banner, "field 'topBanner'");
		view = finder.findRequiredView(source, R.id.my_tab, "field 'myTab'");
		target.myTab = finder.castView(view, R.id.my_tab, "field 'myTab'");
		view = finder.findRequiredView(source, R.id.id_stickynavlayout_viewpager, "field 'mViewPager'");
		target.mViewPager = finder.castView(view, R.id.id_stickynavlayout_viewpager, "field 'mViewPager'");
		view = finder.findRequiredView(source, R.id.home_sell_frag, "field 'homeSellFrag'");
		target.homeSellFrag = finder.castView(view, R.id.home_sell_frag, "field 'homeSellFrag'");
		view = finder.findRequiredView(source, R.id.my_cart, "field 'myCart' and method 'onViewClicked'");
		target.myCart = finder.castView(view, R.id.my_cart, "field 'myCart'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.vip_card_bt, "field 'vipCardBt' and method 'onViewClicked'");
		target.vipCardBt = finder.castView(view, R.id.vip_card_bt, "field 'vipCardBt'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.home_up_bt, "field 'homeUpBt' and method 'onViewClicked'");
		target.homeUpBt = finder.castView(view, R.id.home_up_bt, "field 'homeUpBt'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.homeView, "field 'homeView'");
		target.homeView = finder.castView(view, R.id.homeView, "field 'homeView'");
		view = finder.findRequiredView(source, R.id.stickyNavLayout, "field 'stickyNavLayout'");
		target.stickyNavLayout = finder.castView(view, R.id.stickyNavLayout, "field 'stickyNavLayout'");
		view = finder.findRequiredView(source, R.id.home_select, "field 'homeSelect' and method 'onViewClicked'");
		target.homeSelect = finder.castView(view, R.id.home_select, "field 'homeSelect'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.swipeLayout, "field 'swipeLayout'");
		target.swipeLayout = finder.castView(view, R.id.swipeLayout, "field 'swipeLayout'");
		view = finder.findRequiredView(source, R.id.view_transparent, "field 'viewTransparent'");
		// viewTransparent is declared as a plain View, so the found view is stored without
		// castView.
		target.viewTransparent = view;
		// con01 to con04 and go_vipcard only need a click handler, so the found view is used for
		// the listener and not kept.
		view = finder.findRequiredView(source, R.id.con01, "method 'onViewClicked'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.con02, "method 'onViewClicked'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.con03, "method 'onViewClicked'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.con04, "method 'onViewClicked'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.go_vipcard, "method 'onViewClicked'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
	}

	/**
	 * Clears only the fields that bind assigned, and the listeners stay on the views. After
	 * ButterKnife.unbind in onDestroyView, the reply callbacks that check myCart or swipeLayout
	 * for null skip their work.
	 */
	public void unbind(T target) {
		target.waitConnnect = null;
		target.failConnnect = null;
		target.homeRefreshBt = null;
		target.topBanner = null;
		target.myTab = null;
		target.mViewPager = null;
		target.homeSellFrag = null;
		target.myCart = null;
		target.vipCardBt = null;
		target.homeUpBt = null;
		target.homeView = null;
		target.stickyNavLayout = null;
		target.homeSelect = null;
		target.swipeLayout = null;
		target.viewTransparent = null;
	}
}
