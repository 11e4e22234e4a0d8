/*
 * Holds a read-only id and token, which saveLogin stores.
 */
package com.cn.dallevio.bean;

/**
 * 登录结果：{"user_id":int,"token":String}。
 */
public class LoginBean {

    private int user_id;
    private String token;

    public int getUser_id() {
        return user_id;
    }

    public String getToken() {
        return token;
    }
}
