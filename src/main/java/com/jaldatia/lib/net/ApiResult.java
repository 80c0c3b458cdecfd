/*
 * Wraps a parsed JSON reply and reads the status, message, payload and extra values out of it,
 * trying several key spellings in a fixed order. parse turns the text into a fastjson object once.
 * Each getter then reads from that object, and nothing changes it after construction.
 */
package com.jaldatia.lib.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * The server's envelope: {"errcode":0,"errmsg":"...", payload keys...}, or errCode/errMsg in the
 * newer endpoints and code/msg (or code/message) in a few. errcode 0 is success.
 */
public class ApiResult {

    private final JSONObject body;
    private final String dataKey;

    private ApiResult(JSONObject body, String dataKey) {
        this.body = body;
        this.dataKey = dataKey;
    }

    /**
     * The envelope of a reply whose payload is under "data".
     */
    public static ApiResult parse(String json) {
        return parse(json, "data");
    }

    /**
     * The envelope of a reply whose payload is under dataKey ("book", "person", "list" ...).
     */
    public static ApiResult parse(String json, String dataKey) {
        JSONObject body = JSON.parseObject(json);
        // A null parse result is replaced by an empty object, so the getters return null, false or
        // 0 instead of throwing.
        return new ApiResult(body == null ? new JSONObject() : body, dataKey);
    }

    /**
     * Returns the value of the first key present, even when that value is null; later keys are
     * then not tried.
     */
    private String first(String... keys) {
        for (String key : keys) {
            if (body.containsKey(key)) {
                return body.getString(key);
            }
        }
        return null;
    }

    public boolean isSuccess() {
        // A number 0 and the string "0" both pass; a missing status fails. With
        // {"errcode":1,"code":0}, errcode is found first, so the result is false.
        return "0".equals(first("errcode", "errCode", "code"));
    }

    /**
     * The code field where the reply has one (some endpoints count in it), else the errcode.
     */
    public String getCode() {
        // The order differs from isSuccess: for {"errcode":1,"code":0}, getCode returns "0" while
        // isSuccess is false.
        return first("code", "errcode", "errCode");
    }

    public String getMessage() {
        return first("errmsg", "errMsg", "msg", "message");
    }

    /**
     * The payload as JSON text (a plain value as its text); null when the reply has none.
     */
    public String getData() {
        return body.getString(dataKey);
    }

    public Extra getExtra() {
        // getIntValue gives 0 when extra is missing, so a reply without it looks the same as one
        // that sends 0; each call builds a new Extra.
        return new Extra(body.getIntValue("extra"));
    }

    /**
     * A value some replies send beside the payload, under "extra".
     */
    public static class Extra {
        private final int value;

        Extra(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
