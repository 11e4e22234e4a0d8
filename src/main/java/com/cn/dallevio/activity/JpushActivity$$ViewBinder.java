/*
 * Puts four views from the given source into JpushActivity's package-visible fields, looked up by
 * id in bind. unbind sets the same four fields back to null, so the activity stops holding
 * references to them.
 */
package com.cn.dallevio.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.cn.dallevio.R;

public class JpushActivity$$ViewBinder<T extends JpushActivity> implements ButterKnife.ViewBinder<T> {

    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails bind when the id is absent; castView converts the view to the
        // field's declared type, and the string names the field in the error message.
        view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
        target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
        view = finder.findRequiredView(source, R.id.mainToolbar, "field 'mainToolbar'");
        target.mainToolbar = finder.castView(view, R.id.mainToolbar, "field 'mainToolbar'");
        view = finder.findRequiredView(source, R.id.my_web, "field 'myWeb'");
        target.myWeb = finder.castView(view, R.id.my_web, "field 'myWeb'");
        view = finder.findRequiredView(source, R.id.my_text, "field 'myText'");
        target.myText = finder.castView(view, R.id.my_text, "field 'myText'");

    }

    @Override public void unbind(T target) {
        target.titleTextView = null;
        target.mainToolbar = null;
        target.myWeb = null;
        target.myText = null;

    }
}
