package com.cn.dallevio.utils;

/**
 * JPush demo helper.
 */
public class ExampleUtil {

    // null, "" or only spaces
    public static boolean isEmpty(String s) {
        // trim removes every character up to a space, so tabs and newlines alone also count as
        // empty.
        return s == null || s.trim().length() == 0;
    }
}
