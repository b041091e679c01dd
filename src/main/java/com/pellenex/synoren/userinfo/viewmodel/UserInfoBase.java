/*
 * Empty abstract base type that UserInfoSingleton's two constants extend.
 */
package com.pellenex.synoren.userinfo.viewmodel;

public abstract class UserInfoBase {
}
