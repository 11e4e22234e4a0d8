/*
 * Holds one read-only string; no constructor or setter assigns it.
 */
package com.cn.dallevio.bean;

/**
 * 支付宝下单结果：{"sign_str":String}，交给 PayTask.pay。
 */
public class AliPayBean {

    private String sign_str;

    public String getSign_str() {
        return sign_str;
    }
}
