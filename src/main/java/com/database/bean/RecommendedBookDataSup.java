/*
 * LitePal-persisted row pairing a recommendedBook string with persionId. persionId has only a
 * setter but is still stored, since LitePal reads fields reflectively.
 */
package com.database.bean;

import org.litepal.crud.DataSupport;

public class RecommendedBookDataSup extends DataSupport {
    private String recommendedBook;
    private String persionId;

    public String getRecommendedBook() {
        return recommendedBook;
    }

    public void setRecommendedBook(String recommendedBook) {
        this.recommendedBook = recommendedBook;
    }

    public void setPersionId(String persionId) {
        this.persionId = persionId;
    }
}
