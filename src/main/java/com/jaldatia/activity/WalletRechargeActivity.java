/*
 * Lets the user top up the wallet. The user picks a payment method from a bottom sheet, enters an
 * amount and taps the button, which first requests phone permission and only on grant builds the
 * order request. The presenter creates the order and calls back onOrderCreated with the same pay
 * type. That callback passes the returned argument string to PayManager for PAY_TYPE_ALIPAY or to
 * WxPayHelper for PAY_TYPE_WECHAT. PayManager's success posts WalletRechargeEvent, which this
 * registered activity receives to show the success layout and post MyWalletEvent. selectedPayType
 * is the shared state tying these together: it stays 0 until a sheet item is tapped, and
 * submission is refused while it is 0.
 */
package com.jaldatia.activity;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jaldatia.R;
import com.jaldatia.adapter.RechargeTypeAdapter;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.contract.PayOrderContract;
import com.jaldatia.entity.RechargeTypeEntity;
import com.jaldatia.event.MyWalletEvent;
import com.jaldatia.event.WalletRechargeEvent;
import com.jaldatia.presenter.PayOrderPresenter;
import com.jaldatia.user.AddBookDialogs;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.NavigationHelper;
import com.jaldatia.user.PayManager;
import com.jaldatia.user.WxPayHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/activity/RechargeActivity")
public class WalletRechargeActivity extends AppBaseActivity implements PayOrderContract.View {

    /**
     * Values held in selectedPayType and passed through the presenter back to onOrderCreated; 0,
     * the initial value, means no method chosen yet.
     */
    public static final int PAY_TYPE_ALIPAY = 1;
    public static final int PAY_TYPE_WECHAT = 2;

    @Bind(R.id.recharge_amount_et)
    EditText mRechargeAmountEt;
    @Bind(R.id.recharge_type_tv)
    TextView mRechargeTypeTv;
    @Bind(R.id.recharge_success_cl)
    ConstraintLayout mRechargeSuccessCl;
    private WxPayHelper payHelper;
    private PayOrderContract.Presenter presenter;
    /**
     * Built lazily on the first tap of the type row and set back to null after a selection, so the
     * next tap builds a new sheet over the same rechargeTypes list.
     */
    private BottomSheetDialog platformDialog;

    /**
     * Parallel arrays read by the same index in initRechargeTypes; icons.length sets how many
     * entries are built, so titles must be at least as long.
     */
    private int[] icons = new int[]{R.mipmap.ic_alipay, R.mipmap.ic_wechat};
    private String[] titles = new String[]{"", ""};
    private List<RechargeTypeEntity> rechargeTypes;
    /**
     * Stays 0 until the sheet's item listener sets PAY_TYPE_ALIPAY for position 0 or
     * PAY_TYPE_WECHAT for any other position.
     */
    private int selectedPayType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_recharge;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        NavigationHelper.initToolbar(this, "");
        // Needed for onEvent to receive WalletRechargeEvent; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        presenter = new PayOrderPresenter(this);

        // The WeChat API object is created during setup so onOrderCreated can call pay on it
        // directly.
        this.payHelper = new WxPayHelper(this);
        payHelper.createWxApi();

