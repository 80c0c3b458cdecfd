/*
 * A wrapper holding one BookEntity with a title, an author and an ISBN, plus an IsbnCover that
 * holds a cover URL, all read-only. Reaching the URL takes getBook().getIsbnCover().getCoverUrl(),
 * and either intermediate object may be null when unset.
 */
package com.app.vo;

public class ShakeBookVo {
    private BookEntity book;

    public BookEntity getBook() {
        return book;
    }

    public static class BookEntity {
        private String mTitle;
        private String mAuthor;
        private String mIsbn;
        private IsbnCover isbnCover;

        public String getmTitle() {
            return mTitle;
        }

        public String getmAuthor() {
            return mAuthor;
        }

        public String getmIsbn() {
            return mIsbn;
        }

        public IsbnCover getIsbnCover() {
            return isbnCover;
        }

        public static class IsbnCover {
            private String coverUrl;

            public String getCoverUrl() {
                return coverUrl;
            }
        }
    }
}
