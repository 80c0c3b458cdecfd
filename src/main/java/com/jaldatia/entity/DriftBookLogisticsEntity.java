/*
 * Mutable data holder for one book's drift order as it travels from lender to borrower: the
 * people, both ends' names, phones and addresses, the book, its status, stage times and the
 * courier number. Every field is a String with a plain getter and setter, so values start as null,
 * nothing is validated, and times and counts go in and out as text. No method reads another field,
 * so related values such as a status code and its text only agree if callers set both.
 */
package com.jaldatia.entity;

public class DriftBookLogisticsEntity {
	/**
	 * Identifier of the lending side, alongside borrowPersonId and the two name fields; the class
	 * never checks that lender and borrower differ.
	 */
	private String lendPersonId;

	public String getLendPersonId() {
		return lendPersonId;
	}

	public void setLendPersonId(String lendPersonId) {
		this.lendPersonId = lendPersonId;
	}

	/**
	 * The mode code and its display text are separate fields; setTradeMode leaves tradeModeText
	 * unchanged, so update both together.
	 */
	private String tradeMode;
	private String tradeModeText;
	public String getTradeMode() {
		return tradeMode;
	}

	public void setTradeMode(String tradeMode) {
		this.tradeMode = tradeMode;
	}

	public String getTradeModeText() {
		return tradeModeText;
	}

	public void setTradeModeText(String tradeModeText) {
		this.tradeModeText = tradeModeText;
	}
	/**
	 * Set independently of reqDatetime and requestDatetime declared further down; none of the
	 * three is derived from another.
	 */
	private String createDatetime;//申请时间
	public String getCreateDatetime() {
		return createDatetime;
	}

	public void setCreateDatetime(String createDatetime) {
		this.createDatetime = createDatetime;
	}
	public String getSbookId() {
		return sbookId;
	}

	public void setSbookId(String sbookId) {
		this.sbookId = sbookId;
	}

	/**
	 * Declared after its accessors; field order has no effect on the getters or setters.
	 */
	private String sbookId;

	public String getBookStatusSubText() {
		return bookStatusSubText;
	}

	public void setBookStatusSubText(String bookStatusSubText) {
		this.bookStatusSubText = bookStatusSubText;
	}

	/**
	 * A third status value beside bookStatus and bookStatusText, stored and returned exactly as
	 * given.
	 */
	private String bookStatusSubText;

	public String getSendAddress() {
		return sendAddress;
	}

	public void setSendAddress(String sendAddress) {
		this.sendAddress = sendAddress;
	}

	public String getBookThumbnailPath() {
		return bookThumbnailPath;
	}

	public void setBookThumbnailPath(String bookThumbnailPath) {
		this.bookThumbnailPath = bookThumbnailPath;
	}

	public String getSendName() {
		return sendName;
	}

	public void setSendName(String sendName) {
		this.sendName = sendName;
	}

	public String getSendPhone() {
		return sendPhone;
	}

	public void setSendPhone(String sendPhone) {
		this.sendPhone = sendPhone;
	}

	public String getReceivePhone() {
		return receivePhone;
	}

	public void setReceivePhone(String receivePhone) {
		this.receivePhone = receivePhone;
	}

	public String getReceiveAddress() {
		return receiveAddress;
	}

	public void setReceiveAddress(String receiveAddress) {
		this.receiveAddress = receiveAddress;
	}

	public String getStartDatetime() {
		return startDatetime;
	}

	public void setStartDatetime(String startDatetime) {
		this.startDatetime = startDatetime;
	}

	public String getRequestDatetime() {
		return requestDatetime;
	}

	public void setRequestDatetime(String requestDatetime) {
		this.requestDatetime = requestDatetime;
	}

	public String getResponseDatetime() {
		return responseDatetime;
	}

	public void setResponseDatetime(String responseDatetime) {
		this.responseDatetime = responseDatetime;
	}

	public String getSendDatetime() {
		return sendDatetime;
	}

	public void setSendDatetime(String sendDatetime) {
		this.sendDatetime = sendDatetime;
	}

