/*
 * Holds every server endpoint the client calls as a string constant, grouped by feature under the
 * Chinese section comments, so callers read a field instead of assembling paths. Many early
 * entries spell out the whole address, while later ones are built from base constants such as
 * hostUrl, userCenterUrl, apiV3Url, userCenterApiUrl, updateServiceBaseUrl and userCenterRootUrl.
 * Every field is a static final String set from a constant expression, so Java treats each one as
 * a compile-time constant and copies its value into each class that reads it; a changed value
 * takes effect there only after that class is recompiled. Nothing here is mutable and no call
 * order exists; the one ordering rule is that a base constant must be declared above every field
 * that names it.
 */
package com.app.endpoints;

/**
 * No field depends on an instance, so callers reach every endpoint as ApiEndpoints.fieldName.
 * Grouping follows the section comments rather than the server path, so entries for one server
 * module can appear in several places.
 */
public class ApiEndpoints {

	// 圈子主题
	public static final String ringThemeListByPersonUrl = "http://app.example/userCenter/API/v3/ringTheme/getListByPerson.do?";
	/**
	 * This group writes the host out in full instead of using hostUrl, so changing hostUrl does
	 * not move these entries or any other literal that repeats the host. Unlike the entry just
	 * above, this value has no trailing '?': appending "a=1" to the entry above gives a finished
	 * query, while appending it here would run straight into the path.
	 */
	public static final String ringThemeMembersUrl = "http://app.example/userCenter/API/v3/ringTheme/getRingThemeMemberByRingId.do";
	public static final String ringThemeInfoUrl = "http://app.example/userCenter/API/v3/ringTheme/getRingThemeInfo.do";
	public static final String deleteRingThemeUrl = "http://app.example/userCenter/API/v3/ringTheme/deleteRingThemeByRingId.do";
	public static final String addRingThemeUrl = "http://app.example/userCenter/API/v3/ringTheme/addRingTheme.do?";
	public static final String searchRingThemeUrl = "http://app.example/userCenter/API/v3/ringTheme/getRingThemeByFuzzyAndPersonId.do?";
	public static final String ringThemeListUrl = "http://app.example/userCenter/API/v3/ringTheme/getRingThemeList.do?";

	// 书话交流
	public static final String addRingThemeNoteUrl = "http://app.example/userCenter/API/v3/ringTheme/addRingThemeNote.do?";
	/**
	 * These note, reply and joined-list entries use the same ringTheme path segment as the theme
	 * group above despite their separate heading, so a change to that server segment has to be
	 * made in both groups.
	 */
	public static final String deleteRingThemeNoteUrl = "http://app.example/userCenter/API/v3/ringTheme/deleteRingThemeNoteByNoteId.do?";
	public static final String addRingThemeNoteReplyUrl = "http://app.example/userCenter/API/v3/ringTheme/addRingThemeNoteReply.do?";
	public static final String joinedRingThemeListUrl = "http://app.example/userCenter/API/v3/ringTheme/getJoinRingThemeList.do?";

	// 我的书单
	public static final String addBookListUrl = "http://app.example/userCenter/API/v3/Book/addBookList.do?";
	public static final String deleteBookListUrl = "http://app.example/userCenter/API/v3/Book/deleteBookList.do?";
	/**
	 * collectedBookListsUrl calls getCollectionBookListList, while collectedBookListUrl further
	 * down calls getCollectionBookList; the names differ by one letter but reach different server
	 * methods.
	 */
	public static final String collectedBookListsUrl = "http://app.example/userCenter/API/v3/Book/getCollectionBookListList.do?";
	public static final String bookListByIdUrl = "http://app.example/userCenter/API/v3/Book/getBookListByBookListId.do?";
	public static final String collectBookListUrl = "http://app.example/userCenter/API/v3/Book/collectionBookList.do?";
	public static final String searchBookUrl = "http://app.example/userCenter/API/v3/Book/getBookByFuzzy.do?";

	// 班级小站
	public static final String feedListUrl = "http://app.example/userCenter/API/v3/feed/getFeedList.do";

	/**
	 * These two entries leave out the API and v3 segments that the feed list above uses, so they
	 * do not follow a later change to the apiV3Url prefix; modifyFeedDiggUrl in the feed group
	 * below is a separate server path, not an alias of feedDiggUrl.
	 */
	public static final String feedDiggUrl = "http://app.example/userCenter/feed/doFeedDigg.do?";
	public static final String uploadFeedVoiceUrl = "http://app.example/userCenter/upload/uploadFeedVoice.do?";

	// 会议管理
	public static final String meetingInfoUrl = "http://app.example/userCenter/API/v3/meeting/getMeetingInfo.do?";
	public static final String meetingRelateRingThemeUrl = "http://app.example/userCenter/API/v3/meeting/relateRingTheme.do?";
	public static final String meetingRegistrationUrl = "http://app.example/userCenter/API/v3/meeting/registration.do?";
	public static final String meetingSignInUrl = "http://app.example/userCenter/API/v3/meeting/signIn.do?";
	/**
	 * The agenda and sign-saving entries sit under a specMet path with no v3 segment, unlike the
	 * meeting entries just above them.
	 */
	public static final String meetingAgendaListUrl = "http://app.example/userCenter/API/specMet/getMetAgendaList.do?";
	public static final String saveMeetingSignUrl = "http://app.example/userCenter/API/specMet/saveMetSign.do?";

