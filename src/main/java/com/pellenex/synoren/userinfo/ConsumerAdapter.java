package com.pellenex.synoren.userinfo;

import io.reactivex.functions.Consumer;

import functions.BindingInflater;

public final class ConsumerAdapter implements Consumer<Object> {
    public final int type;
    public final BindingInflater callback;

    /**
     * Both type values currently behave the same: the value is handed unchanged to the callback.
     */
    public ConsumerAdapter(int i, BindingInflater bindingInflater) {
        type = i;
        callback = bindingInflater;
    }


    @Override
    public void accept(Object obj) {
        BindingInflater bindingInflater = callback;
        switch (type) {
            case 0: {
                int defaultMode = UserProfileActivity.DEFAULT_MODE;
                // The callback's return value is dropped.
                bindingInflater.invoke(obj);
                return;
            }
            default: {
                int defaultMode = UserProfileActivity.DEFAULT_MODE;
                bindingInflater.invoke(obj);
                return;
            }
        }
    }
}
