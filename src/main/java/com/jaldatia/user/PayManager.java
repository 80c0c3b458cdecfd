/*
 * Runs an Alipay payment off the main thread and reports the outcome through PayCallback. pay2
 * calls PayTask.pay on a new thread and posts the raw result string to handler. The handler parses
 * that string with PayResult and calls onSuccess, onPending or onFailure. The activity is held
 * weakly; if it is gone before the thread runs, nothing is reported. setCallback must be called
 * before the result arrives, or the outcome is dropped.
 */
package com.jaldatia.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.lang.ref.WeakReference;

/**
 * 支付宝支付管理
 */

public class PayManager {

    /**
     * A weak reference, so the payment thread does not keep a closed activity alive.
     */
    private WeakReference<Activity> activityRef;

    public PayManager(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public interface PayCallback {
        void onSuccess();

        void onFailure();

        void onPending();
    }

    private PayCallback callback;

    /**
     * 支付
     *
     * @param orderInfo 支付订单参数
     */
    public void pay2(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                Activity activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                PayTask alipay = new PayTask(activity);
                // pay blocks until the Alipay flow finishes, which is why it runs on its own
                // thread.
                String result = alipay.pay(orderInfo, true);

                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the PayManager. That
     * is where the callbacks run, so build it on the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();

                    // "9000" maps to onSuccess and "8000" to onPending. Any other status,
                    // including null from an empty raw result, maps to onFailure.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (callback != null) callback.onSuccess();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        if (callback != null) callback.onPending();
                    } else {
                        if (callback != null) callback.onFailure();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A compile-time constant, so the handler above may use it before this declaration.
     */
    private static final int MSG_PAY_RESULT = 1;

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    public static class PayResult {
        private String resultStatus;
        private String result;
        private String memo;

        public PayResult(String rawResult) {
            if (TextUtils.isEmpty(rawResult))
                return;

            // The raw result is split on ";" into key={value} parts, and each part is matched by
            // its leading key.
            String[] resultParams = rawResult.split(";");
            for (String resultParam : resultParams) {
                if (resultParam.startsWith("resultStatus")) {
                    resultStatus = parseField(resultParam, "resultStatus");
                }
                if (resultParam.startsWith("result")) {
                    result = parseField(resultParam, "result");
                }
                if (resultParam.startsWith("memo")) {
                    memo = parseField(resultParam, "memo");
                }
            }
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={"
                    + memo + "};result={" + result + "}";
        }

        private String parseField(String value, String key) {
            String fieldPrefix = key + "={";
            // Takes the text between "key={" and the last "}"; for example, "memo={ok}" gives
            // "ok".
            String fieldValue = value.substring(value.indexOf(fieldPrefix) + fieldPrefix.length(), value.lastIndexOf("}"));
            return fieldValue;
        }

        /**
         * @return the resultStatus
         */
        public String getResultStatus() {
            return resultStatus;
        }

        /**
         * @return the memo
         */
        public String getMemo() {
            return memo;
        }

        /**
         * @return the result
         */
        public String getResult() {
            return result;
        }
    }
}
