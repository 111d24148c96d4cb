/*
 * Extracts the resultStatus value from a raw Alipay result string. Empty or null input leaves it
 * null, and if several parts start with resultStatus, the last one wins.
 */
package com.sydalix.park.siji.pay;

import android.text.TextUtils;

/**
 * 支付宝支付结果, 原始格式: resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            }
        }
    }

    private static String valueOf(String content, String key) {
        String prefix = key + "={";
        // Takes the text after key={ up to the last }. For example, resultStatus={4000} runs from
        // index 14 to 18 and gives 4000.
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    /**
     * 9000: 成功, 8000: 处理中, 4000: 失败
     */
    public String getResultStatus() {
        return resultStatus;
    }
}
