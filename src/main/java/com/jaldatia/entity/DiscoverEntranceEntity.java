/*
 * One menu entry with a name and an icon value, both Strings stored and returned unchanged. Unlike
 * EntranceEntity, it has no link.
 */
package com.jaldatia.entity;

public class DiscoverEntranceEntity {
    private String menuName;
    private String icon;

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