	// 后台地址
	public static final String hostUrl = "http://app.example";

	// 注册登录
	public static final String registWithPhoneUrl = hostUrl + "/userCenter/API/commen/registWithPhone.do";
	/**
	 * This group is the first built from hostUrl, declared just above it. Java rejects a static
	 * field initializer that names, by simple name, a static field declared further down, so
	 * hostUrl must stay above every field that uses it; the result is still folded into one
	 * constant string at compile time.
	 */
	public static final String loginWithPhoneUrl = hostUrl + "/userCenter/API/commen/doLoginByAppWithPhone.do";
	public static final String refreshAccessTokenUrl = hostUrl + "/userCenter/API/commen/refreshAccessToken.do";
	public static final String registrablePhoneUrl = hostUrl + "/userCenter/API/commen/registrablePhone.do";

	// 个人
	public static final String updateUserNameUrl = hostUrl + "/userCenter/API/v3/person/updateUserName.do";
	public static final String updateDesignInfoUrl = hostUrl + "/userCenter/API/v3/person/updateDesignInfo.do";
	public static final String updateSexUrl = hostUrl + "/userCenter/API/v3/person/updateSex.do";
	public static final String updatePasswordUrl = hostUrl + "/userCenter/API/v3/person/updatePassword.do";
	public static final String updatePhotoUrl = hostUrl + "/userCenter/API/v3/person/updatePhoto.do";

	// 学校
	public static final String findSchoolsUrl = hostUrl + "/userCenter/API/v3/school/findSchools.do?";
	public static final String findCollegesUrl = hostUrl + "/userCenter/API/v3/school/findComColleges.do?";
	public static final String findMajorsUrl = hostUrl + "/userCenter/API/v3/school/findComMajors.do?";
	public static final String schoolClassListUrl = hostUrl + "/userCenter/API/v3/school/findSchoolClassList.do?";
	public static final String createSchoolYearTermUrl = hostUrl + "/userCenter/API/v3/school/createSchoolYearTerm.do?";
	public static final String changeTermWeekUrl = hostUrl + "/userCenter/API/v3/school/changeTermCurrentWeek.do?";
	// 个人信息--------------------

	// 获取用户的个人信息
	public static final String personInfoUrl = hostUrl + "/userCenter/API/v3/person/getPersonInfo.do";
	// 保存修改的学校信息
	public static final String saveSchoolInfoUrl = hostUrl + "/userCenter/API/v3/person/saveShoolInfo.do?";
	// 请求我所在班级的所有成员
	public static final String classUserListUrl = hostUrl + "/userCenter/API/v3/person/getUserListByMyClass.do?";

	// 签到 -----------------------

	// 保存签到要求
	public static final String saveRollcallUrl = hostUrl + "/userCenter/API/v3/rollcall/saveRollcall.do";
	// 获取教师端签到内容
	public static final String findRollcallUrl = hostUrl + "/userCenter/API/v3/rollcall/findRollcall.do";
	// 获取学生端签到列表
	public static final String rollcallDlListUrl = hostUrl + "/userCenter/API/v3/rollcall/queryRollcallDlList.do";

	// 获取老师端签到列表
	public static final String rollcallListUrl = hostUrl + "/userCenter/API/v3/rollcall/queryRollcallList.do";

	// 查看老师端签到情况
	public static final String rollcallAllJointListUrl = hostUrl + "/userCenter/API/v3/rollcall/queryRollcallAllJointList.do";

	// 查看老师端迟到签到情况
	public static final String rollcallLaterListUrl = hostUrl + "/userCenter/API/v3/rollcall/queryRollcallLaterList.do";

	// 查看老师端缺勤签到情况
	public static final String rollcallNotListUrl = hostUrl + "/userCenter/API/v3/rollcall/queryRollcallNotList.do";

	// 签到/补签
	public static final String saveRollcallDlUrl = hostUrl + "/userCenter/API/v3/rollcall/saveRollcallDl.do";

	// 读书信息 --------------

	// 获取书籍-根据id查询
	public static final String bookInfoByIdUrl = hostUrl + "/userCenter/API/v3/Book/getBookInfoById.do";

	// 获取书籍-根据isbn查询
	public static final String bookInfoByIsbnUrl = hostUrl + "/userCenter/API/v3/Book/getBookInfoByIsbn.do?";
	/**
	 * collectBookUrl has no trailing '?' while bookInfoByIsbnUrl right above it has one, so a
	 * caller that appends a query to both must add the separator itself only here.
	 */
	public static final String collectBookUrl = hostUrl + "/userCenter/API/v3/Book/collectionBook.do";

	public static final String collectedBookListUrl = hostUrl + "/userCenter/API/v3/Book/getCollectionBookList.do";
	public static final String reviewListUrl = hostUrl + "/userCenter/API/v3/Book/getReviewList.do";
	public static final String addReviewDiggUrl = hostUrl + "/userCenter/API/v3/Book/addReviewDigg.do";

	// 随机新书
	public static final String randomNewBookListUrl = hostUrl + "/userCenter/API/v3/Book/getNewBookListByRandom.do";
	// 获取宝典
	public static final String topBookUrl = hostUrl + "/userCenter/API/v3/Book/getTopBook.do";

