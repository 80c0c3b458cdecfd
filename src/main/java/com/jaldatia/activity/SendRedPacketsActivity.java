/*
 * Lets the user send red packets on a book review. The user chooses a lucky or fixed type, enters
 * a count and an amount, and pays by one of three methods. The send button checks the input and
 * computes the total amount, then opens PayDialog. Types 1 and 2 ask the presenter for a recharge
 * order, which returns through showWalletResult and starts payment. Type 3 opens a wallet dialog
 * limited by the balance that loadData fetched. Payment success, the wallet dialog, or a
 * SendRedPacketsRechargeEvent arriving over EventBus all lead to submitRedPacket. The request
 * reads the shared fields amount and redPacketType, and onSendRedBagSuccess closes the screen.
 */
package com.jaldatia.activity;

import android.annotation.SuppressLint;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.StringUtils;
import com.google.android.material.tabs.TabLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.jakewharton.rxbinding2.view.RxView;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.contract.WalletContract;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.NavigationHelper;
import com.jaldatia.user.PayManager;
import com.jaldatia.user.WxPayHelper;
import com.jaldatia.entity.MyWalletEntity;
import com.jaldatia.event.BookReviewDetailEvent;
import com.jaldatia.event.SendRedPacketsRechargeEvent;
import com.jaldatia.lib.util.MoneyFormatter;
import com.jaldatia.presenter.WalletPresenter;
import com.jaldatia.widget.PayDialog;
import com.jaldatia.widget.WalletPayDialog;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/activity/SendRedPacketsActivity")
public class SendRedPacketsActivity extends AppBaseActivity implements WalletContract.IView {

    private ImmersionBar immersionBar;

    @Bind(R.id.tab_layout)
    TabLayout mTabLayout;

    @Bind(R.id.red_packets_num_et)
    EditText mRedPacketsNumEt;
    @Bind(R.id.totao_amount_et)
    EditText mTotalAmountEt;
    @Bind(R.id.red_packets_amount_tipds_tv)
    TextView mRedPacketsAmountTipsTv;
    @Bind(R.id.remark_et)
    EditText mRemarkEt;

    //最小金额限制 1分钱
    public final static double MIN_AMOUNT_PER_PACKET = 1 * 0.01;

    /**
     * Set from the PayDialog choice (1, 2 or 3) in showPayDialog's listener.
     */
    private int payType;
    //红包类型 1：拼手气红包 0：固定红包
    private int redPacketType = 1;
    /**
     * Total to pay. For fixed packets it is count × per-packet value, and PayDialog's returned
     * amount overwrites it. submitRedPacket divides it back by the count for fixed packets.
     */
    private double amount;
    /**
     * Wallet balance parsed in showWallet. It stays 0 until loadWallet's result arrives.
     */
    private double useableAmount;

