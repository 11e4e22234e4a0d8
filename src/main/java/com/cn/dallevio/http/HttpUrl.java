package com.cn.dallevio.http;

import com.cn.dallevio.R;
import com.cn.dallevio.base.BaseApplication;

/**
 * Server addresses, all built on the string resource base_url.
 */
public class HttpUrl {

    private static String getBaseUrl() {
        // base_url must end with "/", because paths are appended directly. For example,
        // getUrl("goods/home_list") gives base_url followed by goods/home_list.
        return BaseApplication.getInstance().getString(R.string.base_url);
    }

    // 接口地址，如 getUrl("banner/list")
    public static String getUrl(String path) {
        return getBaseUrl() + path;
    }

    // H5 页面地址，如 geth5Url("shopcart")
    public static String geth5Url(String page) {
        return getBaseUrl() + "h5/" + page;
    }

    // 下载地址，如 getDownUrl("android/version.txt")
    public static String getDownUrl(String path) {
        return getBaseUrl() + "download/" + path;
    }
}
