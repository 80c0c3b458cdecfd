/*
 * Declares one callback that receives the chosen region from its top level down, each level an
 * AddrsList.ListEntity holding a code and a name.
 */
package com.database;

import com.database.bean.AddrsList;

/**
 * Told by AddressSelector when a region has been chosen down to its last level; the levels below
 * the last one chosen are null.
 */
public interface OnAddressSelectedListener {
    void onAddressSelected(AddrsList.ListEntity province, AddrsList.ListEntity city,
                           AddrsList.ListEntity county, AddrsList.ListEntity street);
}
