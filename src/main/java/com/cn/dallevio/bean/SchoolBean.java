/*
 * Keeps the id, name and initials and sorts by initials alone. initials must not be null, or
 * compareTo throws.
 */
package com.cn.dallevio.bean;

/**
 * 学校列表的一项，按首字母排序。
 */
public class SchoolBean implements Comparable<SchoolBean> {

    private int id;
    private String name;
    private String pinyin;//首字母

    /**
     * 经纬度和距离暂不使用，不保存。
     */
    public SchoolBean(int id, String name, String longitude, String latitude, String distence, String initials) {
        this.id = id;
        this.name = name;
        this.pinyin = initials;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    @Override
    public int compareTo(SchoolBean o) {
        // String.compareTo orders by character code: "A" comes before "B", and any uppercase
        // letter before lowercase, so "Z" precedes "a".
        return pinyin.compareTo(o.pinyin);
    }
}
