/*
 * Holds an int icon and a text label with plain getters and setters; nothing is checked or
 * derived.
 */
package com.jaldatia.entity;

public class AddBookTypeEntity {
    private int icon;
    private String text;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
