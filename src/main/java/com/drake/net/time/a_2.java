package com.drake.net.time;

import androidx.lifecycle.LifecycleOwner;

import functions.NoArgAction;
import kotlinx.serialization.SealedClassSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.internal.EnumSerializer;
import kotlinx.serialization.internal.ObjectSerializer;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonNamingStrategy;
import kotlinx.serialization.json.internal.JsonNamesMapKt;

// Dispatches to one of several deferred calls, chosen by the first constructor argument.
public final class a_2 implements NoArgAction {

    public final int a;

    public final Object b;

    public final Object c;

    /**
     * The kind value fixes how b and c are cast in invoke, so b and c must match the types that
     * case expects.
     */
    public a_2(int kind, Object first, Object second) {
        this.a = kind;
        this.b = first;
        this.c = second;
    }

    @Override
    public final Object invoke() {
        // Any kind other than 0 to 4 falls through to the default branch rather than failing.
        switch (this.a) {
            case 0:
                return Interval.a((LifecycleOwner) this.b, (Interval) this.c);
            case 1:
                // Argument order differs by case: the String comes first here and in case 3, but
                // second in case 2.
                return SealedClassSerializer.c((String) this.b, (SealedClassSerializer) this.c);
            case 2:
                return EnumSerializer.a((EnumSerializer) this.b, (String) this.c);
            case 3:
                return ObjectSerializer.b((String) this.b, (ObjectSerializer) this.c);
            case 4:
                return JsonNamesMapKt.a((SerialDescriptor) this.b, (Json) this.c);
            default:
                return JsonNamesMapKt.b((SerialDescriptor) this.b, (JsonNamingStrategy) this.c);
        }
    }
}
