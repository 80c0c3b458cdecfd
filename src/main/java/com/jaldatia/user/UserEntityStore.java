/*
 * Persists a UserEntity as separate keys in the "userinfo" SharedPreferences file, reads it back
 * and removes it. UserInfoStore uses the same file and several of the same keys, so writes from
 * either class overwrite the other's personId, code, phone, userName and photoPath.
 */
package com.jaldatia.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldatia.entity.UserEntity;

/**
 * 用户信息存储
 */
public class UserEntityStore {

    private static UserEntityStore instance;

    private UserEntityStore() {
        super();
    }

    /**
     * Creates the single instance lazily on the first call and returns the same one afterwards;
     * the store itself holds no state.
     */
    public static UserEntityStore getInstance() {
        if (instance == null) {
            instance = new UserEntityStore();
        }
        return instance;
    }

    public void saveUserEntity(Context context, UserEntity UserEntity) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "userinfo", Context.MODE_MULTI_PROCESS).edit();
        editor.putString("personId", UserEntity.getPersonId());
        editor.putString("accessToken", UserEntity.getAccessToken());
        editor.putString("code", UserEntity.getCode());
        editor.putString("phone", UserEntity.getPhone());
        editor.putBoolean("isbind", UserEntity.isBind());
        // bindPhone is written only when non-null, so saving an entity with a null bindPhone keeps
        // any earlier stored value.
        if (UserEntity.getBindPhone() != null) {
            editor.putString("bindPhone", UserEntity.getBindPhone());
        }
        editor.putString("userType", UserEntity.getUserType());
        editor.putString("userName", UserEntity.getUserName());
        editor.putString("photoPath", UserEntity.getPhotoPath());
        // commit writes synchronously, so a loadUserEntity right after saving sees the new values.
        editor.commit();
    }

    public UserEntity loadUserEntity(Context context) {
        SharedPreferences perferences = context.getSharedPreferences(
                "userinfo", Context.MODE_MULTI_PROCESS);
        UserEntity UserEntity = new UserEntity();
        // A key that is missing, for example after clearUserEntity, loads as "" for strings.
        UserEntity.setPersonId(perferences.getString("personId", ""));
        UserEntity.setAccessToken(perferences.getString("accessToken", ""));
        UserEntity.setCode(perferences.getString("code", ""));
        UserEntity.setPhone(perferences.getString("phone", ""));
        UserEntity.setBindPhone(perferences.getString("bindPhone", ""));
        UserEntity.setUserType(perferences.getString("userType", ""));
        UserEntity.setUserName(perferences.getString("userName", ""));
        // isbind defaults to true when absent, so a cleared store reports the user as bound.
        UserEntity.setBind(perferences.getBoolean("isbind", true));
        UserEntity.setPhotoPath(perferences.getString("photoPath", ""));
        return UserEntity;
    }

    public void clearUserEntity(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "userinfo", Context.MODE_MULTI_PROCESS).edit();
        editor.remove("personId");
        editor.remove("accessToken");
        editor.remove("code");
        editor.remove("phone");
        editor.remove("bindPhone");
        editor.remove("userType");
        editor.remove("userName");
        editor.remove("photoPath");
        editor.remove("isbind");
        // apply saves in the background, unlike the synchronous commit in saveUserEntity.
        editor.apply();
    }

}
