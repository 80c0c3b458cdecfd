/*
 * Holds one catalogue record's text fields, two image URL strings and an optional nested ISBNCover
 * that carries a cover URL. Every field starts null and changes only through its own setter, and
 * nothing links the record fields to the URLs or the cover, so a caller must fill each one it
 * needs.
 */
package com.app.vo;

public class AsordMarc {
    private String asordMarcRecNo;
    private String mAuthor;
    private String mCallNo;
    private String mIsbn;
    private String mTitle;
    private String bookIconUrl;
    private String bookOriginUrl;
    /**
     * May stay null, so callers check it before calling getCoverUrl.
     */
    private ISBNCover isbnCover;


    public String getBookOriginUrl() {
        return bookOriginUrl;
    }

    public void setBookOriginUrl(String bookOriginUrl) {
        this.bookOriginUrl = bookOriginUrl;
    }

    public String getBookIconUrl() {
        return bookIconUrl;
    }

    public void setBookIconUrl(String bookIconUrl) {
        this.bookIconUrl = bookIconUrl;
    }

    public ISBNCover getIsbnCover() {
        return isbnCover;
    }

    public void setIsbnCover(ISBNCover isbnCover) {
        this.isbnCover = isbnCover;
    }

    public String getAsordMarcRecNo() {
        return asordMarcRecNo;
    }

    public void setAsordMarcRecNo(String asordMarcRecNo) {
        this.asordMarcRecNo = asordMarcRecNo;
    }

    public String getmAuthor() {
        return mAuthor;
    }

    public void setmAuthor(String mAuthor) {
        this.mAuthor = mAuthor;
    }

    public String getmCallNo() {
        return mCallNo;
    }

    public void setmCallNo(String mCallNo) {
        this.mCallNo = mCallNo;
    }

    public String getmIsbn() {
        return mIsbn;
    }

    public void setmIsbn(String mIsbn) {
        this.mIsbn = mIsbn;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    /**
     * A non-static inner class, so each instance keeps a reference to an enclosing AsordMarc and
     * must be created from one, as in outer.new ISBNCover().
     */
    public class ISBNCover {
        private String coverUrl;

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }
    }


}