	// 获取热点书评
	public static final String hotBookReviewUrl = hostUrl + "/userCenter/API/Book/v2/getHotBookReview.do";

	/** 移动图书馆相关后台接口 **/

	// 根据id查询典藏书籍
	public static final String libFindBookInfoUrl = "http://203.0.113.57:9001/LibDataApp/findBookInfo?";

	// 根据isbn获取书籍的图片路径的集合
	public static final String libFindImgUrlByIsbnUrl = "http://203.0.113.57:9001/LibDataApp/findImgUrlByIsbn?isbn=";

	// 收藏图书
	public static final String libCollectBookUrl = "http://203.0.113.57:9001/LibDataApp/collectionBook?";

	// 取消收藏图书
	public static final String libCancelCollectionUrl = "http://203.0.113.57:9001/LibDataApp/cancelCollection?";

	// 借书
	public static final String libBorrowBookUrl = "http://203.0.113.57:9001/LibDataApp/borrowBookByPropNo?";

	// 借书申请
	public static final String libLentApplyUrl = "http://203.0.113.57:9001/LibDataApp/lentApply?";

	// 自助借书
	public static final String libLentUrl = "http://203.0.113.57:9001/LibDataApp/lent?";

	// 根据典藏号获取书籍信息
	public static final String libBookInfoByPropNoUrl = "http://203.0.113.57:9001/LibDataApp/getBookInfoByPropNo?";

	// 根据用户所处的位置查询典藏书籍列表
	public static final String libFindByShakeUrl = "http://203.0.113.57:9001/LibDataApp/findByShake";

	// 根据任意编码查询典藏书籍详情
	public static final String libBookDetailsByCodeUrl = "http://203.0.113.57:9001/LibDataApp/findBookDetailsByAnyCode?";

	// 获取最美书评
	public static final String topReviewBookUrl = hostUrl + "/userCenter/API/v3/Book/getTopReviewBook.do";

	// 删除我的书评
	public static final String deleteMyReviewUrl = hostUrl + "/userCenter/API/v3/Book/delMyReview.do";

	// 借阅归还-----------------

	public static final String returnHistoryUrl = "http://app.example/library-dispatch/api/v1/lendHistory/getReturnHistorys?";
	/**
	 * The lending-history entries spell out the library-dispatch prefix in full;
	 * libraryDispatchUrl near the end builds the same prefix from hostUrl, so a change to one has
	 * to be copied to the other by hand.
	 */
	public static final String currentHistoryUrl = "http://app.example/library-dispatch/api/v1/lendHistory/getCurrentHistorys?";
	public static final String historyInfoUrl = "http://app.example/library-dispatch/api/v1/lendHistory/getHistoryInfo?";
	// 用户注册时的短信验证
	public static final String sendPhoneVerifyUrl = hostUrl + "/userCenter/API/commen/sendPhoneVerify.do";

	// 找回密码
	public static final String forgotPasswordUrl = hostUrl + "/userCenter/API/commen/forgotPassword.do";
	/**
	 * userCenterUrl is hostUrl followed by the userCenter segment. userCenterRootUrl, declared
	 * much later, evaluates to exactly the same string, so fields derived from either
	 * (userCenterApiUrl, bookApiV2Url and serverUrlQueryUrl here; the common, logout, hobby and
	 * ringbusi entries there) share one prefix even though they name different constants.
	 */
	public static final String userCenterUrl = hostUrl + "/userCenter";

	// 根据手机号查询学生信息
	public static final String studentQueryByPhoneUrl = "http://update.example/cip-war/services/student/new/queryByPhone?";

	// 根据通知码获取学生信息
	public static final String stuInfoByNoticeCodeUrl = hostUrl + "/userCenter/API/v3/school/getStuInfoByNoticeCode.do?";

	// 保存旧书信息
	public static final String saveOldBookInfoUrl = hostUrl + "/userCenter/API/v3/Book/saveOldBookInfo.do?";

	// 根据ISBN 查询书籍信息
	public static final String bookInfoByIsbnV1Url = hostUrl + "/userCenter/API/Book/getBookInfoByIsbn.do";

	// 查询旧书列表
	public static final String oldBookUrl = hostUrl + "/userCenter/API/Book/getOldBook.do";

	// 修改书籍交易状态
	public static final String updateBookStatusUrl = hostUrl + "/userCenter/API/v3/Book/updateBookStatus.do";

	// 查询书籍的借阅情况
	public static final String bookLendUrl = "http://app.example/userCenter/API/v3/Book/getBookLend.do";

	// 保存借阅请求
	public static final String saveBookLendReqUrl = "http://app.example/userCenter/API/v3/Book/saveBookLendReq.do";

	// 查询借阅请求
	public static final String bookLendReqUrl = "http://app.example/userCenter/API/v3/Book/getBookLendReq.do";

	// 查询借阅请求（按书分组）
	public static final String bookLendReqGroupUrl = "http://app.example/userCenter/API/v3/Book/getBookLendReqGroup.do";

	// 图书分享记录
	public static final String shareRecordUrl = "http://app.example/userCenter/API/v3/Book/getShareRecord.do";

	// 图书借阅记录
	public static final String lendRecordUrl = "http://app.example/userCenter/API/v3/Book/getLendRecord.do";

