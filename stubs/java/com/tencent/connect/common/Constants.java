// Stand-in for the QQ Connect SDK's com.tencent.connect.common.Constants (the SDK is not served by any registry).
package com.tencent.connect.common;

public class Constants {

    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_API = 10100;
}
