/*
 * One entry point with a menu name, an icon and a link, all Strings stored and returned unchanged.
 * The link is not parsed or validated here, so a null or malformed value reaches whatever code
 * uses it.
 */
package com.jaldatia.entity;

public class EntranceEntity {
    private String menuName;
    private String icon;
    private String link;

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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
