/*
 * Saves a UserInfo into the same "userinfo" SharedPreferences file that UserEntityStore uses,
 * sharing its personId, userName, code, phone and photoPath keys. Only three fields are read back,
 * and clearing removes the UserEntityStore key set.
 */
package com.jaldatia.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.vo.UserInfo;

/**
 * 用户信息存储
 */
public class UserInfoStore {
    private static UserInfoStore instance;

    private UserInfoStore() {
        super();
    }

    public static UserInfoStore getInstance() {
        if (instance == null) {
            instance = new UserInfoStore();
        }
        return instance;
    }

    /**
     * Uses commit, so the write is finished before the method returns.
     */
    public void saveUserInfo(Context context, UserInfo userInfo) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "userinfo", Context.MODE_MULTI_PROCESS).edit();
        //编辑器用来编辑实现key的编辑(如同键值对)。
        editor.putString("personId", userInfo.getPersonId());
        editor.putString("userName", userInfo.getUserName());
        // RealName and Sex are stored only by this class, and clearUserInfo does not remove them.
        editor.putString("RealName", userInfo.getRealName());
        editor.putBoolean("Sex", userInfo.getSex());
        editor.putString("code", userInfo.getCode());
        editor.putString("phone", userInfo.getPhone());
        editor.putString("photoPath", userInfo.getPhotoPath());
        editor.commit();
    }

    public UserInfo loadUserInfo(Context context) {
        SharedPreferences perferences = context.getSharedPreferences(
                "userinfo", Context.MODE_MULTI_PROCESS);
        //得到当前实例编辑后的键值对，取得userInfo对象

        UserInfo userInfo = new UserInfo();
        // Only personId, userName and code are loaded, each "" when absent; the other saved fields
        // stay unset on the returned object.
        userInfo.setPersonId(perferences.getString("personId", ""));
        userInfo.setUserName(perferences.getString("userName", ""));
        userInfo.setCode(perferences.getString("code", ""));
        return userInfo;
    }

    public void clearUserInfo(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "userinfo", Context.MODE_MULTI_PROCESS).edit();
        //编辑器用来编辑实现key的编辑(如同键值对)

        editor.remove("personId");
        // These nine keys match UserEntityStore.clearUserEntity, so calling either one clears the
        // shared login fields for both classes.
        editor.remove("accessToken");
        editor.remove("code");
        editor.remove("phone");
        editor.remove("bindPhone");
        editor.remove("userType");
        editor.remove("userName");
        editor.remove("photoPath");
        editor.remove("isbind");
        editor.apply();
    }


}
