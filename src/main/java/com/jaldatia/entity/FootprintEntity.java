/*
 * Exposes a single content String through a getter only. Nothing in the class assigns it, so it
 * reads null unless filled from outside.
 */
package com.jaldatia.entity;

public class FootprintEntity {
    private String content;

    public String getContent() {
        return content;
    }
}