	public String getReceiveDatetime() {
		return receiveDatetime;
	}

	public void setReceiveDatetime(String receiveDatetime) {
		this.receiveDatetime = receiveDatetime;
	}

	/**
	 * Returns the day count as text, possibly null; a caller needing a number must parse it, e.g.
	 * "12" gives 12 via Integer.parseInt, while null throws NumberFormatException.
	 */
	public String getDayNum() {
		return dayNum;
	}

	public void setDayNum(String dayNum) {
		this.dayNum = dayNum;
	}

	public String getPersonNum() {
		return personNum;
	}

	public void setPersonNum(String personNum) {
		this.personNum = personNum;
	}



	public String getBookStatus() {
		return bookStatus;
	}

	public void setBookStatus(String bookStatus) {
		this.bookStatus = bookStatus;
	}

	public String getBookStatusText() {
		return bookStatusText;
	}

	public void setBookStatusText(String bookStatusText) {
		this.bookStatusText = bookStatusText;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public String getDriftDetailId() {
		return driftDetailId;
	}

	public void setDriftDetailId(String driftDetailId) {
		this.driftDetailId = driftDetailId;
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

	public String getReqDatetime() {
		return reqDatetime;
	}

	public void setReqDatetime(String reqDatetime) {
		this.reqDatetime = reqDatetime;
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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAuthors() {
		return authors;
	}

	public void setAuthors(String authors) {
		this.authors = authors;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Under JavaBean naming this pair exposes property respDateTime, distinct from
	 * responseDatetime above; the two hold separate values and neither updates the other.
	 */
	public String getRespDateTime() {
		return respDateTime;
	}

	public void setRespDateTime(String respDateTime) {
		this.respDateTime = respDateTime;
	}

	public String getExpressNum() {
		return expressNum;
	}

	public void setExpressNum(String expressNum) {
		this.expressNum = expressNum;
	}

	public String getLendPersonName() {
		return lendPersonName;
	}

	public void setLendPersonName(String lendPersonName) {
		this.lendPersonName = lendPersonName;
	}

	//send 发送方   receive接受方
	private String  sendName;//姓名
	/**
	 * Sender contact fields; the receive* fields just below mirror them for the other end of the
	 * shipment.
	 */
	private String  sendPhone;//手机号
	private String sendAddress;//发送详细地址
	private String  receiveName;//姓名
	private String  receivePhone;//手机号
	private String receiveAddress;//接受地址
	/**
	 * Raw status code; bookStatusText and bookStatusSubText are not derived from it, so setting
	 * only the code leaves any earlier text in place.
	 */
	private String bookStatus;//状态代号
	private String bookStatusText;//状态文本
	private String startDatetime;//开始漂流时间
	/**
	 * The stage timestamps from startDatetime to receiveDatetime have no enforced order, and as
	 * Strings they compare lexically, which matches time order only for a fixed-width format.
	 */
	private String requestDatetime;//收到订单提示时间
	private String responseDatetime;//订单响应时间
	private String sendDatetime;//书籍发出时间
	private String receiveDatetime;//书籍签收时间
	/**
	 * Counts kept as text, like personNum below, default to null rather than zero.
	 */
	private String dayNum;//漂流天数
	private String personNum;//漂流人数
	private String isbn;//书的代号
	private String driftDetailId;//漂流书籍明细id
	private String thumbnailPath;//封面图
	private String  bookThumbnailPath;//书籍封面图
	private String driftId;//漂流id
	private String title;//漂流书籍名字
	private String reqDatetime;//漂流申请时间
	private String borrowPersonId;
	private String lendPersonName;//出借人名字
	private String borrowPersonName;//借阅人名字
	/**
	 * A general phone and address kept apart from the sender and receiver pairs; the class copies
	 * nothing between them.
	 */
	private String  phone;//手机号
	private String authors;//作者
	private String address;
	private String  respDateTime;//响应时间
	/**
	 * Courier tracking number held as a String, so leading zeros survive unchanged.
	 */
	private String expressNum;//快递单号
}
