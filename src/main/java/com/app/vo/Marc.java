/*
 * Carries one loan entry's catalogue fields and loan details as a mutable bean. Every setter
 * stores its argument unchanged and nothing is checked. Unlike MarcSingle, it is not Serializable.
 */
package com.app.vo;

public class Marc {
	private String marcRecNo;
	private String mTitle;
	private String mISBN;
	private String mCallNo;
	private String mAuthor;
	/**
	 * Kept as text rather than a number, so callers must parse it before doing arithmetic.
	 * NowRecordsList holds the same field as an Integer.
	 */
	private String restDay;
	private String lendDate;
	
	public String getLendDate() {
		return lendDate;
	}
	public void setLendDate(String lendDate) {
		this.lendDate = lendDate;
	}
	public String getRestDay() {
		return restDay;
	}
	public void setRestDay(String restDay) {
		this.restDay = restDay;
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
	
}
