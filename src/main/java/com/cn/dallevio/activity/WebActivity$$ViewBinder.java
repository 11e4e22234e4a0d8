/*
 * Connects WebActivity to its layout. bind finds each annotated view by id, casts it to the
 * field's type and assigns it. It also attaches the refresh button's click to onViewClicked.
 * unbind clears the stored view fields afterwards.
 */
package com.cn.dallevio.activity;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn.dallevio.R;

public class WebActivity$$ViewBinder<T extends com.cn.dallevio.activity.WebActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.mainToolbar, "field 'mainToolbar'");
        target.mainToolbar = finder.castView(view, R.id.mainToolbar, "field 'mainToolbar'");
        view = finder.findRequiredView(source, R.id.my_web, "field 'myWeb'");
        target.myWeb = finder.castView(view, R.id.my_web, "field 'myWeb'");
        view = finder.findRequiredView(source, R.id.my_progress, "field 'myProgress'");
        target.myProgress = finder.castView(view, R.id.my_progress, "field 'myProgress'");
        view = finder.findRequiredView(source, R.id.web_frame, "field 'mWebFrame'");
        target.mWebFrame = finder.castView(view, R.id.web_frame, "field 'mWebFrame'");
        view = finder.findRequiredView(source, R.id.fail_connnect, "field 'mFailConnnect'");
        target.mFailConnnect = finder.castView(view, R.id.fail_connnect, "field 'mFailConnnect'");
        view = finder.findRequiredView(source, R.id.titleTextView, "field 'mTitleTextView'");
        target.mTitleTextView = finder.castView(view, R.id.titleTextView, "field 'mTitleTextView'");
        // The refresh button is never stored in a field; only its listener is attached.
        // DebouncingOnClickListener suppresses rapid repeat clicks, so onViewClicked, which reruns
        // the whole page setup, is not fired twice in a row.
        view = finder.findRequiredView(source, R.id.home_refresh_bt, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    /**
     * Only the six view fields are cleared here; the refresh button's listener stays in place.
     */
    @Override public void unbind(T target) {
        target.mainToolbar = null;
        target.myWeb = null;
        target.myProgress = null;
        target.mWebFrame = null;
        target.mFailConnnect = null;
        target.mTitleTextView = null;
    }
}
