/*
 * Every call goes through post, which sends a form through ApiClient, moves the work onto
 * RxSchedulers' threads, and gives the raw reply body to a Reply or, on error, to an optional
 * Runnable. load builds on post and parses the body with Gson into a given class. Service-address
 * requests reach the one AvatarCallback set on an instance, while sign-in and profile calls store
 * the user through UserEntityStore, DBHelper and SPHelper. The static converters remap one reply
 * bean into another by a round trip through JSON. request delivers only to a callback set
 * beforehand with setCallback; the static calls take their callback with each call.
 */
package com.app.http;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.endpoints.ApiEndpoints;
import com.app.tools.util.ToastUtil;
import com.app.vo.UserInfo;
import com.database.DBHelper;
import com.database.LendPersionOrder;
import com.database.SPHelper;
import com.database.bean.AddOrgActionComment;
import com.database.bean.BookCommentToReplyVo;
import com.database.bean.DriftingDetailGroupList;
import com.database.bean.FootCommentHuifu;
import com.database.bean.FootList;
import com.database.bean.OrgActionCommentList;
import com.database.bean.OrgActionCommentListVo;
import com.database.bean.RingCommentHuiFu;
import com.database.bean.Users;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jaldatia.api.ApiClient;
import com.jaldatia.entity.UserEntity;
import com.jaldatia.lib.net.ApiResult;
import com.jaldatia.lib.net.RxSchedulers;
import com.jaldatia.user.UserEntityStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Consumer;

/**
 * The old screens' account and list calls: sign-in, the signed-in user's details kept on this
 * device, profile fields, the address of each library service, avatars and reply lists. Answers
 * come on the main thread.
 */
public class AccountSaver {

    /**
     * One Gson shared by all parsing and bean conversion.
     */
    private static final Gson gson = new Gson();

    /**
     * Read when the reply arrives, not when the request is made, so replacing it in the meantime
     * sends that reply to the new callback.
     */
    private AvatarCallback callback;

    /**
     * Gets an address (of a library service, an avatar); a screen overrides the form it uses.
     */
    public interface AvatarCallback {
        /**
         * Each default passes to the next, so a call to onLoaded reaches onUrlReady, onResult and
         * onDataLoaded in turn. An implementer overrides whichever one it likes, and callers only
         * ever call onLoaded. With nothing overridden the address is dropped.
         */
        default void onLoaded(String url) {
            onUrlReady(url);
        }

        default void onUrlReady(String url) {
            onResult(url);
        }

        default void onResult(String url) {
            onDataLoaded(url);
        }

        default void onDataLoaded(String url) {
        }
    }

    public interface OnFinishListener {
        void onFinish();
    }

    public interface LendListCallback {
        void onLoaded(DriftingDetailGroupList list);
    }

    public interface ReplyCallback {
        void onLoaded(FootCommentHuifu replies);
    }

    public interface ReplyListCallback {
        void onRepliesLoaded(RingCommentHuiFu.DataEntity data);
    }

    public interface ReviewRepliesCallback {
        void onLoaded(BookCommentToReplyVo vo);
    }

    public interface OnFootListListener {
        void onFootList(FootList footList);
    }

    // ---- sending

    private interface Reply {
        /**
         * Receives the raw body of a request that succeeded.
         */
        void accept(String body);
    }

