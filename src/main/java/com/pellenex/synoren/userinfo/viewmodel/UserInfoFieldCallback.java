package com.pellenex.synoren.userinfo.viewmodel;

import androidx.lifecycle.MutableLiveData;

import callback.DownloadCallback;

import kotlin.text.StringsKt;

public final class UserInfoFieldCallback implements DownloadCallback {
    public final UserProfileModel model;
    public final UserProfileModel.UserInfoField field;

    public UserInfoFieldCallback(UserProfileModel model, UserProfileModel.UserInfoField field) {
        this.model = model;
        this.field = field;
    }


    @Override
    public void onComplete() {
        model.hideLoading();
    }

    @Override
    public void onStart() {
        model.showLoading();
    }

    @Override
    public void onSuccess(Object obj) {
        // The response body is not used; fresh user info is loaded again instead.
        // The success result is posted before the reload, so observers see the updated field
        // before new data arrives.
        model.updateResult.setValue(new UserInfoUpdateResult(field, true, null));
        model.loadUserInfo();
    }

    @Override
    public void onError(String error) {
        MutableLiveData updateResult = model.updateResult;
        // Blank error text becomes an empty message, so observers never get null, only empty or
        // real text.
        if (StringsKt.isBlank(error)) {
            error = null;
        }
        String message = error == null ? "" : error;
        updateResult.setValue(new UserInfoUpdateResult(field, false, message));
    }
}
