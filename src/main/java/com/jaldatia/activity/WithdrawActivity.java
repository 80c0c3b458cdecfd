/*
 * Withdrawal screen where the user enters an Alipay account, real name and amount. Tapping
 * withdraw first requests the phone permission group; on grant the fields are validated and a
 * JSON-wrapped request goes to the WithdrawPresenter created in initView. The presenter answers
 * through showResult, whose dialog leads to the bill screen. Denying the permission shows a
 * permission dialog instead.
 */
package com.jaldatia.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.contract.StringContract;
import com.jaldatia.user.AddBookDialogs;
import com.jaldatia.user.NavigationHelper;
import com.jaldatia.event.MyWalletEvent;
import com.jaldatia.presenter.WithdrawPresenter;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/activity/WithdrawActivity")
public class WithdrawActivity extends AppBaseActivity implements StringContract.View2 {
    @Bind(R.id.alipay_account_et)
    EditText mAlipayAccountEt;
    @Bind(R.id.real_name_et)
    EditText mRealNameEt;
    @Bind(R.id.amount_et)
    EditText mAmountEt;
    /**
     * Created in initView, which must have run before any withdraw tap reaches submitWithdraw.
     */
    private StringContract.Presenter presenter;

    @Override
    protected void initView() {
        NavigationHelper.initToolbar(this, "提现");
        presenter = new WithdrawPresenter(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    public void showResult(String result) {
        // Pressing the dialog's positive button is the only path that posts the wallet event and
        // leaves for the bill route.
        AddBookDialogs.createMessageDialog(this, result)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        EventBus.getDefault().post(new MyWalletEvent());
                        NavigationHelper.navigateAndFinishOnCallback(WithdrawActivity.this, "/activity/BillActivity", null, true);
                    }
                }).show();
    }

    /**
     * Only withdraw_btn is bound here, so the switch has one case; the permission request repeats
     * on every tap.
     */
    @OnClick(R.id.withdraw_btn)
    public void click(final View view) {
        switch (view.getId()) {
            case R.id.withdraw_btn: {
                // 提现请求需要读取IMEI，先申请电话权限
                PermissionUtils.permission(PermissionConstants.PHONE)
                        .callback(new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {
                                // Validation runs only after the grant, so even an empty form asks
                                // for permission first.
                                submitWithdraw();
                            }

                            @Override
                            public void onDenied() {
                                // Nothing is submitted on denial; the dialog's negative button
                                // closes the whole screen.
                                AddBookDialogs.createPermissionDialog(WithdrawActivity.this)
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                finish();
                                            }
                                        }).show();
                            }
                        })
                        .request();
                break;
            }
        }
    }

    /**
     * MissingPermission is suppressed because this method is reached only from onGranted. Fields
     * are trimmed and checked in the order account, name, amount; the first empty one shows its
     * prompt and stops.
     */
    @SuppressLint("MissingPermission")
    private void submitWithdraw() {
        String account = mAlipayAccountEt.getText().toString().trim();
        String accountName = mRealNameEt.getText().toString().trim();
        String amt = mAmountEt.getText().toString().trim();
        if (StringUtils.isEmpty(account)) {
            showMessage("请输入支付宝账号");
            return;
        }
        if (StringUtils.isEmpty(accountName)) {
            showMessage("请输入支付宝姓名");
            return;
        }
        if (StringUtils.isEmpty(amt)) {
            showMessage("请输入提现金额");
            return;
        }
        // The fields are serialised by fastjson into one JSON string, and the presenter gets a map
        // whose single key bizParms holds it, e.g. amount 10 gives bizParms -> {"amt":"10",...};
        // HashMap sets no key order in that JSON.
        Map<String, String> map = new HashMap<>(16);
        map.put("amt", amt);
        // wdChannel and terminal are sent as the fixed string 0 on every request.
        map.put("wdChannel", "0");
        map.put("account", account);
        map.put("accountName", accountName);
        map.put("terminal", "0");
        map.put("terminalOS", AppUtils.getAppVersionName());
        map.put("terminalIMEI", PhoneUtils.getIMEI());
        Map<String, String> hashMap = new HashMap<>(16);
        hashMap.put("bizParms", JSON.toJSONString(map));
        presenter.withdraw(hashMap);
    }
}
