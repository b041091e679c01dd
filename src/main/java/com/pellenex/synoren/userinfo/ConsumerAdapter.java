/*
 * Adapts an RxJava Consumer to a Kotlin one-argument function, so values from a stream are handed
 * to an existing callback.
 */
package com.pellenex.synoren.userinfo;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;

public final class ConsumerAdapter implements Consumer<Object> {
    public final int type;
    public final Function1<Object, Object> callback;

    public ConsumerAdapter(int type, Function1<Object, Object> callback) {
        this.type = type;
        this.callback = callback;
    }


    @Override
    public void accept(Object obj) {
        // Both branches forward the value to the callback in the same way, so type does not change
        // behaviour. The callback's return value is discarded.
        switch (type) {
            case 0: {
                callback.invoke(obj);
                return;
            }
            default: {
                callback.invoke(obj);
                return;
            }
        }
    }
}
