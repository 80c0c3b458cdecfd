/*
 * Serializable response holder for an errcode and a list of ListEntity addresses. Each address has
 * a recipient name and phone, a street address, an id, a def flag, and four region levels (prov,
 * city, county, town), each stored as both a name and a code. All fields are getter-only, so they
 * keep their defaults until filled from outside.
 */
package com.database.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape and any field
 * change makes older serialized copies unreadable; the runtime list in list must itself be
 * Serializable.
 */
public class GoodsAddrList implements Serializable {
    private int errcode;
    private List<ListEntity> list;

    public int getErrcode() {
        return errcode;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable {
        /**
         * A primitive boolean, so an absent value reads as false; nothing here ensures that at
         * most one entry in the list has it set.
         */
        private boolean def;
        private String id;
        private String address;
        private String cityName;
        private String countyName;
        private String provName;
        private String townName;
        private String phone;
        private String receiveName;
        /**
         * Codes and names are separate Strings, and nothing checks that a code matches its name.
         */
        private String cityCode;
        private String countyCode;
        private String provCode;
        private String townCode;

        public boolean isDef() {
            return def;
        }

        public String getId() {
            return id;
        }

        public String getAddress() {
            return address;
        }

        public String getCityName() {
            return cityName;
        }

        public String getCountyName() {
            return countyName;
        }

        public String getProvName() {
            return provName;
        }

        public String getTownName() {
            return townName;
        }

        public String getPhone() {
            return phone;
        }

        public String getReceiveName() {
            return receiveName;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getCountyCode() {
            return countyCode;
        }

        public String getProvCode() {
            return provCode;
        }

        public String getTownCode() {
            return townCode;
        }
    }
}
