package com.pellenex.synoren.userinfo.viewmodel;

public final class UserInfoSingleton extends UserInfoBase {
    /**
     * Two separate instances, so identity checks tell them apart.
     */
    public static final UserInfoSingleton FIRST_INSTANCE = new UserInfoSingleton();
    public static final UserInfoSingleton SECOND_INSTANCE = new UserInfoSingleton();
}
