package com.jaldatia.contract;

import com.jaldatia.base.BaseView;
import com.jaldatia.entity.MyWalletEntity;

/**
 * loadWallet takes no parameters; the view gets one wallet entity.
 */
public interface WalletBalanceContract {

    interface View extends BaseView {

        void showWallet(MyWalletEntity result);

    }

    interface View2 extends View {
    }

    interface Presenter {
        void loadWallet();
    }
}
