/*
 * A plain bean for one pushed message: an id, a title, a text field named context, a background
 * path, the push date kept as an unparsed string, and a list of com.app.vo.BookInfos. The getters
 * return the stored references themselves, so changing the list returned by getBooks changes this
 * object's list.
 */
package com.library.vo;

import com.app.vo.BookInfos;
import java.util.List;

public class PushedInfoVO {
    private String pushMsgId;
    private String title;
    private String context;
    private String backgroundPath;
    private String pushDate;
    /**
     * Null until setBooks is called, so readers check it before iterating.
     */
    private List<BookInfos> books;

    public String getPushMsgId() {
        return pushMsgId;
    }

    public void setPushMsgId(String pushMsgId) {
        this.pushMsgId = pushMsgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    public String getPushDate() {
        return pushDate;
    }

    public void setPushDate(String pushDate) {
        this.pushDate = pushDate;
    }

    public List<BookInfos> getBooks() {
        return books;
    }

    public void setBooks(List<BookInfos> books) {
        this.books = books;
    }
}
