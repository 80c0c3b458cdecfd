/*
 * Web screen for a book review that lets the page start a payment, open other screens and close
 * itself through a JavaScript bridge named "app". A payment flows submitPayOrder →
 * presenter.makePayOrder → startPay; after ALI_PAY success it continues saveCapitalRecord →
 * presenter.saveCapital, which calls refreshPage on a successful save. amount, payType and orderNo
 * are kept in fields because the record is built in a later callback than the ones that read them.
 * An EventBus subscription, registered in initView and removed in onDestroy, also refreshes the
 * page whenever a BookReviewDetailEvent is posted.
 */
package com.jaldatia.module.bookreview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.jaldatia.event.BookReviewDetailEvent;
import com.jaldatia.event.BookReviewListEvent;
import com.jaldatia.module.web.WebActivity;
import com.jaldatia.module.web.WebMarker;
import com.jaldatia.module.web.WebParams;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.NavigationHelper;
import com.jaldatia.user.PayManager;
import com.jaldatia.user.WxPayHelper;
import com.tencent.smtt.sdk.ValueCallback;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/v243/BookReviewDetailActivity")
public class BookReviewDetailActivity extends WebActivity implements BookReviewDetailContract.View2 {
    /**
     * Channel constants used by this class and its presenter; the page sends other codes, which
     * submitPayOrder maps onto these.
     */
    public static final int WX_PAY = 1;
    public static final int ALI_PAY = 0;

    private BookReviewDetailContract.Presenter presenter;
    private WxPayHelper payHelper;
    private String amount;
    /**支付方式*/
    private int payType;
    private String orderNo;

    @Override
    protected void onStart() {
        super.onStart();

        // Both objects are created anew on every onStart, so a restart replaces them; they must
        // exist before the page triggers a payment, because the bridge calls reach the presenter.
        presenter = new BookReviewDetailPresenter(this);
        payHelper = new WxPayHelper(getActivity());
        payHelper.createWxApi();
    }

    @Override
    protected void onDestroy() {
        // Removes the subscription made in initView; without it EventBus would keep this finished
        // activity as a subscriber.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN mode keeps refreshPage's script call on the UI thread whatever thread posted the event;
     * BookReviewPublishActivity posts this event after a successful publish.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BookReviewDetailEvent event) {
        LogUtils.e("---------BookReviewDetailEvent---------");
        refreshPage();
    }

    @Override
    public void initView() {
        super.initView();
        EventBus.getDefault().register(this);
        // Registers the bridge under the name "app", so the page calls these methods as
        // app.methodName(string), each with a single string argument.
        getWebView().addJavascriptInterface(new WebMarker() {
            // Both pay bridges share submitPayOrder: the channel comes from the payType field
            // inside options, not from which bridge the page called.
            @JavascriptInterface
            public void onWxPay(String options) {
                submitPayOrder(options);
            }

            @JavascriptInterface
            public void onAliPay(String options) {
                submitPayOrder(options);
            }

            @JavascriptInterface
            public void onRedPacketReceiveResult(String options) {
                Bundle bundle = new Bundle();
                // The page's string is passed on unchanged as the red packet id.
                bundle.putString("sendRedBagId", options);
                //领取详情页面
                NavigationHelper.navigateWithBundle("/activity/GetRedPacketResultActivity", bundle);
            }

            @JavascriptInterface
            public void finishPage(String options) {
                showToast(options);
                // Tells the review list to refresh before this screen closes; the page's string is
                // what the toast shows.
                EventBus.getDefault().post(new BookReviewListEvent());
                finish();
            }

            @JavascriptInterface
            public void toBookReviewPublishPage(String object) {
                LogUtils.e(object + "------toBookReviewPublishPage");
                // Only bookReviewId and isbn are read from the page's JSON; they travel as extras,
                // with type 1, to the publish screen's route.
                JSONObject jsonObject = JSONObject.parseObject(object);
                String bookReviewId = jsonObject.getString("bookReviewId");
                String isbn = jsonObject.getString("isbn");
                Map<String, Object> extra = new HashMap<>(16);
                extra.put("bookReviewId", bookReviewId);
                extra.put("isbn", isbn);
                NavigationHelper.navigateWithWebParams("/v243/PublishActivity", new WebParams().setType(1).setExtra(extra));
            }
        }, "app");
    }


