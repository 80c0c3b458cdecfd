/*
 * Holds one recharge choice as plain mutable state: a title, an int icon and a check flag that
 * starts false until set.
 */
package com.jaldatia.entity;

public class RechargeTypeEntity {
    private String title;
    private int icon;
    private boolean check;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
