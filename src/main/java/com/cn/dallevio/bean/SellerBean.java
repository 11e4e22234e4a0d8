/*
 * Holds one seller as parsed from JSON, with field names matching keys such as img_path; there are
 * no setters, so a parser such as Gson fills the fields and callers only read them.
 */
package com.cn.dallevio.bean;

/**
 * 商家；distance 和 consumption 原样显示。
 */
public class SellerBean {

    private int id;
    private String name;
    private String distance;
    private String consumption;
    private String slogan;
    private String img_path;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDistance() {
        return distance;
    }

    public String getConsumption() {
        return consumption;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getImg_path() {
        return img_path;
    }
}
