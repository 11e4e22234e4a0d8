/*
 * The id and name are fixed at construction; only checked can change. Since BaseApplication hands
 * out the same lists, toggling an item changes it for every screen holding that list.
 */
package com.cn.dallevio.bean;

/**
 * 筛选条件的一项，本地生成；checked 表示是否选中。
 */
public class RequireBean {

    private int id;
    private String name;
    private boolean checked;

    public RequireBean(int id, String name, boolean checked) {
        this.id = id;
        this.name = name;
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
