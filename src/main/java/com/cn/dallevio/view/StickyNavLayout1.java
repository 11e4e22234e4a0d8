/*
 * The same sticky layout, but with only the two-argument constructor, so it is built by XML
 * inflation.
 */
package com.cn.dallevio.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 商家页用的粘性导航布局，行为与 StickyNavLayout 相同；
 * StickyNavLayout1.OnStickStateChangeListener 即继承来的 StickyNavLayout.OnStickStateChangeListener。
 */
public class StickyNavLayout1 extends StickyNavLayout {

    public StickyNavLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
