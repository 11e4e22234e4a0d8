/*
 * Holds one read-only name; no constructor or setter assigns it.
 */
package com.cn.dallevio.bean;

/**
 * 区域列表的一项，只显示名称。
 */
public class AreaBean {

    private String name;

    public String getName() {
        return name;
    }
}
