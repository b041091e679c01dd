/*
 * Provides two fixed instances, LOGIN_REQUIRED and LOGGED_OUT, which can be told apart only by
 * identity because the class carries no fields.
 */
package com.pellenex.synoren.userinfo.viewmodel;

public final class UserInfoSingleton extends UserInfoBase {
    public static final UserInfoSingleton LOGIN_REQUIRED = new UserInfoSingleton();
    public static final UserInfoSingleton LOGGED_OUT = new UserInfoSingleton();
}
