package com.database.bean;

public class AddrsList {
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
