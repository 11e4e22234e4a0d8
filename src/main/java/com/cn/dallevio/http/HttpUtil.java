/*
 * Thin wrappers over xUtils: http() returns its shared HttpManager and params() builds
 * RequestParams for a full URL.
 */
package com.cn.dallevio.http;

import org.xutils.HttpManager;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Shortcuts to xUtils' http.
 */
public class HttpUtil {

    public static HttpManager http() {
        return x.http();
    }

    public static RequestParams params(String url) {
        return new RequestParams(url);
    }
}
