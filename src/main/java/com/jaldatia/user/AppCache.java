/*
 * Provides static accessors for the signed-in user and for small app-wide values. The user record
 * goes through UserEntityStore with the application context. Every other value goes through
 * CacheDoubleUtils under the KEY_ constants. Delivery-address and drift-count entries add the
 * current person id to their key, so what they read depends on who is signed in at the time of the
 * call. With no user, that suffix is empty and all signed-out calls share one key.
 */
package com.jaldatia.user;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.CacheDoubleUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jaldatia.common.MyApp;
import com.jaldatia.entity.DeliveryAddressEntity;
import com.jaldatia.entity.DriftBookWaitHandleCountEntity;
import com.jaldatia.entity.RegionEntity;
import com.jaldatia.entity.UserEntity;

import java.util.List;

public class AppCache {

    public static final String KEY_USER = "_USER";
    public static final String KEY_FIRST_USE = "_FIRST_USE";
    public static final String KEY_UMENG_DEVICE_TOKEN = "_UMENG_DEVICE_TOKEN";
    public static final String KEY_WXPAY_TARGET_PAGE = "_WXPAY_TARGET_PAGE";
    public static final String KEY_DEFAULT_DELIVERY_ADDRESS = "_DEFAULT_DELIVERY_ADDRESS";
    public static final String KEY_DRIFT_BOOK_WAIT_HANDLE_COUNT = "_DRIFT_BOOK_WAIT_HANDLE_COUNT";
    public static final String KEY_REGION_LIST = "_REGION_LIST";//省市列表

    /**
     * 获取用户信息对象
     */
    public static UserEntity getUser() {
        return UserEntityStore.getInstance().loadUserEntity(MyApp.getApp());
    }

    /**
     * 保存用户信息对象，旧数据会自动清除
     */
    public static void setUser(UserEntity userEntity) {
        // Clears any stored user before saving, so no field of the previous user's record can
        // outlive the switch.
        if (getUser() != null) clearUser();
        UserEntityStore.getInstance().saveUserEntity(MyApp.getApp(), userEntity);
    }

    public static void clearUser() {
        UserEntityStore.getInstance().clearUserEntity(MyApp.getApp());
    }

    public static String getPersonId2() {
        // Returns "" rather than null when no user is stored, which is what the per-user cache
        // keys below rely on.
        return getUser() != null ? getUser().getPersonId() : "";
    }

    /**
     * getPersonId and getAccessToken only forward to their "2" counterparts.
     */
    public static String getPersonId() {
        return getPersonId2();
    }

    public static String getAccessToken() {
        return getAccessToken2();
    }

    public static String getAccessToken2() {
        return getUser() != null ? getUser().getAccessToken() : "";
    }

    /**
     * The old screens' name for getPersonId2.
     */
    public static String getUserId() {
        return getPersonId2();
    }

    public static String getRefreshToken2() {
        return getUser() != null ? getUser().getRefreshToken() : "";
    }

    /**
     * 判断用户是否已实名
     */
    public static boolean isVerifiedUser() {
        //用户类型 1-实名 2-未实名
        return AppCache.getUser() != null && (
                "1".equals(AppCache.getUser().getUserType())
                        || ("2".equals(AppCache.getUser().getUserType())
                        && AppCache.getUser().isBind()));
    }

    /**
     * 判断首次使用
     */
    public static boolean isFirstUse() {
        String firstUse = CacheDoubleUtils.getInstance().getString(KEY_FIRST_USE);
        // A missing or empty value counts as first use, so a fresh install or an expired entry
        // reads true. Only a stored value other than "true", such as "false", reads false.
        return StringUtils.isEmpty(firstUse) || "true".equalsIgnoreCase(firstUse);
    }

    /**
     * 设置已经使用
     */
    public static void setFirstUse(boolean isFirstUse) {
        //过期时间31536000秒(365天)
        CacheDoubleUtils.getInstance().put(KEY_FIRST_USE, String.valueOf(isFirstUse), 31536000);
    }