    /**
     * Builds the order request from the page's pay options. Fields are renamed (amount→amt,
     * businessType→operType) and wrapped as JSON under one "bizParms" key. amount is kept in a
     * field because saveCapitalRecord sends it again after payment.
     */
    @SuppressLint("MissingPermission")
    private void submitPayOrder(String options) {
        JSONObject jsonObject = JSONObject.parseObject(options);
        //金额
        amount = jsonObject.getString("amount");
        //标题
        String tradeTitle = jsonObject.getString("tradeTitle");
        //终端
        String terminal = jsonObject.getString("terminal");
        //业务类型
        String businessType = jsonObject.getString("businessType");
        //用户微信信息
        //openId
        String openId = jsonObject.getString("openid");
        //微信昵称
        String wxNickName = jsonObject.getString("wxNick");
        //微信头像
        String wxHeadimgUrl = jsonObject.getString("wxPhoto");
        //支付方式
        int payType = jsonObject.getInteger("payType");
        // Page codes map onto the constants: 1 → WX_PAY (1), 2 → ALI_PAY (0). Any other code
        // leaves the field as it was, which is ALI_PAY (0) before the first payment.
        if (payType == 1) {
            this.payType = WX_PAY;
        } else if (payType == 2) {
            this.payType = ALI_PAY;
        }

        Map<String, Object> bizParams = new HashMap<>(16);
        bizParams.put("amt", amount);
        bizParams.put("tradeTitle", tradeTitle);
        bizParams.put("terminal", terminal);
        bizParams.put("operType", businessType);
        // bizType is fixed to "10" and the device IMEI is added here; neither value comes from the
        // page.
        bizParams.put("bizType", "10");
        bizParams.put("terminalIMEI", PhoneUtils.getIMEI());

        bizParams.put("openid", openId);
        bizParams.put("wxNick", wxNickName);
        bizParams.put("wxPhoto", wxHeadimgUrl);

        Map<String, String> params = new HashMap<>(16);
        // All fields go out as one JSON string under the single "bizParms" key, the same shape
        // saveCapitalRecord uses.
        params.put("bizParms", JSON.toJSONString(bizParams));
        // Passes the mapped constant, which makePayOrder uses to pick the order endpoint and then
        // hands back to startPay.
        presenter.makePayOrder(params, this.payType);

    }

    /**
     * orderNo is stored first because saveCapitalRecord reports it with the capital record. Only the
     * ALI_PAY path reports success in this class. WX_PAY hands off to payHelper.
     */
    @Override
    public void startPay(int payType, String orderNo, String options) {
        this.orderNo = orderNo;
        if (payType == ALI_PAY) {
            PayManager payManager = new PayManager(getActivity());
            payManager.pay2(options);
            // Of the three outcomes, only onSuccess saves the capital record; failure and pending
            // just show a toast.
            payManager.setCallback(new PayManager.PayCallback() {
                @Override
                public void onSuccess() {
                    saveCapitalRecord();
                }

                @Override
                public void onFailure() {
                    showToast("支付失败");
                }

                @Override
                public void onPending() {
                    showToast("支付异常，请联系客服查询支付结果");
                }
            });


        } else if (payType == WX_PAY) {
            // options is the order info the presenter read from the order reply; no capital record
            // is saved from this path here.
            payHelper.pay(options);

        }


    }

    @Override
    public void refreshPage() {
        // Runs the page's refreshData(); the callback ignores whatever value the script returns.
        getWebView().evaluateJavascript("javascript:refreshData()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    @SuppressLint("MissingPermission")
    private void saveCapitalRecord() {
        Map<String, Object> bizParams = new HashMap<>(16);
        // channel is the class constant (0 for ALI_PAY, 1 for WX_PAY), not the page's code.
        bizParams.put("channel", payType);
        bizParams.put("orderNo", orderNo);
        bizParams.put("amt", amount);
        // The review id comes from the extras this screen was opened with, not from the page's pay
        // options.
        bizParams.put("reviewId", getWebParams().getExtra().get("bookReviewId"));
        bizParams.put("creator", AppCache.getPersonId2());
        bizParams.put("terminal", "0");
        bizParams.put("terminalOS", AppUtils.getAppVersionName());
        bizParams.put("terminalIMEI", PhoneUtils.getIMEI());

        Map<String, String> params = new HashMap<>(16);
        params.put("bizParms", JSON.toJSONString(bizParams));
        presenter.saveCapital(params);
    }
}
