/*
 * Relays the progress and result of one login-related request into a LoginViewModel, with one
 * instance per request tagged by requestType. onStart and onComplete bump the view model's loading
 * count up and down for every request type, so the two must come in pairs to keep the count
 * balanced. onError only shows a toast and leaves the loading count unchanged. onSuccess casts the
 * result to the type its branch expects, sets it on the matching view-model holder, and for the
 * two login branches also writes user fields to KeyValueStore.
 */
package com.pellenex.synoren.login.viewmodel;

import app.util.dispatch.KeyValueStore;

import model.LoginResponseData;
import model.MobileCodeData;
import model.ResetPasswordResponseData;

import callback.DownloadCallback;

/**
 * Routes one download callback to a LoginViewModel; requestType picks the branch: 0 stores
 * MobileCodeData, 1 and 2 store LoginResponseData and persist the user, 3 stores the check-user
 * result, any other value stores ResetPasswordResponseData.
 */
public final class LoginCallback implements DownloadCallback {

    /**
     * Chooses the branch in every callback; it is fixed at construction, so one instance serves
     * exactly one request.
     */
    public final int requestType;
    /**
     * The view model that receives loading changes and results.
     */
    public final LoginViewModel viewModel;

    public LoginCallback(LoginViewModel loginViewModel, int requestType) {
        this.requestType = requestType;
        this.viewModel = loginViewModel;
    }

    @Override // callback.DownloadCallback
    public void onComplete() {
        // Every branch does the same thing, so the type makes no difference here.
        switch (this.requestType) {
            case 0:
                LoginViewModel.decrementLoading(this.viewModel);
                return;
            case 1:
                LoginViewModel.decrementLoading(this.viewModel);
                return;
            case 2:
                LoginViewModel.decrementLoading(this.viewModel);
                return;
            default:
                LoginViewModel.decrementLoading(this.viewModel);
                return;
        }
    }

    @Override // callback.DownloadCallback
    public void onError(String errorMessage) {
        // Only type 0 puts a fixed prefix before the message; every other type shows the message
        // as it arrives.
        switch (this.requestType) {
            case 0:
                com.blankj.utilcode.util.ToastUtils.showShort("失败：".concat(errorMessage));
                return;
            case 1:
                com.blankj.utilcode.util.ToastUtils.showShort(errorMessage);
                return;
            case 2:
                com.blankj.utilcode.util.ToastUtils.showShort(errorMessage);
                return;
            default:
                com.blankj.utilcode.util.ToastUtils.showShort(errorMessage);
                return;
        }
    }

    @Override // callback.DownloadCallback
    public void onStart() {
        // Every branch increments, so each request adds one to the loading count until its
        // onComplete runs.
        switch (this.requestType) {
            case 0:
                LoginViewModel.incrementLoading(this.viewModel);
                return;
            case 1:
                LoginViewModel.incrementLoading(this.viewModel);
                return;
            case 2:
                LoginViewModel.incrementLoading(this.viewModel);
                return;
            default:
                LoginViewModel.incrementLoading(this.viewModel);
                return;
        }
    }

    @Override // callback.DownloadCallback
    public void onSuccess(Object data) {
        // A result whose class does not match the branch's cast throws ClassCastException before
        // anything is set or stored.
        switch (this.requestType) {
            case 0:
                this.viewModel.getMutableMobileCode().setValue((MobileCodeData) data);
                return;
            case 1:
                // A null result is tolerated: the holder gets null and each stored field falls
                // back to null.
                LoginResponseData loginResponseData = (LoginResponseData) data;
                this.viewModel.getMutableLoginResult().setValue(loginResponseData);
                String token = null;
                // defaultStore takes the value first and the key second.
                KeyValueStore.defaultStore(loginResponseData != null && loginResponseData.user != null ? loginResponseData.user.nickname : null, "user_name");
                Integer userId = loginResponseData != null && loginResponseData.user != null ? loginResponseData.user.id : null;
                // String.valueOf on a null Integer yields the four-character text "null", so a
                // response with no user stores "null" under user_id rather than null.
                KeyValueStore.defaultStore(String.valueOf(userId), "user_id");
                KeyValueStore.defaultStore(loginResponseData != null && loginResponseData.user != null ? loginResponseData.user.mobile : null, "user_phone");
                if (loginResponseData != null) {
                    token = loginResponseData.token;
                }
                KeyValueStore.defaultStore(token, "user_token");
                return;
            case 2:
                // Takes the same steps as type 1: it publishes the login result and persists the
                // same four user keys.
                LoginResponseData passwordLoginData = (LoginResponseData) data;
                this.viewModel.getMutableLoginResult().setValue(passwordLoginData);
                String passwordLoginToken = null;
                KeyValueStore.defaultStore(passwordLoginData != null && passwordLoginData.user != null ? passwordLoginData.user.nickname : null, "user_name");
                Integer passwordLoginUserId = passwordLoginData != null && passwordLoginData.user != null ? passwordLoginData.user.id : null;
                KeyValueStore.defaultStore(String.valueOf(passwordLoginUserId), "user_id");
                KeyValueStore.defaultStore(passwordLoginData != null && passwordLoginData.user != null ? passwordLoginData.user.mobile : null, "user_phone");
                if (passwordLoginData != null) {
                    passwordLoginToken = passwordLoginData.token;
                }
                KeyValueStore.defaultStore(passwordLoginToken, "user_token");
                return;
            case 3:
                // Expects a boxed Integer; a null result sets null on the holder.
                this.viewModel.getMutableCheckHasUser().setValue((Integer) data);
                return;
            default:
                // Every type other than 0 to 3 falls here, so any unlisted request type must
                // deliver ResetPasswordResponseData.
                this.viewModel.getMutableResetResult().setValue((ResetPasswordResponseData) data);
                return;
        }
    }
}