    /**
     * 保存友盟推送DeviceToken
     */
    public static void setUmengDeviceToken(String deviceToken) {
        // Stored without an expiry time, unlike the first-use flag and the pay target page.
        CacheDoubleUtils.getInstance().put(KEY_UMENG_DEVICE_TOKEN, deviceToken);
    }

    /**
     * 获取友盟推送DeviceToken
     */
    public static String getUmengDeviceToken() {
        return CacheDoubleUtils.getInstance().getString(KEY_UMENG_DEVICE_TOKEN);
    }

    /**
     * 保存跳转指定界面
     */
    public static void setWxPayTargetPage(String page) {
        //过期时间600秒(10分钟)
        CacheDoubleUtils.getInstance().put(KEY_WXPAY_TARGET_PAGE, page, 600);
    }

    /**
     * 获取跳转指定界面
     */
    public static String getWxPayTargetPage() {
        // Yields nothing once the 600-second entry written by setWxPayTargetPage has expired.
        return CacheDoubleUtils.getInstance().getString(KEY_WXPAY_TARGET_PAGE);
    }

    /**
     * General string access to the same cache, used by the region list below.
     */
    public static void putString(String key, String value) {
        CacheDoubleUtils.getInstance().put(key, value);
    }

    public static String getString2(String key) {
        return CacheDoubleUtils.getInstance().getString(key);
    }

    /**
     * 设置默认收货地址
     */
    public static void setDefaultDeliveryAddress(DeliveryAddressEntity deliveryAddressEntity) {
        // The key is the constant, "_", and the person id; for person "42" it is
        // "_DEFAULT_DELIVERY_ADDRESS_42". Each user therefore keeps a separate address.
        CacheDoubleUtils.getInstance().put(KEY_DEFAULT_DELIVERY_ADDRESS + "_" + getPersonId2(), deliveryAddressEntity);
    }

    /**
     * 获取默认收货地址
     */
    public static DeliveryAddressEntity getDefaultDeliveryAddress() {
        return (DeliveryAddressEntity) CacheDoubleUtils.getInstance().getSerializable(KEY_DEFAULT_DELIVERY_ADDRESS + "_" + getPersonId2());
    }

    /**
     * 清除默认收货地址
     */
    public static void clearDefaultDeliveryAddress() {
        CacheDoubleUtils.getInstance().remove(KEY_DEFAULT_DELIVERY_ADDRESS + "_" + getPersonId2());
    }

    /**
     * 保存待处理流转数量
     */
    public static void setDriftBookWaitHandleCount(DriftBookWaitHandleCountEntity entity) {
        // Here the person id follows the constant with no "_" in between, for example
        // "_DRIFT_BOOK_WAIT_HANDLE_COUNT42".
        CacheDoubleUtils.getInstance().put(KEY_DRIFT_BOOK_WAIT_HANDLE_COUNT + getPersonId2(), entity);
    }

    /**
     * 获取待处理流转数量
     */
    public static DriftBookWaitHandleCountEntity getDriftBookWaitHandleCount() {
        return (DriftBookWaitHandleCountEntity) CacheDoubleUtils.getInstance().getSerializable(KEY_DRIFT_BOOK_WAIT_HANDLE_COUNT + getPersonId2());
    }

    /**
     * 保存省市列表
     */
    public static void setRegionList(List<RegionEntity> list) {
        // Stored as JSON text through putString rather than as a Serializable object.
        AppCache.putString(KEY_REGION_LIST, JSON.toJSONString(list));
    }

    /**
     * 获取省市列表
     */
    public static List<RegionEntity> getRegionList( ) {
        String str = AppCache.getString2(KEY_REGION_LIST);
        // With no stored text, fastjson returns null, so callers must handle a null list.
        return JSON.parseArray(str, RegionEntity.class);
    }
}
