/*
 * A read-only entry for one place a book is held: its name and call number, with the remaining and
 * total copies kept as strings, not numbers.
 */
package com.app.vo;

public class BookLocation {
    private String name;
    private String callNumber;
    private String remain;
    private String total;

    public String getName() {
        return name;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public String getRemain() {
        return remain;
    }

    public String getTotal() {
        return total;
    }
}
