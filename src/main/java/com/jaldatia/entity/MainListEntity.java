/*
 * Describes one list item: an id and module, a title and category, text content, images, a video
 * name, a book title and thumbnail, and the poster's name, photo and school. Nothing requires any
 * field to be set, so any of them may be null. module is an unchecked String whose values are not
 * defined here.
 */
package com.jaldatia.entity;

import java.util.List;

/**
 * No equals or hashCode override exists, so lists of these entities compare by identity. To find
 * an item again, match on getId().
 */
public class MainListEntity {
    private String id;
    /**
     * module is plain text, so compare it with equals rather than ==; two equal Strings are not
     * always the same object.
     */
    private String module;
    private String title;
    private String categoryName;
    private String content;
    /**
     * imageList is null until setImageList is called. The setter stores the caller's list without
     * copying, so changes on either side are seen by both.
     */
    private List<String> imageList;
    /**
     * videoName holds only text. Nothing here resolves it to a file or URL.
     */
    private String videoName;
    private String bookTitle;
    private String bookThumbnailPath;
    private String personName;
    private String personPhotoPath;
    private String schoolName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public String getBookThumbnailPath() {
        return bookThumbnailPath;
    }

    public void setBookThumbnailPath(String bookThumbnailPath) {
        this.bookThumbnailPath = bookThumbnailPath;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getPersonPhotoPath() {
        return personPhotoPath;
    }

    public void setPersonPhotoPath(String personPhotoPath) {
        this.personPhotoPath = personPhotoPath;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }
}
