/*
 * Plain holder that pairs an ibNames string with a uuids string; unlike the DataSupport classes
 * here, it is not a LitePal model.
 */
package com.database.bean;

public class IbeaconNames {
    private String ibNames;
    private String uuids;

    public String getIbNames() {
        return ibNames;
    }

    public void setIbNames(String ibNames) {
        this.ibNames = ibNames;
    }

    public String getUuids() {
        return uuids;
    }

    public void setUuids(String uuids) {
        this.uuids = uuids;
    }
}
