/*
 * A title with a check flag that starts false, as an unset boolean field does, until setCheck
 * changes it.
 */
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

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