	// 借阅排行榜
	public static final String lendPersonOrderUrl = "http://app.example/userCenter/API/v3/Book/getLendPersonOrder.do";

	// 查询我的图书借阅次数
	public static final String myBookLendCountUrl = "http://app.example/userCenter/API/v3/Book/queryMyBookLendCount.do";

	// 保存个人热点推荐的书
	public static final String saveBookShareRecommendUrl = hostUrl + "/userCenter/API/v3/Book/saveBookShareRecommend.do?";

	// 修改热点推荐
	public static final String updateBookShareRecommendUrl = hostUrl + "/userCenter/API/v3/Book/updBookShareRecommend.do?";

	// 查询热点推荐信息
	public static final String queryBookShareRecommendUrl = hostUrl + "/userCenter/API/v3/Book/queryBookShareRecommend.do?";

	// 根据多个ISBN查询图书
	public static final String bookListByIsbnsUrl = hostUrl + "/userCenter/API/Book/getBookListByISBNs.do";

	// 圈子帖子与推荐

	public static final String ringThemeNoteListUrl = hostUrl + "/userCenter/API/v3/ringTheme/getRingThemeNoteList.do?";
	/**
	 * These entries repeat the API and v3 segments after hostUrl instead of using apiV3Url. That
	 * constant is declared further down, and naming it here would be an illegal forward reference,
	 * so switching these fields to it also means moving apiV3Url above them.
	 */
	public static final String ringThemeHotUrl = hostUrl + "/userCenter/API/v3/ringTheme/getRingThemeHot.do?";
	public static final String ringThemeNoteByIdUrl = hostUrl + "/userCenter/API/v3/ringTheme/getRingThemeNoteByNoteId.do?";
	/**
	 * The Lv1 and Other reply lists are separate server methods; a screen that shows a note with
	 * all its replies needs both calls.
	 */
	public static final String ringThemeNoteReplyLv1Url = hostUrl + "/userCenter/API/v3/ringTheme/getRingThemeNoteReplyListLv1.do?";
	public static final String ringThemeNoteReplyOtherUrl = hostUrl + "/userCenter/API/v3/ringTheme/getRingThemeNoteReplyListOther.do?";
	public static final String addRingThemeNotePraiseUrl = hostUrl + "/userCenter/API/v3/ringTheme/addRingThemeNotePraise.do?";
	public static final String deleteRingThemeNotePraiseUrl = hostUrl + "/userCenter/API/v3/ringTheme/delRingThemeNotePraise.do?";
	public static final String ringThemeNoteCategoryUrl = hostUrl + "/userCenter/API/v3/ringTheme/getRingThemeNoteCategory.do?";

	// 获取ibeacon信息
	public static final String findRollcallIbeaconUrl = hostUrl + "/userCenter/API/v3/rollcall/findRollcallIbeacon.do";

	// 发布ibeacon设备
	public static final String addRollcallIbeaconUrl = hostUrl + "/userCenter/API/v3/rollcall/addRollcallIbeacon.do";

	// 发布签到任务
	public static final String addRollcallTaskUrl = hostUrl + "/userCenter/API/v3/rollcall/addRollcallTask.do";

	// 获取应急签到任务列表
	public static final String rollcallTaskListUrl = hostUrl + "/userCenter/API/v3/rollcall/findRollcallTaskList.do";

	// 开启关闭应急签到任务
	public static final String enableRollcallTaskUrl = hostUrl + "/userCenter/API/v3/rollcall/enabledRollcallTask.do";

	// 删除应急签到任务
	public static final String deleteRollcallTaskUrl = hostUrl + "/userCenter/API/v3/rollcall/deleteRollcallTask.do";

	// 删除签到
	public static final String deleteRollcallUrl = hostUrl + "/userCenter/API/v3/rollcall/delRollcall.do";

	// 删除签到学生
	public static final String deleteRollcallDlUrl = hostUrl + "/userCenter/API/v3/rollcall/delRollcallDl.do";

	// 查询学生签到列表
	public static final String rollcallByPersonUrl = hostUrl + "/userCenter/API/v3/rollcall/findRollcallByPersonId.do";
	// 教师标记请假学生

	public static final String leaveRollcallDlUrl = hostUrl + "/userCenter/API/v3/rollcall/leaveRollcallDl.do";

	// 扫码登录
	public static final String loginWithQrCodeUrl = hostUrl + "/userCenter/API/v3/person/loginWithErCode.do";

	// 日程

	// 查询日程对象列表
	public static final String scheduleCollectListUrl = hostUrl + "/userCenter/API/v3/schedule/findScheduleCollectList.do";

	// 查询详细的日程
	public static final String scheduleUrl = hostUrl + "/userCenter/API/v3/schedule/findSchedule.do";

	// 增加关注
	public static final String addScheduleCollectUrl = hostUrl + "/userCenter/API/v3/schedule/addScheduleCollect.do";

	// 卸载日程
	public static final String deleteScheduleCollectUrl = hostUrl + "/userCenter/API/v3/schedule/delScheduleCollect.do";

	// 设置默认日程
	public static final String updateScheduleCollectDefUrl = hostUrl + "/userCenter/API/v3/schedule/updScheduleCollectDef.do";

