/*
 * Read-only holder of a result code and a list of book entries with authors, ISBN, thumbnail URL
 * and title. Without setters, a missing list stays null, so callers must check it before
 * iterating.
 */
package com.database.bean;

import java.util.List;

public class RecommendedBook {
    private int errcode;
    private List<ListEntity> list;

    public int getErrcode() {
        return errcode;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        private String authors;
        private String isbn;
        private String thumbnailUrl;
        private String title;

        public String getAuthors() {
            return authors;
        }

        public String getIsbn() {
            return isbn;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public String getTitle() {
            return title;
        }
    }
}
