/*
 * Splits the raw Alipay string on semicolons and keeps the resultStatus and result values; memo
 * and any other parts are skipped, and empty input leaves both fields null.
 */
package com.cn.dallevio.payment;

import android.text.TextUtils;

/**
 * 解析支付宝 PayTask.pay 返回的字符串：resultStatus={9000};result={...};memo={...}
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // A key that never appears leaves its field null.
            if (part.startsWith("resultStatus={")) {
                resultStatus = getValue(part, "resultStatus={");
            } else if (part.startsWith("result={")) {
                result = getValue(part, "result={");
            }
        }
    }

    // 取 key={ 和最后一个 } 之间的内容
    private String getValue(String part, String prefix) {
        // For resultStatus={9000} this returns 9000.
        return part.substring(prefix.length(), part.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
