package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.entity.MyWalletEntity;

import java.util.Map;

/**
 * The view gets raw action results (code, message, data) and a wallet entity; loadPage adds an int
 * type.
 */
public interface WalletContract {

    interface View2 extends BaseView {

        void showWalletResult(int code,String message,String data);

        void showWallet(MyWalletEntity result);

        void hideLoading();

    }

    interface Presenter {
        void refresh();
        void load(Map<String, String> params);
        void loadPage(Map<String, String> params, int type);

    }
}
