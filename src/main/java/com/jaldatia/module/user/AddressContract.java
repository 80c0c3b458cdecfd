/*
 * Ties the address screens to a presenter: the presenter loads, deletes and saves addresses and
 * reports back through the View callbacks. The default empty bodies let each screen override only
 * the callbacks it uses. AddressView adds nothing to View.
 */
package com.jaldatia.module.user;

import com.jaldatia.base.BaseView;
import com.jaldatia.entity.DeliveryAddressEntity;

import java.util.List;
import java.util.Map;

/**
 * Delivery addresses: the list screen shows and deletes them, the add screen saves one. Each
 * screen answers only the steps it takes; the others are left empty.
 */
public interface AddressContract {

    interface View extends BaseView {

        default void showAddressList(List<DeliveryAddressEntity> list) {
        }

        default void onDeleteSuccess() {
        }

        default void onAddressSaved() {
        }
    }

    interface AddressView extends View {
    }

    interface Presenter {
        void loadAddressList();

        void deleteAddress(Map<String, String> params);

        void saveAddress(Map<String, String> params);
    }
}
