/*
 * One shared Gson instance parses JSON into any type; a TypeToken type keeps generic arguments
 * such as List<GoodsBean> that a plain Class cannot carry.
 */
package com.cn.dallevio.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson parsing, e.g. GsonToBean(json, new TypeToken<JsonModel<UserBean>>(){}.getType()).
 */
public class GsonUtil {
    private static final Gson gson = new Gson();

    public static <T> T GsonToBean(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
