/*
 * Read-only holder for one category tab, filled by JSON parsing; TourTabBean reuses it unchanged.
 */
package com.cn.dallevio.bean;

/**
 * 首页和商家页的分类标签：{"id":int,"name":String}。
 */
public class TabItemBean {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
