/*
 * Holds the same loan fields as Marc plus a selection flag, and is Serializable so standard Java
 * serialization can write it. No serialVersionUID is declared, so the derived one changes whenever
 * fields change.
 */
package com.app.vo;

import java.io.Serializable;

@SuppressWarnings("serial")
public class MarcSingle implements Serializable{
	private String marcRecNo;
	private String mTitle;
	private String mISBN;
	private String mCallNo;
	private String mAuthor;
	private String restDay;
	private String lendDate;
	/**
	 * False for a new instance; only setIschoose changes it.
	 */
	private boolean ischoose;
	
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

	public String getRestDay() {
		return restDay;
	}

	public void setRestDay(String restDay) {
		this.restDay = restDay;
	}

	public String getLendDate() {
		return lendDate;
	}

	public void setLendDate(String lendDate) {
		this.lendDate = lendDate;
	}

	/**
	 * Returns the selection flag as last set by setIschoose. No other member reads or writes it.
	 */
	public boolean ischoose() {
		return ischoose;
	}

	public void setIschoose(boolean ischoose) {
		this.ischoose = ischoose;
	}
	
}
