// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (the SDK is not served by any registry).
// No Alipay app here: pay answers unpaid (resultStatus 6001, cancelled by the user), unless a test
// has called setResultStatus(status).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile String resultStatus = "6001";

    /**
     * 测试用：设置支付结果状态（如 "9000"），null = 默认的 "6001"
     */
    public static void setResultStatus(String status) {
        resultStatus = status == null ? "6001" : status;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Ignores orderInfo, which Alipay's PayTask pays.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        String status = resultStatus;
        String memo = "6001".equals(status) ? "用户中途取消" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }
}
