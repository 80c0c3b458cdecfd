/*
 * Stores one delivery address: the receiver, a phone number, four region names and a free-text
 * address line, along with id and def. It is Serializable, and since every field is a String, the
 * whole object serializes with no extra work wherever Java serialization is used.
 */
package com.jaldatia.entity;

import java.io.Serializable;

public class DeliveryAddressEntity implements Serializable {
    private String id;
    private String receiveName;
    private String phone;
    /**
     * The region names are separate fields and nothing here joins them. Any full address text must
     * be assembled by the caller, and any of the parts may be null.
     */
    private String provName;
    private String cityName;
    private String countyName;
    private String townName;
    private String address;
    /**
     * def is a String whose accepted values are not checked here. Compare it with the exact text
     * the rest of the program uses.
     */
    private String def;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvName() {
        return provName;
    }

    public void setProvName(String provName) {
        this.provName = provName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public String getTownName() {
        return townName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDef() {
        return def;
    }

    public void setDef(String def) {
        this.def = def;
    }
}
