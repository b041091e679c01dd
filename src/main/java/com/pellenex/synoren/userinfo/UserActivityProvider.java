package com.pellenex.synoren.userinfo;

import androidx.lifecycle.ViewModelProvider;

import com.pellenex.synoren.base.BaseVBActivity;
import com.pellenex.synoren.userinfo.viewmodel.UserSettingsViewModel;

import factory.RxPermissionFactory;

import functions.NoArgAction;

public final class UserActivityProvider implements NoArgAction {
    public final int type;
    public final BaseVBActivity activity;

    /**
     * Type 0 expects a UserProfileActivity, any other value a UserSettingsActivity; a mismatched
     * activity fails with ClassCastException.
     */
    public UserActivityProvider(BaseVBActivity baseVBActivity, int i) {
        type = i;
        activity = baseVBActivity;
    }


    @Override
    public Object invoke() {
        BaseVBActivity baseVBActivity = this.activity;
        switch (type) {
            case 0: {
                int defaultMode = UserProfileActivity.DEFAULT_MODE;
                // Builds a factory from the application, not the activity, so its lifetime is not
                // tied to this screen.
                return RxPermissionFactory.create(((UserProfileActivity) baseVBActivity).getApplication());
            }
            default: {
                int defaultFlag = UserSettingsActivity.DEFAULT_FLAG;
                // ViewModelProvider returns the same view model for the activity across
                // configuration changes.
                return (UserSettingsViewModel) new ViewModelProvider((UserSettingsActivity) baseVBActivity).get(UserSettingsViewModel.class);
            }
        }
    }
}
