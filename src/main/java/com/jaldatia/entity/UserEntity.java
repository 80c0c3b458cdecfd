/*
 * Holds a user's record as plain mutable state: identity fields, an access and refresh token pair,
 * and a bind flag with its phone. Every setter stores its value as given, null included, with no
 * checks and no link between fields.
 */
package com.jaldatia.entity;

public class UserEntity {
    private String personId;
    /**
     * The token pair is kept as plain strings; nothing here checks their format or expiry, or
     * keeps the two in step.
     */
    private String accessToken;
    private String refreshToken;
    private String userName;
    private String photoPath;
    private String code;
    private String phone;
    private String userType;
    /**
     * bind starts false until set; bindPhone is a separate field, and nothing here keeps it in
     * step with bind.
     */
    private boolean bind;
    private String bindPhone;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }
}
