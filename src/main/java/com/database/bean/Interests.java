/*
 * Mutable holder for a single name string, which is null until setName is called.
 */
package com.database.bean;

public class Interests {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
