package com.cn.dallevio.bean;

/**
 * 旅游特卖的分类标签：{"id":int,"name":String}。
 */
public class TourTabBean {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
