/*
 * Holds a list of regions, each a code and a name, read through getters only;
 * OnAddressSelectedListener receives these entries.
 */
package com.database.bean;

import java.util.List;

public class AddrsList {
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        private String regionCode;
        private String regionName;

        public String getRegionCode() {
            return regionCode;
        }

        public String getRegionName() {
            return regionName;
        }
    }
}
