/*
 * Mutable record of one borrow request for a drift book, joining the requester, the lender, the
 * book, a reply status and the shipping address. All fields are Strings behind plain accessors,
 * defaulting to null and unchecked; accessors sit above and fields at the end, which does not
 * affect behaviour. Address data comes in two forms, the addrId reference and the resolved
 * address, cityName and countyName, and nothing here keeps them in step.
 */
package com.jaldatia.entity;

public class DriftBookWishEntity {
	public String getSbookId() {
		return sbookId;
	}

	public void setSbookId(String sbookId) {
		this.sbookId = sbookId;
	}

	public String getRespDatetime() {
		return respDatetime;
	}

	public void setRespDatetime(String respDatetime) {
		this.respDatetime = respDatetime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLendPersonId() {
		return lendPersonId;
	}

	public void setLendPersonId(String lendPersonId) {
		this.lendPersonId = lendPersonId;
	}

	public String getRespStatus() {
		return respStatus;
	}

	public void setRespStatus(String respStatus) {
		this.respStatus = respStatus;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public String getDriftId() {
		return driftId;
	}

	public void setDriftId(String driftId) {
		this.driftId = driftId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLendPersonPhotoPath() {
		return lendPersonPhotoPath;
	}

	public void setLendPersonPhotoPath(String lendPersonPhotoPath) {
		this.lendPersonPhotoPath = lendPersonPhotoPath;
	}


	public String getCreateDatetime() {
		return createDatetime;
	}

	public void setCreateDatetime(String createDatetime) {
		this.createDatetime = createDatetime;
	}

	public String getBorrowPersonId() {
		return borrowPersonId;
	}

	public void setBorrowPersonId(String borrowPersonId) {
		this.borrowPersonId = borrowPersonId;
	}

	public String getReceiveName() {
		return receiveName;
	}

	public void setReceiveName(String receiveName) {
		this.receiveName = receiveName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getBorrowPersonPhotoPath() {
		return borrowPersonPhotoPath;
	}

	public void setBorrowPersonPhotoPath(String borrowPersonPhotoPath) {
		this.borrowPersonPhotoPath = borrowPersonPhotoPath;
	}



	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public String getBorrowPersonName() {
		return borrowPersonName;
	}

	public void setBorrowPersonName(String borrowPersonName) {
		this.borrowPersonName = borrowPersonName;
	}

	public String getAddrId() {
		return addrId;
	}

	public void setAddrId(String addrId) {
		this.addrId = addrId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAuthors() {
		return authors;
	}

	public void setAuthors(String authors) {
		this.authors = authors;
	}

	public String getLendPersonName() {
		return lendPersonName;
	}

	public void setLendPersonName(String lendPersonName) {
		this.lendPersonName = lendPersonName;
	}

	public String getCountyName() {
		return countyName;
	}

	public void setCountyName(String countyName) {
		this.countyName = countyName;
	}

	/**
	 * Same name as the field in DriftBookLogisticsEntity, but no code here links the two objects;
	 * copying between them is left to callers.
	 */
	private String sbookId;
	private String 	address;
	private String lendPersonId;
	private String createDatetime;//申请时间
	/**
	 * Reply time and respStatus are independent fields, so a status can be set with no time or a
	 * time with no status.
	 */
	private String 	 respDatetime;//响应时间
	private String respStatus;//响应状态
	private String driftId;
	private String title;//书的名字
	private String authors;//书的作者
	/**
	 * Held as text, so an isbn keeps any hyphens or leading zeros exactly as set.
	 */
	private String  isbn;//书的编号
	private String   lendPersonName;//出借人名字
	private String  receiveName;//收货人名字
	private String content;//评论内容
	private String lendPersonPhotoPath;//出借人头像
	private String 	borrowPersonId;//求借人id
	private String 	borrowPersonName;//求借人名字
	private String phone;
	/**
	 * Reference to a stored address; setting it does not refresh address, cityName or countyName,
	 * which must be set separately to match.
	 */
	private String 	addrId;//地址id
	/**
	 * Book image path, separate from the two person photo paths lendPersonPhotoPath and
	 * borrowPersonPhotoPath.
	 */
	private String thumbnailPath;//图片地址
	private String borrowPersonPhotoPath;//求借人头像地址
	private String cityName;
	private String countyName;//县级名字
	/**
	 * This record's own identifier, distinct from driftId and sbookId; all three are plain Strings
	 * with no format check.
	 */
	private String  id;
}
