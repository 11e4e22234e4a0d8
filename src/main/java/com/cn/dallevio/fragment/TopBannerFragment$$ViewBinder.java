/*
 * Binding fills TopBannerFragment's slider field from the required R.id.slider view, failing when
 * that view is absent; unbinding sets the field back to null.
 */
package com.cn.dallevio.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.cn.dallevio.R;
import com.daimajia.slider.library.SliderLayout;

public class TopBannerFragment$$ViewBinder<T extends TopBannerFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.slider, "field 'slider'");
        target.slider = finder.castView(view, R.id.slider, "field 'slider'");
    }

    @Override
    public void unbind(T target) {
        target.slider = null;
    }
}