        initRechargeTypes();
    }

    /**
     * 请求Android权限
     */
    private void requestPermission() {
        // submitRecharge runs only from onGranted; a denial shows the permission dialog instead,
        // and its negative button closes this screen.
        PermissionUtils.permission(PermissionConstants.PHONE)
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        submitRecharge();
                    }

                    @Override
                    public void onDenied() {
                        AddBookDialogs.createPermissionDialog(WalletRechargeActivity.this)
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        finish();
                                    }
                                })
                                .show();
                    }
                })
                .request();
    }

    /**
     * Builds one unchecked entry per icon in array order, so list position 0 is the first icon and
     * matches the position-to-pay-type mapping in the sheet listener.
     */
    private void initRechargeTypes() {
        rechargeTypes = new ArrayList<>();
        for (int i = 0; i < icons.length; i++) {
            RechargeTypeEntity entity = new RechargeTypeEntity();
            entity.setIcon(icons[i]);
            entity.setTitle(titles[i]);
            entity.setCheck(false);
            rechargeTypes.add(entity);
        }
    }

    @OnClick({R.id.recharge_type_ll, R.id.recharge_btn})
    public void click(View view) {
        // Only the two ids bound in @OnClick reach this switch; the default branch does nothing.
        switch (view.getId()) {
            case R.id.recharge_type_ll:
                showPlatformDialog();
                break;
            case R.id.recharge_btn:
                requestPermission();
                break;
            default:
                break;
        }
    }

    private void submitRecharge() {
        // Guards against submitting before a method is picked, since only the sheet's item
        // listener moves selectedPayType off 0.
        if (selectedPayType == 0) {
            showToast("请选择充值方式");
        } else {
            // The amount is trimmed first, so an entry of only spaces counts as empty and stops at
            // the next check.
            String amount = mRechargeAmountEt.getText().toString().trim();
            if (StringUtils.isEmpty(amount)) {
                showToast("");
            } else {
                // The business fields are serialized by fastjson into one JSON string stored under
                // bizParms. That one-entry map goes to the presenter together with selectedPayType
                // so the callback knows which payment path to take.
                Map<String, String> jsonMap = new HashMap<>(16);
                jsonMap.put("", amount + "");
                jsonMap.put("tradeTitle", "");
                jsonMap.put("terminal", "0");
                jsonMap.put("operType", "11");
                jsonMap.put("", "10");

                Map<String, String> map = new HashMap<>(16);
                map.put("bizParms", JSON.toJSONString(jsonMap));
                presenter.makeOrder(map, selectedPayType);
            }
        }
    }

    /**
     * 充值方式弹出框
     */
    private void showPlatformDialog() {
        // Reuses the sheet while it exists; after a selection it is null again, and the whole
        // block below runs once more.
        if (platformDialog == null) {
            platformDialog = new BottomSheetDialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_recharge_platform, null);
            RecyclerView recyclerView = ButterKnife.findById(view, R.id.recharge_platform_rv);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            final RechargeTypeAdapter adapter = new RechargeTypeAdapter(R.layout.item_recharge_platform);
            recyclerView.setAdapter(adapter);
            adapter.setNewData(rechargeTypes);
            platformDialog.setContentView(view);
            // Adds 10dp above the first row and below the last row only. With the two entries,
            // position 0 gets the top gap and position 1 the bottom gap; a one-entry list would
            // get both on the same row.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int position = parent.getChildAdapterPosition(view);
                    int size = SizeUtils.dp2px(10f);
                    if (position == 0) {
                        outRect.top = size;
                    }
                    if (position == adapter.getData().size() - 1) {
                        outRect.bottom = size;
                    }
                }
            });
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    // Reads the tapped entry from the adapter's data, which is the rechargeTypes
                    // list handed over by setNewData.
                    RechargeTypeEntity entity = (RechargeTypeEntity) baseQuickAdapter.getData().get(i);
                    mRechargeTypeTv.setText(new SpanUtils()
                            .append(entity.getTitle())
                            .setForegroundColor(getResources().getColor(R.color.colorText))
                            .create());

                    // Clearing every flag before setting the tapped one keeps at most one entry
                    // checked. Only row i is refreshed, because the sheet is dismissed right after
                    // and the next sheet rebinds every row from the same list.
                    for (RechargeTypeEntity rechargeType : rechargeTypes) {
                        rechargeType.setCheck(false);
                    }
                    rechargeTypes.get(i).setCheck(true);
                    adapter.notifyItemChanged(i);
                    // Dismissing and nulling the sheet forces the next tap on the type row to
                    // build a fresh one.
                    if (platformDialog != null && platformDialog.isShowing()) {
                        platformDialog.dismiss();
                        platformDialog = null;
                    }
                    // Position 0 maps to PAY_TYPE_ALIPAY and any other position to
                    // PAY_TYPE_WECHAT, matching the order built in initRechargeTypes.
                    if (i == 0) {
                        selectedPayType = PAY_TYPE_ALIPAY;
                    } else {
                        selectedPayType = PAY_TYPE_WECHAT;
                    }
                }
            });
        }
        platformDialog.show();
    }

    /**
     * Presenter callback once the order exists; payType echoes the value given to makeOrder, and
     * argInfo is passed unchanged to the chosen payment path. Any other payType value does
     * nothing.
     */
    @Override
    public void onOrderCreated(int payType, String orderNo, String argInfo) {
        if (payType == PAY_TYPE_ALIPAY) {
            PayManager payManager = new PayManager(this);
            // Only onSuccess leads to the success layout, by posting WalletRechargeEvent for
            // onEvent; failure shows a toast and pending does nothing.
            payManager.setCallback(new PayManager.PayCallback() {
                @Override
                public void onSuccess() {
                    EventBus.getDefault().post(new WalletRechargeEvent());
                }

                @Override
                public void onFailure() {
                    showToast("");
                }

                @Override
                public void onPending() {

                }
            });
            payManager.pay2(argInfo);
        } else if (payType == PAY_TYPE_WECHAT) {
            payHelper.pay(argInfo);
            // Records in AppCache that the WeChat payment was started from this page.
            AppCache.setWxPayTargetPage("RechargeActivity");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in initData, so EventBus keeps no reference to the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it changes view visibility; it then posts MyWalletEvent for
     * any subscriber of that event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WalletRechargeEvent event) {
        mRechargeSuccessCl.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new MyWalletEvent());
    }
}
