/*
 * Exposes the app's JPush message permission name as a string constant.
 */
package com.cn.dallevio;

public final class Manifest {

  public static final class permission {
    public static final String JPUSH_MESSAGE="com.cn.dallevio.permission.JPUSH_MESSAGE";
  }
}
