/*
 * Mutable holder for two strings, a picture reference and a phone value, with no validation or
 * formatting.
 */
package com.cn.dallevio.bean;

public class KefuBean {

    private String wechat_pic;
    private String tel;

    public String getWechat_pic() {
        return wechat_pic;
    }

    public void setWechat_pic(String wechat_pic) {
        this.wechat_pic = wechat_pic;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
