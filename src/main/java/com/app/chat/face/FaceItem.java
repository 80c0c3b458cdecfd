/*
 * Holds one emoji entry: the drawable resource ID, the text code typed in messages, and the
 * drawable's resource name. The emoji manager fills these; blank grid cells leave all three unset.
 */
package com.app.chat.face;

/**
 * 表情bean
 */
public class FaceItem {

	/**	表情图片的资源ID **/
	private int resId;
	/**	表情代码	**/
	private String code;
	/**	表情图片资源名称	**/
	private String resName;
	
	public FaceItem() {}
	
	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getResName() {
		return resName;
	}

	public void setResName(String resName) {
		this.resName = resName;
	}
}
