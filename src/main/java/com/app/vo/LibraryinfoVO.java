/*
 * Holds one library's descriptive fields as a serializable bean with plain getters and setters and
 * no validation. No serialVersionUID is declared, so Java derives one from the class structure.
 * Adding or renaming fields changes that value and breaks reading data serialized before the
 * change.
 */
package com.app.vo;

import java.io.Serializable;

@SuppressWarnings("serial")
public class LibraryinfoVO implements Serializable {
	 
	private String pk_library;
	 private String name;
	 private String introduce;
	 private String schoolid;
	 private String leadername;
	 private String address;
	 /**
	  * A primitive int, so an instance whose count was never set reports 0 rather than null.
	  */
	 private int leadernum;

	public String getPk_library() {
		return pk_library;
	}

	public void setPk_library(String pk_library) {
		this.pk_library = pk_library;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getSchoolid() {
		return schoolid;
	}

	public void setSchoolid(String schoolid) {
		this.schoolid = schoolid;
	}

	public String getLeadername() {
		return leadername;
	}

	public void setLeadername(String leadername) {
		this.leadername = leadername;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getLeadernum() {
		return leadernum;
	}

	public void setLeadernum(int leadernum) {
		this.leadernum = leadernum;
	}

}
