/*
 * A public static array of six fixed strings, shared by every caller.
 */
package com.cn.dallevio.bean;

/**
 * 非中文地区时替换学校名称的示例数据。
 */
public class Cheeses {

    public static final String[] sCheeseStrings = {
            "Abbaye de Belloc", "Brie", "Camembert", "Cheddar", "Edam", "Gouda"
    };
}
