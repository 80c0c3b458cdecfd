/*
 * A mutable holder for a single name string, with a plain getter and setter.
 */
package com.app.vo;

public class HobbyVO {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
