/*
 * Holds one circle theme's id, title, image and a last value, all Strings returned exactly as set.
 */
package com.jaldatia.entity;

public class GroupCircleMenuEntity {
	private String ringthemeTheme;
	private String ringthemeId;
	private String last;
	private String ringthemeImg;

	public String getRingthemeImg() {
		return ringthemeImg;
	}

	public void setRingthemeImg(String ringthemeImg) {
		this.ringthemeImg = ringthemeImg;
	}

	public String getRingthemeTheme() {
		return ringthemeTheme;
	}

	public void setRingthemeTheme(String ringthemeTheme) {
		this.ringthemeTheme = ringthemeTheme;
	}

	public String getRingthemeId() {
		return ringthemeId;
	}

	public void setRingthemeId(String ringthemeId) {
		this.ringthemeId = ringthemeId;
	}

	/**
	 * Returns last unchanged, null until setLast is called.
	 */
	public String getLast() {

		return last;
	}

	public void setLast(String last) {
		this.last = last;
	}
}
