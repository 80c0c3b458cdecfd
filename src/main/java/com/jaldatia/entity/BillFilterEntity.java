package com.jaldatia.entity;

public class BillFilterEntity {
    private String title;
    private boolean check;

    public String getTitle() {
        return title;
    }

    public boolean isCheck() {
        return check;
    }
}
