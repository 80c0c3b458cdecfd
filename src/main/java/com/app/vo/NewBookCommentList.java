/*
 * Describes one comment on a book, with its author, counters and two flags, as a serializable
 * bean. Every number and flag uses a wrapper type, so each field starts as null. A caller that
 * unboxes one before it is set gets a NullPointerException. Setters store values as given, with no
 * range or consistency checks.
 */
package com.app.vo;

import java.io.Serializable;

@SuppressWarnings("serial")
public class NewBookCommentList implements Serializable {
	private String reviewId;
	private String isbn;
	private String personId;
	private String personName;
	/**
	 * Held as a Long wrapper so a missing time stays null instead of 0. This class does not define
	 * the time's unit.
	 */
	private Long createTime;
	private Integer replyNumber;
	private String personPhotoPath;
	/**
	 * Nothing here ties this count to hasDigg; callers must set both themselves.
	 */
	private Integer diggNumber;
	private String bookTitile;
	private Boolean isDB;
	private Boolean hasDigg;
	private String content;
	
	/**
	 * Returns the Boolean exactly as stored, which may be null.
	 */
	public Boolean isIsDB() {
		return isDB;
	}

	public void setIsDB(Boolean isDB) {
		this.isDB = isDB;
	}

	public String getBookTitile() {
		return bookTitile;
	}

	public void setBookTitile(String bookTitile) {
		this.bookTitile = bookTitile;
	}

	public Integer getReplyNumber() {
		return replyNumber;
	}

	public void setReplyNumber(Integer replyNumber) {
		this.replyNumber = replyNumber;
	}

	public Integer getDiggNumber() {
		return diggNumber;
	}

	public void setDiggNumber(Integer diggNumber) {
		this.diggNumber = diggNumber;
	}

	public String getPersonPhotoPath() {
		return personPhotoPath;
	}

	public void setPersonPhotoPath(String personPhotoPath) {
		this.personPhotoPath = personPhotoPath;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public Boolean getHasDigg() {
		return hasDigg;
	}

	public void setHasDigg(Boolean hasDigg) {
		this.hasDigg = hasDigg;
	}

	public String getReviewId() {
		return reviewId;
	}

	public void setReviewId(String reviewId) {
		this.reviewId = reviewId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
