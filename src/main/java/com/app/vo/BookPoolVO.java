/*
 * Holds one entry from an activity's book pool: its key, title, introduction, editor, cover path,
 * publish date, school id, activity type, ISBN and a list of comments. Every field is a plain
 * value set and read through its own accessor with no defaults or validation, so unset fields read
 * null.
 */
package com.app.vo;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: BookPoolVO.java
 * @PackagePath: com.app.vo
 * @Description: 活动书池信息
 */
public class BookPoolVO implements Serializable{
	/**书池表主键*/
	private String pk_bookPool;
	/**图书标题*/
	private String bookTitle;
	/**书目简介*/
	private String introduce;
	/**编辑者*/
	private String worker;
	/**图书封面图路径*/
	private String bookPath;
	/**出版日期*/
	private String publishDate;
	/**学校id*/
	private String schoolId;
	/**活动类型*/
	private Integer type;
	/**国际标准书号*/
	private String isbn;
	/**评论*/
	private List<BookCommentVO> comments;

	public String getPk_bookPool() {
		return pk_bookPool;
	}

	public void setPk_bookPool(String pk_bookPool) {
		this.pk_bookPool = pk_bookPool;
	}

	public String getBookTitle() {
		return bookTitle;
	}

	public void setBookTitle(String bookTitle) {
		this.bookTitle = bookTitle;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getWorker() {
		return worker;
	}

	public void setWorker(String worker) {
		this.worker = worker;
	}

	public String getBookPath() {
		return bookPath;
	}

	public void setBookPath(String bookPath) {
		this.bookPath = bookPath;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	/**
	 * Returns the Integer as stored, so it may be null, and unboxing it into an int without a
	 * check throws NullPointerException.
	 */
	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	/**
	 * Returns the stored list itself, so changes through it alter this object. It is null until
	 * setComments runs.
	 */
	public List<BookCommentVO> getComments() {
		return comments;
	}

	public void setComments(List<BookCommentVO> comments) {
		this.comments = comments;
	}


}
