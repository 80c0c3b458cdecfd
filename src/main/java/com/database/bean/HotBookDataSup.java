/*
 * Stores a hotBook string with a persionId as a LitePal DataSupport model, so each field maps to a
 * column named after it.
 */
package com.database.bean;

import org.litepal.crud.DataSupport;

public class HotBookDataSup extends DataSupport {
    private String hotBook;
    private String persionId;

    public String getHotBook() {
        return hotBook;
    }

    public void setHotBook(String hotBook) {
        this.hotBook = hotBook;
    }

    public void setPersionId(String persionId) {
        this.persionId = persionId;
    }
}
