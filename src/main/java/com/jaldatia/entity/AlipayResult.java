/*
 * Copies the three payment result entries out of a raw string map into fields that only getters
 * expose, so the values are fixed once the constructor returns.
 */
package com.jaldatia.entity;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝支付结果实体类
 */
public class AlipayResult {
    private String resultStatus;//返回状态码
    private String result;//支付返回信息
    private String memo;

    /**
     * A null map leaves every field null, and any key other than the three exact names is ignored.
     * TextUtils.equals also tolerates a null key.
     */
    public AlipayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }

        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    /**
     * 获取返回码
     */
    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * 获取返回描述
     */
    public String getMemo() {
        return memo;
    }

    /**
     * 获取返回结果
     */
    public String getResult() {
        return result;
    }
}
