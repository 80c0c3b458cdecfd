/*
 * Carries a user's profile: identity, contact details, school enrolment, counts of followers,
 * reviews and books, and relation flags such as friend and isInitator. Every field is a String
 * with a plain getter and setter, so flags and counts are text, default to null and get no
 * validation. Similar-looking fields such as photoPath and imgPath, or major and majorName, are
 * stored separately and never synced.
 */
package com.jaldatia.entity;

public class PersonalInfoEntity {
	/**
	 * Flag kept as a String rather than a boolean; this class assigns no meaning to its values.
	 */
	private String openBookCard; // 是否开启图书卡
	private String realName; // 真实姓名
	private String phone; // 手机号
	/**
	 * Follower count as text; "5" parses to 5, but an unset field is null and
	 * Integer.parseInt(null) throws NumberFormatException.
	 */
	private String vermicelliCount; // 粉丝数
	private String photoPath; // 个人照片
	
	private String schoolName; // 学校名称
	private String enterYear; // 入学年份
	/**
	 * Student number kept as text, so leading zeros are preserved.
	 */
	private String code; // 学号
	private String ringthemeNumber; // 参加的群圈数量
	/**
	 * Both majorName and major exist and neither is derived from the other; set whichever field
	 * the consumer reads.
	 */
	private String majorName;
	private String major; // 专业
	private String footComment;

	/**
	 * Separate from realName; nothing here copies one into the other.
	 */
	private String userName;
	private String bookReviewCount;
	private String authentication;
	private String designInfo;
	private String occupation;
	private String schoolId;
	private String personId;
	private String authType;
	private String imgPath;
	private String feeNumber;
	private String  bookDetailCount;
	private String aClassId; // 班级id
	/**
	 * Flag stored as a String, null until set, so a null check is needed before comparing it.
	 */
	private String isInitator; // 是否是发起者
	private String sex; // 性别
	/**
	 * Mutual-follow state as text; this class attaches no meaning to particular values.
	 */
	private String friend; // 互相关注状态

	public String getOpenBookCard() {
		return openBookCard;
	}

	public void setOpenBookCard(String openBookCard) {
		this.openBookCard = openBookCard;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getVermicelliCount() {
		return vermicelliCount;
	}

	public void setVermicelliCount(String vermicelliCount) {
		this.vermicelliCount = vermicelliCount;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getEnterYear() {
		return enterYear;
	}

	public void setEnterYear(String enterYear) {
		this.enterYear = enterYear;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getRingthemeNumber() {
		return ringthemeNumber;
	}

	public void setRingthemeNumber(String ringthemeNumber) {
		this.ringthemeNumber = ringthemeNumber;
	}

	public String getMajorName() {
		return majorName;
	}

	public void setMajorName(String majorName) {
		this.majorName = majorName;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getFootComment() {
		return footComment;
	}

	public void setFootComment(String footComment) {
		this.footComment = footComment;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getBookReviewCount() {
		return bookReviewCount;
	}

	public void setBookReviewCount(String bookReviewCount) {
		this.bookReviewCount = bookReviewCount;
	}

	public String getAuthentication() {
		return authentication;
	}

	public void setAuthentication(String authentication) {
		this.authentication = authentication;
	}

	public String getDesignInfo() {
		return designInfo;
	}

	public void setDesignInfo(String designInfo) {
		this.designInfo = designInfo;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public String getAuthType() {
		return authType;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getFeeNumber() {
		return feeNumber;
	}

	public void setFeeNumber(String feeNumber) {
		this.feeNumber = feeNumber;
	}

	public String getBookDetailCount() {
		return bookDetailCount;
	}

	public void setBookDetailCount(String bookDetailCount) {
		this.bookDetailCount = bookDetailCount;
	}

	/**
	 * The lowercase a after get follows bean naming, so introspection reports property aClassId;
	 * renaming to getAClassId would yield AClassId, since decapitalize leaves names that start
	 * with two capitals unchanged.
	 */
	public String getaClassId() {
		return aClassId;
	}

	public void setaClassId(String aClassId) {
		this.aClassId = aClassId;
	}

	public String getIsInitator() {
		return isInitator;
	}

	public void setIsInitator(String isInitator) {
		this.isInitator = isInitator;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getFriend() {
		return friend;
	}

	public void setFriend(String friend) {
		this.friend = friend;
	}
}
