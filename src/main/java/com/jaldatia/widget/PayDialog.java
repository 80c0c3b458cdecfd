/*
 * A bottom-sheet payment dialog where the user picks a payment method and confirms an amount they
 * can edit. Choosing a radio button records one of the TYPE_ constants in mCheckType and enables
 * the pay button. The pay button hands the type and an amount to the OnCheckTypeListener: the
 * typed amount when the input field has text, mAmount otherwise. The edit icon toggles between the
 * formatted amount label and the input field, copying the value across each way.
 */
package com.jaldatia.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import com.blankj.utilcode.util.StringUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jaldatia.R;
import com.jaldatia.lib.util.MoneyFormatter;
import com.jaldatia.lib.util.MessageUtil;

import java.util.Random;

public class PayDialog extends BottomSheetDialog implements View.OnClickListener {
    public static final int TYPE_ALIPAY = 1;
    public static final int TYPE_WECHAT = 2;
    public static final int TYPE_WALLET = 3;

    private OnCheckTypeListener mListener;
    private RadioGroup mPayTypeRg;
    private TextView mAmountTv;
    private ImageView mEditAmountIv;
    private AppCompatEditText mInputAmountEt;
    private boolean editAmountFlag = false;
    /**
     * Stays 0 until a payment radio button is chosen, so the listener can receive 0.
     */
    private int mCheckType = 0;
    private Context context;
    /**
     * 0 means no amount was given; the amount label then keeps its layout text.
     */
    private double mAmount;

    public PayDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * amount is unboxed here, so a null Double throws.
     */
    public PayDialog(@NonNull Context context, Double amount) {
        super(context);
        this.context = context;
        mAmount = amount;
        initView();
    }

    public void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pay, null);

        String[] amounts = new String[]{""};
        Random random = new Random();

        // A random pick is used only when no amount was passed and the pick is non-empty.
        String suggested = amounts[random.nextInt(amounts.length)];
        if (mAmount == 0 && !suggested.isEmpty()) {
            mAmount = Double.parseDouble(suggested);
        }

        view.findViewById(R.id.close_iv).setOnClickListener(this);
        mPayTypeRg = (RadioGroup) view.findViewById(R.id.pay_type_rg);
        mAmountTv = (TextView) view.findViewById(R.id.amount_tv);
        if (mAmount != 0) {
            mAmountTv.setText(MoneyFormatter.format(mAmount));
        }
        mEditAmountIv = (ImageView) view.findViewById(R.id.edit_amount_iv);
        mEditAmountIv.setOnClickListener(this);
        mInputAmountEt = (AppCompatEditText) view.findViewById(R.id.input_amount_et);
        TextView doPayBtn = (TextView) view.findViewById(R.id.do_pay_btn);
        doPayBtn.setOnClickListener(this);

        mPayTypeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id leaves mCheckType unchanged but still enables the button below.
                switch (checkedId) {
                    case R.id.wechat_rb:
                        mCheckType = TYPE_WECHAT;
                        break;
                    case R.id.alipay_rb:
                        mCheckType = TYPE_ALIPAY;
                        break;
                    case R.id.wallet_rb:
                        mCheckType = TYPE_WALLET;
                        break;
                }
                // Restyles the pay button and enables it once any method is chosen.
                doPayBtn.setBackgroundResource(R.drawable.bg_ripple_primary_corners_5);
                doPayBtn.setEnabled(true);
            }
        });

        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                if (isShowing()) {
                    dismiss();
                    MessageUtil.showToast(context, "");
                }
                break;
            case R.id.edit_amount_iv:
                toggleEditAmount();
                break;
            case R.id.do_pay_btn:
                if (mListener != null) {
                    // The input text is used even while the field is hidden by toggling; e.g. "
                    // 12.5 " trims to 12.5.
                    String amount = mInputAmountEt.getText().toString();
                    if (!StringUtils.isTrimEmpty(amount)) {
                        double typed;
                        try {
                            typed = Double.parseDouble(amount.trim());
                        } catch (NumberFormatException e) {
                            // Unparseable text shows a toast, and the listener is not called.
                            MessageUtil.showToast(context, "请输入正确的金额");
                            return;
                        }
                        mListener.check(mCheckType, typed);
                    } else {
                        // Falls back to the amount from the constructor or the random pick, not to
                        // the label text.
                        mListener.check(mCheckType, mAmount);
                    }
                }
                break;
        }
    }

    private void toggleEditAmount() {
        // Flips on each tap: true shows the input, false shows the label again.
        editAmountFlag = !editAmountFlag;
        if (editAmountFlag) {
            mAmountTv.setVisibility(View.GONE);
            String amount = mAmountTv.getText().toString();
            // Only a positive label amount is copied into the input; label text that is not a
            // number makes parseDouble throw.
            if (!StringUtils.isEmpty(amount) && Double.parseDouble(amount) > 0) {
                mInputAmountEt.setText(MoneyFormatter.format(Double.parseDouble(amount)));
            }
            mInputAmountEt.setVisibility(View.VISIBLE);
            mEditAmountIv.setImageResource(R.mipmap.ic_edit_c);
        } else {
            mAmountTv.setVisibility(View.VISIBLE);
            mInputAmountEt.setVisibility(View.GONE);
            mEditAmountIv.setImageResource(R.mipmap.ic_edit_b);
            String amount = mInputAmountEt.getText().toString();
            try {
                // Only a positive amount updates the label; zero or a negative value leaves the
                // old text. mAmount is not changed, so pay relies on the input text instead.
                if (!StringUtils.isEmpty(amount) && Double.parseDouble(amount) > 0) {
                    mAmountTv.setText(MoneyFormatter.format(Double.parseDouble(amount)));
                }
            } catch (NumberFormatException e) {
                MessageUtil.showToast(context, "请输入正确的金额");
            }
        }
    }

    public RadioGroup getPayTypeRg() {
        return mPayTypeRg;
    }

    public int getCheckType() {
        return mCheckType;
    }

    public void setOnCheckTypeListener(OnCheckTypeListener listener) {
        mListener = listener;
    }

    /**
     * type is a TYPE_ constant or 0; amount is chosen as described in onClick.
     */
    public interface OnCheckTypeListener {
        void check(int type, double amount);
    }
}
