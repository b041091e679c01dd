/*
 * Creates dependencies on demand for the user screens. Type 0 builds an RxPermission instance from
 * the profile activity's application. Any other type fetches the settings view model from a
 * ViewModelProvider scoped to the settings activity.
 */
package com.pellenex.synoren.userinfo;

import androidx.lifecycle.ViewModelProvider;

import com.pellenex.synoren.base.BaseVBActivity;
import com.pellenex.synoren.userinfo.viewmodel.UserSettingsViewModel;

import factory.RxPermissionFactory;

import kotlin.jvm.functions.Function0;

public final class UserActivityProvider implements Function0<Object> {
    public final int type;
    public final BaseVBActivity activity;

    public UserActivityProvider(BaseVBActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }


    @Override
    public Object invoke() {
        switch (type) {
            case 0: {
                // The cast ties type 0 to a UserProfileActivity, and any other activity throws
                // ClassCastException here.
                return RxPermissionFactory.create(((UserProfileActivity) activity).getApplication());
            }
            default: {
                // ViewModelProvider returns the view model already stored for this activity when
                // one exists, so repeated calls share one instance.
                return new ViewModelProvider((UserSettingsActivity) activity).get(UserSettingsViewModel.class);
            }
        }
    }
}
