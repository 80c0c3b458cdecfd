/*
 * Holds a room's identifiers, name, description, open flag and seat count as a serializable bean
 * without validation. No serialVersionUID is declared, so the derived one changes whenever fields
 * change.
 */
package com.app.vo;

import java.io.Serializable;

@SuppressWarnings("serial")
public class RoominfoVO implements Serializable {
	
	
	private String pk_roominfo;
	 private String libraryId;
	 private String name;
	 private String introduce;
	 /**
	  * A String rather than a boolean, so callers, not this class, define its accepted values.
	  */
	 private String isopen;
	 /**
	  * Defaults to 0 when unset, and no bound is enforced.
	  */
	 private int totalseat;

	public String getPk_roominfo() {
		return pk_roominfo;
	}

	public void setPk_roominfo(String pk_roominfo) {
		this.pk_roominfo = pk_roominfo;
	}

	public String getLibraryId() {
		return libraryId;
	}

	public void setLibraryId(String libraryId) {
		this.libraryId = libraryId;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getIsopen() {
		return isopen;
	}

	public void setIsopen(String isopen) {
		this.isopen = isopen;
	}

	public int getTotalseat() {
		return totalseat;
	}

	public void setTotalseat(int totalseat) {
		this.totalseat = totalseat;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	

}
