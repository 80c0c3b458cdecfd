/*
 * A serializable comment with an author and content, both readable only through getters.
 */
package com.app.vo;

import java.io.Serializable;

public class BookCommentVO implements Serializable {
    private String author;
    private String content;

    public String getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }
}
