/*
 * Bottom sheet that shows an amount to pay and the wallet balance, and lets the user confirm only
 * when the balance covers the amount. All state comes from the constructor, where initView runs
 * once. A confirm click goes to the OnPayListener set by setOnPayListener, which does the payment,
 * while close and cancel show a message and dismiss.
 */
package com.jaldatia.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jaldatia.R;
import com.jaldatia.lib.util.MessageUtil;
import com.jaldatia.lib.util.MoneyFormatter;

/**
 * @Description：钱包支付对话框
 */
public class WalletPayDialog extends BottomSheetDialog implements View.OnClickListener {
    private double mAmount;
    private double mWalletBalance;
    private TextView mAmountTv;
    private TextView mWalletBalanceTv;
    private OnPayListener mListener;
    private Context context;

    public WalletPayDialog(@NonNull Context context, double amount, double walletBalance) {
        super(context);
        this.context = context;
        mAmount = amount;
        mWalletBalance = walletBalance;
        initView();
    }

    /**
     * When the amount is 0 its text keeps the layout's default, but the balance is always shown.
     */
    public void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_wallet_pay, null);
        view.findViewById(R.id.close_iv).setOnClickListener(this);
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        TextView okBtn = (TextView) view.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(this);
        mAmountTv = (TextView) view.findViewById(R.id.amount_tv);
        mWalletBalanceTv = (TextView) view.findViewById(R.id.wallet_balance_tv);
        TextView balanceNotEnoughTipsTv=(TextView) view.findViewById(R.id.balance_not_enough_tips_tv);
        if (mAmount != 0) {
            mAmountTv.setText("" + MoneyFormatter.format(mAmount));
        }
        mWalletBalanceTv.setText("" + MoneyFormatter.format(mWalletBalance) + "");
        // Only a strictly smaller balance disables confirm: amount 50 with balance 30 shows the
        // tip and the disabled background, while equal values keep it enabled.
        if (mWalletBalance < mAmount) {
            balanceNotEnoughTipsTv.setVisibility(View.VISIBLE);
            okBtn.setEnabled(false);
            okBtn.setBackgroundResource(R.drawable.bg_ripple_disabled_corners_5);
        } else {
            balanceNotEnoughTipsTv.setVisibility(View.GONE);
            okBtn.setEnabled(true);
            okBtn.setBackgroundResource(R.drawable.bg_ripple_primary_corners_5);
        }
        setContentView(view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Close and cancel behave alike and act only while the sheet is showing.
            case R.id.close_iv:
                if (isShowing()) {
                    MessageUtil.showInfo(context, "");
                    dismiss();
                }
                break;
            case R.id.cancel_btn:
                if (isShowing()) {
                    MessageUtil.showInfo(context, "");
                    dismiss();
                }
                break;
            case R.id.ok_btn:
                // Nothing happens with no listener or a zero amount, and the sheet stays open
                // either way, so closing after payment is left to the listener.
                if (null != mListener&&mAmount!=0) {
                    mListener.pay(mAmount);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Can be set after construction, since the listener is only read when confirm is clicked.
     */
    public void setOnPayListener(OnPayListener listener) {
        mListener = listener;
    }

    public interface OnPayListener {
        void pay(double amount);
    }
}
