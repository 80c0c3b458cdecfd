/*
 * A result wrapper that pairs an int error code with one book's details. BookLocationInfo inherits
 * every BookInfos field and adds a list of BookLocation entries.
 */
package com.app.vo;

import java.util.List;

public class BookInfosVo {
    /**
     * errcode is a primitive, so it reads 0 when it is never set.
     */
    private int errcode;
    private BookLocationInfo bookLocationInfo;

    public int getErrcode() {
        return errcode;
    }

    public BookLocationInfo getBookLocationInfo() {
        return bookLocationInfo;
    }

    public static class BookLocationInfo extends BookInfos {
        private List<BookLocation> locations;

        public List<BookLocation> getLocations() {
            return locations;
        }
    }
}
