/*
 * Holds one current loan record with the same catalogue fields as Marc, plus propNo, and types
 * restDay as an Integer. Like Marc, it is not Serializable.
 */
package com.app.vo;

public class NowRecordsList {
	private String marcRecNo;
	private String mTitle;
	private String mISBN;
	private String mCallNo;
	private String mAuthor;
	/**
	 * An Integer wrapper, so it may be null; unboxing it into an int before it is set throws a
	 * NullPointerException.
	 */
	private Integer restDay;
	private String lendDate;
	/**
	 * Stored and returned as given; no other member uses it.
	 */
	private String propNo;
	
	public String getPropNo() {
		return propNo;
	}
	public void setPropNo(String propNo) {
		this.propNo = propNo;
	}
	public String getmAuthor() {
		return mAuthor;
	}
	public void setmAuthor(String mAuthor) {
		this.mAuthor = mAuthor;
	}
	public String getmCallNo() {
		return mCallNo;
	}
	public void setmCallNo(String mCallNo) {
		this.mCallNo = mCallNo;
	}
	public String getmISBN() {
		return mISBN;
	}
	public void setmISBN(String mISBN) {
		this.mISBN = mISBN;
	}
	public String getmTitle() {
		return mTitle;
	}
	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	public String getMarcRecNo() {
		return marcRecNo;
	}
	public void setMarcRecNo(String marcRecNo) {
		this.marcRecNo = marcRecNo;
	}
	public Integer getRestDay() {
		return restDay;
	}
	public void setRestDay(Integer restDay) {
		this.restDay = restDay;
	}
	public String getLendDate() {
		return lendDate;
	}
	public void setLendDate(String lendDate) {
		this.lendDate = lendDate;
	}
	
}