	// 查询日程详情
	public static final String scheduleDetailUrl = hostUrl + "/userCenter/API/v3/schedule/findScheduleDetail.do";

	// 标注圈好友是否已为好友
	public static final String isFriendUrl = hostUrl + "/userCenter/person/isFriend.do";

	/**
	 * This friend group sits under a person path with no API segment; the entries with the same
	 * method names further down (requestFriendParamUrl and its neighbours) add the API and v3
	 * segments, so they are different server paths, not aliases.
	 */
	public static final String personListUrl = hostUrl + "/userCenter/person/getPersonList.do";

	public static final String deleteFriendUrl = hostUrl + "/userCenter/person/deleteFriend.do";

	public static final String requestFriendUrl = hostUrl + "/userCenter/person/reqFriend.do";

	/**
	 * queryFriendsUrl goes to a query path, while friendsUrl in the person group below goes to
	 * API/v3/person; the two are not interchangeable.
	 */
	public static final String queryFriendsUrl = hostUrl + "/userCenter/query/getFriends.do";

	// 接受好友请求
	public static final String receiveFriendRequestUrl = hostUrl + "/userCenter/person/receive.do";

	/**
	 * personInfoDetailUrl evaluates to the same string as personInfoUrl in the
	 * personal-information group, and personInfoQueryUrl below differs only by a trailing '?', so
	 * changing just one of them makes their callers reach different addresses.
	 */
	public static final String personInfoDetailUrl = hostUrl + "/userCenter/API/v3/person/getPersonInfo.do";

	// ---------------------应用更新相关
	public static final String updateServiceBaseUrl = "http://update.example/cip-war/services";
	/**
	 * sysVersionQueryUrl is built from updateServiceBaseUrl on the update host, while
	 * studentQueryByPhoneUrl further up writes that same base out in full and does not follow
	 * updateServiceBaseUrl. The trailing '?' lets a caller append the parameters directly.
	 */
	public static final String sysVersionQueryUrl = updateServiceBaseUrl + "/student/new/querySysVer?";

	/**
	 * apiV3Url has no trailing slash, so every field built from it adds a path that starts with
	 * '/'; a path added without that slash would fuse with the v3 segment and reach a different
	 * address. Fields declared above this line cannot use it.
	 */
	public static final String apiV3Url = hostUrl + "/userCenter/API/v3";
	// 获取书评活动列表
	public static final String bookReviewActivityListUrl = apiV3Url + "/bookReview/getBRActivityList.do?";

	// 删除书评活动

	public static final String deleteBookReviewActivityUrl = apiV3Url + "/bookReview/delBRActivity.do?";

	// 获取读书达人
	public static final String bookReviewMasterUrl = apiV3Url + "/bookReview/getBRMaster.do?";

	// 获取活动详情
	public static final String bookReviewActivityDetailUrl = apiV3Url + "/bookReview/getBRActivityDetail.do?";

	// 获取书评列表
	public static final String bookReviewListUrl = apiV3Url + "/bookReview/getBRList.do?";

	// 增加书评层

	public static final String addBookReviewReplyUrl = apiV3Url + "/bookReview/addBookReviewReply.do?";

	// 获取书评详情
	public static final String bookReviewDetailUrl = apiV3Url + "/bookReview/getBRDetail.do?";

	// 删除书评
	public static final String deleteBookReviewUrl = apiV3Url + "/bookReview/delBookReview.do?";

	// 获取书评层列表
	public static final String bookReviewReplyListUrl = apiV3Url + "/bookReview/getBRReplyList.do?";

	// 获取书评层后续跟帖
	public static final String bookReviewReplyFollowListUrl = apiV3Url + "/bookReview/getBRReplyFollowList.do?";

	// 删除书评层
	public static final String deleteBookReviewReplyUrl = apiV3Url + "/bookReview/delBookReviewReply.do?";

	// 修改点赞(超级点赞，点赞)
	public static final String modifyBookReviewDiggUrl = apiV3Url + "/bookReview/modifyBRDiggStatus.do?";

	// 读书俱乐部
	public static final String bookOrgShareUrl = apiV3Url + "/bookOrg/getBookShare.do?";

	/**
	 * bookOrgShareUrl and bookOrgShareBookUrl call different server methods (getBookShare and
	 * getShareBook) even though both sit under the book club heading.
	 */
	public static final String bookOrgShareBookUrl = apiV3Url + "/bookOrg/getShareBook.do?";

	// 排行榜
	public static final String bookOrgRankingUrl = apiV3Url + "/bookOrg/getOrgRanking.do?";

	// 查询读书俱乐部列表
	public static final String findBookOrgUrl = apiV3Url + "/bookOrg/findBookOrg.do?";

	// 获取部分书籍的读书俱乐部
	public static final String bookOrgByIdUrl = apiV3Url + "/bookOrg/getBookOrgById.do?";

	// 取出组织的活动
	public static final String findBookOrgActivityUrl = apiV3Url + "/bookOrg/findActBookOrg.do?";

	// 参与活动
	public static final String setBookOrgActDiggUrl = apiV3Url + "/bookOrg/setBookOrgActDigg.do?";

	// 活动的详情
	public static final String bookOrgActDetailUrl = apiV3Url + "/bookOrg/getBookOrgActDetail.do?";

