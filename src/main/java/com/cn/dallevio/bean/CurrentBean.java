/*
 * Holds six read-only fields. Coordinates and distance stay strings, so any arithmetic needs
 * parsing first. The field names match the keys listed above.
 */
package com.cn.dallevio.bean;

/**
 * 定位接口返回的学校：{"id","name","longitude","latitude","distence","initials"}。
 */
public class CurrentBean {

    private int id;
    private String name;
    private String longitude;
    private String latitude;
    private String distence;
    private String initials;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getDistence() {
        return distence;
    }

    public String getInitials() {
        return initials;
    }
}
