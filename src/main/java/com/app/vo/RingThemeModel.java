/*
 * Groups a theme's text fields, its initator fields and a list of PersonModel entries in one
 * mutable bean with no checks. Setters store references as given, so the personList held here is
 * the caller's own list.
 */
package com.app.vo;

import java.util.List;

public class RingThemeModel {
	private String pk_ringtheme;
	private String firstRingPath;
	private String theme;
	private String initator;
	private String initatorId;
	/**
	 * Kept as a String; this class neither parses nor formats it.
	 */
	private String dateTime;
	private String introduce;
	/**
	 * Set separately from personList, and nothing here keeps it equal to personList.size(). As an
	 * Integer, it may also be null.
	 */
	private Integer totalNum;
	private List<PersonModel> personList;
	
	public List<PersonModel> getPersonList() {
		return personList;
	}
	public void setPersonList(List<PersonModel> personList) {
		this.personList = personList;
	}
	public String getDateTime() {
		return dateTime;
	}
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
	public String getFirstRingPath() {
		return firstRingPath;
	}
	public void setFirstRingPath(String firstRingPath) {
		this.firstRingPath = firstRingPath;
	}
	public String getInitator() {
		return initator;
	}
	public void setInitator(String initator) {
		this.initator = initator;
	}
	public String getInitatorId() {
		return initatorId;
	}
	public void setInitatorId(String initatorId) {
		this.initatorId = initatorId;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public String getPk_ringtheme() {
		return pk_ringtheme;
	}
	public void setPk_ringtheme(String pk_ringtheme) {
		this.pk_ringtheme = pk_ringtheme;
	}
	public String getTheme() {
		return theme;
	}
	public void setTheme(String theme) {
		this.theme = theme;
	}
	public Integer getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(Integer totalNum) {
		this.totalNum = totalNum;
	}

}