    private WalletContract.Presenter presenter;
    private WxPayHelper wxPayHelper;
    private String payOrderNo;
    /**
     * Sent as reviewId in the submit request. It is null when the intent carries no "bookReviewId"
     * extra.
     */
    private String bookReviewId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_red_packets;
    }

    @Override
    protected void initView() {
        bookReviewId = getIntent().getStringExtra("bookReviewId");
        NavigationHelper.initToolbar(this, "给读者发红包").setBackgroundResource(R.color.color_red);
        presenter = new WalletPresenter(this);
        immersionBar = ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.colorRedDark);
        immersionBar.init();

        // Registration lets onEvent receive SendRedPacketsRechargeEvent. onDestroy unregisters to
        // match this call.
        EventBus.getDefault().register(this);

        // The helper and its API are prepared here so the type 2 branch of showWalletResult can
        // pay with them.
        wxPayHelper = new WxPayHelper(getActivity());
        wxPayHelper.createWxApi();

        mTabLayout.addTab(mTabLayout.newTab().setText("拼手气红包"));
        mTabLayout.addTab(mTabLayout.newTab().setText("固定红包"));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position 0 is the lucky tab and 1 is the fixed tab. The label says whether
                // the amount field holds the total or one packet's value.
                int type = tab.getPosition();
                mRedPacketsAmountTipsTv.setText(type == 0 ? "红包总额" : "单个金额");
                // Positions map inversely to type codes: tab 0 gives 1 (lucky) and tab 1 gives 0
                // (fixed). The default of 1 matches the first tab, which is added before this
                // listener exists.
                if (type == 0) {
                    redPacketType = 1;
                } else if (type == 1) {
                    redPacketType = 0;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        setupSendButton();
    }

    @SuppressLint("CheckResult")
    private void setupSendButton() {
        // throttleFirst passes the first tap and drops further taps for one second, so a quick
        // double tap opens only one pay dialog.
        RxView.clicks(ButterKnife.findById(this, R.id.pay_tv)).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        String redPacketsNumStr = mRedPacketsNumEt.getText().toString().trim();
                        String totalAmountStr = mTotalAmountEt.getText().toString().trim();
                        if (StringUtils.isTrimEmpty(redPacketsNumStr)) {
                            showToast("请输入红包个数");
                            return;
                        }
                        // This parse only validates the count; the value is parsed again below.
                        // Non-digits or a count beyond int range both fall into this catch and
                        // show the same prompt.
                        try {
                            Integer.parseInt(redPacketsNumStr);
                        } catch (NumberFormatException e) {
                            showToast("请输入红包个数");
                            return;
                        }
                        if (Integer.parseInt(redPacketsNumStr) <= 0) {
                            showToast("红包个数必须大于0");
                            return;
                        }
                        if (StringUtils.isTrimEmpty(totalAmountStr)) {
                            showToast("请输入红包总额");
                            return;
                        }
                        try {
                            Double.parseDouble(totalAmountStr);
                        } catch (NumberFormatException e) {
                            showToast("请输入红包总额");
                            return;
                        }
                        // A lucky total must cover one cent per packet. For example, 10 packets
                        // with 0.05 entered gives 0.05 < 0.10, so the toast shows the formatted
                        // minimum and stops.
                        if (redPacketType == 1) {
                            if (Double.parseDouble(totalAmountStr) < Integer.parseInt(redPacketsNumStr) * MIN_AMOUNT_PER_PACKET) {
                                showToast("红包总额不能小于" + MoneyFormatter.format(Integer.parseInt(redPacketsNumStr) * MIN_AMOUNT_PER_PACKET) + "元");
                                return;
                            } else {
                                amount = Double.parseDouble(totalAmountStr);
                            }
                        } else if (redPacketType == 0) {
                            if (Double.parseDouble(totalAmountStr) <= 0) {
                                showToast("单个红包金额必须大于0");
                                return;
                            }
                            // In fixed mode the field holds one packet's value, so the total is
                            // multiplied. For example, 3 packets at 2.5 gives an amount of 7.5.
                            amount = Integer.parseInt(redPacketsNumStr) * Double.parseDouble(totalAmountStr);
                        }
                        showPayDialog();
                    }
                });
    }

    private void showPayDialog() {
        // The dialog starts from the computed total. Its listener returns the chosen type and an
        // amount, which replaces the field before any payment step.
        final PayDialog payDialog = new PayDialog(this, amount);
        payDialog.show();
        payDialog.setOnCheckTypeListener((type, amt) -> {
            amount = amt;
            // Types 1 and 2 go through a server order; type 3 pays from the wallet. Any other type
            // does nothing, but the dialog is still dismissed below.
            switch (type) {
                case 2:
                    payType = 2;
                    requestRechargeOrder(2, amt);
                    break;
                case 1:
                    payType = 1;
                    requestRechargeOrder(1, amt);
                    break;
                case 3:
                    payType = 3;
                    showWalletPay();
                    break;
                default:
                    break;
            }
            if (payDialog.isShowing()) {
                payDialog.dismiss();
            }
        });
    }

    @Override
    protected void loadData() {
        // The wallet result arrives in showWallet and sets the balance used by showWalletPay.
        presenter.loadWallet();
    }

    /**
     * 创建充值订单
     *
     * @param payType 支付方式
     */
    private void requestRechargeOrder(int payType, double amount) {
        // The order fields are serialized into one JSON string under "bizParms". The amount is the
        // double's string form, for example 7.5 becomes "7.5".
        Map<String, String> childMap = new HashMap<>(16);
        childMap.put("amt", amount + "");
        childMap.put("tradeTitle", "充值");
        childMap.put("terminal", "0");
        childMap.put("operType", "15");

        childMap.put("bizType", "10");
        childMap.put("type", "10");

        Map<String, String> parentMap = new HashMap<>(16);
        parentMap.put("bizParms", JSON.toJSONString(childMap));
        // payType is handed to the presenter and comes back as the first argument of
        // showWalletResult, which picks the payment path from it.
        presenter.makeOrder(parentMap, payType);
    }

    private void showWalletPay() {
        // Wallet payment creates no order. The dialog's pay callback submits the red packet
        // straight away, then dismisses the dialog.
        final WalletPayDialog walletPayDialog = new WalletPayDialog(getActivity(), amount, useableAmount);
        walletPayDialog.show();
        walletPayDialog.setOnPayListener(new WalletPayDialog.OnPayListener() {
            @Override
            public void pay(double amount) {
                submitRedPacket();
                walletPayDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // immersionBar is created in initView, and the null check covers a teardown before that
        // ran.
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void showWalletResult(int payType, String orderNo, String payInfo) {
        payOrderNo = orderNo;
        // Type 1: PayManager pays with payInfo, and its success callback submits the packet while
        // failure shows a toast. Type 2: payInfo goes to the WeChat helper and this screen is
        // recorded in AppCache as the target page. No submission happens in this branch.
        if (payType == 1) {
            PayManager payManager = new PayManager(getActivity());
            payManager.pay2(payInfo);
            payManager.setCallback(new PayManager.PayCallback() {
                @Override
                public void onSuccess() {
                    submitRedPacket();
                }

                @Override
                public void onPending() {

                }

                @Override
                public void onFailure() {
                    showToast("取消支付");
                }
            });
        } else if (payType == 2) {
            wxPayHelper.pay(payInfo);
            AppCache.setWxPayTargetPage("SendRedPacketsActivity");
        }
    }

    @Override
    public void showWallet(MyWalletEntity entity) {
        // parseDouble throws if the balance string is null or not a number.
        useableAmount = Double.parseDouble(entity.getUseableAmt());
    }

    @Override
    public void onSendRedBagSuccess() {
        // A sent red packet ends this screen, after posting BookReviewDetailEvent.
        EventBus.getDefault().post(new BookReviewDetailEvent());
        finish();
    }

    /**
     * Count and remark are read again from the fields at submit time. For fixed packets amt is one
     * packet's value: with 7.5 paid over 3 packets it sends 2.5. For lucky packets amt is the full
     * total. The count is parsed only in the fixed branch.
     */
    private void submitRedPacket() {
        String number = mRedPacketsNumEt.getText().toString().trim();
        String remark = mRemarkEt.getText().toString().trim();
        Map<String, String> childMap = new HashMap<>(16);
        if (redPacketType == 0) {
            childMap.put("amt", String.valueOf(amount / Integer.parseInt(number)));
        } else {
            childMap.put("amt", amount + "");
        }
        childMap.put("redBagType", redPacketType + "");
        childMap.put("count", number);
        // The title is included only when the remark is non-blank.
        if (!StringUtils.isTrimEmpty(remark)) {
            childMap.put("title", remark);
        }
        childMap.put("reviewId", bookReviewId);
        childMap.put("terminal", "0");

        Map<String, String> parentMap = new HashMap<>(16);
        parentMap.put("bizParms", JSON.toJSONString(childMap));
        presenter.sendRedBag(parentMap);
    }

    /**
     * MAIN thread mode means submitRedPacket reads the EditTexts on the UI thread, whichever
     * thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SendRedPacketsRechargeEvent event) {
        submitRedPacket();
    }
}
