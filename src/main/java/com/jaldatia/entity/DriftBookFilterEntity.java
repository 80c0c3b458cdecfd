package com.jaldatia.entity;

/**
 * One filter option with a title, an int state and a check flag. A fresh instance starts with
 * state 0 and check false. setCheck simply overwrites the flag, so keeping only one option checked
 * is left to the caller.
 */
public class DriftBookFilterEntity {
    private String title;
    private int state;
    private boolean check;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
