package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.entity.MyWalletEntity;

import java.util.Map;

/**
 * The view gets the pay order made for a red packet (pay type, order number and pay info), the
 * wallet entity, and word that the red packet was sent; makeOrder adds an int pay type.
 */
public interface WalletContract {

    interface View extends BaseView {

        void showWalletResult(int payType, String orderNo, String payInfo);

        void showWallet(MyWalletEntity result);

        void onSendRedBagSuccess();

    }

    interface IView extends View {
    }

    interface Presenter {
        void loadWallet();
        void sendRedBag(Map<String, String> params);
        void makeOrder(Map<String, String> params, int payType);

    }
}
