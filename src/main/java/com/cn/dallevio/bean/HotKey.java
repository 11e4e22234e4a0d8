/*
 * Holds one read-only search keyword; no setter assigns it.
 */
package com.cn.dallevio.bean;

/**
 * 热门搜索词：{"keyword":String}。
 */
public class HotKey {

    private String keyword;

    public String getKeyword() {
        return keyword;
    }
}
