/*
 * Holds one share menu entry fixed at construction: an int type, an int icon and a text, readable
 * through getters only, with no setters.
 */
package com.jaldatia.entity;

public class ShareMenuItemEntity {
    private int type;
    private int icon;
    private String text;

    public ShareMenuItemEntity(int type, int icon, String text) {
        this.type = type;
        this.icon = icon;
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public int getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }
}
