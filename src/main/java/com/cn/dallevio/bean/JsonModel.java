/*
 * Wraps every server reply around a generic payload. Only data has a getter; err_code and msg are
 * stored but not exposed here. Callers test hasData before using the payload.
 */
package com.cn.dallevio.bean;

import java.util.List;

/**
 * 服务器返回的统一外层：{"err_code":int,"msg":String,"data":T}。
 */
public class JsonModel<T> {

    private int err_code;
    private String msg;
    private T data;

    public T getData() {
        return data;
    }

    /**
     * data 为 null 或空列表时没有数据。
     */
    public boolean hasData() {
        if (data == null) {
            return false;
        }
        // For example, an empty list gives false, a one-item list gives true and a LoginBean gives
        // true.
        if (data instanceof List) {
            return !((List) data).isEmpty();
        }
        return true;
    }
}
