package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.entity.MyWalletEntity;

/**
 * refresh takes no parameters; the view gets one wallet entity.
 */
public interface WalletBalanceContract {

    interface View2 extends BaseView {

        void showWallet(MyWalletEntity result);

    }

    interface Presenter {
        void refresh();
    }
}
