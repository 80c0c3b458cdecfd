/*
 * Stores a newBook string with a persionId as a LitePal DataSupport model, each field a column
 * named after it.
 */
package com.database.bean;

import org.litepal.crud.DataSupport;

public class NewBookDataSup extends DataSupport {
    private String newBook;
    private String persionId;

    public String getNewBook() {
        return newBook;
    }

    public void setNewBook(String newBook) {
        this.newBook = newBook;
    }

    public void setPersionId(String persionId) {
        this.persionId = persionId;
    }
}
