/*
 * Shows a short toast on the application context, so callers need no activity at hand.
 */
package com.cn.dallevio.utils;

import android.widget.Toast;

import com.cn.dallevio.base.BaseApplication;

/**
 * Short toasts on the application context.
 */
public class ToastUtil {

    public static void showShort(String message) {
        Toast.makeText(BaseApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }
}
