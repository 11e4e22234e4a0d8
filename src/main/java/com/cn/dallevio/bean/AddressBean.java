/*
 * Holds one address; five fields are read-only. Only is_default has a setter, so a list can move
 * the default mark locally.
 */
package com.cn.dallevio.bean;

/**
 * 收货地址；is_default 为 1 表示默认地址。
 */
public class AddressBean {

    private int address_id;
    private String name;
    private String phone;
    private String address;
    private String university_address;
    private int is_default;

    public int getAddress_id() {
        return address_id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getUniversity_address() {
        return university_address;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        // Changes only this object; nothing here sends the new value to the server.
        this.is_default = is_default;
    }
}
