/*
 * Holds one popular review: its id, the book's ISBN and title, the text, the creation time, the
 * author's id, name and photo path, like and reply counts, and two flags. Counts, time and flags
 * use wrapper types, so absent values read null. The count and flag fields are declared after
 * their accessors, which Java allows.
 */
package com.app.vo;

/**
 * @PackagePath: com.app.vo
 * @Description: 用户的热门评论列表
 */
public class HotBookReviewVO {

    /**
     * 书评表主键
     */
    private String reviewId;
    /**
     * 书评所对用的ISBN号
     */
    private String isbn;
    /**
     * 书评所作用的书名
     */
    private String bookTitile;
    /**
     * 书评内容
     */
    private String content;
    /**
     * 书评发布单位ms时间戳
     */
    private Long createTime;
    /**
     * 发布人ID
     */
    private String personId;
    /**
     * 发布人姓名
     */
    private String personName;
    /**
     * 发布人头像路径
     */
    private String personPhotoPath;

    public String getReviewId() {
        return reviewId;
    }

    public void setReviewId(String reviewId) {
        this.reviewId = reviewId;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getBookTitile() {
        return bookTitile;
    }

    public void setBookTitile(String bookTitile) {
        this.bookTitile = bookTitile;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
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

    /**
     * Returned as an Integer, so arithmetic such as adding one for a new like must handle null
     * first. setDiggNumber stores whatever count it gets without checking for negatives.
     */
    public Integer getDiggNumber() {
        return diggNumber;
    }

    public void setDiggNumber(Integer diggNumber) {
        this.diggNumber = diggNumber;
    }

    public Integer getReplyNumber() {
        return replyNumber;
    }

    public void setReplyNumber(Integer replyNumber) {
        this.replyNumber = replyNumber;
    }

    /**
     * Returns the Boolean as stored. Putting it straight into a condition unboxes it and throws
     * NullPointerException when it was never set, so check for null first. isIsDB behaves the same
     * way.
     */
    public Boolean isHasDigg() {
        return hasDigg;
    }

    public void setHasDigg(Boolean hasDigg) {
        this.hasDigg = hasDigg;
    }

    public Boolean isIsDB() {
        return isDB;
    }

    public void setIsDB(Boolean isDB) {
        this.isDB = isDB;
    }

    /**
     * 被点赞数量
     */
    private Integer diggNumber;
    /**
     * 被评论数量
     */
    private Integer replyNumber;
    /**
     * true-登陆用户已点赞,false-登陆用户未点赞
     */
    private Boolean hasDigg;
    private Boolean isDB;
}