	// 获取回复列表
	public static final String bookOrgActReplyListUrl = apiV3Url + "/bookOrg/getBookOrgActReplyList.do?";
	// 增加回复层
	public static final String addBookOrgActReplyUrl = apiV3Url + "/bookOrg/addBookOrgActReply.do?";

	// 根据书籍id的捐献机构
	public static final String bookDonateUrl = apiV3Url + "/bookOrg/getBookDonate.do?";

	// 保存读书俱乐部留言
	public static final String saveBookOrgShareCommentUrl = apiV3Url + "/bookOrg/saveBookShareComment.do?";
	// 根据bookid和userid查询我的留言

	public static final String myBookOrgShareCommentUrl = apiV3Url + "/bookOrg/getMyBookShareCommentById.do?";

	public static final String findUserBookUrl = apiV3Url + "/bookOrg/findUserBook.do?";

	/**
	 * This ringTheme entry is built from apiV3Url, while the ringTheme entries above repeat the
	 * same segments after hostUrl or write out the host; all of them give the same prefix.
	 */
	public static final String ringThemeNoteByPersonUrl = apiV3Url + "/ringTheme/getRingThemeNoteByPerson.do?";

	// 删除圈子成员

	public static final String deleteRingThemeMemberUrl = apiV3Url + "/ringTheme/delRingThemeMemberByPersonId.do?";

	// 删除帖子回复
	public static final String deleteRingThemeNoteReplyUrl = apiV3Url + "/ringTheme/delRingThemeNoteReplyByReplyId.do?";

	/**
	 * regionListUrl uses a pub path with no v3 segment and is built from hostUrl directly, so it
	 * does not follow apiV3Url.
	 */
	public static final String regionListUrl = hostUrl + "/userCenter/API/pub/getRegionList.do?";

	public static final String saveDeliveryAddrUrl = apiV3Url + "/person/saveDeliveryAddr.do?";

	// 圈子管理--------------------

	// 申请入圈
	public static final String requestAddRingUrl = apiV3Url + "/ringTheme/requestAddRing.do";

	// 校验入圈申请
	public static final String responseAddRingUrl = apiV3Url + "/ringTheme/responseAddRing.do";

	/**
	 * The delivery-address list, default and delete entries belong with saveDeliveryAddrUrl above,
	 * even though the ring-admin heading stands between them.
	 */
	public static final String deliveryAddrListUrl = apiV3Url + "/person/getDeliveryAddrList.do?";

	public static final String changeDefaultDeliveryAddrUrl = apiV3Url + "/person/chgDeliveryAddrDef.do?";

	public static final String deleteDeliveryAddrUrl = apiV3Url + "/person/deleteDeliveryAddr.do?";

	// 对个人圈主题再点赞的接口
	public static final String addRingPraiseUrl = apiV3Url + "/ringTheme/addRingPraise.do?";

	// 退出圈子
	public static final String exitRingThemeUrl = apiV3Url + "/ringTheme/exitRingTheme.do?";

	// 班级小站--------------------
	public static final String addFeedUrl = apiV3Url + "/feed/addFeed.do?";

	public static final String deleteFeedUrl = apiV3Url + "/feed/delFeed.do?";

	/**
	 * feedListQueryUrl gives the same path as feedListUrl in the first feed group, but with a
	 * trailing '?', so appending "a=1" makes a finished query here and a broken path there.
	 */
	public static final String feedListQueryUrl = apiV3Url + "/feed/getFeedList.do?";

	/**
	 * modifyFeedDiggUrl lives under API/v3/feed, while feedDiggUrl near the top uses an older feed
	 * path with no API segment; they are different server methods.
	 */
	public static final String modifyFeedDiggUrl = apiV3Url + "/feed/modifyFeedDigg.do?";

	public static final String feedDetailUrl = apiV3Url + "/feed/getFeedDetail.do?";

	public static final String feedCommentLv1ListUrl = apiV3Url + "/feed/getFeedCommentLv1List.do?";

	public static final String addFeedCommentUrl = apiV3Url + "/feed/addFeedComment.do?";

	public static final String feedCommentOtherListUrl = apiV3Url + "/feed/getFeedCommentOtherList.do?";

	public static final String deleteFeedCommentUrl = apiV3Url + "/feed/delFeedComment.do?";

	// 广告相关
	public static final String advertisementListUrl = apiV3Url + "/advertisement/getAdvertisementList.do?";

	// 积分
	public static final String findPointUrl = apiV3Url + "/point/findPoint.do?";

	/**
	 * The point entries all end with '?', and callers append their parameters straight after it.
	 */
	public static final String findPointRuleUrl = apiV3Url + "/point/findPointRule.do?";

	public static final String findPointInListUrl = apiV3Url + "/point/findPointInList.do?";

	public static final String findPointOutListUrl = apiV3Url + "/point/findPointOutList.do?";
	// -----------------------

	public static final String baseDictUrl = hostUrl + "/userCenter/API/commen/getBaseDict.do?";
	// ----------

	public static final String saveBookReviewUrl = hostUrl + "/userCenter/API/v3/bookReview/saveBookReview.do?";
	/**
	 * These bookReview entries repeat the API and v3 segments after hostUrl instead of using
	 * apiV3Url; apiV3Url is already declared above, so either form compiles and both give the same
	 * prefix.
	 */
	public static final String bookReviewSuperDiggUrl = hostUrl + "/userCenter/API/v3/bookReview/getBRSuperDigg.do?";
	public static final String saveBookReviewActivityUrl = hostUrl + "/userCenter/API/v3/bookReview/saveBRActivity.do?";

