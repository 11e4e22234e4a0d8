/*
 * Holds one read-only discover item. Both prices and end_time are strings, so callers must parse
 * them before comparing or computing. Readers use type to pick a layout.
 */
package com.cn.dallevio.bean;

/**
 * 发现页活动；type 为 1 时是商品样式，否则是活动样式。价格是数字字符串。
 */
public class FindBean {

    private int id;
    private int type;
    private String name;
    private String member_price;
    private String original_price;
    private String img_path;
    private String title;
    private String end_time;
    private boolean is_involvement;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getMember_price() {
        return member_price;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public String getImg_path() {
        return img_path;
    }

    public String getTitle() {
        return title;
    }

    public String getEnd_time() {
        return end_time;
    }

    /**
     * The boolean getter keeps the field's own prefix, so its name is isIs_involvement.
     */
    public boolean isIs_involvement() {
        return is_involvement;
    }
}
