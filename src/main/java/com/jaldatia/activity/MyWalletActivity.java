/*
 * Shows the wallet balance and frozen amount, with buttons leading to the recharge, withdraw and
 * bill screens. initView creates a MyWalletPresenter and registers with EventBus. initData asks
 * that presenter to load the wallet, and the result comes back through showWallet. Each
 * MyWalletEvent on the bus reloads the wallet, so other screens can refresh this one by posting
 * that event.
 */
package com.jaldatia.activity;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.contract.WalletBalanceContract;
import com.jaldatia.entity.MyWalletEntity;
import com.jaldatia.event.MyWalletEvent;
import com.jaldatia.lib.util.MoneyFormatter;
import com.jaldatia.presenter.MyWalletPresenter;
import com.jaldatia.user.NavigationHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/activity/MyWalletActivity")
public class MyWalletActivity extends AppBaseActivity implements WalletBalanceContract.View2 {

    @Bind(R.id.recharge_tv)
    TextView mRechargeTv;
    @Bind(R.id.withdraw_tv)
    TextView mWithdrawTv;
    @Bind(R.id.wallet_balance_tv)
    TextView mWalletBalanceTv;

    private WalletBalanceContract.Presenter presenter;
    @Bind(R.id.title_tv)
    TextView mFrozenAmountTv;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_wallet;
    }

    @Override
    protected void initData() {
        // Needs the presenter created in initView, so it must run after initView; event calls it
        // again for each MyWalletEvent.
        presenter.loadWallet();
    }

    @Override
    protected void initView() {
        presenter = new MyWalletPresenter(this);
        NavigationHelper.initToolbar(this, "我的钱包");
        // Registered here and unregistered in onDestroy, so events arrive for the activity's whole
        // life.
        EventBus.getDefault().register(this);

        // Builds the label as an icon, a 15 dp gap and the text, all centred vertically.
        mRechargeTv.setText(new SpanUtils()
                .appendImage(R.mipmap.ic_recharge, SpanUtils.ALIGN_CENTER)
                .appendSpace(SizeUtils.dp2px(15))
                .append("充值")
                .setVerticalAlign(SpanUtils.ALIGN_CENTER)
                .create());

        mWithdrawTv.setText(new SpanUtils()
                .appendImage(R.mipmap.ic_withdraw, SpanUtils.ALIGN_CENTER)
                .appendSpace(SizeUtils.dp2px(15))
                .append("提现")
                .setVerticalAlign(SpanUtils.ALIGN_CENTER)
                .create());
    }

    @OnClick({R.id.recharge_tv, R.id.withdraw_tv})
    public void click(View view) {
        // Ids other than the two bound buttons fall through without action.
        switch (view.getId()) {
            case R.id.recharge_tv: {
                NavigationHelper.navigate("/activity/RechargeActivity");
                break;
            }
            case R.id.withdraw_tv: {
                NavigationHelper.navigate("/activity/WithdrawActivity");
                break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_my_wallet, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Navigates to the bill screen and still passes the item to super for its default
        // handling.
        if (item.getItemId() == R.id.bill) {
            NavigationHelper.navigate("/activity/BillActivity");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(MyWalletEvent event) {
        initData();
    }

    @Override
    public void showWallet(MyWalletEntity myWalletEntity) {
        // Each amount is shown only when its string is not empty. It is parsed as a double and
        // formatted by MoneyFormatter, so a non-numeric string makes parseDouble throw
        // NumberFormatException. The balance number is drawn at size 60 and the unit at size 16,
        // both in dp because setFontSize's second argument is true.
        if (!StringUtils.isEmpty(myWalletEntity.getUseableAmt())) {
            mWalletBalanceTv.setText(new SpanUtils()
                    .append(MoneyFormatter.format(Double.parseDouble(myWalletEntity.getUseableAmt())))
                    .setFontSize(60, true)
                    .append("元")
                    .setFontSize(16, true)
                    .create());
        }

        if (!StringUtils.isEmpty(myWalletEntity.getFrozenAmt())) {
            mFrozenAmountTv.setText(new SpanUtils()
                    .append("冻结：")
                    .append(MoneyFormatter.format(Double.parseDouble(myWalletEntity.getFrozenAmt())))
                    .append("元")
                    .create());
        }

    }
}