	/**
	 * userCenterApiUrl is userCenterUrl plus the API segment with no version. apiV3Url holds this
	 * same value followed by the v3 segment but is built separately from hostUrl, so edits to one
	 * do not reach the other.
	 */
	public static final String userCenterApiUrl = userCenterUrl + "/API";

	// 书籍漂流--------------------
	public static final String driftListUrl = apiV3Url + "/bookDrift/queryDriftList.do?";

	/**
	 * Unlike the rest of the drift group, driftBookListByTitleUrl has no trailing '?', so a caller
	 * must add the separator before query text.
	 */
	public static final String driftBookListByTitleUrl = apiV3Url + "/bookDrift/queryDriftBookListByTitle.do";

	public static final String driftDetailUrl = apiV3Url + "/bookDrift/queryDriftDetail.do?";

	/**
	 * driftShareCommentByIdUrl and myDriftShareCommentUrl below hold identical strings, so they
	 * reach one server method. myBookOrgShareCommentUrl uses the same method name but under the
	 * bookOrg segment, so it is a different address.
	 */
	public static final String driftShareCommentByIdUrl = apiV3Url + "/bookDrift/getMyBookShareCommentById.do?";

	public static final String saveDriftShareCommentUrl = apiV3Url + "/bookDrift/saveBookShareComment.do?";

	public static final String myDriftShareCommentUrl = apiV3Url + "/bookDrift/getMyBookShareCommentById.do?";

	public static final String driftJoinPersonUrl = apiV3Url + "/bookDrift/queryDriftJoinPerson.do?";
	public static final String driftTripUrl = apiV3Url + "/bookDrift/getItsTrip.do?";

	/**
	 * The foot-comment entries (save, list, by id and digg) form their own set inside the drift
	 * group, separate from the share-comment entries above.
	 */
	public static final String saveFootShareCommentUrl = apiV3Url + "/bookDrift/saveFootShareComment.do?";

	public static final String driftBookListByFeeUrl = apiV3Url + "/bookDrift/queryBookListByFeeStat.do?";

	public static final String footCommentUrl = apiV3Url + "/bookDrift/getFootComment.do?";

	public static final String redBookShareCommentUrl = apiV3Url + "/bookDrift/queryRedBookShareComment.do?";

	public static final String footCommentByIdUrl = apiV3Url + "/bookDrift/getFootCommentById.do?";

	public static final String saveFootDiggUrl = apiV3Url + "/bookDrift/saveFootDigg.do?";

	public static final String driftBookListNearbyUrl = apiV3Url + "/bookDrift/queryBookListByNearby.do?";

	// --------------------------APP相关--------------------
	public static final String personAppListUrl = apiV3Url + "/AppMenu/findPersonAppList.do";
	/**
	 * The app-menu entries have no trailing '?', unlike most apiV3Url entries.
	 */
	public static final String allAppMenuUrl = apiV3Url + "/AppMenu/findAllAppMenu.do";
	public static final String saveAppListUrl = apiV3Url + "/AppMenu/saveAppListByPersonId.do";

	/**
	 * saveSharedLogUrl is built from userCenterApiUrl, so its path has a pub segment and no v3
	 * segment.
	 */
	public static final String saveSharedLogUrl = userCenterApiUrl + "/pub/log/saveSharedLog.do";
	
    
	/**
	 * bookReviewByNumUrl sits under the unversioned API prefix, while the other bookReview entries
	 * use the v3 prefix.
	 */
	public static final String bookReviewByNumUrl = userCenterApiUrl + "/bookReview/getBookReviewByNum.do";
	
	public static final String saveDonateBookUrl = apiV3Url + "/bookOrg/saveDonateBook.do?";
	public static final String saveBookOrgActUrl = apiV3Url + "/bookOrg/saveBookOrgAct.do?";
	
	//更新同学所收到的书的信息
	public static final String updateUserBookUrl = apiV3Url + "/bookOrg/updateUserBook.do?";
	
	/**
	 * updateFriendRemarkUrl and friendsUrl have no trailing '?', unlike the person entries that
	 * follow them.
	 */
	public static final String updateFriendRemarkUrl = apiV3Url + "/person/updateFriendRemark.do";
	public static final String friendsUrl = apiV3Url + "/person/getFriends.do";
	public static final String personCardUrl = apiV3Url + "/person/getPersonCardByPersonId.do?";
	/**
	 * personInfoQueryUrl gives the same path as personInfoUrl and personInfoDetailUrl, plus a
	 * trailing '?'.
	 */
	public static final String personInfoQueryUrl = apiV3Url + "/person/getPersonInfo.do?";
	public static final String saveAttentionUrl = apiV3Url + "/person/saveComAttention.do?";
	public static final String updateImgPathUrl = apiV3Url + "/person/updateImgPath.do?";
	public static final String searchUserUrl = apiV3Url + "/person/findUserByFuzzy.do?";
	
