/*
 * Exposes the kotlinx serializer for ThemeRemoteConfig by delegating to that class's own
 * companion.
 */
package com.pellenex.synoren.userinfo;

import kotlinx.serialization.KSerializer;

public final class UserInfoSerializerCompanion {
    public UserInfoSerializerCompanion() {
    }

    public final KSerializer<ThemeRemoteConfig> serializer() {
        return ThemeRemoteConfig.Companion.serializer();
    }
}
