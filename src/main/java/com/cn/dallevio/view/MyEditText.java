/*
 * A plain EditText with the two usual constructors; the code adds no behavior of its own.
 */
package com.cn.dallevio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 登录、找回密码、地址等表单用的输入框。
 */
public class MyEditText extends EditText {

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