	/**
	 * These three are the API/v3 forms of requestFriendUrl, receiveFriendRequestUrl and
	 * deleteFriendUrl, which point at a person path with no API segment; the two sets reach
	 * different server paths.
	 */
	public static final String requestFriendParamUrl = apiV3Url + "/person/reqFriend.do?";
	public static final String receiveFriendRequestParamUrl = apiV3Url + "/person/receive.do?";
	public static final String deleteFriendParamUrl = apiV3Url + "/person/deleteFriend.do?";


	/**
	 * bookDonateByIdUrl calls getBookDonateById, a separate method from the bookDonateUrl entry in
	 * the book club group.
	 */
	public static final String bookDonateByIdUrl = apiV3Url + "/bookOrg/getBookDonateById.do?";
	

	public static final String myEnableDriftBookListUrl = apiV3Url + "/bookDrift/queryMyEnableDriftBookList.do?";

	public static final String myDriftBookUrl = apiV3Url + "/bookDrift/queryMyDriftBook.do?";

	public static final String driftRecommendUrl = apiV3Url + "/bookDrift/queryRecommend.do?";

	public static final String updateDriftRecommendUrl = apiV3Url + "/bookDrift/updRecommend.do?";

	public static final String saveDriftStatusUrl = apiV3Url + "/bookDrift/saveDriftStatus.do?";

	public static final String addBorrowReqUrl = apiV3Url + "/bookDrift/addBorrowReq.do?";

	public static final String driftLogListUrl = apiV3Url + "/bookDrift/findDriftLogList.do?";

	/**
	 * The count entry and the three wait-list entries after it (send, receive, back) belong to the
	 * drift hand-over flow; each takes its parameters straight after the trailing '?'.
	 */
	public static final String waitHandleCountUrl = apiV3Url + "/bookDrift/queryWaitHandleCount.do?";

	public static final String waitSendUrl = apiV3Url + "/bookDrift/queryWaitSend.do?";

	public static final String waitRecvUrl = apiV3Url + "/bookDrift/queryWaitRecv.do?";

	public static final String waitBackUrl = apiV3Url + "/bookDrift/queryWaitBack.do?";
	
	public static final String driftBookLendReqUrl = apiV3Url + "/bookDrift/queryDriftBookLendReq.do?";
	

	//------------------------------------BookApiV2------------------------------------
	public static final String bookApiV2Url = userCenterUrl+"/API/Book/v2";
	

	
	/**
	 * libDataAppUrl is the base of the library data service on its own host and port. The
	 * lib-prefixed entries above write this base out in full rather than building on it, so
	 * changing it does not move them. Of those entries, libFindImgUrlByIsbnUrl already ends with
	 * the isbn parameter name, so callers append only its value.
	 */
	public static final String libDataAppUrl = "http://203.0.113.57:9001/LibDataApp";

	/**
	 * libraryDispatchUrl follows hostUrl, unlike the lending-history entries that write out the
	 * same prefix by hand.
	 */
	public static final String libraryDispatchUrl = hostUrl+"/library-dispatch";
	
	public static final String resourcesUrl = hostUrl+"/resources";

	/**
	 * userCenterRootUrl evaluates to the same string as userCenterUrl; the fields after it use
	 * this name.
	 */
	public static final String userCenterRootUrl = hostUrl+"/userCenter";
	
	/**
	 * uploadServerUrl has no trailing slash, and its appserver path is separate from
	 * uploadFeedVoiceUrl, which sits under userCenter.
	 */
	public static final String uploadServerUrl = hostUrl+"/appserver/upload";

	/**
	 * The three common entries end in .do with no '?', so any query text a caller appends needs
	 * its own separator.
	 */
	public static final String commonGetByPkUrl = userCenterRootUrl + "/common/getByPk.do";
	public static final String commonGetListUrl = userCenterRootUrl + "/common/getList.do";
	public static final String commonUpdateUrl = userCenterRootUrl + "/common/update.do";
	
	// 登出
	public static final String logoutUrl = userCenterRootUrl+"/person/logout.do";
	
	// 获取对应服务器路径
	public static final String serverUrlQueryUrl = userCenterUrl+"/book/getServerURL.do?";


	
	/**
	 * scanceLogOutUrl sits under a system path, while logoutUrl just above it uses a person path;
	 * they are separate server methods.
	 */
	public static final String scanceLogOutUrl = userCenterRootUrl+"/system/scanceLogOut.do";

	

	// 爱好相关
	public static final String addHobbyUrl = userCenterRootUrl+ "/hobby/addHobby.do?";
	/**
	 * The hobby entries hang off userCenterRootUrl with no API segment, and each ends with '?'.
	 */
	public static final String randomHobbyListUrl = userCenterRootUrl+ "/hobby/radomListHobby.do?";
	public static final String removeHobbyUrl = userCenterRootUrl+ "/hobby/removeHobby.do?";
	public static final String ownerHobbyListUrl = userCenterRootUrl+ "/hobby/listOwnerHobby.do?";

	/**
	 * The ringbusi entries use a different path from requestAddRingUrl and responseAddRingUrl
	 * under API/v3/ringTheme, which have no trailing '?'.
	 */
	public static final String ringerRequestUrl = userCenterRootUrl+"/ringbusi/yOrNRingerReq.do?";
	public static final String friendsAddRingUrl = userCenterRootUrl+"/ringbusi/reqFriendsAddRing.do?";
}
