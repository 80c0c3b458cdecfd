/*
 * Extends ClockRecordEntity, so the detail view reuses every record field and its Serializable
 * contract. It adds the school, book ISBN and authors, a hasDigg value and a list of LikePerson
 * entries. All values pass through the setters unchanged.
 */
package com.jaldatia.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A clock-in as its detail page shows it: the record plus the book, the school and who liked it.
 */
public class ClockDetailEntity extends ClockRecordEntity {
    private String schoolName;
    /**
     * hasDigg is a String, not a boolean, and its values are not interpreted here. Callers must
     * agree on the exact text they compare against.
     */
    private String hasDigg;
    private String bookIsbn;
    private String bookAuthors;
    /**
     * The list is serialized along with the rest of the object, which is why LikePerson implements
     * Serializable. An element type that did not would make writing the object fail with
     * NotSerializableException.
     */
    private List<LikePerson> diggPersonList;

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getHasDigg() {
        return hasDigg;
    }

    public void setHasDigg(String hasDigg) {
        this.hasDigg = hasDigg;
    }

    public String getBookIsbn() {
        return bookIsbn;
    }

    public void setBookIsbn(String bookIsbn) {
        this.bookIsbn = bookIsbn;
    }

    public String getBookAuthors() {
        return bookAuthors;
    }

    public void setBookAuthors(String bookAuthors) {
        this.bookAuthors = bookAuthors;
    }

    public List<LikePerson> getDiggPersonList() {
        return diggPersonList;
    }

    public void setDiggPersonList(List<LikePerson> diggPersonList) {
        this.diggPersonList = diggPersonList;
    }

    public static class LikePerson implements Serializable {
        private String photoPath;

        public String getPhotoPath() {
            return photoPath;
        }

        public void setPhotoPath(String photoPath) {
            this.photoPath = photoPath;
        }
    }
}
