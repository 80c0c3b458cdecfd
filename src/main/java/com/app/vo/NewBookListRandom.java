/*
 * Models a response holding an error code, an error message and a list of books, each book a
 * BooksEntity. The outer object only stores and returns these values; it neither builds the list
 * nor interprets errcode. BooksEntity is a static nested class, so its instances are created
 * without any enclosing NewBookListRandom.
 */
package com.app.vo;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class NewBookListRandom implements Serializable {

	/**
	 * A primitive int, so an unset code reads as 0.
	 */
	private int errcode;
	private String errmsg;
	private List<BooksEntity> books;

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list show
	 * through getBooks.
	 */
	public void setBooks(List<BooksEntity> books) {
		this.books = books;
	}

	public int getErrcode() {
		return errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public List<BooksEntity> getBooks() {
		return books;
	}

	/**
	 * Holds one book's fields as strings, publishYear included, so no date or number parsing
	 * happens here.
	 */
	public static class BooksEntity {
		private String iSBN;
		private String bookId;
		private String thumbnailUrl;
		private String title;
		private String authors;
		private String bookSummary;
		private String publishYear;
		private String publishing;
		
		public String getPublishing() {
			return publishing;
		}

		public void setPublishing(String publishing) {
			this.publishing = publishing;
		}
		
		public String getPublishYear() {
			return publishYear;
		}

		public void setPublishYear(String publishYear) {
			this.publishYear = publishYear;
		}

		public String getBookSummary() {
			return bookSummary;
		}

		public void setBookSummary(String bookSummary) {
			this.bookSummary = bookSummary;
		}

		public void setAuthors(String authors) {
			this.authors = authors;
		}

		public void setBookId(String bookId) {
			this.bookId = bookId;
		}

		public void setISBN(String iSBN) {
			this.iSBN = iSBN;
		}

		public void setThumbnailUrl(String thumbnailUrl) {
			this.thumbnailUrl = thumbnailUrl;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getAuthors() {
			return authors;
		}

		public String getBookId() {
			return bookId;
		}

		public String getISBN() {
			return iSBN;
		}

		public String getThumbnailUrl() {
			return thumbnailUrl;
		}

		public String getTitle() {
			return title;
		}

	}
}
