/*
 * A plain EditText with the two usual constructors; the code adds no behavior of its own.
 */
package com.cn.dallevio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 灰底搜索框用的输入框。
 */
public class MyGrayEditText extends EditText {

    public MyGrayEditText(Context context) {
        super(context);
    }

    public MyGrayEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
