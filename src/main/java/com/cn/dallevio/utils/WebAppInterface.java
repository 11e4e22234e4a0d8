package com.cn.dallevio.utils;

import android.content.Context;

/**
 * The object JpushActivity's WebView exposes to its pages as "Android".
 */
public class WebAppInterface {
    Context mContext;

    /**
     * The context stays referenced as long as the WebView keeps this object.
     */
    public WebAppInterface(Context context) {
        mContext = context;
    }
}
