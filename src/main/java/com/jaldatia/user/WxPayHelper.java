/*
 * Starts a WeChat Pay request from an order JSON produced elsewhere. pay parses the fields on a
 * new background thread, fills a PayReq and sends it through a freshly registered IWXAPI.
 */
package com.jaldatia.user;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

public class WxPayHelper {

    /**
     * A weak reference, so a pending payment thread does not keep the activity alive.
     */
    private WeakReference<Activity> activityRef;

    public WxPayHelper(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public void pay(String orderJson){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {

                // Expects the keys appid, partnerid, prepayid, noncestr, timestamp and sign; a
                // missing key leaves that field null.
                JSONObject orderJSONObject = JSONObject.parseObject(orderJson);

                PayReq req = new PayReq();
                req.transaction="这是透传参数";
                req.appId = orderJSONObject.getString("appid");
                req.partnerId = orderJSONObject.getString("partnerid");
                req.prepayId = orderJSONObject.getString("prepayid");
                // Fixed package value that WeChat Pay's app payment expects alongside the signed
                // fields.
                req.packageValue = "Sign=WXPay";
                req.nonceStr = orderJSONObject.getString("noncestr");
                req.timeStamp = orderJSONObject.getString("timestamp");
                req.sign = orderJSONObject.getString("sign");

                LogUtils.e(JSON.toJSONString(req));
                IWXAPI msgApi = createWxApi();
                msgApi.sendReq(req);
            }
        };

        // Each pay call starts a new thread, so parsing and sending run off the caller's thread.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public IWXAPI createWxApi() {
        // A new API object is created and registered on every call, using whatever activity the
        // weak reference still holds.
        IWXAPI api = WXAPIFactory.createWXAPI(activityRef.get(), null);
        api.registerApp("YOUR_WX_APP_ID");
        return api;
    }



}