    /**
     * Posts the form (with the session, as ApiClient sends it); the reply comes to onReply on the
     * main thread, a failure to onFailure when there is one.
     */
    private static void post(String url, Map<String, String> params, final Reply onReply, final Runnable onFailure) {
        ApiClient.getInstance().postForString(url, params)
                .compose(RxSchedulers.<String>applySchedulers())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String body) {
                        onReply.accept(body);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // With no onFailure given, a failed request calls nothing back at all.
                        if (onFailure != null) {
                            onFailure.run();
                        }
                    }
                });
    }

    /**
     * Arguments are read as key, value pairs, and a trailing key with no value is dropped;
     * ("a","1","b") gives {a=1}. A repeated key keeps its last value.
     */
    private static Map<String, String> params(String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    private static <T> void load(String url, Map<String, String> params, final Class<T> type, final Consumer<T> onLoaded) {
        post(url, params, new Reply() {
            @Override
            public void accept(String body) {
                try {
                    // io.reactivex's Consumer.accept declares Exception but Reply.accept does not,
                    // so the checked exception is wrapped. A body Gson cannot parse never reaches
                    // onLoaded.
                    onLoaded.accept(gson.fromJson(body, type));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }, null);
    }

    // ---- the addresses of the library services

    public void setCallback(AvatarCallback callback) {
        this.callback = callback;
    }

    /**
     * Asks the server for the address of a library service (0 new books, 1 hot books, 2 a book's
     * details, 3 search, 4 top books); the callback set gets it, or null when there is none.
     */
    public void request(String type) {
        post(ApiEndpoints.serverUrlQueryUrl, params("type", type), new Reply() {
            @Override
            public void accept(String body) {
                ApiResult result = ApiResult.parse(body);
                deliver(result.isSuccess() ? result.getData() : null);
            }
        }, new Runnable() {
            @Override
            public void run() {
                deliver(null);
            }
        });
    }

    /**
     * requestAvatar, requestUrl and load(String) all do the same as request.
     */
    public void requestAvatar(String type) {
        request(type);
    }

    public void requestUrl(String type) {
        request(type);
    }

    public void load(String type) {
        request(type);
    }

    /**
     * With no callback set the address is simply dropped.
     */
    private void deliver(String url) {
        if (callback != null) {
            callback.onLoaded(url);
        }
    }

    // ---- the signed-in user

    /**
     * Signs in with the account's code (phone) and its password's MD5; the user is kept on this
     * device and the main screen opens, or the server's message shows.
     */
    public void login(final Context context, String userCode, String passwordMd5, int loginType) {
        signIn(context, userCode, passwordMd5, loginType, new OnFinishListener() {
            @Override
            public void onFinish() {
                // The main screen opens first; then the caller is finished only when it is an
                // Activity, so the sign-in screen does not stay behind it.
                ARouter.getInstance().build("/activity/MainActivity").navigation(context);
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    /**
     * Signs in an account that was just registered, as login() does, without opening a screen: the
     * next screen's requests carry its session.
     */
    public void save(Context context, String userCode, String passwordMd5, int loginType) {
        signIn(context, userCode, passwordMd5, loginType, new OnFinishListener() {
            // An empty listener: signIn still stores everything, but no screen opens.
            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Signs in; the session and the person's details are kept on this device, and the account's
     * code for the sign-in screen, before the listener hears it; else the server's message shows.
     */
    private void signIn(final Context context, final String userCode, String passwordMd5, int loginType,
                        final OnFinishListener then) {
        // The account code is sent both as phone and as userCode.
        post(ApiEndpoints.loginWithPhoneUrl, params("phone", userCode, "userCode", userCode, "password", passwordMd5,
                "loginType", String.valueOf(loginType)), new Reply() {
            @Override
            public void accept(String body) {
                // The data comes from the reply's "personSession" field.
                ApiResult result = ApiResult.parse(body, "personSession");
                if (!result.isSuccess()) {
                    // When the server refuses, nothing is stored and the listener is never called.
                    ToastUtil.showShort(context, result.getMessage());
                    return;
                }
                UserEntity user = gson.fromJson(result.getData(), UserEntity.class);
                UserEntityStore.getInstance().saveUserEntity(context.getApplicationContext(), user);
                keepUserInfo(result.getData());
                // The order stores the session, the person's row and the sign-in code before the
                // listener runs, so the next screen finds them all in place.
                SPHelper.saveUserName(userCode);
                // Deleting the row for this code before saving keeps one Users row per code,
                // however often the same account signs in.
                DBHelper.getInstance().delete(Users.class, "userCode=?", userCode);
                // The Users row is built by Gson from a JSON object with only userCode, so its
                // other fields keep their defaults.
                JsonObject row = new JsonObject();
                row.addProperty("userCode", userCode);
                gson.fromJson(row, Users.class).save();
                SPHelper.saveCurrentUserId(user.getPersonId());
                then.onFinish();
            }
        }, new Runnable() {
            @Override
            public void run() {
                ToastUtil.showShort(context, "网络连接失败");
            }
        });
    }

    /**
     * Fetches the person's details and keeps them on this device; the listener hears when that
     * is done, whether or not the server answered.
     */
    public void loadUserInfo(Context context, String personId, final OnFinishListener listener) {
        post(ApiEndpoints.personInfoUrl, params("targetPersonId", personId), new Reply() {
            @Override
            public void accept(String body) {
                ApiResult result = ApiResult.parse(body, "person");
                if (result.isSuccess() && result.getData() != null) {
                    keepUserInfo(result.getData());
                }
                // Called whether or not details were stored, so a screen waiting on it always goes
                // on.
                listener.onFinish();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onFinish();
            }
        });
    }

    /**
     * Same as loadUserInfo.
     */
    public void save(Context context, String personId, OnFinishListener listener) {
        loadUserInfo(context, personId, listener);
    }

    private static void keepUserInfo(String personJson) {
        UserInfo info = gson.fromJson(personJson, UserInfo.class);
        // Deleting by personId before saving keeps one UserInfo row per person.
        DBHelper.getInstance().delete(UserInfo.class, "personId=?", info.getPersonId());
        info.save();
    }

    /**
     * Posts one profile field; the listener hears when the server took it, else its message shows.
     */
    public static void saveField(final Context context, String url, String key, String value, final OnFinishListener listener) {
        // The form carries only this one key and value.
        post(url, params(key, value), new Reply() {
            @Override
            public void accept(String body) {
                ApiResult result = ApiResult.parse(body);
                if (result.isSuccess()) {
                    listener.onFinish();
                } else {
                    ToastUtil.showShort(context, result.getMessage());
                }
            }
        }, null);
    }

    /**
     * Same as saveField.
     */
    public static void updateField(Context context, String url, String key, String value, OnFinishListener listener) {
        saveField(context, url, key, value, listener);
    }

    // ---- avatars

    public static void loadUserAvatar(Context context, String personId, AvatarCallback callback) {
        // A person's picture is the photoPath of the reply's "person" object.
        loadPicture(ApiEndpoints.personInfoUrl, params("targetPersonId", personId), "person", "photoPath", callback);
    }

    public static void loadGroupAvatar(Context context, String groupId, AvatarCallback callback) {
        // A group's picture is the image of the reply's "ringTheme" object.
        loadPicture(ApiEndpoints.ringThemeInfoUrl, params("groupId", groupId), "ringTheme", "image", callback);
    }

    /**
     * The address in the field of the object under key of the reply.
     */
    private static void loadPicture(String url, Map<String, String> params, final String key, final String field,
                                    final AvatarCallback callback) {
        post(url, params, new Reply() {
            @Override
            public void accept(String body) {
                ApiResult result = ApiResult.parse(body, key);
                // The callback hears only a reply that succeeded and carried data; otherwise it is
                // never called.
                if (result.isSuccess() && result.getData() != null) {
                    callback.onLoaded(gson.fromJson(result.getData(), JsonObject.class).get(field).getAsString());
                }
            }
        }, null);
    }

    // ---- lists

    public static void loadLendList(Context context, String shareRecordId, final LendListCallback callback) {
        load(ApiEndpoints.lendRecordUrl, params("shareRecordId", shareRecordId), DriftingDetailGroupList.class,
                new Consumer<DriftingDetailGroupList>() {
                    @Override
                    public void accept(DriftingDetailGroupList list) {
                        callback.onLoaded(list);
                    }
                });
    }

    /**
     * The replies to a comment on a footprint.
     */
    public static void loadReplies(Context context, String feedId, String commentId, final ReplyCallback callback) {
        load(ApiEndpoints.feedCommentOtherListUrl, params("feedId", feedId, "parentCommentId", commentId), FootCommentHuifu.class,
                new Consumer<FootCommentHuifu>() {
                    @Override
                    public void accept(FootCommentHuifu replies) {
                        callback.onLoaded(replies);
                    }
                });
    }

    /**
     * The replies to a comment on a ring's post.
     */
    public static void loadReplyList(Context context, String commentId, final ReplyListCallback callback) {
        load(ApiEndpoints.ringThemeNoteReplyOtherUrl, params("parentReplyId", commentId), RingCommentHuiFu.class,
                new Consumer<RingCommentHuiFu>() {
                    @Override
                    public void accept(RingCommentHuiFu replies) {
                        // A reply with no data never reaches the callback.
                        if (replies.getData() != null) {
                            callback.onRepliesLoaded(replies.getData());
                        }
                    }
                });
    }

    /**
     * The replies to a comment on an organisation's activity (bizParms, as its comments are asked).
     */
    public static void loadOrgReplies(String actId, String replyId, Consumer<OrgActionCommentListVo.ListBeanX> onLoaded) {
        // The inner pairs are sent as one JSON string under bizParms, such as
        // {"actId":"7","parentReplyId":"9"}, rather than as separate form fields.
        load(ApiEndpoints.bookOrgActReplyListUrl, params("bizParms", gson.toJson(params("actId", actId, "parentReplyId", replyId))),
                OrgActionCommentListVo.ListBeanX.class, onLoaded);
    }

    /**
     * The replies to a reply of a book review.
     */
    public static void loadReviewReplies(Context context, String reviewId, String replyId, final ReviewRepliesCallback callback) {
        load(ApiEndpoints.bookReviewReplyFollowListUrl, params("bookReviewId", reviewId, "parentReplyId", replyId),
                BookCommentToReplyVo.class, new Consumer<BookCommentToReplyVo>() {
                    @Override
                    public void accept(BookCommentToReplyVo vo) {
                        callback.onLoaded(vo);
                    }
                });
    }

    /**
     * The newest footprints of the user's school.
     */
    public static void fetchFootList(Context context, final OnFootListListener listener) {
        // Asks for page 1 with a page size of 1.
        load(ApiEndpoints.feedListUrl, params("pageNow", "1", "pageSize", "1"), FootList.class, new Consumer<FootList>() {
            @Override
            public void accept(FootList footList) {
                listener.onFootList(footList);
            }
        });
    }

    // ---- one kind of reply as another

    private static <T> T convert(Object from, Class<T> to) {
        // Goes through a JSON tree, so fields are matched by their JSON names: fields the target
        // lacks are dropped and those the source lacks keep their defaults.
        return gson.fromJson(gson.toJsonTree(from), to);
    }

    public static OrgActionCommentListVo.ListBeanX.ListBean convertToListBean(AddOrgActionComment.ReplyBean reply) {
        return convert(reply, OrgActionCommentListVo.ListBeanX.ListBean.class);
    }

    public static OrgActionCommentList.ListBean.ChildReplyBean convertToChildReply(OrgActionCommentListVo.ListBeanX.ListBean reply) {
        return convert(reply, OrgActionCommentList.ListBean.ChildReplyBean.class);
    }

    /**
     * Same as convertToChildReply.
     */
    public static OrgActionCommentList.ListBean.ChildReplyBean toChildReply(OrgActionCommentListVo.ListBeanX.ListBean reply) {
        return convertToChildReply(reply);
    }

    public static OrgActionCommentList.ListBean.TopReplyBean toTopReply(AddOrgActionComment.ReplyBean reply) {
        return convert(reply, OrgActionCommentList.ListBean.TopReplyBean.class);
    }

    /**
     * A book's chain of lenders, as the chain view draws it.
     */
    public static List<LendPersionOrder.ListBean> parseLendChain(List<?> relations) {
        // The chain keeps the order of the relations given.
        List<LendPersionOrder.ListBean> chain = new ArrayList<>();
        for (Object relation : relations) {
            chain.add(convert(relation, LendPersionOrder.ListBean.class));
        }
        return chain;
    }

    /**
     * Same as parseLendChain.
     */
    public static List<LendPersionOrder.ListBean> toRelationList(List<?> relations) {
        return parseLendChain(relations);
    }
}
