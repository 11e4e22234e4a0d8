/*
 * Holds two read-only strings; nothing in this class assigns either one.
 */
package com.cn.dallevio.bean;

/**
 * 轮播图：{"img_path":String,"url":String}；url 可为 null。
 */
public class BannerBean {

    private String img_path;
    private String url;

    public String getImg_path() {
        return img_path;
    }

    public String getUrl() {
        return url;
    }
}
