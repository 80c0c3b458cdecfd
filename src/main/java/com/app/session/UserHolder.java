/*
 * One static field holds the current user for any code to read or set.
 */
package com.app.session;

import com.app.vo.UserInfo;

public class UserHolder {

    public static UserInfo currentUser;
}
